package com.belneria.hierarchy.widget;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Paints the background of a round layout (RoundLinearLayout, RoundFrameLayout): a fill colour,
 * rounded corners and a border. Each setter repaints the view.
 */
public class RoundLayoutDelegate {

    public final View view;
    public int backgroundColor;
    /**
     * Corner radius and stroke width are in pixels.
     */
    public int cornerRadius;
    public int strokeWidth;
    public int strokeColor;

    public RoundLayoutDelegate(View view) {
        this.view = view;
    }

    public RoundLayoutDelegate setCornerRadius(int radius) {
        cornerRadius = radius;
        apply();
        return this;
    }

    public RoundLayoutDelegate setStrokeColor(int color) {
        strokeColor = color;
        apply();
        return this;
    }

    public void apply() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(cornerRadius);
        drawable.setStroke(strokeWidth, strokeColor);
        view.setBackground(drawable);
    }
}
