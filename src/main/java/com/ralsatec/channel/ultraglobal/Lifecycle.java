package com.ralsatec.channel.ultraglobal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralsatec.base.ILifecycleBase;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.global.SDKManager;

/**
 * Forwards the game activity's lifecycle to the SDKManager hooks; the callbacks SDKManager has no
 * hook for do nothing.
 */
public class Lifecycle implements ILifecycleBase {
    public String TAG = Sdk.TAG_PRE + "lifecycle";

    private static volatile Lifecycle instance;

    private Lifecycle() {
    }

    public static Lifecycle getInstance() {
        if (instance == null) {
            synchronized (Lifecycle.class) {
                if (instance == null) {
                    instance = new Lifecycle();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
        try {
            SDKManager.onResume(activity);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
        try {
            SDKManager.onPause(activity);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SDKManager.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SDKManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
