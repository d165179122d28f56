/*
 * Shows a centered confirm-or-cancel tip and reports the choice to an IStatusListener taken from
 * the init params under "k_callback". Confirm reports success, cancel reports failure with the
 * reason "cancel", and either click then closes the dialog. The window is stretched to fill the
 * screen, and the visible root layout inside it is sized from the base dialog's width and height
 * and centered.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralsatec.global.R;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

public class ProtocolSettingTipDialog extends BaseDialog {
    public FancyButton confirmButton, cancelButton;
    public IStatusListener statusListener;

    public ProtocolSettingTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_protocol_setting_tip;
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);

        // A missing key leaves the listener null, which onClick tolerates by skipping the
        // callback. A value of any other type throws ClassCastException here.
        statusListener = (IStatusListener) params.get("k_callback");
    }

    @Override
    public void initView() {
        confirmButton = findView(R.id.btn_confirm);
        cancelButton = findView(R.id.btn_cancel);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void initLayoutParams() {
        super.initLayoutParams();

        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutWidth(), getLayoutHeight());
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Only the two buttons close the dialog. Any other view is left to the base click handling
        // and returns early, so the dialog stays open.
        if (v == confirmButton) {
            if (statusListener != null) {
                statusListener.onSuccess();
            }
        } else if (v == cancelButton) {
            if (statusListener != null) {
                statusListener.onFailed("cancel");
            }
        } else {
            return;
        }
        closeDialog();
    }

    @Override
    public void setContentView(View view) {
        // Both the content view and the window use MATCH_PARENT with centered gravity. The smaller
        // centered box comes only from the layout params that initLayoutParams puts on
        // layout_root.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
    }
}
