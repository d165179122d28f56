/*
 * Connects the SDK to an optional Samsung module, a stored Samsung pay-enabled flag and the
 * server's Samsung receipt check. queryPurchasesAsync resolves ThirdSamsungUtil by name and
 * invokes its static method reflectively, and any failure is only logged. The flag is kept in
 * shared preferences under SdkKeys.samsungPayStatus and written only as "true" by
 * saveSamsungEnableStatus. verifySamsungReceipts posts an order map to NOTIFY_SAMSUNG_ORDER and
 * reduces the reply to one string for the listener.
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

public class SamsungUtil {
    private static final String TAG = "hgsdk." + SamsungUtil.class.getSimpleName();

    /**
     * Returns null when ThirdSamsung cannot be loaded, whether it is missing or fails to
     * initialize.
     */
    public static Class<? extends BaseThird> getThirdSamsung() {
        try {
            Logger.d(TAG, "getThirdSamsung");
            return Class.forName("com.ralsatec.global.third.samsung.ThirdSamsung").asSubclass(BaseThird.class);
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdSamsung...return null");
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Class.forName also runs the class initializer. A failure there yields null, just like a
     * missing class.
     */
    public static Class<?> getThirdSamsungUtil() {
        try {
            Logger.d(TAG, "getThirdSamsungUtil");
            return Class.forName("com.ralsatec.global.third.samsung.ThirdSamsungUtil");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdSamsungUtil...return null");
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    public static void queryPurchasesAsync(Context context) {
        try {
            Logger.d(TAG, "samsung..startQueryTimer");
            Class thirdSamsungUtil = getThirdSamsungUtil();
            // An absent module makes this a silent no-op.
            if (thirdSamsungUtil == null) {
                return;
            }
            // invoke is given the Class object as receiver, which is ignored for a static target.
            // A non-static queryPurchasesAsync would be rejected, and that failure, like any
            // exception from the module, is caught and logged.
            thirdSamsungUtil.getDeclaredMethod("queryPurchasesAsync", new Class[]{Context.class}).invoke(thirdSamsungUtil, new Object[]{context});
        } catch (Throwable th) {
            Logger.d(TAG, th.getMessage());
        }
    }

    public static boolean samsungPayStatusEnable(Context context) {
        String readConfigFromSharedPreferences = ConfigUtil.readConfigFromSharedPreferences(context, SdkKeys.samsungPayStatus);
        // Null or empty means disabled. Any other stored text counts only when it equals "true"
        // exactly, so "True" gives false.
        if (!TextUtils.isEmpty(readConfigFromSharedPreferences)) {
            return "true".equals(readConfigFromSharedPreferences);
        }
        return false;
    }

    public static void saveSamsungEnableStatus(Context context) {
        // Stores the one value the enable check accepts. This class has no way to reset it to
        // false.
        ConfigUtil.writeConfig2SharedPreferences(context, SdkKeys.samsungPayStatus, "true");
    }

    public static void verifySamsungReceipts(Context context, HashMap<String, Object> hashMap, final IResultListener iResultListener) {
        // The outcome reaches the listener asynchronously from the callback, after this method has
        // returned.
        ApiClient.sendRequest(context, ServerConfig.Endpoint.NOTIFY_SAMSUNG_ORDER.getFullUrl(), hashMap, new ResponseCallback2<BaseResponse>() {
            @Override
            public BaseResponse getResponseResultObject() {
                // A new BaseResponse per call keeps requests from sharing a response object.
                return new BaseResponse();
            }

            @Override
            public void onFailure(int code, String err) {
                Logger.d(SamsungUtil.TAG, "verifySamsungReceipts onFailure code=" + code + ", err=" + err);
                // Request failures forward the error string unchanged, in the same channel as
                // server messages.
                iResultListener.onRet(err);
            }

            @Override
            public void onSuccess(BaseResponse baseResponse, boolean fromCache) {
                Logger.d(SamsungUtil.TAG, "verifySamsungReceipts onSuccess code=" + baseResponse.getCode() + ", msg=" + baseResponse.getMsg());
                // Code 0 becomes the literal "success", and any other code forwards msg instead.
                // For example, code 7 with msg "x" gives "x". fromCache is not considered.
                if (baseResponse.getCode() == 0) {
                    iResultListener.onRet("success");
                } else {
                    iResultListener.onRet(baseResponse.getMsg());
                }
            }
        });
    }
}
