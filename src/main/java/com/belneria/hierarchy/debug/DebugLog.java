/*
 * Writes tagged debug messages and throwables to the Android log only when debug mode is on, at a
 * level chosen by an integer.
 */
package com.belneria.hierarchy.debug;

import android.util.Log;

public final class DebugLog {

    /**
     * Read once from a system property when the class loads; Boolean.valueOf is true only for
     * "true" in any case, so an unset or other value leaves logging off. Because it is public and
     * non-final, it can be switched at runtime.
     */
    public static boolean debugMode = Boolean.valueOf(System.getProperty("magnes.debug.mode", Boolean.FALSE.toString()));

    /**
     * Type 0 to 3 selects debug, info, warn or error; any other type logs nothing. The tag is the
     * class's simple name.
     */
    public static void logMessage(Class<?> clazz, int type, String msg) {
        if (debugMode) {
            switch (type) {
                case 0:
                    Log.d(clazz.getSimpleName(), "****MAGNES DEBUGGING MESSAGE**** : " + msg);
                    break;
                case 1:
                    Log.i(clazz.getSimpleName(), "****MAGNES DEBUGGING MESSAGE**** : " + msg);
                    break;
                case 2:
                    Log.w(clazz.getSimpleName(), "****MAGNES DEBUGGING MESSAGE**** : " + msg);
                    break;
                case 3:
                    if (debugMode)
                        Log.e(clazz.getSimpleName(), "****MAGNES DEBUGGING MESSAGE**** : " + msg);
                    break;
            }
        }
    }

    public static void logThrowable(Class<?> clazz, int type, Throwable throwable) {
        if (debugMode) {
            switch (type) {
                case 0:
                    // A throwable with no message puts the text "null" into the line, while its
                    // trace is still logged.
                    Log.d(clazz.getSimpleName(), "****MAGNES DEBUGGING MESSAGE**** : " + throwable.getMessage(), throwable);
                    break;
                case 1:
                    Log.i(clazz.getSimpleName(), "****MAGNES DEBUGGING MESSAGE**** : " + throwable.getMessage(), throwable);
                    break;
                case 2:
                    Log.w(clazz.getSimpleName(), "****MAGNES DEBUGGING MESSAGE**** : " + throwable.getMessage(), throwable);
                    break;
                case 3:
                    if (debugMode)
                        Log.e(clazz.getSimpleName(), "****MAGNES DEBUGGING MESSAGE**** : " + throwable.getMessage(), throwable);
                    break;
            }
        }
    }
}
