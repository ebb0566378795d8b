package com.oblator.lenovo.strava.common.api;

import java.io.IOException;

import ixdevia.dsnetwork.NetworkApi;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The user's Strava token and the API it reads with it, under NetworkApi.getStravaUrl().
 */
public class StravaConfig {
    private static final OkHttpClient client = new OkHttpClient();
    private final String token;

    public StravaConfig(String token) {
        this.token = token;
    }

    /** The JSON answer of a GET on path, e.g. "/activities/1/comments". */
    public String get(String path) throws IOException {
        Request request = new Request.Builder()
                .url(NetworkApi.getStravaUrl() + "/api/v3" + path)
                .header("Authorization", "Bearer " + token)
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("strava answered " + response.code());
            }
            return response.body().string();
        }
    }
}
