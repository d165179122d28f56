package com.ralsatec.common;

/**
 * The points where the frame runs plugins.
 */
public enum PluginNode {
    ON_APPLICATION_CREATE,
    BEFORE_INIT,
    AFTER_LOGIN,
    AFTER_LOGOUT,
    BEFORE_PAY,
    AFTER_PAY,
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_RESTART,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_NEW_INTENT,
    ON_ACTIVITY_RESULT,
    ON_REQUEST_PERMISSION_RESULT
}
