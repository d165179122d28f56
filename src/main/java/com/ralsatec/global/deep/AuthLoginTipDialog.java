/*
 * Shows a small centered notice whose single confirm button only closes it; tapping outside also
 * closes it. The window and content are stretched to full screen. applyLayoutParams then sizes the
 * inner layout_root to 211dp high, and 421dp wide in landscape, and centers it, so the visible
 * card sits in the middle of a full-screen window.
 */
package com.ralsatec.global.deep;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.belneria.hierarchy.support.ResourceUtils;
import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

public class AuthLoginTipDialog extends BaseDialog {

    public AuthLoginTipDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(activity, "hg_sdk_dialog_auth_login_tip");
    }

    @Override
    public int getLayoutWidth() {
        // Portrait falls back to the base dialog's width.
        return isLandscape() ? dp2px(421) : super.getLayoutWidth();
    }

    @Override
    public int getLayoutHeight() {
        return  dp2px(211);
    }

    @Override
    public boolean isCancelOnTouchOutside() {
        return true;
    }

    @Override
    public void initViews() {
        FancyButton btnConfirm = findView(ResourceUtils.getViewId(activity, "hg_sdk_btn_confirm"));
        // In portrait the button is narrowed to a fixed 250dp; landscape keeps the layout's own
        // width.
        if (!isLandscape()) {
            ViewGroup.LayoutParams params = btnConfirm.getLayoutParams();
            params.width = dp2px(250);
            btnConfirm.setLayoutParams(params);
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    @Override
    public void applyLayoutParams() {
        super.applyLayoutParams();
        // Reuses getLayoutWidth and getLayoutHeight so the inner root matches the sizes reported
        // to the base class.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getLayoutWidth(), getLayoutHeight());
        params.gravity = Gravity.CENTER;
        View layoutRoot = findView(R.id.layout_root);
        layoutRoot.setLayoutParams(params);
    }


    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.CENTER;
        getWindow().setAttributes(attributes);
    }
}
