/*
 * Sends account requests through ApiClient: SDK init, tourist login and email verification codes.
 * Each method builds a parameter map, takes an endpoint URL from ServerConfig and passes a
 * callback to ApiClient.sendRequest. Results reach the caller only through the supplied listener
 * or handler, since the methods return nothing. The email methods read the current access token
 * from Global's login result and send an empty string when nobody is logged in. A single shared
 * instance is reached through getInstance.
 */
package com.belneria.hierarchy.http;

import android.app.Activity;
import android.content.Context;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.account.LoginControlConfig;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.login.SdkInitializer;
import com.belneria.hierarchy.operation.OperationCode;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class EmailCodeSender {

    /**
     * Built from a fixed prefix and SdkInitializer's fully qualified class name; the tourist login
     * callbacks log under the bare prefix instead.
     */
    public static final String TAG = "hgsdk." + SdkInitializer.class.getName();

    public static String getTag() {
        return TAG;
    }

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile EmailCodeSender instance;

    public static EmailCodeSender getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            synchronized (EmailCodeSender.class) {
                if (instance == null) {
                    instance = new EmailCodeSender();
                }
            }
        }
        return instance;
    }

    public void init(Context context, ResponseCallback2<LoginControlConfig> handler) {
        HashMap<String, Object> params = new HashMap<>();
        // The value from CommonUtils.getSignMd5Str, under key smd5, is the only parameter sent
        // with the init request.
        params.put("smd5", CommonUtils.getSignMd5Str(context));
        ApiClient.sendRequest(context, ServerConfig.Endpoint.INIT.getFullUrl(), params, handler);
    }

    /**
     * The caller supplies the full parameter map, which goes to the tourist login endpoint
     * unchanged.
     */
    public void touristLogin(final Activity act, Map<String, Object> params, final OnLoginListener listener) {
        ApiClient.sendRequest(act, ServerConfig.Endpoint.TOURIST_LOGIN.getFullUrl(), params,
                new BaseResponseCallback<UserInfo2>(UserInfo2.class) {
                    @Override
                    public void onSuccess(UserInfo2 data, boolean fromCache) {
                        Logger.d("hgsdk", "login onSuccess");
                        LoginResult loginResult = new LoginResult(ThirdChannel.TOURIST);
                        // The parsed UserInfo2 travels inside the LoginResult under the extra key
                        // login_result, for the listener to read.
                        loginResult.putExtra("login_result", data);

                        listener.onLoginSucceed(ThirdChannel.TOURIST, loginResult);

                        // Runs after the listener has been notified. A stored hgIsFirstLaunch of
                        // 0, the default when missing, is set to 1, and this code never writes it
                        // back to 0.
                        int firstLaunch = ConfigUtil.readConfigFromSharedPreferences(act, "hgIsFirstLaunch", 0);
                        if (firstLaunch == 0) {
                            ConfigUtil.writeConfig2SharedPreferences(act, "hgIsFirstLaunch", 1);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        Logger.d("hgsdk", "login onFailure");
                        listener.onLoginFailed(ThirdChannel.TOURIST, msg);
                    }
                });
    }

    public void sendEmailVerifyCode(Context context, String email, int operationCode, final IStatusListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("apiVersion", "1");
        params.put("email", email);
        // updateCode is the fallback, so codes that match no branch below, such as 1 or 4, keep
        // it. The first matching branch decides the type: operationCode 7 passes isRebindType in
        // the first test and yields bindCode, and 8 lands in the empty security-alternate branch,
        // so it also keeps updateCode.
        String emailType = "updateCode";
        if (OperationCode.isBindType(operationCode) || OperationCode.isRebindType(operationCode)) {
            emailType = "bindCode";
        } else if (OperationCode.isUnbindType(operationCode)) {
            emailType = "unbindCode";
        } else if (OperationCode.isEmailChangeType(operationCode)) {
            emailType = "emailChangeBind";
        } else if (OperationCode.isVerifyType(operationCode)) {
            emailType = "verifyCode";
        } else if (OperationCode.isLoginType(operationCode)) {
            emailType = "loginCode";
        } else if (OperationCode.isSetPasswordType(operationCode)) {
            emailType = "setPwdCode";
        } else if (OperationCode.isSecurityAlternateType(operationCode)) {
            // keeps the default email type
        } else if (OperationCode.isSecurityType(operationCode)) {
            emailType = "securityCode";
        }
        UserInfo2 loginResult = Global.getInstance().getLoginResult();
        // The request still goes out when no one is logged in, with an empty accessToken.
        params.put("accessToken", loginResult == null ? "" : loginResult.getAccessToken());
        params.put("emailType", emailType);

        ApiClient.sendRequest(context, ServerConfig.Endpoint.EMAIL_SEND_VERIFY_CODE.getFullUrl(), params,
                new BaseResponseCallback<BaseResponse>(BaseResponse.class) {

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        Logger.d(getTag(), "sendEmailVerifyCode.onFailure..."
                                + "statusCode:" + statusCode + ".." + "err:" + msg);

                        // Only the message reaches the listener; the status code is logged and
                        // dropped.
                        listener.onFailed(msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse data, boolean isFromCache) {
                        Logger.d(getTag(), "sendEmailVerifyCode.onSuccess..."
                                + "result.code:" + data.getCode()
                                + ".." + "result.msg:" + data.getMsg());

                        // Every call to onSuccess reports success to the listener; the response's
                        // code and msg are only logged, not checked.
                        listener.onSuccess();
                    }
                });
    }

    public void getBindNewEmailCode(Context context, String oldEmail, String newEmail, String cToken, int operationCode, final IStatusListener listener) {
        // no type-specific handling
        if (OperationCode.isNewEmailType(operationCode)) {

        } else if (OperationCode.isEmailChangeType(operationCode)) {

        }
        // oldEmail, newEmail, cToken and the current access token (empty when logged out) are sent
        // to the email change-bind verification-code endpoint.
        HashMap<String, Object> params = new HashMap<>();
        params.put("newEmail", newEmail);
        params.put("oldEmail", oldEmail);
        params.put("cToken", cToken);
        UserInfo2 loginResult = Global.getInstance().getLoginResult();
        params.put("accessToken", loginResult == null ? "" :loginResult.getAccessToken());

        ServerConfig.Endpoint endpoint = null;

        ApiClient.sendRequest(context, endpoint .EMAIL_CHANGE_BIND_VERIFY_CODE.getFullUrl(), params,
                new BaseResponseCallback<BaseResponse>(BaseResponse.class) {

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        Logger.d(getTag(), "getBindNewEmailCode.onFailure..."
                                + "statusCode:" + statusCode + ".." + "err:" + msg);

                        listener.onFailed(msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse data, boolean isFromCache) {
                        Logger.d(getTag(), "getBindNewEmailCode.onSuccess..."
                                + "result.code:" + data.getCode()
                                + ".." + "result.msg:" + data.getMsg());

                        // As in sendEmailVerifyCode, every onSuccess reports success, whatever the
                        // response code.
                        listener.onSuccess();
                    }
                });
    }
}
