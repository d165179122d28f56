package com.syvinor.market;

/**
 * Process-wide switches of the market SDK. MarketSDK.init sets LOG from MkConfig.isLog().
 */
public class MkSDKConfig {

    /**
     * Turns on the debug logging of the channel SDKs (AppsFlyer, Facebook).
     */
    public static boolean LOG = false;
}
