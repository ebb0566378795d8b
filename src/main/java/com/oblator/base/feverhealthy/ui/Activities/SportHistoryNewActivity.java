/*
 * Shows the logged-in user's step history as bar charts by day, week or month, with a summary
 * panel, a share button and a sports-plan section. onCreate loads the user and settings, binds the
 * views, builds the day data with loadHistory and sets up all three charts. Each tab tap sets
 * stat_data_unit, reloads the history for that unit and redraws the matching chart. loadHistory
 * rebuilds parallel lists of labels, raw dates, per-slot totals and share tips, ordered oldest
 * first with the current period last. Chart indices, the selected bar and the summary panel all
 * index into those lists, and the plan section is refreshed on every resume.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.hyUtils.camera.SportsPlanHolder;
import com.oblator.base.feverhealthy.util.FormatUtil;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.base.feverhealthy.util.LanguageUtil;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.DateUtil;
import com.oblator.base.feverhealthy.util.TimeUtil;
import com.oblator.base.feverhealthy.share.NewSportShareActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.runPlan.CustomPlanActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.runPlan.SportsPlanActivity;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.PlanTime;
import ixdevia.desaypatterns.patterns.SportsPlan;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the chart's value-selection listener and as the click listener for the three tabs and
 * the plan area. The back and share buttons use their own anonymous listeners.
 */
public class SportHistoryNewActivity extends BaseActivity implements OnChartValueSelectedListener, View.OnClickListener {
    private static final String TAG = "sport_history";

    /**
     * Bar colours passed to the data set; getColors adds two entries per bar, and setColors
     * rewrites them in place for the selected index.
     */
    private List<Integer> colors;
    /**
     * One aggregate per chart slot, kept at the same length and order as mXTime, with index 0 the
     * oldest slot and the last index the current day, week or month.
     */
    private List<HistorySportData> historySportDataList;
    /**
     * Week and month views set their visible range and scroll position only on the first visit;
     * later visits reload the data but keep the viewport.
     */
    private boolean isFirstShowWeek = true;
    private boolean isFirstShowMonth = true;
    private TextView sports_history_steps;
    private TextView sports_history_distance;
    private TextView sports_history_calorie;
    private TextView sports_history_duration;
    private TextView sports_history_distance_unit;
    private TextView sports_history_activity_unit;
    private TextView sports_history_steps_unit;
    private TextView sports_history_calorie_unit;
    private TextView tv_chart_title_date, tv_chart_title_step, tv_month, tv_week, tv_today, tv_total_dis_title, tv_total_cal_title;
    private LinearLayout ll_date;
    private View v_slider;
    /**
     * Index of the tapped bar, or -1 when nothing is chosen; the share button then falls back to
     * the newest slot.
     */
    private int selectIndex = -1;
    private RoundRectBarChart mDayChart, mWeekChart, mMonthChart;
    private final int stat_data_unit_day = 0;
    private final int stat_data_unit_week = 1;
    private final int stat_data_unit_month = 2;
    /**
     * Chooses which branch loadHistory, formatTime and updateUI take, so it must be set before
     * loadHistory is called.
     */
    private int stat_data_unit = stat_data_unit_day;//0：天，1：周，2：月
    /**
     * Same length as mXTime, but it keeps the plain formatted date even where mXTime shows a
     * "today", "this week" or "this month" label; the share screen receives these values through
     * selectedDate.
     */
    private List<String> originTime = new ArrayList<>();
    /**
     * Bar labels for the active mode; loadHistory prepends one entry per slot while it walks
     * backwards in time.
     */
    private List<String> mXTime;
    /**
     * Bars visible at once in the day chart; the week and month values below play the same role
     * for their charts.
     */
    private int right_count_day = 7;
    private int right_count_week = 4;
    private int right_count_month = 5;
    private TextView tv_activity_time, tv_sports_history_steps_unit;
    private Handler mHandler;
    private ProgressBar spots_history_progressBar;
    private TextView spots_history_progress;
    private TextView spots_history_time_left, spots_history_time_unit, spots_history_left_hint, spots_history_plan_hint;
    private RelativeLayout spots_history_plan_ly;
    private UserInfo info;
    private UserSettings userSettings;
    /**
     * Month names looked up with Calendar.MONTH, so the array needs an entry for each month index
     * 0 to 11.
     */
    private String[] MONTH;
    /**
     * Date string sent to the share screen. It starts as the current month and day and is then
     * updated by tab switches and bar taps.
     */
    private String selectedDate = "";
    /**
     * Tab the slider currently sits under (0 day, 1 week, 2 month), used as the start point of the
     * next slide animation.
     */
    private int lastIndex = 0;
    private String mAimShareTip;
    private String mShareOptimalDate;
    /**
     * Highest single-day step count seen while building week or month slots; it feeds the
     * best-record text in mAimShareTip.
     */
    private float mShareOptimalStep;
    private float mShareCal;
    private float mShareDis;
    private String mShareDate;
    private int mShareStep, mShareTime;
    /**
     * Share tip for each slot, prepended in step with historySportDataList so that an index
     * selects the tip for the same period.
     */
    private List<String> mListAimShareTip;
    private boolean calculateDataAverage = true;//计算周，月数据时，除了总步数外，其他数据用平均数显示

    /**
     * Set in day mode to the number of history records the day walk consumed.
     */
    private int chartDays = 0;//总共图表数量
    private int chartWeeks = 0;//总共图表数量
    private int charMonths = 0;//总共图表数量
    /**
     * Raw dates behind the slots, read by formatTime. The day and month lists hold the slot's
     * date; the week list holds "earliestMillis-latestMillis" keys.
     */
    private List<Date> mXTimeDate_day = new ArrayList<>();
    private List<String> mXTimeDate_week = new ArrayList<>();
    private List<Date> mXTimeDate_month = new ArrayList<>();

    /**
     * Returns the chart-title text for slot pos. It starts from the bar label and replaces it with
     * a formatted date, or a date range in week mode, taken from the raw-date list of the current
     * mode.
     */
    private String formatTime(int pos) {
        String time = mXTime.get(pos);

        if (stat_data_unit == stat_data_unit_day) {//单位天模式
            if (mXTimeDate_day == null && pos >= mXTimeDate_day.size()) {
                return time;
            }
            // In day mode the title is the slot's own date in timeFormat19, so the "today" label
            // on the bar becomes a real date here.
            Date date = mXTimeDate_day.get(pos);
            time = SystemContant.timeFormat19.format(date);
            Calendar cl = Calendar.getInstance();
            cl.setTime(date);
        } else if (stat_data_unit == stat_data_unit_week) {//单位周模式

            if (mXTimeDate_week == null && pos >= mXTimeDate_week.size()) {
                return time;
            }
            // Week keys are built in loadHistory as the earliest day's millis, a dash, then the
            // latest day's millis.
            String weekKey = mXTimeDate_week.get(pos);
            if (weekKey != null) {
                if (weekKey.contains("-")) {
                    // Splitting on the dash gives the two millisecond values; for example
                    // "1000-2000" becomes start 1000 and end 2000, each formatted with
                    // timeFormat19 and joined with " - ".
                    String[] split = weekKey.split("-");
                    Long startTime = Long.valueOf(split[0]);
                    Long endTime = Long.valueOf(split[1]);

                    Date start = new Date(startTime);
                    Date end = new Date(endTime);
                    time = SystemContant.timeFormat19.format(start) + " - " + SystemContant.timeFormat19.format(end);
                } else {
                    // A key without a dash falls back to the localized "this week" text.
                    time = getString(R.string.toweek);
                }
            }
        } else if (stat_data_unit == stat_data_unit_month) {//单位月模式
            if (mXTimeDate_month == null && pos >= mXTimeDate_month.size()) {
                return time;
            }
            // Month slots store the last day of their month, formatted here with timeFormat20.
            Date date = mXTimeDate_month.get(pos);
            time = SystemContant.timeFormat20.format(date);
            Calendar cl = Calendar.getInstance();
            cl.setTime(date);
        }
        return time;
    }

