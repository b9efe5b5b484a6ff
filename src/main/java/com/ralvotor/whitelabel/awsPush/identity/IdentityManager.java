package com.ralvotor.whitelabel.awsPush.identity;

import android.content.Context;

import com.ralvotor.whitelabel.awsPush.client.AwsPushClient;

/**
 * Looks up this app user's Cognito identity id through the push client's credentials. The lookup
 * runs on its own thread (IdentityManager$1) and the id is handed to the callback on the UI thread
 * (IdentityManager$1$1); a failed lookup hands over null.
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
        new Thread(new IdentityManager$1(this, callback)).start();
    }
}
