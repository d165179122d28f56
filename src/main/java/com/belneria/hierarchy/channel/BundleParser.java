package com.belneria.hierarchy.channel;

import android.os.Bundle;

/**
 * Reads the Bundles that ChannelCallback and DelegateCallback put into their messages. A missing
 * Bundle or key reads as "" (code: -1).
 */
public class BundleParser {
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_TOKEN = "token";
    /**
     * JSON object with isFirstLogin and loginType.
     */
    public static final String KEY_LOGIN_EXTRA = "loginExtra";
    public static final String KEY_SDK_ORDER_ID = "sdkOrderId";
    public static final String KEY_CP_ORDER_ID = "cpOrderId";
    public static final String KEY_PAY_EXTRA = "payExtra";
    public static final String KEY_ERROR_MESSAGE = "errorMessage";
    public static final String KEY_CODE = "code";

    public static String getUserId(Bundle bundle) {
        return getString(bundle, KEY_USER_ID);
    }

    public static String getUserName(Bundle bundle) {
        return getString(bundle, KEY_USER_NAME);
    }

    public static String getToken(Bundle bundle) {
        return getString(bundle, KEY_TOKEN);
    }

    public static String getLoginExtra(Bundle bundle) {
        return getString(bundle, KEY_LOGIN_EXTRA);
    }

    public static String getSdkOrderId(Bundle bundle) {
        return getString(bundle, KEY_SDK_ORDER_ID);
    }

    public static String getCpOrderId(Bundle bundle) {
        return getString(bundle, KEY_CP_ORDER_ID);
    }

    public static String getPayExtra(Bundle bundle) {
        return getString(bundle, KEY_PAY_EXTRA);
    }

    public static String getErrorMessage(Bundle bundle) {
        return getString(bundle, KEY_ERROR_MESSAGE);
    }

    public static int getCode(Bundle bundle) {
        return bundle == null ? -1 : bundle.getInt(KEY_CODE, -1);
    }

    private static String getString(Bundle bundle, String key) {
        if (bundle == null) {
            return "";
        }
        String value = bundle.getString(key);
        return value == null ? "" : value;
    }
}
