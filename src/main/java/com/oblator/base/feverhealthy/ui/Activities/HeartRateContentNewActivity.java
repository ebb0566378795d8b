/*
 * Shows the logged-in user's heart-rate details: today's and yesterday's readings are loaded,
 * split into a normal band and a sport band, averaged, and compared to set the value texts, trend
 * arrows and a tip. initData then calls initChart, which calls setChartDatas to fill the line
 * chart, the time-per-zone texts and the three zone progress bars. The bars animate through
 * mHandler: each message adds one step and schedules the next until the bar reaches the target
 * held in progress_1, progress_2 or progress_3. The views must be bound by initView before
 * initData runs, because every later step writes into them.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.FormatUtil;
import com.oblator.base.feverhealthy.ui.widget.BaseTextView;
import com.oblator.base.feverhealthy.ui.widget.MyMarkerView_heart;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen with a heart-rate line chart, zone summaries and band averages; the back button is its
 * only listener.
 */
public class HeartRateContentNewActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "heart_content";

    private LineChart mChart;
    private ProgressBar progress1, progress2, progress3;
    private BaseTextView resting_heart_rate, tv_summary, tv_time, tv_time1, tv_time2, tv_time3;
    private BaseTextView chart_start_time, chart_end_time;
    private BaseTextView heart_naromal_value, heart_sport_value, heart_tip;
    private ImageView heart_naromal_arrow, heart_sport_arrow;
    private BaseTextView heart_fat_burning_time, heart_cardio_time, heart_peak_exercise_time;

    /**
     * Target percentages for the three zone bars, set by initProgress and read by mHandler to know
     * when each animation stops.
     */
    private int progress_1, progress_2, progress_3;
    /**
     * Drives the bar animations: message what 1, 2 or 3 picks the bar, and the bar steps only
     * while it is below its target, so the message chain ends once the target is reached.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (progress1.getProgress() < progress_1) {
                        doAnimation(progress1, 1);
                    }
                    break;
                case 2:
                    if (progress2.getProgress() < progress_2) {
                        doAnimation(progress2, 2);
                    }
                    break;
                case 3:
                    if (progress3.getProgress() < progress_3) {
                        doAnimation(progress3, 3);
                    }
                    break;
            }

        }
    };
    /**
     * Adds one to the bar and posts the same message 30 ms later, so the handler calls back here
     * in a loop. A target of 40 takes 40 steps, about 1.2 seconds.
     */
    private void doAnimation(ProgressBar progressBar, int what) {
        progressBar.setProgress(progressBar.getProgress() + 1);
        mHandler.sendEmptyMessageDelayed(what, 30);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView binds the views that initData and the chart code then write
        // into.
        setContentView(R.layout.activity_heart_rate_new);
        initView();
        initData();
        setListener();
    }
    @Override
    public void onClick(View v) {
    }
    private List<DataHeartRate> mDataHeartRateList;

    /**
     * With no logged-in account it returns at once, so no chart is set up and every view keeps its
     * layout default. Otherwise it reads today's and yesterday's readings, fills the average and
     * arrow views, then builds the chart.
     */
    private void initData() {
        UserInfo userAccount = HyUserUtil.loginUser;
        if (userAccount == null || userAccount.getUserAccount() == null || userAccount.getUserAccount().isEmpty()) {
            return;
        }
        HeartRateDataOperator mHeartRateDataOperator = new HeartRateDataOperator(this);
        // Today's readings are also kept in the field, since setChartDatas charts them later.
        mDataHeartRateList = mHeartRateDataOperator.getHeartRate(userAccount.getUserAccount(), new Date(), 201, false);
        //yesterday
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        List<DataHeartRate> yesterdat_heart_rate = mHeartRateDataOperator.getHeartRate(userAccount.getUserAccount(), calendar.getTime(), 201, false);
        int todayNormalAvgHeart = 0;
        int todaySportAvgHeart = 0;
        int yesterdayNormalAvgHeart = 0;
        int yesterdaySportAvgHeart = 0;
        //今日心率值正常平均值，运动平均值
        if (mDataHeartRateList != null && mDataHeartRateList.size() > 0) {
            int totalTodayNormalHeart = 0;
            int totalTodaySportHeart = 0;
            int TodayNormalHeartPointCount = 0;
            int TodaySportHeartPointCount = 0;
            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                // Readings below 100 count as normal, 100 and above as sport. For 70, 80 and 120
                // the normal average is 75 and the sport average 120. Integer division truncates,
                // so 70 and 81 give 75, not 75.5.
                if (mDataHeartRateList.get(i).getHeartRateValue() < 100) {
                    totalTodayNormalHeart += mDataHeartRateList.get(i).getHeartRateValue();
                    TodayNormalHeartPointCount++;
                } else {
                    totalTodaySportHeart += mDataHeartRateList.get(i).getHeartRateValue();
                    TodaySportHeartPointCount++;
                }
            }
            // A band with no readings leaves its average at 0 and its text unchanged; the 0 also
            // hides the arrows later.
            if (TodayNormalHeartPointCount > 0) {
                todayNormalAvgHeart = totalTodayNormalHeart / TodayNormalHeartPointCount;
                heart_naromal_value.setText(todayNormalAvgHeart + "");
            }
            if (TodaySportHeartPointCount > 0) {
                todaySportAvgHeart = totalTodaySportHeart / TodaySportHeartPointCount;
                Log.i("todaySportAvgHeart", "todaySportAvgHeart: "+todaySportAvgHeart);
                heart_sport_value.setText(todaySportAvgHeart + "");
            }
            UserDataOperator userDataOperator = new UserDataOperator(this);
            UserInfo user = userDataOperator.getLoginUser();
            SettingDataOperator settingDataOperator = new SettingDataOperator(this);
            int normal = settingDataOperator.getUserSettings(user.getUserAccount()).getReminderHeartRate();
            Log.i("heartrateactivity", "normal: " + normal);
            // The first matching branch sets the tip: a normal average at or above the user's
            // reminder setting wins over any sport rule. A sport average of 0 (no sport readings)
            // takes the below-110 branch, while exactly 110 or exactly 130 matches no range and
            // reaches the last branch.
            if (todayNormalAvgHeart >= normal) {
                    heart_tip.setText(this.getString(R.string.heartdatatypeone));
            } else if (todaySportAvgHeart < 110) {
                    heart_tip.setText(this.getString(R.string.heartdatatypetwo));

            } else if (110 < todaySportAvgHeart && todaySportAvgHeart < 130) {
                    heart_tip.setText(this.getString(R.string.heartdatatypethr));
            } else if (todaySportAvgHeart > 130) {
                    heart_tip.setText(this.getString(R.string.heartdatatypefo));
            } else {
                    heart_tip.setText(this.getString(R.string.heartdatatypesix));
            }
        }
        //昨日心率值正常平均值，运动平均值
        if (yesterdat_heart_rate != null && yesterdat_heart_rate.size() > 0) {
            int totalYesterdayNormalHeart = 0;
            int totalYesterdaySportHeart = 0;
            int yesterdayNormalHeartPointCount = 0;
            int yesterdaySportHeartPointCount = 0;
            for (int i = 0; i < yesterdat_heart_rate.size(); i++) {
                if (yesterdat_heart_rate.get(i).getHeartRateValue() < 100) {
                    totalYesterdayNormalHeart += yesterdat_heart_rate.get(i).getHeartRateValue();
                    yesterdayNormalHeartPointCount++;
                } else {
                    totalYesterdaySportHeart += yesterdat_heart_rate.get(i).getHeartRateValue();
                    yesterdaySportHeartPointCount++;
                }
            }
            if (yesterdayNormalHeartPointCount > 0) {
                yesterdayNormalAvgHeart = totalYesterdayNormalHeart / yesterdayNormalHeartPointCount;
            }
            if (yesterdaySportHeartPointCount > 0) {
                yesterdaySportAvgHeart = totalYesterdaySportHeart / yesterdaySportHeartPointCount;
                Log.i("todaySportAvgHeart", "yesterdaySportAvgHeart: "+yesterdaySportAvgHeart);
            }
        }
        //当日和前一日的比较 箭头的显示
        if (todayNormalAvgHeart > 0 && yesterdayNormalAvgHeart > 0) {
            if (todayNormalAvgHeart > yesterdayNormalAvgHeart) {
                heart_naromal_arrow.setImageResource(R.drawable.icon_red_arrow);
            } else {
                heart_naromal_arrow.setImageResource(R.drawable.icon_green_arrow);
            }
        } else {
            heart_naromal_arrow.setVisibility(View.INVISIBLE);
        }
        if (todaySportAvgHeart > 0 && yesterdaySportAvgHeart > 0) {
            if (todaySportAvgHeart > yesterdaySportAvgHeart) {
                heart_sport_arrow.setImageResource(R.drawable.icon_red_arrow);
            } else {
                heart_sport_arrow.setImageResource(R.drawable.icon_green_arrow);
            }
        } else {
            heart_sport_arrow.setVisibility(View.INVISIBLE);
        }
        // Shows the first reading of today's list, or "--" when there is none.
        if (mDataHeartRateList != null && mDataHeartRateList.size() > 0) {
            resting_heart_rate.setText(mDataHeartRateList.get(0).getHeartRateValue() + "");
        } else {
            resting_heart_rate.setText("--");
        }
        String lastSyncTime = FormatUtil.getLastSyncTime(this);
        tv_time.setText(lastSyncTime);
        initChart();
    }
    /**
     * Styles the chart, then calls setChartDatas, which sets the data and returns a rounded
     * maximum that decides the top of the left axis.
     */
    private void initChart() {
        // no description text
        mChart.setDescription("");
        mChart.setNoDataText(getString(R.string.heart_no_chart_data));
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawLabels(false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setAxisLineColor(Color.parseColor("#D9D9D9"));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        YAxis yAxisRight = mChart.getAxisRight();
        yAxisRight.setEnabled(false);
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setGridColor(Color.parseColor("#D9D9D9"));
        // Forces exactly four evenly spaced labels on the left axis.
        leftAxis.setLabelCount(4, true);
        leftAxis.setTextColor(getResources().getColor(R.color.black_333));
        leftAxis.setDrawAxisLine(false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        float maxData = setChartDatas();
        leftAxis.setAxisMinValue(0f);

        // Keeps at least a 0 to 150 range. The value passed in is already rounded up to a multiple
        // of 50, so a peak reading of 160 gives 200 and an axis top of 206.
        if (maxData < 150) {
            leftAxis.setAxisMaxValue(150f);
        } else {
            leftAxis.setAxisMaxValue(maxData + 6);
        }
        leftAxis.setDrawTopYLabelEntry(true);
        // The chart data always holds one data set, even when it is empty, so get(0) finds it. The
        // marker is passed that set's entry count.
        MyMarkerView_heart heart_mv = new MyMarkerView_heart(this, R.layout.heart_rate_marker_view, mChart.getData().getDataSets().get(0).getEntryCount());
        mChart.setMarkerView(heart_mv);
        mChart.getLegend().setEnabled(false);
        // Plays a two-second vertical animation when the chart first draws.
        mChart.animateY(2000);
    }
    /**
     * Fills the start and end time labels, the chart entries, the zone time texts and the progress
     * targets from today's list. It returns the largest charted value rounded up to the next
     * multiple of 50.
     */
    private float setChartDatas() {
        // A null list becomes empty, so the steps below run without null checks and the time
        // labels fall back to a whole-day range.
        if (mDataHeartRateList == null) {
            mDataHeartRateList = new ArrayList<>();
        }
        if (mDataHeartRateList.size() > 0) {
            chart_start_time.setText(SystemContant.timeFormat0.format(mDataHeartRateList.get(0).getTime().getStartTime()));
            // At most the first 96 readings are charted, so the end label uses index 95 when there
            // are more. A list of exactly 96 takes the else branch, which also ends at index 95.
            if (mDataHeartRateList.size() > 96) {
                chart_end_time.setText(SystemContant.timeFormat0.format(mDataHeartRateList.get(95).getTime().getStartTime()));
            } else {
                chart_end_time.setText(SystemContant.timeFormat0.format(mDataHeartRateList.get(mDataHeartRateList.size() - 1).getTime().getStartTime()));
            }
        } else {
            chart_start_time.setText("00:00");
            chart_end_time.setText("23:59");
        }
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        float maxDataValue = 0;
        int[] color;
        // Both branches build one x label, one entry and one line color per charted reading. Only
        // the count differs: 96 or the list size.
        if (mDataHeartRateList.size() > 96) {
            for (int i = 0; i < 96; i++) {
                xVals.add(i + "");
            }
            for (int i = 0; i < 96; i++) {
                if (mDataHeartRateList.get(i).getHeartRateValue() > maxDataValue) {
                    maxDataValue = mDataHeartRateList.get(i).getHeartRateValue();
                }
                // The reading itself is attached to the entry as its data object, so it stays
                // linked to the point.
                yVals.add(new Entry(mDataHeartRateList.get(i).getHeartRateValue(), i, mDataHeartRateList.get(i)));
            }
            color = new int[96];
            for (int i = 0; i < 96; i++) {
                color[i] = ContextCompat.getColor(this, R.color.heart_rate_content_activity_xaxis_line);
            }
        } else {
            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                xVals.add(i + "");
            }
            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                if (mDataHeartRateList.get(i).getHeartRateValue() > maxDataValue) {
                    maxDataValue = mDataHeartRateList.get(i).getHeartRateValue();
                }
                yVals.add(new Entry(mDataHeartRateList.get(i).getHeartRateValue(), i, mDataHeartRateList.get(i)));
            }
            color = new int[mDataHeartRateList.size()];
            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                color[i] = ContextCompat.getColor(this, R.color.heart_rate_content_activity_xaxis_line);
            }
        }
        // each point counts as 15 minutes in its heart rate zone
        int fat_burning = 0, cardio = 0, peak_exercise = 0;
        // Unlike the chart, this loop covers the whole list, not just the first 96. Readings of
        // 110 and below count in no zone. Example: 120, 160, 190 and 90 give 15 minutes each of
        // fat burning, cardio and peak, 45 minutes in total.
        for (DataHeartRate dt : mDataHeartRateList) {
            if (dt.getHeartRateValue() >= 185) {
                peak_exercise += 15;
            } else if (dt.getHeartRateValue() >= 153 && dt.getHeartRateValue() < 185) {
                cardio += 15;
            } else if (dt.getHeartRateValue() > 110 && dt.getHeartRateValue() < 153) {
                fat_burning += 15;
            }
        }

        tv_summary.setText(FormatUtil.formatDurationLocalized(HeartRateContentNewActivity.this, fat_burning + cardio + peak_exercise));
        // Each bar gets its zone's share of the zone total, truncated: 15 of 45 gives 33. If no
        // reading falls in any zone the total is 0, 0/0.0 is NaN, NaN casts to 0, and no bar
        // animates.
        initProgress((int) (fat_burning * 100.0 / (fat_burning + cardio + peak_exercise)),
                (int) (cardio * 100.0 / (fat_burning + cardio + peak_exercise)),
                (int) (peak_exercise * 100.0 / (fat_burning + cardio + peak_exercise)));
        //设置各项 分钟
        tv_time1.setText(FormatUtil.formatClock(HeartRateContentNewActivity.this, fat_burning));
        tv_time2.setText(FormatUtil.formatClock(HeartRateContentNewActivity.this, cardio));
        tv_time3.setText(FormatUtil.formatClock(HeartRateContentNewActivity.this, peak_exercise));

        heart_fat_burning_time.setText(fat_burning + "min");
        heart_cardio_time.setText(cardio + "min");
        heart_peak_exercise_time.setText(peak_exercise + "min");
        // The label text is never shown, because the legend is turned off in initChart.
        LineDataSet set1 = new LineDataSet(yVals, "haha");
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        set1.setLineWidth(1.8f);
        set1.setColors(color);
        // Cubic drawing smooths the line between points; circles and fill are off, so only the
        // curve shows.
        set1.setDrawCubic(true);
        set1.setDrawFilled(false);
        set1.setDrawCircles(false);
        set1.setDrawCubic(true);
        // add the datasets
        dataSets.add(set1);
        // create a datacollection from the data sets
        LineData data = new LineData(xVals, dataSets);
        data.setDrawValues(false);
        mChart.setData(data);
        // The integer cast floors before the +1, so a whole multiple still moves up: 120 gives
        // 50*(2+1)=150, and 150 gives 200.
        return 50 * ((int) (maxDataValue / 50) + 1);
    }

    /**
     * Stores the targets before starting any animation, because the handler compares each bar
     * against them. A bar whose target is 0 is never started.
     */
    private void initProgress(int pro1, int pro2, int pro3) {
        progress_1 = pro1;
        progress_2 = pro2;
        progress_3 = pro3;

        if (pro1 > 0) {
            doAnimation(progress1, 1);
        }
        if (pro2 > 0) {
            doAnimation(progress2, 2);
        }
        if (pro3 > 0) {
            doAnimation(progress3, 3);
        }
    }

    private void initView() {
        mChart = findViewById(R.id.chart1);
        progress1 = findViewById(R.id.heart_fat_progress);
        progress2 = findViewById(R.id.heart_cardio_progress);
        progress3 = findViewById(R.id.heart_peak_progress);

        resting_heart_rate = findViewById(R.id.resting_heart_rate);
        tv_summary = findViewById(R.id.tv_summary);
        tv_time = findViewById(R.id.tv_time_length);

        tv_time1 = findViewById(R.id.tv_time1);
        tv_time2 = findViewById(R.id.tv_time2);
        tv_time3 = findViewById(R.id.tv_time3);

        chart_end_time = findViewById(R.id.chart_end_time);
        chart_start_time = findViewById(R.id.chart_start_time);

        heart_naromal_value = findViewById(R.id.heart_naromal_value);
        heart_sport_value = findViewById(R.id.heart_sport_value);
        heart_tip = findViewById(R.id.heart_tip);
        heart_naromal_arrow = findViewById(R.id.heart_naromal_arrow);
        heart_sport_arrow = findViewById(R.id.heart_sport_arrow);

        heart_fat_burning_time = findViewById(R.id.heart_fat_burning_time);
        heart_cardio_time = findViewById(R.id.heart_cardio_time);
        heart_peak_exercise_time = findViewById(R.id.heart_peak_exercise_time);
    }

    /**
     * The back control closes the screen; nothing else on it reacts to clicks.
     */
    private void setListener() {
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
