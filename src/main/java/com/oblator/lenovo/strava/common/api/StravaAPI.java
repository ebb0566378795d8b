package com.oblator.lenovo.strava.common.api;

/**
 * Base of the Strava APIs: hands each request the REST client it reads through.
 */
public class StravaAPI {
    private final StravaConfig config;

    public StravaAPI(StravaConfig config) {
        this.config = config;
    }

    /** A client of the given REST class, built on this API's config. */
    protected <T> T getAPI(Class<T> restClass) {
        try {
            return restClass.getConstructor(StravaConfig.class).newInstance(config);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(restClass.getName(), e);
        }
    }
}
