/*
 * Turns device text responses into heart-rate, sleep and step records, and parses the date strings
 * inside them. Each list parser decodes the bytes as text, splits on the given marker, takes the
 * part after the first marker, splits that part by commas, and skips the first field. It then
 * splits each remaining entry on '|', where field 0 is the record type. Each parser keeps only
 * entries of its own type, so one response can feed all three parsers.
 */
package com.oblator.base.feverhealthy.bluetooth.health;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RecordParser {

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone into epoch milliseconds. On a parse
     * failure the error is printed and 0 is returned.
     */
    public static long parseDateTime(String dateTime) {
        long time = 0;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Date-only counterpart of parseDateTime, giving local midnight of that day; returns 0 when
     * parsing fails.
     */
    public static long parseDate(String date) {
        long time = 0;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Keeps type "3" entries laid out as type|dateTime|rate. Example: after the marker, the text
     * "x,3|T|72", with T a date-time string, gives one record with rate 72. An entry with fewer
     * fields throws.
     */
    public static List<HeartRateRecord> parseHeartRates(String defaultData, byte[] bytes) {
        List<HeartRateRecord> heartRateList = new ArrayList<>();
        String response = new String(bytes);
        // split treats defaultData as a regular expression, so characters such as '.' or '|' in it
        // act as regex syntax. Without a match the array has one element, and an empty list is
        // returned.
        String[] data = response.split(defaultData);
        if (data.length < 2) {
            return heartRateList;
        }
        String[] heartRates = data[1].split(",");
        // Index 0 is skipped because it holds the text between the marker and the first comma.
        for (int i = 1; i < heartRates.length; i++) {
            String[] strings = heartRates[i].split("\\|");
            String type = strings[0];
            if (type.equals("3")) {
                HeartRateRecord heartRate = new HeartRateRecord();
                heartRate.heartRate = Integer.valueOf(strings[2]);
                heartRate.time = parseDateTime(strings[1]);
                heartRateList.add(heartRate);
            }
        }
        return heartRateList;
    }

    /**
     * Keeps type "1" entries read as type|start|duration|…|quality, with field 3 skipped; the
     * duration is stored as given.
     */
    public static List<SleepRecord> parseSleepRecords(String defaultData, byte[] bytes) {
        List<SleepRecord> sleepRecordList = new ArrayList<>();
        String response = new String(bytes);
        String[] data = response.split(defaultData);
        if (data.length < 2) {
            return sleepRecordList;
        }
        String[] sleepRecords = data[1].split(",");
        for (int i = 1; i < sleepRecords.length; i++) {
            String[] strings = sleepRecords[i].split("\\|");
            String type = strings[0];
            if (type.equals("1")) {
                SleepRecord sleepRecord = new SleepRecord();
                sleepRecord.duration = Integer.valueOf(strings[2]);
                sleepRecord.startTime = parseDateTime(strings[1]);
                sleepRecord.quality = Integer.valueOf(strings[4]);
                sleepRecordList.add(sleepRecord);
            }

        }
        return sleepRecordList;
    }

    /**
     * Keeps type "0" entries read as type|date|steps|distance, with the date parsed to local
     * midnight.
     */
    public static List<StepRecord> parseStepRecords(String defaultData, byte[] bytes) {
        List<StepRecord> stepRecordList = new ArrayList<>();
        String response = new String(bytes);
        String[] data = response.split(defaultData);
        if (data.length < 2) {
            return stepRecordList;
        }
        String[] stepRecords = data[1].split(",");
        for (int i = 1; i < stepRecords.length; i++) {
            String[] strings = stepRecords[i].split("\\|");
            String type = strings[0];
            if (type.equals("0")) {
                StepRecord stepRecord = new StepRecord();
                stepRecord.steps = Integer.valueOf(strings[2]);
                stepRecord.time = parseDate(strings[1]);
                stepRecord.distance = Integer.valueOf(strings[3]);
                stepRecordList.add(stepRecord);
            }

        }
        return stepRecordList;
    }
}
