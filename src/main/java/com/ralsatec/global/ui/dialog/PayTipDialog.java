/*
 * Payment prompt that builds itself in its constructor: an untitled window with a transparent
 * background, a message and two buttons. Sure and back only dismiss it. Cancel dismisses it,
 * reports pay result -1 to Global and calls LayoutStackManager.finishAll on the context. Its size
 * is 80% of the base width and 70% of the base height.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belneria.hierarchy.dialog2.LoginDialog;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.layout.manager.LayoutStackManager;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

public class PayTipDialog extends LoginDialog {

    public TextView messageView;
    public FancyButton sureButton;
    public FancyButton cancelButton;

    public PayTipDialog(Activity activity) {
        super(activity);
        initWindow();
    }

    private void initWindow() {
        // Android requires requestFeature to be called before setContentView, which is why this
        // comes first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Color 0 is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        setContentView(ResUtils.id(context, R.layout.hg_sdk_dialog_pay_tip));

        initViews();
    }

    public void initViews() {
        messageView = findViewById(ResUtils.id(context, R.id.message));
        sureButton = findViewById(ResUtils.id(context, R.id.btnSure));
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancelButton = findViewById(ResUtils.id(context, R.id.btnCancle));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Global.getInstance().noticePayResult(-1, null);
                LayoutStackManager.finishAll((Activity) context);
            }
        });
    }

    @Override
    public int getLayoutHeight() {
        // For example, a base height of 1000 px gives 700; the int cast drops any fraction.
        return (int) (super.getLayoutHeight() * 0.7);
    }

    @Override
    public int getLayoutWidth() {
        return (int) (super.getLayoutWidth() * 0.8);
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }
}
