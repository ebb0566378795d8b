/*
 * Builds the heart-rate history panel for one day. The constructor inflates the layout and binds
 * its widgets, and initData then does the rest. initData loads that day's and the previous day's
 * readings for the logged-in user and averages them. It sets the tip text, the trend arrows and
 * the resting value, then calls initChart. initChart styles the chart and calls setChartDatas,
 * which queries the readings again with the constructor's account, plots them, totals the
 * heart-rate zones and starts the bar animations through mHandler. To show another day, call
 * setDayTime and then initData.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.FormatUtil;
import com.oblator.base.feverhealthy.ui.Activities.HeartRateHistoryNewActivity;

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
 * Custom panel that is filled from the local heart-rate database rather than from values passed in
 * by the caller.
 */
public class HeartRateNewView extends RelativeLayout {

    private HeartRateHistoryNewActivity act;

    /**
     * The inflate call is given this view as its root, so the layout is attached here and the
     * returned view is this panel itself.
     */
    private final View rootView;
    /**
     * Readings for dayTime, loaded in initData with the login user's account.
     */
    private List<DataHeartRate> mDataHeartRateList;
    private LineChart mChart;

    private ProgressBar progress1;
    private ProgressBar progress2;
    private ProgressBar progress3;
    /**
     * Target percentages for the three zone bars; mHandler keeps stepping each bar until it
     * reaches its target.
     */
    private int progress_1;
    private int progress_2;
    private int progress_3;

    private BaseTextView resting_heart_rate;
    private BaseTextView tv_summary;
    private BaseTextView tv_time1;
    private BaseTextView tv_time2;
    private BaseTextView tv_time3;
    private BaseTextView chart_end_time;
    private BaseTextView chart_start_time;
    private BaseTextView heart_naromal_value;
    private BaseTextView heart_sport_value;
    private BaseTextView heart_tip;
    private ImageView heart_naromal_arrow;
    private ImageView heart_sport_arrow;
    private BaseTextView heart_fat_burning_time;
    private BaseTextView heart_cardio_time;
    private BaseTextView heart_peak_exercise_time;

    /**
     * Day whose readings are queried; initData derives the previous day from it for comparison.
     */
    Date dayTime;
    /**
     * Used only by setChartDatas; if null or empty, the chart gets no data.
     */
    private String mUserAccount;
    private Date start;

    /**
     * Only inflates and binds views; nothing is read from the database until initData is called.
     */
    public HeartRateNewView(HeartRateHistoryNewActivity act, Date dayTime, String usrAccount) {
        super(act);
        this.act = act;
        this.dayTime = dayTime;
        mUserAccount = usrAccount;
        rootView = act.getLayoutInflater().inflate(R.layout.view_heart_rate_history_new, this);
        initView();
    }

    /**
     * Each message what value (1, 2 or 3) selects one bar and advances it by one step, and steps
     * continue only while the bar is below its target. With 30 ms between steps, a target of 40
     * takes about 1.2 s. The handler binds to the looper of the thread that creates the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (progress1.getProgress() < progress_1)
                        doAnimation(progress1, 1);
                    break;
                case 2:
                    if (progress2.getProgress() < progress_2)
                        doAnimation(progress2, 2);
                    break;
                case 3:
                    if (progress3.getProgress() < progress_3)
                        doAnimation(progress3, 3);
                    break;
            }
        }
    };

    /**
     * Advances the bar first and then posts the next message, so the target check happens in
     * mHandler. initProgress only starts a bar whose target is above zero, so a target of 1 ends
     * after one step.
     */
    private void doAnimation(ProgressBar progress, int which) {
        progress.setProgress(progress.getProgress() + 1);
        mHandler.sendEmptyMessageDelayed(which, 30);
    }

