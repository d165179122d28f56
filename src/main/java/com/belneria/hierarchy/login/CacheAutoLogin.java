/*
 * Replays the last cached login silently and opens the login page when it cannot.
 * autoLoginFromCache picks a route from the cached SdkUser's loginType. The SDK's own password or
 * email logins go through LoginHelper. When no token is cached, or the channel is OPPO, the
 * third-party SDK runs via ThirdController. Otherwise a THIRD_LOGIN server request carries the
 * cached token. Successful results reach loginWithResult, which hands the UserInfo2 to
 * LoginFlow.showProtocolOrProceed. If the server rejects the cached token, the latest user's
 * cached credentials are blanked before the login page opens, so they are not replayed again.
 */
package com.belneria.hierarchy.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.CacheStore;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;

import java.util.ArrayList;

/**
 * 使用缓存的上次登录用户自动登录
 *
 * 按上次的登录方式重新登录，失败时打开登录界面
 */
public class CacheAutoLogin {

    /**
     * Success path of loginThirdWithToken; the server's UserInfo2 goes unchanged to
     * loginWithResult.
     */
    public static void onThirdLoginSuccess(Activity activity, String channelTag, UserInfo2 userInfo) {
        loginWithResult(activity, channelTag, userInfo);
    }

    /**
     * Failure path of loginThirdWithToken; handleLoginError blanks the cached credentials and
     * opens the login page.
     */
    public static void onThirdLoginFailure(Activity activity, int code, String error, ThirdChannel channel) {
        handleLoginError(activity, code, error, channel);
    }

