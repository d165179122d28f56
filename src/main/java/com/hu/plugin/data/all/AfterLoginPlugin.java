/*
 * Turns login outcomes into market events, sent through EventManager to DataSDK.thirdChannels. The
 * first parameter must be an Activity and the second a PluginStatus value, matched by reference.
 * Each event is skipped when DataSDK marks it as disabled. Errors are logged rather than thrown.
 */
package com.hu.plugin.data.all;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class AfterLoginPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... params) {
        try {
            Log.d("plugin.allData", "=>AfterLoginPlugin");

            Activity activity = (Activity) params[0];
            Log.d("plugin.allData", "call AfterLoginPlugin, activity = " + activity);
            Object status = params[1];
            // A successful first login is reported as a registration; any later successful login
            // reports the user id instead.
            if (status == PluginStatus.LOGIN_SUCCESS) {
                if (RalsaTec.getInstance().getUserInfo().getIsFirstLogin()) {
                    if (DataSDK.isDisableEvent("market_register_success")) {
                        Log.d("plugin.allData", "market_register_successis disabled return");
                        // Returning here also skips the closing log line.
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("register_type", "other");
                    // register_type is fixed to "other". EventManager may also send this event to
                    // the ADJUST channel under a mapped key.
                    EventManager.sendEvent("market_register_success", bundle, DataSDK.thirdChannels);

                } else {
                    if (DataSDK.isDisableEvent("market_login_success")) {
                        Log.d("plugin.allData", "market_login_successis disabled return");
                        return;
                    }
                    Bundle bundle = new Bundle();

                    bundle.putString("user_id", RalsaTec.getInstance().getUserInfo().getUid());

                    // login_status codes across the three branches: "1" for success, "2" for
                    // failed, "3" for cancelled.
                    bundle.putString("login_status", "1");
                    bundle.putString("login_type", "other");
                    EventManager.sendEvent("market_login_success", bundle, DataSDK.thirdChannels);
                }
            } else if (status == PluginStatus.LOGIN_FAILED) {
                if (DataSDK.isDisableEvent("market_login_failed")) {
                    Log.d("plugin.allData", "market_login_failedis disabled return");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("login_status", "2");
                bundle.putString("login_type", "other");
                EventManager.sendEvent("market_login_failed", bundle, DataSDK.thirdChannels);
            } else if (status == PluginStatus.LOGIN_CANCEL) {
                if (DataSDK.isDisableEvent("market_login_cancel")) {
                    Log.d("plugin.allData", "market_login_cancelis disabled return");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("login_status", "3");
                EventManager.sendEvent("market_login_cancel", bundle, DataSDK.thirdChannels);
            }
            Log.d("plugin.allData", "<=AfterLoginPlugin");
        } catch (Throwable throwable) {
            ErrorUtils.printExceptionInfo(throwable);
        }
    }
}
