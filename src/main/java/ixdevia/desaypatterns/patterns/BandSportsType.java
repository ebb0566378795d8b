/*
 * Integer codes for sport kinds (0 to 4, and 11 for other) and for the pause, continue and finish
 * controls (12 to 14). The ranges don't overlap, so one int can hold either kind of code without
 * clashing.
 */
package ixdevia.desaypatterns.patterns;

public class BandSportsType {
    //跑步
    public static final int SPORT_RUN = 0;
    //快走
    public static final int SPORT_RACE_WALKING = 1;
    //登山
    public static final int SPORT_CLIMB = 2;
    //骑行
    public static final int SPORT_RIDE = 3;
    //室内跑
    public static final int SPORT_INDOOR_RUN = 4;
    /** 其它 */
    public static final int SPORTS_TYPE_OTHER =11;
    /** 运动暂停*/
    public static final int SPORTS_PAUSE = 12;
    /** 运动继续*/
    public static final int SPORTS_CONTINUE = 13;
    /** 运动结束*/
    public static final int SPORTS_FINISH = 14;

}
