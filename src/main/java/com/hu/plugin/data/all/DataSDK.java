/*
 * Holds the shared state read by the plugins and EventManager: the channel list events go to, a
 * bundle of per-event disable flags, and a JSON map from event names to ADJUST keys. Its public
 * static methods forward to EventManager. The fields start as null, and EventManager treats a null
 * channel list as nothing to send.
 */
package com.hu.plugin.data.all;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.syvinor.market.third.ThirdChannel;
import com.syvinor.market.third.interfaces.OnProxyAppsFlyerConversionListener;
import com.syvinor.market.third.interfaces.OnResultListener;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.error.ErrorUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class DataSDK {

    /**
     * While this is null, no event or purchase is sent; the plugins pass it to EventManager on
     * each call.
     */
    public static List<ThirdChannel> thirdChannels;
    /**
     * Keys are event names or market_all, compared ignoring case; the values are booleans.
     */
    public static Bundle disableBundle;

    /**
     * Maps an event name to the key sent on the ADJUST channel; null or a missing name means no
     * ADJUST send.
     */
    public static JSONObject adjustEventJson;

    //market_all true,disable all
    public static boolean isDisableEvent(String type) {
        boolean ret = false;

        // The event's own flag is checked first, then market_all. For example,
        // {"Market_Pay_Success": true} disables only that event, and {"market_all": true} disables
        // all of them; a null bundle disables nothing.
        if (disableBundle != null && getBooleanIgnoreCase(disableBundle, type)) {
            ret = true;
        } else if (disableBundle != null && getBooleanIgnoreCase(disableBundle, "market_all")) {
            ret = true;
        }


        Log.d("plugin.allData", "call isDisableEvent, type = " + type + ", isDisable:" + ret);
        return ret;
    }


    private static boolean getBooleanIgnoreCase(Bundle bundle, String Key) {

        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            if (key.equalsIgnoreCase(Key)) {
                // The first key that matches ignoring case decides; getBoolean yields false for a
                // non-boolean value.
                return bundle.getBoolean(key);
            }
        }

        return false;
    }

    public static void setDisableEvent(Bundle bundle) {

        try {
            Log.d("plugin.allData", "call setDisableEvent ");

            Iterator<String> it = bundle.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                boolean content = bundle.getBoolean(key);
                Log.d("plugin.allData", "call setDisableEvent : Key=" + key + ", content=" + content);
            }
        } catch (Throwable throwable) {
            // A null bundle throws inside the try and is caught, so disableBundle is still set
            // below, to null.
            ErrorUtils.printExceptionInfo(throwable);
        }
        disableBundle = bundle;
    }

    /**
     * The facebook and firebase values equal the tags that EventManager.logPurchase filters out.
     */
    static class MarketModel {

        public static final String MODEL_FACEBOOK = "facebook";

        public static final String MODEL_FIREBASE = "firebase";

        public static final String MODEL_APPSFLYER = "appsflyer";

        public static final String MODEL_ADJUST = "adjust";

    }


    /**
     * This and the String overload send to every channel in thirdChannels, with no disable check
     * and no ADJUST key mapping.
     */
    public static  void  sendEvent(int eventId,  Bundle values){
        EventManager.sendEvent(eventId,values);
    }

    /**
     * 发送自定义事件
     * @param customEvent 自定义事件
     * @param values  自定义事件携带值
     */
    public static void sendEvent(String customEvent, Bundle values){
        EventManager.sendEvent(customEvent, values);
    }

    /**
     * 发送adjust自定义事件
     * @param customEvent 自定义事件
     * @param values  自定义事件携带值
     */
    public static void sendAdjustEvent(String customEvent, Bundle values){
        EventManager.sendAdjustEvent(customEvent, values);
    }

    /**
     * @param cpPrderId      订单号
     * @param value          金额
     * @param currencyISO    货币类型
     */
    public static void logPurchase(String cpPrderId, Double value, String currencyISO){
        EventManager.logPurchase(cpPrderId, value,currencyISO);
    }


    /**
     * 获取onelink数据
     */
    public static Bundle getAppsflyerOneLinkData(Activity activity){
        return EventManager.getAppsflyerOneLinkData(activity);
    }


    /**
     * 设置监听器
     */
    public static void setProxyAppsFlyerConversionListener(OnProxyAppsFlyerConversionListener listener){

        EventManager.setProxyAppsFlyerConversionListener(listener);
    }


    /**
     * 获取One link 链接
     */
    public static void getAppsflyerOneLinkUrl(Activity activity, Bundle inputData, OnResultListener listener){
        EventManager.getAppsflyerOneLinkUrl(activity,inputData,listener);
    }

    public static String getAppsflyerUID(Activity activity){
        return EventManager.getAppsflyerUID(activity);
    }


    public static  String getCurrency(OrderInfo orderInfo) {
        String currencyISO = "USD";
        try {
            // A null order throws here and the result stays USD; a null currency from the order is
            // returned as null.
            currencyISO = orderInfo.getCurrency();
        } catch (Exception exception) {

        }
        return currencyISO;
    }
}
