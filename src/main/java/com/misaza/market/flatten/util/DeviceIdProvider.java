/*
 * Returns an identifier that stays stable across calls. This is the platform ANDROID_ID when it is
 * non-empty and not in a fixed rejected set. Otherwise it is a random UUID, generated once and
 * saved in shared preferences so it survives restarts. The first result produced without an
 * exception is cached in a static field for the rest of the process.
 */
package com.misaza.market.flatten.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class DeviceIdProvider {

    /**
     * A candidate is lowercased before it is compared, so upper-case variants of these entries are
     * rejected too.
     */
    private static final List<String> knownInvalidIds = new ArrayList<String>() {{
        add("9774d56d682e549c");
        add("0123456789abcdef");
        add("0000000000000000");
        add("deface");
    }};

    private static String cachedId = "";

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        if (cachedId != null && !cachedId.isEmpty()) {
            return cachedId;
        }

        String result = "";
        try {
            ContentResolver contentResolver = context.getContentResolver();
            result = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);

            if (!isValidId(result)) {
                SharedPreferences prefs = getPrefs(context);
                // A stored id is reused before a new UUID is made. apply writes the new value
                // asynchronously.
                result = prefs.getString("market_device_id", "");
                if (TextUtils.isEmpty(result)) {
                    // 仅当aid和本地aid均无效时兜底UUID，只生成一次
                    result = UUID.randomUUID().toString();

                    // 保存UUID
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("market_device_id", result);
                    edit.apply();
                }
            }

            // When an exception occurs before this line, the partial result is returned uncached;
            // it may be empty or the rejected ANDROID_ID, and the next call tries again.
            cachedId = result;
        } catch (Exception e) {
        }

        return result;
    }

    private static boolean isValidId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }

        return !knownInvalidIds.contains(id.toLowerCase(Locale.getDefault()));
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("ultra_market_data", Context.MODE_PRIVATE);
    }
}
