package com.ralsatec.global.reflect;

import android.content.Context;

import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.Logger;

/**
 * Reads the AppsFlyer id and SDK version through reflection, so the SDK runs without the AppsFlyer
 * library. Both answers are null when the library is absent or the call fails.
 */
public class AppsflyerUtil {
    private static final String TAG = "hgsdk." + AppsflyerUtil.class.getSimpleName();
    private static final String APPSFLYER_LIB = "com.appsflyer.AppsFlyerLib";

    /**
     * Calls a public method of AppsFlyerLib on its instance. The method is looked up on
     * AppsFlyerLib itself, since the instance's own class need not be public.
     */
    private static Object invokeLib(String name, Class<?>[] types, Object... args) throws Exception {
        Class<?> cls = Class.forName(APPSFLYER_LIB);
        Object lib = cls.getMethod("getInstance").invoke(null);
        return cls.getMethod(name, types).invoke(lib, args);
    }

    /**
     * A null context falls back to the SDK's application context.
     */
    public static String getAppsFlyerUID(Context context) {
        try {
            Context ctx = context;
            if (ctx == null && Global.getInstance() != null) {
                ctx = Global.getInstance().getApplicationContext();
            }
            if (ctx == null) {
                return null;
            }
            return (String) invokeLib("getAppsFlyerUID", new Class<?>[]{Context.class}, ctx);
        } catch (Throwable e) {
            Logger.d(TAG, "getAppsFlyerUID...err:" + e);
            return null;
        }
    }

    public static String getVersion() {
        try {
            return (String) invokeLib("getSdkVersion", new Class<?>[0]);
        } catch (Throwable e) {
            Logger.d(TAG, "getVersion...err:" + e);
            return null;
        }
    }
}
