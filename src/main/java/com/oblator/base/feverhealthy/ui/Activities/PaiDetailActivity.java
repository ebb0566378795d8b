/*
 * Shows today's PAI detail screen. It reads the signed-in user's PAI records, sleep, sports
 * history and settings through the database operators, then fills score labels, per-intensity
 * progress bars, a cumulative line chart and the step, distance, calorie and sleep figures.
 * onCreate binds views first, then loads data, then attaches listeners, then places the tab
 * slider; every loader writes into the bound views, so the order matters. initGrandPai builds the
 * hourly bucket list that initProgress and setChartData then read, so it has to run before them.
 * The today, week and month tabs only move and recolour the slider, and the share button forwards
 * the shown figures to PaiShareActivity.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.util.FormatUtil;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.share.PaiShareActivity;
import com.oblator.base.feverhealthy.ui.widget.MyMarkerView_pai;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.databaselib.dataOperator.PaiDataOperator;
import ixdevia.databaselib.dataOperator.PaiHistoryDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.desaypatterns.patterns.ChartRange;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.PaiData;
import ixdevia.desaypatterns.patterns.PaiDayData;
import ixdevia.desaypatterns.patterns.PaiDetailData;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles clicks on its own back, settings, share and tab views through onClick; the share
 * listener is registered in initView and the others in setListener.
 */
