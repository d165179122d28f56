package com.belneria.hierarchy.jsbridge;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * A JavaScript literal of the value: org.json objects as their text, everything else through
     * Gson (a String becomes a quoted string, null becomes null).
     */
    public static String toJson(Object value) {
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return value.toString();
        }
        return JsBridgeScripts.getGson().toJson(value);
    }

    /**
     * Null for empty or malformed text.
     */
    public static JSONObject parseObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }
}
