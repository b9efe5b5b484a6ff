package com.ralvotor.whitelabel.awsPush;

import android.content.Context;

import com.ralvotor.whitelabel.awsPush.client.AwsPushClient;

/**
 * Holds the app's push client. The Application initialises it; setting instance to null (done
 * when the site or language changes) makes the next initialise start again with the new config.
 */
public class AwsPushManager {

    public static AwsPushManager instance;

    private final AwsPushClient client;

    private AwsPushManager(Context context) {
        client = AwsPushClient.getInstance(context);
    }

    public static synchronized AwsPushManager initialize(Context context) {
        if (instance == null) {
            instance = new AwsPushManager(context);
        }
        return instance;
    }

    public static AwsPushManager init(Context context) {
        return initialize(context);
    }

    public static AwsPushManager getInstance() {
        return instance;
    }

    public AwsPushClient getPushClient() {
        return client;
    }

    public AwsPushClient getClient() {
        return client;
    }

    /**
     * Registers the device again (after a new Firebase token); nothing happens before the manager
     * is initialised.
     */
    public static void register() {
        if (instance != null) {
            instance.client.registerDevice();
        }
    }
}
