/*
 * Shares an image file or one piece of text with the app in INSTAGRAM_PACKAGE through IntentUtils,
 * after first making sure that app is installed. Each public method checks in a fixed order: first
 * the install, then the content. A failed check calls the listener at once with code -2 and a
 * reason text. Otherwise the method launches the share and hands the listener to the Global
 * singleton through setShareCallback instead of calling it.
 */
package com.ralsatec.global.third.instagram;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.belneria.hierarchy.support.IntentUtils;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.bean.ShareInfo;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.Logger;

import java.io.File;

public class ThirdInstagramUtil {

    private static final String INSTAGRAM_PACKAGE = "com.instagram.android";

    /**
     * True only when PackageManager resolves the package. An empty name or a NameNotFoundException
     * gives false, so a missing app is never thrown as an error.
     */
    private static boolean checkAppInstalled(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(pkgName, 0);
            if (info != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException ignore) {

        }
        return false;
    }

    public static void shareImage(Activity activity, ShareInfo shareInfo, OnResultListener listener) {

        if(!checkAppInstalled(activity, INSTAGRAM_PACKAGE)) {
            Logger.d("ThirdInstagramUtil instagram app not install");
            listener.onResult(Global.getInstance().buildShareRetParams(-2, "instagram app not installed"));
            return;
        }

        if (TextUtils.isEmpty(shareInfo.getImagePath())) {
            Logger.d("ThirdInstagramUtil instagram image path is empty");
            listener.onResult(Global.getInstance().buildShareRetParams(-2, "image path is empty"));
            return;
        }

        IntentUtils.shareImage(activity, new File(shareInfo.getImagePath()), INSTAGRAM_PACKAGE);
        // The listener is stored only after the share is launched, and on this path it is not
        // called from within this method.
        Global.getInstance().setShareCallback(listener);
    }

    public static void shareText(Activity activity, ShareInfo shareInfo, OnResultListener onShareResultListener) {
        if(!checkAppInstalled(activity, INSTAGRAM_PACKAGE)) {
            Logger.d("ThirdInstagramUtil instagram app not install");
            onShareResultListener.onResult(Global.getInstance().buildShareRetParams(-2, "instagram app not installed"));
            return;
        }

        if (TextUtils.isEmpty(shareInfo.getTitle())
                && TextUtils.isEmpty(shareInfo.getText())
                && TextUtils.isEmpty(shareInfo.getUrl())
        ) {
            Logger.d("share content :title text  url all empty");
            onShareResultListener.onResult(Global.getInstance().buildShareRetParams(-2, "share content is empty"));
            return;
        }
        Logger.d("start instagram share ...");
        // Only one field is shared, picked in the order url, then text, then title; for example,
        // an empty url with text "hi" and title "T" sends "hi".
        if (!TextUtils.isEmpty(shareInfo.getUrl())) {
            IntentUtils.shareText(activity, shareInfo.getUrl(), INSTAGRAM_PACKAGE);
        } else if (!TextUtils.isEmpty(shareInfo.getText())) {
            IntentUtils.shareText(activity, shareInfo.getText(), INSTAGRAM_PACKAGE);
        } else {
            IntentUtils.shareText(activity, shareInfo.getTitle(), INSTAGRAM_PACKAGE);
        }
        Global.getInstance().setShareCallback(onShareResultListener);
    }
}
