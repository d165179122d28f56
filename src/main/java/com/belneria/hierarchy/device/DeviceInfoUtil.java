package com.belneria.hierarchy.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.belneria.hierarchy.analytics.SessionPrefs;
import com.belneria.hierarchy.support.JumpUtils;
import com.belneria.hierarchy.support.NetworkUtil;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.utils.CommonUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Facts about the app and the device for requests, analytics and screens. All static.
 */
public class DeviceInfoUtil {

    public static final String TAG = "hgsdk.DeviceInfoUtil";

    /**
     * ANDROID_ID values that many devices share and that therefore identify nothing.
     */
    public static final List<String> INVALID_ANDROID_IDS = Arrays.asList(
            "9774d56d682e549c", "0123456789abcdef", "0000000000000000");

    public static String cachedDeviceId;

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Log.w(TAG, "getPackageInfo: " + e);
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return 0;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The app's label as the launcher shows it.
     */
    public static String getGameName(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = context.getPackageManager().getApplicationLabel(info);
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceName(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Empty unless the app holds READ_PHONE_STATE on a release before Android 10, which no longer
     * gives the IMEI to apps.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || !hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || !hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The language the SDK shows, as "en_US", or "en" when the locale has no country.
     */
    public static String getLanguage(Context context) {
        return CommonUtils.getLanguage(context);
    }

    public static String getLanguageCode(Context context) {
        return getLanguage(context);
    }

    /**
     * The locale as "ko_KR": callers test its upper-cased prefix ("KO").
     */
    public static String getCountryCode(Context context) {
        return getLocale(context).toString();
    }

    public static String getCountryName(Context context) {
        Locale locale = getLocale(context);
        return locale.getDisplayCountry(locale);
    }

    public static Locale getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale == null ? Locale.getDefault() : locale;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
     */
    public static int getOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * Columns of the pay channel list: two in landscape, one in portrait.
     */
    public static int getGridColumns(Activity activity) {
        return getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A stable id of this device for the SDK: the data SDK's device id, which requests carry as
     * tdn (SessionPrefs); before it has one, the ANDROID_ID, or else a random UUID made once and
     * kept in the app's preferences.
     */
    public static synchronized String getDeviceId(Context context) {
        String dataId = SessionPrefs.getDeviceId(context);
        if (!TextUtils.isEmpty(dataId)) {
            return dataId;
        }
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        String id = getAndroidId(context);
        if (TextUtils.isEmpty(id) || INVALID_ANDROID_IDS.contains(id.toLowerCase(Locale.ROOT))) {
            SharedPreferences prefs = context.getSharedPreferences("hgsdk_device", Context.MODE_PRIVATE);
            id = prefs.getString("device_id", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("device_id", id).apply();
            }
        }
        cachedDeviceId = id;
        return id;
    }

    public static String getDeviceNumber(Activity activity) {
        return getDeviceId(activity);
    }

    /**
     * Hands the device id to the listener as well as returning it.
     */
    public static String requestDeviceId(Context context, IResultListener listener) {
        String id = getDeviceId(context);
        if (listener != null) {
            listener.onRet(id);
        }
        return id;
    }

    public static boolean hasPermission(Context context, String permission) {
        return NetworkUtil.hasPermission(context, permission);
    }

    public static void openUrl(Activity activity, String url) {
        JumpUtils.openUrl(activity, url);
    }

    public static void openWebLink(Activity activity, String url) {
        JumpUtils.openUrl(activity, url);
    }

    public static void openEmailLink(Activity activity, String email) {
        if (TextUtils.isEmpty(email)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "openEmailLink: " + e);
        }
    }
}
