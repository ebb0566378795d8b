/*
 * Converts a distance and a time into pace. A non-positive distance gives 0; for example, distance
 * 5000 and time 1500 give 1500 / (5000 / 1000) = 300. When the length unit is not metric, the
 * distance is first scaled by 0.621.
 */
package com.oblator.base.feverhealthy.map;

import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;

public class PaceCalculator {


    public static int calculatePace(double distance, int time) {
        //配速(秒/千米)
        if (distance <= 0) {
            return 0;
        }
        return (int) (time / (getDistanceKM(distance) / 1000));
    }

    private static double getDistanceKM(double distance) {
        double distanceKM = distance;
        if (!UnitUtil.unit_length_Metric) {
            //英制，换算成英里
            distanceKM = distanceKM * 0.621;
        }
        return distanceKM;
    }
}
