/*
 * Typed get and put wrappers around one SharedPreferences file named "hgsdk_sp", which is cached
 * in a static field after the first call.
 */
package com.belneria.hierarchy.support;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    public static SharedPreferences prefs;


    public static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            // Only the first caller's context is used; later contexts are ignored once prefs is
            // set.
            prefs = context.getSharedPreferences("hgsdk_sp", Context.MODE_PRIVATE);
        }
        return prefs;
    }


    public static int getIntPref(Context context, String key, int defaultVal) {
        return getPrefs(context).getInt(key, defaultVal);
    }


    public static void putIntPref(Context context, String key, int val) {
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        getPrefs(context).edit().putInt(key, val).apply();
    }


    public static String getStringPref(Context context, String strKey, String strDefault) {
        return getPrefs(context).getString(strKey, strDefault);
    }


    public static void putStringPref(Context context, String strKey, String strVal) {
        getPrefs(context).edit().putString(strKey, strVal).apply();
    }


    public static boolean getBoolPref(Context context, String key, boolean defaultVal) {
        return getPrefs(context).getBoolean(key, defaultVal);
    }


    public static void putBoolPref(Context context, String key, boolean val) {
        getPrefs(context).edit().putBoolean(key, val).apply();
    }
}
