/*
 * Draws a row of rounded indicator bars in which the selected bar is wider and drawn in its own
 * colour. The constructor reads count, selected index and both colours from layout attributes.
 * init converts the fixed sizes to pixels and builds the two paints. onDraw lays the bars out from
 * left to right, starting from a rectangle that resetRect puts back at the origin. updateIndex
 * changes the position and count at runtime and triggers a redraw.
 */
package com.ralsatec.global.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.ralsatec.global.R;
import com.ralsatec.global.utils.ResUtils;

import java.util.Arrays;

public class HgBottomIndicatorView extends View {
    public int count;
    public int selectedIndex;
    public int cornerRadius;
    public int normalWidth;
    public int selectedWidth;
    public int spacing;
    /**
     * These values are used when no attribute set is given, and they match the constructor's
     * fallbacks.
     */
    public int selectedColor = 0xFFEB433C;
    public int normalColor = 0xFFDDDDDD;

    public Paint normalPaint;
    public Paint selectedPaint;
    public RectF rect;

    public HgBottomIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HgBottomIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            int attr_count = ResUtils.id(context, R.attr.count);
            int attr_select_index = ResUtils.id(context, R.attr.select_index);
            int attr_select_color = ResUtils.id(context, R.attr.select_color);
            int attr_normal_color = ResUtils.id(context, R.attr.normal_color);
            int[] attrSet = new int[]{attr_count, attr_select_index, attr_select_color, attr_normal_color};
            // obtainStyledAttributes expects attribute ids in ascending order, so the array is
            // sorted first and each value's index is then found with binarySearch instead of a
            // fixed position.
            Arrays.sort(attrSet);
            TypedArray typedArray = context.obtainStyledAttributes(attrs, attrSet, 0, 0);

            // If an attribute is absent, the view falls back to two bars with the first one
            // selected.
            count = typedArray.getInt(Arrays.binarySearch(attrSet, attr_count), 2);
            selectedIndex = typedArray.getInt(Arrays.binarySearch(attrSet, attr_select_index), 0);
            selectedColor = typedArray.getColor(Arrays.binarySearch(attrSet, attr_select_color), 0xFFEB433C);
            normalColor = typedArray.getColor(Arrays.binarySearch(attrSet, attr_normal_color), 0xFFDDDDDD);

            typedArray.recycle();
        }

        init(context);
    }

    public final void init(Context context) {
        cornerRadius = dpToPx(context, 6);
        normalWidth = dpToPx(context, 6);
        selectedWidth = dpToPx(context, 19);
        spacing = dpToPx(context, 5);

        rect = new RectF();
        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setStyle(Paint.Style.FILL);
        // Colours are copied into the paints here, so changing the colour fields later does not
        // affect drawing unless init runs again.
        normalPaint.setColor(normalColor);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(selectedColor);
    }

    public int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public void updateIndex(int selectedIndex, int count) {
        this.selectedIndex = selectedIndex;
        this.count = count;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // This reset is needed because the loop below moves rect in place.
        resetRect();

        for (int i = 0; i < count; i++) {
            if (i == selectedIndex) {
                // Each bar grows to the right from rect.left, then left jumps past the bar plus
                // the spacing; with count 3 and index 1, the bars span 0-6, 11-30 and 35-41 dp.
                rect.right += selectedWidth;
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, selectedPaint);
                rect.left = rect.left + selectedWidth + spacing;
                rect.right = rect.left;
            } else {
                rect.right += normalWidth;
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, normalPaint);
                rect.left = rect.left + normalWidth + spacing;
                rect.right = rect.left;
            }
        }
    }

    public final void resetRect() {
        rect.left = 0;
        rect.top = 0;
        rect.right = 0;
        // Every bar starts at the top edge and is normalWidth (6dp) tall.
        rect.bottom = normalWidth;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // With wrap-content, the width is 43dp (the 19dp selected bar plus 24dp) and the height is
        // cornerRadius, which is 6dp, the same as the bar height.
        int w = dpToPx(getContext(), 19 + 24);
        int h = cornerRadius;

        // When neither dimension is WRAP_CONTENT, the size from super.onMeasure is kept.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT
                && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(w, h);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(w, heightSize);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(widthSize, h);
        }
    }
}
