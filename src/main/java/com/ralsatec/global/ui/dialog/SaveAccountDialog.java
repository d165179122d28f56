/*
 * Asks a guest player to save the account by binding it, on the shared public tips layout with the
 * close control hidden. Confirm reads the stored suid for the game and the current access token,
 * then posts both to the tourist-bind endpoint while a progress indicator shows. On success, the
 * guest data is cleared and the login result and user cache are replaced with the returned user;
 * the dialog closes once the success toast reports back. On failure the server message is toasted
 * and the dialog stays open. Cancel, close and back all go through openEmailBindOrDismiss.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.http.BaseResponseCallback;
import com.belneria.hierarchy.sdkconfig.SdkKeys;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.TextHelper;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存账户 弹窗
 */
public class SaveAccountDialog extends BaseDialog {
    public TextView titleText;
    public TextView hiddenContentText;
    public TextView userAgreementText;
    public TextView centerContentText;
    public LinearLayout closeLayout;
    public FancyButton cancelButton;
    public FancyButton confirmButton;
    /**
     * Caller key from the argument map. It decides whether declining leads to a forced email bind
     * or a plain dismiss.
     */
    public String dialogSource;

    public SaveAccountDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_public_tips;
    }

    @Override
    public void initData(Map<String, Object> dataMap) {
        super.initData(dataMap);
        dialogSource = getDataParam(SdkKeys.nextDialogName, "");
    }

    @Override
    public void initView() {
        titleText = findView(R.id.txt_title);
        titleText.setText(getString(R.string.hg_str_save_account));
        // This dialog uses the centred content view, so the left-aligned one is hidden.
        hiddenContentText = findView(R.id.txt_content_gravity_left_default);
        hiddenContentText.setVisibility(View.GONE);
        centerContentText = findView(R.id.txt_content_gravity_center);
        centerContentText.setVisibility(View.VISIBLE);
        centerContentText.setText(getString(R.string.hg_str_save_content));
        closeLayout = findView(R.id.img_close);
        // INVISIBLE keeps the control's space in the layout while hiding it. Android does not
        // deliver taps to invisible views.
        closeLayout.setVisibility(View.INVISIBLE);
        closeLayout.setOnClickListener(this);
        cancelButton = findView(R.id.btn_cancel);
        cancelButton.setText(getString(R.string.hg_str_new_game));
        cancelButton.setOnClickListener(this);
        confirmButton = findView(R.id.btn_confirm);
        confirmButton.setText(getString(R.string.hg_str_relation));
        confirmButton.setOnClickListener(this);
        userAgreementText = findView(R.id.txt_user_agreement);
        TextHelper.setLoginProtocol(activity, userAgreementText);
    }

    @Override
    public void adjustLayout() {
        super.adjustLayout();
        // Uses a fixed 421 x 211 dp box, converted to pixels for the current screen density, in
        // place of the base class size.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dp2px(421), dp2px(211));
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        // Runs the decline path before the base back handling, so back behaves like the cancel
        // button.
        openEmailBindOrDismiss();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == cancelButton) {
            openEmailBindOrDismiss();
        } else if (v == confirmButton) {
            // Progress is shown before the request, and both callbacks close it.
            showProgress();
            // The guest id comes from stored config for the current game id, and the token from
            // the current login result. getLoginResult() must return non-null here, or this line
            // throws.
            String suid = ConfigUtil.getSuid(activity, Global.getInstance().getGameId());
            String accessToken = Global.getInstance().getLoginResult().getAccessToken();
            bindTouristAccount(suid, accessToken);
        } else if (v == closeLayout) {
            openEmailBindOrDismiss();
        }
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
    }


    /**
     * 绑定游客账号
     */
    public final void bindTouristAccount(String suid, String accessToken) {
        // The request body has exactly two entries, "suid" and "accessToken".
        HashMap<String, Object> params = new HashMap<>();
        params.put("suid", suid);
        params.put("accessToken", accessToken);
        ApiClient.sendRequest(getActivity(), ServerConfig.Endpoint.TOURIST_BIND.getFullUrl(), params,
                new BaseResponseCallback<UserInfo2>(UserInfo2.class) {

                    @Override
                    public void onSuccess(UserInfo2 userInfo, boolean fromCache) {
                        // On success, in this order: progress closes, the game's stored guest
                        // config is cleared and guest mode hidden, and the returned user becomes
                        // the login result. Guest caches for its suid are then removed and the
                        // user cache refreshed. The dialog closes only when the success toast
                        // calls back.
                        SaveAccountDialog.this.closeProgress();
                        ConfigUtil.clear(SaveAccountDialog.this.activity, Global.getInstance().getGameId());
                        CommonUtils.setHideTourist();
                        Global.getInstance().updateLoginResult(userInfo, "");
                        CommonUtils.removeTouristCacheAfterBind(SaveAccountDialog.this.getActivity(), userInfo.getSuid());
                        Global.getInstance().updateLoginUserCache();
                        SaveAccountDialog.this.showDialogToast(SaveAccountDialog.this.getString(R.string.hg_sdk_email_bind_success), new OnResultListener() {
                            @Override
                            public void onResult(Intent data) {
                                DialogManager.dismissDialog(SaveAccountDialog.this.activity);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure the dialog stays open with the server message, so the player
                        // can tap confirm again or decline.
                        SaveAccountDialog.this.closeProgress();
                        SaveAccountDialog.this.showDialogToast(msg);
                    }
                });
    }

    /**
     * Shared decline path. From the email-bind dialog, it opens EmailBindDialog as an overlay with
     * forceBind true. From any other source, including an empty one, it dismisses through
     * DialogManager.
     */
    public final void openEmailBindOrDismiss() {
        if (SdkKeys.bindEmailDialog.equals(dialogSource)) {
            Activity activity = getActivity();
            DialogManager.showDialog(activity, EmailBindDialog.class, DialogManager
                    .createArgs()
                    .put("key_overlay", true)
                    .put(SdkKeys.forceBind, true));
        } else {
            DialogManager.dismissDialog(activity);
        }
    }
}
