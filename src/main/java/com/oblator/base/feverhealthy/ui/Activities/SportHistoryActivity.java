/*
 * Shows a year of the logged-in user's step history as bar charts by day, by week or by month.
 * Each rebuild walks the calendar backward from today and merges it with the stored records. That
 * fills parallel lists of labels, per-bar totals and share tips, oldest first and newest last.
 * Tapping the three tabs picks the unit, reloads the lists and redraws the matching chart; tapping
 * a bar fills the summary fields. A plan panel shows progress from SportsPlanHolder.sportsPlan and
 * opens the plan screen, and the share button passes the visible summary to a share screen.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.hyUtils.camera.SportsPlanHolder;
import com.oblator.base.feverhealthy.util.DateUtil;
import com.oblator.base.feverhealthy.util.FormatUtil;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.base.feverhealthy.util.LanguageUtil;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.TimeUtil;
import com.oblator.base.feverhealthy.calc.SportCalculator;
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
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Listens both for bar taps on all three charts and for clicks on the tab labels and the plan
 * panel; all three charts share one set of data lists, rebuilt by loadHistory on every tab switch.
 */
public class SportHistoryActivity extends BaseActivity implements OnChartValueSelectedListener, View.OnClickListener {

    private static final String TAG = "sport_history";

    private TextView tv_month;
    private TextView tv_week;
    private TextView tv_today;
    private LinearLayout ll_date;
    private View v_slider;
    private BarChart mMonthChart;
    private BarChart mWeekChart;
    private BarChart mDayChart;

    // 横轴表示
    private List<String> mXTime;
    // 柱子颜色
    private List<Integer> colors;
    /**
     * Share fields are filled by loadHistory (best step and its day) and by the share click
     * handler; the share intent itself is built from the on-screen summary texts.
     */
    private float mShareOptimalStep;
    private String mShareOptimalDate;
    private int mShareStep;
    private String mShareDate;
    private float mShareDis;
    private float mShareCal;
    private int mShareTime;
    private String mAimShareTip;
    private List<String> mListAimShareTip;
    /**
     * Index of the tapped bar, or -1 when none is tapped, in which case the share handler uses the
     * newest bar.
     */
    private int selectIndex = -1;

    /**
     * Month names indexed by Calendar.MONTH, which is zero-based, so the array needs twelve
     * entries with January first.
     */
    private String[] MONTH;
    /**
     * Created in onCreate on the main thread, so the delayed chart setup posted to it runs on the
     * UI thread.
     */
    private Handler mHandler;
    /**
     * The three unit constants equal the tab positions used by onClick, setDateColor and
     * setSliderPosition (0 today, 1 week, 2 month).
     */
    private final int stat_data_unit_day = 0;
    private final int stat_data_unit_week = 1;
    private final int stat_data_unit_month = 2;
    /**
     * Must be set before loadHistory runs, because loadHistory builds a different series for each
     * unit.
     */
    private int stat_data_unit = 0;

    private TextView spots_history_plan_hint;
    private TextView spots_history_progress;
    private ProgressBar spots_history_progressBar;
    private TextView spots_history_left_hint;
    private TextView spots_history_time_left;
    private TextView spots_history_time_unit;
    private TextView sports_history_steps;
    private TextView sports_history_distance;
    private TextView sports_history_calorie;
    private TextView sports_history_duration;
    private TextView sports_history_distance_unit;
    private TextView sports_history_activity_unit;
    private TextView sports_history_steps_unit;
    private UserSettings userSettings;
    /**
     * One entry per bar, oldest first; index i matches mXTime, originTime and mListAimShareTip at
     * i.
     */
    private List<HistorySportData> historySportDataList;
    private UserInfo info;

    /**
     * Unlike mXTime, always holds the raw date, date range or month name even where mXTime shows a
     * localized "this week" or "last month" label; it supplies selectedDate.
     */
    private List<String> originTime = new ArrayList<String>();
    /**
     * Maximum number of bars visible at once for each chart; day and week apply them through
     * setVisibleXRangeMaximum, while month applies right_count_month only on its first showing.
     */
    private int right_count_day = 9;
    private int right_count_week = 4;
    private int right_count_month = 5;
    /**
     * Sent as the "date" extra when sharing; starts as today's "MM/dd" and follows tab switches
     * and bar taps.
     */
    private String selectedDate = "";
    private RelativeLayout spots_history_plan_ly;

    /**
     * Tab position the slider currently sits under; the next slide animates from here.
     */
    private int lastIndex = 0;
    /**
     * When true, week and month bars show the average per active day instead of the sum.
     */
    private boolean calculateDataAverage = true;

    /**
     * Written only by day-mode loadHistory (as the number of records consumed); onCreate scrolls
     * with its own local of the same name.
     */
    private int chartDays = 0;
    private int chartWeeks = 0;
    private int charMonths = 0;
    /**
     * Week and month charts get their viewport (visible range and scroll to newest) only on their
     * first showing; later loads keep the user's scroll position.
     */
    private boolean isFirstShowWeek = true;
    private boolean isFirstShowMonth = true;

    /**
     * Must run after setContentView; the plan panel registers the activity as its click listener,
     * routed to gotoSportsPlan in onClick.
     */
    private void initView() {
        tv_month = findViewById(R.id.tv_month);
        tv_week = findViewById(R.id.tv_week);
        tv_today = findViewById(R.id.tv_today);
        ll_date = findViewById(R.id.ll_date);
        v_slider = findViewById(R.id.v_slider);
        mDayChart = findViewById(R.id.chart1);
        mWeekChart = findViewById(R.id.chart2);
        mMonthChart = findViewById(R.id.chart3);

        sports_history_steps = findViewById(R.id.sports_history_steps);
        sports_history_distance = findViewById(R.id.sports_history_distance);
        sports_history_calorie = findViewById(R.id.sports_history_calorie);
        sports_history_duration = findViewById(R.id.sports_history_duration);
        sports_history_distance_unit = findViewById(R.id.sports_history_distance_unit);
        sports_history_activity_unit = findViewById(R.id.sports_history_activity_unit);
        sports_history_steps_unit = findViewById(R.id.sports_history_steps_unit);

        spots_history_plan_hint = findViewById(R.id.spots_history_plan_hint);
        spots_history_progress = findViewById(R.id.spots_history_progress);
        spots_history_left_hint = findViewById(R.id.spots_history_left_hint);
        spots_history_time_left = findViewById(R.id.spots_history_time_left);
        spots_history_time_unit = findViewById(R.id.spots_history_time_unit);
        spots_history_progressBar = findViewById(R.id.spots_history_progressBar);
        spots_history_plan_ly = findViewById(R.id.spots_history_plan_ly);
        spots_history_plan_ly.setOnClickListener(this);
    }

