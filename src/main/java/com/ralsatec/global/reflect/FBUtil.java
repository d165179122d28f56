package com.ralsatec.global.reflect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ralsatec.global.FBShareListener;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.bean.ShareInfo;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.Logger;

/**
 * Reaches the optional Facebook module through reflection. Without it, a share reports -2 (or
 * onError to an FBShareListener) and the lifecycle calls do nothing.
 */
public class FBUtil {
    private static final String TAG = "hgsdk." + FBUtil.class.getSimpleName();

    /**
     * Null means the Facebook module is absent.
     */
    public static Class<?> getThirdFacebookUtil() {
        try {
            Logger.d(TAG, "getThirdFacebookUtil");
            return Class.forName("com.ralsatec.global.third.facebook.ThirdFacebookUtil");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdFacebookUtil...return null");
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
        Class<?> thirdFacebookUtil = getThirdFacebookUtil();
        if (thirdFacebookUtil == null) {
            onResult.onResult(Global.getInstance().buildShareRetParams(-2, "not support!"));
            return;
        }
        try {
            thirdFacebookUtil.getDeclaredMethod("share", Activity.class, ShareInfo.class, OnResultListener.class)
                    .invoke(null, activity, shareInfo, onResult);
        } catch (Exception e) {
            Logger.d("FBUtil share invoke exception:" + e.getMessage());
            onResult.onResult(Global.getInstance().buildShareRetParams(-2, "open facebook error"));
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        invokeQuietly("onActivityResult", new Class<?>[]{int.class, int.class, Intent.class}, requestCode, resultCode, data);
    }

    public static void onResume() {
        invokeQuietly("onResume", new Class<?>[0]);
    }

    public static void onPause() {
        invokeQuietly("onPause", new Class<?>[0]);
    }

    public static void openFBShareLink(Activity activity, String contentUrl, String title, String name, String description,
                                       FBShareListener listener) {
        invokeShare(listener, "openFBShareLink",
                new Class<?>[]{Activity.class, String.class, String.class, String.class, String.class, FBShareListener.class},
                activity, contentUrl, title, name, description, listener);
    }

    public static void openFBSharePhoto(Activity activity, Bitmap bitmap, FBShareListener listener) {
        invokeShare(listener, "openFBSharePhoto", new Class<?>[]{Activity.class, Bitmap.class, FBShareListener.class},
                activity, bitmap, listener);
    }

    public static void openFBShareVideo(Activity activity, Uri videoUrl, FBShareListener listener) {
        invokeShare(listener, "openFBShareVideo", new Class<?>[]{Activity.class, Uri.class, FBShareListener.class},
                activity, videoUrl, listener);
    }

    /**
     * A missing module or a failed call goes to listener.onError when there is a listener.
     */
    private static void invokeShare(FBShareListener listener, String method, Class<?>[] types, Object... args) {
        Class<?> thirdFacebookUtil = getThirdFacebookUtil();
        if (thirdFacebookUtil == null) {
            if (listener != null) {
                listener.onError("not support!");
            }
            return;
        }
        try {
            thirdFacebookUtil.getDeclaredMethod(method, types).invoke(null, args);
        } catch (Throwable th) {
            Logger.d(TAG, method + " invoke exception:" + th.getMessage());
            if (listener != null) {
                listener.onError("open facebook error");
            }
        }
    }

    /**
     * Does nothing when the module is absent; failures are only logged.
     */
    private static void invokeQuietly(String method, Class<?>[] types, Object... args) {
        try {
            Class<?> thirdFacebookUtil = getThirdFacebookUtil();
            if (thirdFacebookUtil == null) {
                return;
            }
            thirdFacebookUtil.getDeclaredMethod(method, types).invoke(null, args);
        } catch (Throwable th) {
            Logger.d(TAG, method + ":" + th.getMessage());
        }
    }
}
