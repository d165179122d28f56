package com.ralsatec.error;

import android.util.Log;

/**
 * Logs a caught exception with its stack trace.
 */
public class ErrorUtils {
    private static final String TAG = "ralsatec.error";

    public static void printExceptionInfo(Throwable e) {
        if (e == null) {
            return;
        }
        Log.e(TAG, e.toString(), e);
    }
}
