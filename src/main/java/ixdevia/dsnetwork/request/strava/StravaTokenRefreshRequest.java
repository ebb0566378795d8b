package ixdevia.dsnetwork.request.strava;

public class StravaTokenRefreshRequest {
}
