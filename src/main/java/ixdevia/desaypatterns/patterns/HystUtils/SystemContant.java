package ixdevia.desaypatterns.patterns.HystUtils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间格式 The date formats the app shows and exchanges. Names ending in E always use English
 * digits and names (they also read and write the server's and the band's times); the others
 * follow the phone's language and are rebuilt by initSystemTimeFormat.
 */
public class SystemContant {
    public static SimpleDateFormat timeFormat1E = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    public static SimpleDateFormat timeFormat7E = new SimpleDateFormat("yyyyMMddHHmm", Locale.ENGLISH);
    public static SimpleDateFormat timeFormat9E = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    public static SimpleDateFormat timeFormat12E = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);

    public static SimpleDateFormat timeFormat0;
    public static SimpleDateFormat timeFormat0s;
    public static SimpleDateFormat timeFormat1;
    public static SimpleDateFormat timeFormat2a;
    public static SimpleDateFormat timeFormat3;
    public static SimpleDateFormat timeFormat4;
    public static SimpleDateFormat timeFormat6;
    public static SimpleDateFormat timeFormat7;
    public static SimpleDateFormat timeFormat9;
    public static SimpleDateFormat timeFormat10;
    public static SimpleDateFormat timeFormat11s;
    public static SimpleDateFormat timeFormat12;
    public static SimpleDateFormat timeFormat13c;
    public static SimpleDateFormat timeFormat18;
    public static SimpleDateFormat timeFormat19;
    public static SimpleDateFormat timeFormat20;

    static {
        initFormats(Locale.getDefault());
    }

    public static void initSystemTimeFormat(Context context) {
        initFormats(context.getResources().getConfiguration().locale);
    }

    private static void initFormats(Locale locale) {
        timeFormat0 = new SimpleDateFormat("HH:mm", locale);
        timeFormat0s = new SimpleDateFormat("HH:mm", locale);
        timeFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        timeFormat2a = new SimpleDateFormat("hh:mm a", locale);
        timeFormat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);
        timeFormat4 = new SimpleDateFormat("yyyy-MM-dd", locale);
        timeFormat6 = new SimpleDateFormat("yyyy-MM-dd", locale);
        timeFormat7 = new SimpleDateFormat("yyyyMMddHHmm", locale);
        timeFormat9 = new SimpleDateFormat("yyyyMMddHHmmss", locale);
        timeFormat10 = new SimpleDateFormat("yyyy-MM-dd", locale);
        timeFormat11s = new SimpleDateFormat("HH:mm:ss", locale);
        timeFormat12 = new SimpleDateFormat("yyyy/MM/dd HH:mm", locale);
        timeFormat13c = new SimpleDateFormat("MM-dd HH:mm", locale);
        timeFormat18 = new SimpleDateFormat("EEEE", locale);
        timeFormat19 = new SimpleDateFormat("MM/dd", locale);
        timeFormat20 = new SimpleDateFormat("yyyy-MM", locale);
    }
}
