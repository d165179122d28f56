/*
 * Coordinates SDK login. startLogin checks the request, stores it in static fields, waits for SDK
 * initialisation and then dispatches on an integer login type to a page, a dialog or a quick-login
 * path. Quick login takes the latest user from the saved history and re-enters startLogin on the
 * main thread with a derived type and arguments. The static request fields are shared by all
 * callers and overwritten by each login that passes the checks. restartLogin replays them while a
 * START_LOGIN listener is registered. Other helpers read the history, list enabled login types and
 * register the device.
 */
package com.belneria.hierarchy.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.analytics.Tracker;
import com.belneria.hierarchy.state.StepTracker;
import com.belneria.hierarchy.login2.LoginEvent;
import com.belneria.hierarchy.login2.LoginEventManager;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.login.SdkInitializer;
import com.belneria.hierarchy.sdkconfig.SdkKeys;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.ralsatec.global.Config;
import com.ralsatec.global.HgActivity;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.ui.dialog.EmailBindDialog;
import com.ralsatec.global.ui.dialog.LoginQuicklyDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginHelper {
    public static final String TAG = "hgsdk." + LoginHelper.class.getSimpleName();

    /**
     * Holds the last accepted login request, written by setLoginParams from startLogin and read
     * back only by restartLogin. A nested quick-login call overwrites it with its derived type and
     * arguments.
     */
    public static Config config;
    public static int loginType, loginSubType;
    public static OnResultListener listener;
    public static String[] loginArgs;

    /**
     * Checks gameId, productCode and productKey in that order and logs only the first one missing.
     * A null config returns false without logging.
     */
    public static boolean isConfigValid(Config config) {
        if (config == null) {
            return false;
        }
        String tips;
        if (TextHelper.isEmptyText(config.getGameId())) {
            tips = "not config [gameId] param";
        } else if (TextHelper.isEmptyText(config.getProductCode())) {
            tips = "not config [productCode] param";
        } else if (TextHelper.isEmptyText(config.getProductKey())) {
            tips = "not config [productKey] param";
        } else {
            return true;
        }
        Logger.e("mConfig", tips);
        return false;
    }

    /**
     * Called after the throttle and config checks but before the readiness check. A login
     * cancelled as not ready is therefore still stored for restartLogin to replay.
     */
    public static void setLoginParams(Config config, int type, int subType, OnResultListener listener, String... loginArgs) {
        LoginHelper.config = config;
        loginType = type;
        loginSubType = subType;
        LoginHelper.listener = listener;
        LoginHelper.loginArgs = loginArgs;
    }

    /**
     * Returns the first history user flagged as latest, or null when the history is null or no
     * user is flagged.
     */
    public static SdkUser getLatestUser(Context context) {
        ArrayList<SdkUser> userList = CommonUtils.getHistoryUserList(context);
        if (userList != null) {
            for (SdkUser u : userList) {
                if (u.isLatestLoginUser) {
                    return u;
                }
            }
        }
        return null;
    }

    public static SdkUser getUserByLoginType(Context context, int loginType) {
        ArrayList<SdkUser> userList = CommonUtils.getHistoryUserList(context);
        if (userList != null && !userList.isEmpty()) {
            // Scanning from the end returns the last matching entry. For history [A type 3, B type
            // 5, C type 3] and loginType 3 the result is C.
            for (int i = userList.size()-1; i>=0; i--) {
                SdkUser u = userList.get(i);
                if (u.loginType == loginType) {
                    return u;
                }
            }
        }
        return null;
    }

    /**
     * Builds a comma-separated list of the login types Global marks as shown, in this fixed order.
     * Only Google and email enabled gives "google,email", and none enabled gives an empty string.
     */
    public static String getLoginTypesText() {
        Global global = Global.getInstance();
        ArrayList<String> types = new ArrayList<>();
        if (global.isShowGp()) {
            types.add("google");
        }
        if (global.isShowFb()) {
            types.add("facebook");
        }
        if (global.isShowTwitter()) {
            types.add("twitter");
        }
        if (global.isShowLine()) {
            types.add("line");
        }
        if (global.isShowHmsLogin()) {
            types.add("hms");
        }
        if (global.isShowOPPOLogin()) {
            types.add("oppo");
        }
        if (global.isShowAccount()) {
            types.add("account");
        }
        if (global.isShowQk()) {
            types.add("tourist");
        }
        if (global.isShowGameWith()) {
            types.add("gamewith");
        }
        if (global.isShowEmailLogin()) {
            types.add("email");
        }
        return TextUtils.join(",", types);
    }

    // 自动登录事件
    public static boolean showQuickLoginDialog(Activity activity) {
        boolean quk = Global.getInstance().isLoginQuickly();
        SdkUser latestUser = LoginHelper.getLatestUser(activity);
        // suType is the latest user's type only while quick login is enabled, otherwise -1. The
        // dialog opens only when quick login is on and there is no latest user. With quick login
        // on and an empty history, suType is -1, the dialog shows and true is returned. With quick
        // login on and a latest user of type 5, false is returned.
        int suType = latestUser == null ? -1 : latestUser.loginType;
        suType = quk ? suType : -1;
        boolean showLoginDialog = quk && suType == -1;
        Tracker.trackEvent(activity, "g_l_", "auto",
                "a_inited", StepTracker.isDone(StepTracker.Step.Config),
                "a_qk", quk, "a_su", suType == -1? null: suType,
                "a_show1", showLoginDialog
        );
        if (showLoginDialog) {
            DialogManager.showDialog(activity, LoginQuicklyDialog.class);
            return true;
        }
        return false;
    }

    /**
     * True means the login must be rejected. The throttle is checked first, then the config, and
     * only the first reason is logged.
     */
    public static boolean checkLoginPrecondition(Config config) {
        String message;
        if (ActionThrottle.isThrottled(ActionThrottle.ThrottleKey.LOGIN)) {
            message = "invalid login time";
        } else if (!isConfigValid(config)) {
            message = "invalid config";
        } else {
            return false;
        }

        Logger.e(message);
        return true;
    }

    public static boolean hasNoLoginResult() {
        return Global.getInstance().getLoginResult() == null;
    }


    public static boolean handlePreToken(Activity context, OnResultListener onLoginListener) {
        UserInfo2 loginResult = Global.getInstance().getLoginResult();
        // Acts only when Global holds both a pre-token and a login result. Returning true tells
        // startLogin the request is handled and no login page should open.
        if (Global.getInstance().hasPreToken() && loginResult != null) {
            Log.d(TAG, "pre...call");
            boolean toBind = Global.getInstance().isForceBindEmail() && loginResult.getMailBind() == 0;
            // A logged-out result opens page 16. A forced bind, needed only when Global requires
            // it and mailBind is 0, opens EmailBindDialog as an overlay followed by the
            // login-success dialog. Otherwise the cached result is delivered directly.
            if (loginResult.isLoggedOut()) {
                HgActivity.startPage(context, 16);
            } else if (toBind) {
                DialogManager.showDialogWithArgs(context, EmailBindDialog.class, DialogManager.newArgs().put("key_overlay", true).put(SdkKeys.nextDialogName, SdkKeys.loginSuccess)
                        .put(SdkKeys.forceBind, true));
            } else {
                // The intent carries state 0 plus uid, token, user type and the first-registration
                // flag from the cached result. The user cache and analytics are updated before the
                // listener is notified.
                Intent intent = new Intent();
                intent.putExtra("state", 0);
                intent.putExtra("uid", loginResult.getSuid());
                intent.putExtra("token", loginResult.getAccessToken());
                intent.putExtra("userType", loginResult.getUserType());
                intent.putExtra("firstLogin", loginResult.isFirstReg());
                Global.getInstance().updateLoginUserCache();
                DataAnalyzeUtils.loginUserAccount(context,"1", ThirdChannel.getLoginType(loginResult.getUserType()),"0","1","success");

                Global.getInstance().noticeLoginResult(onLoginListener, intent);
            }
            return true;
        }
        return false;
    }

    public static void startLogin(final Activity context, final OnResultListener onLoginListener, Config config, int loginType, int loginSubType, String[] loginArgs) {
        Preconditions.checkNotNull(context, "activity");
        // The session is extended only when this is not the first login run and the call was not
        // automatic. The flag is then cleared, so the next call counts as the caller's own unless
        // something sets it again.
        if (!CommonUtils.isRunLoginFirst() && !ConstantUtils.sdkAutoCallLogin) {
            // 延长当前session方法，非第一次用登录接口和非自动登录情况调用
            DataAnalyzeUtils.mCSessionPlus(context, false);
        }
        ConstantUtils.sdkAutoCallLogin = false;
        try {
            if (onLoginListener == null) {
                Tracker.trackEvent(context, "g_l_", "null__return", "a_r", "onLoginListener is null.");
                Log.d(TAG, "onLoginListener is null ...return");
                return;
            }
            // A rejected request returns before setLoginParams, so the stored request stays the
            // previous one.
            if (checkLoginPrecondition(config)) {
                Log.d(TAG, "login PThe interval between two logins is less than 0.5s.");
                Tracker.trackEvent(context, "g_l_", "invalid__reject", "a_r", "Login too often.");
                return;
            }
            // 添加一个login事件监听
            LoginEventManager.getInstance().addListener(LoginEvent.START_LOGIN);
            DataAnalyzeUtils.cpClickLogin(context);

            // Only type 1 registers the listener in Global here; the other types hand it over
            // through resetLoginState.
            if (loginType == 1) {
                Global.getInstance().setOnLoginListener(onLoginListener);
            }
            setLoginParams(config, loginType, loginSubType, onLoginListener, loginArgs);

            // Every type except 1 stops while initialisation steps are incomplete. If the Start
            // step has run but Config has not, initialisation is started with this listener. Type
            // 1 goes on to the pre-token check even before initialisation finishes.
            if (!StepTracker.isAllDone() && loginType != 1) {
                Logger.d("Not ready yet.");
                Tracker.trackEvent(context, "g_l_", "init__cancel", "a_r", "Not ready yet.");
                if (StepTracker.isDone(StepTracker.Step.Start) && !StepTracker.isDone(StepTracker.Step.Config)) {
                    SdkInitializer.initAndNotify(context, onLoginListener);
                }
                return;
            }

            // Every branch calls resetLoginState before opening a page or starting quick login, so
            // the activity and listener stored in ConstantUtils and Global belong to this request.
            // Page numbers go to HgActivity as given. A type with no branch ends after the setup
            // above with nothing opened.
            if (loginType == 1) {
                if (handlePreToken(context, onLoginListener)) {
                    return;
                }
                resetLoginState(context, onLoginListener);
                HgActivity.startPage(context, 0);
            } else if (loginType == 2) {
                resetLoginState(context, onLoginListener);
                HgActivity.startPageForLogin(context, 3, loginSubType);
                return;
            } else if (loginType == 4) {
                resetLoginState(context, onLoginListener);
                // Types 4 and 10 re-enter startLogin through the main thread with a type derived
                // from the latest history user.
                quickLogin(context, config, onLoginListener);
                return;
            } else if (loginType == 10) {
                resetLoginState(context, onLoginListener);
                quickLoginExtended(context, config, onLoginListener);
                return;
            } else if (loginType == 3) {
                resetLoginState(context, onLoginListener);
                // Type 3 opens the quick-login dialog when it applies and falls back to page 0
                // otherwise.
                if (showQuickLoginDialog(context)) return;
                HgActivity.startPage(context, 0);
            } else if (loginType == 5) {
                resetLoginState(context, onLoginListener);
                HgActivity.startPage(context, 7);
            } else if (loginType == 6) {
                resetLoginState(context, onLoginListener);
                HgActivity.startPage(context, 9);
            } else if (loginType == 8 || loginType == 9 || loginType == 7) {
                resetLoginState(context, onLoginListener);
                HgActivity.startPageWithArgs(context, 15, loginSubType, loginArgs);
            } else if (loginType == 11) {
                resetLoginState(context, onLoginListener);
                HgActivity.startPageWithArgs(context, 17, loginSubType, loginArgs);
            }

        } catch (Throwable th) {
            // Any Throwable, including one from starting a page or dialog, is tracked and reported
            // to the listener as code -1 with its message, which may be null.
            Tracker.trackExceptionEvent(context, "g_l_", "auto_fail", th);
            if (onLoginListener != null) {
                Global.getInstance().notifyResult(onLoginListener, -1, th.getMessage());
            }
            Logger.e("startLogin Error:" + th.getMessage());
        }
    }


    public static void restartLogin(Context context) {
        // 重置登录状态
        if (LoginEventManager.getInstance().hasListener(LoginEvent.START_LOGIN)) {
            Log.d(TAG, "reStartLogin:");
            ActionThrottle.resetThrottle(ActionThrottle.ThrottleKey.LOGIN);
            startLoginOnMainThread((Activity) context, config, loginType, loginSubType, listener, loginArgs);
        }
    }

    public static void registerDevice(Context context) {
        try {
            // A stored "register" value of 1 is written only on success, so requests stop after
            // the first success. A failure leaves the value unset and the next call sends the
            // request again.
            if (ConfigUtil.readConfigFromSharedPreferences(context, "register", 0) == 1)
                return;
            HashMap<String, Object> param = new HashMap<>();
            ApiClient.sendRequest(context, ServerConfig.Endpoint.DEVICE_REGISTER.getFullUrl(), param, new ResponseCallback2<BaseResponse>() {
                @Override
                public BaseResponse getResponseResultObject() {
                    return new BaseResponse();
                }

                @Override
                public void onSuccess(BaseResponse resultObject, boolean cache) {
                    ConfigUtil.writeConfig2SharedPreferences(context, "register", 1);
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                }
            });
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Stores the activity and listener in ConstantUtils statics, resets Global for a new login and
     * clears any unregistered-login result.
     */
    public static void resetLoginState(Activity activity, OnResultListener onLoginListener) {
        ConstantUtils.sLoginContext = activity;
        ConstantUtils.sOnLoginListener = onLoginListener;
        Global.getInstance().resetForStartLogin(activity, onLoginListener)
                .setUnRegLoginResult(null);
    }

    public static void saveLoginSuid(Context context, UserInfo2 login) {
        ConfigUtil.saveLoginSuid(context, Global.getInstance().getGameId(), login.getSuid());
    }

    public static void startLoginOnMainThread(final Activity context, final Config config, final int loginType, final int loginSubType, final OnResultListener onLoginListener, String... loginArgs) {
        // The parameter order differs from startLogin: here the listener comes after the subtype.
        CommonUtils.runOnMainThread(context, () -> startLogin(context, onLoginListener, config, loginType, loginSubType, loginArgs));
    }

    public static void quickLogin(Activity context, Config config, OnResultListener onLoginListener) {
        // Chooses a replay from the latest history user. No user means a tourist login through
        // type 2. Suid-password and account-password users replay as type 9 with their id or name
        // and password, and email users also use type 9. Another known channel replays as type 2
        // with that channel as subtype, and an unknown type reports -2 with no UI.
        SdkUser latestUser = getLatestUser(context);
        if (latestUser == null) {
            Log.d(TAG, "quickLogin...sdkUser is null");
            // The throttle is cleared before every re-entry because the nested startLogin runs the
            // throttle check again right after this call passed it.
            ActionThrottle.resetThrottle(ActionThrottle.ThrottleKey.LOGIN);
            startLoginOnMainThread(context, config, 2, ThirdChannel.TOURIST.getValueInt(), onLoginListener);
        } else {

            ActionThrottle.resetThrottle(ActionThrottle.ThrottleKey.LOGIN);
            Log.d(TAG, "quickLogin...lgk:" + latestUser.loginType);
            if (latestUser.loginType == ThirdChannel.SUID_PSD_LOGIN.getValueInt()) {
                Log.d(TAG, "quickLogin...if suid");
                startLoginOnMainThread(context, config, 9, latestUser.loginType, onLoginListener, latestUser.sdkUserId, latestUser.password);
            } else if (latestUser.loginType == ThirdChannel.ACCOUNT_PSD_LOGIN.getValueInt()) {
                Log.d(TAG, "startTouristLogin...if account");
                startLoginOnMainThread(context, config, 9, latestUser.loginType, onLoginListener, latestUser.loginName, latestUser.password);
            } else if (latestUser.loginType == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
                Log.d(TAG, "startTouristLogin...if account");
                // The first email argument is "1" when a password is stored and "2" otherwise. The
                // third is the password or, when it is empty, the email token. An empty password
                // with token "t" gives "2", loginName, "t".
                int type = TextUtils.isEmpty(latestUser.password) ? 2 : 1;
                startLoginOnMainThread(context, config, 9, latestUser.loginType, onLoginListener, "" + type, latestUser.loginName,
                        !TextUtils.isEmpty(latestUser.password) ? latestUser.password : latestUser.emailToken);
            } else {

                ThirdChannel channel = ThirdChannel.create(latestUser.loginType);
                if (channel != null) {
                    Log.d(TAG, "quickLogin...if " + channel.name());

                    ActionThrottle.resetThrottle(ActionThrottle.ThrottleKey.LOGIN);
                    startLoginOnMainThread(context, config, 2, latestUser.loginType, onLoginListener);
                } else {
                    Log.d(TAG, "quickLogin...else");
                    Global.getInstance().noticeNoUiResult(-2, "");
                }
            }
        }
    }

    public static void quickLoginExtended(Activity context, Config config, OnResultListener onLoginListener) {
        // Uses the same user selection as quickLogin but replays as type 11. A third-party channel
        // opens page 18 directly after resetLoginState instead of re-entering startLogin.
        SdkUser latestUser = getLatestUser(context);
        if (latestUser == null) {
            Log.d(TAG, "quickLogin...sdkUser is null");
            ActionThrottle.resetThrottle(ActionThrottle.ThrottleKey.LOGIN);
            startLoginOnMainThread(context, config, 2, ThirdChannel.TOURIST.getValueInt(), onLoginListener);
        } else {

            ActionThrottle.resetThrottle(ActionThrottle.ThrottleKey.LOGIN);
            Log.d(TAG, "quickLogin...lgk:" + latestUser.loginType);
            if (latestUser.loginType == ThirdChannel.SUID_PSD_LOGIN.getValueInt()) {
                Log.d(TAG, "quickLogin...if suid");
                startLoginOnMainThread(context, config, 11, latestUser.loginType, onLoginListener, latestUser.sdkUserId, latestUser.password);
            } else if (latestUser.loginType == ThirdChannel.ACCOUNT_PSD_LOGIN.getValueInt()) {
                Log.d(TAG, "startTouristLogin...if account");
                startLoginOnMainThread(context, config, 11, latestUser.loginType, onLoginListener, latestUser.loginName, latestUser.password);
            } else if (latestUser.loginType == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
                Log.d(TAG, "startTouristLogin...if account");
                // Unlike quickLogin, email users pass both the password and the email token plus a
                // fixed "0", five arguments in all. The first is still "1" with a password and "2"
                // without.
                int type = !TextUtils.isEmpty(latestUser.password) ? 1 : 2;
                startLoginOnMainThread(context, config, 11, latestUser.loginType, onLoginListener, "" + type, latestUser.loginName, latestUser.password, latestUser.emailToken, "0");
            } else {

                ThirdChannel channel = ThirdChannel.create(latestUser.loginType);
                if (channel != null) {
                    Log.d(TAG, "quickLogin...if " + channel.name());

                    ActionThrottle.resetThrottle(ActionThrottle.ThrottleKey.LOGIN);
                    resetLoginState(context, onLoginListener);
                    HgActivity.startPageForLogin(context, 18, latestUser.loginType);
                } else {
                    Log.d(TAG, "quickLogin...else");
                    Global.getInstance().noticeNoUiResult(-2, "");
                }
            }
        }
    }

}
