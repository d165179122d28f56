/*
 * Abstract login dialog that routes a chosen channel to the account-password, SUID or third-party
 * login flow, all behind a shared 1.5-second click throttle. Each route records the clicked type
 * in ConstantUtils and reports the choice to analytics. The account, SUID and email routes open
 * their own dialog through DialogManager, while third-party routes go through ThirdController with
 * this dialog as OnLoginListener. The waitingResult flag and timeoutRunnable together close a
 * progress view left open when the dialog resumes and no login callback arrives within a second.
 */
package com.ralsatec.global.ui.dialog.newui;

import android.app.Activity;
import android.content.Intent;

import com.belneria.hierarchy.login.CacheAutoLogin;
import com.belneria.hierarchy.login.LoginFlow;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.AccountPsdLogin;
import com.ralsatec.global.ui.dialog.BaseFullscreenDialog;
import com.ralsatec.global.ui.dialog.SuidPsdLogin;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.ConstantUtils;

public abstract class BaseLoginDialog extends BaseFullscreenDialog implements OnLoginListener {

    /**
     * Set when a login flow starts; onResume consumes it to schedule timeoutRunnable, and every
     * login callback clears it.
     */
    public boolean waitingResult = false;
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            closeProgress();
        }
    };
    /**
     * Time of the last accepted click, shared by all login methods, so a click on any channel
     * blocks every other channel for 1500 ms.
     */
    public long lastClickTime = 0;

    public BaseLoginDialog(Activity context) {
        super(context);
    }

    public void onChannelClicked(ThirdChannel channel) {
        if (channel == ThirdChannel.ACCOUNT_PSD_LOGIN) {
            loginWithAccountPsd();
        } else if (channel == ThirdChannel.SUID_PSD_LOGIN) {
            loginWithSuid();
        } else {
            loginWithThird(channel, true);
        }
    }

    /**
     * Only accepted clicks move lastClickTime. Example: after a click accepted at 10000, a click
     * at 11000 is rejected (1000 < 1500) without resetting the window, and one at 11600 is
     * accepted.
     */
    public final boolean isTooFrequent(long time) {
        if (time - lastClickTime < 1500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public final void loginWithAccountPsd() {
        long now = System.currentTimeMillis();
        if (isTooFrequent(now)) {
            return;
        }
        ConstantUtils.sClickedLoginType = ThirdChannel.ACCOUNT_PSD_LOGIN.getValueInt();
        DataAnalyzeUtils.chooseLoginType(activity, "1", "account", "0");
        waitingResult = true;
        ConstantUtils.sdkAutoCallLogin = true;
        DialogManager.show(activity, AccountPsdLogin.class, DialogManager.newParams().put("from_page", 1).put("login_listener", new OnResultListener() {
            @Override
            public void onResult(Intent data) {
                CacheAutoLogin.handleLoginResult(activity, data, ThirdChannel.ACCOUNT_PSD_LOGIN.getTag());
            }
        }), false);

    }

    public final void loginWithSuid() {
        long now = System.currentTimeMillis();
        if (isTooFrequent(now)) {
            return;
        }
        ConstantUtils.sClickedLoginType = ThirdChannel.SUID_PSD_LOGIN.getValueInt();
        DataAnalyzeUtils.chooseLoginType(activity, "1", "SUID", "0");
        waitingResult = true;
        ConstantUtils.sdkAutoCallLogin = true;
        DialogManager.show(activity, SuidPsdLogin.class, DialogManager.newParams().put("from_page", 1).put("login_listener", new OnResultListener() {
            @Override
            public void onResult(Intent data) {
                CacheAutoLogin.handleLoginResult(activity, data, ThirdChannel.SUID_PSD_LOGIN.getTag());
            }
        }), false);
    }

    public final void loginWithThird(ThirdChannel channel, boolean delay) {
        long now = System.currentTimeMillis();
        if (isTooFrequent(now)) {
            return;
        }
        ConstantUtils.sClickedLoginType = channel.getValueInt();
        // Progress is shown only when delay is true; onChannelClicked always passes true.
        if (delay) {
            showProgress();
        }

        // VKID never sets waitingResult, so resuming during that flow doesn't schedule the
        // progress close.
        if (channel != ThirdChannel.VKID) {
            waitingResult = true;
        }
        DataAnalyzeUtils.chooseLoginType(activity, "1", channel.getTag(), "0");

        // Passes this dialog as the listener for the onLogin callbacks below.
        ThirdController.loginThird(activity, channel, this);
    }

    public void loginWithEmail(String email) {
        long now = System.currentTimeMillis();
        if (isTooFrequent(now)) {
            return;
        }
        ConstantUtils.sClickedLoginType = ThirdChannel.EMAIL_LOGIN.getValueInt();
        DataAnalyzeUtils.chooseLoginType(activity, "1", ThirdChannel.EMAIL_LOGIN.getTag(), "0");
        waitingResult = true;
        ConstantUtils.sdkAutoCallLogin = true;
        DialogManager.show(activity, EmailLoginNewDialog.class, DialogManager.newParams().put("key_email", email).put("isEmailPassWordLogin", Boolean.TRUE), false);
    }

    @Override
    public void onLoginFailed(ThirdChannel thirdChannel, String errMsg) {
        DataAnalyzeUtils.loginCallBack(activity, "1", thirdChannel.getTag(), "0", "0", errMsg);
        waitingResult = false;
        // Removing timeoutRunnable stops a late close from firing after the result has been
        // handled.
        handler.removeCallbacks(timeoutRunnable);
        showToast(errMsg);
        closeProgress();
    }

    @Override
    public void onLoginCancel(ThirdChannel thirdChannel) {
        DataAnalyzeUtils.loginCallBack(activity, "1", thirdChannel.getTag(), "0", "0", "cancel");
        waitingResult = false;
        handler.removeCallbacks(timeoutRunnable);
        showToast(getString(R.string.hg_str_login_cancle));
        closeProgress();
    }

    @Override
    public void onLoginSucceed(ThirdChannel thirdChannel, LoginResult loginResult) {
        waitingResult = false;
        handler.removeCallbacks(timeoutRunnable);
        // Progress is not closed here; the rest of the login continues in LoginFlow with this
        // dialog as listener.
        LoginFlow.loginWithChannel(activity, thirdChannel, loginResult, this, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag first keeps repeated resumes from posting the close more than once per
        // attempt. The 1000 ms delay leaves room for a login callback to arrive and cancel it.
        if (waitingResult) {
            waitingResult = false;
            handler.postDelayed(timeoutRunnable, 1000);
        }
    }
}
