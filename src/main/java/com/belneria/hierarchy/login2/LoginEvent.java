/*
 * Three login stages that can be flagged and later queried through LoginEventManager.
 */
package com.belneria.hierarchy.login2;

/**
 * 由LoginEventManager登记的登录事件
 */
public enum LoginEvent {
    PAGE_PROTOCOL,
    START_LOGIN,
    SHOW_LOGIN_TIP
}
