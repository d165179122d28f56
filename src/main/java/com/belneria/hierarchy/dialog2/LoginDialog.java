/*
 * Sizes a fullscreen dialog window from the screen's shorter side and density, never below the
 * measured login layout height. The sizes are cached in static fields, so after the first show
 * every instance reuses them.
 */
package com.belneria.hierarchy.dialog2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.belneria.hierarchy.dialog.WindowAdjustDialog;
import com.ralsatec.global.R;
import com.ralsatec.global.utils.ResUtils;

public class LoginDialog extends WindowAdjustDialog {

    /**
     * Static caches shared by all instances; any value above zero skips recomputation, so a later
     * change of screen size is not picked up.
     */
    public static int dialogHeight = 0;
    public static int dialogWidth = 0;
    public static int loginHeight = 0;

    public final int getLoginHeight(){

        if(loginHeight <=0){
        // Inflates the login layout off-screen and measures it with unspecified specs to get its
        // natural height, then adds 30dp.
        View loginDialog = View.inflate(context,ResUtils.id(context, R.layout.hg_sdk_dialog_login),null);
        loginDialog.measure(0,0);
        int h = loginDialog.getMeasuredHeight();
        loginHeight =h+ dp2px(30);
        }

        return loginHeight;
    }

    public final DisplayMetrics metrics;
    public Context context;

    public LoginDialog(Context context) {
        super(context);
        this.context = context;
        metrics = context.getResources().getDisplayMetrics();
        applyWindowFlags();
    }

    public LoginDialog(Context context,int theme) {
        super(context,theme);
        this.context = context;
        metrics = context.getResources().getDisplayMetrics();
        applyWindowFlags();
    }

    public final void applyWindowFlags() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public final int dp2px(float dp){
        return (int) (metrics.density * dp);
    }

    public int getLayoutHeight() {
        if(dialogHeight >0){
            return dialogHeight;
        }
        // The scale shrinks on denser screens and is capped at 1; densityDpi 640 gives 0.75, so a
        // shorter side of 1080 yields 1080*0.75*0.8 = 648, kept because it is under 250dp (1000px
        // at density 4).
        float scale = 480f / metrics.densityDpi;
        scale = scale > 1 ? 1 : scale;
        int shorterSide = Math.min(metrics.widthPixels,metrics.heightPixels);
        dialogHeight= Math.min((int) (shorterSide * scale * 0.8),dp2px(250));
        int hL = getLoginHeight();
        // The height is raised to at least the login height and then capped at the shorter side,
        // so the cap wins when both apply.
        dialogHeight =dialogHeight <hL?hL:dialogHeight;
        dialogHeight =dialogHeight >shorterSide?shorterSide:dialogHeight;
        return dialogHeight;
    }

    public int getLayoutWidth() {
        if(dialogWidth >0){
            return dialogWidth;
        }
        float scale = 480f / metrics.densityDpi;
        scale = scale > 1 ? 1 : scale;
        int shorterSide = Math.min(metrics.widthPixels,metrics.heightPixels);
        dialogWidth = Math.min((int) (shorterSide * scale * 0.9),dp2px(350));
        int hL = getLoginHeight();
        // A width under the login height becomes 1.1 times the login height, then is capped at the
        // shorter side.
        dialogWidth =dialogWidth <hL?(int) (hL*1.1f):dialogWidth;
        dialogWidth =dialogWidth >shorterSide?shorterSide:dialogWidth;
        return dialogWidth;
    }

    @Override
    public void show() {
        super.show();
        // Applies the cached or newly computed size to the window after it is shown.
        getWindow().setLayout(getLayoutWidth(), getLayoutHeight());
    }
}
