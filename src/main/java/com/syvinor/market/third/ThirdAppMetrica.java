/*
 * Sends named events to Yandex AppMetrica once initialize has activated the library with an API
 * key from the configuration map. Activation uses the application held by SdkState and also turns
 * on automatic activity tracking; the lifecycle callbacks here do nothing. sendEvent turns the
 * optional Bundle into a JSON object and reports it as a string, and every failure in initialize
 * or sendEvent is caught and logged.
 */
package com.syvinor.market.third;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.misaza.market.flatten.context.SdkState;
import com.misaza.market.flatten.util.SdkLog;
import com.misaza.market.flatten.util.StringUtils;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ThirdAppMetrica extends BaseThird {
    public ThirdAppMetrica(Context context) {
        super(context);
    }
    
    @Override
    void initialize(Map<String, Object> config) {
        try {
            // The lookup and cast run inside the try: a null map or a non-String value throws and
            // is logged by the catch, leaving AppMetrica inactive.
            String apiKey = (String) config.get("AppMetrica_API_KEY");
            if (StringUtils.isBlank(apiKey)) {
                SdkLog.logWarning("no config AppMetrica api_key");
                return;
            }
            Application application = SdkState.getInstance().getApplication();
            YandexMetrica.activate(application, YandexMetricaConfig
                    .newConfigBuilder(apiKey)
                    .build());
            YandexMetrica.enableActivityAutoTracking(application);
        } catch (Exception e) {
            SdkLog.logInfo("ThirdAppMetrica init exception " + e.toString());
        }
    }
    
    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.APPMETRICA;
    }
    
    @Override
    public void logPurchase(String orderId, double amount, String currency) {
    
    }
    
    
    @Override
    public void sendEvent(String eventname, Bundle extras) {
        try {
            JSONObject params = new JSONObject();
            // Each Bundle entry is copied under its own key; JSONObject.put throws for values it
            // rejects, such as NaN or infinite doubles, which sends the flow to the catch so that
            // nothing is reported.
            if (extras != null) {
                Set<String> keySet = extras.keySet();
                for (String key : keySet) {
                    Object value = extras.get(key);
                    params.put(key, value);
                }
            }
            SdkLog.logInfo("send AppMetrica event: eventname=" + eventname + ", event=" + (extras == null ? "null" : params.toString()));
            
            // A null bundle reports the bare event name, while a non-null but empty bundle still
            // sends parameters, as the string {}.
            if (extras == null){
                YandexMetrica.reportEvent(eventname);
            }else{
                YandexMetrica.reportEvent(eventname,params.toString());
            }
        } catch (Exception e) {
            SdkLog.logInfo("ThirdAppMetrica sendEvent exception " + e.toString());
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
