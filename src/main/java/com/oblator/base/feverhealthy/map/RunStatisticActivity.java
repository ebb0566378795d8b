/*
 * Shows the logged-in user's sport records as bar charts of total distance, grouped by day, week,
 * month or year, with totals for one chosen period and a list of its records. initData queries
 * RunHistoryOperator once per time span and stores the results as StatisticBucket lists, filling
 * only the list for the current tab and only while that list is empty. renderChart turns that list
 * into one bar per bucket and then calls showBucketSummary for the newest bucket; tapping a bar
 * goes through onValueSelected, highlightBar and showBucketSummary. currentPeriod is shared by all
 * of these and must be set before initData and renderChart run, and choosing a sport type in the
 * popup clears every cached list so each tab reloads with the new filter.
 */
package com.oblator.base.feverhealthy.map;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.RoundRectBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.util.MusicCommandUtil;
import com.oblator.base.feverhealthy.util.TimeUtil;
import com.oblator.base.feverhealthy.util.DateUtil;
import com.oblator.base.feverhealthy.util.ScreenUtil2;
import com.oblator.base.feverhealthy.location.geo.BaiduMapManager;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.adapter.RunStatisticAdapter;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for every tappable view and popup row, and as the selection listener
 * of all four charts.
 */
public class RunStatisticActivity extends BaseActivity implements View.OnClickListener, OnChartValueSelectedListener {
    private PopupWindow sportPopup;
    private RelativeLayout titleLayout, backLayout;
    private TextView titleText;
    private ImageView titleArrow;
    private LinearLayout darkLayer, dateLayout;
    private LinearLayout detailLayout;//详细信息下拉布局
    private ImageView showMoreIcon;//详细信息图标
    private ImageView shareButton;//分享btn
    private ScrollView rootScroll;
    private View slider;
    /**
     * Tab whose position the slider currently shows; onClick reads it as the animation start
     * before replacing it with the new tab.
     */
    private int selectedTab = 0;
    /**
     * Tab indexes 0 to 3 are both the values of currentPeriod and slot numbers for the slider,
     * each slot a quarter of the screen wide.
     */
    private final int dayTab = 0;
    private final int weekTab = 1;
    private final int monthTab = 2;
    private final int yearTab = 3;

    /**
     * Chooses the bucket list, bar spacing, visible range and label format used by initData,
     * renderChart, getColors, showBucketSummary and onValueSelected.
     */
    private int currentPeriod = 0;

    private RoundRectBarChart dayChart, weekChart, monthChart, yearChart;


    /**
     * Each list is ordered oldest first because initData inserts at index 0 while walking back in
     * time, so the last element is the current period. An empty list means not yet loaded, which
     * is the only check initData makes before querying.
     */
    private List<StatisticBucket> dayBuckets = new ArrayList<StatisticBucket>();
    private List<StatisticBucket> weekBuckets = new ArrayList<StatisticBucket>();
    private List<StatisticBucket> monthBuckets = new ArrayList<StatisticBucket>();
    private List<StatisticBucket> yearBuckets = new ArrayList<StatisticBucket>();

    private ListView detailList;//记录的详细信息

    private RunStatisticAdapter detailAdapter;

    /**
     * -1 means every type and uses the query without a type. The popup sets 0, 1, 3 or 11, which
     * go to the typed query.
     */
    private int sportType = -1;//运动类型
    /**
     * One color per bar of the chart last rendered, rebuilt by renderChart and changed in place by
     * highlightBar; its indexes match the bucket indexes.
     */
    private List<Integer> barColors;
    private TextView runTimeText;//具体时间或时间范围
    private TextView distanceText;//跑步距离 km
    private TextView distanceUnitText;//跑步距离单位 km/mi
    private TextView runTimesText;//跑步次数
    private TextView paceText;//跑步配速
    private TextView calorieText;//跑步卡路里
    private TextView heartRateText;//跑步平均心率
    private TextView durationText;//时长
    private TextView dayText, weekText, monthText, yearText;
    /**
     * Number of day buckets to build. initData only ever raises it, to reach back to the first
     * recorded activity when that is older than 365 days.
     */
    private int dayRange = 365;
    /**
     * Records of the bucket now shown in the summary; showBucketSummary points it at that bucket's
     * own list and hands it to the detail adapter.
     */
    List<RunHistoryEntity> runRecords = new ArrayList<RunHistoryEntity>();

    private int defaultWeight = 70;
    private int defaultHeight = 180;

    // 一天的最后一毫秒相对当天零点的偏移
    private int dayEndOffset = 86399000;

    /**
     * Indexed by Calendar.MONTH, 0 for January through 11, to label month bars.
     */
    private String[] monthNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because initSliderPosition and initData's rendering read views
        // it finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_statistic);
        initView();
        initSliderPosition();
        // 初始化数据区间为日
        initData();
        // currentPeriod is still dayTab here, so this draws the day chart from the day buckets
        // just loaded.
        renderChart(dayChart, true);
        // Loaded after the first render, which works because only the month tab reads monthNames
        // and it cannot be opened before onCreate returns.
        monthNames = getResources().getStringArray(R.array.array_month);

