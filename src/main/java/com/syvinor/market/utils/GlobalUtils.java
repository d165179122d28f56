package com.syvinor.market.utils;

import com.syvinor.market.MarketSDK;

/**
 * Entry the global SDK reaches by reflection (belneria MarketUtils.reportPurchaseSuccess) when a
 * payment succeeds.
 */
public class GlobalUtils {

    public static void purchaseSuccess(String orderId, double amount, String currency) {
        MarketSDK.trackRevenue(orderId, amount, currency);
    }
}
