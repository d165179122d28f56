/*
 * Relays the activity resume event to MarketSDK.onResume, using the Activity passed as the first
 * argument.
 */
package com.hu.plugin.data.all;

import android.app.Activity;
import android.util.Log;

import com.syvinor.market.MarketSDK;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class OnResumePlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... param) {
        // Exceptions from the cast or from the SDK stop here and are printed, so resuming the
        // activity is not interrupted.
        try {
            Activity activity = (Activity) param[0];
            Log.d(PluginManager.TAG, "call OnResumePlugin, activity = " + activity);
            MarketSDK.onResume(activity);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
