/*
 * Text field that deletes every space typed or pasted into it and shows a clear icon on its right
 * edge only while it has focus and holds text. Tapping that icon empties the field. The watcher
 * added in setup strips spaces, sets pristine to FALSE on the first non-empty text and calls
 * updateDrawable. onFocusChanged applies the same show-or-hide rule when focus changes, and
 * onTouchEvent hit-tests the icon. Setting alwaysHideDelete overrides all of this and keeps the
 * right drawable empty.
 */
package com.ralsatec.global.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.belneria.hierarchy.support.ResourceUtils;
import com.belneria.hierarchy.device.DeviceInfoUtil;

public class EditTextWithDel extends EditText {
    /**
     * Clear icon, loaded once in setup; the touch test below only runs while it is non-null.
     */
    public Drawable drawable;
    /**
     * 总是隐藏清除？
     */
    public Boolean alwaysHideDelete = Boolean.FALSE;
    /**
     * 是否未曾修改？
     */
    public Boolean pristine = Boolean.TRUE;

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    /**
     * 获取刷新的drawable
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public final void setup(Context context) {
        // The icon is resolved by resource name at runtime, and the 2dp compound padding sets the
        // gap between the text and the icon.
        drawable = context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "hg_dl_del_default"), null);
        setCompoundDrawablePadding(DeviceInfoUtil.dpToPx(context, 2.0F));

        // 设置监听事件
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the first non-empty change matters: once pristine is FALSE this check is
                // skipped, and later clearing the text does not set it back to TRUE.
                if (getPristine(EditTextWithDel.this)) {
                    if (s != null && s.length() > 0) {
                        setPristine(EditTextWithDel.this, Boolean.FALSE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // 禁止输入空格
                    String temp = s.toString();
                    if (temp.contains(" ")) {
                        // Replacing the Editable inside afterTextChanged runs this watcher again,
                        // but the nested pass finds no spaces, so it stops after one level; for
                        // example "ab c" becomes "abc".
                        s.replace(0, s.length(), temp.replace(" ", ""));
                    }
                } catch (Throwable t) {
                }

                refreshDrawable(EditTextWithDel.this);
            }
        });

        updateDrawable();
    }

    /**
     * 根据输入框输入值的改变更新删除按钮的显示与隐藏
     */
    public static void refreshDrawable(EditTextWithDel view) {
        view.updateDrawable();
    }

    public final void updateDrawable() {
        // Checked first, so a hidden icon stays hidden whatever the focus or text;
        // setAlwaysHideDelete does not redraw, so a change shows on the next text or focus event.
        if (this.alwaysHideDelete) {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return;
        }
        try {
            if (this.length() >= 1 && this.hasFocus()) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } catch (Exception ex) {
        }
    }

    public void setAlwaysHideDelete(Boolean enable) {
        this.alwaysHideDelete = enable;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Unlike updateDrawable, gaining focus with empty text changes nothing here; the icon
        // appears once text is typed.
        if (this.alwaysHideDelete) {
            return;
        }

        // 焦点发生变化的时候同时更新删除按钮状态
        if (!focused) {
            this.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, null, null);
        } else if (this.length() > 0) {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    this.drawable, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.alwaysHideDelete && drawable != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (getCompoundDrawables()[2] != null) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    int drawableHeight = getCompoundDrawables()[2].getBounds().height();
                    // The icon is taken to be vertically centred: in a 120px tall view with a 40px
                    // icon, a tap counts only between y 40 and 80.
                    int top = (getHeight() - drawableHeight) / 2;

                    // The horizontal band runs from the right edge of the text area to the right
                    // padding, which is where the right compound drawable and its gap sit.
                    boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight())) && (x < (getWidth() - getPaddingRight()));
                    boolean isInnerHeight = (y > top) && (y < (top + drawableHeight));

                    if (isInnerWidth && isInnerHeight) {
                        // Emptying the text fires the watcher, which hides the icon because the
                        // length is now 0; the touch event still goes to super below.
                        setText("");
                    }
                }
            }
        }

        return super.onTouchEvent(event);
    }

    public static Boolean getPristine(EditTextWithDel view) {
        return view.pristine;
    }

    public static Boolean setPristine(EditTextWithDel view, Boolean val) {
        view.pristine = val;
        return val;
    }
}
