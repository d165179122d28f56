/*
 * Collects an email address in a fullscreen dialog and, depending on funcType, either requests a
 * verification code for it or, in the email-change flow, requests a code for binding a new
 * address. On success it opens InputEmailCodeDialog with the values gathered here. initData must
 * run before initViews, because the title, hint, step indicator and click handling all read
 * funcType and email. The Next button starts disabled and a TextWatcher on the input toggles it.
 * Each request shows progress, reports analytics before and after, and closes progress in both
 * callbacks.
 */
package com.ralsatec.global.ui.dialog.newui;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belneria.hierarchy.operation.OperationCode;
import com.belneria.hierarchy.http.EmailCodeSender;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.BaseFullscreenDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.HgBottomIndicatorView;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

public class InputEmailDialog extends BaseFullscreenDialog {

    public TextView titleView;

    /**
     * Defaults to -1 when the param is absent. It selects the title, the analytics code, which
     * request Next sends and how back behaves.
     */
    public int funcType;
    /**
     * Prefilled into the input. In the change flow it is kept as the current address and passed as
     * the old email, while the input itself is cleared.
     */
    public String email;
    public IResultListener changeBindListener;
    public OnLoginListener loginListener;
    /**
     * Read without a default and cast, so a non-String param throws ClassCastException here. It is
     * only passed on to getBindNewEmailCode and to the next dialog.
     */
    public String verifyToken;
    public EditText emailInput;
    public FancyButton nextButton;

    public HgBottomIndicatorView indicatorView;

    public InputEmailDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initData(Map<String, Object> dialogParams) {
        super.initData(dialogParams);
        funcType = getDataParam("func_type", -1);
        email = getDataParam("key_email","");
        loginListener = getDataParam("call_back_listener",null);
        verifyToken = (String) getDataParam("email_verify_token");
        changeBindListener = getDataParam("change_bind_listener",null);
    }

