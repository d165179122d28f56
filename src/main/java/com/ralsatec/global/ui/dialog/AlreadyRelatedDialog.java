/*
 * Shows an account-center dialog that lists the sign-in channels the current account can bind,
 * along with the UID, a switch-account action, an account-deletion link and a protocol settings
 * link. initView builds the rows from global show flags and channel support. showAfter then
 * queries the server, and queryBindings rewrites each row's name, level, label and enabled state
 * before refreshing the shared adapter. Tapping a row's action starts a bind or unbind flow;
 * third-party flows return through the OnLoginListener callbacks, which read operationType to
 * decide whether to send a bind or an unbind request. The waitingForLogin flag and a delayed task
 * posted in onResume close a progress indicator that is still open when the activity resumes
 * before any login callback.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belneria.hierarchy.account.UserBindInfo;
import com.belneria.hierarchy.functype.FuncType;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.iteminfo.ItemInfo;
import com.belneria.hierarchy.recycler.BaseAdapter2;
import com.belneria.hierarchy.recycler.ItemViewHolder;
import com.belneria.hierarchy.sdkconfig.SdkKeys;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ActionThrottle;
import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.LoginHelper;
import com.belneria.hierarchy.support.ResourceUtils;
import com.ralsatec.global.CustomWebActivity;
import com.ralsatec.global.HgActivity;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.email.EmailSendVerifyCodeDialog;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own OnLoginListener, so third-party login results for both binding and unbinding
 * arrive here. The callbacks use operationType to choose the request.
 */
public class AlreadyRelatedDialog extends BaseDialog implements OnLoginListener {

    private ImageView closeButton;
    private ImageView copyUidButton;
    private TextView uidView;
    private TextView switchAccountView;
    private TextView deleteAccountView;
    private TextView protocolSettingView;

    /**
     * Holds one row per shown channel. Each ItemInfo's count holds the channel value, or -100 for
     * the mail row. Its level holds the display state: 1 bound, -1 bind failed, anything else
     * unbound.
     */
    private List<ItemInfo> channelItems;

    private BaseAdapter2<ItemInfo> relatedAdapter;

    /**
     * 0 when the last started flow was a bind and 1 when it was an unbind. It is set at the start
     * of each flow and read by the login callbacks.
     */
    private int operationType = 0;

    /**
     * Taken from the "type" data parameter, -1 when absent. The value 1 makes switch account close
     * this dialog and start HgActivity instead of opening the login history dialog.
     */
    private int dialogType;

