/*
 * Shows a bind-success notice that closes itself after 3 seconds or when the close image is
 * tapped. Either path first refreshes the cached login user through Global. It then closes through
 * DialogManager's pay-dialog variant when the type is "pay_layout", and through the normal dismiss
 * otherwise. When the dialog was opened from one of the two email-bind sources, showAfter cancels
 * the timer and opens EmailBindDialog straight away.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belneria.hierarchy.sdkconfig.SdkKeys;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

import java.util.Map;

/**
 * 绑定成功弹窗
 */
public class RelationTipDialog extends BaseDialog {
    public ImageView closeImage;
    public String dialogType;
    /**
     * The handler is bound to the looper of the thread that builds the dialog. It carries only the
     * auto-close runnable, so removeCallbacksAndMessages(null) cancels just that timer.
     */
    public Handler handler = new Handler();
    public String dialogSource;

    public RelationTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_relate_tip;
    }

    @Override
    public void initData(Map<String, Object> dataMap) {
        super.initData(dataMap);
        dialogType = getDataParam("type", "");
        // Names the caller that opened this dialog; showAfter compares it against the two
        // email-bind keys.
        dialogSource = getDataParam(SdkKeys.nextDialogName, "");
    }

    @Override
    public void initView() {
        closeImage = findView(R.id.img_close);
        closeImage.setOnClickListener(this);
        // Auto-close after 3000 ms. A close tap or showAfter removes this runnable first, so the
        // cache refresh and the dismiss do not run a second time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateUserCache();
                if (dialogType.equals("pay_layout")) {
                    DialogManager.dismissPayDialog(activity);
                } else {
                    DialogManager.dismissDialog(activity);
                }
            }
        }, 3000);
    }

    @Override
    public void adjustLayout() {
        super.adjustLayout();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutWidth(), getLayoutHeight());
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == closeImage) {
            updateUserCache();
            if (dialogType.equals("pay_layout")) {
                handler.removeCallbacksAndMessages(null);
                DialogManager.dismissPayDialog(activity);
            } else {
                handler.removeCallbacksAndMessages(null);
                DialogManager.dismissDialog(activity);
            }
        }
    }

    @Override
    public void showAfter() {
        super.showAfter();
       // The bind is forced only when the caller is the email-bind dialog. Coming from the
       // email-bind interface still opens EmailBindDialog, but with forceBind false.
       boolean isForce = SdkKeys.bindEmailDialog.equals(dialogSource);
        if (isForce || SdkKeys.bindEmailInterface.equals(dialogSource)) {
            updateUserCache();
            handler.removeCallbacksAndMessages(null);
            Activity activity = getActivity();
            DialogManager.showDialog(activity, EmailBindDialog.class, DialogManager
                    .createArgs()
                    .put("key_overlay", true)
                    .put(SdkKeys.forceBind, isForce));
        }
    }

    public final void updateUserCache() {
        Global.getInstance().updateLoginUserCache();
    }
}
