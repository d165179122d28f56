/*
 * Forwards purchases and named events to the Adjust SDK once initialize has started it from a
 * configuration map. initialize reads the app token from the map, picks the sandbox or production
 * environment from the market config, and calls Adjust.initSdk. The tracking methods then build
 * one AdjustEvent per call and pass it to Adjust.trackEvent. Every working method catches
 * exceptions and only logs them, so a failure does not reach the caller. The lifecycle callbacks
 * and the three-argument sendEvent do nothing.
 */
package com.syvinor.market.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.misaza.market.flatten.context.SdkState;
import com.misaza.market.flatten.util.SdkLog;
import com.misaza.market.flatten.util.StringUtils;
import com.syvinor.market.MarketSDK;
import com.syvinor.market.MkConfig;

import java.util.Map;
import java.util.Set;

public class ThirdAdjust extends BaseThird {
    
    public ThirdAdjust(Context context) {
        super(context);
    }
    
    @Override
    void initialize(Map<String, Object> config) {
        try {
            // A null map or a non-String value both leave appToken null, which the blank check
            // below turns into an early return with a warning, so Adjust is not initialized.
            Object adjustAppToken = config != null ? config.get("adjust_app_token") : null;
            String appToken = null;
            if (adjustAppToken != null && adjustAppToken instanceof String) {
                appToken = (String) adjustAppToken;
            }
            if (StringUtils.isBlank(appToken)) {
                SdkLog.logWarning("Not config adjust app token");
                return;
            }
            // Sandbox is the default, and production is used only when a market config exists and
            // reports isDebug false; with no config, isDebug is taken as true, so the SDK stays in
            // sandbox.
            String environment = AdjustConfig.ENVIRONMENT_SANDBOX;
            
            MkConfig mkConfig = MarketSDK.getConfig();
            boolean isDebug = mkConfig == null ? true : mkConfig.isDebug();
            if (!isDebug) {
                environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
            }
            AdjustConfig adjustConfig = new AdjustConfig(getContext(), appToken, environment);
            adjustConfig.setLogLevel(LogLevel.VERBOSE);
            Context applcation = SdkState.getInstance().getApplication();
            // The process name falls back to an empty string when SdkState has no application yet.
            String processName = applcation != null ? applcation.getPackageName() : "";
            adjustConfig.setProcessName(processName);
            adjustConfig.enableSendingInBackground();
            Adjust.initSdk(adjustConfig);
        } catch (Exception e) {
            SdkLog.logInfo("ThirdAdjust init exception " + e.toString());
        }
    }
    
    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.ADJUST;
    }
    
    @Override
    public void logPurchase(String orderId, double amount, String currency) {
        try {
            // The charge event token is read from the third-party extras on every call rather than
            // kept in a field, so the next purchase sees any change to that extra.
            String purchaseToken = String.valueOf(
                    SdkState.getInstance().getConfig().getThirdExtra("adjust_charge_event_token"));
            SdkLog.logInfo("adjust logPurchase orderId:" + orderId + ",amount:" + amount + ",currency:" + currency + ",purchaseToken:" + purchaseToken);
            AdjustEvent adjustEvent = new AdjustEvent(purchaseToken);
            adjustEvent.setRevenue(amount, currency);
            Adjust.trackEvent(adjustEvent);
        } catch (Exception e) {
            SdkLog.logInfo("ThirdAdjust logPurchase exception " + e.toString());
        }
    }
    
    
    @Override
    public void logPurchase(Bundle extras, String orderId, double amount, String currency) {
        try {
            String purchaseToken = String.valueOf(
                    SdkState.getInstance().getConfig().getThirdExtra("adjust_charge_event_token"));
            SdkLog.logInfo("adjust logPurchase orderId:" + orderId
                    + ",amount:" + amount + ",currency:" + currency
                    + ",purchaseToken:" + purchaseToken);
            AdjustEvent adjustEvent = new AdjustEvent(purchaseToken);
            adjustEvent.setRevenue(amount, currency);
            // A null or empty bundle adds no callback parameters; otherwise each entry becomes a
            // string parameter and a null value is sent as an empty string, e.g. {sku: null, qty:
            // 2} gives sku="" and qty="2".
            Set<String> keySet = extras == null || extras.isEmpty() ? null : extras.keySet();
            if (keySet != null && !keySet.isEmpty()) {
                for (String key : keySet) {
                    Object value = extras.get(key);
                    String valueStr = value != null ? value.toString() : "";
                    adjustEvent.addCallbackParameter(key, valueStr);
                }
            }
            Adjust.trackEvent(adjustEvent);
        } catch (Exception e) {
            SdkLog.logInfo("ThirdAdjust logPurchase exception " + e.toString());
        }
    }
    
    @Override
    public void sendEvent(String eventname, Bundle extras) {
        try {
            // The eventname argument is passed where Adjust expects an event token, and extras are
            // attached the same way as in the purchase overload.
            AdjustEvent adjustEvent = new AdjustEvent(eventname);
            Set<String> keySet = extras == null || extras.isEmpty() ? null : extras.keySet();
            if (keySet != null && !keySet.isEmpty()) {
                for (String key : keySet) {
                    Object value = extras.get(key);
                    String valueStr = value != null ? value.toString() : "";
                    adjustEvent.addCallbackParameter(key, valueStr);
                }
            }
            SdkLog.logInfo("send adjust event: eventname=" + eventname + ", event=" + (extras == null ? "null" : extras.toString()));
            Adjust.trackEvent(adjustEvent);
        } catch (Exception e) {
            SdkLog.logInfo("ThirdAdjust sendEvent exception " + e.toString());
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
    
    }
}
