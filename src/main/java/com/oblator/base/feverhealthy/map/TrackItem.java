/*
 * Holder pairing an int type with a LocationTracker.LocationCallback. The constructor sets both
 * through the setters, and either can be replaced later.
 */
package com.oblator.base.feverhealthy.map;

import com.oblator.base.feverhealthy.location.geo.LocationTracker;

public class TrackItem {
    private int type;
    private LocationTracker.LocationCallback trace;

    public TrackItem(int type, LocationTracker.LocationCallback trace) {
        setType(type);
        setTrace(trace);
    }

    public LocationTracker.LocationCallback getTrace() {
        return trace;
    }

    public int getType() {
        return type;
    }

    public void setTrace(LocationTracker.LocationCallback trace) {
        this.trace = trace;
    }

    public void setType(int type) {
        this.type = type;
    }
}
