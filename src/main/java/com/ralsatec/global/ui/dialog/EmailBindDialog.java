/*
 * Collects an email address, sends it with the user's access token to the email verification
 * endpoint, and on a success code opens EmailVerifyDialog to continue the bind. initData reads
 * forceBind and the next dialog name, and both are forwarded to the verify dialog. forceBind hides
 * the close icon and stops the back key from cancelling. The next button stays disabled until the
 * trimmed input is non-empty. Cancelling reports -1 to Global before closing.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.analytics.Tracker;
import com.belneria.hierarchy.device.DeviceInfoUtil;
import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.http.BaseResponseCallback;
import com.belneria.hierarchy.sdkconfig.SdkKeys;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

public class EmailBindDialog extends BaseDialog {

    public static String TAG = "hgsdk.email.bind";

    public EditText emailInput;
    public FancyButton nextButton;
    public CheckBox agreeCheck;
    public ImageView closeImage;
    /**
     * When true the close icon is hidden and back skips cancelBind; it is also forwarded to
     * EmailVerifyDialog.
     */
    public boolean forceBind;
    /**
     * Next dialog name passed through unchanged to EmailVerifyDialog; an empty string if none was
     * given.
     */
    public String source;

    public EmailBindDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_email_bind;
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        forceBind = (Boolean) getDataParam(SdkKeys.forceBind);
        source = getDataParam(SdkKeys.nextDialogName, "");

        Logger.d(TAG, "initData...force_bind:" + forceBind);
    }

    @Override
    public void initView() {
        // Tracks the show event each time the view is built.
        Tracker.track(activity, "g_email_bind_show");
        agreeCheck = findView(R.id.cb_agree);
        closeImage = findView(R.id.img_close);
        closeImage.setOnClickListener(this);

        if (forceBind) {
            // 强制绑定，隐藏关闭按钮
            closeImage.setVisibility(View.GONE);
        }

        nextButton = findView(R.id.btn_next);
        // Starts disabled because the field is empty; the watcher below re-enables it.
        CommonUtils.setFancyButtonEnable(activity, nextButton, false);
        nextButton.setOnClickListener(this);

        emailInput = findView(R.id.et_email);
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so whitespace-only input such as two spaces keeps next disabled.
                String input = emailInput.getText().toString().trim();
                CommonUtils.setFancyButtonEnable(activity, nextButton, !TextUtils.isEmpty(input));
            }
        });
    }

    @Override
    public void adjustLayout() {
        super.adjustLayout();
        // Root box uses the base layout width and height, centred in the full-window content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getLayoutWidth(), getLayoutHeight());
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        // With forceBind the bind is not cancelled and Global is not notified, but the base back
        // handling still runs.
        if (!forceBind) {
            cancelBind();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == closeImage) {
            cancelBind();
        } else if (v == nextButton) {
            Logger.d(TAG, "email...bind..call...next");
            submitEmail();
        }
    }

    public final void cancelBind() {
        // Reports result -1 with an empty message before closing.
        Global.getInstance().noticeBindEmailResult(-1, "");
        Logger.d(TAG, "email...bind..call...close");
        DialogManager.closeDialog(activity);
    }

    public final void submitEmail() {
        // Progress is shown first and closed on every exit path below: missing login, request
        // failure and a parsed reply.
        showProgress();
        Tracker.track(activity, "g_email_bind_call_code");
        // Captured once as final so the address sent to the server is the same one forwarded to
        // EmailVerifyDialog, even if the field changes while the request is pending.
        final String email = emailInput.getText().toString().trim();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(SdkKeys.mailAddress, email);
        params.put(SdkKeys.gameName, DeviceInfoUtil.getGameName(activity));

        UserInfo2 loginResult = Global.getInstance().getLoginResult();
        // Without a login result there is no access token, so no request is sent; the user sees
        // the login-first tip and the dialog closes.
        if (loginResult == null) {
            closeProgress();
            Logger.d(TAG, "bindEmail...loginResult...is..null");
            CommonUtils.showToast(activity, ErrorCode.LOGIN_FIRST.getLocalizedTip(activity), Toast.LENGTH_SHORT);
            DialogManager.closeDialog(activity);
            return;
        }
        params.put(SdkKeys.accessToken, loginResult.getAccessToken());
        String url = ServerConfig.Endpoint.EMAIL_VERIFY.getFullUrl();
        // The reply is parsed into BaseResponse; onFailure gets a status code and raw body, while
        // a parsed reply with a non-zero code is handled in onSuccess.
        ApiClient.sendRequest(activity, url, params, new BaseResponseCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onFailure(int statusCode, String responseString) {
                closeProgress();
                Tracker.track(activity, "g_email_bind_code_failed", "msg", responseString, "code", statusCode);
                Logger.d(TAG, "bindEmail...onFailure...statusCode:" + statusCode
                        + "..err:" + responseString);
                CommonUtils.showToast(activity, responseString, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(BaseResponse result, boolean isCache) {
                Logger.d(TAG, "bindEmail...onSuccess...result.code:" + result.getCode()
                        + "..result.msg:" + result.getMsg());
                closeProgress();
                // Only code 0 counts as success. The verify dialog opens as an overlay with the
                // agree box turned into "1" or "0", and this dialog is not closed here.
                if (result.getCode() == 0) {
                    Tracker.track(activity, "g_email_bind_code_succ");

                    DialogManager.showDialog(activity,
                            EmailVerifyDialog.class,
                            DialogManager.newArgs()
                                    .put("key_overlay", true)
                                    .put(SdkKeys.forceBind, forceBind)
                                    .put(SdkKeys.isAgree, agreeCheck.isChecked() ? "1" : "0")
                                    .put(SdkKeys.nextDialogName, source)
                                    .put("email", email)
                    );
                } else {
                    Tracker.track(activity, "g_email_bind_code_failed", "msg", result.getMsg(), "code", result.getCode());
                    CommonUtils.showToast(activity, result.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }


    @Override
    public void setContentView(View view) {
        // Fills the window; the centred box itself comes from adjustLayout.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }
}
