/*
 * Offers the logged-in user a set of third-party account types to bind to the current account. A
 * channel is shown only when Global enables it and ThirdChannel reports support. A tap starts that
 * channel's login through ThirdController with this dialog as the listener; email instead opens
 * EmailSendVerifyCodeDialog. A successful login goes to the THIRD_BIND endpoint together with the
 * current account's access token. Success updates the stored login result and opens
 * RelationTipDialog, while failure opens RelationFailedDialog. waitingLogin, the handler and
 * hideProgressRunnable work together to drop the progress indicator when the user comes back to
 * the app and no login callback arrives.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.functype.FuncType;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.sdkconfig.SdkKeys;
import com.belneria.hierarchy.support.ApiClient;
import com.ralsatec.global.R;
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
import com.ralsatec.global.widget.CustomHorizontalScrollView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定账号
 */
public class RelationDialog extends BaseDialog implements OnLoginListener {
    public ImageView closeImage;
    public LinearLayout googleLayout, facebookLayout, vkIdLayout,hmsLayout,oppoLayout, playGameLayout, lineLayout, twitterLayout, gameWithLayout,emailLoginLayout;
    /**
     * Counted once in initView from the children of ll_login_way that are still visible. More than
     * 4 makes the custom scroll bar appear.
     */
    public int visibleLoginCount;
    /**
     * Read from the "type" param. The value "pay_layout" makes close and back shut all dialogs
     * instead of going back one step. The value is also passed on to the tip and failure dialogs.
     */
    public String type;
    /**
     * Holds the SdkKeys.nextDialogName param. When it equals SdkKeys.bindEmailDialog, the close
     * image is hidden and back does not navigate; it is also forwarded to RelationTipDialog.
     */
    public String source;

    /**
     * True from a login tap until a login callback arrives or the next onResume clears it.
     */
    public boolean waitingLogin = false;

    /**
     * Posted with a one-second delay from onResume and removed by each login callback. It
     * therefore closes the progress only when no callback comes within that second.
     */
    public Runnable hideProgressRunnable = new Runnable() {
        @Override
        public void run() {
            closeProgress();
        }
    };

