/*
 * Shows one heart-rate detail screen. It loads the signed-in user's heart-rate records from the
 * local database and plots up to 96 of them as a filled cubic line chart. It also sorts each
 * record into three heart-rate zones, whose shares animate on three round progress bars. onCreate
 * binds views, then initData loads records and calls initChart, which sets up the axes, calls
 * setChartData to fill the chart, zone totals and bar targets, and then sizes the Y axis from the
 * returned peak. The bars grow one step per handler message until they reach the targets held in
 * progress_1 to progress_3, while tapping today, week or month only moves the slider and recolors
 * the labels without reloading any data.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.widget.BaseTextView;
import com.oblator.base.feverhealthy.ui.widget.MyMarkerView_heart;
import com.oblator.base.feverhealthy.ui.widget.RoundProgressBar;
import com.oblator.base.feverhealthy.util.FormatUtil;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HeartRateContentOldActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "heart_content";

    private LineChart mChart;

    /**
     * Target percentages for the three zone bars, set by initProgress and read by the handler to
     * decide when each bar stops growing.
     */
    private int progress_1, progress_2, progress_3;
    private RoundProgressBar progress1, progress2, progress3;

    private TextView heart_rate_avg_static, heart_rate_avg_sports;
    private RelativeLayout heart_detail_setting;
    private List<DataHeartRate> mDataHeartRateList;
    private BaseTextView tv_start_time;
    private BaseTextView tv_end_time;
    private BaseTextView resting_heart_rate;
    private BaseTextView tv_time;
    private BaseTextView tv_summary;
    private BaseTextView tv_time1, tv_time2, tv_time3;
    private ViewPager vp_heart_rate;
    private TextView tv_month, tv_week, tv_today;
    private LinearLayout ll_date;
    private View v_slider;
    /**
     * Tab the slider currently sits under (0 today, 1 week, 2 month), so the next slide animation
     * starts from there.
     */
    private int lastIndex = 0;

    /**
     * Drives the bar animations: message codes 1, 2 and 3 belong to progress1, progress2 and
     * progress3. Each message advances its bar one step only while the bar is still below its
     * target, so the chain of delayed messages ends by itself.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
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
            return false;
        }
    });

    /**
     * Advances a bar by one and schedules the next step 30 ms later under the same message code,
     * so a target of 40 takes about 40 steps, roughly 1.2 seconds. initProgress makes the first
     * call and the handler makes every later one.
     */
    private void doAnimation(RoundProgressBar progressBar, int what) {
        progressBar.setProgress(progressBar.getProgress() + 1);
        mHandler.sendEmptyMessageDelayed(what, 30);
    }

    /**
     * 设置图表数据
     */
    private float setChartData() {

        // Labels the chart span with the start time of the first record and of the last plotted
        // record, which is record 96 when more than 96 exist; with no records the labels fall back
        // to a full day.
        if (mDataHeartRateList.size() > 0) {
            tv_start_time.setText(SystemContant.timeFormat0.format(mDataHeartRateList.get(0).getTime().getStartTime()));
            if (mDataHeartRateList.size() > 96){
                tv_end_time.setText(SystemContant.timeFormat0.format(mDataHeartRateList.get(96 - 1).getTime().getStartTime()));
            }else {
                tv_end_time.setText(SystemContant.timeFormat0.format(mDataHeartRateList.get(mDataHeartRateList.size() - 1).getTime().getStartTime()));
            }
        } else {
            tv_start_time.setText("00:00");
            tv_end_time.setText("23:59");
        }

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();


        // Peak heart rate among the plotted records only; it stays 0 for an empty list, which
        // makes the method return 50.
        float maxY = 0;
        int[] colors;
        // At most 96 records are plotted; any beyond the first 96 are left off the chart but still
        // counted in the zone totals below.
        if (mDataHeartRateList.size() > 96) {
            for (int i = 0; i < 96; i++) {
                xVals.add(i + "");
            }

            for (int i = 0; i < 96; i++) {
                if (mDataHeartRateList.get(i).getHeartRateValue() > maxY) {
                    maxY = mDataHeartRateList.get(i).getHeartRateValue();
                }
                // The x index i matches label i in xVals, and the record itself is attached to the
                // entry as its data object.
                yVals.add(new Entry(mDataHeartRateList.get(i).getHeartRateValue(), i, mDataHeartRateList.get(i)));
            }

            // One line color per plotted entry, all taken from the same color resource.
            colors = new int[96];
            for (int i = 0; i < 96; i++) {
                colors[i] = ContextCompat.getColor(this, R.color.heart_rate_line);
            }
        } else {
            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                xVals.add(i + "");
            }

            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                if (mDataHeartRateList.get(i).getHeartRateValue() > maxY) {
                    maxY = mDataHeartRateList.get(i).getHeartRateValue();
                }
                yVals.add(new Entry(mDataHeartRateList.get(i).getHeartRateValue(), i, mDataHeartRateList.get(i)));
            }
            colors = new int[mDataHeartRateList.size()];
            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                colors[i] = ContextCompat.getColor(this, R.color.heart_rate_line);
            }
        }


        // each record counts as 15 minutes in its heart rate zone
        int high = 0;
        int middle = 0;
        int low = 0;
        for (DataHeartRate dataHeartRate : mDataHeartRateList) {
            // Zones are 185 and above for high, 153 to 184 for middle and 111 to 152 for low;
            // values of 110 or less add no time to any zone.
            if (dataHeartRate.getHeartRateValue() >= 185) {
                high += 15;
            } else if (dataHeartRate.getHeartRateValue() >= 153 && dataHeartRate
                    .getHeartRateValue() < 185) {
                middle += 15;
            } else if (dataHeartRate.getHeartRateValue() > 110 && dataHeartRate
                    .getHeartRateValue() < 153) {
                low += 15;
            }
        }
        // The summary is the total zone time in minutes, e.g. 8 records falling in zones give 120.
        tv_summary.setText(FormatUtil.formatDurationLocalized(this, low + middle + high));
        // Each bar target is its zone's share of the total as a truncated percentage, e.g. low 60,
        // middle 30 and high 15 minutes (105 in all) give 57, 28 and 14. With no zone time each
        // division is 0 / 0.0, which yields NaN and casts to 0, so no bar starts.
        initProgress((int) (low * 100.0 / (low + middle + high)), (int) (middle * 100.0 / (low + middle + high)),
                (int) (high * 100.0 / (low + middle + high)));

        // Each zone's minutes are shown as clock text.
        tv_time1.setText(FormatUtil.formatClock(this, low));
        tv_time2.setText(FormatUtil.formatClock(this, middle));
        tv_time3.setText(FormatUtil.formatClock(this, high));

        // create a dataset
        LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");

        set1.setDrawCircles(false);

        // Smooth cubic curve with a fill between the two fill colors; circles are off so only the
        // line and its fill are drawn.
        set1.setDrawCubic(true);
        set1.setLineWidth(1.8f);
        set1.setColors(colors);
        set1.setDrawFilled(true);
        set1.setFillColorArray(ContextCompat.getColor(this, R.color.heart_rate_content_activity_fill_color1),
                ContextCompat.getColor(this, R.color.heart_rate_content_activity_fill_color2));

        // create a data object with the datasets
        LineData data = new LineData(xVals, set1);
        // Value labels are hidden. The returned peak rounds up through integer truncation, so 163
        // gives (3 + 1) × 50 = 200, and an exact 150 also gives 200.
        data.setDrawValues(false);
        // set data
        mChart.setData(data);
        // round the maximum up to the next multiple of 50
        return ((int) (maxY / 50.0F) + 1) * 50.0F;
    }

    /**
     * Returns without loading when no user is signed in or the account is null or empty; the
     * record list then stays null and the chart is never set up.
     */
    private void initData() {
        UserInfo userInfo = HyUserUtil.loginUser;
        if (userInfo == null || userInfo.getUserAccount() == null || "".equals(userInfo.getUserAccount())) {
            return;
        }
        // Loads the account's records for the current date; the two remaining arguments are passed
        // as they stand.
        mDataHeartRateList = new HeartRateDataOperator(this).getHeartRate(userInfo.getUserAccount(), new Date(), 201, false);

        // The resting and sports averages come from the shared HyCardPagerDataUtils data only when
        // a device is bound and that data exists; otherwise the two labels are left as they are.
        if (HyUserUtil.loginUser != null && HyUserUtil.loginUser.getBindDevice() != null && HyCardPagerDataUtils
                .mPagerDataHeartRate != null) {
            heart_rate_avg_static.setText(HyCardPagerDataUtils.mPagerDataHeartRate.getHeartRateAvg() + "");
            heart_rate_avg_sports.setText(HyCardPagerDataUtils.mPagerDataHeartRate.getRunHeartRateAvg() + "");
        }
        tv_time.setText(FormatUtil.getLastSyncTime(this));
        initChart();
    }

    /**
     * Fixed chart: dragging and zooming are off, and the right axis and the legend are hidden.
     */
    private void initChart() {
        mChart.setDescription("");
        mChart.setNoDataText(getString(R.string.heart_no_chart_data));
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawLabels(false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.char_grid_color));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);


        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setGridColor(ContextCompat.getColor(this, R.color.char_grid_color));
        leftAxis.setLabelCount(4, true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        // setChartData must run before the marker is built, because getData() below reads the
        // dataset it installs.
        float maxY = setChartData();

        leftAxis.setAxisMinValue(0);
        // The Y axis always spans at least 0 to 150; a larger peak uses the rounded value, e.g. a
        // 163 peak gives 0 to 200 with four labels.
        if (maxY <= 150) {
            leftAxis.setAxisMaxValue(150);
        } else {
            leftAxis.setAxisMaxValue(maxY);
        }
        leftAxis.setDrawTopYLabelEntry(true);

        // The marker view is given the number of plotted entries.
        MyMarkerView_heart myMarkerView_heart = new MyMarkerView_heart(this, R.layout.heart_rate_marker_view,
                mChart.getData().getDataSets().get(0).getEntryCount());
        mChart.setMarkerView(myMarkerView_heart);

        Legend legend = mChart.getLegend();
        legend.setEnabled(false);
        // Animates the line rising over 2000 ms.
        mChart.animateY(2000);
    }

    /**
     * index 0, 1 and 2 select today, week and month. All three are reset first, so any other index
     * leaves none of them highlighted.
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
     * Slides the indicator from the former tab to the new one, where each tab is a third of the
     * date row's layout width; e.g. width 300 moving from tab 0 to tab 2 translates from 0 to 200
     * pixels. Fill-after keeps the slider drawn at its end point, since the animation does not
     * change its layout.
     */
    private void setSliderPosition(int formerIndex, int index) {
        int width = ll_date.getLayoutParams().width;
        width = width / 3;
        Animation tlAnimationEnd = new TranslateAnimation(formerIndex * width, width * index, 0, 0);
        tlAnimationEnd.setDuration(300);
        tlAnimationEnd.setFillAfter(true);
        v_slider.startAnimation(tlAnimationEnd);
    }

    /**
     * Centers the slider under the first tab through its left margin; e.g. a row width of 300 and
     * a slider width of 40 give thirds of 100 and a margin of 30. Later moves are made only by
     * setSliderPosition animations on top of this margin.
     */
    private void initSliderPosition() {
        int width = ll_date.getLayoutParams().width;
        int sliderWidth = v_slider.getLayoutParams().width;
        int sliderHeight = v_slider.getLayoutParams().height;
        int parentAverageWidth = width / 3;
        int left = (parentAverageWidth - sliderWidth) / 2;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sliderWidth, sliderHeight);
        lp.leftMargin = left;
        v_slider.setLayoutParams(lp);
    }

    /**
     * Binds all view fields; this must run before initData and setListener, which use them.
     */
    private void initView() {
        mChart = findViewById(R.id.chart1);
        progress1 = findViewById(R.id.progress1);
        progress2 = findViewById(R.id.progress2);
        progress3 = findViewById(R.id.progress3);
        resting_heart_rate = findViewById(R.id.resting_heart_rate);
        tv_summary = findViewById(R.id.tv_summary);
        tv_time = findViewById(R.id.tv_time_length);
        tv_time1 = findViewById(R.id.tv_time1);
        tv_time2 = findViewById(R.id.tv_time2);
        tv_time3 = findViewById(R.id.tv_time3);
        tv_start_time = findViewById(R.id.chart_start_time);
        tv_end_time = findViewById(R.id.chart_end_time);
        heart_detail_setting = findViewById(R.id.heart_detail_setting);
        vp_heart_rate = findViewById(R.id.vp_heart_rate);
        heart_rate_avg_static = findViewById(R.id.heart_rate_avg_static);
        heart_rate_avg_sports = findViewById(R.id.heart_rate_avg_sports);
        tv_month = findViewById(R.id.tv_month);
        tv_week = findViewById(R.id.tv_week);
        tv_today = findViewById(R.id.tv_today);
        ll_date = findViewById(R.id.ll_date);
        v_slider = findViewById(R.id.v_slider);

    }

    private void setListener() {
        tv_month.setOnClickListener(this);
        tv_today.setOnClickListener(this);
        tv_week.setOnClickListener(this);
        heart_detail_setting.setOnClickListener(this);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The targets are stored before any step starts, because the handler compares against these
     * fields; a bar with a zero target gets no first step and stays still.
     */
    private void initProgress(int progress_1, int progress_2, int progress_3) {
        this.progress_1 = progress_1;
        this.progress_2 = progress_2;
        this.progress_3 = progress_3;
        if (progress_1 > 0) {
            doAnimation(progress1, 1);
        }
        if (progress_2 > 0) {
            doAnimation(progress2, 2);
        }
        if (progress_3 > 0) {
            doAnimation(progress3, 3);
        }
    }

    /**
     * initData must follow initView, since it writes to the bound labels and chart;
     * initSliderPosition runs last and reads the date row's layout width.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.heart_history_status_color));
        setContentView(R.layout.activity_heart_rate);
        initView();
        initData();
        setListener();
        initSliderPosition();
    }


    private void startHeartSettingActivity() {
        startActivity(new Intent(this, HeartRateSettingActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Each tab first animates from lastIndex, then records the new index, then recolors the
        // labels; the setting row opens HeartRateSettingActivity.
        switch (v.getId()) {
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
            case R.id.tv_month:
                setSliderPosition(lastIndex, 2);
                lastIndex = 2;

                setDateColor(2);
                break;
            case R.id.heart_detail_setting:
                startHeartSettingActivity();
                break;
        }
    }
}
