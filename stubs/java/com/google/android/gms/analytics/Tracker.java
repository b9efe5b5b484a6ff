// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker: no hit reaches Google
// Analytics; each hit, with the tracker's screen name, is written to the log instead.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;
    private boolean advertisingIdCollection;
    private boolean exceptionReporting;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        this.advertisingIdCollection = enabled;
    }

    public void enableExceptionReporting(boolean enabled) {
        this.exceptionReporting = enabled;
    }

    public void send(Map<String, String> params) {
        Log.d("Tracker", trackingId + " screen " + screenName + " hit " + params);
    }
}
