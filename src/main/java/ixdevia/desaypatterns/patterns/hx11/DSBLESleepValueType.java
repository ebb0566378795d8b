/*
 * Per-block activity values; none, wake, walk and run count as awake, light and deep as sleep.
 */
package ixdevia.desaypatterns.patterns.hx11;

public class DSBLESleepValueType {

    public static final int none = 0;
    public static final int wake = 1;
    public static final int walk = 2;
    public static final int run = 3;
    public static final int light = 11;
    public static final int deep = 12;
}
