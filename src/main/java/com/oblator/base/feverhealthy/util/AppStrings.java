/*
 * Holds one process-wide mutable string in a static field, which is null until some code assigns
 * it.
 */
package com.oblator.base.feverhealthy.util;

public class AppStrings {
    public static String value ;
}
