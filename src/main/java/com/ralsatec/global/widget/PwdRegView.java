/*
 * Shows one password-rule line as an icon plus tip text, in one of three states: normal, passed or
 * failed. Each state setter changes the icon and the tip colour together and records valid. valid
 * is true only after setOkState, so isValid reflects the last state applied.
 */
package com.ralsatec.global.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneria.hierarchy.support.ResourceUtils;
import com.ralsatec.global.R;
import com.ralsatec.global.utils.ResUtils;

public class PwdRegView extends LinearLayout {
    public ImageView iconView;
    public TextView tipView;
    public Context context;
    public boolean valid;

    public PwdRegView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PwdRegView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, ResUtils.id(context, R.layout.hg_sdk_view_pwd_reg), this);
        bindViews(context);
    }

    public final void bindViews(Context context) {
        // Set before setNormalState, which resolves resources through this field; as a result the
        // view always starts in the normal, invalid state.
        this.context = context;
        iconView = findViewById(ResUtils.id(context, R.id.iv_preg_icon));
        tipView = findViewById(ResUtils.id(context, R.id.txt_preg_tip));
        setNormalState();
    }

    public boolean isValid() {
        return valid;
    }

    public void setNormalState() {
        iconView.setImageResource(ResUtils.id(context, R.drawable.hg_sdk_icon_empty_circle));
        // Colours are looked up by resource name at runtime.
        tipView.setTextColor(context.getColor(ResourceUtils.getColorId(context, "hg_sdk_ac_pwd_reg_normal_color_v2")));
        valid = false;
    }

    public void setOkState() {
        iconView.setImageResource(ResUtils.id(context, R.drawable.hg_sdk_icon_green_ok_circle));
        tipView.setTextColor(context.getColor(ResourceUtils.getColorId(context, "hg_sdk_ac_pwd_reg_ok_color_v2")));
        valid = true;
    }

    public void setErrorState() {
        iconView.setImageResource(ResUtils.id(context, R.drawable.hg_sdk_icon_red_del_circle));
        tipView.setTextColor(context.getColor(ResourceUtils.getColorId(context, "hg_sdk_ac_pwd_reg_err_color_v2")));
        valid = false;
    }

    public void setText(CharSequence txt) {
        if (tipView != null) {
            tipView.setText(txt);
        }
    }
}
