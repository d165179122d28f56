package com.ralsatec.global.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports each scroll as (scrollX, maxScrollX), where maxScrollX is
 * how far it can scroll at most (never 0, so callers can divide by it).
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollX, int maxScrollX);
    }

    public OnScrollListener onScrollListener;

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null && getChildCount() > 0) {
            int max = getChildAt(0).getWidth() - getWidth();
            if (max > 0) {
                onScrollListener.onScroll(l, max);
            }
        }
    }
}