    /**
     * Chart styling: no dragging or zoom, x-axis labels hidden, only the left y axis shown, and no
     * legend.
     */
    private void initChart() {
        //去掉自带的描述
        mChart.setDescription("");
        mChart.setNoDataText(act.getString(R.string.heart_no_chart_data));
        // 设置是否可以拖动
        mChart.setDragEnabled(false);
        // 可否缩放
        mChart.setScaleEnabled(false);
        // 图表是否可以被用手势捏缩放
        mChart.setPinchZoom(false);
        // 不绘制网格背景
        mChart.setDrawGridBackground(false);
        XAxis x = mChart.getXAxis();
        x.setEnabled(true);
        x.setDrawLabels(false);
        x.setAvoidFirstLastClipping(true);
        x.setAxisLineColor(Color.parseColor("#D9D9D9"));
        x.setDrawGridLines(false);
        x.setDrawAxisLine(true);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        YAxis right = mChart.getAxisRight();
        right.setEnabled(false);
        //设置左侧Y轴的属性
        YAxis left = mChart.getAxisLeft();
        left.setGridColor(Color.parseColor("#D9D9D9"));//刻度位置虚线颜色
        // Forcing 4 labels spreads them evenly from 0 to the axis maximum set below.
        left.setLabelCount(4, true);
        left.setTextColor(getResources().getColor(R.color.black_333));
        left.setDrawAxisLine(false);
        left.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//刻度标签在Y轴外侧展示
        // Must run before the axis range and marker are set, because it loads the chart data and
        // returns the rounded peak.
        float max = setChartDatas();

        Log.i("initChartheartmax", "max = " + max);
        left.setAxisMinValue(0f);
        // A rounded peak under 150 gives a fixed 150 scale; otherwise there is 6 of headroom. For
        // example, a peak reading of 172 is rounded to 200, so the axis tops at 206. The
        // empty-account case returns 150 and keeps the 150 scale.
        if (max < 150) {
            left.setAxisMaxValue(150f);
        } else {
            left.setAxisMaxValue(max + 6);
        }
        //绘制最上面的刻度标签
        left.setDrawTopYLabelEntry(true);
        // Data is null when setChartDatas returned early, so the marker is attached only when
        // there is data to point at; it receives the entry count of the single data set.
        if (mChart.getData() != null) {
            MyMarkerView_heart mv_0 =
                    new MyMarkerView_heart(act, R.layout.heart_rate_marker_view,
                            mChart.getData().getDataSets().get(0).getEntryCount());
            mChart.setMarkerView(mv_0);
        }
        //去掉每个曲线对应的label
        Legend l = mChart.getLegend();
        l.setEnabled(false);
        // 动画
        mChart.animateY(2000);
    }

    /**
     * Resets all bars to zero before animating, so calling initData again replays the fill from
     * empty.
     */
    private void initProgress(int progress1, int progress2, int progress3) {
        this.progress_1 = progress1;
        this.progress_2 = progress2;
        this.progress_3 = progress3;
        this.progress1.setProgress(0);
        this.progress2.setProgress(0);
        this.progress3.setProgress(0);
        if (progress_1 > 0) {
            doAnimation(this.progress1, 1);
        }
        if (progress_2 > 0)
            doAnimation(this.progress2, 2);
        if (progress_3 > 0)
            doAnimation(this.progress3, 3);
    }


    private void initView() {
        mChart = rootView.findViewById(R.id.chart1);
        progress1 = rootView.findViewById(R.id.heart_fat_progress);
        progress2 = rootView.findViewById(R.id.heart_cardio_progress);
        progress3 = rootView.findViewById(R.id.heart_peak_progress);
        resting_heart_rate = rootView.findViewById(R.id.resting_heart_rate);
        tv_summary = rootView.findViewById(R.id.tv_summary);
        tv_time1 = rootView.findViewById(R.id.tv_time1);
        tv_time2 = rootView.findViewById(R.id.tv_time2);
        tv_time3 = rootView.findViewById(R.id.tv_time3);
        chart_end_time = rootView.findViewById(R.id.chart_end_time);
        chart_start_time = rootView.findViewById(R.id.chart_start_time);
        heart_naromal_value = rootView.findViewById(R.id.heart_naromal_value);
        heart_sport_value = rootView.findViewById(R.id.heart_sport_value);
        heart_tip = rootView.findViewById(R.id.heart_tip);
        heart_naromal_arrow = rootView.findViewById(R.id.heart_naromal_arrow);
        heart_sport_arrow = rootView.findViewById(R.id.heart_sport_arrow);
        heart_fat_burning_time = rootView.findViewById(R.id.heart_fat_burning_time);
        heart_cardio_time = rootView.findViewById(R.id.heart_cardio_time);
        heart_peak_exercise_time = rootView.findViewById(R.id.heart_peak_exercise_time);
    }

