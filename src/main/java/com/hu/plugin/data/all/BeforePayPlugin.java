/*
 * Sends market_before_pay describing the order about to be paid, taken from the second parameter,
 * unless that event or all events are disabled. Several fields are fixed: goods_type,
 * order_create_time and virtual_currency_name are empty, no virtual currency is reported, and
 * order creation is reported as successful.
 */
package com.hu.plugin.data.all;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class BeforePayPlugin implements IPluginListener {

    @Override
    public void invokePlugin(Object... params) {
        try {
            Log.d("plugin.allData", "=>BeforePayPlugin");
            Activity activity = (Activity) params[0];
            Log.d("plugin.allData", "call BeforePayPlugin, activity = " + activity);
            // The disable check runs before the order is read, so a disabled event also skips any
            // cast error.
            if (DataSDK.isDisableEvent("market_before_pay")) {
                Log.d("plugin.allData", "market_before_payis disabled return");
                return;
            }

            OrderInfo orderInfo = (OrderInfo) params[1];
            Bundle bundle = new Bundle();

            // A null order still sends the event, with an empty bundle.
            if (orderInfo != null) {

                bundle.putString("goods_id", orderInfo.getGoodsId());
                bundle.putString("goods_type", "");
                bundle.putString("order_create_time","");
                // game_order_id is filled from getSdkOrderId, while the purchase log in
                // AfterPayPlugin uses getCpOrderId.
                bundle.putString("game_order_id", orderInfo.getSdkOrderId());
                bundle.putString("goods_name", orderInfo.getGoodsName());
                bundle.putInt("goods_count", orderInfo.getCount());
                bundle.putBoolean("is_use_virtual_currency", false);
                bundle.putString("virtual_currency_name","");
                bundle.putString("goods_currency", DataSDK.getCurrency(orderInfo));
                bundle.putBoolean("is_create_order_success",true);
                bundle.putDouble("goods_amount", orderInfo.getAmount());


            }
            EventManager.sendEvent("market_before_pay", bundle, DataSDK.thirdChannels);
            Log.d("plugin.allData", "<=BeforePayPlugin");

        } catch (Exception exception) {
            ErrorUtils.printExceptionInfo(exception);
        }
    }


}
