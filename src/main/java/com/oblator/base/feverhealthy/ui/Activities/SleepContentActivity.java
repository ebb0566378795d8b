/*
 * Shows the sleep record stored for the logged-in user under the current date. The screen has a
 * strip of stage bars, one per entry of the record's comma-separated detail string, a heart-rate
 * line for the same interval, and total, deep, light and awake durations. onCreate loads the
 * record and the heart-rate list into fields, then binds views, builds the charts, sets listeners
 * and places the date slider, in that order. Selecting a bar, or a line point mapped onto a bar
 * index, recolours that slot and fills the title row with its stage and 10-minute window. The
 * today/week/month tabs only move a slider and recolour their labels.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.FormatUtil;
import com.oblator.base.feverhealthy.share.ShareActivity;
import com.oblator.base.feverhealthy.ui.widget.BaseTextView;
import com.oblator.base.feverhealthy.ui.widget.MyMarkerView;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.TimeInterval;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SleepContentActivity extends BaseActivity implements OnChartValueSelectedListener, View.OnClickListener {
    private static final String TAG = "sleep_content";
    private BarChart mBarChart;
    private LineChart mLineChart;
    private DataSleep mDataSleep;
    /**
     * One stage code per slot, split from the record's detail string; the bar index, colour index
     * and this array index all refer to the same slot.
     */
    private String[] mSleepState;
    private BaseTextView tv_sync_time;
    private BaseTextView tv_title_type;
    private BaseTextView tv_title_start;
    private BaseTextView tv_title_end;
    private BaseTextView tv_sleep_time;
    private BaseTextView tv_deep_sleep;
    private BaseTextView tv_light_sleep;
    private BaseTextView tv_sober;
    private BaseTextView tv_dream;
    private BaseTextView tv_sleep_start;
    private BaseTextView tv_sleep_end;
    /**
     * Bar colours kept parallel to the bar entries, so colors.get(i) belongs to slot i; sethilight
     * rewrites entries in place by index.
     */
    private ArrayList<Integer> colors;
    /**
     * Stage codes are compared as whole strings against each split token, so any other token
     * counts as an unknown slot.
     */
    private String DEEP = "12";
    private String SHALLOW = "11";
    private String WAKE = "1";
    private LinearLayout ll_title;
    /**
     * Totals come straight from the sleep record and stay 0 when no record was found, which the
     * share button relies on.
     */
    private int deepTotal = 0;
    private int shallowTotal = 0;
    private int wakeTotal = 0;
    private int totalSleep = 0;
    /**
     * Integer average of the plotted heart-rate values, filled by setChartDatas before
     * initViewData shows it.
     */
    private int avgHeart;
    private List<DataHeartRate> mDataHeartRateList;
    //分享相关数据
    private String mShareSleepTotal;
    private String mShareDeepTotal;
    private String mShareShallowTotal;
    private String mShareDate;
    private String mShareFellTime;
    private String mShareWakeTime;
    private View v_slider;
    private TextView tv_month;
    private TextView tv_week;
    private TextView tv_today;
    private LinearLayout ll_date;
    /**
     * Tab currently under the slider: 0 today, 1 week, 2 month, matching setDateColor; it is the
     * start point of the next slider animation.
     */
    private int lastIndex = 0;
    private LinearLayout ll_month;
    private LinearLayout ll_week;
    private LinearLayout ll_today;

    /**
     * Must run before initLineChart, which reads the bar data's entry count for the marker view.
     */
    private void initBarChart() {
        mBarChart.setDescription("");
        mBarChart.setNoDataText(getString(R.string.sleep_no_chart_data_content));
        mBarChart.setPinchZoom(false);
        mBarChart.setDrawGridBackground(false);
        mBarChart.setDrawBarShadow(false);
        mBarChart.setScaleEnabled(false);
        mBarChart.setDrawValueAboveBar(false);

        //刻度
        YAxis leftAxis = mBarChart.getAxisLeft();

        // All axes, grid and legend are off, so the chart is a plain row of coloured columns.
        leftAxis.setEnabled(false);
        YAxis rightAxis = mBarChart.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setEnabled(false);
        xAxis.setDrawGridLines(false);

        Legend l = mBarChart.getLegend();
        l.setEnabled(false);

        // 数值显示监听
        mBarChart.setOnChartValueSelectedListener(this);

        // Fills the chart now that its appearance is set.
        initChartData();
    }

    /**
     * Builds one bar per slot; known stages get height 4 so every stage bar is the same height and
     * only colour tells them apart, while unknown codes get height 0 and are not visible.
     */
    private void initChartData() {
        ArrayList<String> xVals = new ArrayList<>();

        ArrayList<BarEntry> values1 = new ArrayList<>();
        colors = new ArrayList<>();
        for (int i = 0; i < mSleepState.length; i++) {
            xVals.add(i + "");
            if (DEEP.equals(mSleepState[i])) {
                values1.add(new BarEntry(4, i));
                colors.add(ContextCompat.getColor(this, R.color.sleep_content_activity_deep));
            } else if (WAKE.equals(mSleepState[i])) {
                values1.add(new BarEntry(4, i));
                colors.add(ContextCompat.getColor(this, R.color.sleep_content_activity_wake));
            } else if (SHALLOW.equals(mSleepState[i])) {
                values1.add(new BarEntry(4, i));
                colors.add(ContextCompat.getColor(this, R.color.sleep_content_activity_light));
            } else {
                // A colour is still added for the empty bar so colors stays the same length as the
                // entry list.
                values1.add(new BarEntry(0, i));
                colors.add(ContextCompat.getColor(this, R.color.sleep_content_activity_wake));
            }
        }

        BarDataSet set1;
        // The legend is disabled, so this label is never shown.
        set1 = new BarDataSet(values1, "Statistics Vienna 2014");

        // Zero spacing makes neighbouring bars touch, forming one continuous timeline strip.
        set1.setBarSpacePercent(0.0f);

        set1.setHighLightColor(ContextCompat.getColor(this, R.color.sleep_content_activity_hightlight));

        set1.setColors(colors);
        set1.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);

        mBarChart.setData(data);
        mBarChart.invalidate();

        mBarChart.animateY(1500);
    }

    /**
     * Without a record the bar chart only shows its no-data text, the line chart is hidden and
     * initViewData is not reached, so the top fields keep their layout values.
     */
    private void initData() {
        if (mDataSleep != null) {
            initBarChart();
            initLineChart();
        } else {
            mBarChart.setNoDataText(getString(R.string.sleep_no_chart_data_content));
            mLineChart.setVisibility(View.GONE);
        }
    }

    private void initLineChart() {
        mLineChart.setDescription("");

        mLineChart.setDragEnabled(false);
        mLineChart.setScaleEnabled(false);
        mLineChart.setPinchZoom(false);
        mLineChart.setDrawGridBackground(false);
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setEnabled(false);
        mLineChart.getAxisRight().setEnabled(false);
        YAxis leftAxis = mLineChart.getAxisLeft();

        // setChartDatas returns a ceiling rounded up to the next multiple of 50, or 0 with no
        // heart data; anything up to 150 is shown on a fixed 0–150 scale so low readings don't
        // fill the whole height.
        float maxY = setChartDatas();
        leftAxis.setAxisMinValue(0);
        if (maxY <= 150) {
            leftAxis.setAxisMaxValue(150);
        } else {
            leftAxis.setAxisMaxValue(maxY);
        }

        leftAxis.setDrawAxisLine(false);
        leftAxis.setEnabled(false);
        int heartCount;

        // The point count falls back to 0 when there is no line data or the data set can't be
        // read, so the marker view still gets built.
        try {
            HyLog.i("heartCount counffft:" + 0);

            if (mLineChart.getData() != null) {
                heartCount = mLineChart.getData().getDataSets().get(0).getEntryCount();
                HyLog.i("heartCount count:" + heartCount);
            } else {
                heartCount = 0;
            }
        } catch (Exception e) {
            heartCount = 0;
        }

        // Safe to read the bar data here because initBarChart has already set it.
        MyMarkerView mv = new MyMarkerView(this, R.layout.sleep_marker_view, mBarChart.getData().getDataSets().get(0).getEntryCount(), heartCount);


        mLineChart.setMarkerView(mv);

        Legend l = mLineChart.getLegend();
        l.setEnabled(false);
        mLineChart.animateY(2000);

        mLineChart.setTouchEnabled(true);
        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                mBarChart.invalidate();
                // The line and bar charts can have different point counts, so the line index is
                // scaled by barCount / lineCount. For example 60 slots and 40 heart points give
                // 1.5, and point 39 maps to ceil(58.5) = 59.
                double multiple = (double)mBarChart.getXValCount() / (double)mLineChart.getXValCount();//计算倍数

                // Rounding up can pass the last slot, so the index is clamped to barCount - 1 to
                // stay inside mSleepState.
                int index = Math.min((int) Math.ceil(multiple * e.getXIndex()), mBarChart.getXValCount() - 1);
                refreshBarChart(index);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        //设置顶部数据
        initViewData();
    }

    /**
     * Centres the slider inside the first of three equal tabs. With a 300 px row and a 60 px
     * slider the margin is (100 - 60) / 2 = 20. It reads the declared widths rather than measured
     * sizes, so it works in onCreate before layout.
     */
    private void initSliderPosition() {
        int layoutWidth = ll_date.getLayoutParams().width;
        int width = v_slider.getLayoutParams().width;
        int height = v_slider.getLayoutParams().height;
       int margin =  (layoutWidth / 3 - width) / 2;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,height);
        lp.leftMargin = margin;
        v_slider.setLayoutParams(lp);
    }

    private void initView() {
        mBarChart = findViewById(R.id.barChart);
        mLineChart = findViewById(R.id.lineChart);
        tv_sync_time = findViewById(R.id.tv_sync_time);
        tv_title_type = findViewById(R.id.title_type);
        tv_title_start = findViewById(R.id.title_start);
        tv_title_end = findViewById(R.id.title_end);
        tv_sleep_time = findViewById(R.id.sleep_time);
        tv_deep_sleep = findViewById(R.id.tv_deep_sleep);
        tv_light_sleep = findViewById(R.id.tv_light_sleep);
        tv_sober = findViewById(R.id.tv_sober);
        tv_dream = findViewById(R.id.tv_dream);
        tv_sleep_start = findViewById(R.id.tv_sleep_start);
        tv_sleep_end = findViewById(R.id.tv_sleep_end);
        ll_title = findViewById(R.id.ll_title);

        tv_month = findViewById(R.id.tv_month);
        tv_week = findViewById(R.id.tv_week);
        tv_today = findViewById(R.id.tv_today);
        ll_date = findViewById(R.id.ll_date);
        v_slider = findViewById(R.id.v_slider);

    }

    /**
     * Called at the end of initLineChart, after setChartDatas has computed avgHeart.
     */
    private void initViewData() {
        tv_sync_time.setText(FormatUtil.getLastSyncTime(this));
        if (mDataSleep != null) {
            tv_sleep_start.setText(SystemContant.timeFormat0.format(mDataSleep.getSleepContent().getStartTime()));
            tv_sleep_end.setText(SystemContant.timeFormat0.format(mDataSleep.getSleepContent().getEndTime()));
            HyLog.e("totalSleep = " + totalSleep + ",deepTotal = " + deepTotal + "shallowTotal = " + shallowTotal);
            tv_sleep_time.setText(FormatUtil.formatDurationPlain(this, totalSleep));
            tv_deep_sleep.setText(FormatUtil.formatDurationPlain(this, deepTotal));
            tv_light_sleep.setText(FormatUtil.formatDurationPlain(this, shallowTotal));
            tv_sober.setText(FormatUtil.formatDurationPlain(this, wakeTotal));

            // The average is shown only when heart data exists; otherwise tv_dream keeps its
            // layout text.
            if (null != mDataHeartRateList && mDataHeartRateList.size() != 0) {
                tv_dream.setText(avgHeart + "bpm");
            }
        }
    }

    /**
     * Shared by both charts' selection listeners; the title row stays hidden until the first
     * selection.
     */
    private void refreshBarChart(int xIndex) {
        if (ll_title.getVisibility() == View.GONE) {
            ll_title.setVisibility(View.VISIBLE);
        }
        //修改颜色
        sethilight(xIndex);
        refreshTitle(xIndex);
    }

    /**
     * Each slot is taken as 10 minutes from the record's start, so slot 3 covers start + 30 min to
     * start + 40 min. For an unknown code the stage label keeps its previous text, but the times
     * still update.
     */
    private void refreshTitle(int slot) {
        if (DEEP.equals(mSleepState[slot])) {
            tv_title_type.setText(R.string.sleep_day_deep);
        } else if (WAKE.equals(mSleepState[slot])) {
            tv_title_type.setText(R.string.sleep_day_sober);
        } else if (SHALLOW.equals(mSleepState[slot])) {
            tv_title_type.setText(R.string.sleep_day_light);
        }
        tv_title_start.setText(getString(R.string.sleep_title_start_time) + SystemContant.timeFormat0.format(new Date(mDataSleep.getSleepContent().getStartTime().getTime() + slot * 60 * 1000 * 10)));
        tv_title_end.setText(getString(R.string.sleep_title_end_time) + SystemContant.timeFormat0.format(new Date(mDataSleep.getSleepContent().getStartTime().getTime() + ((slot * 10) + 10) * 60 * 1000)));
    }

    /**
     * Fills the line chart from mDataHeartRateList and returns an axis ceiling. It hides the chart
     * and returns 0 when the list is null or empty. At most the first 96 readings are plotted and
     * averaged.
     */
    private float setChartDatas() {
        float maxY = 0;
        if (null == mDataHeartRateList || mDataHeartRateList.size() == 0) {
            mLineChart.setVisibility(View.GONE);
            return maxY;
        } else {
            mLineChart.setVisibility(View.VISIBLE);
        }

        ArrayList<String> xVals = new ArrayList<>();

        ArrayList<Entry> values = new ArrayList<>();

        if (mDataHeartRateList.size() > 96) {
            for (int i = 0; i < 96; i++) {
                xVals.add(i + "");
            }
            for (int i = 0; i < 96; i++) {
                if (mDataHeartRateList.get(i).getHeartRateValue() > maxY) {
                    maxY = mDataHeartRateList.get(i).getHeartRateValue();
                }
                Entry entry = new Entry(mDataHeartRateList.get(i).getHeartRateValue(), i, mDataHeartRateList.get(i));
                values.add(entry);

                avgHeart += mDataHeartRateList.get(i).getHeartRateValue();
            }
            // Divides by 96 because exactly 96 values were summed in this branch.
            avgHeart = avgHeart / 96;
        } else {
            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                xVals.add(i + "");
            }
            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                if (mDataHeartRateList.get(i).getHeartRateValue() > maxY) {
                    maxY = mDataHeartRateList.get(i).getHeartRateValue();
                }
                Entry entry = new Entry(mDataHeartRateList.get(i).getHeartRateValue(), i, mDataHeartRateList.get(i));
                values.add(entry);

                avgHeart += mDataHeartRateList.get(i).getHeartRateValue();
            }
            avgHeart = avgHeart / mDataHeartRateList.size();
        }

        LineDataSet set1;

        set1 = new LineDataSet(values, "DataSet 1");

        set1.setDrawCubic(true);
        set1.setDrawCircles(false);
        set1.setLineWidth(1.8f);
        set1.setColor(ContextCompat.getColor(this, R.color.sleep_content_activity_line));

        //设置不显示折现上面的值
        LineData data = new LineData(xVals, set1);
        data.setDrawValues(false);

        mLineChart.setData(data);
        // Rounds up to the next multiple of 50 strictly above the peak: 123 gives (2 + 1) * 50 =
        // 150, and 150 gives 200.
        maxY = ((int) (maxY / 50) + 1) * 50;
        return maxY;
    }
    /**
     * Resets all three tab labels to the normal colour, then whitens only the selected one; any
     * other type leaves all three unselected.
     */
    private void setDateColor(int type) {
        tv_month.setTextColor(getResources().getColor(R.color.today_week_month_color));
        tv_today.setTextColor(getResources().getColor(R.color.today_week_month_color));
        tv_week.setTextColor(getResources().getColor(R.color.today_week_month_color));
        switch (type) {
            case 0 :
                tv_today.setTextColor(getResources().getColor(R.color.color_white));
                break;
            case 1 :
                tv_week.setTextColor(getResources().getColor(R.color.color_white));
                break;
            case 2 :
                tv_month.setTextColor(getResources().getColor(R.color.color_white));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_content);

        // No logged-in user means no account to query, so the screen closes before any view is
        // bound.
        UserInfo scaleHistory = HyUserUtil.loginUser;
        if (scaleHistory == null) {
            HyLog.e("scaleHistory info == null");
            finish();
            return;
        }
        SleepDataOperator operator = new SleepDataOperator(this);
        // Null when no record exists for today; every later step checks mDataSleep or the totals
        // before using it.
        mDataSleep = operator.getSleep(scaleHistory.getUserAccount(), new Date());
        if (mDataSleep != null) {
            mSleepState = mDataSleep.getSleepContent().getSleepDetail().split(",");

            wakeTotal = mDataSleep.getWakeUpLong();
            deepTotal = mDataSleep.getDeepSleepLong();
            shallowTotal = mDataSleep.getLightSleepLong();
            // The total includes awake time as well as deep and light sleep.
            totalSleep = wakeTotal + deepTotal + shallowTotal;
            HyLog.e("totalSleep = " + totalSleep + ",deepTotal = " + deepTotal + "shallowTotal = " + shallowTotal);
            Date begin = mDataSleep.getSleepContent().getStartTime();
            Date end = mDataSleep.getSleepContent().getEndTime();
            TimeInterval interval = new TimeInterval(begin.getTime(), end.getTime());
            HeartRateDataOperator hrOperator = new HeartRateDataOperator(this);
            // Heart-rate readings are limited to the sleep record's start–end interval, so the
            // line covers the same span as the bars.
            mDataHeartRateList = hrOperator.getHeartRateByInterval(scaleHistory.getUserAccount(), interval, 201, false);
        }
        // initView must come first because initData, setListener and initSliderPosition all use
        // the bound views.
        initView();
        initData();
        setListener();
        initSliderPosition();
    }

    private void setListener() {
        tv_month.setOnClickListener(this);
        tv_today.setOnClickListener(this);
        tv_week.setOnClickListener(this);

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SleepContentActivity.this.finish();
            }
        });
        // Opens the sport screen and closes this one rather than stacking it.
        findViewById(R.id.ib_toSport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SleepContentActivity.this, SportContentActivity.class);
                startActivity(intent);
                SleepContentActivity.this.finish();
            }
        });
        findViewById(R.id.ib_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive total means a record was loaded, so mDataSleep can be read safely in
                // this branch. Without one only the date is shared and every sleep field is an
                // empty string.
                if (deepTotal + shallowTotal + wakeTotal > 0) {
                    mShareSleepTotal = FormatUtil.formatDurationPlain(SleepContentActivity.this, deepTotal + shallowTotal + wakeTotal);
                    mShareDeepTotal = FormatUtil.formatDurationPlain(SleepContentActivity.this, deepTotal);
                    mShareShallowTotal = FormatUtil.formatDurationPlain(SleepContentActivity.this, shallowTotal);
                    mShareDate = SystemContant.timeFormat13c.format(new Date());
                    mShareFellTime = SystemContant.timeFormat0.format(mDataSleep.getSleepContent().getStartTime());
                    mShareWakeTime = SystemContant.timeFormat0.format(mDataSleep.getSleepContent().getEndTime());
                } else {
                    mShareSleepTotal = "";
                    mShareDeepTotal = "";
                    mShareShallowTotal = "";
                    mShareDate = SystemContant.timeFormat13c.format(new Date());
                    mShareFellTime = "";
                    mShareWakeTime = "";
                }

                Intent intent = ShareActivity.buildShareIntent(SleepContentActivity.this, "2", "0", 0, 0, "", 0, 0, "", mShareSleepTotal
                        , mShareDeepTotal, mShareShallowTotal, mShareFellTime, mShareWakeTime
                        , mShareDate,0);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        refreshBarChart(e.getXIndex());
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Resets every slot with a known code to its stage colour, then paints slot in the highlight
     * colour. Slots with other codes are not reset.
     */
    private void sethilight(int slot) {

        for (int i = 0;i < mSleepState.length; i++) {
            if (DEEP.equals(mSleepState[i])) {
                colors.set(i, ContextCompat.getColor(this, R.color.sleep_content_activity_deep));
            } else if (WAKE.equals(mSleepState[i])) {
                colors.set(i, ContextCompat.getColor(this, R.color.sleep_content_activity_wake));
            } else if (SHALLOW.equals(mSleepState[i])) {
                colors.set(i, ContextCompat.getColor(this, R.color.sleep_content_activity_light));
            }
        }
        // slot must be a valid index into colors; both callers supply one, either a bar index or a
        // clamped line index.
        colors.set(slot, ContextCompat.getColor(this, R.color.sleep_content_activity_hightlight));
    }

    @Override
    public void onClick(View v) {
        // setSliderPosition is called before lastIndex is updated, so the animation starts from
        // the previously selected tab.
        switch (v.getId()) {
            case R.id.tv_month :
                setSliderPosition(lastIndex, 2);
                lastIndex = 2;
                setDateColor(2);
                break;
            case R.id.tv_today :
                setSliderPosition(lastIndex, 0);
                lastIndex = 0;
                setDateColor(0);
                break;
            case R.id.tv_week :
                setSliderPosition(lastIndex, 1);
                lastIndex = 1;
                setDateColor(1);
                break;
            default:
                break;
        }

    }
    /**
     * Slides the slider from the source tab's third to the target's; offsets are relative to its
     * laid-out position, so with 100 px tabs going from 0 to 2 moves it 0 to 200 px.
     */
    private void setSliderPosition(int sourceIndex, int targerIndex) {
        int itemWidth = ll_date.getLayoutParams().width / 3;

        Animation animation = new TranslateAnimation(sourceIndex * itemWidth, targerIndex * itemWidth, 0, 0);
        animation.setDuration(300);
        // Keeps the slider at its end position after the animation, since its layout params are
        // never changed here.
        animation.setFillAfter(true);
        v_slider.startAnimation(animation);
    }
}
