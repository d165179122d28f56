/*
 * Forwards purchase and marketing events to optional classes that are looked up by name through
 * reflection, so it runs whether or not those classes are on the classpath. Each call resolves the
 * class, looks up the method by name and parameter types, and invokes it. Any failure is logged
 * and swallowed, so callers never see an exception. One lazily created singleton is shared.
 */
package com.belneria.hierarchy.support;

import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;

public class MarketUtils {


    public static volatile MarketUtils instance;

    /**
     * Uses double-checked locking; because the field is volatile, a thread outside the lock never
     * sees a partly built instance.
     */
    public static MarketUtils getInstance() {

        if (instance == null) {
            synchronized (MarketUtils.class) {
                if (instance == null) {
                    instance = new MarketUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null instead of throwing when the class cannot be loaded, and callers treat null as
     * not present.
     */
    public Class<?> getGlobalUtilsClass() {
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.syvinor.market.utils.GlobalUtils");
        } catch (Throwable th) {
            Log.d("hgsdk.MarketUtils", "getGlobalUtils...ex");
        }

        return clazz;
    }

    public Class<?> getMarketSDKClass() {
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.syvinor.market.MarketSDK");
        } catch (Throwable th) {
            Log.d("hgsdk.MarketUtils", "getMarketSDK...ex");
        }

        return clazz;
    }

    public void reportPurchaseSuccess(String orderId, double money, String proInfo) {

        try {
            Log.d("hgsdk.MarketUtils", "purchaseSuccess");
            // The order id gets an underscore and the current time in milliseconds appended, so
            // "A1" becomes "A1_" followed by that millisecond count.
            String _orderId = orderId + "_" + System.currentTimeMillis();
            if (getGlobalUtilsClass() != null) {
                Method method = getGlobalUtilsClass().getDeclaredMethod("purchaseSuccess", String.class, double.class, String.class);
                // The Class object is passed as the receiver, and reflection ignores the receiver
                // when the target method is static. Every getGlobalUtilsClass call here performs
                // the lookup again.
                method.invoke(getGlobalUtilsClass(), _orderId, money, proInfo);
            }
        } catch (NoSuchMethodException e) {
            Log.d("hgsdk.MarketUtils", "purchaseSuccess...ex 01");
        } catch (IllegalAccessException e) {
            Log.d("hgsdk.MarketUtils", "purchaseSuccess...ex 02");
        } catch (Throwable th) {
            Log.d("hgsdk.MarketUtils", "purchaseSuccess...ex 03");
        }
    }

    public void setAppsflyerEvent(String eventName, Bundle values) {
        try {
            Class<?> clazz = getMarketSDKClass();
            if (clazz != null) {
                Method method = clazz.getDeclaredMethod("sendAppsflyerEvent", String.class, Bundle.class);
                method.invoke(clazz, eventName, values);
            }
        } catch (Throwable th) {
            Log.d("hgsdk.MarketUtils", "setAppsflyerEvent...ex 01");
        }
    }

    public void setMarketBlackEventList(String eventList) {

        try {
            Class<?> clazz = getMarketSDKClass();
            if (clazz != null) {
                Method method = clazz.getDeclaredMethod("setMarketBlackEventInfo", String.class);
                method.invoke(clazz, eventList);
            }
        } catch (Throwable th) {
            Log.d("hgsdk.MarketUtils", "setMarketBlackEventList...ex 01");
        }
    }


}
