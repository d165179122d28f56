/*
 * Web help page for a failed payment: it loads the URL passed as "helpUrl", hides the close icon,
 * shows the back text and ignores the special-URL callbacks.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.ralsatec.global.ui.layout.manager.LayoutStackManager;
import com.ralsatec.global.utils.Logger;

import java.util.Map;

/**
 * web pay failed help dialog
 */
public class PayFailedHelpWebDialog extends BaseWebDialog {


    public PayFailedHelpWebDialog(Activity ctx) {
        super(ctx);
    }


    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        url = (String) getDataParam("helpUrl");
        Logger.d("helpUrl:" + url);
    }

    @Override
    public void initView() {
        super.initView();
        closeImage.setVisibility(View.GONE);
        textBack.setVisibility(View.VISIBLE);
    }

    /**
     * This override and the next two are empty, so those URL cases have no effect on this page.
     */
    @Override
    public void handleUltraUrl(String url) {

    }

    @Override
    public void handleOrderNumUrl(String url) {

    }

    @Override
    public void handleExitUrl(String url) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls LayoutStackManager.finishAll for the activity, so closing this page also affects
        // more than this dialog.
        LayoutStackManager.finishAll(activity);
    }
}
