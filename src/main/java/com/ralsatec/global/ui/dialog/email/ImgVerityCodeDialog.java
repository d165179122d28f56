/*
 * Shows an image code, fetched by the caller or reloaded on tap, and checks the user's 4-character
 * entry against it on the client. Only a matching entry is handed to the caller through its
 * IResultListener, after which the dialog closes. Tapping the image requests a new code and
 * replaces the expected value.
 */
package com.ralsatec.global.ui.dialog.email;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belneria.hierarchy.http.BaseResponseCallback;
import com.belneria.hierarchy.verify.VerifyCodeResponse;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.TextHelper;
import com.ralsatec.global.R;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

public class ImgVerityCodeDialog extends BaseDialog {

    private LinearLayout backLayout;
    EditText codeInput;
    /**
     * The expected value for the entry, set from the image_verify_code parameter and replaced by
     * each reload.
     */
    private String imageCode;
    /**
     * Receives the confirmed code; EmailSendVerifyCodeDialog uses it to request the email code.
     */
    private IResultListener resultListener;
    FancyButton confirmButton;

    private Handler handler = new Handler();
    private VerificationCodeView codeView;

    public ImgVerityCodeDialog(Activity activity) {
        super(activity);
    }


    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_email_img_verify_code;
    }

    /**
     * image_verify_code may be missing or empty, in which case initViews leaves the code view in
     * its own state.
     */
    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        imageCode = (String) getDataParam("image_verify_code");
        resultListener = (IResultListener) getDataParam("listener");
    }

    /**
     * Expects initData to have run so that imageCode is available for the code view.
     */
    @Override
    public void initViews() {
        codeView = findView(R.id.email_img_verify_code);
        // The code from the network is applied only when present; setNetCode(true) is set before
        // setvCode.
        if (!TextUtils.isEmpty(imageCode)) {
            codeView.setNetCode(true);
            codeView.setvCode(imageCode);
        }
        // Tapping the image fetches a new code without clearing what the user has typed.
        codeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImageCode();
            }
        });
        codeInput = findView(R.id.et_img_verCode);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                // The button enables only at exactly 4 characters, untrimmed. For example, "ab1"
                // or "ab12x" keep it disabled, and "ab12" enables it.
                boolean enabled = !TextUtils.isEmpty(code) && code.length() == 4;
                setConfirmEnabled(enabled);
            }
        });
        confirmButton = findView(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        // Starts disabled until the watcher sees 4 characters.
        setConfirmEnabled(false);
        backLayout = findView(R.id.img_email_verify_back);
        backLayout.setOnClickListener(this);
    }

    /**
     * Sizes layout_root 100 pixels narrower than getLayoutWidth, centred, so it sits inside the
     * overlay.
     */
    @Override
    public void setupLayoutParams() {
        super.setupLayoutParams();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getLayoutWidth() - 100, getLayoutHeight());
        params.gravity = Gravity.CENTER;
        View child = findView(R.id.layout_root);
        child.setLayoutParams(params);
    }

    /**
     * Back only logs and then falls through to dismissSelf. Confirm dismisses only after a match
     * with a listener present. Other views return early and the dialog stays open.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == backLayout) {
            Logger.d("hgsdk.email.img.verify", "call...back");
        } else if (view == confirmButton) {
            String code = codeInput.getText().toString().trim();
            TextHelper.hideKeyboard(activity, codeInput.findFocus());
            // The comparison is exact and case-sensitive on the trimmed input. For example, with
            // imageCode "aB3x", typing "ab3x" shows the error toast and the dialog stays open.
            if (!code.equals(imageCode)) {
                CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_str_email_imgcode_verify_error)), Toast.LENGTH_SHORT);
                return;
            }
            // Without a listener, a matching code returns here and the dialog stays open.
            if (resultListener == null) return;
            resultListener.onRet(code);
        } else {
            return;
        }
        // Reached from back, or from confirm after the listener has run.
        dismissSelf();
    }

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
     * Wraps CommonUtils so that the button's look and its enabled state change together.
     */
    private void setConfirmEnabled(boolean enabled) {
        CommonUtils.setFancyButtonEnable(activity, confirmButton, enabled);
    }

    /**
     * Uses the same image-code endpoint as EmailSendVerifyCodeDialog and updates this dialog in
     * place instead of opening a new one.
     */
    private void loadImageCode() {
        showProgress();
        HashMap<String, Object> body = new HashMap<>();
        String url = ServerConfig.Endpoint.EMAIL_SEND_IMAGE_VERIFY_CODE.getFullUrl();
        ApiClient.sendRequest(activity, url, body, new BaseResponseCallback<VerifyCodeResponse>(VerifyCodeResponse.class) {
            @Override
            public void onSuccess(VerifyCodeResponse result, boolean isCache) {
                closeProgress();
                Logger.d("hgsdk.email.img.verify", "sendEmailVerifyCode.onSuccess...result.code:" + result.getCode() + "..result.msg:" + result.getMsg());
                if (result.getCode() == 0) {
                    // The new code replaces the expected value, so an entry typed for the old
                    // image now fails the check on confirm.
                    imageCode = result.getVerifyCode();
                    codeView.setvCode(imageCode);
                } else {
                    CommonUtils.showToast(activity, result.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int statusCode, String err) {
                closeProgress();
                Logger.d("hgsdk.email.img.verify", "sendEmailVerifyCode.onFailure...statusCode:" + statusCode +
                        "..err:" + err);
                CommonUtils.showToast(activity, err, Toast.LENGTH_SHORT);
            }
        });
    }
}
