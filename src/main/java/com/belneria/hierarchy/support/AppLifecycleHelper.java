package com.belneria.hierarchy.support;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registers the callbacks that keep ActivityTracker pointing at the Activity in front.
 */
public class AppLifecycleHelper {

    public static boolean registered = false;

    public static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            ActivityTracker.getInstance().setCurrentActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            ActivityTracker.getInstance().setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityTracker.getInstance().clearCurrentActivity(activity);
        }
    };

    /**
     * Registers once per process; later calls do nothing.
     */
    public static synchronized void register(Application application) {
        Preconditions.checkNotNull(application, "application");
        if (registered) {
            return;
        }
        application.registerActivityLifecycleCallbacks(callbacks);
        registered = true;
    }
}
