/*
 * Extends NestedScrollingParent with a nested-scroll callback that also carries a scroll type and
 * consumed array.
 */
package com.belneria.hierarchy.compat;

import android.view.View;

import androidx.core.view.NestedScrollingParent;

public interface NestedScrollingParentCallback extends NestedScrollingParent {
    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed);
}
