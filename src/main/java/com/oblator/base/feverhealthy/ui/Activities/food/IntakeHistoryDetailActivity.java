/*
 * Shows the logged-in user's daily calorie intake against calorie use for the days with recorded
 * food among the last 180. Intake and use are drawn as two lines in one combined chart, with a bar
 * for their difference, and a summary panel describes one chosen day. onCreate binds views and
 * fills the panel for today. initData then builds index-aligned lists, one entry per kept day, and
 * initCombinedChartActual turns them into chart data. Selecting a point refreshes the panel and
 * sets currentTimestamp, which the food list and the analysis screen read later.
 */
package com.oblator.base.feverhealthy.ui.Activities.food;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryOperator;
import com.oblator.base.feverhealthy.time.TimeConstants;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.adapter.food.EatFoodHistoryDetailAdapter;
import com.oblator.base.feverhealthy.util.DensityUtil2;
import com.oblator.base.feverhealthy.util.DietCalculator;
import com.oblator.base.feverhealthy.util.ScreenUtil2;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserBirthday;
import com.oblator.base.feverhealthy.sleep.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class IntakeHistoryDetailActivity  extends BaseActivity implements View.OnClickListener {
    private BarChart barChart;
    private LineChart lineChart_eat;
    private LineChart lineChart_consume;
    private CombinedChart mCombinedChart;
    private RelativeLayout rl_ai_eat_consume_back;
    private LinearLayout ll_eat;
    private ListView lv_eat_detail;
    private RelativeLayout rl_consume;
    private RelativeLayout rl_analyse;
    private ImageView iv_eat_arrow;
    private ImageView iv_consume_arrow;
    private ImageView iv_analyse_arrow;
    private RelativeLayout rl_expand_sport;
    private RelativeLayout rl_expand_bmi;
    private RelativeLayout rl_expand_analyse;
    private TextView tv_sport_consume; // 运动消耗
    private TextView tv_bmi_consume;
    private TextView tv_date;
    private TextView tv_intake_or_consume; // 摄入或消耗
    private TextView tv_food_analyse;  // 饮食情况分析
    private TextView tv_eat_calorie;  // 摄入卡路里
    private TextView tv_consume_calorie; // 消耗卡路里
    private TextView tv_extra_calorie;
    /**
     * Number of days scanned back from today, today included. It also sizes the bar colour array.
     */
    private int dataCount = 180;
    private List<Entry> consumeValue = new ArrayList<>(); // 消耗
    private List<Entry> intakeValue = new ArrayList<>();  // 摄入
    /**
     * Day-start millis of the kept days, oldest first. Index i here is the x index of every chart
     * entry, so a selected entry maps straight back to its day.
     */
    private List<Long> timestamps = new ArrayList<>();
    /**
     * Set to timestamps.size() by initData and 0 before that, so chart builders run earlier would
     * loop over nothing.
     */
    private int actuallyCount = 0;
    /**
     * Bars hold the absolute difference so every bar rises upward. The signed value in the next
     * list, at the same index, picks the colour.
     */
    private List<BarEntry> consumeAndIntake = new ArrayList<>(); // 消耗和摄入的对比数据
    private List<Float> consumeAndIntakeActualValue = new ArrayList<>(); // 消耗和摄入的对比数据实际值
    private EatFoodHistoryDetailAdapter eatFoodHistoryAdapter;
    /**
     * Starts as the current time and is replaced by the day of a selected chart point. setAdapter
     * and the analysis intent both read it.
     */
    private long currentTimestamp = System.currentTimeMillis();

    /**
     * 获取基础代谢值
     *
     * @return int 代谢值
     */
    private int getBMR() {
        // Uses the user's weight and height with a sex-specific formula. Example for sex 1 with
        // weight 70, height 175 and age 30: 66 + 959 + 875 − 204 = 1696. The birthday string is
        // split on "-" and its first part is read as the year.
        int gender = HyUserUtil.loginUser.getUserSex();
        int year = Integer.valueOf(TimeUtils.getYear(System.currentTimeMillis()));
        int birthday_year = Integer.valueOf(HyUserUtil.loginUser.getUserBirthday().split("-")[0]);
        // Age counts full years: one is taken off while this year's birthday is still to come.
        int age = year-birthday_year;
        if (UserBirthday.getBirthday(HyUserUtil.loginUser.getUserBirthday()).isStillToComeThisYear()) {
            age--;
        }
        // Stays 0 for any sex value other than 1 or 0, so the method then returns 0.
        double g_bmr = 0;
        switch (gender) {
            case 1: // 男
                g_bmr = 66 + 13.7 * HyUserUtil.loginUser.getUserWeight() + 5 * HyUserUtil.loginUser.getUserHeight() - age * 6.8;
                break;
            case 0: // 女
                g_bmr = 655 + 9.6 * HyUserUtil.loginUser.getUserWeight() + 1.8 * HyUserUtil.loginUser.getUserHeight() - age * 4.7;
                break;
        }
        // The cast drops the fraction, so 1696.9 becomes 1696.
        return (int) g_bmr;
    }

    /**
     * Builds one bar per kept day from consumeAndIntake, so initData must have filled that list
     * first. The x labels are plain indices, while initCombinedChartActual supplies the date
     * labels to CombinedData.
     */
    private BarData getBarData() {
        List<String> xValues = new ArrayList<>();
        List<BarEntry> yValues_one = new ArrayList<>();
        for (int i = 0; i < actuallyCount; i++) {
            // x轴显示的数据，这里默认使用数字下标显示
            xValues.add("" + i);

            //y轴的数据
            float value = new Random().nextInt(20);
            yValues_one.add(new BarEntry(value, i));
        }

        // y轴的数据集合
        BarDataSet barDataSet_one = new BarDataSet(consumeAndIntake, "y label");

        barDataSet_one.setDrawValues(false); // 不显示数值
        barDataSet_one.setBarSpacePercent(30); // 条形的间隙
        // 设置柱子颜色
        int[] progressColors = new int[dataCount];
        // Colours follow the sign of intake minus use. For example, 2000 − 1800 = 200 is positive
        // and gets the first colour; a zero or negative difference gets the second.
        for (int i = 0; i < actuallyCount; i++) {
            if (consumeAndIntakeActualValue.get(i) > 0) {
                progressColors[i] = Color.parseColor("#cc00a285");
            } else if (consumeAndIntakeActualValue.get(i) <= 0) {
                progressColors[i] = Color.parseColor("#f85d65");
            }
        }
        barDataSet_one.setColors(progressColors);

        // 设置点击不显示高亮
        barDataSet_one.setHighlightEnabled(false);

        // 制作BarData
        return new BarData(xValues, barDataSet_one);
    }

    // 获取消耗的热量
    private float getConsumeCalorie(long time) {
        // Looks up the day's step total. With no record, steps stay 0, walking calories add
        // nothing and the result is the BMR alone. initData depends on that case.
        SportsHistoryDataOperator manager = new SportsHistoryDataOperator(this);
        // 获取某天总步数
        DataHistorySports userLoginItem = manager.getHistorySportsByDay(HyUserUtil.loginUser.getUserAccount(), time);
        int totalSportsSteps = 0;
        if (userLoginItem != null) {
            totalSportsSteps = userLoginItem.getTotalSportsSteps();
        }
        // Steps become a distance using the user's height, and that distance becomes walking
        // calories using the user's weight.
        double stepDistance = SportCalculator.calcStepDistance(totalSportsSteps, HyUserUtil.loginUser.getUserHeight());
        // 步行消耗热量
        double walkCalories = SportCalculator.calcWalkCalories(HyUserUtil.loginUser.getUserWeight(), (float) stepDistance);
        // 消耗卡路里+基本代谢
        return getBMR() + (float) walkCalories;
    }

    /**
     * 获取摄入和消耗两条曲线的数据
     *
     * @return
     */
    private LineData getLineData() {
        // Builds two line datasets from intakeValue and consumeValue, styled alike. The intake
        // line uses the same colour as positive bars, and the use line a red close to the
        // negative-bar colour.
        List<String> xValues = new ArrayList<>();
        List<Entry> yValues_one = new ArrayList<>();
        for (int i = 0; i < actuallyCount; i++) {
            // x轴显示的数据，这里默认使用数字下标显示
            xValues.add("" + i);

            //y轴的数据
            float value = new Random().nextInt(100);
            yValues_one.add(new Entry(value, i));
        }
        List<Entry> yValues_two = new ArrayList<>();
        for (int i = 0; i < actuallyCount; i++) {
            // x轴显示的数据，这里默认使用数字下标显示
            xValues.add("" + i);

            //y轴的数据
            float value = new Random().nextInt(100);
            yValues_two.add(new Entry(value, i));
        }
        // y轴的数据集合
        LineDataSet lineDataSet_one = new LineDataSet(intakeValue, "y label");
        // 用y轴的集合来设置参数
        lineDataSet_one.setCircleSize(1f);
        lineDataSet_one.setDrawValues(false);
        lineDataSet_one.setValueTextSize(10f);
        lineDataSet_one.setCircleColorHole(Color.parseColor("#ffffff"));
        lineDataSet_one.setCircleColor(Color.parseColor("#cc00a285"));
        lineDataSet_one.setCircleSize(4.0f);
        lineDataSet_one.setDrawCubic(true); // 圆弧
        lineDataSet_one.setColor(Color.parseColor("#cc00a285"));
        lineDataSet_one.setDrawVerticalHighlightIndicator(true);
        lineDataSet_one.setDrawHorizontalHighlightIndicator(false);
        lineDataSet_one.setHighLightColor(Color.parseColor("#666666")); // 设置十字坐标轴颜色
        // Sets the highlight line's dash length, gap length and phase, so a selected point shows a
        // dashed vertical guide only.
        lineDataSet_one.enableDashedHighlightLine(200f, 15f, 6f);

        // y轴的数据集合
        LineDataSet lineDataSet_two = new LineDataSet(consumeValue, "y label");
        // 用y轴的集合来设置参数
        lineDataSet_two.setCircleSize(1f);
        lineDataSet_two.setDrawValues(false);
        lineDataSet_two.setValueTextSize(10f);
        lineDataSet_two.setCircleColorHole(Color.parseColor("#ffffff"));
        lineDataSet_two.setCircleColor(Color.parseColor("#ccf85d65"));
        lineDataSet_two.setCircleSize(4.0f);
        lineDataSet_two.setDrawCubic(true); // 圆弧
        lineDataSet_two.setColor(Color.parseColor("#ccf85d65"));
        lineDataSet_two.setDrawVerticalHighlightIndicator(true);
        lineDataSet_two.setDrawHorizontalHighlightIndicator(false);
        lineDataSet_two.setHighLightColor(Color.parseColor("#666666")); // 设置十字坐标轴颜色
        lineDataSet_two.enableDashedHighlightLine(200f, 15f, 6f);

        // 保存DataSet集合
        List<ILineDataSet> iLineDataSets = new ArrayList<ILineDataSet>();
        iLineDataSets.add(lineDataSet_one); // 添加曲线1的数据
        iLineDataSets.add(lineDataSet_two); // 添加曲线2的数据

        // 创建LineData对象 属于LineChart折线图的数据集合
        LineData lineData = new LineData(xValues, iLineDataSets);

        return lineData;
    }

    // 从毫秒到日期
    private String getTimeDesc(long millis) {
        Date date = new Date(millis);
        String format = "yyyy.MM.dd";

        // A new formatter is built on each call and uses the device's default time zone and
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    // 获取某天总摄入卡路里
    private int getTotalEatCalorie(long time) {
        // Sums the calories of every food entry stored for the user on the day containing time. A
        // day with no entries gives 0, which initData treats as a day to skip.
        List<EatFoodHistoryEntity> dataFromDB = EatFoodHistoryOperator.getAllEatFoodHistoryEntityByDay(HyUserUtil.loginUser.getUserAccount(), time );
        int sum = 0;
        for (int i = 0; i < dataFromDB.size(); i++) {
            sum += Integer.valueOf(DietCalculator.getFoodCalories(dataFromDB.get(i)));
        }
        return sum;
    }

    /**
     * Hides both y axes, the legend and the grid, and turns off scaling and pinch zoom while
     * leaving drag on. The user therefore moves through the days by scrolling sideways.
     */
    private void initChart() {
        // 不显示图表的描述
        mCombinedChart.setDescription("");
        mCombinedChart.setBackgroundColor(Color.parseColor("#a6ffffff")); // 制定背景颜色
        mCombinedChart.setDrawGridBackground(false);  // 是否显示表格颜色
        mCombinedChart.setDrawBarShadow(false); // 是否显示每个Bar的阴影，默认是false
        mCombinedChart.setDragEnabled(true);

        mCombinedChart.getAxisLeft().setEnabled(false); // 设置左侧Y不显示出来

        // 右侧Y轴
        mCombinedChart.getAxisRight().setEnabled(false);

        // 拖动缩放
        mCombinedChart.setScaleEnabled(false);
        mCombinedChart.setPinchZoom(false);

        // X轴设置显示位置在底部
        mCombinedChart.getXAxis().setDrawGridLines(false);
        mCombinedChart.getXAxis().setDrawAxisLine(true);
        mCombinedChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mCombinedChart.getXAxis().setDrawLabels(true);
        // This later setDrawAxisLine(false) is the call that takes effect, so no x axis line is
        // drawn.
        mCombinedChart.getXAxis().setDrawAxisLine(false);

        mCombinedChart.getLegend().setEnabled(false); // 隐藏左下角颜色对应的属性名称
        // 个性化设置：数据加载完毕动画
        mCombinedChart.animateX(2000);

    }

    /**
     * Places the x labels at the bottom, replaces them and invalidates the chart so it redraws
     * with the new labels.
     */
    public void setXAxis(List<String> xAxisValues) {
        XAxis xAxis = mCombinedChart.getXAxis();
        // 设置X轴显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // 设置X轴显示值
        xAxis.setValues(xAxisValues);

        mCombinedChart.invalidate();
    }


    /**
     * Needs initData to have run, because the labels and both datasets are read from timestamps,
     * actuallyCount and the value lists.
     */
    private void initCombinedChartActual() {
        initChart();
        List<String> xValues = new ArrayList<>();
        // X轴显示为 月/日
        for (int i = 0 ; i < actuallyCount; i++) {
            int month = Integer.valueOf(TimeUtils.getMonth(timestamps.get(i)));
            int day = Integer.valueOf(TimeUtils.getDay(timestamps.get(i)));
            String monthText = month + "";
            String dayText = day + "";
            // A month or day below 10 gets a leading zero, so every label has the fixed MM/DD
            // width.
            if (month < 10) {
                monthText = "0" + month;
            }
            if (day < 10) {
                dayText = "0" + day;
            }
            xValues.add(monthText + "/" + dayText);
            HyLog.i("X轴添加事件:" + monthText + "/" + dayText);
        }
        CombinedData data = new CombinedData(xValues);

        // 画线
        data.setData(getLineData());
        // 画柱状图
        data.setData(getBarData());
        mCombinedChart.setData(data);

        mCombinedChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                HyLog.i("index:" + e.getXIndex());
                // Entries were created with x index i in the same order as timestamps, so this
                // lookup gives the selected day's start millis.
                long selectedMillis = timestamps.get(e.getXIndex());
                // Saved so that opening the food list or the analysis screen afterwards shows the
                // selected day, not today.
                currentTimestamp = selectedMillis;

                // 获取饮食分析建议
                tv_food_analyse.setText(DietCalculator.getNutritionAdvice(IntakeHistoryDetailActivity.this, selectedMillis));

                // 获取当前摄入热量
                int eatCalorie = getTotalEatCalorie(selectedMillis);
                // 获取当前消耗热量
                int consumeCalorie = (int) getConsumeCalorie(selectedMillis);

                // 显示数据
                tv_eat_calorie.setText(eatCalorie + "");
                tv_consume_calorie.setText(consumeCalorie + "");
                // The amount is shown unsigned and the label below carries the sign. For example,
                // eat 1500 and use 1800 show 300 with the consume label, while a difference of 0
                // counts as intake.
                tv_extra_calorie.setText(Math.abs(eatCalorie - consumeCalorie) + "");
                if ((eatCalorie - consumeCalorie) >= 0) {
                    tv_intake_or_consume.setText(getString(R.string.diet_cal_intake_final));
                } else {
                    tv_intake_or_consume.setText(getString(R.string.diet_cal_consume_final));
                }

                tv_date.setText(getTimeDesc(selectedMillis));
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // 设置缩放等级为6
        handler.postDelayed(new Runnable() { // 延时修改
            @Override
            public void run() {
                // 设置界面上x轴显示的值
                mCombinedChart.setVisibleXRange(0, 6);
                mCombinedChart.moveViewToX(actuallyCount - 1);
                Log.i("sdf", "setMaxVisibleValueCount");
            }
        }, 80);
    }

    /**
     * The callback handles no messages. The handler serves only to post delayed Runnables on the
     * looper of the thread that builds the activity.
     */
    private Handler handler = new android.os.Handler(new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    /**
     * Counts days from oldest to newest: targetMillis = today's start − (179 − i) days. So i = 0
     * is 179 days ago and i = 179 is today.
     */
    private void initData() {
        // 设置数据
        long currentMillis = TimeUtils.getDayStartMillis(new Date().getTime());
        for (int i = 0; i < dataCount; i++) {
            int targetValue = (dataCount - 1);
            long targetMillis = currentMillis - (targetValue - i) * TimeConstants.dayMillis;
            // 只有有数据的那天才获取
            if (getTotalEatCalorie(targetMillis) > 0) {
                timestamps.add(targetMillis);
                HyLog.i("添加时间:" + TimeUtils.formatTime(targetMillis));
            }
        }
        // 实际数据量
        actuallyCount = timestamps.size();
        HyLog.i("实际有值的天数:" + actuallyCount);

        // 摄入
        for (int i = 0; i < actuallyCount; i++) {
            HyLog.i("actuallyCount:" + actuallyCount + "   timestamps:" + timestamps.size());
            int eat_cal = getTotalEatCalorie(timestamps.get(i));
            intakeValue.add(new Entry(eat_cal, i));
        }
        // 消耗
        for (int i = 0; i < actuallyCount; i++) {
            int consume_cal = (int) getConsumeCalorie(timestamps.get(i));
            // The comparison follows the int cast in the line above, so a day whose walking
            // calories round down, such as BMR 1696 plus 0.4, also counts as equal to the BMR. In
            // that case the BMR value is kept when the day's intake is positive and 0 is plotted
            // when intake is 0.
            if (consume_cal == getBMR()) {
                // 消耗卡路里=基本代谢
                int calorie = getTotalEatCalorie(timestamps.get(i));
                if (calorie > 0) {
                    consumeValue.add(new Entry(consume_cal, i));
                } else if (calorie == 0) {
                    consumeValue.add(new Entry((float) 0, i));
                }
            } else {
                // 正常数据
                consumeValue.add(new Entry(consume_cal, i));
            }
        }

        // 对比数据
        float result = 0;
        for (int i = 0; i < actuallyCount; i++) {
            // 摄入-消耗
            result = intakeValue.get(i).getVal() - consumeValue.get(i).getVal();
            consumeAndIntake.add(new BarEntry(Math.abs(result), i));
            consumeAndIntakeActualValue.add(result);
        }
    }

    /**
     * Must follow setContentView, since it binds every view. It also fills the panel for the
     * current moment, before any chart point is chosen.
     */
    private void initView() {
        // 控件数据初始化
        barChart = findViewById(R.id.barChart);
        lineChart_eat = findViewById(R.id.lineChart_eat);
        lineChart_consume = findViewById(R.id.lineChart_consume);
        mCombinedChart = findViewById(R.id.combinedChart);

        rl_ai_eat_consume_back = findViewById(R.id.rl_ai_eat_consume_back);
        ll_eat = findViewById(R.id.ll_eat);
        lv_eat_detail = findViewById(R.id.lv_eat_detail);
        rl_consume = findViewById(R.id.rl_consume);
        rl_analyse = findViewById(R.id.rl_analyse);

        iv_eat_arrow = findViewById(R.id.iv_eat_arrow);
        iv_consume_arrow = findViewById(R.id.iv_consume_arrow);
        iv_analyse_arrow = findViewById(R.id.iv_analyse_arrow);

        rl_expand_sport = findViewById(R.id.rl_expand_sport);
        rl_expand_bmi = findViewById(R.id.rl_expand_bmi);
        rl_expand_analyse = findViewById(R.id.rl_expand_analyse);

        tv_sport_consume = findViewById(R.id.tv_sport_consume);
        tv_bmi_consume = findViewById(R.id.tv_bmi_consume);
        tv_date = findViewById(R.id.tv_date);
        tv_intake_or_consume = findViewById(R.id.tv_intake_or_consume);
        tv_food_analyse = findViewById(R.id.tv_food_analyse);

        tv_eat_calorie = findViewById(R.id.tv_eat_calorie);
        tv_consume_calorie = findViewById(R.id.tv_consume_calorie);
        tv_extra_calorie = findViewById(R.id.tv_extra_calorie);

        // 初始化数据分析
        int eatCalorie = getTotalEatCalorie(System.currentTimeMillis());
        // 获取当前消耗热量
        int consumeCalorie = (int) getConsumeCalorie(System.currentTimeMillis());
        // 显示数据
        tv_eat_calorie.setText(eatCalorie + "");
        tv_consume_calorie.setText(consumeCalorie + "");
        tv_extra_calorie.setText(Math.abs(eatCalorie - consumeCalorie) + "");
        if ((eatCalorie - consumeCalorie) >= 0) {
            tv_intake_or_consume.setText(getString(R.string.diet_cal_intake_final));
        } else {
            tv_intake_or_consume.setText(getString(R.string.diet_cal_consume_final));
        }

        // 饮食情况分析
        tv_food_analyse.setText(DietCalculator.getNutritionAdvice(this, System.currentTimeMillis()));
    }

    // 翻转列表
    private List<String> reverseList(List<String> oldList) {
        List<String> newList = new ArrayList<>();
        for (int i = oldList.size() - 1 ; i > -1; i--) {
            newList.add(oldList.get(i));
        }
        return newList;
    }

    /**
     * All four clickable areas go to onClick, which tells them apart by view id.
     */
    private void setListener() {
        rl_ai_eat_consume_back.setOnClickListener(this);
        ll_eat.setOnClickListener(this);
        rl_consume.setOnClickListener(this);
        rl_analyse.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must exist before initView writes to them, and initData must
        // fill the lists before initCombinedChartActual reads them. setWidgetWidth comes last
        // because it needs actuallyCount.
        super.onCreate(savedInstanceState);
        // 修改状态栏
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.activity_ai_detect));

        // 加载布局
        setContentView(R.layout.activity_intake_history);
        initView();
        initData();
        setListener();
        initCombinedChartActual();
        // 当前日期
        tv_date.setText(getTimeDesc(System.currentTimeMillis()));
        setWidgetWidth();
    }
    private void setWidgetWidth() {
        // Divides the screen width minus a margin into six slots, one per day, so six days fill
        // the visible chart.
        int screenWidth =  ScreenUtil2.getScreenWidth(this) - DensityUtil2.dp2px(this, 30);
        int avg_width = screenWidth/6;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCombinedChart.getLayoutParams();
        // With fewer than six days the chart shrinks to fit them, e.g. 3 days → 300 plus the same
        // DensityUtil2.dp2px offset subtracted above.
        if (actuallyCount < 6) {
            layoutParams.width = (actuallyCount) * avg_width + DensityUtil2.dp2px(this, 30);
        }
        // With six or more days the chart takes the full screen width, and older days are reached
        // by dragging.
        if (actuallyCount >= 6) {
            layoutParams.width = ScreenUtil2.getScreenWidth(this);
        }
        HyLog.i("设置的控件宽度:"+layoutParams.width);
        mCombinedChart.setLayoutParams(layoutParams);
        mCombinedChart.invalidate();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_ai_eat_consume_back: { // 返回
                finish(); // 结束该Activity
            }

            break;

            case R.id.ll_eat: { // 摄食
                // When the list is hidden, setAdapter reloads the entries for currentTimestamp and
                // shows the list only if that day has any entries. Otherwise the list is hidden
                // and the arrow turns down.
                if (lv_eat_detail.getVisibility() == View.GONE) {
                    setAdapter();

                    iv_eat_arrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.intakeconsumption_list_up));
                } else {
                    lv_eat_detail.setVisibility(View.GONE);
                    iv_eat_arrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.intakeconsumption_list_down));
                }
            }

            break;

            case R.id.rl_consume: { // 运动
                // The BMR row's visibility decides the toggle, and the sport and BMR rows always
                // change together.
                if (rl_expand_bmi.getVisibility() == View.GONE) {
                    rl_expand_sport.setVisibility(View.VISIBLE);
                    rl_expand_bmi.setVisibility(View.VISIBLE);

                    iv_consume_arrow.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.intakeconsumption_list_up));

                    // The sport figure comes from the pager data's calorie value, truncated to
                    // int, not from currentTimestamp. The BMR figure is recomputed from the
                    // profile.
                    tv_sport_consume.setText((int) HyCardPagerDataUtils.getPagerDataSports().getCalorie() + getResources().getString(R.string.kk));
                    tv_bmi_consume.setText(getBMR() + getResources().getString(R.string.kk));
                } else {
                    rl_expand_sport.setVisibility(View.GONE);
                    rl_expand_bmi.setVisibility(View.GONE);
                    iv_consume_arrow.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.intakeconsumption_list_down));
                }
            }

            break;

            case R.id.rl_analyse: { // 分析
                // 跳转到饮食情况分析页面
                Intent intent = new Intent(this, IntakeAnalyseActivity.class);
                // The analysis screen receives the selected day under the key "analyse_timestamp".
                intent.putExtra("analyse_timestamp", currentTimestamp);
                startActivity(intent);
            }

            break;
        }
    }

    private void setAdapter() {
        // Creates a fresh adapter on each call, so reopening the list shows whatever the database
        // holds for currentTimestamp at that moment.
        eatFoodHistoryAdapter = new EatFoodHistoryDetailAdapter(IntakeHistoryDetailActivity.this);

        // 获取当日的摄食历史数据
        List<EatFoodHistoryEntity> dataFromDB = EatFoodHistoryOperator.getAllEatFoodHistoryEntityByDay(HyUserUtil.loginUser.getUserAccount(), currentTimestamp);
        eatFoodHistoryAdapter.setData(dataFromDB);
        lv_eat_detail.setAdapter(eatFoodHistoryAdapter);
        eatFoodHistoryAdapter.notifyDataSetChanged();
        // For a day with no entries the height and visibility are left unchanged, so the list
        // stays hidden.
        if (dataFromDB.size() > 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lv_eat_detail.getLayoutParams();
            // Height grows with the entry count, about 85 per row before conversion, e.g. 3
            // entries → DensityUtil2.dp2px(this, 255).
            layoutParams.height = DensityUtil2.dp2px(this, dataFromDB.size() * 85);
            lv_eat_detail.setLayoutParams(layoutParams);

            lv_eat_detail.setVisibility(View.VISIBLE);
        }
    }
}
