/*
 * Runs a TAPTAP_PAY purchase for an order passed in as a parameter and reports its outcome.
 * bindArguments stores the OrderResult. onLoad fills in the custom message, user id and promotion
 * flag from the inherited orderInfo, then calls ThirdController with this layout as listener
 * inside a PayCancelHandler. Each callback logs analytics and reports through the base layout. On
 * success, an encrypted and signed feedback record for the order is also kept in
 * SharedPreferences.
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

public class PayTapTapLayout extends BaseLayout implements OnPayResultListener {

    /** 支付订单结果 */
    public OrderResult orderResult;

    public PayTapTapLayout(Activity activity) {
        super(activity);
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindArguments(Map<String, Object> params) {
        super.bindArguments(params);

        Logger.d("PayTapTapLayout...initData");
        // Throws ClassCastException when "result" holds another type.
        this.orderResult = (OrderResult) getParam("result");
    }

    @Override
    public void onLoad() {
        super.onLoad();
        Logger.d("PayTapTapLayout...showAfter");
        // The order number is placed in the custom message of the order handed to payThird.
        orderResult.setCustomMsg(orderResult.getHgOrderNum());
        orderResult.setGameUserId(orderInfo.getGameUserId());
        // Only a promotion value of exactly 1 gives true.
        orderResult.setPromotionApplicable(orderInfo.getPromotionApplicable() == 1);
        ThirdController.payThird(activity, ThirdChannel.TAPTAP_PAY, orderResult, new PayCancelHandler(activity, this));
    }

    @Override
    public void onPaySucceed(ThirdChannel channel, PayResult payResult) {
        // Success sends "1" to analytics; failure and cancel send "0" with the error text or
        // "cancel".
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, channel.getTag(), "1", "success");

        notifyPaySuccess(payResult.getHgOrderNum(), payResult.getAmount(), payResult.getCurrency(), "", orderResult, "TapTap");

        // 将加密后的订单反馈缓存到本地
        cacheOrder(orderInfo, payResult);
    }

    @Override
    public void onPayFailed(ThirdChannel channel, String err) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, channel.getTag(), "0", err);
        // -2 marks failure with the channel's error; cancel reports -1 with no message.
        notifyPayFailure(-2, err);
    }

    @Override
    public void onPayCancel(ThirdChannel channel) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, channel.getTag(), "0", "cancel");
        notifyPayFailure(-1, null);
    }

    @Override
    public void onPayContinue(ThirdChannel channel) {
        // Re-enters the purchase with the same prepared order and a fresh PayCancelHandler.
        ThirdController.payThird(activity, ThirdChannel.TAPTAP_PAY, orderResult, new PayCancelHandler(activity, this));
    }

    /**
     * Turns the order and payment result into feedback JSON, encrypts and signs it with
     * FeedbackManager.CONFIG_KEY, and saves it in SharedPreferences under a key made from the
     * order number.
     */
    public final void cacheOrder(OrderInfo orderInfo, PayResult payResult) {
        String feedBackJson = FeedbackManager.buildFeedbackJson(orderInfo, payResult);
        String encrypt = CryptoUtils.encryptAndSign(feedBackJson, FeedbackManager.CONFIG_KEY);
        ConfigUtil.writeConfig2SharedPreferences(activity, FeedbackManager.buildConfigKey(payResult.getHgOrderNum()), encrypt);
    }
}
