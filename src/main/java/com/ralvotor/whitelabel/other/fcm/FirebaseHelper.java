/*
 * Lazily creates and caches the Firebase Analytics and Auth instances in static fields, and uses
 * them to make sure the app has a signed-in user. ensureSignedIn checks the cached Auth for a
 * current user. When there is none, it starts an anonymous sign-in whose success callback sets the
 * Analytics user id to the new uid, so later analytics events carry that id.
 */
package com.ralvotor.whitelabel.other.fcm;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;

public class FirebaseHelper {
    private static FirebaseAnalytics analytics;
    private static FirebaseAuth auth;

    /**
     * The context passed on the first call creates the instance; later calls return the cached one
     * whatever context they pass.
     */
    public static FirebaseAnalytics getAnalytics(Context context) {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context);
        }

        return analytics;
    }


    public static FirebaseAuth getAuth() {
        if (auth == null) {
            auth = FirebaseAuth.getInstance();
        }
        return auth;
    }

    public static void ensureSignedIn(final Context context) {
        try {

            FirebaseAuth firebaseAuth = FirebaseHelper.getAuth();

            // A user who is already signed in is left alone, so repeated calls start no new
            // sign-in.
            if (firebaseAuth != null && firebaseAuth.getCurrentUser() == null) {
                FirebaseAuth.getInstance().signInAnonymously().addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        FirebaseUser user = authResult.getUser();

                        if (user != null) {
                            String userId = user.getUid();
                            getAnalytics(context).setUserId(userId);
                        }
                    }
                });
            }


        } catch (Exception e) {
            // Exceptions thrown while starting sign-in are printed and swallowed; a failed sign-in
            // task itself is not reported, since only a success listener is attached.
            e.printStackTrace();

        }

    }
}
