/*
 * Full-screen dialog that lets the logged-in user set or change the account password shown beside
 * the stored SUID. Typing into the password field trims the text into password, refreshes two rule
 * indicators, and enables the complete button only when both indicators report valid. Pressing the
 * button rechecks the password, then calls LoginHelper.changePassword behind a progress view. On
 * state 0 it shows a success toast whose callback notifies the global status listener, saves a
 * bind result, calls the listener passed in as call_back_listener and dismisses; any other state
 * shows the returned msg.
 */
package com.ralsatec.global.ui.dialog.newui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.login.LoginHelper;
import com.belneria.hierarchy.support.TextHelper;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.BaseFullscreenDialog;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.EditTextWithEye;
import com.ralsatec.global.widget.PwdRegView;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

public class AccountCenterSUIDPwdDialog extends BaseFullscreenDialog {
    public TextView welcomeText;
    public TextView suidText;
    public EditTextWithEye passwordInput;
    public PwdRegView pwdRegOne;
    public PwdRegView pwdRegTwo;
    public FancyButton completeButton;
    /**
     * Trimmed content of the password field, updated on every input change; it stays null until
     * the user types.
     */
    public String password;
    /**
     * Optional listener read from the call_back_listener data entry; it is invoked with null after
     * a successful change, just before dismiss.
     */
    public OnResultListener callback;
    public AccountCenterSUIDPwdDialog(Activity context) {
        super(context);

    }

    @Override
    public int getLayoutId(){
        return R.layout.hg_sdk_dialog_account_center_suid_pwd;
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        callback = getDataParam("call_back_listener", null);
    }

    @Override
    public void initViews() {
        super.initViews();
        welcomeText = findView(R.id.txt_welcome);
        suidText = findView(R.id.txt_suid);
        passwordInput = findView(R.id.editTextPassword);
        pwdRegOne = findView(R.id.hg_ac_prv1);
        pwdRegTwo = findView(R.id.hg_ac_prv2);
        completeButton = findView(R.id.btnComplete);
        // Listeners are bound before the button is styled as disabled, so the button starts
        // disabled and only input changes can enable it.
        bindListeners();
        initDisabledButton();

        pwdRegOne.setText(getString(R.string.hg_sdk_email_pwd_reg_one));
        pwdRegTwo.setText(getString(R.string.hg_sdk_email_pwd_reg_two));
    }

    @Override
    public void onInitFinished() {
        super.onInitFinished();
    }

    @Override
    public void showAfter() {
        super.showAfter();
        // User type 1 selects the change-password texts; any other type selects the set-password
        // texts, for both the title and the button.
        boolean isVisitor = Global.getInstance().getLoginResult().getUserType() == 1;

        welcomeText.setText(getString(isVisitor ? R.string.hg_sdk_account_center_change_pwd : R.string.hg_sdk_account_center_set_pwd));
        completeButton.setText(getString(isVisitor ? R.string.hg_sdk_suid_set_pwd_confirm_change : R.string.hg_sdk_email_verify_finish));
        suidText.setText(ConfigUtil.getLoginSuid(activity, Global.getInstance().getGameId()));
    }

    /**
     * Applies the base style first, then the disabled colors; the explicit background and text
     * colors match the disabled branch of updateButtonEnabled.
     */
    public final void initDisabledButton() {
        completeButton.applyStyle();
        completeButton.setDisableBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_login_button_unclick_color_v2)));
        completeButton.setEnabled(false);
        completeButton.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_login_button_unclick_color_v2)));
        completeButton.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_login_txt__dis_color_v2)));
    }

    public final void bindListeners() {
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAccountPassword(password);
            }
        });
        passwordInput.setInputChangeListener(new EditTextWithEye.InputChangeListener() {
            @Override
            public void onInputChanged(String content) {
                // Because of the trim, input of only spaces counts as empty, so both rule views go
                // back to the normal state.
                password=content.trim();
                updatePwdRules(password);
                updateButtonEnabled(pwdRegOne.isValid() && pwdRegTwo.isValid());
            }
        });
    }

    /**
     * Empty input resets both indicators instead of marking them as errors. Otherwise pwdRegTwo
     * follows isPasswordMixed and pwdRegOne follows isPasswordValid independently, so a password
     * passing only the validity check shows one ok and one error indicator.
     */
    public final void updatePwdRules(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            pwdRegOne.setNormalState();
            pwdRegTwo.setNormalState();
        } else {
            boolean possChange = TextHelper.isPasswordMixed(pwd);
            if (possChange) {
                pwdRegTwo.setOkState();
            } else {
                pwdRegTwo.setErrorState();
            }
            possChange = TextHelper.isPasswordValid(pwd);
            if (possChange) {
                pwdRegOne.setOkState();
            } else {
                pwdRegOne.setErrorState();
            }
        }
    }

    /**
     * Toggles the enabled state and swaps between the normal and disabled color pairs, keeping the
     * button's look and clickability in step.
     */
    public final void updateButtonEnabled(boolean enable) {
        completeButton.setEnabled(enable);
        if (enable) {
            completeButton.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_button_normal_color_v2)));
            completeButton.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_button_txt_color_v2)));
        } else {
            completeButton.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_login_button_unclick_color_v2)));
            completeButton.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_login_txt__dis_color_v2)));
        }
    }

    public final void setAccountPassword(String pwd) {
        // The validity check is repeated because the click handler passes password without looking
        // at the rule views; on failure only a toast is shown and no request is sent.
        if (!TextHelper.isPasswordValid(pwd)) {
            showDialogToast(ErrorCode.LOGIN_ENTER_PASSWORD.getLocalizedTip(activity));
            return;
        }
        showProgress();
        LoginHelper.changePassword(activity, pwd, new OnResultListener() {
            @Override
            public void onResult(Intent data) {
                closeProgress();
                // A missing state extra falls back to -2, which takes the failure branch, as does
                // any other nonzero state.
                int code = data.getIntExtra("state", -2);
                if (code == 0) {
                    Logger.d("hgsdk", "account bind success");
                    // Locks the field so the password can't be edited while the success toast is
                    // showing.
                    passwordInput.setEnabled(false);
                    showDialogToast(getString(R.string.hg_str_suid_set_psd_success), new OnResultListener() {
                        @Override
                        public void onResult(Intent data) {
                            // Runs only when the success toast reports back; the global listener
                            // and the caller's callback are both optional, and the dialog
                            // dismisses last.
                            if (Global.getInstance().getStatusListener() != null) {
                                Global.getInstance().getStatusListener().onSuccess();
                            }
                            Global.getInstance().saveBindResult(0, null, 22);
                            if (callback != null) {
                                callback.onResult(null);
                            }
                            dismiss();
                        }
                    });
                } else {
                    String msg = data.getStringExtra("msg");
                    Logger.d("hgsdk", "setAccountPassword:" + msg);
                    showDialogToast(msg);
                }
            }
        });
    }
}
