/*
 * A reminder dialog built on the shared public dialog layout. It shows the text passed under
 * "more_tourist" and keeps only the right-hand button, as a close button. The user agreement text
 * is linked to ProtocolDialog. The window is set to fill the screen and the root layout is
 * centered inside it.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belneria.hierarchy.support.TextHelper;
import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.ResUtils;

import java.util.Map;

public class MoreTouristDialog extends BaseDialog {
    public String touristText;
    public TextView titleView,contentText;
    public TextView closeView,agreementView;

    public MoreTouristDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_public;
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        // The value is cast to String; a missing key leaves touristText null.
        this.touristText = (String) params.get("more_tourist");
    }

    @Override
    public void initViews() {
        titleView = findView(R.id.txt_title);
        titleView.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_ac_tile_txt_color_v2)));
        contentText = findView(R.id.txt_content);
        // The close icon and the left button of the shared layout are hidden, so the right button
        // is the only way to close.
        findView(R.id.img_close).setVisibility(View.GONE);
        findView(R.id.txt_left).setVisibility(View.GONE);
        titleView.setText(getString(R.string.hg_str_reminder));
        contentText.setText(touristText);
        closeView = findView(R.id.txt_right);
        closeView.setText(getString(R.string.hg_str_close));
        closeView.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_scrollbar_foreground_new_color_v2)));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.closeDialog(MoreTouristDialog.this.activity);
            }
        });

        agreementView = (TextView)findView(R.id.txt_user_agreement);

        // TextHelper.setLoginProtocol fills the agreement text view.
        TextHelper.setLoginProtocol(activity, agreementView);

    }

    @Override
    public void initViewAfter() {
        super.initViewAfter();
        // Sizes the root layout from the base dialog's width and height and centers it in the
        // full-screen window.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getLayoutWidth(),
                getLayoutHeight());
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // When the agreement view is clicked, opens the protocol dialog over this one with
        // protocol_type 0.
        if (v == agreementView)
            DialogManager.showDialog(this.activity,
                    ProtocolDialog.class,
                    createParams().put("key_overlay", true).put("protocol_type", 0));
    }

    @Override
    public void setContentView(View contentView) {
        // Fills the window with the content, then sets the window width and height to -1, the
        // value of MATCH_PARENT.
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.width = -1;
        localLayoutParams.height = -1;
        localLayoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(localLayoutParams);
    }

}