        // renderChart has already shown the newest day; this shows it again when day buckets
        // exist.
        if (dayBuckets.size() > 0) {
            showBucketSummary(dayBuckets.get(dayBuckets.size() - 1));
        }

    }


    /**
     * @param runChart 要设置的图表
     * @param isFresh  是否更新颜色数组
     */
    private void renderChart(BarChart runChart, boolean isFresh) {
        // xVals and yVals are filled in step, one label and one bar per bucket, so a bar's x index
        // equals its bucket's position in the list.
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        List<StatisticBucket> dataList = new ArrayList<StatisticBucket>();
        // Any value other than the four tabs leaves dataList empty, which gives no bars and a
        // blank summary.
        switch (this.currentPeriod) {
            case dayTab:
                dataList = dayBuckets;
                break;
            case weekTab:
                dataList = weekBuckets;
                break;
            case monthTab:
                dataList = monthBuckets;
                break;
            case yearTab:
                dataList = yearBuckets;
                break;
        }
        int distance_Max = 0;
        float max;
        int dataListSize = dataList.size();
        for (int loop = 0; loop < dataListSize; loop++) {
            StatisticBucket sb = dataList.get(loop);
            switch (this.currentPeriod) {
                case dayTab:
                    // Only the newest bucket carries a label (today, this week, this month, this
                    // year); every other bucket is labelled from its timestamps.
                    if ((sb.label).length() > 0) {
                        xVals.add(sb.label);
                    } else {
                        xVals.add(SystemContant.timeFormat13c.format(sb.startTime));
                    }
                    break;
                case weekTab:
                    if ((sb.label).length() > 0) {
                        xVals.add(sb.label);
                    } else {
                        // Week bars show their range, start day then end day, in the same short
                        // format as day bars.
                        xVals.add(SystemContant.timeFormat13c.format(sb.startTime) + " - " + SystemContant.timeFormat13c.format(sb.endTime));
                    }
                    break;
                case monthTab:
                    if ((sb.label).length() > 0) {
                        xVals.add(sb.label);
                    } else {
                        Calendar cal_month = Calendar.getInstance();
                        cal_month.setTime(new Date(sb.startTime));
                        // Month bars take their name from the bucket's start month; a start in
                        // March gives monthNames[2].
                        xVals.add(monthNames[cal_month.get(Calendar.MONTH)]);
                    }
                    break;
                case yearTab:
                    if ((sb.label).length() > 0) {
                        xVals.add(sb.label);
                    } else {
                        Calendar cal_year = Calendar.getInstance();
                        cal_year.setTime(new Date(sb.startTime));
                        // Year bars show just the four-digit year of the bucket's start.
                        xVals.add(cal_year.get(Calendar.YEAR) + "");
                    }
                    break;
            }

            // Each bar's height is the sum of getTotalDistance over the bucket's records, kept as
            // an int. distance_Max keeps the largest running sum seen across all buckets and sets
            // the axis top.
            if (sb.histories.size() > 0) {
                int distance = 0;
                for (int loopa = 0; loopa < sb.histories.size(); loopa++) {
                    RunHistoryEntity record = sb.histories.get(loopa);
                    distance += record.getTotalDistance();

                    if (distance >= distance_Max) {
                        distance_Max = distance;
                    }
                }

                // A one-element value array makes a stacked entry of one segment; loop is the x
                // index later used by onValueSelected to find the bucket.
                BarEntry v = new BarEntry(new float[]{distance}, loop);
                yVals.add(v);
            } else {
                // Buckets without records still get a zero bar so labels and indexes stay aligned.
                BarEntry v = new BarEntry(new float[]{0}, loop);
                yVals.add(v);
            }
        }
        // The axis top is never below 2000, so small totals keep short bars. Sums of 1500 and 800
        // give a top of 2000; a sum of 5300 gives 5300.
        if (distance_Max <= 2000) {
            max = 2000;
        } else {
            max = distance_Max;
        }
        // initChart hides both y-axes; the maximum set here bounds how tall the bars are drawn.
        runChart.getAxisRight().setLabelCount(5, true);
        YAxis rightAxis = runChart.getAxisRight();
        rightAxis.setAxisMaxValue(max);
        runChart.getAxisLeft().setAxisMaxValue(max);

        BarDataSet set = new BarDataSet(yVals, "Statistics");

        // With isFresh true, as every caller in this class passes, the newest bar is white and the
        // rest use the aerobic color.
        barColors = getColors(isFresh);

        set.setColors(barColors);
        switch (this.currentPeriod) {
            case dayTab:
                // Day bars take 50 percent spacing; the other periods use 70 percent, giving
                // narrower bars.
                set.setBarSpacePercent(50);
                break;
            case weekTab:
                set.setBarSpacePercent(70);
                break;
            case monthTab:
                set.setBarSpacePercent(70);
                break;
            case yearTab:
                set.setBarSpacePercent(70);
                break;
        }
        set.setHighlightEnabled(false);
        set.setHighLightColor(R.color.sport_history_aerobic_press);
        set.setDrawValues(false);

        ArrayList<IBarDataSet> dataSet = new ArrayList<IBarDataSet>();
        dataSet.add(set);
        // Data is only replaced when there is at least one bucket; with none, the chart keeps
        // whatever it drew before.
        if (xVals.size() > 0) {
            runChart.setData(new BarData(xVals, dataSet));
            runChart.invalidate();

            switch (this.currentPeriod) {
                case dayTab:
                    // Limits how many bars fit on screen: 7 days, 4 weeks, or 5 months or years;
                    // moveViewToX then scrolls to the right end so the newest bars show. With 365
                    // day buckets the view starts on the last 7.
                    runChart.setVisibleXRangeMaximum(7);
                    break;
                case weekTab:
                    runChart.setVisibleXRangeMaximum(4);
                    break;
                case monthTab:
                    runChart.setVisibleXRangeMaximum(5);
                    break;
                case yearTab:
                    runChart.setVisibleXRangeMaximum(5);
                    break;
            }
            runChart.moveViewToX(dataList.size());
            runChart.animateY(1500);
        }

        // Every render resets the summary to the newest bucket. With no buckets a fresh empty
        // bucket is shown, giving zero totals and a date built from timestamp 0.
        if (dataList.size() > 0) {
            showBucketSummary(dataList.get(dataList.size() - 1));
        } else {
            showBucketSummary(new StatisticBucket());
        }

    }

    /**
     * 改变条形图颜色，先设置成默认颜色，然后更改选中的条目颜色
     */
    private void highlightBar(int selected, List<StatisticBucket> list) {
        // Sets the tapped bar white and every other bar half-transparent white. barColors must
        // have at least list.size() entries, which holds when getColors built it from the same
        // list.
        HyLog.e("list_day.size = " + list.size() + ",setColors" + selected);
        for (int loop = 0; loop < list.size(); loop++) {
            if (loop == selected) {
                barColors.set(loop, getResources().getColor(R.color.color_white));
            } else {
                barColors.set(loop, getResources().getColor(R.color.white_50));
            }
        }
    }

    private void showBucketSummary(StatisticBucket selectedRecords) {
        // Shares the bucket's list rather than copying it, so runRecords and the adapter see the
        // same records as the bucket.
        this.runRecords = selectedRecords.histories;

        int times = this.runRecords.size();
        float totalDistance = 0;
        int totalUseTime = 0;
        int totalPace = 0;
        int totalCalorie = 0;
        int totalHeartRate = 0;
        int averagePace = 0;
        int averageHeartRate = 0;

        // Averages are taken only when records exist, which avoids dividing by zero; integer
        // division truncates, so paces 300, 330 and 361 give 991 / 3 = 330.
        if (this.runRecords.size() > 0) {
            for (int loop = 0; loop < this.runRecords.size(); loop++) {
                RunHistoryEntity record = this.runRecords.get(loop);
                totalDistance += record.getTotalDistance();
                totalUseTime += record.getRunTime();
                totalPace += record.getPace();
                totalCalorie += record.getCalorie();
                totalHeartRate += record.getHeartRate();
            }
            averagePace = totalPace / this.runRecords.size();
            averageHeartRate = totalHeartRate / this.runRecords.size();
        }
        switch (this.currentPeriod) {
            case dayTab:
                // Day summaries show one date, weeks show start and end, months use a month
                // format, and years show only the year. Only week buckets and month buckets have
                // an endTime set.
                Date date = new Date(selectedRecords.startTime);
                runTimeText.setText(SystemContant.timeFormat19.format(date));
                break;

            case weekTab:
                String timeStart = SystemContant.timeFormat19.format(selectedRecords.startTime);
                String timeEnd = SystemContant.timeFormat19.format(selectedRecords.endTime);
                runTimeText.setText(timeStart + " - " + timeEnd);

                break;

            case monthTab:
                runTimeText.setText(SystemContant.timeFormat20.format(selectedRecords.startTime));
                break;
            case yearTab:
                Calendar cal_year = Calendar.getInstance();
                cal_year.setTime(new Date(selectedRecords.startTime));
                runTimeText.setText(cal_year.get(Calendar.YEAR) + "");
                break;

        }

        // Totals are divided by 1000 to show kilometres, so 5234 becomes 5.234 before truncation;
        // imperial mode converts that kilometre figure to miles first.
        if (UnitUtil.unit_length_Metric) {
            distanceText.setText(MusicCommandUtil.truncateDecimal("" + totalDistance / 1000));
        } else {
            distanceText.setText(BaiduMapManager.getInstance().formatNumber(String.valueOf(SportCalculator.kmToMilesPrecise(totalDistance / 1000))));
        }
        runTimesText.setText(times + "");
        durationText.setText(MusicCommandUtil.formatHms(totalUseTime) + "");

        int length = 1;
        if (UnitUtil.unit_length_Metric) {
            length = averagePace;
        } else {
            // Pace per kilometre becomes pace per mile by dividing by 0.621 miles per km, so 300
            // becomes (int) 483.09 = 483 before formatting as minutes and seconds.
            length = (int) (averagePace / 0.621);
        }
        paceText.setText(MusicCommandUtil.formatMinutesSeconds(length) + "");
        calorieText.setText(totalCalorie + "");
        heartRateText.setText(averageHeartRate + "");
        // The adapter gets the new records and is reattached. fixListHeight then sizes the list to
        // show every row inside the scroll view, and the scroll view returns to the top.
        detailAdapter.setData(runRecords);
        detailList.setAdapter(detailAdapter);
        fixListHeight(detailList);
        rootScroll.fullScroll(ScrollView.FOCUS_UP);
        detailList.setFocusable(false);
    }

    /**
     * Builds one color per bucket of the current period. With isFresh false nothing is added and
     * the list comes back empty.
     */
    private List<Integer> getColors(boolean isFresh) {
        List<Integer> mColors = new ArrayList<Integer>();
        List<StatisticBucket> dataList = new ArrayList<StatisticBucket>();
        switch (this.currentPeriod) {
            case dayTab:
                dataList = dayBuckets;
                break;
            case weekTab:
                dataList = weekBuckets;
                break;
            case monthTab:
                dataList = monthBuckets;
                break;
            case yearTab:
                dataList = yearBuckets;
                break;
        }
        for (int i = 0; i < dataList.size(); i++) {
            if (isFresh) {
                // The newest bucket, the last index, is white to match the summary renderChart
                // shows for it.
                if (i == dataList.size() - 1) {
                    mColors.add(i, getResources().getColor(R.color.color_white));
                } else {
                    mColors.add(i, getResources().getColor(R.color.sport_history_aerobic));
                }
            }

        }

        return mColors;
    }

    /**
     * 初始化图表，默认
     */
    private void initChart(RoundRectBarChart runChart) {
        // Applies fixed settings to a chart: no zoom or scaling, no value text, hidden y-axes and
        // legend, bottom x-axis labels with none skipped. The activity is registered for bar taps.
        runChart.setDescription("");
        runChart.setPinchZoom(false);
        runChart.setDrawGridBackground(false);
        runChart.setDrawBarShadow(false);
        runChart.setScaleEnabled(false);
        runChart.setDrawValueAboveBar(false);
        runChart.getAxisLeft().setEnabled(false);
        runChart.getAxisRight().setEnabled(false);
        XAxis xAxis = runChart.getXAxis();
        xAxis.setLabelsToSkip(0);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(this, R.color.sport_history_lable));
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.sport_history_lable));
        runChart.getLegend().setEnabled(false);
        runChart.setOnChartValueSelectedListener(this);

        // The right axis settings below only show if that axis is enabled later; initChart
        // disables it above.
        YAxis rightAxis = runChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setGridColor(getResources().getColor(R.color.run_statistic_tab_select));

        rightAxis.setAxisLineColor(getResources().getColor(R.color.run_statistic_tab_select));
        rightAxis.setTextColor(getResources().getColor(R.color.run_statistic_tab_select));
        rightAxis.enableGridDashedLine(10, 10, 0);
    }

    /**
     * 初始化数据,只加载当前区间的数据
     */
    private void initData() {
        // The earliest stored record decides whether dayRange must grow beyond its default.
        List<RunHistoryEntity> firstHistories = RunHistoryOperator.getFirstRunningHistory();//开始数据的时间
        if (firstHistories.size() > 0) {
            Calendar calendar_now = Calendar.getInstance();
            calendar_now.set(Calendar.HOUR_OF_DAY, 0);
            calendar_now.set(Calendar.MINUTE, 0);
            calendar_now.set(Calendar.SECOND, 0);
            calendar_now.set(Calendar.MILLISECOND, 0);
            // Seconds from that record's start to today's midnight. A first run 400 days and 5
            // hours earlier gives 400 whole days, so dayRange becomes 401 and the oldest day
            // bucket covers it.
            long secondsSinceFirst = (calendar_now.getTime().getTime() - firstHistories.get(0).getTimeStart()) / 1000;
            if ((secondsSinceFirst) >= dayRange * 24 * 60 * 60) {
                long daysSinceFirst = secondsSinceFirst / 24 / 60 / 60;
                dayRange = (int) (daysSinceFirst + 1);
            }
        }
        // dayList starts as the first-record list and is only replaced by a query when a user is
        // logged in.
        List<RunHistoryEntity> dayList = firstHistories;

        // Builds buckets for the current tab only and only when its list is empty, so returning to
        // a tab reuses the earlier query results until setTextType clears them.
        if (currentPeriod == dayTab) {//点击某个时间段才加载数据的方式

            if (dayBuckets.size() <= 0) {
                Calendar calendar_now = Calendar.getInstance();
                calendar_now.set(Calendar.HOUR_OF_DAY, 0);
                calendar_now.set(Calendar.MINUTE, 0);
                calendar_now.set(Calendar.SECOND, 0);
                calendar_now.set(Calendar.MILLISECOND, 0);

                // Walks back one day at a time from today's midnight, querying [midnight, midnight
                // + dayEndOffset] once per day. Each bucket is inserted at the front, so today
                // ends up last, and only today (i == 0) gets a label.
                for (int i = 0; i < dayRange; i++) {
                    long timeStart = calendar_now.getTimeInMillis();

                    long timeEnd = calendar_now.getTimeInMillis() + this.dayEndOffset;
                    if (HyUserUtil.loginUser != null) {
                        if (sportType == -1) {
                            dayList = RunHistoryOperator.getRunHistoryEntityByTimeAcrea(HyUserUtil.loginUser.getUserAccount(), timeStart, timeEnd);
                        } else {
                            dayList = RunHistoryOperator.getRunHistoryEntityByTimeAcreaWithType(HyUserUtil.loginUser.getUserAccount(), timeStart, timeEnd, this.sportType);
                        }
                    }

                    StatisticBucket days = new StatisticBucket();
                    days.histories = dayList;
                    days.startTime = calendar_now.getTimeInMillis();
                    if (i == 0) {

                        days.label = getString(R.string.today);
                    }
                    this.dayBuckets.add(0, days);
                    calendar_now.add(Calendar.DATE, -1);
                }
            }
        } else if (currentPeriod == weekTab) {
            // Starts from the second date TimeUtil.getWeekRange returns for now and builds buckets
            // until the cursor is no longer after the same moment one year ago, giving about 52
            // weeks.
            if (weekBuckets.size() <= 0) {
                Calendar calendar_previous_year = Calendar.getInstance();
                Calendar calendar_now = Calendar.getInstance();
                calendar_previous_year.add(Calendar.YEAR, -1);
                Date[] timestap = TimeUtil.getWeekRange(calendar_now.getTime());
                calendar_now.setTime(timestap[1]);
                long timeStart = 0;
                long timeEnd = 0;
                boolean isFirst = true;
                while (calendar_previous_year.before(calendar_now)) {
                    StatisticBucket week = new StatisticBucket();
                    // Each pass steps back seven days. j == 0 takes the end bound (cursor plus
                    // dayEndOffset) and j == 6 takes the start six days earlier. After the pass
                    // the cursor sits on the previous week's final day.
                    for (int j = 0; j < 7; j++) {
                        if (j == 0) {
                            timeEnd = calendar_now.getTimeInMillis() + this.dayEndOffset;

                        }
                        if (j == 6) {
                            timeStart = calendar_now.getTimeInMillis();
                            if (isFirst) {
                                // Only the first week built, the current one, is labelled.
                                week.label = getString(R.string.toweek);
                                isFirst = false;
                            }

                        }
                        calendar_now.add(Calendar.DATE, -1);
                    }

                    // One query per week for its start-to-end span, with the sport filter when one
                    // is chosen.
                    if (HyUserUtil.loginUser != null) {
                        if (this.sportType == -1) {
                            dayList = RunHistoryOperator.getRunHistoryEntityByTimeAcrea(HyUserUtil.loginUser.getUserAccount(), timeStart, timeEnd);
                        } else {
                            dayList = RunHistoryOperator.getRunHistoryEntityByTimeAcreaWithType(HyUserUtil.loginUser.getUserAccount(), timeStart, timeEnd, this.sportType);
                        }
                    }
                    week.startTime = timeStart;
                    week.endTime = timeEnd;
                    week.histories = dayList;
                    // Front insertion keeps weeks oldest first, like the other periods.
                    this.weekBuckets.add(0, week);
                }
            }
        } else if (currentPeriod == monthTab) {
            // Starts from the second date TimeUtil.getMonthRange returns for now and adds month
            // buckets until the cursor is no longer after one year ago, giving about 12 months.
            if (monthBuckets.size() <= 0) {
                Calendar calendar_previous_year = Calendar.getInstance();
                Calendar calendar_now = Calendar.getInstance();
                calendar_previous_year.add(Calendar.YEAR, -1);
                Date[] timestap = TimeUtil.getMonthRange(new Date());
                calendar_now.setTime(timestap[1]);
                Calendar monthLastDay = Calendar.getInstance();
                long timeStart = 0;
                long timeEnd = 0;
                boolean isFirst = true;
                while (calendar_previous_year.before(calendar_now)) {
                    StatisticBucket month = new StatisticBucket();
                    monthLastDay.setTime(calendar_now.getTime());

                    // monthLastDay is copied from the month's last day and never changed inside the
                    // loop, so the bound is that month's length, e.g. 31 for January. Walking back
                    // that many days lands calendar_now on the last day of the previous month for
                    // the next pass.
                    for (int k = 0; k < monthLastDay.get(Calendar.DAY_OF_MONTH); k++) {
                        if (k == 0) {

                            // The end bound is the cursor time as set from the range, with no
                            // dayEndOffset added; the start bound is the first day taken back to
                            // its start by DateUtil.getStartOfDay.
                            timeEnd = calendar_now.getTimeInMillis();
                        }
                        if (k == monthLastDay.get(Calendar.DAY_OF_MONTH) - 1) {
                            timeStart = DateUtil.getStartOfDay(calendar_now.getTime()).getTime();
                            if (isFirst) {
                                // Only the first month built, the current one, is labelled.
                                month.label = getString(R.string.tomonth);
                                isFirst = false;
                            }
                        }
                        calendar_now.add(Calendar.DATE, -1);
                    }

                    if (HyUserUtil.loginUser != null) {
                        if (this.sportType == -1) {
                            dayList = RunHistoryOperator.getRunHistoryEntityByTimeAcrea(HyUserUtil.loginUser.getUserAccount(), timeStart, timeEnd);
                        } else {
                            dayList = RunHistoryOperator.getRunHistoryEntityByTimeAcreaWithType(HyUserUtil.loginUser.getUserAccount(), timeStart, timeEnd, this.sportType);
                        }
                    }
                    month.startTime = timeStart;
                    month.endTime = timeEnd;
                    month.histories = dayList;
                    // Front insertion keeps months oldest first, so the current month is last.
                    this.monthBuckets.add(0, month);

                }

            }
        } else if (currentPeriod == yearTab) {
            if (yearBuckets.size() <= 0) {
                // Moves to midnight on 1 January of this year and builds five year buckets, this
                // year and the four before it.
                Calendar calendar_now_year = Calendar.getInstance();
                calendar_now_year.set(Calendar.MONTH, 0);
                calendar_now_year.set(Calendar.DAY_OF_YEAR, 1);
                calendar_now_year.set(Calendar.HOUR_OF_DAY, 0);
                calendar_now_year.set(Calendar.MINUTE, 0);
                calendar_now_year.set(Calendar.SECOND, 0);
                calendar_now_year.set(Calendar.MILLISECOND, 0);
                for (int m = 0; m < 5; m++) {
                    long timeStart = calendar_now_year.getTimeInMillis();
                    // getActualMaximum counts the year's days, 366 in a leap year, so the end
                    // bound is 31 December plus dayEndOffset.
                    int daysInYear = calendar_now_year.getActualMaximum(Calendar.DAY_OF_YEAR);
                    Calendar yearLastDay = Calendar.getInstance();
                    yearLastDay.setTime(new Date(timeStart));
                    yearLastDay.set(Calendar.DAY_OF_YEAR, daysInYear);
                    long timeEnd = yearLastDay.getTimeInMillis() + this.dayEndOffset;
                    if (HyUserUtil.loginUser != null) {
                        if (sportType == -1) {
                            dayList = RunHistoryOperator.getRunHistoryEntityByTimeAcrea(HyUserUtil.loginUser.getUserAccount(), timeStart, timeEnd);
                        } else {
                            dayList = RunHistoryOperator.getRunHistoryEntityByTimeAcreaWithType(HyUserUtil.loginUser.getUserAccount(), timeStart, timeEnd, this.sportType);
                        }
                    }
                    StatisticBucket years = new StatisticBucket();
                    years.histories = dayList;
                    years.startTime = calendar_now_year.getTimeInMillis();
                    // Only the current year (m == 0) gets a label; earlier years are labelled by
                    // number in renderChart.
                    if (m == 0) {
                        years.label = getString(R.string.run_statistic_this_year);
                    }
                    this.yearBuckets.add(0, years);
                    calendar_now_year.add(Calendar.YEAR, -1);
                }
            }
        }


    }

    /**
     * 初始化滑动Slider的位置
     */
    private void initSliderPosition() {
        // Centres the slider in the first of four equal slots. A 1080 px screen gives 270 px
        // slots, and a 60 px slider gets a 105 px left margin.
        int width = ScreenUtil2.getScreenWidth(this) / 4;
        int slider_width = slider.getLayoutParams().width;
        int slider_height = slider.getLayoutParams().height;
        int margin = (width - slider_width) / 2;
        // Replaces the slider's params with LinearLayout params keeping its width and height, so
        // its parent must be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(slider_width, slider_height);
        layoutParams.leftMargin = margin;
        slider.setLayoutParams(layoutParams);
    }

    private void initView() {
        // Finds every view and registers this activity as the click listener.
        backLayout = findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);

        titleLayout = findViewById(R.id.rl_title);
        titleText = findViewById(R.id.tv_title);
        titleArrow = findViewById(R.id.iv_title);
        titleText.setOnClickListener(this);
        titleArrow.setOnClickListener(this);

        darkLayer = findViewById(R.id.ll_dark);
        darkLayer.setOnClickListener(this);

        dateLayout = findViewById(R.id.ll_date);
        dayText = findViewById(R.id.tv_day);
        weekText = findViewById(R.id.tv_week);
        monthText = findViewById(R.id.tv_month);
        yearText = findViewById(R.id.tv_year);
        dayText.setOnClickListener(this);
        weekText.setOnClickListener(this);
        monthText.setOnClickListener(this);
        yearText.setOnClickListener(this);

        runTimeText = findViewById(R.id.tv_run_show_time);
        distanceText = findViewById(R.id.tv_distance);
        distanceUnitText = findViewById(R.id.tv_distance_unit);
        runTimesText = findViewById(R.id.tv_run_times);
        durationText = findViewById(R.id.tv_run_time);
        paceText = findViewById(R.id.tv_run_pace);
        calorieText = findViewById(R.id.tv_run_cal);
        heartRateText = findViewById(R.id.tv_run_hr);

        showMoreIcon = findViewById(R.id.iv_show_more);
        detailLayout = findViewById(R.id.ll_detail_two);
        showMoreIcon.setOnClickListener(this);

        rootScroll = findViewById(R.id.scrollview_root);

        shareButton = findViewById(R.id.iv_statistic_share);
        shareButton.setOnClickListener(this);

        slider = findViewById(R.id.v_slider);

        dayChart = findViewById(R.id.chart_day);
        weekChart = findViewById(R.id.chart_week);
        monthChart = findViewById(R.id.chart_month);
        yearChart = findViewById(R.id.chart_year);

        // The unit label is set once here from the same metric flag showBucketSummary uses for the
        // numbers.
        if (!UnitUtil.unit_length_Metric) {
            distanceUnitText.setText(getString(R.string.mi));
        } else {
            distanceUnitText.setText(getString(R.string.km));
        }

        // All four charts are configured up front; onClick only switches their visibility.
        initChart(dayChart);
        initChart(weekChart);
        initChart(monthChart);
        initChart(yearChart);

        detailList = findViewById(R.id.lv_run_detail);
        // The adapter starts on the empty runRecords list; showBucketSummary gives it data later.
        detailAdapter = new RunStatisticAdapter(this, runRecords);
        detailList.setAdapter(detailAdapter);
    }

    /**
     * 改变日期的文字颜色
     */
    private void setDateColor(int index) {
        // Resets all four tab labels to the normal color, then colors only the chosen one.
        dayText.setTextColor(getResources().getColor(R.color.run_statistic_tab));
        weekText.setTextColor(getResources().getColor(R.color.run_statistic_tab));
        monthText.setTextColor(getResources().getColor(R.color.run_statistic_tab));
        yearText.setTextColor(getResources().getColor(R.color.run_statistic_tab));
        switch (index) {
            case dayTab:
                dayText.setTextColor(getResources().getColor(R.color.run_statistic_tab_select));
                break;
            case weekTab:
                weekText.setTextColor(getResources().getColor(R.color.run_statistic_tab_select));
                break;
            case monthTab:
                monthText.setTextColor(getResources().getColor(R.color.run_statistic_tab_select));
                break;
            case yearTab:
                yearText.setTextColor(getResources().getColor(R.color.run_statistic_tab_select));
                break;
        }
    }

    private void setSliderPosition(int start, int end) {
        // Moves the slider from slot start to slot end, each slot a quarter of the screen. On a
        // 1080 px screen, day (0) to month (2) moves it from 0 to 540 px, and fillAfter keeps it
        // there.
        int width = ScreenUtil2.getScreenWidth(this) / 4;

        TranslateAnimation anim = new TranslateAnimation(start * width, end * width, 0, 0);
        anim.setDuration(300);
        //动画结束后Slider停留在终点位置
        anim.setFillAfter(true);
        //开始动画
        slider.startAnimation(anim);

    }

    /**
     * index is the popup row (0 to 4) used for coloring; onClick sets sportType before calling,
     * since the title switch reads it. Only popup rows call this, so sportPopup already exists.
     */
    private void setTextType(int index) {
        View inflateView = sportPopup.getContentView();
        TextView tvAll = inflateView.findViewById(R.id.tv_all);
        TextView tvRun = inflateView.findViewById(R.id.tv_run);
        TextView tvWalk = inflateView.findViewById(R.id.tv_walk);
        TextView tvRide = inflateView.findViewById(R.id.tv_ride);
        TextView tvClimb = inflateView.findViewById(R.id.tv_climb);
        switch (index) {
            case 0:
                tvAll.setTextColor(getResources().getColor(R.color.run_setting_main));
                tvRun.setTextColor(getResources().getColor(R.color.text_666));
                tvWalk.setTextColor(getResources().getColor(R.color.text_666));
                tvRide.setTextColor(getResources().getColor(R.color.text_666));
                tvClimb.setTextColor(getResources().getColor(R.color.text_666));
                break;
            case 1:
                tvAll.setTextColor(getResources().getColor(R.color.text_666));
                tvRun.setTextColor(getResources().getColor(R.color.run_setting_main));
                tvWalk.setTextColor(getResources().getColor(R.color.text_666));
                tvRide.setTextColor(getResources().getColor(R.color.text_666));
                tvClimb.setTextColor(getResources().getColor(R.color.text_666));
                break;
            case 2:
                tvAll.setTextColor(getResources().getColor(R.color.text_666));
                tvRun.setTextColor(getResources().getColor(R.color.text_666));
                tvWalk.setTextColor(getResources().getColor(R.color.run_setting_main));
                tvRide.setTextColor(getResources().getColor(R.color.text_666));
                tvClimb.setTextColor(getResources().getColor(R.color.text_666));
                break;
            case 3:
                tvAll.setTextColor(getResources().getColor(R.color.text_666));
                tvRun.setTextColor(getResources().getColor(R.color.text_666));
                tvWalk.setTextColor(getResources().getColor(R.color.text_666));
                tvRide.setTextColor(getResources().getColor(R.color.run_setting_main));
                tvClimb.setTextColor(getResources().getColor(R.color.text_666));
                break;
            case 4:
                tvAll.setTextColor(getResources().getColor(R.color.text_666));
                tvRun.setTextColor(getResources().getColor(R.color.text_666));
                tvWalk.setTextColor(getResources().getColor(R.color.text_666));
                tvRide.setTextColor(getResources().getColor(R.color.text_666));
                tvClimb.setTextColor(getResources().getColor(R.color.run_setting_main));
                break;
        }
        // Maps the sport type code to the title; both 11 and 2 show the "other" text.
        switch (sportType) {
            case -1:
                titleText.setText(getString(R.string.run_history_all_sport));
                break;
            case 0:
                titleText.setText(getString(R.string.special_sports_run));
                break;
            case 1:
                titleText.setText(getString(R.string.special_sports_walk));
                break;
            case 3:
                titleText.setText(getString(R.string.special_sports_ride));
                break;
            case 11:
                titleText.setText(getString(R.string.other));
                break;
            case 2:
                titleText.setText(getString(R.string.other));
                break;
        }
        sportPopup.dismiss();
        backgroundAlpha(false);


        // Clearing every list makes each tab rebuild with the new sport filter the next time it is
        // shown; initData then reloads only the current tab.
        dayBuckets.clear();
        weekBuckets.clear();
        monthBuckets.clear();
        yearBuckets.clear();
        initData();

        // Redraws the chart of the tab in view with the newly filtered buckets.
        switch (currentPeriod) {
            case dayTab:
                renderChart(dayChart, true);
                break;
            case weekTab:
                renderChart(weekChart, true);
                break;
            case monthTab:
                renderChart(monthChart, true);
                break;
            case yearTab:
                renderChart(yearChart, true);
        }
    }

    public void backgroundAlpha(boolean isShow) {
        // Shows the dark overlay and an up arrow while the popup is open, and hides them when it
        // closes.
        darkLayer.setVisibility(isShow ? View.VISIBLE : View.GONE);

        if (isShow) {
            titleArrow.setImageResource(R.drawable.sportshistory_pullup_ic);
        } else {
            titleArrow.setImageResource(R.drawable.sportshistory_dropdown_ic);
        }
    }

    public void fixListHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the height is left as it is.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView); // 获取子项View
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers are counted between rows only. Three rows of 120 px with a 2 px divider give
        // 360 + 4 = 364; no rows give 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
        listView.invalidate();
    }

    @Override
    public void onClick(View v) {
        // All views and popup rows share this single handler, keyed by view id.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_title:
            case R.id.iv_title:
                // The popup is built and shown on the first tap; later taps toggle it. Outside
                // touches do not close it, so the dark overlay handles that instead.
                if (sportPopup == null) {
                    sportPopup = new PopupWindow(this);

                    sportPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    sportPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    sportPopup.setOutsideTouchable(false);
                    sportPopup.setFocusable(false);
                    // A fully transparent background, so only the inflated layout is visible.
                    sportPopup.setBackgroundDrawable(new ColorDrawable(0x0000));

                    LayoutInflater inflate = LayoutInflater.from(this);
                    View inflateView = inflate.inflate(R.layout.run_pop_choose_sport, null, false);
                    TextView tvAll = inflateView.findViewById(R.id.tv_all);
                    TextView tvRun = inflateView.findViewById(R.id.tv_run);
                    TextView tvWalk = inflateView.findViewById(R.id.tv_walk);
                    TextView tvRide = inflateView.findViewById(R.id.tv_ride);
                    TextView tvClimb = inflateView.findViewById(R.id.tv_climb);
                    tvAll.setOnClickListener(this);
                    tvRun.setOnClickListener(this);
                    tvWalk.setOnClickListener(this);
                    tvRide.setOnClickListener(this);
                    tvClimb.setOnClickListener(this);

                    sportPopup.setContentView(inflateView);
                    sportPopup.setAnimationStyle(R.style.pop_anim_style);
                    sportPopup.showAsDropDown(titleLayout, 0, 0, Gravity.CENTER);
                    backgroundAlpha(true);
                } else if (sportPopup.isShowing()) {
                    sportPopup.dismiss();
                    backgroundAlpha(false);
                } else {
                    sportPopup.showAsDropDown(titleLayout, 0, 0, Gravity.CENTER);
                    backgroundAlpha(true);
                }
                break;
            // Tapping the overlay closes the popup if open and always restores the title arrow.
            case R.id.ll_dark:
                if (sportPopup != null && sportPopup.isShowing()) {
                    sportPopup.dismiss();
                }
                backgroundAlpha(false);
                break;
            case R.id.iv_show_more:

                // isShown also checks parents, so the section opens whenever it is not currently
                // visible on screen.
                if (detailLayout.isShown()) {
                    detailLayout.setVisibility(View.GONE);
                    showMoreIcon.setImageResource(R.drawable.statistics_dropdown_ic);
                } else {
                    detailLayout.setVisibility(View.VISIBLE);
                    showMoreIcon.setImageResource(R.drawable.statistics_pullup_ic);
                }
                break;
            // Each popup row sets the sport type code first, then passes its row index to
            // setTextType, which reloads data.
            case R.id.tv_all:
                sportType = -1;
                setTextType(0);

                break;
            case R.id.tv_run:
                sportType = 0;
                setTextType(1);
                break;
            case R.id.tv_walk:
                sportType = 1;
                setTextType(2);
                break;
            case R.id.tv_ride:
                sportType = 3;
                setTextType(3);
                break;
            case R.id.tv_climb:
                sportType = 11;
                setTextType(4);
                break;
            // The order matters: currentPeriod first, because initData and renderChart read it;
            // then setSliderPosition, which still needs the old selectedTab as its start.
            case R.id.tv_day:
                currentPeriod = dayTab;
                setSliderPosition(selectedTab, dayTab);
                selectedTab = dayTab;
                setDateColor(dayTab);
                initData();

                renderChart(dayChart, true);
                dayChart.setVisibility(View.VISIBLE);
                weekChart.setVisibility(View.GONE);
                monthChart.setVisibility(View.GONE);
                yearChart.setVisibility(View.GONE);

                break;
            case R.id.tv_week:
                currentPeriod = weekTab;
                setSliderPosition(selectedTab, weekTab);
                selectedTab = weekTab;
                setDateColor(weekTab);
                initData();

                renderChart(weekChart, true);
                dayChart.setVisibility(View.GONE);
                weekChart.setVisibility(View.VISIBLE);
                monthChart.setVisibility(View.GONE);
                yearChart.setVisibility(View.GONE);
                break;
            case R.id.tv_month:
                currentPeriod = monthTab;
                setSliderPosition(selectedTab, monthTab);

                selectedTab = monthTab;
                setDateColor(monthTab);
                initData();

                renderChart(monthChart, true);
                dayChart.setVisibility(View.GONE);
                weekChart.setVisibility(View.GONE);
                monthChart.setVisibility(View.VISIBLE);
                yearChart.setVisibility(View.GONE);
                break;
            case R.id.tv_year:
                currentPeriod = yearTab;
                setSliderPosition(selectedTab, yearTab);
                selectedTab = yearTab;
                setDateColor(yearTab);
                initData();

                renderChart(yearChart, true);
                dayChart.setVisibility(View.GONE);
                weekChart.setVisibility(View.GONE);
                monthChart.setVisibility(View.GONE);
                yearChart.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_statistic_share:

                // Sends the texts already on screen, so the shared values keep their display
                // format and units.
                Intent intent = new Intent(RunStatisticActivity.this, RunStatisticShareActivity.class);
                if (this.currentPeriod == dayTab) {

                    intent.putExtra("type", getString(R.string.day));
                } else if (this.currentPeriod == weekTab) {

                    intent.putExtra("type", getString(R.string.week));
                } else if (this.currentPeriod == monthTab) {

                    intent.putExtra("type", getString(R.string.month));
                } else if (this.currentPeriod == yearTab) {
                    intent.putExtra("type", getString(R.string.year));
                }


                intent.putExtra("time", runTimeText.getText().toString());
                intent.putExtra("Distance", distanceText.getText().toString());
                intent.putExtra("useTime", durationText.getText().toString());
                intent.putExtra("Times", runTimesText.getText().toString());

                startActivity(intent);

                break;
            default:
                break;
        }
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        List<StatisticBucket> dataList = new ArrayList<StatisticBucket>();
        switch (this.currentPeriod) {
            case dayTab:
                dataList = dayBuckets;
                break;
            case weekTab:
                dataList = weekBuckets;
                break;
            case monthTab:
                dataList = monthBuckets;
                break;
            case yearTab:
                dataList = yearBuckets;
                break;
        }
        highlightBar(e.getXIndex(), dataList);
        showBucketSummary(dataList.get(e.getXIndex()));
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * One time span with its records. startTime and endTime are epoch milliseconds, with endTime
     * set only for week and month buckets. label is empty except on the newest bucket, and
     * histories defaults to an empty list so a new bucket summarizes as zero.
     */
    class StatisticBucket {
        private long startTime;
        private long endTime;
        private String label = "";

        private List<RunHistoryEntity> histories = new ArrayList<RunHistoryEntity>();
    }
}
