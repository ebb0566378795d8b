/*
 * Loads one stored run record by its start time for the logged-in user and shows its sport type,
 * start time, calories and duration. It then analyses the record's heart-rate strings.
 * renderHeartRates cleans the list with removeZeroValues and stores it back in the heartRates
 * field. From that cleaned list it computes the average and maximum, draws a line chart through
 * buildChartData, and fills a five-zone ring and per-zone counts. If no usable rate remains, the
 * heart-rate block data_block_2 is hidden. initView must run before initData because initData
 * writes straight into the views it looks up.
 */
package com.oblator.base.feverhealthy.map;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.widget.CircleProgressSleep;
import com.oblator.base.feverhealthy.util.TimeUtil;
import com.oblator.base.feverhealthy.location.geo.BaiduMapManager;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;

import java.util.ArrayList;
import java.util.List;

public class RunningOtherActivity extends BaseActivity{
    //运动类型(0:跑步;1:散步;3:骑行;2、11:其它)
    private TextView sportsTypeView, timeView,
            calorieView, durationView;
    private TextView avgHrView, highestHrView;
    private CircleProgressSleep heartCircle;
    private LineChart heartChart;
    private TextView section1View, section2View,
                        section3View, section4View,
                        section5View;

    /**
     * Stays null when the start-time extra is missing, no user is logged in, or no record matches.
     * initData then stops and the views keep their layout defaults.
     */
    private RunHistoryEntity runHistory;
    /**
     * Starts empty. renderHeartRates replaces it with the record's list and then with the cleaned
     * list, which the chart and zone code both read.
     */
    private List<String> heartRates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_other);
        initView();
        initData();
    }

    private void initData() {
        findViewById(R.id.ll_back).setOnClickListener(v -> onBackClick(v));

        // 0 is the default when the extra is absent, and it skips the lookup.
        long startTime = getIntent().getLongExtra("KEY_RUN_START_TIME", 0);
        if (startTime != 0) {  // 正常 从历史记录进入
            if (null != HyUserUtil.loginUser) {
                List<RunHistoryEntity> runHistoryEntityByStartTime =
                        RunHistoryOperator.getRunHistoryEntityByStartTime(HyUserUtil.loginUser.getUserAccount(), "" + startTime);
                if (runHistoryEntityByStartTime.size() > 0) {
                    runHistory = runHistoryEntityByStartTime.get(0);
                }
            }
        }

        if (runHistory == null) {
            return;
        }

        HyLog.e("mytest", "数据详细内容:" + runHistory.toString());

        // Any code not listed leaves the type label as the layout set it.
        switch (runHistory.getSportsType()) {
            case "0":
                sportsTypeView.setText(getString(R.string.special_sports_run));
                break;
            case "1":
                sportsTypeView.setText(getString(R.string.special_sports_walk));
                break;
            case "3":
                sportsTypeView.setText(getString(R.string.special_sports_ride));
                break;
            case "2":
            case "11":
                sportsTypeView.setText(getString(R.string.other));
                break;
        }
        timeView.setText(SystemContant.timeFormat12.format(runHistory.getTimeStart()));
        calorieView.setText(BaiduMapManager.getInstance().formatDecimal(String.valueOf(runHistory.getCalorie())));
        durationView.setText(TimeUtil.formatDuration(runHistory.getRunTime()));


        renderHeartRates();
    }

    private void renderHeartRates() {
        heartRates = runHistory.getHrs();
        // The block is hidden for a null or empty list, a blank first entry, or a list that holds
        // only "0".
        if (heartRates == null || heartRates.size() == 0 || heartRates.get(0).isEmpty() || (heartRates.size() == 1 && "0".equalsIgnoreCase(heartRates.get(0)))) {
            findViewById(R.id.data_block_2).setVisibility(View.GONE);
            return;
        }

        HyLog.e("mytest", "心率数量：" + heartRates.size());

        // Example: ["100","0","120"] becomes ["100","100","120"], because zeros are dropped and
        // the first value is doubled. The average below is then 320/3 = 106, using integer
        // division.
        heartRates = removeZeroValues(heartRates);
        if (heartRates == null || heartRates.size() <= 0) {
            findViewById(R.id.data_block_2).setVisibility(View.GONE);
            return;
        }

        // Integer.valueOf is safe here because removeZeroValues rewrote every entry as a plain
        // integer string.
        int total = 0, high = 0;
        for (int i = 0; i < heartRates.size(); i++) {
            int hr = Integer.valueOf(heartRates.get(i));
            total += hr;
            high = hr > high ? hr : high;
        }
        int avg = total / heartRates.size();

        if (runHistory.getHeartRate() == 0 && avg != 0) {
            avgHrView.setText(avg + " BPM");
        }
        avgHrView.setText(avg + " BPM");
        highestHrView.setText(high + " BPM");
        HyLog.e("mytest", "获取的心率数量:" + heartRates.size());

        heartChart.setDescription("");
        heartChart.setNoDataText(getResources().getString(R.string.heart_no_chart_data));
        heartChart.setDragEnabled(false);// 是否可拖拽
        heartChart.setScaleEnabled(false);
        heartChart.setPinchZoom(false);

        heartChart.setDrawGridBackground(false);

        /***XY轴的设置***/
        //X轴设置显示位置在底部
        XAxis xAxis = heartChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawLabels(true);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setTextColor(getResources().getColor(R.color.black_333));
        xAxis.setDrawAxisLine(true);

        xAxis.setGridColor(ContextCompat.getColor(this, R.color.color_white));
        xAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.black_333));
        xAxis.setDrawGridLines(false);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis rightAxis = heartChart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = heartChart.getAxisLeft();
        leftAxis.setEnabled(true);

        leftAxis.setGridColor(ContextCompat.getColor(this, R.color.color_white));
        leftAxis.setLabelCount(5, true);

        leftAxis.setTextColor(getResources().getColor(R.color.black_333));
        leftAxis.setDrawAxisLine(true);

        leftAxis.setDrawGridLines(false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        // buildChartData fills the chart and returns the maximum rounded up to the next multiple
        // of 50 above it. The y-axis top is that value but never less than 200. For example, a
        // maximum of 180 gives 200, and a maximum of 200 gives 250.
        float maxHr = buildChartData();
        leftAxis.setAxisMinValue(0);
        if (maxHr <= 200) {
            rightAxis.setAxisMaxValue(200);
            leftAxis.setAxisMaxValue(200);
        } else {
            rightAxis.setAxisMaxValue(maxHr);
            leftAxis.setAxisMaxValue(maxHr);
        }

        leftAxis.setDrawTopYLabelEntry(true);

        //图例设置
        Legend mLegend = heartChart.getLegend(); // 设置比例图标示
        mLegend.setEnabled(false);

        heartChart.setTouchEnabled(true);
        heartChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
            }

            @Override
            public void onNothingSelected() {
            }
        });

        //set the percentage of the chart circle
        heartCircle = findViewById(R.id.cp_heart);

        if (heartRates.size() > 0) {
            int section1Size = 0, section2Size = 0, section3Size = 0, section4Size = 0, section5Size = 0;
            for (int i = 0; i < heartRates.size(); i++) {
                final int hr = Integer.valueOf(heartRates.get(i));
                // Zones: 174–193 is zone 5, 155–173 zone 4, 136–154 zone 3, 116–135 zone 2, and
                // any positive value up to 115 is zone 1. Values above 193 fall in no zone, so
                // total can be smaller than the list size. Example: [100,100,120,200] gives
                // zone1=2, zone2=1 and total=3.
                if (hr <= 193) {
                    if (hr >= 174) {
                        section5Size++;
                    } else if (hr >= 155) {
                        section4Size++;
                    } else if (hr >= 136) {
                        section3Size++;
                    } else if (hr >= 116) {
                        section2Size++;
                    } else if (hr >= 96 || hr > 0) {
                        section1Size++;
                    }
                }
            }
            total = section1Size + section2Size + section3Size + section4Size
                    + section5Size;
            if (total > 0) {
                HyLog.e("mytest", "心率区间： "
                        + section1Size + " - " + section2Size + " - "
                        + section3Size + " - " + section4Size + " - "
                        + section5Size + " - " + total);
                heartCircle.clearData();
                // Each arc is its zone's share of 360 degrees, truncated. Counts of 2 and 1 out of
                // 3 give 240 and 120. With 7 samples, a single sample gives 51.4, truncated to 51,
                // so truncation can leave the arcs slightly short of a full circle.
                heartCircle.addCircle(getResources().getColor(R.color.run_hr_lv1), (int) (section1Size/ (float) total * 360));
                heartCircle.addCircle(getResources().getColor(R.color.run_hr_lv2), (int) (section2Size/ (float) total * 360));
                heartCircle.addCircle(getResources().getColor(R.color.run_hr_lv3), (int) (section3Size/ (float) total * 360));
                heartCircle.addCircle(getResources().getColor(R.color.run_hr_lv4), (int) (section4Size/ (float) total * 360));
                heartCircle.addCircle(getResources().getColor(R.color.run_hr_lv5), (int) (section5Size/ (float) total * 360));
                heartCircle.invalidate();
            }

            // The raw sample count of each zone is shown followed by the minutes label string.
            section1View.setText(section1Size + getString(R.string.min));
            section2View.setText(section2Size + getString(R.string.min));
            section3View.setText(section3Size + getString(R.string.min));
            section4View.setText(section4Size + getString(R.string.min));
            section5View.setText(section5Size + getString(R.string.min));
        } else {
            heartCircle.clearData();
            heartCircle.addCircle(getResources().getColor(R.color.run_hr_lv1), 360);
            heartCircle.invalidate();
        }
    }

    /**
     * Each entry is parsed as a float, made positive and truncated, so "72.6" becomes 72, "-80"
     * becomes 80, and "0.4" becomes 0 and is dropped. A non-numeric entry throws
     * NumberFormatException. A null or empty input returns an empty list.
     */
    private List<String> removeZeroValues(List<String> heartRateList) {
        List<String> newHeartRateList = new ArrayList<>();
        if (heartRateList != null && heartRateList.size() > 0) {
            for (int i = 0; i < heartRateList.size(); i++) {
                int hr = (int) Math.abs(Float.valueOf(heartRateList.get(i)));
                if (hr != 0) {
                    newHeartRateList.add(hr + "");
                }
            }
        }

        if (newHeartRateList.size() > 0) {
            // Copies the first value to the front, so the chart begins with two equal points at x
            // 0 and 1 and the average counts that value twice.
            newHeartRateList.add(0, newHeartRateList.get(0));
        }

        return newHeartRateList;
    }

    /**
     * Builds one smooth, filled line with one point per sample at x index i, all drawn in the same
     * color. It returns the axis top value described where it is called.
     */
    private float buildChartData() {
        ArrayList<String> chartXVals = new ArrayList<>();
        ArrayList<Entry> chartYVals = new ArrayList<>();
        int[] colors = new int[heartRates.size()];//每个圆点的颜色合集
        float maxHr = 0;
        for (int i = 0; i < heartRates.size(); i++) {
            chartXVals.add(i + ""); //x轴坐标合集
            int hr = Integer.valueOf(heartRates.get(i));
            if (hr > maxHr) {
                maxHr = hr;
            }
            // Entry takes the value, the x index and the attached data object. Adding points in
            // loop order keeps x ascending, as the note below requires.
            Entry entry = new Entry( hr, i,hr);
            chartYVals.add(entry);
            colors[i] = ContextCompat.getColor(this, R.color.heart_gradient_heart);//添加点的颜色
        }

        /*
         * 此处要注意：Entry的数据集合一定要按x轴坐标，从小到大排序，否则会出现折线来回画，无法显示正确的折线图
         */
        LineDataSet chartDataSet = new LineDataSet(chartYVals, "DataSet 1");
        chartDataSet.setDrawCircles(false); //不绘制圆点
        chartDataSet.setDrawCubic(true);

        chartDataSet.setLineWidth(1.8f);
        chartDataSet.setColors(colors);
        chartDataSet.setDrawFilled(true);
        chartDataSet.setHighLightColor(getResources().getColor(R.color.heart_gradient_heart));
        // The fill is a gradient from a fully transparent version of the line color to the opaque
        // color.
        chartDataSet.setFillColorArray(Color.parseColor("#00fd7b64"), Color.parseColor("#fd7b64"));

        LineData chartData = new LineData(chartXVals, chartDataSet);
        chartData.setDrawValues(false);
        heartChart.setData(chartData);//设置数据

        // Example: a maximum of 173 gives (3 + 1) * 50 = 200, and a maximum of 150 gives 200
        // rather than 150, because the result is always the next multiple above the maximum.
        return ((int)(maxHr / 50) + 1) * 50;
    }

    private void onBackClick(View v) {
        finish();
    }

    private void initView() {
        sportsTypeView = findViewById(R.id.tv_type);
        timeView = findViewById(R.id.tv_time);
        calorieView = findViewById(R.id.tv_cal);
        durationView = findViewById(R.id.tv_duration);
        avgHrView = findViewById(R.id.tv_avg_hr);
        highestHrView = findViewById(R.id.tv_highest_hr);

        heartCircle = findViewById(R.id.cp_heart);
        heartChart = findViewById(R.id.chart_heart);

        section1View = findViewById(R.id.tv_section_value_1);
        section2View = findViewById(R.id.tv_section_value_2);
        section3View = findViewById(R.id.tv_section_value_3);
        section4View = findViewById(R.id.tv_section_value_4);
        section5View = findViewById(R.id.tv_section_value_5);
    }

}
