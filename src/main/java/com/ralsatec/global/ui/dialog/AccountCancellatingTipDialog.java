/*
 * Shows a reminder for an account that has a pending cancellation, filling the text with the
 * current login's suid and the cancellation creation time. The confirm button stays disabled until
 * the checkbox is ticked. "Change account" reports "10" to the listener and opens the history
 * login page. Confirm sends the logout endpoint request with type 1, and on a zero response code
 * it chooses the next step from `fromPage`: reopen the save-account dialog, deliver a
 * login-success intent to the global login listener, open a forced email-bind dialog, or close
 * every dialog. Each resume reports `type` to the same listener.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.sdkconfig.SdkKeys;
import com.belneria.hierarchy.support.ApiClient;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AccountCancellatingTipDialog extends BaseDialog {

    public FancyButton changeAccountButton;
    public FancyButton confirmButton;

    /**
     * Read from the `nextDialogName` parameter and compared against the page keys after a
     * successful request; any value matching none of them ends with all dialogs closed.
     */
    public String fromPage;
    /**
     * Passed unchanged as `nextDialogName` to the save-account or email-bind dialog opened after
     * success.
     */
    public String accountValue;
    public IResultListener resultListener;
    /**
     * Defaults to -1 when not supplied and is sent to the listener as text on every resume.
     */
    public int type;

    public AccountCancellatingTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_acc_cancel_delting_tip;
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        // The empty default keeps `fromPage.equals(...)` in `onSuccess` callable when the caller
        // sets no origin, so that case goes to the final close-all branch.
        fromPage = getDataParam(SdkKeys.nextDialogName, "");
        accountValue = getDataParam(SdkKeys.nextNextDialogName, "");
        resultListener = getDataParam("updateTypeListener");
        type = getDataParam("type", -1);
    }

    @Override
    public void initView() {
        TextView txtTitle = findView(R.id.txt_title);
        txtTitle.setText(getString(R.string.hg_str_reminder));

        // The logout creation time is treated as epoch milliseconds and formatted as
        // year-month-day hour:minute in the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // Unlike `onClick`, this step does not check the login result for null, so the dialog
        // expects a login result to exist before its view is built.
        String dateString = format.format(new Date(Global.getInstance().getLoginResult().getLogoutCreateTime()));
        TextView textView = findView(R.id.txt_content_gravity_left_default);
        // `replaceAll` treats `%uid` and `%time` as regex patterns and the values as replacement
        // strings, so a `$` or backslash in either value would be interpreted rather than copied.
        textView.setText(getString(R.string.hg_sdk_account_cancellating_tip)
                .replaceAll("%uid", Global.getInstance().getLoginResult().getSuid())
                .replaceAll("%time", dateString));
        textView.setTextSize(12);

        CheckBox checkBox = findView(R.id.check);
        checkBox.setVisibility(View.VISIBLE);

        // Ticking or unticking the box enables or disables the confirm button, so the user must
        // acknowledge the notice before continuing.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> setConfirmEnabled(buttonView, isChecked));
        checkBox.setTextSize(11);

        changeAccountButton = findView(R.id.btn_cancel);
        changeAccountButton.setText(getString(R.string.hg_str_change_account));
        changeAccountButton.setOnClickListener(this);

        confirmButton = findView(R.id.btn_confirm);
        confirmButton.setText(getString(R.string.hg_sdk_continue_login));
        // Starts disabled, in step with the checkbox's initial unticked state.
        CommonUtils.setFancyButtonEnable(activity, confirmButton, false);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void setWindowParams() {
        super.setWindowParams();
        // The root layout gets a fixed 389×227 dp size, converted to pixels, and is centred in its
        // parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp2px(389), dp2px(227));
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Buttons are told apart by identity because both share this dialog as their click
        // listener.
        if (v == changeAccountButton) {
            if (resultListener != null) {
                // The listener is told "10" before the history login page opens, and the method
                // returns without making any request.
                resultListener.onRet("10");
            }
            CommonUtils.startHistoryLoginPage(activity, false, true, false);
            return;
        }

        if (v == confirmButton) {
            // Without a login result there is no access token to send, so the click does nothing.
            if (Global.getInstance().getLoginResult() == null)
                return;
            showProgress();
            Map<String, Object> params = new HashMap<>();
            params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
            params.put("type", 1);

            // The request is asynchronous, and both callbacks close the progress indicator shown
            // above before acting on the outcome.
            ApiClient.sendRequest(getActivity(), ServerConfig.Endpoint.ACTION_LOGOUT.getFullUrl(),
                    params, new ResponseCallback2<BaseResponse>() {

                        @Override
                        public BaseResponse getResponseResultObject() {
                            return new BaseResponse();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            closeProgress();
                            // On transport failure the server message is shown as a toast and the
                            // dialog stays open so the user can retry.
                            CommonUtils.showToast(activity, msg, Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onSuccess(BaseResponse response, boolean isCacheData) {
                            closeProgress();
                            // Only code 0 counts as success; any other code shows the response
                            // message and leaves this dialog open.
                            if (response.getCode() == 0) {
                                UserInfo2 loginResult = Global.getInstance().getLoginResult();
                                if (loginResult != null) {
                                    // The cleared flag is written back through `setLoginResult` so
                                    // later readers of the global login result see it.
                                    loginResult.setLoggedOut(false);
                                    DataAnalyzeUtils.buriedPoint(activity, "g_close_account_finish", "2", "1",
                                            "success");
                                    Global.getInstance().setLoginResult(loginResult);
                                    if (fromPage.equals(SdkKeys.saveAccountDialog)) {
                                        // The save-account dialog reopens as an overlay with the
                                        // current suid and token, and the trailing `true` is
                                        // passed to `openDialog`.
                                        DialogManager.openDialog(activity,
                                                SaveAccountDialog.class,
                                                DialogManager.newParams()
                                                        .put("key_overlay", true)
                                                        .put("suid", loginResult.getSuid())
                                                        .put("accessToken", loginResult.getAccessToken())
                                                        .put(SdkKeys.nextDialogName, accountValue), true
                                        );
                                    } else if (fromPage.equals(SdkKeys.loginSuccess)) {
                                        // Every dialog is closed before the login result goes out,
                                        // so the host receives it with no SDK dialog still on
                                        // screen.
                                        DialogManager.closeAllDialogs(activity);
                                        Intent intent = new Intent();
                                        // 将登录的内容返回到 intent 中
                                        intent.putExtra("state", 0);
                                        intent.putExtra("uid", loginResult.getSuid());
                                        intent.putExtra("token", loginResult.getAccessToken());
                                        intent.putExtra("userType", loginResult.getUserType());
                                        intent.putExtra("firstLogin", loginResult.isFirstReg());
                                        /**
                                         * UI登录成功
                                         */
                                        Global.getInstance().updateLoginUserCache();
                                        DataAnalyzeUtils.loginUserAccount(activity,
                                                "1", ThirdChannel.getLoginType(loginResult.getUserType()), "0", "1",
                                                "success");
                                        Global.getInstance().noticeLoginResult(Global.getInstance().getLoginListener(), intent);
                                    } else if (fromPage.equals(SdkKeys.bindEmailDialog)) {
                                        // The email-bind dialog is shown with `forceBind` set,
                                        // forwarding `accountValue` as its next dialog name.
                                        DialogManager.showDialog(activity,
                                                EmailBindDialog.class, DialogManager.newParams()
                                                        .put("key_overlay", true)
                                                        .put(SdkKeys.forceBind, true)
                                                        .put(SdkKeys.nextDialogName, accountValue)
                                        );
                                    } else {
                                        DialogManager.closeAllDialogs(activity);
                                    }
                                } else {
                                    // With no login result left after success, the flow simply
                                    // closes all dialogs.
                                    DialogManager.closeAllDialogs(activity);
                                }
                            } else {
                                CommonUtils.showToast(activity, response.getMsg(), Toast.LENGTH_SHORT);
                            }
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resultListener != null) {
            // `type + ""` turns the int into text, so an unset type is reported as "-1".
            resultListener.onRet(type + "");
        }
    }

    /**
     * The checkbox's checked state is applied directly as the confirm button's enabled state.
     */
    private void setConfirmEnabled(CompoundButton buttonView, boolean enabled) {
        CommonUtils.setFancyButtonEnable(activity, confirmButton, enabled);
    }
}
