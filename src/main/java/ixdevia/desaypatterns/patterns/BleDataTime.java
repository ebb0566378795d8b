/*
 * Pairs a time attribute code with a Date, which are public fields.
 */
package ixdevia.desaypatterns.patterns;

import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;

import java.util.Date;

public class BleDataTime {
    // 时间属性
    public int timeAttri = -1;
    public Date time ;

    public BleDataTime(int attr,Date date){
        timeAttri = attr;
        time = date;
    }

    /**
     * Ignores both fields and treats mTime as seconds. For example, 90 becomes 90000 ms before it
     * is formatted.
     */
    public String getTime(long mTime) {
        return SystemContant.timeFormat12E.format(new Date(mTime * 1000L));
    }
}
