package com.syvinor.market.third.interfaces;

import java.util.Map;

/**
 * Receives the AppsFlyer conversion callbacks that MarketSDK passes on (see
 * MarketSDK.setProxyAppsFlyerConversionListener).
 */
public interface OnProxyAppsFlyerConversionListener {

    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
