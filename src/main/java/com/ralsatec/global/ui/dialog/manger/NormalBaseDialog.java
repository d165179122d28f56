package com.ralsatec.global.ui.dialog.manger;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A dialog shown as a centred card of getLayoutWidth() x getLayoutHeight() over the whole
 * (transparent) window, rather than full screen.
 */
public class NormalBaseDialog extends BaseDialog {

    /**
     * Set while a child dialog opened by this one is showing.
     */
    public final AtomicBoolean childDialogShowing = new AtomicBoolean(false);

    public NormalBaseDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        // The layout is the first child of the layout_base wrapper, before the back and close
        // buttons.
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 2) {
            FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(getLayoutWidth(), getLayoutHeight());
            cardParams.gravity = Gravity.CENTER;
            ((ViewGroup) view).getChildAt(0).setLayoutParams(cardParams);
        }
    }
}
