/*
 * Holds one heart-rate sample whose time is split into minute-level fields with a two-digit year,
 * and converts that time to epoch milliseconds in the default time zone.
 */
package com.oblator.base.feverhealthy.bluetooth.ota.health;

import ixdevia.desaypatterns.patterns.HyLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HeartRateRecord {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int heartRate;


    /**
     * Returns 0 when the string cannot be parsed. The "yy" pattern places the two-digit year
     * within the window of 80 years before to 20 years after the current time.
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
     * Zero-pads month, day, hour and minute to two digits, so month 5 and minute 7 become "05" and
     * "07". It logs the resulting timestamp on every call.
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
        long timestamp = parseTimestamp(year + "-" + monthString + "-" + dayString + " " + hourString + ":" + minuteString);
        HyLog.i("heart rate 返回的时间戳:" + new Date(timestamp) + "   " + this);
        return timestamp;
    }

    @Override
    public String toString() {
        return "20" + year + "-" + month + "-" + day + " " + hour + ":" + minute + "  心率值:" + heartRate;
    }
}
