/*
 * Shows an age confirmation dialog whose date row opens AgeDateSelectDialog as a child dialog,
 * then stores and displays the year, month and day it reports. Confirming posts that birthday,
 * with the login access token, to the age real-name endpoint. The caller passes a ConfirmListener
 * under "k_listener". It receives onDateConfirmed only after the request succeeds, and onCancel
 * when the cancel button is pressed. Because the date fields start at zero, confirming before any
 * date is picked shows a toast and sends nothing. Analytics events mark the dialog opening and a
 * successful submission.
 */
package com.ralsatec.global.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneria.hierarchy.account.PayChannelList;
import com.belneria.hierarchy.http.BaseResponseCallback;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.dialog.manger.NormalBaseDialog;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

public class AgeConfirmDialog extends NormalBaseDialog {


    public LinearLayout datePickerLayout;

    public TextView yearText, monthText, dayText, contentText,
            tipOneText, tipTwoText;

    public FancyButton cancelButton;

    public FancyButton sureButton;

    /**
     * Zero means no date has been picked yet, which isDateValid relies on; these fields are
     * written only by the child picker's callback and are what the sure button submits.
     */
    public int year, month, day;

    /**
     * May be null, so every call on it is guarded.
     */
    public ConfirmListener listener;

    public interface ConfirmListener {

        /**
         * 点击确定
         */
        void onDateConfirmed(int year, int month, int day);


        /**
         * 点击取消
         */
        void onCancel();
    }

    public AgeConfirmDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_age_confirm_dialog;
    }

    @Override
    public int getLayoutHeight() {
        return dp2px(322);
    }

    @Override
    public int getLayoutWidth() {
        return dp2px(552);
    }

    @Override
    public void initData(Map<String, Object> param) {
        super.initData(param);
        // The cast throws if the "k_listener" value is not a ConfirmListener; a null value stays
        // null.
        listener = (ConfirmListener) getDataParam("k_listener");
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initViews() {
        DataAnalyzeUtils.track(activity, "g_p_jpaopen");
        datePickerLayout = findView(R.id.ll_date_picker);
        yearText = findView(R.id.tv_year);
        monthText = findView(R.id.tv_month);
        dayText = findView(R.id.tv_day);
        cancelButton = findView(R.id.btnCancel);
        sureButton = findView(R.id.btnSure);
        contentText = findView(R.id.tv_content);
        tipOneText = findView(R.id.tv_tip_one);
        tipTwoText = findView(R.id.tv_tip_two);


        // Four string resources are joined with newlines into a single text view; the two tip
        // views below are built the same way from three strings each.
        contentText.setText(getString(R.string.hg_sdk_age_confirm_content_one)
                + "\n" + getString(R.string.hg_sdk_age_confirm_content_two)
                + "\n" + getString(R.string.hg_sdk_age_confirm_content_three)
                + "\n" + getString(R.string.hg_sdk_age_confirm_content_four));

        tipOneText.setText(getString(R.string.hg_sdk_age_confirm_tip_age_one)
                + "\n" + getString(R.string.hg_sdk_age_confirm_tip_age_two)
                + "\n" + getString(R.string.hg_sdk_age_confirm_tip_age_three));

        tipTwoText.setText(getString(R.string.hg_sdk_age_confirm_tip_money_one)
                + "\n" + getString(R.string.hg_sdk_age_confirm_tip_money_two)
                + "\n" + getString(R.string.hg_sdk_age_confirm_tip_money_three));


        // The current fields are passed so the picker opens on the last chosen date, or on its own
        // defaults while they are still zero; childDialogShowing is set here and cleared when the
        // picker reports a date.
        datePickerLayout.setOnClickListener(v -> {
            childDialogShowing.set(true);
            DialogManager.showDialog(
                    activity,
                    AgeDateSelectDialog.class,
                    DialogManager.newParams()
                            .put("key_overlay", true)
                            .put("k_year", year)
                            .put("k_month", month)
                            .put("k_day", day)
                            .put("k_listener", new AgeDateSelectDialog.DateSelectListener() {
                                @Override
                                public void onDateSelected(int y, int m, int d) {
                                    Logger.d("AgeConfirmDialog...onDateSelected..year: " + y + " month: " + m + " day: " + d);
                                    childDialogShowing.set(false);
                                    // The fields are updated before the text so that a later
                                    // confirm submits what the user now sees.
                                    year = y;
                                    month = m;
                                    day = d;
                                    updateDateText(year, month, day);
                                }
                            })
            );
        });


        // The listener is told before the dialog closes, so it runs while this dialog is still on
        // the stack.
        cancelButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
            DialogManager.closeTopDialog(activity);
        });

        sureButton.setOnClickListener(view -> {
            // Only positivity is checked, so 0/0/0 is rejected while any date the picker reports
            // passes.
            if (!isDateValid(year, month, day)) {
                showToast(getString(R.string.hg_sdk_age_confirm_date_check));
                return;
            }
            submitRealName(year, month, day);
        });
    }

    public final boolean isDateValid(int year, int month, int day) {
        return year > 0 && month > 0 && day > 0;
    }



    /**
     * The birthday is built without zero padding, so 2000, 1 and 5 become "2000-1-5"; a login
     * result must already exist to supply the access token, and a progress indicator stays up
     * until one of the callbacks closes it.
     */
    public final void submitRealName(int year, int month, int day) {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("birthDay", year + "-" + month + "-" + day);
        params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.PAY_AGE_REAL_NAME.getFullUrl(), params,
                new BaseResponseCallback<PayChannelList>(PayChannelList.class) {
            // The response body is not read; success only closes the progress, notifies the
            // listener with the instance fields (the same values the sure button passed in) and
            // closes the top dialog.
            @Override
            public void onSuccess(PayChannelList responseData, boolean cached) {
                DataAnalyzeUtils.track(activity, "g_p_jpasuccess");
                closeProgress();
                if (listener != null) {
                    listener.onDateConfirmed(AgeConfirmDialog.this.year, AgeConfirmDialog.this.month,
                            AgeConfirmDialog.this.day);
                }
                DialogManager.closeTopDialog(activity);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // On failure the dialog stays open with the chosen date kept, so the user can
                // press confirm again after the toast.
                closeProgress();
                showToast(errorMsg);
            }
        });
    }


    /**
     * Besides showing the numbers, it switches all three texts to the selected color so a picked
     * date looks different from the layout's initial state.
     */
    public final void updateDateText(int year, int month, int day) {
        yearText.setText(String.valueOf(year));
        monthText.setText(String.valueOf(month));
        dayText.setText(String.valueOf(day));

        int color = R.color.hg_sdk_real_name_date_picker_selected_color;
        yearText.setTextColor(activity.getResources().getColor(ResUtils.id(activity, color)));
        monthText.setTextColor(activity.getResources().getColor(ResUtils.id(activity, color)));
        dayText.setTextColor(activity.getResources().getColor(ResUtils.id(activity, color)));
    }
}
