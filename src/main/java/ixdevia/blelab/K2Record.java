/*
 * Builds one timed mark from a BleDataTime. A begin mark, or a mark whose type equals the static
 * currentType shared by all instances, keeps its own time with offset 0. A mark of any other type
 * is moved back ten minutes.
 */
package ixdevia.blelab;

import ixdevia.desaypatterns.patterns.BleDataTime;

import java.util.Date;

public class K2Record {

    /**
     * 当前的类型
     */
    public static int currentType = 0;
    /**
     * 时间戳
     */
    public Date date;
    /**
     * 刻度的类型
     */
    public int type = 0;

    /**
     * 此刻度的偏移,秒
     */
    public int offset = 0;

    /**
     * 分割数据的阈值，分钟
     */
    private int offsetMinutes = 10;

    /**
     * 属性
     */
    public int attribute = 0;

    /**
     * 记录初始化
     * @param bleDataTime
     * @param type
     * @param beginBit
     */
    public K2Record(BleDataTime bleDataTime, int type,boolean beginBit) {

        long timeStamp = bleDataTime.time.getTime()/1000;
        attribute = bleDataTime.timeAttri;

        if(beginBit == true){

            date = new Date(timeStamp*1000);
            //起始时间刻度的偏移是0
            offset = 0;

        }else{

            if(type ==currentType) {
                date = new Date(timeStamp*1000);

                offset = 0;

            }else{

                // E.g. timeStamp 1000000 with a type other than currentType gives a date at 999400
                // s and an offset of 600.
                date = new Date((timeStamp-offsetMinutes*60)*1000);

                offset = offsetMinutes*60;
            }
        }

        this.type = type;
    }
}
