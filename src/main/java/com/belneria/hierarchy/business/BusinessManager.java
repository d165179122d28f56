/*
 * Holds one process-wide flag that switches the SDK between a business mode and a default mode,
 * and answers several choices from it: whether logcat uploads and their button are offered, which
 * logo resource name to use, which server URL list is installed, and how account registration
 * runs. initBusinessFlag must run first, because the flag starts false and nothing else in this
 * class sets it. Registration hands its result to the caller's listener, either directly or after
 * a confirmation dialog. It also loads a class from the first of two names that resolves.
 */
package com.belneria.hierarchy.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.Preconditions;
import com.ralsatec.global.Config;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.SDKManager;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.ResUtils;

public class BusinessManager {
    /**
     * The field is public and mutable, so it can be changed from outside after initBusinessFlag
     * has run.
     */
    public boolean businessMode = false;

    /**
     * The single instance is created when this holder class is initialized, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    public static class SingletonHolder {
        public static final BusinessManager INSTANCE = new BusinessManager();

        public static BusinessManager getInstance() {
            return INSTANCE;
        }
    }

    public static BusinessManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Checks in order the passed config, then the global config, each needing both demo-app and
     * demo-business set, then the manifest meta-data integer. Only the value 1 there enables
     * business mode, and any other value clears it.
     */
    public void initBusinessFlag(Context context, Config config) {
        if (null != config && config.isDemoApp() && config.isDemoBusiness()) {
            businessMode = true;
        } else if (null != Global.getInstance().getConfig() && Global.getInstance().getConfig().isDemoApp()
                && Global.getInstance().getConfig().isDemoBusiness()) {
            businessMode = true;
        } else {
            int businessFlag = ConfigUtil.get_metaData_int(context, "com.ralsatec.business");
            if (businessFlag == 1) {
                Log.i("BusinessUtils", "this sdk is business sdk");
                businessMode = true;
            } else {
                Log.i("BusinessUtils", "this sdk is not business sdk");
                businessMode = false;
            }
        }
    }

    public boolean isBusiness() {
        return businessMode;
    }

    public boolean shouldUploadLogcat() {
        if (businessMode) {
            Log.i("BusinessUtils", "business sdk is not need upload logcat to server.");
            return false;
        } else {
            Log.i("BusinessUtils", "not business sdk is need upload logcat to server.");
            return true;
        }

    }

    public String getLogoName() {
        if (businessMode) {
            Log.i("BusinessUtils", "business logo name:hu_sdk_ultra_img_logo");
            return "hg_sdk_ultra_img_logo";
        } else {
            Log.i("BusinessUtils", "not business logo name:hg_sdk_img_logo");
            return "hg_sdk_img_logo";
        }
    }

    /**
     * Replaces the server URL list with a single entry chosen by the mode.
     */
    public void configureServerUrl() {
        if (businessMode) {
            String[] sdkUrls = {""};
            sdkUrls[0] = "https://api-global.example/sdk/";
            ServerConfig.setServerUrls(sdkUrls);
        } else {
            String[] sdkUrls = {"https://cdn.example/srv/"};
            ServerConfig.setServerUrls(sdkUrls);
        }
    }

    /**
     * In business mode registration starts at once; otherwise the global show-register switch
     * chooses between a confirmation dialog and direct registration. The dialog is built on the
     * main thread because it touches views. The activity must be non-null.
     */
    public void register(final Activity activity, final OnResultListener listener) {
        Preconditions.checkNotNull(activity, "activity");
        if (businessMode) {
            Log.i("BusinessUtils", "business sdk direct register account.");
            SDKManager.registerAccount(activity, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    deliverAccountResult(listener, data);
                }
            });
        } else {
            Log.i("BusinessUtils", "not business sdk need judge switch flag");
            if (Global.getInstance().isShowRegister()) {
                Log.i("BusinessUtils", "show register switch is open");
                CommonUtils.runOnMainThread(activity, new Runnable() {
                    @Override
                    public void run() {
                        showRegisterDialog(activity, listener);
                    }
                });
            } else {
                Log.i("BusinessUtils", "show register switch is close");
                SDKManager.registerAccount(activity, new OnResultListener() {
                    @Override
                    public void onResult(Intent data) {
                        deliverRegisterResult(listener, data);
                    }
                });
            }
        }
    }

    /**
     * Only the positive button starts registration. The negative button has no listener, so
     * declining just closes the dialog and the caller's listener is never called.
     */
    public static void showRegisterDialog(final Activity activity, final OnResultListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(ResUtils.id(activity, R.string.hg_str_register_account)));
        builder.setMessage(activity.getString(ResUtils.id(activity, R.string.hg_str_register_account_prompt)));
        builder.setPositiveButton(activity.getString(ResUtils.id(activity, R.string.hg_str_yes)), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onRegisterConfirmed(activity, listener, dialog, which);
            }
        });
        builder.setNegativeButton(activity.getString(ResUtils.id(activity, R.string.hg_str_no)), null);
        builder.show();
    }

    public static void onRegisterConfirmed(final Activity activity, final OnResultListener listener, DialogInterface dialog,
                                           int which) {
        SDKManager.registerAccount(activity, new OnResultListener() {
            @Override
            public void onResult(Intent data) {
                deliverDialogResult(listener, data);
            }
        });
    }


    /**
     * The three deliver methods behave the same: each forwards the result and ignores a null
     * listener.
     */
    public static void deliverAccountResult(OnResultListener listener, Intent data) {
        if (listener != null) {
            listener.onResult(data);
        }
    }


    public static void deliverRegisterResult(OnResultListener listener, Intent data) {
        if (listener != null) {
            listener.onResult(data);
        }
    }

    public static void deliverDialogResult(OnResultListener listener, Intent data) {
        if (listener != null) {
            listener.onResult(data);
        }
    }


    /**
     * Tries the first name, then the second; if neither loads, the second lookup's
     * ClassNotFoundException is rethrown after a debug log.
     */
    public static Class<?> loadClassEither(String targetClsName1, String targetClsName2) throws ClassNotFoundException {
        Class<?> clazz;
        try {
            clazz = Class.forName(targetClsName1);
        } catch (ClassNotFoundException e) {
            try {
                clazz = Class.forName(targetClsName2);
            } catch (ClassNotFoundException e2) {
                Log.d("BusinessUtils", "nt fd cls");
                throw e2;
            }
        }
        return clazz;
    }

    /**
     * Hides the upload logcat button in business mode, matching shouldUploadLogcat returning false
     * there.
     */
    public void setLogcatButtonVisibility(View logListBtn) {
        int visible;
        if (businessMode) {
            Log.i("BusinessUtils", "business sdk not show upload logcat btn");
            visible = View.GONE;
        } else {
            Log.i("BusinessUtils", "not business sdk is show business sdk");
            visible = View.VISIBLE;
        }
        logListBtn.setVisibility(visible);
    }
}
