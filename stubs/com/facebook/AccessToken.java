/* Stand-in for the Facebook SDK's AccessToken (not served here): a user id with a
   60-day lifetime; LoginManager sets and clears the current one. */
package com.facebook;

public class AccessToken {
    private static final long LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static AccessToken current;

    private final String userId;
    private final long expiresAt;

    AccessToken(String userId) {
        this.userId = userId;
        this.expiresAt = System.currentTimeMillis() + LIFETIME_MS;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Sets (or clears, with null) the current token; meant for the login classes. */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }

    public String getUserId() {
        return userId;
    }
}
