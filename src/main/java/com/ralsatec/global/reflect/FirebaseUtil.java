/*
 * Gives the SDK access to an optional Firebase messaging module that is reached by class name.
 * hasFirebase loads that module once, checks isValid and stores its Holder. getHolder then
 * attaches a default listener the first time it is called. That listener tracks notification
 * clicks and token results as analytics events and saves the token to SharedPreferences, so
 * getToken can fall back to the stored value. prepare runs init when no holder exists yet and then
 * calls refreshToken, which records the outcome in initState. All state is static; the lazy fields
 * use double-checked locking on LOCK.
 */
package com.ralsatec.global.reflect;

import android.content.Context;

import com.belneria.hierarchy.analytics.ReflectUtils;
import com.belneria.hierarchy.support.TextHelper;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.protocol.Firebase;
import com.ralsatec.global.utils.ConfigUtil;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

public class FirebaseUtil {
    /**
     * Also serves as the SharedPreferences key under which the token is cached.
     */
    public static final String Name = "firebase";

    private static final String TAG = "hgsdk." + FirebaseUtil.class.getSimpleName();
    private static final String pkg = "com.ralsatec.global.firebase.";
    private static final Object LOCK = new Object();

    private static volatile int initState = 0;// 1 refreshed, 0 not yet or refresh failed, -1 no holder

    private static volatile Firebase.Holder holder = null;
    private static volatile Firebase.Listener listener = null;

    /**
     * null means the module has not been checked yet. Once set to true or false, the value is
     * never recomputed.
     */
    private static volatile Boolean _hasFirebase = null;
    /**
     * null means not yet loaded from storage, and "" means no token is known.
     */
    private static String cacheToken = null;

    public static Firebase.Holder getHolder() {
        if (!hasFirebase()) return null;
        if (holder == null) return null;

        // The default listener is built only once. Because this static stays non-null afterwards,
        // a listener later set through setListener is not overwritten by a later getHolder call.
        if (listener == null) {
            listener = new Firebase.Listener() {
                @Override
                public void onMessageReceived(String from, Map<String, String> data, Object origin) {
                    Context ctx = null;

                    try {
                        if (Global.getInstance() != null) ctx = Global.getInstance().getApplicationContext();
                        // Without an application context, the click event is dropped rather than
                        // tracked.
                        if (ctx == null) return;
                        JSONObject jo = new JSONObject();
                        jo.put("from", from);
                        jo.put("data", data);
                        DataAnalyzeUtils.track(ctx, "notification_click", jo);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onToken(String token, String errorMessage) {
                    try {
                        Context ctx = tryGetGlobalContext();
                        if (ctx == null) return;
                        JSONObject jo = new JSONObject();

                        // An empty token is reported as type "0" with a reason. For example, a
                        // null errorMessage gives the reason "failed". A non-empty token is
                        // reported as type "1".
                        if (TextHelper.isEmptyText(token)) {
                            jo.put("type", "0");
                            jo.put("reason", TextHelper.isEmptyText(errorMessage) ? "failed" : errorMessage);//descriptive error message, if failed
                            cacheToken = "";
                        } else {
                            jo.put("type", "1");
                            cacheToken = token;
                        }

                        // The token is saved as received, including when it is empty.
                        FirebaseUtil.saveCache(token);
                        DataAnalyzeUtils.track(ctx, "register_push", jo);

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            };

            holder.setListener(listener);
        }

        return holder;
    }

    public static String getToken() {
        // The cache is loaded from storage at most once. A null read becomes "", so later calls do
        // not reload it.
        if (cacheToken == null) {
            synchronized (LOCK) {
                if (cacheToken == null) {
                    String v = loadCache();
                    cacheToken = v == null ? "" : v;
                }
            }
        }

        Firebase.Holder holder;

        // A non-null token from the live holder takes precedence over the cached one.
        if ((holder = getHolder()) != null) {
            String v = holder.getToken();
            if (v != null) return v;
        }

        return cacheToken;
    }

    public static boolean hasFirebase() {
        if (_hasFirebase == null) {
            synchronized (LOCK) {
                // This re-check stops a second thread from repeating the reflection after the
                // first thread has finished it.
                if (_hasFirebase != null) return _hasFirebase;

                try {
                    Class<?> clz = Class.forName(pkg + "FirebaseUtil");
                    Method method = clz.getMethod("isValid");
                    method.setAccessible(true);
                    Object o = method.invoke(null);

                    if (o instanceof Boolean) {
                        // Support requires isValid to return true and getHolder to return a
                        // Firebase.Holder. Any other outcome, or any exception, fixes _hasFirebase
                        // at false.
                        if ((boolean) o) {
                            method = clz.getMethod("getHolder");
                            method.setAccessible(true);
                            o = method.invoke(null);
                            if (o instanceof Firebase.Holder) {
                                holder = (Firebase.Holder) o;
                                _hasFirebase = true;
                                return _hasFirebase;
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }

                _hasFirebase = false;
            }

        }

        return _hasFirebase;
    }

    public static boolean init(Context ctx) {
        try {
            Object o = ReflectUtils.invokeStaticMethod(pkg + "FirebaseUtil", "init",
                    new Object[]{ctx}, Context.class);
            // A non-Boolean result or an exception counts as an init failure, and false is
            // returned.
            if (o instanceof Boolean) return (boolean) o;
        } catch (Throwable ignored) {
        }

        return false;
    }

    public static String lastError() {
        Firebase.Holder holder;

        if ((holder = getHolder()) != null) return holder.lastError();
        // Returns "not found" when the module or its holder is unavailable.
        return "not found";
    }

    private static String loadCache() {
        Context ctx = tryGetGlobalContext();
        if (ctx != null) return ConfigUtil.readConfigFromSharedPreferences(ctx, Name);
        return null;
    }

    /**
     * This locks on the class, not on LOCK, so it does not block getToken or hasFirebase.
     */
    public static synchronized void prepare(Context ctx) {
        Firebase.Holder holder = getHolder();

        // init is attempted only when there is no holder yet. The short-circuit skips it
        // otherwise.
        if (holder == null && init(ctx)) {
            holder = getHolder();
        }

        if (holder != null) {
            refreshToken();
        }
    }

    public static boolean refreshToken() {
        Firebase.Holder holder = getHolder();

        if (holder != null) {
            // Sets 1 on success and 0 on failure. The case with no holder below sets -1.
            initState = holder.refreshToken() ? 1 : 0;
            return initState != 0;
        }

        initState = -1;
        return false;
    }

    private static boolean saveCache(String token) {
        Context ctx = tryGetGlobalContext();
        if (ctx != null) return ConfigUtil.writeConfig2SharedPreferences(ctx, Name, token);
        return false;
    }

    public static boolean setAutoInitEnabled(boolean v) {
        Firebase.Holder holder = getHolder();
        if (holder != null) return holder.setAutoInitEnabled(v);
        return false;
    }

    /**
     * Replaces the default listener on the holder. After that, the built-in click and token
     * tracking and the token caching no longer run.
     */
    public static void setListener(Firebase.Listener listener) {
        Firebase.Holder holder = getHolder();

        if (holder != null) holder.setListener(listener);
    }

    /**
     * Returns null when Global has no instance yet. Callers then skip their storage or tracking
     * step.
     */
    private static Context tryGetGlobalContext() {
        Global instance = Global.getInstance();
        if (instance != null) return instance.getApplicationContext();
        return null;
    }
};
