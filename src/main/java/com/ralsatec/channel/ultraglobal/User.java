/*
 * Handles the user side of the channel. login starts SDKManager's login flow, and its result
 * Intent goes to startCheckLogin, as does the result from the login listener Sdk registers for api
 * 21. startCheckLogin reads state, uid, token, userType and firstLogin and reports success,
 * failure or cancel. A successful login or account switch builds a fresh UserInfo, stores it in
 * the singleton, and passes it to ChannelCallback. submitRoleInfo stores the role locally and
 * forwards it to SDKManager only for action 1.
 */
package com.ralsatec.channel.ultraglobal;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.belneria.hierarchy.callback.ChannelCallback;
import com.ralsatec.base.IUserBase;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.SDKManager;
import com.ralsatec.global.third.ThirdChannel;

public class User implements IUserBase {
    /**
     * Reading Sdk.TAG_PRE initializes Sdk, and with it RalsaTec, if neither is loaded yet.
     */
    public String TAG = Sdk.TAG_PRE + "user";

    private static volatile User instance;

    private UserInfo userInfo = null;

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

    /**
     * This channel supplies no extra login parameters, so the result is null.
     */
    @Override
    public String getChannelLoginParams() {
        return null;
    }

    @Override
    public void login(final Activity activity) {
        Log.d(TAG, "login");
        try {
            SDKManager.startLogin(activity, new OnResultListener() {
                @Override
                public void onResult(Intent resultIntent) {
                    User.this.startCheckLogin(activity, resultIntent);
                }
            },true);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public void logout(Activity activity) {
        Log.d(TAG, "logout");
        try {
            // logoutSuccess is reported as soon as loginOut returns, without waiting for an SDK
            // result; if loginOut throws, nothing is reported.
            SDKManager.loginOut(activity);
            logoutSuccess();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, int action) {
        Log.d(TAG, "submitRoleInfo");
        try {
            // The role is stored through RoleInfoUtil for every action, but only action 1 copies
            // the five role and server fields into the global RoleInfo and sends it to SDKManager.
            RoleInfoUtil.setRoleInfo(roleInfo);
            if (action == 1) {
                com.ralsatec.global.domain.RoleInfo info = new com.ralsatec.global.domain.RoleInfo();
                info.setRoleId(roleInfo.getRoleId());
                info.setRoleName(roleInfo.getRoleName());
                info.setRoleLevel(roleInfo.getRoleLevel());
                info.setServerId(roleInfo.getServerId());
                info.setServerName(roleInfo.getServerName());
                SDKManager.setRoleInfo(activity, info);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * A null Intent is a login failure. Otherwise state 0 is success, -2 is failure with msg, and
     * any other value is a cancel, including the -1 default for a missing state. Each call
     * therefore ends in exactly one callback.
     */
    public void startCheckLogin(final Activity activity, Intent result) {
        if (result == null) {
            loginFailed("登录失败：result is null");
            return;
        }

        int state = result.getIntExtra("state", -1);
        //SDK回调根据state标识登录情况，根据不同状态对应不同处理;
        //0代表回调成功，-2代表回调失败， 其他代表取消
        if (state == 0) {
            //渠道SDK返回的渠道UID
            String uid = result.getStringExtra("uid");
            //用户名固定为空
            String username = "";
            //获取登录校验参数
            String token = result.getStringExtra("token");
            //渠道类型
            int userType = result.getIntExtra("userType", -1);
            //是否第一次登录
            boolean isFirstLogin = result.getBooleanExtra("firstLogin", false);
            //游戏登录成功后的回调接口
            User.getInstance().loginSuccess(activity, uid, username, token, userType, isFirstLogin);
        } else if (state == -2) {
            String msg = result.getStringExtra("msg");
            User.getInstance().loginFailed(msg);
        } else {
            User.getInstance().loginCancel();
        }
    }

    /**
     * Replaces the stored userInfo with a new object on every login. If getLoginType throws for
     * the given userType, the login type stays unset and success is still reported.
     */
    public void loginSuccess(Activity activity, String uid, String username, String token, int userType, boolean isFirstLogin) {
        userInfo = new UserInfo();
        userInfo.setUid(uid);
        userInfo.setUsername(username);
        userInfo.setToken(token);
        userInfo.setIsFirstLogin(isFirstLogin);
        try {
            userInfo.setLoginType(ThirdChannel.getLoginType(userType));
        } catch (Throwable ignored) {
        }
        ChannelCallback.onLoginSuccess(activity, userInfo);
    }

    public void loginFailed(String msg) {
        ChannelCallback.onLoginFailed(msg);
    }

    public void loginCancel() {
        ChannelCallback.onLoginCancel();
    }

    public void logoutSuccess() {
        ChannelCallback.onLogoutSuccess();
    }

    public void logoutFailed(String msg) {
        ChannelCallback.onLogoutFailed(msg);
    }

    /**
     * Built the same way as loginSuccess but reported as an account switch; the stored userInfo
     * now describes the new account.
     */
    public void switchAccountSuccess(Activity activity, String uid, String username, String token, int userType, boolean isFirstLogin) {
        userInfo = new UserInfo();
        userInfo.setUid(uid);
        userInfo.setUsername(username);
        userInfo.setToken(token);
        userInfo.setIsFirstLogin(isFirstLogin);
        try {
            userInfo.setLoginType(ThirdChannel.getLoginType(userType));
        } catch (Throwable ignored) {
        }
        ChannelCallback.onSwitchAccountSuccess(activity, userInfo);
    }

    public void switchAccountFailed(String msg) {
        ChannelCallback.onSwitchAccountFailed(msg);
    }

    public void switchAccountCancel() {
        ChannelCallback.onSwitchAccountCancel();
    }
}
