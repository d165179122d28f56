/*
 * Runs a Google payment for an order passed in under "result". onLoad copies the HG order number
 * into the order's custom message and then starts the payment through ThirdController. Callbacks
 * record each outcome with DataAnalyzeUtils and then report it. A cancel is reported directly as
 * code -1. A failure is posted to the main thread as code -2 through PayFailedTask. A success is
 * reported with amount and currency and then saved as an encrypted order record. A static counter
 * shared by every instance counts the failures since the last success.
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;

import com.belneria.hierarchy.feedback.FeedbackManager;
import com.belneria.hierarchy.paycancel.PayCancelHandler;
import com.belneria.hierarchy.support.CryptoUtils;
import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.PayResult;
import com.ralsatec.global.third.interfaces.OnPayResultListener;
import com.ralsatec.global.ui.layout.manager.BaseLayout;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PayGoogleLayout extends BaseLayout implements OnPayResultListener {
    public OrderResult orderResult;
    /**
     * Static, so the count is shared by every instance and outlives a single payment. Three
     * failures in a row leave it at 3, and the next success sets it back to 0.
     */
    public static AtomicInteger pendingFailCount = new AtomicInteger(0);

    public PayGoogleLayout(Activity activity) {
        super(activity);
    }

    @Override
    public int getToolbarId() {
        return 0;
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public void bindArguments(Map<String, Object> map) {
        super.bindArguments(map);
        orderResult = (OrderResult) getParam("result");
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onPayFailed(ThirdChannel thirdChannel, String message) {
        pendingFailCount.getAndIncrement();
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "0", message);
        // The failure is handed to the main thread before notifyPayFailure runs. A cancel, by
        // contrast, notifies from whichever thread calls onPayCancel.
        CommonUtils.runOnMainThread(activity, new PayFailedTask(message));
    }

    @Override
    public void onPayCancel(ThirdChannel thirdChannel) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "0", "cancel");
        notifyPayFailure(-1, null);
    }

    @Override
    public void onPayContinue(ThirdChannel thirdChannel) {
        ThirdController.payThird(
                activity,
                ThirdChannel.GOOGLE,
                orderResult,
                new PayCancelHandler(activity, this)
        );
    }

    @Override
    public void onPaySucceed(ThirdChannel thirdChannel, PayResult result) {
        pendingFailCount.getAndSet(0);
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "1", "success");

        notifyPaySuccess(result.getHgOrderNum(), result.getAmount(), result.getCurrency(), "", orderResult, "Google");
        // The record is written after the success notification. It is keyed by the HG order number
        // and encrypted and signed with FeedbackManager.CONFIG_KEY.
        saveOrderConfig(orderInfo, result); // 加密地保存本次订单
    }

    @Override
    public void onLoad() {
        super.onLoad();
        orderResult.setCustomMsg(orderResult.getHgOrderNum());
        ThirdController.payThird(
                activity,
                ThirdChannel.GOOGLE,
                orderResult,
                new PayCancelHandler(activity, this)
        );
    }


    public final void saveOrderConfig(OrderInfo orderInfo, PayResult payResult) {
        String jsonString = FeedbackManager.buildFeedbackJson(orderInfo, payResult);
        ConfigUtil.writeConfig2SharedPreferences(
                activity,
                FeedbackManager.buildConfigKey(payResult.getHgOrderNum()),
                CryptoUtils.encryptAndSign(jsonString, FeedbackManager.CONFIG_KEY)
        );
    }

    // Reports the payment failure on the main thread
    private class PayFailedTask implements Runnable {
        private final String message;

        PayFailedTask(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            // Uses the same -2 failure code as the other payment layouts, but runs on the main
            // thread because onPayFailed posts it there.
            notifyPayFailure(-2, message);
        }
    }
}
