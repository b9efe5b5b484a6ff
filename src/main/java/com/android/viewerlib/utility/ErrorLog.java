package com.android.viewerlib.utility;

import android.util.Log;

/**
 * Error trail of the page pipeline in android.util.Log: log() for failures, record() for the
 * steps of page generation that are kept for tracing.
 */
public class ErrorLog {

    private static final String TAG = "ViewerErrorLog";

    public static void log(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void record(String message) {
        Log.w(TAG, String.valueOf(message));
    }
}
