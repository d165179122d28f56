/*
 * Forwards an activity result to MarketSDK. The parameters must be the activity, the request code,
 * the result code and the result Intent, in that order.
 */
package com.hu.plugin.data.all;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.syvinor.market.MarketSDK;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class OnActivityResultPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... params) {
        try {
            Log.d("plugin.allData", "=>OnActivityResultPlugin");
            Activity activity = (Activity) params[0];
            Log.d("plugin.allData", "call OnActivityResultPlugin, activity = " + activity);

            // A null or non-Integer code throws on the cast or on unboxing and is caught below.
            MarketSDK.onActivityResult(activity, (Integer)params[1], (Integer)params[2], (Intent)params[3]);
            Log.d("plugin.allData", "<=OnActivityResultPlugin");
        } catch (Exception exception) {
            ErrorUtils.printExceptionInfo(exception);
        }
    }
}
