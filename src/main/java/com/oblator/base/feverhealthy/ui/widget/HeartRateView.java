/*
 * Shows one day's heart-rate history: a filled curve of up to 96 readings, the total time spent in
 * three heart-rate zones, and three rings that animate to each zone's share of that time. The
 * constructor inflates the layout and binds the child views, but nothing is loaded until initData
 * calls initChart. initChart styles the chart, then calls setData, which reads the records for the
 * stored account and day and fills the time labels, zone totals and chart data. setData also
 * starts the rings through initProgress and returns a y-axis ceiling for initChart to apply. The
 * rings advance through mHandler, whose message number picks the ring, up to the targets kept in
 * progress_1 to progress_3.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.FormatUtil;
import com.oblator.base.feverhealthy.ui.Activities.HeartRateHistoryActivity;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 历史详情心率
 */
public class HeartRateView extends RelativeLayout {
    private final View rootView;
    private HeartRateHistoryActivity act;
    /**
     * Day whose records setData loads; changing it through setDayTime shows nothing until initData
     * runs again.
     */
    Date dayTime;
    private BaseTextView resting_heart_rate;              // 静息心率
    private BaseTextView tv_summary;                     // 摘要时长

    private LineChart mChart;
    private RoundProgressBar progress1;
    private RoundProgressBar progress2;
    private RoundProgressBar progress3;
    private BaseTextView tv_time1;
    private BaseTextView tv_time2;
    private BaseTextView tv_time3;
    private BaseTextView chart_start_time;
    private BaseTextView chart_end_time;

    public HeartRateView(HeartRateHistoryActivity act, Date dayTime, String mUserAccount) {
        super(act);
        this.act = act;
        this.dayTime = dayTime;
        this.mUserAccount = mUserAccount;
        // Inflating with this as the root attaches the layout to this view, so initView can find
        // the children through rootView straight away.
        rootView = act.getLayoutInflater().inflate(R.layout.view_heart_rate_history, this);
        initView();
    }

    private void initChart() {
        // no description text
        mChart.setDescription("");
        // Shown when setData leaves the chart without data, as it does when no account is set.
        mChart.setNoDataText(act.getString(R.string.heart_no_chart_data));

        // disable dragging and scaling
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);

        // no pinch-zoom
        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setEnabled(true);
        // Axis labels are hidden; the first and last times go into chart_start_time and
        // chart_end_time, which setData fills.
        xAxis.setDrawLabels(false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setAxisLineColor(ContextCompat.getColor(act, R.color.heart_rate_view_x_y_axis));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = mChart.getAxisLeft();

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);                  // 隐藏右侧Y轴

        leftAxis.setAxisMinValue(0);
        leftAxis.setGridColor(ContextCompat.getColor(act, R.color.heart_rate_view_x_y_axis));
        // Forcing exactly four labels spaces them evenly from 0 to the ceiling set below, e.g. 0,
        // 50, 100 and 150 for a ceiling of 150.
        leftAxis.setLabelCount(4, true);
        leftAxis.setTextColor(Color.WHITE);
        // 是否绘制坐标轴的线，即含有坐标的那条线，默认是true
        leftAxis.setDrawAxisLine(false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        // setData runs after the axes are styled and returns a ceiling rounded up to a multiple of
        // 50; anything up to 150 is raised to 150, so low days keep the same scale.
        float axisMax = setData(); // add data
        if (axisMax > 150) {
            leftAxis.setAxisMaxValue(axisMax);
        } else {
            leftAxis.setAxisMaxValue(150f);
        }

        // getData stays null when setData returned early for a missing account, so a marker is
        // attached only when a dataset exists to read from.
        if (mChart.getData() != null) {
            MyMarkerView_heart markerView = new MyMarkerView_heart(act, R.layout.heart_rate_marker_view, mChart.getData().getDataSets().get(0).getEntryCount());
            mChart.setMarkerView(markerView);
        }

        mChart.getLegend().setEnabled(false); //不显示下标

        mChart.animateY(2000);

    }

