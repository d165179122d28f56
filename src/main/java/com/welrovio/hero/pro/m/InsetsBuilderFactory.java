/*
 * Starts a WindowInsets.Builder that copies the given insets, so callers change only selected
 * values.
 */
package com.welrovio.hero.pro.m;

import android.view.WindowInsets;

public abstract class InsetsBuilderFactory {

    public static WindowInsets.Builder toBuilder(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }

}
