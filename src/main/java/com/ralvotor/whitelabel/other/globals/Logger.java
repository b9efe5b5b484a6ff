package com.ralvotor.whitelabel.other.globals;

import android.util.Log;

/**
 * App-wide log front over android.util.Log. Nothing is written unless loggingEnabled is set; the
 * callers set it from the debuggable flag of the build.
 */
public class Logger {

    public static boolean loggingEnabled = false;

    /**
     * Tag for the one-argument calls.
     */
    private static final String TAG = "Whitelabel";

    public static void verbose(String tag, String message) {
        if (loggingEnabled)
            Log.v(tag, String.valueOf(message));
    }

    public static void debug(String message) {
        debug(TAG, message);
    }

    public static void debug(String tag, String message) {
        if (loggingEnabled)
            Log.d(tag, String.valueOf(message));
    }

    public static void info(String message) {
        info(TAG, message);
    }

    public static void info(String tag, String message) {
        if (loggingEnabled)
            Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        if (loggingEnabled)
            Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (loggingEnabled)
            Log.e(tag, String.valueOf(message), throwable);
    }
}
