package com.ralsatec.global.reflect;

import android.content.Context;

import com.ralsatec.global.utils.Logger;

/**
 * Reaches the optional OneStore module through reflection. Every entry point does nothing when the
 * module is absent.
 */
public class OneStoreUtil {
    private static final String TAG = "hgsdk." + OneStoreUtil.class.getSimpleName();

    /**
     * Null means the OneStore module is absent.
     */
    public static Class<?> getThirdOneStoreUtil() {
        try {
            Logger.d(TAG, "getThirdOneStoreUtil");
            return Class.forName("com.ralsatec.global.third.onestore.ThirdOneStoreUtil");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdOneStoreUtil...return null");
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * publicKey is the app's OneStore license key. Failures are only logged.
     */
    public static void init(String publicKey) {
        try {
            Logger.d(TAG, "initOneStoreSdk");
            Class<?> thirdOneStoreUtil = getThirdOneStoreUtil();
            if (thirdOneStoreUtil == null) {
                return;
            }
            thirdOneStoreUtil.getDeclaredMethod("initSdk", String.class).invoke(null, publicKey);
        } catch (Throwable th) {
            Logger.d(TAG, th.getMessage());
        }
    }

    public static void queryPurchasesAsync(Context context) {
        try {
            Logger.d(TAG, "oneStore..queryPurchasesAsync");
            Class<?> thirdOneStoreUtil = getThirdOneStoreUtil();
            if (thirdOneStoreUtil == null) {
                return;
            }
            thirdOneStoreUtil.getDeclaredMethod("queryPurchasesAsync", Context.class).invoke(null, context);
        } catch (Throwable th) {
            Logger.d(TAG, th.getMessage());
        }
    }
}