    public AlreadyRelatedDialog(Activity activity) {
        super(activity);
        channelItems = new ArrayList<>();
        // The adapter is built over channelItems itself, so initChannelItems and the query
        // callbacks only mutate the list in place and then notify.
        relatedAdapter = new BaseAdapter2<ItemInfo>(this.activity, channelItems) {
            @Override
            public int getItemLayout(int position) {
                return ResourceUtils.getLayoutId(context, "hg_sdk_dialog_already_relate_item");
            }

            @Override
            public void bindItem(ItemViewHolder holder, int position, ItemInfo bean) {
                ImageView imageView = holder.getImageView(ResourceUtils.getViewId(context, "iv"));
                // The first ItemInfo constructor argument is a drawable id, read back here through
                // getType.
                imageView.setImageResource(bean.getType());

                TextView nameTextView = holder.getTextView(ResourceUtils.getViewId(context, "tv_name"));
                nameTextView.setText(bean.getName());

                ImageView currentImageView = holder.getImageView(ResourceUtils.getViewId(context, "iv_current"));
                // Only updateChannelState sets visible, for the channel the latest user logged in
                // with, so the marker flags the current login row.
                currentImageView.setVisibility(bean.isVisible() ? View.VISIBLE : View.GONE);

                //绑定操作 0
                //解绑操作 1
                TextView operationView = holder.getTextView(ResourceUtils.getViewId(context, "tv_to_relation"));
                // Level 1 shows the row's own label (current login, unbind, already bound, change
                // bound, modify or set password). Level -1, set by clearChannelState after a
                // failed or cancelled bind, shows the bind-failed tip. Any other level shows go to
                // bind.
                switch (bean.getLevel()) {
                    case 1:
                        operationView.setText(bean.getLabel());
                        operationView.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "hg_sdk_has_bind_text_color_v2")));
                        break;
                    case -1:
                        operationView.setText(ErrorCode.BIND_FAILED.getLocalizedTip(context));
                        operationView.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "hg_sdk_bind_failed_text_color")));
                        break;
                    default:
                        operationView.setText(getString(R.string.hg_sdk_go_to_bind));
                        operationView.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "hg_sdk_not_bind_text_color_v2")));
                        break;
                }
                // The listener is set again on every bind, so a recycled holder acts on the row it
                // currently shows.
                operationView.setOnClickListener(view -> handleClick(bean, view));
            }

            // Taps on rows whose enabled flag is off are ignored. The query callbacks turn it on
            // for unbound rows, for the mail and password rows, and for bound rows other than the
            // current login when unbinding is enabled.
            private void handleClick(ItemInfo bean, View view) {
                if (!bean.isEnabled()) {
                    return;
                }
                // The password row goes to startBindFlow whether or not a password is set; that
                // flow opens AccountBindDialog in both cases.
                if (bean.getCount() == ThirdChannel.SUID_PSD_LOGIN.getValueInt()) {
                    startBindFlow(bean.getCount());
                } else {
                    // A bound row other than the mail row starts an unbind only when unbinding is
                    // enabled globally. Otherwise the tap does nothing.
                    if (bean.getLevel() == 1 && bean.getCount() != -100) {
                        if (Global.getInstance().isEnableUnbind()) {
                            startUnbindFlow(bean.getCount());
                        }
                    } else {
                        startBindFlow(bean.getCount());
                    }
                }
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_already_relate;
    }

    @Override
    public void initData(Map<String, Object> dataParams) {
        super.initData(dataParams);
        dialogType = getDataParam("type", -1);
    }

    @Override
    public void initView() {
        closeButton = findView(R.id.img_close);
        closeButton.setOnClickListener(this);

        copyUidButton = findView(R.id.img_uid_copy);
        copyUidButton.setOnClickListener(this);

        uidView = findView(R.id.txt_uid);

        switchAccountView = findView(R.id.txt_switch_account);
        switchAccountView.setBackground(CommonUtils.createRoundDrawable(activity, "#666666", "#00000000", 30));
        switchAccountView.setOnClickListener(this);

        LinearLayout bindLayout = findView(R.id.layout_bind);
        bindLayout.setBackground(CommonUtils.createRoundDrawable(activity, "#00000000", "#F4F6F8", 15));

        deleteAccountView = findView(R.id.txt_delete_account);
        // The underline flag is OR-ed into the existing paint flags so the flags already set are
        // kept.
        deleteAccountView.getPaint().setFlags(deleteAccountView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        deleteAccountView.setOnClickListener(this);

        protocolSettingView = findView(R.id.txt_protocol_setting);
        protocolSettingView.getPaint().setFlags(protocolSettingView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        protocolSettingView.setOnClickListener(this);

        // Without a login result the protocol link keeps its layout visibility. With one, it shows
        // only when push agreements exist.
        UserInfo2 loginResult = Global.getInstance().getLoginResult();
        if (loginResult != null) {
            protocolSettingView.setVisibility(loginResult.getPushAgreements().hasAgreements() ? View.VISIBLE : View.GONE);
        }

        // Rows must exist before the adapter is attached. Their states stay at construction
        // defaults until the bindings query started in showAfter returns.
        initChannelItems();
        RecyclerView recyclerView = findView(R.id.rv_related_list);
        recyclerView.setAdapter(relatedAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        relatedAdapter.notifyDataSetChanged();
    }

    @Override
    public void adjustLayout() {
        super.adjustLayout();
        // Height is stretched 7.7% over the base layout height while width stays at the base
        // width; for example, a base height of 650 gives (int) 700.05 = 700.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutWidth(), (int) (getLayoutHeight() * 1.077));
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("onActivityResult..requestCode:" + requestCode);
        // Matches the request code used when opening the account deletion page in onClick. A
        // RESULT_OK return closes every dialog of this activity.
        if (requestCode == 567890 && resultCode == Activity.RESULT_OK) {
            DialogManager.closeAll(activity);
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // super.onClick runs before this check, so only the handling below is throttled.
        if (ActionThrottle.isThrottled(ActionThrottle.ThrottleKey.ACCOUNT_CENTER)) {
            Log.d("AlreadyRelatedDialog", "invalid account center onclick time");
            return;
        }
        if (view == closeButton) {
            closeDialog();
        } else if (view == switchAccountView) {
            if (this.dialogType == 1) {
                this.closeDialog();
                HgActivity.start(this.activity, 10);
            } else {
                // Otherwise the login history dialog opens over this one, with overlay enabled.
                DialogManager.openDialog(activity, LoginHistoryDialog.class, DialogManager.newParams().put("key_overlay", true), true);
            }
        } else if (view == deleteAccountView) {
            // Records the close-account click before launching the web page. Its result comes back
            // in onActivityResult under the same request code.
            DataAnalyzeUtils.buriedPoint(activity, "g_click_close_account", "0", "", "");
            Intent intent = new Intent(activity, CustomWebActivity.class);
            activity.startActivityForResult(intent, 567890);
        } else if (view == copyUidButton) {
            // Copies the displayed text, which includes the "UID : " prefix written by
            // queryBindings.
            copyToClipboard(uidView.getText().toString());
        } else if (view == protocolSettingView) {
            UserInfo2 loginResult = Global.getInstance().getLoginResult();
            if (loginResult != null) {
                // Passes the agreements from the current login result along with a null callback.
                DialogManager.showDialog(activity, ProtocolSettingDialog.class, DialogManager.newParams().put("key_overlay", false).put("key_show_back", true).put("protocol_items", loginResult.getPushAgreements()).put("k_callback", null));
            }
        }
    }

    @Override
    public void showAfter() {
        super.showAfter();
        //查询绑定信息
        if (Global.getInstance().getLoginResult() != null) {
            // Skipped when there is no login result, which leaves the rows unrefreshed.
            queryBindings(Global.getInstance().getLoginResult().getAccessToken());
        }
    }

    /**
     * Fetches the account's bindings and rewrites every row's state from them. It also runs after
     * a successful unbind to refresh the list. On failure only the progress indicator closes.
     */
    private void queryBindings(String accessToken) {
        showProgress();
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", accessToken);
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.QUERY_BIND.getFullUrl(), params, new ResponseCallback2<UserBindInfo>() {
            @Override
            public UserBindInfo getResponseResultObject() {
                return new UserBindInfo();
            }

            @Override
            public void onSuccess(UserBindInfo userBindInfo, boolean fromCache) {
                closeProgress();
                // The UID comes from the global login result, not from the response.
                String uid = Global.getInstance().getLoginResult().getSuid();
                uidView.setText("UID : " + uid);
                // The delete link is made visible only here; with no logout URL it keeps its
                // layout visibility.
                if (!TextUtils.isEmpty(Global.getInstance().getLogoutUrl())) {
                    deleteAccountView.setVisibility(View.VISIBLE);
                }

                // Kept for startBindFlow. The string "1" lets the mail bind dialog open; any other
                // value is shown to the user as a toast.
                boundMail = userBindInfo.getMailChangeBind();

                // A channel counts as bound only when its flag equals 1. Channels without a row
                // are skipped inside updateChannelState.
                updateChannelState(ThirdChannel.GOOGLE.getValueInt(), userBindInfo.getGoogleBind() == 1, userBindInfo.getGoogleNickName(), getString(R.string.hg_str_google));
                updateChannelState(ThirdChannel.PLAY_GAME.getValueInt(), userBindInfo.getGooglePlayBind() == 1, userBindInfo.getGooglePlayNickName(), getString(R.string.hg_str_play_game));
                updateChannelState(ThirdChannel.VKID.getValueInt(), userBindInfo.getVkBind() == 1, userBindInfo.getVkNickName(), getString(R.string.hg_str_vkid));
                updateChannelState(ThirdChannel.FB.getValueInt(), userBindInfo.getFbBind() == 1, userBindInfo.getFbNickName(), getString(R.string.hg_str_facebook));
                updateChannelState(ThirdChannel.TWITTER.getValueInt(), userBindInfo.getTwitterBind() == 1, userBindInfo.getTwitterNickName(), getString(R.string.hg_str_twitter));
                updateChannelState(ThirdChannel.LINE.getValueInt(), userBindInfo.getLineBind() == 1, userBindInfo.getLineNickName(), getString(R.string.hg_str_line));
                updateChannelState(ThirdChannel.HMS_LOGIN.getValueInt(), userBindInfo.getHuaweiBind() == 1, userBindInfo.getHuaweiNickName(), getString(R.string.hg_str_hms));
                updateChannelState(ThirdChannel.OPPO_LOGIN.getValueInt(), userBindInfo.getOppoBind() == 1, userBindInfo.getOppoNickName(), getString(R.string.hg_str_oppo));
                updateChannelState(ThirdChannel.GAMEWITH.getValueInt(), userBindInfo.getGameWithBind() == 1, userBindInfo.getGameWithNickName(), getString(R.string.hg_str_gamewith));

                updateChannelState(ThirdChannel.EMAIL_LOGIN.getValueInt(), userBindInfo.getEmailBind() == 1, userBindInfo.getEmailNickName(), getString(R.string.hg_str_email));

                // The mail row is handled apart from updateChannelState. It is always enabled, and
                // when bound its label offers a change rather than an unbind; handleClick also
                // keeps taps on a bound mail row on the bind path.
                ItemInfo emailItem = findRelatedItem(-100);
                if (emailItem != null) {
                    emailItem.setEnabled(true);
                    if (userBindInfo.getMailBind() == 1) {
                        emailItem.setName(userBindInfo.getMailNickName());
                        emailItem.setLevel(1);
                        emailItem.setLabel(getString(R.string.ht_str_change_bound));
                    } else {
                        emailItem.setName(getString(R.string.hg_str_mail));
                        emailItem.setLevel(0);
                    }
                }

                ItemInfo suidItem = findRelatedItem(ThirdChannel.SUID_PSD_LOGIN.getValueInt());
                if (suidItem != null) {
                    suidItem.setEnabled(true);
                    // A pwdStatus of 1 means a password is set, so the row shows the UID with a
                    // modify-password label. Otherwise it offers to set one at level 0.
                    if (Global.getInstance().getLoginResult().getPwdStatus() == 1) {
                        suidItem.setName(uid);
                        suidItem.setLabel(getString(R.string.hg_str_suid_modify_psd));
                        suidItem.setLevel(1);
                    } else {
                        suidItem.setName(getString(R.string.hg_str_relation_suid_login));
                        suidItem.setLabel(getString(R.string.hg_sdk_account_center_set_pwd));
                        suidItem.setLevel(0);
                    }
                }
                // One full refresh after all rows change, since several rows may change at once.
                relatedAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
                closeProgress();
            }
        });
    }

    /**
     * Linear search by the count field. Returns the first match, or null when initChannelItems did
     * not add that row.
     */
    private ItemInfo findRelatedItem(int count) {
        for (ItemInfo info : channelItems) {
            if (info.getCount() == count) {
                return info;
            }
        }
        return null;
    }

    /**
     * Latest user saved by LoginHelper. Its loginType is compared with channel values to find the
     * current login row.
     */
    private SdkUser getCurrentUser() {
        return LoginHelper.getLatestUser(activity);
    }

    /**
     * Maps a row's channel value back to its enum constant, or null when no constant has that
     * value.
     */
    private ThirdChannel findChannelByValue(int value) {
        for (ThirdChannel channel : ThirdChannel.values()) {
            if (channel.getValueInt() == value) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Rebuilds the rows in a fixed order: EMAIL_LOGIN, mail, GOOGLE, PLAY_GAME, VKID, FB, TWITTER,
     * SUID_PSD_LOGIN, LINE, HMS_LOGIN, OPPO_LOGIN, GAMEWITH. Channel rows need both the global
     * show flag and channel support. The mail and password rows need only their flag.
     */
    private void initChannelItems() {
        channelItems.clear();

        ItemInfo emailItem = new ItemInfo(ResourceUtils.getDrawableId(activity, "hg_sdk_icon_email_login"), ThirdChannel.EMAIL_LOGIN.getTag(), ThirdChannel.EMAIL_LOGIN.getValueInt());
        // The mail row uses -100 as its count, a value checked throughout the class to tell it
        // apart from channel rows.
        ItemInfo mailItem = new ItemInfo(ResourceUtils.getDrawableId(activity, "hg_sdk_icon_mail"), ResourceUtils.getString(activity, "hg_str_mail"), -100);
        ItemInfo googleItem = new ItemInfo(ResourceUtils.getDrawableId(activity, "hg_sdk_icon_google"), ThirdChannel.GOOGLE.getTag(), ThirdChannel.GOOGLE.getValueInt());
        ItemInfo gpItem = new ItemInfo(ResourceUtils.getDrawableId(activity, "hg_sdk_icon_play_game"), ThirdChannel.PLAY_GAME.getTag(), ThirdChannel.PLAY_GAME.getValueInt());
        ItemInfo vkIdItem = new ItemInfo(ResourceUtils.getDrawableId(activity, "hg_sdk_icon_vkid"), ThirdChannel.VKID.getTag(), ThirdChannel.VKID.getValueInt());
        ItemInfo facebookItem = new ItemInfo(ResourceUtils.getDrawableId(activity, "hg_sdk_icon_facebook"), ThirdChannel.FB.getTag(), ThirdChannel.FB.getValueInt());
        ItemInfo twitterItem = new ItemInfo(ResourceUtils.getDrawableId(activity, "hg_sdk_icon_twitter"), ThirdChannel.TWITTER.getTag(), ThirdChannel.TWITTER.getValueInt());
        ItemInfo uNameItem = new ItemInfo(ResourceUtils.getDrawableId(activity, "hg_sdk_icon_suid"), ResourceUtils.getString(activity, "hg_str_relation_suid_login"), ThirdChannel.SUID_PSD_LOGIN.getValueInt());
        ItemInfo lineItem = new ItemInfo(ResourceUtils.getDrawableId(activity, "hg_sdk_icon_line"), ThirdChannel.LINE.getTag(), ThirdChannel.LINE.getValueInt());
        ItemInfo hmsItem = new ItemInfo(ResourceUtils.getDrawableId(activity, "hg_sdk_icon_login_hms"), ThirdChannel.HMS_LOGIN.getTag(), ThirdChannel.HMS_LOGIN.getValueInt());
        ItemInfo OPPOItem = new ItemInfo(ResourceUtils.getDrawableId(activity, "hg_sdk_icon_login_oppo"), ThirdChannel.OPPO_LOGIN.getTag(), ThirdChannel.OPPO_LOGIN.getValueInt());
        ItemInfo GameWithItem = new ItemInfo(ResourceUtils.getDrawableId(activity, "hg_sdk_icon_gamewith"), ThirdChannel.GAMEWITH.getTag(), ThirdChannel.GAMEWITH.getValueInt());

        if (Global.getInstance().isShowEmailLogin() && ThirdChannel.EMAIL_LOGIN.isSupport()) {
            channelItems.add(emailItem);
        }
        if (Global.getInstance().isShowMailBindCenter()) {
            channelItems.add(mailItem);
        }
        if (Global.getInstance().isShowGp() && ThirdChannel.GOOGLE.isSupport()) {
            channelItems.add(googleItem);
        }
        if (Global.getInstance().isShowPlayGame() && ThirdChannel.PLAY_GAME.isSupport()) {
            channelItems.add(gpItem);
        }
        if (Global.getInstance().isShowVKID() && ThirdChannel.VKID.isSupport()) {
            channelItems.add(vkIdItem);
        }
        if (Global.getInstance().isShowFb() && ThirdChannel.FB.isSupport()) {
            channelItems.add(facebookItem);
        }
        if (Global.getInstance().isShowTwitter() && ThirdChannel.TWITTER.isSupport()) {
            channelItems.add(twitterItem);
        }
        if (Global.getInstance().isShowUname()) {
            channelItems.add(uNameItem);
        }
        if (Global.getInstance().isShowLine() && ThirdChannel.LINE.isSupport()) {
            channelItems.add(lineItem);
        }
        if (Global.getInstance().isShowHmsLogin() && ThirdChannel.HMS_LOGIN.isSupport()) {
            channelItems.add(hmsItem);
        }
        if (Global.getInstance().isShowOPPOLogin() && ThirdChannel.OPPO_LOGIN.isSupport()) {
            channelItems.add(OPPOItem);
        }
        if (Global.getInstance().isShowGameWith() && ThirdChannel.GAMEWITH.isSupport()) {
            channelItems.add(GameWithItem);
        }
    }

    /**
     * Applies one channel's bind flag to its row. Bound rows get level 1 and the bound name; the
     * latest login channel's row is marked current and is not enabled here, while other bound rows
     * become tappable only when unbinding is enabled. Unbound rows get the default name and level
     * 0, and are enabled.
     */
    private void updateChannelState(int value, boolean bound, String boundName, String defaultName) {
        ItemInfo target = findRelatedItem(value);
        SdkUser loginUser = getCurrentUser();
        if (bound) {
            // Runs for every bound channel, even one with no row in the list.
            CommonUtils.setHideTourist();
            if (target != null) {
                target.setName(boundName);
                target.setLevel(1);
                // loginUser is dereferenced here, so a latest user must exist whenever a bound
                // channel has a row.
                if (loginUser.loginType == value) {
                    target.setVisible(true);
                    target.setLabel(getString(R.string.hg_sdk_current_login));
                } else if (Global.getInstance().isEnableUnbind()) {
                    target.setLabel(getString(R.string.hg_str_unbind));
                    target.setEnabled(true);
                } else {
                    target.setLabel(getString(R.string.hg_sdk_has_binded));
                }
            }
        } else {
            if (target != null) {
                target.setName(defaultName);
                target.setEnabled(true);
                target.setLevel(0);
            }
        }
    }

    /**
     * Starts a bind for a row's channel value. The mail (-100) and password rows open their own
     * dialogs and return at once. The email-login row opens the verify-code dialog with this
     * dialog as bind listener. Every other value goes through a third-party login whose result
     * reaches onLoginSucceed.
     */
    private void startBindFlow(int value) {
        operationType = 0;
        if (value == -100) {
            // Tourist accounts are refused before the mail status is read.
            if (Global.getInstance().getLoginResult().getUserType() == ThirdChannel.TOURIST.getValueInt()) {
                Log.i("AlreadyRelatedDialog", "tourists can not bind mail.");
                CommonUtils.showToast(activity, ErrorCode.TOURISTS_BIND_FAILED.getLocalizedTip(activity), Toast.LENGTH_SHORT);
            } else if (boundMail.equals("1")) {
                Log.i("AlreadyRelatedDialog", "start to bind mail.");
                DialogManager.showDialog(activity, EmailBindDialog.class, DialogManager.newParams().put("key_overlay", true).put(SdkKeys.forceBind, false));
            } else {
                Log.i("AlreadyRelatedDialog", "reason:" + boundMail);
                CommonUtils.showToast(activity, boundMail, Toast.LENGTH_SHORT);
            }
            return;
        } else if (value == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
            // Raised before the dialog opens so that onResume can schedule closing the progress
            // indicator.
            waitingForLogin = true;
            showProgress();
            DialogManager.openDialog(activity, EmailSendVerifyCodeDialog.class, DialogManager.newParams().put("key_overlay", true).put("bind_listener", this).put("func_type", FuncType.BIND), false);
            return;
        } else if (value == ThirdChannel.SUID_PSD_LOGIN.getValueInt()) {
            DialogManager.showDialog(activity, AccountBindDialog.class, createParams().put("key_overlay", true));
            return;
        }
        // waitingForLogin is raised before the external login so that onResume, when the activity
        // resumes, can post the progress timeout.
        waitingForLogin = true;
        showProgress();
        ThirdChannel channel = findChannelByValue(value);
        if (channel != null) {
            ThirdController.loginThird(this.getActivity(), channel, this);
        }
    }

    /**
     * Starts an unbind. Mail has no unbind action, and the password row opens AccountBindDialog as
     * in binding. The email-login row opens the verify-code dialog in UNBIND mode. Other channels
     * log in again through ThirdController, so onLoginSucceed can send the unbind request with
     * fresh credentials.
     */
    private void startUnbindFlow(int value) {
        operationType = 1;
        if (value == -100) {
            // the mail item has no unbind action
        } else if (value == ThirdChannel.SUID_PSD_LOGIN.getValueInt()) {
            DialogManager.showDialog(activity, AccountBindDialog.class, createParams().put("key_overlay", true));
        } else {
            int emailValue = ThirdChannel.EMAIL_LOGIN.getValueInt();
            waitingForLogin = true;
            showProgress();
            if (value == emailValue) {
                DialogManager.openDialog(activity, EmailSendVerifyCodeDialog.class, DialogManager.newParams().put("key_overlay", true).put("unbind_listener", this).put("func_type", FuncType.UNBIND), false);
            } else {
                ThirdChannel channel = findChannelByValue(value);
                if (channel != null) {
                    ThirdController.loginThird(this.getActivity(), channel, this);
                }
            }
        }
    }

    /**
     * True from the start of an external login or verify flow until its first callback or the next
     * onResume.
     */
    private boolean waitingForLogin = false;
    /**
     * Mail change-bind status from the last query: "1" allows binding; otherwise it holds the
     * message to show.
     */
    private String boundMail = "";

    @Override
    public void onLoginSucceed(ThirdChannel channel, LoginResult loginResult) {
        waitingForLogin = false;
        // Cancels any timeout posted by onResume, so the progress indicator stays up for the bind
        // or unbind request that follows.
        handler.removeCallbacks(progressTimeoutTask);
        if (operationType == 0) {
            // Both requests pair the SDK session token from the global login result with the
            // third-party token and open id from loginResult.
            bindThirdAccount(channel, Global.getInstance().getLoginResult().getAccessToken(), loginResult);
        } else if (operationType == 1) {
            unbindThirdAccount(channel, Global.getInstance().getLoginResult().getAccessToken(), loginResult);
        }
    }

    /**
     * uidParam carries the SDK session access token. Extra entries that JSONObject rejects are
     * skipped after their stack trace is printed.
     */
    private void bindThirdAccount(ThirdChannel channel, String uidParam, LoginResult loginResult) {
        JSONObject extra = new JSONObject();
        Map<String, Object> param = loginResult.getExtra();
        for (Map.Entry<String, Object> item : param.entrySet()) {
            try {
                extra.put(item.getKey(), item.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("userType", channel.getValueInt());
        params.put("accessToken", uidParam);
        params.put("cToken", loginResult.getAccessToken());
        params.put("cUid", loginResult.getOpenId());
        params.put("extra", extra.toString());
        // Sent only with bind requests; the unbind request has the same fields without it.
        params.put("bindApiVersion", "v2");
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.THIRD_BIND.getFullUrl(), params, new ResponseCallback2<UserInfo2>() {
            @Override
            public UserInfo2 getResponseResultObject() {
                return new UserInfo2();
            }

            @Override
            public void onSuccess(UserInfo2 userInfo2, boolean fromCache) {
                // The global login result is replaced with the response before the game config
                // cache and tourist data are cleared. saveBindResult then records code 0 with the
                // server message.
                CommonUtils.emailSpecial(activity, channel, userInfo2, loginResult);
                userInfo2.setLoginResult(loginResult);
                Global.getInstance().updateLoginResult(userInfo2, extra.toString());
                closeProgress();
                ConfigUtil.clear(activity, Global.getInstance().getGameId());
                DialogManager.openDialog(activity, RelationTipDialog.class, createParams().put("key_overlay", true), true);
                CommonUtils.setHideTourist();
                CommonUtils.removeTouristCacheAfterBind(activity, userInfo2.getSuid());
                Global.getInstance().saveBindResult(0, userInfo2.getMsg(), channel.getValueInt());
            }

            @Override
            public void onFailure(int errcode, String errmsg) {
                closeProgress();
                // Marks the row failed (level -1) so it shows the bind-failed tip. saveBindResult
                // takes -2 for failures here and in onLoginFailed, and -1 for cancels.
                clearChannelState(channel);
                DialogManager.showDialog(activity, RelationFailedDialog.class, createParams().put("key_overlay", true).put("error_msg", errmsg));
                Global.getInstance().saveBindResult(-2, errmsg, channel.getValueInt());
            }
        });
    }

    /**
     * The channel must have a row. This sets level -1 on the first match, then notifies every
     * position whose count matches.
     */
    private void clearChannelState(ThirdChannel channel) {
        findRelatedItem(channel.getValueInt()).setLevel(-1);
        for (int i = 0; i < channelItems.size(); i++) {
            if (channelItems.get(i).getCount() == channel.getValueInt()) {
                relatedAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Packs credentials the same way as bindThirdAccount. On success the list is refreshed by
     * re-running queryBindings rather than by editing rows locally, so row state follows the
     * server response.
     */
    private void unbindThirdAccount(ThirdChannel channel, String uidParam, LoginResult loginResult) {
        JSONObject extra = new JSONObject();
        Map<String, Object> param = loginResult.getExtra();
        for (Map.Entry<String, Object> item : param.entrySet()) {
            try {
                extra.put(item.getKey(), item.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("userType", channel.getValueInt());
        params.put("accessToken", uidParam);
        params.put("cToken", loginResult.getAccessToken());
        params.put("cUid", loginResult.getOpenId());
        params.put("extra", extra.toString());
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.THIRD_UNBIND.getFullUrl(), params, new ResponseCallback2<UserInfo2>() {
            @Override
            public UserInfo2 getResponseResultObject() {
                return new UserInfo2();
            }

            @Override
            public void onSuccess(UserInfo2 userInfo2, boolean fromCache) {
                closeProgress();
                showToast(getString(R.string.hg_str_unbind_success));
                // queryBindings shows progress again and closes it when the query finishes.
                queryBindings(Global.getInstance().getLoginResult().getAccessToken());
            }

            @Override
            public void onFailure(int errcode, String errmsg) {
                closeProgress();
                showToast(errmsg);
            }
        });
    }

    /**
     * Posted by onResume one second after resuming during a flow, and removed by each login
     * callback. If it runs, only the progress indicator closes and the row is left unchanged.
     */
    private Runnable progressTimeoutTask = () -> dismissProgress();

    private void dismissProgress() {
        closeProgress();
    }

    @Override
    public void onLoginCancel(ThirdChannel channel) {
        waitingForLogin = false;
        handler.removeCallbacks(progressTimeoutTask);
        closeProgress();
        // A cancelled unbind only closes progress. A cancelled bind marks the row failed and
        // records -1.
        if (operationType == 0) {
            showToast(getString(R.string.hg_str_login_cancle));
            clearChannelState(channel);
            Global.getInstance().saveBindResult(-1, null, channel.getValueInt());
        }
    }

    @Override
    public void onLoginFailed(ThirdChannel channel, String errmsg) {
        waitingForLogin = false;
        handler.removeCallbacks(progressTimeoutTask);
        closeProgress();
        showToast(errmsg);
        // The error message is shown for binds and unbinds alike; only binds mark the row failed
        // and record -2.
        if (operationType == 0) {
            clearChannelState(channel);
            Global.getInstance().saveBindResult(-2, errmsg, channel.getValueInt());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag first means the timeout is posted once per flow. For example, resuming
        // at t=0 with no callback yet closes progress at t=1000 ms unless a callback removes the
        // task first.
        if (waitingForLogin) {
            waitingForLogin = false;
            handler.postDelayed(progressTimeoutTask, 1000L);
        }
    }

}
