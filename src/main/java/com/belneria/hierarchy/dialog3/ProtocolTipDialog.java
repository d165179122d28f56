/*
 * Builds a modal tip dialog with a title, content text and up to two buttons, configured through
 * chainable setters. The constructor applies the dialog theme, inflates the layout and binds the
 * views. It then resets the dialog to a state with no title and no buttons, and makes it
 * non-cancelable. Callers chain setTipTitle, setTipContent, setSureButton, setCancelButton,
 * centerContent and showDivider, then call show(). show() sizes the window to a fixed dp size that
 * is cached in static fields. Every view lookup goes through the overridden findViewById, which
 * first maps the id with ResUtils.id.
 */
package com.belneria.hierarchy.dialog3;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneria.hierarchy.dialog.WindowAdjustDialog;
import com.ralsatec.global.R;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

public class ProtocolTipDialog extends WindowAdjustDialog {
    public Context context;
    public String tipText;
    public TextView contentText;
    public TextView titleText;
    /**
     * Shared by all instances and computed only once, from the density of the first instance to
     * show. Zero means not yet computed.
     */
    public static int defaultWidth;
    public static int defaultHeight;
    public FancyButton cancelButton;
    public View dividerView;
    public LinearLayout buttonLayout;
    public FancyButton sureButton;

    public final DisplayMetrics displayMetrics;


    public ProtocolTipDialog(Context context) {
        super(context, ResUtils.id(context, R.style.HgThemeAppDialog));
        this.context = context;
        displayMetrics = context.getResources().getDisplayMetrics();
        // The views must be bound inside the constructor because setTipTitle and setupButton use
        // titleText and the buttons without a null check.
        this.inflateLayout();
    }

    public final void inflateLayout() {
        this.setContentView(ResUtils.id(context, R.layout.hg_sdk_dialog_user_custom_tip));
        this.bindViews();
    }

    public void bindViews() {
        // findViewById resolves the resource id itself
        contentText = (TextView) findViewById(R.id.protocol_tip_content);
        titleText = (TextView) findViewById(R.id.protocol_tip_title);
        sureButton = (FancyButton) findViewById(R.id.btnSure);
        cancelButton = (FancyButton) findViewById(R.id.btnCancle);
        dividerView = findViewById(R.id.empty_divider);
        buttonLayout = (LinearLayout) findViewById(R.id.bottom_btn_layout);

        // Passing null hides the title and both buttons. setTipContent(null) is skipped by its
        // empty check, so the layout's content text stays as it is.
        this.setTipTitle(null)
                .setTipContent(null)
                .setSureButton(null, null)
                .setCancelButton(null, null);

        // The back key and outside touches do not close the dialog. A button handler must call
        // dismiss, and it does so by default when no listener is set.
        this.setCancelable(false);
    }


    /**
     * A null or empty label sets the button to GONE. Otherwise the label is shown, and a click
     * either calls clickListener with this dialog and which = 0 or dismisses the dialog. Both
     * buttons pass 0, so a shared listener cannot tell them apart by which. A listener that is set
     * must call dismiss itself.
     */
    public final void setupButton(FancyButton btn, CharSequence text, final DialogInterface.OnClickListener clickListener) {
        if (text == null || text.length() == 0) {
            btn.setVisibility(View.GONE);
        } else {
            btn.setText(text);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(ProtocolTipDialog.this, 0);
                    } else {
                        ProtocolTipDialog.this.dismiss();
                    }
                }
            });
        }

    }

    public ProtocolTipDialog setTipTitle(CharSequence text) {

        if (text == null || text.length() == 0) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(text);
            // A title longer than 134 characters is reduced to 12dp. Nothing restores the size, so
            // a shorter title set later on the same instance stays at 12dp.
            if (text.length()>134){
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            }
        }

        return this;
    }

    /**
     * The cast truncates. For example, 221dp at density 2.75 gives 607.75, which becomes 607px.
     */
    public int dp2px(float dp) {
        return (int) (dp * displayMetrics.density);
    }

    public ProtocolTipDialog centerContent() {
        if (contentText != null) {
            contentText.setGravity(Gravity.CENTER);
        }
        return this;
    }

    public ProtocolTipDialog showDivider() {
        if (dividerView != null) {
            dividerView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * The layout must contain each id that is looked up, because setTag dereferences the result.
     * The view is tagged with the caller's original id, stored under the mapped id as key.
     */
    @Override
    public View findViewById(int id) {
        int temID = ResUtils.id(context, id);
        View view = super.findViewById(temID);
        view.setTag(temID, id);
        return view;
    }


    /**
     * Null or empty text is ignored and the previous text is kept. tipText holds the last
     * non-empty value.
     */
    public ProtocolTipDialog setTipContent(String text) {
        if (!TextUtils.isEmpty(text)) {
            tipText = text;
            contentText.setText(tipText);
        }
        return this;
    }

    /**
     * Computed once as 221dp, then reused by every later instance even if its density differs. For
     * example, density 2 gives 442px.
     */
    public int getLayoutHeight() {
        if (defaultHeight > 0) {
            return defaultHeight;
        }
        return defaultHeight = dp2px(221);
    }

    public int getLayoutWidth() {
        if (defaultWidth > 0) {
            return defaultWidth;
        }
        // 437dp, cached the same way as the height. At density 2 it is 874px.
        return defaultWidth = dp2px(437);
    }

    public ProtocolTipDialog setCancelButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.setupButton(this.cancelButton, text, listener);
        return this;
    }

    public ProtocolTipDialog setSureButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.setupButton(this.sureButton, text, listener);
        return this;
    }

    /**
     * wrap dialog show action to adjust dialog width & height
     */
    @Override
    public void show() {
        // The fixed size is applied only after the dialog's own show steps have run.
        super.show();
        Window window = this.getWindow();
        window.setLayout(getLayoutWidth(), getLayoutHeight());
    }
}
