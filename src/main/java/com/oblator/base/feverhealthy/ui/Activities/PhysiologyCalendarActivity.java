/*
 * Shows a month calendar in which every day of about a hundred menstrual cycles is marked with a
 * phase code and a percentage taken from fixed tables. onCreate finds the views in initView before
 * it calls initData, because initData writes into mCalendarView. initData reads the saved
 * PhysiologySettings, walks day by day from ten cycles before the last recorded start, and passes
 * one map of marked days to the calendar. When the user selects a day, onCalendarSelect shows a
 * phase text chosen by that day's code and the day's second scheme entry as a rate.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.PhysiologySettings;
import com.oblator.base.feverhealthy.util.PreferenceStore;

import ixdevia.desaypatterns.patterns.HyLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhysiologyCalendarActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener,
        CalendarView.OnYearChangeListener {

    /**
     * Receives the marked days from initData and reports selections back to this activity through
     * the two listener interfaces.
     */
    private CalendarView mCalendarView;

    /**
     * Shows the year and month, first from the calendar's current date and then from each selected
     * day.
     */
    private TextView mTextMonthDay;
    /**
     * Panel that is hidden when a selected day carries no code and shown otherwise.
     */
    private LinearLayout ll_forecast;
    private TextView tv_forecast;
    private TextView tv_rate;

    /**
     * Loaded in initData, which puts a new default object here when the store returns null, so the
     * loop below never dereferences null.
     */
    private PhysiologySettings physiologySettings;

    /**
     * Rates for the period days, read with j % 6, so a 5-day period gives 4, 2, 3, 4, 3.
     */
    private int [] RATE_PERIOD = new int [] {
        4, 2, 3, 4, 3, 2
    };

    /**
     * Rates for follicular days, read by the number of days since the period ended; from the sixth
     * such day on, initData uses a fixed 20 instead.
     */
    private int [] RATE_FOLLICULAR = new int [] {
        12, 14, 17, 23, 20
    };

    /**
     * Ten rates for the ten-day window from five days before the ovulation day to four days after
     * it; index 5, value 90, is the ovulation day itself.
     */
    private int [] RATE_OVULATION = new int[] {
        35, 48, 66, 74, 88, 90, 87, 72, 51, 43
    };

    /**
     * The first luteal day reads index 0. The offset past the window wraps modulo the length of
     * the array.
     */
    private int [] RATE_LUTEAL = new int[] {
        35, 26, 22, 18, 14, 12, 8, 4, 2
    };

    /**
     * Builds a marked day carrying the given color, the scheme code and two Scheme entries: the
     * first is built from the code and the second from the rate as text, which onCalendarSelect
     * reads back at index 1.
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, int day, int color, String scheme, int rate) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        //月、日、标记颜色、标记类型
        calendar.z(month);
        calendar.t(day);
        calendar.B(color);
        calendar.A(scheme);

        List<com.haibin.calendarview.Calendar.Scheme> schemeList = new ArrayList<>();

        com.haibin.calendarview.Calendar.Scheme scheme1 = new com.haibin.calendarview.Calendar.Scheme();
        scheme1.b(scheme);
        schemeList.add(scheme1);

        com.haibin.calendarview.Calendar.Scheme scheme2 = new com.haibin.calendarview.Calendar.Scheme();
        scheme2.b(rate + "");
        schemeList.add(scheme2);

        calendar.setSchemes(schemeList);
        return calendar;
    }

    /**
     * Builds the same two-entry scheme list as getSchemeCalendar but sets no color; initData uses
     * it for follicular and luteal days.
     */
    private com.haibin.calendarview.Calendar getUncoloredSchemeCalendar(int year, int month, int day, int color, String scheme, int rate) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        //月、日、标记类型（不设置标记颜色）
        calendar.z(month);
        calendar.t(day);
        calendar.A(scheme);

        List<com.haibin.calendarview.Calendar.Scheme> schemeList = new ArrayList<>();

        com.haibin.calendarview.Calendar.Scheme scheme1 = new com.haibin.calendarview.Calendar.Scheme();
        scheme1.b(scheme);
        schemeList.add(scheme1);

        com.haibin.calendarview.Calendar.Scheme scheme2 = new com.haibin.calendarview.Calendar.Scheme();
        scheme2.b(rate + "");
        schemeList.add(scheme2);

        calendar.setSchemes(schemeList);
        return calendar;
    }

    /**
     * Fills the marks for 100 cycles of getDayCycle days each, starting ten cycles before
     * getLastRemindStart, so about a tenth of the range lies before the last start and the rest
     * after it.
     */
    private void initData() {
        //获取数据：提醒设置
        physiologySettings = PreferenceStore.getInstance(this).getPhysiologySettings();
        if (physiologySettings == null) {
            physiologySettings = new PhysiologySettings();
        }
        HyLog.e("生理周期提醒：" + physiologySettings.toString());

        //获取最后一次经期开始日期
        long startTime = physiologySettings.getLastRemindStart();
        Date lastStartDate = new Date(startTime);
        Calendar mCal = Calendar.getInstance();
        mCal.setTime(lastStartDate);
        // Steps back ten whole cycles; with a 28-day cycle this is 280 days before the last start.
        mCal.add(Calendar.DAY_OF_YEAR, -10 * physiologySettings.getDayCycle());

        //循环计算并生成数据
        Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();

        // Read once before the loop, so every period day is compared with the same moment: a day
        // on or before it gets code "1" and deep red, a later day gets code "2" and red.
        Calendar mCalendar = Calendar.getInstance();
        int day = 0;
        int cycle = physiologySettings.getDayCycle();
        int period = physiologySettings.getDayPeriod();
        // mCal moves one day per inner step, so the loops cover 100 × cycle consecutive days and j
        // is always the day number inside the current cycle; a cycle of 0 leaves the map empty.
        for (int i = 0; i < 100; i++) {
            for (int j = 0; j < cycle; j++) {
                int year = mCal.get(Calendar.YEAR);
                int month = mCal.get(Calendar.MONTH) + 1;
                int dayOfMonth = mCal.get(Calendar.DAY_OF_MONTH);

                // The ovulation day is 14 days before the end of the cycle; for a 28-day cycle
                // with a 5-day period, day is 14, the window is j = 9 to 18, follicular days are j
                // = 5 to 8 and luteal days are j = 19 to 27.
                if (j == 0) {
                    day = cycle - 14;
                }

                //排卵期
                if (j >= day - 5 && j <= day + 4) {
                    int index_ovulation = (j - (day - 5)) % RATE_OVULATION.length;
                    int value = RATE_OVULATION[index_ovulation];
                    com.haibin.calendarview.Calendar schemeCalendar = getSchemeCalendar(year,
                            month, dayOfMonth, getResources().getColor(R.color.blue), "3", value);
                    map.put(schemeCalendar.toString(), schemeCalendar);
                }

                //排卵期黄体
                if (j > day + 4) {
                    int index_ovulation = (j - (day + 5)) % RATE_LUTEAL.length;
                    int value = RATE_LUTEAL[index_ovulation];
                    com.haibin.calendarview.Calendar schemeCalendar = getUncoloredSchemeCalendar(year,
                            month, dayOfMonth, getResources().getColor(R.color.gray), "6", value);
                    map.put(schemeCalendar.toString(), schemeCalendar);
                }

                //卵泡期
                if (j >= period && j < day - 5) {
                    int x = j - period;
                    int value = 0;
                    if (x >= RATE_FOLLICULAR.length) {
                        value = 20;
                    } else {
                        value = RATE_FOLLICULAR[x % RATE_FOLLICULAR.length];
                    }
                    com.haibin.calendarview.Calendar schemeCalendar = getUncoloredSchemeCalendar(year,
                            month, dayOfMonth, getResources().getColor(R.color.gray), "5", value);
                    map.put(schemeCalendar.toString(), schemeCalendar);
                }

                //排卵日
                if (j == day) {
                    int value = RATE_OVULATION[5];
                    com.haibin.calendarview.Calendar schemeCalendar = getSchemeCalendar(year,
                            month, dayOfMonth, getResources().getColor(R.color.blue_deep), "4", value);
                    map.put(schemeCalendar.toString(), schemeCalendar);
                }

                //经期
                if (j < period) {
                    int index = j % RATE_PERIOD.length;
                    int value = RATE_PERIOD[index];

                    if (mCal.getTimeInMillis() <= mCalendar.getTimeInMillis()) {
                        com.haibin.calendarview.Calendar schemeCalendar = getSchemeCalendar(year,
                                month, dayOfMonth, getResources().getColor(R.color.red_deep), "1", value);
                        map.put(schemeCalendar.toString(), schemeCalendar);
                    } else {
                        com.haibin.calendarview.Calendar schemeCalendar = getSchemeCalendar(year,
                                month, dayOfMonth, getResources().getColor(R.color.red), "2", value);
                        map.put(schemeCalendar.toString(), schemeCalendar);
                    }
                }

                // Adding to DAY_OF_YEAR carries into month and year, so December 31 moves on to
                // January 1 of the next year.
                mCal.add(Calendar.DAY_OF_YEAR, 1);
            }
        }

        //添加需要标记的坐标点
        mCalendarView.setSchemeDate(map);
    }

    /**
     * Binds the views and registers this activity as the selection and year listener of the
     * calendar.
     */
    private void initView() {
        mCalendarView = findViewById(R.id.mCalendarView);

        mTextMonthDay = findViewById(R.id.tv_month_day);
        mTextMonthDay.setText(mCalendarView.getCurYear() + " - " + mCalendarView.getCurMonth());

        ll_forecast = findViewById(R.id.ll_forecast);
        tv_forecast = findViewById(R.id.tv_forecast);
        tv_rate = findViewById(R.id.tv_rate);

        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);

        //查看当月日历
        findViewById(R.id.tv_current).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.l(true);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        mTextMonthDay.setText(calendar.getYear() + " - " + calendar.f());

        // A day the loop did not mark has no code string, and both null and empty are treated as
        // unmarked, so the forecast panel is hidden.
        if (calendar.g() == null || calendar.g().length() <= 0) {
            ll_forecast.setVisibility(View.GONE);
        } else {

            ll_forecast.setVisibility(View.VISIBLE);

            // Codes 1 and 2 share one text, as do 6 and any other number; parseInt throws
            // NumberFormatException when the code is not a number.
            switch (Integer.parseInt(calendar.g())) {
                case 1:
                    tv_forecast.setText(getResources().getString(R.string.calendar_forecast_period));
                    break;
                case 2:
                    tv_forecast.setText(getResources().getString(R.string.calendar_forecast_period));
                    break;
                case 3:
                    tv_forecast.setText(getResources().getString(R.string.calendar_forecast_ovulation));
                    break;
                case 4:
                    tv_forecast.setText(getResources().getString(R.string.calendar_forecast_ovulation_day));
                    break;
                case 5:
                    tv_forecast.setText(getResources().getString(R.string.calendar_ovulation_follicle));
                    break;
                case 6:
                    tv_forecast.setText(getResources().getString(R.string.calendar_forecast_luteal));
                    break;
                default:
                    tv_forecast.setText(getResources().getString(R.string.calendar_forecast_luteal));
                    break;
            }

            List<com.haibin.calendarview.Calendar.Scheme> schemeList = calendar.getSchemes();
            // Only a list with at least two entries has a rate at index 1; days built by the two
            // builders above hold it there, so 90 on the ovulation day shows as the rate label
            // followed by " 90%". Integer.valueOf throws when that text is not a number.
            if (schemeList != null && schemeList.size() > 1) {
                com.haibin.calendarview.Calendar.Scheme scheme = schemeList.get(1);
                int rate = Integer.valueOf(scheme.a());
                tv_rate.setText(getResources().getString(R.string.calendar_pregnancy_rate) + " " + rate + "%");
            }

        }

    }

    @Override
    public void onYearChange(int year) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physiology_calendar);
        initView();

        //获取数据并设置显示
        initData();

    }
}
