/*
 * Builds a WindowInsetsAnimation from an insets type mask, an interpolator and a duration in
 * milliseconds, each passed unchanged to the constructor.
 */
package com.welrovio.hero.pro.m;

import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

public abstract class InsetsAnimationFactory {

    public static WindowInsetsAnimation createInsetsAnimation(int types, Interpolator interpolator, long durationMs) {
        return new WindowInsetsAnimation(types, interpolator, durationMs);
    }

}
