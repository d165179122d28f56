/*
 * Runs the same flow as ThirdInstagramUtil, but for the app in KAKAO_PACKAGE. It checks that the
 * app is installed, checks that there is something to share, and then fires a share intent through
 * IntentUtils aimed at that package. A failed check calls the listener at once with -2 and a
 * reason text. A launched share stores the listener in Global through setShareCallback rather than
 * calling it.
 */
package com.ralsatec.global.third.kakao;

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

public class ThirdKaKaoUtil {

    /**
     * Used both for the install check and as the target package of every share intent.
     */
    private static final String KAKAO_PACKAGE = "com.kakao.talk";

    /**
     * Returns false for an empty package name or when PackageManager throws NameNotFoundException;
     * any non-null PackageInfo counts as installed.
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

        if(!checkAppInstalled(activity, KAKAO_PACKAGE)) {
            Logger.d("ThirdKaKaoUtil kakao app not install");
            listener.onResult(Global.getInstance().buildShareRetParams(-2, "kakao app not installed"));
            return;
        }

        // Only whether the path is empty is checked here; the file's existence is not tested
        // before it is wrapped in a File and shared.
        if (TextUtils.isEmpty(shareInfo.getImagePath())) {
            Logger.d("ThirdKaKaoUtil kakao image path is empty");
            listener.onResult(Global.getInstance().buildShareRetParams(-2, "image path is empty"));
            return;
        }

        IntentUtils.shareImage(activity, new File(shareInfo.getImagePath()), KAKAO_PACKAGE);
        Global.getInstance().setShareCallback(listener);
    }

    public static void shareText(Activity activity, ShareInfo shareInfo, OnResultListener onShareResultListener) {
        if(!checkAppInstalled(activity, KAKAO_PACKAGE)) {
            Logger.d("ThirdKaKaoUtil KAKAO app not install");
            onShareResultListener.onResult(Global.getInstance().buildShareRetParams(-2, "kakao app not installed"));
            return;
        }

        // The request is rejected only when title, text and url are all empty. If any of them is
        // present, the chain below picks url first, then text, then title, so with url "u" and
        // text "t" only "u" is sent.
        if (TextUtils.isEmpty(shareInfo.getTitle())
                && TextUtils.isEmpty(shareInfo.getText())
                && TextUtils.isEmpty(shareInfo.getUrl())
        ) {
            Logger.d("share content :title text  url all empty");
            onShareResultListener.onResult(Global.getInstance().buildShareRetParams(-2, "share content is empty"));
            return;
        }
        Logger.d("start kakao share ...");
        if (!TextUtils.isEmpty(shareInfo.getUrl())) {
            IntentUtils.shareText(activity, shareInfo.getUrl(), KAKAO_PACKAGE);
        } else if (!TextUtils.isEmpty(shareInfo.getText())) {
            IntentUtils.shareText(activity, shareInfo.getText(), KAKAO_PACKAGE);
        } else {
            IntentUtils.shareText(activity, shareInfo.getTitle(), KAKAO_PACKAGE);
        }
        Global.getInstance().setShareCallback(onShareResultListener);
    }
}
