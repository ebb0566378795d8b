/*
 * Holds one sleep segment: its start to the minute with a two-digit year, a type code and a
 * duration in minutes. SleepDay counts type 1 as light sleep and type 2 as deep sleep. The start
 * converts to epoch milliseconds in the default time zone.
 */
package com.oblator.base.feverhealthy.bluetooth.ota.health;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SleepRecord {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int type;
    public int duration;

    /**
     * Returns 0 when parsing fails.
     */
    private long parseTimestamp(String timeString) {
        long timestamp = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
        try {
            Date date = sdf.parse(timeString);
            timestamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Builds a "yy-MM-dd HH:mm" string with zero-padded fields; for example, month 3 and hour 8
     * become "03" and "08".
     */
    public long getTimestamp() {
        String monthString, dayString, hourString, minuteString;
        if (month < 10) {
            monthString = "0" + month;
        } else {
            monthString = String.valueOf(month);
        }
        if (day < 10) {
            dayString = "0" + day;
        } else {
            dayString = String.valueOf(day);
        }
        if (hour < 10) {
            hourString = "0" + hour;
        } else {
            hourString = String.valueOf(hour);
        }
        if (minute < 10) {
            minuteString = "0" + minute;
        } else {
            minuteString = String.valueOf(minute);
        }
        String time = year + "-" + monthString + "-" + dayString + " " + hourString + ":" + minuteString;
        return parseTimestamp(time);
    }

    @Override
    public String toString() {
        // Types other than 1 and 2 print as an empty string.
        if (type == 1) {
            return "20" + year + "-" + month + "-" + day + "-" + hour + ":" + minute + "  进入睡眠时间:" + duration;
        } else if (type == 2) {
            return "20" + year + "-" + month + "-" + day + "-" + hour + ":" + minute + "  进入深睡时间:" + duration;
        }
        return "";
    }
}
