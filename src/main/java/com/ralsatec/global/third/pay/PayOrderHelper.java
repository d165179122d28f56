/*
 * Places a payment order on the server for the chosen channel and, if the server accepts it, opens
 * the payment layout that matches the channel's PayType. tryOrder gets the endpoint, the response
 * class and the request parameters from PayTypeHelper, logs the order for analytics and sends the
 * request through ApiClient. Both callback paths record an order-result event and then move on to
 * notifyOrderSuccess or notifyOrderFail. Those two methods are the only places that call the
 * OnOrderListener. MyCard-family types use PayOrder responses and a web layout, while every other
 * handled type uses OrderResult and a layout of its own.
 */
package com.ralsatec.global.third.pay;

import android.app.Activity;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.account.PayOrder;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.ui.layout.PayAptoideLayout;
import com.ralsatec.global.ui.layout.PayBazaarLayout;
import com.ralsatec.global.ui.layout.PayGoogleLayout;
import com.ralsatec.global.ui.layout.PayHmsLayout;
import com.ralsatec.global.ui.layout.PayMTSLayout;
import com.ralsatec.global.ui.layout.PayMoreLayout;
import com.ralsatec.global.ui.layout.PayOneStoreLayout;
import com.ralsatec.global.ui.layout.PayOppoLayout;
import com.ralsatec.global.ui.layout.PayRuStoreLayout;
import com.ralsatec.global.ui.layout.PaySamsungLayout;
import com.ralsatec.global.ui.layout.PayTapTapLayout;
import com.ralsatec.global.ui.layout.PayVivoLayout;
import com.ralsatec.global.ui.layout.PayWebLayout;
import com.ralsatec.global.ui.layout.manager.LayoutStackManager;
import com.ralsatec.global.utils.Logger;

import java.util.HashMap;

public class PayOrderHelper {

    public static void tryOrder(final Activity mContext,
                         final PayChannel channel,
                         final OrderInfo orderInfo,
                         final OnOrderListener onOrderListener) {
        // channel.getType() drives all three lookups, so for a PayChannelTree the selected child's
        // type shapes the request, or the group type when nothing is selected.
        ServerConfig.Endpoint endpoint = PayTypeHelper.getChargeAction(channel.getType());
        Class<? extends BaseResponse> tempResultClass = PayTypeHelper.getChargeResultClass(channel.getType());
        HashMap<String, Object> requestParams = PayTypeHelper.getRequestParams(channel, orderInfo);
        String errorMessage;
        try {
            // The order is logged before the request is sent, so it is recorded even when the
            // request later fails.
            DataAnalyzeUtils.getOrderInfo(mContext, null, orderInfo, channel.getType().getDefName());

            // A fresh response object is made by reflection from the class PayTypeHelper chose and
            // is returned from getResponseResultObject. If the class cannot be instantiated, a
            // catch block below reports failure and no request is sent.
            final BaseResponse finalTempResult = tempResultClass.newInstance();
            ApiClient.sendRequest(mContext, endpoint.getFullUrl(),
                    requestParams, new ResponseCallback2<BaseResponse>() {
                        @Override
                        public BaseResponse getResponseResultObject() {
                            return finalTempResult;
                        }

                        @Override
                        public void onFailure(int statusCode, String error) {
                            // The type of the channel from getPayChannel decides the cast: the
                            // MyCard family's response is a PayOrder, and every other type uses
                            // OrderResult. Status "0" with the error text marks the event as
                            // failed before the listener hears of it, with the HTTP status code as
                            // its code.
                            switch (channel.getPayChannel().getType()) {
                                case MY_CARD:
                                case MYCARDBILLING_ZH839:
                                case MYCARDBILLING_SNDH:
                                case MYCARDBILLING_TGD:
                                case MYCARDBILLING_YT:
                                case MYCARDBILLING_WB:
                                case MYCARDBILLING_YC:
                                case MYCARDPOINT:
                                case MYCARDINGAME:
                                    DataAnalyzeUtils.generateOrderResult(mContext, (PayOrder) finalTempResult, orderInfo, channel.getType().getDefName(), "0", error);
                                    break;
                                default:
                                    DataAnalyzeUtils.generateOrderResult(mContext, (OrderResult) finalTempResult, orderInfo, channel.getType().getDefName(), "0", error);
                                    break;
                            }
                            Logger.d("tryOrder onFailure statusCode=" + statusCode + ", err=" + error);
                            notifyOrderFail(mContext, statusCode, error, onOrderListener);
                        }

                        @Override
                        public void onSuccess(BaseResponse result, boolean fromCache) {
                            // Status "1" is recorded whatever the response's own code is;
                            // notifyOrderSuccess checks that code next and may still report
                            // failure.
                            switch (channel.getPayChannel().getType()) {
                                case MY_CARD:
                                case MYCARDBILLING_ZH839:
                                case MYCARDBILLING_SNDH:
                                case MYCARDBILLING_TGD:
                                case MYCARDBILLING_YT:
                                case MYCARDBILLING_WB:
                                case MYCARDBILLING_YC:
                                case MYCARDPOINT:
                                case MYCARDINGAME:
                                    DataAnalyzeUtils.generateOrderResult(mContext, (PayOrder) result, orderInfo, channel.getType().getDefName(), "1", "success");
                                    break;
                                default:
                                    DataAnalyzeUtils.generateOrderResult(mContext, (OrderResult) result, orderInfo, channel.getType().getDefName(), "1", "success");
                                    break;
                            }
                            notifyOrderSuccess(mContext, channel, orderInfo, onOrderListener, result);
                        }
                    });
        } catch (InstantiationException e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
            notifyOrderFail(mContext, -1, errorMessage, onOrderListener);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
            notifyOrderFail(mContext, -1, errorMessage, onOrderListener);
        }
    }

