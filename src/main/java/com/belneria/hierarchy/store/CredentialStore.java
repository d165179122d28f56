package com.belneria.hierarchy.store;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.belneria.hierarchy.support.TextHelper;

public class CredentialStore {

    /**
     * The login name and password that the legacy SDK kept outside its session file. This SDK
     * writes no such pair, so there is none to import and the answer is null.
     */
    public static Pair<String, String> get(Context context) {
        return null;
    }

    public static String formatLastLogin(Activity activity, long lastLoginTime) {
        return formatLastLoginTime(activity, lastLoginTime);
    }

    /**
     * "yyyy-MM-dd HH:mm" in the device's time zone; empty when the time was never recorded.
     */
    public static String formatLastLoginTime(Context context, long lastLoginTime) {
        if (lastLoginTime <= 0) {
            return "";
        }
        return TextHelper.formatDateTime(lastLoginTime);
    }
}
