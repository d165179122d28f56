/*
 * Relays payment outcomes to an OnPayResultListener, adding a confirmation step on cancel. Failure
 * and success are forwarded straight through. A cancel shows a tip dialog on the main thread whose
 * continue and exit choices map to onPayContinue and onPayCancel for the same channel. Every path
 * checks resultListener for null, so with no listener the outcome is dropped.
 */
package com.belneria.hierarchy.paycancel;

import android.app.Activity;

import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.PayResult;
import com.ralsatec.global.third.interfaces.OnPayExitListener;
import com.ralsatec.global.third.interfaces.OnPayListener;
import com.ralsatec.global.third.interfaces.OnPayResultListener;
import com.ralsatec.global.ui.dialog.PayCancelTipDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;

public class PayCancelHandler implements OnPayListener {

    public OnPayResultListener resultListener = null;

    public Activity activity = null;


    public PayCancelHandler(Activity activity, OnPayResultListener resultListener) {
        this.resultListener = resultListener;
        this.activity = activity;
    }

    @Override
    public void onPayCancel(final ThirdChannel channel) {
        try {
            CommonUtils.runOnMainThread(activity, new Runnable() {
                @Override
                public void run() {
                    // The args carry key_overlay=true and the exit listener that routes the user's
                    // choice back to resultListener.
                    DialogManager.DialogArgs<String, Object> dialogArgs =
                            DialogManager.newParams().put("key_overlay", true)
                                    .put("onPayExitListener", new OnPayExitListener() {
                                        @Override
                                        public void onPayContinue() {
                                            if (resultListener != null) {
                                                resultListener.onPayContinue(channel);
                                            }
                                        }

                                        @Override
                                        public void onPayExit() {
                                            if (resultListener != null) {
                                                // Exiting from the dialog is what finally reports
                                                // the cancel; continuing reports onPayContinue
                                                // instead.
                                                resultListener.onPayCancel(channel);
                                            }
                                        }
                                    });

                    DialogManager.showDialog(activity, PayCancelTipDialog.class, dialogArgs, true);
                }
            });

        } catch (Throwable throwable) {
            // If anything thrown reaches here, the dialog is skipped and the cancellation is
            // reported directly, so the caller still hears an outcome.
            throwable.printStackTrace();
            if (resultListener != null) {
                resultListener.onPayCancel(channel);
            }
        }
    }

    @Override
    public void onPayFailed(ThirdChannel channel, String error) {
        if (resultListener != null) {
            resultListener.onPayFailed(channel, error);
        }
    }

    @Override
    public void onPaySucceed(ThirdChannel channel, PayResult payResult) {
        if (resultListener != null) {
            resultListener.onPaySucceed(channel, payResult);
        }
    }
}
