/*
 * Gives the app one static entry point whose methods hand their arguments to the same-named static
 * methods of com.syvinor.market.MarketSDK. Methods that take a list or a single ThirdChannel from
 * this package first map each entry to the syvinor ThirdChannel constants that share its tag, then
 * forward the mapped value. The Activity lifecycle and per-SDK event methods are plain relays with
 * no logic of their own. The version getters forward nothing; they return literals and hold no
 * state.
 */
package com.misaza.market;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.misaza.market.third.ThirdChannel;
import com.syvinor.market.third.interfaces.OnProxyAppsFlyerConversionListener;
import com.syvinor.market.third.interfaces.OnResultListener;

import java.util.ArrayList;
import java.util.List;

public class MarketSDK {
    /**
     * Maps the caller's channels by tag. For each entry, every syvinor constant from values()
     * whose getTag() equals the entry's tag is added. An entry with no matching tag is dropped,
     * and a duplicate entry such as [A, A] adds its match twice. A null list skips the call
     * entirely, while an empty list still forwards an empty list. A null element, or a null tag on
     * an element, throws NullPointerException.
     */
    public static void sendEvent(int eventKey, Bundle eventValues,List<ThirdChannel> channels){
        if(channels != null){
            List<com.syvinor.market.third.ThirdChannel> thirdChannels = new ArrayList<>();
            for (ThirdChannel channel : channels) {
                for (com.syvinor.market.third.ThirdChannel value : com.syvinor.market.third.ThirdChannel.values()) {
                    if(channel.getTag().equals(value.getTag())){
                        thirdChannels.add(value);
                    }
                }
            }
            com.syvinor.market.MarketSDK.sendEvent(eventKey,eventValues,thirdChannels);
        }
    }

    public static void sendFacebookEvent(String eventName){
        com.syvinor.market.MarketSDK.sendFacebookEvent(eventName);
    }

    /**
     * There is no null check here. When values() is non-empty, a null channel throws
     * NullPointerException. Revenue is forwarded once per matching constant, so no match sends
     * nothing and two matching constants send it twice.
     */
    public static void trackRevenue(ThirdChannel channel, String eventName, double revenue, String currency) {
        for (com.syvinor.market.third.ThirdChannel value : com.syvinor.market.third.ThirdChannel.values()) {
            if(channel.getTag().equals(value.getTag())){
                com.syvinor.market.MarketSDK.trackRevenue(value,eventName,revenue,currency);
            }
        }
    }

    /**
     * Uses the same tag mapping and null-list handling as the int-keyed overload. The String first
     * argument is passed through unchanged.
     */
    public static void sendEvent(String channel, Bundle eventValues, List<ThirdChannel> channels) {
        if(channels != null){
            List<com.syvinor.market.third.ThirdChannel> thirdChannels = new ArrayList<>();
            for (ThirdChannel channelValue : channels) {
                for (com.syvinor.market.third.ThirdChannel value : com.syvinor.market.third.ThirdChannel.values()) {
                    if(channelValue.getTag().equals(value.getTag())){
                        thirdChannels.add(value);
                    }
                }
            }
            com.syvinor.market.MarketSDK.sendEvent(channel,eventValues,thirdChannels);
        }
    }

    public static void sendFacebookEvent(String channel, double eventValueToSum) {
        com.syvinor.market.MarketSDK.sendFacebookEvent(channel,eventValueToSum);
    }

    public static void trackRevenue(String productId, double price, String currency) {
        com.syvinor.market.MarketSDK.trackRevenue(productId,price,currency);
    }

    public static void sendFacebookEvent(String channel, Bundle eventValues) {
        com.syvinor.market.MarketSDK.sendFacebookEvent(channel,eventValues);
    }

    /**
     * The boxed Double lets a null sum reach the callee, unlike the primitive double overload
     * above.
     */
    public static void sendFacebookEvent(String channel, Double eventValueToSum, Bundle parameters) {
        com.syvinor.market.MarketSDK.sendFacebookEvent(channel,eventValueToSum,parameters);
    }

    public static Bundle getAppsflyerOneLinkData(Activity context) {
        return com.syvinor.market.MarketSDK.getAppsflyerOneLinkData(context);
    }

