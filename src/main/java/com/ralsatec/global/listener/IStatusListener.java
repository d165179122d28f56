package com.ralsatec.global.listener;

/**
 * Success or failure of a call, the failure with its message.
 */
public interface IStatusListener {
    void onSuccess();

    void onFailed(String msg);
}
