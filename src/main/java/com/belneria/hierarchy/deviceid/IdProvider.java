package com.belneria.hierarchy.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.global.listener.IBridgeListener;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.utils.CommonUtils;

/**
 * Abstract class for fetching and caching device identifiers.
 * <p>
 * Subclasses should implement {@link #fetch(Context, IResultListener)} to provide the ID via API.
 * This class handles SharedPreferences and in-memory caching automatically.
 * <p>
 * For simple providers like GSF ID that only need SP caching, override {@link #readId(Context)} instead.
 */
public abstract class IdProvider {

    /**
     * Each call of the listener caches the value and dispatches it once. GsfIdProvider leaves this
     * empty and relies on readId.
     */
    public abstract void fetch(Context context, IResultListener listener);

    /**
     * Reads the ID directly from source (API, system call, etc.).
     * Override this method for simple providers that don't need the full fetch flow.
     * Default implementation returns empty string.
     */
    public String readId(Context context) {
        return "";
    }

    public interface ResultTransform {
        String transform(String value);
    }

    /**
     * Empty means not cached. Empty results are stored here too, so a failed lookup is tried again
     * on the next request.
     */
    public String cachedId = "";

    // ==================== Public API ====================

    /**
     * Get the ID synchronously with caching. Reads from API if not cached.
     * Caches the result in-memory and SharedPreferences.
     *
     * @param context Context
     * @param spName  SharedPreferences name
     * @param spKey   SharedPreferences key
     * @return The identifier string, or empty string on failure
     */
    public final synchronized String getOrFetchId(Context context, String spName, String spKey) {
        try {
            // Check in-memory cache first
            String id = getCachedId();
            if (!TextUtils.isEmpty(id)) {
                Log.d("hgsdk", spKey + " use cache.: " + id);
                return id;
            }

            // Check SharedPreferences
            SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            id = sp.getString(spKey, "");
            if (!TextUtils.isEmpty(id)) {
                setCachedId(id);
                Log.d("hgsdk", spKey + " use sp cache.: " + id);
                return id;
            }

            // Fetch from API
            Log.d("hgsdk", spKey + " get by api.");
            // readId runs on the calling thread while this provider's lock is held, so a slow read
            // blocks every other request to the same provider.
            id = readId(context);
            Log.d("hgsdk", spKey + " get by api, result = " + id);
            // Cached even when empty, which keeps the empty-means-missing rule and lets the next
            // call try again.
            setCachedId(id);

            // Cache to SharedPreferences
            if (!TextUtils.isEmpty(id)) {
                sp.edit().putString(spKey, id).apply();
            }
            return id;
        } catch (Exception ignored) {
            // Any exception, including one from a null context, yields "".
            return "";
        }
    }

    /**
     * Fetch the ID asynchronously with caching.
     * Checks in-memory cache first, then SharedPreferences, finally falls back to API.
     * Results are cached to both memory and SharedPreferences.
     *
     * @param context Context
     * @param listener Callback for the result
     * @param spName SharedPreferences name
     * @param spKey SharedPreferences key for this ID
     */
    public final synchronized void fetchId(Context context, IResultListener listener, String spName, String spKey) {
        fetchIdWithTransform(context, listener, spName, spKey, null);
    }

