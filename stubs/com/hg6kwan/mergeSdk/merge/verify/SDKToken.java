/*
 * Holds the three values fixed at construction.
 */
package com.hg6kwan.mergeSdk.merge.verify;

/**
 * Stand-in for the 6kw channel SDK's signed-in account.
 */
public class SDKToken {
    private final String userID;
    private final String token;
    private final String username;

    public SDKToken(String userID, String token, String username) {
        this.userID = userID;
        this.token = token;
        this.username = username;
    }

    public String getUserID() {
        return userID;
    }

    public String get6kToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }
}