    /**
     * Fills the chart, the time labels and the zone summaries, and returns the highest plotted
     * reading rounded up to the next multiple of 50.
     */
    private float setChartDatas() {
        HeartRateDataOperator dataOperator = new HeartRateDataOperator(act);
        // Returns before touching any view, so the chart stays empty and shows the no-data text,
        // and the labels keep their layout values.
        if (mUserAccount == null || mUserAccount.isEmpty()) {
            return 150f;
        }
        List<DataHeartRate> dataHeartRateList = dataOperator.getHeartRate(mUserAccount, dayTime, 201, false);
        // The time labels come from the first reading and from the last plotted reading, which is
        // index 95 when more than 96 exist. With no readings, they show the whole day.
        if (dataHeartRateList.size() > 0) {
            chart_start_time.setText(SystemContant.timeFormat0.format(dataHeartRateList.get(0).getTime().getStartTime()));
            if (dataHeartRateList.size() > 96) {
                chart_end_time.setText(SystemContant.timeFormat0.format(dataHeartRateList.get(95).getTime().getStartTime()));
            } else {
                chart_end_time.setText(SystemContant.timeFormat0.format(dataHeartRateList.get(dataHeartRateList.size() - 1).getTime().getStartTime()));
            }
        } else {
            chart_start_time.setText("00:00");
            chart_end_time.setText("23:59");
        }
        List<String> xData = new ArrayList<>();
        List<Entry> joinsYData = new ArrayList<>();
        List<Entry> sportYData = new ArrayList<>();
        float max = 0;
        int[] colorItem;
        // At most 96 points are plotted; at the 15 minutes per sample used below, that is 24
        // hours. The x value is the list index, and each entry carries its DataHeartRate for the
        // marker.
        if (dataHeartRateList.size() > 96) {
            for (int i = 0; i < 96; i++) {
                xData.add(i + "");
            }
            for (int i = 0; i < 96; i++) {
                if (dataHeartRateList.get(i).getHeartRateValue() > max) {
                    max = dataHeartRateList.get(i).getHeartRateValue();
                }
                joinsYData.add(new Entry(dataHeartRateList.get(i).getHeartRateValue(), i, dataHeartRateList.get(i)));
            }
            // One color per plotted point, all the same.
            colorItem = new int[96];
            for (int j = 0; j < 96; j++) {
                colorItem[j] = ContextCompat.getColor(act, R.color.heart_rate_content_activity_xaxis_line);

            }
        } else {
            for (int i = 0; i < dataHeartRateList.size(); i++) {
                xData.add(i + "");
            }
            for (int i = 0; i < dataHeartRateList.size(); i++) {
                if (dataHeartRateList.get(i).getHeartRateValue() > max) {
                    max = dataHeartRateList.get(i).getHeartRateValue();
                }
                joinsYData.add(new Entry(dataHeartRateList.get(i).getHeartRateValue(), i, dataHeartRateList.get(i)));
            }
            colorItem = new int[dataHeartRateList.size()];
            for (int j = 0; j < dataHeartRateList.size(); j++) {
                colorItem[j] = ContextCompat.getColor(act, R.color.heart_rate_content_activity_xaxis_line);

            }
        }

        // Each reading counts as 15 minutes of zone time.
        int minutesPerSample = 15;

        int fatBurningTime = 0;
        int cardioTime = 0;
        int peakTime = 0;
        // Zones are counted over every reading, including any past the 96 plotted. Values of 185
        // and above are peak, 153 to 184 are cardio, and 111 to 152 are fat burning, while 110 and
        // below are not counted. For example, readings of 120, 160, 190 and 90 give 15 minutes
        // each in three zones, for a 45-minute total.
        for (DataHeartRate dataHeartRate : dataHeartRateList) {
            if (dataHeartRate.getHeartRateValue() >= 185) {
                peakTime = peakTime + minutesPerSample;
            } else if (dataHeartRate.getHeartRateValue() >= 153 && dataHeartRate.getHeartRateValue() < 185) {
                cardioTime = cardioTime + minutesPerSample;
            } else if (dataHeartRate.getHeartRateValue() > 110 && dataHeartRate.getHeartRateValue() < 153) {
                fatBurningTime = fatBurningTime + minutesPerSample;
            }
        }
        tv_summary.setText(FormatUtil.formatDurationLocalized(act, fatBurningTime + cardioTime + peakTime));
        // Shares are truncated to whole percents, so 45, 15 and 0 minutes give 75, 25 and 0. If
        // the total is zero, the double division yields NaN, which casts to 0, so no bar animates.
        int fat = (int) ((fatBurningTime * 100.0) / (fatBurningTime + cardioTime + peakTime));
        int cardio = (int) ((cardioTime * 100.0) / (fatBurningTime + cardioTime + peakTime));
        int peak = (int) ((peakTime * 100.0) / (fatBurningTime + cardioTime + peakTime));
        initProgress(fat, cardio, peak);
        tv_time1.setText(FormatUtil.formatClock(act, fatBurningTime));
        tv_time2.setText(FormatUtil.formatClock(act, cardioTime));
        tv_time3.setText(FormatUtil.formatClock(act, peakTime));

        heart_fat_burning_time.setText(fatBurningTime + "min");
        heart_cardio_time.setText(cardioTime + "min");
        heart_peak_exercise_time.setText(peakTime + "min");

        // The label is never shown because the legend is disabled. The fill colors have no effect
        // while filling is off.
        LineDataSet set1 = new LineDataSet(joinsYData, "haha");
        List<ILineDataSet> lineDataSets = new ArrayList<>();
        set1.setLineWidth(1.8f);
        set1.setColors(colorItem);
        set1.setDrawFilled(false);//设置折线覆盖的地方填充
        set1.setDrawCircles(false);//不画曲线上的圆点
        set1.setDrawCubic(true);
        set1.setFillColorArray(Color.parseColor("#05FF726B"), Color.parseColor("#FF726B"));
        lineDataSets.add(set1); // add the datasets

        // The x strings are the same indices used for the entries, so the labels and points line
        // up one to one.
        LineData data = new LineData(xData, lineDataSets);
        data.setDrawValues(false);

        mChart.setData(data);
        // A max of 172 gives 50 * (3 + 1) = 200. An exact 150 also gives 200, and no readings give
        // 50.
        return 50 * ((int) (max / 50) + 1);

    }