    /**
     * A message moves its ring one step and schedules the next one, so each chain stops by itself
     * once the ring reaches its target.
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
     * One step every 30 ms, so a ring with a target of 40 fills in about 1.2 seconds.
     */
    private void doAnimation(RoundProgressBar progress, int what) {
        progress.setProgress(progress.getProgress() + 1);
        mHandler.sendEmptyMessageDelayed(what, 30);
    }

    /**
     * Target percentages for the three rings, read by mHandler on every step.
     */
    private int progress_1;
    private int progress_2;
    private int progress_3;

    private void initProgress(int progress1, int progress2, int progress3) {
        progress_1 = progress1;
        progress_2 = progress2;
        progress_3 = progress3;

        // Pending steps from an earlier run are dropped before the reset; otherwise an old chain
        // and a new one would both step the same ring.
        mHandler.removeCallbacksAndMessages(null);
        this.progress1.setProgress(0);
        this.progress2.setProgress(0);
        this.progress3.setProgress(0);

        // Rings with a target of zero are never started, so they stay at zero.
        if (progress1 > 0)
            doAnimation(this.progress1, 1);
        if (progress2 > 0)
            doAnimation(this.progress2, 2);
        if (progress3 > 0)
            doAnimation(this.progress3, 3);
    }

    private void initView() {
        mChart = rootView.findViewById(R.id.chart1);
        progress1 = rootView.findViewById(R.id.progress1);
        progress2 = rootView.findViewById(R.id.progress2);
        progress3 = rootView.findViewById(R.id.progress3);
        resting_heart_rate = rootView.findViewById(R.id.resting_heart_rate);
        tv_summary = rootView.findViewById(R.id.tv_summary);
        tv_time1 = rootView.findViewById(R.id.tv_time1);
        tv_time2 = rootView.findViewById(R.id.tv_time2);
        tv_time3 = rootView.findViewById(R.id.tv_time3);
        chart_end_time = rootView.findViewById(R.id.chart_end_time);
        chart_start_time = rootView.findViewById(R.id.chart_start_time);
    }

    private Date start;
    private String mUserAccount;

