/*
 * Reports payment outcomes as market events. The second parameter selects success, failure or
 * cancel by reference against PluginStatus. The order is read from a fixed position that depends
 * on the outcome. Success also records a purchase through EventManager.logPurchase before the
 * event is sent. Each event is checked against DataSDK's disable flags first.
 */
package com.hu.plugin.data.all;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class AfterPayPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... params) {
        try {
            Log.d("plugin.allData", "=>AfterPayPlugin");

            Activity activity = (Activity) params[0];

            Log.d("plugin.allData", "call AfterPayPlugin, activity = " + activity);
            Object status = params[1];
            // Only the PluginStatus constants themselves match, since the comparison is by
            // reference.
            if (status == PluginStatus.PAY_SUCCESS) {
                if (DataSDK.isDisableEvent("market_pay_success")) {
                    Log.d("plugin.allData", "market_pay_successis disabled return");
                    return;
                }
                Bundle bundle = new Bundle();

                // On success and on cancel, the order is the fourth parameter.
                OrderInfo orderInfo = (OrderInfo) params[3];

                // With a null order the event still goes out, carrying an empty bundle and no
                // purchase record.
                if (orderInfo != null) {
                    bundle.putString("goods_type", "");
                    bundle.putString("goods_name", orderInfo.getGoodsName());
                    bundle.putString("goods_id", orderInfo.getGoodsId());
                    bundle.putInt("goods_count",orderInfo.getCount() );
                    bundle.putString("goods_pay_type", "other");
                    // getCurrency falls back to USD only when reading the order's currency throws.
                    bundle.putString("goods_currency", DataSDK.getCurrency(orderInfo));
                    bundle.putDouble("goods_amount", orderInfo.getAmount());

                    Log.d("plugin.allData","call AfterPayPlugin success cpOrderId: " + orderInfo.getCpOrderId() + ", amount:" + orderInfo.getAmount() + ", currency:" + DataSDK.getCurrency(orderInfo));
                    // logPurchase drops the channels tagged facebook and firebase, so the purchase
                    // reaches only the other channels, while the event below reaches all of them.
                    EventManager.logPurchase(orderInfo.getCpOrderId(), orderInfo.getAmount(),DataSDK.getCurrency(orderInfo), DataSDK.thirdChannels);
                }


                EventManager.sendEvent("market_pay_success", bundle, DataSDK.thirdChannels);
            } else if (status == PluginStatus.PAY_FAILED) {

                if (DataSDK.isDisableEvent("market_pay_failed")) {
                    Log.d("plugin.allData", "market_pay_failedis disabled return");
                    return;
                }
                Bundle bundle = new Bundle();
                // On failure, the order is read from the fifth parameter instead.
                OrderInfo orderInfo = (OrderInfo) params[4];

                if (orderInfo != null) {
                    bundle.putString("goods_type", "");
                    bundle.putString("goods_name", orderInfo.getGoodsName());
                    bundle.putString("goods_id", orderInfo.getGoodsId());
                    bundle.putInt("goods_count",orderInfo.getCount());
                    bundle.putString("goods_pay_type", "other");
                    bundle.putString("goods_currency", DataSDK.getCurrency(orderInfo));
                    bundle.putDouble("goods_amount", orderInfo.getAmount());
                }

                EventManager.sendEvent("market_pay_failed", bundle, DataSDK.thirdChannels);
            } else if (status == PluginStatus.PAY_CANCEL) {

                if (DataSDK.isDisableEvent("market_pay_cancel")) {
                    Log.d("plugin.allData", "market_pay_cancelis disabled return");
                    return;
                }
                Bundle bundle = new Bundle();
                OrderInfo orderInfo = (OrderInfo) params[3];
                if (orderInfo != null) {
                    // A cancelled payment carries only the amount.
                    bundle.putDouble("goods_amount", orderInfo.getAmount());
                }
                EventManager.sendEvent("market_pay_cancel", bundle, DataSDK.thirdChannels);
            }
            Log.d("plugin.allData", "<=AfterPayPlugin");
        } catch (Exception exception) {
            ErrorUtils.printExceptionInfo(exception);
        }
    }
}
