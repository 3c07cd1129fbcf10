// Stand-in for the Facebook SDK's AccessToken: a local sign-in service, no network.
package com.facebook;

public class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Kept in memory only, unlike the SDK, which also caches it.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
