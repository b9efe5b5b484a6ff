// Stand-in for com.events.analytics.EventLogger, a vendor's event logger that is not published:
// events are written to the log and sent nowhere.
package com.events.analytics;

import android.util.Log;

import java.util.HashMap;

public final class EventLogger {
    private EventLogger() {
    }

    public static void logEvent(String eventName, HashMap<String, String> values) {
        Log.d("EventLogger", eventName + " " + values);
    }
}
