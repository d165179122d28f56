/*
 * Holds three static lists of blocked event names, filled by parseBlackEventList from the "af",
 * "fb" and "firebase" objects of a JSON string. Each is...Blocked check looks an event name up in
 * its matching list. Until a section has been parsed, every check for it returns false, so nothing
 * is blocked by default.
 */
package com.misaza.market.flatten.util;

import android.text.TextUtils;

import com.syvinor.market.MarketSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlackList {
    private static FirebaseBlockList firebaseBlockList;
    private static AppsflyerBlockList appsflyerBlockList;
    private static FacebookBlockList facebookBlockList;

    /**
     * Returns true only when the list exists, the name is non-empty and the list holds an exact
     * match. Matching is case-sensitive: with block ["purchase"], the name "Purchase" passes.
     */
    public static boolean isAppsflyerBlocked(String eventName) {

        if (appsflyerBlockList == null) {
           return false;
        }

        if (appsflyerBlockList.events == null) return false;
        if(TextUtils.isEmpty(eventName)) return false;

        return appsflyerBlockList.events.contains(eventName);
    }

    /**
     * Applies the same rules as isAppsflyerBlocked, against the fb list.
     */
    public static boolean isFacebookBlocked(String eventName){

        if (facebookBlockList == null) {
           return false;
        }

        if (facebookBlockList.events == null) return false;
        if(TextUtils.isEmpty(eventName)) return false;


        return facebookBlockList.events.contains(eventName);
    }
    /**
     * Applies the same rules again, against the firebase list.
     */
    public static boolean isFirebaseBlocked(String eventName) {

        if (firebaseBlockList == null) {
            return false;
        }

        if (firebaseBlockList.events == null) return false;
        if(TextUtils.isEmpty(eventName)) return false;

        return firebaseBlockList.events.contains(eventName);
    }

    /**
     * Each holder only wraps an events list; the outer class reads and writes that private field
     * directly, which Java allows between nested and outer classes.
     */
    public static class FirebaseBlockList {
        private List<String> events;
    }

    public static class AppsflyerBlockList {
        private List<String> events;
    }

    public static class FacebookBlockList {
        private List<String> events;
    }

    /**
     * Expects input shaped like {"af":{"block":["a","b"]},"fb":{...},"firebase":{...}}. A section
     * is replaced only when both its object and its block array are present, so JSON without "fb"
     * leaves any earlier fb list in place. An empty block array installs an empty list, which
     * unblocks every event for that section.
     */
    public static void parseBlackEventList(String json){
        if(TextUtils.isEmpty(json)){
            SdkLog.logInfo("setMarketBlackEventList blackInfo empty");
            return;
        }

        try {
            JSONObject object = new JSONObject(json);

            JSONObject af = object.optJSONObject("af");
            if(af != null){
                JSONArray block = af.optJSONArray("block");
                if(block != null){
                    appsflyerBlockList = new AppsflyerBlockList();
                    appsflyerBlockList.events = new ArrayList<>();
                    for (int i = 0; i < block.length(); i++) {
                        // optString stores non-string entries in their string form, so 5 becomes
                        // "5".
                        appsflyerBlockList.events.add(block.optString(i));
                    }
                }
            }

            JSONObject fb = object.optJSONObject("fb");
            if(fb != null){
                JSONArray block = fb.optJSONArray("block");
                if(block != null){
                    facebookBlockList = new FacebookBlockList();
                    facebookBlockList.events = new ArrayList<>();
                    for (int i = 0; i < block.length(); i++) {
                        facebookBlockList.events.add(block.optString(i));
                    }
                }
            }

            JSONObject firebase = object.optJSONObject("firebase");
            if(firebase != null){
                JSONArray block = firebase.optJSONArray("block");
                if(block != null){
                    firebaseBlockList = new FirebaseBlockList();
                    firebaseBlockList.events = new ArrayList<>();
                    for (int i = 0; i < block.length(); i++) {
                        firebaseBlockList.events.add(block.optString(i));
                    }
                }
            }




        } catch (Throwable e) {
            // A failure such as malformed JSON is logged and reported as a
            // market_blacklist_exception event instead of being thrown. Any section replaced
            // before the failure stays replaced.
            SdkLog.logInfo("setMarketBlackEventList error:"+e.getMessage());

            MarketSDK.trackDataEvent("market_blacklist_exception", EventJsonBuilder.buildErrorEventJson("setMarketBlackEventList",null,e.toString(),"setMarketBlackEventInfo"));
        }
    }
}
