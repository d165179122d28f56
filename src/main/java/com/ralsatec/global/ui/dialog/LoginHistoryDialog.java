/*
 * Shows the account-switch login screen: it reads previously used accounts from the history cache,
 * shows the one flagged as latest in the header, and offers the others in a drop-down popup.
 * loadAccountData fills the static historyUsers list. refreshUserList sorts that list newest
 * first, builds a fresh adapter and calls showCurrentUser, which binds the chosen entry to the
 * header views. The login button calls doLogin, which dispatches on the stored loginType to an
 * account, suid or email request, or to a third-party channel; before the channel SDK it can try a
 * stored token through tryThirdAutoLogin. Third-party outcomes return through the OnLoginListener
 * callbacks. Those callbacks work with the loggingIn flag and closeProgressTask to close a
 * progress indicator left open when the dialog refreshes.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.adapter.PopupLoginHistoryAdapter;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.login.CacheAutoLogin;
import com.belneria.hierarchy.login.LoginFlow;
import com.belneria.hierarchy.login.LoginHelper;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.store.CredentialStore;
import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.CacheStore;
import com.belneria.hierarchy.support.TextHelper;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.reflect.AiHelpUtil;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class LoginHistoryDialog extends BaseDialog implements OnLoginListener {

    /**
     * Static, so every instance shares it. findLatestUser replaces it with the cached list,
     * refreshUserList sorts it in place and removeUser deletes from it.
     */
    public static ArrayList<SdkUser> historyUsers = new ArrayList<>();
    public PopupLoginHistoryAdapter adapter;
    public ImageView accountIcon;
    public TextView nameText;
    public TextView timeText;
    public TextView commonText;
    public FancyButton loginButton;
    public LinearLayout helpLayout;
    public LinearLayout moreAccountLayout;
    public LinearLayout addAccountLayout;
    public FrameLayout itemRoot;
    /**
     * The entry shown in the header and used by the login button; only showCurrentUser assigns it.
     */
    public SdkUser curSdkUser;
    /**
     * Set true when a login request starts. refreshData reads it to schedule a delayed progress
     * close, and the third-party callbacks clear it.
     */
    public boolean loggingIn = false;


    public LoginHistoryDialog(Activity context) {
        super(context);
        // Records an analytics event each time this screen is constructed.
        DataAnalyzeUtils.showLoginWindow(activity);
    }

    @Override
    public void initData(Map<String, Object> dataMap) {
        super.initData(dataMap);

    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_layout_login_history;
    }

    @Override
    public void initView() {
        Logger.d("hgsdk.LoginHistoryDialog", "initView");
        itemRoot = findViewById(R.id.item_root);
        helpLayout = findView(R.id.img_help);
        helpLayout.setOnClickListener(this);
        // The help entry stays clickable only when the global configuration allows the help
        // dialog; otherwise it is removed from the layout.
        if (!Global.getInstance().isShowHelpDialog()) {
            helpLayout.setVisibility(View.GONE);
        }

        accountIcon = findView(R.id.imgAcIcon);
        nameText = findView(R.id.txtName);
        timeText = findView(R.id.txtTime);
        commonText = findView(R.id.txtCommon);

        moreAccountLayout = findView(R.id.layout_more_account);
        moreAccountLayout.setVisibility(View.VISIBLE);
        moreAccountLayout.setOnClickListener(this);
        loginButton = findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(this);
        addAccountLayout = findView(R.id.layout_add_new_account);
        addAccountLayout.setOnClickListener(this);
        ImageView logoImageView = findView(R.id.img_logo);
        // 设置logo图片
        CommonUtils.setImageLogo(activity, logoImageView);
        // Runs last because loading the accounts writes into the header views looked up above.
        refreshData();
    }

    @Override
    public void adjustLayout() {
        super.adjustLayout();
        // The root keeps the base width and is 1.077 times the base height, centred; for example,
        // a base height of 600 gives (int) 646.2 = 646.
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutWidth(), (int) (getLayoutHeight() * 1.077));
        ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }


    @Override
    public void onBackPressed() {
        /**
         * 用于登录页面
         * 此页面为登录时拉起，如果用户按了返回键则弹出一个toast
         * 提示用户登录为必须操作
         */
        super.onBackPressed();
        // The reminder that login is required is shown after the default back handling has run.
        CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_str_please_login_first)), Toast.LENGTH_SHORT);
    }

    @Override
    public void setContentView(View view) {
        // Both the content and the window attributes are set to match parent, so the dialog window
        // covers the screen and adjustLayout centres the real root inside it.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(view, layoutParams);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == moreAccountLayout) {
            // 弹出窗口
            if (historyUsers.size() >= Constants.MIN_SDK_USER_SIZE) {
                popupWindow = createAccountPopup();
                // The negative y offset of one row height lifts the popup onto itemRoot, so the
                // list covers the current account row instead of hanging below it.
                popupWindow.showAsDropDown(itemRoot, 0, -itemRoot.getMeasuredHeight());
            }
        } else if (v == loginButton) {
            doLogin(curSdkUser);
        } else if (v == addAccountLayout) {
            DialogManager.show(getActivity(), IndexDialog.class, DialogManager.newArgs()
                    .put("key_overlay", true)
                    .put("dialog_back", true)
            );
        } else if (v == helpLayout) {
            AiHelpUtil.updateUserInfo(activity);
            boolean botSupport = AiHelpUtil.showBotSupport();
            if (!botSupport) {
                DialogManager.show(activity, HelpSupportDialog.class,
                        createParams().put("key_overlay", true));
            }
            DataAnalyzeUtils.clickLoginHelp(activity, botSupport);
        }
    }

    /**
     * A null adapter item opens LoginDialog as an overlay. Any other item becomes the current
     * account through refreshUserList, which also replaces the adapter used the next time the
     * popup is built.
     */
    private void onPopupItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        SdkUser sdkUser = adapter.getItem(index);
        popupWindow.dismiss();
        if (sdkUser == null) {
            DialogManager.show(activity, LoginDialog.class, createParams().put("key_overlay", true).put("dialog_back", true));
        } else {
            refreshUserList(sdkUser);
        }
    }

    /**
     * 用户被删除
     *
     * @param sdkUser 被删除的用户
     */
    private void onUserDeleted(SdkUser sdkUser) {
        // Ignored when no account is shown or the argument is null. The persisted cache is updated
        // before the in-memory list and the header.
        if (curSdkUser != null && sdkUser != null) {
            removeFromCache(sdkUser);
            removeUser(sdkUser);
        }
    }

    // 弹出删除确认框，确认后删除该用户
    private void showDeleteTip(SdkUser sdkUser) {
        // The deletion runs only when DeleteTipDialog invokes the callback; closing the tip
        // without confirming leaves both lists untouched.
        DialogManager.show(activity, DeleteTipDialog.class,
                createParams().put("callback", (DeleteTipDialog.DeleteCallback) () -> onUserDeleted(sdkUser)));
    }

    private static class Constants {
        private static final int MIN_SDK_USER_SIZE = 1;
    }

    /**
     * A null user shows an invalid-account toast and opens IndexDialog. Account, suid and email
     * logins close the progress and pass their result to CacheAutoLogin.handleLoginResult, tagged
     * with the channel. OPPO goes straight to the channel SDK. Other known channels first try a
     * stored token. A type with no channel only logs and shows no progress.
     */
    public final void doLogin(SdkUser sdkUser) {
        if (sdkUser == null) {
            Logger.d("hgsdk", "doLogin loginType:null");
            showToast(getString(ResUtils.id(activity, R.string.hg_str_login_account_invalid)));
            DialogManager.show(getActivity(), IndexDialog.class, DialogManager.newArgs().put("key_overlay", true));
            return;
        }
        int loginType = sdkUser.loginType;
        Logger.d("hgsdk", "doLogin loginType:" + loginType);

        // create can yield null for a type it does not know; only the final branch checks for
        // that.
        ThirdChannel thirdChannel = ThirdChannel.create(loginType);
        if (loginType == ThirdChannel.ACCOUNT_PSD_LOGIN.getValueInt()) {
            loggingIn = true;
            showProgress();
            LoginHelper.loginWithAccount(activity, sdkUser.loginName, sdkUser.password, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    closeProgress();
                    CacheAutoLogin.handleLoginResult(activity, data, ThirdChannel.ACCOUNT_PSD_LOGIN.getTag());
                }
            }, true);
        } else if (loginType == ThirdChannel.SUID_PSD_LOGIN.getValueInt()) {
            loggingIn = true;
            showProgress();
            LoginHelper.loginWithSuid(activity, sdkUser.sdkUserId, sdkUser.password, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    closeProgress();
                    CacheAutoLogin.handleLoginResult(activity, data, ThirdChannel.SUID_PSD_LOGIN.getTag());
                }
            }, true);
        } else if (loginType == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
            loggingIn = true;
            showProgress();
            LoginHelper.loginWithEmail(activity, sdkUser.loginName, sdkUser.password, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    closeProgress();
                    CacheAutoLogin.handleLoginResult(activity, data, ThirdChannel.EMAIL_LOGIN.getTag());
                }
            });
        } else if (loginType == ThirdChannel.OPPO_LOGIN.getValueInt()) {
            showProgress();
            loggingIn = true;
            ThirdController.loginThird(activity, ThirdChannel.OPPO_LOGIN, this);
        } else {
            if (thirdChannel != null) {
                showProgress();
                // A true result means the token request is already in flight and its callbacks
                // finish the flow, so loggingIn stays unchanged here.
                if (tryThirdAutoLogin(sdkUser, thirdChannel)) {
                    return;
                }
                loggingIn = true;
                ThirdController.loginThird(activity, thirdChannel, this);
            } else {
                Logger.d("hgsdk", "doLogin thirdChannel is null");
            }
        }
    }

    /**
     * The static list is cleared and then reloaded from the cache by findLatestUser. If no cached
     * entry is flagged as latest, IndexDialog opens and the header keeps its previous content.
     */
    public final void loadAccountData() {
        Logger.d("hgsdk.LoginHistoryDialog", "getAccountData");
        historyUsers.clear();
        SdkUser latestUser = findLatestUser();
        if (latestUser != null) {
            showCurrentUser(latestUser);
            refreshUserList(curSdkUser);
        } else {
            DialogManager.show(getActivity(), IndexDialog.class, DialogManager.newArgs().put("key_overlay", true));
        }
    }

    public final PopupWindow createAccountPopup() {
        Logger.d("hgsdk.LoginHistoryDialog", "getAccountPopupWindow");
        // With at most two entries the popup wraps its content. With more, it is capped at 2.5 row
        // heights; a 120 px row gives 300 px.
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (historyUsers.size() > 2) {
            height = (int) (itemRoot.getMeasuredHeight() * 2.5);
        }

        // The popup is constructed with itemRoot only to get its size; setContentView below
        // replaces the content with the inflated list layout.
        popupWindow = new PopupWindow(itemRoot, itemRoot.getMeasuredWidth(), height, true) {
            // This helper lets the overriding showAsDropDown reach the platform implementation
            // after adjusting the height.
            public void superShowAsDropDown(View view) {
                super.showAsDropDown(view);
            }

            @Override
            public void showAsDropDown(View anchor) {
                // On API 24 and above the height is clamped to the bottom edge of the anchor's
                // visible area before showing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    final Rect visibleFrame = new Rect();
                    // 是否满足浮窗条件
                    boolean enough = anchor.getGlobalVisibleRect(visibleFrame);
                    if (enough) // 满足，为浮窗设置可用高度
                    {
                        final View contentView = getContentView();
                        // 如果需要的高度大于可用的高度
                        if (contentView.getMeasuredHeight() >= visibleFrame.bottom) {
                            setHeight(visibleFrame.bottom);
                        } else {
                            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                            // 监听视图树,获取UI信息
                            ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    final int height = contentView.getHeight();
                                    if (height > 0) {
                                        contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        if (height >= visibleFrame.bottom) {
                                            setHeight(visibleFrame.bottom);
                                            update();
                                        }
                                    }
                                }
                            };
                            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                        }
                    } else // 不满足，为浮窗设置可用高度
                    {
                        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }
                superShowAsDropDown(anchor);
            }
        };
        popupWindow.setClippingEnabled(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Gives the window a background, which older platform versions need before outside touches
        // dismiss a PopupWindow.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        View contentView = View.inflate(activity, ResUtils.id(activity, R.layout.hg_sdk_layout_login_history_popwindow), null);

        popupWindow.setContentView(contentView);

        ListView listView = (ListView) contentView.findViewById(ResUtils.id(activity, R.id.listView));
        // Both handlers depend on adapter, which refreshUserList creates; loadAccountData runs it
        // only when a latest account exists.
        listView.setOnItemClickListener(this::onPopupItemClick);
        // 设置删除帐号回调
        adapter.setListener(this::showDeleteTip);
        listView.setAdapter(adapter);
        popupWindow.setFocusable(true);
        return popupWindow;
    }

    /**
     * Replaces the static list with a fresh read of the cache. A null cache leaves an empty list
     * and returns null. Otherwise it returns the first entry flagged isLatestLoginUser, or null if
     * none is flagged.
     */
    public final SdkUser findLatestUser() {
        historyUsers = CommonUtils.getHistoryUserList(activity);
        if (historyUsers == null) {
            Logger.d("hgsdk", "removeSdkUserCache remove");
            historyUsers = new ArrayList<>();
            return null;
        }

        for (int i = 0; i < historyUsers.size(); i++) {
            if (historyUsers.get(i).isLatestLoginUser) {
                return historyUsers.get(i);
            }
        }

        return null;
    }

    /**
     * Orders by descending lastLoginTime, so a time of 200 sorts before 100. Long.compare avoids
     * the overflow that subtracting two longs could cause.
     */
    public static int compareLoginTime(SdkUser s1, SdkUser s2) {
        return Long.compare(s2.lastLoginTime, s1.lastLoginTime);
    }

    /**
     * Sorts historyUsers newest first and flags the head as common use. The adapter list is then
     * the head followed by every entry not flagged common, newest first. The given user is shown
     * in the header.
     */
    public final void refreshUserList(SdkUser curUser) {
        Logger.d("hgsdk.LoginHistoryDialog", "handleData");
        // 登陆时间排序
        Collections.sort(historyUsers, LoginHistoryDialog::compareLoginTime);
        Logger.d("hgsdk.LoginHistoryDialog", "handleData sdkUsers.size：" + historyUsers.size());
        // 将首位用户标记为常用
        if (historyUsers.size() != 0) {
            historyUsers.get(0).isCommonUse = true;
        }
        ArrayList<SdkUser> sdkUserArrayList = new ArrayList<>();
        for (int i = 0; i < historyUsers.size(); i++) {
            // Entries are matched by toString rather than identity, because curUser can be a
            // different object than the list's copy; a match at index 0 also flags curUser as
            // common.
            if (curUser != null && historyUsers.get(i).toString().equals(curUser.toString())) {
                if (i == 0) {
                    curUser.isCommonUse = true;
                }
            }
            sdkUserArrayList.add(historyUsers.get(i));
        }
        if (sdkUserArrayList.size() != 0) {
            if (sdkUserArrayList.get(0).isCommonUse) {
                ArrayList<SdkUser> sdkUsers = new ArrayList<>();
                // 找出所有非常用用户
                for (SdkUser sdkUser : sdkUserArrayList) {
                    if (!sdkUser.isCommonUse) {
                        sdkUsers.add(sdkUser);
                    }
                }
                // 根据最后登陆时间排序
                Collections.sort(sdkUsers, new Comparator<SdkUser>() {
                    @Override
                    public int compare(SdkUser s1, SdkUser s2) {
                        return Long.compare(s2.lastLoginTime, s1.lastLoginTime);
                    }
                });
                sdkUsers.add(0, sdkUserArrayList.get(0));
                sdkUserArrayList.clear();
                sdkUserArrayList.addAll(sdkUsers);
            } else {
                // 根据登陆时间排序
                Collections.sort(sdkUserArrayList, new Comparator<SdkUser>() {
                    @Override
                    public int compare(SdkUser s1, SdkUser s2) {
                        return Long.compare(s2.lastLoginTime, s1.lastLoginTime);
                    }
                });
            }
        }

        // A new adapter is built on every refresh, and createAccountPopup attaches whichever one
        // is current.
        adapter = new PopupLoginHistoryAdapter(activity, sdkUserArrayList);
        if (curUser != null) {
            showCurrentUser(curUser);
        }
    }

    /**
     * Cancels any pending delayed close and hands the channel result to LoginFlow with this
     * dialog; the progress is not closed here.
     */
    @Override
    public void onLoginSucceed(ThirdChannel thirdChannel, LoginResult result) {
        loggingIn = false;
        handler.removeCallbacks(closeProgressTask);
        LoginFlow.loginWithChannel(activity, thirdChannel, result, this, false);
    }

    /**
     * Reached when the stored-token request succeeds; the progress closes before the protocol or
     * next login step is shown.
     */
    public final void completeLogin(String tag, UserInfo2 userInfo2) {
        closeProgress();
        LoginFlow.showProtocolOrProceed(getActivity(), tag, userInfo2, true);
    }

    @Override
    public void onLoginFailed(ThirdChannel thirdChannel, String reason) {
        // The failure reason goes to analytics and to a toast. The pending delayed close is
        // cancelled and the progress closes at once.
        DataAnalyzeUtils.loginCallBack(activity, "1", thirdChannel.getTag(), "0", "0", reason);
        loggingIn = false;
        handler.removeCallbacks(closeProgressTask);
        showToast(reason);
        closeProgress();
    }

    @Override
    public void onLoginCancel(ThirdChannel thirdChannel) {
        DataAnalyzeUtils.loginCallBack(activity, "1", thirdChannel.getTag(), "0", "0", "cancel");
        loggingIn = false;
        handler.removeCallbacks(closeProgressTask);
        showToast(getString(R.string.hg_str_login_cancle));
        closeProgress();
    }


    public PopupWindow popupWindow = null;


    /**
     * Reloads the accounts and forwards the resume to ThirdController. If a login started and no
     * callback has cleared loggingIn, the progress closes after 1000 ms unless a login callback
     * cancels that first.
     */
    public final void refreshData() {
        Logger.d("hgsdk.LoginHistoryDialog", "refreshData");
        loadAccountData();
        ThirdController.onResume(activity);
        if (loggingIn) {
            loggingIn = false;
            handler.postDelayed(closeProgressTask, 1000);
        }
    }

    /**
     * Held in a field so the same Runnable instance that is posted can later be passed to
     * removeCallbacks.
     */
    public Runnable closeProgressTask = this::dismissProgress;

    private void dismissProgress() {
        closeProgress();
    }

    /**
     * Removes the first entry matching both sdkUserId and loginType. An empty list opens
     * IndexDialog. If the deleted entry was the current one, the first remaining entry becomes
     * current; otherwise the current entry stays.
     */
    public final void removeUser(SdkUser sdkUser) {
        Logger.d("hgsdk.LoginHistoryDialog", "remove");
        if (curSdkUser == null) {
            return;
        }

        for (int i = 0; i < historyUsers.size(); i++) {
            if (historyUsers.get(i).sdkUserId.equals(sdkUser.sdkUserId)) {
                if (historyUsers.get(i).loginType == sdkUser.loginType) {
                    Logger.d("hgsdk", "remove");
                    historyUsers.remove(i);
                    break;
                }
            }
        }

        if (historyUsers.size() == 0) {
            DialogManager.show(getActivity(), IndexDialog.class, DialogManager.newArgs().put("key_overlay", true));
        } else {
            refreshUserList(
                    sdkUser.sdkUserId.equals(curSdkUser.sdkUserId) && sdkUser.loginType == curSdkUser.loginType ? historyUsers.get(0) : curSdkUser);
        }
    }

    /**
     * Reads a fresh copy of the cached list and drops the first entry matching both sdkUserId and
     * loginType. The list is written back under "loginSwitchAccount" only when something was
     * removed.
     */
    public final void removeFromCache(SdkUser sdkUser) {
        Logger.d("hgsdk", "removeSdkUserCache suid:" + sdkUser.sdkUserId);
        ArrayList<SdkUser> userArrayList = CommonUtils.getHistoryUserList(getActivity());
        if (userArrayList == null) {
            Logger.d("hgsdk", "removeSdkUserCache remove");
            return;
        }
        Logger.d("hgsdk", "removeSdkUserCache userArrayList size:" + userArrayList.size());
        boolean removed = false;
        for (int i = 0; i < userArrayList.size(); i++) {
            SdkUser temp = userArrayList.get(i);
            if (temp.sdkUserId.equals(sdkUser.sdkUserId) && temp.loginType == sdkUser.loginType) {
                Logger.d("hgsdk", "removeSdkUserCache return");
                userArrayList.remove(i);
                removed = true;
                break;
            }
        }

        if (removed) {
            CacheStore.getInstance(activity).put("loginSwitchAccount", userArrayList);
        }
    }

    /**
     * 显示当前账号数据
     *
     * @param user 待显示的用户数据
     */
    public final void showCurrentUser(SdkUser user) {
        Logger.d("hgsdk.LoginHistoryDialog", "setCurSdkUser");
        curSdkUser = user;

        CommonUtils.setUserTypeName(this.activity, nameText, user);
        CommonUtils.setUserTypeDrawable(accountIcon, user.loginType);
        // INVISIBLE rather than GONE keeps the label's space, so the header layout does not shift
        // between accounts.
        commonText.setVisibility(user.isCommonUse ? View.VISIBLE : View.INVISIBLE);
        // 格式化登录时间
        String dateString = CredentialStore.formatLastLogin(this.activity, user.lastLoginTime);
        // An empty formatted time clears the line rather than showing the label alone.
        if (!TextUtils.isEmpty(dateString)) {
            timeText.setText(activity.getString(ResUtils.id(activity, R.string.hg_str_last_login)) + "：" + dateString);
        } else {
            timeText.setText("");
        }
    }

    /**
     * Looks the selected account up in a fresh cache read, by sdkUserId and loginType, to get its
     * stored token. It returns false when the cache has no such entry or the token is empty, and
     * the caller then starts the channel SDK login. Otherwise it sends the third-party login
     * request and returns true. On success completeLogin runs; on failure the interactive channel
     * login starts instead.
     */
    public final boolean tryThirdAutoLogin(final SdkUser selected, final ThirdChannel channel) {
        DataAnalyzeUtils.track(activity, "thirdAutoLogin");
        ArrayList<SdkUser> userList = CommonUtils.getHistoryUserList(activity);
        String thirdToken = "", openid = "", extra = "", loginName = "";
        if (userList != null) {
            int i = 0;
            for (; i < userList.size(); i++) {
                // Matched on both sdkUserId and loginType.
                if (userList.get(i).sdkUserId.equals(selected.sdkUserId) && userList.get(i).loginType == selected.loginType) {
                    break;
                }
            }
            // 未找到时不使用存储的令牌
            if (i >= userList.size()) {
                return false;
            }
            SdkUser sdkUser = userList.get(i);
            thirdToken = sdkUser.thirdToken;
            openid = sdkUser.openid;
            extra = sdkUser.extra;
            loginName = sdkUser.loginName;
        }

        if (TextHelper.isEmptyText(thirdToken)) {
            return false;
        }

        DataAnalyzeUtils.chooseLoginType(activity, "0", channel.getTag(), "0");
        // This prebuilt object is handed to the request through getResponseResultObject.
        final UserInfo2 loginInfo = LoginFlow.buildLoginResult(channel.getValueInt(), thirdToken, openid, extra, loginName);
        ApiClient.sendRequest(getActivity(), ServerConfig.Endpoint.THIRD_LOGIN.getFullUrl(), LoginFlow.buildThirdLoginParams(channel.getValueInt(), thirdToken, openid, extra), new ResponseCallback2<UserInfo2>() {

            @Override
            public UserInfo2 getResponseResultObject() {
                return loginInfo;
            }

            @Override
            public void onSuccess(UserInfo2 responseObject, boolean fromCache) {
                completeLogin(channel.getTag(), responseObject);
            }

            @Override
            public void onFailure(int code, String reason) {
                DataAnalyzeUtils.loginCheckCallBack(activity, "1", channel.getTag(), "0", "0", reason);
                loggingIn = true;
                showProgress();
                ThirdController.loginThird(activity, channel, LoginHistoryDialog.this);
            }
        });
        return true;
    }


}
