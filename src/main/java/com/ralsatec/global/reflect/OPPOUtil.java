package com.ralsatec.global.reflect;

import android.content.Context;

import com.ralsatec.global.utils.Logger;

/**
 * Reaches the optional OPPO module through reflection; init does nothing when it is absent.
 */
public class OPPOUtil {
    private static final String TAG = "hgsdk." + OPPOUtil.class.getSimpleName();

    /**
     * Null means the OPPO module is absent.
     */
    public static Class<?> getThirdOPPOUtil() {
        try {
            Logger.d(TAG, "getThirdOPPOUtil");
            return Class.forName("com.ralsatec.global.third.oppo.ThirdOPPOUtil");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdOPPOUtil...return null");
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Failures are only logged.
     */
    public static void initOPPO(Context context, String appSecret) {
        try {
            Logger.d(TAG, "initOPPO");
            Class<?> thirdOPPOUtil = getThirdOPPOUtil();
            if (thirdOPPOUtil == null) {
                return;
            }
            thirdOPPOUtil.getDeclaredMethod("initOPPO", Context.class, String.class).invoke(null, context, appSecret);
        } catch (Throwable th) {
            Logger.d(TAG, th.getMessage());
        }
    }
}
