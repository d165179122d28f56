/*
 * Runs an email sign-in dialog with two modes that share one login button: email plus password,
 * and email plus a mailed verification code. initData picks the starting mode and a prefilled
 * email. initViews registers this dialog as the click listener for the buttons and the TextWatcher
 * for all four inputs, so every edit re-evaluates which buttons are enabled. Switching modes
 * copies the email between the two separate email fields and swaps the visible layout. Both login
 * paths call LoginHelper.loginWithEmailCode and meet in handleLoginResult, which passes a success
 * to the supplied login_listener or, when none was given, to the dialog's own onLoginSucceed.
 */
package com.ralsatec.global.ui.dialog.newui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.http.EmailCodeSender;
import com.belneria.hierarchy.login.LoginHelper;
import com.belneria.hierarchy.support.ActionThrottle;
import com.belneria.hierarchy.support.TextHelper;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.EditTextWithDel;
import com.ralsatec.global.widget.EditTextWithEye;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

public class EmailLoginNewDialog extends BaseEmailLoginDialog implements TextWatcher {
	public LinearLayout inputPasswordLayout;
	public LinearLayout animatePasswordLayout;
	public EditTextWithDel emailInput;
	public EditTextWithEye passwordInput;
	public FancyButton codeLoginButton;
	public FancyButton forgotPasswordButton;

	public LinearLayout inputCodeLayout;
	public LinearLayout animateCodeLayout;
	public EditTextWithDel emailInputTwo;
	public EditTextWithDel codeInput;
	public FancyButton sendCodeButton;

	public FancyButton passwordLoginButton;
	public FancyButton loginButton;
	/** true: email + password login, false: email + verification code login */
	public boolean passwordLoginMode = true;

	public String email;
	public OnLoginListener loginListener;


	public EmailLoginNewDialog(Activity activity) {
		super(activity);
	}

	@Override
	public int getLayoutId() {
		return R.layout.hg_sdk_dialog_email_login_new_dialog;
	}

	@Override
	public void initData(Map<String, Object> params) {
		super.initData(params);
		// When the caller omits this key, the default false wins, so the dialog opens in code mode
		// even though the field starts as true.
		passwordLoginMode = getDataParam("isEmailPassWordLogin", false);
		email = getDataParam("key_email", "");
		// This may stay null; handleLoginResult then falls back to the dialog's own
		// onLoginSucceed.
		loginListener = getDataParam("login_listener");
	}

	@Override
	public void initViews() {
		super.initViews();

		inputPasswordLayout = findViewById(R.id.linear_input_email_password);
		animatePasswordLayout = findViewById(R.id.linear_animate_email_password);
		emailInput = findViewById(R.id.editTextEmail);
		passwordInput = findViewById(R.id.editTextPassword);
		passwordInput.setTypeface(Typeface.DEFAULT);
		codeLoginButton = findViewById(R.id.btnCodeLogin);
		forgotPasswordButton = findViewById(R.id.btnForgotPassword);
		codeLoginButton.setOnClickListener(this);
		forgotPasswordButton.setOnClickListener(this);


		inputCodeLayout = findViewById(R.id.linear_input_email_code);
		animateCodeLayout = findViewById(R.id.linear_animate_email_code);
		emailInputTwo = findViewById(R.id.editTextEmailTwo);
		codeInput = findViewById(R.id.editTextCode);
		sendCodeButton = findViewById(R.id.btnGetCode);

		passwordLoginButton = findViewById(R.id.btnPassWordLogin);
		passwordLoginButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);

