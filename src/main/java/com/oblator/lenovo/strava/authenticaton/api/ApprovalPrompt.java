package com.oblator.lenovo.strava.authenticaton.api;

/**
 * Whether Strava asks the user again when the app is already authorised.
 */
public enum ApprovalPrompt {
    AUTO("auto");

    private final String value;

    ApprovalPrompt(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
