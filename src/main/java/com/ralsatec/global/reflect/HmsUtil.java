package com.ralsatec.global.reflect;

import android.app.Activity;
import android.content.Context;

import com.ralsatec.global.listener.ISkuDetailsListener;
import com.ralsatec.global.utils.Logger;

import java.util.List;

/**
 * Reaches the optional Huawei (HMS) module through reflection. Without the module, init does
 * nothing and a price query reports "not support".
 */
public class HmsUtil {
    private static final String TAG = "hgsdk." + HmsUtil.class.getSimpleName();

    /**
     * Null means the HMS module is absent.
     */
    public static Class<?> getThirdHmsUtil() {
        try {
            Logger.d(TAG, "getThirdHmsUtil");
            return Class.forName("com.ralsatec.global.third.hms.ThirdHMSUtil");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdHmsUtil...return null");
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Returns silently when the module is absent; failures are only logged.
     */
    public static void initAGConnect(Context context) {
        try {
            Logger.d(TAG, "initAGConnect");
            Class<?> thirdHmsUtil = getThirdHmsUtil();
            if (thirdHmsUtil == null) {
                return;
            }
            thirdHmsUtil.getDeclaredMethod("initAGConnect", Context.class).invoke(null, context);
        } catch (Throwable th) {
            Logger.d(TAG, th.getMessage());
        }
    }

    /**
     * The listener always hears back: from the module, or onFailed when the module is absent or
     * the call fails.
     */
    public static void querySku(Activity activity, List<String> skuIdList, ISkuDetailsListener listener) {
        Class<?> thirdHmsUtil = getThirdHmsUtil();
        if (thirdHmsUtil == null) {
            listener.onFailed("not support");
            return;
        }
        try {
            thirdHmsUtil.getDeclaredMethod("querySku", Activity.class, List.class, ISkuDetailsListener.class)
                    .invoke(null, activity, skuIdList, listener);
        } catch (Throwable th) {
            Logger.d(TAG, "querySku invoke exception:" + th.getMessage());
            listener.onFailed("hms querySku error");
        }
    }
}
