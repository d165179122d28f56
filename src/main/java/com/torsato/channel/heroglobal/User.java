package com.torsato.channel.heroglobal;

import android.app.Activity;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.utils.SdkCore;
import com.torsato.TorsaTo;

import org.json.JSONObject;

/**
 * Receives the channel's login, switch account and logout results: keeps the user in RalsaTec,
 * runs the AFTER_LOGIN / AFTER_LOGOUT plugins, then hands the result to the game.
 */
public class User {
    private static final String TAG = "torsato.user";

    private static volatile User instance;

    private User() {
    }

    public static User getInstance() {
        if (instance == null) {
            synchronized (User.class) {
                if (instance == null) {
                    instance = new User();
                }
            }
        }
        return instance;
    }

    public void loginSuccess(Activity activity, String userId, String userName, String token, String loginExtra) {
        UserInfo userInfo = userInfo(userId, userName, token, loginExtra);
        RalsaTec.getInstance().setUserInfo(userInfo);
        SdkCore.getInstance().invokePlugin(PluginNode.AFTER_LOGIN, activity, PluginStatus.LOGIN_SUCCESS, userInfo);
        TorsaTo.UserListener listener = TorsaTo.getInstance().getUserListener();
        if (listener != null) {
            listener.onLoginSuccess(userInfo);
        }
    }

    public void loginFailed(String msg) {
        SdkCore.getInstance().invokePlugin(PluginNode.AFTER_LOGIN, TorsaTo.getInstance().getActivity(), PluginStatus.LOGIN_FAILED, msg);
        TorsaTo.UserListener listener = TorsaTo.getInstance().getUserListener();
        if (listener != null) {
            listener.onLoginFailed(msg);
        }
    }

    public void loginCancel() {
        SdkCore.getInstance().invokePlugin(PluginNode.AFTER_LOGIN, TorsaTo.getInstance().getActivity(), PluginStatus.LOGIN_CANCEL);
        TorsaTo.UserListener listener = TorsaTo.getInstance().getUserListener();
        if (listener != null) {
            listener.onLoginCancel();
        }
    }

    /**
     * A switch is a new login for the plugins.
     */
    public void switchAccountSuccess(Activity activity, String userId, String userName, String token, String loginExtra) {
        UserInfo userInfo = userInfo(userId, userName, token, loginExtra);
        RalsaTec.getInstance().setUserInfo(userInfo);
        SdkCore.getInstance().invokePlugin(PluginNode.AFTER_LOGIN, activity, PluginStatus.LOGIN_SUCCESS, userInfo);
        TorsaTo.UserListener listener = TorsaTo.getInstance().getUserListener();
        if (listener != null) {
            listener.onSwitchAccountSuccess(userInfo);
        }
    }

    public void switchAccountFailed(String msg) {
        TorsaTo.UserListener listener = TorsaTo.getInstance().getUserListener();
        if (listener != null) {
            listener.onSwitchAccountFailed(msg);
        }
    }

    public void switchAccountCancel() {
        TorsaTo.UserListener listener = TorsaTo.getInstance().getUserListener();
        if (listener != null) {
            listener.onSwitchAccountCancel();
        }
    }

    public void logoutSuccess() {
        RalsaTec.getInstance().setUserInfo(null);
        SdkCore.getInstance().invokePlugin(PluginNode.AFTER_LOGOUT, TorsaTo.getInstance().getActivity(), PluginStatus.LOGOUT_SUCCESS);
        TorsaTo.UserListener listener = TorsaTo.getInstance().getUserListener();
        if (listener != null) {
            listener.onLogoutSuccess();
        }
    }

    public void logoutFailed(String msg) {
        TorsaTo.UserListener listener = TorsaTo.getInstance().getUserListener();
        if (listener != null) {
            listener.onLogoutFailed(msg);
        }
    }

    /**
     * isFirstLogin and loginType come in the login extra (JSON, see ChannelCallback).
     */
    private static UserInfo userInfo(String userId, String userName, String token, String loginExtra) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(userId);
        userInfo.setUsername(userName);
        userInfo.setToken(token);
        if (loginExtra != null && !loginExtra.isEmpty()) {
            try {
                JSONObject extra = new JSONObject(loginExtra);
                userInfo.setIsFirstLogin(extra.optBoolean("isFirstLogin", false));
                userInfo.setLoginType(extra.optString("loginType", ""));
            } catch (Exception e) {
                Log.e(TAG, "login extra " + loginExtra, e);
            }
        }
        return userInfo;
    }
}
