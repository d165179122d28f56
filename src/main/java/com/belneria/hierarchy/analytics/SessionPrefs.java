/*
 * Reads device and session identifiers from one private SharedPreferences file; nothing here
 * writes them. The two prefixed session ids default to "0" when absent, while the device id and
 * the plain session id default to an empty string.
 */
package com.belneria.hierarchy.analytics;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionPrefs {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("ultradata", Context.MODE_PRIVATE);
    }

    public static String getDeviceId(Context context) {
        return getPrefs(context).getString("n_device_id", "");
    }

    public static String getCSessionId(Context context) {
        return getPrefs(context).getString("t_c_session_id", "0");
    }

    public static String getUSessionId(Context context) {
        return getPrefs(context).getString("t_u_session_id", "0");
    }

    public static String getSessionId(Context context) {
        return getPrefs(context).getString("t_session_id", "");
    }
}
