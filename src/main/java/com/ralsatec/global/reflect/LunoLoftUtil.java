package com.ralsatec.global.reflect;

import android.app.Activity;

import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.bean.ShareInfo;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.Logger;

/**
 * Reaches the optional LunoLoft share module through reflection. Without it a share reports -2.
 */
public class LunoLoftUtil {
    private static final String TAG = "hgsdk." + LunoLoftUtil.class.getSimpleName();

    /**
     * Null means the LunoLoft module is absent.
     */
    public static Class<?> getThirdLunoLoftUtil() {
        try {
            Logger.d(TAG, "getThirdLunoLoftUtil");
            return Class.forName("com.ralsatec.global.third.lunoloft.ThirdLunoLoftUtil");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdLunoLoftUtil...return null");
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * onResult, which must not be null, hears -2 when the module is absent or the call fails;
     * otherwise the module reports.
     */
    public static void share(Activity activity, ShareInfo shareInfo, OnResultListener onResult) {
        Class<?> thirdLunoLoftUtil = getThirdLunoLoftUtil();
        if (thirdLunoLoftUtil == null) {
            onResult.onResult(Global.getInstance().buildShareRetParams(-2, "not support!"));
            return;
        }
        try {
            thirdLunoLoftUtil.getDeclaredMethod("share", Activity.class, ShareInfo.class, OnResultListener.class)
                    .invoke(null, activity, shareInfo, onResult);
        } catch (Exception e) {
            Logger.d("LunoLoftUtil share invoke exception:" + e.getMessage());
            onResult.onResult(Global.getInstance().buildShareRetParams(-2, "open lunoloft error"));
        }
    }
}
