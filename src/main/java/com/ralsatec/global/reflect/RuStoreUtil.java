/*
 * Connects the SDK to an optional RuStore module, a stored pay-enabled flag and the server's
 * RuStore receipt check. init and queryPurchasesAsync resolve ThirdRuStoreUtil by name and invoke
 * its static methods reflectively, and only log failures. The enable flag lives in shared
 * preferences under SdkKeys.ruStorePayStatus. saveRuStoreEnableStatus sets it and
 * rustorePayStatusEnable reads it back. verifyRuStoreReceipts posts an order map to
 * NOTIFY_RUSTORE_ORDER and hands the listener a single result string.
 */
package com.ralsatec.global.reflect;

import android.content.Context;
import android.text.TextUtils;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.sdkconfig.SdkKeys;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;

import java.util.HashMap;

public class RuStoreUtil {
    private static final String TAG = "hgsdk." + RuStoreUtil.class.getSimpleName();

    /**
     * Class.forName also runs the class initializer. A failure there yields null, just like a
     * missing class.
     */
    public static Class<? extends BaseThird> getThirdRuStore() {
        try {
            Logger.d(TAG, "getThirdRuStore");
            return Class.forName("com.ralsatec.global.third.rustore.ThirdRuStore").asSubclass(BaseThird.class);
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdRuStore...return null");
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Resolved fresh on every use. Null stands for a missing class or one whose initializer
     * failed.
     */
    public static Class<?> getThirdRuStoreUtil() {
        try {
            Logger.d(TAG, "getThirdRuStoreUtil");
            return Class.forName("com.ralsatec.global.third.rustore.ThirdRuStoreUtil");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdRuStoreUtil...return null");
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    public static void init(String applicationId) {
        try {
            Logger.d(TAG, "initRuStoreSdk");
            Class thirdRuStoreUtil = getThirdRuStoreUtil();
            // Without the module, init does nothing and reports nothing.
            if (thirdRuStoreUtil == null) {
                return;
            }
            // Calls the static initSdk(String) of the module. The Class receiver is ignored for
            // static methods. Failures, including exceptions thrown by initSdk, are only logged by
            // the handler below.
            thirdRuStoreUtil.getDeclaredMethod("initSdk", new Class[]{String.class}).invoke(thirdRuStoreUtil, new Object[]{applicationId});
        } catch (Throwable th) {
            Logger.d(TAG, th.getMessage());
        }
    }

    public static void queryPurchasesAsync(Context context) {
        try {
            Logger.d(TAG, "RuStore..startQueryTimer");
            Class thirdRuStoreUtil = getThirdRuStoreUtil();
            if (thirdRuStoreUtil == null) {
                return;
            }
            // Same reflective pattern for queryPurchasesAsync(Context). No result comes back
            // through this method.
            thirdRuStoreUtil.getDeclaredMethod("queryPurchasesAsync", new Class[]{Context.class}).invoke(thirdRuStoreUtil, new Object[]{context});
        } catch (Throwable th) {
            Logger.d(TAG, th.getMessage());
        }
    }

    public static boolean rustorePayStatusEnable(Context context) {
        String readConfigFromSharedPreferences = ConfigUtil.readConfigFromSharedPreferences(context, SdkKeys.ruStorePayStatus);
        // A null or empty stored value counts as disabled. Otherwise only the exact string "true"
        // enables it, so "TRUE" or "1" yields false.
        if (!TextUtils.isEmpty(readConfigFromSharedPreferences)) {
            return "true".equals(readConfigFromSharedPreferences);
        }
        return false;
    }

    public static void saveRuStoreEnableStatus(Context context) {
        // Writes the exact string that rustorePayStatusEnable accepts. No method here writes a
        // false value, so once saved the flag stays enabled.
        ConfigUtil.writeConfig2SharedPreferences(context, SdkKeys.ruStorePayStatus, "true");
    }

    public static void verifyRuStoreReceipts(Context context, HashMap<String, Object> hashMap, final IResultListener iResultListener) {
        // The request is asynchronous. The listener is called later from the callback, not before
        // this method returns.
        ApiClient.sendRequest(context, ServerConfig.Endpoint.NOTIFY_RUSTORE_ORDER.getFullUrl(), hashMap, new ResponseCallback2<BaseResponse>() {
            @Override
            public BaseResponse getResponseResultObject() {
                // Returns a new BaseResponse for each call, so no response object is shared across
                // requests.
                return new BaseResponse();
            }

            @Override
            public void onFailure(int code, String err) {
                Logger.d(RuStoreUtil.TAG, "verifyRuStoreReceipts onFailure code=" + code + ", err=" + err);
                // The error text is forwarded unchanged, so the listener sees failures and server
                // messages through the same string channel.
                iResultListener.onRet(err);
            }

            @Override
            public void onSuccess(BaseResponse baseResponse, boolean fromCache) {
                Logger.d(RuStoreUtil.TAG, "verifyRuStoreReceipts onSuccess code=" + baseResponse.getCode() + ", msg=" + baseResponse.getMsg());
                // Only code 0 becomes "success". For example, code 2 with msg "x" delivers "x",
                // and fromCache is ignored.
                if (baseResponse.getCode() == 0) {
                    iResultListener.onRet("success");
                } else {
                    iResultListener.onRet(baseResponse.getMsg());
                }
            }
        });
    }
}
