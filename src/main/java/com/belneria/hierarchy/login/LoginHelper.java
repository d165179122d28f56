/*
 * Sends login and password-change requests to the server and turns each reply into a result for an
 * OnResultListener. Each login* method builds a parameter map and posts it through
 * ApiClient.sendRequest. On success it hands the UserInfo2 to one of three routes:
 * handleLoginOutcome opens the email code dialog for statuses 11 and 13, dispatchLoginResult maps
 * those statuses to result codes, and the rest go straight to finishLogin. finishLogin is the
 * common end point: it writes the login into the shared Global instance and the support
 * LoginHelper, then reports success or a logged-out code. Failures in the login* methods report -2
 * through AccountActions.deliverResult and send a failed analytics login callback.
 */
package com.belneria.hierarchy.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.http.BaseResponseCallback;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ActionThrottle;
import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.CacheStore;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.dialog.newui.InputEmailCodeDialog;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Only static methods and no fields; all login state it writes lives in Global and the support
 * LoginHelper.
 */
public class LoginHelper {

    /**
     * Context-typed entry to finishLogin, used by the request callbacks below.
     */
    public static void finishLoginWithContext(Context context, UserInfo2 result, int type, String thirdTag, String username, String passwordString, OnResultListener listener) {
        finishLogin(context, result, type, thirdTag, username, passwordString, listener);
    }

    public static void dispatchLoginResultActivity(Activity ctx, UserInfo2 result, int type, String thirdTag, String username, String passwordString, OnResultListener listener) {
        dispatchLoginResult(ctx, result, type, thirdTag, username, passwordString, listener);
    }

    public static void handleLoginOutcomeWithId(Activity ctx, UserInfo2 result, int type, String thirdTag, int type2, String username, String passwordString, OnResultListener listener) {
        handleLoginOutcome(ctx, result, type, thirdTag, type2, username, passwordString, listener);
    }

    /**
     * Routes a login reply by status. Statuses 11 and 13 open InputEmailCodeDialog and return.
     * Status 12 reports -2 with the server message. Any other status finishes the login. type2 is
     * the mode loginWithEmailCode used to send code, password or emailToken, and the dialog
     * receives it as key_emailWithPwd.
     */
    public static void handleLoginOutcome(final Activity ctx, UserInfo2 result, int type, String thirdTag, int type2, String username, String passwordString, final OnResultListener listener) {
        if (result.getStatus() == 11 || result.getStatus() == 13) {
            // Statuses 11 and 13 continue in the email code dialog
            DialogManager.DialogArgs<String, Object> dialogArgs = DialogManager.create();
            // Only status 13 passes the server message and the security-error flag, so for status
            // 11 the dialog gets neither.
            if (result.getStatus() == 13) {
                dialogArgs.put("key_email_msg", result.getMsg());
                dialogArgs.put("key_security_error", "true");
            }
            dialogArgs.put("key_overlay", true);
            dialogArgs.put("key_email", username);
            dialogArgs.put("key_emailWithPwd", type2);
            dialogArgs.put("key_emailPwd", passwordString);
            dialogArgs.put("func_type", 9);
            // The dialog reports through this listener. A cancel returns -1 with an empty message.
            // A failure is only tracked in analytics and does not reach listener.
            dialogArgs.put("call_back_listener", new OnLoginListener() {
                public void onLoginFailed(ThirdChannel channel, String message) {
                    DataAnalyzeUtils.loginCallBack(ctx, "0", ThirdChannel.ACCOUNT_PSD_LOGIN.getTag(), "0", "0", message);
                }
                public void onLoginCancel(ThirdChannel channel) {
                    AccountActions.deliverResult(listener, -1, "");
                    DataAnalyzeUtils.loginCallBack(ctx, "0", ThirdChannel.EMAIL_LOGIN.getTag(), "0", "0", "cancel");
                }
                public void onLoginSucceed(ThirdChannel channel, LoginResult loginResult) {
                }
            });
            DialogManager.show(ctx, InputEmailCodeDialog.class, dialogArgs);
            return;
        }
        if (result.getStatus() == 12) {
            AccountActions.deliverResult(listener, -2, result.getMsg());
            return;
        }
        finishLogin(ctx, result, type, thirdTag, username, passwordString, listener);
    }

