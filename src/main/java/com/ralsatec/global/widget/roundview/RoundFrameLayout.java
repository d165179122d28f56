package com.ralsatec.global.widget.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.belneria.hierarchy.widget.RoundLayoutDelegate;

/**
 * A FrameLayout whose background (fill, rounded corners, border) is painted by its delegate.
 */
public class RoundFrameLayout extends FrameLayout {

    public final RoundLayoutDelegate delegate;

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundLayoutDelegate(this);
    }

    public RoundLayoutDelegate getDelegate() {
        return delegate;
    }
}