    /**
     * Builds a fresh colour list with two entries per bar, so for n bars it holds 2n colours; with
     * hasValue false it stays empty.
     */
    private List<Integer> getColors(boolean hasValue) {
        List<Integer> colors = new ArrayList<Integer>();
        int index = 0;
        for (int i = 0; i < mXTime.size(); i++) {
            if (hasValue) {//有值的情况下

                // All three units pick the same index, the last bar, which is today, the current
                // week or the current month.
                if (stat_data_unit == stat_data_unit_day) {
                    index = mXTime.size() - 1;
                } else if (stat_data_unit == stat_data_unit_week) {
                    index = mXTime.size() - 1;
                } else if (stat_data_unit == stat_data_unit_month) {
                    index = mXTime.size() - 1;
                }

                // Example: with 3 bars, i = 2 is the newest, so positions 4 and 5 get the pressed
                // colour and 0 to 3 the normal colour.
                if (i == index) {
                    colors.add(2 * i, getResources().getColor(R.color.sport_history_aerobic_press));
                    colors.add(2 * i + 1, getResources().getColor(R.color.sport_history_aerobic_press));
                } else {
                    colors.add(2 * i, getResources().getColor(R.color.sport_history_aerobic));
                    colors.add(2 * i + 1, getResources().getColor(R.color.sport_history_aerobic));
                }
            }
        }

        return colors;
    }

    /**
     * Registers the tab labels with this activity's onClick and wires the back and share buttons.
     */
    private void setListener() {
        tv_month.setOnClickListener(this);
        tv_today.setOnClickListener(this);
        tv_week.setOnClickListener(this);

        findViewById(R.id.sports_history_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Works out share values for either the tapped bar or, when nothing is tapped, the newest
        // bar, then opens the share screen.
        findViewById(R.id.sports_history_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil2.logInfo("sports_history_share");
                // With no bars at all, every share value falls back to zero or empty.
                if (mXTime.size() > 0) {
                    // Untapped case reads the newest bar and its tip; it tests totalCal, while the
                    // tapped case below tests totalSteps.
                    if (selectIndex == -1) {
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
                    } else {
                        // Clamps a stale selection to the last bar, because the list may have
                        // shrunk after a unit switch (a month list is much shorter than a day
                        // list).
                        if (selectIndex >= historySportDataList.size()) {
                            selectIndex = historySportDataList.size() - 1;
                        }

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

                // The extras carry the trimmed texts shown in the four summary views and
                // selectedDate, so the share screen sees exactly what is on screen.
                Intent intent = new Intent(SportHistoryActivity.this, NewSportShareActivity.class);
                intent.putExtra("sport_step", sports_history_steps.getText().toString().trim());
                intent.putExtra("sport_calorie", sports_history_calorie.getText().toString().trim());
                intent.putExtra("sport_distance", sports_history_distance.getText().toString().trim());
                intent.putExtra("sport_duration", sports_history_duration.getText().toString().trim());
                intent.putExtra("date", selectedDate);
                startActivity(intent);


            }
        });

    }

    /**
     * Centres the slider under the first of three equal tab slots. It reads LayoutParams sizes, so
     * ll_date and v_slider need explicit pixel sizes; match_parent or wrap_content would give
     * negative values.
     */
    private void initSliderPosition() {
        // Example: layout 900 px and slider 120 px give a slot of 300 and a left margin of (300 -
        // 120) / 2 = 90.
        int layoutWidth = ll_date.getLayoutParams().width;
        int sliderWidth = v_slider.getLayoutParams().width;
        int sliderHeight = v_slider.getLayoutParams().height;

        //设置距离左端的距离，使得滑块居中
        int leftMargin = (layoutWidth / 3 - sliderWidth) / 2;
        //重新设置params
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sliderWidth, sliderHeight);
        // The new params are LinearLayout params, which matches a slider whose parent is a
        // LinearLayout.
        layoutParams.leftMargin = leftMargin;
        v_slider.setLayoutParams(layoutParams);
    }

    /**
     * Slides the indicator by whole tab slots on top of the left margin from initSliderPosition;
     * positions are 0 to 2.
     */
    private void setSliderPosition(int lastIndex, int currentIndex) {
        int layoutWidth = ll_date.getLayoutParams().width;
        int quarterWidth = layoutWidth / 3;

        // Example: layout 900 px, moving from tab 0 to tab 2 translates from 0 to 600 px.
        Animation translateAnimation = new TranslateAnimation(lastIndex * quarterWidth, currentIndex * quarterWidth, 0, 0);
        // setFillAfter keeps the slider at the end position after the 300 ms animation instead of
        // jumping back.
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(true);

        v_slider.startAnimation(translateAnimation);
    }

    /**
     * Resets all three tab labels to the idle colour, then whitens only the one at clickPos; any
     * other value leaves all idle.
     */
    private void setDateColor(int clickPos) {
        tv_month.setTextColor(getResources().getColor(R.color.today_week_month_color));
        tv_today.setTextColor(getResources().getColor(R.color.today_week_month_color));
        tv_week.setTextColor(getResources().getColor(R.color.today_week_month_color));

        switch (clickPos) {
            case 0:
                tv_today.setTextColor(getResources().getColor(R.color.color_white));
                break;
            case 1:
                tv_week.setTextColor(getResources().getColor(R.color.color_white));
                break;
            case 2:
                tv_month.setTextColor(getResources().getColor(R.color.color_white));
                break;
        }
    }

