/*
 * Dialog shown when a payment is cancelled. It offers to continue paying or to confirm the cancel,
 * shows help contact info from the static helpType and helpInfo, and can be muted per user for
 * five days. initData reads the exit listener and the call source, and initViews creates the date
 * format and binds the clicks. initViewAfter then decides whether the user sees the dialog at all.
 * If the tip is muted or either help field is empty, it goes straight to onConfirmCancel. The mute
 * date is kept in preferences under "last_click_date" plus the user's suid; recordClickDate writes
 * it and shouldShowTip reads it.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.device.DeviceInfoUtil;
import com.belneria.hierarchy.support.PrefsUtils;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.interfaces.OnPayExitListener;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.dialog.manger.NormalBaseDialog;
import com.ralsatec.global.ui.layout.manager.LayoutStackManager;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 支付取消提示
 */
public class PayCancelTipDialog extends NormalBaseDialog {

    /**
     * Static, so every instance shares them; isEmailHelpType and the click handlers read them.
     */
    public static String helpType, helpInfo;
    public OnPayExitListener payExitListener;
    public CheckBox agreeFiveDayCheck;
    public FancyButton sureButton, cancelButton;
    public ImageView copyImage;
    public TextView helpContentView;
    //用于判断是否从dialog中调起显示的
    public boolean callSourceFromDialog;
    /**
     * Created in initViews; shouldShowTip and recordClickDate rely on it being set there first.
     */
    public SimpleDateFormat dateFormat;

    public PayCancelTipDialog(Activity activity) {
        super(activity);
        callSourceFromDialog = false;
    }

    /**
     * 显示取消支付
     */
    public static void showCancelTip(Activity activity) {
        // Replaces the current dialog with this one. The listener's onPayExit reports result -1
        // and finishes all layouts. Its onPayContinue does nothing, so continuing only closes the
        // dialog.
        DialogManager.showDialogReplace(
                activity,
                PayCancelTipDialog.class,
                DialogManager
                        .createParams()
                        .put("key_overlay", true)
                        .put("onPayExitListener",
                                new OnPayExitListener() {

                                    @Override
                                    public void onPayExit() {
                                        Global.getInstance().noticePayResult(-1, null);
                                        LayoutStackManager.finishAll(activity);
                                    }

                                    @Override
                                    public void onPayContinue() {
                                    }

                                }), true);
    }


    /**
     * 5天不提示
     *
     * @return true 弹出
     */
    public boolean shouldShowTip() {
        // With no logged-in user there is no key to read, so the tip is shown.
        UserInfo2 userInfo2 = Global.getInstance().getLoginResult();
        if (userInfo2 == null)
            return true;
        String opClickName = "last_click_date" + userInfo2.getSuid();
        String lastClickDate = PrefsUtils.getStringPref(activity, opClickName, "");
        if (TextUtils.isEmpty(lastClickDate))
            return true;
        try {
            Date lastTime = dateFormat.parse(lastClickDate);
            if (lastTime == null)
                return true;
            Date nowTime = getTodayMidnight();
            // Both dates are at midnight, so the difference counts whole days. A date recorded
            // five days before today gives 5 and the tip stays hidden; six days gives 6 and the
            // tip is shown. A date that fails to parse also shows the tip.
            long time = nowTime.getTime() - lastTime.getTime();
            long day = time / (24 * 60 * 60 * 1000);
            //超过五天才再次提示
            if (day <= 5)
                return false;
            else
                return true;
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Returns the current date in the default time zone with the time cleared, so stored and
     * compared dates have day precision.
     */
    public final Date getTodayMidnight() {
        Calendar todayMidnight = Calendar.getInstance();
        todayMidnight.set(Calendar.HOUR_OF_DAY, 0);
        todayMidnight.set(Calendar.MINUTE, 0);
        todayMidnight.set(Calendar.SECOND, 0);
        todayMidnight.set(Calendar.MILLISECOND, 0);
        return todayMidnight.getTime();
    }


    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_pay_cancel_dialog;
    }


    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        this.payExitListener = (OnPayExitListener) this.getDataParam("onPayExitListener");
        // Defaults to false when the parameter is absent.
        this.callSourceFromDialog = this.getDataParam("call_source_from_dialog", false);
    }


