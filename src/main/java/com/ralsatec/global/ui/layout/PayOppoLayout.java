/*
 * Runs an OPPO purchase for an order passed in as a parameter and reports the outcome. onLoad sets
 * the order number as the custom message and starts payThird, with this layout as listener wrapped
 * in a PayCancelHandler. Each callback logs analytics, and success also posts a result notice to
 * Global. Success is then reported either straight through Global or through the base layout,
 * depending on the user type and a stored "isPoint" flag. No feedback record is cached here.
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;

import com.belneria.hierarchy.paycancel.PayCancelHandler;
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

public class PayOppoLayout extends BaseLayout implements OnPayResultListener {

    /** 支付订单结果 */
    public OrderResult orderResult;

    public PayOppoLayout(Activity activity) {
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
        // Must run before onLoad, which dereferences orderResult without a check.
        this.orderResult = (OrderResult) getParam("result");
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only the custom message is filled here; the user id and promotion flag are left as they
        // arrived.
        orderResult.setCustomMsg(orderResult.getHgOrderNum());
        ThirdController.payThird(activity, ThirdChannel.OPPO, orderResult, new PayCancelHandler(activity, this));

    }

    @Override
    public void onPaySucceed(ThirdChannel channel, PayResult payResult) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, channel.getTag(), "1", "success");

        Logger.d("hg" + "sdk", "PayOppoLayout onPaySucceed feedback.getHgOrderNum():" + payResult.getHgOrderNum());
        // Status 1 with the order number is posted for every success, before the branch below
        // picks how success is reported.
        Global.getInstance().noticePayResult(1, payResult.getHgOrderNum());
        // The first branch is taken only for a user whose type equals TOURIST's value while
        // "isPoint" reads 0, which is the default when it was never written. Example: a tourist's
        // first success finds 0, takes this branch and stores 1, so the tourist's next success
        // goes to the else branch. A non-tourist always takes the else branch.
        if(Global.getInstance().getLoginResult().getUserType() == ThirdChannel.TOURIST.getValueInt() && ConfigUtil.readConfigFromSharedPreferences(activity, "isPoint", 0) == 0) {
            Global.getInstance().noticePaySuccess(payResult.getHgOrderNum(), payResult.getAmount(), payResult.getCurrency(), "", orderResult, "OPPO");
            // Setting the flag keeps this branch from running again while the stored value stays
            // 1.
            ConfigUtil.writeConfig2SharedPreferences(activity, "isPoint", 1);
            ConfigUtil.writeConfig2SharedPreferences(activity, "ispay", 1);
        } else {
            notifyPaySuccess(payResult.getHgOrderNum(), payResult.getAmount(), payResult.getCurrency(), "", orderResult, "OPPO");
        }
    }

    @Override
    public void onPayFailed(ThirdChannel channel, String err) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, channel.getTag(), "0", err);
        Logger.d("hg" + "sdk", "PayOppoLayout onPayFailed err:" + err);
        // Failure reports code -2 with the error text; cancel below reports -1 with null.
        notifyPayFailure(-2, err);
    }

    @Override
    public void onPayCancel(ThirdChannel channel) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, channel.getTag(), "0", "cancel");
        Logger.d("hg" + "sdk", "PayOppoLayout onPayCancel");
        notifyPayFailure(-1, null);
    }

    @Override
    public void onPayContinue(ThirdChannel channel) {
        // Restarts the purchase with the order that onLoad already prepared.
        ThirdController.payThird(activity, ThirdChannel.OPPO, orderResult, new PayCancelHandler(activity, this));
    }
}
