/*
 * Plugin hook that takes an Activity as its first argument and starts the consent flow on it; a
 * missing or wrong argument throws and is only reported.
 */
package com.hu.plugin.ad.admobcmp;

import android.app.Activity;
import android.util.Log;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class OnCreatePlugin implements IPluginListener {

    @Override
    public void invokePlugin(Object... params) {
        try {
            Activity activity = (Activity) params[0];
            Log.d("plugin.admobcmp", "call OnCreatePlugin, activity = " + activity);
            AdmobCmpSdk.getInstance().requestConsentInfoUpdate(activity);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
