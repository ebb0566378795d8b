/*
 * Turns a BleDataTime into a span ending at that time, measured on a 300-second grid shifted by 35
 * seconds. The span is clipped so it never starts before its UTC day. The time attribute is kept
 * as the type.
 */
package ixdevia.blelab;

import ixdevia.desaypatterns.patterns.BleDataTime;
import ixdevia.desaypatterns.patterns.HyLog;

public class MRecord {
    public long startTime = 0;

    public int durationSeconds = 0;
    public int value = 0;
    public int type = 2;

    private int offsetSeconds = 35;
    private long daySeconds = 86400;

    public MRecord(BleDataTime creater, int value){

        HyLog.e("运动类型 time.attri = "+creater.timeAttri);

        long currentTimes = creater.time.getTime()/1000;

        // E.g. 1200335 % 300 = 35, so the record is on the grid: start is 1200035 and duration
        // 300.
        if( (currentTimes) % 300 == offsetSeconds){
            //记录的开始时间，设置为当前时间-300
            startTime = currentTimes- 300;
            if(startTime < 0){
                startTime = 0;
            }

            if ( (currentTimes % daySeconds) > 300 ) {
                durationSeconds = 300;
            }else{
                durationSeconds = (int) (currentTimes % daySeconds);
                startTime = currentTimes - durationSeconds;
            }

        }else{

            if( (currentTimes % daySeconds) > 300 ){
                // E.g. 1200400 gives (1200400 - 35) % 300 = 65, so the span starts at the grid
                // point 1200335.
                durationSeconds = (int) ( (currentTimes-offsetSeconds) % 300);
            }else{
                durationSeconds = (int)(currentTimes % daySeconds);
            }
            startTime = currentTimes- durationSeconds;

            if(startTime<0){
                startTime =0;
            }

            if(durationSeconds<0){
                durationSeconds =0;
            }
        }

        this.value = value;
        this.type = creater.timeAttri;
    }

}
