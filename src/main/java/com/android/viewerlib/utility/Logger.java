/*
 * Thin static wrappers over android.util.Log, each choosing a level: verbose for log, info for
 * logMessage, plus debug, warn, and error for logError. Every message passes through
 * String.valueOf, so a null message is logged as the text "null" rather than being passed on as
 * null.
 */
package com.android.viewerlib.utility;

import android.util.Log;

/**
 * The viewer's log, written to android.util.Log. Calls without a tag use "Viewerlib".
 */
public class Logger {

    private static final String TAG = "Viewerlib";

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    /**
     * Unlike log(String), this goes out at info level, not verbose, though under the same default
     * tag.
     */
    public static void logMessage(String message) {
        info(TAG, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void logError(String message) {
        logError(TAG, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