    /**
     * Values for one bar; in day mode all and total fields are equal, in week and month the all
     * fields hold per-active-day averages and the total fields hold sums.
     */
    class HistorySportData {
        /**
         * The all fields feed the bars and the summary views; allDis and allCal are derived from
         * allSteps through SportCalculator.
         */
        private float allSteps;
        private int allTime;
        private float allDis;
        private float allCal;
        private float totalSteps; //总步数
        private float totalDis; //总距离
        private float totalCal; //总热量
        /**
         * Counts only days with more than zero steps, so resting days do not lower the average.
         */
        private int allCount; //周、月统计时，有几天的数据，计算平均值
        private Date start;
    }

    /**
     * Rebuilds every per-bar list for the current stat_data_unit by walking back from now to one
     * year ago and merging the calendar with the stored records. The merge assumes records come
     * ordered newest day first: a record newer than the cursor day is skipped, an older one leaves
     * the cursor day empty. Each bar is inserted at index 0, so the lists end up oldest first.
     */
    private void loadHistory() {
        mAimShareTip = getString(R.string.sport_share_below_aim_tip);
        // The lists are replaced with new objects before the null check, so an early return still
        // leaves empty lists rather than stale ones.
        mXTime = new ArrayList<String>();
        originTime = new ArrayList<String>();
        historySportDataList = new ArrayList<>();
        mListAimShareTip = new ArrayList<String>();

        // Records are read once for the logged-in account and then consumed in order by the index
        // count.
        SportsHistoryDataOperator historySportDeal = new SportsHistoryDataOperator(this);
        if (null == info) {
            return;
        }
        List<DataHistorySports> historyDbSport = historySportDeal.getAllHistorySports(info.getUserAccount());

        // The loops below stop once the cursor tmpAfter is no longer after this moment one year
        // ago.
        Calendar tmpBefore = Calendar.getInstance();
        tmpBefore.add(Calendar.YEAR, -1);

        Calendar tmpAfter = Calendar.getInstance();
        int count = 0;

        // Day mode: one bar per calendar day. Example: today is day D and records exist for D and
        // D-2; D matches and gets data, D-1 is newer than the next record so it gets an empty bar,
        // D-2 matches, and every earlier day is empty once records run out.
        if (this.stat_data_unit == stat_data_unit_day) {
            count = 0;
            while (tmpBefore.before(tmpAfter)) {
                // Records exhausted: the remaining days back to the one-year limit all get empty
                // bars with no share tip.
                if (count >= historyDbSport.size()) {
                    HistorySportData tmpHistorySportData = new HistorySportData();
                    historySportDataList.add(0, tmpHistorySportData);
                    mAimShareTip = "";
                    mListAimShareTip.add(0, mAimShareTip);
                    mXTime.add(0, SystemContant.timeFormat13c.format(tmpAfter.getTime()));
                    originTime.add(0, SystemContant.timeFormat13c.format(tmpAfter.getTime()));
                    tmpAfter.add(Calendar.DAY_OF_YEAR, -1);
                    continue;
                }
                DataHistorySports sportsHistoryDb = historyDbSport.get(count);


                // Cursor day is newer than the record, so this day has no record; the record is
                // kept for a later, older day.
                if (DataTime.getDayFromDate(tmpAfter.getTime()) > sportsHistoryDb.getSportsDay()) {
                    HistorySportData tmpHistorySportData = new HistorySportData();
                    historySportDataList.add(0, tmpHistorySportData);
                    mAimShareTip = "";
                    mListAimShareTip.add(0, mAimShareTip);
                    mXTime.add(0, SystemContant.timeFormat13c.format(tmpAfter.getTime()));
                    originTime.add(0, SystemContant.timeFormat13c.format(tmpAfter.getTime()));
                    tmpAfter.add(Calendar.DAY_OF_YEAR, -1);
                    continue;
                } else if (DataTime.getDayFromDate(tmpAfter.getTime()) < sportsHistoryDb.getSportsDay()) {
                    // 记录晚于当前日期，跳过该记录
                } else if (DataTime.getDayFromDate(tmpAfter.getTime()) == sportsHistoryDb.getSportsDay()) {
                    // Matching day: distance comes from steps and user height, calories from
                    // weight and that distance.
                    HistorySportData tmpHistorySportData = new HistorySportData();
                    tmpHistorySportData.allSteps = sportsHistoryDb.getTotalSportsSteps();
                    tmpHistorySportData.allTime = sportsHistoryDb.getTotalSportsLong();
                    tmpHistorySportData.allDis = SportCalculator.calcStepDistance((long) tmpHistorySportData.allSteps, info.getUserHeight());
                    tmpHistorySportData.allCal = SportCalculator.calcWalkCalories(info.getUserWeight(), tmpHistorySportData.allDis);
                    tmpHistorySportData.totalDis = tmpHistorySportData.allDis;
                    tmpHistorySportData.totalCal = tmpHistorySportData.allCal;
                    tmpHistorySportData.totalSteps = tmpHistorySportData.allSteps;
                    historySportDataList.add(0, tmpHistorySportData);

                    // Steps strictly above the goal choose the above-goal share tip; equal to the
                    // goal counts as below.
                    if (tmpHistorySportData.allSteps > userSettings.getGoalNumber()) {
                        mAimShareTip = getString(R.string.sport_share_above_aim_tip);
                    } else {
                        mAimShareTip = getString(R.string.sport_share_below_aim_tip);
                    }
                    mListAimShareTip.add(0, mAimShareTip);
                    mXTime.add(0, SystemContant.timeFormat13c.format(tmpAfter.getTime()));
                    originTime.add(0, SystemContant.timeFormat13c.format(tmpAfter.getTime()));
                    tmpAfter.add(Calendar.DAY_OF_YEAR, -1);

                }

                // Reached on a match and on a skipped newer record, but not on an empty day, whose
                // branch continues before this line.
                count++;

            }
            // Holds the number of records walked past, not the number of bars.
            chartDays = count;
            LogUtil2.logInfo("chartDays:" + chartDays);
        } else if (this.stat_data_unit == stat_data_unit_week) {//周
            // Week mode: the best single-day step count is reset once for the whole walk, not per
            // week.
            mShareOptimalStep = 0;
            // The cursor starts at the second date returned by TimeUtil.getWeekRange for now; each
            // outer pass then fills one bar from up to seven inner steps.
            tmpAfter.setTime(TimeUtil.getWeekRange(tmpAfter.getTime())[1]);
            count = 0; //第count条记录
            int weekIndex = 0; //第weekIndex周

            String endData = "";
            // Each pass builds one week bar; its tip starts empty and is only set when a day in it
            // beats the best step count seen so far in newer weeks.
            while (tmpBefore.before(tmpAfter)) {
                HistorySportData tmpHistorySportData = new HistorySportData();
                mAimShareTip = "";

                // Each of the seven iterations either moves the cursor back one day or, when a
                // record newer than the cursor is skipped, only advances count.
                for (int i = 0; i < 7; i++) {
                    // The first day visited (i == 0) gives the range's end text and the seventh (i
                    // == 6) its start text, so a week reads "start-end".
                    if (count >= historyDbSport.size()) {

                        if (i == 0) {
                            endData = SystemContant.timeFormat13c.format(tmpAfter.getTime());
                        }
                        if (i == 6) {
                            String start = SystemContant.timeFormat13c.format(tmpAfter.getTime());
                            // The newest two weeks get the localized "this week" and "last week"
                            // labels outside Chinese; originTime keeps the raw range either way.
                            if (weekIndex == 0) {
                                if (LanguageUtil.isChinese(this)) {
                                    mXTime.add(0, start + "-" + endData);
                                } else {
                                    mXTime.add(0, getString(R.string.toweek));
                                }
                            } else if (weekIndex == 1) {
                                if (LanguageUtil.isChinese(this)) {
                                    mXTime.add(0, start + "-" + endData);
                                } else {
                                    mXTime.add(0, getString(R.string.lastweek));
                                }

                            } else {
                                mXTime.add(0, start + "-" + endData);
                            }
                            originTime.add(0, start + "-" + endData);
                        }
                        tmpAfter.add(Calendar.DAY_OF_YEAR, -1);

                        continue;
                    }

                    DataHistorySports sportsHistoryDb = historyDbSport.get(count);

                    // No record for this day: only the range label bookkeeping and a one-day step
                    // back happen.
                    if (DataTime.getDayFromDate(tmpAfter.getTime()) > sportsHistoryDb.getSportsDay()) {

                        if (i == 0) {
                            endData = SystemContant.timeFormat13c.format(tmpAfter.getTime());
                        }
                        if (i == 6) {
                            String start = SystemContant.timeFormat13c.format(tmpAfter.getTime());
                            if (weekIndex == 0) {
                                if (LanguageUtil.isChinese(this)) {
                                    mXTime.add(0, start + "-" + endData);
                                } else {
                                    mXTime.add(0, getString(R.string.toweek));
                                }
                            } else if (weekIndex == 1) {
                                if (LanguageUtil.isChinese(this)) {
                                    mXTime.add(0, start + "-" + endData);
                                } else {
                                    mXTime.add(0, getString(R.string.lastweek));
                                }

                            } else {
                                mXTime.add(0, start + "-" + endData);
                            }
                            originTime.add(0, start + "-" + endData);
                        }
                        tmpAfter.add(Calendar.DAY_OF_YEAR, -1);


                        continue;
                    } else if (DataTime.getDayFromDate(tmpAfter.getTime()) < sportsHistoryDb.getSportsDay()) {
                        // Record is newer than the cursor: it is skipped without moving the date,
                        // and the loop still uses up one of the seven iterations.
                        count++;
                    } else if (DataTime.getDayFromDate(tmpAfter.getTime()) == sportsHistoryDb.getSportsDay()) {
                        // Matching day adds its steps and time to the week's sums.
                        tmpHistorySportData.allSteps += sportsHistoryDb.getTotalSportsSteps();
                        tmpHistorySportData.allTime += sportsHistoryDb.getTotalSportsLong();
                        // allCount grows on each matched day with steps, so a zero-step day is
                        // not counted.
                        if (sportsHistoryDb.getTotalSportsSteps() > 0) {
                            ++tmpHistorySportData.allCount;
                        }

                        int step = sportsHistoryDb.getTotalSportsSteps();
                        // Strictly greater, so on a tie the newer day keeps the record; days are
                        // walked newest first.
                        if (step > mShareOptimalStep) {
                            mShareOptimalStep = step;
                            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which
                            // this switch maps to the weekday names.
                            switch (tmpAfter.get(Calendar.DAY_OF_WEEK)) {
                                case 1:
                                    mShareOptimalDate = getString(R.string.RemaindSun);
                                    break;
                                case 2:
                                    mShareOptimalDate = getString(R.string.RemaindMon);
                                    break;
                                case 3:
                                    mShareOptimalDate = getString(R.string.RemaindTue);
                                    break;
                                case 4:
                                    mShareOptimalDate = getString(R.string.RemaindWen);
                                    break;
                                case 5:
                                    mShareOptimalDate = getString(R.string.RemaindThu);
                                    break;
                                case 6:
                                    mShareOptimalDate = getString(R.string.RemaindFri);
                                    break;
                                case 7:
                                    mShareOptimalDate = getString(R.string.RemaindSat);
                                    break;
                            }
                            // Tip text is best-records label, weekday, comma, best-step label,
                            // step count and the step unit.
                            mAimShareTip = getString(R.string.sport_week_tip_best_records) + mShareOptimalDate + "," + getString(R.string.sprot_week_tip_best_step) + mShareOptimalStep + getString(R.string.step);
                        }

                        if (i == 0) {
                            endData = SystemContant.timeFormat13c.format(tmpAfter.getTime());
                        }
                        if (i == 6) {
                            String start = SystemContant.timeFormat13c.format(tmpAfter.getTime());
                            if (weekIndex == 0) {
                                if (LanguageUtil.isChinese(this)) {
                                    mXTime.add(0, start + "-" + endData);
                                } else {
                                    mXTime.add(0, getString(R.string.toweek));
                                }
                            } else if (weekIndex == 1) {
                                if (LanguageUtil.isChinese(this)) {
                                    mXTime.add(0, start + "-" + endData);
                                } else {
                                    mXTime.add(0, getString(R.string.lastweek));
                                }
                            } else {
                                mXTime.add(0, start + "-" + endData);
                            }
                            originTime.add(0, start + "-" + endData);
                        }
                        tmpAfter.add(Calendar.DAY_OF_YEAR, -1);

                        count++;
                    }
                }
                // weekIndex counts finished bars; it selects the "this week" and "last week"
                // labels and is logged at the end.
                weekIndex++;
                mListAimShareTip.add(0, mAimShareTip);
                // Sums are saved first so totalDis and totalCal use the full week; only after that
                // are allSteps and allTime turned into averages.
                tmpHistorySportData.totalSteps = tmpHistorySportData.allSteps;
                tmpHistorySportData.totalDis = SportCalculator.calcStepDistance((long) tmpHistorySportData.totalSteps, info.getUserHeight());
                tmpHistorySportData.totalCal = SportCalculator.calcWalkCalories(info.getUserWeight(), tmpHistorySportData.totalDis);
                // Example: days with 6000, 0 and 4000 steps give allSteps 10000 and allCount 2, so
                // the bar shows 5000 while totalSteps stays 10000; allTime is integer-divided.
                if (calculateDataAverage && tmpHistorySportData.allCount > 0) {
                    tmpHistorySportData.allSteps /= tmpHistorySportData.allCount;
                    tmpHistorySportData.allTime /= tmpHistorySportData.allCount;
                }
                // Displayed distance and calories follow the averaged steps, so they are per-day
                // figures in week and month mode.
                tmpHistorySportData.allDis = SportCalculator.calcStepDistance((long) tmpHistorySportData.allSteps, info.getUserHeight());
                tmpHistorySportData.allCal = SportCalculator.calcWalkCalories(info.getUserWeight(), tmpHistorySportData.allDis);
                historySportDataList.add(0, tmpHistorySportData);
            }

            LogUtil2.logInfo("chartWeeks:" + weekIndex);
        } else if (this.stat_data_unit == stat_data_unit_month) {//月
            // Month mode: does not reset mShareOptimalStep or mAimShareTip, so both start from
            // whatever an earlier load or the start of this method left.
            Calendar calendar = Calendar.getInstance();
            // The cursor starts at the second date returned by TimeUtil.getMonthRange for now;
            // each outer pass builds one month bar.
            tmpAfter.setTime(TimeUtil.getMonthRange(new Date())[1]);
            count = 0; //第count条记录
            int monthIndex = 0; //第monthIndex月
            while (tmpBefore.before(tmpAfter)) {

                HistorySportData tmpHistorySportData = new HistorySportData();

                // The newest two months get the localized "this month" and "last month" labels
                // outside Chinese; older ones use the MONTH array.
                if (monthIndex == 0) {
                    if (LanguageUtil.isChinese(this)) {
                        mXTime.add(0, MONTH[tmpAfter.get(Calendar.MONTH)]);
                    } else {
                        mXTime.add(0, getString(R.string.tomonth));
                    }
                } else if (monthIndex == 1) {
                    if (LanguageUtil.isChinese(this)) {
                        mXTime.add(0, MONTH[tmpAfter.get(Calendar.MONTH)]);
                    } else {
                        mXTime.add(0, getString(R.string.lastmonth));
                    }
                } else {
                    mXTime.add(0, MONTH[tmpAfter.get(Calendar.MONTH)]);
                }
                // The month is read before the inner walk moves the cursor, so the label names the
                // month the bar starts in.
                originTime.add(0, MONTH[tmpAfter.get(Calendar.MONTH)]);

                monthIndex++;
                calendar.setTime(tmpAfter.getTime());

                // The loop bound is the cursor's day of month at the start of the pass. Example:
                // if the cursor is on the 30th of a month, thirty one-day steps land on the last
                // day of the previous month, where the next pass begins.
                for (int i = 0; i < calendar.get(Calendar.DAY_OF_MONTH); i++) {
                    // Records exhausted: the remaining days of the month are stepped over without
                    // data.
                    if (count >= historyDbSport.size()) {
                        tmpAfter.add(Calendar.DAY_OF_YEAR, -1);
                        continue;
                    }
                    DataHistorySports sportsHistoryDb = historyDbSport.get(count);

                    // No record for this day: step back one day only.
                    if (DataTime.getDayFromDate(tmpAfter.getTime()) > sportsHistoryDb.getSportsDay()) {
                        tmpAfter.add(Calendar.DAY_OF_YEAR, -1);
                    } else if (DataTime.getDayFromDate(tmpAfter.getTime()) < sportsHistoryDb.getSportsDay()) {
                        // Record newer than the cursor: skip it without moving the date, still
                        // using up one iteration.
                        count++;
                    } else if (DataTime.getDayFromDate(tmpAfter.getTime()) == sportsHistoryDb.getSportsDay()) {
                        tmpHistorySportData.allSteps += sportsHistoryDb.getTotalSportsSteps();
                        tmpHistorySportData.allTime += sportsHistoryDb.getTotalSportsLong();
                        if (sportsHistoryDb.getTotalSportsSteps() > 0) {
                            tmpHistorySportData.allCount++;
                        }

                        int step = sportsHistoryDb.getTotalSportsSteps();
                        // The best day is named by its formatted date here instead of a weekday
                        // name.
                        if (step > mShareOptimalStep) {
                            mShareOptimalStep = step;
                            mShareOptimalDate = SystemContant.timeFormat4.format(tmpAfter.getTime());
                            mAimShareTip = getString(R.string.sport_week_tip_best_records) + mShareOptimalDate + "," + getString(R.string.sprot_week_tip_best_step) + mShareOptimalStep + getString(R.string.step);
                        }

                        tmpAfter.add(Calendar.DAY_OF_YEAR, -1);

                        count++;
                    }
                }
                // A month without a new best day reuses the tip left by the previous month or by
                // the method's start.
                mListAimShareTip.add(0, mAimShareTip);
                // Same sum-then-average order as the week branch: totals use the month sum, the
                // displayed values use the per-active-day average.
                tmpHistorySportData.totalSteps = tmpHistorySportData.allSteps;
                tmpHistorySportData.totalDis = SportCalculator.calcStepDistance((long) tmpHistorySportData.totalSteps, info.getUserHeight());
                tmpHistorySportData.totalCal = SportCalculator.calcWalkCalories(info.getUserWeight(), tmpHistorySportData.totalDis);
                if (calculateDataAverage && tmpHistorySportData.allCount > 0) {
                    tmpHistorySportData.allSteps /= tmpHistorySportData.allCount;
                    tmpHistorySportData.allTime /= tmpHistorySportData.allCount;
                }
                tmpHistorySportData.allDis = SportCalculator.calcStepDistance((long) tmpHistorySportData.allSteps, info.getUserHeight());
                tmpHistorySportData.allCal = SportCalculator.calcWalkCalories(info.getUserWeight(), tmpHistorySportData.allDis);
                historySportDataList.add(0, tmpHistorySportData);
            }
            LogUtil2.logInfo("chartMonth:" + monthIndex);
        }


    }

