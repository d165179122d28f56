/*
 * Shows a full-screen help and support dialog listing the support phone, email and fan page read
 * from Global. Any row whose value is blank is hidden along with its copy button. The copy buttons
 * copy the text shown in their row. The user agreement link and the underlined upload-log link
 * open ProtocolDialog and UploadLogcatDialog as overlays. BusinessManager decides whether the
 * upload-log link is visible.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneria.hierarchy.business.BusinessManager;
import com.belneria.hierarchy.support.TextHelper;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

/**
 * 帮助与支持对话框
 */
public class HelpSupportDialog extends BaseDialog {

    public TextView uploadLogText;
    public TextView userAgreementText;
    public LinearLayout backButton;
    public LinearLayout closeButton;
    public TextView phoneText;
    public TextView emailText;
    public TextView fansPageText;
    public LinearLayout phoneLayout;
    public LinearLayout emailLayout;
    public LinearLayout fansLayout;
    public ImageView phoneCopyButton;
    public ImageView emailCopyButton;
    public ImageView fansCopyButton;

    public HelpSupportDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_help_support;
    }

    @Override
    public void setContentView(View rootView) {
        // Stretches both the content and the window to the full screen, centred; initLayoutParams
        // then sizes the inner root.
        setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    @Override
    public void initView() {
        // backButton and closeButton are LinearLayouts found under the img_ ids and act as click
        // targets.
        backButton = findView(R.id.img_back);
        backButton.setOnClickListener(this);

        closeButton = findView(R.id.img_close);
        closeButton.setOnClickListener(this);

        userAgreementText = findView(R.id.txt_user_agreement);
        // TextHelper fills the agreement text; the click on it is handled in onClick below.
        TextHelper.setLoginProtocol(activity,userAgreementText);

        phoneText = findView(R.id.txt_custom_phone);
        // The text is set from Global before the blank checks, so a hidden row still holds its
        // value but cannot be copied.
        phoneText.setText(Global.getInstance().getHelpTell());
        emailText = findView(R.id.txt_custom_email);
        emailText.setText(Global.getInstance().getHelpEmail());
        fansPageText = findView(R.id.txt_fb_page);
        fansPageText.setText(Global.getInstance().getFbFansPage());

        phoneLayout = findView(R.id.layout_phone);
        emailLayout = findView(R.id.layout_email);
        fansLayout = findView(R.id.layout_fans);

        // Each row is hidden independently, e.g. a blank email with a set phone hides only the
        // email row.
        if(TextHelper.isBlank(Global.getInstance().getHelpTell())){phoneLayout.setVisibility(View.GONE);}
        if(TextHelper.isBlank(Global.getInstance().getHelpEmail())){emailLayout.setVisibility(View.GONE);}
        if(TextHelper.isBlank(Global.getInstance().getFbFansPage())){fansLayout.setVisibility(View.GONE);}

        phoneCopyButton = findView(R.id.img_phone_copy);
        phoneCopyButton.setOnClickListener(this);
        emailCopyButton = findView(R.id.img_email_copy);
        emailCopyButton.setOnClickListener(this);
        fansCopyButton = findView(R.id.img_fans_copy);
        fansCopyButton.setOnClickListener(this);

        uploadLogText = findView(R.id.txt_upload_log);
        // Underline is added to the flags already set on the paint rather than replacing the
        // whole flag set.
        uploadLogText.getPaint().setFlags(uploadLogText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        uploadLogText.setOnClickListener(this);
        // Called after the click listener is attached; BusinessManager sets the link's visibility.
        BusinessManager.getInstance().setLogcatButtonVisibility(uploadLogText);
    }

    @Override
    public void initLayoutParams() {
        super.initLayoutParams();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getLayoutWidth(), getLayoutHeight());
        params.gravity = Gravity.CENTER;
        // The inner root takes BaseDialog's layout size and is centred in the full-screen window.
        findView(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        // goBack runs before the default back handling, so the system back key matches the
        // on-screen back button.
        goBack();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backButton) {
            goBack();
        } else if (v == closeButton) {
            // Close calls closeDialog, while back calls goBack.
            closeDialog();
        }else if(v == userAgreementText){
            //用户协议
            DialogManager.showDialog(activity,ProtocolDialog.class,createParams().with("key_overlay",true).with("protocol_type",0));
        }else if(v == phoneCopyButton){
            // Copies whatever text the row currently shows, which is the Global value set in
            // initView.
            copyText(phoneText.getText().toString());
        }else if(v == emailCopyButton){
            copyText(emailText.getText().toString());
        }else if(v == fansCopyButton){
            copyText(fansPageText.getText().toString());
        }else if(v == uploadLogText){
            // The upload-log dialog opens as an overlay on top of this one.
            DialogManager.showDialog(activity,UploadLogcatDialog.class,createParams().with("key_overlay",true));
        }
    }
}
