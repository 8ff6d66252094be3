/*
 * Thin wrappers over android.util.Log that tag every line "mall".
 */
package com.rennofen.mall.util;

import android.util.Log;

/**
 * Writes the app's messages to the Android log.
 */
public class LogUtil {

    private static final String TAG = "mall";

    /** Logs at debug level and returns the message. */
    public static String logDebug(String msg) {
        // String.valueOf logs a null as "null"; the original value, null included, is returned, so
        // the call can wrap an expression.
        Log.d(TAG, String.valueOf(msg));
        return msg;
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
