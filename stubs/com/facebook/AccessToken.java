// Stand-in for the Facebook SDK's access token; a change of the current one is told to the started
// AccessTokenTrackers.
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;

    /**
     * Only the token and user id are kept here; the SDK's token also holds the app id, permissions
     * and expiry.
     */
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

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = current;
        current = accessToken;
        if (old != accessToken) AccessTokenTracker.currentAccessTokenChanged(old, accessToken);
    }
}
