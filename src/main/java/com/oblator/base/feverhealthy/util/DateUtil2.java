package com.oblator.base.feverhealthy.util;

import android.content.Context;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.time.TimeConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil2 {

    /**
     * 时间戳转日期
     */
    private static Date toDate(long timestamp) {
        return new Date(timestamp);
    }

    private static String formatDayOfMonth(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("dd");
        return format.format(toDate(timestamp));
    }




    /**
     * Returns interval timestamps, each exactly 86,400,000 ms after the previous one, starting at
     * pastDate. For interval 3 that is t, t+86400000, t+172800000. Zero or negative interval gives
     * an empty list. Fixed-length days keep the time of day only where no clock change falls in
     * the range.
     */
    public static List<Long> getDayTimestamps(long interval, Date pastDate) {
        List<Long> dayList = new ArrayList<Long>();

        //将传入的时间对应的时间戳取出
        long pastTimeStamp = pastDate.getTime();

        //将传入的时间对应的时间戳按照传入的时间跨度返回需要的时间戳集合
        for (long i = 0L; i < interval; i++) {
            //每天加上一天的毫秒数86400000L
            dayList.add(i * TimeConstants.dayMillis + pastTimeStamp);
        }
        return dayList;
    }

    /**
     * One label per day: the localized "today" string for the entry whose yyyyMMdd equals the
     * current date, otherwise the two-digit day of month, e.g. "05".
     */
    public static List<String> getDayLabels(Context context, int interval, Date pastDate) {
        List<String> result = new ArrayList<String>();

        //得到能代表连续日期的时间戳（需要的时间跨度）
        List<Long> days = getDayTimestamps(interval, pastDate);
        for (int i = 0; i < days.size(); i++) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

            // 获取今天的日期
            long timestamp = days.get(i);
            String dateString = formatter.format(toDate(timestamp));
            String todayString = formatter.format(new Date());

            if (dateString.equals(todayString)) {
                result.add(context.getResources().getString(R.string.today));
            } else {
                result.add(formatDayOfMonth(timestamp));
            }
        }
        LogUtil2.logInfo("days's size:" + result.size());
        return result;
    }

    /**
     * 得到主描述信息
     */
    public static List<String> getExerciseLabels(Context context,String pattern) {
        List<String> result = new ArrayList<String>();
        //通过获得的code来判断显示的文字
        for (int i = 0; i < pattern.length(); i++) {
            if(pattern.charAt(i)=='1'){
                result.add(context.getString(R.string.exercise));
            }else if(pattern.charAt(i)=='0'){
                result.add(context.getString(R.string.rest_today));
            }
        }
        return result;
    }

    /**
     * 得到子描述信息
     */
    public static List<String> getSubLabels(Context context, String pattern) {
        List<String> result = new ArrayList<String>();
        int exercise_sub_ = R.string.exercise_sub_two;
        switch (pattern) {
            case "1101110":
                exercise_sub_=R.string.exercise_sub_five;
                break;
            case "101010101011011101110111011011":
                exercise_sub_=R.string.exercise_sub_three;
                break;
            case "111001111001110":
                exercise_sub_=R.string.exercise_sub_two;
                break;
            default:
                exercise_sub_=R.string.exercise_sub_two;
                break;
        }
        // '0' adds an empty string rather than nothing, so positions line up with
        // getExerciseLabels for 0/1 patterns.
        for (int i = 0; i < pattern.length(); i++) {
            if(pattern.charAt(i)=='1'){
                result.add(context.getString(exercise_sub_));
            }else if(pattern.charAt(i)=='0'){
                result.add("");
            }
        }
        return result;
    }

    /**
     * 得到能代表连续星期几的集合
     */
    public static List<String> getWeekdayLabels(Context context, int interval, Date pastDate) {
        List<String> result = new ArrayList<String>();
        //得到能代表连续日期的时间戳（需要的时间跨度）
        List<Long> days = getDayTimestamps(interval, pastDate);
        for (int i = 0; i < days.size(); i++) {
            long timestamp = days.get(i);
            result.add(getWeekdayName(context, DateUtil.toDate(timestamp)));
        }
        return result;
    }

    /**
     * Two-digit month and day, e.g. "03.07".
     */
    public static String formatMonthDay(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("MM.dd");
        return format.format(toDate(timestamp));
    }

    /**
     * DAY_OF_WEEK is always 1..7, so exactly one branch appends and the result is a single weekday
     * name.
     */
    private static String getWeekdayName(Context context, Date date) {

        String week = "";

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            week = week + context.getResources().getString(R.string.Sun);
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            week = week + context.getResources().getString(R.string.Mon);
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            week = week + context.getResources().getString(R.string.Tue);
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            week = week + context.getResources().getString(R.string.Wed);
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            week = week + context.getResources().getString(R.string.Thu);
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            week = week + context.getResources().getString(R.string.Fri);
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            week = week + context.getResources().getString(R.string.Sat);
        }
        return week;
    }

}
