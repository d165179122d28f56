/*
 * Routes KaKao share requests to ThirdKaKaoUtil when that class can be loaded, and turns an absent
 * module, an unsupported type or a failed invocation into a -2 result on the caller's listener.
 * share resolves the class, dispatches on ShareInfo type to a link or image handler, and each
 * handler calls a static method of matching signature by reflection. Nothing is cached, so the
 * lookup is repeated for each share.
 */
package com.ralsatec.global.reflect;

import android.app.Activity;

import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.bean.ShareInfo;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.third.kakao.ThirdKaKaoUtil;
import com.ralsatec.global.utils.Logger;

/**
 * Bridges to the optional KaKao module through class lookups and reflection. When that module is
 * not packaged, callers get a result code instead of a crash.
 */
public class KaKaoUtil {
    private static final String TAG = "hgsdk." + KaKaoUtil.class.getSimpleName();

    /**
     * Returns null when ThirdKaKao cannot be loaded, whether it is missing or fails to
     * initialize.
     */
    public static Class<? extends BaseThird> getThirdKaKao() {
        try {
            Logger.d(TAG, "getThirdKaKao");
            return Class.forName("com.ralsatec.global.third.kakao.ThirdKaKao").asSubclass(BaseThird.class);
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdKaKao...return null");
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * The direct class literal means a missing ThirdKaKaoUtil shows up as NoClassDefFoundError at
     * resolution. The Throwable handler catches that and returns null.
     */
    public static Class<?> getThirdKaKaoUtil() {
        try {
            // lets the compiler accept the ClassNotFoundException handler below
            if (false) {
                throw (ClassNotFoundException) null;
            }
            Logger.d(TAG, "getThirdKaKaoUtil");
            return ThirdKaKaoUtil.class;
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdKaKaoUtil...return null");
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    public static void share(Activity activity, ShareInfo shareInfo, OnResultListener onResultListener) {
        Class thirdKaKaoUtil = getThirdKaKaoUtil();
        // Without the module the listener receives -2 "not support!" and no dispatch is attempted.
        if (thirdKaKaoUtil == null) {
            onResultListener.onResult(Global.getInstance().buildShareRetParams(-2, "not support!"));
            return;
        }
        int type = shareInfo.getType();
        // Types 1 and 3 both go to the text path and type 2 to the image path. For example, type 4
        // ends in the else branch with -2 "not support share type!".
        if (type == 1 || type == 3) {
            shareLink(activity, thirdKaKaoUtil, shareInfo, onResultListener);
        } else if (type == 2) {
            shareImage(activity, thirdKaKaoUtil, shareInfo, onResultListener);
        } else {
            onResultListener.onResult(Global.getInstance().buildShareRetParams(-2, "not support share type!"));
        }
    }

    private static void shareImage(Activity activity, Class<?> cls, ShareInfo shareInfo, OnResultListener onResultListener) {
        try {
            // The null receiver requires shareImage to be static with exactly (Activity,
            // ShareInfo, OnResultListener). A lookup failure, a non-static method or an exception
            // raised inside it is caught as Exception.
            cls.getDeclaredMethod("shareImage", new Class[]{Activity.class, ShareInfo.class, OnResultListener.class}).invoke(null, new Object[]{activity, shareInfo, onResultListener});
        } catch (Exception e) {
            Logger.d("KaKaoUtil shareImage invoke exception:" + e.getMessage());
            // Reported only when reflection fails. Otherwise the target gets the listener and
            // reports its own outcome.
            onResultListener.onResult(Global.getInstance().buildShareRetParams(-2, "open kakao error"));
        }
    }

    private static void shareLink(Activity activity, Class<?> cls, ShareInfo shareInfo, OnResultListener onResultListener) {
        try {
            // Links reach the module's static shareText method, not a method named shareLink.
            cls.getDeclaredMethod("shareText", new Class[]{Activity.class, ShareInfo.class, OnResultListener.class}).invoke(null, new Object[]{activity, shareInfo, onResultListener});
        } catch (Exception e) {
            Logger.d("KaKaoUtil shareLink invoke exception:" + e.getMessage());
            onResultListener.onResult(Global.getInstance().buildShareRetParams(-2, "open kakao error"));
        }
    }
}
