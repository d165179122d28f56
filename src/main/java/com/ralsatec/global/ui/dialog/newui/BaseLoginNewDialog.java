/*
 * Base for the new login dialogs. It shows a spinning loading image until the login configuration
 * is ready, then builds the login view, or shows a network error image if loading fails, and it
 * ignores back presses. After the dialog is shown it tells Global a login dialog is visible and
 * schedules an analytics window event 20 seconds later, which a click or onStop cancels; onDestroy
 * clears the visible flag. Channel clicks arrive in onClick through view tags and pass via
 * onChannelSelected to the inherited channel routing.
 */
package com.ralsatec.global.ui.dialog.newui;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belneria.hierarchy.account.LoginControlConfig;
import com.belneria.hierarchy.analytics.Tracker;
import com.belneria.hierarchy.state.StepTracker;
import com.belneria.hierarchy.login.SdkInitializer;
import com.belneria.hierarchy.support.LoginHelper;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ResUtils;

import java.util.Map;

public abstract class BaseLoginNewDialog extends BaseLoginDialog {
    /**
     * Number of login icons that fit without scrolling; subclasses show a scroll indicator only
     * above it.
     */
    public final int maxLoginItems = 4;
    public FrameLayout rootLayout;
    public ImageView progressImage;

    /**
     * Delayed analytics task posted in showAfter; it is kept so cancelPendingTrack can remove it.
     */
    public Runnable pendingRunnable;

    public BaseLoginNewDialog(Activity context) {
        super(context);
        DataAnalyzeUtils.showLoginWindow(activity);
    }


    @Override
    public void onBackPressed() {
    }

    public void onChannelSelected(ThirdChannel channel) {
        onChannelClicked(channel);
    }


    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        DataAnalyzeUtils.track(activity, "g_l_view_init_data");
    }

    @Override
    public void initViews() {
        super.initViews();
        DataAnalyzeUtils.track(activity, "g_l_view_init_view");
        rootLayout = findViewById(R.id.fl_view_root);
        progressImage = findViewById(R.id.login_progress_img);
        // Without a finished config step, the view is built only from the init callback. With it,
        // the view is built at once, and if the init request has not succeeded, initFromCacheOnly
        // is called.
        if (!StepTracker.isDone(StepTracker.Step.Config)) {
            loadLoginConfig();
        } else {
            setupLoginView();
            if (!StepTracker.isDone(StepTracker.Step.Init_Req_Succ)) {
                SdkInitializer.initFromCacheOnly(activity);
            }
        }
    }

    public final void loadLoginConfig() {
        DataAnalyzeUtils.track(activity, "g_l_init_LoginList");
        showLoadingIndicator();
        SdkInitializer.startInit(activity, new SdkInitializer.InitCallback() {
            @Override
            public void onSuccess(LoginControlConfig configBean, boolean fromCache) {
                Tracker.track(activity, "g_l_getlogtype", "login_list", LoginHelper.getLoginTypesText());
                LoginHelper.registerDevice(activity);
                setupLoginView();
            }

            @Override
            public void onFailure(int code, String msg) {
                Tracker.trackEvent(activity, "g_l_getlogtype", "req_err", "req_err", msg, "req_code", code);
                // Failure leaves rootLayout hidden and replaces the spinner with a static error
                // image.
                showNetworkError();
            }
        });
    }

    public final void showNetworkError() {
        rootLayout.setVisibility(View.GONE);
        progressImage.setVisibility(View.VISIBLE);
        progressImage.clearAnimation();
        progressImage.setImageResource(ResUtils.id(activity, R.drawable.hg_sdk_login_wifi));
    }

    private void showLoadingIndicator() {
        rootLayout.setVisibility(View.GONE);
        progressImage.setVisibility(View.VISIBLE);
        progressImage.setImageResource(ResUtils.id(activity, R.drawable.hg_sdk_login_loading));
        // Rotating from 360 to 0 degrees around the image centre turns it counter-clockwise, one
        // full turn every 2 seconds, repeated without end at constant speed.
        RotateAnimation animation = new RotateAnimation(360, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        progressImage.startAnimation(animation);
    }

    public final void hideLoading() {
        rootLayout.setVisibility(View.VISIBLE);
        progressImage.setVisibility(View.GONE);
        progressImage.clearAnimation();
    }

    /**
     * Subclasses that override this must call super, so the loading image is hidden and the logo
     * tap counter is attached.
     */
    public void setupLoginView() {
        DataAnalyzeUtils.track(activity, "g_l_create_LoginList");
        hideLoading();
        ImageView loginLogoImg = findViewById(R.id.login_logo_img);
        loginLogoImg.setOnClickListener(view -> handleLogoClick(view));

    }

    public static void clearTag(View view) {
        view.setTag(null);
    }

    // 1 秒内连续点击 logo 三次时显示版本号
    private void handleLogoClick(View view) {
        // The first tap sets the tag to 1 and schedules clearTag after 1000 ms; later taps
        // increment it. On the third tap the version toast shows but the tag is left at 2, so a
        // fourth tap in the same window shows it again. Tags that are not Integers are ignored.
        Object tag = view.getTag();
        if (tag == null) {
            view.setTag(1);
            view.postDelayed(() -> clearTag(view), 1000);
        } else if (tag instanceof Integer) {
            int count = (int) tag;
            count = count + 1;
            if (count == 3) {
                CommonUtils.showCustomToast(activity, "5.0.0.15");
            } else {
                view.setTag(count);
            }
        }
    }

    public final void cancelPendingTrack() {
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelPendingTrack();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Any click, not only a channel click, cancels the pending 20-second window event.
        cancelPendingTrack();
        Object tag = view.getTag();
        if (tag instanceof ThirdChannel) {
            onChannelSelected((ThirdChannel) tag);
        }
    }

    @Override
    public void showAfter() {
        super.showAfter();
        DataAnalyzeUtils.track(activity, "g_l_view_end");
        // Posted on the dialog's handler so onStop and onClick can remove it before it runs.
        pendingRunnable = () -> trackWindowShown();
        handler.postDelayed(pendingRunnable, 20000);
        Global.getInstance().noticeLoginDialogShow(Boolean.TRUE);
    }

    private void trackWindowShown() {
        DataAnalyzeUtils.trackWindow(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Global.getInstance().noticeLoginDialogShow(Boolean.FALSE);
    }
}