    /**
     * Builds two colour entries per bar in mXTime, giving the newest bar the pressed colour and
     * the rest the normal one. When isPressed is false the loop adds nothing and an empty list is
     * returned; every caller here passes true.
     */
    private List<Integer> getColors(boolean isPressed) {
        List<Integer> colors = new ArrayList<Integer>();
        for (int i = 0; i < mXTime.size(); i++) {
            if (isPressed) {
                int count = 0;
                // All three modes pick the last slot, so the highlighted bar is always the newest
                // period.
                if(stat_data_unit == stat_data_unit_day){
                    count = mXTime.size() - 1;
                }else if(stat_data_unit == stat_data_unit_week){
                    count = mXTime.size() - 1;
                }else if(stat_data_unit == stat_data_unit_month){
                    count = mXTime.size() - 1;
                }
                if (i == count) {
                    colors.add(i, getResources().getColor(R.color.sport_history_aerobic_press));
                    colors.add(i + 1, getResources().getColor(R.color.sport_history_aerobic_press));
                    continue;
                } else {
                    // Entries before the newest bar go in pairs at positions 2i and 2i+1, keeping
                    // two entries per bar.
                    colors.add(i * 2, getResources().getColor(R.color.sport_history_aerobic));
                    colors.add(i * 2 + 1, getResources().getColor(R.color.sport_history_aerobic));
                }
            }
        }
        return colors;
    }

    /**
     * Opens the screen for the saved sports plan, or closes this screen when no plan exists.
     */
    private void gotoSportsPlan() {
        SportsPlan sportsPlan = SportsPlanHolder.sportsPlan;
        if (sportsPlan == null) {
            // With no plan, this sets the shared image size limit to 814 before finishing.
            ImageConfig.maxImageSize = 814;
            finish();
        } else {
            Intent i = null;
            String type = "";
            // Plan types 200 to 203 choose the target screen and the type string sent with it;
            // type 200 goes to the custom plan screen with an empty type.
            switch (sportsPlan.getPlanType()) {
                case 200:
                    type = "";
                    i = new Intent(SportHistoryNewActivity.this, CustomPlanActivity.class);
                    break;
                case 201:
                    type = "1101110";
                    i = new Intent(SportHistoryNewActivity.this, SportsPlanActivity.class);
                    break;
                case 202:
                    type = "111001111001110";
                    i = new Intent(SportHistoryNewActivity.this, SportsPlanActivity.class);
                    break;
                case 203:
                    type = "101010101011011101110111011011";
                    i = new Intent(SportHistoryNewActivity.this, SportsPlanActivity.class);
                    break;
            }
            // plan_exist tells the opened screen that a plan is already saved.
            i.putExtra("type", type);
            i.putExtra("plan_exist", true);
            startActivity(i);
        }
    }

