/*
 * Shows a dialog with no content of its own. Once shown, it opens a progress indicator, records a
 * tracking event and starts the no-UI automatic login for the tourist channel.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.belneria.hierarchy.analytics.Tracker;
import com.belneria.hierarchy.login.LoginNoUIManager;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;

/**
 * 快速登录页，该页没有UI实体内容
 *
 */
public class LoginQuicklyDialog extends BaseDialog implements DialogInterface.OnCancelListener {

    public LoginQuicklyDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
    }

    @Override
    public void showAfter() {
        super.showAfter();
        // The dialog registers itself as the progress cancel listener, and its onCancel does
        // nothing.
        showProgress(null, true, this);
        Tracker.track(activity, "g_l_quickly", "v_end");
        LoginNoUIManager.autoLoginOrStart(getActivity(), ThirdChannel.TOURIST.getValueInt());
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
