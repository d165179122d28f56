/*
 * Loads the login-control configuration at startup and keeps a local copy of it current. autoInit
 * tries three sources in order: a file cached from an earlier server response, a Base64 asset
 * bundled with the app, and a server request. The first two apply their config at once and then
 * fire a callback-less request so the cache file is rewritten in the background. Every request
 * goes through startInit, which queues callbacks and lets one request run at a time. The shared
 * responseCallback routes the outcome to handleInitSuccess or handleInitFailure; these notify and
 * remove the queued callbacks and send another request if more were queued meanwhile.
 */
package com.belneria.hierarchy.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.belneria.hierarchy.account.LoginControlConfig;
import com.belneria.hierarchy.analytics.Tracker;
import com.belneria.hierarchy.state.GlobalConfig;
import com.belneria.hierarchy.state.StepTracker;
import com.belneria.hierarchy.http.EmailCodeSender;
import com.belneria.hierarchy.http.IoUtils;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.sdkconfig.SdkKeys;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.FileUtil;
import com.belneria.hierarchy.support.FileUtils;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkInitializer {

    public static final String TAG = "hgsdk." + SdkInitializer.class.getName();
    /**
     * Copy-on-write lets startInit add callbacks while a result handler is iterating; each result
     * removes the callbacks it notified.
     */
    public static final List<InitCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Set when startInit sends a request and cleared after a result handler has notified its
     * callbacks. getAndSet and compareAndSet on it stop concurrent startInit calls from sending a
     * second request.
     */
    public static final AtomicBoolean initRunning = new AtomicBoolean(false);
    /**
     * Context of the most recent startInit call. The result handlers use it for analytics and for
     * writing the cache file, so it must be set before a response arrives.
     */
    public static Context appContext;

    // region Callbacks
    public interface InitCallback {
        /**
         * fromCache receives, unchanged, the boolean that ResponseCallback2.onSuccess passed in.
         */
        void onSuccess(LoginControlConfig config, boolean fromCache);

        void onFailure(int code, String message);
    }



    // endregion

    // region Auto init entry
    public static void autoInit(Context context) {
        // With silent login configured, a token fetch starts first, whichever init source succeeds
        // below.
        if (GlobalConfig.getConfig() != null && GlobalConfig.getConfig().isSilentLogin()) {
            LoginManager.preGetToken(context);
        }
        // Each source is tried only when the previous one returned false, so a valid local cache
        // skips both the asset and the direct HTTP path.
        if (!initFromLocalCache(context)) {
            if (!initFromDefaultConfig(context)) {
                initFromHttp(context);
            }
        }
    }

    /**
     * Sends a request with no callback of its own, so that handleInitSuccess rewrites the cache
     * file. Nothing is sent when no server is active. Every Throwable is swallowed, so a caller
     * that already applied a config is not disturbed.
     */
    public static void initFromCacheOnly(Context context) {
        try {
            Log.i(TAG, "do init request only for cache result");
            if (TextUtils.isEmpty(ServerConfig.getActiveServer())) {
                return;
            }
            startInit(context, null);
        } catch (Throwable e) {
        }
    }

    public static void initFromHttp(Context context) {
        Log.i(TAG, "use http request init start");
        // The failure callback is empty; when this request fails after both local sources failed,
        // only the analytics event in handleInitFailure records it.
        startInit(context, new InitCallback() {
            @Override
            public void onSuccess(LoginControlConfig config, boolean fromCache) {
                onHttpInitSucceeded(context);
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }
    // endregion

    // region HTTP flow
    public static void applyInitResult(Context context, LoginControlConfig config) {
        // Same flag and step updates as the cache and asset paths, plus Init_Req_Succ, which only
        // a server result marks.
        Log.i(TAG, config.toString());
        Tracker.trackEvent(context, "g_init_start", "req_succ");
        CommonUtils.setInitFlags(config);
        StepTracker.markDone(StepTracker.Step.Init_Req_Succ);
        StepTracker.markDone(StepTracker.Step.Config);
        Log.i(TAG, "use http request init suc");
    }

    /**
     * Shared by every request. ResponseCallback2 gets a new empty LoginControlConfig from
     * getResponseResultObject, and both outcomes go straight to the static handlers.
     */
    public static final ResponseCallback2<LoginControlConfig> responseCallback = new ResponseCallback2<LoginControlConfig>() {
        @Override
        public LoginControlConfig getResponseResultObject() {
            return new LoginControlConfig();
        }

        @Override
        public void onSuccess(LoginControlConfig data, boolean result) {
            onRequestSuccess(data, result);
        }

        @Override
        public void onFailure(int code, String message) {
            onRequestFailure(code, message);
        }
    };

    public static void startInit(Context context, InitCallback callback) {
        // The callback is queued before the running check. A call made while a request is in
        // flight is therefore not lost: it waits for that request's result.
        appContext = context;
        if (callback != null) {
            callbacks.add(callback);
        }
        // getAndSet checks and claims the flag in one step. For example, two calls arriving
        // together send one request, and the second only leaves its callback in the list.
        if (initRunning.getAndSet(true)) {
            Log.d(TAG, "running init...reject..this..");
            return;
        }
        // EmailCodeSender.init receives the shared responseCallback, and its outcome returns
        // through onRequestSuccess or onRequestFailure.
        EmailCodeSender.getInstance().init(context, responseCallback);
    }

    public static void onRequestSuccess(LoginControlConfig config, boolean hit) {
        handleInitSuccess(config, hit);
    }

    public static void onRequestFailure(int statusCode, String code) {
        handleInitFailure(statusCode, code);
    }

    public static void handleInitSuccess(LoginControlConfig config, boolean hit) {
        // The config is applied and saved before any callback runs. Callbacks therefore see the
        // new flags, and a later cold start finds this result in the cache.
        applyInitResult(appContext, config);
        saveInitResult(appContext, config);
        // Snapshot of the callbacks to notify; any added while they run are left out and stay
        // queued.
        List<InitCallback> handled = new ArrayList<>(callbacks);
        try {
            // An exception from one callback skips the rest, but the finally block still resets
            // the flag and removes the callbacks it notified, so the next startInit sends a fresh
            // request.
            for (InitCallback callback : handled) {
                callback.onSuccess(config, hit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            callbacks.removeAll(handled);
            // The flag is cleared before the restart check; otherwise the startInit below would
            // find it still set and send nothing. Example: A is queued, then during A's onSuccess
            // a caller adds B. A is removed, B remains, and a new request is sent for B.
            initRunning.compareAndSet(true, false);
            if (!callbacks.isEmpty()) {
                startInit(appContext, null);
            }
        }
    }

    public static void handleInitFailure(int statusCode, String code) {
        Log.i(TAG, "use http request init failed:" + code);
        // Failure mirrors the success handler but writes no cache, so an earlier saved cache stays
        // usable on the next start.
        Tracker.trackEvent(appContext, "g_init_start", "req_err", "req_hash", CommonUtils.getSignMd5Str(appContext), "req_code", statusCode, "req_err", code);
        List<InitCallback> handled = new ArrayList<>(callbacks);
        try {
            for (InitCallback callback : handled) {
                callback.onFailure(statusCode, code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            callbacks.removeAll(handled);
            initRunning.compareAndSet(true, false);
            if (!callbacks.isEmpty()) {
                startInit(appContext, null);
            }
        }
    }

    /**
     * On success, login is restarted through the support LoginHelper. On failure, the listener
     * receives -2 and the server message through Global.notifyResult.
     */
    public static void initAndNotify(final Activity activity, final OnResultListener listener) {
         startInit(activity, new InitCallback() {
            @Override
            public void onSuccess(LoginControlConfig config, boolean fromCache) {
                com.belneria.hierarchy.support.LoginHelper.restartLogin(activity);
            }

            @Override
            public void onFailure(int code, String message) {
                Global.getInstance().notifyResult(listener, -2, message);
            }
        });
    }
    // endregion

    // region Downgrade flow
    public static boolean initFromDefaultConfig(Context context) {
        Log.i(TAG, "use default config start");
        try {
            // Failing to open or read the asset, decode the Base64 or parse the JSON returns
            // false, so autoInit moves on to the HTTP request.
            try (InputStream is = context.getAssets().open("global_init_default_config.txt")) {
                String encodedContent = IoUtils.readString(is);
                Log.i(TAG, "encode cache:" + encodedContent);
                if (TextUtils.isEmpty(encodedContent)) {
                    Log.i(TAG, "default config is empty return false");
                    return false;
                }
                String realContent = new String(Base64.decode(encodedContent, Base64.NO_WRAP));
                Log.i(TAG, "real content:" + realContent);
                try {
                    JSONObject json = new JSONObject(realContent);
                    LoginControlConfig config = LoginControlConfig.fromJson(json);
                    if (config == null) {
                        Log.i(TAG, "default config helpInfo is null, return false");
                        return false;
                    }
                    Log.i(TAG, config.toString());
                    Tracker.trackEvent(context, "g_init_start", "req_succ");
                    // Unlike the HTTP path, only the Config step is marked here, not
                    // Init_Req_Succ.
                    CommonUtils.setInitFlags(config);
                    StepTracker.markDone(StepTracker.Step.Config);
                    onInitSucceeded(context);
                    // The bundled config is used at once, and a background request is fired to
                    // replace it with a cached server result. That request's outcome does not
                    // change the true returned here.
                    initFromCacheOnly(context);
                } catch (JSONException e) {
                    Log.i(TAG, "default config parse failed, return false");
                    return false;
                }
            }

        } catch (Exception e) {
            Log.i(TAG, "default config cause exception, return false");
            return false;
        }
        Log.i(TAG, "use default config suc");
        return true;
    }

    public static boolean initFromLocalCache(Context context) {
        Log.i(TAG, "use local init cache start");
        try {
            // The file is accepted only when shared preferences hold an MD5 equal to the file's
            // current MD5, as saveInitResult stores it. A missing hash, a changed file, bad Base64
            // or unparsable JSON all return false, so the asset is tried next.
            File cacheFile = new File(context.getFilesDir(), "global_init_result_cache.txt");
            String encodedContent = FileUtils.readFile(cacheFile);
            Log.i(TAG, "encode cache:" + encodedContent);
            if (TextUtils.isEmpty(encodedContent)) {
                Log.i(TAG, "local cache is empty return false");
                return false;
            }
            String realContent = new String(Base64.decode(encodedContent, Base64.NO_WRAP));
            String cacheMd5 = ConfigUtil.readConfigFromSharedPreferences(context, SdkKeys.initCacheMd5);
            if (TextUtils.isEmpty(cacheMd5) || !cacheMd5.equals(FileUtil.md5Hex(cacheFile))) {
                Log.i(TAG, "local cache may be not right return false");
                return false;
            }
            Log.i(TAG, "real content:" + realContent);
            JSONObject json = new JSONObject(realContent);
            LoginControlConfig config = LoginControlConfig.fromJson(json);
            if (config == null) {
                Log.i(TAG, "local cache helpInfo is null, return false");
                return false;
            }
            Log.i(TAG, config.toString());
            Tracker.trackEvent(context, "g_init_start", "req_succ");
            CommonUtils.setInitFlags(config);
            StepTracker.markDone(StepTracker.Step.Config);
            onInitSucceeded(context);
            initFromCacheOnly(context);
        } catch (Exception e) {
            Log.i(TAG, "local cache json parse failed return false");
            return false;
        }
        Log.i(TAG, "use local init cache suc");
        return true;
    }

    public static void saveInitResult(Context context, LoginControlConfig config) {
        // The file is written first and its MD5 is computed from the written file afterwards, so
        // the stored hash matches what initFromLocalCache reads back.
        String file = context.getFilesDir() + File.separator + "global_init_result_cache.txt";
        String jsonStr = config.toJson().toString();
        FileUtils.writeFile(file, new String(Base64.encode(jsonStr.getBytes(), Base64.NO_WRAP)), false);
        ConfigUtil.writeConfig2SharedPreferences(context, SdkKeys.initCacheMd5, FileUtil.md5HexOfPath(file));
    }
    // endregion

    public static void onHttpInitSucceeded(Context context) {
        onInitSucceeded(context);
    }

    public static void onInitSucceeded(Context context) {

    }
}
