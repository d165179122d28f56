/*
 * Shows a full-screen dialog where the user types the code sent to an email address and binds that
 * address to the logged-in account. On entry, a 60-second countdown keeps the "get again" text
 * disabled, and typing any non-blank code enables the finish button. Finish stops the countdown
 * and posts the email, code and access token to the bind endpoint. A resend posts to the verify
 * endpoint and restarts the countdown only on success. countDownTimer and countDownText are shared
 * by the countdown, reset and request paths. initData must run before initView, which reads email
 * and forceBind.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.analytics.Tracker;
import com.belneria.hierarchy.device.DeviceInfoUtil;
import com.belneria.hierarchy.http.BaseResponseCallback;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.sdkconfig.SdkKeys;
import com.belneria.hierarchy.support.ApiClient;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

public class EmailVerifyDialog extends BaseDialog {

    public static String logTag = "hgsdk.email.verify";
    public ImageView closeButton;
    public String email;

    public TextView countDownText;

    public EditText codeInput;

    public FancyButton finishButton;
    /**
     * Holds the running countdown, or null when none runs. startCountDown and cancelCountDown keep
     * at most one timer alive at a time.
     */
    public CountDownTimer countDownTimer;
    public ImageView backButton;
    /**
     * When true, initView hides the close button, so the user can only go back or finish the bind.
     */
    public boolean forceBind;
    /**
     * Read from the param keyed SdkKeys.isAgree and sent back under that same key in bindEmail.
     */
    public String loginName;
    /**
     * Compared with SdkKeys.loginSuccess after a successful bind; the empty-string default is used
     * when the caller passes no next-dialog name.
     */
    public String sourceType;

    public EmailVerifyDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_email_verify;
    }

    @Override
    public void setContentView(View rootView) {
        // Both the content view and the window are stretched to the full screen and centred, and
        // initLayoutParams then sizes the inner root.
        setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        email = (String) getDataParam("email");
        Logger.d(logTag,"initData...email:"+email);
        // No default is given for forceBind, unlike sourceType, so callers are expected to supply
        // it.
        forceBind = (boolean) getDataParam(SdkKeys.forceBind);
        Logger.d(logTag,"initData...force_bind:"+forceBind);
        loginName = (String) getDataParam(SdkKeys.isAgree);
        sourceType = getDataParam(SdkKeys.nextDialogName,"");
    }

    @Override
    public void initView() {
        Tracker.track(activity,"g_email_verify_show");
        //取消按钮添加单击事件
        closeButton = findView(R.id.img_close);
        closeButton.setOnClickListener(this);
        if(forceBind){
            closeButton.setVisibility(View.GONE);
        }
        //返回按钮添加单击事件
        backButton = findView(R.id.img_back);
        backButton.setOnClickListener(this);
        //验证邮箱文本设置
        TextView verifyDetailText = findView(R.id.t_verify_detail);
        // Shows the address the code was sent to; this same value is posted in both requests.
        verifyDetailText.setText(email);
        //再次获取文本设置
        countDownText = findView(R.id.count_down);
        countDownText.setOnClickListener(this);
        //开启倒计时
        startCountDown();
        //确定按钮添加单击事件
        finishButton = findView(R.id.btn_finish);
        // The finish button starts disabled; only the watcher below enables it, once the code is
        // non-blank.
        CommonUtils.setFancyButtonEnable(activity,finishButton,false);
        finishButton.setOnClickListener(this);
        //验证码输入框
        codeInput = findView(R.id.et_verify_code);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is read back from codeInput and trimmed, so input of only spaces, e.g.
                // "   ", trims to empty and keeps the button disabled.
                String code = codeInput.getText().toString().trim();
                boolean enable = !TextUtils.isEmpty(code);
                CommonUtils.setFancyButtonEnable(activity,finishButton,enable);
            }
        });
    }

    @Override
    public void initLayoutParams() {
        super.initLayoutParams();
        // The inner root takes BaseDialog's layout width and height and is centred inside the
        // full-screen window.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getLayoutWidth(), getLayoutHeight());
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        // goBack runs before the default back handling, so back acts the same as the back button.
        goBack();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Every way out (close, back, a later closeAll) destroys the dialog; its timer stops here.
        cancelCountDown();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == closeButton) {
            //取消
            Logger.d(logTag,"email...verify..call...close");
            // Close ends the whole dialog chain rather than just this screen; onDestroy stops the
            // timer.
            DialogManager.closeAll(activity);
        } else if(v == backButton){
            //返回
            Logger.d(logTag,"email...verify..call...back");
            DialogManager.goBack(activity);
        }else if(v == countDownText){
            //再次获取
            Logger.d(logTag,"email...verify..call...verify..email..again");
            // The resend text is disabled while the countdown runs, so this path is reached only
            // after the timer finishes or a bind fails.
            requestVerifyCode();
        }else if(v == finishButton){
            //验证邮箱
            Logger.d(logTag,"email...verify..call...btn..finish");
            // The countdown is stopped before binding; a failed bind then calls
            // resetSendButtonState, which lets the user ask for a new code at once.
            cancelCountDown();
            bindEmail();
        }
    }

    /**
     * Builds the bind request from the email, the loginName value, the trimmed code and the
     * current access token. A result code of 0 counts as success, and any other code or a
     * transport failure re-enables resend and toasts the message.
     */
    public final void bindEmail(){
        Tracker.track(activity,"g_email_verify_call_bind");
        showProgress();
        Map<String,Object> params = new HashMap<>();
        params.put(SdkKeys.mailAddress,email);
        params.put(SdkKeys.isAgree, loginName);
        params.put(SdkKeys.mailVerifyCode,codeInput.getText().toString().trim());
        // The same userInfo object is kept for the callback, which marks it as mail-bound on
        // success.
        UserInfo2 userInfo = Global.getInstance().getLoginResult();
        params.put(SdkKeys.accessToken, userInfo.getAccessToken());
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.EMAIL_BIND.getFullUrl(), params, new BaseResponseCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onFailure(int statusCode, String err) {
                // The progress indicator is closed first in every callback branch, so it never
                // stays up after a reply.
                closeProgress();
                Tracker.track(activity,"g_email_verify_bind_failed","msg",err,"code",statusCode);
                Logger.d(logTag,"verifyEmail..onFailure...statusCode:"+statusCode+"..err:"+err);
                resetSendButtonState();
                CommonUtils.showToast(activity, err, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(BaseResponse result, boolean isCache) {
                closeProgress();
                Logger.d(logTag,"verifyEmail..onSuccess...result.code:"+result.getCode()+"..result.msg:"+result.getMsg());
                // A reply can arrive with a non-zero code; it is treated like a failure, using the
                // server's message.
                if (result.getCode() == 0) {
                    Tracker.track(activity,"g_email_verify_bind_succ");
                    CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity,R.string.hg_sdk_email_bind_success)), Toast.LENGTH_SHORT);
                    userInfo.setMailBind(1);
                    Global.getInstance().noticeBindEmailResult(0, "");
                    // When this dialog was reached from a successful login, the user cache is
                    // refreshed and the login result is delivered before all dialogs close.
                    if(sourceType.equals(SdkKeys.loginSuccess)){
                        Global.getInstance().updateLoginUserCache();
                        Global.getInstance().noticeLoginResult();
                    }
                    DialogManager.closeAll(activity);
                } else {
                    Tracker.track(activity,"g_email_verify_bind_failed","msg",result.getMsg(),"code",result.getCode());
                    resetSendButtonState();
                    CommonUtils.showToast(activity, result.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * The field is set back to null after cancelling, so repeated calls, for example from onClick
     * and then onDestroy, do nothing.
     */
    public final void cancelCountDown(){
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Any earlier timer is cancelled first, so a resend does not leave two timers writing to the
     * same text.
     */
    public final void startCountDown(){
        cancelCountDown();
        countDownText.setEnabled(false);
        countDownText.setTextColor(Color.parseColor("#999999"));
        // The timer runs for 60,000 ms and ticks once per second; each tick shows whole seconds
        // left by integer division, e.g. 42,500 ms shows "(42s)".
        countDownTimer = new CountDownTimer(60*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownText.setText(getString(R.string.hg_sdk_email_edit_verify_again) + " (" +millisUntilFinished/1000 + "s)");
            }

            @Override
            public void onFinish() {
                // When time runs out, the text is restored and becomes clickable, allowing a
                // resend.
                resetSendButtonState();
            }
        };
        countDownTimer.start();
    }

    /**
     * Restores the plain label without seconds, switches from the grey countdown colour to a
     * colour resolved through ResUtils, and makes the text clickable again.
     */
    public final void resetSendButtonState() {
        countDownText.setText(getString(R.string.hg_sdk_email_edit_verify_again));
        countDownText.setTextColor(activity.getResources().getColor(ResUtils.id(activity,R.color.hg_sdk_not_bind_text_color_v2)));
        countDownText.setEnabled(true);
    }

    /**
     * Asks the server to send a fresh code, posting the email, the game name and the access token.
     * On failure only a toast is shown, and the text stays enabled so the user can retry.
     */
    public final void requestVerifyCode(){
        Tracker.track(activity,"g_email_verify_call_code");
        showProgress();
        Map<String,Object> params = new HashMap<>();
        params.put(SdkKeys.mailAddress,email);
        params.put(SdkKeys.gameName, DeviceInfoUtil.getGameName(activity));
        UserInfo2 userInfo = Global.getInstance().getLoginResult();
        params.put(SdkKeys.accessToken, userInfo.getAccessToken());
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.EMAIL_VERIFY.getFullUrl(), params, new BaseResponseCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onFailure(int statusCode, String err) {
                closeProgress();
                Tracker.track(activity,"g_email_verify_code_failed","msg",err,"code",statusCode);
                Logger.d(logTag,"verifyEmail.again.onFailure...statusCode:"+statusCode+"..err:"+err);
                CommonUtils.showToast(activity, err, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(BaseResponse result, boolean isCache) {
                closeProgress();
                Logger.d(logTag,"bindEmail.again.onSuccess...result.code:"+result.getCode()+"..result.msg:"+result.getMsg());
                if (result.getCode() == 0) {
                    Tracker.track(activity,"g_email_verify_code_succ");
                    // A new countdown starts only after the server reports code 0, and it disables
                    // the resend text again.
                    startCountDown();
                } else {
                    Tracker.track(activity,"g_email_verify_code_failed","msg",result.getMsg(),"code",result.getCode());
                    CommonUtils.showToast(activity, result.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
