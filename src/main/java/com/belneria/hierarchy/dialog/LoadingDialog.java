/*
 * Shows a modal message with a spinning icon. The constructor builds the view from the layout and
 * fills in the text. show() schedules the rotation 300 ms later through the handler, and dismiss()
 * stops the animation and drops any rotation still waiting. The text is the given title, or the
 * string looked up by the key "hg_text_new_loading" when the title is null or empty; this holds
 * both at construction and in setTitle.
 */
package com.belneria.hierarchy.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneria.hierarchy.dialog2.LoginDialog;
import com.belneria.hierarchy.support.ResourceUtils;
import com.ralsatec.global.R;
import com.ralsatec.global.utils.ResUtils;

public class LoadingDialog extends LoginDialog {

    public TextView contentText;
    public ImageView spinner;
    /**
     * Handler() binds to the looper of the thread that builds the dialog, so rotateTask runs on
     * that thread.
     */
    public final Handler handler = new Handler();
    public final Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            startRotation();
        }
    };
    /**
     * Kept so that setTitle can still look up the fallback string after construction.
     */
    public Context context2;

    public LoadingDialog(Context context) {
        this(context, null);
    }

    public LoadingDialog(Context context, CharSequence title) {
        super(context, ResUtils.id(context, R.style.HgThemeCustomAppDialog));
        context2 = context;
        initView(context, title);
    }

    public final void clearSpinner() {
        if (spinner != null) {
            spinner.clearAnimation();
        }
    }

    public final void initView(Context context, CharSequence title) {
        // Window features must be requested before setContentView, or the platform throws, so
        // these window calls come first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(ResUtils.id(context, R.layout.hg_sdk_dialog_loading_new));
        setCanceledOnTouchOutside(false);

        contentText = findViewById(ResUtils.id(context, R.id.txtContent));
        spinner = findViewById(ResUtils.id(context, R.id.imgIcon));

        if (!TextUtils.isEmpty(title)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(title);
        } else {
            contentText.setText(ResourceUtils.getString(context,"hg_text_new_loading"));
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the callback as well means a show followed by a dismiss within 300 ms does not
        // start the animation on a closed dialog.
        clearSpinner();
        handler.removeCallbacks(rotateTask);
    }

    public void startRotation() {
        // Turns from 0 to 360 degrees around the icon's centre, a pivot of 0.5 of its own width
        // and height. At 2000 ms per turn, with a linear interpolator and endless restarts, it
        // spins at a steady 180 degrees per second.
        RotateAnimation rotateAnimation = new RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF,
                0.5F);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        if (spinner != null) {
            spinner.startAnimation(rotateAnimation);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(title);
        } else {
            contentText.setText(ResourceUtils.getString(context2,"hg_text_new_loading"));
        }
    }

    @Override
    public void show() {
        super.show();
        handler.postDelayed(rotateTask, 300);
    }
}
