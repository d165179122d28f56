/*
 * Runs the email verification step for four flows (register, bind, unbind, forgot password),
 * chosen by the func_type parameter read in initData. Tapping the count-down text first fetches an
 * image code and opens ImgVerityCodeDialog. When the user confirms that code, sendEmailVerifyCode
 * asks the server to mail a code and starts the count-down. The next button is enabled only when
 * both fields hold text, plus the agreement box in register mode. verifyEmailCode checks the
 * mailed code: unbind hands the returned token straight to its listener, and every other flow
 * opens EmailResetPwdDialog with the email, token and listeners.
 */
package com.ralsatec.global.ui.dialog.email;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.analytics.Tracker;
import com.belneria.hierarchy.functype.FuncType;
import com.belneria.hierarchy.http.BaseResponseCallback;
import com.belneria.hierarchy.verify.VerifyCodeResponse;
import com.belneria.hierarchy.verify.VerifyTokenResponse;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.TextHelper;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;
import com.ralsatec.global.widget.textview.CountDownTextView;

import java.util.HashMap;
import java.util.Map;

public class EmailSendVerifyCodeDialog extends BaseDialog {

    private EditText emailInput;
    private EditText verifyCodeInput;
    private CountDownTextView countDownText;
    private FrameLayout closeButton;
    private FrameLayout backButton;
    private FancyButton nextButton;
    private CheckBox agreeCheckBox;
    private TextView protocolText;

    /**
     * Flow selector tested through the FuncType predicates; initData overwrites this default with
     * the func_type parameter.
     */
    private int funcType = 1;

    /**
     * At most one of these four listeners is set, the one matching funcType; the others stay null.
     */
    private OnLoginListener unbindListener = null;
    private OnLoginListener bindListener = null;

    private IResultListener registerListener = null;
    private IResultListener forgotPwdListener = null;

    public EmailSendVerifyCodeDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_email_verify_code;
    }


    /**
     * func_type must be supplied as an Integer, because the cast unboxes it and a missing value
     * throws a NullPointerException. Only the listener key for the matching flow is read, so a
     * bind dialog never picks up register_listener even if it was passed.
     */
    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        funcType = (int) getDataParam("func_type");
        // the listener supplied depends on the function type
        if (FuncType.isBind(funcType)) {
            bindListener = (OnLoginListener) getDataParam("bind_listener");
        } else if (FuncType.isRegister(funcType)) {
            registerListener = (IResultListener) getDataParam("register_listener");
        } else if (FuncType.isForgotPassword(funcType)) {
            forgotPwdListener = (IResultListener) getDataParam("forgot_pwd_listener");
        } else if (FuncType.isUnbind(funcType)) {
            unbindListener = (OnLoginListener) getDataParam("unbind_listener");
        }
    }

    /**
     * Reads funcType, so initData must run first; the title and the visibility of the checkbox and
     * close button are chosen per flow at the end.
     */
    @Override
    public void initViews() {
        protocolText = findView(R.id.tv_protocol);
        backButton = findView(R.id.img_back);
        backButton.setOnClickListener(this);

        closeButton = findView(R.id.img_close);
        closeButton.setOnClickListener(this);

        emailInput = findView(R.id.et_email);
        // The watcher uses countDownText, verifyCodeInput and agreeCheckBox, which are assigned
        // further down; this works because text changes only fire after initViews returns.
        emailInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Besides the next-button rule, the email field alone decides whether a code can be
            // requested. For example, "  " trims to empty and disables the count-down text even if
            // a code is typed.
            public void afterTextChanged(Editable s) {
                String strEmail = emailInput.getText().toString().trim();
                countDownText.setEnabled(!TextUtils.isEmpty(strEmail));
                String verifyCode = verifyCodeInput.getText().toString().trim();
                if (TextUtils.isEmpty(strEmail) || TextUtils.isEmpty(verifyCode)) {
                    setNextButtonEnabled(false);
                } else {
                    if (!FuncType.isRegister(funcType)) {
                        setNextButtonEnabled(true);
                    } else {
                        setNextButtonEnabled(agreeCheckBox.isChecked());
                    }
                }
            }
        });
        verifyCodeInput = findView(R.id.et_verify_code);
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Same next-button rule as the email watcher, written as one expression; it does not
            // touch the count-down text.
            public void afterTextChanged(Editable s) {
                String strEmail = emailInput.getText().toString().trim();
                String verifyCode = verifyCodeInput.getText().toString().trim();
                setNextButtonEnabled(!TextUtils.isEmpty(strEmail) && !TextUtils.isEmpty(verifyCode)
                        && (!FuncType.isRegister(funcType) || agreeCheckBox.isChecked()));
            }
        });
        // Starts disabled because the email field is empty until the user types.
        countDownText = findView(R.id.count_down);
        countDownText.setEnabled(false);
        countDownText.setOnClickListener(this);

        nextButton = findView(R.id.btn_next);
        // The next button starts disabled and is turned on only by the watchers or the checkbox
        // handler.
        CommonUtils.setFancyButtonEnable(activity, nextButton, false);
        nextButton.setOnClickListener(this);

        agreeCheckBox = findView(R.id.cb_agree_protocol);
        // The checkbox is only visible in register mode, so in practice only that flow reaches
        // this handler.
        agreeCheckBox.setOnCheckedChangeListener((view, isChecked) -> onAgreeCheckedChanged(view, isChecked));

        TextHelper.setEmailRegisterProtocol(activity, protocolText);

        TextView tvTitle = findView(R.id.tv_title);
        if (FuncType.isRegister(funcType)) {
            tvTitle.setText(activity.getResources().getString(com.ralsatec.global.utils.ResUtils.id(activity, R.string.hg_str_email_register_text)));
            agreeCheckBox.setVisibility(View.VISIBLE);
        } else if (FuncType.isBind(funcType)) {
            tvTitle.setText(activity.getResources().getString(com.ralsatec.global.utils.ResUtils.id(activity, R.string.hg_str_email_bind)));
            agreeCheckBox.setVisibility(View.GONE);
            // Bind and unbind hide the close button, so they can be left only through back, which
            // also reports the cancel to their listener.
            closeButton.setVisibility(View.GONE);
        } else if (FuncType.isUnbind(funcType)) {
            tvTitle.setText(activity.getResources().getString(com.ralsatec.global.utils.ResUtils.id(activity, R.string.hg_str_email_unbind)));
            agreeCheckBox.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        } else {
            tvTitle.setText(activity.getResources().getString(com.ralsatec.global.utils.ResUtils.id(activity, R.string.hg_str_email_forgot_password)));
            agreeCheckBox.setVisibility(View.GONE);
        }
    }


    /**
     * Centres the layout_root view at the size given by getLayoutWidth and getLayoutHeight.
     */
    @Override
    public void setupLayoutParams() {
        super.setupLayoutParams();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getLayoutWidth(), getLayoutHeight());
        params.gravity = Gravity.CENTER;
        View child = findView(R.id.layout_root);
        child.setLayoutParams(params);
    }

    /**
     * Unlike the on-screen back button, the system back key only dismisses and does not call
     * onLoginCancel on the bind or unbind listener.
     */
    @Override
    public void onBackPressed() {
        dismissSelf();
        super.onBackPressed();
    }

    /**
     * Only the four views registered in initViews are handled here; any other view is passed only
     * to the base class.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == closeButton) {
            Logger.d("hgsdk.email.send.verify.code", "call...close");
            // Asks DialogManager to close the EmailLoginDialog rather than dismissing this dialog
            // directly.
            DialogManager.closeDialog(activity, EmailLoginDialog.class, DialogManager.createParams(), true);
        } else if (view == backButton) {
            Logger.d("hgsdk.email.send.verify.code", "call...back");
            // Dismisses first, then reports the cancel, and only for the bind or unbind flow whose
            // listener was supplied.
            dismissSelf();
            if (bindListener != null && FuncType.isBind(funcType)) {
                bindListener.onLoginCancel(ThirdChannel.EMAIL_LOGIN);
            }
            if (unbindListener != null && FuncType.isUnbind(funcType)) {
                unbindListener.onLoginCancel(ThirdChannel.EMAIL_LOGIN);
            }
        } else if (view == countDownText) {
            Logger.d("hgsdk.email.send.verify.code", "call...verify..email..again");
            if (FuncType.isRegister(funcType)) {
                Tracker.track(activity, "g_register_verification_code");
            } else if (FuncType.isForgotPassword(funcType)) {
                Tracker.track(activity, "g_forgot_password_verification_code");
            }
            sendImageVerifyCode();
        } else if (view == nextButton) {
            Logger.d("hgsdk.email.send.verify.code", "call...btn..finish");
            verifyEmailCode();
        }
    }

    /**
     * Makes both the content and the window fill the screen, centred; the visible card size comes
     * from setupLayoutParams.
     */
    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; /*设置宽度*/
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    /**
     * Called only from the image-code dialog's callback, with the image code the user confirmed
     * there. It is sent along with the email and a flow-specific emailType.
     */
    private void sendEmailVerifyCode(String code) {
        showProgress();
        HashMap<String, Object> body = new HashMap<>();
        // The email is sent untrimmed, while the enable checks use the trimmed text.
        String email = emailInput.getText().toString();
        body.put("code", code);
        body.put("email", email);
        // The type defaults to updateCode, which the forgot-password flow keeps. Bind sends
        // bindCode, unbind sends unbindCode and register sends verifyCode.
        String emailType = "updateCode";
        if (FuncType.isBind(funcType)) {
            // Bind and unbind attach the current access token when a login result exists; without
            // one, the request goes out without it.
            UserInfo2 loginResult = Global.getInstance().getLoginResult();
            if (loginResult != null) {
                body.put("accessToken", loginResult.getAccessToken());
            }
            emailType = "bindCode";
        } else if (FuncType.isUnbind(funcType)) {
            UserInfo2 loginResult = Global.getInstance().getLoginResult();
            if (loginResult != null) {
                body.put("accessToken", loginResult.getAccessToken());
            }
            emailType = "unbindCode";
        } else if (FuncType.isRegister(funcType)) {
            emailType = "verifyCode";
        }
        body.put("emailType", emailType);

        String url = ServerConfig.Endpoint.EMAIL_SEND_VERIFY_CODE.getFullUrl();
        // The progress indicator shown above is closed on both success and failure.
        ApiClient.sendRequest(activity, url, body, new BaseResponseCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onSuccess(BaseResponse result, boolean isCache) {
                closeProgress();
                Logger.d("hgsdk.email.send.verify.code", "sendEmailVerifyCode.onSuccess...result.code:" + result.getCode() + "..result.msg:" + result.getMsg());
                // Only code 0 starts the resend count-down; any other code shows the server
                // message and leaves the count-down text clickable.
                if (result.getCode() == 0) {
                    countDownText.startCountDown();
                } else {
                    CommonUtils.showToast(activity, result.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int statusCode, String err) {
                closeProgress();
                Logger.d("hgsdk.email.send.verify.code", "sendEmailVerifyCode.onFailure...statusCode:" + statusCode +
                        "..err:" + err);
                CommonUtils.showToast(activity, err, Toast.LENGTH_SHORT);
            }

        });

    }

    /**
     * Requests a fresh image code with an empty body. On success it opens ImgVerityCodeDialog as
     * an overlay with a listener that sends the confirmed code back into sendEmailVerifyCode.
     */
    private void sendImageVerifyCode() {
        showProgress();
        HashMap<String, Object> body = new HashMap<>();
        String url = ServerConfig.Endpoint.EMAIL_SEND_IMAGE_VERIFY_CODE.getFullUrl();
        ApiClient.sendRequest(activity, url, body, new BaseResponseCallback<VerifyCodeResponse>(VerifyCodeResponse.class) {
            @Override
            public void onSuccess(VerifyCodeResponse result, boolean isCache) {
                closeProgress();
                Logger.d("hgsdk.email.send.verify.code", "sendEmailVerifyCode.onSuccess...result.code:" + result.getCode() + "..result.msg:" + result.getMsg());
                if (result.getCode() == 0) {
                    // The image dialog compares the user's entry with the image code passed here
                    // before it calls the listener.
                    DialogManager.showDialog(activity, ImgVerityCodeDialog.class,
                            DialogManager.createParams()
                                    .put("image_verify_code", result.getVerifyCode())
                                    .put("key_overlay", Boolean.TRUE)
                                    .put("listener", (IResultListener) ret -> sendCode(ret)), false);
                } else {
                    CommonUtils.showToast(activity, result.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            // Bridges the listener lambda to the outer dialog's sendEmailVerifyCode.
            private void sendCode(String code) {
                sendEmailVerifyCode(code);
            }

            @Override
            public void onFailure(int statusCode, String err) {
                closeProgress();
                Logger.d("hgsdk.email.send.verify.code", "sendEmailVerifyCode.onFailure...statusCode:" + statusCode +
                        "..err:" + err);
                CommonUtils.showToast(activity, err, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Unchecking always disables the next button; checking enables it only when both trimmed
     * fields hold text.
     */
    private void onAgreeCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean enabled = false;
        if (isChecked) {
            String strEmail = emailInput.getText().toString().trim();
            String verifyCode = verifyCodeInput.getText().toString().trim();
            enabled = !TextUtils.isEmpty(strEmail) && !TextUtils.isEmpty(verifyCode);
        }
        setNextButtonEnabled(enabled);
    }

    private void setNextButtonEnabled(boolean enabled) {
        CommonUtils.setFancyButtonEnable(activity, nextButton, enabled);
    }

    /**
     * Sends the email and the typed code, both untrimmed, and acts on the verify token returned on
     * code 0.
     */
    private void verifyEmailCode() {
        showProgress();
        HashMap<String, Object> body = new HashMap<>();
        String email = emailInput.getText().toString();
        String code = verifyCodeInput.getText().toString();
        body.put("email", email);
        body.put("code", code);

        String url = ServerConfig.Endpoint.EMAIL_VERIFY_CODE.getFullUrl();
        ApiClient.sendRequest(activity, url, body, new BaseResponseCallback<VerifyTokenResponse>(VerifyTokenResponse.class) {
            @Override
            public void onSuccess(VerifyTokenResponse result, boolean isCache) {
                closeProgress();
                Logger.d("hgsdk.email.send.verify.code", "verifyEmail..onSuccess...result.code:" + result.getCode() + "..result.msg:" + result.getMsg());
                if (result.getCode() == 0) {
                    // In unbind mode nothing happens without an unbind listener, and the dialog
                    // stays open.
                    if (FuncType.isUnbind(funcType)) {
                        if (unbindListener != null)
                        {
                            // The email is passed as the open id and the verify token as the
                            // access token, so the listener receives a LoginResult without a
                            // separate login.
                            LoginResult loginResult = new LoginResult();
                            loginResult.setOpenId(email);
                            loginResult.setAccessToken(result.getVerifyToken());
                            unbindListener.onLoginSucceed(ThirdChannel.EMAIL_LOGIN, loginResult);
                            dismissSelf();
                        }
                    } else {
                        // All three remaining listeners are passed unchanged, and the next dialog
                        // uses func_type to pick the one it needs. This dialog is not dismissed
                        // here.
                        DialogManager.showDialog(activity, EmailResetPwdDialog.class,
                                DialogManager.createParams()
                                        .put("key_overlay", Boolean.TRUE)
                                        .put("func_type", funcType)
                                        .put("bind_listener", bindListener)
                                        .put("register_listener", registerListener)
                                        .put("forgot_pwd_listener", forgotPwdListener)
                                        .put("email", email)
                                        .put("token", result.getVerifyToken()));
                    }

                } else {
                    // A non-zero code shows the server message and leaves the inputs as they were,
                    // so the user can correct the code and retry.
                    CommonUtils.showToast(activity, result.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int statusCode, String err) {
                closeProgress();
                Logger.d("hgsdk.email.send.verify.code", "verifyEmail..onFailure...statusCode:" + statusCode +
                        "..err:" + err);
                CommonUtils.showToast(activity, err, Toast.LENGTH_SHORT);
            }
        });
    }
}