    /**
     * Copies the current lists into a single bar data set on the given chart and returns the bar
     * count, which callers use as the scroll target.
     */
    private int initChartData(BarChart mBarChart, boolean hasValue) {
        //横轴表示
        ArrayList<String> xValues = new ArrayList<String>();
        // Labels are copied into a new list, so the chart holds its own label list rather than
        // mXTime itself.
        for (int i = 0; i < mXTime.size(); i++) {
            xValues.add(mXTime.get(i));
        }

        //具体节点
        ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
        for (int i = 0; i < mXTime.size(); i++) {
            // Bar heights come from allSteps, which is the daily count or the weekly or monthly
            // average; negatives are drawn as zero.
            float val = historySportDataList.get(i).allSteps;
            if (val < 0) {
                val = 0;
            }
            // Each bar is a one-value stacked entry placed at x index i.
            BarEntry entry = new BarEntry(new float[]{val}, i);
            yValues.add(entry);
        }

        //y轴的数据集合
        BarDataSet barDataSet = new BarDataSet(yValues, "Statistics Vienna 2014");
        //用y轴的集合来设置参数

        colors = getColors(hasValue);
        // Uses the two-per-bar list from getColors, which marks the newest bar as pressed.
        barDataSet.setColors(colors);

        // Highlighting is turned off, so tap feedback comes only from the colours rewritten by
        // setColors.
        barDataSet.setBarSpacePercent(10f);//设置柱子间距
        barDataSet.setHighlightEnabled(false);//选中状态
        barDataSet.setDrawValues(false);//设置柱上数值显示

        //接口集合,在这里可以添加多个BarDataSet对象
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(barDataSet);

        // Setting data and calling invalidate redraws at once; animations are started separately
        // by the callers.
        BarData data = new BarData(xValues, dataSets);

        // 设置所有图表数据
        mBarChart.setData(data);
        // 刷新图表
        mBarChart.invalidate();
        // Returns the size of the copied label list, which equals the number of bars.
        return xValues.size();
    }

