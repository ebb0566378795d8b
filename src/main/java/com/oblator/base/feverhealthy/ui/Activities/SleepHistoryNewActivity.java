/*
 * Shows the signed-in user's sleep history in three modes: a day-by-day pager, a weekly stacked
 * bar chart and a monthly stacked bar chart, with a summary panel, a sleep ring and a share
 * button. Day mode uses a SleepRecordNewPageAdapter with 365 pages that loads each day's sleep and
 * heart data and reports back through listener callbacks. Week and month modes call initData,
 * which reads a year of DataSleep records and averages them per period into the parallel lists
 * x_list and sleep_data_list, oldest first. Tab clicks switch the stat_data_unit mode, move the
 * slider, rebuild the chart, and refresh the summary and share strings. onCreate binds views,
 * loads today's record and creates the pager adapter, in that order.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.oblator.base.feverhealthy.AppActivityManager;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.time.TimeConstants;
import com.oblator.base.feverhealthy.share.NewSleepShareActivity;
import com.oblator.base.feverhealthy.ui.adapter.SleepRecordNewPageAdapter;
import com.oblator.base.feverhealthy.ui.widget.CircleProgressSleep;
import com.oblator.base.feverhealthy.util.DateUtil;
import com.oblator.base.feverhealthy.util.FormatUtil;
import com.oblator.base.feverhealthy.util.LanguageUtil;
import com.oblator.base.feverhealthy.util.LocaleUtil;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.TimeUtil;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import app.config.BandBleManager;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.TimeInterval;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SleepHistoryNewActivity extends BaseActivity implements OnChartValueSelectedListener, View.OnClickListener {

    private static final String TAG = "sleep_history";

    /**
     * 记录当前选中的项目
     */
    private final int SELECTION_DAY = 10;
    private final int SELECTION_WEEK = 11;
    private final int SELECTION_MONTH = 12;
    /**
     * Tab chosen for sharing: initShareData reads it to decide between the DataSleep it is given
     * (day) and the sleep_data_list entry at selectIndex (week or month). It is kept apart from
     * stat_data_unit, which drives initData, setTable and getColors.
     */
    private int currentSelection = SELECTION_DAY;

    private static final int UPDATE_DAY_CHART = 1;
    private static final int UPDATE_WEEK_CHART = 2;
    private static final int UPDATE_MONTH_CHART = 0;

    /**
     * The first time a chart is shown it also gets its visible range and scroll position set;
     * later showings only rebuild the data and animate.
     */
    private boolean isFirstShowWeek = true;
    private boolean isFirstShowMonth = true;

    private String[] MONTH;
    private DataSleep mDataSleep;
    private List<DataHeartRate> mDataHeartRateList;
    private CircleProgressSleep cp_sleep;
    private TextView history_sleep_long, tv_sleep_total_time, tv_deep_sleep_desc, tv_light_sleep_desc, tv_wake_sleep_desc;
    private TextView history_sleep_tips;
    private TextView tv_sleep_start, tv_sleep_end;//睡觉起床时间
    private View v_slider;
    private TextView tv_day_title, tv_day_time;
    private String today, lastweek, toweek, lastMonth, tomonth;
    private BarChart mWeekChart;
    private BarChart mMonthChart;
    private String selectedDate;
    private TextView sleep_history_deep_sleep;
    private TextView sleep_history_light_sleep;
    private TextView sleep_history_sober;
    private TextView sleep_history_heartrate;
    private LinearLayout ll_no_data;
    private String[] mSleepState;
    /**
     * Tokens compared against each entry of a comma-separated sleep detail string; getWakeTimes
     * counts WAKE tokens and the single-argument chart builder colours bars by token.
     */
    private String DEEP = "12";
    private String SHALLOW = "11";
    private String WAKE = "1";
    /**
     * Mode values that initData, setTable, getColors and resetText branch on; showTodayChart,
     * showWeekChart and showMonthChart set stat_data_unit.
     */
    private static int stat_data_unit_day = 0;
    private static int stat_data_unit_week = 1;
    private static int stat_data_unit_month = 2;
    private int stat_data_unit = stat_data_unit_day;
    private ImageView iv_changeChart;
    private LinearLayout sleep_ly_hr;
    private TextView sleep_label;
    private TextView tv_month, tv_week, tv_today;
    private Handler mHandler;
    /**
     * Index into x_list and sleep_data_list for the selected bar; it stays -1 until a bar is
     * tapped or the week or month tab sets it to the newest entry.
     */
    private int selectIndex = -1;
    /**
     * Largest number of bars visible at once in the week and month charts before the user scrolls.
     */
    private int right_count_week = 5;
    private int right_count_month = 5;
    /**
     * Tab index of the current view (0 day, 1 week, 2 month). It is the start point for the slider
     * animation and decides the shareMonthOrWeek extra.
     */
    private int lastIndex = 0;
    /**
     * Text sent to the share screen. onCreate fills it for today and initShareData refills it; an
     * empty string means no sleep for the chosen item.
     */
    private String mShareSleepTotal = "";
    private String mShareDeepTotal = "";
    private String mShareShallowTotal = "";
    private String mShareDate = "";
    private String mShareFellTime = "";
    private String mShareWakeTime = "";
    private String mSleepType = "1";
    /**
     * Number of pager pages. Page p stands for the day (dayDataCount - 1 - p) days before today,
     * so page 364 is today and page 363 is yesterday.
     */
    private int dayDataCount = 365;
    private int deepTotal = 0;
    private int shallowTotal = 0;
    private int wakeTotal = 0;
    private int totalSleep = 0;
    private LinearLayout ll_date;
    /**
     * Pager page whose data the summary panel shows. onLoadFinish refreshes only this page, and
     * the today tab returns to it.
     */
    private int lastDayItem = dayDataCount - 1;
    private ViewPager vp_sleep_day_history;
    private TextView tv_sleep_title;//睡眠总时长标题  或者是 各项睡眠时长标题

    /**
     * Per-mode caches filled newest first the first time initData builds each mode; later initData
     * calls rebuild x_list and sleep_data_list from them without querying the database again.
     */
    private List<SleepEntity> sleepEntitiesDayY = new ArrayList<>();
    private List<SleepEntity> sleepEntitiesWeekY = new ArrayList<>();
    private List<SleepEntity> sleepEntitiesMonthY = new ArrayList<>();

    /**
     * Axis labels cached alongside the Y caches, at the same indexes and in the same newest-first
     * order.
     */
    private List<String> sleepEntitiesDayX = new ArrayList<>();
    private List<String> sleepEntitiesWeekX = new ArrayList<>();
    private List<String> sleepEntitiesMonthX = new ArrayList<>();

    /**
     * Dates behind each month or week bar, built with add(0) so they line up with x_list's
     * oldest-first indexes; setSelectedDate formats them for the date label.
     */
    private List<Date> sleepEntitiesMonthX_Date = new ArrayList<>();
    private List<weekTime> sleepEntitiesWeekX_Date = new ArrayList<>();

    private SleepRecordNewPageAdapter sleepRecordPageAdapter;
    private List<Integer> colors;
    private TextView tv_sleep_heart_rate;
    private TextView tv_sleep_time;
    private TextView tv_heart_time;
    private TextView tv_cycle_title;

    private int avgHeart;
    /**
     * Labels and values for the current mode, in parallel at the same index, oldest first, so the
     * last index is today, this week or this month. initData recreates both lists on every call.
     */
    private List<String> x_list;
    private List<SleepEntity> sleep_data_list;
    /**
     * Formatted sleep time of the first day shown that had sleep; it is set once and never
     * overwritten.
     */
    private String todaySleepTime = "";

    /**
     * First and last day of a week bucket: end is the first day visited and start the seventh,
     * because the week loop walks backwards.
     */
    class weekTime {
        Date start;
        Date end;
    }

    /**
     * Values for one day, or averages for one week or month. In period entries deep, shallow, wake
     * and heartValue are averages over nights with data, while wake_times is a plain sum.
     */
    class SleepEntity {
        public int deep;
        public int shallow;
        public int wake_times;
        public int wake;
        public int total;
        public int heartValue;
        public long startTime;
        public long endTime;
    }

    /**
     * Slides the tab indicator between tab slots of one third of the container width. With a width
     * of 300, perWidth is 100, so moving from tab 0 to tab 2 animates x from 0 to 200.
     */
    private void setSliderPosition(int formIndex, int toIndex) {
        int allWidth = ll_date.getLayoutParams().width;
        int perWidth = allWidth / 3;
        TranslateAnimation translate = new TranslateAnimation(formIndex * perWidth
                , perWidth * toIndex, 0, 0);
        translate.setDuration(300);
        // A TranslateAnimation moves only the drawing, not the layout, so fillAfter keeps the
        // slider at its end position once the 300 ms animation finishes.
        translate.setFillAfter(true);
        v_slider.startAnimation(translate);
    }

    /**
     * Centres the slider inside the first third of the container using the declared layout-param
     * widths. A container of 300 and a slider of 60 give a left margin of (100 - 60) / 2 = 20.
     */
    private void initSliderPosition() {
        int containerWidth = ll_date.getLayoutParams().width;
        int sliderWidth = v_slider.getLayoutParams().width;
        int sliderHeight = v_slider.getLayoutParams().height;
        int startMaring = (containerWidth / 3 - sliderWidth) / 2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sliderWidth, sliderHeight);
        layoutParams.leftMargin = startMaring;
        v_slider.setLayoutParams(layoutParams);
    }

    /**
     * Greys all three tab labels, then colours the one at index (0 today, 1 week, 2 month); any
     * other index leaves all three grey.
     */
    private void setDateColor(int index) {
        tv_month.setTextColor(getResources().getColor(R.color.main_settings_text_gray));
        tv_today.setTextColor(getResources().getColor(R.color.main_settings_text_gray));
        tv_week.setTextColor(getResources().getColor(R.color.main_settings_text_gray));
        switch (index) {
            case 0:
                tv_today.setTextColor(getResources().getColor(R.color.sleep_detail_main));
                break;
            case 1:
                tv_week.setTextColor(getResources().getColor(R.color.sleep_detail_main));
                break;
            case 2:
                tv_month.setTextColor(getResources().getColor(R.color.sleep_detail_main));
                break;
        }
    }

    /**
     * Turns the tapped bar into the text of the date label. It starts from the bar's x label,
     * swaps the localised "this/last week/month" labels for the stored range strings, and then, in
     * month or week mode, replaces the result with a formatted date from the matching Date list.
     */
    private void setSelectedDate(Entry entry) {
        // An out-of-range index leaves selectedDate as it was.
        if (entry.getXIndex() <= x_list.size() - 1) {
            selectedDate = x_list.get(entry.getXIndex());
        }
        if (selectedDate.equals(getString(R.string.lastweek))) {
            selectedDate = lastweek;
        } else if (selectedDate.equals(getString(R.string.toweek))) {
            selectedDate = toweek;
        } else if (selectedDate.equals(getString(R.string.lastmonth))) {
            selectedDate = lastMonth;
        } else if (selectedDate.equals(getString(R.string.tomonth))) {
            selectedDate = tomonth;
        }
        // In month and week mode, the Date lists override the label text whenever the index is in
        // range, so the final text does not depend on the language of x_list.
        if (stat_data_unit == stat_data_unit_month) {
            if (entry.getXIndex() <= sleepEntitiesMonthX_Date.size() - 1) {
                Date date = sleepEntitiesMonthX_Date.get(entry.getXIndex());
                selectedDate = SystemContant.timeFormat20.format(date);
            }
        } else if (stat_data_unit == stat_data_unit_week) {
            if (entry.getXIndex() <= sleepEntitiesWeekX_Date.size() - 1) {
                weekTime weekTime = sleepEntitiesWeekX_Date.get(entry.getXIndex());
                selectedDate = SystemContant.timeFormat19.format(weekTime.start) + "-" + SystemContant.timeFormat19.format(weekTime.end);
            }
        }
        tv_day_time.setText(selectedDate);
    }

    /**
     * Binds every view from the layout set in onCreate; it must run after setContentView, and
     * every later method relies on these fields being set.
     */
    private void initView() {
        mWeekChart = findViewById(R.id.chart2);
        mMonthChart = findViewById(R.id.chart3);
        sleep_history_deep_sleep = findViewById(R.id.sleep_history_deep_sleep);
        sleep_history_light_sleep = findViewById(R.id.sleep_history_light_sleep);
        sleep_history_sober = findViewById(R.id.sleep_history_sober);
        sleep_history_heartrate = findViewById(R.id.sleep_history_heartrate);
        ll_no_data = findViewById(R.id.ll_no_data);
        cp_sleep = findViewById(R.id.cp_sleep);
        tv_sleep_total_time = findViewById(R.id.tv_sleep_total_time);
        tv_deep_sleep_desc = findViewById(R.id.tv_deep_sleep_desc);
        tv_light_sleep_desc = findViewById(R.id.tv_light_sleep_desc);
        tv_wake_sleep_desc = findViewById(R.id.tv_wake_sleep_desc);

        // Chinese labels are set to 10sp, which likely stops the longer description text from
        // wrapping.
        if (LanguageUtil.isChineseLanguage(this)) {
            tv_deep_sleep_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tv_light_sleep_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tv_wake_sleep_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }

        tv_sleep_title = findViewById(R.id.tv_sleep_title);
        tv_cycle_title = findViewById(R.id.tv_cycle_title);
        tv_sleep_time = findViewById(R.id.tv_sleep_time);
        tv_heart_time = findViewById(R.id.tv_heart_time);
        tv_sleep_heart_rate = findViewById(R.id.tv_sleep_heart_rate);

        iv_changeChart = findViewById(R.id.iv_changeChart);
        // Switches between the sleep chart and the heart chart on the pager's current page; the
        // adapter does the switching.
        iv_changeChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sleepRecordPageAdapter.hideChart(vp_sleep_day_history.getCurrentItem());
            }
        });
        sleep_ly_hr = findViewById(R.id.sleep_ly_hr);
        tv_sleep_start = findViewById(R.id.tv_sleep_start);
        tv_sleep_end = findViewById(R.id.tv_sleep_end);
        tv_month = findViewById(R.id.tv_month);
        tv_week = findViewById(R.id.tv_week);
        tv_today = findViewById(R.id.tv_today);
        history_sleep_long = findViewById(R.id.history_sleep_long);
        history_sleep_tips = findViewById(R.id.history_sleep_tips);
        sleep_label = findViewById(R.id.sleep_label);
        ll_date = findViewById(R.id.ll_date);
        v_slider = findViewById(R.id.v_slider);
        vp_sleep_day_history = findViewById(R.id.vp_sleep_day_history);

        mWeekChart.getXAxis().setAxisLineColor(getResources().getColor(R.color.color_white));
        mMonthChart.getXAxis().setAxisLineColor(getResources().getColor(R.color.color_white));

        tv_day_title = findViewById(R.id.tv_day_title);
        tv_day_time = findViewById(R.id.tv_day_time);
        // The heart-rate row is hidden when the user has a bound device and the current band type
        // passes Producter.isMTKProtocol.
        if (HyUserUtil.loginUser != null) {
            if (HyUserUtil.loginUser.getBindDevice() != null) {
                HyUserUtil.loginUser.getBindDevice();
                if (Producter.isMTKProtocol(BandBleManager.currentBandType)) {
                    sleep_ly_hr.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Fills x_list and sleep_data_list for the current stat_data_unit. It reuses that mode's cache
     * when the cache is filled; otherwise it walks back from now to one year ago, one day, week or
     * month at a time, queries each day's DataSleep, averages it into SleepEntity values and fills
     * the cache. Each new entry goes to the front of the lists, so the final order is oldest first
     * and the current period is last.
     */
    private void initData() {
        x_list = new ArrayList<String>();
        sleep_data_list = new ArrayList<>();
        // Without a signed-in account both lists stay empty; setTable then returns early and the
        // chart builders add no bars.
        if (HyUserUtil.loginUser == null || StringUtils.isEmpty(HyUserUtil.loginUser.getUserAccount())) {
            return;
        }
        SleepDataOperator sleepDataOperator = new SleepDataOperator(this);
        HeartRateDataOperator heartRateDataOperator = new HeartRateDataOperator(this);
        Calendar calStart = Calendar.getInstance();
        Calendar calEnd = Calendar.getInstance();
        // calStart marks one year back, the lower bound of every mode's loop.
        calStart.add(Calendar.YEAR, -1);
        if (stat_data_unit == stat_data_unit_day) {
            // The cache is stored newest first, so inserting each entry at index 0 reverses it
            // back into the oldest-first order the charts expect.
            if (sleepEntitiesDayY.size() > 0) {
                for (int i = 0; i < sleepEntitiesDayY.size(); i++) {
                    sleep_data_list.add(0, sleepEntitiesDayY.get(i));
                }
                for (int i = 0; i < sleepEntitiesDayX.size(); i++) {
                    x_list.add(0, sleepEntitiesDayX.get(i));
                }
            } else {
                // Day mode: one entry per calendar day, walking back from now until calStart,
                // which gives about 365 entries.
                calEnd.setTime(new Date());
                while (calStart.before(calEnd)) {
                    SleepEntity sleepEntity = new SleepEntity();
                    sleepEntity.total = 0;
                    sleepEntity.wake = 0;
                    sleepEntity.shallow = 0;
                    sleepEntity.deep = 0;
                    sleepEntity.heartValue = 0;
                    // Entries with no record keep the day itself as start and end time, so the
                    // share times still resolve to a date.
                    sleepEntity.startTime = calEnd.getTime().getTime();
                    sleepEntity.endTime = calEnd.getTime().getTime();

                    x_list.add(0, SystemContant.timeFormat13c.format(calEnd.getTime().getTime()));
                    DataSleep dataSleep = sleepDataOperator.getSleep(HyUserUtil.loginUser.getUserAccount(), calEnd.getTime());
                    if (dataSleep != null) {
                        sleepEntity.startTime = dataSleep.getSleepContent().getStartTime().getTime();
                        sleepEntity.endTime = dataSleep.getSleepContent().getEndTime().getTime();
                        sleepEntity.deep = dataSleep.getDeepSleepLong();
                        sleepEntity.shallow = dataSleep.getLightSleepLong();
                        sleepEntity.wake = dataSleep.getWakeUpLong();
                        sleepEntity.total = dataSleep.getSleepLong();

                        TimeInterval timeInterval = new TimeInterval(dataSleep.getSleepContent().getStartTime().getTime(), dataSleep.getSleepContent().getEndTime().getTime());
                        // The average heart rate is the integer mean of all readings inside that
                        // night's sleep interval; readings of 60, 62 and 65 give 187 / 3 = 62.
                        List<DataHeartRate> dataHeartRates = heartRateDataOperator.getHeartRateByInterval(HyUserUtil.loginUser.getUserAccount(), timeInterval, 201, false);
                        if (dataHeartRates != null && dataHeartRates.size() > 0) {
                            int hr_sum = 0;
                            for (int k = 0; k < dataHeartRates.size(); k++) {
                                hr_sum += dataHeartRates.get(k).getHeartRateValue();
                            }
                            sleepEntity.heartValue = hr_sum / dataHeartRates.size();
                        }
                    }
                    // x_list.get(0) is the label just inserted, so each cache entry keeps its
                    // label and value at the same index.
                    sleepEntitiesDayX.add(x_list.get(0));
                    sleepEntitiesDayY.add(sleepEntity);
                    sleep_data_list.add(0, sleepEntity);
                    calEnd.add(Calendar.DAY_OF_YEAR, -1);
                }
            }
        } else if (stat_data_unit == stat_data_unit_week) {
            if (sleepEntitiesWeekY.size() > 0) {
                for (int i = 0; i < sleepEntitiesWeekY.size(); i++) {
                    sleep_data_list.add(0, sleepEntitiesWeekY.get(i));
                }
                for (int i = 0; i < sleepEntitiesWeekX.size(); i++) {
                    x_list.add(0, sleepEntitiesWeekX.get(i));
                }
            } else {
                // Week mode starts at the end of the current week, so the first bucket is the
                // whole current week, including days still to come.
                calEnd.setTime(TimeUtil.getWeekRange(new Date())[1]);
                int total = 0;

                while (calStart.before(calEnd)) {
                    SleepEntity sleepEntity = new SleepEntity();
                    sleepEntity.total = 0;
                    sleepEntity.wake = 0;
                    sleepEntity.shallow = 0;
                    sleepEntity.deep = 0;
                    sleepEntity.heartValue = 0;

                    sleepEntity.startTime = calEnd.getTime().getTime();
                    sleepEntity.endTime = calEnd.getTime().getTime();

                    String weekEnd = "";
                    int heartRateDivide = 0;
                    int divide = 0;
                    weekTime weekTime = new weekTime();
                    // Seven days per bucket, newest to oldest. Because calEnd moves back one day
                    // after each query, the loop ends with calEnd on the last day of the previous
                    // week, ready for the next bucket.
                    for (int i = 0; i < 7; i++) {
                        if (i == 0) {
                            weekEnd = SystemContant.timeFormat13c.format(calEnd.getTime());
                            weekTime.end = calEnd.getTime();
                        }
                        if (i == 6) {
                            String weekStart = SystemContant.timeFormat13c.format(calEnd.getTime());
                            weekTime.start = calEnd.getTime();
                            // Only the first bucket (the current week) gets the "this week" label
                            // outside Chinese and sets toweek, the text shown when the week tab
                            // opens.
                            if (total == 0) {
                                if (LanguageUtil.isChineseLanguage(this)) {
                                    x_list.add(0, weekStart + "-" + weekEnd);
                                } else {
                                    x_list.add(0, getString(R.string.toweek));
                                }
                                toweek = SystemContant.timeFormat19.format(weekTime.start) + "-" + SystemContant.timeFormat19.format(weekTime.end);
                                sleepEntitiesWeekX_Date.add(0, weekTime);
                            } else {
                                x_list.add(0, weekStart + "-" + weekEnd);
                                sleepEntitiesWeekX_Date.add(0, weekTime);
                            }
                        }
                        DataSleep dataSleep = sleepDataOperator.getSleep(HyUserUtil.loginUser.getUserAccount(), calEnd.getTime());
                        // The decrement comes after the query, so the day just read is the one
                        // labelled by the i == 0 and i == 6 checks above.
                        calEnd.add(Calendar.DAY_OF_YEAR, -1);
                        if (dataSleep != null) {
                            ++divide;
                            sleepEntity.startTime = dataSleep.getSleepContent().getStartTime().getTime();
                            sleepEntity.endTime = dataSleep.getSleepContent().getEndTime().getTime();
                            sleepEntity.deep += dataSleep.getDeepSleepLong();
                            sleepEntity.shallow += dataSleep.getLightSleepLong();
                            sleepEntity.wake += dataSleep.getWakeUpLong();
                            sleepEntity.total += dataSleep.getSleepLong();
                            sleepEntity.wake_times += getWakeTimes(dataSleep.getSleepContent().getSleepDetail());

                            TimeInterval timeInterval = new TimeInterval(dataSleep.getSleepContent().getStartTime().getTime(), dataSleep.getSleepContent().getEndTime().getTime());
                            List<DataHeartRate> dataHeartRates = heartRateDataOperator.getHeartRateByInterval(HyUserUtil.loginUser.getUserAccount(), timeInterval, 201, false);
                            if (dataHeartRates != null && dataHeartRates.size() > 0) {
                                int hr_sum = 0;
                                for (int k = 0; k < dataHeartRates.size(); k++) {
                                    hr_sum += dataHeartRates.get(k).getHeartRateValue();
                                }
                                sleepEntity.heartValue += hr_sum / dataHeartRates.size();
                                ++heartRateDivide;
                            }
                        }
                    }
                    ++total;
                    // Averages are taken only over nights that have a record, so empty days do not
                    // pull them down. Two nights with deep 100 and 140 and shallow 200 and 260
                    // give deep 120 and shallow 230.
                    if (divide > 0) {
                        sleepEntity.deep = sleepEntity.deep / divide;
                        sleepEntity.shallow = sleepEntity.shallow / divide;
                        sleepEntity.wake = sleepEntity.wake / divide;
                        // The period total is recomputed as the averaged deep plus shallow, so
                        // wake time is left out; in the example above the total is 350.
                        sleepEntity.total = sleepEntity.deep + sleepEntity.shallow;
                    }
                    if (heartRateDivide > 0) {
                        sleepEntity.heartValue = sleepEntity.heartValue / heartRateDivide;
                    }

                    sleepEntitiesWeekX.add(x_list.get(0));
                    sleepEntitiesWeekY.add(sleepEntity);
                    sleep_data_list.add(0, sleepEntity);

                }
            }
        } else if (stat_data_unit == stat_data_unit_month) {
            if (sleepEntitiesMonthY.size() > 0) {
                for (int i = 0; i < sleepEntitiesMonthY.size(); i++) {
                    sleep_data_list.add(0, sleepEntitiesMonthY.get(i));
                }
                for (int i = 0; i < sleepEntitiesMonthX.size(); i++) {
                    x_list.add(0, sleepEntitiesMonthX.get(i));
                }
            } else {
                // Month mode starts at the end of the current month; each bucket is one calendar
                // month, walking backwards.
                calEnd.setTime(TimeUtil.getMonthRange(new Date())[1]);
                int total = 0;
                while (calStart.before(calEnd)) {
                    // Only the current month gets the "this month" label outside Chinese and sets
                    // tomonth. Other months use the MONTH array, indexed by Calendar.MONTH from 0
                    // to 11.
                    if (total == 0) {
                        if (LanguageUtil.isChineseLanguage(this)) {
                            x_list.add(0, MONTH[calEnd.get(Calendar.MONTH)]);
                        } else {
                            x_list.add(0, getString(R.string.tomonth));
                        }

                        tomonth = SystemContant.timeFormat20.format(calEnd.getTime());
                        LogUtil2.logInfo("tomonth  NTH[clEnd.get(Cal:" + tomonth);
                        sleepEntitiesMonthX_Date.add(0, calEnd.getTime());
                    } else {
                        x_list.add(0, MONTH[calEnd.get(Calendar.MONTH)]);
                        sleepEntitiesMonthX_Date.add(0, calEnd.getTime());
                    }
                    ++total;
                    SleepEntity sleepEntity = new SleepEntity();
                    sleepEntity.total = 0;
                    sleepEntity.wake = 0;
                    sleepEntity.shallow = 0;
                    sleepEntity.deep = 0;
                    sleepEntity.heartValue = 0;

                    sleepEntity.startTime = calEnd.getTime().getTime();
                    sleepEntity.endTime = calEnd.getTime().getTime();
                    // The loop bound is read from a copy taken before calEnd moves. Starting on 31
                    // March, 31 iterations leave calEnd on 28 February in a non-leap year, the
                    // last day of the next bucket.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(calEnd.getTime());
                    int divide = 0;
                    int heartRateDivide = 0;
                    for (int i = 0; i < cal.get(Calendar.DAY_OF_MONTH); i++) {
                        DataSleep dataSleep = sleepDataOperator.getSleep(HyUserUtil.loginUser.getUserAccount(), calEnd.getTime());
                        calEnd.add(Calendar.DAY_OF_YEAR, -1);
                        if (dataSleep != null) {
                            ++divide;
                            sleepEntity.startTime = dataSleep.getSleepContent().getStartTime().getTime();
                            sleepEntity.endTime = dataSleep.getSleepContent().getEndTime().getTime();
                            sleepEntity.deep += dataSleep.getDeepSleepLong();
                            sleepEntity.shallow += dataSleep.getLightSleepLong();
                            sleepEntity.wake += dataSleep.getWakeUpLong();
                            sleepEntity.total += dataSleep.getSleepLong();
                            sleepEntity.wake_times += getWakeTimes(dataSleep.getSleepContent().getSleepDetail());

                            TimeInterval timeInterval = new TimeInterval(dataSleep.getSleepContent().getStartTime().getTime(), dataSleep.getSleepContent().getEndTime().getTime());
                            List<DataHeartRate> dataHeartRates = heartRateDataOperator.getHeartRateByInterval(HyUserUtil.loginUser.getUserAccount(), timeInterval, 201, false);
                            if (dataHeartRates != null && dataHeartRates.size() > 0) {
                                int hr_sum = 0;
                                for (int k = 0; k < dataHeartRates.size(); k++) {
                                    hr_sum += dataHeartRates.get(k).getHeartRateValue();
                                }
                                sleepEntity.heartValue += hr_sum / dataHeartRates.size();
                                ++heartRateDivide;
                            }
                        }
                    }
                    // Same averaging as in week mode: divide by nights with data, and total
                    // becomes deep plus shallow.
                    if (divide > 0) {
                        sleepEntity.deep = sleepEntity.deep / divide;
                        sleepEntity.shallow = sleepEntity.shallow / divide;
                        sleepEntity.wake = sleepEntity.wake / divide;
                        sleepEntity.total = sleepEntity.deep + sleepEntity.shallow;
                    }
                    if (heartRateDivide > 0) {
                        sleepEntity.heartValue = sleepEntity.heartValue / heartRateDivide;
                    }

                    sleepEntitiesMonthX.add(x_list.get(0));
                    sleepEntitiesMonthY.add(sleepEntity);
                    sleep_data_list.add(0, sleepEntity);
                }
            }
        }
    }


    /**
     * Sets a static look for a week or month chart: no zoom or scale, no y axes, no grid or
     * legend, and white x labels at the bottom. It registers this activity so that taps on bars
     * reach onValueSelected.
     */
    private void initChart(BarChart mChart) {
        mChart.setDescription("");
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setScaleEnabled(false);
        mChart.setDrawValueAboveBar(false);
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(false);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setLabelsToSkip(0);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        xAxis.setDrawGridLines(false);
        Legend l = mChart.getLegend();
        l.setEnabled(false);
        mChart.setOnChartValueSelectedListener(this);
    }

    private void initChartData() {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        colors = new ArrayList<Integer>();
        for (int i = 0; i < mSleepState.length; i++) {
            xVals.add("" + i);
            if (DEEP.equals(mSleepState[i])) {
                yVals1.add(new BarEntry(4, i));
                colors.add(ContextCompat.getColor(this, R.color.sleep_content_activity_deep));
            } else if (WAKE.equals(mSleepState[i])) {
                yVals1.add(new BarEntry(4, i));
                colors.add(ContextCompat.getColor(this, R.color.sleep_content_activity_wake));
            } else if (SHALLOW.equals(mSleepState[i])) {
                yVals1.add(new BarEntry(4, i));
                colors.add(ContextCompat.getColor(this, R.color.sleep_content_activity_light));
            } else {
                yVals1.add(new BarEntry(0, i));
                colors.add(ContextCompat.getColor(this, R.color.sleep_content_activity_wake));
            }
        }
        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "Statistics Vienna 2014");
        set1.setBarSpacePercent(0f);
        set1.setHighLightColor(ContextCompat.getColor(this, R.color.sleep_content_activity_hightlight));
        set1.setColors(colors);
        set1.setDrawValues(false);
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);
        BarData data = new BarData(xVals, dataSets);
    }

    /**
     * Refills the share strings for the current tab. All strings are cleared first, so when there
     * is no sleep the share screen gets empty text instead of the previous item's values.
     */
    private void initShareData(DataSleep dataSleep) {
        mShareSleepTotal = "";
        mShareDeepTotal = "";
        mShareShallowTotal = "";
        mShareDate = "";
        mShareFellTime = "";
        mShareWakeTime = "";
        HyLog.e("initShareData currentSelection = " + currentSelection);
        // Day tab: the values come straight from the given DataSleep, and only when its sleep
        // length is positive.
        if (currentSelection == SELECTION_DAY) {
            if (dataSleep != null) {
                if (dataSleep.getSleepLong() > 0) {
                    mShareSleepTotal = FormatUtil.formatDurationShort(this, dataSleep.getSleepLong());
                    mShareDeepTotal = FormatUtil.formatDurationShort(this, dataSleep.getDeepSleepLong());
                    mShareShallowTotal = FormatUtil.formatDurationShort(this, dataSleep.getLightSleepLong());
                    mShareDate = SystemContant.timeFormat13c.format(dataSleep.getTime().getStartTime());
                    if (LocaleUtil.isChineseLocale(this)) {
                        mShareFellTime = SystemContant.timeFormat0s.format(dataSleep.getTime().getStartTime());
                        mShareWakeTime = SystemContant.timeFormat0s.format(dataSleep.getTime().getEndTime());
                    } else {
                        mShareFellTime = SystemContant.timeFormat0s.format(dataSleep.getTime().getStartTime());
                        mShareWakeTime = SystemContant.timeFormat0s.format(dataSleep.getTime().getEndTime());
                    }
                }
            }

        } else if ((sleep_data_list != null) && (sleep_data_list.size() > 0)) {
            if (sleep_data_list.get(selectIndex).total > 0) {
                mShareSleepTotal = FormatUtil.formatDurationShort(this, sleep_data_list.get(selectIndex).total);
                mShareDeepTotal = FormatUtil.formatDurationShort(this, sleep_data_list.get(selectIndex).deep);
                mShareShallowTotal = FormatUtil.formatDurationShort(this, sleep_data_list.get(selectIndex).shallow);
                mShareDate = x_list.get(selectIndex);
                if (LocaleUtil.isChineseLocale(this)) {
                    mShareFellTime = SystemContant.timeFormat0s.format(new Date(sleep_data_list.get(selectIndex).startTime));
                    mShareWakeTime = SystemContant.timeFormat0s.format(new Date(sleep_data_list.get(selectIndex).endTime));
                } else {
                    mShareFellTime = SystemContant.timeFormat0s.format(new Date(sleep_data_list.get(selectIndex).startTime));
                    mShareWakeTime = SystemContant.timeFormat0s.format(new Date(sleep_data_list.get(selectIndex).endTime));
                }
            }
        }
    }

    /**
     * Wires the three tab labels to onClick, back to finish(), and share to NewSleepShareActivity.
     */
    private void setListener() {
        tv_month.setOnClickListener(this);
        tv_today.setOnClickListener(this);
        tv_week.setOnClickListener(this);
        findViewById(R.id.sleep_history_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.sleep_history_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the share strings and selectedDate as they stand at the moment of the
                // click, so they must be filled for the tab now on screen.
                Intent intent = NewSleepShareActivity.createIntent(
                        SleepHistoryNewActivity.this,
                        "2",
                        mSleepType, 0, 0, "", 0, 0,
                        "",
                        mShareSleepTotal, mShareDeepTotal,
                        mShareShallowTotal, mShareFellTime, mShareWakeTime, selectedDate, 0);

                // The extra is false only on the day tab (lastIndex 0); the week and month tabs
                // set it true.
                if (lastIndex == 0) {
                    intent.putExtra("shareMonthOrWeek", false);
                } else {
                    intent.putExtra("shareMonthOrWeek", true);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Counts WAKE tokens in a comma-separated sleep detail string; "12,1,11,1" gives 2, and a null
     * or empty string gives 0.
     */
    private int getWakeTimes(String sleepState) {
        int times = 0;
        if (sleepState != null && sleepState.length() > 0) {
            String[] states = sleepState.split(",");
            for (int i = 0; i < states.length; i++) {
                if ((DEEP).equals(states[i])) {
                } else if ((WAKE).equals(states[i])) {
                    ++times;
                } else if ((SHALLOW).equals(states[i])) {
                }
            }
        }
        return times;
    }

    /**
     * Fills the summary panel from sleep_data_list at index; an empty list returns at once.
     */
    private void setTable(int index) {
        if (sleep_data_list.size() == 0) {
            return;
        }
        HyLog.e("setTable: " + index + "  sleep_data_list size:" + sleep_data_list.size() + "  sleep_data_list.get(index).total:" + sleep_data_list.get(index).total);
        int sleep = sleep_data_list.get(index).total;
        if (sleep > 0) {
            String tips = getString(R.string.sleep_slept) + FormatUtil.formatDurationShort(this, sleep_data_list.get(index).total);
            if (stat_data_unit == stat_data_unit_day) {
                tips += "!";
            } else {
                tips += getString(R.string.sleep_avg) + "!";
            }
            history_sleep_long.setText(tips);
            // Totals of 420 (7*60) or more count as good, above 300 as needing more, and anything
            // else as insufficient, so exactly 300 falls into insufficient.
            if (sleep >= (7 * 60)) {
                history_sleep_tips.setText(getString(R.string.sleep_tips_good));
                sleep_label.setText(getString(R.string.sleep_well));
            } else if (sleep > (5 * 60)) {
                history_sleep_tips.setText(getString(R.string.sleep_tips_insufficient));
                sleep_label.setText(getString(R.string.sleep_need_more));
            } else {
                history_sleep_tips.setText(getString(R.string.sleep_tips_insufficient));
                sleep_label.setText(getString(R.string.sleep_insufficient));
            }
            HyLog.i("sleep_data_list.get(index).total:" + sleep_data_list.get(index).total);
            HyLog.i("sleep_data_list.get(index).deep:" + sleep_data_list.get(index).deep);
            sleep_history_deep_sleep.setText("" + FormatUtil.formatDurationShort(this, sleep_data_list.get(index).deep));
            sleep_history_light_sleep.setText("" + FormatUtil.formatDurationShort(this, sleep_data_list.get(index).shallow));
            // Shows wake_times as a count, unlike the day view, which shows wake duration.
            sleep_history_sober.setText(sleep_data_list.get(index).wake_times + " " + getString(R.string.unit_times));
            if (sleep_data_list.get(index).heartValue > 0) {
                sleep_history_heartrate.setText(sleep_data_list.get(index).heartValue + " " + getString(R.string.heart_rate));
            } else {
                sleep_history_heartrate.setText("--");
            }
            SleepEntity sleepEntity = sleep_data_list.get(index);
            // Draws the ring from this entry's deep, shallow and wake values.
            setCirProgressData(cp_sleep, sleepEntity.deep, sleepEntity.shallow, sleepEntity.wake);

            tv_sleep_total_time.setText(FormatUtil.formatDurationShort(this, sleepEntity.total));
            tv_sleep_time.setText(FormatUtil.formatDurationShort(this, sleepEntity.total));
            tv_sleep_title.setVisibility(View.VISIBLE);
        } else {
            history_sleep_long.setText("--");
            tv_sleep_total_time.setText("--");
            tv_sleep_time.setText("");
            tv_sleep_title.setVisibility(View.INVISIBLE);
            sleep_label.setText("--");
            sleep_history_deep_sleep.setText("--");
            sleep_history_light_sleep.setText("--");
            sleep_history_sober.setText("--");
            sleep_history_heartrate.setText("--");
        }
    }

    /**
     * Order matters: the layout must be set before initView binds views; initData, the listeners
     * and the chart setup come next; the slider and pager adapter are set up last, after today's
     * record is read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_white));
        setContentView(R.layout.activity_sleep_new_history);
        // Month names indexed by Calendar.MONTH (0 to 11), used for the month chart labels.
        MONTH = getResources().getStringArray(R.array.array_month);
        // The date label starts on today as "MM/dd".
        today = DateUtil.formatNow("MM") + "/" + DateUtil.formatNow("dd");
        selectedDate = today;
        initView();
        initData();
        setListener();
        initChart(mWeekChart);
        initChart(mMonthChart);
        UserInfo info = HyUserUtil.loginUser;
        // Without a signed-in user the method returns early, so the slider and pager adapter are
        // never set up.
        if (info == null) {
            HyLog.e("scaleHistory info == null");
            AppActivityManager.getInstance().onLocalChange();
            return;
        }

        SleepDataOperator sleepDataOperator = new SleepDataOperator(this);
        // Loads today's record to fill the share strings before any page has reported back.
        mDataSleep = sleepDataOperator.getSleep(info.getUserAccount(), new Date());
        if (mDataSleep != null) {
            mSleepState = mDataSleep.getSleepContent().getSleepDetail().split(",");
            wakeTotal = mDataSleep.getWakeUpLong();
            deepTotal = mDataSleep.getDeepSleepLong();
            shallowTotal = mDataSleep.getLightSleepLong();
            // This total includes wake time, unlike the period totals in initData, which add only
            // deep and shallow.
            totalSleep = wakeTotal + deepTotal + shallowTotal;
            if (totalSleep > 0) {
                mShareSleepTotal = FormatUtil.formatDurationShort(this, totalSleep);
                mShareDeepTotal = FormatUtil.formatDurationShort(this, deepTotal);
                mShareShallowTotal = FormatUtil.formatDurationShort(this, shallowTotal);
                mShareDate = SystemContant.timeFormat13c.format(mDataSleep.getTime().getStartTime());
                mShareFellTime = SystemContant.timeFormat0s.format(mDataSleep.getTime().getStartTime());
                mShareWakeTime = SystemContant.timeFormat0s.format(mDataSleep.getTime().getEndTime());
            }

            HyLog.e("totalSleep = " + totalSleep + ",deepTotal = " + deepTotal + "shallowTotal = " + shallowTotal);

            HeartRateDataOperator heartRateDataOperator = new HeartRateDataOperator(this);
            TimeInterval timeInterval = new TimeInterval(mDataSleep.getSleepContent().getStartTime().getTime(), mDataSleep.getSleepContent().getEndTime().getTime());
            LogUtil2.logInfo("timeInterval:" + DateUtil.toDate(timeInterval.getStart()) + "  end:" + DateUtil.toDate(timeInterval.getEnd()));
            // Heart readings during today's sleep; initViewData(SleepEntity) checks this list
            // before showing the heart text.
            mDataHeartRateList = heartRateDataOperator.getHeartRateByInterval(info.getUserAccount(), timeInterval, 201, false);
        }

        mHandler = new Handler();
        // Needs ll_date and v_slider from initView.
        initSliderPosition();
        setSleepRecordAdapter();
    }

    /**
     * Creates the day pager adapter and connects its callbacks to the summary panel, then opens
     * the pager on today's page.
     */
    private void setSleepRecordAdapter() {

        sleepRecordPageAdapter = new SleepRecordNewPageAdapter(this);
        long currenttime = System.currentTimeMillis();
        sleepRecordPageAdapter.setOnPageTableDataLoadFinishListener(new SleepRecordNewPageAdapter.OnPageTableDataLoadFinishListener() {
            @Override
            public void onSelectSleepTime(String sleepTime, String sleepTitle) {
                tv_sleep_time.setText(sleepTime);
                tv_sleep_title.setText(sleepTitle);
            }

            @Override
            public void onCancelHighLight() {
                canceHighLight();
            }

            @Override
            public void onLoadFinish(int position) {
                // Pages load on their own and neighbours may finish first, so only the page on
                // screen (lastDayItem) updates the summary and share data.
                if (position == lastDayItem) {
                    DataSleep mDataSleep = sleepRecordPageAdapter.mDataSleepMap.get(position);
                    Integer avg = sleepRecordPageAdapter.avgHeartMap.get(position);
                    initViewData(mDataSleep, (avg == null ? 0 : avg));
                    initShareData(mDataSleep);
                    lastDayItem = position;
                    setDayTextView(position);
                    updateHeartChartEnter(position);
                }
            }

            @Override
            public void onSelectSleepHeart(String heartRate, String time) {
                tv_heart_time.setVisibility(View.VISIBLE);
                tv_sleep_time.setVisibility(View.GONE);
                tv_sleep_heart_rate.setVisibility(View.VISIBLE);
                tv_heart_time.setText(time);
                tv_sleep_heart_rate.setText(heartRate);
            }
        });
        // The adapter gets the pager before being attached to it.
        sleepRecordPageAdapter.setViewPager(vp_sleep_day_history);
        vp_sleep_day_history.setAdapter(sleepRecordPageAdapter);
        // Opens on the last page, which is today.
        vp_sleep_day_history.setCurrentItem(dayDataCount - 1);
        vp_sleep_day_history.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Clears the adapter's highlight before the new page's data is shown.
                if (sleepRecordPageAdapter != null) {
                    sleepRecordPageAdapter.resetHighlight();
                }
                notifyPageChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        LogUtil2.logInfo("onPageSelected" + " addOnPageChangeListener");
    }

    /**
     * Refreshes everything for a day page: the heart-toggle icon, the title, the summary from the
     * adapter's maps (a missing average counts as 0), the share strings, lastDayItem, and the date
     * label.
     */
    public void notifyPageChange(int position) {
        updateHeartChartEnter(position);
        resetTitle();
        DataSleep mDataSleep = sleepRecordPageAdapter.mDataSleepMap.get(position);
        LogUtil2.logInfo("mDataHeartRateList onPageSelected:" + position + "   avg:" + sleepRecordPageAdapter.avgHeartMap.get(position));
        Integer avg = sleepRecordPageAdapter.avgHeartMap.get(position);
        initViewData(mDataSleep, (avg == null ? 0 : avg));

        initShareData(mDataSleep);
        lastDayItem = position;
        setDayTextView(position);
        // Works out the page's date from today: position 362 gives now minus 2 days.
        Date day = new Date(new Date().getTime() - (dayDataCount - 1 - position) * TimeConstants.dayMillis);
        // selectedDate holds the "MM/dd" form for the share screen, while the visible label uses
        // "yyyy/MM/dd".
        selectedDate = new SimpleDateFormat("MM/dd").format(day);
    }

    /**
     * Returns the title area to the total-sleep view, with sleep time shown and heart fields
     * hidden.
     */
    private void resetTitle() {
        tv_sleep_title.setText(getResources().getString(R.string.sleep_total_time));
        tv_sleep_time.setVisibility(View.VISIBLE);
        tv_heart_time.setVisibility(View.INVISIBLE);
        tv_sleep_heart_rate.setVisibility(View.INVISIBLE);
    }

    /**
     * Called when the adapter drops its highlight; restores the title and the summary of the page
     * on screen.
     */
    private void canceHighLight() {
        resetTitle();
        int position = vp_sleep_day_history.getCurrentItem();
        DataSleep mDataSleep = sleepRecordPageAdapter.mDataSleepMap.get(position);
        LogUtil2.logInfo("mDataHeartRateList onPageSelected:" + position + "   avg:" + sleepRecordPageAdapter.avgHeartMap.get(position));
        Integer avg = sleepRecordPageAdapter.avgHeartMap.get(position);
        initViewData(mDataSleep, (avg == null ? 0 : avg));
    }

    /**
     * 显示周或月的平均数据
     */
    private void initViewData(SleepEntity sleepEntity) {
        // An entry with no total, or a null entry, resets the panel to placeholders.
        if (sleepEntity != null && sleepEntity.total > 0) {
            String tips = getString(R.string.sleep_slept) + FormatUtil.formatDurationShort(this, sleepEntity.total) + getString(R.string.sleep_avg) + "!";
            history_sleep_long.setText(tips);
            int sleep = sleepEntity.total;
            // Here only totals above 420 count as good, so exactly 420 shows "need more".
            if (sleep > (7 * 60)) {
                history_sleep_tips.setText(getString(R.string.sleep_tips_good));
                sleep_label.setText(getString(R.string.sleep_well));
            } else if (sleep > (5 * 60)) {
                history_sleep_tips.setText(getString(R.string.sleep_tips_insufficient));
                sleep_label.setText(getString(R.string.sleep_need_more));
            } else {
                history_sleep_tips.setText(getString(R.string.sleep_tips_insufficient));
                sleep_label.setText(getString(R.string.sleep_insufficient));
            }
            HyLog.i("entity.total:" + sleepEntity.total);
            HyLog.i("entity.deep:" + sleepEntity.deep);
            sleep_history_deep_sleep.setText(FormatUtil.formatDurationShort(this, sleepEntity.deep));
            sleep_history_light_sleep.setText(FormatUtil.formatDurationShort(this, sleepEntity.shallow));
            sleep_history_sober.setText(sleepEntity.wake_times + " " + getString(R.string.unit_times));
            // The period's own heartValue, when positive, overwrites the text set from avgHeart.
            if (mDataHeartRateList != null && mDataHeartRateList.size() != 0) {
                sleep_history_heartrate.setText(avgHeart + " " + getString(R.string.heart_rate));
            }
            if (sleepEntity.heartValue > 0) {
                sleep_history_heartrate.setText(sleepEntity.heartValue + " " + getString(R.string.heart_rate));
            }
            tv_sleep_title.setVisibility(View.VISIBLE);
        } else {
            history_sleep_long.setText("--");
            tv_sleep_total_time.setText("--");
            tv_sleep_time.setText("");
            tv_sleep_title.setVisibility(View.INVISIBLE);
            sleep_label.setText("--");
            sleep_history_deep_sleep.setText("--");
            sleep_history_light_sleep.setText("--");
            sleep_history_sober.setText("--");
            sleep_history_heartrate.setText("--");
        }
        // In week and month views the descriptions become averages and wake times; showTodayChart
        // sets them back to the day wording.
        tv_deep_sleep_desc.setText(getString(R.string.average_deep_sleep));
        tv_light_sleep_desc.setText(getString(R.string.average_light_sleep));
        tv_wake_sleep_desc.setText(getString(R.string.sleep_wake_times));
    }

    /**
     * 初始化当天数据
     */
    private void initViewData(DataSleep mDataSleep, int avgHeart) {
        // Fills the summary for a single day from its DataSleep. A record with zero sleep shows
        // placeholders and an empty ring; a missing record also shows placeholders and hides the
        // sleep start and end times.
        if (mDataSleep != null) {
            ll_no_data.setVisibility(View.GONE);
            tv_sleep_start.setVisibility(View.VISIBLE);
            tv_sleep_end.setVisibility(View.VISIBLE);
            // Start and end of sleep, taken from the record's sleep content.
            tv_sleep_start.setText(SystemContant.timeFormat0.format(mDataSleep.getSleepContent().getStartTime()));
            tv_sleep_end.setText(SystemContant.timeFormat0.format(mDataSleep.getSleepContent().getEndTime()));
            HyLog.e("totalSleep = " + totalSleep + ",deepTotal = " + deepTotal + "shallowTotal = " + shallowTotal);
            HyLog.e("totalSleep 总睡眠= " + mDataSleep.getSleepLong() + ",deepTotal 深睡= " + mDataSleep.getDeepSleepLong() + "shallowTotal = 浅睡" + mDataSleep.getLightSleepLong());

            int sleep = mDataSleep.getSleepLong();
            if (sleep > 0) {
                String tips = getString(R.string.sleep_slept) + FormatUtil.formatDurationShort(this, sleep) + "!";
                history_sleep_long.setText(tips);
                if (sleep > (7 * 60)) {
                    history_sleep_tips.setText(getString(R.string.sleep_tips_good));
                    sleep_label.setText(getString(R.string.sleep_well));
                } else if (sleep > (5 * 60)) {
                    history_sleep_tips.setText(getString(R.string.sleep_tips_insufficient));
                    sleep_label.setText(getString(R.string.sleep_need_more));
                } else {
                    history_sleep_tips.setText(getString(R.string.sleep_tips_insufficient));
                    sleep_label.setText(getString(R.string.sleep_insufficient));
                }

                sleep_history_deep_sleep.setText("" + FormatUtil.formatDurationShort(this, mDataSleep.getDeepSleepLong()));
                sleep_history_light_sleep.setText("" + FormatUtil.formatDurationShort(this, mDataSleep.getLightSleepLong()));
                sleep_history_sober.setText("" + FormatUtil.formatDurationShort(this, mDataSleep.getWakeUpLong()));

                setCirProgressData(cp_sleep, mDataSleep.getDeepSleepLong(), mDataSleep.getLightSleepLong(), mDataSleep.getWakeUpLong());
                tv_sleep_total_time.setText(FormatUtil.formatDurationShort(this, mDataSleep.getSleepLong()));
                tv_sleep_time.setText(FormatUtil.formatDurationShort(this, mDataSleep.getSleepLong()));


                // An average of 0 means no heart data and shows "--".
                if (avgHeart != 0) {
                    sleep_history_heartrate.setText(avgHeart + " " + getString(R.string.heart_rate));
                } else {
                    sleep_history_heartrate.setText("--");
                }

                // Only the first non-zero day sets todaySleepTime.
                if (todaySleepTime.equals("")) {
                    todaySleepTime = FormatUtil.formatDurationShort(this, sleep);
                }
                tv_sleep_title.setVisibility(View.VISIBLE);
            } else {
                history_sleep_long.setText("--");
                tv_sleep_total_time.setText("--");
                tv_sleep_time.setText("");
                tv_sleep_title.setVisibility(View.INVISIBLE);
                sleep_label.setText("--");
                sleep_history_deep_sleep.setText("--");
                sleep_history_light_sleep.setText("--");
                sleep_history_sober.setText("--");
                sleep_history_heartrate.setText("--");
                cp_sleep.resetCircle();
            }

            tv_sleep_title.setVisibility(View.VISIBLE);
        } else {
            history_sleep_long.setText("--");
            tv_sleep_total_time.setText("--");
            tv_sleep_time.setText("");
            tv_sleep_title.setVisibility(View.INVISIBLE);
            sleep_label.setText("--");
            sleep_history_deep_sleep.setText("--");
            sleep_history_light_sleep.setText("--");
            sleep_history_sober.setText("--");
            sleep_history_heartrate.setText("--");
            tv_sleep_start.setText("0:00");
            tv_sleep_end.setText("23:59");
            cp_sleep.resetCircle();
            tv_sleep_start.setVisibility(View.GONE);
            tv_sleep_end.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the heart-chart toggle only when the adapter has heart readings for the page, then
     * lets the adapter reset that page's view.
     */
    private void updateHeartChartEnter(int position) {
        if (sleepRecordPageAdapter.mDataHeartRateListMap != null) {
            List<DataHeartRate> mDataHeartRate = sleepRecordPageAdapter.mDataHeartRateListMap.get(position);
            if (mDataHeartRate != null && mDataHeartRate.size() != 0) {
                showHeartChartEnter(true);
            } else {
                showHeartChartEnter(false);
            }
            sleepRecordPageAdapter.resetView(position);
        } else {
            showHeartChartEnter(false);
        }
    }

    /**
     * Same page-to-date mapping as notifyPageChange: page 364 is shown as today's "yyyy/MM/dd" and
     * page 0 as 364 days earlier.
     */
    private void setDayTextView(int mDayPosition) {
        Date dateNow = new Date();
        Date day = new Date(dateNow.getTime() - (dayDataCount - 1 - mDayPosition) * TimeConstants.dayMillis);
        tv_day_time.setText(getFormatDate(day, "yyyy/MM/dd"));
    }

    /**
     * Handles a tap on a week or month bar: it keeps the bar index, recolours the bars, fills the
     * summary, updates the date label and refreshes the share strings, in that order.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        LogUtil2.logInfo("onValueSelected outside:");
        selectIndex = e.getXIndex();
        // An index above the list size is clamped to the last entry; with 8 entries, index 10
        // becomes 7.
        if (selectIndex > sleep_data_list.size()) {
            selectIndex = sleep_data_list.size() - 1;
        }
        setColor(selectIndex);
        setTable(selectIndex);
        setSelectedDate(e);
        initShareData(mDataSleep);
    }

    /**
     * Sets the three colors of each bar in colors in stack order, highlighting the bar at index.
     */
    private void setColor(int index) {
        // Each bar owns entries i*3 to i*3+2 of colors, so colors must come from getColors built
        // over the same x_list.
        for (int i = 0; i < x_list.size(); i++) {
            if (i == index) {
                colors.set(i * 3, ContextCompat.getColor(this, R.color.sleep_detail_high_deep));
                colors.set(i * 3 + 1, ContextCompat.getColor(this, R.color.sleep_detail_high_light));
                colors.set(i * 3 + 2, ContextCompat.getColor(this, R.color.sleep_detail_wake));
            } else {
                colors.set(i * 3, ContextCompat.getColor(this, R.color.sleep_detail_deep));
                colors.set(i * 3 + 1, ContextCompat.getColor(this, R.color.sleep_detail_light));
                colors.set(i * 3 + 2, ContextCompat.getColor(this, R.color.sleep_detail_wake));
            }
        }
    }

    /**
     * Builds three colours per bar in stack order (deep, light, wake), matching the three values
     * of each BarEntry. With isHigh true the last bar (the current period) gets the highlight
     * colours; all three stat_data_unit branches pick the same index, x_list.size() - 1.
     */
    private List<Integer> getColors(boolean isHigh) {
        List<Integer> colors = new ArrayList<Integer>();
        int selectedIndex = 0;
        for (int i = 0; i < x_list.size(); i++) {
            if (isHigh) {
                if (stat_data_unit == stat_data_unit_day) {
                    selectedIndex = x_list.size();
                    selectedIndex = selectedIndex - 1;
                } else if (stat_data_unit == stat_data_unit_week) {
                    selectedIndex = x_list.size();
                    selectedIndex = selectedIndex - 1;
                } else if (stat_data_unit == stat_data_unit_month) {
                    selectedIndex = x_list.size();
                    selectedIndex = selectedIndex - 1;
                }
                if (i == selectedIndex) {
                    colors.add(i * 3, ContextCompat.getColor(this, R.color.sleep_detail_high_deep));
                    colors.add(i * 3 + 1, ContextCompat.getColor(this, R.color.sleep_detail_high_light));
                    colors.add(i * 3 + 2, ContextCompat.getColor(this, R.color.sleep_detail_wake));
                } else {
                    colors.add(i * 3, ContextCompat.getColor(this, R.color.sleep_detail_deep));
                    colors.add(i * 3 + 1, ContextCompat.getColor(this, R.color.sleep_detail_light));
                    colors.add(i * 3 + 2, ContextCompat.getColor(this, R.color.sleep_detail_wake));
                }
            } else {
                // With isHigh false every colour is 0, a fully transparent colour int on Android,
                // so the bars draw invisibly.
                colors.add(i * 3, 0);
                colors.add(i * 3 + 1, 0);
                colors.add(i * 3 + 2, 0);
            }
        }
        return colors;
    }


    /**
     * Switches back to the day pager, hides both charts, sets the day mode and shows the date of
     * the given page.
     */
    private void showTodayChart(int position) {
        mSleepType = "0";
        vp_sleep_day_history.setVisibility(View.VISIBLE);
        mWeekChart.setVisibility(View.GONE);
        mMonthChart.setVisibility(View.GONE);
        stat_data_unit = stat_data_unit_day;
        tv_sleep_start.setVisibility(View.VISIBLE);
        tv_sleep_end.setVisibility(View.VISIBLE);

        // Day wording for the three descriptions, replacing the average wording set by
        // initViewData(SleepEntity).
        tv_deep_sleep_desc.setText(getString(R.string.sleep_deep_times));
        tv_light_sleep_desc.setText(getString(R.string.sleep_light_times));
        tv_wake_sleep_desc.setText(getString(R.string.sleep_wake_duration));
        setDayTextView(position);
    }

    /**
     * 显示周的图表
     */
    private void showWeekChart() {

        // Sets the mode before initData so that initData builds week buckets.
        stat_data_unit = stat_data_unit_week;
        if (isFirstShowWeek) {
            isFirstShowWeek = false;
            initData();
            // On the first showing the data is set twice, first with transparent colours and then
            // with real ones; the bar count is used to scroll the view to the newest week.
            int count = initChartData(mWeekChart, false);
            initChartData(mWeekChart, true);
            // Limits the view to right_count_week bars, so older weeks are reached by scrolling.
            mWeekChart.setVisibleXRangeMaximum(right_count_week);
            mWeekChart.moveViewToX(count);
            mWeekChart.animateY(1000);
            showWeekChartVisible();
        } else {
            // Later showings rebuild from the week cache and keep the chart's current scroll
            // position.
            initData();
            initChartData(mWeekChart, true);
            mWeekChart.animateY(1000);
            showWeekChartVisible();
        }
        // Loads the summary of the newest week.
        resetText();
    }

    /**
     * 显示月的图表
     */
    private void showMonthChart() {
        stat_data_unit = stat_data_unit_month;
        if (isFirstShowMonth) {
            isFirstShowMonth = false;
            initData();
            int count = initChartData(mMonthChart, false);
            // Adds 2 to the scroll target on the first month showing, so the view lands at or past
            // the newest month.
            count = count + 2;
            initChartData(mMonthChart, true);
            mMonthChart.setVisibleXRangeMaximum(right_count_month);
            mMonthChart.moveViewToX(count);
            mMonthChart.animateY(1000);
            showMonthChartVisible();
        } else {
            initData();
            initChartData(mMonthChart, true);
            mMonthChart.animateY(1000);
            showMonthChartVisible();
        }
        resetText();
    }

    /**
     * Picks the last index (the current day, week or month) and fills the summary from it; all
     * three modes give x_list.size() - 1, and any other mode gives 0.
     */
    private void resetText() {
        int withOutHeart = 0;
        if (stat_data_unit == stat_data_unit_day) {
            withOutHeart = x_list.size();
            withOutHeart = withOutHeart - 1;
        } else if (stat_data_unit == stat_data_unit_week) {
            withOutHeart = x_list.size();
            withOutHeart = withOutHeart - 1;
        } else if (stat_data_unit == stat_data_unit_month) {
            withOutHeart = x_list.size();
            withOutHeart = withOutHeart - 1;
        }
        setTable(withOutHeart);
    }

    /**
     * Sets the chart's data to one stacked bar per x_list entry, with deep, shallow and wake
     * values from sleep_data_list at the same index, and colours from getColors. It returns the
     * bar count, which the callers use as a scroll target.
     */
    private int initChartData(BarChart mChart, boolean isShowColor) {
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        for (int i = 0; i < x_list.size(); i++) {
            float deep = sleep_data_list.get(i).deep;
            float shallow = sleep_data_list.get(i).shallow;
            float wake = sleep_data_list.get(i).wake;
            yVals1.add(new BarEntry(new float[]{deep, shallow, wake}, i));
        }
        BarDataSet barDataSet = new BarDataSet(yVals1, " ");
        colors = getColors(isShowColor);
        barDataSet.setColors(colors);
        barDataSet.setDrawValues(false);
        barDataSet.setBarSpacePercent(10f);
        // Highlighting is turned off on the data set; the selected bar is marked through colors
        // instead.
        barDataSet.setHighlightEnabled(false);
        barDataSet.setHighLightColor(ContextCompat.getColor(this, R.color.sleep_detail_high_light));
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(barDataSet);

        BarData data = new BarData(x_list, dataSets);
        mChart.setData(data);
        mChart.invalidate();

        return x_list.size();
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_today:
                // The day view uses a 13sp total, while week and month use 20sp.
                tv_sleep_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                currentSelection = SELECTION_DAY;
                tv_cycle_title.setText(getResources().getString(R.string.sleep_total_time));
                setSliderPosition(lastIndex, 0);
                lastIndex = 0;
                setDateColor(0);
                // Returns to the last day page viewed and refreshes its summary and share data.
                showTodayChart(lastDayItem);
                notifyPageChange(lastDayItem);
                break;
            case R.id.tv_week:
                tv_sleep_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                currentSelection = SELECTION_WEEK;
                // Week tab: the heart views are hidden because weekly data has no heart chart.
                tv_sleep_heart_rate.setVisibility(View.GONE);
                tv_sleep_title.setText(getResources().getString(R.string.sleep_daily_times));
                tv_cycle_title.setText(getResources().getString(R.string.sleep_daily_times));
                showHeartChartEnter(false);
                setSliderPosition(lastIndex, 1);
                lastIndex = 1;
                setDateColor(1);
                showWeekChart();
                // toweek is set only while initData builds the week buckets, so this line must
                // come after showWeekChart.
                selectedDate = toweek;
                // The summary shows the newest week, or placeholders through an empty entry when
                // there is no data.
                if (sleep_data_list != null && sleep_data_list.size() > 0) {
                    initViewData(sleep_data_list.get(sleep_data_list.size() - 1));
                } else {
                    SleepEntity sleepEntity = new SleepEntity();
                    sleepEntity.total = 0;
                    initViewData(sleepEntity);
                }
                // The newest index is set before initShareData, which reads it in week mode.
                selectIndex = sleep_data_list.size() - 1;
                initShareData(mDataSleep);
                tv_day_time.setText(selectedDate);
                break;
            case R.id.tv_month:
                tv_sleep_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                currentSelection = SELECTION_MONTH;
                tv_sleep_title.setText(getResources().getString(R.string.sleep_daily_times));
                tv_cycle_title.setText(getResources().getString(R.string.sleep_daily_times));
                tv_sleep_heart_rate.setVisibility(View.GONE);
                showHeartChartEnter(false);
                setSliderPosition(lastIndex, 2);
                lastIndex = 2;
                setDateColor(2);
                showMonthChart();
                // tomonth is written by initData when the month buckets are built, so this line
                // follows showMonthChart.
                selectedDate = tomonth;
                if (sleep_data_list != null && sleep_data_list.size() > 0) {
                    initViewData(sleep_data_list.get(sleep_data_list.size() - 1));
                } else {
                    SleepEntity sleepEntity = new SleepEntity();
                    sleepEntity.total = 0;
                    initViewData(sleepEntity);
                }
                selectIndex = sleep_data_list.size() - 1;
                initShareData(mDataSleep);
                tv_day_time.setText(selectedDate);
                break;
            default:
                break;
        }
    }

    public int getCurrentSelection() {
        return currentSelection;
    }

    /**
     * Creates a new SimpleDateFormat with the default locale on each call.
     */
    public String getFormatDate(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    public void showHeartChartEnter(boolean isShow) {
        if (isShow) {
            iv_changeChart.setVisibility(View.VISIBLE);
        } else {
            iv_changeChart.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the title area between heart rate and total sleep and updates the toggle icon to
     * match.
     */
    public void showHeartRate(boolean isShowHeart) {
        if (isShowHeart) {
            tv_sleep_title.setText(getResources().getString(R.string.sleep_heart_rate));
            tv_sleep_time.setVisibility(View.GONE);
            tv_heart_time.setVisibility(View.VISIBLE);
            tv_sleep_heart_rate.setVisibility(View.VISIBLE);
            HyLog.e("mytest", tv_sleep_heart_rate.getText().toString() + " " + tv_sleep_heart_rate.getText().toString().length());
            // When no heart point has been chosen yet, the page's last heart reading fills the
            // empty fields.
            if (tv_sleep_heart_rate.getText().toString().length() <= 0) {
                if (sleepRecordPageAdapter.mDataHeartRateListMap != null) {
                    List<DataHeartRate> mDataHeartRate = sleepRecordPageAdapter.mDataHeartRateListMap.get(vp_sleep_day_history.getCurrentItem());
                    if (mDataHeartRate != null && mDataHeartRate.size() != 0) {
                        DataHeartRate dataHeartRateDefault = mDataHeartRate.get(mDataHeartRate.size() - 1);
                        tv_heart_time.setText(SystemContant.timeFormat0.format(dataHeartRateDefault.getTime().getStartTime()));
                        tv_sleep_heart_rate.setText(dataHeartRateDefault.getHeartRateValue() + "bpm");
                    }
                }
            }
            iv_changeChart.setImageResource(R.drawable.details_sleep_sleepcondition);
        } else {
            resetTitle();
            iv_changeChart.setImageResource(R.drawable.details_sleep_heartrate);
        }
    }

    /**
     * Shows only the week chart and hides the day pager, the month chart, the start and end times
     * and the no-data view.
     */
    public void showWeekChartVisible() {
        vp_sleep_day_history.setVisibility(View.GONE);
        mMonthChart.setVisibility(View.GONE);
        mWeekChart.setVisibility(View.VISIBLE);
        tv_sleep_start.setVisibility(View.INVISIBLE);
        tv_sleep_end.setVisibility(View.INVISIBLE);
        ll_no_data.setVisibility(View.GONE);
    }

    /**
     * Shows only the month chart and hides the same views as the week version.
     */
    public void showMonthChartVisible() {
        vp_sleep_day_history.setVisibility(View.GONE);
        mWeekChart.setVisibility(View.GONE);
        mMonthChart.setVisibility(View.VISIBLE);
        tv_sleep_start.setVisibility(View.INVISIBLE);
        tv_sleep_end.setVisibility(View.INVISIBLE);
        ll_no_data.setVisibility(View.GONE);
    }

    /**
     * Turns the three durations into ring angles out of 360. Deep 120, shallow 240 and wake 0 give
     * a total of 360, so the angles are 120, 240 and 0. When all three are 0, float 0/0 is NaN,
     * and casting NaN to int gives 0, so every arc is 0 degrees.
     */
    private void setCirProgressData(CircleProgressSleep cp_sleep, int deepSleep, int shallowSleep, int wake) {
        float total = deepSleep + shallowSleep + wake;
        cp_sleep.clearData();
        cp_sleep.addCircle(getResources().getColor(R.color.sleep_detail_deep), (int) (deepSleep / total * 360));
        cp_sleep.addCircle(getResources().getColor(R.color.sleep_detail_light), (int) (shallowSleep / total * 360));
        cp_sleep.addCircle(getResources().getColor(R.color.sleep_detail_wake), (int) (wake / total * 360));
        cp_sleep.invalidate();
    }

}
