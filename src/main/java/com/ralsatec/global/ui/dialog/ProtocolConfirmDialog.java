/*
 * Two-button agreement prompt. Confirm calls the optional "k_callback" listener's onSuccess,
 * cancel calls onFailed("cancel"), and either button then finishes the dialog. The window fills
 * the screen, while the visible root is a centered 337 by 146 dp box.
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

public class ProtocolConfirmDialog extends BaseDialog {
    public FancyButton confirmButton;
    public FancyButton cancelButton;
    public IStatusListener callback;


    public ProtocolConfirmDialog(Activity ctx) {
        super(ctx);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_protocal_confirm;
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        // The key is optional; when it is missing, callback stays null and the buttons only close
        // the dialog.
        callback = (IStatusListener) params.get("k_callback");

    }

    @Override
    public void initView() {
        confirmButton = findView(R.id.btn_confirm);
        cancelButton = findView(R.id.btn_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void initLayout() {
        super.initLayout();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dp2px(337.0F), dp2px(146.0F));
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == confirmButton) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (v == cancelButton) {
            if (callback != null) {
                callback.onFailed("cancel");
            }
        } else {
            // Other views return early, so finish runs only for the two buttons.
            return;
        }
        finish();//关闭界面
    }

    @Override
    public void setContentView(View view) {
        // Calls the two-argument overload, so this override does not call itself. It then sets the
        // window to match the parent in both directions with centered gravity.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }
}
