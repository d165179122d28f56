/*
 * Sends market_logout_success with no payload when the second parameter is
 * PluginStatus.LOGOUT_SUCCESS, unless that event or all events are disabled. Other statuses send
 * nothing.
 */
package com.hu.plugin.data.all;

import android.app.Activity;
import android.util.Log;

import com.ralsatec.common.PluginStatus;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class AfterLogoutPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... params) {
        try {

            Log.d("plugin.allData", "=>AfterLogoutPlugin");

            Activity activity = (Activity) params[0];
            Log.d("plugin.allData", "call AfterLogoutPlugin, activity = " + activity);
            Object status = params[1];
            if (status == PluginStatus.LOGOUT_SUCCESS) {
                if (DataSDK.isDisableEvent("market_logout_success")) {
                    Log.d("plugin.allData", "market_logout_successis disabled return");
                    return;
                }
                // The null bundle is passed through to MarketSDK as is.
                EventManager.sendEvent("market_logout_success", null, DataSDK.thirdChannels);
            }
            Log.d("plugin.allData", "<=AfterLogoutPlugin");
        } catch (Exception exception) {
            ErrorUtils.printExceptionInfo(exception);
        }
    }
}
