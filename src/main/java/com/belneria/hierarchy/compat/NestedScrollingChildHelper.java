/*
 * Carries the child side of nested scrolling for one View. startNestedScroll walks up the parent
 * chain and records the first ancestor that accepts, in a slot chosen by type 0 or 1. Each
 * dispatch method then forwards pre-scroll, scroll or fling data to the parent in that slot
 * through ViewParentCompat, and stopNestedScroll notifies that parent and clears the slot.
 * Dispatch returns false while nesting is disabled or before a start has recorded a parent, so the
 * expected order is start, dispatch calls, stop. A lazily made two-int array is shared by every
 * call that passes no consumed array.
 */
package com.belneria.hierarchy.compat;

import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewParentCompat;

public class NestedScrollingChildHelper {
    /**
     * Slot for type 0 and, below it, for type 1; startNestedScroll fills them and stopNestedScroll
     * clears them.
     */
    public ViewParent nestedScrollParent;
    public ViewParent nestedScrollParentNonTouch;
    public boolean nestedScrollingEnabled;
    public final View view;
    public int[] tempNestedScrollConsumed;

    public NestedScrollingChildHelper(View view) {
        this.view = view;
    }

    /**
     * Flings always go to the type 0 parent; the result is the parent's onNestedFling answer, or
     * false when there is no parent.
     */
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getParentForType(0);
            return parent != null ? ViewParentCompat.onNestedFling(parent, this.view, velocityX, velocityY, consumed) : false;
        } else {
            return false;
        }
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getParentForType(0);
            return parent != null ? ViewParentCompat.onNestedPreFling(parent, this.view, velocityX, velocityY) : false;
        } else {
            return false;
        }
    }

    /**
     * Dispatches as type 0.
     */
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, 0);
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getParentForType(type);
            if (parent == null) {
                return false;
            } else if (dx == 0 && dy == 0) {
                if (offsetInWindow != null) {
                    offsetInWindow[0] = 0;
                    offsetInWindow[1] = 0;
                }

                return false;
            } else {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    // Window position is sampled before and after the parent's callback, so
                    // offsetInWindow ends up as the view's shift; for example y=300 before and
                    // y=260 after gives offsetInWindow[1] = -40.
                    this.view.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }

                if (consumed == null) {
                    consumed = this.getTempNestedScrollConsumed();
                }

                // Cleared first so that only what the parent writes during this call counts toward
                // the return value.
                consumed[0] = 0;
                consumed[1] = 0;
                ViewParentCompat.onNestedPreScroll(parent, this.view, dx, dy, consumed, type);
                if (offsetInWindow != null) {
                    this.view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }

                // True only when the parent consumed some of dx or dy.
                return consumed[0] != 0 || consumed[1] != 0;
            }
        } else {
            return false;
        }
    }

    /**
     * The dispatched flag from the internal call is dropped here.
     */
    public void dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type, int[] consumed) {
        this.dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed);
    }

    /**
     * Type 0 with no consumed array, so the shared scratch array receives the parent's output.
     */
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, 0, (int[])null);
    }

    /**
     * Unlike pre-scroll, the result only says the values were delivered to a parent, not whether
     * any were consumed.
     */
    public final boolean dispatchNestedScrollInternal(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type, int[] consumed) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getParentForType(type);
            if (parent == null) {
                return false;
            } else if (dxConsumed == 0 && dyConsumed == 0 && dxUnconsumed == 0 && dyUnconsumed == 0) {
                if (offsetInWindow != null) {
                    offsetInWindow[0] = 0;
                    offsetInWindow[1] = 0;
                }

                return false;
            } else {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    this.view.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }

                // Only the scratch array is zeroed; an array supplied by the caller goes to the
                // parent with its current contents.
                if (consumed == null) {
                    consumed = this.getTempNestedScrollConsumed();
                    consumed[0] = 0;
                    consumed[1] = 0;
                }

                ViewParentCompat.onNestedScroll(parent, this.view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
                if (offsetInWindow != null) {
                    this.view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }

                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Types 0 and 1 map to their slots; any other type has no parent, so dispatching it returns
     * false.
     */
    public final ViewParent getParentForType(int type) {
        switch(type) {
            case 0:
                return this.nestedScrollParent;
            case 1:
                return this.nestedScrollParentNonTouch;
            default:
                return null;
        }
    }

    /**
     * Allocated on first use and reused afterwards, so whatever a call leaves in it is replaced by
     * the next call that uses it.
     */
    public final int[] getTempNestedScrollConsumed() {
        if (this.tempNestedScrollConsumed == null) {
            this.tempNestedScrollConsumed = new int[2];
        }

        return this.tempNestedScrollConsumed;
    }

    public boolean hasNestedScrollingParent() {
        return this.hasNestedScrollingParent(0);
    }

    public boolean hasNestedScrollingParent(int type) {
        return this.getParentForType(type) != null;
    }

    public boolean isNestedScrollingEnabled() {
        return this.nestedScrollingEnabled;
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        // Whenever the flag was on, the view is asked through ViewCompat to stop nested scrolling
        // before the flag changes, even when it is set to true again.
        if (this.nestedScrollingEnabled) {
            ViewCompat.stopNestedScroll(this.view);
        }

        this.nestedScrollingEnabled = enabled;
    }

    /**
     * Types other than 0 and 1 are ignored, matching getParentForType.
     */
    public final void setParentForType(int type, ViewParent parent) {
        switch(type) {
            case 0:
                this.nestedScrollParent = parent;
                break;
            case 1:
                this.nestedScrollParentNonTouch = parent;
        }

    }

    public boolean startNestedScroll(int axes) {
        return this.startNestedScroll(axes, 0);
    }

    public boolean startNestedScroll(int axes, int type) {
        // An existing parent for this type makes the call succeed at once, even if nesting has
        // since been disabled.
        if (this.hasNestedScrollingParent(type)) {
            return true;
        } else if (this.isNestedScrollingEnabled()) {
            ViewParent parent = this.view.getParent();
            // child tracks the ancestor View directly below the parent being asked, so each parent
            // learns which of its children contains the target view.
            View child = this.view;

            while(parent != null) {
                if (ViewParentCompat.onStartNestedScroll(parent, child, this.view, axes, type)) {
                    // The parent is stored before onNestedScrollAccepted runs, so calls made back
                    // into this helper from that callback already see it.
                    this.setParentForType(type, parent);
                    ViewParentCompat.onNestedScrollAccepted(parent, child, this.view, axes, type);
                    return true;
                }

                // A parent that is not a View leaves child unchanged for the next, higher
                // ancestor.
                if (parent instanceof View) {
                    child = (View)parent;
                }

                parent = parent.getParent();
            }

            // No ancestor accepted, so no slot was set.
            return false;
        } else {
            return false;
        }
    }

    public void stopNestedScroll() {
        this.stopNestedScroll(0);
    }

    public void stopNestedScroll(int type) {
        // Does nothing when no parent is recorded for the type; otherwise the parent is told first
        // and the slot is cleared afterwards.
        ViewParent parent = this.getParentForType(type);
        if (parent != null) {
            ViewParentCompat.onStopNestedScroll(parent, this.view, type);
            this.setParentForType(type, null);
        }

    }
}
