/*
 * Relays the activity start event to MarketSDK.onStart, using the Activity passed as the first
 * argument.
 */
package com.hu.plugin.data.all;

import android.app.Activity;
import android.util.Log;

import com.syvinor.market.MarketSDK;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class OnStartPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... param) {
        // Only the first argument is read; any extra ones are ignored, and errors are printed
        // instead of thrown.
        try {
            Activity activity = (Activity) param[0];
            Log.d(PluginManager.TAG, "call OnStartPlugin, activity = " + activity);
            MarketSDK.onStart(activity);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
