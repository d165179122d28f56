/*
 * Runs a payment through the third-party channel ThirdChannel.MTS_PAY without any layout of its
 * own. bindArguments takes the server OrderResult, onLoad adds the game user, a custom message and
 * the promotion flag, then starts the payment with a PayCancelHandler wrapping this listener.
 * Cancel, failure and success are each recorded to analytics and then reported. On success, the
 * payment result is saved, encrypted and signed, in shared preferences keyed by order number.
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
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;

import java.util.Map;

public class PayMTSLayout extends BaseLayout implements OnPayResultListener {

    public OrderResult orderResult;

    public PayMTSLayout(Activity activity) {
        super(activity);
    }

    @Override
    public int getContentViewId() {
        // Returning 0 means no content layout is inflated; the layout only drives the third-party
        // flow.
        return 0;
    }

    @Override
    public void bindArguments(Map<String, Object> params) {
        super.bindArguments(params);
        Logger.d("PayOneStoreLayout...initData");
        // The OrderResult passed under "result" must be present, since onLoad dereferences it
        // without a check.
        orderResult = (OrderResult) getParam("result");
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onLoad() {
        super.onLoad();
        Logger.d("PayOneStoreLayout...showAfter");
        // The custom message is set to the order number, and the game user comes from orderInfo.
        orderResult.setCustomMsg(orderResult.getHgOrderNum());
        orderResult.setGameUserId(orderInfo.getGameUserId());
        // Only the value 1 counts as applicable; for example 0 or 2 give false.
        orderResult.setPromotionApplicable(orderInfo.getPromotionApplicable() == 1);
        ThirdController.payThird(activity, ThirdChannel.MTS_PAY, orderResult, new PayCancelHandler(activity, this));
    }

    @Override
    public void onPayCancel(ThirdChannel pay) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, pay.getTag(), "0", "cancel");
        // A cancel is reported as state -1 with no message, while a failure below uses -2 with the
        // channel's message.
        notifyPayFailure(-1, null);
    }

    @Override
    public void onPayFailed(ThirdChannel pay, String msg) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, pay.getTag(), "0", msg);
        notifyPayFailure(-2, msg);
    }

    @Override
    public void onPaySucceed(ThirdChannel pay, PayResult payResult) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, pay.getTag(), "1", "success");
        // Amount, currency and order number come from the payment result rather than from
        // orderResult; the goods id is sent empty.
        notifyPaySuccess(payResult.getHgOrderNum(), payResult.getAmount(), payResult.getCurrency(), "", orderResult, "MTS");
        saveOrderResult(orderInfo, payResult);
    }

    @Override
    public void onPayContinue(ThirdChannel pay) {
        // Continuing restarts the same MTS_PAY payment with the same orderResult and a new cancel
        // handler.
        ThirdController.payThird(activity, ThirdChannel.MTS_PAY, orderResult, new PayCancelHandler(activity, this));
    }

    public final void saveOrderResult(OrderInfo orderInfo, PayResult result) {
        // Builds feedback JSON from the order and result, keyed per order number; the encrypted
        // and signed text is written under that key.
        String resultJson = FeedbackManager.buildFeedbackJson(orderInfo, result);
        String key = FeedbackManager.buildConfigKey(result.getHgOrderNum());
        String encrypted = CryptoUtils.encryptAndSign(resultJson, FeedbackManager.CONFIG_KEY);
        ConfigUtil.writeConfig2SharedPreferences(activity, key, encrypted);
    }

}
