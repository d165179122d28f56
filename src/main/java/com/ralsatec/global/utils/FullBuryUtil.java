package com.ralsatec.global.utils;

import android.content.Context;

import com.ralsatec.global.analyze.DataAnalyzeUtils;

import org.json.JSONObject;

/**
 * Sends a "full bury" batch ({"action":..., "name":..., "data":[...]}) as one analytics event
 * named by its "name" field ("global_log" for the uploaded logs).
 */
public class FullBuryUtil {

    public static void buryPoints(Context context, JSONObject payload) {
        if (context == null || payload == null) {
            return;
        }
        String name = payload.optString("name", "global_log");
        Logger.d("hgsdk.bury", "buryPoints " + name + " items:" + (payload.optJSONArray("data") != null ? payload.optJSONArray("data").length() : 0));
        DataAnalyzeUtils.track(context, name, payload);
    }
}
