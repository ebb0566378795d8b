/*
 * Block type codes; start opens a session, end closes it, others are samples.
 */
package ixdevia.desaypatterns.patterns.hx11;

public class DSBLESleepBlockType {

    public static final int start = 0;//开始睡眠
    public static final int entry = 1;
    public static final int deep = 2;
    public static final int end = 3;//结束睡眠
}
