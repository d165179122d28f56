/*
 * Routes market events and purchase records to MarketSDK and decides, per call, which channels
 * receive them. The three-argument sendEvent splits out the ADJUST channel so it receives a key
 * mapped through DataSDK.adjustEventJson. logPurchase removes the facebook and firebase channels.
 * The two-argument sends use DataSDK.thirdChannels unchanged. A null channel list turns each send
 * into a logged no-op, and the remaining methods forward straight to MarketSDK.
 */
package com.hu.plugin.data.all;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.syvinor.market.MarketSDK;
import com.syvinor.market.third.ThirdChannel;
import com.syvinor.market.third.interfaces.OnProxyAppsFlyerConversionListener;
import com.syvinor.market.third.interfaces.OnResultListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventManager {

    /**
     * 发送埋点事件
     *
     * @param eventName 事件名称
     * @param values    事件内容
     */
    public static void sendEvent(String eventName, Bundle values, List<ThirdChannel> thirdChannels) {
        // A null list sends nothing and only logs.
        if (thirdChannels == null){
            Log.d("plugin.allData","call EventManager, sendEvent ..thirdChannels..is...null");
            return;
        }
        // Example: channels [X, ADJUST] with adjustEventJson {"market_pay_success":"k1"} give one
        // send of market_pay_success to [X] and one send of k1 to [ADJUST].
        if (thirdChannels.contains(ThirdChannel.ADJUST)) {
            Log.d("plugin.allData","call EventManager, sendEvent ..contains adjust");
            // The copy keeps every channel except ADJUST, leaving the caller's list unchanged.
            List<ThirdChannel> newThirdChannels = new ArrayList<>();
            for(ThirdChannel channel : thirdChannels){
                if (!channel.equals(ThirdChannel.ADJUST)) {
                    newThirdChannels.add(channel);
                }
            }
            Log.d("plugin.allData","call EventManager, sendEvent ..with adjust");
            // The other channels get the event even when no ADJUST key exists and even when the
            // copy is empty.
            MarketSDK.sendEvent(eventName, values, newThirdChannels);
            //adjust独立处理，每个eventName对应一个adjustKey
            String adjustKey = "";
            try {
                // Throws when adjustEventJson is null or lacks the name; the catch leaves the key
                // empty, so ADJUST is skipped.
                adjustKey = DataSDK.adjustEventJson.getString(eventName);
            } catch (Exception ex) {
            }
            Log.d("plugin.allData","call EventManager, sendEvent ..adjustKey:" + adjustKey);
            if (!TextUtils.isEmpty(adjustKey)) {
                // The copy is emptied and reused to hold only ADJUST for the second send.
                newThirdChannels.clear();
                newThirdChannels.add(ThirdChannel.ADJUST);
                Log.d("plugin.allData","call EventManager, sendEvent ..adjust .. start");
                MarketSDK.sendEvent(adjustKey, values, newThirdChannels);
            }


        }else {
            Log.d("plugin.allData","call EventManager, sendEvent .not .contains adjust");
            // Without ADJUST, the caller's list goes to MarketSDK unchanged, even when it is
            // empty.
            MarketSDK.sendEvent(eventName, values, thirdChannels);
        }

    }


    /**
     * 购买完成调用，facebook和firebase渠道不打点
     *
     * @param cpOrderId      购买流水号
     * @param value          支付成功金额
     * @param currencyISO    货币类型
     * @param thirdChannels 发送到那些渠道的proxy
     */
    public static void logPurchase(final String cpOrderId, double value, String currencyISO, List<ThirdChannel> thirdChannels){
        try {
            if (thirdChannels == null){
                Log.d("plugin.allData","call EventManager, logPurchase ..thirdChannels..is...null");
                return;
            }
            // Filtering a copy keeps the caller's list intact for later events.
            List<ThirdChannel> newThirdChannels = new ArrayList<>(thirdChannels);
            Iterator iterator = newThirdChannels.iterator();
            while (iterator.hasNext()){
                ThirdChannel thirdChannel = (ThirdChannel) iterator.next();
                // Example: [facebook, X] becomes [X], and [facebook, firebase] becomes empty, so
                // MarketSDK is not called. Tags compare case-sensitively, and a null tag throws
                // and is caught below.
                if (thirdChannel.getTag().equals("facebook") || thirdChannel.getTag().equals("firebase"))
                {
                    iterator.remove();
                }
            }
            if (newThirdChannels.size() > 0) {
                for(ThirdChannel thirdChannel : newThirdChannels){
                    Log.d("plugin.allData","call EventManager, logPurchase ..thirdChannel enable : " + thirdChannel.getTag());
                }
                MarketSDK.logPurchase(cpOrderId, value, currencyISO, newThirdChannels);
            }else {
                Log.d("plugin.allData","call EventManager, logPurchase ..thirdChannels..is...0");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 购买完成调用，sdk内部打点到设定的打点平台，根据设定中的 thirdChanels
     *
     * @param cpOrderId      购买流水号
     * @param value          支付成功金额
     * @param currencyISO    货币类型
     */
    public static void logPurchase(final String cpOrderId, double value, String currencyISO){
        // The shared list is read on each call, so changes to DataSDK.thirdChannels apply to the
        // next purchase.
        if (DataSDK.thirdChannels == null){
            Log.d("plugin.allData","call EventManager, logPurchase ..DataSDK.thirdChannels..is...null");
            return;
        }
        Log.d("plugin.allData","logPurchase: " + cpOrderId + "," + value + "," + currencyISO);
        // An empty list logs an error; otherwise the four-argument overload applies its channel
        // filter.
        if ( DataSDK.thirdChannels.size() > 0) {
            logPurchase(cpOrderId, value, currencyISO, DataSDK.thirdChannels);
        }else {
            Log.e("plugin.allData","no platform");
        }
    }


    /**
     * 获取onelink数据
     */
    public static Bundle getAppsflyerOneLinkData(Activity activity){
        return MarketSDK.getAppsflyerOneLinkData(activity);
    }


    /**
     * 设置监听器
     */
    public static void setProxyAppsFlyerConversionListener(OnProxyAppsFlyerConversionListener listener){

        MarketSDK.setProxyAppsFlyerConversionListener(listener);
    }


    /**
     * 获取One link 链接
     */
    public static void getAppsflyerOneLinkUrl(Activity activity, Bundle inputData, OnResultListener listener){
        MarketSDK.getAppsflyerOneLinkUrl(activity,inputData,listener);
    }

    public static String getAppsflyerUID(Activity activity){
        return MarketSDK.getAppsflyerUID(activity);
    }



    /**
     * 发送埋点事件
     *
     * @param eventId 事件ID
     * @param values  事件内容
     */
    public static void sendEvent(int eventId, Bundle values) {
        if (DataSDK.thirdChannels == null){
            Log.d("plugin.allData","call EventManager, sendEvent .int.DataSDK.thirdChannels..is...null");
            return;
        }
        Log.d("plugin.allData","eventId: " + eventId +   ",values:" + values);
        // Unlike the three-argument sendEvent, the two-argument sends map no ADJUST key, so
        // ADJUST, if it is listed, receives the raw event id or name.
        if ( DataSDK.thirdChannels.size() > 0) {
            MarketSDK.sendEvent(eventId, values, DataSDK.thirdChannels);
        }else {
            Log.e("plugin.allData","no platform");
        }
    }

    /**
     * 发送埋点事件
     * @param customEvent 事件名称
     * @param values 事件内容
     */
    public static void sendEvent(String customEvent, Bundle values){
        if (DataSDK.thirdChannels == null){
            Log.d("plugin.allData","call EventManager, sendEvent .string.DataSDK.thirdChannels..is...null");
            return;
        }
        Log.d("plugin.allData","customEvent: " + customEvent +   ",values:"+values);
        if ( DataSDK.thirdChannels.size() > 0) {
            MarketSDK.sendEvent(customEvent,values, DataSDK.thirdChannels);
        }else {
            Log.e("plugin.allData","no platform");
        }
    }


    /**
     * 发送adjust自定义事件 单独渠道
     * @param customEvent 自定义事件
     * @param values  自定义事件携带值
     */
    public static void sendAdjustEvent(String customEvent, Bundle values){
        // Goes only to ADJUST and ignores DataSDK.thirdChannels and adjustEventJson; the name is
        // sent exactly as given.
        List<ThirdChannel> thirdChannels = new ArrayList<>();
        thirdChannels.add(ThirdChannel.ADJUST);
        MarketSDK.sendEvent(customEvent, values, thirdChannels);
    }


}
