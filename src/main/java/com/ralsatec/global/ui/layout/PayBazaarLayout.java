/*
 * Runs a Bazaar payment for an order passed in under "result". onLoad puts the HG order number
 * into the order's custom message and starts the payment through ThirdController, wrapping this
 * layout in a PayCancelHandler. Failure and cancel are recorded with DataAnalyzeUtils and reported
 * with codes -2 and -1. A success is recorded, announced through Global.noticePayResult with
 * status 0 rather than through notifyPaySuccess, and then saved locally as an encrypted order
 * record. onPayContinue retries with the same order.
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;

import com.belneria.hierarchy.feedback.FeedbackManager;
import com.belneria.hierarchy.paycancel.PayCancelHandler;
import com.belneria.hierarchy.support.CryptoUtils;
import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.PayResult;
import com.ralsatec.global.third.interfaces.OnPayResultListener;
import com.ralsatec.global.ui.layout.manager.BaseLayout;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;

import java.util.Map;

public class PayBazaarLayout extends BaseLayout implements OnPayResultListener {

    /**
     * Read from the "result" argument in bindArguments, which must run before onLoad uses it.
     */
    public OrderResult orderResult;

    public PayBazaarLayout(Activity activity) {
        super(activity);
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
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "0", message);
        notifyPayFailure(-2, message);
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
                ThirdChannel.BAZAAR,
                orderResult,
                new PayCancelHandler(activity, this)
        );
    }

    @Override
    public void onPaySucceed(ThirdChannel thirdChannel, PayResult result) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "1", "success");

        // Only status 0 and the HG order number are passed on here; the full order and payment
        // result go to saveOrderRecord below.
        Global.getInstance().noticePayResult(0, result.getHgOrderNum());
        saveOrderRecord(orderInfo, result); //本地记录订单信息
    }

    @Override
    public void onLoad() {
        super.onLoad();
        orderResult.setCustomMsg(orderResult.getHgOrderNum()); //填充HG订单号到CP透传参数
        ThirdController.payThird(
                activity,
                ThirdChannel.BAZAAR,
                orderResult,
                new PayCancelHandler(activity, this)
        );
    }


    /**
     * Builds feedback JSON from the order and the payment result, encrypts and signs it with
     * FeedbackManager.CONFIG_KEY, and writes it to SharedPreferences under a key built from the HG
     * order number. Each order number therefore has its own entry. Both the order number and the
     * plain JSON are logged before encryption.
     */
    public final void saveOrderRecord(OrderInfo orderInfo, PayResult payResult) {
        Logger.d("record orderNum:" + payResult.getHgOrderNum());
        String jsonString = FeedbackManager.buildFeedbackJson(orderInfo, payResult);
        Logger.d("record json:" + jsonString);
        // 加密保存到SP
        ConfigUtil.writeConfig2SharedPreferences(
                activity,
                FeedbackManager.buildConfigKey(payResult.getHgOrderNum()),
                CryptoUtils.encryptAndSign(jsonString, FeedbackManager.CONFIG_KEY)
        );
    }
}
