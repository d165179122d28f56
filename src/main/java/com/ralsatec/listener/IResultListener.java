package com.ralsatec.listener;

public interface IResultListener {
    void onRet(String result);
}
