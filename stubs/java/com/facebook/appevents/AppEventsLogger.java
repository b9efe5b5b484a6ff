// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger: no app event is sent to
// Facebook.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
    }
}