    @Override
    public void initViews() {
        super.initViews();
        emailInput = findViewById(R.id.editTextEmail);
        indicatorView = findView(R.id.hg_pwd_indicator);
        titleView = findView(R.id.txt_title);
        nextButton = findView(R.id.btnNext);
        // Styling runs before the watcher is attached, so the button starts disabled until text is
        // set or typed.
        initButtonStyle();
        updateTitle();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OperationCode.isEmailChangeType(funcType)) {
                    verifyEmail();
                } else {
                    requestEmailCode();
                }
            }
        });
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty: "  " trims to "" and keeps Next disabled.
                boolean isEnable = !TextUtils.isEmpty(s.toString().trim());
                updateButtonState(isEnable);
            }
        });
        if (!TextUtils.isEmpty(email)) {
            // setText fires afterTextChanged, so a prefilled address enables Next at once; the
            // selection puts the cursor after the last character.
            emailInput.setText(email);
            emailInput.setSelection(email.length());
        }
        // Runs after the prefill, so the change flow still clears the field (the watcher disables
        // Next again) and shows step 1 of 3.
        if (OperationCode.isEmailChangeType(funcType)) {
            emailInput.setText("");
            emailInput.setHint(getString(R.string.hg_sdk_account_center_input_new_email));
            setIndicatorStep(1, 3);
        }
    }

    public void setIndicatorStep(int step, int maxStep) {
        indicatorView.updateIndex(step, maxStep);
    }

    @Override
    public void handleBack() {
        // Rebind types do nothing without a listener; with one they report cancel and then fall
        // through to the default back handling.
        if (OperationCode.isRebindType(funcType)) {
            if (loginListener == null) {
                return;
            }
            loginListener.onLoginCancel(null);
        } else if(OperationCode.isEmailChangeType(funcType) || OperationCode.isNewEmailType(funcType)) {
            // Change and new-email types replace this dialog with the account center and skip the
            // default back handling.
            DialogManager.switchDialog(activity, AccountCenterNewDialog.class, createParams(), true);
            return;
        }
        super.handleBack();
    }

    /**
     * The disabled colour is set both as the disable background and as the current background, so
     * the button looks disabled before any text change.
     */
    public final void initButtonStyle() {
        nextButton.applyStyle();
        nextButton.setDisableBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_login_button_unclick_color_v2)));
        nextButton.setEnabled(false);
        nextButton.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_login_button_unclick_color_v2)));
        nextButton.setTextColor(activity.getResources().getColor(ResUtils.id(activity,R.color.hg_sdk_login_txt__dis_color_v2)));
    }

    /**
     * Called on every text change; enabled and disabled each set their own background and text
     * colours.
     */
    public final void updateButtonState(boolean isEnable) {
        Logger.d("hgsdk", "updateButtonState isEnable:" + isEnable);
        nextButton.setEnabled(isEnable);
        if (isEnable) {
            nextButton.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_button_normal_color_v2)));
            nextButton.setTextColor(activity.getResources().getColor(ResUtils.id(activity,R.color.hg_sdk_dialog_button_txt_color_v2)));
        } else {
            nextButton.setTextColor(activity.getResources().getColor(ResUtils.id(activity,R.color.hg_sdk_login_txt__dis_color_v2)));
            nextButton.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_login_button_unclick_color_v2)));
        }
    }

    public final void updateTitle() {
        if (OperationCode.isUpdateType(funcType)) {
            titleView.setText(getString(R.string.hg_sdk_email_forgot_pwd_title));
        } else if (OperationCode.isBindType(funcType)) {
            titleView.setText(getString(R.string.hg_str_account_center_email_bind));
        } else if (OperationCode.isEmailChangeType(funcType)) {
            titleView.setText(getString(R.string.hg_str_account_center_email_change_title));
        }
    }

    /**
     * Only update and bind types are reported, as codes 19 and 20; other types send nothing. The
     * stored email is reported, not the typed address.
     */
    public final void reportBindResult(boolean isSucc, String errorMsg) {
        if (OperationCode.isUpdateType(funcType)) {
            DataAnalyzeUtils.sendSmsCodeResult(activity, 19, email, isSucc, errorMsg);
        } else if (OperationCode.isBindType(funcType)) {
            DataAnalyzeUtils.sendSmsCodeResult(activity, 20, email, isSucc, errorMsg);
        }
    }

    public final void reportRequestAction() {
        if (OperationCode.isUpdateType(funcType)) {
            DataAnalyzeUtils.sendSmsCodeAction(activity, 19, email);
        } else if (OperationCode.isBindType(funcType)) {
            DataAnalyzeUtils.sendSmsCodeAction(activity, 20, email);
        }
    }

    /**
     * The trimmed typed address is sent, then passed to the code dialog on success; on failure the
     * returned code is shown as a toast.
     */
    public final void requestEmailCode() {
        showProgress();
        final String newEmail = emailInput.getText().toString().trim();
        reportRequestAction();
        EmailCodeSender.getInstance().sendEmailVerifyCode(activity, newEmail, funcType, new IStatusListener() {
            @Override
            public void onSuccess() {
                closeProgress();
                openEmailCodeDialog(newEmail);
                reportBindResult(true, "");
            }

            @Override
            public void onFailed(String code) {
                closeProgress();
                showDialogToast(code);
                reportBindResult(false, code);
            }
        });
    }

    /**
     * Sends the stored current email, the typed new address and verifyToken. Analytics use code 22
     * keyed on the new address.
     */
    public final void verifyEmail() {
        showProgress();
        final String newEmail = emailInput.getText().toString().trim();
        DataAnalyzeUtils.sendSmsCodeAction(activity, 22, newEmail);
        EmailCodeSender.getInstance().getBindNewEmailCode(activity, email, newEmail, verifyToken, funcType, new IStatusListener() {
            @Override
            public void onSuccess() {
                closeProgress();
                openEmailChangeDialog(email, newEmail, verifyToken);
                DataAnalyzeUtils.sendSmsCodeResult(activity, 22, newEmail, true, "");
            }

            @Override
            public void onFailed(String code) {
                closeProgress();
                showDialogToast(code);
                DataAnalyzeUtils.sendSmsCodeResult(activity, 22, newEmail, false, code);
            }
        });
    }

    /**
     * Forwards funcType and loginListener so the code dialog continues the same flow for the
     * address just sent.
     */
    public final void openEmailCodeDialog(String email) {
        DialogManager.show(activity, InputEmailCodeDialog.class,
                createParams()
                        .put("key_overlay", Boolean.TRUE)
                        .put("key_email", email)
                        .put("func_type", funcType)
                        .put("call_back_listener", loginListener));
    }

    /**
     * Uses a fixed func_type of 11 instead of this dialog's funcType, and carries both addresses,
     * the token and changeBindListener.
     */
    public final void openEmailChangeDialog(String oldEmail, String newEmail, String verifyToken) {
        DialogManager.show(activity, InputEmailCodeDialog.class,
                createParams()
                        .put("key_overlay", Boolean.TRUE)
                        .put("key_email", oldEmail)
                        .put("key_email_new", newEmail)
                        .put("email_verify_token", verifyToken)
                        .put("change_bind_listener", changeBindListener)
                        .put("func_type", 11));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.hg_sdk_dialog_account_center_bind_input_email;
    }

}
