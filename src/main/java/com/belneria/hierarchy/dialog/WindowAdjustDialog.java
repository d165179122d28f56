/*
 * Wraps every show in WindowUtils calls, one before the platform show and two after it, and
 * refreshes the window each time it gains focus. Only the constructor that takes a theme also runs
 * WindowUtils.setupWindow on the new window; the plain constructor skips that step.
 */
package com.belneria.hierarchy.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.belneria.hierarchy.support.WindowUtils;

public class WindowAdjustDialog extends Dialog {
    public WindowAdjustDialog(@NonNull Context context) {
        super(context);
    }

    public WindowAdjustDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        WindowUtils.setupWindow(getWindow());
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            WindowUtils.refreshWindow(getWindow());
        }
    }

    @Override
    public void show() {
        WindowUtils.preShowWindow(getWindow());
        super.show();
        WindowUtils.refreshWindow(getWindow());
        WindowUtils.postShowWindow(getWindow());
    }
}
