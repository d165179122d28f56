/*
 * Hands a permission request result to MarketSDK.onRequestPermissionsResult by unpacking four
 * positional arguments: the Activity, the request code, the permission names and their grant
 * results.
 */
package com.hu.plugin.data.all;

import android.app.Activity;
import android.util.Log;

import com.syvinor.market.MarketSDK;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class OnRequestPermissionResultPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... param) {
        try {
            Activity activity = (Activity) param[0];
            Log.d(PluginManager.TAG, "call OnRequestPermissionResultPlugin, activity = " + activity);
            // The cast to int unboxes an Integer, so a null here throws NullPointerException; the
            // catch logs it and the SDK call is skipped.
            int requestCode = (int) param[1];
            String[] permissions = (String[]) param[2];
            int[] grantResults = (int[]) param[3];
            MarketSDK.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
