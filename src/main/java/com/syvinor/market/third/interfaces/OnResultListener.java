package com.syvinor.market.third.interfaces;

public interface OnResultListener {

    void onSuccess(String result);

    void onError(String errorMessage);
}
