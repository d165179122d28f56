/*
 * Runs a full-screen dialog in which the user sets or changes the password for an email account
 * after verification. initData reads the email, operation type, verify token and an optional
 * listener from the params map. bindViews fills the widget fields, and initView relies on those
 * fields to wire events, pick the title and step indicator, and attach input listeners. Each
 * keystroke refreshes three rule views whose states gate the submit button. Submitting either
 * hands the credentials to the listener (bind/rebind) or posts them to the reset-password
 * endpoint, then opens the next dialog according to the operation type.
 */
package com.ralsatec.global.ui.dialog.newui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belneria.hierarchy.analytics.Tracker;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.operation.OperationCode;
import com.belneria.hierarchy.http.BaseResponseCallback;
import com.belneria.hierarchy.login.LoginHelper;
import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.TextHelper;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.BaseFullscreenDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.HgBottomIndicatorView;
import com.ralsatec.global.widget.InputPwdView;
import com.ralsatec.global.widget.PwdRegView;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 邮箱设置密码界面
 */
public class EmailSetPwdDialog extends BaseFullscreenDialog {
    public String email;
    public String verifyToken;
    /**
     * Tested only through OperationCode predicates, and it decides the title, the indicator step,
     * the close target and the submit path.
     */
    public int funcType;
    /**
     * May be null because of the null default in initData, so each use below checks it first.
     */
    public OnLoginListener loginListener;

    public TextView titleText;
    public InputPwdView passwordInput;
    public InputPwdView confirmInput;
    public PwdRegView ruleOne;
    public PwdRegView ruleTwo;
    public PwdRegView ruleThree;
    public FancyButton submitButton;
    public HgBottomIndicatorView indicator;

    /**
     * Hold the latest text from the two inputs and stay null until the first change event;
     * TextUtils.isEmpty treats null the same as an empty string.
     */
    public String password;
    public String confirmPassword;