    /**
     * Only stores the day; nothing is redrawn until initData runs again.
     */
    public void setDayTime(Date dayTime) {
        this.dayTime = dayTime;
    }

    public void initData(Object obj) {
        // With no logged-in account, nothing is loaded and every view, including the chart, keeps
        // its current content.
        if (HyUserUtil.loginUser.getUserAccount() == null || HyUserUtil.loginUser.getUserAccount().isEmpty()) {
            return;
        }
        HeartRateDataOperator dataOperator = new HeartRateDataOperator(act);
        mDataHeartRateList = dataOperator.getHeartRate(HyUserUtil.loginUser.getUserAccount(), dayTime, 201, false);
        // 获取前一天的数据
        Calendar previousDay = Calendar.getInstance();
        previousDay.setTime(dayTime);
        previousDay.add(Calendar.DAY_OF_YEAR, -1);
        List<DataHeartRate> yesterDayHeartRate = dataOperator.getHeartRate(HyUserUtil.loginUser.getUserAccount(), previousDay.getTime(), 201, false);
        int todayAvgHeart = 0;
        int todaySportAvgHeart = 0;
        int yesterdayAvgHeart = 0;
        int yesterdaySportAvgHeart = 0;
        // Readings below 100 feed the normal average and those of 100 or more feed the sport
        // average. Integer division truncates, so 70, 80 and 120 give a normal average of 75 and a
        // sport average of 120.
        if (mDataHeartRateList != null && mDataHeartRateList.size() > 0) {
            int rateTime = 0;
            int rateValue = 0;
            int sportRateTime = 0;
            int sportRateValue = 0;
            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                if (mDataHeartRateList.get(i).getHeartRateValue() < 100) {
                    rateValue += mDataHeartRateList.get(i).getHeartRateValue();
                    rateTime++;
                } else {
                    sportRateValue += mDataHeartRateList.get(i).getHeartRateValue();
                    sportRateTime++;
                }
            }
            if (rateTime > 0) {
                todayAvgHeart = rateValue / rateTime;
                heart_naromal_value.setText(todayAvgHeart + "");
            }
            if (sportRateTime > 0) {
                todaySportAvgHeart = sportRateValue / sportRateTime;
                Log.i("todaySportAvgHeart", "todaySportAvgHeart: " + todaySportAvgHeart);
                heart_sport_value.setText(todaySportAvgHeart + "");
            }

            UserDataOperator operator = new UserDataOperator(act);
            UserInfo userInfo = operator.getLoginUser();
            SettingDataOperator settingDataOperator = new SettingDataOperator(act);
            // The user's heart-rate reminder setting is the threshold for the first tip.
            int normal = settingDataOperator.getUserSettings(userInfo.getUserAccount()).getReminderHeartRate();
            Log.i("heartrateactivity", "normal: " + normal);
            // The first match wins. A normal average at or above the reminder threshold takes
            // priority; otherwise the sport average chooses the tier. A sport average of 0, from
            // having no sport readings, falls under 110. Exactly 110 or 130 matches none of the
            // ranges and reaches the last tip.
            if (todayAvgHeart >= normal) {
                heart_tip.setText(act.getString(R.string.heartdatatypeone));
            } else if (todaySportAvgHeart < 110) {
                heart_tip.setText(act.getString(R.string.heartdatatypetwo));
            } else if (110 < todaySportAvgHeart && todaySportAvgHeart < 130) {
                heart_tip.setText(act.getString(R.string.heartdatatypethr));
            } else if (todaySportAvgHeart > 130) {
                heart_tip.setText(act.getString(R.string.heartdatatypefo));
            } else {
                heart_tip.setText(act.getString(R.string.heartdatatypesix));
            }
        }
        // Same split and averaging as for today, used only to drive the arrows.
        if (yesterDayHeartRate != null && yesterDayHeartRate.size() > 0) {
            int rateTime = 0;
            int rateValue = 0;
            int sportRateTime = 0;
            int sportRateValue = 0;
            for (int i = 0; i < yesterDayHeartRate.size(); i++) {
                if (yesterDayHeartRate.get(i).getHeartRateValue() < 100) {
                    rateValue += yesterDayHeartRate.get(i).getHeartRateValue();
                    rateTime++;
                } else {
                    sportRateValue += yesterDayHeartRate.get(i).getHeartRateValue();
                    sportRateTime++;
                }
            }
            if (rateTime > 0) {
                yesterdayAvgHeart = rateValue / rateTime;
            }
            if (sportRateTime > 0) {
                yesterdaySportAvgHeart = sportRateValue / sportRateTime;
                Log.i("todaySportAvgHeart", "yesterdaySportAvgHeart: " + yesterdaySportAvgHeart);
            }
        }
        // 与前一天的平均心率比较
        if (todayAvgHeart > 0 && yesterdayAvgHeart > 0) {
            heart_naromal_arrow.setVisibility(VISIBLE);
            if (todayAvgHeart > yesterdayAvgHeart) {
                heart_naromal_arrow.setImageResource(R.drawable.icon_red_arrow);
            } else {
                heart_naromal_arrow.setImageResource(R.drawable.icon_green_arrow);
            }
        } else {
            heart_naromal_arrow.setVisibility(INVISIBLE);
        }
        if (todaySportAvgHeart > 0 && yesterdaySportAvgHeart > 0) {
            heart_sport_arrow.setVisibility(VISIBLE);
            if (todaySportAvgHeart > yesterdaySportAvgHeart) {
                heart_sport_arrow.setImageResource(R.drawable.icon_red_arrow);
            } else {
                heart_sport_arrow.setImageResource(R.drawable.icon_green_arrow);
            }
        } else {
            heart_sport_arrow.setVisibility(INVISIBLE);
        }

        // The resting value shown is simply the day's first reading.
        if (mDataHeartRateList != null && mDataHeartRateList.size() > 0) {

            resting_heart_rate.setText(mDataHeartRateList.get(0).getHeartRateValue() + "");
        } else {
            resting_heart_rate.setText("--");
        }
        // Runs last; the chart reloads its own readings through setChartDatas rather than reusing
        // mDataHeartRateList.
        initChart();
    }
}
