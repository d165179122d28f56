/*
 * Runs a SAMSUNG_PAY purchase for an order passed in as a parameter and reports the outcome.
 * bindArguments reads the OrderResult, and onLoad copies the order number, user id and promotion
 * flag into it before starting payThird, with this layout as listener wrapped in a
 * PayCancelHandler. Each callback logs an analytics event and notifies the base layout. No
 * feedback record is stored on success.
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;

import com.belneria.hierarchy.paycancel.PayCancelHandler;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.PayResult;
import com.ralsatec.global.third.interfaces.OnPayResultListener;
import com.ralsatec.global.ui.layout.manager.BaseLayout;
import com.ralsatec.global.utils.Logger;

import java.util.Map;

public class PaySamsungLayout extends BaseLayout implements OnPayResultListener {

    /** 支付订单结果 */
    public OrderResult orderResult;

    public PaySamsungLayout(Activity activity) {
        super(activity);
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public int getToolbarId() {
        return 0;
    }

    @Override
    public void bindArguments(Map<String, Object> params) {
        super.bindArguments(params);
        Logger.d("PayRuStoreLayout...initData");
        // A "result" value of another type throws ClassCastException.
        this.orderResult = (OrderResult) getParam("result");
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onLoad() {
        super.onLoad();
        Logger.d("PayRuStoreLayout...showAfter");
        orderResult.setCustomMsg(orderResult.getHgOrderNum());
        orderResult.setGameUserId(orderInfo.getGameUserId());
        // Yields true only when orderInfo's promotion value equals 1.
        orderResult.setPromotionApplicable(orderInfo.getPromotionApplicable() == 1);
        // Outcomes return through the callbacks below because this layout is the listener.
        ThirdController.payThird(activity, ThirdChannel.SAMSUNG_PAY, orderResult, new PayCancelHandler(activity, this));
    }

    @Override
    public void onPaySucceed(ThirdChannel channel, PayResult payResult) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, channel.getTag(), "1", "success");

        // Success goes only to analytics and the base notification, and the channel is labelled
        // "Samsung".
        notifyPaySuccess(payResult.getHgOrderNum(), payResult.getAmount(), payResult.getCurrency(), "", orderResult, "Samsung");
    }

    @Override
    public void onPayFailed(ThirdChannel channel, String err) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, channel.getTag(), "0", err);
        // Failure uses code -2 with the error; cancel uses -1 with null.
        notifyPayFailure(-2, err);
    }

    @Override
    public void onPayCancel(ThirdChannel channel) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, channel.getTag(), "0", "cancel");
        notifyPayFailure(-1, null);
    }

    @Override
    public void onPayContinue(ThirdChannel channel) {
        // Restarts the purchase with the order already prepared in onLoad.
        ThirdController.payThird(activity, ThirdChannel.SAMSUNG_PAY, orderResult, new PayCancelHandler(activity, this));
    }
}
