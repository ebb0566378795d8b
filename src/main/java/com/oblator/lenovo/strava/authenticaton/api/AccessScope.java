package com.oblator.lenovo.strava.authenticaton.api;

/**
 * What the app may do with the user's Strava data.
 */
public enum AccessScope {
    PUBLIC("read"), VIEW_PRIVATE_WRITE("activity:write,read_all");

    private final String value;

    AccessScope(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
