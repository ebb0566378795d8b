package com.oblator.lenovo.strava.utils;

/**
 * The user's Strava access token and the token that renews it; stored as JSON in the preferences.
 */
public class TokenKeys {
    private String token;
    private String refreshToken;

    public TokenKeys() {
    }

    public TokenKeys(String token, String refreshToken) {
        this.token = token;
        this.refreshToken = refreshToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
