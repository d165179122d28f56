// Stand-in for the publisher's data SDK (com.syvinor.analytics.android.sdk.DataAPI, its own, served
// by no registry), with the members com.ralsatec.global.analyze.DataAnalyzeUtils reaches by
// reflection. Each event, with the registered properties, is posted as one JSON object (the body of
// a POST, application/json) to the server URL it was started with, and handed to each added
// listener. It keeps this install's device id and session ids in the "ultradata" preferences that
// the request code reads: n_device_id (made once), t_session_id (new at each start),
// t_u_session_id (the number of starts) and t_c_session_id (the client session, see mCSessionPlus).
package com.syvinor.analytics.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.syvinor.analytics.android.sdk.listener.SAEventListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataAPI {

    private static final String TAG = "DataAPI";
    private static final String DEVICE_ID = "n_device_id";
    private static final String SESSION_ID = "t_session_id";
    private static final String U_SESSION_ID = "t_u_session_id";
    private static final String C_SESSION_ID = "t_c_session_id";
    private static final String C_SESSION_TIME = "t_c_session_time";
    /** A client session lapses after this long without mCSessionPlus. */
    private static final long SESSION_IDLE = 30 * 60 * 1000L;

    /** Events leave one after another, off the caller's thread. */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    });

    private static DataAPI instance;

    private final Context context;
    private final String serverUrl;
    private final String source;
    private final Map<String, DataDynamicSuperProperties> superProperties = new LinkedHashMap<>();
    private final Map<String, DataGameProperties> gameProperties = new LinkedHashMap<>();
    private final List<SAEventListener> listeners = new CopyOnWriteArrayList<>();
    private Map<String, String> extraInfo;
    private boolean logOpen;

    private DataAPI(Context context, String serverUrl, String source) {
        this.context = context;
        this.serverUrl = serverUrl;
        this.source = source;
    }

    /** Starts the SDK for this run: the device id if there is none yet, a new session. */
    public static void initialDataApi(Context context, String serverUrl, String source) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = prefs(app);
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.getString(DEVICE_ID, "").isEmpty()) {
            editor.putString(DEVICE_ID, UUID.randomUUID().toString());
        }
        editor.putString(SESSION_ID, UUID.randomUUID().toString());
        editor.putString(U_SESSION_ID, String.valueOf(number(prefs, U_SESSION_ID) + 1));
        editor.apply();
        instance = new DataAPI(app, serverUrl, source);
    }

    /**
     * Starts as initialDataApi does; extraInfo goes into every event and logOpen logs each event.
     * Events go on any network, whatever netWorkMode says.
     */
    public static void startGlobalDataApi(Context context, String serverUrl, Map<String, String> extraInfo,
                                          int netWorkMode, boolean logOpen) {
        initialDataApi(context, serverUrl, "global");
        instance.extraInfo = extraInfo;
        instance.logOpen = logOpen;
    }

    /** Null until started. */
    public static DataAPI sharedInstance(Context context) {
        return instance;
    }

    /**
     * Extends the client session (t_c_session_id), or starts the next one when reset is set, when
     * there was none yet or when it lapsed.
     */
    public static void mCSessionPlus(Context context, boolean reset) {
        SharedPreferences prefs = prefs(context);
        long now = System.currentTimeMillis();
        long session = number(prefs, C_SESSION_ID);
        if (reset || session == 0 || now - prefs.getLong(C_SESSION_TIME, 0) > SESSION_IDLE) {
            session++;
        }
        prefs.edit().putString(C_SESSION_ID, String.valueOf(session)).putLong(C_SESSION_TIME, now).apply();
    }

    public void registerDynamicSuperProperties(String source, DataDynamicSuperProperties properties) {
        superProperties.put(source, properties);
    }

    public void registerGameProperties(String source, DataGameProperties properties) {
        gameProperties.put(source, properties);
    }

    public void addEventListener(SAEventListener listener) {
        listeners.add(listener);
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    /** The event's own properties win over the registered ones of the same name. */
    public void track(String eventName, JSONObject properties) {
        JSONObject event = new JSONObject();
        try {
            JSONObject all = new JSONObject();
            copy(properties, all);
            for (DataDynamicSuperProperties p : superProperties.values()) {
                copy(p.getDynamicSuperProperties(), all);
            }
            for (DataGameProperties p : gameProperties.values()) {
                copy(p.getGameProperties(), all);
            }
            if (extraInfo != null) {
                copy(new JSONObject(extraInfo), all);
            }
            SharedPreferences prefs = prefs(context);
            event.put("event", eventName);
            event.put("time", System.currentTimeMillis());
            event.put("source", source);
            event.put("device_id", prefs.getString(DEVICE_ID, ""));
            event.put("session_id", prefs.getString(SESSION_ID, ""));
            event.put("u_session_id", prefs.getString(U_SESSION_ID, "0"));
            event.put("c_session_id", prefs.getString(C_SESSION_ID, "0"));
            event.put("properties", all);
        } catch (JSONException e) {
            Log.w(TAG, "event " + eventName + " not built: " + e);
            return;
        }
        if (logOpen) {
            Log.d(TAG, event.toString());
        }
        for (SAEventListener listener : listeners) {
            listener.trackEvent(event);
        }
        SENDER.execute(() -> post(event.toString()));
    }

    public void trackViewAppClick(View view) {
        trackViewAppClick(view, null);
    }

    public void trackViewAppClick(View view, JSONObject properties) {
        JSONObject p = new JSONObject();
        try {
            copy(properties, p);
            p.put("element_type", view.getClass().getSimpleName());
            if (view instanceof TextView) {
                p.put("element_content", ((TextView) view).getText().toString());
            }
            p.put("screen_name", view.getContext().getClass().getName());
        } catch (JSONException e) {
            Log.w(TAG, "click not described: " + e);
        }
        track("view_click", p);
    }

    public void trackWindow(Context context) {
        JSONObject p = new JSONObject();
        try {
            p.put("screen_name", context.getClass().getName());
        } catch (JSONException e) {
            Log.w(TAG, "window not described: " + e);
        }
        track("window_view", p);
    }

    public void trackException(String message, Throwable tr) {
        JSONObject p = new JSONObject();
        try {
            p.put("message", message);
            p.put("stack", Log.getStackTraceString(tr));
        } catch (JSONException e) {
            Log.w(TAG, "exception not described: " + e);
        }
        track("exception", p);
    }

    private void post(String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(serverUrl).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = c.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "event refused: HTTP " + status);
            }
            c.disconnect();
        } catch (Exception e) {
            Log.w(TAG, "event not sent to " + serverUrl + ": " + e);
        }
    }

    /** Adds the keys of from that to lacks. */
    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        if (from == null) {
            return;
        }
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!to.has(key)) {
                to.put(key, from.get(key));
            }
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ultradata", Context.MODE_PRIVATE);
    }

    private static long number(SharedPreferences prefs, String key) {
        return Long.parseLong(prefs.getString(key, "0"));
    }
}
