/*
 * Static pass-throughs to android.view.Gravity: apply places a w-by-h box inside container into
 * outRect using the layout direction, and getAbsoluteGravity resolves relative gravity.
 */
package com.belneria.hierarchy.compat;

import android.graphics.Rect;
import android.view.Gravity;

public final class GravityCompat {

    public static void apply(int gravity, int w, int h,
                             Rect container, Rect outRect, int layoutDirection) {
        Gravity.apply(gravity, w,h, container, outRect, layoutDirection);
    }

    public static int getAbsoluteGravity(int gravity, int layoutDirection) {
        return Gravity.getAbsoluteGravity(gravity, layoutDirection);
    }
}
