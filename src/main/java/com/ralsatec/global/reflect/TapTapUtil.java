/*
 * Connects the SDK to an optional TapTap module and to the server's TapTap receipt check. init and
 * queryPurchasesAsync look up ThirdTapTapUtil by name and call its static methods reflectively, so
 * a build without the module simply skips them after logging. verifyTapTapReceipts does not touch
 * the module. It posts the order map to NOTIFY_TAPTAP_ORDER and hands the listener one result
 * string.
 */
package com.ralsatec.global.reflect;

import android.content.Context;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.utils.Logger;

import java.util.HashMap;

public class TapTapUtil {
    private static final String TAG = "hgsdk." + TapTapUtil.class.getSimpleName();

    /**
     * Class.forName also runs the class initializer. A failure there, like a missing class,
     * yields null.
     */
    public static Class<? extends BaseThird> getThirdTapTap() {
        try {
            Logger.d(TAG, "getThirdTapTap");
            return Class.forName("com.ralsatec.global.third.taptap.ThirdTapTap").asSubclass(BaseThird.class);
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdTapTap...return null");
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Looked up anew on each call. Null means the class is missing or its initializer failed.
     */
    public static Class<?> getThirdTapTapUtil() {
        try {
            Logger.d(TAG, "getThirdTapTapUtil");
            return Class.forName("com.ralsatec.global.third.taptap.ThirdTapTapUtil");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdTapTapUtil...return null");
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    public static void init(String clientId, String clientToken) {
        try {
            Logger.d(TAG, "initTapTapSdk");
            Class thirdTapTapUtil = getThirdTapTapUtil();
            // A missing module skips initialization with no callback or error.
            if (thirdTapTapUtil == null) {
                return;
            }
            // Both strings go to the static initTapTapSdk(String, String) in that order. The Class
            // receiver is ignored for static methods, and any failure, including one inside the
            // target, is only logged below.
            thirdTapTapUtil.getDeclaredMethod("initTapTapSdk", new Class[]{String.class, String.class}).invoke(thirdTapTapUtil, new Object[]{clientId, clientToken});
        } catch (Throwable th) {
            Logger.d(TAG, th.getMessage());
        }
    }

    public static void queryPurchasesAsync(Context context) {
        try {
            Logger.d(TAG, "TapTap..startQueryTimer");
            Class thirdTapTapUtil = getThirdTapTapUtil();
            if (thirdTapTapUtil == null) {
                return;
            }
            // Same reflective pattern for queryPurchasesAsync(Context). The caller gets no result
            // from it.
            thirdTapTapUtil.getDeclaredMethod("queryPurchasesAsync", new Class[]{Context.class}).invoke(thirdTapTapUtil, new Object[]{context});
        } catch (Throwable th) {
            Logger.d(TAG, th.getMessage());
        }
    }

    public static void verifyTapTapReceipts(Context context, HashMap<String, Object> hashMap, final IResultListener iResultListener) {
        // Asynchronous. The listener is called from the callback after this method returns.
        ApiClient.sendRequest(context, ServerConfig.Endpoint.NOTIFY_TAPTAP_ORDER.getFullUrl(), hashMap, new ResponseCallback2<BaseResponse>() {
            @Override
            public BaseResponse getResponseResultObject() {
                // Returns a new BaseResponse for each call, so requests share no response object.
                return new BaseResponse();
            }

            @Override
            public void onFailure(int code, String err) {
                Logger.d(TapTapUtil.TAG, "verifyTapTapReceipts onFailure code=" + code + ", err=" + err);
                // Forwards the failure text unchanged. Callers tell it apart only by it not being
                // "success".
                iResultListener.onRet(err);
            }

            @Override
            public void onSuccess(BaseResponse baseResponse, boolean fromCache) {
                Logger.d(TapTapUtil.TAG, "verifyTapTapReceipts onSuccess code=" + baseResponse.getCode() + ", msg=" + baseResponse.getMsg());
                // Code 0 maps to "success" and any other code forwards the server's msg. For
                // example, code 5 with msg "x" gives "x", and fromCache plays no part.
                if (baseResponse.getCode() == 0) {
                    iResultListener.onRet("success");
                } else {
                    iResultListener.onRet(baseResponse.getMsg());
                }
            }
        });
    }
}
