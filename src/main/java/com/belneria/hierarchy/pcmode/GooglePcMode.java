/*
 * Process-wide flag for a PC mode, plus token, payload and channel strings, reached through
 * getInstance(). That call returns the instance created when the nested Holder class is first
 * initialized. checkGooglePcMode() reads the app's own manifest meta-data to set the flag and,
 * when it is set, turns on the one-UI login model in the SDK config; isGooglePcMode() then reports
 * it.
 */
package com.belneria.hierarchy.pcmode;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.ralsatec.global.SDKManager;

public class GooglePcMode {

    /**
     * Google PC
     */
    public boolean googlePcMode = false;

    public String payload = "";
    public String token = "";
    public String channel = "";

    public static class Holder {

        public static final GooglePcMode INSTANCE = new GooglePcMode();

        public static GooglePcMode getInstance() {
            return INSTANCE;
        }
    }

    public GooglePcMode() {
    }

    public static GooglePcMode getInstance() {
        return GooglePcMode.Holder.getInstance();
    }

    public String getToken() {
        return token;
    }

    /**
     * 判断是否是google pc模式
     * @param activity
     */
    public void checkGooglePcMode(Context activity) {
        try {
            PackageManager packageManager = activity.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                Bundle metaData = applicationInfo.metaData;
                if (metaData != null) {
                    Object obj = metaData.get("com.ralsatec.mode.pc");
                    // Any value whose string form is not exactly "true" clears the flag. A missing
                    // key gives a null obj, and the NullPointerException from toString() lands in
                    // the catch, leaving the flag as it was.
                    googlePcMode = obj.toString().equals("true");
                    if (googlePcMode) {
                        SDKManager.getConfig().setEnableLoginModelOneUi(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged on every call, including after a caught exception.
        Log.i("GooglePC", "this mode is Google pc:" + googlePcMode);
    }

    public boolean isGooglePcMode() {
        return googlePcMode;
    }

    public GooglePcMode setPayload(String payload) {
        this.payload = payload;
        return this;
    }

    public GooglePcMode setToken(String token) {
        this.token = token;
        return this;
    }

    public GooglePcMode setChannel(String channel) {
        this.channel = channel;
        return this;
    }


}
