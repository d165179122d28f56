package com.ralsatec.global.reflect;

import android.content.Context;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.utils.Logger;

import java.util.HashMap;

/**
 * Posts Cafe Bazaar receipts to the server. The Bazaar module (ThirdBazaar) is part of the SDK
 * and calls this directly.
 */
public class BazaarUtil {
    private static final String TAG = "hgsdk." + BazaarUtil.class.getSimpleName();

    /**
     * The listener, which must not be null, gets exactly one string: "success" when the server
     * code is 0, else the server message or the transport error, never null.
     */
    public static void verifyBazaarReceipts(Context context, HashMap<String, Object> params, final IResultListener listener) {
        ApiClient.sendRequest(context, ServerConfig.Endpoint.NOTIFY_BAZAAR_ORDER.getFullUrl(), params,
                new ResponseCallback2<BaseResponse>() {
                    @Override
                    public BaseResponse getResponseResultObject() {
                        return new BaseResponse();
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        Logger.d(TAG, "verifyBazaarReceipts onFailure code=" + code + ", err=" + errorMsg);
                        listener.onRet(errorMsg != null ? errorMsg : "verify failed, code=" + code);
                    }

                    @Override
                    public void onSuccess(BaseResponse result, boolean fromCache) {
                        Logger.d(TAG, "verifyBazaarReceipts onSuccess code=" + result.getCode() + ", msg=" + result.getMsg());
                        if (result.getCode() == 0) {
                            listener.onRet("success");
                        } else {
                            String msg = result.getMsg();
                            listener.onRet(msg != null ? msg : "verify failed, code=" + result.getCode());
                        }
                    }
                });
    }
}
