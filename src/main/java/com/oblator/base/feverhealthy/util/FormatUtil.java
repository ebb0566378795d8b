/*
 * Turns numbers and minute counts into display strings and formats the last sync time stored in
 * preferences. The minute-based methods split the value into hours (value / 60) and minutes (value
 * % 60) and differ only in padding and unit suffixes. getLastSyncTime reads and parses the saved
 * time. It shows timeFormat0 when the timeFormat6 text of that time matches the timeFormat6 text
 * of the current time, and timeFormat3 otherwise.
 */
package com.oblator.base.feverhealthy.util;

import android.content.Context;

import com.oblator.base.feverhealthy.R;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;

import dolphin.tools.util.StringUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class FormatUtil {
	//保留一位小数
    public static String formatOneDecimal(float value) {
        // DecimalFormat rounds half-even by default, so 2.25f gives "2.2".
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        return decimalFormat.format(value) + "";
    }
    public static String formatInteger(float value) {
        DecimalFormat decimalFormat = new DecimalFormat("0");
        return decimalFormat.format(value) + "";
    }
    public static String formatHourMinute(int value) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        // For example, 125 minutes gives hh 2 and mm 5, printed as "02h05m". Hours above 99 are
        // printed in full.
        int hh = value / 60;
        int mm = value % 60;
        return decimalFormat.format(hh) + "h" + decimalFormat.format(mm) + "m";
    }
    public static String formatHoursDecimal(int value) {
        DecimalFormat decimalFormat = new DecimalFormat("0");
        // Minutes become hours rounded to a whole number. For example, 90 gives 1.5, which prints
        // "2" under half-even rounding, and 150 gives 2.5, which also prints "2".
        return decimalFormat.format(value / 60.0) + "";
    }
    //格式化时长，补零
    public static String formatDurationLocalized(Context c,int value) {
        int hh = value / 60;
        int mm = value % 60;
        DecimalFormat decimalFormat = new DecimalFormat("00");
        return decimalFormat.format(hh) + c.getString(R.string.h) + decimalFormat.format(mm) + c.getString(R.string.time_m);
    }
    //格式化时长，不补零
    public static String formatDurationPlain(Context c, int value) {
        int hh = value / 60;
        int mm = value % 60;
        // There is no padding, so 65 gives 1 and 5 joined with the localized suffixes.
        return hh + c.getString(R.string.h) + mm + c.getString(R.string.time_m);
    }
    //格式化时长，不补零
    public static String formatDurationShort(Context c, int value) {
        int hh = value / 60;
        int mm = value % 60;
        String result="";
        // Turkish locales use the suffixes s and dk, and all others use h and m, so 65 gives
        // "1h5m".
        if(LocaleUtil.isTurkish(c))
        result = hh + "s" + mm + "dk";
        else
         result = hh + "h" + mm + "m";
        return result;
    }
    //格式化时分
    public static String formatClock(Context c, int value) {
        int hh = value / 60;
        int mm = value % 60;
        DecimalFormat decimalFormat = new DecimalFormat("00");
        return decimalFormat.format(hh) +":"+decimalFormat.format(mm);
    }
    public static String getLastSyncTime(Context c){
        String syncTime = PreferenceStore.getInstance(c).getSyncTime();
        if (StringUtil.isBlank(syncTime)) {
            return c.getString(R.string.not_sync);
        } else {
            try {
                // The stored string must match timeFormat7. A parse failure falls through to the
                // not-synced text.
                Date date = SystemContant.timeFormat7.parse(syncTime);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                if (TimeUtil.is24HourFormat(c)) {
                    // The timeFormat6 strings of the sync time and of now are compared. A match
                    // picks timeFormat0 and a difference picks timeFormat3.
                    if (SystemContant.timeFormat6.format(date).equals(SystemContant.timeFormat6.format(new Date())))
                        return SystemContant.timeFormat0.format(date);
                    else
                        return SystemContant.timeFormat3.format(date);
                } else {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(date.getTime());
                    //Gregorian Calendar里AM_PM的值: 0代表AM,1代表PM.
                    int ampm = cal.get(Calendar.AM_PM);
                    if (SystemContant.timeFormat6.format(date).equals(SystemContant.timeFormat6.format(new Date())))

                        return  SystemContant.timeFormat0.format(date) ;
                    else

                        return SystemContant.timeFormat3.format(date);
                }
            } catch (ParseException e) {
                // The error is logged, and the user sees the same not-synced text as for an empty
                // value.
                e.printStackTrace();
                HyLog.e("getSyncTime e = " + e.toString());
                return c.getString(R.string.not_sync);
            }
        }
    }
}
