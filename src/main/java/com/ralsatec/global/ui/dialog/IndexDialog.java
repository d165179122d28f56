/*
 * Acts as a layout-free routing dialog: createView returns null, and once shown it logs tracking
 * events, optionally registers the device, and opens the next login screen. After a recorded SDK
 * logout with a known latest user, it opens LoginHistoryDialog; otherwise it opens LoginDialog
 * with the canBack flag passed on.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.belneria.hierarchy.analytics.Tracker;
import com.belneria.hierarchy.state.StepTracker;
import com.belneria.hierarchy.support.LoginHelper;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.ConstantUtils;

import java.util.Map;

public class IndexDialog extends BaseDialog {

    /**
     * Read from "dialog_back", defaulting to false, and passed to LoginDialog under the same key.
     */
    public boolean canBack;

    public IndexDialog(Activity context) {
        super(context);
        Tracker.trackEvent(context,"g_l_getlogtype","v_start");
    }

    @Override
    public View createView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        canBack = (boolean) getDataParam("dialog_back", false);
    }

    @Override
    public void initView() {

    }

    @Override
    public void showAfter() {
        super.showAfter();
        Tracker.trackEvent(activity,"g_l_getlogtype","v_end","can_back",canBack);
        // Routing happens only after the base showAfter has run, so the next dialog is opened from
        // a shown dialog.
        showNextDialog();
    }

    public final void showNextDialog(){
        // The login-type list is tracked and the device registered only once StepTracker reports
        // all steps done; routing continues either way.
        if(StepTracker.isAllDone()){
            Tracker.track(activity,"g_l_getlogtype","login_list", LoginHelper.getLoginTypesText());
            LoginHelper.registerDevice(activity);
        }

        if (ConstantUtils.hasInvokeSdkLogout) {
            // The logout flag is cleared before the user check, so the history screen is tried
            // only once per logout; with no latest user, the code falls through to LoginDialog.
            ConstantUtils.hasInvokeSdkLogout = false;
            if (LoginHelper.getLatestUser(activity) != null) {
                DialogManager.showDialog(activity, LoginHistoryDialog.class, DialogManager.newParams().with("key_overlay", true));
                return;
            }
        }

        // canBack is passed to LoginDialog under "dialog_back".
        DialogManager.DialogArgs<String,Object> params = DialogManager.newParams().with("key_overlay",true).with("dialog_back",canBack);
        DialogManager.openDialog(activity, LoginDialog.class, params,true);
    }
}
