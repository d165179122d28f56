/*
 * Collects and confirms a new password for an email account in one of three flows chosen by
 * func_type: binding, registration (verify type) and password reset (update type). initData reads
 * the flow, its listener, the email and the token from the dialog's data map. initView hooks both
 * password fields to one shared watcher, which enables the next button only when both entries pass
 * the password rule and match. On next, the bind flow hands the email, password and token straight
 * to the bind listener with no request. The other flows post them to the register or reset
 * endpoint and, on code 0, notify their listener and reopen the email login dialog.
 */
package com.ralsatec.global.ui.dialog.email;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.analytics.Tracker;
import com.belneria.hierarchy.http.BaseResponseCallback;
import com.belneria.hierarchy.operation.OperationCode;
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

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class EmailResetPwdDialog extends BaseDialog {

    public OnLoginListener   bindListener      = null;//登录成功之后的回调
    public IResultListener   registerListener  = null;//注册回调
    public IResultListener   forgotPwdListener = null;//忘记密码回调
    public FrameLayout        imgBack;
    public FrameLayout        imgClose;
    public FancyButton       nextButton;
    /**
     * Replaced in initData and tested only through the OperationCode predicates, which select the
     * flow everywhere below.
     */
    public int               funcType          = 1;
    public String            email;
    public String            token;
    public ImageView         displayIcon1;
    public ImageView         displayIcon2;
    /**
     * False while the field is masked; each tap flips it, so the first tap on an eye icon reveals
     * the text.
     */
    public AtomicBoolean     pwd1Hidden        = new AtomicBoolean(false);
    public AtomicBoolean     pwd2Hidden        = new AtomicBoolean(false);
    public EditText          pwd1Input;
    public EditText          pwd2Input;
    public TextView          pwdTip1;
    public TextView          pwdTip2;

    public EmailResetPwdDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_email_reset_pwd;
    }

    @Override
    public void initData(Map<String, Object> dataMap) {
        super.initData(dataMap);
        // The func_type entry must be present as an Integer, because a missing entry unboxes null
        // and throws.
        funcType = (Integer) getDataParam("func_type");
        // Only the listener for the first matching flow is read, so the other two stay null;
        // submitEmail null-checks whichever one it calls.
        if (OperationCode.isBindType(funcType)) {
            bindListener = (OnLoginListener) getDataParam("bind_listener");
        } else if (OperationCode.isVerifyType(funcType)) {
            registerListener = (IResultListener) getDataParam("register_listener");
        } else if (OperationCode.isUpdateType(funcType)) {
            forgotPwdListener = (IResultListener) getDataParam("forgot_pwd_listener");
        }
        email = (String) getDataParam("email");
        token = (String) getDataParam("token");
    }

    @Override
    public void initView() {
        Tracker.track(activity, "g_email_bind_show");
        imgBack = findView(R.id.img_back);
        imgBack.setOnClickListener(this);

        imgClose = findView(R.id.img_close);
        imgClose.setOnClickListener(this);

        nextButton = findView(R.id.btn_next);
        // The button starts disabled, and in this class only the watcher's afterTextChanged
        // enables it.
        CommonUtils.setFancyButtonEnable(activity, nextButton, false);
        nextButton.setOnClickListener(this);

        pwd1Input = findView(R.id.et_pwd1);
        pwd1Input.addTextChangedListener(passwordTextWatcher);
        pwd2Input = findView(R.id.et_pwd2);
        pwd2Input.addTextChangedListener(passwordTextWatcher);
        pwdTip1 = findView(R.id.pwd_tip1);
        pwdTip2 = findView(R.id.pwd_tip2);
        // The mismatch tip stays hidden until the watcher sees a non-empty confirmation that
        // differs.
        pwdTip2.setVisibility(View.GONE);

        displayIcon1 = findView(R.id.iv_psd_display1);
        displayIcon1.setOnClickListener(this);
        displayIcon1.setImageResource(R.drawable.hg_sdk_icon_eye_close);
        // Both fields start masked with closed-eye icons, which matches pwd1Hidden and pwd2Hidden
        // starting at false.
        pwd1Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        displayIcon2 = findView(R.id.iv_psd_display2);
        displayIcon2.setOnClickListener(this);
        displayIcon2.setImageResource(R.drawable.hg_sdk_icon_eye_close);
        pwd2Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void applyLayoutParams() {
        super.applyLayoutParams();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getLayoutWidth(), getLayoutHeight());
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        dismissDialog();
        // The dialog is dismissed through the manager first, then default back handling runs.
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == imgBack) {
            Logger.d("hgsdk.email.reset.pwd", "call...back");
            dismissDialog();
        } else if (view == imgClose) {
            // In the register and reset flows, close returns to the email login dialog; the bind
            // flow just dismisses.
            if (!OperationCode.isBindType(funcType)) {
                DialogManager.showDialog(activity, EmailLoginDialog.class, DialogManager.defaultParams(), true);
            } else {
                dismissDialog();
            }
        } else if (view == nextButton) {
            Logger.d("hgsdk.email.reset.pwd", "call...next");
            submitEmail();
        } else if (view == displayIcon1) {
            togglePasswordVisibility(displayIcon1, pwd1Input, pwd1Hidden);
        } else if (view == displayIcon2) {
            togglePasswordVisibility(displayIcon2, pwd2Input, pwd2Hidden);
        }
    }

    @Override
    public void setContentView(View view) {
        // This calls the two-argument overload, so it does not re-enter this method. The window is
        // then stretched to full screen, and applyLayoutParams centers the sized root inside it.
        setContentView(view, new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(lp);
    }

    /**
     * Used only by the bind flow: it dismisses this dialog and closes the
     * EmailSendVerifyCodeDialog before the bind listener is told.
     */
    public final void navigateToVerifyCode() {
        dismissDialog();
        DialogManager.closeDialog(activity, EmailSendVerifyCodeDialog.class);
    }

    public final void togglePasswordVisibility(ImageView displayIcon, EditText editText, AtomicBoolean pwdHidden) {
        boolean hidden = pwdHidden.get();
        if (hidden) {
            displayIcon.setImageResource(R.drawable.hg_sdk_icon_eye_close);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            displayIcon.setImageResource(R.drawable.hg_sdk_icon_eye_open);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        pwdHidden.set(!hidden);
        // Changing the input type can move the caret, so it is put back at the end of any existing
        // text.
        if (!TextUtils.isEmpty(editText.getText())) {
            editText.setSelection(editText.getText().length());
        }

    }

    public TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // One watcher serves both fields, so each edit in either field re-reads and trims both
            // values.
            String password = pwd1Input.getText().toString().trim();
            String confirmPassword = pwd2Input.getText().toString().trim();
            // The first tip turns dark when the password rule holds and red otherwise, including
            // when the field is empty.
            if (TextHelper.isAlphaNumericPassword(password)) {
                pwdTip1.setTextColor(Color.parseColor("#212121"));
            } else {
                pwdTip1.setTextColor(Color.parseColor("#F44336"));
            }
            // An empty confirmation hides the mismatch tip. For example, "abc123" and "abc12" show
            // it, while "abc123" and "" do not.
            if (TextUtils.isEmpty(confirmPassword) || confirmPassword.equals(password)) {
                pwdTip2.setVisibility(View.GONE);
            } else {
                pwdTip2.setVisibility(View.VISIBLE);
            }
            // All three checks must hold. For example, "abc123" twice enables next, but "abc123"
            // and "abc124" keep it disabled even though each passes the rule.
            boolean ok = TextHelper.isAlphaNumericPassword(password) && TextHelper.isAlphaNumericPassword(confirmPassword) && password.equals(confirmPassword);
            CommonUtils.setFancyButtonEnable(activity, nextButton, ok);
        }
    };

    public final void submitEmail() {
        // Trimmed the same way as in the watcher, so the value sent is the value that was
        // validated.
        String password = pwd1Input.getText().toString().trim();
        if (OperationCode.isBindType(funcType)) {
            if (bindListener != null) {
                LoginResult result = new LoginResult(ThirdChannel.EMAIL_LOGIN);
                result.setAccessToken(token);
                result.putExtra("email", email);
                result.putExtra("password", password);

                // Dialogs are closed before the listener runs, so the listener can open its own UI
                // on a clean stack.
                navigateToVerifyCode();
                bindListener.onLoginSucceed(ThirdChannel.EMAIL_LOGIN, result);
            }
            // The bind flow never sends a request, even when bindListener is null.
            return;
        }
        showProgress();
        HashMap<String, Object> params;
        // Registration starts from the map returned by getProtocolMap when it is non-null. Every
        // other case starts from an empty map, and the three keys below are added or overwrite
        // existing ones.
        if (OperationCode.isVerifyType(funcType) && Global.getInstance().getProtocolMap() != null) {
            params = Global.getInstance().getProtocolMap();
        } else {
            params = new HashMap<>();
        }

        params.put("email", email);
        params.put("password", password);
        params.put("verifyToken", token);

        // Only the verify type registers; the update type, and any other non-bind type, goes to
        // the reset endpoint.
        ServerConfig.Endpoint endpoint = OperationCode.isVerifyType(funcType) ? ServerConfig.Endpoint.EMAIL_REGISTER : ServerConfig.Endpoint.EMAIL_RESET_PWD;
        ApiClient.sendRequest(activity, endpoint.getFullUrl(), params, new BaseResponseCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onFailure(int statusCode, String err) {
                // Failure closes the progress indicator, logs and tracks the status, and shows the
                // error text; the dialog stays open so the user can retry.
                closeProgress();
                Tracker.track(activity, "g_email_bind_code_failed", "msg", err, "code", statusCode);
                Logger.d("hgsdk.email.reset.pwd", "bindEmail...onFailure...statusCode:" + statusCode + "..err:" + err);
                CommonUtils.showToast(activity, err, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(BaseResponse result, boolean fetchedCache) {
                Logger.d("hgsdk.email.reset.pwd", "bindEmail...onSuccess...result.code:" + result.getCode() + "..result.msg:" + result.getMsg());
                closeProgress();
                // Only code 0 counts as success; any other code shows the server message and
                // leaves the dialog open.
                if (result.getCode() == 0) {
                    CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, OperationCode.isVerifyType(funcType) ? R.string.hg_str_email_register_success_tip : R.string.hg_str_email_reset_password_success_tip)), Toast.LENGTH_SHORT);

                    String ret = email + "split_string" + password;
                    if (OperationCode.isVerifyType(funcType) && registerListener != null) {
                        registerListener.onRet(ret);
                    } else if (OperationCode.isUpdateType(funcType) && forgotPwdListener != null) {
                        forgotPwdListener.onRet(ret);
                    }

                    // Only a password reset stores the new password through Global; registration
                    // leaves that stored value unchanged.
                    if (OperationCode.isUpdateType(funcType)) {
                        Global.getInstance().updateEmailPassWord(activity, email, password);
                    }
                    // Both successful flows end by showing the email login dialog with default
                    // params.
                    DialogManager.showDialog(activity, EmailLoginDialog.class, DialogManager.defaultParams(), true);
                } else {
                    CommonUtils.showToast(activity, result.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
