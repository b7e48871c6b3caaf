package com.facebook;

/** Stand-in for the Facebook SDK's access token: getUserId() is the user id, intgpkeep() the token. */
public class AccessToken {
    private final String userId;
    private final String token;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String intgpkeep() {
        return token;
    }
}
