/*
 * Mutable settings for a client request: a message plus cancel, retry, visibility and logging
 * flags.
 */
package com.belneria.hierarchy.http;

public class ClientOptions {

    /**
     * 提示信息
     */
    public String message;

    /**
     * 是否可取消
     */
    public boolean cancelable = true;

    public boolean autoRetry = false;
    public boolean visible = true;
    public boolean logEnabled = false;

    /**
     * The constructor always turns autoRetry on, overriding the field's false default; only
     * setAutoRetry can clear it.
     */
    public ClientOptions(boolean cancelable) {
        this.autoRetry = true;
        this.cancelable = cancelable;
    }

    /**
     * Gives a non-cancelable instance, unlike the field initializer's true, because the
     * constructor overwrites that value.
     */
    public static ClientOptions createDefault() {
        return create(false);
    }

    public static ClientOptions create(boolean cancelable) {
        return new ClientOptions(cancelable);
    }

    public String getMessage() {
        return message;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
