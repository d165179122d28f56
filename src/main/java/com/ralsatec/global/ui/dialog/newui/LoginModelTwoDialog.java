/*
 * Asks the user for an email address, checks with the server whether that address is registered,
 * and opens the next login or registration dialog to match. The Next button is enabled only while
 * the trimmed input is non-empty. Clicking it shows a progress indicator and sends the email to
 * the EMAIL_IS_REGISTER endpoint. On success dispatchEmailResult picks one of three paths: a
 * registered account with a password opens EmailLoginNewDialog at once; a registered account
 * without a password first gets a verification code and then opens EmailLoginNewDialog; any other
 * result gets a code and opens EmailRegisterDialog. The progress indicator is closed on each of
 * those outcomes and when the request fails.
 */
package com.ralsatec.global.ui.dialog.newui;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.belneria.hierarchy.http.BaseResponseCallback;
import com.belneria.hierarchy.http.EmailCodeSender;
import com.belneria.hierarchy.entity.EmailExistResult;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.ralsatec.global.R;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.EditTextWithDel;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 第二版登录UI, 登录弹框, 用户输入邮箱, 然后跳转至对应的登录注册界面
 */
public class LoginModelTwoDialog extends BaseEmailLoginDialog {
    public LinearLayout emailInputBg;
    public EditTextWithDel emailEditText;
    public FancyButton btnNext;
    /**
     * Listener passed in under "login_listener". When it is null, the two code-sending paths pass
     * this dialog on as the listener instead.
     */
    public OnLoginListener loginListener;

    public LoginModelTwoDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_email_login_model_two;
    }

    @Override
    public void setupLoginView() {
        super.setupLoginView();
        emailInputBg = findViewById(R.id.linear_input_email_bg);
        // In the model-one page style the email box is moved 66dp down from the top. The cast
        // means the box's layout params must be LinearLayout.LayoutParams, so its parent must be a
        // LinearLayout.
        if (CommonUtils.loginPageModelOne()) {
            android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emailInputBg.getLayoutParams();
            params.setMargins(0, dp2px(66.0F), 0, 0);
            emailInputBg.setLayoutParams(params);
        }
    }

    @Override
    public void initData(Map<String, Object> argsMap) {
        super.initData(argsMap);
        // Casting null is allowed, so if getDataParam yields null, loginListener stays null and
        // the later fallback to this dialog applies.
        loginListener = (OnLoginListener) getDataParam("login_listener");
    }

    @Override
    public void initViews() {
        super.initViews();
        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        btnNext.applyStyle();
        // The button starts disabled and uses the unclick color both as its disabled background
        // and as its current background, until the watcher below sees text.
        btnNext.setDisableBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_login_button_unclick_color_v2)));
        btnNext.setEnabled(false);
        btnNext.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_login_button_unclick_color_v2)));

        emailEditText = findViewById(R.id.editTextEmail);
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The text is trimmed before the emptiness test, so input made only of spaces
                // keeps Next disabled; any other character enables it and switches it to the
                // normal color. The check reads the field itself rather than charSequence.
                if (TextUtils.isEmpty(emailEditText.getText().toString().trim())) {
                    btnNext.setEnabled(false);
                    btnNext.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_login_button_unclick_color_v2)));
                } else {
                    btnNext.setEnabled(true);
                    btnNext.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_button_normal_color_v2)));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own clicks first; here only the Next button starts the
        // registration check.
        super.onClick(view);
        if (view == btnNext) {
            checkEmailRegistered();
        }
    }

    public final void checkEmailRegistered() {
        // Progress is shown before the request and stays up through dispatchEmailResult, which
        // closes it once the follow-up step finishes or fails.
        showProgress();
        final String email = emailEditText.getText().toString().trim();
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", email);


        ApiClient.sendRequest(activity, ServerConfig.Endpoint.EMAIL_IS_REGISTER.getFullUrl(), params,
                new BaseResponseCallback<EmailExistResult>(EmailExistResult.class) {
                    @Override
                    public void onSuccess(EmailExistResult result, boolean fromCache) {
                        Logger.d("hgsdk.LoginModelTwoDialog", "email.exist.onSuccess...result.code:" + result.getCode() + "..result.msg:" + result.getMsg());
                        // Progress is not closed here; dispatchEmailResult closes it on each of
                        // its paths.
                        dispatchEmailResult(result, email);
                    }

                    @Override
                    public void onFailure(int errorCode, String errMsg) {
                        Logger.d("hgsdk.LoginModelTwoDialog", "email.exist..onFailure...statusCode:" + errorCode + "..err:" + errMsg);
                        // The toast joins code and message with a colon: errorCode 500 with
                        // "timeout" shows as "500:timeout".
                        closeProgress();
                        showToast(errorCode + ":" + errMsg);
                    }
                });
    }

    public final void dispatchEmailResult(final EmailExistResult result, final String email) {
        // The two flags pick the path. Only a registered account with a password skips sending a
        // verification code. An unregistered result always falls to the last branch, whatever
        // hasPassword returns.
        if (result.isRegistered() && result.hasPassword()) { //登录业务
            closeProgress();
            // This path passes only the flag and the email to the next dialog; the two
            // code-sending paths also pass a login_listener.
            DialogManager.show(activity,
                    EmailLoginNewDialog.class,
                    DialogManager.newArgs()
                            .put("isEmailPassWordLogin", result.hasPassword())
                            .put("email", email),
                    false
            );
        } else if (result.isRegistered() && !result.hasPassword()) { //没有密码登录业务
            // The next dialog opens only after the code is sent. If sending fails, the user stays
            // on this dialog and sees the sender's message.
            EmailCodeSender.getInstance().sendEmailVerifyCode(activity, email, 0, new IStatusListener() {
                @Override
                public void onSuccess() {
                    closeProgress();
                    // isEmailPassWordLogin is false on this path, because the branch is reached
                    // only when hasPassword() returned false.
                    DialogManager.show(activity,
                            EmailLoginNewDialog.class,
                            DialogManager.newArgs()
                                    .put("isEmailPassWordLogin", result.hasPassword())
                                    .put("email", email).put("login_listener", loginListener != null ? loginListener : LoginModelTwoDialog.this),
                            false
                    );
                }

                @Override
                public void onFailed(String msg) {
                    closeProgress();
                    showToast(msg);
                }
            });
        } else {
            EmailCodeSender.getInstance().sendEmailVerifyCode(activity, email, 0, new IStatusListener() {
                @Override
                public void onSuccess() {
                    closeProgress();
                    // The registration dialog receives the email and the listener, or this dialog
                    // when no listener was supplied.
                    DialogManager.show(activity,
                            EmailRegisterDialog.class,
                            DialogManager.newArgs()
                                    .put("email", email).put("login_listener", loginListener != null ? loginListener : LoginModelTwoDialog.this),
                            false
                    );
                }

                @Override
                public void onFailed(String msg) {
                    closeProgress();
                    showToast(msg);
                }
            });
        }
    }
}
