/*
 * Sends purchases and named events to Firebase Analytics, and reports each send through
 * MarketSDK.trackDataEvent under start, end, blacklist or exception tags. The FirebaseAnalytics
 * instance is fetched in initialize and fetched again by any send that finds it null, so sends
 * still work if initialize failed. Both purchase methods and the two-argument sendEvent pass
 * through trackEvent, which drops names on the Firebase block list.
 */
package com.syvinor.market.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.misaza.market.flatten.util.BlackList;
import com.misaza.market.flatten.util.EventJsonBuilder;
import com.misaza.market.flatten.util.SdkLog;
import com.syvinor.market.MarketSDK;

import java.util.Map;

public class ThirdFirebase extends BaseThird {
    /**
     * Shared by all the send methods; it stays null until a getInstance call succeeds.
     */
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    void initialize(Map<String, Object> thirdParams) {
        try {
            // A failure is only logged and leaves the field null, so the send methods fetch the
            // instance themselves.
            firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        } catch (Exception e) {
            SdkLog.logInfo("ThirdFirebase init exception " + e.toString());
        }
    }

    @Override
    public void logPurchase(String cpOrderId, double amount, String currency) {
        try {
            SdkLog.logInfo("firebase logPurchase orderId:" + cpOrderId
                    + ",amount:" + amount + ",currency:" + currency);

            if(firebaseAnalytics==null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            }

            // The purchase is logged as af_purchase with Firebase's standard value and currency
            // params plus an orderId key. Amount and currency are passed through as given,
            // including zero or null.
            Bundle bundle = new Bundle();
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, amount);
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
            bundle.putString("orderId", cpOrderId);

            MarketSDK.trackDataEvent("market_firebase_event_start", EventJsonBuilder.buildEventJson("logPurchase", bundle, "firebase_sendEvent"));
            trackEvent(firebaseAnalytics,"af_purchase", bundle);
        } catch (Throwable t){
            SdkLog.logInfo("ThirdFirebase logPurchase exception " + t.toString());
            MarketSDK.trackDataEvent("market_send_event_exception", EventJsonBuilder.buildErrorEventJson("logPurchase", null, t.toString(), "firebase_sendEvent"));
        }

    }

    @Override
    public void logPurchase(Bundle params, String cpOrderId, double amount, String currency) {
        try {
            SdkLog.logInfo("firebase logPurchase orderId:" + cpOrderId
                    + ",amount:" + amount + ",currency:" + currency);

            if(firebaseAnalytics==null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            }

            // A null params is replaced with a fresh Bundle. Otherwise the caller's Bundle gains
            // value, currency and orderId in place, replacing any entries already under those
            // keys.
            if (params == null) {
                params = new Bundle();
            }

            params.putDouble(FirebaseAnalytics.Param.VALUE, amount);
            params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
            params.putString("orderId", cpOrderId);

            MarketSDK.trackDataEvent("market_firebase_event_start", EventJsonBuilder.buildEventJson("logPurchase", params, "firebase_sendEvent"));
            trackEvent(firebaseAnalytics,"af_purchase", params);
        } catch (Throwable t){
            SdkLog.logInfo("ThirdFirebase logPurchase exception " + t.toString());
            MarketSDK.trackDataEvent("market_send_event_exception", EventJsonBuilder.buildErrorEventJson("logPurchase", null, t.toString(), "firebase_sendEvent"));
        }

    }

    @Override
    public void sendEvent(String eventName, Double valueToSum, Bundle params) {


    }

    @Override
    public void sendEvent(String eventName, Bundle params) {
        try {
            SdkLog.logInfo("send firebase event: eventname="
                    + eventName  + ", event="+ (params == null ? "null" : params.toString()));
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            }
            // A String under value is replaced by its double under the same key, so "4.5" becomes
            // 4.5. If value already holds a non-String, getString returns null and the entry is
            // left alone. An unparseable string is logged and kept as a string.
            if (params != null && params.containsKey("value")) {
                String _value = params.getString("value");
                if (!TextUtils.isEmpty(_value)) {
                    SdkLog.logInfo("firebase  bundle  _value:" + _value);
                    try {
                        double do_value = Double.parseDouble(_value);
                        params.putDouble("value", do_value);
                    } catch (Exception e) {
                        SdkLog.logInfo("firebase  bundle  _value error :" + e.toString());
                        e.printStackTrace();
                    }
                }
            }
            // The start record is built after the conversion, so it reflects the bundle that is
            // actually logged.
            MarketSDK.trackDataEvent("market_firebase_event_start", EventJsonBuilder.buildEventJson(eventName, params, "firebase_sendEvent"));

            trackEvent(firebaseAnalytics,eventName, params);
        } catch (Throwable t){
            SdkLog.logInfo("ThirdFirebase sendEvent exception " + t.toString());
            MarketSDK.trackDataEvent("market_send_event_exception", EventJsonBuilder.buildErrorEventJson(eventName, params, t.toString(), "firebase_sendEvent"));
        }

    }

    public ThirdFirebase(Context context) {
        super(context);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.FIREBASE;
    }

    @Override
    public void onCreate(Activity activity, Bundle thirdParams) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    private void trackEvent(FirebaseAnalytics analytics, String eventName, Bundle params){
        String event = null;
        String tag = null;
        // Blocked names skip analytics.logEvent and are only reported under the blacklist tag.
        // Either branch ends with exactly one trackDataEvent call.
        if (BlackList.isFirebaseBlocked(eventName)){
            SdkLog.logInfo("firebase sendTotalExportEvent eventName:" + eventName + " is in black list");
            event = EventJsonBuilder.buildEventJson(eventName, params, "firebase_sendEvent");
            tag = "market_send_event_blacklist_blocked";
        } else {
            SdkLog.logInfo("firebase sendTotalExportEvent eventName:" + eventName);
            analytics.logEvent(eventName, params);
            event = EventJsonBuilder.buildEventJson(eventName, params, "firebase_sendEvent");
            tag = "market_firebase_event_end";
        }
        MarketSDK.trackDataEvent(tag, event);         
    }

}