    /**
     * 自动登录
     *
     * @param activity
     * @param sdkUser
     */
    public static void autoLoginFromCache(final Activity activity, SdkUser sdkUser) {
        // An exception thrown while choosing or starting a route opens the login page instead, so
        // a malformed cache entry still leaves the user a way to log in.
        try {

            DataAnalyzeUtils.track(activity, "cacheAutoLogin");

            Logger.d("hgsdk", "cacheAutoLogin");

            // 处理null情况
            if (sdkUser == null) {
                Logger.d("hgsdk", "cacheAutoLogin sdkUser is null, return");
                return;
            }
            //登录类型
            int loginType = sdkUser.loginType;
            Logger.d("hgsdk", "cacheAutoLogin loginType:" + loginType);

            // The own account types are handled entirely inside tryOwnLogin, including their
            // result callbacks, so nothing below runs for them.
            if (tryOwnLogin(activity, sdkUser, loginType)) {
                Logger.d("hgsdk", "cacheOwnLogin ...return");
                return;
            }
            // An unmapped loginType does not abort: if ThirdChannel.create returns null, the
            // tourist channel is used for the rest of this method.
            ThirdChannel channel = ThirdChannel.create(loginType);
            if (channel == null) {
                channel = ThirdChannel.TOURIST;
            }
            final String token = sdkUser.thirdToken;
            final String openid = sdkUser.openid;
            final String extra = sdkUser.extra;
            final String loginName = sdkUser.loginName;
            // Without a cached token there is nothing to send to the server, so the third-party
            // SDK login is started again and may show its own UI.
            if (TextUtils.isEmpty(token)) {
                Logger.d("hgsdk", "cacheAutoLogin token is null...go...third");
                // 没有token，走三方登录
                loginThird(activity, channel);
                return;
            }
            // OPPO always goes through the SDK login, even when a token is cached, so the cached
            // token is never sent for this channel.
            if (channel.getValueInt() == ThirdChannel.OPPO_LOGIN.getValueInt()) {
                Logger.d("hgsdk", "cacheAutoLogin oppo.third.login");
                loginThird(activity, channel);
                return;
            }

            loginThirdWithToken(activity, channel, token, openid, extra, loginName);
        } catch (Exception e) {
            CommonUtils.startLoginPage(activity, false, true);
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when loginType is one of the three own account types; in that case a
     * LoginHelper request has been started, and its result arrives later through
     * handleOwnLoginResult with onlyFirst false. For any other type it starts nothing and returns
     * false, so the caller tries the third-party routes.
     */
    public static boolean tryOwnLogin(final Activity activity, SdkUser sdkUser, int loginType) {
        // 自己的账号登录，走自己的网络请求
        if (loginType == ThirdChannel.SUID_PSD_LOGIN.getValueInt()) {
            LoginHelper.loginWithSuid(activity, sdkUser.sdkUserId, sdkUser.password, new OnResultListener() {
                @Override
                public void onResult(Intent intent) {
                    handleOwnLoginResult(activity, intent, ThirdChannel.SUID_PSD_LOGIN.getTag(), false);
                }
            }, true);
            return true;
        } else if (loginType == ThirdChannel.ACCOUNT_PSD_LOGIN.getValueInt()) {
            LoginHelper.loginWithAccount(activity, sdkUser.loginName, sdkUser.password, new OnResultListener() {
                @Override
                public void onResult(Intent intent) {
                    handleOwnLoginResult(activity, intent, ThirdChannel.ACCOUNT_PSD_LOGIN.getTag(), false);
                }
            }, true);
            return true;
        } else if (loginType == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
            // Email login sends the cached password when there is one and the cached emailToken
            // otherwise. The numeric argument follows the same choice: 1 with a password, 2
            // without.
            LoginHelper.loginWithEmailCode(activity, null, TextUtils.isEmpty(sdkUser.password) ? 2 : 1,
                    sdkUser.loginName, !TextUtils.isEmpty(sdkUser.password) ? sdkUser.password : sdkUser.emailToken,
                    new OnResultListener() {
                        @Override
                        public void onResult(Intent result) {
                            handleOwnLoginResult(activity, result, ThirdChannel.EMAIL_LOGIN.getTag(), false);
                        }
                    }, true);
            return true;
        }
        return false;
    }

    /**
     * Checks a cached third-party token with the server after recording the chosen channel in
     * analytics. The request parameters come from channel value, token, openid and extra. The
     * UserInfo2 the callback fills is built by LoginFlow.buildLoginResult, the only place
     * loginName is used.
     */
    public static void loginThirdWithToken(final Activity activity, final ThirdChannel channel,
                                           final String token, final String openid, final String extra, final String loginName) {
        DataAnalyzeUtils.chooseLoginType(activity, "0", channel.getTag(), "0");
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.THIRD_LOGIN.getFullUrl(),
                LoginFlow.buildThirdLoginParams(channel.getValueInt(), token, openid, extra),
                new ResponseCallback2<UserInfo2>() {
                    @Override
                    public UserInfo2 getResponseResultObject() {
                        return LoginFlow.buildLoginResult(channel.getValueInt(), token, openid, extra, loginName);
                    }

                    @Override
                    public void onSuccess(UserInfo2 userInfo2, boolean fromCache) {
                        onThirdLoginSuccess(activity, channel.getTag(), userInfo2);
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        onThirdLoginFailure(activity, code, error, channel);
                    }
                });
    }



    /**
     * Shared exit for every successful login in this class; the false flag is passed unchanged to
     * LoginFlow.showProtocolOrProceed.
     */
    public static void loginWithResult(Activity activity, String channelTag, UserInfo2 result) {
        LoginFlow.showProtocolOrProceed(activity, channelTag, result, false);
    }

    /**
     * 调用三方的登录
     *
     * @param activity
     * @param channel
     */
    public static void loginThird(final Activity activity, final ThirdChannel channel) {
        Logger.d("hgsdk", "loginThird");
        // Cancel and failure both log the channel tag to analytics, show a long toast and open the
        // login page. They differ only in the toast text: the cancel string resource versus the
        // SDK's info. Success continues in LoginFlow.loginWithChannel.
        ThirdController.loginThird(activity, channel, new OnLoginListener() {
            @Override
            public void onLoginCancel(ThirdChannel channel) {
                DataAnalyzeUtils.loginCallBack(activity, "0", channel.getTag(), "0", "0", "cancel");
                Logger.d("hgsdk", "cacheAutoLogin...third.login..error..cancel");
                CommonUtils.showToast(activity, activity.getResources().getString(R.string.hg_str_login_cancle), Toast.LENGTH_LONG);
                CommonUtils.startLoginPage(activity, false, true);
            }

            @Override
            public void onLoginFailed(ThirdChannel channel, String info) {
                Logger.d("hgsdk", "cacheAutoLogin...third.login..error..error:" + info);
                DataAnalyzeUtils.loginCallBack(activity, "0", channel.getTag(), "0", "0", info);
                CommonUtils.showToast(activity, info, Toast.LENGTH_LONG);
                CommonUtils.startLoginPage(activity, false, true);
            }

            @Override
            public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
                LoginFlow.loginWithChannel(activity, channel, result, null, true);
            }
        });
    }

