/*
 * Decorates a ResponseCallback2 so each call is logged and passed through, except failures with
 * code -101, which never reach the wrapped callback.
 */
package com.belneria.hierarchy.http;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.support.ActionThrottle;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.Logger;

public final class CallbackWrapper {
    public static <T extends BaseResponse> ResponseCallback2<T> wrap(final ResponseCallback2<T> callback) {
        return new ResponseCallback2<T>() {
            public T getResponseResultObject() {
                Logger.d("RespWrapper getResponseResultObject .");
                return callback.getResponseResultObject();
            }

            public void onSuccess(T resultData, boolean isResultFormLocalCache) {
                Logger.d("RespWrapper onSuccess .");
                callback.onSuccess(resultData, isResultFormLocalCache);
            }

            public void onFailure(int errCode, String err) {
                Logger.d("RespWrapper onFailure statusCode:" + errCode + ";err:" + err);
                if(errCode==-101){ // token expired
                    // While ActionThrottle reports the TOKEN_EXPIRED key as throttled, the failure
                    // is dropped; otherwise Global's token-expired handling runs in place of the
                    // caller's onFailure.
                    if(ActionThrottle.isThrottled(ActionThrottle.ThrottleKey.TOKEN_EXPIRED)){
                        return;
                    }
                    Global.getInstance().handleTokenExpiredLogic(err);
                    return;
                }

                callback.onFailure(errCode, err);
            }
        };
    }
}
