package com.ralsatec.global.reflect;

import android.content.Context;

import com.ralsatec.global.utils.Logger;

/**
 * Reaches the optional vivo module through reflection; init does nothing when it is absent.
 */
public class VivoUtil {
    private static final String TAG = "hgsdk." + VivoUtil.class.getSimpleName();

    /**
     * Null means the vivo module is absent.
     */
    public static Class<?> getThirdVivoUtil() {
        try {
            Logger.d(TAG, "getThirdVivoUtil");
            return Class.forName("com.ralsatec.global.third.vivo.ThirdVivoUtil");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdVivoUtil...return null");
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Failures are only logged.
     */
    public static void initVivoSdk(Context context, String appId) {
        try {
            Logger.d(TAG, "initVivoSdk");
            Class<?> thirdVivoUtil = getThirdVivoUtil();
            if (thirdVivoUtil == null) {
                return;
            }
            thirdVivoUtil.getDeclaredMethod("initVivoSdk", Context.class, String.class).invoke(null, context, appId);
        } catch (Throwable th) {
            Logger.d(TAG, th.getMessage());
        }
    }
}
