/*
 * Runs login, account binding and email account actions without any SDK screens of its own, and
 * reports each outcome through callbacks held by the Global singleton. Login paths either try a
 * silent login with credentials saved for a channel, or start an interactive login through
 * ThirdController.loginThird; then, for most channels, they confirm the channel token with the
 * server through ApiClient.sendRequest. Each successful login is stored with Global.setLoginResult
 * before it is reported. That order matters because noticeLoginResult reads the stored result to
 * decide whether to show an agreement dialog first. Bind and unbind calls register a listener with
 * Global.setOnBindListener and answer through noticeBindResult. Email verification and bind-status
 * queries answer through invokeCallback, which packs state, msg and krd_data into an Intent.
 */
package com.belneria.hierarchy.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.account.ResultStatus;
import com.belneria.hierarchy.account.UserBindInfo;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.feedback.FeedbackManager;
import com.belneria.hierarchy.analytics.Tracker;
import com.belneria.hierarchy.http.BaseResponseCallback;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.operation.OperationCode;
import com.belneria.hierarchy.verify.VerifyTokenResponse;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.Preconditions;
import com.belneria.hierarchy.support.TextHelper;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.ProtocolNewDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginNoUIManager {
    /**
     * Built from "hgsdk." plus the fully qualified class name; used directly by android Log calls
     * and, through getTag, by the two-argument Logger calls in the email callbacks.
     */
    public static final String TAG = "hgsdk." + LoginNoUIManager.class.getName();

    public static String getTag() {
        return TAG;
    }

    /**
     * Login result codes in this class are 0 success, -1 cancel, -2 failure, 2 not registered yet
     * and 3 for an account that isLoggedOut. dismissDialogs decides whether all dialogs are
     * dismissed after reporting.
     */
    public static void noticeLoginResult(Activity activity, int code, String msg, boolean dismissDialogs){
        // If anything inside the try throws (the Global lookup, the agreements check or showing
        // the dialog), the catch still reports the original code and message and handles dialogs
        // as requested, so the result is not lost.
        try {
            final UserInfo2 loginResult = Global.getInstance().getLoginResult();
            // The agreement dialog appears only on success (code 0), and only when a stored login
            // result says agreements are needed. Every other code goes straight out. For example,
            // code 3 for a logged-out account with pending agreements skips the dialog and is
            // reported at once.
            if (loginResult != null && loginResult.getAgreements().needsAgreement() && code == 0) {
                Log.d(TAG, "noticeLoginResult...show protocol: " + code + " " + msg);
                final int resultCode = code;
                final String resultMsg = msg;
                final boolean dismiss = dismissDialogs;
                // The dialog gets an overlay flag set to true, the agreement items from the stored
                // login, and the callback below. Reporting waits until the user answers.
                DialogManager.showDialog(activity, ProtocolNewDialog.class, DialogManager.newArgs().put("key_overlay", Boolean.valueOf(true)).put("protocol_items", loginResult.getAgreements()).put("k_callback", new IStatusListener() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "noticeLoginResult..protocol..success:" + resultCode + " " + resultMsg);
                        // Acceptance reports the original success code and message unchanged.
                        Global.getInstance().noticeNoUiResult(resultCode, resultMsg);
                        LoginNoUIManager.dismissDialogIfNeeded(activity, dismiss);
                    }

                    @Override
                    public void onFailed(String s1) {
                        Log.d(TAG, "noticeLoginResult..protocol..refuse: " + s1);
                        // Refusal turns the pending success into a -2 failure that carries the
                        // dialog's message instead of the login's own message.
                        Global.getInstance().noticeNoUiResult(-2, s1);
                        LoginNoUIManager.dismissDialogIfNeeded(activity, dismiss);
                    }
                }));
                // Returning here means this call reports nothing itself; the result comes later,
                // from whichever dialog callback fires.
                return;
            }
            Log.d(TAG, "noticeLoginResult...no protocol show: " + code + " " + msg);
            Global.getInstance().noticeNoUiResult(code, msg);
            dismissDialogIfNeeded(activity, dismissDialogs);
        } catch (Throwable th) {
            Log.d(TAG, "noticeLoginResult: " + th.getMessage());
            Global.getInstance().noticeNoUiResult(code, msg);
            dismissDialogIfNeeded(activity, dismissDialogs);
        }
    }

    /**
     * Unlike noticeLoginResult, this never shows the agreement dialog, and it always asks for
     * every dialog to be dismissed. A throwable from either step is caught and ignored.
     */
    public static void noticeResult(Activity activity, int code, String msg){
        try {
            Global.getInstance().noticeNoUiResult(code, msg);
            dismissDialog(activity, true);
        } catch (Throwable th) {
        }
    }
    /**
     * Resolves the channel and tries a silent login with stored credentials. It starts the
     * interactive login only when tryThirdAutoLogin returns false, meaning nothing was started. A
     * true return means a request is already in flight and will report its own result.
     */
    public static void autoLoginOrStart(Activity activity, int userType) {
        ThirdChannel channel = ThirdChannel.create(userType);
        if (channel == null) {
            // ThirdChannel.create returns null for an unknown userType; that case is reported as
            // -2 with no login attempt.
            noticeResult(activity, -2, "userType is not support!");
            return;
        }
        if (tryThirdAutoLogin(activity, channel)) {
            return;
        }
        startThirdLogin(activity, channel);
    }
    /**
     * Global and support.LoginHelper are updated before the result goes out, so the new login is stored by
     * the time the caller is told. A logged-out account is reported as code 3 and is not counted
     * as a successful check.
     */
    public static void onLoginResult(Activity activity, UserInfo2 loginInfo, ThirdChannel channel){
        Global.getInstance().setLoginResult(loginInfo);
        com.belneria.hierarchy.support.LoginHelper.saveLoginSuid(activity, loginInfo);
        // The code stays 0 unless the account is logged out. Because this method reports through
        // noticeResult, no agreement dialog is shown here, unlike the checkReg path.
        int code = 0;
        if (loginInfo.isLoggedOut()) {
            code = 3;
        } else {
            DataAnalyzeUtils.loginCheckCallBack(activity, "0", channel.getTag(), "0", "1", "success");
        }
        noticeResult(activity, code, loginInfo.getMsg());
    }
    public static void quickLogin(Activity activity, int userType, String... args) {
        // Results from this package's LoginHelper arrive as an Intent with "state" and "msg"
        // extras. A null Intent is ignored, so no result is reported for it.
        OnResultListener loginListener = new OnResultListener() {
            public void onResult(Intent intent) {
                if (intent != null) {
                    // getIntExtra defaults to 0, so an Intent without "state" counts as success
                    // and can trigger the agreement dialog.
                    LoginNoUIManager.noticeLoginResult(activity, intent.getIntExtra("state", 0), intent.getStringExtra("msg"), true);
                }
            }
        };
        // A userType that matches none of the three branches starts nothing and reports nothing.
        // Each branch reads a fixed number of args, so passing fewer throws
        // ArrayIndexOutOfBoundsException.
        if (userType == ThirdChannel.SUID_PSD_LOGIN.getValueInt()) {
            Log.d(TAG, "quickLogin...if suid");
            LoginHelper.loginWithSuid(activity, args[0], args[1], loginListener, false);
        } else if (userType == ThirdChannel.ACCOUNT_PSD_LOGIN.getValueInt()) {
            Log.d(TAG, "startTouristLogin...if account");
            LoginHelper.loginWithAccount(activity, args[0], args[1], loginListener, false);
        } else if (userType == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
            Log.d(TAG, "startTouristLogin...if account");
            // args[0] must parse as an int, otherwise Integer.parseInt throws
            // NumberFormatException. tryThirdAutoLogin fills this same position with 1 (stored
            // password) or 2 (stored email token).
            LoginHelper.loginWithEmailCode(activity, null, Integer.parseInt(args[0]), args[1], args[2], loginListener, false);
        }
    }
    /**
     * 无UI登录调用
     */
    public static void loginWithParams(Activity activity, int userType, String... args) {
        // The same dispatch as quickLogin, but results go through noticeResult, so even a success
        // is reported without the agreement dialog.
        OnResultListener loginListener = new OnResultListener() {
            public void onResult(Intent intent) {
                if (intent != null) {
                    LoginNoUIManager.noticeResult(activity, intent.getIntExtra("state", 0), intent.getStringExtra("msg"));
                }
            }
        };
        if (userType == ThirdChannel.SUID_PSD_LOGIN.getValueInt()) {
            Log.d(TAG, "quickLogin...if suid");
            LoginHelper.loginWithSuid(activity, args[0], args[1], loginListener, false);
        } else if (userType == ThirdChannel.ACCOUNT_PSD_LOGIN.getValueInt()) {
            Log.d(TAG, "startTouristLogin...if account");
            LoginHelper.loginWithAccount(activity, args[0], args[1], loginListener, false);
        } else if (userType == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
            Log.d(TAG, "startTouristLogin...if account");
            Logger.d("hz email login start.");
            // The email branch needs five args: a mode string in args[0], then email, password,
            // code and riskFlag. "emailPdRiskPass" is always sent as "pass".
            HashMap<String, Object> params = new HashMap();
            params.put("emailWithPwd", args[0]);
            params.put("email", args[1]);
            params.put("password", args[2]);
            params.put("code", args[3]);
            params.put("riskFlag", args[4]);
            params.put("emailPdRiskPass", "pass");
            // In mode "2", args[3] is sent both as "code" and as "emailToken".
            if (TextUtils.equals(args[0], "2")) {
                params.put("emailToken", args[3]);
            }
            // In mode "0" with a non-empty password, the password is blanked and loginAndSetPwd
            // "v2" is added. For example, {"0", e, "pw", "123", "0"} sends password "" plus
            // loginAndSetPwd "v2", while an empty args[2] leaves the map as it is.
            if (TextUtils.equals(args[0], "0") && !TextUtils.isEmpty(args[2])) {
                params.put("password", "");
                params.put("loginAndSetPwd", "v2");
            }
            LoginHelper.loginWithEmailMap(activity, params, loginListener);
        }
    }
    public static void loginByType(Activity activity, int userType) {
        ThirdChannel channel = ThirdChannel.create(userType);
        if (channel == null) {
            noticeResult(activity, -2, "userType is not support!");
            return;
        }
        // The shared clicked-type field is written before the login starts, so it stays set even
        // when the login then fails or is cancelled.
        ConstantUtils.sClickedLoginType = userType;
        DataAnalyzeUtils.chooseLoginType(activity, "1", channel.getTag(), "0");
        // Success moves on to the server check in thirdLoginCheck. Failure is reported as -2 with
        // the channel's message, and cancel as -1 with an empty message, both without the
        // agreement dialog.
        ThirdController.loginThird(activity, channel, new OnLoginListener() {
            public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
                LoginNoUIManager.thirdLoginCheck(activity, channel, result);
            }

            public void onLoginFailed(ThirdChannel channel, String errMsg) {
                DataAnalyzeUtils.loginCallBack(activity, "1", channel.getTag(), "0", "0", errMsg);
                LoginNoUIManager.noticeResult(activity, -2, errMsg);
            }

            public void onLoginCancel(ThirdChannel channel) {
                DataAnalyzeUtils.loginCallBack(activity, "1", channel.getTag(), "0", "0", "cancel");
                LoginNoUIManager.noticeResult(activity, -1, "");
            }
        });
    }
    public static void thirdLoginCheck(final Activity activity, final ThirdChannel thirdChannel, final LoginResult result){
        // This login-success analytics event is sent on entry for every channel, before any server
        // check has happened.
        DataAnalyzeUtils.loginCallBack(activity, "0", thirdChannel.getTag(), "0", "1", "success");
        // An email login already carries its finished UserInfo2 under the "login_result" extra, so
        // it skips the server call. A null extra would make onLoginResult throw at isLoggedOut.
        if (thirdChannel == ThirdChannel.EMAIL_LOGIN) {
            Logger.d("email login not need third check");
            UserInfo2 loginResult = (UserInfo2) result.getExtra("login_result");
            DataAnalyzeUtils.track(activity, "g_l_callcheck");
            onLoginResult(activity, loginResult, thirdChannel);
            return;
        }
        // The extra is serialized once and used both in the request parameters and in the result
        // object, so the two always match.
        final String extra = LoginFlow.serializeExtra(result);
        DataAnalyzeUtils.track(activity, "g_l_callcheck");
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.THIRD_LOGIN.getFullUrl(), LoginFlow.buildThirdLoginParams(thirdChannel.getValueInt(), result.getAccessToken(), result.getOpenId(), extra), new ResponseCallback2<UserInfo2>() {
            // Supplies the UserInfo2 for the callback, built by LoginFlow from the channel result,
            // the channel value and the same serialized extra.
            public UserInfo2 getResponseResultObject() {
                return LoginFlow.buildResultFromLogin(result, thirdChannel.getValueInt(), extra);
            }

            public void onSuccess(UserInfo2 loginInfo, boolean fromCache) {
                DataAnalyzeUtils.loginCheckCallBack(activity, "0", thirdChannel.getTag(), "0", "1", "success");
                // finishLogin stores the login, saves its suid and reports through noticeResult.
                LoginNoUIManager.finishLogin(activity, loginInfo, thirdChannel);
            }

            public void onFailure(int i, String s1) {
                DataAnalyzeUtils.loginCheckCallBack(activity, "0", thirdChannel.getTag(), "0", "0", s1);
                LoginNoUIManager.noticeResult(activity, -2, s1);
            }
        });
    }
    /**
     * Interactive login whose outcomes all go through noticeLoginResult with dismissal, so any
     * success may first pass through the agreement dialog. A successful channel login branches
     * three ways: tourist and email logins use the UserInfo2 embedded in the channel result, and
     * every other channel goes to the server registration check.
     */
    public static void startThirdLogin(final Activity activity, final ThirdChannel channel){
        DataAnalyzeUtils.callChooseLoginType(activity, "0", channel.getTag(), "0");
        ThirdController.loginThird(activity, channel, new OnLoginListener() {
            public void onLoginSucceed(ThirdChannel loginType, LoginResult result) {
                DataAnalyzeUtils.loginCallBack(activity, "0", loginType.getTag(), "0", "1", "success");
                // The feedback check is scheduled on every successful channel login before
                // branching, including a tourist result that is later reported as -2.
                FeedbackManager.getInstance(activity).scheduleFeedbackCheck();
                if (loginType != ThirdChannel.TOURIST) {
                    if (loginType == ThirdChannel.EMAIL_LOGIN) {
                        Logger.d("email login not need third check");
                        UserInfo2 loginResult = (UserInfo2) result.getExtra("login_result");
                        // The result is stored before noticeLoginResult runs because that method
                        // reads Global's login result to decide on the agreement dialog. This path
                        // does not save the suid through support.LoginHelper.
                        Global.getInstance().setLoginResult(loginResult);
                        if (loginResult.isLoggedOut()) {
                            LoginNoUIManager.noticeLoginResult(activity, 3, loginResult.getMsg(), true);
                            return;
                        } else {
                            DataAnalyzeUtils.track(activity, "g_l_callcheck");
                            DataAnalyzeUtils.loginCheckCallBack(activity, "0", loginType.getTag(), "0", "1", "success");
                            LoginNoUIManager.noticeLoginResult(activity, 0, loginResult.getMsg(), true);
                            return;
                        }
                    }
                    LoginNoUIManager.checkRegistration(activity, loginType, result);
                } else {
                    UserInfo2 loginResult = (UserInfo2) result.getExtra("login_result");
                    // A tourist result with code 1 is reported as -2 with its own message and is
                    // never stored in Global.
                    if (loginResult.getCode() == 1) {
                        LoginNoUIManager.noticeLoginResult(activity, -2, loginResult.getMsg(), true);
                        return;
                    }
                    Global.getInstance().setLoginResult(loginResult);
                    if (loginResult.isLoggedOut()) {
                        LoginNoUIManager.noticeLoginResult(activity, 3, loginResult.getMsg(), true);
                        return;
                    }
                    DataAnalyzeUtils.track(activity, "g_l_callcheck");
                    String suid = loginResult.getSuid();
                    // The suid is saved in config under the current game id, and the user type is
                    // set to the channel value before the result is reported.
                    ConfigUtil.saveConfigInfo(activity, Global.getInstance().getGameId(), suid);
                    loginResult.setUserType(loginType.getValueInt());
                    DataAnalyzeUtils.loginCheckCallBack(activity, "0", loginType.getTag(), "0", "1", "success");
                    LoginNoUIManager.noticeLoginResult(activity, 0, loginResult.getMsg(), true);
                }
            }

            public void onLoginCancel(ThirdChannel channel) {
                DataAnalyzeUtils.loginCallBack(activity, "0", channel.getTag(), "0", "0", "cancel");
                LoginNoUIManager.noticeLoginResult(activity, -1, null, true);
            }

            public void onLoginFailed(ThirdChannel channel, String errMsg) {
                DataAnalyzeUtils.loginCallBack(activity, "0", channel.getTag(), "0", "0", errMsg);
                // For channel value 8, a failure also clears a stored token for the current game
                // id. The same rule repeats in both checkReg failure callbacks.
                if (channel.getValueInt() == 8) {
                    ConfigUtil.clearLineToken(activity, Global.getInstance().getGameId());
                }
                LoginNoUIManager.noticeLoginResult(activity, -2, errMsg, true);
            }
        });
    }
    public static void finishLogin(Activity activity, UserInfo2 loginResult, ThirdChannel channel){
        onLoginResult(activity, loginResult, channel);
    }
    public static void checkRegistration(final Activity activity, final ThirdChannel channel, LoginResult result){
        checkReg(activity, channel, result);
    }
    /**
     * Two chained requests. CHECK_REG runs first; status 0 there means the account is not
     * registered, so the raw LoginResult is kept in Global as the unregistered result and code 2
     * is reported with no login request. Any other status sends the same parameters to
     * THIRD_LOGIN.
     */
    public static void checkReg(final Activity activity, final ThirdChannel channel, final LoginResult result){
        final String extra = LoginFlow.serializeExtra(result);
        HashMap<String, Object> params = LoginFlow.buildThirdLoginParams(channel.getValueInt(), result.getAccessToken(), result.getOpenId(), extra);
        DataAnalyzeUtils.track(activity, "g_l_callcheck");
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.CHECK_REG.getFullUrl(), params, new ResponseCallback2<ResultStatus>() {
            public ResultStatus getResponseResultObject() {
                return new ResultStatus();
            }

            public void onSuccess(ResultStatus resultStatus, boolean fromCache) {
                // Only status 0 stops the chain; every other value, including unexpected ones,
                // goes on to THIRD_LOGIN.
                if (resultStatus.getStatus() == 0) {
                    Global.getInstance().setUnRegLoginResult(result);
                    DataAnalyzeUtils.loginCheckCallBack(activity, "0", channel.getTag(), "0", "1", "success");
                    LoginNoUIManager.noticeLoginResult(activity, 2, resultStatus.getMsg(), true);
                    return;
                }
                DataAnalyzeUtils.chooseLoginType(activity, "0", channel.getTag(), "0");
                // These parameters are rebuilt from the same token, openId and extra, so they
                // equal the ones sent to CHECK_REG.
                HashMap<String, Object> params = LoginFlow.buildThirdLoginParams(channel.getValueInt(), result.getAccessToken(), result.getOpenId(), extra);
                ApiClient.sendRequest(activity, ServerConfig.Endpoint.THIRD_LOGIN.getFullUrl(), params, new ResponseCallback2<UserInfo2>() {
                    public UserInfo2 getResponseResultObject() {
                        return LoginFlow.buildResultFromLogin(result, channel.getValueInt(), extra);
                    }

                    public void onSuccess(UserInfo2 loginInfo, boolean fromCache) {
                        // The result is stored first so the agreement dialog in noticeLoginResult
                        // can read its agreements. Unlike onLoginResult, the suid is not saved
                        // here.
                        Global.getInstance().setLoginResult(loginInfo);
                        int code = 0;
                        if (loginInfo.isLoggedOut()) {
                            code = 3;
                        } else {
                            DataAnalyzeUtils.loginCheckCallBack(activity, "0", channel.getTag(), "0", "1", "success");
                        }
                        LoginNoUIManager.noticeLoginResult(activity, code, loginInfo.getMsg(), true);
                    }

                    public void onFailure(int i, String s1) {
                        // A THIRD_LOGIN failure is logged as a check failure (loginCheckCallBack).
                        // A failure of the outer CHECK_REG request is logged as a login failure
                        // (loginCallBack) instead.
                        DataAnalyzeUtils.loginCheckCallBack(activity, "0", channel.getTag(), "0", "0", s1);
                        if (channel.getValueInt() == 8) {
                            ConfigUtil.clearLineToken(activity, Global.getInstance().getGameId());
                        }
                        LoginNoUIManager.noticeLoginResult(activity, -2, s1, true);
                    }
                });
            }

            public void onFailure(int i, String s1) {
                DataAnalyzeUtils.loginCallBack(activity, "0", channel.getTag(), "0", "0", s1);
                if (channel.getValueInt() == 8) {
                    ConfigUtil.clearLineToken(activity, Global.getInstance().getGameId());
                }
                LoginNoUIManager.noticeLoginResult(activity, -2, s1, true);
            }
        });
    }
    /**
     * Starts the interactive login only; unlike autoLoginOrStart, it never tries stored
     * credentials first.
     */
    public static void startThirdLoginByType(Activity activity, int userType) {
        ThirdChannel channel = ThirdChannel.create(userType);
        if (channel == null) {
            noticeResult(activity, -2, "userType is not support!");
            return;
        }
        startThirdLogin(activity, channel);
    }
    /**
     * Returns true once it has started an asynchronous login that will report its own result, and
     * false when nothing was started. False comes back for the channel whose value equals
     * OPPO_LOGIN's, when no user is stored for the channel, or when a non-email user has a blank
     * third token.
     */
    public static boolean tryThirdAutoLogin(final Activity activity, final ThirdChannel channel) {
        if (channel.getValueInt() == ThirdChannel.OPPO_LOGIN.getValueInt()) {
            return false;
        }
        SdkUser sdkUser = com.belneria.hierarchy.support.LoginHelper.getUserByLoginType(activity, channel.getValueInt());
        if (sdkUser == null) {
            Logger.d("thirdAutoLogin sdkUser is null");
            return false;
        }
        if (channel.getValueInt() == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
            DataAnalyzeUtils.chooseLoginType(activity, "0", channel.getTag(), "0");
            OnResultListener loginListener = new OnResultListener() {
                public void onResult(Intent intent) {
                    if (intent != null) {
                        // A stored email login that ends in -2 falls back to the interactive login
                        // instead of being reported. Any other state is reported, for example -1
                        // as a cancel.
                        if (intent.getIntExtra("state", 0) == -2) {
                            LoginNoUIManager.startThirdLogin(activity, channel);
                            return;
                        }
                        LoginNoUIManager.noticeLoginResult(activity, intent.getIntExtra("state", 0), intent.getStringExtra("msg"), true);
                    }
                }
            };
            // Type 1 sends the stored password. An empty password switches to type 2 and sends the
            // stored email token instead.
            int emailType = 1;
            if (TextUtils.isEmpty(sdkUser.password)) {
                emailType = 2;
            }
            LoginHelper.loginWithEmailCode(activity, null, emailType, sdkUser.loginName, TextUtils.isEmpty(sdkUser.password) ? sdkUser.emailToken : sdkUser.password, loginListener, false);
            return true;
        }
        final String thirdToken = sdkUser.thirdToken;
        final String thirdOpenid = sdkUser.openid;
        final String extra = sdkUser.extra;
        if (TextHelper.isBlank(thirdToken)) {
            return false;
        }
        // The result object is built up front from the stored token, openId and extra, with an
        // empty final argument, and handed to the callback below.
        final UserInfo2 loginResult = LoginFlow.buildLoginResult(channel.getValueInt(), thirdToken, thirdOpenid, extra, "");
        DataAnalyzeUtils.chooseLoginType(activity, "0", channel.getTag(), "0");
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.THIRD_LOGIN.getFullUrl(), LoginFlow.buildThirdLoginParams(channel.getValueInt(), thirdToken, thirdOpenid, extra), new ResponseCallback2<UserInfo2>() {
            public UserInfo2 getResponseResultObject() {
                return loginResult;
            }

            public void onSuccess(UserInfo2 loginInfo, boolean fromCache) {
                // finishLogin stores the login and reports it (code 3 for a logged-out account).
                LoginNoUIManager.finishLogin(activity, loginInfo, channel);
            }

            public void onFailure(int i, String s1) {
                Log.d(LoginNoUIManager.TAG, "thirdAutoLogin failed start third login");
                // A failed silent check falls back to the interactive login; the server's error
                // appears only in debug output. The method has already returned true, so the
                // caller does not start a second login.
                LoginNoUIManager.startThirdLogin(activity, channel);
            }
        });
        return true;
    }
    public static void dismissDialog(Activity activity, boolean remove){
        // With remove false nothing happens.
        if (remove) {
            DialogManager.dismissAll(activity);
        }
    }
    public static void dismissDialogIfNeeded(Activity activity, boolean remove) {
        dismissDialog(activity, remove);
    }
    /**
     * Silent login only, unlike tryThirdAutoLogin. Each early exit reports -2 (mostly with an
     * empty message) instead of returning false, a failed request reports -2 instead of falling
     * back, and there is no email branch, so an email user must also have a stored third token.
     */
    public static void thirdAutoLoginV2(Activity activity, int userType) {
        final ThirdChannel channel = ThirdChannel.create(userType);
        if (channel == null) {
            noticeResult(activity, -2, "userType is not support!");
            return;
        }
        if (channel.getValueInt() == ThirdChannel.OPPO_LOGIN.getValueInt()) {
            noticeResult(activity, -2, "");
            return;
        }
        SdkUser sdkUser = com.belneria.hierarchy.support.LoginHelper.getUserByLoginType(activity, channel.getValueInt());
        if (sdkUser == null) {
            Logger.d("thirdAutoLoginV2 sdkUser is null");
            noticeResult(activity, -2, "");
            return;
        }
        final String thirdToken = sdkUser.thirdToken;
        final String thirdOpenid = sdkUser.openid;
        final String extra = sdkUser.extra;
        if (TextHelper.isBlank(thirdToken)) {
            noticeResult(activity, -2, "");
            return;
        }
        final UserInfo2 loginResult = LoginFlow.buildLoginResult(channel.getValueInt(), thirdToken, thirdOpenid, extra, "");
        DataAnalyzeUtils.chooseLoginType(activity, "0", channel.getTag(), "0");
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.THIRD_LOGIN.getFullUrl(), LoginFlow.buildThirdLoginParams(channel.getValueInt(), thirdToken, thirdOpenid, extra), new ResponseCallback2<UserInfo2>() {
            public UserInfo2 getResponseResultObject() {
                return loginResult;
            }

            public void onSuccess(UserInfo2 loginInfo, boolean fromCache) {
                Logger.d("thirdAutoLoginV2 login success ..");
                LoginNoUIManager.finishLogin(activity, loginInfo, channel);
            }

            public void onFailure(int i, String s1) {
                Log.d(LoginNoUIManager.TAG, "thirdAutoLoginV2 failed  statusCode:" + i + ";err:" + s1);
                LoginNoUIManager.noticeResult(activity, -2, s1);
            }
        });
    }
    public static void bindThirdAccount(Activity activity, ThirdChannel channel, LoginResult result) {
        bindLogic(activity, channel, result);
    }
    public static void unbindWithResult(Activity activity, ThirdChannel channel, LoginResult result) {
        unbindLogic(activity, channel, result);
    }
    /**
     * Links a channel account to the logged-in user. Global must hold a login result, otherwise
     * getAccessToken throws NullPointerException. The outcome goes to whatever bind listener
     * Global holds; bindEmail and bindThird set it, but a direct call through bindThirdAccount
     * does not.
     */
    public static void bindLogic(final Activity activity, final ThirdChannel channel, final LoginResult result) {
        Logger.d("LoginNoUIManager bindLogic start..");
        JSONObject extra = new JSONObject();
        // Each extra is copied into JSON. If JSONObject.put throws for an entry (a null key or a
        // non-finite number), that entry is printed and skipped rather than aborting the bind.
        for (Map.Entry<String, Object> entry : result.getExtra().entrySet()) {
            try {
                extra.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HashMap<String, Object> params = new HashMap();
        params.put("userType", channel.getValueInt());
        // The logged-in user's token goes in "accessToken", while the channel's own token and
        // openId go in "cToken" and "cUid".
        params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
        params.put("cToken", result.getAccessToken());
        params.put("cUid", result.getOpenId());
        params.put("extra", extra.toString());
        // Only the bind request carries bindApiVersion "v2"; unbindLogic builds the same map
        // without it.
        params.put("bindApiVersion", "v2");
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.THIRD_BIND.getFullUrl(), params, new ResponseCallback2<UserInfo2>() {
            public UserInfo2 getResponseResultObject() {
                return new UserInfo2();
            }

            // Local state is updated before the listener hears of success: the email special case,
            // the bind result attached, the Global login merged with the extra JSON, config
            // cleared for the game, the tourist cache dropped for the new suid and the user cache
            // refreshed. As a result the listener sees the bound account.
            public void onSuccess(UserInfo2 bindInfo, boolean fromCache) {
                Logger.d("LoginNoUIManager bindLogic onSuccess ");
                CommonUtils.emailSpecial(activity, channel, bindInfo, result);
                bindInfo.setLoginResult(result);
                Global.getInstance().updateLoginResult(bindInfo, extra.toString());
                ConfigUtil.clear(activity, Global.getInstance().getGameId());
                CommonUtils.removeTouristCacheAfterBind(activity, bindInfo.getSuid());
                Global.getInstance().updateLoginUserCache();
                // The bound channel becomes the recorded clicked login type.
                ConstantUtils.sClickedLoginType = channel.getValueInt();
                Global.getInstance().noticeBindResult(0, bindInfo.getMsg(), channel.getValueInt());
            }

            public void onFailure(int i, String s1) {
                Logger.d("LoginNoUIManager bindLogic onFailure statusCode:" + i + ";err:" + s1);
                Global.getInstance().noticeBindResult(-2, s1, channel.getValueInt());
            }
        });
    }
    /**
     * With a null listener it returns before sending anything. Empty email or code fails at once
     * with -2. Otherwise a success carries the verify token in "krd_data".
     */
    public static void verifyEmailCode(Activity activity, String email, String code, OnResultListener onResultListener) {
        if (onResultListener == null) {
            Logger.d("verifyEmailAndCode  listener is null.");
            return;
        }
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(code)) {
            Logger.d("verifyEmailAndCode email is empty or code is empty!");
            invokeCallback(onResultListener, -2, "", "");
            return;
        }
        // The code is masked in the log; the email is logged as given.
        Logger.d("LoginNoUIManager verifyEmailAndCode .email:" + email + ";code:***");
        HashMap<String, Object> params = new HashMap();
        params.put("email", email);
        params.put("code", code);
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.EMAIL_VERIFY_CODE.getFullUrl(), params, new BaseResponseCallback<VerifyTokenResponse>(VerifyTokenResponse.class) {
            public void onSuccess(VerifyTokenResponse result, boolean fromCache) {
                Logger.d("verifyEmail..onSuccess...result.code:" + result.getCode() + "..result.msg:" + result.getMsg());
                // An HTTP success still counts as failure unless the body's code is 0; in that
                // case the server message is passed on with -2.
                if (result.getCode() == 0) {
                    String data = result.getVerifyToken();
                    LoginNoUIManager.invokeCallback(onResultListener, 0, "", data);
                    return;
                }
                Logger.d(LoginNoUIManager.getTag(), "verifyEmail..onFailure...statusCode:" + result.getCode() + "..msg:" + result.getMsg());
                LoginNoUIManager.invokeCallback(onResultListener, -2, result.getMsg(), "");
            }

            public void onFailure(int i, String s1) {
                Logger.d(LoginNoUIManager.getTag(), "verifyEmail..onFailure...statusCode:" + i + "..err:" + s1);
                LoginNoUIManager.invokeCallback(onResultListener, -2, s1, "");
            }
        });
    }
    public static void bindEmail(Activity activity, String email, String code, String verifyToken, OnResultListener onResultListener) {
        if (onResultListener == null) {
            return;
        }
        // The listener is registered before the parameters are checked, so even the "params is
        // empty" failure reaches it.
        Global.getInstance().setOnBindListener(onResultListener);
        Logger.d("LoginNoUIManager bindAccountWithEmail email:" + email + ";pwd:***;token:***");
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(code) || TextUtils.isEmpty(verifyToken)) {
            Global.getInstance().noticeBindResult(-2, "params is empty", ThirdChannel.EMAIL_LOGIN.getValueInt());
            return;
        }
        ThirdChannel channel = ThirdChannel.EMAIL_LOGIN;
        // The verify token becomes the LoginResult access token (sent as "cToken"), and email and
        // code go into the extras, so bindLogic sends them inside the "extra" JSON.
        LoginResult result = new LoginResult(channel);
        result.setAccessToken(verifyToken);
        result.putExtra("email", email);
        result.putExtra("password", code);
        bindLogic(activity, channel, result);
    }
    public static void bindThird(Activity activity, int userType, OnResultListener onResultListener) {
        if (onResultListener == null) {
            return;
        }
        // As in bindEmail, the listener is registered first. Failures here report the raw userType
        // rather than a channel value.
        Global.getInstance().setOnBindListener(onResultListener);
        Logger.d("LoginNoUIManager bindAccountWithThird type:" + userType);
        ThirdChannel channel = ThirdChannel.create(userType);
        if (channel == null) {
            Global.getInstance().noticeBindResult(-2, "type not support", userType);
            return;
        }
        ThirdController.loginThird(activity, channel, new OnLoginListener() {
            public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
                Logger.d("LoginNoUIManager bindAccountWithThird onLoginSucceed ");
                // The channel login only provides the token to bind; the bind itself happens in
                // bindLogic.
                LoginNoUIManager.bindThirdAccount(activity, channel, result);
            }

            public void onLoginCancel(ThirdChannel channel) {
                Logger.d("LoginNoUIManager bindAccountWithThird onLoginCancel ");
                Global.getInstance().noticeBindResult(-1, null, userType);
            }

            public void onLoginFailed(ThirdChannel channel, String errMsg) {
                Logger.d("LoginNoUIManager bindAccountWithThird onLoginFailed err:" + errMsg);
                Global.getInstance().noticeBindResult(-2, errMsg, userType);
            }
        });
    }
    /**
     * Sends the same fields as bindLogic, without bindApiVersion. A success only notifies the
     * listener; no login, config or cache state is changed.
     */
    public static void unbindLogic(final Activity activity, final ThirdChannel channel, final LoginResult result) {
        Logger.d("LoginNoUIManager unbindLogic start..");
        JSONObject extra = new JSONObject();
        for (Map.Entry<String, Object> entry : result.getExtra().entrySet()) {
            try {
                extra.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HashMap<String, Object> params = new HashMap();
        params.put("userType", channel.getValueInt());
        params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
        params.put("cToken", result.getAccessToken());
        params.put("cUid", result.getOpenId());
        params.put("extra", extra.toString());
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.THIRD_UNBIND.getFullUrl(), params, new ResponseCallback2<UserInfo2>() {
            public UserInfo2 getResponseResultObject() {
                return new UserInfo2();
            }

            public void onSuccess(UserInfo2 bindInfo, boolean fromCache) {
                Logger.d("LoginNoUIManager unbindLogic onSuccess ");
                Global.getInstance().noticeBindResult(0, bindInfo.getMsg(), channel.getValueInt());
            }

            public void onFailure(int i, String s) {
                Logger.d("LoginNoUIManager unbindLogic onFailed statusCode:" + i + ";err:" + s);
                Global.getInstance().noticeBindResult(-2, s, channel.getValueInt());
            }
        });
    }
    public static void unbindThird(Activity activity, int userType, OnResultListener onResultListener) {
        // A null activity or listener returns without any report, because there is no listener yet
        // to report to.
        if (activity == null || onResultListener == null) {
            return;
        }
        Global.getInstance().setOnBindListener(onResultListener);
        // The listener is already registered, so the disabled-switch failure is delivered through
        // it.
        if (!Global.getInstance().isEnableUnbind()) {
            Logger.d("LoginNoUIManager unbindAccountWithThird 中台解绑开关为开启！！！无法解绑");
            Global.getInstance().noticeBindResult(-2, "unbind not support,switch is off!", userType);
            return;
        }
        Logger.d("LoginNoUIManager unbindAccountWithThird type:" + userType);
        ThirdChannel channel = ThirdChannel.create(userType);
        if (channel == null) {
            Logger.d("LoginNoUIManager unbindAccountWithThird type not support");
            Global.getInstance().noticeBindResult(-2, "type not support", userType);
            return;
        }
        ThirdController.loginThird(activity, channel, new OnLoginListener() {
            public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
                Logger.d("LoginNoUIManager unbindAccountWithThird onLoginSucceed ");
                LoginNoUIManager.unbindWithResult(activity, channel, result);
            }

            public void onLoginCancel(ThirdChannel channel) {
                Logger.d("LoginNoUIManager unbindAccountWithThird onLoginCancel ");
                Global.getInstance().noticeBindResult(-1, null, userType);
            }

            public void onLoginFailed(ThirdChannel channel, String errMsg) {
                Logger.d("LoginNoUIManager unbindAccountWithThird onLoginFailed err:" + errMsg);
                Global.getInstance().noticeBindResult(-2, errMsg, userType);
            }
        });
    }
    /**
     * Here the caller's token is sent as "cToken" and the email as "cUid", while "accessToken"
     * still comes from Global's login, which must be present.
     */
    public static void unbindEmail(Activity activity, String email, String accessToken, OnResultListener onResultListener) {
        if (onResultListener == null) {
            return;
        }
        Global.getInstance().setOnBindListener(onResultListener);
        Logger.d("LoginNoUIManager unbindAccountWithEmail email:" + email + ";token:***");
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(accessToken)) {
            Global.getInstance().noticeBindResult(-2, "params is empty", ThirdChannel.EMAIL_LOGIN.getValueInt());
            return;
        }
        ThirdChannel channel = ThirdChannel.EMAIL_LOGIN;
        LoginResult result = new LoginResult(channel);
        result.setAccessToken(accessToken);
        result.setOpenId(email);
        unbindLogic(activity, channel, result);
    }
    public static void queryBindStatus(Activity activity, OnResultListener onResultListener) {
        if (onResultListener == null) {
            return;
        }
        Logger.d("LoginNoUIManager queryAccountBindStatus ...");
        // Without a stored login the query fails locally with -2 "not login" and no request is
        // sent.
        UserInfo2 loginResult = Global.getInstance().getLoginResult();
        if (loginResult == null) {
            Logger.d("LoginNoUIManager login result is null .");
            invokeCallback(onResultListener, -2, "not login", "");
            return;
        }
        Logger.d("LoginNoUIManager queryAccountBindStatus start .");
        HashMap<String, Object> params = new HashMap();
        params.put("accessToken", loginResult.getAccessToken());
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.QUERY_BIND.getFullUrl(), params, new ResponseCallback2<UserBindInfo>() {
            public UserBindInfo getResponseResultObject() {
                return new UserBindInfo();
            }

            public void onSuccess(UserBindInfo bindInfo, boolean fromCache) {
                Logger.d("LoginNoUIManager queryAccountBindStatus onSuccess data:" + bindInfo.getJson());
                // On success, the bind info's JSON string is passed as "krd_data".
                LoginNoUIManager.invokeCallback(onResultListener, 0, "", bindInfo.getJson());
            }

            public void onFailure(int i, String s) {
                Logger.d("LoginNoUIManager queryAccountBindStatus on fail statusCode:" + i + ";err:" + s);
                LoginNoUIManager.invokeCallback(onResultListener, -2, s, "");
            }
        });
    }
    /**
     * Every result from these helpers reaches the listener in this single Intent shape. A null
     * listener is logged and the result dropped.
     */
    public static void invokeCallback(OnResultListener onResultListener, int state, String msg, String data) {
        Logger.d("LoginNoUIManager callbackInvoker ...status:" + state + ";msg:" + msg + ";data:" + data);
        if (onResultListener == null) {
            Logger.d("LoginNoUIManager callbackInvoker ...onResultListener is null.");
            return;
        }
        Intent loginListener = new Intent();
        loginListener.putExtra("state", state);
        loginListener.putExtra("msg", msg);
        loginListener.putExtra("krd_data", data);
        onResultListener.onResult(loginListener);
    }
    public static void changeBindEmail(Activity activity, String oldEmail, String newEmail, String code, OnResultListener onResultListener) {
        // A null listener is allowed; invokeCallback simply drops the result.
        if (TextUtils.isEmpty(oldEmail) || TextUtils.isEmpty(newEmail) || TextUtils.isEmpty(code)) {
            // The code is shown as "***" when present, and printed as is only when it is empty or
            // null.
            Logger.d("changeBindEmail got empty param..oldEmail:" + oldEmail + ",newEmail:" + newEmail + ",code:" + (TextUtils.isEmpty(code) ? code : "***"));
            invokeCallback(onResultListener, -2, "got empty param", "");
            return;
        }
        HashMap<String, Object> params = new HashMap();
        params.put("oldEmail", oldEmail);
        params.put("newEmail", newEmail);
        params.put("code", code);
        // Without a stored login the request still goes out, with an empty accessToken.
        UserInfo2 reqParams = Global.getInstance().getLoginResult();
        if (reqParams != null) {
            params.put("accessToken", reqParams.getAccessToken());
        } else {
            params.put("accessToken", "");
        }
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.EMAIL_NEW_VERIFY_CODE.getFullUrl(), params, new BaseResponseCallback<BaseResponse>(BaseResponse.class) {
            public void onSuccess(BaseResponse result, boolean fromCache) {
                Logger.d(LoginNoUIManager.getTag(), "changeBindEmail..onSuccess...result.code:" + result.getCode() + "..result.msg:" + result.getMsg());
                // Any onSuccess counts as success: the body code is only logged, and the stored
                // email is switched to the new one before the listener is told.
                Global.getInstance().updateNewEmail(activity, oldEmail, newEmail);
                LoginNoUIManager.invokeCallback(onResultListener, 0, "", "");
            }

            public void onFailure(int i, String s) {
                Logger.d(LoginNoUIManager.getTag(), "changeBindEmail..onFailure...statusCode:" + i + "..err:" + s);
                LoginNoUIManager.invokeCallback(onResultListener, -2, s, "");
            }
        });
    }
    public static void resetEmailPassword(Activity activity, String email, String code, String verifyToken, int pwdLogin, IStatusListener onStatusListener) {
        // With a null listener it returns before sending anything; the remaining parameters are
        // not checked for empty values here.
        if (onStatusListener == null) {
            return;
        }
        Logger.d("LoginNoUIManager resetEmailPassword email:" + email + ";pwd:***;token:***");
        HashMap<String, Object> params = new HashMap();
        params.put("email", email);
        // The code argument is sent as the new password and, on success, saved as the history
        // password.
        params.put("password", code);
        params.put("verifyToken", verifyToken);
        // pwdAddOrUpdate is 1 only when pwdLogin is neither an update (1) nor the alternate
        // security type (8) by OperationCode, and 0 otherwise, as in EmailSetPwdDialog.
        params.put("pwdAddOrUpdate", !OperationCode.isUpdateType(pwdLogin) && !OperationCode.isSecurityAlternateType(pwdLogin) ? 1 : 0);
        UserInfo2 loginResult = Global.getInstance().getLoginResult();
        // accessToken is left out entirely, not sent empty, when no login is stored.
        if (loginResult != null) {
            params.put("accessToken", loginResult.getAccessToken());
        }
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.EMAIL_RESET_PWD.getFullUrl(), params, new BaseResponseCallback<BaseResponse>(BaseResponse.class) {
            public void onSuccess(BaseResponse result, boolean fromCache) {
                Logger.d("email reset password onSuccess...result.code:" + result.getCode() + "..result.msg:" + result.getMsg());
                LoginHelper.updateHistoryPassword(activity, code);
                onStatusListener.onSuccess();
            }

            public void onFailure(int i, String s) {
                // A failure is tracked with the server message and status code before the listener
                // hears of it.
                Tracker.track(activity, "g_email_bind_code_failed", "msg", s, "code", i);
                Logger.d("email reset password...onFailure...statusCode:" + i + "..err:" + s);
                onStatusListener.onFailed(s);
            }
        });
    }
}
