/*
 * Provides the shared frame for the activity's stacked screens: a root with a toolbar slot and a
 * content slot. Subclasses name their content layout and bind views in initViews. bindArguments
 * must store the argument map first so that title, orderInfo and subclass fields are set.
 * setupViews then fills the slots and calls initViews and onLayoutReady in that order. Navigation,
 * closing and payment reporting go through LayoutStackManager and Global. The finished flag and
 * the loading-dialog state are kept here across the host's pause, resume and finish calls.
 */
package com.ralsatec.global.ui.layout.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneria.hierarchy.activity.ActivityHost;
import com.belneria.hierarchy.dialog.LoadingDialog;
import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.R;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ResUtils;

import java.util.Map;

public abstract class BaseLayout extends LinearLayout implements ActivityHost {
    public Activity activity;
    public LinearLayout rootLayout;
    public FrameLayout toolbarContainer;
    public FrameLayout contentContainer;
    public ImageView backButton;
    public TextView titleView;
    public CharSequence title;
    public Map<String, Object> params;
    public LoadingDialog progressDialog;
    public OrderInfo orderInfo;

    /**
     * Set by finish or setFinish; once true, toasts are suppressed and isFinishing reports true.
     */
    public boolean finished = false;
    /**
     * Records on pause whether the loading dialog was up, so onResume can show it again.
     */
    public boolean dialogWasShowing = false;

    public BaseLayout(final Activity activity) {
        this(activity, null);

    }

    public BaseLayout(final Activity activity, final AttributeSet attrs) {
        this(activity, attrs, 0);
    }

    public BaseLayout(final Activity activity, final AttributeSet attrs, final int defStyle) {
        super(activity, attrs, defStyle);
        this.attachActivity(activity);
    }

