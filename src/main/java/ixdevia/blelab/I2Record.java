/*
 * Holds one sample taken from a BleDataTime, storing its time as whole epoch seconds along with a
 * value and a count.
 */
package ixdevia.blelab;

import ixdevia.desaypatterns.patterns.BleDataTime;

public class I2Record {
    /**时间戳，秒*/
    public long timestamp = 0;
    public int value = 0;

    public int count = 0;

    public I2Record(BleDataTime bleDataTime, int value , int count){
        this.timestamp = bleDataTime.time.getTime()/1000;
        this.value = value;
        this.count = count;
    }
}
