// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount (the
// sign-in stand-in signs no one in, so none is made).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;
    private final String idToken;

    private GoogleSignInAccount(String email, String idToken) {
        this.email = email;
        this.idToken = idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }
}
