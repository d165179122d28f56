/*
 * Creates WindowInsetsAnimation.Bounds from lower and upper insets, handing both unchanged to the
 * platform constructor.
 */
package com.welrovio.hero.pro.m;

import android.graphics.Insets;
import android.view.WindowInsetsAnimation;

public abstract class InsetsBoundsFactory {

    public static WindowInsetsAnimation.Bounds createBounds(Insets lower, Insets upper) {
        return new WindowInsetsAnimation.Bounds(lower, upper);
    }

}
