/*
 * Shows the payment page URL passed under "xsollaUrl" and reports the outcome to an optional
 * OnPayListener. Result URLs, meaning ultra URLs with authority "ultraResult" and exit URLs, go
 * through handleResultUri, which turns the status query parameter into success or failure.
 * Closing, or backing past the start of the web history, instead runs queryOrderStatus. A
 * confirmed order reports success, and otherwise PayCancelTipDialog lets the user exit with
 * failure or keep paying. handleResultUri and the exit choice set isPaymentDone, which onDestroy
 * checks before reporting a cancel.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.belneria.hierarchy.support.OspLauncher;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.third.interfaces.OnPayExitListener;
import com.ralsatec.global.third.interfaces.OnPayListener;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ErrorUtils;
import com.ralsatec.global.utils.Logger;

import java.util.Map;

public class XsollaWebDialog extends BaseWebDialog {

    /**
     * Each call site checks for null, so the dialog runs without a listener.
     */
    public OnPayListener payListener;
    /**
     * Used for status checks and to store the order number. A non-null value also stops the cancel
     * report in onDestroy.
     */
    public OrderResult orderResult;

    /**
     * Set once handleResultUri or onPayExit has reported a final result.
     */
    public boolean isPaymentDone;


    public XsollaWebDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initData(Map<String, Object> mParams) {

        super.initData(mParams);

        // Assigns the inherited url field that the base web dialog loads.
        url = (String) getDataParam("xsollaUrl");
        payListener = (OnPayListener) getDataParam("pay_listener");
        orderResult = (OrderResult) getDataParam("order_result");

        Logger.d("xsolla:" + url);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // onPayCancel fires only with a listener, no earlier result from handleResultUri or
        // onPayExit, and a null orderResult.
        if (payListener != null && !isPaymentDone && orderResult == null) {
            payListener.onPayCancel(null);
        }

    }


    @Override
    public void handleBack() {
        // Back first walks the web history. Only when none is left does it check order status.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            queryOrderStatus();
        }
    }

    @Override
    public void handleUltraUrl(String url) {
        try {
            final Uri uri = Uri.parse(url);
            // Ultra URLs whose authority is "ultraResult" carry the payment result. Any other URL
            // goes to OspLauncher along with the listener.
            if ("ultraResult".equals(uri.getAuthority())) {
                handleResultUri(uri);
            } else {
                OspLauncher.launchOsp(activity, uri, payListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleOrderNumUrl(String url) {
        if (orderResult != null) {
            // OspLauncher extracts the order number from the URL. It is dropped when there is no
            // orderResult.
            orderResult.setHgOrderNum(OspLauncher.getOrderNum(url));
        }
    }

    @Override
    public void handleClick(View v) {
        // The close image and the back text both check status. The back image behaves like
        // handleBack.
        if (v == closeImage || v == textBack) {
            queryOrderStatus();
        } else if (v == backImage) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                queryOrderStatus();
            }
        }
    }

    @Override
    public void handleExitUrl(final String url) {

        // Parsing runs inside a main-thread runnable, and handleResultUri posts its own work to
        // the main thread again.
        CommonUtils.runOnMainThread(activity, new Runnable() {
            @Override
            public void run() {
                try {
                    final Uri uri = Uri.parse(url);
                    handleResultUri(uri);
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }

    public final void handleResultUri(final Uri uri) {
        CommonUtils.runOnMainThread(activity, new Runnable() {
            @Override
            public void run() {
                try {
                    if (payListener != null) {
                        final String status = uri.getQueryParameter("status");
                        // "COMPLETED" matches in any case, but "done" must match exactly. For
                        // example, status=completed succeeds, while status=DONE calls onPayFailed
                        // with "DONE". A missing status gives null and fails.
                        if ("COMPLETED".equalsIgnoreCase(status) || "done".equals(status)) {
                            payListener.onPaySucceed(null, null);
                        } else {

                            Logger.d("xsolla exit failed.");
                            payListener.onPayFailed(null, status);
                        }
                    }
                    // Set even when there is no listener, before all dialogs close.
                    isPaymentDone = true;
                    DialogManager.closeAllDialogs(activity);
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);

                }
            }
        });
    }

    public final void queryOrderStatus() {
        showProgress();
        // On success, success is reported and all dialogs close. On failure, the web dialog stays
        // open and the cancel tip shows the failure message.
        CommonUtils.checkOrderStatus(activity, orderResult, new IStatusListener() {

            @Override
            public void onSuccess() {
                closeProgress();
                if (payListener != null) {
                    payListener.onPaySucceed(null, null);
                }
                DialogManager.closeAllDialogs(activity);

            }

            @Override
            public void onFailed(String msg) {
                closeProgress();
                showCancelTipDialog(activity, msg);

            }
        });
    }

    public final void showCancelTipDialog(final Activity activity, final String msg) {

        // The inherited flag is set before the tip shows and cleared only by onPayContinue.
        payTipShowing.set(true);
        DialogManager.showDialog(activity, PayCancelTipDialog.class, DialogManager.newArgs().put("key_overlay", true)
                .put("call_source_from_dialog", true)
                .put("onPayExitListener", new OnPayExitListener() {
                    @Override
                    public void onPayExit() {
                        if (payListener != null) {
                            // Exiting reports failure with the message from the status check.
                            payListener.onPayFailed(null, msg);
                        }
                        isPaymentDone = true;
                        DialogManager.closeAllDialogs(activity);
                    }

                    @Override
                    public void onPayContinue() {
                        // Continuing only clears the flag, leaving the web dialog open for more
                        // payment.
                        payTipShowing.set(false);
                    }
                }));

    }

}
