package com.ralsatec.global.ui.dialog.manger;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belneria.hierarchy.dialog.LoadingDialog;
import com.belneria.hierarchy.dialog2.ActivityHost;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ResUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the SDK's dialogs. DialogManager builds one with its (Activity) constructor, hands it
 * its arguments through initData, shows it and then calls showAfter. onCreate wraps the layout in
 * a FrameLayout (id layout_base) with the back and close buttons and runs the build hooks in a
 * fixed order. Back does nothing here: subclasses decide whether back closes. Every way of
 * closing goes through DialogManager, which dismisses the window and runs onDestroy once.
 */
public class BaseDialog extends Dialog implements View.OnClickListener, ActivityHost {

    public Activity activity;
    /**
     * Main-looper handler for delayed work of the dialog.
     */
    public Handler handler;
    /**
     * The wrapper set as content: layout_base holding the layout and the back/close buttons.
     */
    public View rootView;
    /**
     * The progress dialog of showProgress.
     */
    public LoadingDialog dialog;

    public boolean showBackButton = false;
    public boolean showCloseButton = false;
    public View backButton;
    public View closeButton;
    public boolean isAltStyle = false;

    /**
     * Set while a child dialog opened by this one is showing.
     */
    public final AtomicBoolean busyFlag = new AtomicBoolean(false);
    public final AtomicBoolean payTipShowing = new AtomicBoolean(false);

    /**
     * The arguments handed over by DialogManager; never null after initData.
     */
    public Map<String, Object> dataParams = new HashMap<>();

    /**
     * True once the dialog has been closed; a closed dialog is never shown again.
     */
    public boolean finished = false;

