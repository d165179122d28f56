/*
 * Records the axes a parent accepted, one value for type 1 and one for every other type. Stopping
 * a type zeroes only its own value, and getScrollAxes ORs both, so vertical accepted for one and
 * horizontal for the other reports both axes.
 */
package com.belneria.hierarchy.compat;

import android.view.View;
import android.view.ViewGroup;

public class NestedScrollingParentHelper {
    public int scrollAxesTouch;
    public int scrollAxesNonTouch;

    public NestedScrollingParentHelper(ViewGroup viewGroup) {
    }

    public int getScrollAxes() {
        return this.scrollAxesTouch | this.scrollAxesNonTouch;
    }

    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        if (type == 1) {
            this.scrollAxesNonTouch = axes;
        } else {
            this.scrollAxesTouch = axes;
        }

    }

    public void onStopNestedScroll(View target, int type) {
        if (type == 1) {
            this.scrollAxesNonTouch = 0;
        } else {
            this.scrollAxesTouch = 0;
        }

    }
}
