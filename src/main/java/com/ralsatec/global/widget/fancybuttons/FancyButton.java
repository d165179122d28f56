package com.ralsatec.global.widget.fancybuttons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text button with a rounded background in three states: normal, pressed (focus colour) and
 * disabled. Each colour setter repaints the background. Text, text colour and size come from the
 * layout's android: attributes; the colours the layout gives are kept so that applyStyle can
 * return to them.
 */
public class FancyButton extends TextView {

    public int backgroundColor;
    public int focusBackgroundColor;
    public int disableBackgroundColor;
    public int borderColor;
    public int disableBorderColor;
    public int borderWidth;
    public int radius;

    /**
     * The look the button was inflated with.
     */
    public int defaultBackgroundColor;
    public Drawable defaultBackground;
    public ColorStateList defaultTextColors;

    public FancyButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FancyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getGravity() == (Gravity.TOP | Gravity.START)) {
            setGravity(Gravity.CENTER);
        }
        float density = context.getResources().getDisplayMetrics().density;
        radius = (int) (density * 4);
        borderWidth = (int) density;
        defaultBackground = getBackground();
        defaultBackgroundColor = defaultBackground instanceof ColorDrawable
                ? ((ColorDrawable) defaultBackground).getColor() : Color.TRANSPARENT;
        defaultTextColors = getTextColors();
        applyStyle();
    }

    /**
     * Returns to the colours the button was inflated with and repaints it.
     */
    public void applyStyle() {
        backgroundColor = defaultBackgroundColor;
        focusBackgroundColor = defaultBackgroundColor;
        disableBackgroundColor = defaultBackgroundColor;
        borderColor = defaultBackgroundColor;
        disableBorderColor = defaultBackgroundColor;
        setTextColor(defaultTextColors);
        if (defaultBackground != null && !(defaultBackground instanceof ColorDrawable)) {
            // A drawable from the layout stays until a colour is set.
            setBackground(defaultBackground);
        } else {
            repaint();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        repaint();
    }

    public void setFocusBackgroundColor(int color) {
        focusBackgroundColor = color;
        repaint();
    }

    public void setDisableBackgroundColor(int color) {
        disableBackgroundColor = color;
        repaint();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        repaint();
    }

    public void setDisableBorderColor(int color) {
        disableBorderColor = color;
        repaint();
    }

    public void setTextSingleLine(boolean singleLine) {
        setSingleLine(singleLine);
    }

    private GradientDrawable shape(int fill, int border) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(fill);
        drawable.setStroke(borderWidth, border);
        return drawable;
    }

    private void repaint() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled}, shape(disableBackgroundColor, disableBorderColor));
        states.addState(new int[]{android.R.attr.state_pressed}, shape(focusBackgroundColor, borderColor));
        states.addState(new int[]{}, shape(backgroundColor, borderColor));
        setBackground(states);
    }
}
