/*
 * One sleep segment parsed from a type "1" device entry, with a readable form for logging.
 */
package com.oblator.base.feverhealthy.bluetooth.health;

import com.oblator.base.feverhealthy.sleep.TimeUtils;

public class SleepRecord {
    public long startTime;//从1970 到目前位置的毫秒值
    public long duration;//秒
    public int quality;

    @Override
    public String toString() {
        return TimeUtils.formatTime(startTime)+" 睡眠时长:"+duration+"   睡眠质量:"+quality;

    }
}
