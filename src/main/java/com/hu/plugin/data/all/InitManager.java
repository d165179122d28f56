package com.hu.plugin.data.all;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.syvinor.market.MarketSDK;
import com.syvinor.market.MkConfig;
import com.syvinor.market.third.ThirdChannel;
import com.syvinor.market.third.ThirdManager;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Initialises MarketSDK from the host's custom params, once per process. Every key a channel
 * needs (ThirdChannel.getParams, for example af_dev_key or adjust_app_token) is read under its own
 * name, so a channel is enabled exactly when its keys are in the params.
 */
public class InitManager {

    /** "true" turns on the market SDK log. */
    static final String PARAM_LOG = "hu_market_log";
    /** "true" selects the channels' debug/sandbox environments (Adjust sandbox). */
    static final String PARAM_DEBUG = "hu_market_debug";
    /** JSON object: event name -> Adjust event token. */
    static final String PARAM_ADJUST_EVENT = "hu_market_adjust_event";
    /** JSON object: event name (or market_all) -> true to disable it. */
    static final String PARAM_DISABLE_EVENT = "hu_market_disable_event";

    /** Optional keys the channels read besides their params. */
    private static final String[] EXTRA_KEYS = {"template_id", "adjust_charge_event_token"};
    /** Read by EventJsonBuilder as a Boolean. */
    private static final String FB_TRACK_PURCHASE = "is_fb_track_purchase_event";

    static boolean initialized = false;

    public static synchronized void init(Application application) {
        if (initialized) {
            Log.d(PluginManager.TAG, "InitManager...already init");
            return;
        }
        MkConfig config = new MkConfig();
        config.setLog("true".equals(getParam(PARAM_LOG)));
        config.setDebug("true".equals(getParam(PARAM_DEBUG)));
        for (ThirdChannel channel : ThirdChannel.values()) {
            for (String key : channel.getParams()) {
                putParam(config, key);
            }
        }
        for (String key : EXTRA_KEYS) {
            putParam(config, key);
        }
        String fbTrackPurchase = getParam(FB_TRACK_PURCHASE);
        if (!TextUtils.isEmpty(fbTrackPurchase)) {
            config.putThirdExtra(FB_TRACK_PURCHASE, Boolean.parseBoolean(fbTrackPurchase));
        }

        MarketSDK.init(application, config);
        initialized = true;
        DataSDK.thirdChannels = ThirdManager.checkEnabledChannels(config);
        Log.d(PluginManager.TAG, "InitManager...thirdChannels:" + DataSDK.thirdChannels);

        String adjustEvent = getParam(PARAM_ADJUST_EVENT);
        if (!TextUtils.isEmpty(adjustEvent)) {
            try {
                DataSDK.adjustEventJson = new JSONObject(adjustEvent);
            } catch (Exception e) {
                Log.e(PluginManager.TAG, "InitManager...bad " + PARAM_ADJUST_EVENT + ": " + e);
            }
        }

        String disableEvent = getParam(PARAM_DISABLE_EVENT);
        if (!TextUtils.isEmpty(disableEvent)) {
            try {
                JSONObject json = new JSONObject(disableEvent);
                Bundle bundle = new Bundle();
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    bundle.putBoolean(key, json.optBoolean(key));
                }
                DataSDK.setDisableEvent(bundle);
            } catch (Exception e) {
                Log.e(PluginManager.TAG, "InitManager...bad " + PARAM_DISABLE_EVENT + ": " + e);
            }
        }
    }

    private static void putParam(MkConfig config, String key) {
        String value = getParam(key);
        if (!TextUtils.isEmpty(value)) {
            config.putThirdExtra(key, value);
        }
    }

    private static String getParam(String key) {
        return RalsaTec.getInstance().getCustomParams(key);
    }
}
