/*
 * Shows a fixed-size help prompt for a failed payment: a centered 389 by 265 dp box whose confirm
 * button calls the optional "iResultListener" with an empty string and then dismisses the dialog.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ralsatec.global.R;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.ui.dialog.manger.NormalBaseDialog;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

public class PayFailedHelpDialog extends NormalBaseDialog {
    public FancyButton confirmButton;
    public IResultListener resultListener;

    public PayFailedHelpDialog(Activity ctx) {
        super(ctx);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_pay_failed_tip;
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        // Stays null when no listener is passed in; onClick checks for that before calling it.
        resultListener = (IResultListener) getDataParam("iResultListener");
    }

    @Override
    public void initView() {
        confirmButton = findView(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initLayout() {
        // Sizes are given in dp and converted to pixels, so the box keeps its physical size across
        // screen densities.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp2px(389.0F), dp2px(265.0F));
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks on any other view get only the base class handling.
        if (v == confirmButton) {
            if (resultListener != null) {
                resultListener.onRet("");
            }
            dismissDialog();
        }
    }
}
