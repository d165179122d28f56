/*
 * Minimal contract for a view that can report and stop nested scrolling.
 */
package com.belneria.hierarchy.compat;

public interface NestedScrollingChild {
    boolean isNestedScrollingEnabled();

    void stopNestedScroll();
}
