/*
 * Reads a device id stored under "n_device_id" in the private "ultradata" preferences file, or
 * returns an empty string when none is stored.
 */
package com.misaza.market.flatten.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {


    public static String getDeviceId(Context context) {
        return getPrefs(context).getString("n_device_id", "");
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("ultradata", Context.MODE_PRIVATE);
    }
}
