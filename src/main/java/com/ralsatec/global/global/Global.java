/*
 * Holds one process-wide SDK session: the signed-in user, the host app's result listeners for
 * login, pre-token, bind, bind-email, pay, account deletion, logout and share, and the switches
 * and URLs that shape the login screens. Results come in through the notice methods, which pack a
 * state code and user fields into an Intent for the matching listener. Bind, bind-email, share and
 * most pay listeners are cleared after one delivery, and login and pay notices also reset their
 * ActionThrottle keys. A successful login is written into the account history kept in CacheStore
 * under "loginSwitchAccount" through updateLoginUserCache and updateSdkUserCache. Config values
 * are passed through to GlobalConfig, and setApplicationContext or resetForStartLogin must run
 * before any method that reads applicationContext.
 */
package com.ralsatec.global.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.state.GlobalConfig;
import com.belneria.hierarchy.dialog2.ActivityHost;
import com.belneria.hierarchy.login2.LoginEvent;
import com.belneria.hierarchy.login2.LoginEventManager;
import com.belneria.hierarchy.support.ActionThrottle;
import com.belneria.hierarchy.support.ActionThrottle.ThrottleKey;
import com.belneria.hierarchy.support.ActivityTracker;
import com.belneria.hierarchy.support.CacheStore;
import com.belneria.hierarchy.support.LoginHelper;
import com.belneria.hierarchy.support.MarketUtils;
import com.ralsatec.global.Config;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.bean.ShareInfo;
import com.ralsatec.global.deep.DeepSpUtils;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.domain.RoleInfo;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.listener.LoginDlgShowListener;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.dialog.newui.LoginHistoryNewDialog;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.ErrorUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class Global {
    /**
     * Declared volatile so that the double-checked lock in getInstance hands other threads a fully
     * built instance rather than a half-constructed one.
     */
    private static volatile Global instance;

    /**
     * Builds the shared instance lazily; the second null check inside the class lock stops two
     * threads that both saw null from each creating one.
     */
    public static Global getInstance() {
        if (instance == null) {
            synchronized (Global.class) {
                if (instance == null) {
                    instance = new Global();
                }
            }
        }
        return instance;
    }

    /**
     * 绑定结果
     */
    private Intent bindResult;
    /**
     * application context
     */
    private Context applicationContext;
    /**
     * FB粉丝页
     */
    private String fbFansPage;
    /**
     * 退出登录链接
     */
    private String logoutUrl;

    /**
     * These four switches start as true; every other boolean switch in this class starts as false
     * until its setter runs.
     */
    private boolean recovery_user = true;

    private boolean deletion_user = true;

    private boolean device_m = true;

    private boolean access_control = true;

    private boolean showProtocol;

    private boolean forceBindEmail = false;

    private boolean showMailBindCenter = false;

    public boolean isAccess_control() {
        return access_control;
    }

    public void setAccess_control(boolean access_control) {
        this.access_control = access_control;
    }

    public boolean isDeletion_user() {
        return deletion_user;
    }

    public void setDeletion_user(boolean deletion_user) {
        this.deletion_user = deletion_user;
    }

    public boolean isRecovery_user() {
        return recovery_user;
    }

    public void setRecovery_user(boolean recovery_user) {
        this.recovery_user = recovery_user;
    }

    /**
     * Set by setShareCallback and read by onResume; while it is true, the next onResume reports a
     * share result to the stored share callback. It is public and final, so other classes can read
     * or clear the flag but cannot replace it.
     */
    public final AtomicBoolean shareAtomic = new AtomicBoolean(false);

    public OnResultListener getOnBindEmailListener() {
        return onBindEmailListener;
    }

    public void setOnBindEmailListener(OnResultListener onBindEmailListener) {
        this.onBindEmailListener = onBindEmailListener;
    }

    private OnResultListener onBindEmailListener;

    /**
     * Held only between setShareCallback and the next onResume that finds shareAtomic set; it is
     * cleared after that one delivery.
     */
    private OnResultListener mSystemShareCallback;

    private AtomicBoolean mLoginClose = new AtomicBoolean(false);

    /**
     * Reads and clears in one atomic step, so after setIsLoginClose this returns true once and
     * then false until the flag is set again.
     */
    public boolean isLoginClose() {
        return mLoginClose.getAndSet(false);
    }

    /**
     * compareAndSet only changes a false flag, so several calls before a read still produce a
     * single true from isLoginClose.
     */
    public void setIsLoginClose() {
        mLoginClose.compareAndSet(false, true);
    }

    private boolean showTouristButton = false;
    private boolean showVKID = false;

    /**
     * Returns false when no Config has been set, so callers need no null check of their own.
     */
    public boolean isPureUSDKVersion(){
        return getConfig() != null && getConfig().isPureUSDKVersion();
    }

    public boolean isShowFb() {
        return showFb;
    }

    public boolean isShowVKID() {
        return showVKID;
    }

    public void setShowVKID(boolean showVKID) {
        this.showVKID = showVKID;
    }

    /**
     * fb
     */
    private boolean showFb;
    private boolean showLine;
    private boolean showGp;
    private boolean showOPPOLogin;
    private boolean showGameWith;

    public boolean isShowGameWith() {
        return showGameWith;
    }

    public void setShowGameWith(boolean showGameWith) {
        this.showGameWith = showGameWith;
    }

    private boolean showTikTok;
    /**
     * hms 登录
     */
    private boolean showHmsLogin;
    /**
     * 是否显示登录界面的切换登录方式
     */
    private boolean showLoginSwitch;

    public boolean isShowQk() {
        return showQk;
    }

    /**
     * Setters that return this can be chained, for example
     * getInstance().setShowQk(true).setShowUname(true).
     */
    public Global setShowQk(boolean showQk) {
        this.showQk = showQk;
        return this;
    }

    private boolean showQk;

    public boolean isShowDiscord() {
        return showDiscord;
    }

    public void setShowDiscord(boolean showDiscord) {
        this.showDiscord = showDiscord;
    }

    private boolean showDiscord;

    /**
     * 是否显示切换方式按钮
     */
    private boolean showLoginBind;

    private boolean showTwitter;

    private boolean enableUnbind;
    /**
     * 是否显示Play Games
     */
    private boolean showPlayGame;
    private boolean showUname;
    private boolean showAccount;

    /**
     * 是否快速登录
     */
    private boolean loginQuickly;
    private boolean showRegister;

    private boolean showEmailLogin;

    public boolean isShowUname() {
        return showUname;
    }

    public Global setShowUname(boolean showUname) {
        this.showUname = showUname;
        return this;
    }

    public boolean isKfSwitch() {
        return kfSwitch;
    }

    public void setKfSwitch(boolean kfSwitch) {
        this.kfSwitch = kfSwitch;
    }

    private boolean kfSwitch;

    /**
     * 救援入口开关
     */
    private boolean showHelpDialog;

    /**
     * A value set here takes precedence; getRoleInfoResult only falls back to the stored role list
     * while this field is null.
     */
    public Global setRoleInfoResult(RoleInfo roleInfoResult) {
        this.roleInfoResult = roleInfoResult;
        return this;
    }

    /**
     * 帮助信息
     */
    private String helpTell;
    private String helpEmail;
    private String kfUrl;
    private ShareInfo shareInfo;


    /**
     * cp登录回调
     */
    private OnResultListener onLoginListener;
    /**
     * cp绑定结果回调
     */
    private OnResultListener onBindListener;

    private OnResultListener onDeleteAccountListener;
    private OnResultListener onDeleteAccount2Listener;

    public IStatusListener getStatusListener() {
        return statusListener;
    }

    private IStatusListener statusListener;

    public Global setStatusListener(IStatusListener statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    /**
     * 预登录结果监听
     */
    private OnResultListener onPreTokenListener;
    /**
     * cp支付回调
     */
    private OnResultListener onPayListener;
    /**
     * Called by noticeLogout; a logout notice is dropped when no logout listener is set.
     */
    private OnResultListener logoutListener;
    /**
     * 登录结果
     */
    private UserInfo2 ourLoginResult;
    /**
     * The live session: isLogin tests it for null, and the notice methods, updateLoginResult and
     * updateLoginUserCache all read user fields from it.
     */
    private UserInfo2 loginResult;
    /**
     * 未注册的登录结果
     */
    private LoginResult unRegLoginResult;
    /**
     * 角色信息
     */
    private RoleInfo roleInfoResult;
    /**
     * CP用户信息
     */
    private Map<String, String> cpUserInfo;
    /**
     * 登录窗口弹出监听
     */
    private LoginDlgShowListener loginDlgShowListener;

    /**
     * Only tested for emptiness by hasPreToken; nothing in this class reads its value.
     */
    private String preToken;

    public boolean isEnableUnbind() {
        return enableUnbind;
    }

    public Global setEnableUnbind(boolean enableUnbind) {
        this.enableUnbind = enableUnbind;
        return this;
    }

    /**
     * 设置预登陆结果监听器
     *
     * @param listener 登录结果监听器
     */
    public Global setOnPreTokenListener(OnResultListener listener) {
        onPreTokenListener = listener;
        return this;
    }

    /**
     * 设置登录结果监听器
     *
     * @param listener 登录结果监听器
     */
    public Global setOnLoginListener(OnResultListener listener) {
        onLoginListener = listener;
        return this;
    }

    /**
     * 设置登出监听器
     *
     * @param listener 登出监听器
     */
    public void setLogoutListener(OnResultListener listener) {
        this.logoutListener = listener;
    }

    /**
     * 获取登录结果监听器
     */
    public OnResultListener getLoginListener() {
        return onLoginListener;
    }

    /**
     * 设置绑定结果监听器
     *
     * @param listener 绑定结果监听器
     */
    public Global setOnBindListener(OnResultListener listener) {
        onBindListener = listener;
        return this;
    }

    /**
     * 注销回调监听器
     *
     * @param listener 监听器
     */
    @Deprecated
    public Global setOnDeleteAccountListener(OnResultListener listener) {
        onDeleteAccountListener = listener;
        return this;
    }

    /**
     * 注销回调监听器
     *
     * @param listener 监听器
     */
    public Global setAccountDeleteListener(OnResultListener listener) {
        onDeleteAccount2Listener = listener;
        return this;
    }

    /**
     * 设置支付结果监听器
     *
     * @param listener 支付结果监听器
     */
    public Global setOnPayListener(OnResultListener listener) {
        onPayListener = listener;
        return this;
    }

    public Global setLoginDlgShowListener(LoginDlgShowListener listener) {
        this.loginDlgShowListener = listener;
        return this;
    }

    public Global setUnRegLoginResult(LoginResult loginResult) {
        unRegLoginResult = loginResult;
        return this;
    }

    /**
     * 设置登录用户信息
     *
     * @param loginResult 用户信息
     */
    public Global setLoginResult(UserInfo2 loginResult) {
        // Stored before the checks below, so a null still clears the session. The analytics event
        // and the reset of hasInvokeSdkLogout need both a context and a non-null user;
        // resetForStartLogin passes null and so reports nothing.
        this.loginResult = loginResult;
        if(applicationContext != null && loginResult != null){
            ConstantUtils.hasInvokeSdkLogout = false;
            if(loginResult.isLoggedOut()){
                // The fourth argument is "1" when the user carries the logged-out flag and "0"
                // otherwise.
                DataAnalyzeUtils.buriedPoint(applicationContext,"g_judge_isclose_account","0","1","");
            } else {
                DataAnalyzeUtils.buriedPoint(applicationContext,"g_judge_isclose_account","0","0","");
            }
        }
        return this;
    }

    public void setOurLoginResult(UserInfo2 ourLoginResult) {
        this.ourLoginResult = ourLoginResult;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * 退出登陆
     *
     * @param activity
     */
    @Deprecated
    public void loginOut(Activity activity) {
        // Runs the same steps as logout.
        if (loginResult != null) {
            String loginType = "hg.account.type." + loginResult.getUserType();
            // 清空本地记录
            ConfigUtil.writeConfig2SharedPreferences(activity.getApplication(), loginType, null);
        }
        loginResult = null;
        cpUserInfo = null;
        ConstantUtils.hasInvokeSdkLogout = true;
    }

    /**
     * Clears the stored preference named "hg.account.type." plus the user type, so user type 3
     * clears "hg.account.type.3". The activity must be non-null while a user is signed in because
     * its application is fetched. It then drops the session and role map and sets
     * hasInvokeSdkLogout.
     */
    public void logout(Activity activity) {
        if (loginResult != null) {
            String loginType = "hg.account.type." + loginResult.getUserType();
            // 清空本地记录
            ConfigUtil.writeConfig2SharedPreferences(activity.getApplication(), loginType, null);
        }
        loginResult = null;
        cpUserInfo = null;
        ConstantUtils.hasInvokeSdkLogout = true;
    }

    /**
     * 通知cp登录结果
     */
    public void noticeLoginResult() {
        // Does nothing without a login listener, and in that case the START_LOGIN listener and
        // LOGIN throttle are not reset either, because that cleanup happens inside the
        // two-argument overload. No session gives state -1, reported as "cancel"; a session gives
        // state 0 with uid, token, userType and firstLogin.
        Logger.d("hgsdk", "noticeLoginResult");
        if (onLoginListener != null) {
            Intent intent = new Intent();
            if (loginResult == null) {
                intent.putExtra("state", -1);
                DataAnalyzeUtils.loginUserAccount(applicationContext, "1", "", "0", "0", "cancel");
            } else {
                intent.putExtra("state", 0);
                intent.putExtra("uid", loginResult.getSuid());
                intent.putExtra("token", loginResult.getAccessToken());
                intent.putExtra("userType", loginResult.getUserType());
                intent.putExtra("firstLogin", loginResult.isFirstReg());
                DataAnalyzeUtils.loginUserAccount(applicationContext, "1", ThirdChannel.getLoginType(loginResult.getUserType()), "0", "1", "success");
            }
            noticeLoginResult(onLoginListener, intent);
        }
    }

    /**
     * 无ui拉取登录
     */
    public void noticeNoUiResult(int state, String msg) {
        // Passes the caller's state and msg through unchanged; user fields, pwdStatus and the raw
        // JSON under "krd_data" are added only when a session exists, and only state 0 stores the
        // login.
        if (onLoginListener != null) {
            Intent intent = new Intent();
            intent.putExtra("state", state);
            intent.putExtra("msg", msg);
            if (loginResult != null) {
                intent.putExtra("uid", loginResult.getSuid());
                intent.putExtra("token", loginResult.getAccessToken());
                intent.putExtra("userType", loginResult.getUserType());
                intent.putExtra("pwdStatus", loginResult.getPwdStatus());
                intent.putExtra("firstLogin", loginResult.isFirstReg());
                intent.putExtra("krd_data",loginResult.getRawJson());
                Logger.d("hgsdk", "noticeLoginResult status:" + state + ",loginType:" +
                        loginResult.getUserType() + ",pwdStatus:" + loginResult.getPwdStatus());
                // Only a successful state persists the suid and moves this user to the top of the
                // history list.
                if (state == 0) {
                    // 保存登录记录
                    LoginHelper.saveLoginSuid(applicationContext, loginResult);
                    // 更新sdk登录用户缓存
                    updateLoginUserCache();

                    // 首次启动时，非游客登录且本地无suid则隐藏游客按钮
                    String suid = ConfigUtil.getSuid(applicationContext,getInstance().getGameId());
                    // The first-launch check runs only while the tourist button is switched off.
                    if(!getInstance().isShowTouristButton()){
                        int launch = ConfigUtil.readConfigFromSharedPreferences(applicationContext, "hgIsFirstLaunch", 0);
                        Logger.d("hgsdk", "noticeLoginResult isFirstLaunch:" + launch);
                        // The "hgIsFirstLaunch" preference reads 0 until the first successful
                        // login is handled here, and is then written as 1, so this block runs once
                        // while the preference persists.
                        if(launch == 0){
                            // On that first success, a login that is not of tourist type and finds
                            // no stored suid for the game id hides the tourist entry.
                            if(loginResult.getUserType() != ThirdChannel.TOURIST.getValueInt() && TextUtils.isEmpty(suid)){
                                Logger.d("hgsdk", "isFirstLaunch if write and set");
                                CommonUtils.setHideTourist();
                            }
                            ConfigUtil.writeConfig2SharedPreferences(applicationContext,"hgIsFirstLaunch",1);
                        }
                    }
                }
                // When msg is null, the last argument becomes "1" for state 0 and "0" for any
                // other state; for example, state -2 with msg null reports "0".
                DataAnalyzeUtils.loginUserAccount(applicationContext, "1", ThirdChannel.getLoginType(loginResult.getUserType()), "0",
                        (state == 0 ? "1" : "0"),
                        msg == null ? (state == 0 ? "1" : "0") : msg);
            }
            noticeLoginResult(onLoginListener, intent);
        }
    }

    /**
     * saveBindResult builds the Intent only while a bind listener is set, so with no bind listener
     * both calls do nothing.
     */
    public void noticeBindResult(int status, String message, int loginType) {
        saveBindResult(status, message, loginType);
        noticeBindResult();
    }

    /**
     * 通知cp登录界面是否显示结果
     */
    public void noticeLoginDialogShow(Boolean show) {
        // Passes the Boolean through unchanged, null included.
        if (loginDlgShowListener != null) {
            loginDlgShowListener.onResult(show);
        }
    }

    /**
     * 通知cp登录结果（没有成功回调的）
     */
    public void noticeLoginResultWithoutSuccess(int state, String msg) {
        // The listener gets only the state; msg goes to analytics and is not put into the Intent.
        if (onLoginListener != null) {
            Intent intent = new Intent();
            intent.putExtra("state", state);
            DataAnalyzeUtils.loginUserAccount(applicationContext, "1", "", "0", "0", msg);
            noticeLoginResult(onLoginListener, intent);
        }
    }

    /**
     * Uses the listener passed in rather than any stored one, and does not clear it afterwards.
     */
    public void noticeResetResult(int status, String message, OnResultListener resultListener) {
        if (resultListener != null) {
            Intent intent = new Intent();
            intent.putExtra("state", status);
            intent.putExtra("msg", message);
            resultListener.onResult(intent);
        }
    }

    /**
     * Success also refreshes the history cache and reports analytics, and these run even when the
     * callback itself is suppressed below. The listener is not cleared, so each call can notify it
     * again.
     */
    public void noticeOnPreTokenListener() {
        if (onPreTokenListener != null) {
            Intent intent = new Intent();
            if (loginResult == null) {
                intent.putExtra("state", -1);
            } else {
                intent.putExtra("state", 0);
                intent.putExtra("uid", loginResult.getSuid());
                intent.putExtra("token", loginResult.getAccessToken());
                intent.putExtra("userType", loginResult.getUserType());
                intent.putExtra("firstLogin", loginResult.isFirstReg());
                updateLoginUserCache();
                DataAnalyzeUtils.loginUserAccount(applicationContext, "1", ThirdChannel.getLoginType(loginResult.getUserType()),
                        "0", "1", "success");
            }
            // 如果当前有监听登录结果，则不主动通知上一次登录信息，走登录返回结果
            if(!LoginEventManager.getInstance().hasListener(LoginEvent.START_LOGIN)){
                // Skipped while a START_LOGIN listener is registered, so an active login flow
                // reports through its own result and not through this earlier session.
                onPreTokenListener.onResult(intent);
            }
        } else {
            Logger.d("null onPreTokenListener");
        }
    }

    /**
     * The deprecated listener fires only for status 0 and gets an empty Intent; the newer listener
     * gets every status under "state".
     */
    public void noticeOnDeleteAccountListener(int status) {
        if (onDeleteAccountListener != null && status == 0) {
            Intent intent = new Intent();
            onDeleteAccountListener.onResult(intent);
        }

        if (onDeleteAccount2Listener != null) {
            Intent intent = new Intent();
            intent.putExtra("state", status);
            onDeleteAccount2Listener.onResult(intent);
        } else {
            Logger.d("null onDeleteAccount2Listener");
        }


    }

    /**
     * Only when a logout listener exists is the pending bind listener dropped as well, so a later
     * bind result then has nowhere to go.
     */
    public void noticeLogout(int code, String msg) {
        if (logoutListener != null) {
            Intent intent = new Intent();
            intent.putExtra("code", code);
            intent.putExtra("msg", msg);
            logoutListener.onResult(intent);
            if (onBindListener != null) {
                onBindListener = null;
            }
        }
    }
    /**
     * 通知cp绑定结果
     */
    public void noticeBindResult() {
        // One-shot delivery: the finally block clears both the saved result and the listener even
        // if the listener throws, so a second call finds no listener.
        try {
            if (onBindListener != null) {
                if (bindResult == null) {
                    // With nothing saved, the listener gets state -1, a null msg and userType 0.
                    saveBindResult(-1, null, 0);
                }
                onBindListener.onResult(bindResult);
            }
        } finally {
            bindResult = null;
            onBindListener = null;
        }
    }

    /**
     * A result saved before setOnBindListener is not kept; it has to be saved again after a
     * listener is set.
     */
    public void saveBindResult(int code, String message, int loginType) {
        if (onBindListener != null) {
            bindResult = new Intent();
            bindResult.putExtra("state", code);
            bindResult.putExtra("msg", message);
            bindResult.putExtra("userType", loginType);
        }
    }

    /**
     * Feeds two paths: the bind result is saved for the general bind listener, which receives it
     * only when noticeBindResult runs later, and the email listener gets its own Intent now.
     */
    public void noticeBindEmailResult(int state, String message) {
        try {
            // The same fixed user type, 21, is put into both the saved bind result and the email
            // listener's Intent.
            int loginType = 21;
            saveBindResult(state, message, loginType);
            if (onBindEmailListener != null) {
                Intent result = new Intent();
                result.putExtra("state", state);
                result.putExtra("msg", message);
                result.putExtra("userType", loginType);
                onBindEmailListener.onResult(result);
            }
        } finally {
            // Cleared in finally, so the email listener is dropped even when it throws or was
            // never called.
            onBindEmailListener = null;
        }
    }


    /**
     * 通知cp支付结果
     *
     * @param state 支付状态
     */
    public void noticePayResult(int state, String message) {
        // Forwards -1 as the code value.
        noticePayResult(state, message, -1);
    }

    /**
     * 通知cp支付结果
     *
     * @param state 支付状态
     */
    public void noticePayResult(int state, String message, int loginType) {
        try {
            if (onPayListener != null) {
                Intent intent = new Intent();
                intent.putExtra("state", state);
                intent.putExtra("code", loginType);
                // States 0 and 1 carry the text under "order", and any other state carries it
                // under "msg"; for example, state -2 with "timeout" yields msg="timeout".
                intent.putExtra((state == 0 || state == 1) ? "order" : "msg", message);
                onPayListener.onResult(intent);
            }
        } finally {
            // The PAY throttle is reset whether or not a listener exists or the listener throws,
            // so a new payment can start.
            ActionThrottle.resetThrottle(ThrottleKey.PAY);
            if(state == 0){
                // Analytics cover only states 0, -2 and -1; state 1 and other codes are not
                // reported here.
                DataAnalyzeUtils.cpPayResult(applicationContext, null, null, null, "1","success");
            }else if(state == -2){
                DataAnalyzeUtils.cpPayResult(applicationContext, null, null, null, "0",message);
            }else if(state == -1){
                DataAnalyzeUtils.cpPayResult(applicationContext, null, null, null, "0","cancel");
            }

            // State 1 keeps the listener so a later final result can still reach it; every other
            // state clears it.
            if (state != 1) {
                onPayListener = null;
            }
        }
    }

    /**
     * Delivers state 0 with the order number. The purchase report and analytics run only after a
     * listener is found and has returned without throwing.
     */
    public void noticePaySuccess(String outOrderNo, double order_amount, String currency, String product, OrderResult orderResult,String validPrice) {
        try {
            if (onPayListener != null) {
                Intent intent = new Intent();
                intent.putExtra("state", 0);
                intent.putExtra("order", outOrderNo);
                onPayListener.onResult(intent);
                MarketUtils.getInstance().reportPurchaseSuccess(outOrderNo,order_amount,currency);
                DataAnalyzeUtils.cpPayResult(applicationContext, null, null, null, "1","success");
                DataAnalyzeUtils.reportPayMsg(applicationContext,outOrderNo,order_amount,currency,product,orderResult,validPrice);

            }
        } finally {
            // The throttle reset and listener clearing always run, so the pay listener is
            // single-use on this path.
            ActionThrottle.resetThrottle(ThrottleKey.PAY);
            onPayListener = null;
        }
    }

    /**
     * 是否强制绑定邮箱 默认false
     */
    public boolean isForceBindEmail() {
        return this.forceBindEmail;
    }

    public void setForceBindEmail(boolean forceBindEmail) {
        this.forceBindEmail = forceBindEmail;
    }

    /**
     * 邮箱绑定的中心页面
     */
    public boolean isShowMailBindCenter() {
        return showMailBindCenter;
    }

    public void setShowMailBindCenter(boolean showMailBindCenter) {
        this.showMailBindCenter = showMailBindCenter;
    }

    /**
     * Share results use "code" and "msg" keys, unlike the "state" key used by login, bind and pay.
     */
    public Intent buildShareRetParams(int code, String msg) {
        Intent intent = new Intent();
        intent.putExtra("code", code);
        intent.putExtra("msg", msg);
        return intent;
    }

    /**
     * Clears the flag before calling back, so a second resume does not report again; the callback
     * always gets code 0 with an empty msg, whatever became of the share.
     */
    public void onResume(Activity activity) {
        if (shareAtomic.get()) {
            shareAtomic.set(false);
            // With the flag set but no callback, the flag is still cleared and nothing is
            // reported.
            if (mSystemShareCallback != null) {
                mSystemShareCallback.onResult(buildShareRetParams(0, ""));
                mSystemShareCallback = null;
            }
        }
    }

    /**
     * Arms the next onResume; a second call before that resume replaces the earlier callback,
     * which then never fires.
     */
    public void setShareCallback(OnResultListener listener) {
        shareAtomic.set(true);
        mSystemShareCallback = listener;
    }

    /**
     * Merges into the existing session: a session must already exist whenever result is non-null,
     * because loginResult is dereferenced without a check.
     */
    public void updateLoginResult(UserInfo2 result, String emailToken) {
        if (result != null) {
            // The user type is always copied; the fields below are copied only when non-empty,
            // non-zero or non-null, so blanks in result never wipe stored values.
            loginResult.setUserType(result.getUserType());
            if (!TextUtils.isEmpty(result.getUid())) {
                loginResult.setUid(result.getUid());
            }
            if (!TextUtils.isEmpty(result.getSuid())) {
                loginResult.setSuid(result.getSuid());
            }
            if (!TextUtils.isEmpty(result.getCuid())) {
                loginResult.setCuid(result.getCuid());
            }
            if (result.getPayBind() != 0) {
                loginResult.setPayBind(result.getPayBind());
            }
            if (result.getLoginResult() != null) {
                loginResult.setLoginResult(result.getLoginResult());
            }
            if (!TextUtils.isEmpty(result.getNickName())) {
                loginResult.setNickName(result.getNickName());
            }
            if (!TextUtils.isEmpty(result.getUsername())) {
                loginResult.setUsername(result.getUsername());
            }
            if (!TextUtils.isEmpty(result.getVerifyToken())) {
                loginResult.setVerifyToken(result.getVerifyToken());
            }
            // The email token is stored in the session's extra field, and updateLoginUserCache
            // later copies that field into the history entry.
            if (!TextUtils.isEmpty(emailToken)) {
                loginResult.setExtra(emailToken);
            }
        }
    }

    /**
     * Builds a new map on each call and replaces the previous one; the channel ids are stored
     * under "cid" and "imgId", and logout sets the map back to null.
     */
    public void setCpUserInfo(Activity activity, String serverId, String serverName,
                              String roleId, String roleName, String channelId, String channelImgId, String toCpOrderUrl, String cpExt) {
        Map<String, String> userInfo = new HashMap<>();
        userInfo.put("serverId", serverId);
        userInfo.put("serverName", serverName);
        userInfo.put("roleId", roleId);
        userInfo.put("roleName", roleName);
        userInfo.put("cid", channelId);
        userInfo.put("imgId", channelImgId);
        userInfo.put("toCpOrderUrl", toCpOrderUrl);
        userInfo.put("cpExt", cpExt);

        Logger.d("hgsdk", "setCpUserInfo...serverId:" + serverId);
        Logger.d("hgsdk", "setCpUserInfo...serverName:" + serverName);
        Logger.d("hgsdk", "setCpUserInfo...roleId:" + roleId);
        Logger.d("hgsdk", "setCpUserInfo...roleName:" + roleName);
        Logger.d("hgsdk", "setCpUserInfo...channelId:" + channelId);
        Logger.d("hgsdk", "setCpUserInfo...channelImgId:" + channelImgId);
        Logger.d("hgsdk", "setCpUserInfo...toCpOrderUrl:" + toCpOrderUrl);
        Logger.d("hgsdk", "setCpUserInfo...cpExt:" + cpExt);

        // 保存角色信息
        cpUserInfo = userInfo;
    }

    /**
     * Order matters: the user is cleared while the context may still be unset, so setLoginResult
     * sends no analytics, and then the context and login listener are stored.
     */
    public Global resetForStartLogin(Context context, OnResultListener onLoginListener) {
        this.setLoginResult(null);
        this.setApplicationContext(context);
        this.setOnLoginListener(onLoginListener);
        return this;
    }

    /**
     * A null argument leaves any earlier context in place.
     */
    public Global setApplicationContext(Context applicationContext) {
        if (applicationContext == null) {
            return this;
        }
        // Keeps the application-wide context rather than the Activity or other component passed
        // in.
        this.applicationContext = applicationContext.getApplicationContext();
        return this;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public UserInfo2 getLoginResult() {
        return loginResult;
    }

    public UserInfo2 getOurLoginResult() {
        return ourLoginResult;
    }

    public LoginResult getUnRegLoginResult() {
        return unRegLoginResult;
    }

    /**
     * Lazy fallback: takes the last entry of the stored role list and caches it; the field stays
     * null when the list is null or empty, so the lookup is retried on the next call.
     */
    public RoleInfo getRoleInfoResult() {
        if (roleInfoResult == null) {
            List<RoleInfo> allDeepRoleInfo = getRoleInfoList(applicationContext);
            if (allDeepRoleInfo != null && !allDeepRoleInfo.isEmpty()) {
                roleInfoResult = allDeepRoleInfo.get(allDeepRoleInfo.size() - 1);
            }
        }
        return roleInfoResult;
    }

    public List<RoleInfo> getRoleInfoList(Context context) {
        return DeepSpUtils.getAllDeepRoleInfo(context);
    }

    public String getHelpTell() {
        return helpTell;
    }

    public String getHelpEmail() {
        return helpEmail;
    }

    public String getKfUrl() {
        return kfUrl;
    }

    public Map<String, String> getCpUserInfo(
    ) {
        return cpUserInfo;
    }

    public boolean isShowHelpDialog() {
        return showHelpDialog;
    }

    public String getPrivacyAgrUrl() {
        return privacyAgrUrl;
    }

    public Global setShowHelpDialog(boolean showHelpDialog) {
        this.showHelpDialog = showHelpDialog;
        return this;
    }

    public void setPrivacyAgrUrl(String privacyAgrUrl) {
        this.privacyAgrUrl = privacyAgrUrl;
    }

    public String getUserAgrUrl() {
        return userAgrUrl;
    }

    public void setUserAgrUrl(String userAgrUrl) {
        this.userAgrUrl = userAgrUrl;
    }

    private String privacyAgrUrl;

    public String getRuleAgrUrl() {
        return ruleAgrUrl;
    }

    public void setRuleAgrUrl(String ruleAgrUrl) {
        this.ruleAgrUrl = ruleAgrUrl;
    }

    private String userAgrUrl;

    private String ruleAgrUrl;

    public void setHelpTell(String helpTell) {
        this.helpTell = helpTell;
    }

    public void setHelpEmail(String helpEmail) {
        this.helpEmail = helpEmail;
    }

    public void setKfUrl(String kfUrl) {
        this.kfUrl = kfUrl;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    /**
     * Writes only to role storage; the cached roleInfoResult is not updated here, so
     * getRoleInfoResult keeps returning an earlier cached role.
     */
    public void saveRoleInfo(Context context, RoleInfo roleInfo) {
        // A role without a role id is logged and skipped.
        if (roleInfo == null || TextUtils.isEmpty(roleInfo.getRoleId())) {
            Logger.d("roleInfo is null or roleId is null");
            return;
        }
        DeepSpUtils.saveDeepRoleInfo(context, roleInfo);
    }

    public boolean isShowLine() {
        return showLine;
    }

    public boolean isDevice_m() {
        return device_m;
    }

    public void setDevice_m(boolean device_m) {
        this.device_m = device_m;
    }

    public boolean isShowPlayGame() {
        return showPlayGame;
    }

    public Global setShowLine(boolean showLine) {
        this.showLine = showLine;
        return this;
    }

    public Global setShowFb(boolean showFb) {
        this.showFb = showFb;
        return this;
    }

    public boolean isShowOPPOLogin() {
        return showOPPOLogin;
    }

    public Global setShowOPPOLogin(boolean showOPPOLogin) {
        this.showOPPOLogin = showOPPOLogin;
        return this;
    }

    public boolean isShowGp() {
        return showGp;
    }

    public boolean isShowTikTok() {
        return showTikTok;
    }

    public void setShowTikTok(boolean showTikTok) {
        this.showTikTok = showTikTok;
    }

    public Global setShowGp(boolean showGp) {
        this.showGp = showGp;
        return this;
    }

    public boolean isShowHmsLogin() {
        return showHmsLogin;
    }

    public Global setShowHmsLogin(boolean showHmsLogin) {
        this.showHmsLogin = showHmsLogin;
        return this;
    }

    public boolean isShowLoginSwitch() {
        return showLoginSwitch;
    }

    public void setShowLoginSwitch(boolean showLoginSwitch) {
        this.showLoginSwitch = showLoginSwitch;
    }

    public boolean isShowEmailLogin() {
        return showEmailLogin;
    }

    public void setShowEmailLogin(boolean showEmailLogin) {
        this.showEmailLogin = showEmailLogin;
    }

    public boolean isShowLoginBind() {
        return showLoginBind;
    }

    public Global setShowAccount(boolean showAccount) {
        this.showAccount = showAccount;
        return this;
    }

    public Global setShowRegister(boolean showRegister) {
        this.showRegister = showRegister;
        return this;
    }

    public Global setShowLoginBind(boolean showData) {
        this.showLoginBind = showData;
        return this;
    }


    public boolean isShowAccount() {
        return showAccount;
    }

    public boolean isShowRegister() {
        return showRegister;
    }

    public Global setShowTwitter(boolean showTwitter) {
        this.showTwitter = showTwitter;
        return this;
    }

    public boolean isShowTwitter() {
        return showTwitter;
    }

    public boolean isShowProtocol() {
        return showProtocol;
    }

    public boolean isShowTouristButton() {
        return showTouristButton;
    }

    public Global setShowTouristButton(boolean showTouristButton) {
        this.showTouristButton = showTouristButton;
        return this;
    }

    public Global setShowProtocol(boolean show) {
        this.showProtocol = show;
        return this;
    }

    public Global setShowPlayGame(boolean show) {
        this.showPlayGame = show;
        return this;
    }

    private HashMap<String, Object> protocolMap;

    public HashMap<String, Object> getProtocolMap() {
        return protocolMap;
    }

    public void setProtocolMap(HashMap<String, Object> protocolMap) {
        this.protocolMap = protocolMap;
    }

    private HashMap<String, Boolean> protocolStateMap;

    public HashMap<String, Boolean> getProtocolStateMap() {
        return protocolStateMap;
    }

    public void setProtocolStateMap(HashMap<String, Boolean> protocolStateMap) {
        this.protocolStateMap = protocolStateMap;
    }
    /**
     * @return 是否含有PreToken
     */
    public boolean hasPreToken() {
        // Both null and "" count as having no pre-token.
        return !TextUtils.isEmpty(preToken);
    }

    /**
     * @param preToken 设置对应的preToken
     */
    public void setPreToken(String preToken) {
        this.preToken = preToken;
    }

    /**
     * 设置退出登录链接
     */
    public void setLogoutUrl(String logoutUrl) {
        this.logoutUrl = logoutUrl;
    }

    /**
     * 获取退出的Url链接
     */
    public String getLogoutUrl() {
        return this.logoutUrl;
    }

    public void setFbFansPage(String url) {
        this.fbFansPage = url;
    }

    public String getFbFansPage() {
        return this.fbFansPage;
    }

    /**
     * The config lives in GlobalConfig, so the getters below read it from there rather than from
     * this object.
     */
    public Global setConfig(Config ubugConfig) {
        GlobalConfig.setConfig(ubugConfig);
        return this;
    }

    public Config getConfig() {
        return GlobalConfig.getConfig();
    }

    public String getProductCode() {
        return GlobalConfig.getProductCode();
    }

    public String getProductKey() {
        return GlobalConfig.getProductKey();
    }

    public String getGameId() {
        return GlobalConfig.getGameId();
    }

    public String getProjectId() {
        return GlobalConfig.getProjectId();
    }

    /**
     * Returns null when no Config has been set.
     */
    public String getChannelId() {
        return getConfig() != null ? getConfig().getChannelId() : null;
    }

    public String getChannelImageId() {
        return getConfig() != null ? getConfig().getChannelImageId() : null;
    }

    public Map<String, Object> getThirdConfig() {
        return GlobalConfig.getThirdConfig();
    }

    /**
     * True whenever a session object is held, even one whose logged-out flag is set.
     */
    public boolean isLogin() {
        return this.loginResult != null;
    }

    public boolean isLoginQuickly() {
        return loginQuickly;
    }

    public void setLoginQuickly(boolean loginQuickly) {
        this.loginQuickly = loginQuickly;
    }

    /**
     * Every login notice ends here; the START_LOGIN listener is removed and the LOGIN throttle
     * reset even when the listener or intent is null, so another login can start.
     */
    public void noticeLoginResult(OnResultListener listener, Intent intent) {
        if (listener != null && intent != null) {
            listener.onResult(intent);
        }
        // 流程完成关闭Manager
        LoginEventManager.getInstance().removeListener(LoginEvent.START_LOGIN);
        ActionThrottle.resetThrottle(ThrottleKey.LOGIN);
    }

    public void notifyResult(OnResultListener listener, int state, int msgId) {
        // msgId is mapped through ResUtils.id before the string lookup; applicationContext must
        // already be set.
        int resStringId = ResUtils.id(applicationContext, msgId);
        this.notifyResult(listener, state, applicationContext.getString(resStringId));
    }

    /**
     * Routed through noticeLoginResult, so it also ends the login flow and resets the LOGIN
     * throttle.
     */
    public void notifyResult(OnResultListener listener, int state, String msg) {
        Intent result = new Intent();
        result.putExtra("state", state);
        result.putExtra("msg", msg);
        this.noticeLoginResult(listener, result);
    }

    /**
     * Needs a current activity from ActivityTracker; without one, it only logs and returns.
     */
    public void handleTokenExpiredLogic(String message) {
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if(activity == null){
            Logger.d("handleTokenExpiredLogic err:activity is null.");
            return;
        }
        Logger.d("handleTokenExpiredLogic start .");
        // The catch covers only posting the Runnable; the lambda body runs later on the UI thread,
        // outside this try.
        try {
            activity.runOnUiThread(() -> {
                CommonUtils.showToast(activity,message, Toast.LENGTH_SHORT);
                // A registered START_LOGIN or SHOW_LOGIN_TIP listener means a login flow is in
                // progress, so the user is sent back to sign in instead of being logged out.
                boolean isLoginFlow = LoginEventManager.getInstance().hasListener(LoginEvent.START_LOGIN) ||
                        LoginEventManager.getInstance().hasListener(LoginEvent.SHOW_LOGIN_TIP);
                Logger.d("handleTokenExpiredLogic isLoginFlow:" + isLoginFlow);
                if(isLoginFlow){
                    ActivityHost topDialog = DialogManager.getTopDialog(activity);
                    // Compares canonical class names rather than using instanceof, so a subclass
                    // of LoginHistoryNewDialog takes the else branch.
                    if (topDialog != null &&
                            TextUtils.equals(topDialog.getClass().getCanonicalName(), LoginHistoryNewDialog.class.getCanonicalName())) {
                        LoginHistoryNewDialog loginHistoryNewDialog = (LoginHistoryNewDialog) topDialog;
                        loginHistoryNewDialog.closeProgress();
                        // The history dialog already on top has its progress closed before the
                        // login page opens.
                        CommonUtils.startLoginPage(activity,true,false);
                    } else {
                        Logger.d("handleTokenExpiredLogic start history page .");
                        // Opens the history dialog with back shown, close hidden, overlay on and
                        // switching off.
                        DialogManager.showDialog(activity, LoginHistoryNewDialog.class,
                                DialogManager.newArgs().put("key_overlay", true)
                                        .put("key_show_back", true)
                                        .put("key_show_close", false)
                                        .put("key_switch_dialog", false),true);
                    }
                } else {
                    // Outside a login flow, the session is cleared, all dialogs are dismissed and
                    // the logout listener gets code 0 with an empty msg.
                    Logger.d("handleTokenExpiredLogic send logout");
                    logout(activity);
                    DialogManager.dismissAll(activity);
                    noticeLogout(0,"");
                }
            });
        } catch (Exception e){
            Logger.d("handleTokenExpiredLogic Exception:" + e);
        }
    }

    /**
     * 更新邮箱的密码信息
     *
     * @param userName 邮箱的用户名
     * @param password 邮箱的密码
     */
    public void updateEmailPassWord(Context context, String userName, String password) {
        // Updates every history entry whose login name equals userName, not only the first match;
        // with a null list, nothing is saved.
        ArrayList<SdkUser> sdkUsers = CommonUtils.getHistoryUserList(context.getApplicationContext());
        if (sdkUsers != null) {
            for (int i = 0; i < sdkUsers.size(); i++) {
                SdkUser sdkUser = sdkUsers.get(i);
                // Entries with an empty login name never match, even when userName is empty.
                if (!TextUtils.isEmpty(sdkUser.loginName) && sdkUser.loginName.equals(userName)) {
                    sdkUser.password = password;
                }
                sdkUsers.set(i, sdkUser);
            }
            // The list is written back even when no entry matched.
            CacheStore.getInstance(context.getApplicationContext())
                    .put("loginSwitchAccount", sdkUsers);
        }
    }

    /**
     * 更新邮箱账号信息
     *
     * @param newEmail 用户的新邮箱
     * @param oldEmail 邮箱的旧邮箱
     */
    public void updateNewEmail(Context context, String oldEmail, String newEmail) {
        // Reads the history through applicationContext but writes it through the context passed
        // in. A null email throws inside the try and is only logged, with the cache left as it
        // was.
        try {
            UserInfo2 userInfo = Global.getInstance().getLoginResult();
            if (userInfo != null) {
                ArrayList<SdkUser> sdkUsers = CommonUtils.getHistoryUserList(getApplicationContext());
                if (sdkUsers == null) {
                    sdkUsers = new ArrayList<>();
                }
                // Iterator.remove is used because removing straight from the list during the loop
                // would throw ConcurrentModificationException.
                Iterator<SdkUser> iterator = sdkUsers.iterator();
                while (iterator.hasNext()) {
                    SdkUser sdkUser = iterator.next();
                    // Any entry already named newEmail is dropped, so the renamed entry will be
                    // the only one with that name.
                    if (newEmail.equals(sdkUser.loginName)) {
                        iterator.remove();
                    } else if (oldEmail.equals(sdkUser.loginName)
                            && userInfo.getSuid().equals(sdkUser.sdkUserId)
                            && sdkUser.loginType == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
                        // Renames only an email-login entry for the current suid. It is marked
                        // latest, but the other entries' latest flags are left as they were.
                        sdkUser.loginName = newEmail;
                        sdkUser.isLatestLoginUser = true;
                    }
                }
                CacheStore.getInstance(context).put("loginSwitchAccount", sdkUsers);
                // The session's username and the saved display name change only when the current
                // session is itself an email login.
                if (userInfo.getUserType() == ThirdChannel.EMAIL_LOGIN
                        .getValueInt()) {
                    userInfo.setUsername(newEmail);
                    ConfigUtil.saveThirdDisplayName(context, userInfo.getSuid(), newEmail);
                }
            }
        } catch (Throwable e) {
            // Errors are logged and not passed on.
            Logger.e("updateNewEmail error: ", e.getMessage());
        }
    }

    /**
     * Inserts or replaces one history entry and makes it the latest. An entry matches when its
     * sdkUserId is the same, or when both cUid values are non-empty and equal. For example, with
     * [A(suid 1), B(suid 2, cUid x)] and a new user with suid 3 and cUid x, B is removed, A loses
     * its latest flag, and the list becomes [A, new].
     */
    public void updateSdkUserCache(SdkUser sdkUser) {
        try {
            Logger.d("hgsdk", "updateSdkUserCache suid:" + sdkUser.sdkUserId);
            ArrayList<SdkUser> sdkUsers = CommonUtils.getHistoryUserList(getApplicationContext());
            if (sdkUsers == null) {
                sdkUsers = new ArrayList<>();
            }
            // The flags are sized before any removal, so their indices match the original list
            // positions.
            int[] flag = new int[sdkUsers.size()];
            for (int i = 0; i < sdkUsers.size(); i++) {
                if (sdkUsers.get(i).sdkUserId.equals(sdkUser.sdkUserId) || (!TextUtils.isEmpty(sdkUser.cUid) && !TextUtils.isEmpty(sdkUsers.get(i).cUid)
                        && sdkUsers.get(i).cUid.equals(sdkUser.cUid))) {
                    Logger.i("this user is exist, so update this user info.");
                    flag[i] = 1;
                } else {
                    // Non-matching entries lose the latest flag, leaving the appended user as the
                    // only latest entry.
                    sdkUsers.get(i).isLatestLoginUser = false;
                }
            }
            // Removing from the back keeps the indices of entries not yet visited valid.
            for (int i = flag.length - 1; i >= 0; i--) {
                if (flag[i] == 1) {
                    sdkUsers.remove(i);
                }
            }
            Logger.i("this user is add to list.");
            // The new entry is stamped with the current time and appended last.
            sdkUser.isLatestLoginUser = true;
            sdkUser.lastLoginTime = System.currentTimeMillis();
            sdkUsers.add(sdkUser);
            CacheStore.getInstance(getApplicationContext())
                    .put("loginSwitchAccount", sdkUsers);
            // The display name is saved only when the entry has a login name.
            if (!TextUtils.isEmpty(sdkUser.loginName)) {
                ConfigUtil.saveThirdDisplayName(getApplicationContext(), sdkUser.sdkUserId, sdkUser.loginName);
            }
        } catch (Exception e) {
            // Exceptions, including one from a null id, are printed and swallowed; if one occurs
            // before the put, the stored history is unchanged.
            e.printStackTrace();
            ErrorUtils.printExceptionInfo(e);
        }

    }

    /**
     * 构建最新的登录历史
     */
    public void updateLoginUserCache() {
        // Does nothing when no session is held.
        if (loginResult != null) {
            SdkUser sdkUser = new SdkUser();
            sdkUser.sdkUserId = loginResult.getSuid();
            sdkUser.cUid = loginResult.getCuid();
            sdkUser.accessToken = loginResult.getAccessToken();
            sdkUser.loginType = loginResult.getUserType();
            // Falls back to the nickname when the username is empty.
            sdkUser.loginName = TextUtils.isEmpty(loginResult.getUsername()) ? loginResult.getNickName() : loginResult.getUsername();
            // The history entry's password field holds the session's verify token.
            sdkUser.password = loginResult.getVerifyToken();
            sdkUser.emailToken = loginResult.getEmailToken();
            // The third-party token and openid are copied only when the session carries a nested
            // login result.
            if (loginResult.getLoginResult() != null) {
                sdkUser.thirdToken = loginResult.getLoginResult().getAccessToken();
                sdkUser.openid = loginResult.getLoginResult().getOpenId();
            }
            sdkUser.extra = loginResult.getExtra();
            updateSdkUserCache(sdkUser);
        }
    }

}