    /**
     * Applies the shared look to one chart: no zoom or scaling, no legend, left axis hidden, and
     * the right axis drawing dashed grid lines. It also registers this activity for bar taps, so
     * all three charts report to onValueSelected.
     */
    private void initChart(RoundRectBarChart mChart) {
        mChart.setDescription("");
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setScaleEnabled(false);
        mChart.setDrawValueAboveBar(false);

        mChart.getAxisLeft().setEnabled(false);
        mChart.getAxisRight().setEnabled(true);

        XAxis xAxis = mChart.getXAxis();
        // Skipping no labels draws a label under every bar.
        xAxis.setLabelsToSkip(0);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(this, R.color.sport_history_lable));
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.sport_history_lable));

        mChart.getLegend().setEnabled(false);
        mChart.setOnChartValueSelectedListener(this);
        YAxis axisRight = mChart.getAxisRight();

        // Dashes of 10 on and 10 off, with phase 0, on the right-axis grid.
        axisRight.setDrawGridLines(true);
        axisRight.setGridColor(getResources().getColor(R.color.white_30));
        axisRight.setAxisLineColor(getResources().getColor(R.color.step_detail_main));
        axisRight.setTextColor(getResources().getColor(R.color.white_30));
        axisRight.enableGridDashedLine(10, 10, 0);
    }

    /**
     * Turns mXTime and historySportDataList into bar data for mChart and returns the number of x
     * values. The caller uses that count to scroll the view to the newest bar.
     */
    private int initChartData(BarChart mChart, boolean isPress) {
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < mXTime.size(); i++) {
            xVals.add(mXTime.get(i));
        }

        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        int maxSteps = 0;
        for (int i = 0; i < mXTime.size(); i++) {
            // historySportDataList must be at least as long as mXTime. loadHistory builds them the
            // same length.
            float val = historySportDataList.get(i).allSteps;
            // Negative step counts are drawn as empty bars.
            if (val < 0) {
                val = 0;
            }
            if (val >= maxSteps) {
                maxSteps = (int) val;
            }
            // Each bar is a single-value stacked entry at x index i, holding the slot's total
            // steps.
            yVals.add(new BarEntry(new float[]{val}, i));
        }

        // Rounds the axis top up to the next multiple of 5000 above the highest bar. For example
        // 12345 gives 2*5000+5000 = 15000, 10000 also gives 15000, and all-zero data gives 5000.
        int y = (maxSteps / 5000) * 5000 + 5000;
        // Five labels forced evenly from 0 to the computed maximum, so they fall on round step
        // values.
        mChart.getAxisRight().setLabelCount(5, true);
        mChart.getAxisRight().setAxisMaxValue(y);
        mChart.getAxisLeft().setAxisMaxValue(y);

        BarDataSet set1 = new BarDataSet(yVals, "Statistics Vienna 2014");
        colors = getColors(isPress);
        set1.setColors(colors);
        // Space between bars as a percentage; the switch then sets 50, 70 or 60 for the day, week
        // and month charts.
        set1.setBarSpacePercent(50);
        switch (mChart.getId()) {
            case R.id.chart1:
                set1.setBarSpacePercent(50);
                break;
            case R.id.chart2:
                set1.setBarSpacePercent(70);
                break;
            case R.id.chart3:
                set1.setBarSpacePercent(60);
                break;
        }
        // Highlighting is turned off on the data set; the selected bar is shown through the colour
        // list instead.
        set1.setHighlightEnabled(false);
        set1.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);
        // The chart replaces its previous data each time, so the chart always matches the lists
        // loadHistory just built.
        BarData data = new BarData(xVals, dataSets);
        mChart.setData(data);

        mChart.invalidate();
        return data.getXValCount();
    }

    /**
     * Rebuilds every per-slot list for the current stat_data_unit from the stored history of the
     * logged-in user. It walks backwards from the present, one day, week or month at a time, until
     * it passes the point one year ago, and prepends each slot so the lists run oldest to newest.
     * Stored records are matched to days through DataTime.getDayFromDate, so the walk pairs them
     * correctly only when they come newest first.
     */
    private void loadHistory() {

        mAimShareTip = getString(R.string.sport_share_below_aim_tip);
        // These lists are replaced on every call. The mXTimeDate_* lists are only prepended to, so
        // their newest entries stay at the front indices that formatTime reads.
        mXTime = new ArrayList<String>();
        originTime = new ArrayList<String>();
        historySportDataList = new ArrayList<HistorySportData>();
        mListAimShareTip = new ArrayList<String>();
        SportsHistoryDataOperator sportsHistoryDataOperator = new SportsHistoryDataOperator(SportHistoryNewActivity.this);
        // Without a user the lists stay empty, and the later size-1 lookups become -1 or need a
        // guard.
        if (info == null) {
            return;
        }
        List<DataHistorySports> dataSportsHistory = sportsHistoryDataOperator.getAllHistorySports(info.getUserAccount());
        List<DataHistorySports> filteredHistory = new ArrayList<>();
        // Keeps a record only when its day is not after today, its total steps are under 100000,
        // and no record with the same day was already kept; the first record seen for a day wins.
        for (int i = 0; i < dataSportsHistory.size(); i++) {
            //去掉未来数据
            if (DataTime.getDayFromDate(Calendar.getInstance().getTime()) < dataSportsHistory.get(i).getSportsDay()) {
                HyLog.e("过滤未来时间数据：" + dataSportsHistory.get(i).getSportsDay() + " , 步数：" + dataSportsHistory.get(i).getTotalSportsSteps());
                continue;
            }

            // Totals of 100000 steps or more are dropped as bad data and only logged.
            if (dataSportsHistory.get(i).getTotalSportsSteps() < 100000) {//过滤超大数据

                HyLog.e("数据库步数数据时间 day ：" + dataSportsHistory.get(i).getSportsDay() + " , Date :" + DataTime.getTimeFromDay(dataSportsHistory.get(i).getSportsDay()) + " , 步数：" + dataSportsHistory.get(i).getTotalSportsSteps());
                // A linear scan of the kept records finds duplicate days, so this filter takes
                // quadratic time in the number of records.
                boolean hasSameData = false;
                for (int j = 0; j < filteredHistory.size(); j++) {
                    if (filteredHistory.get(j).getSportsDay() == dataSportsHistory.get(i).getSportsDay()) {

                        hasSameData = true;
                        break;
                    }
                }

                if (!hasSameData) {
                    filteredHistory.add(dataSportsHistory.get(i));

                } else {
                    HyLog.e("过滤数据库相同日期数据 day ：" + dataSportsHistory.get(i).getSportsDay() + " , Date :" + DataTime.getTimeFromDay(dataSportsHistory.get(i).getSportsDay()) + " , 步数：" + dataSportsHistory.get(i).getTotalSportsSteps());

                }
            } else {
                HyLog.e("过滤超大步数异常数据：" + dataSportsHistory.get(i).getTotalSportsSteps() + " , Date :" + DataTime.getTimeFromDay(dataSportsHistory.get(i).getSportsDay()));

            }
        }

        //计算最近12个月的时间范围
        Calendar yearAgo = Calendar.getInstance();
        // The walks below stop once the cursor reaches this instant one year back.
        yearAgo.add(Calendar.YEAR, -1);
        Calendar currentDay = Calendar.getInstance();


        // Day mode makes one slot per calendar day, from today back to about a year ago, so the
        // day chart has roughly 365 bars.
        if (stat_data_unit == stat_data_unit_day) {//当前选择天模式
            int dataNum = 0;
            while (yearAgo.before(currentDay)) {
                // Once all records are used up, every remaining older day gets an empty slot and
                // an empty tip.
                if (dataNum >= filteredHistory.size()) {
                    HistorySportData data = new HistorySportData();
                    historySportDataList.add(0, data);
                    mAimShareTip = "";
                    mListAimShareTip.add(0, "");
                    // Only today's slot gets the "today" label; originTime keeps the formatted
                    // date either way.
                    if (currentDay.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {

                        mXTime.add(0, getString(R.string.today));
                    } else {
                        mXTime.add(0, SystemContant.timeFormat13c.format(currentDay.getTime()));
                    }
                    originTime.add(0, SystemContant.timeFormat13c.format(currentDay.getTime()));
                    // The day's Date is stored for formatTime to turn into a full date.
                    mXTimeDate_day.add(0,currentDay.getTime());
                    currentDay.add(Calendar.DAY_OF_YEAR, -1);
                    continue;
                }
                // Cursor into filteredHistory. It moves forward only when a record is used, or
                // when the record is newer than the current day.
                DataHistorySports top = filteredHistory.get(dataNum);
                //说明有数据集合没有，没有数据的为空
                if (DataTime.getDayFromDate(currentDay.getTime()) > top.getSportsDay()) {

                    // The current day is later than the next record, so this day has no data and
                    // gets an empty slot; the record waits for an earlier day.
                    HistorySportData data = new HistorySportData();
                    historySportDataList.add(0, data);
                    mAimShareTip = "";
                    mListAimShareTip.add(0, "");
                    if (currentDay.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
                        mXTime.add(0, getString(R.string.today));
                    } else {
                        mXTime.add(0, SystemContant.timeFormat13c.format(currentDay.getTime()));
                    }
                    originTime.add(0, SystemContant.timeFormat13c.format(currentDay.getTime()));
                    mXTimeDate_day.add(0,currentDay.getTime());
                    currentDay.add(Calendar.DAY_OF_YEAR, -1);
                    //说明有数据
                } else {
                    // When the record's day is after the current day, nothing is added and only
                    // dataNum moves on, so the same calendar day is compared with the next record.
                    if (DataTime.getDayFromDate(currentDay.getTime()) == top.getSportsDay()) {

                        HistorySportData data = new HistorySportData();
                        // A day slot has a single record, so its total and average steps and time
                        // are the same numbers.
                        data.allSteps = top.getTotalSportsSteps();
                        data.allTime = top.getTotalSportsLong();
                        data.avgSteps = top.getTotalSportsSteps();
                        data.avgTime = top.getTotalSportsLong();
                        // Distance comes from the step count and the user's height, and calories
                        // from the user's weight and that distance.
                        data.allDis = SportCalculator.calcStepDistance((long) data.allSteps, info.getUserHeight());
                        data.allCal = SportCalculator.calcWalkCalories(info.getUserWeight(), data.allDis);

                        data.totalDis = data.allDis;
                        data.totalCal = data.allCal;
                        data.totalSteps = data.allSteps;

                        historySportDataList.add(0, data);

                        // The tip says above the goal only when steps are strictly greater than
                        // the goal; a day exactly on the goal gets the below-goal text.
                        if (data.allSteps > userSettings.getGoalNumber()) {
                            mAimShareTip = getString(R.string.sport_share_above_aim_tip);
                        } else {
                            mAimShareTip = getString(R.string.sport_share_below_aim_tip);
                        }
                        mListAimShareTip.add(0, mAimShareTip);
                        if (currentDay.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {

                            mXTime.add(0, getString(R.string.today));
                        } else {
                            mXTime.add(0, SystemContant.timeFormat13c.format(currentDay.getTime()));
                        }
                        originTime.add(0, SystemContant.timeFormat13c.format(currentDay.getTime()));
                        mXTimeDate_day.add(0, currentDay.getTime());
                        currentDay.add(Calendar.DAY_OF_YEAR, -1);
                    }
                    //dataNum加1
                    dataNum++;
                }
            }

            // This is the number of records consumed during the walk, not the number of slots
            // made.
            chartDays = dataNum;
            LogUtil2.logInfo("chartDays:" + chartDays);
        } else if (stat_data_unit == stat_data_unit_week) {//当前选择周模式
            // Reset once for the whole week walk, not per week. A week gets a best-record tip only
            // when one of its days beats every day already seen in the more recent weeks;
            // otherwise its tip stays empty.
            mShareOptimalStep = 0;
            int mNum = 0;
            int dataNum = 0;
            String startDate = "";
            long startTime = 0;
            // Starts at the last day of the current week (the second element of
            // TimeUtil.getWeekRange), so the newest slot covers a whole week, future days
            // included.
            currentDay.setTime(TimeUtil.getWeekRange(currentDay.getTime())[1]);
            while (yearAgo.before(currentDay)) {
                HistorySportData data = new HistorySportData();
                mAimShareTip = "";
                // Each week slot takes exactly seven cursor steps. The first step (i == 0) is the
                // latest day and gives startDate, and the seventh (i == 6) is the earliest day and
                // gives endDate.
                for (int i = 0; i < 7; i++) {
                    if (dataNum >= filteredHistory.size()) {
                        // Even after the records run out, the dates are still captured so the
                        // empty week gets its label and range key.
                        if (i == 0) {
                            startDate = SystemContant.timeFormat13c.format(currentDay.getTime());
                            startTime = currentDay.getTimeInMillis();
                        }
                        // On the seventh day the label is written as earliest-latest, and the
                        // range key as earliestMillis-latestMillis, which formatTime later splits
                        // on the dash.
                        if (i == 6) {
                            String endDate = SystemContant.timeFormat13c.format(currentDay.getTime());
                            long endTime = currentDay.getTimeInMillis();
                            // Only the newest week (mNum == 0) may use the "this week" text, and
                            // only when the language is not Chinese; every other week shows its
                            // date range.
                            if (mNum == 0) {
                                if (LanguageUtil.isChinese(this)) {//中文
                                    mXTime.add(0, endDate + "-" + startDate);
                                    mXTimeDate_week.add(0, endTime + "-" + startTime);
                                } else {//其他

                                    mXTime.add(0, getString(R.string.toweek));
                                    mXTimeDate_week.add(0, endTime + "-" + startTime);
                                }
                            } else {
                                mXTime.add(0, endDate + "-" + startDate);
                                mXTimeDate_week.add(0, endTime + "-" + startTime);
                            }
                            // originTime always holds the date range, even where the bar shows
                            // "this week".
                            originTime.add(0, endDate + "-" + startDate);
                        }
                        currentDay.add(Calendar.DAY_OF_YEAR, -1);
                        continue;
                    }

                    // The same three-way comparison as in day mode, except that a record newer
                    // than the current day also moves the cursor back, so that day counts toward
                    // the seven with no data.
                    DataHistorySports top = filteredHistory.get(dataNum);
                    //说明有数据集合没有，没有数据的为空，并且dataNum不用++
                    if (DataTime.getDayFromDate(currentDay.getTime()) > top.getSportsDay()) {
                        // The day is earlier than the next record, so the week gets no steps for
                        // it; the date capture still runs so the week's label stays complete.
                        if (i == 0) {
                            startDate = SystemContant.timeFormat13c.format(currentDay.getTime());
                            startTime = currentDay.getTimeInMillis();
                        }
                        if (i == 6) {
                            String endDate = SystemContant.timeFormat13c.format(currentDay.getTime());
                            long endTime = currentDay.getTimeInMillis();
                            if (mNum == 0) {
                                if (LanguageUtil.isChinese(this)) {//中文
                                    mXTime.add(0, endDate + "-" + startDate);
                                    mXTimeDate_week.add(0, endTime + "-" + startTime);
                                } else {//其他
                                    mXTime.add(0, getString(R.string.toweek));
                                    mXTimeDate_week.add(0, endTime + "-" + startTime);
                                }
                            } else {
                                mXTime.add(0, endDate + "-" + startDate);
                                mXTimeDate_week.add(0, endTime + "-" + startTime);
                            }
                            originTime.add(0, endDate + "-" + startDate);
                        }
                        currentDay.add(Calendar.DAY_OF_YEAR, -1);
                        //dataNum不用++
                    } else if (DataTime.getDayFromDate(currentDay.getTime()) < top.getSportsDay()) {
                        // A record dated after the current day is skipped here, and the current
                        // day still uses up one of the seven steps.
                        if (i == 0) {
                            startDate = SystemContant.timeFormat13c.format(currentDay.getTime());
                            startTime = currentDay.getTimeInMillis();
                        }
                        if (i == 6) {
                            String endDate = SystemContant.timeFormat13c.format(currentDay.getTime());
                            long endTime = currentDay.getTimeInMillis();
                            if (mNum == 0) {
                                if (LanguageUtil.isChinese(this)) {//中文
                                    mXTime.add(0, endDate + "-" + startDate);
                                    mXTimeDate_week.add(0, endTime + "-" + startTime);
                                } else {//其他
                                    mXTime.add(0, getString(R.string.toweek));
                                    mXTimeDate_week.add(0, endTime + "-" + startTime);
                                }
                            } else {
                                mXTime.add(0, endDate + "-" + startDate);
                                mXTimeDate_week.add(0, endTime + "-" + startTime);
                            }
                            originTime.add(0, endDate + "-" + startDate);
                        }
                        dataNum++;
                        currentDay.add(Calendar.DAY_OF_YEAR, -1);

                        //说明有数据，数据加和
                    } else if (DataTime.getDayFromDate(currentDay.getTime()) == top.getSportsDay()) {

                        // Step and time totals add up across the matched days of the week.
                        data.allSteps += top.getTotalSportsSteps();
                        data.allTime += top.getTotalSportsLong();

                        // Only days with steps count toward allCount, so rest days do not lower
                        // the weekly averages.
                        if (top.getTotalSportsSteps() > 0) {
                            data.allCount++;
                        }

                        if (top.getTotalSportsSteps() > mShareOptimalStep) {
                            mShareOptimalStep = top.getTotalSportsSteps();
                            // The best day is named by its weekday; Calendar.DAY_OF_WEEK always
                            // yields one of these seven constants.
                            switch (currentDay.get(Calendar.DAY_OF_WEEK)) {
                                case Calendar.SUNDAY:
                                    mShareOptimalDate = getString(R.string.RemaindSun);
                                    break;
                                case Calendar.MONDAY:
                                    mShareOptimalDate = getString(R.string.RemaindMon);
                                    break;
                                case Calendar.TUESDAY:
                                    mShareOptimalDate = getString(R.string.RemaindTue);
                                    break;
                                case Calendar.WEDNESDAY:
                                    mShareOptimalDate = getString(R.string.RemaindWen);
                                    break;
                                case Calendar.THURSDAY:
                                    mShareOptimalDate = getString(R.string.RemaindThu);
                                    break;
                                case Calendar.FRIDAY:
                                    mShareOptimalDate = getString(R.string.RemaindFri);
                                    break;
                                case Calendar.SATURDAY:
                                    mShareOptimalDate = getString(R.string.RemaindSat);
                                    break;
                            }
                            // Builds the best-record text from the day name and step count, for
                            // example the best-record prefix, then Monday, a comma, the best-steps
                            // prefix, 12000.0 and the steps word; the value is a float, so it
                            // prints with a decimal.
                            mAimShareTip = getString(R.string.sport_week_tip_best_records) + mShareOptimalDate + "," + getString(R.string.sprot_week_tip_best_step) + mShareOptimalStep + getString(R.string.step);
                        }

                        if (i == 0) {
                            startDate = SystemContant.timeFormat13c.format(currentDay.getTime());
                            startTime = currentDay.getTimeInMillis();
                        }
                        if (i == 6) {
                            String endDate = SystemContant.timeFormat13c.format(currentDay.getTime());
                            long endTime = currentDay.getTimeInMillis();
                            if (mNum == 0) {
                                if (LanguageUtil.isChinese(this)) {//中文
                                    mXTime.add(0, endDate + "-" + startDate);
                                    mXTimeDate_week.add(0, endTime + "-" + startTime);
                                } else {//其他
                                    mXTime.add(0, getString(R.string.toweek));
                                    mXTimeDate_week.add(0, endTime + "-" + startTime);
                                }
                            } else {
                                mXTime.add(0, endDate + "-" + startDate);
                                mXTimeDate_week.add(0, endTime + "-" + startTime);
                            }
                            originTime.add(0, endDate + "-" + startDate);
                        }

                        currentDay.add(Calendar.DAY_OF_YEAR, -1);
                        dataNum++;
                    }
                }
                // Counts finished week slots; only the first one, where mNum is still 0, can take
                // the "this week" label.
                mNum++;//记录周图表数
                // Pushes this week's tip, which is empty unless a new best day was found during
                // the week.
                mListAimShareTip.add(0, mAimShareTip);

                // Distance and calories for the week come from its total steps, not from the
                // per-day figures.
                data.totalSteps = data.allSteps;
                data.totalDis = SportCalculator.calcStepDistance((long) data.totalSteps, info.getUserHeight());
                data.totalCal = SportCalculator.calcWalkCalories(info.getUserWeight(), data.totalDis);
                // Averages divide by active days only. For example, 4000, 8000 and five zero days
                // give allCount 2 and an average of 6000 steps; with no active days the averages
                // stay 0.
                if (calculateDataAverage && data.allCount > 0) {
                    data.avgSteps = data.allSteps / data.allCount;
                    data.avgTime = data.allTime / data.allCount;
                }

                // allDis and allCal come from the same step total, so they equal totalDis and
                // totalCal.
                data.allDis = SportCalculator.calcStepDistance((long) data.allSteps, info.getUserHeight());
                data.allCal = SportCalculator.calcWalkCalories(info.getUserWeight(), data.allDis);
                historySportDataList.add(0, data);
            }

            LogUtil2.logInfo("chartWeeks:" + mNum);
        } else if (stat_data_unit == stat_data_unit_month) {//当前选择月模式
            int mNum = 0;
            int dataNum = 0;

            // A separate Calendar copy holds the month's last day, so the loop bound stays fixed
            // while currentDay moves backwards.
            Calendar calendar = Calendar.getInstance();
            // Starts at the last day of the current month (the second element of
            // TimeUtil.getMonthRange).
            currentDay.setTime(TimeUtil.getMonthRange(new Date())[1]);
            while (yearAgo.before(currentDay)) {
                HistorySportData data = new HistorySportData();

                // The label is written before the days are summed, using the month of the month's
                // last day to index MONTH.
                if (mNum == 0) {
                    if (LanguageUtil.isChinese(this)) {//中文
                        mXTime.add(0, MONTH[currentDay.get(Calendar.MONTH)]);
                        mXTimeDate_month.add(0,currentDay.getTime());
                    } else {//其他
                        // The newest month shows the "this month" text in non-Chinese languages;
                        // formatTime still shows a formatted date for it.
                        mXTime.add(0, getString(R.string.tomonth));
                        mXTimeDate_month.add(0,currentDay.getTime());
                    }
                } else {
                    mXTime.add(0, MONTH[currentDay.get(Calendar.MONTH)]);
                    mXTimeDate_month.add(0,currentDay.getTime());
                }
                originTime.add(0, MONTH[currentDay.get(Calendar.MONTH)]);
                mNum++;
                calendar.setTime(currentDay.getTime());
                // The loop runs once per day of the month, since the bound is the day-of-month of
                // the month's last day, for example 30 for April.
                for (int i = 0; i < calendar.get(Calendar.DATE); i++) {
                    // Once the records run out, the cursor just moves back one day per pass.
                    if (dataNum >= filteredHistory.size()) {
                        currentDay.add(Calendar.DAY_OF_YEAR, -1);
                        //dataNum不用++
                        continue;
                    }
                    DataHistorySports top = filteredHistory.get(dataNum);
                    //说明有数据集合没有，没有数据的为空，并且dataNum不用++
                    if (DataTime.getDayFromDate(currentDay.getTime()) > top.getSportsDay()) {

                        // The day is later than the next record, so it has no data; the cursor
                        // moves back and the record waits.
                        currentDay.add(Calendar.DAY_OF_YEAR, -1);
                        //dataNum不用++
                    } else if (DataTime.getDayFromDate(currentDay.getTime()) < top.getSportsDay()) {

                        // A record newer than the current day is skipped without moving the day,
                        // and this still uses up one pass of the loop.
                        dataNum++;
                        //说明有数据，数据加和
                    } else if (DataTime.getDayFromDate(currentDay.getTime()) == top.getSportsDay()) {

                        // Matched days add their steps and time to the month totals.
                        data.allSteps += top.getTotalSportsSteps();
                        data.allTime += top.getTotalSportsLong();

                        if (top.getTotalSportsSteps() > 0) {
                            data.allCount++;
                        }

                        // Compares against whatever mShareOptimalStep already holds. The best day
                        // in a month is named by its date in timeFormat4 instead of a weekday.
                        if (top.getTotalSportsSteps() > mShareOptimalStep) {
                            mShareOptimalStep = top.getTotalSportsSteps();
                            mShareOptimalDate = SystemContant.timeFormat4.format(currentDay.getTime());
                            mAimShareTip = getString(R.string.sport_week_tip_best_records) + mShareOptimalDate + "," + getString(R.string.sprot_week_tip_best_step) + mShareOptimalStep + getString(R.string.step);
                        }

                        currentDay.add(Calendar.DAY_OF_YEAR, -1);
                        dataNum++;
                    }
                }
                // The month tip is pushed whether or not a new best day was found.
                mListAimShareTip.add(0, mAimShareTip);


                // Totals and averages for the month follow the same rules as in week mode.
                data.totalSteps = data.allSteps;
                data.totalDis = SportCalculator.calcStepDistance((long) data.totalSteps, info.getUserHeight());
                data.totalCal = SportCalculator.calcWalkCalories(info.getUserWeight(), data.totalDis);
                if (calculateDataAverage && data.allCount > 0) {
                    data.avgSteps = data.allSteps / data.allCount;
                    data.avgTime = data.allTime / data.allCount;
                }
                data.allDis = SportCalculator.calcStepDistance((long) data.allSteps, info.getUserHeight());
                data.allCal = SportCalculator.calcWalkCalories(info.getUserWeight(), data.allDis);
                historySportDataList.add(0, data);
            }

            LogUtil2.logInfo("chartMonth:" + mNum);
        }

    }

    /**
     * Shows plan progress and days left when SportsPlanHolder has a plan; otherwise hides those
     * views and shows the no-plan hint.
     */
    private void initExercisePlan() {
        if (SportsPlanHolder.sportsPlan != null) {
            spots_history_progress.setVisibility(View.VISIBLE);
            spots_history_progressBar.setVisibility(View.VISIBLE);
            spots_history_time_left.setVisibility(View.VISIBLE);
            spots_history_time_unit.setVisibility(View.VISIBLE);
            spots_history_left_hint.setVisibility(View.VISIBLE);

            // Progress is shown as a percent label and as the progress bar value, so the same
            // number fills both.
            int progress = SportsPlanHolder.sportsPlan.getPlanProgress();
            Date planEnd = SportsPlanHolder.sportsPlan.getTime().getEnd();
            Date date = new Date();
            // Days left is the number of calendar days from today to the plan's end.
            long left = new PlanTime(date, planEnd, 0).getPeriod();

            spots_history_progress.setText(progress + "%");
            spots_history_progressBar.setProgress(progress);
            spots_history_time_left.setText(left + "");
        } else {
            spots_history_progress.setVisibility(View.GONE);
            spots_history_progressBar.setVisibility(View.GONE);
            spots_history_time_left.setVisibility(View.GONE);
            spots_history_time_unit.setVisibility(View.GONE);
            spots_history_left_hint.setVisibility(View.GONE);
            spots_history_plan_hint.setText(getString(R.string.hy_st_no_plan));
        }
    }

    /**
     * Centers the slider in the first third of ll_date. For example, a width of 300 and a slider
     * width of 60 give a left margin of (100 - 60) / 2 = 20.
     */
    private void initSliderPosition() {
        // Uses the layout params width, so the math holds only when ll_date has an explicit pixel
        // width in its layout, not a match or wrap constant.
        int width = ll_date.getLayoutParams().width;
        int sliderWidth = v_slider.getLayoutParams().width;
        int sliderHeight = v_slider.getLayoutParams().height;

        int margin = (width / 3 - sliderWidth) / 2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sliderWidth, sliderHeight);

        layoutParams.leftMargin = margin;
        v_slider.setLayoutParams(layoutParams);
    }

    /**
     * Changes only the unit label for distance; the value itself is converted in updateUI.
     */
    private void initUnit() {
        // Any unit setting other than metric shows the miles unit text.
        if (userSettings.getDistanceUnit() != UserSettings.BAND_UNITS_METRIC) {//无关米的单位
            sports_history_distance_unit.setText(getString(R.string.mi));
        }
    }

    /**
     * Binds every view the screen writes to. It must run before initUnit, loadHistory and the
     * chart setup, which all touch these fields.
     */
    private void initView() {
        //顶部月，周，今日文字
        tv_month = findViewById(R.id.tv_month);
        tv_week = findViewById(R.id.tv_week);
        tv_today = findViewById(R.id.tv_today);
        //顶部月，周，今日文字背景控件
        ll_date = findViewById(R.id.ll_date);
        //顶部月，周，今日文字点击时移动的背景
        v_slider = findViewById(R.id.v_slider);
        //点击日时显示的图表
        mDayChart = findViewById(R.id.chart1);
        //点击周时显示的图表
        mWeekChart = findViewById(R.id.chart2);
        //点击月是显示的图表
        mMonthChart = findViewById(R.id.chart3);
        sports_history_steps = findViewById(R.id.sports_history_steps);
        sports_history_distance = findViewById(R.id.sports_history_distance);
        sports_history_calorie = findViewById(R.id.sports_history_calorie);
        sports_history_duration = findViewById(R.id.sports_history_duration);

        sports_history_distance_unit = findViewById(R.id.sports_history_distance_unit);
        tv_sports_history_steps_unit = findViewById(R.id.tv_sports_history_steps_unit);
        sports_history_calorie_unit = findViewById(R.id.sports_history_calorie_unit);
        sports_history_activity_unit = findViewById(R.id.sports_history_activity_unit);

        sports_history_steps_unit = findViewById(R.id.sports_history_steps_unit);
        tv_activity_time = findViewById(R.id.tv_activity_time);


        spots_history_plan_hint = findViewById(R.id.spots_history_plan_hint);
        spots_history_progress = findViewById(R.id.spots_history_progress);
        spots_history_left_hint = findViewById(R.id.spots_history_left_hint);
        spots_history_time_left = findViewById(R.id.spots_history_time_left);
        spots_history_time_unit = findViewById(R.id.spots_history_time_unit);
        spots_history_progressBar = findViewById(R.id.spots_history_progressBar);
        spots_history_plan_ly = findViewById(R.id.spots_history_plan_ly);
        // The plan area is the only view here given this activity as its click listener; the tabs
        // get theirs in setListener.
        spots_history_plan_ly.setOnClickListener(this);
        tv_chart_title_date = findViewById(R.id.tv_chart_title_date);
        tv_chart_title_step = findViewById(R.id.tv_chart_title_step);
        tv_total_dis_title =  findViewById(R.id.tv_total_dis_title);
        tv_total_cal_title =  findViewById(R.id.tv_total_cal_title);
    }

    /**
     * Shows the newest slot in the summary panel. In every mode that is index size-1, which
     * becomes -1 for an empty list, and showDetail returns early on that.
     */
    private void resetText() {
        //最新一天
        int count = 0;
        if(stat_data_unit == stat_data_unit_day){//天模式显示最后一个
            count = mXTime.size() - 1;
        }else if(stat_data_unit == stat_data_unit_week){//周模式显示最后一个
            count = mXTime.size() - 1;
        }else if(stat_data_unit == stat_data_unit_month){//月模式显示最后一个
            count = mXTime.size() - 1;
        }
        showDetail(count);
    }

    /**
     * Rewrites the shared colour list so that the bar at index uses the pressed colour and the
     * others the normal colour. Each pass writes positions i and i+1, so a later pass overwrites
     * the second entry of the one before.
     */
    private void setColors(int index) {
        HyLog.e("mXTime.size = " + mXTime.size() + ",setColors");
        for (int i = 0; i < mXTime.size(); i++) {
            if (i == index) {
                colors.set(i, getResources().getColor(R.color.sport_history_aerobic_press));
                colors.set(i + 1, getResources().getColor(R.color.sport_history_aerobic_press));
            } else {
                colors.set(i, getResources().getColor(R.color.sport_history_aerobic));
                colors.set(i + 1, getResources().getColor(R.color.sport_history_aerobic));
            }
        }
    }

    /**
     * Sets all three tab labels to grey, then highlights the active one: 0 for day, 1 for week, 2
     * for month.
     */
    private void setDateColor(int index) {
        tv_month.setTextColor(getResources().getColor(R.color.main_settings_text_gray));
        tv_today.setTextColor(getResources().getColor(R.color.main_settings_text_gray));
        tv_week.setTextColor(getResources().getColor(R.color.main_settings_text_gray));
        switch (index) {
            case 0:
                tv_today.setTextColor(getResources().getColor(R.color.step_detail_main));
                break;
            case 1:
                tv_week.setTextColor(getResources().getColor(R.color.step_detail_main));
                break;
            case 2:
                tv_month.setTextColor(getResources().getColor(R.color.step_detail_main));
                break;
        }
    }

    /**
     * Wires the tabs to onClick and gives the back and share buttons their own listeners.
     */
    private void setListener() {
        tv_month.setOnClickListener(this);
        tv_today.setOnClickListener(this);
        tv_week.setOnClickListener(this);

        findViewById(R.id.sports_history_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });

        // Works out the share values from the selected slot, or from the newest slot when nothing
        // is selected. The intent then carries the texts now shown in the summary views plus
        // selectedDate.
        findViewById(R.id.sports_history_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil2.logInfo("sports_history_share");
                // With no slots at all, every share value falls back to zero or empty text.
                if (mXTime.size() > 0) {
                    if (selectIndex == -1) {//未选择情况下

                        // With no selection, the newest slot is used, and its values are copied
                        // only when its calories are positive.
                        if (historySportDataList.get(mXTime.size() - 1).totalCal > 0) {
                            mShareStep = (int) historySportDataList.get(mXTime.size() - 1).totalSteps;
                            mShareDate = mXTime.get(mXTime.size() - 1);
                            mShareDis = historySportDataList.get(mXTime.size() - 1).totalDis;
                            mShareCal = historySportDataList.get(mXTime.size() - 1).totalCal;
                            mShareTime = historySportDataList.get(mXTime.size() - 1).allTime;
                            mAimShareTip = mListAimShareTip.get(mXTime.size() - 1);
                        } else {
                            mShareStep = 0;
                            mShareDate = mXTime.get(mXTime.size() - 1);
                            mShareDis = 0;
                            mShareCal = 0;
                            mAimShareTip = "";
                        }
                    } else {//选择某天情况下

                        // A selection beyond the list, which can remain after switching to a mode
                        // with fewer slots, is pulled back to the last slot.
                        if (selectIndex >= historySportDataList.size()) {
                            selectIndex = historySportDataList.size() - 1;
                        }
                        // With a selection, values are copied only when the slot has steps;
                        // otherwise they are set to zero.
                        if (historySportDataList.get(selectIndex).totalSteps > 0) {
                            mShareStep = (int) historySportDataList.get(selectIndex).totalSteps;
                            mShareDate = mXTime.get(selectIndex);
                            mShareDis = historySportDataList.get(selectIndex).totalDis;
                            mShareCal = historySportDataList.get(selectIndex).totalCal;
                            mShareTime = historySportDataList.get(selectIndex).allTime;
                            mAimShareTip = mListAimShareTip.get(selectIndex);
                        } else {
                            mShareStep = 0;
                            mShareDate = mXTime.get(selectIndex);
                            mShareDis = 0;
                            mShareCal = 0;
                            mShareTime = 0;
                            mAimShareTip = "";
                        }
                    }
                } else {
                    mShareStep = 0;
                    mShareDate = "";
                    mShareDis = 0;
                    mShareCal = 0;
                    mShareTime = 0;
                    mAimShareTip = "";
                }

                // The share screen receives display strings, not numbers, so it shows exactly what
                // the summary panel shows.
                Intent i = new Intent(SportHistoryNewActivity.this, NewSportShareActivity.class);
                i.putExtra("sport_step", sports_history_steps.getText().toString().trim());
                i.putExtra("sport_calorie", sports_history_calorie.getText().toString().trim());
                i.putExtra("sport_distance", sports_history_distance.getText().toString().trim());
                i.putExtra("sport_duration", sports_history_duration.getText().toString().trim());
                i.putExtra("date", selectedDate);
                startActivity(i);
            }
        });
    }

    /**
     * 设置位置平移
     *
     * @param fromPosition 从哪儿开始
     * @param toPosition   结束位置
     */
    private void setSliderPosition(int fromPosition, int toPosition) {
        // Each tab takes one third of ll_date's width, so moving from tab 0 to tab 2 with a width
        // of 300 slides from 0 to 200 pixels.
        int width = ll_date.getLayoutParams().width / 3;
        TranslateAnimation translateAnimation = new TranslateAnimation(fromPosition * width, toPosition * width, 0, 0);
        translateAnimation.setDuration(300);
        // fillAfter leaves the slider at the end position, and that position is where the next
        // animation starts from, via lastIndex.
        translateAnimation.setFillAfter(true);
        v_slider.startAnimation(translateAnimation);
    }

    /**
     * Shows the aggregate at index in the summary panel; a negative index means there are no
     * slots, and the panel is left as it was.
     */
    private void showDetail(int index) {
        if (index < 0) {
            return;
        }
        HistorySportData data = historySportDataList.get(index);
        updateUI(data, index);
    }

    /**
     * Switches to the month chart. The unit is set first because loadHistory builds the lists for
     * stat_data_unit.
     */
    private void showMonthChart() {
        stat_data_unit = stat_data_unit_month;
        if (isFirstShowMonth) {
            isFirstShowMonth = false;
            loadHistory();
            // On the first visit the chart shows five months at a time and scrolls right by the
            // data count plus two, which puts the newest month in view.
            int mMonthChartCount = initChartData(mMonthChart, true);
            mMonthChartCount += 2;
            mMonthChart.setVisibleXRangeMaximum(right_count_month);
            mMonthChart.moveViewToX(mMonthChartCount);
            mMonthChart.animateY(2000);
            mWeekChart.setVisibility(View.GONE);
            mMonthChart.setVisibility(View.VISIBLE);
            mDayChart.setVisibility(View.GONE);
            resetText();
        } else {
            // Later visits rebuild the data but leave the chart's visible range and scroll
            // position as they were.
            loadHistory();
            initChartData(mMonthChart, true);
            mMonthChart.animateY(2000);
            mWeekChart.setVisibility(View.GONE);
            mMonthChart.setVisibility(View.VISIBLE);
            mDayChart.setVisibility(View.GONE);
            resetText();
        }
    }

    /**
     * Switches back to the day chart and clears the bar selection, so sharing uses the newest day
     * again.
     */
    private void showTodayChart() {
        selectIndex = -1;
        stat_data_unit = stat_data_unit_day;
        mDayChart.setVisibility(View.VISIBLE);
        mWeekChart.setVisibility(View.GONE);
        // Rebuilds the day lists without changing the viewport set in onCreate.
        loadHistory();
        initChartData(mDayChart, true);
        mDayChart.animateY(2000);
        // Refreshes the summary for today's slot after the data is rebuilt.
        resetText();
        mWeekChart.setVisibility(View.GONE);
        mMonthChart.setVisibility(View.GONE);
        mDayChart.setVisibility(View.VISIBLE);

    }

    /**
     * Switches to the week chart; the first visit shows four weeks at a time and scrolls to the
     * newest week.
     */
    private void showWeekChart() {
        stat_data_unit = stat_data_unit_week;
        if (isFirstShowWeek) {
            isFirstShowWeek = false;
            loadHistory();
            int weekCount = initChartData(mWeekChart, true);
            mWeekChart.setVisibleXRangeMaximum(right_count_week);
            mWeekChart.moveViewToX(weekCount);
            mWeekChart.animateY(2000);
            mWeekChart.setVisibility(View.VISIBLE);
            mMonthChart.setVisibility(View.GONE);
            mDayChart.setVisibility(View.GONE);
            resetText();
        } else {
            // Later visits reload and redraw while keeping the viewport.
            loadHistory();
            initChartData(mWeekChart, true);
            mWeekChart.animateY(2000);
            mWeekChart.setVisibility(View.VISIBLE);
            mMonthChart.setVisibility(View.GONE);
            mDayChart.setVisibility(View.GONE);
            resetText();
        }
    }

    /**
     * Fills the summary panel from one slot. A missing slot, or one with zero total steps, shows
     * dashes and hides the unit labels. The mode branch at the end picks the captions for a single
     * day or for per-period averages and totals.
     */
    private void updateUI(HistorySportData data, int selectIndex) {
        // A slot whose steps are all zero is treated like a missing one, even if it has active
        // time.
        if (data == null || data.allSteps == 0) {
            if (selectIndex < mXTime.size()) {

                tv_chart_title_date.setText(formatTime(selectIndex));//显示日期
            }

            tv_sports_history_steps_unit.setVisibility(View.GONE);
            sports_history_activity_unit.setVisibility(View.GONE);
            sports_history_distance_unit.setVisibility(View.GONE);
            sports_history_calorie_unit.setVisibility(View.GONE);

            tv_chart_title_step.setText("--");
            sports_history_steps.setText("--");
            sports_history_distance.setText("--");
            sports_history_calorie.setText("--");
            sports_history_duration.setText("--");

        } else {
            if (selectIndex < mXTime.size()) {

                tv_chart_title_date.setText(formatTime(selectIndex));//显示日期
            }

            tv_sports_history_steps_unit.setVisibility(View.VISIBLE);
            sports_history_activity_unit.setVisibility(View.VISIBLE);
            sports_history_distance_unit.setVisibility(View.VISIBLE);
            sports_history_calorie_unit.setVisibility(View.VISIBLE);

            // The big number shows the average daily steps; in day mode this is the day's own
            // count, and in week or month mode it is the total divided by active days.
            sports_history_steps.setText((int) data.avgSteps + "");

            // Distance is recomputed in kilometers from the total steps and the user's height, not
            // read from totalDis.
            float distance = SportCalculator.calcStepDistanceKm((long) data.totalSteps, info.getUserHeight());
            sports_history_distance.setText(UnitUtil.formatFtAndMDistanceToStringTwoDecimal(distance));//保留两位小数
            //英制需要添加当前设置
            if (!UnitUtil.unit_length_Metric) {
                // In imperial mode the kilometers are converted to miles and shown with two
                // decimals, for example 3.456 km as about 2.15.
                DecimalFormat df = new DecimalFormat("0.00");
                sports_history_distance.setText(df.format(SportCalculator.kmToMilesPrecise(distance)));
            } else {
                sports_history_distance.setText(UnitUtil.formatFtAndMDistanceToStringTwoDecimal(distance));//保留两位小数
            }

            // Calories show the slot total, with the fraction cut off by the int cast.
            sports_history_calorie.setText((int) data.allCal + "");
            // Active time shows the per-day average, which equals the day's value in day mode.
            sports_history_duration.setText(String.valueOf(FormatUtil.formatInteger(data.avgTime)));
            if (selectIndex < mXTime.size()) {

                tv_chart_title_date.setText(formatTime(selectIndex));//显示日期
            }
            // The chart title shows total steps for the slot, while the panel above shows the
            // average.
            tv_chart_title_step.setText((int) (data.allSteps) + "");
        }

        // Day mode uses single-day captions; week and month modes use average and total captions.
        if (stat_data_unit == stat_data_unit_day) {//当前选择天模式

            sports_history_steps_unit.setText(getString(R.string.hy_main_steps));
            tv_activity_time.setText(getString(R.string.sports_history_ac));
            tv_total_dis_title.setText(getString(R.string.distance));
            tv_total_cal_title.setText(getString(R.string.sports_history_heat));
        } else if (stat_data_unit == stat_data_unit_week) {//当前选择周模式

            sports_history_steps_unit.setText(getString(R.string.sports_history_steps_avg));
            tv_activity_time.setText(getString(R.string.sports_history_ac_avg));
            tv_total_dis_title.setText(getString(R.string.total_dis));
            tv_total_cal_title.setText(getString(R.string.total_consume));
        } else if (stat_data_unit == stat_data_unit_month) {//当前选择月模式

            sports_history_steps_unit.setText(getString(R.string.sports_history_steps_avg));
            tv_activity_time.setText(getString(R.string.sports_history_ac_avg));
            tv_total_dis_title.setText(getString(R.string.total_dis));
            tv_total_cal_title.setText(getString(R.string.total_consume));
        }
    }

    /**
     * Handles the plan area and the three tabs. Each tab slides the slider from the last tab,
     * highlights its label, then rebuilds and shows its chart.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.spots_history_plan_ly:
                gotoSportsPlan();
                break;
            case R.id.tv_today:
                // The animation must use the old lastIndex before it is overwritten.
                setSliderPosition(lastIndex, 0);
                lastIndex = 0;
                setDateColor(0);
                showTodayChart();
                // Read after the chart is shown, because show*Chart rebuilds originTime; the share
                // date becomes the newest slot of the new mode.
                selectedDate = originTime.get(originTime.size() - 1);
                break;
            case R.id.tv_week:
                setSliderPosition(lastIndex, 1);
                lastIndex = 1;
                setDateColor(1);
                showWeekChart();
                selectedDate = originTime.get(originTime.size() - 1);
                break;
            case R.id.tv_month:
                setSliderPosition(lastIndex, 2);
                lastIndex = 2;
                setDateColor(2);
                showMonthChart();
                selectedDate = originTime.get(originTime.size() - 1);
                break;
        }
    }

    /**
     * Sets up the screen in a fixed order: user and settings, then views, units and month names,
     * then day data, listeners and chart styling, and last the day chart data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the status bar colour to white before the layout is inflated.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_white));
        setContentView(R.layout.activity_sport_history_new);
        // With no logged-in user the screen closes before anything reads info. loadHistory and the
        // chart code depend on it.
        info = new UserDataOperator(this).getLoginUser();
        if (info == null) {
            finish();
            return;
        }
        // When no settings are saved for the account, a new UserSettings for it is used instead,
        // so userSettings is never null later.
        userSettings = new SettingDataOperator(this).getUserSettings(info.getUserAccount());
        if (userSettings == null) {
            userSettings = new UserSettings(info.getUserAccount());
        }
        // Views must be bound before initUnit and loadHistory write into them.
        initView();
        initUnit();

        // Loaded before any month view can be shown, because month mode in loadHistory reads
        // MONTH.
        MONTH = getResources().getStringArray(R.array.array_month);

        // Until a tab or bar sets it, the share date is the current month and day joined by a
        // slash.
        selectedDate = DateUtil.formatNow("MM") + "/" + DateUtil.formatNow("dd");


        // stat_data_unit still holds its day default here, so this builds the day lists.
        loadHistory();
        setListener();
        // All three charts get the same style once; later tab switches only replace their data.
        initChart(mDayChart);
        initChart(mWeekChart);
        initChart(mMonthChart);
        // The count is kept final so the delayed task below can scroll to the newest day.
        final int count = initChartData(mDayChart, true);
        // The Handler is made on the main thread, so the posted task runs on the UI thread.
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {


            public void run() {
                // The delayed task shows seven days at a time, scrolls to the end so today is
                // visible, animates the bars, and fills the panel with today's slot.
                mDayChart.setVisibleXRangeMaximum(right_count_day);
                mDayChart.moveViewToX(count);
                mDayChart.animateY(2000);
                showDetail(mXTime.size() - 1);
            }
        }, 10);
        // Positions the slider under the day tab at startup.
        initSliderPosition();


    }

    /**
     * The plan section is refreshed on every resume, so changes made on the plan screens show when
     * the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initExercisePlan();
    }

    /**
     * Called when any of the three charts reports a tapped bar: recolours the bar, stores the
     * selection, updates the panel, and moves the share date to that slot.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        setColors(e.getXIndex());
        selectIndex = e.getXIndex();
        // An x index past the end of the list is pulled back to the last slot.
        if (e.getXIndex() > historySportDataList.size()) {
            selectIndex = historySportDataList.size() - 1;
        }
        showDetail(selectIndex);
        // The share date changes only when the index lies inside originTime.
        if (e.getXIndex() < originTime.size()) {
            selectedDate = originTime.get(e.getXIndex());
        }

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Holds the aggregate for one chart slot: a day, or the sum of a week or month. Fields left
     * unset stay at zero, which updateUI shows as dashes.
     */
    class HistorySportData {
        private float allCal;/**累计卡路里*/
        /**
         * Set to the same values as allCal and allDis in every branch of loadHistory.
         */
        private float totalCal;
        private float totalDis;
        /**
         * Copy of allSteps, used for distance and sharing.
         */
        private float totalSteps;
        private int allTime;/**累计时间*/
        private float allSteps;/**累计步数*/
        private float allDis;/**累计公里数*/
        private int avgTime;/**日均*/
        /**
         * Average steps per active day; it stays zero for a week or month with no active days.
         */
        private float avgSteps;
        private int allCount;/**激活天数*/
        private Date start;
    }
}
