/*
 * Dialog where a signed-in user sets or changes the account password and links Google, Facebook,
 * Twitter or Line accounts. initViews decides which controls are visible, and showAfter fetches
 * the current link status. Clicks either call SDKManager.setAccountPassword or start a third-party
 * login with this dialog as the OnLoginListener. A successful third-party login feeds
 * bindThirdAccount, which posts to THIRD_BIND and then calls queryBindStatus again to refresh the
 * labels. The waitingThirdLogin flag, the shared handler and dismissProgressTask together close
 * the progress indicator whether or not a login callback arrives. Outcomes are recorded through
 * Global.saveBindResult as 0 for success, -1 for cancel and -2 for failure.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneria.hierarchy.account.UserBindInfo;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.TextHelper;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.SDKManager;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号绑定中心对话框
 */
public class AccountBindDialog extends BaseDialog implements OnLoginListener {
    public EditText passwordEdit;
    public EditText suidText;
    public FancyButton confirmButton;
    public FancyButton modifyPasswordButton;
    public LinearLayout imgBackButton;
    public TextView bindGoogleText;
    public TextView bindFacebookText;
    public TextView bindTwitterText;
    public TextView bindLineText;
    public LinearLayout dividerLayout;
    public LinearLayout bindLayout;
    /**
     * Set by initViews when at least one channel is offered; if none is, the divider and the whole
     * bind section are hidden.
     */
    public boolean hasBindChannel = false;
    /**
     * True from a bind click until a login callback or onResume clears it. onResume uses it to
     * tell a return from the third-party flow apart from an ordinary resume.
     */
    public boolean waitingThirdLogin = false;
    /**
     * onResume posts this with a one-second delay, and each login callback cancels it. This way
     * the progress indicator still closes if the third-party flow returns without calling back.
     */
    public Runnable dismissProgressTask = new Runnable() {
        @Override
        public void run() {
            closeProgress();
        }
    };

