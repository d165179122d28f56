/*
 * Shows a small banner at the top of the activity window after login, with the login-type icon,
 * the account name and up to two buttons that launch account switching or the personal center. The
 * constructor runs initViews, which builds the view and the window parameters once. show() then
 * adds the view through the activity's WindowManager and slides it down. When the slide-in ends,
 * attachCheckTask starts re-targeting the window token every 500 ms and autoDismissTask closes the
 * banner 2 s later. dismiss sets the shared dismissed flag, stops the token polling, slides the
 * banner up and removes it, so later clicks and timers do nothing.
 */
package com.ralsatec.global.ui.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneria.hierarchy.device.DeviceInfoUtil;
import com.belneria.hierarchy.dialog2.ActivityHost;
import com.belneria.hierarchy.login2.LoginEvent;
import com.belneria.hierarchy.login2.LoginEventManager;
import com.belneria.hierarchy.support.LoginHelper;
import com.ralsatec.global.HgActivity;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;

import java.util.ArrayList;

/**
 * 登录成功提示气泡(可切换账号或打开个人中心)
 */
public class LoginSucceedTip {
    public Activity activity;
    public Handler handler = new Handler();
    public View contentView,contentLayout;
    public ImageView headImage;
    public TextView accountNameView;
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    /**
     * Last ActivityHost the window token was taken from; null means the activity's decor view
     * supplies the token.
     */
    public ActivityHost anchorView = null;
    /**
     * Set once by dismiss and never cleared, so autoDismiss, the outside-touch handler and the
     * open methods skip repeat dismissals.
     */
    public boolean dismissed = false;
    public DisplayMetrics displayMetrics;
    /**
     * Starts at 2 and loses one for each option button that initViews hides; the landscape width
     * is picked from it.
     */
    public int visibleOptionCount = 2;

    public LoginSucceedTip(Activity activity){
        this.activity = activity;
        initViews();
    }

