/*
 * Runs the market initialisation at activity time when the custom parameter hu_market_late_init is
 * exactly "true". OnAppCreatePlugin handles every other value, so for a given flag only one of the
 * two calls InitManager.init.
 */
package com.hu.plugin.data.all;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class BeforeInitPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... params) {
        try {
            Log.d("plugin.allData", "=>BeforeInitPlugin");
            Activity activity = (Activity) params[0];
            // InitManager.init receives the application, not the activity.
            Application application = activity.getApplication();
            String lateInit = RalsaTec.getInstance().getCustomParams("hu_market_late_init");
            Log.d("plugin.allData", "BeforeInitPlugin....lateInit:" + lateInit );
            // Matching is case-sensitive, so "True" or a null value leaves initialisation to
            // OnAppCreatePlugin.
            if (!TextUtils.isEmpty(lateInit) && lateInit.equals("true")) {
                Log.d("plugin.allData", "BeforeInitPlugin....init..start" );
                InitManager.init(application);
            } else {
                Log.d("plugin.allData", "BeforeInitPlugin....lateInit...do..nothing");
            }
            Log.d("plugin.allData", "<=BeforeInitPlugin");
        } catch (Throwable throwable) {
            ErrorUtils.printExceptionInfo(throwable);
        }
    }
}
