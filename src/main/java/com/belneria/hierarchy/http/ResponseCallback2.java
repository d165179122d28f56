/*
 * Callback contract that provides a result object and then receives either success, flagged when
 * served from cache, or a status code and reason.
 */
package com.belneria.hierarchy.http;

import com.belneria.hierarchy.account.BaseResponse;

public interface ResponseCallback2<T extends BaseResponse> {
    T getResponseResultObject();

    void onSuccess(T t, boolean fromCache);

    void onFailure(int statusCode, String errReason);
}