public class PaiDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout pai_detail_share;
    private RelativeLayout pai_detail_setting;
    private LineChart pai_detail_chart;

    private ProgressBar pai_detail_low_prob;
    private ProgressBar pai_detail_mid_prob;
    private ProgressBar pai_detail_high_prob;

    private TextView pai_detail_title;
    private TextView pai_detail_low_score;
    private TextView pai_detail_mid_score;
    private TextView pai_detail_high_score;
    private TextView pai_detail_gran_img;
    private TextView pai_detail_gran_value;
    private TextView pai_detail_week;

    private TextView pai_detail_distance;
    private TextView pai_detail_steps;
    private TextView pai_detail_sleep;
    private TextView pai_chart_start_time;
    private TextView pai_chart_end_time;
    private TextView pai_detail_calorie;
    private TextView pai_earn_value;
    private TextView pai_detail_distance_unit;
    private TextView pai_detail_low_time;
    private TextView pai_detail_mid_time;
    private TextView pai_detail_high_time;
    /**
     * Index of the tab the slider currently sits under: 0 today, 1 week, 2 month. It starts at 0
     * to match the position set by initSliderPosition.
     */
    private int lastIndex = 0;
    private TextView tv_month;
    private TextView tv_week;
    private TextView tv_today;
    private LinearLayout ll_date;
    private View v_slider;
    private TextView tv_pai_total;

    /**
     * Copies of the shared figures, filled by initGrandPai and initOtherData; startShareActivity
     * reads its values back from the text views instead.
     */
    private int share_steps = 0;
    private int share_pai = 0;
    private String share_time = "";
    private String share_sleep = "";

    private SettingDataOperator mSettingDataOperator;
    private SportsHistoryDataOperator mSportsHistoryDataOperator;
    private PaiDataOperator mPaiDataOperator;
    private SleepDataOperator mSleepDataOperator;
    private PaiHistoryDataOperator mPaiHistoryDataOperator;

    /**
     * Rebuilt on each call of initGrandPai. setChartData later calls setTotalScore on each plotted
     * item with the running cumulative value.
     */
    private List<PaiDetailData> todayPaiDetailDataList;//根据当前日期的时间（小时单位）分组后的集合
    private DecimalFormat df = new DecimalFormat("#.#");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.pai_detail_color));
        setContentView(R.layout.activity_pai_detail);
        // Views are bound before initData writes to them, and initSliderPosition runs last, after
        // the layout is inflated, so ll_date and v_slider already have layout params.
        initView();
        initData();
        setListener();
        initSliderPosition();
    }

    private void initData() {
        // The settings operator is created before the login check. When no user is logged in the
        // method returns here, the other operators stay null and none of the data views are
        // filled.
        mSettingDataOperator = new SettingDataOperator(this);
        UserInfo userInfo = HyUserUtil.loginUser;
        if (userInfo == null) {
            return;
        }
        // The PAI and PAI history operators must exist before initGrandPai, which queries both.
        mPaiDataOperator = new PaiDataOperator(this);
        mPaiHistoryDataOperator = new PaiHistoryDataOperator(this);
        mSportsHistoryDataOperator = new SportsHistoryDataOperator(this);
        mSleepDataOperator = new SleepDataOperator(this);
        //初始化今日PAI
        int maxPai = initGrandPai(userInfo.getUserAccount());
        //初始化低、中、高Pai
        initProgress();
        //初始化chart
        initChart(maxPai);
        //初始化走路、距离、卡路里
        initOtherData(userInfo);
    }

    /**
     * Groups today's PAI records into hourly buckets and shows the PAI badge, the total and the
     * date labels. The value from HyBluetoothLoaderService.getProgressValue is shown as today's
     * PAI and picks the badge colour. The returned total is that same value, or the sum of the
     * week's daily totals when it is 0.
     */
    private int initGrandPai(String userAccount) {
        todayPaiDetailDataList = new ArrayList<>();
        List<PaiData> paiDataList;
        // A progress value of 0 skips today's records entirely, so the bucket list stays empty and
        // the intensity bars and chart show no hourly data.
        int maxPai = HyBluetoothLoaderService.getProgressValue();
        if (maxPai != 0) {
            paiDataList = mPaiDataOperator.getPaiDay(userAccount, new Date());
            PaiDetailData detailData = null;
            for (PaiData paiData : paiDataList) {
                HyLog.e("PaiData time = " + paiData.getPaiTime().getDate() + ",score = " + paiData.getScore() + ",type = " + paiData.getScoreType() + ",scoreTime = " + paiData.getScoreTime());
                // Only the most recent bucket is compared, so records merge only while consecutive
                // ones share an hour. For example, 09:05 low 2, 09:40 mid 3 and 10:10 low 1 give
                // two buckets: 9h with low 2 and mid 3, and 10h with low 1.
                if (todayPaiDetailDataList.size() > 0) {
                    detailData = todayPaiDetailDataList.get(todayPaiDetailDataList.size() - 1);
                } else {
                    detailData = null;
                }
                // 同一小时内的数据累加到最后一条记录中
                if (detailData != null && (detailData.getPaiTime().getHour() == paiData.getPaiTime().getHour())) {
                    // Score types 0, 1 and 2 add to the low, mid or high score and time; any other
                    // type adds nothing to the bucket.
                    switch (paiData.getScoreType()) {
                        case 0:
                            int lowScore = paiData.getScore() + detailData.getLowScore();
                            int lowTime = paiData.getScoreTime() + detailData.getLowScoreTime();
                            detailData.setLowScore(lowScore);
                            detailData.setLowScoreTime(lowTime);
                            break;
                        case 1:
                            int midSocre = paiData.getScore() + detailData.getMidScore();
                            int midTime = paiData.getScoreTime() + detailData.getMidScoreTime();
                            detailData.setMidScore(midSocre);
                            detailData.setMidScoreTime(midTime);
                            break;
                        case 2:
                            int highScore = paiData.getScore() + detailData.getHighScore();
                            int highTime = paiData.getScoreTime() + detailData.getHighScoreTime();
                            detailData.setHighScore(highScore);
                            detailData.setHighScoreTime(highTime);
                            break;
                    }
                    todayPaiDetailDataList.set(todayPaiDetailDataList.size() - 1, detailData);
                } else {
                    // A new bucket takes its hour from the first record placed in it; only types 0
                    // to 2 set that time.
                    PaiDetailData paiDetailData = new PaiDetailData();
                    switch (paiData.getScoreType()) {
                        case 0:
                            paiDetailData.setLowScore(paiData.getScore());
                            paiDetailData.setLowScoreTime(paiData.getScoreTime());
                            paiDetailData.setPaiTime(paiData.getPaiTime());
                            break;
                        case 1:
                            paiDetailData.setMidScore(paiData.getScore());
                            paiDetailData.setMidScoreTime(paiData.getScoreTime());
                            paiDetailData.setPaiTime(paiData.getPaiTime());
                            break;
                        case 2:
                            paiDetailData.setHighScore(paiData.getScore());
                            paiDetailData.setHighScoreTime(paiData.getScoreTime());
                            paiDetailData.setPaiTime(paiData.getPaiTime());
                            break;
                    }
                    todayPaiDetailDataList.add(paiDetailData);
                }
                paiData.getScore();
            }
        }
        // The progress value is read again here. When it is 0, the week's daily totals from the
        // history operator are summed; for example, days of 12, 30 and 8 give a total of 50.
        int total = HyBluetoothLoaderService.getProgressValue();
        if (total == 0) {
            List<PaiDayData> paiWeekList = mPaiHistoryDataOperator.getDayPaiByWeek(userAccount);
            for (PaiDayData paiDayData : paiWeekList) {
                total += paiDayData.getTotalScore();
            }
        }
        // The badge and the shared figure use the live progress value, while tv_pai_total shows
        // the total; the two differ only when the progress value is 0.
        this.share_pai = maxPai;
        pai_detail_gran_value.setText(maxPai + "");
        tv_pai_total.setText(total + "");
        // Badge thresholds: below 30 uses the orange drawable, 30 to 99 the blue one, and 100 or
        // more the green one; for example, 45 picks blue.
        if (maxPai < 30) {
            pai_detail_gran_img.setBackground(getResources().getDrawable(R.drawable.pai_detail_total_img_orange));
        } else if (maxPai >= 30 && maxPai < 100) {
            pai_detail_gran_img.setBackground(getResources().getDrawable(R.drawable.pai_detail_total_img_blue));
        } else {
            pai_detail_gran_img.setBackground(getResources().getDrawable(R.drawable.pai_detail_total_img_green));
        }
        // Both labels format the current time, not the time of any record.
        share_time = SystemContant.timeFormat13c.format(new Date());
        pai_detail_week.setText(SystemContant.timeFormat18.format(new Date()));
        // The caller passes this total to initChart as the base value the hourly line starts from.
        return total;
    }

    /**
     * Centres the slider under the first of three equal tabs. With ll_date 300 px wide and a 60 px
     * slider, each tab is 100 px and the left margin is (100 - 60) / 2 = 20. It uses the widths
     * declared in the layout params, so ll_date and v_slider need fixed widths for the thirds to
     * line up.
     */
    private void initSliderPosition() {
        int width = ll_date.getLayoutParams().width;
        int with_slider = v_slider.getLayoutParams().width;
        int height_slider = v_slider.getLayoutParams().height;
        int leftMargin = (width / 3 - with_slider) / 2;
        // The new params keep the slider's declared size and add only the left margin;
        // setSliderPosition later animates from this spot.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(with_slider, height_slider);
        layoutParams.leftMargin = leftMargin;
        v_slider.setLayoutParams(layoutParams);
    }

    /**
     * Fills today's steps, distance, calories and sleep for the given user. Steps come from the
     * day's sports history, distance from the steps and the user's height, and calories from the
     * weight and that distance. A missing sports or sleep row leaves its figure at 0.
     */
    private void initOtherData(UserInfo userInfo) {
        //更新步数、计算距离、卡路里，并统计当天的睡眠时长 sports，calorie，步数，距离，睡眠
        int steps = 0;
        float distance = 0;
        float calorie = 0;
        int sleep = 0;
        //sports
        DataHistorySports dataHistorySports = mSportsHistoryDataOperator.getHistorySportsByDay(userInfo.getUserAccount(), new Date());
        HyLog.e("sports = " + dataHistorySports);
        if (dataHistorySports != null) {
            steps = dataHistorySports.getTotalSportsSteps();
        }
        //distance
        distance = SportCalculator.calcStepDistance(steps, userInfo.getUserHeight());
        //calorie
        calorie = SportCalculator.calcWalkCalories(userInfo.getUserWeight(), distance);
        //显示距离单位
        int unit = mSettingDataOperator.getUserSettings(userInfo.getUserAccount()).getDistanceUnit();
        // Calories were already worked out from the unconverted distance, so switching to miles
        // changes only the displayed distance and its unit label.
        if (unit != UserSettings.BAND_UNITS_METRIC) {
            distance = SportCalculator.kmToMiles(distance);//mi
        }
        HyLog.e("steps = " + steps + "distance = " + distance + "unit = " + unit + "calorie = " + calorie);
        //sleep
        DataSleep dataSleep = mSleepDataOperator.getSleep(userInfo.getUserAccount(), new Date());
        if (dataSleep != null) {
            sleep = dataSleep.getSleepLong();
        }

        // Shown with at most one decimal, with a trailing zero dropped: 1.23 becomes "1.2" and 1.0
        // becomes "1".
        String distanceStr = df.format(distance);//走路距离小数点后一位
        // Calories use the same one-decimal format as distance.
        String caloriesStr = df.format(calorie);

        // FormatUtil turns the sleep length into a short duration string, using this activity as
        // context.
        String mSleep = FormatUtil.formatDurationShort(this, sleep);

        //保存用于分享的数据
        share_steps = steps;
        share_sleep = mSleep;

        // The unit label uses the same metric check as the conversion above, so the number and its
        // unit agree.
        pai_detail_distance_unit.setText(getString(unit == UserSettings.BAND_UNITS_METRIC ? R.string.km : R.string.mi));
        pai_detail_distance.setText(distanceStr);
        pai_detail_steps.setText(steps + "");
        pai_detail_sleep.setText(mSleep);
        pai_detail_calorie.setText(caloriesStr);
    }

    /**
     * Sums every hourly bucket's low, mid and high scores and times for today. The score sums
     * drive the three progress bars and labels, and their combined sum is shown as the PAI earned.
     * Times are treated as minutes, so 135 shows as "2h 15m". An empty bucket list shows 0
     * everywhere.
     */
    private void initProgress() {
        int highScoreSum = 0;
        int midScoreSum = 0;
        int lowScoreSum = 0;
        int highTimeSum = 0;
        int midTimeSum = 0;
        int lowTimeSum = 0;
        for (PaiDetailData paiDetailData : todayPaiDetailDataList) {
            highScoreSum += paiDetailData.getHighScore();
            highTimeSum += paiDetailData.getHighScoreTime();
            midScoreSum += paiDetailData.getMidScore();
            midTimeSum += paiDetailData.getMidScoreTime();
            lowScoreSum += paiDetailData.getLowScore();
            lowTimeSum += paiDetailData.getLowScoreTime();
        }
        // ProgressBar clamps a value above its maximum, so a large sum shows a full bar while the
        // label still shows the exact number.
        pai_detail_low_prob.setProgress(lowScoreSum);
        pai_detail_mid_prob.setProgress(midScoreSum);
        pai_detail_high_prob.setProgress(highScoreSum);
        pai_detail_low_score.setText(lowScoreSum + "PAI");
        pai_detail_mid_score.setText(midScoreSum + "PAI");
        pai_detail_high_score.setText(highScoreSum + "PAI");
        pai_earn_value.setText((lowScoreSum + midScoreSum + highScoreSum) + "");
        pai_detail_low_time.setText((lowTimeSum / 60) + "h " + (lowTimeSum % 60) + "m");
        pai_detail_mid_time.setText((midTimeSum / 60) + "h " + (midTimeSum % 60) + "m");
        pai_detail_high_time.setText((highTimeSum / 60) + "h " + (highTimeSum % 60) + "m");
    }

    /**
     * Sets up a fixed, non-interactive chart with hidden x labels and only a left axis. It then
     * loads the data through setChartData and fits the y range to it. maxPai here is the total
     * returned by initGrandPai, used as the line's base value.
     */
    private void initChart(int maxPai) {
        pai_detail_chart.setDescription("");// 数据描述
        pai_detail_chart.setNoDataText(getString(R.string.heart_no_chart_data));
        // 如果没有数据的时候，会显示这个，类似ListView的EmptyView
        pai_detail_chart.setDragEnabled(false);// 是否可以拖拽
        pai_detail_chart.setScaleEnabled(false);// 是否可以缩放 x和y轴, 默认是true
        pai_detail_chart.setPinchZoom(false);// 设置x轴和y轴能否同时缩放。默认是否
        pai_detail_chart.setDrawGridBackground(false);

        XAxis xAxis = pai_detail_chart.getXAxis();
        xAxis.setEnabled(true);
        // X labels are hidden; the start and end time text views show the covered time span
        // instead.
        xAxis.setDrawLabels(false);

        xAxis.setAvoidFirstLastClipping(true);// 图表将避免第一个和最后一个标签条目被减掉在图表或屏幕的边缘
        if (maxPai < 30) {
            xAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.char_grid_color));
        } else if (maxPai >= 30 && maxPai < 100) {
            xAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.char_grid_color));
        } else {
            xAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.char_grid_color));
        }
        xAxis.setDrawGridLines(false);// 设置X轴坐标之间的连线
        xAxis.setDrawAxisLine(true);// 是否绘制轴线
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// 设置x轴的显示位置


        YAxis rightYAxis = pai_detail_chart.getAxisRight();
        rightYAxis.setEnabled(false);


        YAxis leftYAxis = pai_detail_chart.getAxisLeft();
        leftYAxis.setGridColor(ContextCompat.getColor(this, R.color.char_grid_color));
        leftYAxis.setLabelCount(4, true);// 设置Y轴刻度数量 (默认值是 5)。 当'force' 值是true时，会计算刻度数目
        leftYAxis.setTextColor(getResources().getColor(R.color.color_white));
        leftYAxis.setDrawAxisLine(false);// 是否绘制Y轴线
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);// 设置坐标轴标签位置 外部或内部
        leftYAxis.setDrawTopYLabelEntry(true);//是否绘制顶部标签

        // setChartData must run before the marker is built, because the marker reads the entry
        // count from the data set installed there.
        ChartRange chartRange = setChartData(maxPai);

        HyLog.e("initChart min = " + chartRange.getMin() + ",max = " + chartRange.getMax());
        // When neither end of the returned range is above zero, a fixed 0 to 150 range is used
        // instead.
        if (chartRange.getMax() <= 0.0f && chartRange.getMin() <= 0.0f) {//没有数据的情况下
            chartRange = new ChartRange(0, 150);
        }
        leftYAxis.setStartAtZero(false);//Y轴坐标和设置有关 例如把最小值设置为3  最大是13 结果会自动放大为高高的一个区间 是一个有弹性的数值 从零开始的话 则相反不好看
        // A negative lower bound is clamped to 0. For example, base 0 with no buckets returns -3
        // to 5, which is shown as 0 to 5.
        leftYAxis.setAxisMinValue(chartRange.getMin() > 0 ? chartRange.getMin() : 0);
        leftYAxis.setAxisMaxValue(chartRange.getMax());
        leftYAxis.setDrawTopYLabelEntry(true);//是否绘制顶部标签
        // 创建一个自定义的标记，显示在chart内的点上。
        MyMarkerView_pai mv = new MyMarkerView_pai(this, R.layout.pai_marker_view, pai_detail_chart.getData().getDataSets().get(0).getEntryCount());
        // 为这个chart设置自定义的标记视图
        pai_detail_chart.setMarkerView(mv);
        pai_detail_chart.getLegend().setEnabled(false);// 是否绘制 Legend 图例
        // Animates the line rising over 2000 ms when the screen opens.
        pai_detail_chart.animateY(2000);
    }

    /**
     * Builds one cumulative line from at most 24 hourly buckets, starting from totalPai. Each
     * point is the base plus the running sum of bucket totals. The returned range runs from base +
     * smallest single bucket total - 2 up to the truncated final sum + 5. For base 40 and buckets
     * 3, 5 and 2, the points are 43, 48 and 50 and the range is 40 to 55.
     */
    private ChartRange setChartData(int totalPai) {
        // -1 means no bucket has been seen yet; with an empty list it stays -1 and puts the range
        // start 3 below the base.
        int min = -1;
        float fixSomeValueMin = totalPai;
        // 每小时的PAI在此基础上累加
        float fixSomeValueMax = fixSomeValueMin + 0f;

        // The time labels show the first and last plotted bucket only when there are at least two;
        // with zero or one bucket the whole day, 00:00 to 23:59, is shown.
        if (todayPaiDetailDataList.size() > 1) {
            this.pai_chart_start_time.setText(SystemContant.timeFormat0.format(todayPaiDetailDataList.get(0).getPaiTime().getDate()));
            if (todayPaiDetailDataList.size() > 24) {//最多显示24个数据
                this.pai_chart_end_time.setText(SystemContant.timeFormat0.format(todayPaiDetailDataList.get(23).getPaiTime().getDate()));
            } else {
                this.pai_chart_end_time.setText(SystemContant.timeFormat0.format(todayPaiDetailDataList.get(todayPaiDetailDataList.size() - 1).getPaiTime().getDate()));
            }
        } else {
            this.pai_chart_start_time.setText("00:00");
            this.pai_chart_end_time.setText("23:59");
        }
        ArrayList<String> xVals = new ArrayList<String>();
        //设置数据
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        int[] circleColor = null;
        HyLog.e("todayPaiDetailDataList.size = " + todayPaiDetailDataList.size());
        // Beyond 24 buckets, only the first 24 are plotted. Otherwise both branches do the same
        // work, using index i as both the x label and the position.
        if (todayPaiDetailDataList.size() > 24) {
            for (int i = 0; i < 24; i++) {
                xVals.add(i + "");
            }
            for (int i = 0; i < 24; i++) {
                PaiDetailData data = todayPaiDetailDataList.get(i);
                fixSomeValueMax += data.getTotalScore();
                // Tracks the smallest single-bucket total, read before setTotalScore overwrites it
                // below, so the range start reflects one hour's score and not a running sum.
                if (min < 0 || min > data.getTotalScore()) {
                    min = data.getTotalScore();
                }
                int max_r = (int) fixSomeValueMax;
                HyLog.e(" data.setScore max = " + max_r);
                data.setTotalScore(max_r);
                // The bucket is attached as the entry's data object after its total score was set
                // to the cumulative value.
                Entry entry = new Entry(fixSomeValueMax, i, data);
                yVals.add(entry);
            }
            circleColor = new int[24];
            for (int i = 0; i < 24; i++) {
                circleColor[i] = ContextCompat.getColor(this, R.color.heart_rate_content_activity_xaxis_line);
            }
        } else {
            for (int i = 0; i < todayPaiDetailDataList.size(); i++) {
                xVals.add(i + "");
            }
            for (int i = 0; i < todayPaiDetailDataList.size(); i++) {
                PaiDetailData data = todayPaiDetailDataList.get(i);
                fixSomeValueMax += data.getTotalScore();
                if (min < 0 || min > data.getTotalScore()) {
                    min = data.getTotalScore();
                }
                int max_r = (int) fixSomeValueMax;
                HyLog.e(" data.setScore max = " + max_r);
                data.setTotalScore(max_r);
                Entry entry = new Entry(fixSomeValueMax, i, data);
                yVals.add(entry);
            }
            circleColor = new int[todayPaiDetailDataList.size()];
            for (int i = 0; i < todayPaiDetailDataList.size(); i++) {
                circleColor[i] = ContextCompat.getColor(this, R.color.heart_rate_content_activity_xaxis_line);
            }
        }
        LineDataSet set1;
        // create a dataset and give it a type
        set1 = new LineDataSet(yVals, "DataSet 1");// 把yVals这个值传给LineDataSet对象
        set1.setDrawCircles(true);//是否绘制坐标点的圆形
        set1.setDrawCubic(false);//不使用弧度曲线
        set1.setLineWidth(1.8f);// 设置线的宽度

        // Every element of circleColor holds the same colour, one per entry.
        set1.setColors(circleColor);//设置线条颜色

        set1.setDrawFilled(true);// 设置包括的范围区域填充颜色
        set1.setFillColorArray(ContextCompat.getColor(this, R.color.pai_content_activity_fill_color1), ContextCompat.getColor(this, R.color.pai_content_activity_fill_color2));
        LogUtil2.logInfo("xVals 's size:" + xVals.size());
        // The x labels are the index strings built above, one per entry.
        LineData data = new LineData(xVals, set1);
        // Values are not printed next to the points.
        data.setDrawValues(false);
        pai_detail_chart.setData(data);
        return new ChartRange(fixSomeValueMin + min - 2, ((int) fixSomeValueMax + 5) * 1.0f);
    }

    /**
     * The share view's listener is set in initView, not here.
     */
    private void setListener() {
        tv_month.setOnClickListener(this);
        tv_today.setOnClickListener(this);
        tv_week.setOnClickListener(this);
        findViewById(R.id.pai_detail_back).setOnClickListener(this);
        pai_detail_setting.setOnClickListener(this);
    }

    /**
     * Binds every view by id. It must run before initData, setListener and initSliderPosition,
     * which all use these fields.
     */
    private void initView() {
        pai_detail_share = findViewById(R.id.pai_detail_share);
        pai_detail_setting = findViewById(R.id.pai_detail_setting);
        pai_detail_chart = findViewById(R.id.pai_detail_chart);
        pai_detail_low_prob = findViewById(R.id.pai_detail_low_prob);
        pai_detail_mid_prob = findViewById(R.id.pai_detail_mid_prob);
        pai_detail_high_prob = findViewById(R.id.pai_detail_high_prob);
        pai_detail_title = findViewById(R.id.pai_detail_title);
        pai_detail_low_score = findViewById(R.id.pai_detail_low_score);
        pai_detail_mid_score = findViewById(R.id.pai_detail_mid_score);
        pai_detail_high_score = findViewById(R.id.pai_detail_high_score);
        pai_detail_gran_img = findViewById(R.id.pai_detail_gran_img);
        pai_detail_gran_value = findViewById(R.id.pai_detail_gran_value);
        pai_detail_week = findViewById(R.id.pai_detail_week);
        pai_detail_distance = findViewById(R.id.pai_detail_distance);
        pai_detail_steps = findViewById(R.id.pai_detail_steps);
        pai_detail_sleep = findViewById(R.id.pai_detail_sleep);
        pai_chart_start_time = findViewById(R.id.pai_chart_start_time);
        pai_chart_end_time = findViewById(R.id.pai_chart_end_time);
        pai_detail_calorie = findViewById(R.id.pai_detail_calorie);
        pai_earn_value = findViewById(R.id.pai_earn_value);
        pai_detail_distance_unit = findViewById(R.id.pai_detail_distance_unit);
        pai_detail_low_time = findViewById(R.id.pai_detail_low_time);
        pai_detail_mid_time = findViewById(R.id.pai_detail_mid_time);
        pai_detail_high_time = findViewById(R.id.pai_detail_high_time);
        pai_detail_share.setOnClickListener(this);
        tv_month = findViewById(R.id.tv_month);
        tv_week = findViewById(R.id.tv_week);
        tv_today = findViewById(R.id.tv_today);
        ll_date = findViewById(R.id.ll_date);
        v_slider = findViewById(R.id.v_slider);
        tv_pai_total = findViewById(R.id.tv_pai_total);
    }

    @Override
    public void onClick(View v) {
        // The tabs only move the slider and change text colours; nothing is reloaded, so the chart
        // and figures keep showing today.
        switch (v.getId()) {
            case R.id.pai_detail_back:
                finish();
                break;
            case R.id.pai_detail_setting:
                Intent intent = new Intent(this, PaiSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.pai_detail_share:
                startShareActivity();
                break;
            case R.id.tv_month:
                // The slider animates from the old index before lastIndex is updated, so the next
                // tap starts from where this one ends.
                setSliderPosition(this.lastIndex, 2);
                this.lastIndex = 2;
                setDateColor(2);

                break;
            case R.id.tv_today:
                setSliderPosition(this.lastIndex, 0);
                this.lastIndex = 0;
                setDateColor(0);

                break;
            case R.id.tv_week:
                setSliderPosition(this.lastIndex, 1);
                this.lastIndex = 1;
                setDateColor(1);
                break;
        }
    }

    /**
     * Resets all three tabs to the inactive colour, then turns the chosen one white; an index
     * outside 0 to 2 leaves all three inactive.
     */
    private void setDateColor(int tabPosition) {
        tv_month.setTextColor(getResources().getColor(R.color.today_week_month_color));
        tv_today.setTextColor(getResources().getColor(R.color.today_week_month_color));
        tv_week.setTextColor(getResources().getColor(R.color.today_week_month_color));
        switch (tabPosition) {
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
     * 设置滑块滑动位置的
     *
     * @param lastIndex 滑块当前所在位置的索引
     * @param index     要滑动到目标位置的索引
     */
    private void setSliderPosition(int lastIndex, int index) {
        // Each tab is a third of ll_date's declared width. Going from index 0 to 2 in a 300 px row
        // moves the slider from 0 to 200 px, on top of the margin set by initSliderPosition.
        int width = ll_date.getLayoutParams().width / 3;
        TranslateAnimation animation = new TranslateAnimation(lastIndex * width, index * width, 0, 0);
        animation.setDuration(300);
        // Fill-after keeps the slider drawn at its end position while its layout position stays
        // put, which is why each animation starts from lastIndex times the tab width.
        animation.setFillAfter(true);
        v_slider.startAnimation(animation);
    }

    /**
     * Sends the trimmed text currently shown in the step, calorie, distance, sleep and PAI views,
     * so the share screen gets the same rounding and the converted distance; the unit label itself
     * is not sent.
     */
    private void startShareActivity() {
        Intent intent = new Intent(this, PaiShareActivity.class);
        intent.putExtra("today_step", pai_detail_steps.getText().toString().trim());
        intent.putExtra("today_calorie", pai_detail_calorie.getText().toString().trim());
        intent.putExtra("today_distance", pai_detail_distance.getText().toString().trim());
        intent.putExtra("today_sleep_time", pai_detail_sleep.getText().toString().trim());
        intent.putExtra("today_pai_value", pai_detail_gran_value.getText().toString().trim());
        startActivity(intent);
    }

}
