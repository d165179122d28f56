/*
 * Base callback that makes a fresh result object by reflection from the given class; subclasses
 * still supply onSuccess and onFailure.
 */
package com.belneria.hierarchy.http;

import com.belneria.hierarchy.account.BaseResponse;

public abstract class BaseResponseCallback<T extends BaseResponse> implements ResponseCallback2<T> {

    private Class<T> resultTClass;

    public BaseResponseCallback(Class<T> tClass){
        this.resultTClass = tClass;
    }

    @Override
    public T getResponseResultObject(){
        T obj  = null;
        try {
            // Needs an accessible no-argument constructor; any failure is printed and null is
            // returned.
            obj = resultTClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }
}
