/*
 * State codes set on each sleep state and summed into minute totals.
 */
package ixdevia.desaypatterns.patterns.hx11;

public class DSBLESleepType {

    public static final int awake = 0;//清醒
    public static final int light = 2;//浅
    public static final int deep = 3;//深
}
