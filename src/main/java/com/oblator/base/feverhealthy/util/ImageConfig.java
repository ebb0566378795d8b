/*
 * Holds a mutable, process-wide maximum image size, initially 800.
 */
package com.oblator.base.feverhealthy.util;

public class ImageConfig {
    public static int maxImageSize = 800  ;
}
