package com.ralsatec.global.listener;

/**
 * Told whether the login screen is shown.
 */
public interface LoginDlgShowListener {
    void onResult(Boolean show);
}
