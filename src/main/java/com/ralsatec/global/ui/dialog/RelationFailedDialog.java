/*
 * Shows a binding-failure notice on the shared public tips layout, with a single confirm button
 * and the cancel button and agreement text hidden. initData reads an optional error message and a
 * type from the argument map, and initView wires the controls. adjustLayout then sizes and centres
 * the root and fills the body text, using the passed message over the localized bind-error tip.
 * Confirm, close and back each dismiss the dialog.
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

import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.support.TextHelper;
import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

/**
 * 绑定失败提示
 */
public class RelationFailedDialog extends BaseDialog {
    public TextView contentText;
    public TextView userAgreementText;
    public LinearLayout closeLayout;
    public FancyButton cancelButton;
    public FancyButton confirmButton;

    /**
     * Comes from the "error_msg" entry; when the helper treats it as blank, adjustLayout shows the
     * localized bind-error tip instead.
     */
    public String errorMsg;
    public String dialogType;

    public RelationFailedDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_public_tips;
    }

    @Override
    public void initData(Map<String, Object> dataMap) {
        super.initData(dataMap);
        errorMsg = (String) dataMap.get("error_msg");
        dialogType = getDataParam("type", "");
    }

    @Override
    public void initView() {
        TextView titleText = findView(R.id.txt_title);
        // The title and the fallback body both use the same localized bind-error tip.
        titleText.setText(ErrorCode.BIND_ERROR.getLocalizedTip(activity));
        titleText.setTextColor(getActivity().getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_font_color_10)));
        closeLayout = findView(R.id.img_close);
        closeLayout.setOnClickListener(this);
        cancelButton = findView(R.id.btn_cancel);
        cancelButton.setVisibility(View.GONE);
        confirmButton = findView(R.id.btn_confirm);
        confirmButton.setText(getString(R.string.hg_str_confirm));
        confirmButton.setOnClickListener(this);
        // The left-aligned content view is reused but set to centre gravity, so the body text is
        // centred.
        contentText = findView(R.id.txt_content_gravity_left_default);
        contentText.setGravity(Gravity.CENTER);
        userAgreementText = findView(R.id.txt_user_agreement);
        userAgreementText.setVisibility(View.GONE);
    }

    @Override
    public void adjustLayout() {
        super.adjustLayout();
        // Root size comes from the base class's getLayoutWidth and getLayoutHeight. The body text
        // is set here and not in initView, so this relies on initView having already assigned
        // contentText.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutWidth(), getLayoutHeight());
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
        if (!TextHelper.isBlank(errorMsg)) {
            contentText.setText(errorMsg);
        } else {
            contentText.setText(ErrorCode.BIND_ERROR.getLocalizedTip(activity));
        }
    }

    @Override
    public void onBackPressed() {
        // Dismisses before handing the back press on to the base class.
        dismissDialog();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == userAgreementText) {
            DialogManager.showDialog(activity, ProtocolDialog.class, createParams()
                    .put("key_overlay", true)
                    .put("protocol_type", 0));
        } else if (v == closeLayout || v == confirmButton) {
            dismissDialog();
        }
    }

    @Override
    public void setContentView(View view) {
        // The content fills the whole window, and the window itself is set to match parent and
        // centred. The root box sized in adjustLayout therefore sits centred on the screen.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
    }
}