    @Override
    public void initViews() {
        // The yyyy-MM-dd pattern is what recordClickDate writes and shouldShowTip parses.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        helpContentView = findView(R.id.pay_cancel_tip_help_content);
        copyImage = findView(R.id.img_copy);
        agreeFiveDayCheck = findView(R.id.cb_agree_five_day);
        sureButton = findView(R.id.btn_sure);
        cancelButton = findView(R.id.btn_cancel);

        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        copyImage.setOnClickListener(this);
        helpContentView.setOnClickListener(this);
        //非邮箱类型时加下划线提示点击
        if (isEmailHelpType())
            helpContentView.setText(helpInfo);
        else
            helpContentView.getPaint().setFlags(helpContentView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void initViewAfter() {
        super.initViewAfter();
        boolean isShow = shouldShowTip();
        // showValue is "1" only when both help fields are set. It is sent to analytics together
        // with isShow before the skip decision.
        String showValue = (TextUtils.isEmpty(helpType) || TextUtils.isEmpty(helpInfo)) ? "0" : "1";
        DataAnalyzeUtils.payCancelDialogRetainSwitch(activity, helpType,
                helpInfo, showValue, isShow ? "1" : "0");//记录显示五日保留
        Logger.d("cancel tip dialog...initViewAfter..success..isShow:" + isShow
                + "  helpType:" + helpType + "  helpInfo:" + helpInfo);
        // Skipping the dialog runs the same path as tapping cancel, including the listener call
        // and closing.
        if (!isShow || TextUtils.isEmpty(helpType) || TextUtils.isEmpty(helpInfo))
            onConfirmCancel();
    }


    public final boolean isEmailHelpType() {
        // Type "2" is shown as plain text and opened with openEmailLink. Any other non-empty type
        // gets underlined text and openWebLink.
        return !TextUtils.isEmpty(helpType) && helpType.equals("2");
    }


    /**
     * Reports the result and finishes every layout in the stack.
     */
    public void exitWithResult(int resuleCode, String desc) {
        Global.getInstance().noticePayResult(resuleCode, desc);
        LayoutStackManager.finishAll(this.activity);
    }

    //根据直接显示还是从dialog中显示来决定关闭方式
    public final void finishDialog() {
        if (callSourceFromDialog)
            DialogManager.closeTopDialog(this.activity);
        else
            finish();
    }

    /**
     * Without a listener this ends the flow with result -1, the same outcome as onConfirmCancel.
     */
    public final void onContinuePayment() {
        DataAnalyzeUtils.payCancelDialogInfo(activity,
                "g_p_continue_payment", helpType, helpInfo);
        Logger.d("onPayContinue...cbAgreeFiveDay.isChecked():" + agreeFiveDayCheck.isChecked());
        // The mute date is saved before the listener runs, whichever button was pressed.
        if (this.agreeFiveDayCheck.isChecked())
            recordClickDate();
        if (this.payExitListener != null) {
            this.payExitListener.onPayContinue();
            finishDialog();
            return;
        }
        exitWithResult(-1, null);
    }

    /**
     * With a listener, the dialog closes after onPayExit. Without one, result -1 is reported here
     * and all layouts finish.
     */
    public final void onConfirmCancel() {
        DataAnalyzeUtils.payCancelDialogInfo(activity,
                "g_p_confirm_cancel", helpType, helpInfo);
        Logger.d("onPayExit...cbAgreeFiveDay.isChecked():" + agreeFiveDayCheck.isChecked());
        if (this.agreeFiveDayCheck.isChecked())
            recordClickDate();
        if (this.payExitListener != null) {
            this.payExitListener.onPayExit();
            finishDialog();
            return;
        }
        exitWithResult(-1, null);
    }

    /**
     * 如果选中了5天不提示则记录当期日期
     */
    public void recordClickDate() {

        // Without a logged-in user nothing is stored, so the tip keeps showing.
        UserInfo2 userInfo2 = Global.getInstance().getLoginResult();

        if (userInfo2 == null)
            return;

        Date date = getTodayMidnight();

        // Stored as today's date in yyyy-MM-dd text.
        String format = dateFormat.format(date);

        String opClickName = "last_click_date" + userInfo2.getSuid();

        PrefsUtils.putStringPref(activity, opClickName, format);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The copy image copies helpInfo. Tapping the help text opens it as an email or web link,
        // depending on isEmailHelpType.
        if (v == this.cancelButton)
            onConfirmCancel();
        else if (v == this.sureButton)
            onContinuePayment();
        else if (v == this.copyImage) {
            DataAnalyzeUtils.payCancelDialogInfo(activity,
                    "g_p_copy_emali", helpType, helpInfo);
            copyText(helpInfo);
        } else if (v == this.helpContentView) {
            DataAnalyzeUtils.payCancelDialogInfo(activity,
                    "g_p_click_email", helpType, helpInfo);
            if (isEmailHelpType())
                DeviceInfoUtil.openEmailLink(this.activity, helpInfo);
            else
                DeviceInfoUtil.openWebLink(this.activity, helpInfo);
        }
    }
}
