/*
 * Connects the SDK to an optional MTS module and to the server's MTS receipt check. initMtsSdk and
 * queryPurchasesAsync each look up ThirdMtsUtil by name and call its static methods reflectively,
 * so a build without the module only logs and skips them. verifyMtsReceipts does not use the
 * module. It posts the given map to the NOTIFY_MTS_ORDER endpoint and reduces the reply to one
 * string for the listener.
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

public class MtsUtil {
    private static final String TAG = "hgsdk." + MtsUtil.class.getSimpleName();

    /**
     * Class.forName also runs the class initializer. A failure there ends up in the Throwable
     * handler and yields null, the same as a missing class.
     */
    public static Class<? extends BaseThird> getThirdMts() {
        try {
            Logger.d(TAG, "getThirdMts");
            return Class.forName("com.ralsatec.global.third.mts.ThirdMts").asSubclass(BaseThird.class);
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdMts...return null");
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Not cached. Each initMtsSdk or queryPurchasesAsync call repeats this lookup, and null stands
     * for a missing or unloadable class.
     */
    public static Class<?> getThirdMtsUtil() {
        try {
            Logger.d(TAG, "getThirdMtsUtil");
            return Class.forName("com.ralsatec.global.third.mts.ThirdMtsUtil");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdMtsUtil...return null");
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    public static void initMtsSdk(Context context, String appId) {
        try {
            Logger.d(TAG, "initMtsSdk");
            Class thirdMtsUtil = getThirdMtsUtil();
            // An absent module returns quietly, with no callback and no error.
            if (thirdMtsUtil == null) {
                return;
            }
            // The Class object is passed as receiver, which Method.invoke ignores for static
            // methods, so the target must be static. Every failure, including an exception inside
            // initMtsSdk, is caught below and only logged.
            thirdMtsUtil.getDeclaredMethod("initMtsSdk", new Class[]{Context.class, String.class}).invoke(thirdMtsUtil, new Object[]{context, appId});
        } catch (Throwable th) {
            Logger.d(TAG, th.getMessage());
        }
    }

    public static void queryPurchasesAsync(Context context) {
        try {
            Logger.d(TAG, "oneStore..startQueryTimer");
            Class thirdMtsUtil = getThirdMtsUtil();
            if (thirdMtsUtil == null) {
                return;
            }
            // Same lookup-and-invoke pattern with a single Context argument. Nothing is returned
            // to the caller from here.
            thirdMtsUtil.getDeclaredMethod("queryPurchasesAsync", new Class[]{Context.class}).invoke(thirdMtsUtil, new Object[]{context});
        } catch (Throwable th) {
            Logger.d(TAG, th.getMessage());
        }
    }

    public static void verifyMtsReceipts(Context context, HashMap<String, Object> hashMap, final IResultListener iResultListener) {
        // The map is sent as given, and the outcome arrives later through the callback rather than
        // as a return value.
        ApiClient.sendRequest(context, ServerConfig.Endpoint.NOTIFY_MTS_ORDER.getFullUrl(), hashMap, new ResponseCallback2<BaseResponse>() {
            @Override
            public BaseResponse getResponseResultObject() {
                // Builds a new BaseResponse on each call, so requests share no response object.
                return new BaseResponse();
            }

            @Override
            public void onFailure(int code, String err) {
                Logger.d(MtsUtil.TAG, "verifyMtsReceipts onFailure code=" + code + ", err=" + err);
                // Request failures pass their error text straight through. The listener can tell
                // it from a server message only by its content.
                iResultListener.onRet(err);
            }

            @Override
            public void onSuccess(BaseResponse baseResponse, boolean fromCache) {
                Logger.d(MtsUtil.TAG, "verifyMtsReceipts onSuccess code=" + baseResponse.getCode() + ", msg=" + baseResponse.getMsg());
                // Code 0 maps to the literal "success", while any other code, say 3, forwards the
                // server's msg. Callers must therefore compare against "success", and fromCache is
                // not considered.
                if (baseResponse.getCode() == 0) {
                    iResultListener.onRet("success");
                } else {
                    iResultListener.onRet(baseResponse.getMsg());
                }
            }
        });
    }
}
