// Stand-in for the Facebook SDK's com.facebook.AccessToken (the login stand-in never succeeds, so no
// token is made and there is no current one).
package com.facebook;

public final class AccessToken {
    private final String token;
    private final String userId;

    private AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
