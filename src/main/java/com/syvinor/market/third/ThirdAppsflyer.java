/*
 * Connects the market SDK to AppsFlyer: initialize configures and registers the library, start
 * begins tracking, and purchases and events are turned into AppsFlyer event maps. Every outgoing
 * event passes through trackExportEvent, which checks a blacklist and reports start, end, success,
 * failure or blocked stages back through MarketSDK.trackDataEvent. Attribution callbacks go to a
 * proxy listener from MarketSDK when one is set and are otherwise queued in public static lists. A
 * deep-link subscription, made only when a template id is configured, fills the Bundle that
 * getData returns, and getUrl builds share-invite links with the same three deep-link keys.
 * initialize is expected before start, which only calls start on the shared AppsFlyerLib instance.
 */
package com.syvinor.market.third;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.misaza.market.flatten.context.SdkState;
import com.misaza.market.flatten.util.BlackList;
import com.misaza.market.flatten.util.EventJsonBuilder;
import com.misaza.market.flatten.util.SdkLog;
import com.misaza.market.flatten.util.StringUtils;
import com.syvinor.market.MarketSDK;
import com.syvinor.market.MkSDKConfig;
import com.syvinor.market.third.interfaces.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ThirdAppsflyer extends BaseThird {
    
    /**
     * Buffers for attribution callbacks that arrive while MarketSDK has no proxy listener; being
     * static they are shared by all instances, and this class only appends to them.
     */
    public static List<Map<String, Object>> onConversionDataSuccessList = new ArrayList<>();
    public static List<String> onConversionDataFailList = new ArrayList<>();
    
    public static List<Map<String, String>> onAppOpenAttributionList = new ArrayList<>();
    public static List<String> onAttributionFailureList = new ArrayList<>();
    /**
     * Null until a deep link is found; each found link replaces it with a new Bundle, and getData
     * hands out this same object.
     */
    private Bundle deepLinkData =null;
    
    public ThirdAppsflyer(Context context) {
        super(context);
    }
    
    @Override
    void initialize(Map<String, Object> config) {
        try {
            String af_dev_key = (String) config.get("af_dev_key");
            String template_id = (String) config.get("template_id");
            
            // Only whether the dev key exists is logged, never its value.
            SdkLog.logInfo("appsflyer dev_key...is:"+(af_dev_key == null ? "null" : "***"));
            SdkLog.logInfo("appsflyer template_id...is:"+template_id);
            
            if (StringUtils.isBlank(af_dev_key)) {
                SdkLog.logWarning("no config appsflyer devkey");
            } else {
                AppsFlyerLib instance = AppsFlyerLib.getInstance();
                Application application = SdkState.getInstance().getApplication();
    
                // These settings are applied to the shared AppsFlyerLib singleton before init; a
                // zero minimum means no wait is required between sessions.
                AppsFlyerLib.getInstance().setCollectIMEI(true);
                AppsFlyerLib.getInstance().setCollectAndroidID(true);
                AppsFlyerLib.getInstance().setMinTimeBetweenSessions(0);
                // Deep-link handling depends on the template id: without one, no subscription is
                // made and deepLinkData stays null.
                if (!StringUtils.isBlank(template_id)){
                    SdkLog.logInfo("set the OneLink template id for share invite links");
                    //set the OneLink template id for share invite links
                    AppsFlyerLib.getInstance().setAppInviteOneLink(template_id);
    
                    instance.subscribeForDeepLink(new DeepLinkListener(){
                        @Override
                        public void onDeepLinking(DeepLinkResult deepLinkResult) {
                            DeepLinkResult.Status dlStatus = deepLinkResult.getStatus();
                            String errorMsg="";
                            // Only FOUND goes on; NOT_FOUND and any other status log a message and
                            // return, leaving the previous deepLinkData untouched.
                            if (dlStatus == DeepLinkResult.Status.FOUND) {
                                SdkLog.logInfo("Deep link found");
                            } else if (dlStatus == DeepLinkResult.Status.NOT_FOUND) {
                                errorMsg = "Deep link not found";
                                SdkLog.logInfo(errorMsg);
                                return;
                            } else {
                                // Deep link found, but there was an error getting the value
                                DeepLinkResult.Error dlError = deepLinkResult.getError();
                                errorMsg = "There was an error getting Deep Link data: " + dlError.toString();
                                SdkLog.logInfo(errorMsg);
                                return;
                            }
    
                            // Deep link found!
                            DeepLink deepLinkObj = deepLinkResult.getDeepLink();
                            // toString doubles as a null check here: if deepLinkObj is null the
                            // call throws and the handler returns before replacing deepLinkData.
                            try {
                                SdkLog.logInfo("The DeepLink data is: " + deepLinkObj.toString());
                            }catch (Exception e){
                                errorMsg="DeepLink data came back null";
                                SdkLog.logInfo(errorMsg);
                                return;
                            }
                            // The new Bundle is assigned before parsing, so if parsing fails
                            // part-way getData returns whatever keys were stored before the
                            // failure, e.g. only deep_link_value.
                            deepLinkData = new Bundle();
                            // extract the limited Deep Link data
                            try {
                                String deepLinkStr = deepLinkObj.getDeepLinkValue();
                                SdkLog.logInfo("The DeepLink will route to...deep_link_value: " + deepLinkStr);
                                deepLinkData.putString("deep_link_value", deepLinkStr);
                                
                                JSONObject clickEvent = deepLinkObj.getClickEvent();
                                String resultStr="";
                                // Optional keys are copied only when the click event contains
                                // them; a click with deep_link_sub1 but no deep_link_sub2 yields a
                                // Bundle holding deep_link_value and deep_link_sub1.
                                if (clickEvent.has("deep_link_sub2")) {
                                    String referId = deepLinkObj.getStringValue("deep_link_sub2");
                                    deepLinkData.putString("deep_link_sub2", referId);
                                    resultStr = "The referrerID is: " + referId;
                                } else {
                                    resultStr = "deep_link_sub2/Referrer ID not found";
                                }
                                SdkLog.logInfo(resultStr);
                                
                                if (clickEvent.has("deep_link_sub1")) {
                                    String promoCode = deepLinkObj.getStringValue("deep_link_sub1");
                                    resultStr = "The promoCode is: " + promoCode;
                                    SdkLog.logInfo(resultStr);
                                    deepLinkData.putString("deep_link_sub1", promoCode);
                                } else {
                                    resultStr = "deep_link_sub1/promoCode not found";
                                    SdkLog.logInfo(resultStr);
                                }
                            } catch (Exception _e) {
                                // An error occurred parsing the deep link data
                                SdkLog.logInfo("There's been an error: " + _e.toString());
                            }
                        }
                    });
                }
                // Each conversion callback checks MarketSDK's proxy listener at the time it fires
                // and either forwards the payload to it or, when no proxy is set, stores it in the
                // matching static list.
                instance.init(af_dev_key,
                        new AppsFlyerConversionListener() {
                            @Override
                            public void onConversionDataSuccess(Map<String, Object> conversionDataMap){
                                SdkLog.logInfo("onConversionDataSuccess: " + conversionDataMap.toString());
                                if (MarketSDK.getProxyAppsFlyerConversionListener() != null) {
                                    MarketSDK.getProxyAppsFlyerConversionListener().onConversionDataSuccess(conversionDataMap);
                                } else {
                                    onConversionDataSuccessList.add(conversionDataMap);
                                }
                            }
    
                            @Override
                            public void onConversionDataFail(String errorMessage) {
                                SdkLog.logInfo("onConversionDataFail: " + errorMessage);
                                if (MarketSDK.getProxyAppsFlyerConversionListener() != null) {
                                    MarketSDK.getProxyAppsFlyerConversionListener().onConversionDataFail(errorMessage);
                                } else {
                                    onConversionDataFailList.add(errorMessage);
                                }
                            }
    
                            @Override
                            public void onAppOpenAttribution(Map<String, String> conversionDataMap){
                                SdkLog.logInfo("onAppOpenAttribution: " + conversionDataMap.toString());
                                if (MarketSDK.getProxyAppsFlyerConversionListener() != null) {
                                    MarketSDK.getProxyAppsFlyerConversionListener().onAppOpenAttribution(conversionDataMap);
                                } else {
                                    onAppOpenAttributionList.add(conversionDataMap);
                                }
                            }
    
                            @Override
                            public void onAttributionFailure(String errorMessage) {
                                SdkLog.logInfo("onAttributionFailure: " + errorMessage);
                                if (MarketSDK.getProxyAppsFlyerConversionListener() != null) {
                                    MarketSDK.getProxyAppsFlyerConversionListener().onAttributionFailure(errorMessage);
                                } else {
                                    onAttributionFailureList.add(errorMessage);
                                }
                            }
                        }, application);
    
                instance.enableTCFDataCollection(true);
    
                SdkLog.logInfo("appsflyer startTracking");
                // Library debug logging is switched on only when MkSDKConfig.LOG is set, and only
                // after init.
                if (MkSDKConfig.LOG){
                    AppsFlyerLib.getInstance().setDebugLog(true);
                }
            }
        } catch (Exception e) {
            SdkLog.logInfo("ThirdAppsflyer init exception " + e.toString());
        }
    }
    
    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.APPSFLYER;
    }
    
    private void trackExportEvent(String eventName, Map<String, Object> eventValue){
        // Blacklisted names never reach AppsFlyer; only a blocked record is reported for them.
        if (BlackList.isAppsflyerBlocked(eventName)) {
            SdkLog.logInfo("appsflyer sendTotalExportEvent eventName:"+eventName+" is in black list");
            MarketSDK.trackDataEvent("market_send_event_blacklist_blocked", EventJsonBuilder.buildMapEventJson(eventName, eventValue, "af_sendEvent"));
        } else {
            SdkLog.logInfo("appsflyer sendTotalExportEvent eventName:"+eventName);
            // The listener fires later than logEvent's return and reports success or failure,
            // turning the numeric error code into text, e.g. 400 becomes "400".
            AppsFlyerRequestListener listener = new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    SdkLog.logInfo("send appsflyer sendTotalExportEvent..callback.success eventname=" + eventName);
                    MarketSDK.trackDataEvent("market_appsflyer_event_success", EventJsonBuilder.buildMapEventJson(eventName, eventValue, "af_sendEvent"));
                }
    
                @Override
                public void onError(int i, String s) {
                    SdkLog.logInfo("send appsflyer sendTotalExportEvent..callback.onError eventname=" + eventName+", errorCode="+i +", errorMsg="+ s);
                    String errorCode = i + "";
                    MarketSDK.trackDataEvent("market_appsflyer_event_failed", EventJsonBuilder.buildMapErrorJson(eventName, eventValue, errorCode, s, "af_sendEvent"));
                }
            };
            AppsFlyerLib.getInstance().logEvent(getContext(), eventName, eventValue, listener);
            // The end record is reported as soon as logEvent returns, without waiting for the
            // listener's success or failure record.
            MarketSDK.trackDataEvent("market_appsflyer_event_end", EventJsonBuilder.buildMapEventJson(eventName, eventValue, "af_sendEvent"));
        }
    }
    
    @Override
    public void logPurchase(String orderId, double amount, String currency) {
        try {
            SdkLog.logInfo("appsflyer logPurchase orderId:" + orderId + ",amount:" + amount + ",currency:" + currency);
            // Standard AppsFlyer purchase keys: e.g. orderId "A1", 4.99 and "USD" become
            // {af_content_id: A1, af_revenue: 4.99, af_currency: USD}.
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_content_id", orderId);
            eventValue.put("af_revenue", amount);
            eventValue.put("af_currency", currency);
            // The start record is sent before the blacklist check, so a blocked purchase still
            // produces a start record followed by a blocked one.
            MarketSDK.trackDataEvent("market_appsflyer_event_start", EventJsonBuilder.buildMapEventJson("af_purchase", eventValue, "af_sendEvent"));
            
            trackExportEvent("af_purchase", eventValue);
        } catch (Throwable e) {
            SdkLog.logInfo("ThirdAppsflyer logPurchase exception " + e.toString());
            MarketSDK.trackDataEvent("market_send_event_exception", EventJsonBuilder.buildErrorEventJson("af_purchase", null, e.toString(), "af_sendEvent"));
        }
    }
    
    @Override
    public void logPurchase(Bundle extras, String orderId, double amount, String currency) {
        try {
            SdkLog.logInfo("appsflyer logPurchase orderId:" + orderId + ",amount:" + amount + ",currency:" + currency);
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_content_id", orderId);
            eventValue.put("af_revenue", amount);
            eventValue.put("af_currency", currency);
            // Extras are copied after the standard keys, so an extra with the same key wins:
            // extras {af_revenue: 0} turn a 4.99 purchase into revenue 0.
            if (extras != null) {
                // The inner try means a failure while reading the Bundle drops only the remaining
                // extras; the purchase is still sent with what was already copied.
                try {
                    if (!extras.isEmpty()) {
                        for (String key : extras.keySet()) {
                            Object value = extras.get(key);
                            eventValue.put(key, value);
                        }
                    }
                } catch (Throwable e) {
                    // extras that cannot be read are skipped
                }
            }
            
            MarketSDK.trackDataEvent("market_appsflyer_event_start", EventJsonBuilder.buildMapEventJson("af_purchase", eventValue, "af_sendEvent"));
            
            trackExportEvent("af_purchase", eventValue);
        } catch (Throwable e) {
            SdkLog.logInfo("ThirdAppsflyer logPurchase exception " + e.toString());
            MarketSDK.trackDataEvent("market_send_event_exception", EventJsonBuilder.buildErrorEventJson("af_purchase", extras, e.toString(), "af_sendEvent"));
        }
    }
    
    @Override
    public void sendEvent(String eventname, Bundle extras) {
        try {
            SdkLog.logInfo("send appsflyer event: eventname=" + eventname + ", event=" + (extras == null ? "null" : extras.toString()));
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // A null or empty Bundle sends the event with an empty value map, still through the
            // same start record and blacklist check.
            Set<String> keySet = extras == null || extras.isEmpty() ? null : extras.keySet();
            
            if (keySet != null && !keySet.isEmpty()) {
                for (String key : keySet) {
                    Object value = extras.get(key);
                    eventValue.put(key, value);
                }
            }
            MarketSDK.trackDataEvent("market_appsflyer_event_start", EventJsonBuilder.buildMapEventJson(eventname, eventValue, "af_sendEvent"));
            
            trackExportEvent(eventname, eventValue);
        } catch (Throwable e) {
            SdkLog.logInfo("ThirdAppsflyer sendEvent exception " + e.toString());
            MarketSDK.trackDataEvent("market_send_event_exception", EventJsonBuilder.buildErrorEventJson(eventname, extras, e.toString(), "af_sendEvent"));
        }
    }
    
    @Override
    public void sendEvent(String s, Double aDouble, Bundle bundle) {
    
    }
    
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        
    }
    
    @Override
    public void onStart(Activity activity) {
    }
    
    @Override
    public void onResume(Activity activity) {
    
    }
    
    @Override
    public void onPause(Activity activity) {
    
    }
    
    @Override
    public void onStop(Activity activity) {
    
    }
    
    @Override
    public void onRestart(Activity activity) {
    
    }
    
    @Override
    public void onDestroy(Activity activity) {
    
    }
    
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    
    }
    
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    
    }
    
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // Replacing the activity's intent makes later getIntent calls on it return the newest
        // intent instead of the one that launched it.
        activity.setIntent(intent);
    }
    
    @Override
    public void start(){
        super.start();
        SdkLog.logInfo("appsflyer start");
        Application application = SdkState.getInstance().getApplication();
        // Without an application in SdkState the library is not started, yet the
        // market_appsflyer_start record below is still sent.
        if(application != null) {
            SdkLog.logInfo("appsflyer start...application is not null");
            AppsFlyerLib.getInstance().start(application);
        } else {
            SdkLog.logInfo("appsflyer start...application is null");
        }
        MarketSDK.trackDataEvent("market_appsflyer_start", "");
    }
    
    @Override
    public Bundle getData(Activity activity){
        // Returns the shared field itself, null until a deep link has been found or when no
        // template id was configured.
        return deepLinkData;
    }
    
    @Override
    public void getUrl(Activity activity, Bundle data, OnResultListener onResultListener){
        // Both the Bundle and the listener are required; if either is null, no link is generated
        // and no callback is made.
        if (data != null && onResultListener != null) {
  
            LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(activity.getApplicationContext());
            // A key missing from the Bundle reads as null through getString and is handed to
            // addParameter as it is.
            linkGenerator.addParameter("deep_link_value", data.getString("deep_link_value"));
            linkGenerator.addParameter("deep_link_sub1", data.getString("deep_link_sub1"));
            linkGenerator.addParameter("deep_link_sub2", data.getString("deep_link_sub2"));
            SdkLog.logInfo("Link params:" + linkGenerator.getUserParams().toString());

            // Both response callbacks move onto the activity's UI thread before calling the
            // listener, so OnResultListener runs on the main thread whatever thread the response
            // arrives on.
            CreateOneLinkHttpTask.ResponseListener responseListener = new CreateOneLinkHttpTask.ResponseListener() {
                private static void invokeSuccess(OnResultListener onResultListener, String inviteLink) {
                    onResultListener.onSuccess(inviteLink);
                }

                private static void invokeError(OnResultListener onResultListener, String errorMessage) {
                    onResultListener.onError(errorMessage);
                }

                @Override
                public void onResponse(String inviteLink) {
                    SdkLog.logInfo("Share invite link: " + inviteLink);
                    activity.runOnUiThread(() ->
                            invokeSuccess(onResultListener, inviteLink));
                }

                @Override
                public void onResponseError(String e) {
                    SdkLog.logInfo("onResponseError called :" + e);
                    activity.runOnUiThread(() ->
                            invokeError(onResultListener, e));
                }
            };
            // The link comes back through responseListener, not as a return value, so getUrl
            // returns before the listener is called.
            linkGenerator.generateLink(activity.getApplicationContext(), responseListener);
        } else {
            SdkLog.logInfo("Link bundle or onResultListener is null");
        }
    }
    
    
}