		loginButton = findViewById(R.id.btnLogin);
		loginButton.setOnClickListener(this);
		// 设置按钮禁用状态颜色
		loginButton.setDisableBackgroundColor(activity.getResources().getColor(ResUtils.id(activity,R.color.hg_sdk_dialog_login_button_unclick_color_v2)));
		// The button starts disabled; the mode switch below runs updateLoginButtonState, which
		// recomputes its state from the fields.
		loginButton.setEnabled(false);
		// 设置初始背景色和文本颜色
		loginButton.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity,R.color.hg_sdk_dialog_login_button_unclick_color_v2)));
		loginButton.setTextColor(activity.getResources().getColor(ResUtils.id(activity,R.color.hg_sdk_login_txt__dis_color_v2)));
		// All four inputs report to afterTextChanged, so an edit in either mode's fields refreshes
		// both buttons.
		emailInput.addTextChangedListener(this);
		passwordInput.addTextChangedListener(this);
		emailInputTwo.addTextChangedListener(this);
		codeInput.addTextChangedListener(this);

		// The button stays disabled until a code-mode email exists; updateGetCodeButtonState
		// enables it only while no countdown runs.
		sendCodeButton.setEnabled(false);

		// This runs before the prefilled email is set, because each switch overwrites the target
		// email field with the other mode's still-empty field.
		if (passwordLoginMode) {
			switchToPasswordLogin();
		}else {
			switchToCodeLogin();
		}

		// This fills the email field of the current mode, after the switch has copied between
		// fields.
		if (!TextUtils.isEmpty(email)) {
			(passwordLoginMode ? emailInput : emailInputTwo).setText(email);
		}
	}


	@Override
	public void onClick(View view) {
		super.onClick(view);
		// The check comes after super.onClick, so the base handling runs for every click and only
		// this dialog's own actions are dropped while ActionThrottle reports the EMAIL_LOGIN key
		// as throttled.
		if (ActionThrottle.isThrottled(ActionThrottle.ThrottleKey.EMAIL_LOGIN)) {
			Logger.d("invalid email_login onclick time");
			return;
		}
		if (view == codeLoginButton) {
			switchToCodeLogin();
		} else if (view == forgotPasswordButton) {
			openForgotPasswordDialog();
		}else if (view == sendCodeButton) {
			sendVerificationCode();
		}else if (view == passwordLoginButton) {
			switchToPasswordLogin();
		}else if (view == loginButton) {
			// Records the email channel before either login path starts.
			ConstantUtils.sClickedLoginType = ThirdChannel.EMAIL_LOGIN.getValueInt();
			if (passwordLoginMode) {
				loginWithEmailPassword(emailInput.getText().toString().trim(), passwordInput.getText().toString().trim());
			}else {
				loginWithEmailCode();
			}
		}
	}

	public final void openForgotPasswordDialog() {
		// InputEmailDialog reports back through this listener; only a non-null success result is
		// used, and failure or cancel leave this dialog unchanged.
		OnLoginListener inputEmailListener = new OnLoginListener() {
			@Override
			public void onLoginSucceed(ThirdChannel channel, LoginResult loginResult) {
				if (loginResult != null) {
					// runOnUiThread makes the login, which updates views and progress, run on the
					// main thread whatever thread delivers the callback.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loginWithEmailPassword(loginResult.getEmail(), loginResult.getPassword());
						}
					});

				}
			}

			@Override
			public void onLoginFailed(ThirdChannel channel, String errorMessage) {

			}

			@Override
			public void onLoginCancel(ThirdChannel channel) {

			}
		};

		// Prefills the child dialog with the trimmed password-mode email and passes
		// inputEmailListener as its call_back_listener.
		DialogManager.showDialog(activity, InputEmailDialog.class, createParams()
				.put("key_overlay", true)
				.put("func_type", 1)
				.put("key_email", emailInput.getText().toString().trim())
				.put("call_back_listener",inputEmailListener));
	}

	public final void switchToCodeLogin(){
		passwordLoginMode = false;
		// This is called before the email copy, and the setText below fires afterTextChanged,
		// which recomputes both button states again with the copied email.
		updateLoginButtonState();
		String email = emailInput.getText().toString().trim();//切换到验证码登录从密码登录页面带过去
		emailInputTwo.setText(email);
		// Puts the cursor at the end of the copied text.
		emailInputTwo.setSelection(email.length());

		inputPasswordLayout.setVisibility(View.GONE);
		inputCodeLayout.setVisibility(View.VISIBLE);
		loginButton.setText(getString(R.string.hg_sdk_email_login_register));
		// 添加动画
		fadeIn(animateCodeLayout);
	}

	public final void switchToPasswordLogin(){
		passwordLoginMode = true;
		// The order matches switchToCodeLogin: the copy's setText triggers afterTextChanged, which
		// refreshes both buttons with the copied email.
		updateLoginButtonState();
		String email = emailInputTwo.getText().toString().trim();//切换到密码登录从验证码登录页面带过去
		emailInput.setText(email);
		emailInput.setSelection(email.length());

		inputCodeLayout.setVisibility(View.GONE);
		inputPasswordLayout.setVisibility(View.VISIBLE);
		loginButton.setText(getString(R.string.hg_str_login));
		// 添加动画
		fadeIn(animatePasswordLayout);

		if (!TextUtils.isEmpty(email)) {
			emailInput.setText(email);
		}
	}

	/**
	 * Called to notify you that, within <code>s</code>,
	 * the <code>count</code> characters beginning at <code>start</code>
	 * have just replaced old text that had length <code>before</code>.
	 * It is an error to attempt to make changes to <code>s</code> from
	 * this callback.
	 *
	 * @param s
	 * @param start
	 * @param before
	 * @param count
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * This method is called to notify you that, within <code>s</code>,
	 * the <code>count</code> characters beginning at <code>start</code>
	 * <p>
	 * are about to be replaced by new text with length <code>after</code>.
	 * It is an error to attempt to make changes to <code>s</code> from
	 * this callback.
	 *
	 * @param s
	 * @param start
	 * @param count
	 * @param after
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * This method is called to notify you that, somewhere within
	 * <code>s</code>, the text has been changed.
	 * It is legitimate to make further changes to <code>s</code> from
	 * this callback, but be careful not to get yourself into an infinite
	 * loop, because any changes you make will cause this method to be
	 * called again recursively.
	 * (You are not told where the change took place because other
	 * afterTextChanged() methods may already have made other changes
	 * and invalidated the offsets.  But if you need to know here,
	 * you can use {@link //Spannable#setSpan} in {@link //#onTextChanged}
	 * to mark your place and then look up from here where the span
	 * ended up.
	 *
	 * @param s
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Runs for every edit in any of the four inputs, including the setText calls made by the
		// mode switches.
		updateLoginButtonState();
		updateGetCodeButtonState();
		// Auto-submits only in code mode and only while the code field has focus, so edits made
		// while another field is focused do not trigger it. For example, with an email filled in,
		// the code reaching "1234" hides the keyboard and logs in, while "123" does nothing.
		if (!passwordLoginMode && codeInput.isFocused()) {
			String email = emailInputTwo.getText().toString().trim();
			String code = codeInput.getText().toString().trim();
			if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(code) && code.length() >= 4) {
				TextHelper.hideKeyboard(activity,codeInput);
				loginWithEmailCode();
			}
		}
	}

	public final void updateLoginButtonState() {
		String email;
		String code;
		if (passwordLoginMode) {
			email = emailInput.getText().toString().trim();
			code = passwordInput.getText().toString().trim();
		} else {
			email = emailInputTwo.getText().toString().trim();
			code = codeInput.getText().toString().trim();
		}
		if (TextUtils.isEmpty(email) || TextUtils.isEmpty(code)) {
			loginButton.setEnabled(false);
			loginButton.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity,R.color.hg_sdk_dialog_login_button_unclick_color_v2)));
			loginButton.setTextColor(activity.getResources().getColor(ResUtils.id(activity,R.color.hg_sdk_login_txt__dis_color_v2)));
		} else {
			// 恢复背景色
			loginButton.setEnabled(true);
			loginButton.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity,R.color.hg_sdk_dialog_button_normal_color_v2)));
			loginButton.setTextColor(activity.getResources().getColor(ResUtils.id(activity,R.color.hg_sdk_dialog_button_txt_color_v2)));
		}
	}
	public final void updateGetCodeButtonState() {
		String email = emailInputTwo.getText().toString().trim();
		// Leaves the button untouched in password mode and while isCountdownRunning() is true, so
		// typing does not re-enable it mid-countdown.
		if (!isCountdownRunning() && !passwordLoginMode) {
			if (TextUtils.isEmpty(email)) {
				sendCodeButton.setEnabled(false);
				sendCodeButton.setTextColor(activity.getResources().getColor(ResUtils.id(activity,R.color.hg_sdk_dialog_get_code_default_color_v2)));
			}else {
				sendCodeButton.setEnabled(true);
				sendCodeButton.setTextColor(activity.getResources().getColor(ResUtils.id(activity,R.color.hg_sdk_dialog_button_normal_color_v2)));
			}
		}
	}



	public final void loginWithEmailCode() {
		String email = emailInputTwo.getText().toString().trim();
		// An empty email ends here after logging a failed analytics event with the typed code; no
		// message is shown to the user.
		if (TextUtils.isEmpty(email)) {
			DataAnalyzeUtils.smsCodeEnter(activity, 24, "",
					codeInput.getText().toString().trim(), false, "email is  empty");
			return;
		}
		DataAnalyzeUtils.smsCodeEnter(activity, 24, email,
				codeInput.getText().toString().trim(), true, "");
		ConstantUtils.sClickedLoginType = ThirdChannel.EMAIL_LOGIN.getValueInt();
		showProgress();
		// The third argument is 0 with the code here, while loginWithEmailPassword calls the same
		// helper with 1 and the password. Either result comes back through handleLoginResult.
		LoginHelper.loginWithEmailCode(activity,null,0,email,codeInput.getText().toString().trim(), new OnResultListener() {
			@Override
			public void onResult(Intent data) {
				handleLoginResult(data);
			}
		},true);
	}

	public final void loginWithEmailPassword(String email,String password){
		// If either value is empty the method returns silently, and this also covers an empty
		// result from the forgot-password dialog.
		if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
			return;
		}
		ConstantUtils.sClickedLoginType = ThirdChannel.EMAIL_LOGIN.getValueInt();
		showProgress();
		LoginHelper.loginWithEmailCode(activity,null,1,email,password, new OnResultListener() {
			@Override
			public void onResult(Intent data) {
				handleLoginResult(data);
			}
		},true);
	}

	public final void handleLoginResult(Intent data){
		closeProgress();
		// A missing state reads as -1 and takes the failure path; only 0 and 3 count as success.
		int state = data.getIntExtra("state", -1);
		if (state == 0 || state == 3) {
			Logger.d("hgsdk.EmailLoginNewDialog", "email...login...onSuccess...");
			UserInfo2 result = Global.getInstance().getOurLoginResult();
			LoginResult loginResult = new LoginResult(ThirdChannel.EMAIL_LOGIN);
			// A success with no stored UserInfo2 is only logged: progress is already closed, but
			// no listener is told.
			if (result != null) {
				loginResult.putExtra("login_result", result);
				if (null != loginListener) {
					loginListener.onLoginSucceed(ThirdChannel.EMAIL_LOGIN, loginResult);
				}else {
					onLoginSucceed(ThirdChannel.EMAIL_LOGIN, loginResult);
				}
			} else {
				Logger.d("hgsdk.EmailLoginNewDialog", "email...login...onSuccess...loginResult...is...null");
			}
		} else {
			// The message is shown as received; getStringExtra gives null when the extra is
			// absent.
			String msg = data.getStringExtra("msg");
			Logger.d("hgsdk.EmailLoginNewDialog", "email...login..." + msg);
			showDialogToast(msg);
		}
	}


	public final void fadeIn(View view) {
		// Resetting alpha to 0 first makes the fade replay on every mode switch, and
		// setListener(null) clears any listener a previous animation on the same view left behind.
		view.setAlpha(0f); // 初始透明度为0（完全透明）
		view.animate()
				.alpha(1f) // 目标透明度为1（完全不透明）
				.setDuration(500) // 动画时长500ms
				.setListener(null) // 可在此添加动画监听
				.start();
	}

	public final void sendVerificationCode() {
		final String email = emailInputTwo.getText().toString().trim();
		// With no code-mode email entered, this returns silently without analytics or progress.
		if (TextUtils.isEmpty(email)) {
			return;
		}
		DataAnalyzeUtils.sendSmsCodeAction(activity, 24, email);
		showProgress();
		EmailCodeSender.getInstance().sendEmailVerifyCode(activity, email, 5, new IStatusListener() {

			@Override
			public void onFailed(String s) {
				DataAnalyzeUtils.sendSmsCodeResult(activity, 24, email, false, "");
				closeProgress();
				// Shows the sender's failure text after closing progress.
				showDialogToast(s);
			}

			@Override
			public void onSuccess() {
				closeProgress();
				DataAnalyzeUtils.sendSmsCodeResult(activity, 24, email, true, "");
				// Starts the resend countdown on the send button; updateGetCodeButtonState leaves
				// the button alone while it runs.
				startCountdownDefault(sendCodeButton, codeInput);
				// A Handler on the main looper runs the keyboard call on the main thread 200 ms
				// later.
				new Handler(Looper.getMainLooper()).postDelayed(
						new Runnable() {
							@Override
							public void run() {
								TextHelper.showKeyboard(activity,codeInput);
							}
						}, 200);
			}
		});
	}
}
