/*
 * Forwards the host activity's create event to MarketSDK.onCreate, taking the Activity from the
 * first argument and logging any exception through ErrorUtils instead of passing it to the caller.
 */
package com.hu.plugin.data.all;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.syvinor.market.MarketSDK;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class OnCreatePlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... param) {
        try {
            Activity activity = (Activity) param[0];
            Log.d(PluginManager.TAG, "call OnCreatePlugin, activity = " + activity);
            // The SDK gets a new empty Bundle, not any saved state from the caller.
            Bundle bundle = new Bundle();
            MarketSDK.onCreate(activity, bundle);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