    public AccountBindDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_account_bind;
    }

    @Override
    public void initViews() {
        imgBackButton = findView(R.id.img_back);
        suidText = findView(R.id.tv_suid);
        passwordEdit = findView(R.id.et_psd);
        passwordEdit.setTypeface(Typeface.DEFAULT);
        confirmButton = findViewById(R.id.btn_confirm);
        modifyPasswordButton = findViewById(R.id.btn_modify_psd);

        imgBackButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        modifyPasswordButton.setOnClickListener(this);

        String loginSuid = ConfigUtil.getLoginSuid(activity, Global.getInstance().getGameId());
        suidText.setText(loginSuid);

        // A pwdStatus of 1 shows the modify button instead of confirm. INVISIBLE keeps the space
        // of both buttons in the layout, and both buttons lead to the same password call in
        // onClick.
        if (Global.getInstance().getLoginResult().getPwdStatus() == 1) {
            confirmButton.setVisibility(View.INVISIBLE);
            modifyPasswordButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            modifyPasswordButton.setVisibility(View.INVISIBLE);
        }

        bindGoogleText = findViewById(R.id.txt_bind_google);
        // Each channel is offered only when its global switch is on and ThirdChannel reports
        // support. Otherwise its label is removed with GONE and never gets a click listener.
        if (Global.getInstance().isShowGp() && ThirdChannel.GOOGLE.isSupport()) {
            hasBindChannel = true;
            bindGoogleText.setOnClickListener(this);
        } else {
            bindGoogleText.setVisibility(View.GONE);
        }
        bindFacebookText = findViewById(R.id.txt_bind_facebook);
        if (Global.getInstance().isShowFb() && ThirdChannel.FB.isSupport()) {
            hasBindChannel = true;
            bindFacebookText.setOnClickListener(this);
        } else {
            bindFacebookText.setVisibility(View.GONE);
        }
        bindTwitterText = findViewById(R.id.txt_bind_twitter);
        if (Global.getInstance().isShowTwitter() && ThirdChannel.TWITTER.isSupport()) {
            hasBindChannel = true;
            bindTwitterText.setOnClickListener(this);
        } else {
            bindTwitterText.setVisibility(View.GONE);
        }
        bindLineText = findViewById(R.id.txt_bind_line);
        if (Global.getInstance().isShowLine() && ThirdChannel.LINE.isSupport()) {
            hasBindChannel = true;
            bindLineText.setOnClickListener(this);
        } else {
            bindLineText.setVisibility(View.GONE);
        }

        dividerLayout = findViewById(R.id.llyt_divider);
        bindLayout = findView(R.id.llyt_bind);
        if (!hasBindChannel) {
            dividerLayout.setVisibility(View.GONE);
            bindLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initLayout() {
        super.initLayout();
        // Enlarges the base height by a fifth, truncated by the int cast: a base of 333 gives
        // 399.6, so 399.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutWidth(), (int) (getLayoutHeight() * 1.2));
        layoutParams.gravity = Gravity.CENTER;
        View rootLayout = findView(R.id.layout_root);
        rootLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        dismissDialog();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == imgBackButton) {
            dismissDialog();
        } else if (v == confirmButton || v == modifyPasswordButton) {
            String newPassword = passwordEdit.getText().toString();
            // An invalid password only shows a toast; no progress indicator is shown and no
            // request is sent.
            if (!TextHelper.isAlphaNumericPassword(newPassword)) {
                CommonUtils.showCustomToast(activity, ErrorCode.LOGIN_ENTER_PASSWORD.getLocalizedTip(activity));
                return;
            }

            showProgress();

            SDKManager.setAccountPassword(activity, newPassword, new OnResultListener() {
                @Override
                public void onResult(Intent result) {
                    closeProgress();
                    // A missing state extra defaults to -2 and so counts as failure; only 0 counts
                    // as success.
                    int state = result.getIntExtra("state", -2);
                    if (state == 0) {
                        Logger.d("hgsdk", "account bind success");
                        // On success the field is masked and locked, and the buttons switch to the
                        // modify state that initViews shows for pwdStatus 1.
                        passwordEdit.setText("********");
                        passwordEdit.setEnabled(false);
                        confirmButton.setVisibility(View.INVISIBLE);
                        modifyPasswordButton.setVisibility(View.VISIBLE);

                        CommonUtils.showCustomToast(activity, AccountBindDialog.this.getString(R.string.hg_str_suid_set_psd_success));

                        if (Global.getInstance().getStatusListener() != null) {
                            Global.getInstance().getStatusListener().onSuccess();
                        }

                        DialogManager.closeDialogs(activity);
                        Global.getInstance().saveBindResult(0, null, 22);
                    } else {
                        String errorMsg = result.getStringExtra("msg");
                        if (Global.getInstance().getStatusListener() != null) {
                            Global.getInstance().getStatusListener().onFailed(errorMsg);
                        }

                        Logger.d("hgsdk", "setAccountPassword:" + errorMsg);
                        Global.getInstance().saveBindResult(-2, errorMsg, 22);
                    }
                }
            });
        } else if (v == bindGoogleText) {
            // The flag is set before the login starts so that onResume can schedule the delayed
            // close when the dialog resumes.
            waitingThirdLogin = true;
            showProgress();
            ThirdController.loginThird(activity, ThirdChannel.GOOGLE, this);
        } else if (v == bindFacebookText) {
            waitingThirdLogin = true;
            showProgress();
            ThirdController.loginThird(activity, ThirdChannel.FB, this);
        } else if (v == bindTwitterText) {
            waitingThirdLogin = true;
            showProgress();
            ThirdController.loginThird(activity, ThirdChannel.TWITTER, this);
        } else if (v == bindLineText) {
            waitingThirdLogin = true;
            showProgress();
            ThirdController.loginThird(activity, ThirdChannel.LINE, this);
        }
    }

    @Override
    public void onLoginSucceed(ThirdChannel channel, final LoginResult result) {
        waitingThirdLogin = false;
        // Cancels the delayed close so the progress indicator stays up across the bind request
        // that follows.
        handler.removeCallbacks(dismissProgressTask);

        // The SDK's own session token identifies the account to bind to, and the channel's int
        // value is sent as userType.
        final String accessToken = Global.getInstance().getLoginResult().getAccessToken();

        int userType = channel.getValueInt();
        bindThirdAccount(userType, accessToken, result);
    }

    /**
     * Sends the SDK token together with the third-party token, open id and the channel's extra map
     * to THIRD_BIND. Extra entries that JSONObject rejects are printed and dropped. The same JSON
     * is reused on success when the stored login is updated.
     */
    public final void bindThirdAccount(final int userType, final String accessToken, final LoginResult loginResult) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userType", userType);
        params.put("accessToken", accessToken);
        params.put("cToken", loginResult.getAccessToken());
        params.put("cUid", loginResult.getOpenId());
        params.put("bindApiVersion", "v2");
        JSONObject j = new JSONObject();
        for (Map.Entry<String, Object> entry : loginResult.getExtra().entrySet()) {
            try {
                j.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        params.put("extra", j.toString());
        final JSONObject extraJSON = j;

        ApiClient.sendRequest(activity, ServerConfig.Endpoint.THIRD_BIND.getFullUrl(), params, new ResponseCallback2<UserInfo2>() {
            @Override
            public UserInfo2 getResponseResultObject() {
                return new UserInfo2();
            }

            @Override
            public void onSuccess(UserInfo2 userInfo2, boolean fromCache) {
                userInfo2.setLoginResult(loginResult);
                // The stored login is updated first so that the queryBindStatus call below reads
                // the access token from the new login result.
                Global.getInstance().updateLoginResult(userInfo2, extraJSON.toString());
                closeProgress();

                // ConfigUtil.clear receives the same activity and game id that initViews passes to
                // getLoginSuid.
                ConfigUtil.clear(activity, Global.getInstance().getGameId());
                DialogManager.openDialog(activity, RelationTipDialog.class, createParams().put("key_overlay", true), true);

                // queryBindStatus calls showProgress, so the indicator closed above reappears
                // until the status query finishes.
                queryBindStatus(Global.getInstance().getLoginResult().getAccessToken());

                Global.getInstance().saveBindResult(0, userInfo2.getMsg(), userType);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                closeProgress();
                // Failure shows RelationFailedDialog with the server's message and records -2 for
                // the same userType.
                DialogManager.showDialog(activity, RelationFailedDialog.class, createParams().put("key_overlay", true).put("error_msg", errorMsg));

                Global.getInstance().saveBindResult(-2, errorMsg, userType);
            }
        });
    }

    @Override
    public void onLoginCancel(ThirdChannel channel) {
        // Cancel and failure both stop waiting, cancel the delayed close and close the progress
        // indicator at once. Cancel records -1 and failure records -2, both against the channel's
        // int value.
        waitingThirdLogin = false;
        handler.removeCallbacks(dismissProgressTask);
        closeProgress();
        showToast(getString(R.string.hg_str_login_cancle));
        Global.getInstance().saveBindResult(-1, null, channel.getValueInt());
    }

    @Override
    public void onLoginFailed(ThirdChannel channel, String msg) {
        waitingThirdLogin = false;
        handler.removeCallbacks(dismissProgressTask);
        closeProgress();
        showToast(msg);
        Global.getInstance().saveBindResult(-2, msg, channel.getValueInt());
    }

    @Override
    public void setContentView(View view) {
        // Calls the two-argument overload with MATCH_PARENT parameters, then stretches the window
        // itself to fill the screen, centred.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams wmParams = getWindow().getAttributes();
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(wmParams);
    }

    @Override
    public void showAfter() {
        super.showAfter();
        // The status query runs only when a login result exists, because it needs that login's
        // access token.
        if (Global.getInstance().getLoginResult() != null) {
            queryBindStatus(Global.getInstance().getLoginResult().getAccessToken());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag here means the delayed close is posted at most once per bind click. A
        // login callback that arrives within the second removes it.
        if (waitingThirdLogin) {
            waitingThirdLogin = false;
            // 从第三方登录返回后，延时关闭加载弹窗
            handler.postDelayed(dismissProgressTask, 1000L);
        }
    }

    /**
     * Shows the progress indicator itself and closes it on either outcome. Each channel flagged 1
     * in the response gets the already-linked text and is disabled. Labels hidden with GONE are
     * updated too but stay hidden.
     */
    public final void queryBindStatus(String accessToken) {
        showProgress();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessToken", accessToken);
        ApiClient.sendRequest(activity,
                ServerConfig.Endpoint.QUERY_BIND.getFullUrl(), params, new ResponseCallback2<UserBindInfo>() {
                    @Override
                    public UserBindInfo getResponseResultObject() {
                        return new UserBindInfo();
                    }

                    @Override
                    public void onSuccess(UserBindInfo userBindInfo, boolean fromCache) {
                        closeProgress();
                        if (userBindInfo.getGoogleBind() == 1) {
                            bindGoogleText.setText(getString(R.string.hg_str_already_rela));
                            bindGoogleText.setEnabled(false);
                        }
                        if (userBindInfo.getFbBind() == 1) {
                            bindFacebookText.setText(getString(R.string.hg_str_already_rela));
                            bindFacebookText.setEnabled(false);
                        }
                        if (userBindInfo.getTwitterBind() == 1) {
                            bindTwitterText.setText(getString(R.string.hg_str_already_rela));
                            bindTwitterText.setEnabled(false);
                        }
                        if (userBindInfo.getLineBind() == 1) {
                            bindLineText.setText(getString(R.string.hg_str_already_rela));
                            bindLineText.setEnabled(false);
                        }
                    }

                    @Override
                    public void onFailure(int state, String msg) {
                        closeProgress();
                    }
                });
    }
}
