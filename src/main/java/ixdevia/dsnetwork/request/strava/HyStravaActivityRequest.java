package ixdevia.dsnetwork.request.strava;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A run posted to Strava's activities API: start_date_local as "yyyy-MM-dd'T'HH:mm:ss", elapsed
 * time in seconds, distance in metres. A null start date is sent as null.
 */
public class HyStravaActivityRequest {
    private String access_token;
    private String name;
    private String type;
    private String start_date_local;
    private int elapsed_time;
    private float distance;

    public HyStravaActivityRequest(String access_token, String type, Date startDate, int elapsed_time, float distance) {
        this.access_token = access_token;
        this.name = type;
        this.type = type;
        if (startDate != null) {
            this.start_date_local = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(startDate);
        }
        this.elapsed_time = elapsed_time;
        this.distance = distance;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getStart_date_local() {
        return start_date_local;
    }

    public int getElapsed_time() {
        return elapsed_time;
    }

    public float getDistance() {
        return distance;
    }
}
