/*
 * Passes a newly delivered Intent to MarketSDK.onNewIntent; callers must pass the Activity first
 * and the Intent second.
 */
package com.hu.plugin.data.all;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.syvinor.market.MarketSDK;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class OnNewIntentPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... param) {
        try {
            Activity activity = (Activity) param[0];
            Log.d(PluginManager.TAG, "call OnNewIntentPlugin, activity = " + activity);
            // A null second argument casts to a null Intent without error, while a missing one
            // throws and is logged below.
            Intent intent = (Intent) param[1];
            MarketSDK.onNewIntent(activity, intent);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
