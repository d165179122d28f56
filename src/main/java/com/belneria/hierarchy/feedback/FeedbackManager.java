/*
 * Retries pending payment notifications stored in SharedPreferences until a request succeeds.
 * scheduleFeedbackCheck starts one periodic task that runs tryFeedback at once and then every 30
 * minutes. tryFeedback loads the preferences selected by the "f.b." prefix, verifies and decrypts
 * each with CONFIG_KEY, and passes the JSON to notifyOrder, which posts the order's data fields
 * and deletes the stored entry on success. buildFeedbackJson produces the JSON layout notifyOrder
 * parses, and buildConfigKey rebuilds the key under which an entry is removed.
 */
package com.belneria.hierarchy.feedback;

import android.content.Context;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.CryptoUtils;
import com.belneria.hierarchy.support.Md5Utils;
import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.third.domain.PayResult;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackManager {

    public static final String TAG = "com.belneria.hierarchy.w9.a";
    /**
     * loadFeedbackConfigs passes this prefix to ConfigUtil.getConfig to select the stored feedback
     * entries, and buildConfigKey prepends it to every entry key.
     */
    public static String CONFIG_PREFIX = "f.b.";
    public static String CONFIG_KEY = CONFIG_PREFIX + "fu";
    public static volatile FeedbackManager instance;
    public Context context;
    /**
     * Set once the periodic task is scheduled and never cleared, so later calls only log.
     */
    public static boolean taskStarted = false;
    /**
     * A single thread runs the periodic task, so two tryFeedback passes never overlap.
     */
    public static ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    public FeedbackManager(Context context) {
        this.context = context;
    }

    /**
     * Lazy singleton with a double check; the context from the first call is kept and contexts
     * passed later are ignored.
     */
    public static FeedbackManager getInstance(Context context) {
        if (instance == null)
            synchronized (FeedbackManager.class) {
                if (instance == null) {
                    instance = new FeedbackManager(context);
                }
            }
        return instance;
    }

    /**
     * The key is the prefix plus the MD5 of the order number, so it can be rebuilt from the
     * hgOrderNum field alone when a notification succeeds.
     */
    public static String buildConfigKey(String orderHgNum) {
        return CONFIG_PREFIX + Md5Utils.md5String(orderHgNum);
    }

    /**
     * Nests the payment fields under "data" beside serverId and roleId, the layout notifyOrder
     * reads; returns null if a put throws.
     */
    public static String buildFeedbackJson(OrderInfo orderInfo, PayResult payResult) {
        JSONObject rootJson = new JSONObject();
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("status", payResult.getStatus());
            dataJson.put("signature", payResult.getSignature());
            dataJson.put("data", payResult.getData());
            dataJson.put("amount", payResult.getAmount());
            dataJson.put("currency", payResult.getCurrency());
            dataJson.put("hgOrderNum", payResult.getHgOrderNum());
            dataJson.put("orderId", payResult.getOrderId());
            rootJson.put("serverId", orderInfo.getServerId());
            rootJson.put("roleId", orderInfo.getRoleId());
            rootJson.put("data", dataJson);
            return rootJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void scheduleFeedbackCheck() {
        Logger.d(TAG, "checkFeedback");
        if (taskStarted) {
            Logger.d(TAG, "Task Already start");
            return;
        }
        taskStarted = true;
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                tryFeedback();
            }
        }, 0, 1800, TimeUnit.SECONDS);
    }

    public final void notifyOrder(String json) throws JSONException, ClassNotFoundException {
        Logger.d(TAG, "feedback4Serial json:" + json);
        JSONObject jsonObject = new JSONObject(json);
        // A null fallback means a missing key yields null, so entries lacking either ID are
        // skipped without a request.
        String roleId = jsonObject.optString("roleId", null);
        String serverId = jsonObject.optString("serverId", null);
        if (roleId != null && serverId != null) {
            // getJSONObject throws when "data" is absent or not an object; the JSONException
            // reaches tryFeedback, which logs it and moves on to the next entry.
            JSONObject dataJson = jsonObject.getJSONObject("data");
            final HashMap<String, Object> paramS = new HashMap<>();
            final HashMap<String, Object> paramSObj = new HashMap<>();
            Iterator<String> it = dataJson.keys();
            while (it.hasNext()) {
                String key = it.next();
                // Every field is stored as a string, so an amount of 9.99 is sent as "9.99";
                // paramSObj is what is sent, and paramS is read back in onSuccess.
                paramS.put(key, dataJson.getString(key));
                paramSObj.put(key, dataJson.getString(key));
            }
            ApiClient.sendRequest(context, ServerConfig.Endpoint.NOTIFY_ORDER.getFullUrl(), paramSObj, new ResponseCallback2<BaseResponse>() {
                @Override
                public BaseResponse getResponseResultObject() {
                    return new BaseResponse();
                }

                @Override
                public void onFailure(int statusCode, String error_response) {
                    Logger.d("", "tryFeedback NotifyOrder onFailure code=" + statusCode + ", err=" + error_response);
                }

                @Override
                public void onSuccess(BaseResponse response, boolean fromCache) {
                    Logger.d("", "tryFeedback NotifyOrder onSuccess code=" + response.getCode() + ", msg=" + response.getMsg());
                    // The entry is removed on any success callback without checking
                    // response.getCode(); a failure leaves it stored for the next pass.
                    ConfigUtil.removeConfigFromSharedPreferences(context, FeedbackManager.buildConfigKey((String) paramS.get("hgOrderNum")));
                }
            });
        }
    }

    public final HashMap<String, String> loadFeedbackConfigs() {
        // Values that are null, or that verifyAndDecrypt turns into null, are dropped; null rather
        // than an empty map is returned when nothing remains.
        Map<String, ?> map = ConfigUtil.getConfig(context, CONFIG_PREFIX);
        if (map != null && map.size() > 0) {
            HashMap<String, String> result = new HashMap<String, String>();
            for (String key : map.keySet()) {
                Object obj = map.get(key);
                String objStr = obj == null ? null : obj.toString();
                objStr = objStr == null ? null : CryptoUtils.verifyAndDecrypt(objStr, CONFIG_KEY);
                if (objStr != null) {
                    result.put(key, objStr);
                }
            }
            if (result.size() > 0) {
                return result;
            }
        }
        return null;
    }

    public final void tryFeedback() {
        Logger.d(TAG, "tryFeedback");
        final HashMap<String, String> map = loadFeedbackConfigs();
        // The key is only logged; the payload carries the order number used to delete the entry
        // afterwards.
        if (map != null && map.size() >= 1) {
            for (String key : map.keySet()) {
                Logger.d("tryFeedback key:" + key);
                try {
                    notifyOrder(map.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    }
