/*
 * Builds JSON properties from alternating key and value arguments and sends them as named events
 * through an analytics utility. Helpers fix one key such as an activity or dialog name, join a
 * postfix to the event name with "__", or append the throwable under the key "exception" as stack
 * trace text.
 */
package com.belneria.hierarchy.analytics;

import android.content.Context;
import android.view.View;

import com.ralsatec.global.analyze.DataAnalyzeUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class Tracker {

    public static void track(Context context, String eventName, Object... params) {
        JSONObject jsonParams = buildParams(true, params);
        DataAnalyzeUtils.track(context, eventName, jsonParams);
    }

    public static void trackActivity(Context context, String eventName, String activityName) {
        JSONObject jsonParams = buildParams(true, "activity_name", activityName);
        DataAnalyzeUtils.track(context, eventName, jsonParams);
    }

    public static void trackViewClick(Context context, View v, String dialogName) {
        JSONObject jsonParams = buildParams(true, "dialog_name", dialogName);
        DataAnalyzeUtils.trackViewAppClick(context, v, jsonParams);
    }

    public static void trackDialog(Context context, String eventName, String dialogName) {
        JSONObject jsonParams = buildParams(true, "dialog_name", dialogName);
        DataAnalyzeUtils.track(context, eventName, jsonParams);
    }

    public static void trackEvent(Context context, String eventName, String postfix,
                                  Object... params) {
        JSONObject jsonParams = buildParams(true, params);
        DataAnalyzeUtils.track(context, eventName + "__" + postfix, jsonParams);
    }

    public static void trackExceptionEvent(Context context, String eventName, String postfix,
                                           Throwable throwable, Object... params) {
        // The array is copied two slots longer so the exception pair comes after all of the
        // caller's pairs.
        Object[] newParams = Arrays.copyOf(params, params.length + 2);
        newParams[params.length] = "exception";
        newParams[params.length + 1] = throwable;
        JSONObject jsonParams = buildParams(true, newParams);
        DataAnalyzeUtils.track(context, eventName + "__" + postfix, jsonParams);
    }

    public static void trackException(Context context, String eventName, Throwable throwable,
                                      Object... params) {
        Object[] newParams = Arrays.copyOf(params, params.length + 2);
        newParams[params.length] = "exception";
        newParams[params.length + 1] = throwable;
        JSONObject jsonParams = buildParams(true, newParams);
        DataAnalyzeUtils.track(context, eventName, jsonParams);
    }

    /**
     * Objects are read as key, value, key, value; a pair whose key is not a non-empty String is
     * skipped, and a trailing key with no value is dropped because the loop only visits odd
     * indexes. For example ("a", 1, "b", null, 5, "x") with ignoreNullValue gives {"a":1}.
     */
    public static JSONObject buildParams(boolean ignoreNullValue, Object... objects) {
        JSONObject jsonObject = new JSONObject();
        if (objects == null || objects.length <= 0) {
            return jsonObject;
        }
        int len = objects.length;
        for (int i = 1; i < len; i += 2) {
            String key = null;
            Object keyObject = objects[i - 1];
            if (keyObject instanceof String) {
                key = (String) keyObject;
            }
            if (key == null || key.length() == 0) {
                continue;
            }

            Object value = objects[i];
            // A Throwable value becomes its stack trace text so that it can be stored as a JSON
            // string.
            if (value instanceof Throwable) {
                Throwable throwable = (Throwable) value;
                value = stackTraceToString(throwable);
            }
            if (ignoreNullValue && value == null) {
                continue;
            }

            // A value that JSONObject rejects, such as a non-finite double, is left out silently,
            // and a later pair with the same key overwrites the earlier one.
            try {
                jsonObject.put(key, value);
            } catch (JSONException ignored) {
            }
        }
        return jsonObject;
    }

    /**
     * Prints the trace of the throwable and then of each cause in turn into one string.
     */
    public static String stackTraceToString(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        do {
            throwable.printStackTrace(pw);
        } while ((throwable = throwable.getCause()) != null);
        pw.close();
        return sw.toString();
    }
}
