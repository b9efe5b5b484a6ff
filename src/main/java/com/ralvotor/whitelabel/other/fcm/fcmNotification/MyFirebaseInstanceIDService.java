/*
 * Receives instance id token refreshes, logs that one happened without logging the token itself,
 * and triggers a push registration through AwsPushManager.
 */
package com.ralvotor.whitelabel.other.fcm.fcmNotification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ralvotor.whitelabel.awsPush.AwsPushManager;
import com.ralvotor.whitelabel.other.globals.Logger;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    // Handles a refreshed instance id token
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logger.debug("MyFirebaseIIDService", "Refreshed token");

        registerToken(refreshedToken);

    }

    private void registerToken(String token) {
        // The token argument is not passed on to register().
        AwsPushManager.register();
    }
}
