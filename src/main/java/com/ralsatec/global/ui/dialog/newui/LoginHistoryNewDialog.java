/*
 * Lists the accounts saved in the login history and logs back in with the one the user taps. It
 * works either as a first-choice picker or, when the switch flag is set, as an account switcher
 * that shows the latest account in its own row. initData reads the flags, initViews lays out the
 * chosen mode and loads the cached list, and refreshHistoryList sorts it newest first and binds
 * the click and delete handlers. Taps go through doLogin to the matching login path, and
 * third-party outcomes return through the OnLoginListener methods. Deletion updates both the
 * persisted cache and the shown list.
 */
package com.ralsatec.global.ui.dialog.newui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.adapter.LoginHistoryAdapter;
import com.belneria.hierarchy.adapter.PopupLoginHistoryAdapter;
import com.belneria.hierarchy.dialog3.ProtocolTipDialog;
import com.belneria.hierarchy.http.EmailCodeSender;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.login.CacheAutoLogin;
import com.belneria.hierarchy.login.LoginFlow;
import com.belneria.hierarchy.login.LoginHelper;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ActionThrottle;
import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.CacheStore;
import com.belneria.hierarchy.support.TextHelper;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.BaseFullscreenDialog;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.ScrollListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the login history accounts to choose from or switch to.
 */
public class LoginHistoryNewDialog extends BaseFullscreenDialog implements OnLoginListener {

    // Whether this dialog is shown for switching accounts.
    private boolean switchDialog;

    private TextView titleText, manageText, currentNameText, currentIdText;
    private ImageView currentLoginImage;
    LinearLayout addAccountLayout, currentLoginLayout;
    private View lineOneView, lineTwoView;
    ScrollListView historyListView;

    // History account adapter
    private LoginHistoryAdapter historyAdapter = null;
    // Login History user data list
    protected ArrayList<SdkUser> historyUsers = new ArrayList<>();

    /**
     * isLoginInProgress is set when a login with progress starts and is cleared by the login
     * callbacks or by loadAccountData. isManageMode is flipped only by toggleManageMode and
     * decides the manage label and whether delete icons show.
     */
    private boolean isWaiting = false, isLoginInProgress = false;
    private boolean isManageMode = false;
    private boolean doNotCallback;

    /**
     * Reports the login window to analytics as soon as the dialog is constructed, before any views
     * exist.
     */
    public LoginHistoryNewDialog(Activity activity) {
        super(activity);
        DataAnalyzeUtils.showLoginWindow(this.activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_login_history_new;
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);

        // Both flags default to false when the caller's data map lacks the key, so the plain
        // choose-account layout is the default.
        switchDialog = getDataParam("key_switch_dialog", false);

        doNotCallback = getDataParam("key_do_not_callback", false);
    }

    @Override
    public void initViews() {
        super.initViews();

        titleText = findViewById(R.id.txt_title);
        manageText = findViewById(R.id.txt_manage);
        manageText.setOnClickListener(this);

        // Hides the close control in both modes.
        setDisplayCloseEnabled(false);

        // 添加账号
        addAccountLayout = findViewById(R.id.history_add_account);
        currentLoginLayout = findViewById(R.id.history_current_login);
        lineOneView = findViewById(R.id.history_line_one);
        lineTwoView = findViewById(R.id.history_line_two);

        historyListView = findViewById(R.id.history_list_view);

        currentLoginImage = findViewById(R.id.img_login_current);
        currentNameText = findViewById(R.id.txt_current_name);
        currentIdText = findViewById(R.id.txt_current_id);

        View addAccountMarginView= findViewById(R.id.history_add_account_margin);

        addAccountLayout.setOnClickListener(this);

        // Switch mode shows the current-account row and the second divider, while choose mode
        // hides them and shows the first divider instead. toggleManageMode later checks the row
        // visibility set here before dimming it.
        if (switchDialog) {
            titleText.setText(getString(R.string.hg_str_change_account));
            lineOneView.setVisibility(View.GONE);
            lineTwoView.setVisibility(View.VISIBLE);
            currentLoginLayout.setVisibility(View.VISIBLE);
            addAccountMarginView.setVisibility(View.VISIBLE);
        } else {
            titleText.setText(getString(R.string.hg_sdk_login_history_choose_account));
            lineOneView.setVisibility(View.VISIBLE);
            lineTwoView.setVisibility(View.GONE);
            currentLoginLayout.setVisibility(View.GONE);
            addAccountMarginView.setVisibility(View.GONE);
        }
        // Loading runs after the mode is set because showCurrentUser and refreshHistoryList both
        // read switchDialog.
        loadAccountData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Adding an account is throttled under its own key, separate from the key used for list
        // taps, so repeated taps inside the throttle window are ignored.
        if (v == addAccountLayout) {
            if (ActionThrottle.isThrottled(ActionThrottle.ThrottleKey.HISTORY_OTHER)) {
                Logger.d("HistoryOther...is..in...invalid..time");
                return;
            }
            // Marks globally that the login page was opened from the history picker, before the
            // page is started.
            ConstantUtils.isAddAccountInSelectPage = true;
            // Add account
            CommonUtils.startLoginPage(activity, true, false);
        } else if (v == manageText) {
            // history account manage
            toggleManageMode();
        }
    }

