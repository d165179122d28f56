/*
 * Shows a tip dialog with a no-more-tips button, a save-account button and a close control. Its
 * behaviour depends on two inputs read in initData. key_not_show set to 0 makes the dialog close
 * itself right after it is shown. from_page picks whether closing goes back to the parent through
 * closeToParent or only closes this dialog. The no-more-tips button and the back key record flags
 * in shared preferences before closing, while confirm opens AccountCenterNewDialog on top.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneria.hierarchy.dialog3.ResultCodesKt;
import com.belneria.hierarchy.sdkconfig.SdkKeys;
import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.dialog.newui.AccountCenterNewDialog;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

public class BindDialog extends BaseDialog {
    public LinearLayout closeLayout;
    public int fromPage;
    public int notShowFlag;
    public FancyButton cancelButton, confirmButton;

    public BindDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_public_tips;
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        // Defaults: notShowFlag 1 keeps the dialog open after showing, and fromPage is -1 when the
        // caller passes no origin.
        notShowFlag = getDataParam("key_not_show", 1);
        Logger.d("BindDialog", "bind:" + notShowFlag);
        fromPage = getDataParam("from_page", -1);
    }

    @Override
    public void initView() {
        TextView titleText = findView(R.id.txt_title);
        titleText.setText(getString(R.string.hg_str_reminder));
        TextView tipText = findView(R.id.txt_content_gravity_left_default);
        tipText.setText(getString(R.string.hg_sdk_tourist_tips));
        closeLayout = findView(R.id.img_close);
        closeLayout.setOnClickListener(this);
        cancelButton = findView(R.id.btn_cancel);
        cancelButton.setText(getString(R.string.hg_str_no_more_tips));
        cancelButton.setOnClickListener(this);
        confirmButton = findView(R.id.btn_confirm);
        confirmButton.setText(getString(R.string.hg_str_save_account));
        confirmButton.setOnClickListener(this);
        TextView protocolText = findView(R.id.txt_user_agreement);
        protocolText.setVisibility(View.GONE);
    }

    @Override
    public void adjustLayout() {
        super.adjustLayout();
        // Fixed 389 x 195 dp box centred inside the full-window content set by setContentView.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp2px(389), dp2px(195));
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        // Marks the preferences and closes before the base back handling runs.
        markPointAndClose();
        super.onBackPressed();
    }

    public final void markPointAndClose() {
        // Stores isPoint as the int 1 but SdkKeys.touristNoLongerNotice as the string "1", so each
        // key must be read back with its own type.
        ConfigUtil.writeConfig2SharedPreferences(activity, "isPoint", 1);
        ConfigUtil.writeConfig2SharedPreferences(activity, SdkKeys.touristNoLongerNotice, "1");
        // The same fromPage test as the close control and showAfter decides between returning to
        // the parent dialog and closing only this one.
        if (ResultCodesKt.isCode3(fromPage)) {
            DialogManager.closeToParent(activity);
        } else {
            DialogManager.closeDialog(activity);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == cancelButton) {
            markPointAndClose();
        } else if (v == confirmButton) {
            // Opens the account dialog as an overlay and passes fromPage on; this dialog is not
            // closed here.
            DialogManager.showDialogWithFlag(activity, AccountCenterNewDialog.class, createParams()
                    .put("key_overlay", true)
                    .put("from_page", fromPage), true);
        } else if (v == closeLayout) {
            // Close leaves the preferences untouched, unlike the cancel button and the back key.
            if (ResultCodesKt.isCode3(fromPage)) {
                DialogManager.closeToParent(activity);
            } else {
                DialogManager.closeDialog(activity);
            }
        }
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    @Override
    public void showAfter() {
        super.showAfter();
        // With key_not_show 0 the dialog closes as soon as it has been shown, using the same
        // fromPage routing; the default 1 leaves it open.
        if (notShowFlag == 0) {
            if (ResultCodesKt.isCode3(fromPage)) {
                DialogManager.closeToParent(activity);
            } else {
                DialogManager.closeDialog(activity);
            }

        }
    }
}
