/*
 * Shows an email/password login dialog and reports the outcome to the OnLoginListener found in its
 * params under "login_listener". A shared text watcher keeps the confirm button enabled only while
 * both fields are non-blank. Confirming calls LoginHelper.loginWithEmail; on success it reads the
 * logged-in user from Global, posts consent toasts, closes the dialog and notifies the listener.
 * The register link needs the register agreement, which showAfter prefetches and caches in
 * agreementResult; it may show a ProtocolNewDialog before opening the verify-code dialog. Both
 * verify-code flows get this dialog as their listener, and onRet fills the fields from a returned
 * string and logs in.
 */
package com.ralsatec.global.ui.dialog.email;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belneria.hierarchy.account.UserAgreement;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.http.BaseResponseCallback;
import com.belneria.hierarchy.login.LoginHelper;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.ResourceUtils;
import com.belneria.hierarchy.device.DeviceInfoUtil;
import com.belneria.hierarchy.functype.FuncType;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.ProtocolNewDialog;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ErrorUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implementing IResultListener lets this dialog be handed to the verify-code dialogs as a
 * listener, with results arriving through onRet.
 */
public class EmailLoginDialog extends BaseDialog implements IResultListener {

    private static final String TAG = "EmailLoginDialog";

    public EditText emailInput;
    public EditText passwordInput;
    public FancyButton confirmButton;
    public LinearLayout backLayout;
    public LinearLayout closeLayout;
    public TextView forgetPsdText;
    public TextView registerText;
    /**
     * Null until initData runs; while null, submitEmailLogin does nothing and a cancel is not
     * reported.
     */
    public OnLoginListener loginListener;
    /**
     * Cached register agreement, set only by a response with code 0, so after a failed fetch it
     * stays null and the next register click fetches again.
     */
    public UserAgreement agreementResult;

    /**
     * Whether the password is currently shown; starts false to match the masked input type set in
     * initViews.
     */
    public AtomicBoolean passwordVisible = new AtomicBoolean(false);
    public ImageView passwordToggle;

    public EmailLoginDialog(Activity activity) { super(activity); }

    @Override public int getLayoutId() { return R.layout.hg_sdk_dialog_email_login; }

    @Override public void initData(Map<String, Object> params) {
        super.initData(params);
        // Unchecked cast, so the value stored under "login_listener" must be an OnLoginListener or
        // null.
        loginListener = (OnLoginListener) getDataParam("login_listener");
    }

    @Override public void initViews() {
        backLayout = findView(R.id.img_email_login_back);
        backLayout.setOnClickListener(this);

        closeLayout = findView(R.id.img_email_login_close);
        closeLayout.setOnClickListener(this);

        confirmButton = findView(R.id.btn_account_confirm);
        confirmButton.setOnClickListener(this);
        // Starts disabled because both fields are empty; afterTextChanged re-evaluates it on every
        // edit.
        setConfirmEnabled(false);

        passwordInput = findView(R.id.et_email_login_psd);
        // One watcher serves both fields, because it always reads both fields rather than the
        // edited one.
        passwordInput.addTextChangedListener(textWatcher);

        emailInput = findView(R.id.et_email_login_address);
        emailInput.addTextChangedListener(textWatcher);

        forgetPsdText = findView(R.id.t_email_login_forget_psd);
        forgetPsdText.setOnClickListener(this);

        registerText = findView(R.id.t_email_login_register);
        registerText.setOnClickListener(this);

        passwordToggle = findView(R.id.iv_psd_display);
        passwordToggle.setOnClickListener(this);
        // 默认隐藏密码，所以这里设置为 close 图标
        passwordToggle.setImageResource(R.drawable.hg_sdk_icon_eye_close);
        // 默认是隐藏的（不允许显示字符）
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Setting the input type can change the font, so the default typeface is reapplied
        // afterwards, as togglePasswordVisibility also does.
        passwordInput.setTypeface(Typeface.DEFAULT);
    }