    /**
     * Same status routing as handleLoginOutcome but with no dialog: status 11 yields code 6 and
     * status 13 yields code 7, each with the server message. Status 12 yields -2, and any other
     * status finishes the login.
     */
    public static void dispatchLoginResult(Activity ctx, UserInfo2 result, int type, String thirdTag, String username, String passwordString, OnResultListener listener) {
        if (result.getStatus() == 11) {
            AccountActions.deliverResult(listener, 6, result.getMsg());
        } else if (result.getStatus() == 13) {
            AccountActions.deliverResult(listener, 7, result.getMsg());
        } else if (result.getStatus() == 12) {
            AccountActions.deliverResult(listener, -2, result.getMsg());
        } else {
            finishLogin(ctx, result, type, thirdTag, username, passwordString, listener);
        }
    }

    public static void finishLogin(Context ctx, final UserInfo2 result, int type, String thirdTag, final String username, String passwordString, OnResultListener listener) {
        // The intent is filled before result is changed below, so userType carries the value from
        // the server, not the channel type passed in.
        Intent intent = new Intent();
        intent.putExtra("state", 0);
        intent.putExtra("msg", result.getMsg());
        intent.putExtra("uid", result.getSuid());
        intent.putExtra("token", result.getAccessToken());
        intent.putExtra("userType", result.getUserType());
        intent.putExtra("pwdStatus", result.getPwdStatus());

        // Resets the LOGIN throttle key once a reply has reached this point.
        ActionThrottle.resetThrottle(ActionThrottle.ThrottleKey.LOGIN);
        // The stored result gets the channel type, the submitted password or token, and the name
        // used to log in. These replace the server values before the object is shared through
        // Global and saved.
        result.setUserType(type);
        result.setVerifyToken(passwordString);
        result.setUsername(username);
        Global.getInstance().setOurLoginResult(result);
        com.belneria.hierarchy.support.LoginHelper.saveLoginSuid(ctx, result);
        Global.getInstance().setLoginResult(result);

        // A logged-out account is still stored above, but it reports code 3 and a failed analytics
        // callback instead of the success intent.
        if (result.isLoggedOut()) {
            AccountActions.deliverResult(listener, 3, result.getMsg());
            DataAnalyzeUtils.loginCallBack(ctx, "0", thirdTag, "0", "0", result.getMsg());
        } else {
            listener.onResult(intent);
            DataAnalyzeUtils.loginCallBack(ctx, "0", thirdTag, "0", "1", "success");
        }
    }