    /**
     * Gives all three charts the same look: no zoom, scaling, grid, shadow, legend or y axes, a
     * bottom x axis showing every label, and this activity as tap listener.
     */
    private void initChart(BarChart mBarChart) {
        // no description text
        mBarChart.setDescription("");
        mBarChart.setPinchZoom(false);
        mBarChart.setDrawGridBackground(false);
        mBarChart.setDrawBarShadow(false);
        // With pinch and scale off, a chart can only be scrolled; the visible range set later
        // decides how many bars fit.
        mBarChart.setScaleEnabled(false);

        mBarChart.setDrawValueAboveBar(false);
        //左边y轴不画
        YAxis leftAxis = mBarChart.getAxisLeft();

        leftAxis.setEnabled(false);
        //右边y轴不画
        YAxis rightAxis = mBarChart.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xLabels = mBarChart.getXAxis();
        // Skipping zero labels draws a label under every bar.
        xLabels.setLabelsToSkip(0);
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
        xLabels.setTextColor(ContextCompat.getColor(this, R.color.sport_history_lable));
        xLabels.setDrawGridLines(false);

        xLabels.setAxisLineColor(ContextCompat.getColor(this, R.color.sport_history_lable));

        //不显示图例
        Legend mLegend = mBarChart.getLegend();
        mLegend.setEnabled(false);
        // Taps reach onValueSelected, which updates the summary and the tap colours.
        mBarChart.setOnChartValueSelectedListener(this);


    }

