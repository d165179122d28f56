/*
 * Logs in from the latest saved user, or as a tourist when there is none. preGetToken picks the
 * user, and doLogin chooses by login type between a tourist login, a server third-party login, or
 * nothing. On success both login paths store the reply in Global as the login result and pre
 * token, save the suid and may notify pre-token listeners. They do this only while no START_LOGIN
 * listener is registered with LoginEventManager.
 */
package com.belneria.hierarchy.login;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.login2.LoginEvent;
import com.belneria.hierarchy.login2.LoginEventManager;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.LoginHelper;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;

public class LoginManager {
    /**
     * Prefix plus the full class name, returned by getTag for the Log calls below.
     */
    public static final String TAG = "hgsdk." + LoginManager.class.getName();

    /**
     * Tourist users go through touristLogin. ACCOUNT_PSD_LOGIN and the other channel in the next
     * test are skipped. Any other type goes to the server only if ThirdChannel.create returns a
     * channel for it.
     */
    public static void doLogin(Context context, SdkUser user) {
        int loginType = user.loginType;
        Logger.d("UserManager...doLogin loginType:" + loginType);
        if (loginType == ThirdChannel.TOURIST.getValueInt()) {
            touristLogin(context);
        } else if (loginType == ThirdChannel.ACCOUNT_PSD_LOGIN.getValueInt() || loginType == ThirdChannel.OPPO_LOGIN.getValueInt()) {
            // nothing to do for these login types
        } else {
            ThirdChannel thirdChannel = ThirdChannel.create(loginType);
            if (thirdChannel != null) {
                doThirdLogin(context, user, thirdChannel);
            } else {
                Logger.d("UserManager...doLogin thirdChannel is null");
            }
        }
    }

    public static void preGetToken(Context context) {
        Logger.d("preGetToken");
        // LoginHelper here is the imported com.belneria.hierarchy.support.LoginHelper, not the
        // class of the same name in this package.
        SdkUser latestUser = LoginHelper.getLatestUser(context);
        if (latestUser == null) {
            touristLogin(context);
        } else {
            doLogin(context, latestUser);
        }
    }

    /**
     * Replays the saved third-party token, openid and extra for channel against THIRD_LOGIN.
     * Failures are ignored.
     */
    public static void doThirdLogin(final Context context, final SdkUser user, final ThirdChannel channel) {
        ApiClient.sendRequest(context, ServerConfig.Endpoint.THIRD_LOGIN.getFullUrl(),
                LoginFlow.buildThirdLoginParams(channel.getValueInt(), user.thirdToken, user.openid, user.extra),
                new ResponseCallback2<UserInfo2>() {
            @Override
            public UserInfo2 getResponseResultObject() {
                // Supplies a UserInfo2 built from the same saved fields, plus loginName, as the
                // response object.
                return LoginFlow.buildLoginResult(channel.getValueInt(), user.thirdToken, user.openid, user.extra, user.loginName);
            }

            @Override
            public void onSuccess(UserInfo2 data, boolean isCache) {
                if (!LoginEventManager.getInstance().hasListener(LoginEvent.START_LOGIN)) {
                    DataAnalyzeUtils.loginCallBack(context, "0", channel.getTag(), "0", "1", "success");
                    Global.getInstance().setPreToken(data.getAccessToken());
                    DataAnalyzeUtils.track(context, "g_l_callcheck");
                    Global.getInstance().setLoginResult(data);
                    LoginHelper.saveLoginSuid(context, data);
                    // A logged-out account is still stored, but the pre-token listeners are not
                    // told.
                    if (!data.loggedOut) {
                        Log.d(getTag(), "pre token notice cp");
                        Global.getInstance().noticeOnPreTokenListener();
                    } else {
                        Log.d(getTag(), "pre token, this account is cancelation not notice cp");
                    }
                    DataAnalyzeUtils.loginCheckCallBack(context, "0", channel.getTag(), "0", "1", "success");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    public static void touristLogin(final Context context) {
        // context must be an Activity, or this cast throws ClassCastException.
        ThirdController.loginThird((Activity) context, ThirdChannel.TOURIST, new OnLoginListener() {
            @Override
            public void onLoginFailed(ThirdChannel channel, String message) {
            }

            @Override
            public void onLoginCancel(ThirdChannel channel) {
            }

            @Override
            public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
                if (!LoginEventManager.getInstance().hasListener(LoginEvent.START_LOGIN)) {
                    DataAnalyzeUtils.loginCallBack(context, "0", channel.getTag(), "0", "1", "success");
                    // The server reply arrives as the login_result extra. Its suid is saved for
                    // the game id, and its user type is set to the tourist channel before it is
                    // stored.
                    UserInfo2 loginResult = (UserInfo2) result.getExtra("login_result");
                    Global.getInstance().setPreToken(loginResult.getAccessToken());
                    ConfigUtil.saveConfigInfo(context, Global.getInstance().getGameId(), loginResult.getSuid());
                    loginResult.setUserType(channel.getValueInt());
                    DataAnalyzeUtils.track(context, "g_l_callcheck");
                    Global.getInstance().setLoginResult(loginResult);
                    LoginHelper.saveLoginSuid(context, loginResult);
                    // Unlike doThirdLogin, listeners are told without checking loggedOut.
                    Global.getInstance().noticeOnPreTokenListener();
                    DataAnalyzeUtils.loginCheckCallBack(context, "0", channel.getTag(), "0", "1", "success");
                }
            }
        });
    }

    public static String getTag() {
        return TAG;
    }

}
