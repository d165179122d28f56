package com.ralsatec.common;

/**
 * The outcome passed at params[1] to the AFTER_LOGIN, AFTER_LOGOUT and AFTER_PAY plugins.
 */
public enum PluginStatus {
    LOGIN_SUCCESS,
    LOGIN_FAILED,
    LOGIN_CANCEL,
    LOGOUT_SUCCESS,
    PAY_SUCCESS,
    PAY_FAILED,
    PAY_CANCEL
}
