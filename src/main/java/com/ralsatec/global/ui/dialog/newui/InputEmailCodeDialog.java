/*
 * Drives one email verification-code screen that several account flows share, picking the flow
 * from the integer funcType read out of the dialog's data map. initData copies the passed values
 * into fields. initViews and bindListeners then choose the title, description and step indicator
 * for that flow. The code view's completion callback sends the entered code down one of three
 * paths: a risk login, a verify of the current email, or a verify of the new email. A successful
 * verify either opens the next dialog with the returned verify token, notifies the caller's
 * listener, or returns to the account center, while the resend button restarts a countdown after
 * each successful send.
 */
package com.ralsatec.global.ui.dialog.newui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.http.BaseResponseCallback;
import com.belneria.hierarchy.http.EmailCodeSender;
import com.belneria.hierarchy.login.LoginFlow;
import com.belneria.hierarchy.login.LoginHelper;
import com.belneria.hierarchy.operation.OperationCode;
import com.belneria.hierarchy.verify.VerifyTokenResponse;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.TextHelper;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.BaseFullscreenDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.HgBottomIndicatorView;
import com.ralsatec.global.widget.SecurityCodeViewNew;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

/**
 * bindListeners dereferences codeView, codeIndicator and getCodeButton, so it only works after
 * initViews has looked them up; the request callbacks read the fields filled in initData.
 */
public class InputEmailCodeDialog extends BaseFullscreenDialog {
    public TextView accountText;
    public SecurityCodeViewNew codeView;
    public FancyButton getCodeButton;
    public OnLoginListener loginListener;
    public TextView securityContentView;
    public TextView normalContentView;
    public TextView verifyContentView;
    public HgBottomIndicatorView codeIndicator;
    /**
     * Selects the flow; every branch here tests it through OperationCode predicates, and a value
     * matching none of them keeps the layout's default title, leaves the indicator untouched and
     * falls through to super.goBack().
     */
    public int funcType;
    public String email;
    /**
     * Only the new-email flow uses this: it is shown in accountText and sent alongside the old
     * address when requesting and verifying the code.
     */
    public String newEmail;
    /**
     * Passed unchanged with password to LoginHelper.loginWithEmailCode; defaults to 1 when the map
     * has no entry.
     */
    public int emailWithPwd;
    public String password;
    public IResultListener changeBindListener;

    /**
     * Shown as a dialog toast only when securityError equals "true".
     */
    public String message;
    public String securityError;
    /**
     * Token from an earlier verify step, sent when requesting a code for the new email.
     */
    public String verifyToken;

