/*
 * Runs a purchase from start to finish. When the dialog is shown, it fills the screen, shows a
 * progress indicator and posts the "data" OrderInfo fields with the login access token to the
 * order endpoint. A created order goes to the third-party payment controller on the Google
 * channel, with this dialog as the listener. Outcomes reach Global as codes: 1 for paid, -1 for
 * cancelled and -2 for failed. A successful payment is also posted to the notify endpoint for
 * confirmation, and an encrypted record of it is stored in shared preferences until that
 * confirmation succeeds.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.feedback.FeedbackManager;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.CryptoUtils;
import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.PayResult;
import com.ralsatec.global.third.interfaces.OnPayListener;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;

import java.util.HashMap;

public class PayDialog extends BaseDialog implements OnPayListener, DialogInterface.OnCancelListener {

    public PayDialog(Activity ctx) {
        super(ctx);
    }

    @Override
    public void initView() {

    }

    /**
     * Supplies no layout resource; while the order is in flight, the only UI this class shows is
     * the progress indicator from placeOrder.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void showAfter() {
        super.showAfter();
        // Stretches the window to fill the screen after the base show logic, then starts the order
        // request, so each showing of the dialog places a new order.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        placeOrder();
    }

    //下单后调用第三方支付
    public final void placeOrder() {

        // Passes this dialog as the progress cancel listener, so cancelling the progress leads to
        // onCancel, which reports -1 and closes.
        showProgress(null, true, this);
        // The caller must supply an OrderInfo under "data"; if none is given, the first getter
        // call on it throws a NullPointerException.
        OrderInfo info = (OrderInfo) getDataParam("data");
        HashMap<String, Object> params = new HashMap<>();
        // Requires a completed login, because the access token is read from the stored login
        // result.
        params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
        params.put("goodsId", info.getGoodsId());
        params.put("customMsg", info.getCustomMsg());
        params.put("cpOrder", info.getCpOrder());
        params.put("roleId", info.getRoleId());
        params.put("serverId", info.getServerId());
        params.put("roleName", info.getRoleName());
        params.put("serverName", info.getServerName());
        params.put("callbackUrl", info.getCallbackUrl());
        ApiClient.sendRequest(
                activity,
                ((ServerConfig.Endpoint) null).PAY_ORDER.getFullUrl(),
                params, new ResponseCallback2<OrderResult>() {
                    @Override
                    public void onSuccess(OrderResult result, boolean fromCache) {
                        Logger.d("PlaceOrder onSuccess result=" + result.getGoodsId());
                        // Copies the platform order number into customMsg, so the object handed to
                        // the payment step carries it in that field too.
                        result.setCustomMsg(result.getHgOrderNum());
                        // Google is the only channel passed here; the outcome comes back through
                        // onPaySucceed, onPayCancel or onPayFailed.
                        ThirdController.payThird(activity, ThirdChannel.GOOGLE, result, PayDialog.this);
                    }

                    @Override
                    public void onFailure(int statusCode, String err) {
                        Logger.d("PlaceOrder PayDialog onFailure statusCode=" + statusCode + ", err=" + err);
                        // -2 is the failure code used throughout this class, and the server error
                        // text goes with it.
                        Global.getInstance().noticePayResult(-2, err);
                        closeDialog();
                    }

                    @Override
                    public OrderResult getResponseResultObject() {
                        return new OrderResult();
                    }
                }
        );
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.d("ProgressDialog onCancel");
        // -1 with no message is the cancel code, the same one that onPayCancel reports.
        Global.getInstance().noticePayResult(-1, null);
        closeDialog();
    }


    /**
     * Runs when the channel reports a successful payment. It posts the purchase proof for server
     * confirmation, then reports code 1 to Global from this method rather than from the request
     * callback, and stores the encrypted order record.
     */
    @Override
    public void onPaySucceed(final ThirdChannel channel, final PayResult payResult) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", payResult.getStatus());
        params.put("signature", payResult.getSignature());
        params.put("data", payResult.getData());
        params.put("amount", payResult.getAmount());
        params.put("currency", payResult.getCurrency());
        params.put("hgOrderNum", payResult.getHgOrderNum());
        params.put("orderId", payResult.getOrderId());
        //发起通知平台，确认订单
        ApiClient.sendRequest(
                getActivity(),
                ((ServerConfig.Endpoint) null).NOTIFY_ORDER.getFullUrl(),
                params, new ResponseCallback2<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response, boolean fromCache) {
                        Logger.d("", "NotifyOrder onSuccess code=" + response.getCode() + ", msg=" + response.getMsg());
                        // On confirmation, the success notice carries the order number, amount and
                        // currency; the remaining arguments are passed empty or null.
                        Global.getInstance().noticePaySuccess(payResult.getHgOrderNum(), payResult.getAmount(), payResult.getCurrency(), "", null, "");
                        //确认订单成功后，清除本地缓存订单数据
                        ConfigUtil.removeConfigFromSharedPreferences(activity, FeedbackManager.buildConfigKey(payResult.getHgOrderNum()));


                        //获取登录的登录类型和首冲标识，若是游客并且没有完成过首冲，保存一下完成首冲标识
                        if (Global.getInstance().getLoginResult().getUserType() == ThirdChannel.TOURIST.getValueInt()) {
                            int isPoint = ConfigUtil.readConfigFromSharedPreferences(activity, "isPoint", 0);
                            if (isPoint == 0) {
                                ConfigUtil.writeConfig2SharedPreferences(activity, "isPoint", 1);
                                ConfigUtil.writeConfig2SharedPreferences(activity, "ispay", 1);
                            }
                        }
                        closeDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, String err) {
                        Logger.d("", "NotifyOrder onFailure code=" + statusCode + ", err=" + err);
                        // A failed confirmation reports -2, so Global can receive it after the 1
                        // already sent for this payment.
                        Global.getInstance().noticePayResult(-2, err);
                        closeDialog();
                    }

                    @Override
                    public BaseResponse getResponseResultObject() {
                        return new BaseResponse();
                    }
                }
        );

        // Sent right after the notify request is dispatched, regardless of how the confirmation
        // turns out.
        Global.getInstance().noticePayResult(1, payResult.getHgOrderNum());
        OrderInfo orderInfo = (OrderInfo) getDataParam("data");
        saveOrderConfig(orderInfo, payResult);
    }

    @Override
    public void onPayCancel(ThirdChannel thirdChannel) {
        //支付取消回调
        Global.getInstance().noticePayResult(-1, null);
        closeDialog();
    }

    @Override
    public void onPayFailed(ThirdChannel thirdChannel, String msg) {
        //支付失败回调
        Global.getInstance().noticePayResult(-2, msg);
        closeDialog();
    }

    /**
     * 保存订单配置
     */
    public final void saveOrderConfig(OrderInfo orderInfo, PayResult info) {
        // Builds feedback JSON from the order and payment, then encrypts and signs it with
        // FeedbackManager.CONFIG_KEY. It is stored under a key derived from the platform order
        // number, which is the key the confirmation handler removes.
        String fb = FeedbackManager.buildFeedbackJson(orderInfo, info);
        String key = FeedbackManager.buildConfigKey(info.getHgOrderNum());
        String value = CryptoUtils.encryptAndSign(fb, FeedbackManager.CONFIG_KEY);
        ConfigUtil.writeConfig2SharedPreferences(activity, key, value);
    }
}
