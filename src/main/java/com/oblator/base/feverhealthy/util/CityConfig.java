/*
 * Holds one shared, mutable city name as a static field, which is null until some code assigns it.
 */
package com.oblator.base.feverhealthy.util;

public class CityConfig {
    public static String cityName;
}