    /**
     * Fills or hides the plan panel from SportsPlanHolder.sportsPlan; it runs on every resume, so
     * returning from the plan screen refreshes it.
     */
    private void initExercisePlan() {
        if (SportsPlanHolder.sportsPlan != null) {
            spots_history_progress.setVisibility(View.VISIBLE);
            spots_history_progressBar.setVisibility(View.VISIBLE);
            spots_history_time_left.setVisibility(View.VISIBLE);
            spots_history_time_unit.setVisibility(View.VISIBLE);
            spots_history_left_hint.setVisibility(View.VISIBLE);
            int planProgress = SportsPlanHolder.sportsPlan.getPlanProgress();
            Date endTime = SportsPlanHolder.sportsPlan.getTime().getEnd();
            Date currentTime = new Date();
            // Days left is the difference of PlanTime day numbers. Example: end day 120 and today
            // 100 show "20".
            long daysLeft = PlanTime.getPlanDayFromDate(endTime) - PlanTime.getPlanDayFromDate(currentTime);
            spots_history_progress.setText(planProgress + "%");
            spots_history_progressBar.setProgress(planProgress);
            spots_history_time_left.setText(daysLeft + "");

        } else {
            // Without a plan every progress view is hidden and only the no-plan hint stays.
            spots_history_progress.setVisibility(View.GONE);
            spots_history_progressBar.setVisibility(View.GONE);
            spots_history_time_left.setVisibility(View.GONE);
            spots_history_time_unit.setVisibility(View.GONE);
            spots_history_left_hint.setVisibility(View.GONE);
            spots_history_plan_hint.setText(getString(R.string.hy_st_no_plan));

        }

    }

