/*
 * Runs the account-center flows that bind, unbind and re-verify the current user's login
 * platforms, and renders each platform's row state for subclasses. A click handler chooses between
 * the email verification flow, the password dialog and a third-party login; that login calls back
 * into the OnLoginListener methods here. bindMode decides whether the callback binds (0) or
 * unbinds (1). Results go through ApiClient and end in refreshBindStatus or the
 * onBindRefreshRequested/onBindFailed hooks. awaitingLogin, refreshRunnable and onResume together
 * close a progress indicator that a third-party login left open without a callback.
 */
package com.ralsatec.global.ui.dialog.newui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.account.UserBindInfo;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.http.EmailCodeSender;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.operation.OperationCode;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ActionThrottle;
import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.LoginHelper;
import com.belneria.hierarchy.support.ResourceUtils;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.PlatBindInfo;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.BaseFullscreenDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AccountCenterBaseDialog extends BaseFullscreenDialog implements OnLoginListener {

    /**
     * Posted by onResume with a 1000 ms delay and removed by each login callback, so a real
     * callback cancels the pending close before it runs.
     */
    public Runnable refreshRunnable = this::closeProgressTask;
    /**
     * 0 means bind and 1 means unbind. The login callbacks read it to choose bindThirdAccount or
     * unbindThirdAccount, and to decide whether a cancel or failure counts as a failed bind.
     */
    public int bindMode = 0;
    public String currentAccount = "";

    public boolean isBindingInProgress = false;

    /**
     * Set just before an external verification or login starts. It is cleared by the login
     * callbacks, or by onResume, which then schedules refreshRunnable.
     */
    public boolean awaitingLogin = false;

    public AccountCenterBaseDialog(Activity activity) {
        super(activity);
    }

    private void closeProgressTask() {
        closeProgress();
    }

    public abstract void onBindRefreshRequested();

    /**
     * Reads the access token from the global login result, so a login must already exist when this
     * is called.
     */
    public void refreshBindStatus() {
        String accessToken = Global.getInstance().getLoginResult().getAccessToken();
        queryBindStatus(accessToken);
    }

    /**
     * On success, currentAccount takes the server's mail-change value. The latest user is read
     * before the bind rows are changed. The tourist option is hidden once any bind exists, the
     * password row is reconciled, and then the subclass hook runs. A failure leaves all state
     * unchanged.
     */
    public void queryBindStatus(String accessToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", accessToken);
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.QUERY_BIND.getFullUrl(), params, new ResponseCallback2<UserBindInfo>() {

            @Override
            public UserBindInfo getResponseResultObject() {
                return new UserBindInfo();
            }

            @Override
            public void onSuccess(UserBindInfo result, boolean isCache) {
                currentAccount = result.getMailChangeBind();
                SdkUser latestUser = currentUser();
                if (UserBindInfo.hasAnyBind()) {
                    CommonUtils.setHideTourist();
                }

                updateBindStateFromLogin(result);

                onBindStatusRefreshed(result, latestUser);
            }

            @Override
            public void onFailure(int statusCode, String message) {
            }
        });
    }

    /**
     * Subclass hook that runs after every successful bind-status query, once the shared bind list
     * has been updated.
     */
    public abstract void onBindStatusRefreshed(UserBindInfo result, SdkUser latestUser);

    /**
     * Starts the change flow for an already bound email. It sends a code of type 10 to the bound
     * address and records analytics action 21 with both the request and its result. On success it
     * opens the code-entry dialog with this dialog as its listener. It returns silently when no
     * email row exists, and shows a toast when the row has no address.
     */
    public final void verifyEmailBinding() {
        bindMode = 0;
        final PlatBindInfo info = UserBindInfo.findBindByPlatId(ThirdChannel.EMAIL_LOGIN.getValueInt());
        if (info == null) {
            return;
        }
        if (TextUtils.isEmpty(info.getNickName())) {
            showDialogToast("bind email is null");
            return;
        }
        awaitingLogin = true;
        showProgress();
        DataAnalyzeUtils.sendSmsCodeAction(activity, 21, info.getNickName());
        sendSmsCode(info.getNickName(), 10, new IStatusListener() {
            @Override
            public void onFailed(String message) {
                DataAnalyzeUtils.sendSmsCodeResult(activity, 21, info.getNickName(), false, message);
                closeProgress();
                showDialogToast(message);
            }

            @Override
            public void onSuccess() {
                DataAnalyzeUtils.sendSmsCodeResult(activity, 21, info.getNickName(), true, "");
                closeProgress();
                showEmailInputDialog(info.getNickName(), 10, AccountCenterBaseDialog.this);
            }
        });
    }

    public SdkUser currentUser() {
        return LoginHelper.getLatestUser(activity);
    }

    /**
     * The name is misleading: this sends an email verification code through the same sender that
     * sendEmailVerifyCode uses, and reports only success or failure to the listener.
     */
    public void sendSmsCode(String account, int type, IStatusListener listener) {
        EmailCodeSender.getInstance().sendEmailVerifyCode(activity, account, type, listener);
    }

    /**
     * Used by the unbind-email path. On success it opens the code-entry dialog with the same
     * opCode, and on failure it shows the error. In both cases it closes the progress the caller
     * opened.
     */
    public void sendEmailVerifyCode(String account, int opCode, final OnLoginListener listener) {
        EmailCodeSender.getInstance().sendEmailVerifyCode(activity, account, opCode, new IStatusListener() {

            @Override
            public void onFailed(String error) {
                closeProgress();
                showDialogToast(error);
            }

            @Override
            public void onSuccess() {
                closeProgress();
                showEmailInputDialog(account, opCode, listener);
            }
        });
    }

    /**
     * Taps within the GO_BIND throttle window are dropped. A bound email row starts
     * re-verification. Another bound row is unbound only when unbinding is enabled globally, and
     * otherwise the tap does nothing. An unbound row starts binding.
     */
    private void onBindItemClicked(PlatBindInfo info, View v) {
        if (ActionThrottle.isThrottled(ActionThrottle.ThrottleKey.GO_BIND)) {
            Logger.d("invalid email_login onclick time");
            return;
        }
        if (info.isHasBind()) {
            if (info.getPlatId() == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
                verifyEmailBinding();
            } else if (Global.getInstance().isEnableUnbind()) {
                unbindPlatform(info.getPlatId());
            }
        } else {
            bindPlatform(info.getPlatId());
        }
    }

    /**
     * Linear scan of the ThirdChannel values. It returns null when no channel has this id, and
     * callers then skip the third-party login.
     */
    public final ThirdChannel findChannelById(int platId) {
        ThirdChannel[] thirdChannels = ThirdChannel.values();
        for (ThirdChannel current : thirdChannels) {
            if (current.getValueInt() == platId) {
                return current;
            }
        }
        return null;
    }

    /**
     * Opens the password dialog as an overlay. Whatever result it returns, the bind status is
     * queried again.
     */
    public final void showPasswordLoginDialog() {
        DialogManager.showDialog(activity, AccountCenterSUIDPwdDialog.class, createParams().put("key_overlay", true).put("call_back_listener", new OnResultListener() {
            @Override
            public void onResult(Intent data) {
                refreshBindStatus();
            }
        }));
    }

    /**
     * The bind query reports the password channel only as a status flag, so this rewrites the
     * shared password row. A pwdStatus of 1 marks it bound and shows the current suid as its name.
     * Any other value marks it unbound. Nothing changes when the channel or its row is absent.
     */
    public final void updateBindStateFromLogin(UserBindInfo result) {
        UserInfo2 loginResult = Global.getInstance().getLoginResult();
        ThirdChannel pwdChannel = ThirdChannel.findLoginPlat(activity, ThirdChannel.SUID_PSD_LOGIN.getValueInt());
        if (pwdChannel != null) {
            PlatBindInfo info = UserBindInfo.findBindByPlatId(pwdChannel.getValueInt());
            if (info != null) {
                if (result.getPwdStatus() == 1) {
                    info.setNickName(loginResult.suid);
                    info.setHasBind(true);
                } else {
                    info.setHasBind(false);
                }
            }
        }
    }

    /**
     * With no nickname, the row shows the channel's localized login name. This expects
     * findLoginPlat to resolve the row's platId.
     */
    public void renderBindState(PlatBindInfo info, TextView tvName, TextView tvAction) {

        String name;
        if (TextUtils.isEmpty(info.getNickName())) {
            ThirdChannel loginChannel = ThirdChannel.findLoginPlat(activity, info.getPlatId());
            name = activity.getString(ResourceUtils.getStringId(activity, loginChannel.getLoginName()));
        } else {
            name = info.getNickName();
        }
        tvName.setText(name);

        // Bound rows: the platform the user is currently logged in with (except email) is labelled
        // and disabled. Other bound rows offer unbind or show "bound". Email always shows
        // change-bind, and the password row is then relabelled last, so its text wins.
        if (info.isHasBind()) {
            SdkUser user = currentUser();
            boolean isCurrentLoginType = user != null && user.loginType == info.getPlatId();
            if (isCurrentLoginType && info.getPlatId() != ThirdChannel.EMAIL_LOGIN.getValueInt()) {
                tvAction.setText(activity.getString(ResourceUtils.getStringId(activity, "hg_sdk_current_login")));
                tvAction.setTextColor(activity.getResources().getColor(ResourceUtils.getColorId(activity, "hg_sdk_has_bind_text_color_v2")));
                setViewEnabled(tvAction, false);
            } else {
                int resId = Global.getInstance().isEnableUnbind() ? ResourceUtils.getStringId(activity, "hg_str_unbind") : ResourceUtils.getStringId(activity, "hg_sdk_has_binded");
                tvAction.setText(activity.getString(resId));
                if (info.getPlatId() == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
                    tvAction.setText(activity.getString(ResourceUtils.getStringId(activity, "hg_str_account_center_email_change_bind")));
                }
                tvAction.setTextColor(activity.getResources().getColor(ResourceUtils.getColorId(activity, "hg_sdk_not_bind_text_color_v2")));
                setViewEnabled(tvAction, true);
            }

            if (info.getPlatId() == ThirdChannel.SUID_PSD_LOGIN.getValueInt()) {
                int changePwdResId = info.isHasBind() ? ResourceUtils.getStringId(activity, "hg_sdk_account_center_change_pwd")
                        : ResourceUtils.getStringId(activity, "hg_sdk_account_center_set_pwd");
                tvAction.setText(activity.getString(changePwdResId));
                setViewEnabled(tvAction, true);
            }
        } else {
            // bindAction is set by a subclass after a failed or cancelled bind, so the row shows
            // the failure tip instead of the bind prompt until that flag is reset.
            if (info.isBindAction()) {
                tvAction.setText(ErrorCode.BIND_FAILED.getLocalizedTip(activity));
                tvAction.setTextColor(activity.getResources().getColor(ResourceUtils.getColorId(activity, "hg_sdk_bind_failed_text_color")));
            } else {
                tvAction.setText(getString(R.string.hg_sdk_go_to_bind));
                tvAction.setTextColor(activity.getResources().getColor(ResourceUtils.getColorId(activity, "hg_sdk_not_bind_text_color_v2")));
            }
            setViewEnabled(tvAction, true);
        }
        // Attached to every row. Rows that were disabled above still do not fire clicks, because
        // the view is disabled.
        tvAction.setOnClickListener(v -> onBindItemClicked(info, v));
    }

    public final void setViewEnabled(TextView textView, boolean enabled) {
        textView.setEnabled(enabled);
        textView.setClickable(enabled);
        textView.setFocusable(enabled);
    }

    /**
     * Opens the code-entry dialog with the email, the operation code and the listener. Change-type
     * operations also get a listener that expects "old&&&new". For example, "a&&&b" updates the
     * stored email from "a" to "b" and then asks for a refresh.
     */
    public void showEmailInputDialog(String accountName, int opCode, OnLoginListener listener) {
        DialogManager.DialogArgs<String, Object> dialogParams = createParams().put("key_overlay", true)
                .put("key_email", accountName).put("func_type", opCode).put("call_back_listener", listener);
        if (OperationCode.isEmailChangeType(opCode)) {
            dialogParams.put("change_bind_listener", new IResultListener() {
                @Override
                public void onRet(String result) {
                    Logger.d("emailString...callBack:" + result);
                    String[] split = result.split("&&&");
                    String oldEmail = split[0];
                    String newEmail = split[1];
                    Global.getInstance().updateNewEmail(activity, oldEmail, newEmail);
                    onBindRefreshRequested();
                }
            });
        }
        DialogManager.showDialog(activity, InputEmailCodeDialog.class, dialogParams);
    }

    /**
     * Resets to bind mode. Email and password bindings use their own dialogs. Any other platform
     * sets awaitingLogin, shows progress and starts the third-party login, whose result comes back
     * through onLoginSucceed.
     */
    public final void bindPlatform(int platId) {
        bindMode = 0;
        if (platId == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
            DialogManager.showDialog(activity, InputEmailDialog.class, createParams().put("key_overlay", true).put("func_type", 2).put("call_back_listener", this));
        } else if (platId == ThirdChannel.SUID_PSD_LOGIN.getValueInt()) {
            showPasswordLoginDialog();
        } else {
            awaitingLogin = true;
            showProgress();
            ThirdChannel account = findChannelById(platId);
            if (account != null) {
                ThirdController.loginThird(getActivity(), account, this);
            }
        }
    }

    /**
     * Copies the third-party extras into JSON. An entry that JSONObject rejects is logged and left
     * out. The same JSON string is sent to the server and stored with the login result.
     */
    public final void bindThirdAccount(final ThirdChannel account, String sessionToken, final LoginResult thirdLoginResult) {

        JSONObject extraJson = new JSONObject();
        Map<String, Object> extra = thirdLoginResult.getExtra();
        for (Map.Entry<String, Object> entry : extra.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            try {
                extraJson.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String, Object> params = new HashMap<>();
        params.put("userType", account.getValueInt());
        params.put("accessToken", sessionToken);
        params.put("cToken", thirdLoginResult.getAccessToken());
        params.put("cUid", thirdLoginResult.getOpenId());
        params.put("extra", extraJson.toString());
        params.put("bindApiVersion", "v2");

        ApiClient.sendRequest(activity, ServerConfig.Endpoint.THIRD_BIND.getFullUrl(), params, new ResponseCallback2<UserInfo2>() {

            @Override
            public UserInfo2 getResponseResultObject() {
                return new UserInfo2();
            }

            // Success order: the returned user replaces the global login result, the config cache
            // is cleared, tourist data is dropped for the new suid, the bind result is saved with
            // code 0, the user cache is updated, and the clicked login type is recorded. Only then
            // does the subclass refresh.
            @Override
            public void onSuccess(UserInfo2 result, boolean isCache) {
                CommonUtils.emailSpecial(activity, account, result, thirdLoginResult);
                result.setLoginResult(thirdLoginResult);
                Global.getInstance().updateLoginResult(result, extraJson.toString());
                closeProgress();
                ConfigUtil.clear(activity, Global.getInstance().getGameId());
                CommonUtils.setHideTourist();
                CommonUtils.removeTouristCacheAfterBind(activity, result.getSuid());
                Global.getInstance().saveBindResult(0, result.getMsg(), account.getValueInt());
                Global.getInstance().updateLoginUserCache();
                ConstantUtils.sClickedLoginType = account.getValueInt();

                showDialogToast(getString(R.string.hg_sdk_email_bind_success));
                onBindRefreshRequested();
            }

            // A failed bind is saved with code -2, the same code that onLoginFailed uses. The
            // subclass marks the row before the toast appears.
            @Override
            public void onFailure(int statusCode, String message) {
                Logger.d("bind third failed:" + message);
                closeProgress();
                onBindFailed(account);
                showDialogToast(message);
                Global.getInstance().saveBindResult(-2, message, account.getValueInt());
            }
        });
    }

    /**
     * Subclass hook called when a bind request fails or a login started for binding is cancelled
     * or fails.
     */
    public abstract void onBindFailed(ThirdChannel account);

    /**
     * The uid parameter is sent as the accessToken field. onLoginSucceed passes the current
     * session token here. Unlike binding, no bindApiVersion is sent. A success triggers a full
     * bind-status query.
     */
    public final void unbindThirdAccount(final ThirdChannel account, String uid, final LoginResult thirdLoginResult) {
        JSONObject extraJson = new JSONObject();
        Map<String, Object> extra = thirdLoginResult.getExtra();
        for (Map.Entry<String, Object> entry : extra.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            try {
                extraJson.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String, Object> params = new HashMap<>();
        params.put("userType", account.getValueInt());
        params.put("accessToken", uid);
        params.put("cToken", thirdLoginResult.getAccessToken());
        params.put("cUid", thirdLoginResult.getOpenId());
        params.put("extra", extraJson.toString());

        ApiClient.sendRequest(activity, ServerConfig.Endpoint.THIRD_UNBIND.getFullUrl(), params, new ResponseCallback2<UserInfo2>() {

            @Override
            public UserInfo2 getResponseResultObject() {
                return new UserInfo2();
            }

            @Override
            public void onSuccess(UserInfo2 result, boolean isCache) {
                closeProgress();
                showDialogToast(getString(R.string.hg_str_unbind_success));
                refreshBindStatus();
            }

            @Override
            public void onFailure(int statusCode, String message) {
                closeProgress();
                showDialogToast(message);
            }
        });
    }

    /**
     * Switches to unbind mode, so a later third-party login unbinds instead of binding. A platId
     * of -100 does nothing. Email sends a code with operation 3 and then opens the code-entry
     * dialog.
     */
    public final void unbindPlatform(int platId) {
        bindMode = 1;
        if (platId != -100) {
            if (platId == ThirdChannel.SUID_PSD_LOGIN.getValueInt()) {
                showPasswordLoginDialog();
            } else if (platId == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
                final PlatBindInfo info = UserBindInfo.findBindByPlatId(ThirdChannel.EMAIL_LOGIN.getValueInt());
                if (info == null) {
                    return;
                }
                if (TextUtils.isEmpty(info.getNickName())) {
                    showDialogToast("bind email is null");
                    return;
                }
                awaitingLogin = true;
                showProgress();
                sendEmailVerifyCode(info.getNickName(), 3, this);
            } else {
                awaitingLogin = true;
                showProgress();
                ThirdChannel account = findChannelById(platId);
                if (account != null) {
                    ThirdController.loginThird(getActivity(), account, this);
                }
            }
        }
    }

    @Override
    public void initData(Map<String, Object> dataParams) {
        super.initData(dataParams);
    }

    /**
     * A cancel is reported as a failed bind only in bind mode, and is saved with code -1. In
     * unbind mode it only clears the progress.
     */
    @Override
    public void onLoginCancel(final ThirdChannel account) {
        awaitingLogin = false;
        handler.removeCallbacks(refreshRunnable);
        closeProgress();
        if (bindMode == 0) {
            showDialogToast(getString(R.string.hg_str_login_cancle));
            onBindFailed(account);
            Global.getInstance().saveBindResult(-1, null, account.getValueInt());
        }
    }

    @Override
    public void onLoginFailed(final ThirdChannel account, String message) {
        awaitingLogin = false;
        handler.removeCallbacks(refreshRunnable);
        closeProgress();
        showDialogToast(message);
        if (bindMode == 0) {
            onBindFailed(account);
            Global.getInstance().saveBindResult(-2, message, account.getValueInt());
        }
    }

    /**
     * Shows progress again when dialog is null or hidden, for example after the delayed close from
     * onResume has already run. A bindMode other than 0 or 1 makes no request.
     */
    @Override
    public void onLoginSucceed(final ThirdChannel account, LoginResult result) {
        awaitingLogin = false;
        handler.removeCallbacks(refreshRunnable);

        if (dialog == null || !dialog.isShowing()) {
            showProgress();
        }
        if (bindMode == 0) {
            bindThirdAccount(account, Global.getInstance().getLoginResult().getAccessToken(), result);
        } else if (bindMode == 1) {
            unbindThirdAccount(account, Global.getInstance().getLoginResult().getAccessToken(), result);
        }
    }

    /**
     * Resuming while a login is still pending means no callback has arrived yet. After one second
     * the progress closes, unless a callback arrives first and removes the runnable.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (awaitingLogin) {
            awaitingLogin = false;
            handler.postDelayed(refreshRunnable, 1000);
        }
    }
}