    /**
     * Needs a current login. Without one it reports -2 with the localized LOGIN_FIRST message and
     * sends no request.
     */
    public static void changePassword(final Activity ctx, final String newPassword, final OnResultListener listener) {
        if (Global.getInstance().getLoginResult() == null) {
            AccountActions.deliverResult(listener, -2, ErrorCode.LOGIN_FIRST.getLocalizedMessage(ctx));
            return;
        }
        String accessToken = Global.getInstance().getLoginResult().getAccessToken();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessToken", accessToken);
        params.put("password", newPassword);
        // On success the stored login is marked with pwdStatus 1 and the saved history entry gets
        // the new password. All of this runs only when listener is not null. A failure returns
        // state -2 with the server message.
        ApiClient.sendRequest(ctx, ServerConfig.Endpoint.SET_PWD.getFullUrl(), params, new ResponseCallback2<BaseResponse>() {
            @Override
            public BaseResponse getResponseResultObject() {
                return new BaseResponse();
            }

            @Override
            public void onSuccess(BaseResponse data, boolean fromCache) {
                if (listener != null) {
                    UserInfo2 loginResult = Global.getInstance().getLoginResult();
                    if (loginResult != null) {
                        loginResult.setPwdStatus(1);
                    }
                    updateHistoryPassword(ctx, newPassword);
                    Intent result = new Intent();
                    result.putExtra("state", 0);
                    result.putExtra("msg", data.getMsg());
                    listener.onResult(result);
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                if (listener != null) {
                    Intent result = new Intent();
                    result.putExtra("state", -2);
                    result.putExtra("msg", errorMessage);
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Posts loginName and password. On success the reply goes straight to finishLogin with no
     * status routing, and only when a listener is given.
     */
    public static void loginWithAccount(final Activity ctx, final String username, final String passwordString, final OnResultListener listener, boolean switchAccount) {
        DataAnalyzeUtils.track(ctx, "startLoginWithAccount");
        DataAnalyzeUtils.chooseLoginType(ctx, "0", "account", "0");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("loginName", username);
        params.put("password", passwordString);
        ApiClient.sendRequest(ctx, ServerConfig.Endpoint.ACCOUNT_PSD_LOGIN.getFullUrl(), params, new BaseResponseCallback<UserInfo2>(UserInfo2.class) {
            @Override
            public void onSuccess(UserInfo2 data, boolean fromCache) {
                if (listener != null) {
                    finishLoginWithContext(ctx, data, ThirdChannel.ACCOUNT_PSD_LOGIN.getValueInt(), ThirdChannel.ACCOUNT_PSD_LOGIN.getTag(), username, passwordString, listener);
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                AccountActions.deliverResult(listener, -2, errorMessage);
                DataAnalyzeUtils.loginCallBack(ctx, "0", ThirdChannel.ACCOUNT_PSD_LOGIN.getTag(), "0", "0", errorMessage);
            }
        });
    }

    public static void loginWithEmail(final Activity ctx, final String email, final String passwordString, final OnResultListener listener) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);
        params.put("password", passwordString);
        ApiClient.sendRequest(ctx, ServerConfig.Endpoint.EMAIL_LOGIN.getFullUrl(), params, new BaseResponseCallback<UserInfo2>(UserInfo2.class) {
            @Override
            public void onSuccess(UserInfo2 data, boolean fromCache) {
                // A reply that arrives can still carry a nonzero code. It is reported as -2 with
                // the code and message joined, e.g. code 5 and message "x" give "5x".
                if (data.getCode() == 0) {
                    finishLoginWithContext(ctx, data, ThirdChannel.EMAIL_LOGIN.getValueInt(), ThirdChannel.EMAIL_LOGIN.getTag(), email, passwordString, listener);
                } else {
                    AccountActions.deliverResult(listener, -2, data.getCode() + data.getMsg());
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                AccountActions.deliverResult(listener, -2, errorMessage);
                DataAnalyzeUtils.loginCallBack(ctx, "0", ThirdChannel.EMAIL_LOGIN.getTag(), "0", "0", errorMessage);
            }
        });
    }

    /**
     * type picks which key carries passwordString: 0 sends it as code, 1 as password, 2 as
     * emailToken. Any other value sends no credential but still sends emailWithPwd. A caller's map
     * is filled in place, and a null map starts a new one.
     */
    public static void loginWithEmailCode(final Activity ctx, HashMap<String, Object> params, final int type, final String email, final String passwordString, final OnResultListener listener, boolean switchAccount) {
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        params.put("email", email);
        if (type == 0) {
            params.put("code", passwordString);
        } else if (type == 1) {
            params.put("password", passwordString);
        } else if (type == 2) {
            params.put("emailToken", passwordString);
        }
        params.put("emailWithPwd", type);
        ApiClient.sendRequest(ctx, ServerConfig.Endpoint.EMAIL_NEW_LOGIN.getFullUrl(), params, new BaseResponseCallback<UserInfo2>(UserInfo2.class) {
            @Override
            public void onSuccess(UserInfo2 data, boolean fromCache) {
                // Only a password (type 1) is passed on to be stored as the verify token. Code and
                // token logins store an empty string.
                handleLoginOutcomeWithId(ctx, data, ThirdChannel.EMAIL_LOGIN.getValueInt(), ThirdChannel.EMAIL_LOGIN.getTag(), type, email, type == 1 ? passwordString : "", listener);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                AccountActions.deliverResult(listener, -2, errorMessage);
                DataAnalyzeUtils.loginCallBack(ctx, "0", ThirdChannel.EMAIL_LOGIN.getTag(), "0", "0", errorMessage);
            }
        });
    }

    /**
     * Sends a map the caller has already filled. The callback reads email, password and
     * emailWithPwd from it. A null map reports -2 with an empty message and sends nothing.
     */
    public static void loginWithEmailMap(final Activity ctx, final HashMap<String, Object> params, final OnResultListener listener) {
        if (params == null) {
            AccountActions.deliverResult(listener, -2, "");
            return;
        }
        // The callback reads this copy, so changes the caller makes to params after this call do
        // not alter the values used to finish the login.
        final HashMap<String, Object> copyMap = new HashMap<String, Object>(params);
        ApiClient.sendRequest(ctx, ServerConfig.Endpoint.EMAIL_NEW_LOGIN.getFullUrl(), params, new BaseResponseCallback<UserInfo2>(UserInfo2.class) {
            @Override
            public void onSuccess(UserInfo2 data, boolean fromCache) {
                // emailWithPwd must be a String holding an integer, or the cast or parseInt
                // throws. The parsed type is only logged here.
                int type = Integer.parseInt((String) copyMap.get("emailWithPwd"));
                String email = (String) copyMap.get("email");
                String passwordString = (String) copyMap.get("password");
                if (TextUtils.isEmpty(passwordString)) {
                    passwordString = "";
                }
                Logger.d("type:" + type);
                Logger.d("email:" + email);
                // The password is written to the log only as *** or an empty string.
                Logger.d("passwordString:" + (passwordString.isEmpty() ? "" : "***"));
                // Goes through dispatchLoginResult, so statuses 11 and 13 become result codes 6
                // and 7 rather than a dialog.
                dispatchLoginResultActivity(ctx, data, ThirdChannel.EMAIL_LOGIN.getValueInt(), ThirdChannel.EMAIL_LOGIN.getTag(), email, passwordString, listener);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                AccountActions.deliverResult(listener, -2, errorMessage);
                DataAnalyzeUtils.loginCallBack(ctx, "0", ThirdChannel.EMAIL_LOGIN.getTag(), "0", "0", errorMessage);
            }
        });
    }

    /**
     * Logs in by suid and password. finishLogin stores the suid as the username.
     */
    public static void loginWithSuid(final Activity ctx, final String suid, final String passwordString, final OnResultListener listener, boolean switchAccount) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("suid", suid);
        params.put("password", passwordString);
        ApiClient.sendRequest(ctx, ServerConfig.Endpoint.UN_NAME_LOGIN.getFullUrl(), params, new BaseResponseCallback<UserInfo2>(UserInfo2.class) {
            @Override
            public void onSuccess(UserInfo2 data, boolean fromCache) {
                if (listener != null) {
                    finishLoginWithContext(ctx, data, ThirdChannel.SUID_PSD_LOGIN.getValueInt(), ThirdChannel.SUID_PSD_LOGIN.getTag(), suid, passwordString, listener);
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                AccountActions.deliverResult(listener, -2, errorMessage);
                DataAnalyzeUtils.loginCallBack(ctx, "0", ThirdChannel.SUID_PSD_LOGIN.getTag(), "0", "0", errorMessage);
            }
        });
    }

    public static void loginWithEmailRegister(final Activity ctx, final String email, final String code, final OnResultListener listener) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);
        params.put("code", code);
        ApiClient.sendRequest(ctx, ServerConfig.Endpoint.EMAIL_REGISTER_LOGIN.getFullUrl(), params, new BaseResponseCallback<UserInfo2>(UserInfo2.class) {
            @Override
            public void onSuccess(UserInfo2 data, boolean fromCache) {
                if (data.getCode() == 0) {
                    // Registration by email code stores an empty verify token, since no password
                    // was sent.
                    finishLoginWithContext(ctx, data, ThirdChannel.EMAIL_LOGIN.getValueInt(), ThirdChannel.EMAIL_LOGIN.getTag(), email, "", listener);
                } else {
                    AccountActions.deliverResult(listener, -2, data.getCode() + data.getMsg());
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                AccountActions.deliverResult(listener, -2, errorMessage);
                DataAnalyzeUtils.loginCallBack(ctx, "0", ThirdChannel.EMAIL_LOGIN.getTag(), "0", "0", errorMessage);
            }
        });
    }

    /**
     * Copies the new password into each saved history user whose sdkUserId matches the current
     * login suid for this game. It then writes the whole list back under loginSwitchAccount. A
     * null list or an empty suid writes nothing.
     */
    public static void updateHistoryPassword(Context ctx, String newPassword) {
        ArrayList<SdkUser> historyUserList = CommonUtils.getHistoryUserList(ctx.getApplicationContext());
        if (historyUserList != null) {
            String loginSuid = ConfigUtil.getLoginSuid(ctx, Global.getInstance().getGameId());
            if (TextUtils.isEmpty(loginSuid)) {
                return;
            }
            for (int i = 0; i < historyUserList.size(); i++) {
                SdkUser user = historyUserList.get(i);
                if (user.sdkUserId.equals(loginSuid)) {
                    user.password = newPassword;
                }
                historyUserList.set(i, user);
            }
            CacheStore.getInstance(ctx.getApplicationContext()).put("loginSwitchAccount", historyUserList);
        }
    }

}
