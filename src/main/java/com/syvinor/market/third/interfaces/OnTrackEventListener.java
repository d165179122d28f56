package com.syvinor.market.third.interfaces;

/**
 * Receives every event the market SDK reports (MarketSDK.trackDataEvent): the event tag and its
 * values as a JSON string.
 */
public interface OnTrackEventListener {

    void onTrackEvent(String event, String paramsJson);
}
