package com.ralsatec.listener;

public interface IShareListener {
    void onShareSucceed(int platform);

    void onShareFailed(int platform, String msg);

    void onShareCancel(int platform);
}
