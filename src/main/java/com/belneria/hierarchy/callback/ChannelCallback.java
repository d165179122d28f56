package com.belneria.hierarchy.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.belneria.hierarchy.channel.BundleParser;
import com.belneria.hierarchy.delegate.DelegateManager;
import com.belneria.hierarchy.delegate.ListenerProvider;
import com.ralsatec.bean.UserInfo;

import org.json.JSONObject;

/**
 * The channel's results, sent as messages to the handlers of the DelegateManager's
 * ListenerProvider. obj is the error message for a failure; login and switch account send
 * {Activity, Bundle}; pre-token, account un-cancellation and bind go out as extend results
 * (901 with a Bundle / 902 with a message, arg1 the id below).
 */
public class ChannelCallback {
    private static final String TAG = "belneria.channel";

    /**
     * arg1 of the extend messages.
     */
    public static final int EXTEND_ID_PRE_TOKEN = 100;
    public static final int EXTEND_ID_ACCOUNT_UN_CANCELLATION = 19;
    public static final int EXTEND_ID_BIND = 21;

    public static void onInitSuccess() {
        send(handler(Type.INIT), 101, null, 0);
    }

    public static void onInitFailed(String msg) {
        send(handler(Type.INIT), 102, msg, 0);
    }

    public static void onExitSuccess() {
        send(handler(Type.EXIT), 201, null, 0);
    }

    public static void onExitFailed(String msg) {
        send(handler(Type.EXIT), 202, msg, 0);
    }

    public static void onLoginSuccess(Activity activity, UserInfo userInfo) {
        send(handler(Type.LOGIN), 301, new Object[]{activity, toBundle(userInfo)}, 0);
    }

    public static void onLoginFailed(String msg) {
        send(handler(Type.LOGIN), 302, msg, 0);
    }

    public static void onLoginCancel() {
        send(handler(Type.LOGIN), 303, null, 0);
    }

    public static void onSwitchAccountSuccess(Activity activity, UserInfo userInfo) {
        send(handler(Type.SWITCH_ACCOUNT), 401, new Object[]{activity, toBundle(userInfo)}, 0);
    }

    public static void onSwitchAccountFailed(String msg) {
        send(handler(Type.SWITCH_ACCOUNT), 402, msg, 0);
    }

    public static void onSwitchAccountCancel() {
        send(handler(Type.SWITCH_ACCOUNT), 403, null, 0);
    }

    public static void onLogoutSuccess() {
        send(handler(Type.LOGOUT), 501, null, 0);
    }

    public static void onLogoutFailed(String msg) {
        send(handler(Type.LOGOUT), 502, msg, 0);
    }

    public static void onAccountDeleteSuccess() {
        send(handler(Type.ACCOUNT_DELETE), 801, null, 0);
    }

    public static void onAccountDeleteFailed() {
        send(handler(Type.ACCOUNT_DELETE), 802, null, 0);
    }

    public static void onPreTokenSuccess(UserInfo userInfo) {
        send(handler(Type.EXTEND), 901, toBundle(userInfo), EXTEND_ID_PRE_TOKEN);
    }

    public static void onPreTokenFailed(String msg) {
        send(handler(Type.EXTEND), 902, msg, EXTEND_ID_PRE_TOKEN);
    }

    public static void onPreTokenCancel() {
        send(handler(Type.EXTEND), 902, "cancel", EXTEND_ID_PRE_TOKEN);
    }

    public static void onAccountUnCancellationSuccess() {
        send(handler(Type.EXTEND), 901, new Bundle(), EXTEND_ID_ACCOUNT_UN_CANCELLATION);
    }

    public static void onAccountUnCancellationFailed(String msg) {
        send(handler(Type.EXTEND), 902, msg, EXTEND_ID_ACCOUNT_UN_CANCELLATION);
    }

    /**
     * The bind result's extras go out as they are; a null result is a failure.
     */
    public static void onBindResult(Intent intent) {
        if (intent == null) {
            send(handler(Type.EXTEND), 902, "null intent", EXTEND_ID_BIND);
            return;
        }
        Bundle extras = intent.getExtras();
        send(handler(Type.EXTEND), 901, extras == null ? new Bundle() : extras, EXTEND_ID_BIND);
    }

    private enum Type {INIT, EXIT, LOGIN, SWITCH_ACCOUNT, LOGOUT, ACCOUNT_DELETE, EXTEND}

    private static Handler handler(Type type) {
        ListenerProvider provider = DelegateManager.getInstance().getListener();
        if (provider == null) {
            return null;
        }
        switch (type) {
            case INIT:
                return provider.getInitListener();
            case EXIT:
                return provider.getExitListener();
            case LOGIN:
                return provider.getLoginListener();
            case SWITCH_ACCOUNT:
                return provider.getSwitchAccountListener();
            case LOGOUT:
                return provider.getLogoutListener();
            case ACCOUNT_DELETE:
                return provider.getAccountDeleteListener();
            default:
                return provider.getExtendListener();
        }
    }

    private static void send(Handler handler, int what, Object obj, int arg1) {
        if (handler == null) {
            Log.e(TAG, "no listener, dropped " + what);
            return;
        }
        handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
    }

    /**
     * The user as BundleParser reads it; isFirstLogin and loginType go in the login extra (JSON).
     */
    private static Bundle toBundle(UserInfo userInfo) {
        Bundle bundle = new Bundle();
        if (userInfo == null) {
            return bundle;
        }
        bundle.putString(BundleParser.KEY_USER_ID, userInfo.getUid());
        bundle.putString(BundleParser.KEY_USER_NAME, userInfo.getUsername());
        bundle.putString(BundleParser.KEY_TOKEN, userInfo.getToken());
        try {
            JSONObject extra = new JSONObject();
            extra.put("isFirstLogin", userInfo.getIsFirstLogin());
            extra.put("loginType", userInfo.getLoginType() == null ? "" : userInfo.getLoginType());
            bundle.putString(BundleParser.KEY_LOGIN_EXTRA, extra.toString());
        } catch (Exception e) {
            Log.e(TAG, "login extra", e);
        }
        return bundle;
    }
}