    /**
     * Posted 2 s after the slide-in ends; both button handlers remove it so a click does not race
     * the timer.
     */
    public Runnable autoDismissTask = LoginSucceedTip.this::autoDismiss;
    /**
     * Polls every 500 ms while the tip is showing. When DialogManager reports a different host for
     * the activity, the window token is taken from that host's root view, or from the decor view
     * as a fallback, and the layout is updated so the banner follows the current window. It
     * reposts itself until dismiss removes it; an exception outside the inner try skips the repost
     * and ends the polling.
     */
    public Runnable attachCheckTask = new Runnable(){
        @Override
        public void run(){
            try{
                ActivityHost newHost = DialogManager.getActivityHost(activity);
                if (anchorView != newHost){
                    try{
                        anchorView = newHost;
                        View newRootView = null;
                        if (anchorView != null)
                            newRootView = anchorView.getRootView();
                        if (newRootView == null)
                            newRootView = activity.getWindow().getDecorView();
                        if (newRootView != null)
                            layoutParams.token = newRootView.getWindowToken();
                        windowManager.updateViewLayout(contentView,layoutParams);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                handler.postDelayed(this,500);
            }catch (Exception e){
            }
        }
    };

    /**
     * The given type is used by default, but during auto-login the type of the history user marked
     * as latest replaces it. If the history list exists but no user is marked, type 0 is used; if
     * the list is null, the given type is kept. Any exception leaves the icon as it was.
     */
    public static void applyLoginTypeIcon(Context context, ImageView imageView, int lastLoginType) {
        try {
            int loginType = lastLoginType;
            // 自动登录时使用历史记录中最近登录账号的类型
            if (ConstantUtils.sIsAutoLogin) {
                ArrayList<SdkUser> sdkUsers = CommonUtils.getHistoryUserList(context);
                if (sdkUsers != null) {
                    loginType = 0;
                    for (SdkUser user : sdkUsers)
                        if (user.isLatestLoginUser) {
                            loginType = user.loginType;
                            break;
                        }
                }
            }
            CommonUtils.setUserTypeDrawable(imageView, loginType);
        } catch (Exception ignore) { }
    }

    private void onSwitchClick(View view){
        DataAnalyzeUtils.switchAccount(activity);
        // Disabling the button blocks a second tap while the dismiss animation runs.
        view.setEnabled(false);
        handler.removeCallbacks(autoDismissTask);
        openSwitchAccount();
    }

    private void onPersonalCenterClick(View view){
        view.setEnabled(false);
        handler.removeCallbacks(autoDismissTask);
        openPersonalCenter();
    }

    private void autoDismiss(){
        if(!dismissed){
            dismiss(true);
        }
    }

    /**
     * auto is true for a timeout or an outside touch and false after a button launched another
     * screen. Once the view is removed, it decides whether the SHOW_LOGIN_TIP listener is removed
     * or added. dismissed is set before animating so concurrent callers stop early.
     * autoDismissTask stays posted, but autoDismiss checks dismissed and does nothing.
     */
    public final void dismiss(boolean auto){
        try{
            dismissed = true;
            handler.removeCallbacks(attachCheckTask);
            // windowManager is null only if initViews failed before assigning it; in that case
            // nothing is animated or removed.
            if(windowManager != null){
                // Slides the content up by the height measured in show, the reverse of the
                // slide-in.
                ObjectAnimator animator = ObjectAnimator.ofFloat(contentLayout,"translationY",0,-contentView.getMeasuredHeight());
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(200);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try{
                            // Removal throws if the view was never added, for example when addView
                            // failed in show. The exception is caught so the listener update and
                            // closeDialog still run.
                            windowManager.removeView(contentView);
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                        if (auto)
                            LoginEventManager.getInstance().removeListener(LoginEvent.SHOW_LOGIN_TIP);
                        else
                            LoginEventManager.getInstance().addListener(LoginEvent.SHOW_LOGIN_TIP);
                        DialogManager.closeDialog(activity);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animator.start();
            }
        }catch(Exception e){
        }
    }

    /**
     * Truncates toward zero: 362 dp at density 1.5 gives 543 px.
     */
    public final int dpToPx(float dp){
        return (int)(dp * this.displayMetrics.density);
    }

    /**
     * The id goes through ResUtils.id before the lookup, and the result is typed by the caller's
     * target variable.
     */
    public final <T extends View> T findResView(View parentView, int resId){
        return parentView.findViewById(ResUtils.id(activity, resId));
    }

    /**
     * On any exception the remaining fields stay unset, and show() then falls into its own catch.
     */
    public final void initViews(){
        try{
            View btnSwitch, btnPersonalCenter;

            this.displayMetrics = activity.getResources().getDisplayMetrics();

            this.contentView = View.inflate(activity, ResUtils.id(activity, R.layout.hg_sdk_dialog_auto_login),null);
            this.contentLayout = findResView(contentView,R.id.layoutContent);

            this.headImage = findResView(contentView,R.id.imgHead);
            this.accountNameView = findResView(contentView, R.id.txt_account_name);

            btnPersonalCenter = findResView(contentView,R.id.btnPersonalCenter);
            // Each hidden option lowers visibleOptionCount, so the landscape banner narrows.
            if(!Global.getInstance().isShowLoginBind()){
                btnPersonalCenter.setVisibility(View.GONE);
                visibleOptionCount--;
            }
            btnPersonalCenter.setOnClickListener(this::onPersonalCenterClick);

            btnSwitch = findResView(contentView,R.id.btnSwitch);
            if(!Global.getInstance().isShowLoginSwitch()){
                btnSwitch.setVisibility(View.GONE);
                visibleOptionCount--;
            }
            btnSwitch.setOnClickListener(this::onSwitchClick);

            this.windowManager = activity.getWindowManager();
            int type = WindowManager.LayoutParams.TYPE_APPLICATION;
            // Portrait banners span the full width; landscape banners get a fixed width.
            if (DeviceInfoUtil.getOrientation(activity) == Configuration.ORIENTATION_PORTRAIT)
                this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
            else{
                // With both options visible the width is 457 dp (914 px at density 2); with one
                // option or none it is 362 dp.
                int width = dpToPx(362);
                if (visibleOptionCount == 2)
                    width = dpToPx(457);
                else if (visibleOptionCount == 1)
                    width = dpToPx(362);
                this.layoutParams = new WindowManager.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
            }
            // Replaces the flags passed to the constructor. WATCH_OUTSIDE_TOUCH makes the view
            // receive ACTION_OUTSIDE, which show uses to dismiss. NOT_TOUCH_MODAL together with
            // NOT_FOCUSABLE lets touches and keys outside the banner reach the activity.
            this.layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            this.layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            this.layoutParams.x = 0;
            this.layoutParams.y = 0;
        }catch(Exception e){
        }
    }

    public final SdkUser getCurrentUser(){
        return LoginHelper.getLatestUser(this.activity);
    }

    /**
     * Launches action code 10 first; dismiss(false) then adds the SHOW_LOGIN_TIP listener.
     */
    public final void openSwitchAccount(){
        if(!dismissed){
            HgActivity.launchAction(this.activity, 10);
            dismiss(false);
        }
    }

    /**
     * Same flow as openSwitchAccount, with action code 11.
     */
    public final void openPersonalCenter(){
        if(!dismissed){
            HgActivity.launchAction(this.activity, 11);
            dismiss(false);
        }
    }

    /**
     * Needs the views built by the constructor. If adding or animating fails, the catch still
     * schedules autoDismissTask so the dismiss path runs.
     */
    public void show(){
        try{
            applyLoginTypeIcon(activity, headImage, ConstantUtils.sClickedLoginType);
            this.accountNameView.setText(CommonUtils.getUserTypeName(activity, getCurrentUser()));
            // Measuring with unspecified specs gives a height before layout, and both animations
            // use it as the slide distance.
            contentView.measure(0, 0);
            this.windowManager.addView(this.contentView, this.layoutParams);

            contentView.setOnTouchListener(new View.OnTouchListener(){
                public boolean onTouch(View v, MotionEvent event){
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                        if (!dismissed)
                            LoginSucceedTip.this.dismiss(true);
                    // Returning false does not consume the event.
                    return false;
                }
            });

            ObjectAnimator animator = ObjectAnimator.ofFloat(contentLayout, "translationY", -contentView.getMeasuredHeight(), 0);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(200);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Records the current host, so the first poll updates the token only if the
                    // host has changed since.
                    anchorView = DialogManager.getActivityHost(activity);
                    // The timers start only after the slide-in, so the 2 s visible time does not
                    // include the 200 ms animation.
                    handler.postDelayed(attachCheckTask,500);
                    handler.postDelayed(autoDismissTask, 2000);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }catch(Exception ignore){
            Logger.d("添加浮标出错");
            handler.postDelayed(autoDismissTask,2000);
        }
    }
}
