// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: no Firebase registration is
// made, so there is no token yet (getToken is null, as in the SDK before registration ends).
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return null;
    }
}
