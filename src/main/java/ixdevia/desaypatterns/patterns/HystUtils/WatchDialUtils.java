package ixdevia.desaypatterns.patterns.HystUtils;

/**
 * 表盘传输 True while a watch face is being sent to the watch.
 */
public class WatchDialUtils {
    public static boolean TransportRun = false;
}
