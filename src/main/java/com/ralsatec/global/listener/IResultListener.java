package com.ralsatec.global.listener;

/**
 * Receives one string result (a device id, a token, a server answer).
 */
public interface IResultListener {
    void onRet(String result);
}
