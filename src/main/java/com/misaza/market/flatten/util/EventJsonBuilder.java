/*
 * Builds flat JSON strings for analytics events and errors, such as the blacklist failure event,
 * by putting fixed fields next to the caller's values. Each builder swallows JSON errors and still
 * returns the JSON text it has, possibly with fields missing. isFbTrackPurchaseEvent reads one
 * flag from the shared SdkState config.
 */
package com.misaza.market.flatten.util;

import android.os.Bundle;

import com.misaza.market.flatten.context.SdkState;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class EventJsonBuilder {
    /**
     * Defaults to true when the key is absent. A non-Boolean value throws ClassCastException, and
     * a config not yet set in SdkState throws NullPointerException.
     */
    public static Boolean isFbTrackPurchaseEvent() {
        Boolean defaultValue = true;
        Object object = SdkState.getInstance().getConfig().getThirdExtra("is_fb_track_purchase_event");
        SdkLog.logInfo("isFbTrackPurchaseEvent:"+object);
        return object != null ? (Boolean)object : defaultValue;
    }
    public static String buildEventJson(String eventName,Bundle eventValues,String channel){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("eventName",eventName);
            jsonObject.put("channel",channel);
        } catch (Throwable e) {
        }
        // Bundle values are put after eventName and channel, so a Bundle key named "channel"
        // overwrites the fixed field. JSONObject.wrap returns null for values it cannot represent,
        // and putting null removes the key. An exception in the loop keeps the entries added
        // before it.
        if(eventValues!=null&&!eventValues.isEmpty()){
            try {
                Set<String> keys = eventValues.keySet();
                for(String key:keys){
                    jsonObject.put(key,JSONObject.wrap(eventValues.get(key)));
                }
            }catch (Throwable e){
            }
        }
        return jsonObject.toString();
    }
    public static String buildErrorEventJson(String eventName,Bundle eventValues,String error,String channel){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("eventName",eventName);
            jsonObject.put("errorMsg",error);
            jsonObject.put("channel",channel);
        } catch (Throwable e) {
        }
        // Follows the same order as buildEventJson with errorMsg added, so the Bundle can
        // overwrite any of the three fixed fields.
        if(eventValues!=null&&!eventValues.isEmpty()){
            try {
                Set<String> keys = eventValues.keySet();
                for(String key:keys){
                    jsonObject.put(key,JSONObject.wrap(eventValues.get(key)));
                }
            }catch (Throwable e){
            }
        }
        return jsonObject.toString();
    }
    public static String buildMapEventJson(String eventName,Map<String,Object> eventValues,String channel) {
        JSONObject jsonObject;
        try {
            // Here the map entries go in first and the fixed fields are put afterwards, so the
            // fixed fields win over map keys of the same name. A null map, or one with a null key,
            // falls to the catch and gives an object holding only the fixed fields.
            jsonObject=new JSONObject(eventValues);
        }catch (Throwable e){
            jsonObject=new JSONObject();
        }

        try {
            jsonObject.put("eventName",eventName);
            jsonObject.put("channel",channel);
        } catch (Throwable e) {
        }
        return jsonObject.toString();
    }
    /**
     * Uses the same order as buildMapEventJson with errorCode and errorMsg added. A null code or
     * message leaves that key out, because put with null removes it.
     */
    public static String buildMapErrorJson(String eventName,Map<String, Object> eventValues, String errorCode, String errorMsg, String channel) {
        JSONObject jsonObject;
        try {
            jsonObject=new JSONObject(eventValues);
        }catch (Throwable e){
            jsonObject=new JSONObject();
        }

        try {
            jsonObject.put("eventName",eventName);
            jsonObject.put("channel",channel);
            jsonObject.put("errorCode",errorCode);
            jsonObject.put("errorMsg",errorMsg);
        } catch (Throwable e) {
        }
        return jsonObject.toString();
    }
}