    /**
     * 折线图数据处理，以及心率区间时间
     *
     * @return 纵轴最大值
     */
    private float setData() {
        HeartRateDataOperator heartRateDataOperator = new HeartRateDataOperator(this.act);

        // Without an account nothing is queried: the time labels, rings and chart data are left as
        // they are, and the default ceiling of 150 is returned.
        if (mUserAccount == null || mUserAccount.isEmpty()) {
            return 150f;
        }

        List<DataHeartRate> dataHeartRates = heartRateDataOperator.getHeartRate(mUserAccount, dayTime, 201, false);
        if (dataHeartRates.size() > 0) {
            // The first record's start time labels the chart start; the end label uses the 96th
            // record when there are more than 96, else the last one, matching the points the chart
            // draws.
            chart_start_time.setText(SystemContant.timeFormat0.format(dataHeartRates.get(0).getTime().getStartTime()));
            if (dataHeartRates.size() > 96) {
                chart_end_time.setText(SystemContant.timeFormat0.format(dataHeartRates.get(95).getTime().getStartTime()));
            } else {
                chart_end_time.setText(SystemContant.timeFormat0.format(dataHeartRates.get(dataHeartRates.size() - 1).getTime().getStartTime()));
            }
        } else {
            chart_start_time.setText("00:00");
            chart_end_time.setText("23:59");
        }

        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<Entry> values = new ArrayList<Entry>();
        ArrayList<Entry> values1 = new ArrayList<Entry>();

        int[] colors;
        float max = 0;

        // At most 96 points are plotted, and 96 records of 15 minutes each make a full day;
        // records past that are left off the chart but still count toward the zone times below.
        if (dataHeartRates.size() > 96) {

            for (int i = 0; i < 96; i++) {
                labels.add("" + i);
            }
            for (int i = 0; i < 96; i++) {
                if (dataHeartRates.get(i).getHeartRateValue() > max) {
                    max = dataHeartRates.get(i).getHeartRateValue();
                }
                // Each entry takes its list index as x and carries its record as extra data.
                values.add(new Entry(dataHeartRates.get(i).getHeartRateValue(), i,dataHeartRates.get(i)));
            }
            // One color per plotted point, all the same color.
            colors = new int[96];
            for (int i = 0; i < 96; i++) {
                colors[i] = ContextCompat.getColor(act, R.color.heart_rate_content_activity_xaxis_line);
            }

        } else {
            for (int i = 0; i < dataHeartRates.size(); i++) {
                labels.add("" + i);
            }

            for (int i = 0; i < dataHeartRates.size(); i++) {
                if (dataHeartRates.get(i).getHeartRateValue() > max) {
                    max = dataHeartRates.get(i).getHeartRateValue();
                }
                values.add(new Entry(dataHeartRates.get(i).getHeartRateValue(), i,dataHeartRates.get(i)));
            }

            colors = new int[dataHeartRates.size()];
            for (int i = 0; i < dataHeartRates.size(); i++) {
                colors[i] = ContextCompat.getColor(act, R.color.heart_rate_content_activity_xaxis_line);
            }
        }

        // Every record in the list is counted, plotted or not, and each one adds 15 minutes to its
        // zone; e.g. four records at 120 give the first zone 60 minutes.
        int lefttime = 0, middtime = 0, righttime = 0;
        // 算出每个段的时间
        for (DataHeartRate rate : dataHeartRates) {
            // 出现一次就是 15 分钟
            int alltime = 15;
            // Values of 185 and up go to the third zone, 153 to 184 to the second, and above 110
            // up to 152 to the first; readings of 110 or less count nowhere.
            if (rate.getHeartRateValue() >= 185) {
                righttime += alltime;
            } else if (rate.getHeartRateValue() >= 153 && rate.getHeartRateValue() < 185) {
                middtime += alltime;
            } else if (rate.getHeartRateValue() > 110 && rate.getHeartRateValue() < 153) {
                lefttime += alltime;
            }
        }
        tv_summary.setText(FormatUtil.formatDurationLocalized(this.act, lefttime + middtime + righttime));

        // E.g. 60, 30 and 30 minutes give 50, 25 and 25 percent. With no time in any zone the
        // total is 0, so each share is 0.0 / 0 = NaN, which the int cast turns into 0, and the
        // rings stay empty. Truncation can make the three shares add up to less than 100.
        double progress1_p = lefttime * 100.0 / (lefttime + middtime + righttime);
        double progress2_p = middtime * 100.0 / (lefttime + middtime + righttime);
        double progress3_p = righttime * 100.0 / (lefttime + middtime + righttime);

        initProgress((int) progress1_p, (int) progress2_p, (int) progress3_p);
        tv_time1.setText(FormatUtil.formatClock(this.act, lefttime));
        tv_time2.setText(FormatUtil.formatClock(this.act, middtime));
        tv_time3.setText(FormatUtil.formatClock(this.act, righttime));

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(values, "DataSet 1");
        set1.setDrawCircles(false);   // 不渲染点
        set1.setDrawCubic(true);      // 画成曲线
        set1.setLineWidth(1.8f);
        set1.setColors(colors);

        // 填充区域色
        set1.setDrawFilled(true);
        set1.setFillColorArray(ContextCompat.getColor(act,
                R.color.heart_rate_view_line_fill_color_array1), ContextCompat.getColor(act, R.color.heart_rate_view_line_fill_color_array2));

        // create a data object with the datasets
        LineData data = new LineData(labels, set1);
        // Point values are not written on the curve.
        data.setDrawValues(false);

        // set data
        mChart.setData(data);
        // Example: a highest reading of 137 gives (2 + 1) × 50 = 150, and 172 gives 200; an exact
        // multiple such as 150 still moves up to 200.
        return ((int) (max / 50) + 1) * 50;
    }

    /**
     * The argument is ignored; each call rebuilds the chart and restarts the rings from the
     * current dayTime and account.
     */
    public void initData(Object data) {
        initChart();
    }

    public void setDayTime(Date mDayTime) {
        this.dayTime = mDayTime;
    }
}
