/*
 * Shows a reminder about a payment order, with the message chosen by the "order_status" param.
 * Below it sits a panel built in code that asks the user to contact customer service and shows the
 * configured help phone (or, failing that, the help email) next to a copy icon. Only the confirm
 * button is shown from the shared tips layout. Both it and the close image shut every open dialog
 * through DialogManager. When neither contact value is set, the whole contact panel is hidden.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.support.TextHelper;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

public class QueryTicketDialog extends BaseDialog {
    public LinearLayout closeView;
    public FancyButton cancelButton, confirmButton;
    public int orderStatus;

    public QueryTicketDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_public_tips;
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);

        // The param has to be present and an Integer, because the cast unboxes it. A missing value
        // throws NullPointerException instead of taking a default.
        orderStatus = (int) getDataParam("order_status");
    }

    @Override
    public void initView() {
        closeView = findView(R.id.img_close);
        closeView.setOnClickListener(this);

        ((TextView) findView(R.id.txt_title)).setText(getString(R.string.hg_str_reminder));
        final LinearLayout contentLayout = findView(R.id.layout_content);

        findView(R.id.txt_content_gravity_left_default).setVisibility(View.GONE);
        final TextView centerContentTextView = findView(R.id.txt_content_gravity_center);
        centerContentTextView.setVisibility(View.VISIBLE);

        // Status 0 shows the localized tip for ErrorCode.PAY_TICKET_NULL, and status 1 shows the
        // order-success string. Any other value leaves the layout's own text unchanged.
        if (orderStatus == 0) {
            String content = ErrorCode.PAY_TICKET_NULL.getLocalizedTip(activity);
            centerContentTextView.setText(content);
        } else if (orderStatus == 1) {
            String content = getString(R.string.hg_sdk_order_success_whether_get_it);
            centerContentTextView.setText(content);
        }

        // The contact panel is appended after the centered text, inside layout_content.
        contentLayout.addView(buildContactLayout());

        cancelButton = findView(R.id.btn_cancel);
        // The shared tips layout has two buttons; hiding cancel leaves confirm as the only action.
        cancelButton.setVisibility(View.GONE);

        confirmButton = findView(R.id.btn_confirm);
        confirmButton.setText(getString(R.string.hg_sdk_got_it));
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initLayoutParams() {
        super.initLayoutParams();

        // Height is the base height times 1.077, truncated to an int. For example, a base of 600
        // px gives 646 px; the width stays at the base value.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutWidth(), (int) (getLayoutHeight() * 1.077));
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == closeView || v == confirmButton) {
            // Closes every dialog that DialogManager holds for this activity, not only this one.
            DialogManager.closeAllDialogs(activity);
        }
    }


    /**
     * Builds a rounded vertical box holding a grey hint text, a 1 dp divider, and a horizontal
     * row. The row holds the contact text, whose weight of 1 lets it take all free width, with the
     * copy icon at the end.
     */
    public final LinearLayout buildContactLayout() {
        // 整体布局
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);//设置方向
        linearLayout.setBackground(CommonUtils.createRoundDrawable(activity,"#EDEDED","#F9F9F9", 10));
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        LinearLayout.LayoutParams lineLp = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        // These margins are raw pixels, unlike the divider height, which goes through dp2px. They
        // take effect because the parent LinearLayout keeps these params when addView is called.
        lineLp.setMargins(10, 60, 10, 10);

        // 提示信息
        TextView textView1 = new TextView(activity);
        textView1.setText(getString(R.string.hg_sdk_order_fail_contact_cs));
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        textView1.setTextColor(Color.parseColor("#999999"));
        textView1.setPadding(20,20,20,20);
        linearLayout.addView(textView1);

        // 分割线
        View view = new View(activity);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dp2px(1)
        ));
        view.setBackgroundColor(Color.parseColor("#EDEDED"));
        linearLayout.addView(view);

        // 行布局
        LinearLayout ll = new LinearLayout(activity);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setPadding(20,20,20,20);
        ll.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        LinearLayout.LayoutParams llLp = (LinearLayout.LayoutParams) ll.getLayoutParams();
        llLp.gravity = Gravity.CENTER;
        linearLayout.addView(ll);

        // 客服电话或邮箱
        TextView textView = new TextView(activity);
        String customerService = "";
        // The phone number wins over the email. When both are blank the whole panel is hidden, not
        // just the row, and the empty text view is still added.
        if (!TextHelper.isBlank(Global.getInstance().getHelpTell())) {
            customerService = Global.getInstance().getHelpTell();
            textView.setText(customerService);
        } else if (!TextHelper.isBlank(Global.getInstance().getHelpEmail())) {
            customerService = Global.getInstance().getHelpEmail();
            textView.setText(customerService);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1
        ));
        ll.addView(textView);

        // 复制按钮
        ImageView imageView = new ImageView(activity);
        imageView.setBackgroundResource(ResUtils.id(activity, R.drawable.hg_sdk_icon_copy));
        // The copy icon reads the text view at click time, trims it, and hands it to
        // copyToClipboard. Blank contact data never reaches the screen, because the panel is
        // hidden in that case.
        imageView.setOnClickListener(v -> copyText(textView, v));

        ll.addView(imageView);

        return linearLayout;
    }

    private void copyText(TextView textView, View v) {
        String content = textView.getText().toString().trim();
        copyToClipboard(content);
    }
}