    /**
     * Refreshes the plan panel on each return to this screen; the charts are not reloaded here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initExercisePlan();
    }

    /**
     * Builds the screen in day mode: loads the account and settings, looks up views, builds the
     * day bars, styles all three charts, and then finishes the day chart's setup from a short
     * delayed task.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.sports_history_status_color));
        setContentView(R.layout.activity_sport_history);

        UserDataOperator userDataDeal = new UserDataOperator(this);
        // Without a logged-in user the screen closes at once, since every load needs the account,
        // height and weight.
        info = userDataDeal.getLoginUser();

        if (info == null) {
            finish();
            return;
        }

        SettingDataOperator userSettingsDeal = new SettingDataOperator(this);
        userSettings = userSettingsDeal.getUserSettings(info.getUserAccount());
        // A missing settings row is replaced by a default object so initUnit and the goal
        // comparison in loadHistory can read it.
        if (null == userSettings) {
            userSettings = new UserSettings(info.getUserAccount());
        }

        // initView must come before initUnit and the chart setup, which use the looked-up views.
        // MONTH must be loaded before any month rebuild of loadHistory.
        initView();
        initUnit();
        MONTH = getResources().getStringArray(R.array.array_month);
        // selectedDate starts as today in "MM/dd" form, for sharing before any tap.
        selectedDate = DateUtil.formatNow("MM") + "/" + DateUtil.formatNow("dd");
        loadHistory();
        setListener();

        initChart(mDayChart);
        initChart(mWeekChart);
        initChart(mMonthChart);
        // The local chartDays is the day bar count and hides the field of the same name inside the
        // runnable.
        final int chartDays = initChartData(mDayChart, true);
        mHandler = new Handler();
        // Visible range, scroll, animation and the first summary run 10 ms later on the main
        // handler instead of inside onCreate.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Shows at most right_count_day bars and scrolls to the end, so today is at the
                // right edge.
                mDayChart.setVisibleXRangeMaximum(right_count_day);
                mDayChart.moveViewToX(chartDays);
                mDayChart.animateY(2000);
                // Fills the summary with today's bar; with no bars the index is -1 and showDetail
                // does nothing.
                showDetail(mXTime.size() - 1);
            }
        }, 10);


        // The slider starts centred under the today tab.
        initSliderPosition();
    }

    /**
     * Handles a bar tap on any chart: recolours bars, stores the index for sharing, shows that
     * bar's summary and uses its raw date as selectedDate.
     */
    @Override
    public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
        setColors(entry.getXIndex());
        this.selectIndex = entry.getXIndex();
        // Only an index strictly above the list size is clamped here; the share handler clamps
        // again at share time.
        if (entry.getXIndex() > historySportDataList.size()) {
            selectIndex = historySportDataList.size() - 1;
        }
        showDetail(this.selectIndex);
        // selectedDate comes from originTime, so a tapped week shares its date range even when the
        // label reads "this week".
        selectedDate = originTime.get(entry.getXIndex());
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Tab clicks move the slider, recolour the labels, rebuild that unit's chart and reset
     * selectedDate to its newest bar; the plan panel opens the plan screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Order matters: setSliderPosition reads lastIndex as the start before it is updated.
            case R.id.tv_today:
                setSliderPosition(lastIndex, 0);
                lastIndex = 0;
                setDateColor(0);
                showTodayChart();
                // Runs after the chart switch, so originTime already holds the new unit's labels
                // and the last one is the newest.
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
            case R.id.spots_history_plan_ly:
                gotoSportsPlan();
                break;
        }
    }

    /**
     * Opens the screen matching the current plan type; with no plan the screen sets
     * ImageConfig.maxImageSize and closes itself.
     */
    private void gotoSportsPlan() {
        if (SportsPlanHolder.sportsPlan == null) {
            ImageConfig.maxImageSize = 814;
            finish();
            return;
        }
        Intent intent = null;
        String type = "";
        // Type 200 opens CustomPlanActivity with an empty type string; 201 to 203 open
        // SportsPlanActivity with the pattern strings given here.
        switch (SportsPlanHolder.sportsPlan.getPlanType()) {
            case 200://自定义
                intent = new Intent(this, CustomPlanActivity.class);
                break;
            case 201:
                intent = new Intent(this, SportsPlanActivity.class);
                type = "1101110";
                break;
            case 202:
                intent = new Intent(this, SportsPlanActivity.class);
                type = "111001111001110";
                break;
            case 203:
                intent = new Intent(this, SportsPlanActivity.class);
                type = "101010101011011101110111011011";
                break;
        }
        // The extras are added to whichever intent the switch created, plus a flag saying a plan
        // exists.
        intent.putExtra("type", type);
        intent.putExtra("plan_exist", true);
        startActivity(intent);
    }

    /**
     * Any non-metric distance setting switches the distance label to miles; metric keeps the
     * layout's text.
     */
    private void initUnit() {
        int distanceUnit = userSettings.getDistanceUnit();
        if (distanceUnit != UserSettings.BAND_UNITS_METRIC) {
            sports_history_distance_unit.setText(getString(R.string.mi));
        }
    }

    /**
     * Shows the newest bar's summary, used after every chart rebuild.
     */
    private void resetText() {
        showDetail(mXTime.size() - 1);
    }

    /**
     * Writes one bar's values into the summary views, or "--" for null, and then sets unit labels
     * to daily wording for day mode or to average wording for week and month.
     */
    private void updateUI(HistorySportData historySportData) {
        if (historySportData != null) {
            int playing_time = historySportData.allTime;
            sports_history_steps.setText("" + (int) historySportData.allSteps);//总步数
            // Distance is divided by 1000 before formatting. Example: allDis 3500 displays as 3.5.
            float sports_history_distance_value = historySportData.allDis/1000;
            sports_history_distance.setText(UnitUtil.formatFtAndMDistanceToStringOneDecimal(sports_history_distance_value));//total distance

            sports_history_calorie.setText(FormatUtil.formatOneDecimal(historySportData.allCal));//total calorie
            // Duration is the int allTime formatted to one decimal, so 45 shows with one decimal
            // place.
            sports_history_duration.setText(String.valueOf(FormatUtil.formatOneDecimal(playing_time)));
        } else {
            sports_history_steps.setText("--");//总步数
            sports_history_distance.setText("--");//total distance
            sports_history_calorie.setText("--");//total calorie
            sports_history_duration.setText("--");
        }

        // Labels follow stat_data_unit, which must already match the chart whose data is shown.
        switch (stat_data_unit) {
            case stat_data_unit_day:
                sports_history_activity_unit.setText(getString(R.string.sports_history_ac));
                sports_history_steps_unit.setText(getString(R.string.content_steps));
                break;
            case stat_data_unit_week:
            case stat_data_unit_month:
                sports_history_activity_unit.setText(getString(R.string.sports_history_ac_avg));

                sports_history_steps_unit.setText(getString(R.string.sports_history_steps_avg));
                break;
        }

    }

    /**
     * Shows the summary for one bar; negative indexes, such as -1 from an empty list, are ignored.
     */
    private void showDetail(int index) {

        // Only the lower bound is checked; callers pass either the last index or a clamped tap
        // index.
        if (index < 0) {
            return;
        }
        HistorySportData historySportData = historySportDataList.get(index);

        updateUI(historySportData);

    }

    /**
     * Clearing selectIndex makes sharing use today. stat_data_unit must be set before loadHistory,
     * which reads it.
     */
    private void showTodayChart() {
        selectIndex = -1;
        stat_data_unit = 0;
        mDayChart.setVisibility(View.VISIBLE);
        mWeekChart.setVisibility(View.GONE);

        loadHistory();
        initChartData(mDayChart, true);
        mDayChart.animateY(2000);
        resetText();
        mWeekChart.setVisibility(View.GONE);
        mMonthChart.setVisibility(View.GONE);
        mDayChart.setVisibility(View.VISIBLE);

    }

    /**
     * Switches to week bars and reloads them; stat_data_unit is set first because loadHistory and
     * updateUI read it. selectIndex is left as it was.
     */
    private void showWeekChart() {

        stat_data_unit = 1;
        // First showing sets a visible range of right_count_week bars and scrolls to the newest
        // week.
        if (isFirstShowWeek) {
            isFirstShowWeek = false;
            loadHistory();
            int xCount = initChartData(mWeekChart, true);

            mWeekChart.setVisibleXRangeMaximum(right_count_week);
            mWeekChart.moveViewToX(xCount);
            mWeekChart.animateY(2000);
            mWeekChart.setVisibility(View.VISIBLE);
            mMonthChart.setVisibility(View.GONE);
            mDayChart.setVisibility(View.GONE);

            resetText();
        } else {
            // Later showings reload and animate but keep the viewport chosen earlier.
            loadHistory();
            int xCount = initChartData(mWeekChart, true);

            mWeekChart.animateY(2000);
            mWeekChart.setVisibility(View.VISIBLE);
            mMonthChart.setVisibility(View.GONE);
            mDayChart.setVisibility(View.GONE);

            resetText();
        }
    }

    /**
     * Same flow as showWeekChart for months, with its own first-show flag.
     */
    private void showMonthChart() {
        stat_data_unit = 2;
        if (isFirstShowMonth) {
            isFirstShowMonth = false;
            loadHistory();
            // On the first showing the scroll target is two past the bar count.
            int xCount = initChartData(mMonthChart, true)+2;
            mMonthChart.setVisibleXRangeMaximum(right_count_month);
            mMonthChart.moveViewToX(xCount);
            mMonthChart.animateY(2000);

            mWeekChart.setVisibility(View.GONE);
            mMonthChart.setVisibility(View.VISIBLE);
            mDayChart.setVisibility(View.GONE);

            resetText();

        } else {
            // Later showings redraw without changing the visible range or scroll position.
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
     * Rewrites the colours list built by the last initChartData; it holds two entries per bar, so
     * index i + 1 stays in range for every bar index. The chart is not invalidated here.
     */
    private void setColors(int selectIndex) {
        HyLog.e("mXTime.size = " + mXTime.size() + ",setColors");
        for (int i = 0; i < mXTime.size(); i++) {
            // For each bar index i in turn, entries i and i + 1 get the pressed colour when i is
            // the tapped index and the normal colour otherwise.
            if (i == selectIndex) {
                colors.set(i, getResources().getColor(R.color.sport_history_aerobic_press));
                colors.set(i + 1, getResources().getColor(R.color.sport_history_aerobic_press));
            } else {
                colors.set(i, getResources().getColor(R.color.sport_history_aerobic));
                colors.set(i + 1, getResources().getColor(R.color.sport_history_aerobic));
            }
        }
    }

}
