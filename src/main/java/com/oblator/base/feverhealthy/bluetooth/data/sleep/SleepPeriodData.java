/*
 * Decodes a sleep-status packet into a start timestamp, a slot interval in minutes and one raw
 * status value per slot, appended to statusList. parse reads a full packet: date and time,
 * interval code, then the status bytes. parseStartTime reads only a date and time from another
 * layout whose fields sit two bytes later. Neither method clears statusList, so repeated parse
 * calls on one instance append to it.
 */
package com.oblator.base.feverhealthy.bluetooth.data.sleep;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 睡眠分段数据：开始时间、数据间隔及状态列表
 */
public class SleepPeriodData {
    public long startTime;              //睡眠状态的开始时间
    /**
     * Unlike SleepDataParser, parse does not reset this before the switch, so an unknown code
     * keeps the previous interval (initially 10).
     */
    public long interval = 10;          //状态间隔时间，单位：分钟
    public int lightSleepCount;
    public int deepSleepCount;
    public int awakeCount;
    public int unitCount;
    /**
     * Unsigned byte values 0 to 255, stored as read with no mapping to state codes.
     */
    public List<Integer> statusList = new ArrayList<>();    //status状态的整合值
    public String statusText = "";

    //时间格式化成时间戳
    private long toTimestamp(int year, int month, int day, int hour, int minute) {
        // Zero-pads each field to two digits to match the pattern; parsing uses the default time
        // zone and lenient rollover.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String hourStr = String.valueOf(hour);
        if (hour < 10) {
            hourStr = "0" + hourStr;
        }
        String minuteStr = String.valueOf(minute);
        if (minute < 10) {
            minuteStr = "0" + minuteStr;
        }
        String monthStr = String.valueOf(month);
        if (month < 10) {
            monthStr = "0" + monthStr;
        }
        String dayStr = String.valueOf(day);
        if (day < 10) {
            dayStr = "0" + dayStr;
        }
        String time = year + "-" + monthStr + "-" + dayStr + " " + hourStr + ":"
                + minuteStr;
        Date date = null;
        try {
            date = sf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * 解析睡眠分段数据：开始时间、数据间隔和状态列表
     */
    public void parse(byte[] data) {
        //解析出status开始时间
        int year = ((data[3] & 0xFF) << 8) | (data[4] & 0xFF);  //年：高字节在前、低字节在后
        // Layout: bytes 3-4 big-endian year, 5-8 month, day, hour and minute, byte 9 interval
        // code, statuses from index 10 onward.
        int month = data[5] & 0xFF;                             //月：字节最低位
        int day = data[6] & 0xFF;                               //日：字节最低位
        int hour = data[7] & 0xFF;                              //时：字节最低位
        int minute = data[8] & 0xFF;                            //分：字节最低位

        startTime = toTimestamp(year, month, day, hour, minute);

        //解析出status有效数据间隔
        switch (data[9] & 0xFF) { //数据间隔的解释; status每包数据间隔; 0x01: 10; 0x02: 15; 0x03: 20; 0x04: 30; 0x05: 60分钟； 0x10: 5分钟 对应 0x01 -0x10每包数据间隔;
            case 0x01:
                interval = 10;
                break;
            case 0x02:
                interval = 15;
                break;
            case 0x03:
                interval = 20;
                break;
            case 0x04:
                interval = 30;
                break;
            case 0x05:
                interval = 60;
                break;
            // Code 0x10 selects 5-minute slots, the shortest interval this switch handles.
            case 0x10:
                interval = 5;
                break;
            default:
                break;
        }

        //解析出status集合数据
        int totalBytes = data.length - 10;      //data.length - 10前置数据长度 = 最终status数据长度
        for (int i = 0; i < totalBytes; i++) {
            int status = data[i + 10] & 0xFF;
            statusList.add(status);
        }

    }

    /**
     * 解析睡眠开始时间
     */
    public void parseStartTime(byte[] data) {
        //解析出status开始时间
        if (data.length > 10) {
            // Needs more than 10 bytes because the minute sits at index 10; shorter packets leave
            // startTime unchanged.
            int year = ((data[5] & 0xFF) << 8) | (data[6] & 0xFF);  //年：高字节在前、低字节在后
            int month = data[7] & 0xFF;                             //月：字节最低位
            int day = data[8] & 0xFF;                               //日：字节最低位
            int hour = data[9] & 0xFF;                              //时：字节最低位
            int minute = data[10] & 0xFF;                            //分：字节最低位

            startTime = toTimestamp(year, month, day, hour, minute);
        }
    }
}