    /**
     * Load account data.
     */
    private void loadAccountData() {
        Logger.d("hgsdk.LoginHistoryNewDialog", "getAccountData");
        // loadLatestUser then replaces historyUsers with a newly read cache list, or with an empty
        // list when none is cached.
        historyUsers.clear();
        SdkUser latestLoginUser = loadLatestUser();

        // The list is rebound only when some cached user carries the latest-login flag. With no
        // flagged user, the current row and the list keep whatever they showed before.
        if (latestLoginUser != null) {
            showCurrentUser(latestLoginUser);
            refreshHistoryList(historyUsers);
        }
        // ThirdController.onResume is called on every load, whether or not a user was found.
        ThirdController.onResume(activity);
        // A login still marked in progress when the list reloads is treated as finished. The flag
        // is cleared and progress closes after 1000 ms, unless a login callback removes
        // closeProgressTask first.
        if (isLoginInProgress) {
            isLoginInProgress = false;
            handler.postDelayed(closeProgressTask, 1000L);
        }
    }

    /**
     * get recent login user.
     *
     * @return  recent login user.
     */
    private SdkUser loadLatestUser() {
        // The result may be null. That case is turned into an empty list so later code can iterate
        // historyUsers without null checks.
        historyUsers = CommonUtils.getHistoryUserList(activity);

        if (historyUsers == null) {
            Logger.d("hgsdk", "removeSdkUserCache remove");
            historyUsers = new ArrayList<>();
            return null;
        }

        // Returns the first user flagged isLatestLoginUser in cache order, so any later flagged
        // users are ignored.
        for (int index = 0; index < historyUsers.size(); index++) {
            if (historyUsers.get(index).isLatestLoginUser) {
                return historyUsers.get(index);
            }
        }
        return null;
    }

    /**
     * The current user's name, icon, etc.
     */
    private void showCurrentUser(SdkUser user) {
        // In choose mode the current row is hidden, so nothing is filled in.
        if (switchDialog) {
            CommonUtils.setUserTypeName(activity, currentNameText, user);
            // For example, sdkUserId 123 is shown as "UID：123" with a full-width colon.
            currentIdText.setText("UID：" + user.sdkUserId);

            int userType = user.loginType;
            CommonUtils.setUserTypeDrawable(currentLoginImage, userType);
        }
    }

