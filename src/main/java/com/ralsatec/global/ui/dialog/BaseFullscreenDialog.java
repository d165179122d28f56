/*
 * Base for fullscreen dialogs. It defaults to the fullscreen theme, reads back and close button
 * flags from the params, paints the root layout background and picks a slide or fade window
 * animation. It also runs a 60-second resend countdown on a button. startCountdown disables the
 * button and starts a Timer that posts a CounterUpdater to the dialog's handler every second. The
 * updater lowers mSeconds on the main thread, shows it in the button text, and at zero stops the
 * timer and re-enables the button. A non-null mTimer marks a running countdown; stopCountdown
 * clears it and onDestroy calls it.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.belneria.hierarchy.dialog2.DialogMarker;
import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;
import java.util.Timer;

public abstract class BaseFullscreenDialog extends BaseDialog {


    /**
     * Non-null only from startCountdown until stopCountdown; the updater checks it to drop ticks
     * that were already posted when the timer was cancelled.
     */
    public Timer mTimer = null;
    public int mSeconds = 60;

    public BaseFullscreenDialog(Activity activity) {
        this(activity, ResUtils.id(activity, R.style.HgThemeFullScreenDialog));
    }

    public BaseFullscreenDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void initData(Map<String, Object> param) {
        super.initData(param);
        // The back button is shown unless a param turns it off; the close button is hidden unless
        // a param turns it on.
        showBackButton = getDataParam("key_show_back", true);
        showCloseButton = getDataParam("key_show_close", false);
    }

    @Override
    public void initViews() {
        applyLayoutBackground();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The base handling runs first, and this dialog dismisses itself only when its back UI is
        // visible.
        if (isBackUIVisible()) {
            dismissDialog();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getWindow() == null){
            return;
        }
        // Slide is used only when back UI is visible and no countdown is enabled; every other
        // combination fades.
        if (isBackUIVisible() && !isCountdownEnabled()) {
            getWindow().setWindowAnimations(ResUtils.id(activity, R.style.ZZSlideDialogAnimation));
        } else {
            getWindow().setWindowAnimations(ResUtils.id(activity, R.style.ZZFadeDialogAnimation));
        }
    }
    @Override
    public void applyStatusBar() {
        DialogManager.applySystemUi(activity, activity instanceof DialogMarker);
    }

    @Override
    public void show() {
        super.show();
    }


    /**
     * Subclasses return true to switch to the fade animation.
     */
    public boolean isCountdownEnabled() {
        return false;
    }

    public boolean isCountdownRunning() {
        return mTimer != null;
    }


    /**
     * 绘制背景色.
     */
    public void applyLayoutBackground() {
        // Expects the layout to contain a FrameLayout with id layout_base.
        FrameLayout root = findViewById(R.id.layout_base);
        root.setBackgroundColor(getColor(R.color.hg_sdk_login_bg_color_v2));
    }

    public void startCountdownDefault(final FancyButton btn, EditText accountEdit) {
        startCountdown(btn, accountEdit, null);
    }

    /**
     * The caller's text is used as a String.format pattern with the remaining seconds as an int
     * argument, so it must take an integer placeholder.
     */
    public void startCountdownFormatted(final FancyButton btn, EditText accountEdit, String text) {
        startCountdown(btn, accountEdit, text);
    }

    @Override
    public void onDestroy() {
        stopCountdown();
        super.onDestroy();
    }

    public final void stopCountdown() {
        // After cancel the timer schedules no more runs, but updaters already posted to the
        // handler still execute; they return early because mTimer is null.
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
    }


    public final void startCountdown(final FancyButton btn, EditText accountEdit, final String text) {
        // Any earlier timer is stopped first so that two timers cannot both lower mSeconds.
        stopCountdown();
        mSeconds = 60;

        btn.setTextColor(activity.getResources().getColor(
                ResUtils.id(activity, R.color.hg_sdk_dialog_get_code_default_color_v2)
        ));
        btn.setEnabled(false);

        accountEdit.clearFocus();
        accountEdit.requestFocus();

        TimerTask mTimerTask = new TimerTask(this, text, btn);
        mTimer = new Timer();
        // With no initial delay the first tick fires at once: 60 drops to 59 and is shown, and the
        // sixtieth tick reaches 0.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    private static class TimerTask extends java.util.TimerTask {

        private final BaseFullscreenDialog dialog;
        private final String countdownFormat;
        private final FancyButton button;

        public TimerTask(BaseFullscreenDialog dialog, String countdownFormat, FancyButton button) {
            this.dialog = dialog;
            this.countdownFormat = countdownFormat;
            this.button = button;
        }

        /**
         * Runs on the Timer thread, so all UI work is posted instead of done here.
         */
        @Override
        public void run() {
            // Decremented and shown only inside the handler post, on the main thread.
            dialog.handler.post(new CounterUpdater(this));
        }

        static class CounterUpdater implements Runnable {

            private final TimerTask task;

            public CounterUpdater(TimerTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                if (task.dialog.mTimer == null) {
                    return;
                }
                task.dialog.mSeconds--;
                // A null or empty format falls back to the string resource, with the seconds
                // passed as a string argument.
                if (TextUtils.isEmpty(task.countdownFormat)) {
                    task.button.setText(task.dialog.activity.getString(
                            ResUtils.id(task.dialog.activity, R.string.hg_sdk_login_code_format), String.valueOf(task.dialog.mSeconds)
                    ));
                } else {
                    task.button.setText(String.format(task.countdownFormat, task.dialog.mSeconds));
                }

                // The 0 text just written is immediately replaced by the verify-again label, and
                // mSeconds is reset to 60 for the next start.
                if (task.dialog.mSeconds == 0) {
                    task.dialog.stopCountdown();
                    task.button.setText(task.dialog.getString(R.string.hg_sdk_email_edit_verify_again));
                    task.button.setTextColor(task.dialog.activity.getResources().getColor(
                            ResUtils.id(task.dialog.activity, R.color.hg_sdk_dialog_button_normal_color_v2)
                    ));
                    task.button.setEnabled(true);
                    task.dialog.mSeconds = 60;
                }
            }
        }
    }


}
