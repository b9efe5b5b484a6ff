// Stand-in for Google Play services' com.google.android.gms.auth.GoogleAuthUtil: no Google account
// service exists here, so no token is ever issued.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        throw new GoogleAuthException("No Google account service: not signed in");
    }
}
