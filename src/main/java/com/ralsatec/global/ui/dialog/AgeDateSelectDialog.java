/*
 * Shows a DatePicker that opens on the date passed in "k_year", "k_month" and "k_day", replacing
 * any zero part with a default from 2000-1-1. Each change the picker reports is copied into the
 * fields. Confirm hands the current fields to the DateSelectListener and then dismisses. The close
 * button dismisses without calling the listener.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;

import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.manger.NormalBaseDialog;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.widget.datapicker.date.DatePicker;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

public class AgeDateSelectDialog extends NormalBaseDialog {

    public int year, month, day;

    public DateSelectListener listener;

    public interface DateSelectListener {
        void onDateSelected(int year, int month, int day);
    }

    public AgeDateSelectDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_age_date_select_dialog;
    }

    @Override
    public int getLayoutHeight() {
        return dp2px(259);
    }

    @Override
    public int getLayoutWidth() {
        return dp2px(422);
    }

    @Override
    public void initData(Map<String, Object> param) {
        super.initData(param);
        listener = (DateSelectListener) getDataParam("k_listener");
        // Unboxing needs all three keys present as Integer values; a null from getDataParam would
        // throw here.
        year = (Integer) getDataParam("k_year");
        month = (Integer) getDataParam("k_month");
        day = (Integer) getDataParam("k_day");

    }

    @Override
    public void initViews() {
        FancyButton sureBtn = findView(R.id.hg_sdk_btn_confirm);
        DatePicker datePicker = findView(R.id.date_picker);

        // Each part is defaulted on its own, so 0/0/0 opens as 2000/1/1 while 1990/0/15 opens as
        // 1990/1/15.
        year = year == 0 ? 2000 : year;
        month = month == 0 ? 1 : month;
        day = day == 0 ? 1 : day;
        datePicker.setDate(year, month, day);
        // Limits the picker to dates up to the current moment.
        datePicker.setMaxDate(System.currentTimeMillis());

        datePicker.setOnDateSelectedListener((y, m, d) -> {
            Logger.d("AgeDateSelectDialog...onDateSelected..year: " + y + " month: " + m + " day: " + d);
            year = y;
            month = m;
            day = d;
        });

        findView(R.id.ll_close).setOnClickListener(view -> dismissDialog());

        // If the user confirms without touching the picker, the defaulted values from above are
        // reported.
        sureBtn.setOnClickListener(view -> {
            if (listener != null) {
                listener.onDateSelected(year, month, day);
            }
            dismissDialog();
        });
    }


}