    public static void getAppsflyerOneLinkUrl(Activity context, Bundle data, OnResultListener listener) {
        com.syvinor.market.MarketSDK.getAppsflyerOneLinkUrl(context,data,listener);
    }

    public static String getAppsflyerUID(Activity context) {
        return com.syvinor.market.MarketSDK.getAppsflyerUID(context);
    }

    /**
     * getVersionDesc's literal is "v", then the version name, a hyphen and the getVersionDate
     * string, so all four literals must change together to stay consistent.
     */
    public static int getVersionCode() {
        return 124;
    }

    public static String getVersionDate() {
        return "20221130";
    }

    public static String getVersionDesc() {
        return "v1.2.4-20221130";
    }

    public static String getVersionName() {
        return "1.2.4";
    }

    /**
     * Initialize market sdk, when the app starts, init sdk.
     */
    public static void init(Application application, MkConfig config){
        com.syvinor.market.MarketSDK.init(application,config);
    }

    /**
     * Uses the same tag mapping as sendEvent, but catches Throwable. A NullPointerException from a
     * bad element, or any error thrown by the forwarded call, is printed and swallowed instead of
     * reaching the caller. A null filter logs nothing.
     */
    public static void logPurchase(String productType, double price, String currencyType, List<ThirdChannel> filter)  {
        try {
            if(filter != null){
                List<com.syvinor.market.third.ThirdChannel> thirdChannels = new ArrayList<>();
                for (ThirdChannel channel : filter) {
                    for (com.syvinor.market.third.ThirdChannel value : com.syvinor.market.third.ThirdChannel.values()) {
                        if(channel.getTag().equals(value.getTag())){
                            thirdChannels.add(value);
                        }
                    }
                }
                com.syvinor.market.MarketSDK.logPurchase(productType,price,currencyType,thirdChannels);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the other Activity callback relays below add no logic; each passes its arguments
     * straight to the syvinor method of the same name.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        com.syvinor.market.MarketSDK.onActivityResult(activity,requestCode,resultCode,data);
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        com.syvinor.market.MarketSDK.onCreate(activity,savedInstanceState);
    }

    public static void onDestroy(Activity activity) {
        com.syvinor.market.MarketSDK.onDestroy(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        com.syvinor.market.MarketSDK.onNewIntent(activity,intent);
    }

    public static void onPause(Activity activity) {
        com.syvinor.market.MarketSDK.onPause(activity);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        com.syvinor.market.MarketSDK.onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
    }

    public static void onRestart(Activity activity) {
        com.syvinor.market.MarketSDK.onRestart(activity);
    }

    public static void onResume(Activity activity) {
        com.syvinor.market.MarketSDK.onResume(activity);
    }

    public static void onStart(Activity activity) {
        com.syvinor.market.MarketSDK.onStart(activity);
    }

    public static void onStop(Activity activity) {
        com.syvinor.market.MarketSDK.onStop(activity);
    }

    /**
     * The per-SDK send methods from here on take a String channel and a Bundle and forward them
     * with no tag mapping or filtering.
     */
    public static void sendAdjustEvent(String channel, Bundle eventValues) {
        com.syvinor.market.MarketSDK.sendAdjustEvent(channel,eventValues);
    }

    public static void sendAppMetricaEvent(String channel, Bundle eventValues) {
        com.syvinor.market.MarketSDK.sendAppMetricaEvent(channel,eventValues);
    }

    public static void sendAppsflyerEvent(String channel, Bundle eventValues) {
        com.syvinor.market.MarketSDK.sendAppsflyerEvent(channel,eventValues);
    }

    public static void sendFirebaseEvent(String channel, Bundle eventValues) {
        com.syvinor.market.MarketSDK.sendFirebaseEvent(channel,eventValues);
    }

    public static void sendUnifiedEvent(String channel, Bundle eventValues) {
        com.syvinor.market.MarketSDK.sendUnifiedEvent(channel,eventValues);
    }

    public static void setAppsflyerCustomerUserId(String userId) {
        com.syvinor.market.MarketSDK.setAppsflyerCustomerUserId(userId);
    }

    public static void setProxyAppsFlyerConversionListener(OnProxyAppsFlyerConversionListener onConversionListener){
        com.syvinor.market.MarketSDK.setProxyAppsFlyerConversionListener(onConversionListener);
    }
}
