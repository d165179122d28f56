package com.ralsatec.global.utils;

import android.content.Context;
import android.util.Log;

import com.belneria.hierarchy.store.LogDatabase;
import com.ralsatec.global.SDKManager;
import com.ralsatec.global.bean.LogBean;

/**
 * The SDK's log. Every line goes to logcat (debug and info lines only while the host's config has
 * log on) and, once init has run, is also queued as a LogBean into LogDatabase, which
 * SDKManager.uploadIssues and UploadLogcatDialog upload.
 */
public class Logger {
    private static final String TAG = "hgsdk";

    public static final String LEVEL_DEBUG = "debug";
    public static final String LEVEL_INFO = "info";
    public static final String LEVEL_WARN = "warn";
    public static final String LEVEL_ERROR = "error";

    /**
     * Null until init. Set only after LogDatabase is fully built, so the database's own log lines
     * during its construction are not queued into it.
     */
    private static volatile LogDatabase logStore;

    public static void init(Context context) {
        if (logStore != null || context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        logStore = LogDatabase.getInstance(app);
    }

    public static void d(String message) {
        log(LEVEL_DEBUG, TAG, message);
    }

    public static void d(String tag, String message) {
        log(LEVEL_DEBUG, tag, message);
    }

    public static void i(String message) {
        log(LEVEL_INFO, TAG, message);
    }

    public static void i(String tag, String message) {
        log(LEVEL_INFO, tag, message);
    }

    public static void w(String tag, String message) {
        log(LEVEL_WARN, tag, message);
    }

    public static void e(String message) {
        log(LEVEL_ERROR, TAG, message);
    }

    public static void e(String tag, String message) {
        log(LEVEL_ERROR, tag, message);
    }

    private static void log(String level, String tag, String message) {
        String msg = String.valueOf(message);
        try {
            switch (level) {
                case LEVEL_ERROR:
                    Log.e(tag, msg);
                    break;
                case LEVEL_WARN:
                    Log.w(tag, msg);
                    break;
                case LEVEL_INFO:
                    if (SDKManager.config.isLog()) Log.i(tag, msg);
                    break;
                default:
                    if (SDKManager.config.isLog()) Log.d(tag, msg);
                    break;
            }
        } catch (Throwable ignore) {
        }

        LogDatabase store = logStore;
        if (store != null) {
            LogBean bean = new LogBean();
            bean.setTimeStamp(System.currentTimeMillis());
            bean.setTag(tag);
            bean.setMessage(msg);
            bean.setLevel(level);
            store.enqueue(bean);
        }
    }
}
