/*
 * Routes Instagram share requests to ThirdInstagramUtil when that class can be loaded, and reports
 * lookup, share-type and invocation failures to the caller's OnResultListener instead of throwing.
 * share resolves the class through getThirdInstagramUtil, picks a handler by share type, and that
 * handler finds a static method by its exact signature and invokes it reflectively. No state is
 * kept between calls, so each share repeats the lookup.
 */
package com.ralsatec.global.reflect;

import android.app.Activity;

import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.bean.ShareInfo;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.third.instagram.ThirdInstagramUtil;
import com.ralsatec.global.utils.Logger;

/**
 * Bridges to the optional Instagram module through class lookups and reflection. When that module
 * is not packaged, callers get a result code instead of a crash.
 */
public class InstagramUtil {
    private static final String TAG = "hgsdk." + InstagramUtil.class.getSimpleName();

    /**
     * Returns null when ThirdInstagram cannot be loaded, whether it is missing or fails to
     * initialize.
     */
    public static Class<? extends BaseThird> getThirdInstagram() {
        try {
            Logger.d(TAG, "getThirdInstagram");
            return Class.forName("com.ralsatec.global.third.instagram.ThirdInstagram").asSubclass(BaseThird.class);
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdInstagram...return null");
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Uses a class literal rather than Class.forName. If ThirdInstagramUtil is absent at runtime,
     * resolving the literal raises NoClassDefFoundError, and the Throwable handler turns that into
     * null.
     */
    public static Class<?> getThirdInstagramUtil() {
        try {
            // lets the compiler accept the ClassNotFoundException handler below
            if (false) {
                throw (ClassNotFoundException) null;
            }
            Logger.d(TAG, "getThirdInstagramUtil");
            return ThirdInstagramUtil.class;
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdInstagramUtil...return null");
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    public static void share(Activity activity, ShareInfo shareInfo, OnResultListener onResultListener) {
        Class thirdInstagramUtil = getThirdInstagramUtil();
        // A null class means the module is absent. The caller gets code -2 with "not support!" and
        // nothing else runs.
        if (thirdInstagramUtil == null) {
            onResultListener.onResult(Global.getInstance().buildShareRetParams(-2, "not support!"));
            return;
        }
        int type = shareInfo.getType();
        // Only type 2 (image) is accepted here. For example, type 1 or 3 falls to the else branch
        // and yields -2 "not support share type!".
        if (type == 2) {
            shareImage(activity, thirdInstagramUtil, shareInfo, onResultListener);
        } else {
            onResultListener.onResult(Global.getInstance().buildShareRetParams(-2, "not support share type!"));
        }
    }

    private static void shareImage(Activity activity, Class<?> cls, ShareInfo shareInfo, OnResultListener onResultListener) {
        try {
            // invoke gets a null receiver, so the target must be a static shareImage(Activity,
            // ShareInfo, OnResultListener). A missing method, a non-static one, or an exception
            // thrown inside it (wrapped as InvocationTargetException) all reach the catch below.
            cls.getDeclaredMethod("shareImage", new Class[]{Activity.class, ShareInfo.class, OnResultListener.class}).invoke(null, new Object[]{activity, shareInfo, onResultListener});
        } catch (Exception e) {
            Logger.d("InstagramUtil shareImage invoke exception:" + e.getMessage());
            // Only this failure path reports here. On success, the result is left to the target,
            // which receives the same listener.
            onResultListener.onResult(Global.getInstance().buildShareRetParams(-2, "open instagram error"));
        }
    }

    private static void shareLink(Activity activity, Class<?> cls, ShareInfo shareInfo, OnResultListener onResultListener) {
        try {
            // Same pattern as shareImage, but bound to a static method named shareText.
            cls.getDeclaredMethod("shareText", new Class[]{Activity.class, ShareInfo.class, OnResultListener.class}).invoke(null, new Object[]{activity, shareInfo, onResultListener});
        } catch (Exception e) {
            Logger.d("InstagramUtil shareLink invoke exception:" + e.getMessage());
            onResultListener.onResult(Global.getInstance().buildShareRetParams(-2, "open instagram error"));
        }
    }
}
