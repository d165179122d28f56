/*
 * Full-screen dialog for logging in with an account name and password. When the view is built,
 * each field is prefilled from shared preferences, or else from the first stored session, and the
 * login throttle is reset. Confirm checks that both fields are non-empty and then calls
 * `LoginHelper.loginWithAccount`. The returned intent's `state` decides the outcome: 0 or 3 passes
 * the result either to the supplied listener or to `LoginNoUIManager` and closes the dialog, -2
 * shows the server message, and any other value shows a generic account/password error.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import com.belneria.hierarchy.dialog3.ResultCodesKt;
import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.login.LoginHelper;
import com.belneria.hierarchy.login.LoginNoUIManager;
import com.belneria.hierarchy.sdkconfig.SdkKeys;
import com.belneria.hierarchy.store.Session;
import com.belneria.hierarchy.store.SessionStore;
import com.belneria.hierarchy.support.ActionThrottle;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.widget.EditTextWithDel;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.List;
import java.util.Map;

public class AccountPsdLogin extends BaseFullscreenDialog {
    public EditTextWithDel accountInput;
    public EditTextWithDel passwordInput;
    public FancyButton confirmButton;
    /**
     * Defaults to -1; `ResultCodesKt.isCode1(fromPage)` decides both where a successful result is
     * sent and the final argument of the login call.
     */
    public int fromPage;
    public OnResultListener loginListener;

    public String account;
    public String password;
    /**
     * Holds the constructor's activity and is used for the preference, session and login calls.
     */
    public Activity hostActivity;

    public AccountPsdLogin(Activity activity) {
        super(activity);
        hostActivity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_account_psd_login;
    }


    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        fromPage = getDataParam("from_page", -1);
        // The cast raises `ClassCastException` if the `login_listener` entry holds another type.
        loginListener = (OnResultListener) getDataParam("login_listener");
    }

    @Override
    public void initView() {
        super.initView();
        confirmButton = findViewById(R.id.btn_account_confirm);
        confirmButton.setOnClickListener(this);
        accountInput = findViewById(R.id.et_account);
        passwordInput = findViewById(R.id.et_account_psd);
        passwordInput.setTypeface(Typeface.DEFAULT);
        String name = ConfigUtil.readConfigFromSharedPreferences(hostActivity, SdkKeys.accountName);
        if (!TextUtils.isEmpty(name)) {
            accountInput.setText(name);
        } else {
            // Only the first stored session is consulted, and it is used only when it has a
            // non-empty login name.
            List<Session> sessions = SessionStore.getSessions(hostActivity);
            if (sessions != null && sessions.size() > 0) {
                Session session = sessions.get(0);
                if (session != null && !TextUtils.isEmpty(session.loginName))
                    accountInput.setText(session.loginName);
            }
        }
        // The password is looked up independently of the account, so the account may come from
        // preferences while the password comes from the session, or the reverse.
        String psd = ConfigUtil.readConfigFromSharedPreferences(hostActivity, SdkKeys.accountPassword);
        if (!TextUtils.isEmpty(psd)) {
            passwordInput.setText(psd);
        } else {
            List<Session> sessions = SessionStore.getSessions(hostActivity);
            if (sessions != null && sessions.size() > 0) {
                Session session = sessions.get(0);
                if (session != null && !TextUtils.isEmpty(session.password))
                    passwordInput.setText(session.password);
            }
        }
        // Clears the login throttle each time the view is built, so the first confirm here is not
        // blocked by earlier attempts.
        ActionThrottle.resetThrottle(ActionThrottle.ThrottleKey.LOGIN);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == confirmButton) {
            account = accountInput.getText().toString();
            // Empty input shows a localized prompt and sends no request; the password check runs
            // only after the account passes.
            if (TextUtils.isEmpty(account)) {
                CommonUtils.showCustomToast(activity, ErrorCode.LOGIN_ACCOUNT_ENTER.getLocalizedTip(activity));
                return;
            }

            password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(password)) {
                CommonUtils.showCustomToast(activity, ErrorCode.LOGIN_PASSWORD_ENTER.getLocalizedTip(activity));
                return;
            }

            // This global flag is set before every login attempt made from this dialog.
            ConstantUtils.sdkAutoCallLogin = true;
            Logger.d("hgsdk", "onClick");
            showProgress();
            LoginHelper.loginWithAccount(hostActivity, account, password, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    try {
                        closeProgress();
                        // A null result is reported as a generic login failure, and the dialog
                        // stays open.
                        if (data == null) {
                            showDialogToast(ErrorCode.LOGIN_FAILED.getLocalizedTip(activity));
                            return;
                        }

                        // A missing `state` reads as -1 and so takes the generic error branch; for
                        // example, state 2 shows the account/password error, while -2 shows the
                        // server's own `msg`.
                        int error = data.getIntExtra("state", -1);
                        if (error != 0 && error != 3) {
                            if (error == -2) {
                                showDialogToast(data.getStringExtra("msg"));
                            } else {
                                showDialogToast(ErrorCode.LOGIN_PASSWORD_ACCOUNT_ERROR.getLocalizedTip(activity));
                            }
                            return;
                        }

                        // When `isCode1` holds, the caller's listener receives the whole intent;
                        // otherwise the no-UI manager is told the state and message.
                        if (ResultCodesKt.isCode1(fromPage)) {
                            if (loginListener != null) {
                                loginListener.onResult(data);
                            }
                        } else {
                            LoginNoUIManager.noticeLoginResult(activity, error, data.getStringExtra("msg"), false);
                        }
                        // The dialog closes only on the success path, because every error branch
                        // returns before this point.
                        closeDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        closeProgress();
                    }
                }
            }, ResultCodesKt.isCode1(fromPage));
        }
    }
}
