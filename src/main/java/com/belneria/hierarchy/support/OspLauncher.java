/*
 * Opens an external app for payment from a deep-link Uri. The authority names the target package,
 * and the "path" query parameter carries an encoded link to view. Failures are reported through
 * the listener's onPayFailed. getOrderNum uses the same decodeParam to read "orderNum" from a URL
 * in the same encoding.
 */
package com.belneria.hierarchy.support;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.ralsatec.global.third.interfaces.OnPayListener;
import com.ralsatec.global.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class OspLauncher {
    private static final String TAG = "hgsdk";

    public static void launchOsp(Activity activity, Uri uri, OnPayListener listener) {
        try {
            String packageName = uri.getAuthority();
            // Any exception here, including one from decoding, reaches the catch below and is
            // reported as a launch error.
            String path = decodeParam(uri.getQueryParameter("path"));
            if (TextUtils.isEmpty(path)) {
                notifyPayFailed("launch path is empty",listener);
                return;
            }
            Logger.d("hgsdk","launchOsp...path:" + path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(path));
            // The package is pinned only when it is installed; otherwise the system picks any app
            // that handles the link.
            if (isPackageInstalled(activity,packageName)) {
                intent.setPackage(packageName);
            }
            // Request code 10003 identifies this launch when the result comes back to the
            // activity.
            activity.startActivityForResult(intent, 10003);
        } catch (Exception e) {
            notifyPayFailed("launch error:" + e.getMessage(),listener);
            e.printStackTrace();
        }
    }

    public static void notifyPayFailed(String message,OnPayListener listener) {
        if (listener != null ) {
            listener.onPayFailed(null,message);
        }
    }

    public static String decodeParam(String paramEncoded) {
        try {
            // Undoes three layers in order: URL-decode the raw value, Base64-decode it, then
            // URL-decode the resulting UTF-8 text. Base64 errors are not caught here and reach the
            // caller.
            byte[] result = android.util.Base64.decode(URLDecoder.decode(paramEncoded, "UTF-8"), Base64.NO_WRAP);
            return URLDecoder.decode(new String(result, StandardCharsets.UTF_8), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getOrderNum(String url) {
        try {
            String orderNum = decodeParam(Uri.parse(url).getQueryParameter("orderNum"));
            if (TextUtils.isEmpty(orderNum)) {
                Logger.d(TAG,"getOrderNum...orderNum is empty");
                return "";
            }
            Logger.d(TAG,"getOrderNum...orderNum:" + orderNum);
            return orderNum;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isPackageInstalled(Activity activity, String packageName) {
        PackageManager pm = activity.getApplicationContext().getPackageManager();
        // Returns false when no activity handles a plain VIEW intent, before the package is looked
        // up; a failed lookup means the package is not installed.
        if (new Intent(Intent.ACTION_VIEW).resolveActivity(pm) != null) {
            try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }
}
