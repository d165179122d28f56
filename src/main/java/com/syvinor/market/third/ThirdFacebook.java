/*
 * Sends purchases and named events to the Facebook App Events logger, and reports each step
 * through MarketSDK.trackDataEvent under start, end, blacklist or exception tags. initialize sets
 * the Facebook app id from the caller's map if the SDK is not yet initialized, then activates app
 * events and creates the shared logger. Each sending method rechecks FacebookSdk.isInitialized and
 * creates the logger if it is still null. The sends end in trackEvent, which skips names on the
 * Facebook block list.
 */
package com.syvinor.market.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.misaza.market.flatten.context.SdkState;
import com.misaza.market.flatten.util.BlackList;
import com.misaza.market.flatten.util.EventJsonBuilder;
import com.misaza.market.flatten.util.SdkLog;
import com.misaza.market.flatten.util.StringUtils;
import com.syvinor.market.MarketSDK;
import com.syvinor.market.MkSDKConfig;

import java.util.Map;

public class ThirdFacebook extends BaseThird {
    /**
     * Created in initialize or on the first send after the Facebook SDK reports itself
     * initialized. It stays null while the SDK is not initialized.
     */
    private AppEventsLogger appEventsLogger;

    @Override
    void initialize(Map<String, Object> thirdParams) {
        try {
            String fbAppid = (String) thirdParams.get("fb_app_id");
            // A blank id skips setup but still falls through to the isInitialized check, so an SDK
            // initialized elsewhere is still activated and gets a logger.
            if (StringUtils.isBlank(fbAppid)) {
                SdkLog.logWarning("no config facebook appid");
            } else if (!FacebookSdk.isInitialized()) {
                FacebookSdk.setApplicationId(fbAppid);
                // Makes sure the Facebook App Events SDK is initialized.
                FacebookSdk.sdkInitialize(getContext());
            }

            if (FacebookSdk.isInitialized()) {
                // 激活app的接口，保证调用
                AppEventsLogger.activateApp(SdkState.getInstance().getApplication());
                //Use this to initialize the SDK and log new events from your app
                appEventsLogger = AppEventsLogger.newLogger(context);
                // Debug output and app-event logging behaviour are turned on only when the market
                // config's LOG flag is set.
                if (MkSDKConfig.LOG) {
                    FacebookSdk.setIsDebugEnabled(true);
                    FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
                }
            }
        } catch (Exception e) {
            // Exceptions are only logged; the logger may stay null, and later sends try to create
            // it again.
            SdkLog.logInfo("ThirdFacebook init exception " + e.toString());
        }

    }

    @Override
    public void logPurchase(String cpOrderId, double amount, String currency) {
        try {
            // Non-positive amounts and empty currency are rejected before the SDK check. Each is
            // reported as a send exception under its own name, so the cause shows in the tracked
            // data.
            if (amount <= 0.0) {
                SdkLog.logInfo("amount cannot be null");
                MarketSDK.trackDataEvent("market_send_event_exception", EventJsonBuilder.buildEventJson("logPurchase_amount", null, "fb_sendEvent"));
                return;
            }

            if (TextUtils.isEmpty(currency)) {
                SdkLog.logInfo("currency cannot be null");
                MarketSDK.trackDataEvent("market_send_event_exception", EventJsonBuilder.buildEventJson("logPurchase_currency", null, "fb_sendEvent"));
                return;
            }

            SdkLog.logInfo("facebook logPurchase orderId:" + cpOrderId
                    + ",amount:" + amount + ",currency:" + currency);
            if (FacebookSdk.isInitialized() ){

                if(appEventsLogger==null)
                {
                    appEventsLogger = AppEventsLogger.newLogger(context);
                }
                // The purchase goes out under the name af_purchase, with the amount as the summed
                // value and the currency and order id in the bundle.
                Bundle bundle = new Bundle();
                bundle.putString("fb_currency", currency);
                bundle.putString("fb_order_id", cpOrderId);

                MarketSDK.trackDataEvent("market_facebook_event_start", EventJsonBuilder.buildEventJson("logPurchase", bundle, "fb_sendEvent"));
                trackEvent(appEventsLogger, "af_purchase", amount, bundle);
            } else {
                SdkLog.logInfo("facebook sdk not initialized");
                MarketSDK.trackDataEvent("market_send_event_exception", EventJsonBuilder.buildEventJson("logPurchase_facebookNotInit", null, "fb_sendEvent"));
            }
        } catch (Throwable e){
            SdkLog.logInfo("ThirdFacebook logPurchase exception " + e.toString());
            MarketSDK.trackDataEvent("market_send_event_exception", EventJsonBuilder.buildErrorEventJson("logPurchase", null, e.toString(), "fb_sendEvent"));
        }
    }

