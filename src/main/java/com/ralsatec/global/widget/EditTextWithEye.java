/*
 * Password text field that deletes spaces, reports each edit to an optional InputChangeListener
 * and, while focused with text, shows an eye icon on the right that toggles masking. The watcher
 * from setup and onFocusChanged both go through updateDrawable or applyTransformation, which
 * choose the masking and the icon from passwordVisible. onTouchEvent flips that flag when the icon
 * is tapped. Setting alwaysHideDelete suppresses both the icon and the toggle.
 */
package com.ralsatec.global.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.belneria.hierarchy.device.DeviceInfoUtil;
import com.ralsatec.global.R;
import com.ralsatec.global.utils.ResUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class EditTextWithEye extends EditText {
    public Drawable closeIcon, openIcon;
    public Boolean alwaysHideDelete = Boolean.FALSE;
    public Boolean enabled = Boolean.TRUE;
    /**
     * State shared by the touch toggle and applyTransformation: false means the text is masked and
     * closeIcon is shown.
     */
    public AtomicBoolean passwordVisible = new AtomicBoolean(false);

    public interface InputChangeListener {
        void onInputChanged(String val);
    }
    public InputChangeListener inputChangeListener;

    public EditTextWithEye(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public EditTextWithEye(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    /**
     * 获取刷新的drawable
     */
    public final void setup(Context context) {
        closeIcon = context.getResources().getDrawable(ResUtils.id(context, R.drawable.hg_sdk_icon_eye_close), null);
        openIcon = context.getResources().getDrawable(ResUtils.id(context, R.drawable.hg_sdk_icon_eye_open), null);
        setCompoundDrawablePadding(DeviceInfoUtil.dpToPx(context, 4.0F));

        // 设置监听事件
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // 禁止输入空格
                    String temp = s.toString();
                    if (temp.contains(" ")) {
                        // The replace runs this watcher again, so both the nested pass and this
                        // outer pass reach the listener below with the stripped text; pasting "a
                        // b" reports "ab" twice.
                        s.replace(0, s.length(), temp.replace(" ", ""));
                    }
                } catch (Throwable t) {
                }

                refresh(EditTextWithEye.this);

                // The listener is read again on every edit, so setInputChangeListener takes effect
                // from the next change whenever it is called.
                if (getInputChangeListener(EditTextWithEye.this) != null) {
                    getInputChangeListener(EditTextWithEye.this).onInputChanged(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        updateDrawable();
    }

    /**
     * Applies the masking and icon that match passwordVisible. The cursor is then put back where
     * it was after the transformation is swapped.
     */
    public final void applyTransformation() {
        // Changing the transformation method moves the cursor, so the selection is read here and
        // restored afterwards; a cursor at 3 in "secret" stays at 3 after a toggle.
        int selStart = getSelectionStart();
        int selEnd = getSelectionEnd();
        Drawable icon;
        if (passwordVisible.get()) {
            // HideReturnsTransformationMethod shows the characters unmasked, while
            // PasswordTransformationMethod below replaces them with dots.
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            icon = openIcon;
        } else {
            setTransformationMethod(PasswordTransformationMethod.getInstance());
            icon = closeIcon;
        }

        setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        if (selStart >= 0 && selEnd >= 0) {
            setSelection(selStart, selEnd);
        } else {
            // Negative indices mean there was no selection, so the cursor goes to the end of the
            // text instead.
            setSelection(length());
        }
    }

    public final void updateDrawable() {
        if (this.alwaysHideDelete) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return;
        }

        try {
            // Construction ends here with no focus, so until this branch or a focus gain calls
            // applyTransformation, the masking in effect is whatever the layout set.
            if (this.length() >= 1 && this.hasFocus()) {
                applyTransformation();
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

        // Gaining focus with empty text leaves the drawables as they are, and losing focus removes
        // the icon but keeps the current masking.
        if (this.alwaysHideDelete) {
            return;
        }

        // 焦点发生变化的时候同时更新眼睛按钮状态
        if (!focused) {
            this.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, null, null);
        } else if (this.length() > 0) {
            applyTransformation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.alwaysHideDelete && closeIcon != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (getCompoundDrawables()[2] != null) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    int drawableHeight = getCompoundDrawables()[2].getBounds().height();
                    int top = (getHeight() - drawableHeight) / 2;

                    // This is the same hit area as the clear icon in EditTextWithDel: between the
                    // right edge of the text area and the right padding, vertically centred.
                    boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight())) && (x < (getWidth() - getPaddingRight()));
                    boolean isInnerHeight = (y > top) && (y < (top + drawableHeight));

                    if (isInnerWidth && isInnerHeight) {
                        if (passwordVisible.get()) {
                            passwordVisible.set(false);
                        } else {
                            passwordVisible.set(true);
                        }

                        applyTransformation();

                        // Returning true here means super never receives this ACTION_UP, so
                        // tapping the icon only toggles visibility.
                        return true;
                    }
                }
            }
        }

        return super.onTouchEvent(event);
    }

    public void setInputChangeListener(InputChangeListener listener) {
        this.inputChangeListener = listener;
    }

    public static void refresh(EditTextWithEye view) {
        view.updateDrawable();
    }

    public static InputChangeListener getInputChangeListener(EditTextWithEye view) {
        return view.inputChangeListener;
    }
}
