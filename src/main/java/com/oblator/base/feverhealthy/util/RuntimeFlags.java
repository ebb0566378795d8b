/*
 * Holds two process-wide boolean flags that any code can read and set.
 */
package com.oblator.base.feverhealthy.util;

/**
 * 运行时标识处理表
 */

public class RuntimeFlags {
    public static boolean serviceAvailable;

    public static boolean googleFitEnabled;

}
