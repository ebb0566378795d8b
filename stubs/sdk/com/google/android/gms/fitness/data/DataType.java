// Stand-in for Google Fit (play-services-fitness is not served here): the kinds of data, each with
// the OAuth scope that writing it needs.
package com.google.android.gms.fitness.data;

public final class DataType {
    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", "activity");
    public static final DataType TYPE_DISTANCE_DELTA = new DataType("com.google.distance.delta", "location");
    public static final DataType TYPE_HEART_RATE_BPM = new DataType("com.google.heart_rate.bpm", "heart_rate");
    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight", "body");

    private final String name;
    private final String scopeGroup;

    private DataType(String name, String scopeGroup) {
        this.name = name;
        this.scopeGroup = scopeGroup;
    }

    public String getName() {
        return name;
    }

    /** The scope that gives read or write access to this kind of data. */
    public String getScope(boolean write) {
        return "https://www.googleapis.com/auth/fitness." + scopeGroup + (write ? ".write" : ".read");
    }
}