    public BaseDialog(Activity activity) {
        this(activity, ResUtils.id(activity, R.style.HgThemeCustomAppDialog));
    }

    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        this.handler = new Handler(Looper.getMainLooper());
        setCancelable(false);
        setCanceledOnTouchOutside(isCancelOnTouchOutside());
    }

    // ---------------------------------------------------------------- layout source and hooks

    public int getLayoutId() {
        return 0;
    }

    public int getLayoutResId() {
        return 0;
    }

    public View createView() {
        return null;
    }

    public void initData(Map<String, Object> params) {
        this.dataParams = params == null ? new HashMap<String, Object>() : params;
    }

    public void bindViews() {
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void bindListeners() {
    }

    public void initLayout() {
    }

    public void initLayoutParams() {
    }

    public void adjustLayout() {
    }

    public void applyLayoutParams() {
    }

    public void setupLayoutParams() {
    }

    public void setWindowParams() {
    }

    public void updateLayoutParams() {
    }

    public void initViewAfter() {
    }

    public void onInitFinished() {
    }

    /**
     * Runs after the dialog is shown.
     */
    public void showAfter() {
    }

    public void applyStatusBar() {
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean isCancelOnTouchOutside() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        FrameLayout base = new FrameLayout(activity);
        base.setId(ResUtils.id(activity, R.id.layout_base));

        View content = createView();
        if (content == null) {
            int layoutId = getLayoutResId() != 0 ? getLayoutResId() : getLayoutId();
            if (layoutId != 0) {
                content = LayoutInflater.from(activity).inflate(ResUtils.id(activity, layoutId), base, false);
            }
        }
        if (content != null) {
            base.addView(content);
        }

        ImageView back = new ImageView(activity);
        back.setImageResource(ResUtils.id(activity, R.drawable.hg_sdk_ic_back_new));
        backButton = back;
        ImageView close = new ImageView(activity);
        close.setImageResource(ResUtils.id(activity, R.drawable.hg_sdk_ic_close_new_write));
        closeButton = close;
        addChromeButton(base, backButton, Gravity.TOP | Gravity.START);
        addChromeButton(base, closeButton, Gravity.TOP | Gravity.END);
        updateChrome();

        rootView = base;
        setContentView(rootView);

        bindViews();
        initView();
        initViews();
        bindListeners();
        initLayout();
        initLayoutParams();
        adjustLayout();
        applyLayoutParams();
        setupLayoutParams();
        setWindowParams();
        updateLayoutParams();
        initViewAfter();
        onInitFinished();
        applyStatusBar();
    }

    private void addChromeButton(FrameLayout base, View button, int gravity) {
        int size = dp2px(44);
        int padding = dp2px(12);
        button.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = gravity;
        base.addView(button, params);
        button.setOnClickListener(this);
    }

    private void updateChrome() {
        if (backButton != null) {
            backButton.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        }
        if (closeButton != null) {
            closeButton.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
        }
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        showBackButton = enabled;
        updateChrome();
    }

    public void setDisplayCloseEnabled(boolean enabled) {
        showCloseButton = enabled;
        updateChrome();
    }

    public boolean isBackUIVisible() {
        return showBackButton;
    }

    /**
     * Handles the base back and close buttons.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v == backButton) {
            handleBack();
        } else if (v == closeButton) {
            onClose();
        }
    }

    // ---------------------------------------------------------------- data

    public <T> T getDataParam(String key) {
        return getDataParam(key, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataParam(String key, T def) {
        Object value = dataParams == null ? null : dataParams.get(key);
        return value == null ? def : (T) value;
    }

    public DialogManager.Params<String, Object> createParams() {
        return DialogManager.newParams();
    }

    // ---------------------------------------------------------------- size and screen

    public int getLayoutWidth() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float scale = Math.min(1f, 480f / metrics.densityDpi);
        int shorterSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return Math.min(Math.min((int) (shorterSide * scale * 0.9), dp2px(350)), shorterSide);
    }

    public int getLayoutHeight() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float scale = Math.min(1f, 480f / metrics.densityDpi);
        int shorterSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return Math.min(Math.min((int) (shorterSide * scale * 0.8), dp2px(250)), shorterSide);
    }

    public int dp2px(float dp) {
        return CommonUtils.dp2px(activity, dp);
    }

    public boolean isLandscape() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isLandscapeMode() {
        return isLandscape();
    }

    public boolean isWideScreen() {
        return isLandscape();
    }

    public boolean isTablet() {
        return activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    // ---------------------------------------------------------------- views and resources

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(ResUtils.id(activity, id));
    }

    public String getString(int resId) {
        return activity.getString(ResUtils.id(activity, resId));
    }

    public int getColor(int resId) {
        return activity.getResources().getColor(ResUtils.id(activity, resId));
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    // ---------------------------------------------------------------- progress and toasts

    public void showProgress() {
        showProgress(null, false, null);
    }

    public void showProgress(String title, boolean cancelable, DialogInterface.OnCancelListener listener) {
        try {
            if (dialog == null) {
                dialog = new LoadingDialog(activity, title);
            } else if (title != null) {
                dialog.setTitle(title);
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(listener);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeProgress() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(String msg) {
        CommonUtils.showCustomToast(activity, msg);
    }

    public void showDialogToast(String msg) {
        CommonUtils.showCustomDialogToast(activity, msg);
    }

    public void showDialogToast(String msg, OnResultListener listener) {
        CommonUtils.showCustomDialogToast(activity, msg, listener);
    }

    public void showEmpty() {
        showDialogToast(getString(R.string.hg_sdk_account_center_recover_empty));
    }

    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            showToast(text);
        }
    }

    public void copyText(String text) {
        copyToClipboard(text);
    }

    // ---------------------------------------------------------------- closing and navigation

    /**
     * Closes this dialog: it leaves the DialogManager stack, its window is dismissed, onDestroy
     * runs, and the dialog below shows again.
     */
    public void closeDialog() {
        DialogManager.closeDialog(activity, this);
    }

    public void dismissDialog() {
        closeDialog();
    }

    public void closeSelf() {
        closeDialog();
    }

    public void dismissSelf() {
        closeDialog();
    }

    public void dismissPage() {
        closeDialog();
    }

    @Override
    public void finish() {
        closeDialog();
    }

    @Override
    public void dismiss() {
        closeDialog();
    }

    /**
     * Only DialogManager calls this: it takes the window down without the stack bookkeeping.
     */
    void dismissWindow() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isFinishing() {
        return finished;
    }

    public void goBack() {
        DialogManager.goBack(activity);
    }

    public void handleBack() {
        goBack();
    }

    public void handleBackPress() {
        handleBack();
    }

    public void onClose() {
        closeDialog();
    }

    /**
     * Does not close the dialog; subclasses decide.
     */
    @Override
    public void onBackPressed() {
    }

    // ---------------------------------------------------------------- host callbacks

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        closeProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