    public EmailSetPwdDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        email = getDataParam("key_email");
        funcType = getDataParam("func_type");
        verifyToken = getDataParam("email_verify_token");
        loginListener = getDataParam("call_back_listener", null);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        titleText= findView(R.id.txt_hg_ac_pwd_title);
        passwordInput = findView(R.id.hg_ac_ipv1);
        confirmInput = findView(R.id.hg_ac_ipv2);
        ruleOne = findView(R.id.hg_ac_prv1);
        ruleTwo = findView(R.id.hg_ac_prv2);
        ruleThree = findView(R.id.hg_ac_prv3);
        submitButton = findView(R.id.btnComplete);
        indicator = findView(R.id.hg_pwd_indicator);
    }

    @Override
    public void initView() {
        super.initView();
        // bindEvents, initResetPwdButton and addPwdInputListener dereference widgets set in
        // bindViews, so bindViews must have run before this method.
        bindEvents();
        //初始化按钮为禁用状态
        initResetPwdButton();
        //加入密码输入框监听事件
        addPwdInputListener();
        ruleOne.setText(getString(R.string.hg_sdk_email_pwd_reg_one));
        ruleTwo.setText(getString(R.string.hg_sdk_email_pwd_reg_two));
        ruleThree.setText(getString(R.string.hg_sdk_email_pwd_reg_three));
        // For example, an update type shows step 2 of 3 with the change-password title, while a
        // set-password type shows step 1 of 2; if no predicate matches, the title and indicator
        // keep whatever the layout gives them.
        if (OperationCode.isUpdateType(funcType)) {
            setIndicatorStep(2, 3);
            setTitleText(getString(R.string.hg_sdk_account_center_change_pwd));
        } else if (OperationCode.isRebindType(funcType) || OperationCode.isBindType(funcType)) {
            setIndicatorStep(2, 3);
            setTitleText(getString(R.string.hg_sdk_account_center_set_pwd));
        } else if (OperationCode.isSecurityAlternateType(funcType)) {
            setIndicatorStep(1, 2);
            setTitleText(getString(R.string.hg_sdk_account_center_change_pwd));
        } else if (OperationCode.isSetPasswordType(funcType)) {
            setIndicatorStep(1, 2);
            setTitleText(getString(R.string.hg_sdk_account_center_set_pwd));
        }
    }

    @Override
    public void onClose() {
        // An update type returns to the email login dialog, and bind, unbind, security-alternate
        // and set-password types return to the account center. A rebind type closes every dialog
        // and reports a cancel, but only when a listener is present; any other type opens nothing.
        if (OperationCode.isUpdateType(funcType)) {
            DialogManager.showDialog(activity, EmailLoginNewDialog.class, createParams(), true);
        } else if (OperationCode.isBindType(funcType) || OperationCode.isUnbindType(funcType) || OperationCode.isSecurityAlternateType(funcType) || OperationCode.isSetPasswordType(funcType)) {
            DialogManager.showDialog(activity, AccountCenterNewDialog.class, createParams(), true);
        } else if (OperationCode.isRebindType(funcType)) {
            if (loginListener != null) {
                DialogManager.closeAllDialogs(activity, false);
                loginListener.onLoginCancel(null);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_account_center_input_pwd;
    }

    /**
     * 点击事件
     */
    public final void bindEvents() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPwd();
            }
        });
    }

    /**
     * 初始化按钮为禁用状态
     */
    public final void initResetPwdButton() {
        // The unclickable color is set both as the disabled color and as the current background,
        // so the button looks disabled before the first keystroke.
        submitButton.applyStyle();
        submitButton.setDisableBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_login_button_unclick_color_v2)));
        submitButton.setEnabled(false);
        submitButton.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_login_button_unclick_color_v2)));
        submitButton.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_login_txt__dis_color_v2)));
    }

    public final void addPwdInputListener() {
        passwordInput.setHintTxt(getString(R.string.hg_str_input_password_hint));
        confirmInput.setHintTxt(getString(R.string.hg_sdk_email_pwd_input_again_hint));
        // 设置密码输入框监听
        passwordInput.setInputListener(new InputPwdView.PwdInputListener() {
            @Override
            public void onPwdChanged(String pwd) {
                password = pwd;
                // The match rule runs first and the length and mix rules after, so all three
                // states are current when the button reads isValid below.
                checkConfirmPwd();
                checkPwdRules();
                // The button is enabled only when all three rule views report valid after this
                // refresh.
                updateButtonState(ruleOne.isValid()&& ruleTwo.isValid() && ruleThree.isValid());
            }
        });

        confirmInput.setInputListener(new InputPwdView.PwdInputListener() {
            @Override
            public void onPwdChanged(String pwd) {
                confirmPassword = pwd;
                // Only the match rule is re-evaluated here; rules one and two keep the states set
                // by the last password change.
                checkConfirmPwd();
                updateButtonState(ruleOne.isValid()&& ruleTwo.isValid() && ruleThree.isValid());
            }
        });
    }

    public final void checkPwdRules() {
        // An empty password returns rules one and two to neutral and skips both TextHelper checks;
        // rule three is left to checkConfirmPwd.
        if (TextUtils.isEmpty(password)) {
            ruleOne.setNormalState();
            ruleTwo.setNormalState();
            return;
        }
        if (TextHelper.isPasswordMixed(password)) {
            ruleTwo.setOkState();
        } else {
            ruleTwo.setErrorState();
        }

        if (TextHelper.isPasswordValid(password)) {
            ruleOne.setOkState();
        } else {
            ruleOne.setErrorState();
        }
    }

    /**
     * 验证两次输入密码，是否一致
     */
    public final void checkConfirmPwd() {
        // Stays neutral until both fields have text: "abc" with an empty confirmation stays
        // normal, "abc" and "abd" give error, and "abc" and "abc" give ok.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            ruleThree.setNormalState();
            return;
        }
        if (TextUtils.equals(password, confirmPassword)) {
            ruleThree.setOkState();
        } else {
            ruleThree.setErrorState();
        }
    }

    /**
     * 邮箱重置密码
     */
    public final void submitPwd() {
        // Bind and rebind make no request here: the verify token becomes the access token of an
        // email LoginResult, with email and password as extras. With a null listener nothing
        // happens, and the method returns without showing progress.
        if (OperationCode.isBindType(funcType) || OperationCode.isRebindType(funcType)) {
            if (loginListener != null) {
                LoginResult result = new LoginResult(ThirdChannel.EMAIL_LOGIN);
                result.setAccessToken(verifyToken);
                result.putExtra("email", email);
                result.putExtra("password", password);
                loginListener.onLoginSucceed(ThirdChannel.EMAIL_LOGIN, result);
                DialogManager.showDialog(activity, AccountCenterNewDialog.class, DialogManager.newParams(), true);
            }
            return;
        }

        // The progress indicator shown here is closed in both onSuccess and onFailure.
        showProgress();
        final Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("verifyToken", verifyToken);
        // Sends 0 for update or security-alternate types and 1 for every other type that reaches
        // this point, such as set-password.
        params.put("pwdAddOrUpdate", OperationCode.isUpdateType(funcType) || OperationCode.isSecurityAlternateType(funcType) ? 0 : 1);
        UserInfo2 loginResult = Global.getInstance().getLoginResult();
        // The access token is added only when Global holds a login result, so a request without a
        // current session omits it.
        if (loginResult != null) {
            params.put("accessToken", loginResult.getAccessToken());
        }
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.EMAIL_RESET_PWD.getFullUrl(), params, new BaseResponseCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onSuccess(BaseResponse result, boolean isCache) {
                Logger.d("hgsdk.EmailSetPwdDialog", "bindEmail...onSuccess...result.code:" + result.getCode() + "..result.msg:" + result.getMsg());
                closeProgress();
                // Navigation waits until the toast's result callback fires, so the next dialog
                // opens only after the success message.
                showDialogToast(getString(R.string.hg_str_email_reset_password_success_tip), new OnResultListener() {
                    @Override
                    public void onResult(Intent data) {
                        // The stored history password is updated for every operation type that
                        // reaches success, before the type-specific branches.
                        LoginHelper.updateHistoryPassword(activity, password);
                        if (OperationCode.isUpdateType(funcType)) {
                            if (loginListener != null) {
                                // Unlike the bind path, this result carries email and password
                                // through setters rather than extras and has no access token.
                                LoginResult result = new LoginResult();
                                result.setEmail(email);
                                result.setPassword(password);
                                loginListener.onLoginSucceed(ThirdChannel.EMAIL_LOGIN, result);
                            }
                            DialogManager.showDialog(activity, EmailLoginNewDialog.class, DialogManager.newParams(), true);
                        } else if (OperationCode.isSetPasswordType(funcType) || OperationCode.isSecurityAlternateType(funcType)) {
                            if (loginListener != null) {
                                loginListener.onLoginSucceed(ThirdChannel.EMAIL_LOGIN, null);
                            }
                            DialogManager.showDialog(activity, AccountCenterNewDialog.class, DialogManager.newParams(), true);
                        }
                    }
                });
            }
            @Override
            public void onFailure(int statusCode, String errMsg) {
                closeProgress();
                // Failures are tracked with the server message and status code before the message
                // is shown to the user.
                Tracker.track(activity, "g_email_bind_code_failed", "msg", errMsg, "code", statusCode);
                Logger.d("hgsdk.EmailSetPwdDialog", "bindEmail...onFailure...statusCode:" + statusCode + "..err:" + errMsg);
                showDialogToast(errMsg);
            }
        });
    }


    public void setTitleText(String text) {
        titleText.setText(text);
    }


    public void setIndicatorStep(int current,int total) {
        // Passes the current step first and the total second, as in setIndicatorStep(2, 3).
        indicator.updateIndex(current, total);

    }

    /**
     * 更新按钮事件状态
     */
    public final void updateButtonState(boolean isEnable) {
        Logger.d("hgsdk", "updateButtonState isEnable:" + isEnable);
        // The enabled flag and the colors change together, and the disabled colors are the same
        // ones initResetPwdButton applies at start.
        submitButton.setEnabled(isEnable);
        if (isEnable) {
            submitButton.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_button_normal_color_v2)));
            submitButton.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_button_txt_color_v2)));
        } else {
            submitButton.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_login_button_unclick_color_v2)));
            submitButton.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_login_txt__dis_color_v2)));
        }
    }
}
