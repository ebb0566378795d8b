/*
 * Preset run goal choices: distances in km (the last two are half and full marathon), durations in
 * seconds (5 minutes to 3 hours) and calories in kcal, plus an enabled flag that defaults to
 * false.
 */
package com.oblator.base.feverhealthy.map;

public class RunGoalValues {
    public static final float[] distanceGoalsKm = new float[]{0.5f, 1f, 2f, 3f, 5f, 8f, 10f, 15f, 21.0975f, 42.195f};
    public static final float[] durationGoalsSeconds = new float[]{300f, 600f, 900f, 1200f, 1800f, 2400f, 3000f, 3600f, 7200f, 10800f};
    public static final float[] calorieGoalsKcal = new float[]{100f, 200f, 300f, 400f, 500f, 600f, 800f, 1000f, 2000f};
    public static boolean enabled = false;
}