    @Override
    public void logPurchase(Bundle params, String cpOrderId, double amount, String currency) {
        try {
            if (amount <= 0.0) {
                SdkLog.logInfo("amount cannot be null");
                MarketSDK.trackDataEvent("market_send_event_exception", EventJsonBuilder.buildEventJson("logPurchase_amount", params, "fb_sendEvent"));
                return;
            }

            if (TextUtils.isEmpty(currency)) {
                SdkLog.logInfo("currency cannot be null");
                MarketSDK.trackDataEvent("market_send_event_exception", EventJsonBuilder.buildEventJson("logPurchase_currency", params, "fb_sendEvent"));    
                return;
            }

            SdkLog.logInfo("facebook logPurchase orderId:" + cpOrderId
                    + ",amount:" + amount + ",currency:" + currency);
            if (FacebookSdk.isInitialized() ){

                if(appEventsLogger==null)
                {
                    appEventsLogger = AppEventsLogger.newLogger(context);
                }
                // A null params is replaced with a fresh Bundle. Otherwise the caller's Bundle is
                // changed in place: fb_currency and fb_order_id are added, overwriting any values
                // already under those keys.
                if (params == null) {
                    params = new Bundle();
                }
                params.putString("fb_currency", currency);
                params.putString("fb_order_id", cpOrderId);
                MarketSDK.trackDataEvent("market_facebook_event_start", EventJsonBuilder.buildEventJson("logPurchase", params, "fb_sendEvent"));
                trackEvent(appEventsLogger, "af_purchase", amount, params);
            } else {
                SdkLog.logInfo("facebook sdk not initialized");
                MarketSDK.trackDataEvent("market_send_event_exception", EventJsonBuilder.buildEventJson("logPurchase_facebookNotInit", params, "fb_sendEvent"));    
            }
        } catch (Throwable e){
            SdkLog.logInfo("ThirdFacebook logPurchase exception " + e.toString());
            MarketSDK.trackDataEvent("market_send_event_exception", EventJsonBuilder.buildErrorEventJson("logPurchase", null, e.toString(), "fb_sendEvent"));
        }
    }

    @Override
    public void sendEvent(String eventName, Bundle params) {
        // Delegates with a null value, so trackEvent uses the logEvent form without a summed value
        // unless params supplies _valueToSum.
        sendEvent(eventName, null, params);
    }

    @Override
    public void sendEvent(String eventName, Double valueToSum, Bundle params) {
        try {
            SdkLog.logInfo("send facebook event: eventname="
                    + eventName + ", valueToSum=" + valueToSum + ", event="+ (params == null ? "null" : params.toString()));
            if (FacebookSdk.isInitialized()){

                if(appEventsLogger==null)
                {
                    appEventsLogger = AppEventsLogger.newLogger(context);
                }
                // A string _valueToSum in params overrides the valueToSum argument: for "9.99" the
                // event is logged with 9.99 and the key is removed. A blank value leaves both the
                // argument and the key as they are. An unparseable value sets valueToSum to null
                // and leaves the key in the bundle.
                if (params != null && params.containsKey("_valueToSum")) {
                    String _valueToSum = params.getString("_valueToSum");
                    if (!TextUtils.isEmpty(_valueToSum)) {
                        SdkLog.logInfo("facebook  bundle  _valueToSum:" + _valueToSum);
                        try {
                            valueToSum = Double.valueOf(_valueToSum);
                            params.remove("_valueToSum");
                        } catch (Exception e) {
                            SdkLog.logInfo("facebook  bundle  _valueToSum error :" + e.toString());
                            e.printStackTrace();
                            valueToSum = null;
                        }
                    }
                }
                // The start record is built after the _valueToSum removal, so it shows the bundle
                // as actually sent.
                MarketSDK.trackDataEvent("market_facebook_event_start", EventJsonBuilder.buildEventJson(eventName, params, "fb_sendEvent"));
                trackEvent(appEventsLogger, eventName, valueToSum, params);
            } else {
                SdkLog.logWarning("facebook sdk not initialized");
                MarketSDK.trackDataEvent("market_send_event_exception", EventJsonBuilder.buildEventJson(eventName + "_facebookNotInit", params, "fb_sendEvent"));
            }
        } catch (Throwable e){
            SdkLog.logInfo("ThirdFacebook sendEvent exception " + e.toString());
            MarketSDK.trackDataEvent("market_send_event_exception", EventJsonBuilder.buildErrorEventJson(eventName, params, e.toString(), "fb_sendEvent"));
        }
    }

    public ThirdFacebook(Context context) {
        super(context);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.FACEBOOK;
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

    /**
     * Both branches end in exactly one trackDataEvent call, tagged either as blocked or as sent.
     */
    private void trackEvent(AppEventsLogger logger, String eventName, Double valueToSum, Bundle params){
        String event = null;
        String tag = null;
        // Blocked names never reach the logger; they are only reported under the blacklist tag.
        if (BlackList.isFacebookBlocked(eventName)){
            SdkLog.logInfo("facebook sendTotalExportEvent eventName:" + eventName + " is in black list");
            event = EventJsonBuilder.buildEventJson(eventName, params, "fb_sendEvent");
            tag = "market_send_event_blacklist_blocked";
        } else {
            SdkLog.logInfo("facebook sendTotalExportEvent eventName:" + eventName);
            // A null valueToSum selects the logEvent overload without a summed value rather than
            // passing a number.
            if (valueToSum == null){
                logger.logEvent(eventName, params);  
            } else {
                logger.logEvent(eventName, valueToSum, params);    
            }
            event = EventJsonBuilder.buildEventJson(eventName, params, "fb_sendEvent");
            tag = "market_facebook_event_end";
        }
        MarketSDK.trackDataEvent(tag, event);         
    }

}
