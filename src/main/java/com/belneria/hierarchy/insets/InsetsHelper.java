/*
 * Lets a view react to window insets while keeping its original padding. apply() takes a snapshot
 * of the padding once and installs a listener that hands each insets dispatch a fresh copy of that
 * snapshot. It then requests insets either at once or on first attach. Because every dispatch gets
 * a copy, a listener can add inset sizes to the copy without the amounts piling up across repeated
 * dispatches.
 */
package com.belneria.hierarchy.insets;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.belneria.hierarchy.compat.ViewSupport;
import com.belneria.hierarchy.compat.WindowInsetsListener;

public class InsetsHelper {
    
    public static class Padding {

        /**
         * In apply(), left and right are filled from the start and end padding, not from the
         * absolute left and right padding.
         */
        public int left, top, right, bottom;

        public Padding(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public Padding(Padding copy) {
            this.left = copy.left;
            this.top = copy.top;
            this.right = copy.right;
            this.bottom = copy.bottom;
        }
    }

    public interface OnApplyInsetsListener {
        WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets, Padding padding);
    }

    public static void apply(View view, OnApplyInsetsListener listener) {
        final Padding padding = new Padding(ViewSupport.getPaddingStart(view), view.getPaddingTop(), ViewSupport.getPaddingEnd(view), view.getPaddingBottom());
        ViewSupport.setOnApplyWindowInsetsListener(view, new WindowInsetsListener() {

            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // The copy keeps changes made during one dispatch out of the stored snapshot.
                return listener.onApplyWindowInsets(v, insets, new Padding(padding));
            }
        });
        InsetsHelper.applyWhenAttached(view);
    }

    /**
     * 监听当前 view 是否 attach 到 window，若已经 attach 了，则直接执行 requestApplyInsets；
     * 若未 attach，则监听 addOnAttachStateChangeListener，然后在 attach 之后执行 requestApplyInsets。
     */
    public static void applyWhenAttached(View view) {
        if (ViewSupport.isAttachedToWindow(view)) {
            ViewSupport.requestApplyInsets(view);
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Removing itself makes this a one-shot request on the first attach.
                    v.removeOnAttachStateChangeListener(this);
                    ViewSupport.requestApplyInsets(v);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }
}
