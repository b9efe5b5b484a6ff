/*
 * Appends usage events to a text log. log writes a free-form message, and logToFile joins event,
 * action, label and value with tabs. Both go through one synchronized writer, so lines from
 * different threads do not interleave. Each line starts with the time in milliseconds and the two
 * analytics ids.
 */
package com.android.viewerlib.utility;

import android.content.Context;

import com.android.viewerlib.ViewerSettings;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The viewer's usage log: each event is one tab-separated line in viewer_analytics.log under the
 * app's files dir, headed by the analytics ids set in ViewerSettings. Nothing is logged before
 * init(Context).
 */
public class AnalyticsUtil {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void log(String message) {
        write(message);
    }

    public static void logToFile(String event, String action, String label, int value) {
        write(event + "\t" + action + "\t" + label + "\t" + value);
    }

    private static synchronized void write(String line) {
        if (appContext == null) {
            return;
        }
        File file = new File(appContext.getFilesDir(), "viewer_analytics.log");
        FileWriter writer = null;
        try {
            // Opened in append mode for each event, which keeps earlier lines and creates the file
            // when absent.
            writer = new FileWriter(file, true);
            writer.write(System.currentTimeMillis() + "\t" + ViewerSettings.getInstance().getAnalyticsId()
                    + "\t" + ViewerSettings.getInstance().getMasterAnalyticsId() + "\t" + line + "\n");
        } catch (IOException e) {
            Logger.logError("com.android.viewerlib.utility.AnalyticsUtil", "write :: " + e.getMessage());
        } finally {
            if (writer != null) {
                // Closed in finally so the file is released even after a failed write; an error on
                // close is ignored.
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
