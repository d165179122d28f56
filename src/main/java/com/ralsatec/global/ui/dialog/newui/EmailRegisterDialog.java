/*
 * Asks for the verification code sent to a fixed email and completes registration with it.
 * initData takes the email and the login listener. initViews shows the email, enables the enter
 * button only while the code is non-blank, and lets the keyboard's done action submit.
 * Registration goes through LoginHelper.loginWithEmailRegister; on success it closes either
 * LoginModelOneDialog or EmailLoginNewDialog, chosen by CommonUtils.loginPageModelOne(), before
 * reporting to the listener.
 */
package com.ralsatec.global.ui.dialog.newui;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.http.EmailCodeSender;
import com.belneria.hierarchy.login.LoginHelper;
import com.belneria.hierarchy.support.TextHelper;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.BaseFullscreenDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.EditTextWithDel;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

public class EmailRegisterDialog extends BaseFullscreenDialog{
	public OnLoginListener loginListener;
	public TextView emailText;
	public EditTextWithDel registerCodeInput;
	public FancyButton sendCodeButton;
	public FancyButton enterButton;
	public String email;


	public EmailRegisterDialog(Activity activity) {
		super(activity);
	}

	@Override
	public int getLayoutId() {
		return R.layout.hg_sdk_dialog_email_register_new;
	}

	@Override
	public void initData(Map<String, Object> params) {
		super.initData(params);
		// Displayed in emailText and used unchanged both for sending the code and for registering.
		email = getDataParam("email", "");
		loginListener = getDataParam("login_listener");
	}

	@Override
	public void initViews() {
		super.initViews();
		emailText = findViewById(R.id.txt_email);
		registerCodeInput = findViewById(R.id.editTextCode);
		sendCodeButton = findViewById(R.id.btnGetCode);

		enterButton = findViewById(R.id.btnEnter);
		enterButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		sendCodeButton.applyStyle();
		enterButton.applyStyle();
		// 设置按钮禁用状态颜色
		enterButton.setDisableBackgroundColor(activity.getResources().getColor(ResUtils.id(activity,R.color.hg_sdk_dialog_login_button_unclick_color_v2)));
		// Stays disabled until the code watcher below sees non-blank text.
		enterButton.setEnabled(false);
		// 设置初始背景色
		enterButton.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity,R.color.hg_sdk_dialog_login_button_unclick_color_v2)));
		registerCodeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Checks the field's whole trimmed text, not just the changed characters, so
				// spaces alone keep the button disabled.
				if (TextUtils.isEmpty(registerCodeInput.getText().toString().trim())) {
					enterButton.setEnabled(false);
					enterButton.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity,R.color.hg_sdk_dialog_login_button_unclick_color_v2)));
				}else {
					enterButton.setEnabled(true);
					enterButton.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity,R.color.hg_sdk_dialog_button_normal_color_v2)));
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		registerCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done submits only for a code of at least four characters, such as "1234";
				// shorter codes leave the keyboard open. Returning false lets the default done
				// handling still run.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					String code = registerCodeInput.getText().toString().trim();
					if (!TextUtils.isEmpty(code) && code.length() >= 4) {
						TextHelper.hideKeyboard(activity, registerCodeInput);
						registerAccount();
					}
				}
				return false;
			}
		});
		emailText.setText(email);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == sendCodeButton) {
			requestVerificationCode();
		}else if (view == enterButton) {
			registerAccount();
		}
	}

	@Override
	public void showAfter() {
		super.showAfter();
		TextHelper.showKeyboard(activity,registerCodeInput);
		// Starts the resend countdown as soon as the dialog appears, without sending a code from
		// here.
		startCountdownDefault(sendCodeButton, registerCodeInput);
	}


	public final void registerAccount() {
		// With no login_listener, registration is never attempted and nothing is shown.
		if (loginListener != null) {
			showProgress();
			LoginHelper.loginWithEmailRegister(activity, email, registerCodeInput.getText().toString().trim(), new OnResultListener() {
				@Override
				public void onResult(Intent data) {
					closeProgress();
					int state = data.getIntExtra("state", -1);
					// Uses the same success rule as the login dialog: state 0 or 3, with a missing
					// state read as -1 and treated as failure.
					if (state == 0 || state == 3) {
						Logger.d("hgsdk.EmailRegisterDialog", "email...login...onSuccess...");
						UserInfo2 result = Global.getInstance().getOurLoginResult();
						LoginResult loginResult = new LoginResult(ThirdChannel.EMAIL_LOGIN);
						// A missing stored user is only logged; progress is closed and nobody is
						// notified.
						if (result != null) {
							loginResult.putExtra("login_result", result);
							DialogManager.closeDialog(activity,CommonUtils.loginPageModelOne() ? LoginModelOneDialog.class : EmailLoginNewDialog.class,DialogManager.newParams(), true);
							loginListener.onLoginSucceed(ThirdChannel.EMAIL_LOGIN, loginResult);
						} else {
							Logger.d("hgsdk.EmailRegisterDialog", "email...login...onSuccess...loginResult...is...null");
						}
					} else {
						String msg = data.getStringExtra("msg");
						Logger.d("hgsdk.EmailRegisterDialog", "email...login..." + msg);
						CommonUtils.showToast(activity, msg, Toast.LENGTH_SHORT);
					}
				}
			});
		}
	}

	public final void requestVerificationCode() {
		showProgress();
		// Sends to the stored email with 0 as the third argument, whereas the login dialog passes
		// 5.
		EmailCodeSender.getInstance().sendEmailVerifyCode(activity, email, 0, new IStatusListener() {
			@Override
			public void onFailed(String s) {
				closeProgress();
				showToast(s);
			}

			@Override
			public void onSuccess() {
				closeProgress();
				// A successful resend restarts the countdown on the send button.
				startCountdownDefault(sendCodeButton, registerCodeInput);
			}
		});
	}
}
