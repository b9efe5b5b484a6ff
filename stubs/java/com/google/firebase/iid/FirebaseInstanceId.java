// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: no Firebase registration is
// made; the token is a local one, made once per process, that the push stand-in registers.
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

    private final String token = "local-" + java.util.UUID.randomUUID();

    public String getToken() {
        return token;
    }
}
