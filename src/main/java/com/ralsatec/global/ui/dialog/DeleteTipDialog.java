/*
 * Asks the user to confirm a deletion and reports a confirm through a DeleteCallback passed in the
 * data map under "callback". Confirm closes the dialog and then calls onDelete; cancel and the
 * back key only close it.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

public class DeleteTipDialog extends BaseDialog {
    public FancyButton sureButton;
    public FancyButton cancelButton;
    public DeleteCallback callback;

    public interface DeleteCallback {
        void onDelete();
    }

    public DeleteTipDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_delete_tip;
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        // May be absent, in which case confirm only closes the dialog.
        callback = getDataParam("callback");
    }

    @Override
    public void initView() {
        sureButton = findViewById(R.id.btnSure);
        sureButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.btnCancle);
        cancelButton.setOnClickListener(this);

    }

    @Override
    public void adjustLayout() {
        super.adjustLayout();
        // Full layout width and 65 percent of the layout height, truncated to int; e.g. a height
        // of 999 gives 649.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getLayoutWidth(),
                (int) (getLayoutHeight() * 0.65));
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        closeSelf();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == sureButton) {
            // Closes before invoking the callback; a null callback is skipped.
            closeSelf();
            if (callback != null) {
                callback.onDelete();
            }
        } else if (cancelButton == view) {
            closeSelf();
        }
    }
}
