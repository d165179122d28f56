/*
 * Runs "More" payments from a server order URL without any layout of its own. onLoad either opens
 * URLs with the checked prefix in an external app through OspLauncher or shows them in a web
 * payment dialog, with this as the pay listener in both cases. For the external app,
 * pendingStatusCheck is set before launch, and onResume uses it to query the order status once on
 * return. All outcomes are recorded under PayType.MORE and reported as success or failure. Static
 * accessors expose the activity, order data and notify methods on a given instance.
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.belneria.hierarchy.support.OspLauncher;
import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.PayResult;
import com.ralsatec.global.third.interfaces.OnPayListener;
import com.ralsatec.global.third.pay.PayType;
import com.ralsatec.global.ui.dialog.XsollaWebDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.layout.manager.BaseLayout;
import com.ralsatec.global.utils.CommonUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PayMoreLayout extends BaseLayout implements OnPayListener {

    public OrderResult orderResult;

    // Set while an external payment app is open; the order status is checked on return
    public final AtomicBoolean pendingStatusCheck = new AtomicBoolean(false);

    public PayMoreLayout(Activity activity) {
        super(activity);
    }

    @Override
    public int getContentViewId() {
        // Returning 0 means no content layout is inflated.
        return 0;
    }

    @Override
    public void bindArguments(Map<String, Object> params) {
        super.bindArguments(params);
        orderResult = (OrderResult) getParam("result");
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onPayCancel(ThirdChannel pay) {
        // Analytics always use PayType.MORE's name here, whatever channel the callback reports.
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, PayType.MORE.getDefName(), "0", "cancel");
        notifyPayFailure(-1, null);
    }

    @Override
    public void onPayFailed(ThirdChannel pay, String msg) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, PayType.MORE.getDefName(), "0", msg);
        notifyPayFailure(-2, msg);
    }

    @Override
    public void onPaySucceed(ThirdChannel pay, PayResult payResult) {
        DataAnalyzeUtils.thirdPayResult(activity,orderResult,orderInfo,PayType.MORE.getDefName(),"1","success");
        // Success values come from orderResult, not from payResult, with an empty goods id.
        notifyPaySuccess(orderResult.getHgOrderNum(),orderResult.getAmount(),orderResult.getCurrency(),"",orderResult,"More");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the status check only after an external launch; the flag is cleared first, so later
        // resumes do not repeat it.
        if (pendingStatusCheck.get()) {
            pendingStatusCheck.compareAndSet(true, false);
            checkOrderStatus();
        }
    }

    /**
     * Asks the server for the order status behind a progress dialog; failure reports -2 with the
     * error, and success reports with orderResult's order number, amount and currency.
     */
    public final void checkOrderStatus() {
        showProgress();
        CommonUtils.checkOrderStatus(activity, orderResult, new IStatusListener() {
            @Override
            public void onFailed(String error) {
                dismissProgressDialog();
                DataAnalyzeUtils.thirdPayResult(activity,orderResult,orderInfo,PayType.MORE.getDefName(),"0",error);
                notifyPayFailure(-2, error);
            }

            @Override
            public void onSuccess() {
                dismissProgressDialog();
                DataAnalyzeUtils.thirdPayResult(activity,orderResult,orderInfo,PayType.MORE.getDefName(),"1","success");
                notifySucceed(PayMoreLayout.this,orderResult.getHgOrderNum(),orderResult.getAmount(),orderResult.getCurrency(),"",orderResult,"More");
            }
        });
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Clears any flag left from an earlier load before deciding how to open the URL.
        pendingStatusCheck.compareAndSet(true, false);
        String orderUrl = orderResult.getOrderUrl();
        // A null or empty URL fails at once with state -2 and does not open anything.
        if (TextUtils.isEmpty(orderUrl)){
            notifyPayFailure(-2,"url..is..null");
            return;
        }
        if (orderUrl.startsWith("globalultra")) {
            // The flag is set before launching, so returning to the activity triggers
            // checkOrderStatus from onResume.
            pendingStatusCheck.compareAndSet(false, true);
            OspLauncher.launchOsp(activity, Uri.parse(orderUrl), this);
        } else {
            // Any other URL opens in an overlay web dialog that gets this layout as pay listener
            // and the same orderResult.
            DialogManager.DialogArgs<String, Object> args = DialogManager.createArgs()
                    .put("pay_listener", this)
                    .put("key_overlay", Boolean.TRUE)
                    .put("xsollaUrl", orderResult.getOrderUrl())
                    .put("order_result", orderResult);
            DialogManager.showDialog(activity, XsollaWebDialog.class, args);
        }
    }

    /**
     * Static accessors to this instance's activity, order data and notify methods; the two
     * activity getters and the two OrderInfo getters return the same fields.
     */
    public static Activity getActivityForSuccess(PayMoreLayout payMoreLayout) {
        return payMoreLayout.activity;
    }

    public static OrderResult getOrderResult(PayMoreLayout payMoreLayout) {
        return payMoreLayout.orderResult;
    }

    public static OrderInfo getOrderInfo(PayMoreLayout payMoreLayout) {
        return payMoreLayout.orderInfo;
    }

    public static void notifySucceed(PayMoreLayout payMoreLayout, String hgOrderNum, double amount, String currency, String goodsId, OrderResult orderResult, String thirdPayChannel) {
        payMoreLayout.notifyPaySuccess(hgOrderNum,amount,currency,goodsId,orderResult,thirdPayChannel);
    }

    public static Activity getActivityForFailure(PayMoreLayout payMoreLayout) { return payMoreLayout.activity; }

    public static OrderInfo getOrderInfoForFailure(PayMoreLayout payMoreLayout) {
        return payMoreLayout.orderInfo;
    }

    public static void notifyFailed(PayMoreLayout payMoreLayout, int state, String error) {
        payMoreLayout.notifyPayFailure(state, error);
    }
}
