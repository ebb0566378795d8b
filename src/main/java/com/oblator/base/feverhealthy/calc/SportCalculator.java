package com.oblator.base.feverhealthy.calc;

/**
 * Distance and calories from steps, height and weight: a stride of 0.415 x height, and walking or
 * running burns about 1.036 kcal per kg and km.
 */
public class SportCalculator {
    private static final float STRIDE_PER_HEIGHT = 0.415f;
    private static final float KCAL_PER_KG_KM = 1.036f;
    private static final float MILES_PER_KM = 0.621371f;
    /** Steps per minute below this count as low intensity (not aerobic). */
    private static final int LOW_INTENSITY_CADENCE = 100;

    /** Kilometres walked in steps by a person height cm tall. */
    public static float calcStepDistance(long steps, int height) {
        return steps * height * STRIDE_PER_HEIGHT / 100f / 1000f;
    }

    /** Kilometres, rounded to two decimals for display. */
    public static float calcStepDistanceKm(long steps, int height) {
        return Math.round(calcStepDistance(steps, height) * 100f) / 100f;
    }

    /** Kilocalories burnt by weight kg over distance km. */
    public static float calcWalkCalories(float weight, float distance) {
        return weight * distance * KCAL_PER_KG_KM;
    }

    public static float calcRawCalories(float weight, float distance) {
        return calcWalkCalories(weight, distance);
    }

    public static float getDistance(long steps, int height) {
        return calcStepDistance(steps, height);
    }

    public static float getWalkDistance(long steps, int height) {
        return calcStepDistance(steps, height);
    }

    public static float getCalorie(float weight, float distance) {
        return calcWalkCalories(weight, distance);
    }

    /** Metres walked in steps, for the band's short records that carry no distance. */
    public static float estimateDistance(long steps, int height) {
        return calcStepDistance(steps, height) * 1000f;
    }

    /** Kilocalories for a distance given in metres. */
    public static float estimateCalorie(float weight, float distanceMeters) {
        return calcWalkCalories(weight, distanceMeters / 1000f);
    }

    public static boolean isLowIntensity(long steps, long seconds) {
        return seconds <= 0 || steps * 60 / seconds < LOW_INTENSITY_CADENCE;
    }

    public static float kmToMiles(float km) {
        return km * MILES_PER_KM;
    }

    public static float kmToMile(float km) {
        return kmToMiles(km);
    }

    /** Miles, rounded to two decimals. */
    public static float kmToMilesPrecise(float km) {
        return Math.round(kmToMiles(km) * 100f) / 100f;
    }
}
