package com.belneria.hierarchy.support;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the Activity last resumed, fed by AppLifecycleHelper's callbacks. Held weakly so a
 * finished Activity is not kept alive.
 */
public class ActivityTracker {

    public static volatile ActivityTracker instance;

    public WeakReference<Activity> current;

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }

    /**
     * Forgets the Activity only when it is the one remembered.
     */
    public void clearCurrentActivity(Activity activity) {
        if (current != null && current.get() == activity) {
            current = null;
        }
    }

    /**
     * Null before any Activity resumed and after the last one was destroyed.
     */
    public Activity getCurrentActivity() {
        return current != null ? current.get() : null;
    }
}