    /**
     * Succeeds only when result is non-null and its code is 0. It then picks a layout class and a
     * parameter map for the type, opens the layout, logs the order-to-pay event and calls the
     * listener with (0, null, 0). A non-zero code is passed on as a failure with the server's code
     * and message. A null result becomes a failure with -1 and a null message.
     */
    private static void notifyOrderSuccess(final Activity context, final PayChannel channel, final OrderInfo data, final OnOrderListener onOrderListener, BaseResponse result) {
        Logger.d("notifyOrderSuccess");
        final Class aClass;
        // Both are final and left unassigned here; every case of the switch either assigns them or
        // returns, which lets the compiler accept their use after it.
        final LayoutStackManager.FluentMap<String, Object> params;
        if (result != null && result.getCode() == 0) {
            PayType type = channel.getType();
            DataAnalyzeUtils.callThirdPay(context, type.getDefName());
            switch (type) {
                case TAPTAP_PAY:
                    OrderResult taptapResult = (OrderResult) result;
                    aClass = PayTapTapLayout.class;
                    params = LayoutStackManager.newParams()
                            .with("data", data)
                            .with("result", taptapResult);
                    break;
                case SAMSUNG_PAY:
                    OrderResult samsungResult = (OrderResult) result;
                    aClass = PaySamsungLayout.class;
                    params = LayoutStackManager.newParams()
                            .with("data", data)
                            .with("result", samsungResult);
                    break;
                case RUSTORE_PAY:
                    OrderResult rustoreResult = (OrderResult) result;
                    aClass = PayRuStoreLayout.class;
                    params = LayoutStackManager.newParams()
                            .with("data", data)
                            .with("result", rustoreResult);
                    break;
                case MTS_PAY:
                    OrderResult mtsResult = (OrderResult) result;
                    aClass = PayMTSLayout.class;
                    params = LayoutStackManager.newParams()
                            .with("data", data)
                            .with("result", mtsResult);
                    break;
                case MY_CARD:
                case MYCARDBILLING_ZH839:
                case MYCARDBILLING_SNDH:
                case MYCARDBILLING_TGD:
                case MYCARDBILLING_YT:
                case MYCARDBILLING_WB:
                case MYCARDBILLING_YC:
                case MYCARDPOINT:
                case MYCARDINGAME:
                    // MyCard types open a web layout fed from the PayOrder's order URL, its
                    // success and failure callback URLs and its order details, rather than from
                    // the whole response object.
                    PayOrder payOrder = (PayOrder) result;
                    aClass = PayWebLayout.class;
                    params = LayoutStackManager.newParams()
                            .with("data", data)
                            .with("url", payOrder.getOrderUrl())
                            .with("url_guard", payOrder.getCallbackUrl())
                            .with("url_failed", payOrder.getFailedCallbackUrl())
                            .with("hgOrderNum", payOrder.getHgOrderNum())
                            .with("amount", payOrder.getAmount())
                            .with("currency", payOrder.getCurrency())
                            .with("goodsId", payOrder.getGoodsId());
                    break;
                case GOOGLE_PLAY:
                    Logger.d("notifyOrderSuccess...GOOGLE_PLAY");
                    OrderResult googleResult = (OrderResult) result;
                    aClass = PayGoogleLayout.class;
                    params = LayoutStackManager.newParams()
                            .with("data", data)
                            .with("result", googleResult);
                    break;
                case HMS:
                    Logger.d("notifyOrderSuccess...HMS");
                    OrderResult hmsResult = (OrderResult) result;
                    aClass = PayHmsLayout.class;
                    params = LayoutStackManager.newParams()
                            .with("data", data)
                            .with("result", hmsResult);
                    break;
                case VIVO:
                    Logger.d("notifyOrderSuccess...VIVO");
                    OrderResult vivoResult = (OrderResult) result;
                    aClass = PayVivoLayout.class;
                    params = LayoutStackManager.newParams()
                            .with("data", data)
                            .with("result", vivoResult);
                    break;
                case OPPO:
                    Logger.d("notifyOrderSuccess...OPPO");
                    OrderResult oppoResult = (OrderResult) result;
                    aClass = PayOppoLayout.class;
                    params = LayoutStackManager.newParams()
                            .with("data", data)
                            .with("result", oppoResult);
                    break;
                case ONE_STORE:
                    Logger.d("notifyOrderSuccess...ONE_STORE");
                    OrderResult onestoreResult = (OrderResult) result;
                    aClass = PayOneStoreLayout.class;
                    params = LayoutStackManager.newParams()
                            .with("data", data)
                            .with("result", onestoreResult);
                    break;
                case BAZAAR:
                    OrderResult bazaarResult = (OrderResult) result;
                    aClass = PayBazaarLayout.class;
                    params = LayoutStackManager.newParams()
                            .with("data", data)
                            .with("result", bazaarResult);
                    break;
                case APTOIDE_PAY:
                    OrderResult aptoideResult = (OrderResult) result;
                    aClass = PayAptoideLayout.class;
                    params = LayoutStackManager.newParams()
                            .with("data", data)
                            .with("result", aptoideResult);
                    break;
                // WEB_PAY and MORE share one layout and the same OrderResult parameters.
                case WEB_PAY:
                case MORE:
                    OrderResult webPayResult = (OrderResult) result;
                    aClass = PayMoreLayout.class;
                    params = LayoutStackManager.newParams()
                            .with("data", data)
                            .with("result", webPayResult);
                    break;
                // Any other type, such as __MAX__, opens no layout and is reported as a failure
                // with code -1 instead of a success.
                default:
                    notifyOrderFail(context, -1, "Unsupport pay channel!", onOrderListener);
                    return;
            }
            // The layout is opened before the listener is called, so the listener fires only after
            // the payment screen has been requested.
            LayoutStackManager.openLayout(context, aClass, params, true);
            // Analytics errors here are caught and printed, so they cannot stop the success
            // callback that follows.
            try {
                if (result instanceof OrderResult) {
                    DataAnalyzeUtils.generateOrderToPay(context, (OrderResult) result, data, type.getDefName(), "1", "success");
                } else {
                    DataAnalyzeUtils.generateOrderToPay(context, (PayOrder) result, data, type.getDefName(), "1", "success");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (onOrderListener != null) {
                onOrderListener.onResult(0, null, 0);
            }
        } else {
            Logger.d("notifyOrderSuccess result == null || result.getCode() != 0");
            notifyOrderFail(context, result != null ? result.getCode() : -1, result != null ? result.getMsg() : null, onOrderListener);
        }
    }

    /**
     * Every failure is first logged as a payError analytics event. The listener, if there is one,
     * then receives result code -2, the message and the specific code, which is an HTTP status, a
     * server code or -1.
     */
    private static void notifyOrderFail(final Activity context, int code, final String message, final OnOrderListener onOrderListener) {
        Logger.d("notifyOrderFail");
        DataAnalyzeUtils.payError(context, "g_p_notifyOrderFail", message);
        if (onOrderListener != null) {
            onOrderListener.onResult(-2, message, code);
        }
    }

    /**
     * resultCode is 0 on success and -2 on failure. On success, message and code are null and 0;
     * on failure they carry the details.
     */
    public interface OnOrderListener {
        void onResult(int resultCode, String message, int code);
    }

}
