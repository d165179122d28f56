/*
 * Shows a short message in a dialog that closes itself 1500 ms after it is shown. A single dialog
 * is kept in the static instance: showToast builds it on first use, or reuses it and only updates
 * the text. dismissCurrent closes it, calls the pending result listener once with null, and clears
 * both, so the next showToast builds a new dialog. The timer and manual closing both end up in
 * dismissCurrent.
 */
package com.belneria.hierarchy.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.utils.ResUtils;

public class ToastDialog extends WindowAdjustDialog {

    public final Handler handler = new Handler();
    public final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismissCurrent();
        }
    };

    /**
     * Shared by all callers. When the dialog is reused, the context passed to a later showToast is
     * ignored and the first one stays.
     */
    public static ToastDialog instance;
    /**
     * Holds at most one listener. A later showToastWithListener replaces a listener that has not
     * fired yet.
     */
    public static OnResultListener resultListener;

    public TextView textView;
    public Context context;

    public ToastDialog(Context context, CharSequence title) {
        super(context, ResUtils.id(context, R.style.HgThemeCustomAppDialog));
        initView(context, title);
    }

    public static void dismissCurrent() {
        if (instance != null) {
            instance.dismiss();
        }

        if (resultListener != null) {
            resultListener.onResult(null);
            resultListener = null;
        }

        instance = null;
    }


    public static void showToast(Context context, CharSequence title) {
        if (instance == null) {
            instance = new ToastDialog(context, title);
        } else {
            instance.setTitle(title);
        }
        // Clears any listeners a caller set earlier on the shared dialog, so they do not fire for
        // this toast.
        instance.setOnCancelListener(null);
        instance.setOnDismissListener(null);
        instance.setOnKeyListener(null);
        instance.setCancelable(false);
        instance.setCanceledOnTouchOutside(false);
        instance.show();
    }

    public static void showToastWithListener(Context context, CharSequence title, OnResultListener listener) {
        resultListener = listener;
        showToast(context, title);
    }

    public final void initView(Context context, CharSequence title) {
        this.context = context;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(ResUtils.id(context, R.layout.hg_sdk_custorm_toast_layout));
        setCanceledOnTouchOutside(false);

        textView = findViewById(ResUtils.id(context, R.id.diary_toast_tv));

        if (!TextUtils.isEmpty(title)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(title);
        }
    }

    @Override
    public void dismiss() {
        if (instance.isShowing()) {
            // super.dismiss() runs only when the owner is not an Activity, or when the Activity is
            // neither finishing nor destroyed. The pending timer is removed in every case.
            if (!(context instanceof Activity)) {
                super.dismiss();
            } else if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                super.dismiss();
            }
        }
        handler.removeCallbacks(dismissTask);
    }

    @Override
    public void setTitle(CharSequence title) {
        // An empty title leaves the previous text in place, so a reused toast keeps its old
        // message.
        if (!TextUtils.isEmpty(title)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(title);
        }
    }

    @Override
    public void show() {
        super.show();
        // Each show restarts the timer, so a toast shown again closes 1500 ms after the latest show.
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, 1500);
    }
}
