package com.ralvotor.whitelabel.awsPush.identity;

import android.content.Context;

import com.ralvotor.whitelabel.awsPush.client.AwsPushClient;
import com.ralvotor.whitelabel.awsPush.util.ThreadUtils;

/**
 * Looks up this app user's Cognito identity id through the push client's credentials. The lookup
 * runs on its own thread (IdentityLookup) and the id is handed to the callback on the UI thread
 * (IdentityDelivery); a failed lookup hands over null.
 */
public class IdentityManager {

    public interface IdentityCallback {
        void onIdentityId(String identityId);
    }

    final AwsPushClient client;

    public IdentityManager(Context context) {
        client = AwsPushClient.getInstance(context);
    }

    public void getUserID(IdentityCallback callback) {
        new Thread(new IdentityLookup(this, callback)).start();
    }

    /**
     * Fetches the identity id off the calling thread and hands it to the callback on the UI thread. A
     * null callback still runs the lookup.
     */
    static class IdentityLookup implements Runnable {

        final IdentityManager manager;

        final IdentityManager.IdentityCallback callback;

        Exception exception;

        IdentityLookup(IdentityManager identitymanager, IdentityManager.IdentityCallback identitycallback)
        {
            manager = identitymanager;
            callback = identitycallback;
            exception = null;
        }

        @Override
        public void run()
        {
            String s = null;
            try {
                // Any Exception leaves s null. The callback then receives null, and the exception
                // stays in the exception field.
                s = manager.client.getCredentialsProvider().getIdentityId();
            } catch (Exception e) {
                exception = e;
            } catch (Throwable t) {
                // an Error still hands a null id to the callback before it is rethrown
                if (callback != null) {
                    ThreadUtils.runOnUiThread(new IdentityDelivery(this, null));
                    throw t;
                }
                return;
            }
            // This is reached only on success or after an Exception, never after an Error.
            if (callback != null) {
                ThreadUtils.runOnUiThread(new IdentityDelivery(this, s));
            }
        }
    }

    /**
     * Hands the identity id found by IdentityLookup to its callback; run on the UI thread.
     */
    static class IdentityDelivery implements Runnable {

        final IdentityLookup lookup;

        final String identityId;

        IdentityDelivery(IdentityLookup lookup, String identityId)
        {
            this.lookup = lookup;
            this.identityId = identityId;
        }

        @Override
        public void run()
        {
            lookup.callback.onIdentityId(identityId);
        }
    }
}
