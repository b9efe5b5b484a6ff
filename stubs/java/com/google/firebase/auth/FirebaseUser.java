// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseUser (the FirebaseAuth stand-in
// signs no one in).
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getUid();
}
