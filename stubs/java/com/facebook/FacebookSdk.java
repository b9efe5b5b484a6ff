// Stand-in for the Facebook SDK's com.facebook.FacebookSdk: holds the application id; no Facebook
// service is reached from here.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile boolean initialized;
    private static volatile String applicationId;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }
}