    @Override public void setupLayoutParams() {
        super.setupLayoutParams();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                getLayoutWidth(), getLayoutHeight());
        // The window fills the screen (see setContentView), and the root view gets the base
        // class's size, centered inside it.
        lp.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(lp);
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        // Back and close behave alike: the listener is told the email login was cancelled, then
        // the dialog closes.
        if (v == closeLayout || v == backLayout) {
            if (loginListener != null) {
                loginListener.onLoginCancel(ThirdChannel.EMAIL_LOGIN);
            }
            closeDialog();
        } else if (v == registerText) {
            // Clears the protocol map held in Global before the registration flow starts.
            Global.getInstance().setProtocolMap(null);
            fetchAgreementThenRegister();
        } else if (v == forgetPsdText) {
            // Opens the verify-code dialog in forgot-password mode, with this dialog as its
            // forgot-password listener.
            DialogManager.showDialogWithOption(activity, EmailSendVerifyCodeDialog.class,
                    DialogManager.newParams()
                            .put("forgot_pwd_listener", this)
                            .put("key_overlay", true)
                            .put("func_type", FuncType.FORGOT_PASSWORD), false);
        } else if (v == confirmButton) {
            submitEmailLogin();
        } else if (v == passwordToggle) {
            togglePasswordVisibility(passwordToggle, passwordInput, passwordVisible);
        }
    }

    /** 点击登录按钮 */
    public final void submitEmailLogin() {
        // Both values are trimmed, as in the text watcher, so spaces at either end of a password
        // are not sent.
        String email = emailInput.getText().toString().trim();
        String psd = passwordInput.getText().toString().trim();

        // Without a login listener nothing happens, not even the progress indicator.
        if (loginListener != null) {
            showProgress();
            LoginHelper.loginWithEmail(activity, email, psd, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    closeProgress();
                    // A missing "state" extra yields -1, which takes the failure branch and toasts
                    // the "msg" extra.
                    int state = data.getIntExtra("state", -1);
                    // States 0 and 3 both count as success; any other value is handled as a
                    // failure.
                    if (state == 0 || state == 3) {
                        Logger.d(TAG, "email...login...onSuccess...");
                        LoginResult loginResult = new LoginResult(ThirdChannel.EMAIL_LOGIN);
                        UserInfo2 userInfo = Global.getInstance().getOurLoginResult();
                        // Success depends on Global already holding the logged-in user; if it does
                        // not, only a log line is written and the dialog stays open.
                        if (userInfo != null) {
                            // 登录成功
                            postProtocolToasts();
                            loginResult.putExtra("login_result", userInfo);
                            // The dialog closes before the listener is told of the success.
                            closeDialog();
                            loginListener.onLoginSucceed(ThirdChannel.EMAIL_LOGIN, loginResult);
                        } else {
                            Logger.d(TAG, "email...login...onSuccess...loginResult...is...null");
                        }
                    } else {
                        String msg = data.getStringExtra("msg");
                        Logger.d(TAG, "email...login..." + msg);
                        CommonUtils.showToast(activity, msg, Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    @Override
    public void setContentView(View view) {
        // Both the content view and the window take the full screen, centered; setupLayoutParams
        // then sizes the inner root.
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @Override public void onRet(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                String[] ret = str.split("split_string");
                if (ret.length == 2) {
                    emailInput.setText(ret[0]);
                    passwordInput.setText(ret[1]);
                }
                // Login is tried even when the split does not give exactly two parts, using
                // whatever the fields already hold; an empty or null string does nothing.
                submitEmailLogin();
            }
        } catch (Exception e) {
            // Any exception here is printed and swallowed, so the caller never sees it.
            e.printStackTrace();
        }
    }

    @Override public void showAfter() {
        super.showAfter();
        // With a null listener the agreement is only fetched and cached, so a later register click
        // can skip the network call.
        fetchRegisterAgreement(null);
    }

    public final void fetchAgreementThenRegister() {
        // A cached agreement is used at once; otherwise it is fetched with progress, registration
        // continues only on success, and a failure toasts the message.
        if (agreementResult != null) {
            checkProtocolThenRegister();
        } else {
            showProgress();
            fetchRegisterAgreement(new IStatusListener() {
                @Override
                public void onSuccess() {
                    closeProgress();
                    checkProtocolThenRegister();
                }

                @Override
                public void onFailed(String message) {
                    closeProgress();
                    CommonUtils.showToast(activity, message, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    public final void checkProtocolThenRegister() {
        // Runs only once agreementResult is non-null; if the agreement has items the user must
        // accept them in ProtocolNewDialog first, and a decline does nothing.
        if (agreementResult.hasAgreements()) {
            DialogManager.showDialog(activity, ProtocolNewDialog.class,
                    DialogManager.newParams()
                            .put("key_overlay", true)
                            .put("protocol_items", agreementResult)
                            .put("func_type", 0)
                            .put("k_callback", new IStatusListener() {
                                @Override
                                public void onSuccess() {
                                    openVerifyCodeDialog();
                                }

                                @Override
                                public void onFailed(String message) {
                                }
                            }));
        } else {
            openVerifyCodeDialog();
        }
    }

    public final void openVerifyCodeDialog() {
        // FuncType.REGISTER separates this flow from the forgot-password one, which opens the same
        // dialog class.
        DialogManager.showDialogWithOption(activity, EmailSendVerifyCodeDialog.class,
                DialogManager.newParams()
                        .put("register_listener", this)
                        .put("key_overlay", true)
                        .put("func_type", FuncType.REGISTER), false);
    }

    public final void setConfirmEnabled(boolean enabled) {
        CommonUtils.setFancyButtonEnable(activity, confirmButton, enabled);
    }

    public final void fetchRegisterAgreement(final IStatusListener listener) {
        // The request map is empty; the request carries only what ApiClient itself adds.
        HashMap<String, Object> params = new HashMap<>();
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.EMAIL_REGISTER_AGREEMENT.getFullUrl(), params,
                new BaseResponseCallback<UserAgreement>(UserAgreement.class) {
                    @Override
                    public void onSuccess(UserAgreement result, boolean cache) {
                        Logger.d(TAG, "EMAIL_REGISTER_AGREEMENT.onSuccess...result.code:" +
                                result.getCode() + "..result.msg:" + result.getMsg());
                        // Only code 0 is cached and reported as success; any other code passes the
                        // server message to onFailed.
                        if (result.getCode() == 0) {
                            agreementResult = result;
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailed(result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String err) {
                        Logger.d(TAG, "EMAIL_REGISTER_AGREEMENT.onFailure...statusCode:" + statusCode + "..err:" + err);
                        if (listener != null) {
                            listener.onFailed(err);
                        }
                    }
                });
    }

    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String email = emailInput.getText().toString().trim();
            String pwd = passwordInput.getText().toString().trim();
            boolean enabled = !TextUtils.isEmpty(email) && !TextUtils.isEmpty(pwd);
            setConfirmEnabled(enabled);
        }
    };

    /**
     * 点击密码右侧“眼睛”切换 明文/密文
     **/
    public final void togglePasswordVisibility(ImageView eye, EditText et, AtomicBoolean passwordVisible) {
        // Switches between the masked and the visible input type with the matching eye icon, then
        // flips the shared flag.
        if (passwordVisible.get()) {
            eye.setImageResource(R.drawable.hg_sdk_icon_eye_close);
            et.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordVisible.set(false);
        } else {
            eye.setImageResource(R.drawable.hg_sdk_icon_eye_open);
            et.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordVisible.set(true);
        }
        // Changing the input type moves the cursor to the start, so it is put back at the end when
        // there is text.
        if (!TextUtils.isEmpty(et.getText())) {
            et.setSelection(et.getText().length());
        }
        et.setTypeface(Typeface.DEFAULT);
    }

    /** ============== 邮箱登录：在主线程做【协议同意】文案的展示 ============== **/
    public final void postProtocolToasts() {
        CommonUtils.runOnMainThread(activity, () -> showProtocolAgreementToasts());
    }

    private void showProtocolAgreementToasts() {
        try {
            // The map is read and cleared together, so each stored set of choices gives its toasts
            // only once; null means no choices were recorded.
            HashMap<String, Boolean> protocolMap = Global.getInstance().getProtocolStateMap();
            Global.getInstance().setProtocolStateMap(null);

            if (protocolMap == null) return;

            String countryCode = DeviceInfoUtil.getCountryCode(activity);
            // 仅当国家码以 KO 开头时显示
            if (TextUtils.isEmpty(countryCode) || !countryCode.toUpperCase().startsWith("KO")) {
                return;
            }

            String countryName = DeviceInfoUtil.getCountryName(activity);
            // Today's date is formatted as year-month-day and goes into every message together
            // with the country name.
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

            // Only the keys "pushAgr" and "pushDvAgr" pick an agree or refuse string; any other
            // key leaves protocolStr null and is skipped by the empty check.
            for (String key : protocolMap.keySet()) {
                boolean agreed = protocolMap.get(key);
                String protocolStr = null;

                if ("pushAgr".equals(key)) {
                    if (agreed) {
                        protocolStr = ResourceUtils.getFormattedString(activity, "hg_str_protocol_email_agree", countryName, today);
                    } else {
                        protocolStr = ResourceUtils.getFormattedString(activity, "hg_str_protocol_email_refuse", countryName, today);
                    }
                } else if ("pushDvAgr".equals(key)) {
                    if (agreed) {
                        protocolStr = ResourceUtils.getFormattedString(activity, "hg_str_protocol_push_agree", countryName, today);
                    } else {
                        protocolStr = ResourceUtils.getFormattedString(activity, "hg_str_protocol_push_refuse", countryName, today);
                    }
                }

                if (!TextUtils.isEmpty(protocolStr)) {
                    showToast(protocolStr);
                }
            }
        } catch (Exception e) {
            // Any exception, including a null map value failing to unbox, is logged here and stops
            // the remaining toasts.
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
