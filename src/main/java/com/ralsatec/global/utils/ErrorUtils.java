package com.ralsatec.global.utils;

import android.util.Log;

/**
 * Logs a caught exception with its stack trace.
 */
public class ErrorUtils {

    public static void printExceptionInfo(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        Logger.e("hgsdk.error", Log.getStackTraceString(throwable));
    }
}