    public InputEmailCodeDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_account_center_sendcode;
    }

    @Override
    public void initData(Map<String, Object> map) {
        super.initData(map);
        email = getDataParam("key_email", "");
        newEmail = getDataParam("key_email_new", "");
        // func_type must be present: the cast value is unboxed into an int, so a missing entry
        // throws a NullPointerException here.
        funcType = (Integer) getDataParam("func_type");
        loginListener = getDataParam("call_back_listener", null);
        emailWithPwd = getDataParam("key_emailWithPwd", 1);
        password = (String) getDataParam("key_emailPwd");

        message = (String) getDataParam("key_email_msg");
        securityError = (String) getDataParam("key_security_error");
        verifyToken = (String) getDataParam("email_verify_token");

        changeBindListener = getDataParam("change_bind_listener", null);
    }

    @Override
    public void initViews() {
        super.initViews();
        accountText = findView(R.id.hg_ac_sendcode_account);
        codeView = findView(R.id.code_view);
        getCodeButton = findView(R.id.btnGetCode);
        getCodeButton.setOnClickListener(this);
        codeIndicator = findView(R.id.hg_code_indicator);
        // Starts with the current email, then the new-email flow replaces it with the new address.
        accountText.setText(email);
        if (OperationCode.isNewEmailType(funcType)) {
            accountText.setText(newEmail);
        }
        securityContentView = findView(R.id.hg_email_security_content);
        normalContentView = findView(R.id.hg_email_normal_content);
        verifyContentView = findView(R.id.hg_email_verify_content);
        TextView textWelcome = findView(R.id.txt_welcome);

        //解绑邮箱
        if (OperationCode.isUnbindType(funcType)) {
            textWelcome.setText(getString(R.string.hg_str_email_unbind));
        } else if (OperationCode.isBindType(funcType)) {
            //绑定邮箱
            textWelcome.setText(getString(R.string.hg_str_account_center_email_bind));
        } else if (OperationCode.isEmailChangeType(funcType) || OperationCode.isNewEmailType(funcType)) {
            //更换邮箱
            textWelcome.setText(getString(R.string.hg_str_account_center_email_change_title));
        } else if (OperationCode.isSecurityAlternateType(funcType)) {
            //修改密码
            textWelcome.setText(getString(R.string.hg_sdk_account_center_change_pwd));
        } else if (OperationCode.isSetPasswordType(funcType)) {
            //设置密码
            textWelcome.setText(getString(R.string.hg_sdk_account_center_set_pwd));
        }
        // Security flows replace the normal description with the security one and recolor the
        // verify text; other flows keep the layout defaults.
        if (OperationCode.isSecurityType(funcType)) {
            securityContentView.setVisibility(View.VISIBLE);
            normalContentView.setVisibility(View.GONE);
            verifyContentView.setTextColor(getColor(R.color.hg_sdk_dialog_text_normal_color));
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        codeView.setInputCompleteListener(new SecurityCodeViewNew.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                // Runs once all digits are entered. Security flows log in with the code instead of
                // verifying it, the new-email flow verifies against both addresses, and every
                // other flow records an analytics event chosen by its type and then verifies the
                // current email.
                if (OperationCode.isSecurityType(funcType)) {
                    loginWithEmailCode(codeView.getCode());
                } else {
                    if (OperationCode.isNewEmailType(funcType)) {
                        //新邮箱接收验证码
                        DataAnalyzeUtils.smsCodeEnter(activity, 22, newEmail, codeView.getCode(), true, "");
                        // The old email travels with the new one so the server can match this
                        // change to the earlier verify.
                        verifyNewEmailCode(codeView.getCode(), email, newEmail);
                    } else {
                        if (OperationCode.isBindType(funcType)) {
                            //绑定邮箱
                            DataAnalyzeUtils.smsCodeEnter(activity, 20, email, codeView.getCode(), true, "");
                        } else if (OperationCode.isSecurityAlternateType(funcType) || OperationCode.isSetPasswordType(funcType)) {
                            //设置|修改安全邮箱密码
                            DataAnalyzeUtils.smsCodeEnter(activity, 23, email, codeView.getCode(), true, "");
                        } else if (OperationCode.isRebindType(funcType)) {
                            DataAnalyzeUtils.smsCodeEnter(activity, 19, email, codeView.getCode(), true, "");
                        } else if (OperationCode.isEmailChangeType(funcType)) {
                            //旧邮箱接收验证码
                            DataAnalyzeUtils.smsCodeEnter(activity, 21, email, codeView.getCode(), true, "");
                        }
                        // Runs even when no analytics branch matched, so an unlisted funcType
                        // still verifies the code.
                        verifyEmailCode(codeView.getCode(), email);
                    }
                }
            }

            @Override
            public void onDelete(boolean finished) {

            }
        });
        // Step pairs per flow, for example an email change shows (0, 3) on the old-address code
        // and (2, 3) on the new-address code, and password flows show (0, 2); unbind and security
        // hide the indicator with INVISIBLE, so it keeps its layout space.
        if (OperationCode.isRebindType(funcType) || OperationCode.isBindType(funcType) || OperationCode.isLoginType(funcType)) {
            setIndicatorStep(1, 3);
        } else if (OperationCode.isUnbindType(funcType) || OperationCode.isSecurityType(funcType)) {
            codeIndicator.setVisibility(View.INVISIBLE);
        } else if (OperationCode.isSecurityAlternateType(funcType) || OperationCode.isSetPasswordType(funcType)) {
            setIndicatorStep(0, 2);
        } else if (OperationCode.isNewEmailType(funcType)) {
            setIndicatorStep(2, 3);
        } else if (OperationCode.isEmailChangeType(funcType)) {
            setIndicatorStep(0, 3);
        }
        // A "true" flag means no countdown is running: the resend button is enabled right away and
        // the passed message is shown. Otherwise the countdown starts as soon as the screen opens,
        // labelled with the retry text plus the format suffix.
        if (!TextUtils.isEmpty(securityError) && securityError.equals("true")) {
            getCodeButton.setText(getString(R.string.hg_sdk_email_edit_verify_again));
            getCodeButton.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_button_normal_color_v2)));
            getCodeButton.setEnabled(true);
            showDialogToast(message);
        } else {
            startCountdownFormatted(getCodeButton, codeView.getEditText(), getString(R.string.hg_sdk_email_edit_verify_again) + " (" + getString(R.string.hg_sdk_login_code_format) + ")");
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == getCodeButton) {
            // The new-email flow requests its code through getBindNewEmailCode with the old email,
            // new email and verifyToken; every other flow resends to the current email.
            if (OperationCode.isNewEmailType(funcType)) {
                sendVoiceCode();
            } else {
                sendEmailCode();
            }

        }
    }

    @Override
    public void goBack() {
        // Rebind goes back to the email login dialog; bind, unbind and both change steps go back
        // to the account center, in each case by switchDialog with the current params.
        if (OperationCode.isRebindType(funcType)) {
            DialogManager.switchDialog(activity, EmailLoginNewDialog.class, createParams(), true);
        } else if (OperationCode.isBindType(funcType) || OperationCode.isUnbindType(funcType) || OperationCode.isEmailChangeType(funcType) || OperationCode.isNewEmailType(funcType)) {
            //返回账号中心
            DialogManager.switchDialog(activity, AccountCenterNewDialog.class, createParams(), true);
        } else if (OperationCode.isLoginType(funcType)) {
            //返回选择登录方式
            if (loginListener == null) return;
            // Login closes every dialog before reporting cancel; when loginListener is null the
            // early return above leaves this dialog on screen and reports nothing.
            DialogManager.closeDialogs(activity, false);
            loginListener.onLoginCancel(null);
        } else if (OperationCode.isSecurityType(funcType)) {
            //安全邮箱
            if (loginListener == null) return;
            // Unlike the login flow, the security flow finishes only this dialog before reporting
            // cancel.
            finish();
            loginListener.onLoginCancel(null);
        } else {
            super.goBack();
        }
    }


    /**
     * Handles the Intent from loginWithEmailCode and closes the progress that call opened. States
     * 0 and 3 continue the login through LoginFlow with the stored login result, and any other
     * state shows the "msg" extra.
     */
    public final void handleLoginAgainResult(Intent data) {
        closeProgress();
        // A missing "state" extra reads as -1 and therefore takes the failure branch.
        int code = data.getIntExtra("state", -1);
        //状态 0 和 3 都视为登录成功
        if (code == 0 ||
                3 == code) {
            Logger.d("hgsdk.AccountCenterBindEmailCodeDialog", "email...login...emailLoginAgain..onSuccess");
            ThirdChannel currentLoginChannel = ThirdChannel.EMAIL_LOGIN;
            LoginResult loginResult = new LoginResult(currentLoginChannel);
            UserInfo2 userInfo2 = Global.getInstance().getOurLoginResult();

            // If no login result is stored, the success is only logged: progress is already closed
            // and the user sees nothing.
            if (userInfo2 != null) {
                loginResult.putExtra("login_result", userInfo2);
                LoginFlow.loginWithChannel(activity, currentLoginChannel, loginResult, this, false);
            } else {
                Logger.d("hgsdk.AccountCenterBindEmailCodeDialog", "email...login...onSuccess...loginResult...is...null");
            }
        } else {
            String msg = data.getStringExtra("msg");
            Logger.d("hgsdk.AccountCenterBindEmailCodeDialog", "email...login...emailLoginAgain..failed..." + "msg:" + msg);
            showDialogToast(msg);
        }
    }


    /**
     * Sends the code with riskFlag 1 together with the email, password and emailWithPwd captured
     * in initData; the reply always goes to handleLoginAgainResult.
     */
    public final void loginWithEmailCode(String code) {
        Logger.d("hgsdk.AccountCenterBindEmailCodeDialog", "email...login...emailLoginAgain...code:" + code);
        showProgress();
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("riskFlag", 1);
        LoginHelper.loginWithEmailCode(activity, map, emailWithPwd, email, password, new OnResultListener() {
            @Override
            public void onResult(Intent data) {
                handleLoginAgainResult(data);
            }
        }, true);
    }

    /**
     * Failure closes progress and shows a plain toast; success restarts the same resend countdown
     * that bindListeners starts.
     */
    public final void sendEmailCode() {
        showProgress();
        String sendToEmail = email;
        EmailCodeSender.getInstance().sendEmailVerifyCode(activity, sendToEmail, funcType, new IStatusListener() {
            @Override
            public void onFailed(String errorMessage) {
                closeProgress();
                showToast(errorMessage);
            }

            @Override
            public void onSuccess() {
                closeProgress();
                startCountdownFormatted(getCodeButton, codeView.getEditText(),
                        getString(R.string.hg_sdk_email_edit_verify_again) + " (" + getString(R.string.hg_sdk_login_code_format) + ")");
            }
        });
    }

    /**
     * Same shape as sendEmailCode, but the request also carries newEmail and verifyToken, and
     * errors use the dialog toast.
     */
    public final void sendVoiceCode() {
        showProgress();
        EmailCodeSender.getInstance().getBindNewEmailCode(activity, email, newEmail, verifyToken,
                funcType, new IStatusListener() {
                    @Override
                    public void onFailed(String errorMessage) {
                        closeProgress();
                        showDialogToast(errorMessage);
                    }

                    @Override
                    public void onSuccess() {
                        closeProgress();
                        startCountdownFormatted(getCodeButton, codeView.getEditText(), getString(R.string.hg_sdk_email_edit_verify_again) + " (" + getString(R.string.hg_sdk_login_code_format) + ")");
                    }
                });

    }


    /**
     * Verifies the code for oldEmail. Only a result code of 0 counts as success; any other code
     * shows the server's message and keeps this dialog open for another attempt.
     */
    public final void verifyEmailCode(final String code, final String oldEmail) {
        showProgress();
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", oldEmail);
        params.put("code", code);
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.EMAIL_VERIFY_CODE.getFullUrl(), params, new BaseResponseCallback<VerifyTokenResponse>(VerifyTokenResponse.class) {
            @Override
            public void onFailure(int statusCode, String err) {
                closeProgress();
                // Transport failures close progress and toast the error text; the code view keeps
                // its content.
                Logger.d("hgsdk.AccountCenterBindEmailCodeDialog", "verifyEmail..onFailure...statusCode:" + statusCode + "..err:" + err);
                CommonUtils.showToast(activity, err, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(final VerifyTokenResponse result, boolean fromCache) {
                closeProgress();
                Logger.d("hgsdk.AccountCenterBindEmailCodeDialog", "verifyEmail..onSuccess...result.code:" + result.getCode() + "..result.msg:" + result.getMsg());
                // Unbind hands the listener the old email as openId and the verify token as access
                // token; the security flow reports success with null channel and result.
                if (result.getCode() == 0) {
                    if (OperationCode.isUnbindType(funcType)) {
                        if (loginListener == null) return;
                        LoginResult loginResult = new LoginResult();
                        loginResult.setOpenId(oldEmail);
                        loginResult.setAccessToken(result.getVerifyToken());
                        loginListener.onLoginSucceed(ThirdChannel.EMAIL_LOGIN, loginResult);
                    } else if (OperationCode.isSecurityType(funcType)) {//安全邮箱，没有绑定
                        if (loginListener == null) return;
                        loginListener.onLoginSucceed(null, null);
                    } else if (OperationCode.isBindType(funcType) || OperationCode.isRebindType(funcType)
                            || OperationCode.isLoginType(funcType) || OperationCode.isSecurityAlternateType(funcType)
                            || OperationCode.isSetPasswordType(funcType) || OperationCode.isUpdateType(funcType)) {
                        // Bind, rebind, login, forgot password and both password flows continue in
                        // the password dialog, which needs the verify token returned here.
                        DialogManager.openDialog(
                                activity, EmailSetPwdDialog.class,
                                createParams()
                                        .put("key_overlay", true)
                                        .put("func_type", funcType)
                                        .put("key_email", oldEmail)
                                        .put("email_verify_token", result.getVerifyToken())
                                        .put("call_back_listener", loginListener));
                        // These returns skip the goBack() below, so this dialog stays underneath
                        // the overlay dialog that was just opened.
                        return;
                    } else if (OperationCode.isEmailChangeType(funcType)) {
                        // An email change continues in the new-address input dialog, which gets
                        // the verify token and the change listener so the later step can report
                        // the change.
                        DialogManager.openDialog(activity, InputEmailDialog.class,
                                createParams()
                                        .put("key_overlay", true)
                                        .put("func_type", funcType)
                                        .put("key_email", oldEmail)
                                        .put("change_bind_listener", changeBindListener)
                                        .put("email_verify_token", result.getVerifyToken()));
                        return;
                    } else {
                        // A funcType matching none of the branches above does nothing more after a
                        // successful verify.
                        return;
                    }
                    // Reached only from the unbind and security branches with a non-null listener,
                    // so navigation then follows goBack's per-flow routing.
                    goBack();
                } else {
                    CommonUtils.showToast(activity, result.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Confirms the code sent to the new address, using the current session's access token. Any
     * onSuccess reply shows the success tip, and its dismissal callback finishes the change.
     */
    public final void verifyNewEmailCode(final String code, final String oldEmail, final String newEmail) {
        showProgress();
        HashMap<String, Object> params = new HashMap<>();
        params.put("oldEmail", oldEmail);
        params.put("newEmail", newEmail);
        params.put("code", code);
        // Stays empty when no login result is stored, and the request is still sent.
        String accessToken = "";
        UserInfo2 userInfo2 = Global.getInstance().getLoginResult();
        if (userInfo2 != null) {
            accessToken = userInfo2.getAccessToken();
        }
        params.put("accessToken", accessToken);
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.EMAIL_NEW_VERIFY_CODE.getFullUrl(), params, new BaseResponseCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onFailure(int statusCode, String err) {
                closeProgress();
                Logger.d("hgsdk.AccountCenterBindEmailCodeDialog", "verifyNewEmailAndVerifyCode..onFailure...statusCode:" + statusCode + "..err:" + err);
                CommonUtils.showToast(activity, err, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(final BaseResponse result, boolean fromCache) {
                closeProgress();
                Logger.d("hgsdk.AccountCenterBindEmailCodeDialog", "verifyNewEmailAndVerifyCode..onSuccess...result.code:" + result.getCode() + "..result.msg:" + result.getMsg());
                showDialogToast(getString(R.string.hg_str_email_reset_password_success_tip), new OnResultListener() {
                    @Override
                    public void onResult(Intent data) {
                        if (changeBindListener != null) {
                            changeBindListener.onRet(oldEmail + "&&&" + newEmail);
                        }
                        DialogManager.switchDialog(InputEmailCodeDialog.this.activity, AccountCenterNewDialog.class, createParams(), true);
                    }
                });
            }
        });
    }

    /**
     * Thin wrapper so each flow in bindListeners sets its position and total step count in one
     * call.
     */
    public void setIndicatorStep(int index, int count) {
        codeIndicator.updateIndex(index, count);
    }

    @Override
    public void showAfter() {
        super.showAfter();
        // Posting to the main looper with a 200 ms delay opens the keyboard on the code field
        // after showing completes, not during it.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TextHelper.showKeyboard(activity, codeView.getEditText());
            }
        }, 200);
    }
}
