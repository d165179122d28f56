/*
 * Runs an Aptoide payment for an order passed in under "result". onLoad puts the order's own HG
 * order number into its custom message and the game user id from orderInfo into the order, then
 * starts the payment through ThirdController with a PayCancelHandler that wraps this layout. Each
 * payment callback first records the outcome with DataAnalyzeUtils, using "1" for success and "0"
 * otherwise. It then reports success, or failure with code -2 for an error and -1 for a cancel.
 * onPayContinue starts the same payment again.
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

public class PayAptoideLayout extends BaseLayout implements OnPayResultListener {
    /**
     * Set in bindArguments and used by onLoad and every callback, so bindArguments must run before
     * onLoad.
     */
    public OrderResult orderResult;

    public PayAptoideLayout(Activity activity) {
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

        Logger.d("PayAptoideLayout...initData");
        orderResult = (OrderResult) getParam("result");
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onPaySucceed(ThirdChannel thirdChannel, PayResult result) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "1", "success");
        notifyPaySuccess(result.getHgOrderNum(), result.getAmount(), result.getCurrency(), "", orderResult, "Aptoide");
    }

    @Override
    public void onPayFailed(ThirdChannel thirdChannel, String message) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "0", message);
        notifyPayFailure(-2, message);
    }

    @Override
    public void onPayCancel(ThirdChannel thirdChannel) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "0", "cancel");
        // A cancel is reported as code -1 with no message, which keeps it apart from the -2
        // failure code.
        notifyPayFailure(-1, null);
    }

    @Override
    public void onPayContinue(ThirdChannel thirdChannel) {
        // Restarts the payment with the same order object, which still carries the custom message
        // and user id set in onLoad.
        ThirdController.payThird(
                activity,
                ThirdChannel.APTOIDE_PAY,
                orderResult,
                new PayCancelHandler(activity, this)
        );
    }

    @Override
    public void onLoad() {
        super.onLoad();
        Logger.d("PayAptoideLayout...showAfter");
        orderResult.setCustomMsg(orderResult.getHgOrderNum()); //填充自定义参数
        orderResult.setGameUserId(orderInfo.getGameUserId()); //填充游戏用户角色ID

        ThirdController.payThird(
                activity,
                ThirdChannel.APTOIDE_PAY,
                orderResult,
                new PayCancelHandler(activity, this)
        );
    }
}
