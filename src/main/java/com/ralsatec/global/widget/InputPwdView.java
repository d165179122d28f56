/*
 * Password input built from a layout: an edit field, an eye icon that toggles masking and a clear
 * icon that empties the field. The constructor inflates the layout, then bindViews finds the
 * children and attaches the watcher, then setupListeners sets the initial masked input type and
 * the click handlers. That order matters because each step uses what the one before it set. The
 * eye icon's tag holds the drawable id of its current state, and switchInputType reads it to
 * decide which way to toggle.
 */
package com.ralsatec.global.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsatec.global.R;
import com.ralsatec.global.utils.ResUtils;

public class InputPwdView extends RelativeLayout {
    public interface PwdInputListener {
        void onPwdChanged(String pwd);
    }
    public EditText passwordEdit;
    public ImageView securityIcon, clearIcon;
    public Context context;
    public PwdInputListener inputListener;
    /**
     * Created by a field initializer, so it already exists when the constructor calls bindViews.
     */
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // 禁止输入空格
                String temp = s.toString();
                if (temp.contains(" ")) {
                    s.replace(0, s.length(), temp.replace(" ", ""));
                }
            } catch (Throwable t) {
            }

            if (getInputListener(InputPwdView.this) != null) {
                // Spaces have already been removed above, and trim also drops other leading or
                // trailing whitespace; a tap on the clear icon reports an empty string.
                getInputListener(InputPwdView.this).onPwdChanged(s.toString().trim());
            }
        }
    };

    public InputPwdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputPwdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored first because bindViews and setupListeners resolve resource ids through it.
        this.context = context;
        inflate(context, ResUtils.id(context, R.layout.hg_sdk_view_pwd_input), this);
        bindViews(context);
        setupListeners();
    }

    public final void bindViews(Context context) {
        securityIcon = findViewById(ResUtils.id(context, R.id.iv_security_1));
        clearIcon = findViewById(ResUtils.id(context, R.id.iv_clear_1));
        passwordEdit = findViewById(ResUtils.id(context, R.id.edit_pwd_email1));
        passwordEdit.addTextChangedListener(textWatcher);
    }

    public final void setupListeners() {
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD| InputType.TYPE_CLASS_TEXT);
        // The tag starts at the closed-eye id to match the masked input type set just above.
        securityIcon.setTag(ResUtils.id(context, R.drawable.hg_sdk_icon_eye_close));
        securityIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSecurityClick(InputPwdView.this);
            }
        });
        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPasswordEdit(InputPwdView.this).setText("");
            }
        });
    }

    public final void switchInputType() {
        int type = 0;
        // The tag, not the image, holds the state; if it matches neither id, neither branch runs
        // and the input type stays as it is.
        if (ResUtils.id(context, R.drawable.hg_sdk_icon_eye_open) == (int) securityIcon.getTag()) {
            securityIcon.setTag(ResUtils.id(context, R.drawable.hg_sdk_icon_eye_close));
            securityIcon.setImageResource(ResUtils.id(context, R.drawable.hg_sdk_icon_eye_close));
            type |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
            passwordEdit.setInputType(type | InputType.TYPE_CLASS_TEXT);
        } else if (ResUtils.id(context, R.drawable.hg_sdk_icon_eye_close) == (int) securityIcon.getTag()) {
            securityIcon.setTag(ResUtils.id(context, R.drawable.hg_sdk_icon_eye_open));
            securityIcon.setImageResource(ResUtils.id(context, R.drawable.hg_sdk_icon_eye_open));
            type |= InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            passwordEdit.setInputType(type | InputType.TYPE_CLASS_TEXT);
        }
        String pwd = passwordEdit.getText().toString();
        if (!TextUtils.isEmpty(pwd)) {
            // setInputType can move the cursor, so it is put back at the end of any non-empty
            // text.
            passwordEdit.setSelection(pwd.length());
        }
    }

    public static void onSecurityClick(InputPwdView view) {
        view.switchInputType();
    }

    public static EditText getPasswordEdit(InputPwdView view) {
        return view.passwordEdit;
    }

    public static PwdInputListener getInputListener(InputPwdView view) {
        return view.inputListener;
    }

    public void setHintTxt(CharSequence hint) {
        if (passwordEdit != null) {
            passwordEdit.setHint(hint);
        }
    }

    public void setInputListener(PwdInputListener listener) {
        this.inputListener = listener;
    }
}
