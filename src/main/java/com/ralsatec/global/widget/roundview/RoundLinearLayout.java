package com.ralsatec.global.widget.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belneria.hierarchy.widget.RoundLayoutDelegate;

/**
 * A LinearLayout whose background (fill, rounded corners, border) is painted by its delegate.
 */
public class RoundLinearLayout extends LinearLayout {

    public final RoundLayoutDelegate delegate;

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundLayoutDelegate(this);
    }

    public RoundLayoutDelegate getDelegate() {
        return delegate;
    }
}
