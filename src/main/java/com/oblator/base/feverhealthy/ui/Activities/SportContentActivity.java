/*
 * Shows one day's step activity for the logged-in user as a header summary, a stacked per-hour bar
 * chart and a walk/run/low-intensity breakdown. onCreate loads the user and settings and reads the
 * intent extras, then calls initView, initUnit, initData, initChart, setListener and
 * initSliderPosition in that order, because each step uses views or lists filled by the one
 * before. initData fills the shared sport_data_list and mHours (25 hourly buckets) that the chart,
 * the color list and the tap handler all index by the same hour position. In all-day mode, tapping
 * a bar recolors it and swaps the header and detail views to that hour's figures.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.util.FormatUtil;
import com.oblator.base.feverhealthy.util.LanguageUtil;
import com.oblator.base.feverhealthy.ui.widget.BaseTextView;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SportContentActivity extends BaseActivity implements OnChartValueSelectedListener, View.OnClickListener {
    private static final String TAG = "sport_content";
    /**
     * Intent extra keys: a boolean that picks all-day mode (default true) and two Date values,
     * read with getSerializableExtra, that bound the summarised hour range when not in all-day
     * mode.
     */
    public static final String KEY_IS_ALL_DAY_SPORT = "KEY_IS_ALL_DAY_SPORT";
    public static final String KEY_SUMMART_START = "KEY_SUMMART_START";
    public static final String KEY_SUMMART_END = "KEY_SUMMART_END";

    /**
     * Twenty-five labels, so the bucket loops that run from 0 to 24 inclusive can index this array
     * without going out of bounds.
     */
    private String[] HOURS = new String[]{
            "00", "01", "02", "03", "04", "05", "06", "07",
            "08", "09", "10", "11", "12", "13", "14", "15",
            "16", "17", "18", "19", "20", "21", "22", "23", "24"};

    private BarChart mChart;

    private TextView tv_month, tv_week, tv_today;
    private LinearLayout ll_date;
    private View v_slider;
    private RelativeLayout rl_back;

    private UserInfo info;
    private SettingDataOperator mSettingDataOperator;
    private UserSettings userSettings;
    /**
     * Replaced in onCreate by the user's distance unit; any value other than metric makes the
     * header distance show in miles.
     */
    private int sportsUnit = UserSettings.BAND_UNITS_METRIC;

    /**
     * Index of the currently selected today/week/month tab (0, 1 or 2); setSliderPosition needs
     * the old value to know where the slider animation starts.
     */
    private int lastIndex = 0;


    private TextView tv_step, tv_sport_walk_dis, tv_sport_walk_min, tv_sport_walk_heat,
            tv_sport_run_dis, tv_sport_run_min, tv_sport_run_heat,
            tv_sport_o2_dis, tv_sport_o2_min, tv_sport_o2_heat,
            tv_rest_dis, tv_sport_rest_min, tv_rest_heat, tv_sync_time;

    /**
     * Builds two colors per hour because each bar is stacked from two values (steps, low-intensity
     * steps), so entries i*2 and i*2+1 belong to hour i. With 25 hours this gives 50 colors. In
     * all-day mode, or when either bound is missing, every bar gets the plain colors; otherwise
     * bars whose index lies in the inclusive hour range of startTime and endTime get the pressed
     * colors.
     */
    private List<Integer> getColors(boolean all) {
        List<Integer> colors = new ArrayList<>();
        if (all || startTime == null || endTime == null) {
            for (int i = 0; i < mHours.size(); i++) {
                colors.add(ContextCompat.getColor(this, R.color.sport_content_activity_anaerobic));
                colors.add(ContextCompat.getColor(this, R.color.sport_content_activity_aerobic));
            }
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startTime);
            // Only the hour of day is used, so a range of 08:30 to 10:15 gives start 8 and end 10,
            // and bars 8, 9 and 10 are highlighted.
            int start = calendar.get(Calendar.HOUR_OF_DAY);
            calendar.setTime(endTime);
            int end = calendar.get(Calendar.HOUR_OF_DAY);
            for (int i = 0; i < mHours.size(); i++) {
                if (i >= start && i <= end) {
                    colors.add(ContextCompat.getColor(this, R.color.sport_content_activity_anaerobic_press));
                    colors.add(ContextCompat.getColor(this, R.color.sport_content_activity_aerobic_press));
                } else {
                    colors.add(ContextCompat.getColor(this, R.color.sport_content_activity_anaerobic));
                    colors.add(ContextCompat.getColor(this, R.color.sport_content_activity_aerobic));
                }
            }
        }

        return colors;
    }

    /**
     * Configures a static-looking chart: no zoom, scaling, grid, shadows, side axes or legend, and
     * only a bottom x axis drawn with an asset font. initChartData must run last because it needs
     * mHours and sport_data_list, which initData has already filled.
     */
    private void initChart() {
        mChart.setDescription("");
        mChart.setNoDataText(getString(R.string.sport_no_chart_data));

        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);

        mChart.setScaleEnabled(false);

        mChart.setDrawValueAboveBar(false);

        mChart.getAxisLeft().setEnabled(false);
        mChart.getAxisRight().setEnabled(false);
        mChart.setDrawHighlightArrow(true);
        XAxis xAxis = mChart.getXAxis();

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(tf);
        xAxis.setTextColor(getResources().getColor(R.color.sport_content_activity_xlable));
        xAxis.setDrawGridLines(false);
        Legend l = mChart.getLegend();
        l.setEnabled(false);
        // Outside all-day mode the chart ignores touch, so onValueSelected and showDetail are
        // reached only in all-day mode, which is also the only mode where initView binds the
        // detail views that showDetail writes.
        if (!isAllDaySport) {
            mChart.setTouchEnabled(false);
        } else {
            mChart.setOnChartValueSelectedListener(this);
        }

        initChartData();
    }

    /**
     * Turns each hourly bucket into one stacked BarEntry at x index i, with step as the lower
     * segment and step_o2 as the upper one, and labels the x axis with mHours. sport_data_list and
     * mHours always have the same size (25) after initData, so get(i) is safe.
     */
    private void initChartData() {
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < mHours.size(); i++) {
            xVals.add(mHours.get(i));
        }

        ArrayList<BarEntry> values1 = new ArrayList<BarEntry>();

        for (int i = 0; i < mHours.size(); i++) {
            float steps = sport_data_list.get(i).step;
            float lowIntensitySteps = sport_data_list.get(i).step_o2;

            values1.add(new BarEntry(new float[]{steps, lowIntensitySteps}, i));
        }

        BarDataSet set1;

        set1 = new BarDataSet(values1, "Statistics Vienna 2017");
        // Kept in the field so that setColors can later rewrite this same list in place when a bar
        // is tapped.
        colors = getColors(isAllDaySport);
        set1.setColors(colors);
        set1.setHighlightEnabled(false);

        set1.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        //传入x轴的值和每个y轴的值
        BarData data = new BarData(xVals, dataSets);
        mChart.setData(data);
        mChart.invalidate();
        // Bars grow vertically over 1500 ms each time data is set.
        mChart.animateY(1500);

    }

    /**
     * Two-decimal format for the header distance and calories.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private TextView sports_content_steps;
    private TextView sports_content_distance;
    private TextView sports_content_calorie;
    private TextView sports_content_duration;
    private TextView sports_content_distance_unit;

    /**
     * Hour buckets indexed by hour of day, parallel to mHours.
     */
    private List<Hour> sport_data_list;
    private List<String> mHours;
    /**
     * Totals over the selected hour range, written by initData and shown in the breakdown views.
     */
    private ConetentSprotData allDaySport;
    private List<Integer> colors;
    private TextView tv_sport_aerobic_step, tv_sport_aerobic_time, tv_sport_aerobic_dis, tv_sport_step, tv_sport_time, tv_sport_dis, dis_co;
    private boolean isAllDaySport;
    private Date startTime;
    private Date endTime;

    /**
     * Share text chosen by initData: the below-goal tip by default, the above-goal tip once the
     * range total passes the goal.
     */
    private String mAimShareTip;
    private int mShareStep;
    private float mShareDis;
    private float mShareCal;
    private String mShareDate;

    /**
     * Fills the header from the day's history record, builds the 25 hourly buckets from the
     * individual sport records, then sums the records whose start hour falls in the chosen range
     * into allDaySport and shows those totals. The early return for a day with no records leaves
     * the breakdown views, the sync-time label and the share tip untouched.
     */
    private void initData() {
        mAimShareTip = getString(R.string.sport_share_below_aim_tip);
        allDaySport = new ConetentSprotData();
        sport_data_list = new ArrayList<>();
        mHours = new ArrayList<>();

        SportsDataOperator mSportsDataOperator = new SportsDataOperator(this);
        SportsHistoryDataOperator mSportsHistoryDataOperator = new SportsHistoryDataOperator(this);

        // Both lookups are keyed by account and by the current date, so this screen always shows
        // today.
        final List<DataSports> todaySports = mSportsDataOperator.getSports(info.getUserAccount(), new Date());
        DataHistorySports dataHistorySports = mSportsHistoryDataOperator.getHistorySportsByDay(info.getUserAccount(), new Date());

        int totalSportsSteps = 0;
        int totalSportDuration = 0;
        float distanceKM = 0;

        float calories = 0;
        // Without a history record the header stays at zero steps, zero duration, 0.00 distance
        // and 0.00 calories.
        if (dataHistorySports != null) {
            totalSportsSteps = dataHistorySports.getTotalSportsSteps();
            totalSportDuration = dataHistorySports.getTotalSportsLong();

            // Distance comes from step count and user height, and calories from weight and that
            // distance; the duration is shown as stored, without conversion.
            float distance = SportCalculator.calcStepDistance(totalSportsSteps, info.getUserHeight());
            float distanceMi = 0;

            calories = SportCalculator.calcWalkCalories(info.getUserWeight(), distance);

            if (sportsUnit != UserSettings.BAND_UNITS_METRIC) {
                distanceMi = SportCalculator.kmToMiles(distance);
                distanceKM = distanceMi;
            } else {
                distanceKM = distance;
            }
        }

        sports_content_distance_unit.setText(getString(sportsUnit == UserSettings.BAND_UNITS_METRIC ? R.string.km : R.string.mi));

        // The distance is in km (miles when the unit is not 1), shown with two decimals.
        String distanceKMC = df.format(distanceKM);
        String calo = df.format(calories);

        sports_content_steps.setText("" + totalSportsSteps);
        sports_content_distance.setText(distanceKMC);
        sports_content_calorie.setText(calo);
        sports_content_duration.setText("" + totalSportDuration);

        // With no records the chart still needs 25 zero buckets and labels, so they are built here
        // before returning.
        if (todaySports == null || todaySports.size() == 0) {
            for (int i = 0; i <= 24; i++) {
                Hour hour = new Hour();
                hour.step = 0;
                hour.step_o2 = 0;
                hour.dur = 0;
                hour.dur_o2 = 0;
                hour.dis = 0;
                hour.dis_o2 = 0;
                sport_data_list.add(hour);
                mHours.add(HOURS[i]);
            }
            return;
        }

        // Every bucket starts at zero so the += below can accumulate several records into the same
        // hour.
        for (int i = 0; i <= 24; i++) {
            Hour hour = new Hour();
            hour.step = 0;
            hour.step_o2 = 0;
            hour.dur = 0;
            hour.dur_o2 = 0;
            hour.dis = 0;
            hour.dis_o2 = 0;
            sport_data_list.add(hour);
            mHours.add(HOURS[i]);
        }

        Calendar calendar = Calendar.getInstance();
        for (DataSports data : todaySports) {

            // A record is filed under the hour its start time falls in, even if it runs past that
            // hour; HOUR_OF_DAY is 0 to 23, so bucket 24 always stays zero.
            calendar.setTime(data.getTime().getStartTime());

            // isLowIntensity gets the step count and the record length divided by 1000; a true
            // result sends steps, hours and distance to the _o2 fields (upper bar segment),
            // otherwise to the plain fields (lower segment).
            if (SportCalculator.isLowIntensity(data.getSteps(), data.getTime().getDataLong() / 1000)) {
                sport_data_list.get(calendar.get(Calendar.HOUR_OF_DAY)).step_o2 += data.getSteps();
                sport_data_list.get(calendar.get(Calendar.HOUR_OF_DAY)).dur_o2 += Float.parseFloat(FormatUtil.formatHoursDecimal((int) (data.getTime().getDataLong() / 1000)));
                sport_data_list.get(calendar.get(Calendar.HOUR_OF_DAY)).dis_o2 += SportCalculator.calcStepDistance(data.getSteps(), info.getUserHeight());
            } else {
                sport_data_list.get(calendar.get(Calendar.HOUR_OF_DAY)).step += data.getSteps();
                sport_data_list.get(calendar.get(Calendar.HOUR_OF_DAY)).dur += Float.parseFloat(FormatUtil.formatHoursDecimal((int) (data.getTime().getDataLong() / 1000)));
                sport_data_list.get(calendar.get(Calendar.HOUR_OF_DAY)).dis += SportCalculator.calcStepDistance(data.getSteps(), info.getUserHeight());
            }
        }

        // The defaults 0 and 24 cover every hour, which is the range used in all-day mode or when
        // either bound is missing.
        int start = 0;
        int end = 24;

        if (!isAllDaySport && (startTime != null && endTime != null)) {
            Log.i(TAG, "startTime: " + startTime + ",endTime:" + endTime);
            Calendar calendarst = Calendar.getInstance();
            Calendar calendaret = Calendar.getInstance();
            calendarst.setTime(startTime);
            calendaret.setTime(endTime);

            start = calendarst.get(Calendar.HOUR_OF_DAY);
            end = calendaret.get(Calendar.HOUR_OF_DAY);
        }

        Calendar calendarTmp = Calendar.getInstance();
        if (todaySports.size() > 0) {
            for (DataSports data : todaySports) {
                calendarTmp.setTime(data.getTime().getStartTime());
                int hour = calendarTmp.get(Calendar.HOUR_OF_DAY);
                // The range test is inclusive at both ends. A record counts toward the aerobic
                // total when it is low intensity, and toward run (attribute 2) or walk (attribute
                // 1) independently, so one record can be counted in two of these groups; every
                // in-range record goes into the all totals.
                if (hour >= start && hour <= end) {
                    if (SportCalculator.isLowIntensity(data.getSteps(), data.getTime().getDataLong() / 1000)) {
                        allDaySport.aerobicsSteps += data.getSteps();
                        allDaySport.aerobicsTime += data.getTime().getDataLong() / 1000;
                    }
                    if (data.getSportAttri() == 2) {
                        allDaySport.runSteps += data.getSteps();
                        allDaySport.runTime += data.getTime().getDataLong() / 1000;
                    }
                    if (data.getSportAttri() == 1) {
                        allDaySport.walkSteps += data.getSteps();
                        allDaySport.walkTime += data.getTime().getDataLong() / 1000;
                    }
                    allDaySport.allSteps += data.getSteps();
                    allDaySport.allTime += data.getTime().getDataLong() / 1000;
                }
            }

            // Distances and calories are derived once from the summed steps rather than summed per
            // record, so each group's calories depend only on its total distance.
            allDaySport.allDis = SportCalculator.calcStepDistance(allDaySport.allSteps, info.getUserHeight());
            allDaySport.runDis = SportCalculator.calcStepDistance(allDaySport.runSteps, info.getUserHeight());
            allDaySport.walkDis = SportCalculator.calcStepDistance(allDaySport.walkSteps, info.getUserHeight());
            allDaySport.aerobicsDis = SportCalculator.calcStepDistance(allDaySport.aerobicsSteps, info.getUserHeight());
            allDaySport.allCal = SportCalculator.calcWalkCalories(info.getUserWeight(), allDaySport.allDis);
            allDaySport.runCal = SportCalculator.calcWalkCalories(info.getUserWeight(), allDaySport.runDis);
            allDaySport.walkCal = SportCalculator.calcWalkCalories(info.getUserWeight(), allDaySport.walkDis);
            allDaySport.aerobicsCal = SportCalculator.calcWalkCalories(info.getUserWeight(), allDaySport.aerobicsDis);
        }


        tv_step.setText(String.valueOf(allDaySport.allSteps));

        // The distances are scaled by 1000 before formatting, so they appear in the meter or foot
        // units the labels show.
        tv_sport_walk_dis.setText(UnitUtil.formatFtAndMDistanceToString(allDaySport.walkDis * 1000));
        tv_sport_walk_min.setText(FormatUtil.formatHoursDecimal((int) allDaySport.walkTime));
        tv_sport_walk_heat.setText(FormatUtil.formatOneDecimal(allDaySport.walkCal));

        tv_sport_run_dis.setText(UnitUtil.formatFtAndMDistanceToString(allDaySport.runDis * 1000));
        tv_sport_run_min.setText(FormatUtil.formatHoursDecimal((int) allDaySport.runTime));
        tv_sport_run_heat.setText(FormatUtil.formatOneDecimal(allDaySport.runCal));

        tv_sport_o2_dis.setText(UnitUtil.formatFtAndMDistanceToString(allDaySport.aerobicsDis * 1000));
        tv_sport_o2_min.setText(FormatUtil.formatHoursDecimal((int) allDaySport.aerobicsTime));
        tv_sport_o2_heat.setText(FormatUtil.formatOneDecimal(allDaySport.aerobicsCal));

        tv_sport_rest_min.setText(FormatUtil.formatHoursDecimal((int) allDaySport.allTime));
        tv_rest_dis.setText(UnitUtil.formatFtAndMDistanceToString(allDaySport.allDis * 1000));
        tv_rest_heat.setText(FormatUtil.formatOneDecimal(allDaySport.allCal));
        // Written here and then overwritten just below with either the not-synced text or the sync
        // time plus a localized suffix.
        tv_sync_time.setText(FormatUtil.getLastSyncTime(this));

        String lastSyncTime = FormatUtil.getLastSyncTime(this);
        // The not-synced case is detected by comparing with the same localized string resource
        // that getLastSyncTime is expected to return.
        if (lastSyncTime.equals(getString(R.string.not_sync))) {
            tv_sync_time.setText(getString(R.string.not_sync));
        } else {
            if (LanguageUtil.isChinese(SportContentActivity.this)) {
                tv_sync_time.setText(lastSyncTime + " 同步");
            } else {
                tv_sync_time.setText("Synced at " + lastSyncTime);
            }
        }

        // The above-goal tip needs strictly more steps than the goal; reaching it exactly keeps
        // the below-goal text.
        if (allDaySport.allSteps > userSettings.getGoalNumber()) {
            mAimShareTip = getString(R.string.sport_share_above_aim_tip);
        }
    }

    /**
     * Centers the slider under the first of the three date tabs by giving it a left margin of half
     * the spare space in one third of ll_date. For example, a row 300 wide and a slider 60 wide
     * give (100 - 60) / 2 = 20. It reads layout param widths directly, so ll_date and the slider
     * need fixed sizes in the layout for this to work.
     */
    private void initSliderPosition() {
        int width = ll_date.getLayoutParams().width;
        int widthSlider = v_slider.getLayoutParams().width;
        int heightSlider = v_slider.getLayoutParams().height;
        int margin_with = (width / 3 - widthSlider) / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthSlider, heightSlider);
        params.leftMargin = margin_with;
        v_slider.setLayoutParams(params);
    }

    /**
     * Adjusts labels before data is shown: hides one view for Chinese, switches the five meter
     * labels to feet for non-metric units, and outside all-day mode retitles the screen and shows
     * the start-to-end time range when both bounds exist.
     */
    private void initUnit() {
        if (LanguageUtil.isChinese(this)) {
            findViewById(R.id.sport_aerobic_null).setVisibility(View.GONE);
        }

        if (userSettings.getDistanceUnit() != UserSettings.BAND_UNITS_METRIC) {
            BaseTextView tv_m1 = findViewById(R.id.tv_m1);
            BaseTextView tv_m2 = findViewById(R.id.tv_m2);
            BaseTextView tv_m3 = findViewById(R.id.tv_m3);
            BaseTextView tv_m4 = findViewById(R.id.tv_m4);

            BaseTextView m = findViewById(R.id.m);
            tv_m1.setText(getString(R.string.ft));
            tv_m2.setText(getString(R.string.ft));
            tv_m3.setText(getString(R.string.ft));
            tv_m4.setText(getString(R.string.ft));
            m.setText(getString(R.string.ft));

        }

        if (!isAllDaySport) {
            TextView tv = findViewById(R.id.tv);
            TextView tvTitle = findViewById(R.id.title_step);
            tvTitle.setText(R.string.sport_content_step);
            if (startTime != null && endTime != null)
                tv.setText(SystemContant.timeFormat0.format(startTime) + getString(R.string.to) + SystemContant.timeFormat0.format(endTime));
        }
    }

    /**
     * Binds every view used later; the hourly detail views and the sleep shortcut exist only in
     * all-day mode, so code that writes them must stay limited to that mode.
     */
    private void initView() {
        tv_month = findViewById(R.id.tv_month);
        tv_week = findViewById(R.id.tv_week);
        tv_today = findViewById(R.id.tv_today);
        ll_date = findViewById(R.id.ll_date);
        rl_back = findViewById(R.id.rl_back);
        v_slider = findViewById(R.id.v_slider);
        mChart = findViewById(R.id.chart1);
        tv_step = findViewById(R.id.sport_today_step);
        tv_sport_walk_dis = findViewById(R.id.tv_sport_walk_dis);
        tv_sport_walk_min = findViewById(R.id.tv_sport_walk_min);
        tv_sport_walk_heat = findViewById(R.id.tv_sport_walk_heat);
        tv_sport_run_dis = findViewById(R.id.tv_sport_run_dis);
        tv_sport_run_min = findViewById(R.id.tv_sport_run_min);
        tv_sport_run_heat = findViewById(R.id.tv_sport_run_heat);
        tv_sport_o2_dis = findViewById(R.id.tv_sport_o2_dis);
        tv_sport_o2_min = findViewById(R.id.tv_sport_o2_min);
        tv_sport_o2_heat = findViewById(R.id.tv_sport_o2_heat);
        tv_rest_dis = findViewById(R.id.tv_rest_dis);
        tv_sport_rest_min = findViewById(R.id.tv_sport_rest_min);
        tv_rest_heat = findViewById(R.id.tv_rest_heat);
        tv_sync_time = findViewById(R.id.tv_sync_time);


        sports_content_steps = findViewById(R.id.sports_content_steps);
        sports_content_distance = findViewById(R.id.sports_content_distance);
        sports_content_calorie = findViewById(R.id.sports_content_calorie);
        sports_content_duration = findViewById(R.id.sports_content_duration);
        sports_content_distance_unit = findViewById(R.id.sports_content_distance_unit);


        if (isAllDaySport) {
            tv_sport_aerobic_step = findViewById(R.id.tv_sport_aerobic_step);
            tv_sport_aerobic_time = findViewById(R.id.tv_sport_aerobic_time);
            tv_sport_aerobic_dis = findViewById(R.id.tv_sport_aerobic_dis);
            dis_co = findViewById(R.id.distance_co);

            tv_sport_step = findViewById(R.id.tv_sport_step);
            tv_sport_time = findViewById(R.id.tv_sport_time);
            tv_sport_dis = findViewById(R.id.tv_sport_dis);
            ImageButton ib_toSleep = findViewById(R.id.ib_toSleep);

            // the sleep shortcut is only shown when a device is bound
            String mac = null;
            // This local info shadows the field of the same name but loads the same logged-in
            // user.
            UserInfo info = new UserDataOperator(this).getLoginUser();
            if (info != null) {
                BindDevice device = info.getBindDevice();
                if (device != null) {
                    mac = device.getDeviceAddress();
                }
            }
            // Any non-empty address counts as a bound device; otherwise the button keeps the
            // visibility set in the layout.
            if (mac != null && mac.length() != 0) {
                ib_toSleep.setVisibility(View.VISIBLE);
            }

            ib_toSleep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SportContentActivity.this, SleepContentActivity.class);
                    startActivity(intent);
                    // Finishing here replaces this screen with the sleep screen instead of
                    // stacking it.
                    finish();
                }
            });
        }
    }

    /**
     * Stops early when no user is logged in, and falls back to a new default settings object when
     * none is stored, so later steps can rely on info and userSettings being non-null. The intent
     * extras must be read before initView, since the mode decides which views are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_content);

        info = new UserDataOperator(this).getLoginUser();
        mSettingDataOperator = new SettingDataOperator(this);
        if (info == null) {
            finish();
            return;
        }
        userSettings = mSettingDataOperator.getUserSettings(info.getUserAccount());
        if (userSettings == null) {
            userSettings = new UserSettings(info.getUserAccount());
        }
        sportsUnit = userSettings.getDistanceUnit();

        isAllDaySport = getIntent().getBooleanExtra(KEY_IS_ALL_DAY_SPORT, true);
        startTime = (Date) getIntent().getSerializableExtra(KEY_SUMMART_START);
        endTime = (Date) getIntent().getSerializableExtra(KEY_SUMMART_END);
        initView();
        initUnit();
        initData();
        initChart();
        setListener();
        initSliderPosition();
    }

    /**
     * Registers this activity as the click handler for the three date tabs and the back area;
     * onClick tells them apart by view id.
     */
    private void setListener() {
        tv_month.setOnClickListener(this);
        tv_today.setOnClickListener(this);
        tv_week.setOnClickListener(this);
        rl_back.setOnClickListener(this);
    }

    /**
     * Each tab case animates from the old lastIndex to the new index before storing the new one;
     * swapping those two lines would make the slider start from the wrong position. Tabs only move
     * the slider and recolor labels, and the chart data is left unchanged.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_month:
                setSliderPosition(lastIndex, 2);
                lastIndex = 2;
                setDateColor(2);
                break;
            case R.id.tv_today:
                setSliderPosition(lastIndex, 0);
                lastIndex = 0;
                setDateColor(0);
                break;
            case R.id.tv_week:
                setSliderPosition(lastIndex, 1);
                lastIndex = 1;
                setDateColor(1);
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * Resets all three tab labels to the normal color and then whitens the selected one, so only
     * one is ever highlighted; indices outside 0 to 2 leave all three plain.
     */
    private void setDateColor(int index) {
        tv_month.setTextColor(getResources().getColor(R.color.today_week_month_color));
        tv_today.setTextColor(getResources().getColor(R.color.today_week_month_color));
        tv_week.setTextColor(getResources().getColor(R.color.today_week_month_color));
        switch (index) {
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
     * Moves the slider horizontally by whole thirds of ll_date. For example, with a width of 300,
     * going from tab 0 to tab 2 animates from 0 to 200 pixels over 300 ms. fillAfter keeps the
     * slider at its end position, and the offsets are added to the left margin set in
     * initSliderPosition.
     */
    private void setSliderPosition(int lastIndex, int index) {
        int width = ll_date.getLayoutParams().width / 3;
        Animation animation = new TranslateAnimation(lastIndex * width, index * width, 0, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        v_slider.startAnimation(animation);
    }

    /**
     * getVals is non-null for stacked entries, which all entries built by initChartData are. Taps
     * on hours with no steps in either segment are ignored, so the previous selection and header
     * stay as they were.
     */
    @Override
    public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
        if (((BarEntry) entry).getVals() != null) {
            int x = entry.getXIndex();
            Hour hour = sport_data_list.get(x);
            if ((int) hour.step == 0 && (int) hour.step_o2 == 0) {
                return;
            }
            setColors(entry.getXIndex());
            showDetail(entry.getXIndex());
        }
    }

    /**
     * Fills the hourly detail views and recomputes the header for the tapped hour: total steps and
     * duration are the sums of both segments, and distance and calories are derived from the step
     * total the same way initData does for the day.
     */
    private void showDetail(final int xIndex) {
        final Hour hour = sport_data_list.get(xIndex);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Repeats the empty-hour check from onValueSelected, so this method also does
                // nothing for an empty hour when called from elsewhere.
                if ((int) hour.step == 0 && (int) hour.step_o2 == 0) {
                    return;
                }

                tv_sport_aerobic_step.setText("" + hour.step_o2);
                tv_sport_aerobic_dis.setText(UnitUtil.formatFtAndMDistanceToString(hour.dis_o2 * 1000));
                // Unit label for the per-hour distances, which formatFtAndMDistanceToString prints
                // in meters or feet.
                dis_co.setText(getString(userSettings.getDistanceUnit() == UserSettings.BAND_UNITS_METRIC ? R.string.m : R.string.ft));
                tv_sport_aerobic_time.setText("" + hour.dur_o2);
                tv_sport_step.setText("" + hour.step);
                tv_sport_dis.setText(UnitUtil.formatFtAndMDistanceToString(hour.dis * 1000));
                tv_sport_time.setText("" + hour.dur);

                int totalSportsSteps = (int) (hour.step + hour.step_o2);
                int totalSportDuration = (int) (hour.dur + hour.dur_o2);

                float distance = SportCalculator.calcStepDistance(totalSportsSteps, info.getUserHeight());
                float distanceMi = 0;

                float calories = SportCalculator.calcWalkCalories(info.getUserWeight(), distance);

                float distanceKM = 0;

                if (sportsUnit != UserSettings.BAND_UNITS_METRIC) {
                    distanceMi = SportCalculator.kmToMiles(distance);
                    distanceKM = distanceMi;
                } else {
                    distanceKM = distance;
                }

                String distanceKMC = df.format(distanceKM);
                String calo = df.format(calories);

                sports_content_distance_unit.setText(getString(sportsUnit == UserSettings.BAND_UNITS_METRIC ? R.string.km : R.string.mi));

                sports_content_steps.setText("" + totalSportsSteps);
                sports_content_distance.setText(distanceKMC);
                sports_content_calorie.setText(calo);
                sports_content_duration.setText("" + totalSportDuration);
            }
        });
    }

    /**
     * Deselecting a bar leaves the last shown hour and colors in place.
     */
    @Override
    public void onNothingSelected() {

    }

    /**
     * Rewrites the existing 50-entry color list so that only hour index keeps pressed colors,
     * using the same i*2 and i*2+1 layout as getColors. It relies on colors having been filled by
     * initChartData first.
     */
    private void setColors(int index) {
        for (int i = 0; i < mHours.size(); i++) {
            if (i == index) {
                colors.set(i * 2, ContextCompat.getColor(this, R.color.sport_content_activity_anaerobic_press));
                colors.set(i * 2 + 1, ContextCompat.getColor(this, R.color.sport_content_activity_aerobic_press));
            } else {
                colors.set(i * 2, ContextCompat.getColor(this, R.color.sport_content_activity_anaerobic));
                colors.set(i * 2 + 1, ContextCompat.getColor(this, R.color.sport_content_activity_aerobic));
            }
        }

    }

    /**
     * One hour's totals, split into the plain (lower bar) and low-intensity _o2 (upper bar) parts:
     * steps, hours parsed from formatHoursDecimal, and distance from calcStepDistance.
     */
    class Hour {
        public long step;
        public long step_o2;
        public long dur;
        public long dur_o2;
        public float dis;
        public float dis_o2;
    }

    /**
     * Range totals used by the breakdown views. Times hold the record lengths divided by 1000,
     * while distances and calories are derived from the step totals at the end of initData.
     */
    class ConetentSprotData {
        private int allSteps;
        private int walkSteps;
        private int runSteps;
        private int aerobicsSteps;
        private float walkTime;
        private float runTime;
        private float allTime;
        private float aerobicsTime;
        private float allDis;
        private float walkDis;
        private float runDis;
        private float aerobicsDis;

        private float allCal;
        private float walkCal;
        private float runCal;
        private float aerobicsCal;
    }
}
