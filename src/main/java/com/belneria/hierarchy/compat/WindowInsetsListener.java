/*
 * Callback that receives a view's window insets and returns the insets to pass on.
 */
package com.belneria.hierarchy.compat;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

public interface WindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets);
}