    private void attachActivity(final Activity activity) {
        this.activity = activity;
        View root;
        try {
            // Resource ids pass through ResUtils.id before use, as they do everywhere in this
            // class. If inflation fails, the error is printed and the layout stays empty.
            root = View.inflate(activity, ResUtils.id(activity, R.layout.hg_sdk_layout_pay_layout), null);
            if (root != null) {
                addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFinish(boolean finish) {
        this.finished = finish;
    }

    /**
     * LayoutStackManager opens the target layout with these arguments; the finish flag is passed
     * through unchanged.
     */
    public void startLayoutWithArgs(Class<? extends BaseLayout> cls, Map<String, Object> args, boolean finish) {
        LayoutStackManager.openLayout(activity, cls, args, finish);
    }

    public void startLayout(Class<? extends BaseLayout> cls, boolean finish) {
        // Forwards only the current orderInfo, so the next layout's bindArguments reads the same
        // order under "data".
        startLayoutWithArgs(cls, buildArgs(), finish);
    }

    @Override
    public boolean onBackPressed() {
        // Returns to the previous layout in the stack and always reports the key as handled.
        LayoutStackManager.showPrevious(activity);
        return true;
    }

    /**
     * A null map or a missing key both give def. The cast is unchecked, so a value of the wrong
     * type fails only where the caller assigns it.
     */
    public <T> T getParamOrDefault(String key, T def) {
        if (params == null) {
            return def;
        }
        Object result = params.get(key);
        if (result == null) {
            return def;
        }
        return (T) result;
    }

    public <T> T getParam(String key) {
        return getParamOrDefault(key, null);
    }

    /**
     * Order matters here. The toolbar must be inflated and bound before setTitle, or titleView is
     * still null and the title is ignored. Subclass views are looked up in initViews only after
     * the content has been added.
     */
    public final void setupViews() {
        rootLayout = this.findLayoutView(R.id.root);
        toolbarContainer = this.findLayoutView(R.id.toolbar);
        contentContainer = this.findLayoutView(R.id.contentview);

        final View toolbar = getToolbar();
        if (toolbar != null) {
            // If getToolbar fails it returns null and no toolbar is added, leaving the slot empty.
            toolbarContainer.addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        final View contentView = this.getContentView();
        if (contentView != null) {
            contentContainer.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        this.setTitle(title);
        this.initViews();
        this.onLayoutReady();
    }

    @SuppressWarnings("unchecked")
    public void bindArguments(Map<String, Object> params) {
        this.params = params;
        // The title defaults to an empty string when "key_title" is absent.
        this.title = getParamOrDefault("key_title", "");
        this.orderInfo = getParam("data");
    }

    public LayoutStackManager.FluentMap<String, Object> buildArgs() {
        return LayoutStackManager.newParams().with("data", this.orderInfo);
    }

    public void onLayoutReady() {
    }

    /**
     * Runs once the layout is on screen and on top of its stack.
     */
    public void onLoad() {
    }

    public boolean hide() {
        setVisibility(GONE);
        return true;
    }

    public abstract void initViews();

    public abstract int getContentViewId();


    public View getContent() {
        return null;
    }

    public int getToolbarId() {
        return R.layout.hg_sdk_layout_pay_toolbar;
    }

    /**
     * Any exception while inflating or binding, including a missing back button, yields null.
     */
    private View getToolbar() {
        View result = null;
        try {
            result = View.inflate(activity, ResUtils.id(activity, getToolbarId()), null);
            if (result != null) {
                bindToolbar(result);
            }
        } catch (Exception e) {
            return null;
        }
        return result;
    }

    private void bindToolbar(View root) {
        this.backButton = (ImageView) root.findViewById(ResUtils.id(activity, R.id.back));
        this.titleView = (TextView) root.findViewById(ResUtils.id(activity, R.id.title));
        // The click goes through onBackPressed, so a subclass override such as web-history
        // navigation also applies to the toolbar button.
        this.backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                onBackPressed();
            }


        });
    }

    /**
     * Returns null when inflation throws, and setupViews then adds no content.
     */
    public View getContentView() {
        View result = null;
        try {
            result = View.inflate(activity, ResUtils.id(activity, getContentViewId()), null);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The view must exist, since the tag is set on it before returning. The tag is stored under
     * the resolved id and holds the id passed in. This lets getViewTagId, keyed by the view's own
     * id, recover that original id.
     */
    public <T extends View> T findLayoutView(int id) {
        int realId = ResUtils.id(activity, id);
        View view = super.findViewById(realId);
        view.setTag(realId, id);
        return (T) view;
    }

    public Dialog showProgress() {
        return showProgressWithTitle(null);
    }

    public Dialog showProgressWithTitle(CharSequence title) {
        return showProgressDialog(title, false);
    }

    public Dialog getShowProgress() {
        return progressDialog;
    }

    /**
     * One LoadingDialog is created lazily and reused. The listeners are cleared on each call so
     * handlers set by earlier callers do not carry over. If construction throws, the result may be
     * null.
     */
    public Dialog showProgressDialog(final CharSequence title, final boolean cancelable) {
        try {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(activity);
            }
            progressDialog.setTitle(title);
            progressDialog.setOnCancelListener(null);
            progressDialog.setOnDismissListener(null);
            progressDialog.setOnKeyListener(null);
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return progressDialog;
    }

    public void dismissProgressDialog() {
        // Cleared first so that a later onResume does not show the dialog again.
        dialogWasShowing = false;
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getStringById(final int id) {
        return activity.getString(ResUtils.id(activity, id));
    }

    public CharSequence getTextById(final int id) {
        return activity.getText(ResUtils.id(activity, id));
    }

    public void setTitle(final int titleId) {
        setTitle(getTextById(titleId));
    }

    public void setTitle(final CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Reads the tag stored by findLayoutView and parses it as an int. It returns 0 when there is
     * no tag or the tag does not parse.
     */
    public int getViewTagId(final View view) {
        final Object tt = view.getTag(view.getId());
        if (tt == null) {
            return 0;
        }
        final String s = "" + tt;
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void closeActivity() {
        LayoutStackManager.finishAll(this.activity);
    }

    public void showToast(CharSequence text) {
        showToastWithDuration(text, 0);
    }

    public void showToastWithDuration(CharSequence text, int duration) {
        showToastIfActive(text, duration, false);
    }

    public void showToastIfActive(final CharSequence text, final int duration, final boolean force) {
        // Nothing is shown after finish, or for null or empty text.
        if (this.finished) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        CommonUtils.showCustomToast(activity, text);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * Reports success with the full order details and then finishes every layout in the activity.
     */
    public void notifyPaySuccess(String orderNum, double amount, String currency, String goodsId, OrderResult orderResult, String thirdPayChannel) {
        Global.getInstance().noticePaySuccess(orderNum, amount, currency, goodsId, orderResult, thirdPayChannel);
        closeActivity();
    }

    public void notifyPayFailure(int state, String message) {
        // Failures carry -1 as the channel value.
        this.notifyPayResult(state, message, -1);
    }

    public void notifyPayResult(int state, String message, int thirdPayChannel) {
        Global.getInstance().noticePayResult(state, message, thirdPayChannel);
        closeActivity();
    }

    @Override
    public boolean isFinishing() {
        return this.finished;
    }

    @Override
    public void finish() {
        this.finished = true;
    }

    @Override
    public void onPause() {
        // Snapshots whether the dialog was showing; onResume needs this because the dialog's own
        // state is not consulted there.
        dialogWasShowing = progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void onResume() {
        if (dialogWasShowing && progressDialog != null) {
            // Dismisses and shows again to bring back a dialog that was open when the host paused.
            progressDialog.dismiss();
            progressDialog.show();
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void show() {

    }

    public void refresh() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }


}