    /**
     * Refresh history account list.
     *
     * @param userArrayList history account
     */
    private void refreshHistoryList(List<SdkUser> userArrayList) {
        // An empty list clears the previous adapter and returns early.
        if (userArrayList.isEmpty()) {
            historyAdapter = null;
            historyListView.setAdapter(null);
            return;
        }
        // Sort the history users records, sort by login time.
        Collections.sort(userArrayList, LoginHistoryNewDialog::compareByLastLogin);
        // The sort above reorders the caller's list in place, newest lastLoginTime first, so
        // historyUsers itself is reordered. This copy holds the same SdkUser objects, so
        // showDeleteImg changes made through historyUsers also reach the adapter's rows.
        final List<SdkUser> filterArrayList = new ArrayList<>(userArrayList);

        // Select account path, remove the top user information
        if (!filterArrayList.isEmpty() && switchDialog) {
            // In switch mode, the first entry after sorting, the most recently logged-in account,
            // is already shown in the current row and is dropped here. For example, three accounts
            // give a two-row list.
            filterArrayList.remove(0);
        }

        // A list of historical users.
        historyAdapter = new LoginHistoryAdapter(activity, filterArrayList, switchDialog);
        historyListView.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();
        // Delete icons in the rows call back here, and a null user is ignored.
        historyAdapter.setListener(new PopupLoginHistoryAdapter.OnDeleteListener() {
            @Override
            public void onDelete(SdkUser sdkUser) {
                if (sdkUser != null) {
                    showDeleteConfirmDialog(sdkUser);
                }
            }
        });

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ActionThrottle.isThrottled(ActionThrottle.ThrottleKey.HISTORY_LOGIN)) {
                    Logger.d("HistoryLogin...is..in...invalid..time");
                    return;
                }
                // Positions index the filtered copy, not historyUsers, so in switch mode position
                // 0 is the second newest account.
                SdkUser user = filterArrayList.get(position);
                // In manage mode showDeleteImg is set, so tapping a row asks for deletion instead
                // of logging in.
                if (user.showDeleteImg) {
                    showDeleteConfirmDialog(user);
                } else {
                    doLogin(user);
                }
            }
        });
    }

    /**
     * Account login
     *
     * @param user which need to login in account
     */
    private void doLogin(final SdkUser user) {
        // A null user shows an invalid-account toast and falls back to the full login page.
        if (user == null) {
            Logger.d("hgsdk", "doLogin loginType:null");
            showToast(getString(ResUtils.id(activity, R.string.hg_str_login_account_invalid)));
            CommonUtils.startLoginPage(activity, true, false);
            return;
        }

        // Reports the session start and records the tapped login type globally before dispatching
        // on it.
        DataAnalyzeUtils.mCSessionPlus(activity, false);
        final int loginType = user.loginType;
        ConstantUtils.sClickedLoginType = loginType;
        Logger.d("hgsdk", "doLogin loginType:" + loginType);
        final ThirdChannel channel = ThirdChannel.findLoginPlat(activity, loginType);
        // Account-password and UID-password are matched by the channel found for loginType, while
        // email, OPPO and tourist compare loginType with each channel's int value. Each
        // own-account branch closes progress in its callback and hands the result Intent and
        // channel tag to CacheAutoLogin.
        if (channel == ThirdChannel.ACCOUNT_PSD_LOGIN) {
            isLoginInProgress = true;
            showProgress();
            LoginHelper.loginWithAccount(activity, user.loginName, user.password, new OnResultListener() {
                @Override
                public void onResult(Intent intent) {
                    closeProgress();
                    CacheAutoLogin.handleOwnLoginResult(activity, intent, channel.getTag(), true);
                }
            }, true);
        } else if (channel == ThirdChannel.SUID_PSD_LOGIN) {
            isLoginInProgress = true;
            showProgress();
            LoginHelper.loginWithSuid(activity, user.sdkUserId, user.password, new OnResultListener() {
                @Override
                public void onResult(Intent intent) {
                    closeProgress();
                    CacheAutoLogin.handleOwnLoginResult(activity, intent, channel.getTag(), true);
                }
            }, true);
        } else if (loginType == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
            isLoginInProgress = true;
            showProgress();
            // 2: login with the email token, 1: login with the password
            int emailType = TextUtils.isEmpty(user.password) ? 2 : 1;
            // The credential is the saved password when present, otherwise the stored email token,
            // which matches the emailType chosen above. For example, an empty password sends
            // emailToken with type 2.
            LoginHelper.loginWithEmailCode(activity, null, emailType, user.loginName, !TextUtils.isEmpty(user.password) ? user.password : user.emailToken, new OnResultListener() {
                @Override
                public void onResult(Intent intent) {
                    closeProgress();
                    CacheAutoLogin.handleOwnLoginResult(activity, intent, ThirdChannel.EMAIL_LOGIN.getTag(), true);
                }
            }, true);
        } else if (loginType == ThirdChannel.OPPO_LOGIN.getValueInt()) {
            // OPPO always uses the interactive third-party login and never tries a cached token.
            showProgress();
            isLoginInProgress = true;
            ThirdController.loginThird(activity, ThirdChannel.OPPO_LOGIN, this);
        } else if (loginType == ThirdChannel.TOURIST.getValueInt()) {
            // 游客
            String suid = user.sdkUserId;
            // The tourist login is keyed only by the account's sdkUserId under "suid", with this
            // dialog as the listener. No progress is shown and isLoginInProgress is left
            // unchanged.
            HashMap<String, Object> params = new HashMap<>();
            params.put("suid", suid);

            EmailCodeSender.getInstance().touristLogin(activity, params, this);
        } else {
            if (channel != null) {
                showProgress();
                // Progress is shown before the cached-token attempt, and once that request is sent
                // the method returns. Without a cached token it falls through to the interactive
                // login below.
                boolean doAutoLogin = thirdAutoLogin(user, channel);
                if (doAutoLogin) {
                    return;
                }

                isLoginInProgress = true;
                ThirdController.loginThird(activity, channel, this);
            } else {
                Logger.d("hgsdk", "doLogin thirdChannel is null");
            }
        }
    }

    /**
     * Logs in with the cached third party token. Returns false when no token is cached.
     * If the server rejects the token, the third party login is started again.
     *
     * @param userInfo history account
     * @param channel third party
     * @return Whether to deal with automatic login
     */
    private boolean thirdAutoLogin(final SdkUser userInfo, final ThirdChannel channel) {
        // Records the attempt in analytics before the token check, so it is tracked even when no
        // token is cached.
        DataAnalyzeUtils.track(activity, "thirdAutoLogin");
        final String token = userInfo.thirdToken;
        final String openid = userInfo.openid;
        final String customizedId = userInfo.extra;
        final String uniqueName = userInfo.loginName;

        if (TextHelper.isEmptyText(token)) {
            // An empty token returns false before any request is sent, and doLogin then starts the
            // interactive login.
            return false;
        }

        DataAnalyzeUtils.chooseLoginType(activity, "0", channel.getTag(), "0");
        // The login result and the request parameters are built from the same channel value,
        // token, openid and extra.
        final UserInfo2 resultBean = LoginFlow.buildLoginResult(channel.getValueInt(), token, openid, customizedId, uniqueName);
        HashMap<String, Object> params = LoginFlow.buildThirdLoginParams(channel.getValueInt(), token, openid, customizedId);
        ApiClient.sendRequest(getActivity(), ServerConfig.Endpoint.THIRD_LOGIN.getFullUrl(), params, new ResponseCallback2<UserInfo2>() {
            @Override
            public UserInfo2 getResponseResultObject() {
                return resultBean;
            }

            @Override
            public void onSuccess(UserInfo2 resultBean, boolean fromCache) {
                completeThirdLogin(channel.getTag(), resultBean);
            }

            @Override
            public void onFailure(int code, String message) {
                // A rejected token falls back to the interactive login on the same channel. This
                // callback sets isLoginInProgress itself because doLogin returned before setting
                // it.
                DataAnalyzeUtils.loginCheckCallBack(activity, "1", channel.getTag(), "0", "0", message);
                isLoginInProgress = true;
                showProgress();
                ThirdController.loginThird(activity, channel, LoginHistoryNewDialog.this);
            }
        });
        // True tells doLogin that the request was sent and it must not start a second login.
        return true;
    }

    /**
     * Handles a successful check of the cached third party token.
     *
     * @param channelTag    third party name
     * @param resultBean    login result
     */
    private void completeThirdLogin(String channelTag, UserInfo2 resultBean) {
        closeProgress();
        // Progress closes before the result and channel tag are passed to LoginFlow.
        LoginFlow.showProtocolOrProceed(getActivity(), channelTag, resultBean, true);
    }

    /**
     * Third party login success.
     *
     * @param channel third party channel
     * @param result  login result
     */
    @Override
    public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
        // Removing closeProgressTask stops a pending 1000 ms close from firing while LoginFlow
        // continues with this result, with this dialog passed on as the listener.
        isLoginInProgress = false;
        handler.removeCallbacks(closeProgressTask);
        LoginFlow.loginWithChannel(activity, channel, result, this, false);
    }

    // prepare to close process dialog.
    Runnable closeProgressTask = () -> dismissProgress();

    private void dismissProgress() {
        closeProgress();
    }

    /**
     * Third party login cancel.
     *
     * @param channel third party channel
     */
    @Override
    public void onLoginCancel(ThirdChannel channel) {
        // Cancel and failure both clear the in-progress flag, drop any pending delayed close and
        // close progress at once. They differ only in the reported reason and the toast text.
        DataAnalyzeUtils.loginCallBack(activity, "1", channel.getTag(), "0", "0", "cancel");
        isLoginInProgress = false;
        handler.removeCallbacks(closeProgressTask);
        showToast(getString(R.string.hg_str_login_cancle));
        closeProgress();
    }

    /**
     * Third party login failed.
     *
     * @param channel third party channel
     * @param reason  failure reason
     */
    @Override
    public void onLoginFailed(ThirdChannel channel, String reason) {
        DataAnalyzeUtils.loginCallBack(activity, "1", channel.getTag(), "0", "0", reason);
        isLoginInProgress = false;
        handler.removeCallbacks(closeProgressTask);
        showToast(reason);
        closeProgress();
    }

    /**
     * Removes the account from the cached history accounts.
     *
     * @param mDeleteUser account to delete
     */
    private void removeSdkUserFromCache(final SdkUser mDeleteUser) {
        // Reads the persisted list afresh instead of using historyUsers, so the cache and the
        // shown list are updated as two separate steps.
        Logger.d("hgsdk", "removeSdkUserCache suid:" + mDeleteUser.sdkUserId);
        ArrayList<SdkUser> userArrayList = CommonUtils.getHistoryUserList(getActivity());

        if (userArrayList == null) {
            Logger.d("hgsdk", "removeSdkUserCache remove");
            return;
        }

        Logger.d("hgsdk", "removeSdkUserCache userArrayList size:" + userArrayList.size());
        boolean needRefresh = false;
        for (int index = 0; index < userArrayList.size(); index++) {
            SdkUser user = userArrayList.get(index);
            // An entry matches only when both sdkUserId and loginType equal the deleted account's,
            // so the same UID under another login type is kept. Only the first match is removed.
            if (user.sdkUserId.equals(mDeleteUser.sdkUserId) && user.loginType == mDeleteUser.loginType) {
                Logger.d("hgsdk", "removeSdkUserCache return");
                userArrayList.remove(index);
                needRefresh = true;
                break;
            }
        }

        // The cache is written back under "loginSwitchAccount" only when an entry was actually
        // removed.
        if (needRefresh) {
            CacheStore.getInstance(activity).put("loginSwitchAccount", userArrayList);
        }
    }

    /**
     * Removes the account from the shown list and refreshes it.
     */
    private void removeUserFromHistoryList(SdkUser mDeleteUser) {
        Logger.d("hgsdk.LoginHistoryNewDialog", "remove");
        if (mDeleteUser == null) {
            return;
        }

        // Uses the same UID-plus-login-type match as the cache removal and then rebinds the list.
        // Removing the last account leaves an empty list, which clears the adapter.
        for (int index = 0; index < historyUsers.size(); index++) {
            SdkUser sdkUser = historyUsers.get(index);
            if (sdkUser.sdkUserId.equals(mDeleteUser.sdkUserId) && sdkUser.loginType == mDeleteUser.loginType) {
                Logger.d("hgsdk", "remove");
                historyUsers.remove(index);
                break;
            }
        }

        refreshHistoryList(historyUsers);
    }

    /**
     * Delete action confirmation dialog
     *
     * @param sdkUser Is Delete this account
     */
    private void showDeleteConfirmDialog(final SdkUser sdkUser) {
        // Deletion happens only on the confirm button, which removes the account from the cache
        // first and then from the shown list. Cancel just dismisses.
        new ProtocolTipDialog(activity)
                .setTipTitle(getString(R.string.hg_sdk_login_history_manage_account_tip_title))
                .showDivider().centerContent()
                .setTipContent(getString(R.string.hg_str_delete_tip))
                .setCancelButton(getString(R.string.hg_str_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setSureButton(getString(R.string.hg_sdk_login_history_manage_account_tip_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (sdkUser != null) {
                            removeSdkUserFromCache(sdkUser);
                            removeUserFromHistoryList(sdkUser);
                        }
                    }
                }).show();
    }

    /**
     * Manage historical accounts
     */
    private void toggleManageMode() {
        // Each toggle flips every row's delete flag and swaps the button label. It also dims the
        // current-account row to half opacity while managing, but only when that row is visible,
        // which happens in switch mode.
        if (isManageMode) {
            isManageMode = false;
            manageText.setText(getString(R.string.hg_sdk_login_history_manage_account));
            setAllDeleteVisibility(false);
            if (currentLoginLayout.getVisibility() == View.VISIBLE) {
                currentLoginLayout.setAlpha(1f);
            }
        } else {
            isManageMode = true;
            manageText.setText(getString(R.string.hg_sdk_email_verify_finish));
            setAllDeleteVisibility(true);
            if (currentLoginLayout.getVisibility() == View.VISIBLE) {
                currentLoginLayout.setAlpha(0.5f);
            }
        }

        // The adapter is null when the list is empty, in which case only the label and the flags
        // change.
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the delete button for all accounts list
     */
    private void setAllDeleteVisibility(boolean visible) {
        if (historyUsers != null && !historyUsers.isEmpty()) {
            for (SdkUser user : historyUsers) {
                user.showDeleteImg = visible;
            }
        }
    }

    /**
     * Orders newer lastLoginTime first by comparing t2 with t1, so times 200 and 100 sort as 200,
     * 100. Long.compare avoids the overflow that subtracting longs and casting to int could give.
     */
    public static int compareByLastLogin(SdkUser t1, SdkUser t2) {
        return Long.compare(t2.lastLoginTime, t1.lastLoginTime);
    }

}
