/*
 * Account center dialog that shows the signed-in user's login-type icon, name and UID, and turns
 * rows on or off from global feature flags and the bindable platforms. Each row's click opens a
 * follow-up flow: switching account, setting or changing the password through an emailed code,
 * deleting the account in a web page, push agreements, customer service, linked platforms,
 * recovering other accounts, or the device manager. showAfter posts the first refresh and the
 * click-listener registration to the main looper, and starts loading the login-device list into
 * loginDevices, which is later handed to the device manager dialog. The refresh asks for bind
 * status, and the answer comes back through onBindStatusRefreshed. That callback sets the
 * isBindingInProgress flag, which picks both the password row label and the code type the password
 * flow sends.
 */
package com.ralsatec.global.ui.dialog.newui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belneria.hierarchy.account.UserBindInfo;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.dialog3.ResultCodesKt;
import com.belneria.hierarchy.http.BaseResponseCallback;
import com.belneria.hierarchy.recovery.AccountItem;
import com.belneria.hierarchy.recovery.FindAccountResponse;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ActionThrottle;
import com.belneria.hierarchy.support.ApiClient;
import com.ralsatec.global.CustomWebActivity;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.AccountCenterLoginDevices;
import com.ralsatec.global.bean.PlatBindInfo;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.reflect.AiHelpUtil;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.HelpSupportDialog;
import com.ralsatec.global.ui.dialog.ProtocolSettingDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountCenterNewDialog extends AccountCenterBaseDialog {

    public ImageView loginMethodIcon;
    public TextView accountNameText, uidText, switchAccountText;
    public RelativeLayout deviceManagerLayout, findAccountLayout, pwdLayout, deleteAccountLayout,
            authLayout, customerServiceLayout, associationLayout, emailLayout;
    /**
     * Taken from the "type" argument (-1 when absent) and reported as a string to resultListener
     * on every onResume.
     */
    public int updateType;
    public TextView emailText, pwdText, relationText;
    /**
     * Taken from "from_page" (-1 when absent). It decides what the back key does and is forwarded
     * to the device manager dialog.
     */
    public int fromPage;
    public IResultListener resultListener;
    /**
     * Stays null until the device-list request succeeds, and is set back to null when it fails, so
     * the device manager can receive null.
     */
    public AccountCenterLoginDevices loginDevices;

    public AccountCenterNewDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.hg_sdk_dialog_account_center_new;
    }

    @Override
    public void onBindRefreshRequested() {

        // A stored login result is preferred. Without one, the name, UID and icon come from
        // currentUser() instead, and no bind-status query is sent.
        UserInfo2 userInfo = Global.getInstance().getLoginResult();
        if (userInfo != null) {
            queryBindStatus(userInfo.getAccessToken());
            CommonUtils.setUserTypeDrawable(loginMethodIcon, userInfo.getUserType());
            uidText.setText("UID : " + userInfo.getSuid());
            CommonUtils.setUserTypeName(activity, accountNameText, userInfo);
            // The agreements row is shown only when the user has push agreements and access
            // control is on. The else branch never touches it, so it keeps whatever visibility it
            // had before.
            boolean needControlPush = userInfo.getPushAgreements().hasAgreements() && Global.getInstance().isAccess_control();

            authLayout.setVisibility(needControlPush ? View.VISIBLE : View.GONE);
        } else {
            SdkUser sdkUser = currentUser();
            CommonUtils.setUserTypeName(activity, accountNameText, sdkUser);
            uidText.setText("UID : " + sdkUser.sdkUserId);
            CommonUtils.setUserTypeDrawable(loginMethodIcon, sdkUser.loginType);
        }
        deviceManagerLayout.setVisibility((Global.getInstance().isDevice_m() ? View.VISIBLE : View.GONE));

        findAccountLayout.setVisibility((Global.getInstance().isRecovery_user() ? View.VISIBLE : View.GONE));

        deleteAccountLayout.setVisibility((Global.getInstance().isDeletion_user() ? View.VISIBLE : View.GONE));

        // The linked-platforms row is hidden when no platform is left to bind. The email row is
        // shown only when the email login platform can be found.
        boolean emptyBind = ThirdChannel.availableBindPlat(activity).isEmpty();
        associationLayout.setVisibility(emptyBind ? View.GONE : View.VISIBLE);

        ThirdChannel channel = ThirdChannel.findLoginPlat(activity, ThirdChannel.EMAIL_LOGIN.getValueInt());
        emailLayout.setVisibility(channel == null ? View.GONE : View.VISIBLE);

    }

    @SuppressWarnings("unchecked")
    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        // Missing arguments fall back to -1 for the two ints and null for the listener.
        updateType = getDataParam("type", -1);
        resultListener = getDataParam("updateTypeListener", null);
        fromPage = getDataParam("from_page", -1);
    }

    @Override
    public void initViews() {
        super.initViews();
        loginMethodIcon = findView(R.id.hgsdk_img_account_center_login_method);
        accountNameText = findView(R.id.hgsdk_tv_account_center_name);
        uidText = findView(R.id.hgsdk_tv_account_center_uid);
        switchAccountText = findView(R.id.hgsdk_tv_switch_account);
        deviceManagerLayout = findView(R.id.hgsdk_rl_dm);
        findAccountLayout = findView(R.id.hgsdk_rl_find);
        pwdLayout = findView(R.id.hgsdk_rl_pwd);
        deleteAccountLayout = findView(R.id.hgsdk_rl_del);
        authLayout = findView(R.id.hgsdk_rl_auth);
        customerServiceLayout = findView(R.id.hgsdk_rl_kf);
        associationLayout = findView(R.id.hgsdk_rl_association);
        emailLayout = findView(R.id.hgsdk_rl_email);

        emailText = findView(R.id.hgsdk_txt_email);
        relationText = findView(R.id.tv_to_relation);
        pwdText = findView(R.id.hgsdk_txt_pwd);

    }

    @Override
    public void onBindStatusRefreshed(UserBindInfo bindInfo, SdkUser sdkUser) {
        // The email binding is looked up through UserBindInfo's static finder, not read from the
        // bindInfo argument.
        PlatBindInfo bindEmail = UserBindInfo.findBindByPlatId(ThirdChannel.EMAIL_LOGIN.getValueInt());
        // Without a bound email, the password row is hidden. With one, a pwdStatus of 1 sets
        // isBindingInProgress, which labels the row "change password" rather than "set password".
        if (bindEmail == null || !bindEmail.isHasBind()) {
            pwdLayout.setVisibility(View.GONE);
            isBindingInProgress = false;
        }else {
            pwdLayout.setVisibility(View.VISIBLE);
            isBindingInProgress = bindInfo.getPwdStatus() == 1;
            pwdText.setText(getString(isBindingInProgress ? R.string.hg_sdk_account_center_change_pwd : R.string.hg_sdk_account_center_set_pwd));
        }

        // The email row is redrawn whenever an email entry exists, even an unbound one.
        if (bindEmail != null) {
            renderBindState(bindEmail, emailText, relationText);
        }
    }

    @Override
    public void onBindFailed(ThirdChannel channel) {
        // Only a failed email bind is handled: its entry is marked unbound with the bind action
        // enabled, then redrawn.
        if (channel.getValueInt() == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
            PlatBindInfo bindEmail = UserBindInfo.findBindByPlatId(ThirdChannel.EMAIL_LOGIN.getValueInt());
            if (bindEmail != null) {
                bindEmail.setBindAction(true);
                bindEmail.setHasBind(false);
                renderBindState(bindEmail, emailText, relationText);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("onActivityResult..requestCode:" + requestCode);
        // 567890 is the request code the delete-account web page is started with. A RESULT_OK from
        // that page closes every dialog on the activity.
        if (requestCode == 567890 && resultCode == Activity.RESULT_OK) {
            DialogManager.dismissAll(activity);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The throttle check comes after super.onClick, so the base class still handles the click
        // when this class ignores it.
        if (ActionThrottle.isThrottled(ActionThrottle.ThrottleKey.ACCOUNT_CENTER)) {
            Logger.d("invalid account center onclick time");
            return;
        }
        if (v == switchAccountText) {
            if (resultListener != null) {
                // The listener is told "10" before the history login page opens.
                resultListener.onRet("10");
            }
            CommonUtils.startHistoryLoginPage(activity, true, true, false);
        } else if (v == pwdLayout) {

            PlatBindInfo info = UserBindInfo.findBindByPlatId(ThirdChannel.EMAIL_LOGIN.getValueInt());
            // The flow stops if there is no email entry. It also stops, with a toast, if that
            // entry has no nickname, since the nickname is the address the code is sent to.
            if (info == null) {
                return;
            }
            if (TextUtils.isEmpty(info.getNickName())) {
                showDialogToast("bind email is null");
                return;
            }


            // A successful verification reruns onBindRefreshRequested so the password row label
            // updates. Failure and cancel do nothing here.
            OnLoginListener onLoginListener2 = new OnLoginListener() {
                @Override
                public void onLoginSucceed(ThirdChannel channel, final LoginResult result) {
                    onBindRefreshRequested();
                }

                @Override
                public void onLoginFailed(ThirdChannel channel, String errorInfo) {

                }

                @Override
                public void onLoginCancel(ThirdChannel channel) {

                }
            };

            showProgress();
            // 23 is the analytics action id used for both the send attempt and its result in this
            // flow.
            DataAnalyzeUtils.sendSmsCodeAction(activity, 23, info.getNickName());
            // The code type is 8 when a password already exists (change) and 6 otherwise (set).
            // The flag is read again when onSuccess runs, and that value goes to the email input
            // dialog.
            sendSmsCode(info.getNickName(), (isBindingInProgress ? 8 : 6), new IStatusListener() {
                @Override
                public void onFailed(String errorInfo) {
                    DataAnalyzeUtils.sendSmsCodeResult(activity, 23, info.getNickName(), false, errorInfo);
                    closeProgress();
                    showDialogToast(errorInfo);
                }

                @Override
                public void onSuccess() {
                    DataAnalyzeUtils.sendSmsCodeResult(activity, 23, info.getNickName(), true, "");
                    closeProgress();
                    showEmailInputDialog(info.getNickName(), (isBindingInProgress ? 8 : 6), onLoginListener2);
                }
            });


        } else if (v == deleteAccountLayout) {
            String logOutUrl = Global.getInstance().getLogoutUrl();
            // The deletion page is opened only when a logout URL is configured. Otherwise the
            // click does nothing.
            if (!TextUtils.isEmpty(logOutUrl)) {
                DataAnalyzeUtils.buriedPoint(activity, "g_click_close_account", "0", "", "");
                Intent intent = new Intent(activity, CustomWebActivity.class);
                // 启动网页，用来注销账号
                activity.startActivityForResult(intent, 567890);
            }
        } else if (v == authLayout) {
            UserInfo2 userInfo = Global.getInstance().getLoginResult();
            // Without a stored login result there are no agreements to show, so the click is
            // ignored.
            if (userInfo == null) {
                return;
            }
            DialogManager.show(activity, ProtocolSettingDialog.class, DialogManager.createArgs()
                    .put("key_overlay", false)
                    .put("key_show_back", true)
                    .put("protocol_items", userInfo.getPushAgreements())
                    .put("k_callback", null));
        } else if (v == customerServiceLayout) {
            AiHelpUtil.updateUserInfo(activity);
            // The fallback help dialog appears only when the bot support screen is not shown. The
            // analytics event records which of the two was used.
            boolean showHelp = AiHelpUtil.showBotSupport();
            if (!showHelp) {
                DialogManager.show(activity, HelpSupportDialog.class, createParams().put("key_overlay", true));
            }
            DataAnalyzeUtils.clickLoginHelp(activity, showHelp);
        } else if (v == associationLayout) {
            // When the bind-item dialog reports back with any result, this dialog refreshes its
            // rows.
            DialogManager.show(activity, AccountCenterBindItemDialog.class, DialogManager.createArgs()
                    .put("listener", new IResultListener() {
                        @Override
                        public void onRet(String result) {
                            onBindRefreshRequested();
                        }
                    }));

        } else if (v == findAccountLayout) {
            requestFindAccounts(activity);

        } else if (v == deviceManagerLayout) {
            DialogManager.show(activity, AccountCenterDeviceManagerDialog.class, DialogManager.createArgs()
                    .put("key_show_close", false)
                    .put("key_show_back", false)
                    .put("from_page", fromPage)
                    .put("device_data", loginDevices)
            );
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (resultListener != null) {
            resultListener.onRet("" + updateType);
        }
    }

    @Override
    public void onBackPressed() {
        // A fromPage that matches isCode3 returns to the login dialog, and one that matches
        // isCode4 closes every dialog. Anything else falls back to the base back handling.
        if (ResultCodesKt.isCode3(fromPage)) {
            DialogManager.showLoginDialog(activity);
        } else if (ResultCodesKt.isCode4(fromPage)) {
            DialogManager.dismissAll(activity);
        } else {
            super.onBackPressed();
        }
    }

    public final void requestFindAccounts(final Activity activity) {
        // The request is sent with an empty parameter map. Progress is closed on both success and
        // failure before anything else happens.
        showProgress();
        Map<String, Object> params = new HashMap<>();
        ServerConfig.Endpoint endpoint = ServerConfig.Endpoint.FIND_ACCOUNT_LIST;
        ApiClient.sendRequest(activity, endpoint.getFullUrl(), params, new BaseResponseCallback<FindAccountResponse>(FindAccountResponse.class) {
            @Override
            public void onSuccess(FindAccountResponse response, boolean hadCache) {
                closeProgress();
                // A null list from the filter and an empty one both lead to the "nothing to
                // recover" toast.
                List<AccountItem> items = filterSupportedAccounts(response.getAccounts());
                if (items == null || items.isEmpty()) {
                    showDialogToast(getString(R.string.hg_sdk_account_center_recover_empty));
                    return;
                }
                // The listener is told "0" before the find dialog opens with the filtered
                // accounts.
                if (resultListener != null) {
                    resultListener.onRet("0");
                }
                DialogManager.show(activity, AccountCenterFindDialog.class, DialogManager.createArgs()
                        .put("findAccounts", items));


            }

            @Override
            public void onFailure(int code, String msg) {
                closeProgress();
                showDialogToast(msg);
            }
        });
    }

    /**
     * Returns null when the input is null or empty. Otherwise it returns a list, possibly empty,
     * of the supported entries. For example, if three accounts come back and one is the current
     * user's own UID and type, at most two remain.
     */
    public final List<AccountItem> filterSupportedAccounts(List<AccountItem> original) {
        List<AccountItem> items = null;
        if (original != null && !original.isEmpty()) {
            for (AccountItem accountItem : original) {
                if (items == null) {
                    items = new ArrayList<>();
                }
                if (isAccountSupported(accountItem.getLoginType(), accountItem.getUid())) {
                    items.add(accountItem);
                }
            }
        }
        return items;
    }

    /**
     * When a login result exists, an account is dropped only if both its UID and its type match
     * the current user. With current UID "A" and type 2, ("A",2) is dropped, while ("A",3) is kept
     * if type 3 is supported. uid must be non-null in that case because equals is called on it.
     */
    public final boolean isAccountSupported(int type, String uid) {
        UserInfo2 userInfo2 = Global.getInstance().getLoginResult();
        if (userInfo2 != null) {
            return CommonUtils.isSupportLoginType(activity, type)
                    && (!uid.equals(userInfo2.getSuid()) || type != userInfo2.getUserType());
        }
        return CommonUtils.isSupportLoginType(activity, type);
    }

    @Override
    public void showAfter() {
        super.showAfter();
        // Posting defers the refresh and listener registration until after the current main-thread
        // message. Clicks are not handled until this has run. The device request starts right
        // away.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onBindRefreshRequested();
                registerClickListeners();

            }
        });
        loadLoginDevices(activity);
    }

    public final void loadLoginDevices(Activity context) {

        // If no global login result exists, the access token is taken from the current SDK user's
        // login result.
        UserInfo2 userInfo = Global.getInstance().getLoginResult();
        if (userInfo == null) {
            userInfo = currentUser().getLoginResult();
        }
        String accessToken = userInfo.getAccessToken();
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", accessToken);
        ServerConfig.Endpoint endpoint = ServerConfig.Endpoint.DEVICE_LOGIN_LIST;
        ApiClient.sendRequest(context, endpoint.getFullUrl(), params, new BaseResponseCallback<AccountCenterLoginDevices>(AccountCenterLoginDevices.class) {

            @Override
            public void onSuccess(AccountCenterLoginDevices result, boolean hadCache) {
                Logger.d("获取设备列表成功:" + result.toString());
                loginDevices = result;
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.d("获取设备列表失败:" + code + ";err:" + msg);
                loginDevices = null;
            }
        });
    }

    /**
     * The email row is not in this list, so it is never wired to onClick here.
     */
    public final void registerClickListeners() {
        switchAccountText.setOnClickListener(this);
        deviceManagerLayout.setOnClickListener(this);
        findAccountLayout.setOnClickListener(this);
        pwdLayout.setOnClickListener(this);
        deleteAccountLayout.setOnClickListener(this);
        authLayout.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
        associationLayout.setOnClickListener(this);
    }
}