    /**
     * Same as {@link #fetchId(Context, IResultListener, String, String)} with optional result transformation.
     * <p>
     * The transformation applies to the returned value but does not affect SharedPreferences caching.
     *
     * @param context Context
     * @param listener Callback for the result
     * @param spName SharedPreferences name
     * @param spKey SharedPreferences key for this ID
     * @param transform Optional transformation to apply to the result (e.g., encryption)
     */
    public final synchronized void fetchIdWithTransform(Context context, IResultListener listener, String spName, String spKey, ResultTransform transform) {
        try {
            // Check in-memory cache first
            String id = getCachedId();
            if (!TextUtils.isEmpty(id)) {
                Log.d("hgsdk", spKey + " use cache.: " + id);
                // Cache hits still go through the transform, but the stored id is always the
                // untransformed value.
                dispatchResult(context, id, listener, transform);
                return;
            }

            // Check SharedPreferences
            SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            id = sp.getString(spKey, "");
            if (!TextUtils.isEmpty(id)) {
                setCachedId(id);
                Log.d("hgsdk", spKey + " use sp cache.:" + id);
                dispatchResult(context, id, listener, transform);
                return;
            }

            // Fetch from API
            Log.d("hgsdk", spKey + " get by api.");
            // The lock is released as soon as fetch returns, and handleApiResult runs on whatever
            // thread the provider calls back on. Requests made before the first result arrives
            // each start their own fetch.
            fetch(context, result -> handleApiResult(spKey, sp, context, listener, transform, result));
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                // If setup throws, the listener gets "" on the main thread.
                CommonUtils.runOnMainThread(context, () -> notifyEmpty(listener));
            }
        }
    }

    public final synchronized String getCachedId() {
        return cachedId;
    }

    /**
     * Fetch the ID asynchronously without transformation. Bridge-oriented version of {@link #fetchId(Context, IResultListener, String, String)}.
     * Returns two values: the ID (from memory or API) and the SharedPreferences value.
     *
     * @param context Context
     * @param listener Bridge callback that receives the ID and the SP value
     * @param spName SharedPreferences name
     * @param spKey SharedPreferences key for this ID
     */
    public final synchronized void fetchForBridge(Context context, IBridgeListener<Void, String[]> listener, String spName, String spKey) {
        try {
            // Check in-memory cache first
            String id = getCachedId();

            // The stored value is read before the memory check because the bridge result reports
            // it either way. Unlike fetchId, a stored value does not skip the API call.
            SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            String spId = sp.getString(spKey, "");

            if (!TextUtils.isEmpty(id)) {
                Log.d("hgsdk", spKey + " use cache.: " + id);
                dispatchBridgeResult(context, id, spId, listener);
                return;
            }

            // Fetch from API
            Log.d("hgsdk", spKey + " get by api.");
            // spId is captured as it was at request time, not when the result arrives.
            fetch(context, result -> handleBridgeResult(spId, spKey, sp, context, listener, result));
        } catch (Exception e) {
            e.printStackTrace();
            dispatchBridgeResult(context, "", "", listener);
        }
    }

    // ==================== Internal Handlers ====================

    private void handleApiResult(String spKey, SharedPreferences sp, Context context, IResultListener listener, ResultTransform transform, String result) {
        try {
            Log.d("hgsdk", spKey + " get by api, result = " + result);
            setCachedId(result);
            if (!TextUtils.isEmpty(result)) {
                sp.edit().putString(spKey, result).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The listener is called even if caching throws.
            dispatchResult(context, result, listener, transform);
        }
    }

    private void handleBridgeResult(String spId, String spKey, SharedPreferences sp, Context context, IBridgeListener<Void, String[]> listener, String result) {
        try {
            Log.d("hgsdk", spKey + " get by api, result = " + result);
            setCachedId(result);
            // Written only when nothing was stored yet, so SharedPreferences keeps the first id
            // ever obtained while memory follows the latest. For example, with "A" stored and the
            // API now returning "B", the callback gets ["B", "A"] and the stored value stays "A".
            if (!TextUtils.isEmpty(result) && TextUtils.isEmpty(spId)) {
                sp.edit().putString(spKey, result).apply();
                spId = result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dispatchBridgeResult(context, result, spId, listener);
        }
    }

    // ==================== Dispatch ====================

    public final void dispatchResult(Context context, String value, IResultListener listener, ResultTransform transform) {
        if (listener != null) {
            // The transform runs on the calling thread before posting and is also applied to empty
            // results, so it must accept "".
            final String callbackValue = transform != null ? transform.transform(value) : value;
            CommonUtils.runOnMainThread(context, () -> notifyResult(listener, callbackValue));
        }
    }

    public final void dispatchBridgeResult(Context context, String apiResult, String spId, IBridgeListener<Void, String[]> listener) {
        if (listener != null) {
            CommonUtils.runOnMainThread(context, () -> notifyBridgeResult(listener, apiResult, spId));
        }
    }

    // ==================== Notifications ====================

    public static void notifyEmpty(IResultListener listener) {
        listener.onRet("");
    }

    public static void notifyResult(IResultListener listener, String result) {
        listener.onRet(result);
    }

    public static void notifyBridgeResult(IBridgeListener<Void, String[]> listener, String newId, String spId) {
        // The array order is [new id, stored id], and bridge callers depend on these positions.
        listener.onBridge(new String[]{newId, spId});
    }

    public final synchronized void setCachedId(String id) {
        this.cachedId = id;
    }
}
