/*
 * Holds an hourly step count with a two-digit year and converts its hour to epoch milliseconds in
 * the default time zone.
 */
package com.oblator.base.feverhealthy.bluetooth.ota.health;

import ixdevia.desaypatterns.patterns.HyLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SportRecord {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int steps;


    /**
     * The pattern has no minutes, so the timestamp falls on the start of the hour. Returns 0 if
     * parsing fails.
     */
    private long parseTimestamp(String timeString) {
        long timestamp = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH");
        try {
            Date date = sdf.parse(timeString);
            timestamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Zero-pads month, day and hour to two digits and logs the timestamp on every call.
     */
    public long getTimestamp() {
        String monthString, dayString, hourString;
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
        long timestamp = parseTimestamp(year + "-" + monthString + "-" + dayString + " " + hourString);
        HyLog.i("sport data 返回的时间戳:" + new Date(timestamp) + "   " + this);
        return timestamp;
    }

    @Override
    public String toString() {
        return "20" + year + "-" + month + "-" + day + " " + hour + ":  步数:" + steps;
    }
}