    /**
     * 带第结果的处理
     *
     * @param activity
     * @param intent
     */
    public static void handleOwnLoginResult(Activity activity, Intent intent, String channelTag, boolean onlyFirst) {
        // The result Intent carries an int "state" and a "msg" string, and a missing state reads
        // as -1, which counts as failure. States 0 and 3 both count as success. The user data is
        // then read from Global's stored login result, not from the Intent.
        int state = intent.getIntExtra("state", -1);
        if (state == 0 || state == 3) {//登录成功
            UserInfo2 ourLoginResult = Global.getInstance().getOurLoginResult();
            loginWithResult(activity, channelTag, ourLoginResult);
        } else {
            // onlyFirst selects which page flag is set. tryOwnLogin passes false, which gives
            // startLoginPage(activity, false, true), the same call as the other failure paths
            // here.
            CommonUtils.startLoginPage(activity, onlyFirst, !onlyFirst);
            CommonUtils.showToast(activity, intent.getStringExtra("msg"), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 带第结果的处理
     *
     * @param context
     * @param intent
     */
    public static void handleLoginResult(Context context, Intent intent, String channelTag) {
        // Same state rules as handleOwnLoginResult, but a failure only shows the message and opens
        // no login page. On success the context is cast to Activity, so callers must pass an
        // Activity or a ClassCastException is thrown.
        int state = intent.getIntExtra("state", -1);
        if (state == 0 || state == 3) {
            UserInfo2 ourLoginResult = Global.getInstance().getOurLoginResult();
            loginWithResult((Activity) context, channelTag, ourLoginResult);
        } else {
            CommonUtils.showToast(context, intent.getStringExtra("msg"), Toast.LENGTH_SHORT);
        }
    }


    public static void handleLoginError(Activity activity, int code, String error, ThirdChannel channel) {

        Logger.d("hgsdk", "cacheAutoLogin...cache.login..error..code:" + code + " error:" + error);

        // Clearing comes before the login page opens, so later auto logins no longer find the
        // rejected credentials on the latest user.
        clearLatestLoginUser(activity);

        DataAnalyzeUtils.loginCheckCallBack(activity, "0", channel.getTag(), "0", "0", error);
        CommonUtils.startLoginPage(activity, false, true);
    }

    /**
     * 清理上一个登录成功的用户
     *
     * @param context
     */
    public static void clearLatestLoginUser(Context context) {
        // Only the first user marked as latest is reset, since the loop breaks after it. Its flag,
        // token, openid, extra, password and login name are emptied, but the entry stays in the
        // history. The whole list is then written back under "loginSwitchAccount" even when no
        // user was marked. Nothing is written when the history is null.
        ArrayList<SdkUser> sdkUserList = CommonUtils.getHistoryUserList(context);
        if (sdkUserList != null) {
            for (int i = 0; i < sdkUserList.size(); i++) {
                SdkUser user = sdkUserList.get(i);
                if (user.isLatestLoginUser) {
                    user.isLatestLoginUser = false;
                    user.thirdToken = "";
                    user.openid = "";
                    user.extra = "";
                    user.password = "";
                    user.loginName = "";
                    break;
                }
            }
            CacheStore cacheStore = CacheStore.getInstance(context);
            cacheStore.put("loginSwitchAccount", sdkUserList);
        }
    }
}
