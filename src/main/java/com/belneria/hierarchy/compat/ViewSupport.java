package com.belneria.hierarchy.compat;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * The few ViewCompat calls InsetsHelper makes, taking this package's WindowInsetsListener.
 */
public class ViewSupport {

    public static int getPaddingStart(View view) {
        return ViewCompat.getPaddingStart(view);
    }

    public static int getPaddingEnd(View view) {
        return ViewCompat.getPaddingEnd(view);
    }

    public static void setOnApplyWindowInsetsListener(View view, final WindowInsetsListener listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener == null ? null : listener::onApplyWindowInsets);
    }

    public static boolean isAttachedToWindow(View view) {
        return ViewCompat.isAttachedToWindow(view);
    }

    public static void requestApplyInsets(View view) {
        ViewCompat.requestApplyInsets(view);
    }
}
