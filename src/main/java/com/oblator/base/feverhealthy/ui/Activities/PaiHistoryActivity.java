/*
 * Shows the logged-in account's daily PAI scores as a scrollable stacked bar chart, with a detail
 * panel for the chosen day. onCreate loads the user and settings, then initData builds mXTime: one
 * Xvalue per calendar day up to, but not including, today, each paired with that day's record or
 * null. initChartData turns mXTime into bars whose x index equals the list position, so a tapped
 * bar maps straight back to mXTime through showDetail and updateUI. updateUI fills the panel and
 * stores the share_* fields, which the share button later hands to ShareActivity.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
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
import com.oblator.base.feverhealthy.share.ShareActivity;

import ixdevia.databaselib.dataOperator.PaiHistoryDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.PaiDayData;
import ixdevia.desaypatterns.patterns.PaiTime;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PaiHistoryActivity extends BaseActivity implements OnChartValueSelectedListener, View.OnClickListener {

    private UserInfo info;
    private PaiHistoryDataOperator paiHistoryDataOperator;

    private BarChart pai_history_chart;

    private ImageButton pai_history_back, pai_detail_share;
    private ProgressBar pai_history_low_prob, pai_history_mid_prob, pai_history_high_prob;
    //title
    private TextView pai_history_title;
    private TextView pai_history_low_score, pai_history_mid_score, pai_history_high_score;
    private TextView pai_history_low_time, pai_history_mid_time, pai_history_high_time;
    private TextView pai_history_earn_value, pai_history_earn_img;
    //数据
    private TextView pai_history_week, pai_history_distance, pai_history_steps;
    private TextView pai_history_value, pai_history_sleep, pai_history_distance_unit, pai_history_calorie;


    private UserSettings userSettings;
    //显示的条数
    private int right_count_day = 9;
    private List<PaiDayData> paiDayDataList;

    private Handler mHandler;

    /**
     * Overwritten by every updateUI call, so sharing always sends the day currently shown in the
     * panel.
     */
    private int share_steps = 0, share_pai = 0;
    private String share_time = "", share_sleep = "";
    /**
     * Keeps at most one decimal and drops a trailing zero, so 3.0 prints as "3" and 3.25 as "3.2".
     */
    private DecimalFormat df = new DecimalFormat("#.#");

    /**
     * Holds one entry per chart bar, and each entry's position is that bar's x index; it stays
     * empty when no records exist.
     */
    private List<Xvalue> mXTime;


    /**
     * Pairs a calendar date with that day's PAI record; data is null for days that have no stored
     * record.
     */
    public class Xvalue {
        private Date time;
        private PaiDayData data;

        public Xvalue(PaiDayData data, Date time) {
            setDay(data);
            setTime(time);
        }

        private void setDay(PaiDayData data) {
            this.data = data;
        }

        private void setTime(Date time) {
            this.time = time;
        }

        public PaiDayData getData() {
            return data;
        }

        public Date getTime() {
            return time;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pai_history);
        // Binds every view first, because everything below writes into those fields.
        initView();
        paiHistoryDataOperator = new PaiHistoryDataOperator(this);
        info = new UserDataOperator(this).getLoginUser();
        // Without a logged-in user there is no account to query, so the activity closes before any
        // data is loaded.
        if (info == null) {
            HyLog.e("PaiHistoryActivity 无账户信息");
            finish();
            return;
        }
        userSettings = new SettingDataOperator(this).getUserSettings(info.getUserAccount());
        // Falls back to default settings for the account, so later calls such as getDistanceUnit
        // have a non-null object.
        if (userSettings == null) {
            userSettings = new UserSettings(info.getUserAccount());
        }
        initChart(pai_history_chart);
        initData();
        // Returns the number of bars, which the runnable below uses as the x position to scroll
        // to.
        final int xCountDay = initChartData(pai_history_chart, true);

        mHandler = new Handler();
        // Runs on the main thread 10 ms later, after data is set: it limits the view to
        // right_count_day bars, scrolls to the newest one and shows its detail. With no data,
        // showDetail(-1) is ignored by its range check.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pai_history_chart.setVisibleXRangeMaximum(right_count_day);
                pai_history_chart.moveViewToX(xCountDay);
                pai_history_chart.animateY(2000);
                showDetail(mXTime.size() - 1);
            }
        }, 10);


    }

    /**
     * Scans the whole list and keeps the last match, so if two records share a day the later one
     * in the list wins; returns null when no record matches.
     */
    private PaiDayData getPAIDay(long day, List<PaiDayData> paiDayData) {
        PaiDayData dayRecord = null;
        for (PaiDayData data : paiDayData) {
            if (day == data.getPaiTime().getDay()) {
                dayRecord = data;
            }
        }
        return dayRecord;
    }

    private void initData() {
        // Requests up to 120 days of records for the account.
        paiDayDataList = paiHistoryDataOperator.getDayPaiByDays(info.getUserAccount(), 120);
        mXTime = new ArrayList<Xvalue>();
        long startDay, endDay, day;
        if (paiDayDataList.size() > 0) {
            // The start day is taken from the last element of the returned list.
            startDay = paiDayDataList.get(paiDayDataList.size() - 1).getPaiTime().getDay();
            endDay = PaiTime.getDayFromDate(new Date());
            // Widens short histories to at least right_count_day bars. Example: with today at day
            // 1000 and a start day of 995, the gap is 5 < 9, so the start becomes 991 and the loop
            // adds days 991 to 999, nine entries with today excluded.
            if ((endDay - startDay) < right_count_day) {
                startDay = endDay - right_count_day;
            }
            HyLog.e("startDay = " + startDay + ",endDay = " + endDay);
            for (day = startDay; day < endDay; day++) {
                HyLog.e("i = " + day);
                // Days without a record still get an entry, with null data, so the chart shows a
                // zero bar for them instead of a gap.
                Xvalue xvalue = new Xvalue(getPAIDay(day, paiDayDataList), PaiTime.getDateFromDay(day));
                mXTime.add(xvalue);
            }

        }
        HyLog.e("mXTime.size = " + mXTime.size());

    }

    private void initView() {
        pai_history_back = findViewById(R.id.pai_history_back);
        pai_detail_share = findViewById(R.id.pai_detail_share);
        pai_history_chart = findViewById(R.id.pai_history_chart);

        pai_history_low_prob = findViewById(R.id.pai_history_low_prob);
        pai_history_mid_prob = findViewById(R.id.pai_history_mid_prob);
        pai_history_high_prob = findViewById(R.id.pai_history_high_prob);

        pai_history_title = findViewById(R.id.pai_history_title);

        pai_history_low_score = findViewById(R.id.pai_history_low_score);
        pai_history_mid_score = findViewById(R.id.pai_history_mid_score);
        pai_history_high_score = findViewById(R.id.pai_history_high_score);
        pai_history_low_time = findViewById(R.id.pai_history_low_time);
        pai_history_mid_time = findViewById(R.id.pai_history_mid_time);
        pai_history_high_time = findViewById(R.id.pai_history_high_time);

        pai_history_earn_value = findViewById(R.id.pai_history_earn_value);
        pai_history_earn_img = findViewById(R.id.pai_history_earn_img);
        pai_history_week = findViewById(R.id.pai_history_week);

        pai_history_distance = findViewById(R.id.pai_history_distance);
        pai_history_steps = findViewById(R.id.pai_history_steps);
        pai_history_value = findViewById(R.id.pai_history_value);
        pai_history_sleep = findViewById(R.id.pai_history_sleep);
        pai_history_distance_unit = findViewById(R.id.pai_history_distance_unit);
        pai_history_calorie = findViewById(R.id.pai_history_calorie);

        pai_history_back.setOnClickListener(this);
        pai_detail_share.setOnClickListener(this);
    }

    /**
     * 初始化图表参数
     */
    private void initChart(BarChart mChart) {
        mChart.setDescription("");
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setScaleEnabled(false);

        mChart.setDrawValueAboveBar(false);
        mChart.getAxisLeft().setEnabled(false);
        mChart.getAxisRight().setEnabled(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setLabelsToSkip(0);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(this, R.color.sport_history_lable));
        xAxis.setDrawGridLines(false);
        Legend l = mChart.getLegend();
        l.setEnabled(false);
        mChart.setOnChartValueSelectedListener(this);
    }

    /**
     * Rebuilds the shared colors list and the chart data from mXTime; labels and bars are both
     * indexed by i, so each label sits under its own bar.
     */
    private int initChartData(BarChart mChart, boolean isInitCall) {

        List<String> xVals = new ArrayList<String>();
        // Gets one color per bar segment, appended in bar order, so the list matches the stacked
        // values segment by segment.
        colors = new ArrayList<Integer>();
        for (int i = 0; i < mXTime.size(); i++) {
            xVals.add(SystemContant.timeFormat13c.format(mXTime.get(i).getTime()));
        }
        for (int i = 0; i < xVals.size(); i++) {

            HyLog.e("initChartData " + xVals.get(i).toString());

        }

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        for (int i = 0; i < mXTime.size(); i++) {
            int score = 0;
            PaiDayData paiDayData = mXTime.get(i).getData();
            // A null record and a negative score both produce a zero-height single orange segment.
            if (paiDayData != null) {
                score = paiDayData.getGrandScore();
            }
            if (score < 0) {
                score = 0;
            }

            // Splits the score into stacked bands at 30 and 100: 20 gives [20] (orange); 45 gives
            // [30, 15] (orange, blue); 130 gives [30, 70, 30] (orange, blue, green). Each bar adds
            // as many colors as it has segments.
            if (score < 30) {
                float[] addVal = new float[1];
                addVal[0] = score;
                yVals1.add(new BarEntry(addVal, i));
                colors.add(getResources().getColor(R.color.pai_orange));
            } else if (score >= 30 && score < 100) {
                float[] addVal = new float[2];
                addVal[0] = 30;
                addVal[1] = score - 30;
                yVals1.add(new BarEntry(addVal, i));
                colors.add(getResources().getColor(R.color.pai_orange));
                colors.add(getResources().getColor(R.color.pai_blue));
            } else {
                float[] addVal = new float[3];
                addVal[0] = 30;
                addVal[1] = 70;
                addVal[2] = (score - 100);
                yVals1.add(new BarEntry(addVal, i));
                colors.add(getResources().getColor(R.color.pai_orange));
                colors.add(getResources().getColor(R.color.pai_blue));
                colors.add(getResources().getColor(R.color.pai_green));
            }
        }
        //设置集合数据
        BarDataSet set1 = new BarDataSet(yVals1, "Statistics Vienna 2014");
        set1.setColors(colors);
        //设置柱状图之间的距离
        set1.setBarSpacePercent(10f);
        set1.setHighlightEnabled(false);
        set1.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);
        //设置x轴文字集合和柱状图数据集合
        HyLog.e("xVals.size = " + xVals.size());
        // Uses the label-list form of BarData, where each entry's x index points into xVals.
        BarData data = new BarData(xVals, dataSets);
        mChart.setData(data);
        mChart.invalidate();
        return xVals.size();
    }

    /**
     * 数据选中事件
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // The x index equals the position in mXTime because each BarEntry was created with its
        // list index.
        int index = e.getXIndex();
        showDetail(index);

    }

    @Override
    public void onNothingSelected() {

    }

    private void showDetail(int selectIndex) {
        // Ignores indices outside mXTime, including -1 when the list is empty.
        if (selectIndex >= 0 && selectIndex < mXTime.size()) {
            updateUI(mXTime.get(selectIndex));
        }
    }

    /**
     * Fills the detail panel for one day; a null record leaves every value at zero, so the panel
     * shows zeros and the orange badge.
     */
    private void updateUI(Xvalue xvalue) {
        PaiDayData paiDayData = xvalue.getData();
        int scoreLowTime = 0, scoreMidTime = 0, scoreHighTime = 0, scoreLow = 0, scoreMid = 0, scoreHigh = 0, grandScore = 0;
        int totalScore = 0, steps = 0;
        float distance = 0, calorie = 0, sleep = 0;
        if (paiDayData != null) {
            scoreLowTime = paiDayData.getScoreLowTime();
            scoreMidTime = paiDayData.getScoreMidTime();
            scoreHighTime = paiDayData.getScoreHighTime();
            scoreLow = paiDayData.getScoreLow();
            scoreMid = paiDayData.getScoreMid();
            scoreHigh = paiDayData.getScoreHigh();
            grandScore = paiDayData.getGrandScore();
            steps = paiDayData.getSteps();
            distance = paiDayData.getDistance();
            calorie = paiDayData.getCalorie();
            sleep = paiDayData.getSleep();
            totalScore = paiDayData.getTotalScore();

        }
        // Stored for the share button, so the shared values always match the day on display.
        share_steps = steps;
        share_pai = grandScore;

        share_time = SystemContant.timeFormat13c.format(xvalue.getTime());
        pai_history_low_prob.setProgress(scoreLow);
        pai_history_mid_prob.setProgress(scoreMid);
        pai_history_high_prob.setProgress(scoreHigh);
        //title
        pai_history_title.setText(share_time);
        //score
        pai_history_low_score.setText(scoreLow + " PAI");
        pai_history_mid_score.setText(scoreMid + " PAI");
        pai_history_high_score.setText(scoreHigh + " PAI");
        // Splits a minute count into hours and remainder, so 135 shows as "2h 15m".
        pai_history_low_time.setText(scoreLowTime / 60 + "h " + scoreLowTime % 60 + "m");
        pai_history_mid_time.setText(scoreMidTime / 60 + "h " + scoreMidTime % 60 + "m");
        pai_history_high_time.setText(scoreHighTime / 60 + "h " + scoreHighTime % 60 + "m");
        //Data
        pai_history_earn_value.setText(grandScore + "");
        // Uses the same 30 and 100 thresholds as the bar colors, so the badge matches the color of
        // the bar's top segment.
        if (grandScore < 30) {
            pai_history_earn_img.setBackground(getResources().getDrawable(R.drawable.pai_detail_total_img_orange));
        } else if (grandScore >= 30 && grandScore < 100) {
            pai_history_earn_img.setBackground(getResources().getDrawable(R.drawable.pai_detail_total_img_blue));
        } else {
            pai_history_earn_img.setBackground(getResources().getDrawable(R.drawable.pai_detail_total_img_green));
        }
        pai_history_value.setText(totalScore + "");
        pai_history_week.setText(SystemContant.timeFormat18.format(xvalue.getTime()));
        // Defaults to metric; any unit other than metric is treated as miles, both for the
        // conversion and for the unit label.
        int distanceUnit = UserSettings.BAND_UNITS_METRIC;
        if (userSettings != null) {
            distanceUnit = userSettings.getDistanceUnit();
        }
        if (distanceUnit != UserSettings.BAND_UNITS_METRIC) {
            distance = SportCalculator.kmToMiles(distance);
        }
        String distanceStr = "" + df.format(distance);
        String caloriesStr = "" + df.format(calorie);
        String sleepStr = df.format(sleep);
        share_sleep = sleepStr;
        pai_history_distance_unit.setText(getString(distanceUnit == UserSettings.BAND_UNITS_METRIC ? R.string.km : R.string.mi));
        pai_history_distance.setText("" + distanceStr);
        // Shows steps in thousands: 12345 becomes 12.345 and formats as "12.3".
        pai_history_steps.setText(df.format(steps * 0.001f));
        pai_history_sleep.setText(sleepStr);
        pai_history_calorie.setText("" + caloriesStr);
    }

    /**
     * Filled by initChartData with one color per stacked segment, in bar order.
     */
    private List<Integer> colors;

    // Marks the selected bar with the pressed colors and all other bars with the normal ones
    private void setColors(int selectIndex) {
        for (int i = 0; i < mXTime.size(); i++) {
            if (i == selectIndex) {
                colors.set(i * 2, getResources().getColor(R.color.sport_history_anaerobic_press));
                colors.set(i * 2 + 1, getResources().getColor(R.color.sport_history_aerobic_press));
            } else {
                colors.set(i * 2, getResources().getColor(R.color.sport_history_anaerobic));
                colors.set(i * 2 + 1, getResources().getColor(R.color.sport_history_aerobic));
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Back closes the activity; share starts ShareActivity with the values that updateUI last
        // stored.
        Intent intent;
        switch (v.getId()) {
            case R.id.pai_history_back:
                finish();
                break;
            case R.id.pai_detail_share:
                // Only the steps, date text, sleep text and PAI score vary here; every other
                // argument is a fixed literal.
                intent = ShareActivity.buildShareIntent(PaiHistoryActivity.this
                        , "3"
                        , ""
                        , share_steps
                        , 0
                        , share_time
                        , 0f
                        , 0f
                        , ""
                        , share_sleep
                        , ""
                        , ""
                        , ""
                        , ""
                        , ""
                        , share_pai);
                startActivity(intent);
                break;
        }
    }
}
