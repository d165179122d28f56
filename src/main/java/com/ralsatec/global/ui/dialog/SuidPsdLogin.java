/*
 * Full-screen login form for an id and a password. A confirm tap is throttled under the shared
 * login key, and an empty id or password is rejected with a localized toast. Otherwise it calls
 * LoginHelper.loginWithSuid while a progress indicator shows. The "state" extra of the result
 * Intent picks the outcome: 0 or 3 forward the result and close the dialog, -2 shows the returned
 * message, and anything else shows a generic account or password error. When isCode1 holds for
 * fromPage, the result goes to the caller's listener; otherwise it goes to LoginNoUIManager.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import com.belneria.hierarchy.dialog3.ResultCodesKt;
import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.login.LoginHelper;
import com.belneria.hierarchy.login.LoginNoUIManager;
import com.belneria.hierarchy.support.ActionThrottle;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.widget.EditTextWithDel;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

public class SuidPsdLogin extends BaseFullscreenDialog {

    /**
     * Caller page code from "from_page", or -1 when absent. It is checked with
     * ResultCodesKt.isCode1 to choose where a result goes, and is also passed as the last argument
     * of loginWithSuid.
     */
    public int fromPage;
    public OnResultListener loginListener;
    public EditTextWithDel idInput;
    public EditTextWithDel passwordInput;
    public FancyButton confirmButton;
    public Activity ownerActivity;

    public SuidPsdLogin(Activity context) {
        super(context);
        ownerActivity = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_suid_psd_login;
    }

    @Override
    public void initData(Map<String, Object> dataMap) {
        super.initData(dataMap);
        fromPage = getDataParam("from_page", -1);
        loginListener = getDataParam("login_listener");
    }

    @Override
    public void initView() {
        super.initView();
        idInput = findViewById(R.id.et_id);
        passwordInput = findViewById(R.id.et_psd);
        passwordInput.setTypeface(Typeface.DEFAULT);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == confirmButton) {
            // A throttled tap is dropped silently, with no toast.
            if (ActionThrottle.isThrottled(ActionThrottle.ThrottleKey.LOGIN)) {
                return;
            }
            String id = idInput.getText().toString();
            // Only empty text is rejected; a value such as " " passes through to the login call.
            if (TextUtils.isEmpty(id)) {
                CommonUtils.showCustomToast(activity, ErrorCode.SUID_ENTER_ID.getLocalizedTip(activity));
                return;
            }
            String psd = passwordInput.getText().toString();
            if (TextUtils.isEmpty(psd)) {
                CommonUtils.showCustomToast(activity, ErrorCode.SUID_ENTER_PASSWORD.getLocalizedTip(activity));
                return;
            }
            //调用接口登录
            ConstantUtils.sdkAutoCallLogin = true;
            showProgress();
            LoginHelper.loginWithSuid(ownerActivity, id, psd, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    try {
                        closeProgress();
                        // A null Intent is treated as a failed login.
                        if (data == null) {
                            showDialogToast(ErrorCode.LOGIN_FAILED.getLocalizedTip(activity));
                            return;
                        }
                        // A missing "state" reads as -1 and falls through to the generic error
                        // branch.
                        int state = data.getIntExtra("state", -1);
                        if (state == 0 || state == 3) {
                            if (ResultCodesKt.isCode1(fromPage)) {
                                // If isCode1 holds but no listener was passed, the successful
                                // result goes nowhere, and the dialog still closes.
                                if (loginListener != null) {
                                    loginListener.onResult(data);
                                }
                            } else {
                                String msg = data.getStringExtra("msg");
                                LoginNoUIManager.noticeLoginResult(activity, state, msg, false);
                            }
                            dismissDialog();
                        } else if (state == -2) {
                            showDialogToast(data.getStringExtra("msg"));
                        } else {
                            showDialogToast(ErrorCode.LOGIN_PASSWORD_ACCOUNT_ERROR.getLocalizedTip(activity));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        closeProgress();
                    }
                }
            }, ResultCodesKt.isCode1(fromPage));
        }
    }
}