    public RelationDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_relate;
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);

        // The "" defaults keep type and source non-null when the params are absent, which the
        // equals calls in this class rely on.
        type = getDataParam("type", "");
        source = getDataParam(SdkKeys.nextDialogName, "");
    }

    @Override
    public void initView() {
        closeImage = findView(R.id.img_close);
        closeImage.setOnClickListener(this);

        // When opened from the bind-email flow, the user cannot close the dialog this way, and
        // onBackPressed skips navigation as well.
        if (SdkKeys.bindEmailDialog.equals(source)) {
            closeImage.setVisibility(View.GONE);
        }

        // Requires a logged-in user: the UID line reads the masked SUID from the current login
        // result.
        final UserInfo2 userInfo2 = Global.getInstance().getLoginResult();
        ((TextView) findView(R.id.txt_uid)).setText("UID: " + userInfo2.getMaskedSuid() + ", " + getString(R.string.hg_sdk_select_mode_to_save));

        googleLayout = findView(R.id.layout_google);
        googleLayout.setOnClickListener(this);
        // Every channel block below follows the same rule: hidden unless Global enables it and the
        // channel is supported. The click listener is attached either way.
        if (!Global.getInstance().isShowGp() || !ThirdChannel.GOOGLE.isSupport()) {
            googleLayout.setVisibility(View.GONE);
        }

        playGameLayout = findView(R.id.layout_play_game);
        playGameLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowPlayGame() || !ThirdChannel.PLAY_GAME.isSupport()) {
            playGameLayout.setVisibility(View.GONE);
        }

        vkIdLayout = findView(R.id.layout_vk_id);
        vkIdLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowVKID() || !ThirdChannel.VKID.isSupport()) {
            vkIdLayout.setVisibility(View.GONE);
        }

        facebookLayout = findView(R.id.layout_facebook);
        facebookLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowFb() || !ThirdChannel.FB.isSupport()) {
            facebookLayout.setVisibility(View.GONE);
        }

        twitterLayout = findView(R.id.layout_twitter);
        twitterLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowTwitter() || !ThirdChannel.TWITTER.isSupport()) {
            twitterLayout.setVisibility(View.GONE);
        }

        lineLayout = findView(R.id.layout_line);
        lineLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowLine() || !ThirdChannel.LINE.isSupport()) {
            lineLayout.setVisibility(View.GONE);
        }

        hmsLayout = findView(R.id.layout_hms);
        hmsLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowHmsLogin() || !ThirdChannel.HMS_LOGIN.isSupport()) {
            hmsLayout.setVisibility(View.GONE);
        }

        oppoLayout = findView(R.id.layout_oppo);
        oppoLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowOPPOLogin() || !ThirdChannel.OPPO_LOGIN.isSupport()) {
            oppoLayout.setVisibility(View.GONE);
        }

        gameWithLayout = findView(R.id.layout_gamewith);
        gameWithLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowGameWith() || !ThirdChannel.GAMEWITH.isSupport()) {
            gameWithLayout.setVisibility(View.GONE);
        }

        emailLoginLayout = findView(R.id.layout_email_login);
        emailLoginLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowEmailLogin() || !ThirdChannel.EMAIL_LOGIN.isSupport()) {
            emailLoginLayout.setVisibility(View.GONE);
        }
        // The count runs only after all the visibility rules above, so it reflects the channels
        // actually shown.
        LinearLayout linearLayout = findViewById(R.id.ll_login_way);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                visibleLoginCount++;
            }
        }

        FrameLayout flScrollBar = this.findViewById(R.id.fl_scroll_bar);

        // More than four visible entries show the custom scroll bar; four or fewer hide it.
        if (visibleLoginCount > 4){
            flScrollBar.setVisibility(View.VISIBLE);
        }else{
            flScrollBar.setVisibility(View.GONE);
        }

        ImageView imgScrollBar = this.findViewById(R.id.img_scroll_bar);
        ImageView backView = this.findViewById(R.id.backView);
        CustomHorizontalScrollView horizontalScrollLoginWay = this.findViewById(R.id.horizontal_scroll_login_way);

        // 设置 CustomScrollView 的滚动监听器
        horizontalScrollLoginWay.setOnScrollListener((scrollX, maxScrollX) -> {
            // Each scroll event moves the scroll bar thumb in proportion to the scroll position;
            // see updateScrollBar.
            updateScrollBar(flScrollBar, imgScrollBar, backView, scrollX, maxScrollX);
        });

    }

    @Override
    public void initLayoutParams() {
        super.initLayoutParams();

        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutWidth(), getLayoutHeight());
        // The root keeps the base dialog's width and height and is centered in its frame.
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The base back handling runs first. Navigation follows only when the dialog was not
        // opened from the bind-email flow.
        if (!SdkKeys.bindEmailDialog.equals(source)) {
            handleBackAction();
        }
    }

    public final void handleBackAction() {
        // type is never null here, thanks to the "" default from initData.
        if (type.equals("pay_layout")) {
            DialogManager.closeAllDialogs(activity);
        } else {
            DialogManager.goBack(activity);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == closeImage) {
            handleBackAction();
            return;
        }

        // Each third-party channel below follows the same steps: mark the wait, show progress,
        // start the channel login. The result comes back through the OnLoginListener methods of
        // this dialog.
        if (v == facebookLayout) {
            waitingLogin = true;
            showProgress();
            ThirdController.loginThird(activity, ThirdChannel.FB, this);
            return;
        }

        if (v == googleLayout) {
            waitingLogin = true;
            showProgress();
            ThirdController.loginThird(activity, ThirdChannel.GOOGLE, this);
            return;
        }

        if (v == playGameLayout) {
            waitingLogin = true;
            showProgress();
            ThirdController.loginThird(activity, ThirdChannel.PLAY_GAME, this);
            return;
        }

        if (v == vkIdLayout) {
            waitingLogin = true;
            showProgress();
            ThirdController.loginThird(activity, ThirdChannel.VKID, this);
            return;
        }

        if (v == twitterLayout) {
            waitingLogin = true;
            showProgress();
            ThirdController.loginThird(activity, ThirdChannel.TWITTER, this);
            return;
        }

        if (v == lineLayout) {
            waitingLogin = true;
            showProgress();
            ThirdController.loginThird(activity, ThirdChannel.LINE, this);
            return;
        }

        if (v == hmsLayout) {
            waitingLogin = true;
            showProgress();
            ThirdController.loginThird(activity, ThirdChannel.HMS_LOGIN, this);
            return;
        }

        if (v == oppoLayout) {
            waitingLogin = true;
            showProgress();
            ThirdController.loginThird(activity, ThirdChannel.OPPO_LOGIN, this);
            return;
        }

        if (v == gameWithLayout) {
            waitingLogin = true;
            showProgress();
            ThirdController.loginThird(activity, ThirdChannel.GAMEWITH, this);
            return;
        }

        if (v == emailLoginLayout) {
            waitingLogin = true;
            showProgress();
            // Email binding opens EmailSendVerifyCodeDialog with this dialog as "bind_listener"
            // and FuncType.BIND, instead of calling ThirdController.
            DialogManager.openDialog(activity, EmailSendVerifyCodeDialog.class, DialogManager.newParams().put("key_overlay", true).put("bind_listener", this).put("func_type", FuncType.BIND), false);
            return;
        }
    }

    /**
     * 绑定第三方账号
     */
    public final void bindThirdAccount(final ThirdChannel channel, String accessToken, final LoginResult loginResult) {
        // Copies the login result's extra map into JSON. An entry that JSONObject.put rejects is
        // logged and skipped, so the remaining entries are still sent.
        JSONObject extraObj = new JSONObject();
        for (Map.Entry<String, Object> entry : loginResult.getExtra().entrySet()) {
            try {
                extraObj.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The request pairs the current account's token (accessToken) with the third-party token
        // and id (cToken, cUid) and the channel's numeric type, and asks for bind API version v2.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("userType", channel.getValueInt());
        hashMap.put("accessToken", accessToken);
        hashMap.put("cToken", loginResult.getAccessToken());
        hashMap.put("cUid", loginResult.getOpenId());
        hashMap.put("extra", extraObj.toString());
        hashMap.put("bindApiVersion", "v2");
        ApiClient.sendRequest(
                activity,
                ServerConfig.Endpoint.THIRD_BIND.getFullUrl(),
                hashMap,
                new ResponseCallback2<UserInfo2>() {
                    @Override
                    public UserInfo2 getResponseResultObject() {
                        return new UserInfo2();
                    }

                    @Override
                    public void onSuccess(UserInfo2 user, boolean fromCache) {
                        // The steps run in order. CommonUtils.emailSpecial runs first, then the
                        // third-party loginResult is attached to the returned user before Global
                        // stores it along with the extra JSON. After that, progress closes, the
                        // game's cached config is cleared, and the success dialog opens. Tourist
                        // state for the new SUID is cleared last.
                        CommonUtils.emailSpecial(activity, channel, user, loginResult);

                        user.setLoginResult(loginResult);
                        Global.getInstance().updateLoginResult(user, extraObj.toString());
                        closeProgress();
                        ConfigUtil.clear(activity, Global.getInstance().getGameId());
                        //绑定成功
                        DialogManager.openDialog(activity, RelationTipDialog.class, createParams().put("key_overlay", true).put("type", type).put(SdkKeys.nextDialogName, source), true);
                        CommonUtils.setHideTourist();
                        CommonUtils.removeTouristCacheAfterBind(activity, user.getSuid());
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // Progress closes first, then the failure dialog receives the server
                        // message and the type.
                        closeProgress();
                        DialogManager.showDialog(activity, RelationFailedDialog.class, createParams().put("key_overlay", true).put("error_msg", errorMsg).put("type", type));
                    }
                });
    }

    @Override
    public void onLoginSucceed(ThirdChannel channel, LoginResult loginResult) {
        waitingLogin = false;
        // Removing the pending hide keeps the progress visible through the bind request. The
        // current account's access token from Global is what the third-party account gets bound
        // to.
        handler.removeCallbacks(hideProgressRunnable);
        bindThirdAccount(channel, Global.getInstance().getLoginResult().getAccessToken(), loginResult);
    }

    @Override
    public void onLoginFailed(ThirdChannel channel, String errorMsg) {
        // Failure and cancel both clear the wait, drop the delayed hide and close the progress at
        // once, then show the reason as a toast.
        waitingLogin = false;
        handler.removeCallbacks(hideProgressRunnable);
        closeProgress();
        showToast(errorMsg);
    }

    @Override
    public void onLoginCancel(ThirdChannel channel) {
        waitingLogin = false;
        handler.removeCallbacks(hideProgressRunnable);
        closeProgress();
        showToast(getString(R.string.hg_str_login_cancle));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a return from an external login screen with no callback yet: the progress closes
        // after 1000 ms unless a callback removes the runnable first. The flag is cleared here, so
        // later resumes do not schedule another hide.
        if (waitingLogin) {
            waitingLogin = false;
            handler.postDelayed(hideProgressRunnable, 1000);
        }
    }

    /**
     * 更新滚动条
     */
    public static void updateScrollBar(FrameLayout flScrollBar, ImageView imgScrollBar, ImageView backView, int scrollX, int maxScrollX) {
        // Sets the thumb's start margin in proportion to scroll progress across the free track
        // width. With a 200 px track, a 50 px thumb, scrollX 100 and maxScrollX 300, translateX =
        // (200 - 50) * 100 / 300 = 50. The multiplication happens before the integer division.
        // When the bar is hidden, nothing moves.
        if (flScrollBar.getVisibility() == View.VISIBLE) {
            int width = ((FrameLayout.LayoutParams) backView.getLayoutParams()).width;
            // 设置图片的滚动位置
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imgScrollBar.getLayoutParams();
            int translateX = (width - layoutParams.width) * scrollX / maxScrollX;
            layoutParams.setMarginStart(translateX);
            imgScrollBar.setLayoutParams(layoutParams);
        }
    }

    /**
     * All five activity getters in this class return the same activity field.
     */
    public static Activity getBindActivity(RelationDialog dialog) {
        return dialog.activity;
    }

    public static Activity getClearActivity(RelationDialog dialog) {
        return dialog.activity;
    }

    public static Activity getTipActivity(RelationDialog dialog) {
        return dialog.activity;
    }

    public static String getSource(RelationDialog dialog) {
        return dialog.source;
    }

    public static String getType(RelationDialog dialog) {
        return dialog.type;
    }

    public static Activity getTouristActivity(RelationDialog dialog) {
        return dialog.activity;
    }

    public static Activity getFailedActivity(RelationDialog dialog) {
        return dialog.activity;
    }
}
