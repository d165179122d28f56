/*
 * Receives an API call's outcome and supplies the model instance that a successful body is parsed
 * into.
 */
package com.belneria.hierarchy.http;

/**
 * usage : 回调响应处理逻辑。
 */
public interface ResponseCallback<T extends JsonModel> {
        void onFailure(int error, String detail);
        void onSuccess(T result, boolean noNetwork);
        T getResponseResultObject();
}
