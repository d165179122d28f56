/*
 * Builds a login screen from a grid of the available login channels, whose taps go to the base
 * class's onChannelSelected; the background and logo depend on isAltStyle. In landscape with more
 * than four channels the grid uses two columns in a wider, fixed-height container, otherwise one
 * centred column. In Google PC mode with Play Games enabled, initViews first runs a Play Games
 * login when no token is stored. It saves that result in GooglePcMode and rebuilds the login view.
 */
package com.ralsatec.global.ui.dialog.newui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belneria.hierarchy.pcmode.GooglePcMode;
import com.belneria.hierarchy.recycler.BaseAdapter2;
import com.belneria.hierarchy.recycler.ItemViewHolder;
import com.belneria.hierarchy.support.ResourceUtils;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;

import java.util.List;
import java.util.Map;

public class LoginModelOneDialog extends BaseLoginNewDialog {

    public LoginModelOneDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_login_new_model_one;
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The Play Games request runs only while the stored token is empty. Once a token is saved,
        // later views skip the extra login.
        if (shouldRequestPlayGame() && TextUtils.isEmpty(GooglePcMode.getInstance().getToken())) {
            requestPlayGameInfo();
        }
    }

    @Override
    public void setupLoginView() {
        super.setupLoginView();
        List<ThirdChannel> loginPlats = ThirdChannel.availableLoginPlat(activity);
        RecyclerView rvLoginMode = findViewById(R.id.rv_login_mode);
        FrameLayout measureLayout = findViewById(R.id.measure_layout);
        setupChannelList(rvLoginMode, loginPlats);

        // For example, five channels in landscape give a 511 by 155 dp container with a 49 dp top
        // margin, centred horizontally. Four channels, or portrait, give 355 dp wide with
        // wrap-content height and full centring.
        int containerWidth = hasManyChannels(loginPlats) ? dp2px(511) : dp2px(355);
        int containerHeight = hasManyChannels(loginPlats) ? dp2px(155) : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(containerWidth, containerHeight);
        lp.setMargins(0, hasManyChannels(loginPlats) ? dp2px(49) : 0, 0, 0);
        lp.gravity = hasManyChannels(loginPlats) ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
        measureLayout.setLayoutParams(lp);

        // In Google PC mode the list gets a minimum size of 320 by 250 dp, whatever the channel
        // count.
        if (GooglePcMode.getInstance().isGooglePcMode()) {
            rvLoginMode.setMinimumHeight(dp2px(250));
            rvLoginMode.setMinimumWidth(dp2px(320));
        }
    }

    private void setupChannelList(RecyclerView rvLoginMode, List<ThirdChannel> loginPlats) {
        // Item views are resolved by resource name through ResourceUtils, using each channel's
        // rectangle drawable name and long login name.
        BaseAdapter2<ThirdChannel> loginModeAdapter = new BaseAdapter2<ThirdChannel>(activity, loginPlats) {
            @Override
            public int getItemLayout(int viewType) {
                return ResourceUtils.getLayoutId(context, "hg_sdk_item_login_mode");
            }

            @Override
            public void bindItem(ItemViewHolder holder, int position, ThirdChannel viewType) {
                holder.getImageView(ResourceUtils.getViewId(context, "img"))
                        .setImageResource(ResourceUtils.getDrawableId(context, viewType.getRectangleDrawableIdName()));
                holder.getTextView(ResourceUtils.getViewId(context, "text")).setText(context.getString(ResourceUtils.getStringId(context, viewType.getLongLoginName())));
                // With many channels, each item gets 1 dp left and 20 dp right padding to space
                // the two columns; otherwise no padding is added.
                holder.getView(ResourceUtils.getViewId(context, "ll_root"))
                        .setPadding(hasManyChannels(loginPlats) ? dp2px(1) : 0,
                                0,
                                hasManyChannels(loginPlats) ? dp2px(20) : 0,
                                0);
            }
        };
        rvLoginMode.setLayoutManager(new GridLayoutManager(activity, hasManyChannels(loginPlats) ? 2 : 1, RecyclerView.VERTICAL, false));
        // Click positions map straight into loginPlats, the same list the adapter was built from.
        loginModeAdapter.setOnItemClickListener((view, position) -> onChannelClick(loginPlats, view, position));
        rvLoginMode.setAdapter(loginModeAdapter);
    }

    private void onChannelClick(List<ThirdChannel> loginPlats, View view, int position) {
        onChannelSelected(loginPlats.get(position));
    }

    @Override
    public void applyLayoutBackground() {
        FrameLayout baseLayout = findViewById(R.id.layout_base);
        ImageView imgLogo = findViewById(R.id.login_logo_img);
        // backButton and closeButton from the base class are cast to ImageView, so the layout must
        // supply image views for them. The close icon is the same in both styles.
        if (isAltStyle) {
            baseLayout.setBackgroundColor(getColor(R.color.hg_sdk_login_bg_color_v2));
            imgLogo.setImageResource(ResUtils.id(activity, R.drawable.hg_sdk_new_img_logo_two));
            ((ImageView) backButton).setImageResource(ResUtils.id(activity, R.drawable.hg_sdk_ic_back_new));
        } else {
            imgLogo.setImageResource(ResUtils.id(activity, R.drawable.hg_sdk_new_img_logo_one));
            baseLayout.setBackgroundColor(getColor(R.color.hg_sdk_login_model_one_bg_color_one));
            ((ImageView) backButton).setImageResource(ResUtils.id(activity, R.drawable.hg_sdk_ic_back_new_write));
        }
        ((ImageView) closeButton).setImageResource(ResUtils.id(activity, R.drawable.hg_sdk_ic_close_new_write));
    }

    @Override
    public void showAfter() {
        super.showAfter();
    }

    private boolean hasManyChannels(List<ThirdChannel> plats) {
        // This is evaluated again at every use, so the orientation at that moment decides. For
        // example, six channels in portrait still give one column.
        return isLandscapeMode() && plats.size() > 4;
    }

    private boolean shouldRequestPlayGame() {
        return GooglePcMode.getInstance().isGooglePcMode() && Global.getInstance().isShowPlayGame();
    }

    private void requestPlayGameInfo() {
        Logger.d("LoginModelOneDialog", "getPlayGameInfo.");
        ThirdController.loginThird(activity, ThirdChannel.PLAY_GAME, new OnLoginListener() {
            @Override
            public void onLoginSucceed(ThirdChannel channel, LoginResult loginResult) {
                Logger.d("LoginModelOneDialog", "getPlayGameInfo success, start to query.");
                // The result's open id, username and access token are stored into GooglePcMode's
                // payload, token and channel. setupLoginView then runs again to rebuild the
                // channel grid.
                GooglePcMode.getInstance().setPayload(loginResult.getOpenId());
                GooglePcMode.getInstance().setToken(loginResult.getUsername());
                GooglePcMode.getInstance().setChannel(loginResult.getAccessToken());
                setupLoginView();
            }

            @Override
            public void onLoginCancel(ThirdChannel channel) {
            }

            @Override
            public void onLoginFailed(ThirdChannel channel, String reason) {
            }
        });
    }
}
