/*
 * Shows the signed-in user's sleep history in three modes: the day, the week and the month.
 * onCreate binds the views and builds one SleepEntity per day for the past year into
 * sleep_data_list, with matching labels in x_list, oldest first. It then sets up two stacked bar
 * charts and a ViewPager whose adapter supplies each page's DataSleep and average heart rate. Tab
 * clicks move a slider, set currentSelection and stat_data_unit, and rebuild both lists for the
 * chosen mode. Chart taps and page changes copy the chosen entry into the summary text views and
 * into the mShare* strings, which the share button sends along with selectedDate.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.oblator.base.feverhealthy.AppActivityManager;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.share.NewSleepShareActivity;
import com.oblator.base.feverhealthy.time.TimeConstants;
import com.oblator.base.feverhealthy.ui.adapter.SleepRecordPageAdapter;
import com.oblator.base.feverhealthy.util.DateUtil;
import com.oblator.base.feverhealthy.util.FormatUtil;
import com.oblator.base.feverhealthy.util.LanguageUtil;
import com.oblator.base.feverhealthy.util.LocaleUtil;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.TimeUtil;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import app.config.BandBleManager;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.TimeInterval;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Acts as the value-selection listener for both bar charts, so a bar tap reaches onValueSelected.
 * Also acts as the click listener for the three tab labels, which onClick tells apart by view id.
 */
public class SleepHistoryActivity extends BaseActivity implements OnChartValueSelectedListener, View.OnClickListener {
    private static final String TAG = "sleep_history";
    /**
     * Mode codes kept in stat_data_unit; initData, getColors and resetText branch on them. They
     * are static but not final, so they are shared by all instances of the activity.
     */
    private static int stat_data_unit_day = 0;
    private static int stat_data_unit_week = 1;
    private static int stat_data_unit_month = 2;
    /**
     * Tokens matched against each comma-separated entry of the stored sleep detail in
     * initChartData(); any other token is drawn as an empty bar.
     */
    private String DEEP = "12";
    private String SHALLOW = "11";
    private String WAKE = "1";

    private BarChart mWeekChart;
    private BarChart mMonthChart;
    private LinearLayout ll_date;//日期
    private View v_slider;//滑动

    private TextView sleep_history_deep_sleep;
    private TextView sleep_history_light_sleep;
    private TextView sleep_history_heartrate;
    private LinearLayout sleep_ly_hr;
    private TextView sleep_history_sober;
    private TextView slep_avg_light;
    private TextView slep_avg_deep;
    private TextView slep_avg_wake;

    private static final int UPDATE_MONTH_CHART = 0;
    private static final int UPDATE_DAY_CHART = 1;
    private static final int UPDATE_WEEK_CHART = 2;
    private TextView history_sleep_long;
    private TextView history_sleep_tips;

    /**
     * Comma-split sleep detail of today's record, set in onCreate; it stays null when no record
     * exists for today.
     */
    private String[] mSleepState;
    /**
     * Chooses which branch initData and getColors take. showTodayChart, showWeekChart and
     * showMonthChart set it before they rebuild anything.
     */
    private int stat_data_unit = stat_data_unit_day;
    private Handler mHandler;

    private TextView tv_month, tv_week, tv_today;
    private TextView tv_day_title;

    private TextView tv_day_time;
    private LinearLayout ll_day_desc;

    /**
     * Index into sleep_data_list and x_list of the bar whose values initShareData reads outside
     * day mode; -1 until a week or month tab or a bar tap sets it.
     */
    private int selectIndex = -1;
    /**
     * Largest number of bars the week and month charts show at once; the user scrolls to see the
     * rest.
     */
    private int right_count_week = 5;
    private int right_count_month = 5;

    /**
     * Bar colours in groups of three (deep, light, wake), so bar i uses positions i*3 to i*3+2.
     * getColors replaces the list and setColor edits it in place.
     */
    private List<Integer> colors;
    private String[] MONTH;
    private String selectedDate;
    private List<DataHeartRate> mDataHeartRateList;
    /**
     * Entries in the same order as the x_list labels, oldest first. initData rebuilds both lists
     * whenever the mode changes.
     */
    private List<SleepEntity> sleep_data_list;

    private List<String> x_list;
    /**
     * Slot of the tab slider: 0 day, 1 week, 2 month. setSliderPosition animates from this slot,
     * and the share button reads it to fill shareMonthOrWeek.
     */
    private int lastIndex = 0;//滑块位置
    private TextView sleep_label;
    private String mShareSleepTotal = "";//分享的深度含浅度的睡眠时长
    private String mShareDeepTotal = "";
    private String mShareShallowTotal = "";
    private String mShareDate = "";
    private String mShareFellTime = "";
    private String mShareWakeTime = "";
    /**
     * Sleep type passed to the share screen; showTodayChart sets it to "0".
     */
    private String mSleepType = "1";//分享
    private int avgHeart;
    private String today;
    private DataSleep mDataSleep;
    /**
     * Number of pages the day pager is taken to hold. Page p stands for today minus (dayDataCount
     * - 1 - p) days, so with 7 pages, page 6 is today and page 0 is six days ago.
     */
    private int dayDataCount = 7;
    private ViewPager vp_sleep_day_history;
    private SleepRecordPageAdapter sleepRecordPageAdapter;
    private int deepTotal = 0;
    private int shallowTotal = 0;
    private int wakeTotal = 0;
    private int totalSleep = 0;
    /**
     * Last day page shown, starting at today's page. The day tab returns to it, and the adapter's
     * load callback only refreshes the text for this page.
     */
    private int lastDayItem = 6;
    /**
     * Per-mode caches filled on the first build, stored newest first. Later initData calls insert
     * each cached item at the front of the working lists, which reverses them back to oldest
     * first, so the database is read once per mode.
     */
    private List<SleepEntity> sleepEntitiesDayY = new ArrayList<>();
    private List<SleepEntity> sleepEntitiesWeekY = new ArrayList<>();
    private List<SleepEntity> sleepEntitiesMonthY = new ArrayList<>();
    private List<String> sleepEntitiesDayX = new ArrayList<>();
    private List<String> sleepEntitiesWeekX = new ArrayList<>();
    private List<String> sleepEntitiesMonthX = new ArrayList<>();
    /**
     * Keeps the formatted duration from the first day record with positive sleep that
     * initViewData(DataSleep, int) shows; it is never reset.
     */
    private String todaySleepTime = "";

    /**
     * Values for currentSelection; initShareData only tells day mode apart from the other two.
     */
    private final int SELECTION_DAY = 10;
    private final int SELECTION_WEEK = 11;
    private final int SELECTION_MONTH = 12;

    public int getCurrentSelection() {
        return currentSelection;
    }
    private int currentSelection = SELECTION_DAY;

    /**
     * On the first show, the chart also gets its visible range and is scrolled to the newest bar;
     * later shows only reload data and colours.
     */
    private boolean isFirstShowWeek = true;
    private boolean isFirstShowMonth = true;
    /**
     * Real date range or month name for the current and previous period, saved while labels are
     * built. setSelectedDate and onClick use them when the bar label is a word instead of a date.
     */
    private String lastweek;
    private String toweek;
    private String lastMonth;
    private String tomonth;
    private TextView tv_title;

    /**
     * Builds one bar per token of mSleepState: a bar of height 4 coloured by stage for a
     * recognised token, and a bar of height 0 otherwise. For the detail "12,11,1,0" this gives
     * heights 4,4,4,0 with deep, light, wake and wake colours. mSleepState must be non-null, and
     * colors is replaced, so it ends up with one colour per token.
     */
    private void initChartData() {
        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<BarEntry> entries = new ArrayList<>();
        colors = new ArrayList<>();

        int max = mSleepState.length;
        for (int i = 0; i < max; i++) {
            labels.add("" + i);

            if (DEEP.equals(mSleepState[i])) {
                entries.add(new BarEntry(4, i));
                colors.add(ContextCompat.getColor(this, R.color.sleep_content_activity_deep));
            } else if (WAKE.equals(mSleepState[i])) {
                entries.add(new BarEntry(4, i));
                colors.add(ContextCompat.getColor(this, R.color.sleep_content_activity_wake));

            } else if (SHALLOW.equals(mSleepState[i])) {
                entries.add(new BarEntry(4, i));
                colors.add(ContextCompat.getColor(this, R.color.sleep_content_activity_light));

            } else {
                entries.add(new BarEntry(0, i));
                colors.add(ContextCompat.getColor(this, R.color.sleep_content_activity_wake));
            }
        }

        BarDataSet dataset = new BarDataSet(entries, "Statistics Vienna 2014");

        // A bar space of zero makes neighbouring bars touch, so the tokens form one continuous
        // strip.
        dataset.setBarSpacePercent(0f);
        dataset.setHighLightColor(ContextCompat.getColor(this, R.color.sleep_content_activity_hightlight));
        dataset.setColors(colors);
        dataset.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataset);

        BarData data = new BarData(labels, dataSets);
    }

    /**
     * Steps run in order: bind views, build the day lists, attach listeners, set up both charts,
     * then load today's record. With no signed-in user, the method returns after onLocalChange, so
     * the handler, slider position and pager adapter are never set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.sleep_history_status_color));
        setContentView(R.layout.activity_sleep_history);
        MONTH = getResources().getStringArray(R.array.array_month);
        // Today as "MM/dd"; it is the selectedDate sent by the share button until a page or bar
        // changes it.
        today = DateUtil.formatNow("MM") + "/" + DateUtil.formatNow("dd");
        selectedDate = today;
        initView();
        initData();
        setListener();
        initChart(mWeekChart);
        initChart(mMonthChart);
        UserInfo info = HyUserUtil.loginUser;
        if (info == null) {
            HyLog.e("scaleHistory info == null");
            AppActivityManager.getInstance().onLocalChange();
            return;
        }
        SleepDataOperator dataOperator = new SleepDataOperator(this);
        // Today's record for the account; null when nothing was stored, and then the share strings
        // stay empty.
        mDataSleep = dataOperator.getSleep(info.getUserAccount(), new Date());
        if (mDataSleep != null) {
            mSleepState = mDataSleep.getSleepContent().getSleepDetail().split(",");
            wakeTotal = mDataSleep.getWakeUpLong();
            deepTotal = mDataSleep.getDeepSleepLong();
            shallowTotal = mDataSleep.getLightSleepLong();
            // Adds wake time as well, so the shared total here includes wake. For example, wake
            // 30, deep 120 and shallow 200 give 350.
            totalSleep = wakeTotal + deepTotal + shallowTotal;
            //保存数据
            if (totalSleep > 0) {
                mShareSleepTotal = FormatUtil.formatDurationShort(this, totalSleep);
                mShareDeepTotal = FormatUtil.formatDurationShort(this, deepTotal);
                mShareShallowTotal = FormatUtil.formatDurationShort(this, shallowTotal);
                mShareDate = SystemContant.timeFormat13c.format(mDataSleep.getTime().getStartTime());
                mShareFellTime = SystemContant.timeFormat0.format(mDataSleep.getTime().getStartTime());
                mShareWakeTime = SystemContant.timeFormat0.format(mDataSleep.getTime().getEndTime());
            }
            HyLog.e("totalSleep = " + totalSleep + ",deepTotal = " + deepTotal + "shallowTotal = " + shallowTotal);

            //获取心率
            HeartRateDataOperator operator = new HeartRateDataOperator(this);
            // The heart-rate query covers exactly the start and end of the record's sleep content.
            TimeInterval timeInterval = new TimeInterval(mDataSleep.getSleepContent().getStartTime().getTime(),
                    mDataSleep.getSleepContent().getEndTime().getTime());
            LogUtil2.logInfo("timeInterval:" + DateUtil.toDate(timeInterval.getStart()) + "  end:" + DateUtil.toDate(timeInterval.getEnd()));
            // Kept in mDataHeartRateList; initViewData(SleepEntity) checks it before it writes the
            // heart-rate text.
            mDataHeartRateList = operator.getHeartRateByInterval(info.getUserAccount(), timeInterval,
                    201, false);

        }
        mHandler = new Handler();
        //设置图标位置
        initSliderPosition();

        // Set up last, because its load callback calls initViewData and setDayTextView, which use
        // views and fields prepared above.
        setSleepRecordAdapter();
    }

    /**
     * Each tab first animates the slider from the old lastIndex, then updates lastIndex and
     * highlights the label, then rebuilds its content. The week and month tabs then show the
     * newest entry and refresh the share data; the day tab does this through notifyPageChange.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_month:
                currentSelection = SELECTION_MONTH;
                //动画
                setSliderPosition(lastIndex, 2);
                lastIndex = 2;
                //文本被选中
                setDateColor(lastIndex);

                // Rebuilds sleep_data_list and x_list for months first, so the entry read below is
                // a month average and not a day record.
                showMonthChart();
                // tomonth is filled while the month labels are built, so this is the current
                // month's name.
                selectedDate = tomonth;

                // With no data a zero-total entity is shown, which turns every summary field into
                // "--"; otherwise the last entry, the newest month, is shown.
                if (null == sleep_data_list || sleep_data_list.size() <= 0) {
                    SleepEntity entity = new SleepEntity();
                    entity.total = 0;
                    initViewData(entity);
                } else {
                    initViewData(sleep_data_list.get(sleep_data_list.size() - 1));
                }
                //初始化 分享数据
                selectIndex = sleep_data_list.size() - 1;
                // Outside day mode initShareData ignores this argument and reads sleep_data_list
                // at selectIndex.
                initShareData(mDataSleep);
                break;
            case R.id.tv_week:
                currentSelection = SELECTION_WEEK;
                //动画
                setSliderPosition(lastIndex, 1);
                lastIndex = 1;
                setDateColor(lastIndex);
                // Rebuilds the lists for weeks before the newest week's average is shown.
                showWeekChart();
                selectedDate = toweek;
                if (null == sleep_data_list || sleep_data_list.size() <= 0) {
                    SleepEntity entity = new SleepEntity();
                    entity.total = 0;
                    initViewData(entity);
                } else {
                    initViewData(sleep_data_list.get(sleep_data_list.size() - 1));
                }
                // Same as in the month case: share data follows the newest week.
                selectIndex = sleep_data_list.size() - 1;
                //初始化 分享数据
                initShareData(mDataSleep);
                break;
            case R.id.tv_today:
                currentSelection = SELECTION_DAY;
                //动画
                setSliderPosition(lastIndex, 0);
                lastIndex = 0;
                //文本被选中
                setDateColor(lastIndex);
                // Goes back to the day page last viewed, not to today, and refreshes the text and
                // share data from it.
                showTodayChart(lastDayItem);
                notifyPageChange(lastDayItem);
                break;
        }

    }

    /**
     * Hides both charts and shows the pager and the sleep start and end labels. It sets the day
     * mode and share type but does not rebuild sleep_data_list, so the pager is the only data
     * source in this mode.
     */
    private void showTodayChart(int item) {
        mSleepType = "0";
        mWeekChart.setVisibility(View.GONE);
        mMonthChart.setVisibility(View.GONE);
        vp_sleep_day_history.setVisibility(View.VISIBLE);
        stat_data_unit = stat_data_unit_day;
        tv_sleep_start.setVisibility(View.VISIBLE);
        tv_sleep_end.setVisibility(View.VISIBLE);
        setDayTextView(item);
    }

    /**
     * Reads the page's DataSleep and average heart rate from the adapter's maps; either may be
     * missing. A missing heart value is passed as 0, which initViewData shows as "--".
     * selectedDate becomes the page's day: with 7 pages, position 4 is two days before today.
     */
    public void notifyPageChange(int position) {
        DataSleep sleepListData = sleepRecordPageAdapter.mDataSleepMap.get(position);
        LogUtil2.logInfo("mDataHeartRateList onPageSelected:" + position + "   avg:" + sleepRecordPageAdapter.avgHeartMap.get(position));
        Integer avgHeart = sleepRecordPageAdapter.avgHeartMap.get(position);
        initViewData(sleepListData, avgHeart == null ? 0 : avgHeart);
        initShareData(sleepListData);
        lastDayItem = position;
        setDayTextView(position);
        tv_title.setVisibility(View.GONE);
        ll_day_desc.setVisibility(View.VISIBLE);
        Date date = new Date(new Date().getTime() - (dayDataCount - 1 - position) * TimeConstants.dayMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
        selectedDate = sdf.format(date);
    }

    /**
     * Called for taps on either chart. The bar index chooses the entry; an index above the list
     * size is pulled back to the last index. Colours, summary text, selected date and share data
     * then all follow that index.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        LogUtil2.logInfo("onValueSelected:");
        selectIndex = e.getXIndex();
        if (selectIndex > sleep_data_list.size()) {
            selectIndex = sleep_data_list.size() - 1;
        }
        //设置颜色
        setColor(selectIndex);
        //设置文本
        setTable(selectIndex);
        setSelectedDate(e);
        //初始化 分享数据
        initShareData(mDataSleep);
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * 初始化图表
     */
    private void initChart(BarChart chart) {
        // Turns off zoom, scaling, both y axes, the legend and the value labels. It puts the x
        // labels at the bottom in white and shows every label (skip count 0). Both charts register
        // this activity as their selection listener here.
        chart.setDescription("");

        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setScaleEnabled(false);
        chart.setDrawValueAboveBar(false);
        //关闭左侧AXIS
        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setLabelsToSkip(0);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        xAxis.setDrawGridLines(false);
        chart.getLegend().setEnabled(false);
        //监听
        chart.setOnChartValueSelectedListener(this);
    }

    /**
     * Returns three colours per bar in x_list. With isDrawX true, the newest bar (index size-1 in
     * every mode) gets the full stage colours and all others the "_press" variants; with false
     * every entry is 0, which as an ARGB int is fully transparent. For 3 bars the list has 9
     * entries, and entries 6 to 8 are the full colours.
     */
    private List<Integer> getColors(boolean isDrawX) {
        List<Integer> colors = new ArrayList<>();
        int max = 0;
        for (int i = 0; i < x_list.size(); i++) {
            if (isDrawX) {
                if (stat_data_unit == stat_data_unit_day) {
                    max = x_list.size() - 1;
                } else if (stat_data_unit == stat_data_unit_week) {
                    max = x_list.size() - 1;
                } else if (stat_data_unit == stat_data_unit_month) {
                    max = x_list.size() - 1;
                }
                if (i == max) {
                    // Indices grow in order, so each add at i*3 and after simply appends.
                    colors.add(i * 3, ContextCompat.getColor(this, R.color.sleep_history_deep));
                    colors.add(i * 3 + 1, ContextCompat.getColor(this, R.color.sleep_history_light));
                    colors.add(i * 3 + 2, ContextCompat.getColor(this, R.color.sleep_history_sober));
                } else {
                    colors.add(i * 3, ContextCompat.getColor(this, R.color.sleep_history_deep_press));
                    colors.add(i * 3 + 1, ContextCompat.getColor(this, R.color.sleep_history_light_press));
                    colors.add(i * 3 + 2, ContextCompat.getColor(this, R.color.sleep_history_sober_press));
                }
            } else {
                colors.add(i * 3, 0);
                colors.add(i * 3 + 1, 0);
                colors.add(i * 3 + 2, 0);
            }

        }
        return colors;
    }

    /**
     * Recolours the existing list in place so that only the bar at index gets the full colours.
     * colors must already hold 3 × x_list.size() entries from getColors, or set throws.
     */
    private void setColor(int index) {
        for (int i = 0; i < x_list.size(); i++) {
            if (i == index) {
                colors.set(i * 3, ContextCompat.getColor(this, R.color.sleep_history_deep));
                colors.set(i * 3 + 1, ContextCompat.getColor(this, R.color.sleep_history_light));
                colors.set(i * 3 + 2, ContextCompat.getColor(this, R.color.sleep_history_sober));
            } else {
                colors.set(i * 3, ContextCompat.getColor(this, R.color.sleep_history_deep_press));
                colors.set(i * 3 + 1, ContextCompat.getColor(this, R.color.sleep_history_light_press));
                colors.set(i * 3 + 2, ContextCompat.getColor(this, R.color.sleep_history_sober_press));
            }
        }
    }

    /**
     * Binds every view the activity touches and whitens both charts' x-axis lines. When a device
     * is bound and the current band type uses the MTK protocol, the heart-rate row is made
     * invisible but keeps its layout space.
     */
    private void initView() {
        mWeekChart = findViewById(R.id.chart2);
        mMonthChart = findViewById(R.id.chart3);
        sleep_history_deep_sleep = findViewById(R.id.sleep_history_deep_sleep);
        sleep_history_light_sleep = findViewById(R.id.sleep_history_light_sleep);
        sleep_history_sober = findViewById(R.id.sleep_history_sober);
        sleep_history_heartrate = findViewById(R.id.sleep_history_heartrate);
        sleep_ly_hr = findViewById(R.id.sleep_ly_hr);
        slep_avg_light = findViewById(R.id.slep_avg_light);
        slep_avg_deep = findViewById(R.id.slep_avg_deep);
        slep_avg_wake = findViewById(R.id.slep_avg_wake);
        tv_sleep_start = findViewById(R.id.tv_sleep_start);
        tv_sleep_end = findViewById(R.id.tv_sleep_end);
        tv_month = findViewById(R.id.tv_month);
        tv_week = findViewById(R.id.tv_week);
        tv_today = findViewById(R.id.tv_today);
        history_sleep_long = findViewById(R.id.history_sleep_long);
        history_sleep_tips = findViewById(R.id.history_sleep_tips);
        sleep_label = findViewById(R.id.sleep_label);
        ll_date = findViewById(R.id.ll_date);
        v_slider = findViewById(R.id.v_slider);
        vp_sleep_day_history = findViewById(R.id.vp_sleep_day_history);
        mWeekChart.getXAxis().setAxisLineColor(getResources().getColor(R.color.color_white));
        mMonthChart.getXAxis().setAxisLineColor(getResources().getColor(R.color.color_white));

        tv_day_title = findViewById(R.id.tv_day_title);
        tv_day_time = findViewById(R.id.tv_day_time);
        ll_day_desc = findViewById(R.id.ll_day_desc);
        tv_title = findViewById(R.id.tv_title);
        if (HyUserUtil.loginUser != null && HyUserUtil.loginUser.getBindDevice() != null) {
            HyUserUtil.loginUser.getBindDevice();
            if (Producter.isMTKProtocol(BandBleManager.currentBandType)) {
                sleep_ly_hr.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * The three tabs share onClick; back finishes the activity; share builds its intent when
     * tapped.
     */
    private void setListener() {
        tv_month.setOnClickListener(this);
        tv_today.setOnClickListener(this);
        tv_week.setOnClickListener(this);
        findViewById(R.id.sleep_history_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.sleep_history_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the mShare* fields and selectedDate at tap time, so the intent carries
                // whatever initShareData or onCreate last stored.
                Intent intent = NewSleepShareActivity.createIntent(SleepHistoryActivity.this, "2", mSleepType, 0, 0, "", 0, 0,
                        "", mShareSleepTotal, mShareDeepTotal, mShareShallowTotal, mShareFellTime, mShareWakeTime, selectedDate, 0);
                // False only while the slider sits on the day tab; the week and month tabs both
                // send true.
                if (lastIndex == 0) {
                    intent.putExtra("shareMonthOrWeek", false);
                } else {
                    intent.putExtra("shareMonthOrWeek", true);
                }
                startActivity(intent);

            }
        });
    }

    /**
     * All three modes pick the last index, the newest bar, and pass it to setTable.
     */
    private void resetText() {
        int index = 0;
        if (stat_data_unit == stat_data_unit_day) {
            index = x_list.size() - 1;
        } else if (stat_data_unit == stat_data_unit_week) {
            index = x_list.size() - 1;
        } else if (stat_data_unit == stat_data_unit_month) {
            index = x_list.size() - 1;
        }
        setTable(index);
    }

    /**
     * Clears x_list and sleep_data_list on every call, so they only hold the current mode's bars,
     * oldest first. It returns with both lists empty when no user or account is set. Fresh builds
     * walk clEnd backwards from now until it is no longer after clStart, which is one year before
     * now.
     */
    private void initData() {
        x_list = new ArrayList<>();
        sleep_data_list = new ArrayList<>();
        UserInfo info = HyUserUtil.loginUser;
        if (info == null || StringUtils.isEmpty(info.getUserAccount()))
            return;
        SleepDataOperator sleepdataoperator = new SleepDataOperator(this);
        HeartRateDataOperator operator = new HeartRateDataOperator(this);
        Calendar clEnd = Calendar.getInstance();
        Calendar clStart = Calendar.getInstance();
        clStart.add(Calendar.YEAR, -1);
        // Day mode: replay the cache if it is filled, otherwise query one record per day.
        if (stat_data_unit == stat_data_unit_day) {
            if (sleepEntitiesDayY.size() > 0) {
                for (int i = 0; i < sleepEntitiesDayY.size(); i++) {
                    SleepEntity entity = sleepEntitiesDayY.get(i);
                    sleep_data_list.add(0, entity);
                }
                for (int i = 0; i < sleepEntitiesDayX.size(); i++) {
                    x_list.add(0, sleepEntitiesDayX.get(i));
                }
            } else {
                // Each pass builds a zeroed entity whose start and end are that day's time, so
                // share times still have a value when no record exists.
                clEnd.setTime(new Date());
                while (clStart.before(clEnd)) {
                    SleepEntity entity = new SleepEntity();
                    entity.total = 0;
                    entity.wake = 0;
                    entity.shallow = 0;
                    entity.deep = 0;
                    entity.heartValue = 0;
                    entity.startTime = clEnd.getTime().getTime();
                    entity.endTime = clEnd.getTime().getTime();
                    x_list.add(0, SystemContant.timeFormat13c.format(clEnd.getTime().getTime()));
                    // Queried before clEnd steps back, so the record and the label inserted above
                    // refer to the same day.
                    DataSleep dataSleep = sleepdataoperator.getSleep(HyUserUtil.loginUser.getUserAccount(), clEnd.getTime());
                    clEnd.add(Calendar.DAY_OF_YEAR, -1);
                    if (dataSleep != null) {
                        entity.startTime = dataSleep.getSleepContent().getStartTime().getTime();
                        entity.endTime = dataSleep.getSleepContent().getEndTime().getTime();
                        entity.deep = dataSleep.getDeepSleepLong();
                        entity.shallow = dataSleep.getLightSleepLong();
                        entity.wake = dataSleep.getWakeUpLong();
                        entity.total = dataSleep.getSleepLong();
                        TimeInterval timeInterval = new TimeInterval(dataSleep.getSleepContent().getStartTime().getTime(),
                                dataSleep.getSleepContent().getEndTime().getTime());
                        List<DataHeartRate> list = operator.getHeartRateByInterval(HyUserUtil.loginUser.getUserAccount(),
                                timeInterval, 201, false);

                        // Integer mean of the heart-rate samples during that night's sleep; for
                        // example 62, 64 and 67 give 193 / 3 = 64.
                        if (list != null && list.size() > 0) {
                            int heart = 0;
                            for (int s = 0; s < list.size(); s++) {
                                heart += list.get(s).getHeartRateValue();
                            }
                            heart = heart / list.size();
                            entity.heartValue = heart;
                        }
                    }
                    // x_list.get(0) is the label inserted in this pass, so the day cache stores
                    // labels newest first, matching sleepEntitiesDayY.
                    sleepEntitiesDayX.add(x_list.get(0));
                    sleepEntitiesDayY.add(entity);
                    sleep_data_list.add(0, entity);
                }
            }
        } else if (stat_data_unit == stat_data_unit_week) {
            int index = 0;
            if (sleepEntitiesWeekY.size() > 0) {
                for (int i = 0; i < sleepEntitiesWeekY.size(); i++) {
                    SleepEntity entity = sleepEntitiesWeekY.get(i);
                    sleep_data_list.add(0, entity);
                }
                for (int i = 0; i < sleepEntitiesWeekX.size(); i++) {
                    x_list.add(0, sleepEntitiesWeekX.get(i));
                }
                return;
            }

            // clEnd starts at the second date TimeUtil.getWeekRange returns for today. Each outer
            // pass then consumes seven days backwards. The year limit is only checked between
            // weeks, so the oldest week can reach past it.
            Date[] dates = TimeUtil.getWeekRange(new Date());
            clEnd.setTime(dates[1]);
            String start;
            String end = "";
            while (clStart.before(clEnd)) {
                SleepEntity entity = new SleepEntity();
                entity.total = 0;
                entity.wake = 0;
                entity.shallow = 0;
                entity.deep = 0;
                entity.heartValue = 0;
                entity.startTime = clEnd.getTime().getTime();
                entity.endTime = clEnd.getTime().getTime();
                //获取一周的数据
                int validwakenum = 0;
                int validheartnum = 0;
                // Day 0 of the pass supplies the end label and day 6 the start label, giving
                // "start-end". Outside Chinese, this week and last week show words instead, and
                // the real ranges are kept in toweek and lastweek.
                for (int i = 0; i < 7; i++) {
                    if (i == 0)
                        end = SystemContant.timeFormat13c.format(clEnd.getTime());
                    if (i == 6) {
                        start = SystemContant.timeFormat13c.format(clEnd.getTime());
                        if (index == 0) {
                            if (LanguageUtil.isChineseLanguage(this)) {
                                x_list.add(0, start + "-" + end);
                            } else {
                                x_list.add(0, getString(R.string.toweek));
                            }
                            toweek = start + "-" + end;
                        } else if (index == 1) {
                            if (LanguageUtil.isChineseLanguage(this)) {
                                x_list.add(0, start + "-" + end);
                            } else {
                                x_list.add(0, getString(R.string.lastweek));
                            }
                            lastweek = start + "-" + end;
                        } else {
                            x_list.add(0, start + "-" + end);
                        }
                    }
                    Log.i(TAG, "clEnd: " + clEnd.getTime());
                    DataSleep dataSleep = sleepdataoperator.getSleep(HyUserUtil.loginUser.getUserAccount(), clEnd.getTime());
                    clEnd.add(Calendar.DAY_OF_YEAR, -1);
                    // Sums the three parts over the days that have a record. startTime and endTime
                    // are overwritten on each hit, so they end as the oldest recorded day of the
                    // week.
                    if (dataSleep != null) {
                        validwakenum++;
                        entity.startTime = dataSleep.getSleepContent().getStartTime().getTime();
                        entity.endTime = dataSleep.getSleepContent().getEndTime().getTime();
                        entity.deep = entity.deep + dataSleep.getDeepSleepLong();
                        entity.shallow = entity.shallow + dataSleep.getLightSleepLong();
                        entity.wake = entity.wake + dataSleep.getWakeUpLong();
                        entity.total = entity.total + dataSleep.getSleepLong();
                        TimeInterval timeInterval = new TimeInterval(dataSleep.getSleepContent().getStartTime().getTime(),
                                dataSleep.getSleepContent().getEndTime().getTime());
                        List<DataHeartRate> list = operator.getHeartRateByInterval(HyUserUtil.loginUser.getUserAccount(),
                                timeInterval, 201, false);

                        if (list != null && list.size() > 0) {
                            int heart = 0;
                            for (int s = 0; s < list.size(); s++) {
                                heart += list.get(s).getHeartRateValue();
                            }
                            heart = heart / list.size();
                            entity.heartValue += heart;
                            validheartnum++;
                        }
                    }
                }
                index++;

                //求睡眠和心率的平均值
                if (validwakenum > 0) {
                    entity.deep = entity.deep / validwakenum;
                    entity.shallow = entity.shallow / validwakenum;
                    entity.wake = entity.wake / validwakenum;
                    entity.total = entity.deep + entity.shallow;
                }

                // Averages the nightly heart means over only the nights that had samples.
                if (validheartnum > 0)
                    entity.heartValue = entity.heartValue / validheartnum;


                sleepEntitiesWeekX.add(x_list.get(0));
                sleepEntitiesWeekY.add(entity);
                sleep_data_list.add(0, entity);
            }

        } else if (stat_data_unit == stat_data_unit_month) {
            int index = 0;
            if (sleepEntitiesMonthY.size() > 0) {
                for (int i = 0; i < sleepEntitiesMonthY.size(); i++) {
                    SleepEntity entity = sleepEntitiesMonthY.get(i);
                    sleep_data_list.add(0, entity);
                }
                for (int i = 0; i < sleepEntitiesMonthX.size(); i++) {
                    x_list.add(0, sleepEntitiesMonthX.get(i));
                }

            } else {
                // Month mode starts at the second date from TimeUtil.getMonthRange. Labels come
                // from the MONTH array indexed by Calendar.MONTH (0 to 11), so the array needs
                // twelve entries.
                clEnd.setTime(TimeUtil.getMonthRange(new Date())[1]);
                Calendar clValid = Calendar.getInstance();
                while (clStart.before(clEnd)) {
                    if (index == 0) {
                        if (LanguageUtil.isChineseLanguage(this)) {
                            x_list.add(0, MONTH[clEnd.get(Calendar.MONTH)]);
                        } else {
                            x_list.add(0, getString(R.string.tomonth));
                        }
                        tomonth = MONTH[clEnd.get(Calendar.MONTH)];
                        LogUtil2.logInfo("tomonth  NTH[clEnd.get(Cal:" + tomonth);

                    } else if (index == 1) {

                        if (LanguageUtil.isChineseLanguage(this)) {
                            x_list.add(0, MONTH[clEnd.get(Calendar.MONTH)]);
                        } else {
                            x_list.add(0, getString(R.string.lastmonth));
                        }
                        lastMonth = MONTH[clEnd.get(Calendar.MONTH)];

                    } else {
                        x_list.add(0, MONTH[clEnd.get(Calendar.MONTH)]);
                    }
                    index++;

                    //计算本月有多少天
                    SleepEntity entity = new SleepEntity();
                    entity.total = 0;
                    entity.wake = 0;
                    entity.shallow = 0;
                    entity.deep = 0;
                    entity.heartValue = 0;
                    entity.startTime = clEnd.getTime().getTime();
                    entity.endTime = clEnd.getTime().getTime();
                    clValid.setTime(clEnd.getTime());
                    // Walks back as many days as clEnd's day of month, which ends on the last day
                    // of the previous month. For example, a start on the 30th runs 30 days, so the
                    // next pass begins at that month's end.
                    int maxd = clValid.get(Calendar.DATE);
                    int validwakenum = 0;
                    int validheartnum = 0;
                    for (int i = 0; i < maxd; i++) {

                        DataSleep dataSleep = sleepdataoperator.getSleep(HyUserUtil.loginUser.getUserAccount(), clEnd.getTime());
                        clEnd.add(Calendar.DAY_OF_YEAR, -1);
                        if (dataSleep != null) {
                            validwakenum++;
                            entity.startTime = dataSleep.getSleepContent().getStartTime().getTime();
                            entity.endTime = dataSleep.getSleepContent().getEndTime().getTime();
                            entity.deep = entity.deep + dataSleep.getDeepSleepLong();
                            entity.shallow = entity.shallow + dataSleep.getLightSleepLong();
                            entity.wake = entity.wake + dataSleep.getWakeUpLong();
                            entity.total = entity.total + dataSleep.getSleepLong();
                            TimeInterval timeInterval = new TimeInterval(dataSleep.getSleepContent().getStartTime().getTime(),
                                    dataSleep.getSleepContent().getEndTime().getTime());
                            List<DataHeartRate> list = operator.getHeartRateByInterval(HyUserUtil.loginUser.getUserAccount(),
                                    timeInterval, 201, false);

                            if (list != null && list.size() > 0) {
                                int heart = 0;
                                for (int s = 0; s < list.size(); s++) {
                                    heart += list.get(s).getHeartRateValue();
                                }
                                heart = heart / list.size();
                                entity.heartValue += heart;
                                validheartnum++;
                            }
                        }
                    }

                    //求睡眠和心率的平均值
                    if (validwakenum > 0) {
                        entity.deep = entity.deep / validwakenum;
                        entity.shallow = entity.shallow / validwakenum;
                        entity.wake = entity.wake / validwakenum;
                        entity.total = entity.deep + entity.shallow;
                    }

                    if (validheartnum > 0)
                        entity.heartValue = entity.heartValue / validheartnum;

                    sleepEntitiesMonthX.add(x_list.get(0));
                    sleepEntitiesMonthY.add(entity);
                    sleep_data_list.add(0, entity);
                }
                return;
            }

        }
    }


    /**
     * One bar's values: one day's record in day mode, or per-recorded-day averages in week and
     * month mode. Durations use the units of the DataSleep getters they come from, and heartValue
     * 0 means no samples.
     */
    class SleepEntity {
        public long startTime;
        public long endTime;
        public int total;
        public int deep;
        public int shallow;
        public int wake;
        public int heartValue;
    }

    /**
     * 设置轴显示数据
     */
    private void setTable(int index) {
        if (sleep_data_list.size() == 0) {
            return;
        }
        HyLog.e("setTable: " + index + "  sleep_data_list size:" + sleep_data_list.size() + "  sleep_data_list.get(index).total:" + sleep_data_list.get(index).total);
        if (sleep_data_list.get(index).total > 0) {
            String tips = getString(R.string.sleep_slept) + FormatUtil.formatDurationShort(this, sleep_data_list.get(index).total);
            if (sleep_data_list.get(index).total > 720) {
                tips = getString(R.string.sleep_slept) + FormatUtil.formatDurationShort(this, sleep_data_list.get(index).total / 10);
            }
            // Day mode ends the sentence with "!" alone; week and month append the average suffix.
            if (stat_data_unit == stat_data_unit_day) {
                tips += "!";
            } else {
                tips += getString(R.string.sleep_avg) + "!";
            }
            history_sleep_long.setText(tips);

            // The rating uses the total before any division. Here exactly 420 counts as good,
            // while both initViewData overloads need more than 420.
            if (sleep_data_list.get(index).total >= 420) {
                history_sleep_tips.setText(getString(R.string.sleep_tips_good));
                sleep_label.setText(getString(R.string.sleep_well));
            } else if (sleep_data_list.get(index).total > 300) {
                history_sleep_tips.setText(getString(R.string.sleep_tips_insufficient));
                sleep_label.setText(getString(R.string.sleep_need_more));
            } else {
                history_sleep_tips.setText(getString(R.string.sleep_tips_insufficient));
                sleep_label.setText(getString(R.string.sleep_insufficient));
            }
            if (sleep_data_list.get(index).total > 720) {
                sleep_data_list.get(index).deep = sleep_data_list.get(index).deep / 10;
                sleep_data_list.get(index).shallow = sleep_data_list.get(index).shallow / 10;
                sleep_data_list.get(index).wake = sleep_data_list.get(index).wake / 10;
                sleep_data_list.get(index).total = sleep_data_list.get(index).total / 10;
            }
            HyLog.i("sleep_data_list.get(index).total:" + sleep_data_list.get(index).total);
            HyLog.i("sleep_data_list.get(index).deep:" + sleep_data_list.get(index).deep);
            sleep_history_deep_sleep.setText(FormatUtil.formatDurationShort(this, sleep_data_list.get(index).deep) + "");
            sleep_history_light_sleep.setText(FormatUtil.formatDurationShort(this, sleep_data_list.get(index).shallow) + "");
            sleep_history_sober.setText(FormatUtil.formatDurationShort(this, sleep_data_list.get(index).wake) + "");
            if ((sleep_data_list.get(index).heartValue) > 0)
                sleep_history_heartrate.setText(sleep_data_list.get(index).heartValue + " " + getString(R.string.heart_rate));
            else
                sleep_history_heartrate.setText("--");
        } else {
            history_sleep_long.setText("--");
            sleep_label.setText("--");
            sleep_history_deep_sleep.setText("--");
            sleep_history_light_sleep.setText("--");
            sleep_history_sober.setText("--");
            sleep_history_heartrate.setText("--");
        }
    }

    /**
     * 初始化 分享数据
     */
    private void initShareData(DataSleep data) {
        mShareSleepTotal = "";//分享的深度含浅度的睡眠时长
        mShareDeepTotal = "";
        mShareShallowTotal = "";
        mShareDate = "";
        mShareFellTime = "";
        mShareWakeTime = "";
        HyLog.e("initShareData currentSelection = " + currentSelection);
        if (currentSelection == SELECTION_DAY) {
            if (null != data && data.getSleepLong() > 0) {
                if (data.getSleepLong() > 720) {
                    mShareSleepTotal = FormatUtil.formatDurationShort(this, data.getSleepLong() / 10);
                    mShareDeepTotal = FormatUtil.formatDurationShort(this, data.getDeepSleepLong() / 10);
                    mShareShallowTotal = FormatUtil.formatDurationShort(this, data.getLightSleepLong() / 10);
                } else {
                    mShareSleepTotal = FormatUtil.formatDurationShort(this, data.getSleepLong());
                    mShareDeepTotal = FormatUtil.formatDurationShort(this, data.getDeepSleepLong());
                    mShareShallowTotal = FormatUtil.formatDurationShort(this, data.getLightSleepLong());
                }
                mShareDate = SystemContant.timeFormat13c.format(data.getTime().getStartTime());
                // LocaleUtil picks between two fixed time formats in SystemContant for the
                // fall-asleep and wake times.
                if (LocaleUtil.useAlternateTimeFormat(this)) {
                    mShareFellTime = SystemContant.timeFormat0s.format(data.getTime().getStartTime());
                    mShareWakeTime = SystemContant.timeFormat0s.format(data.getTime().getEndTime());
                } else {
                    mShareFellTime = SystemContant.timeFormat0.format(data.getTime().getStartTime());
                    mShareWakeTime = SystemContant.timeFormat0.format(data.getTime().getEndTime());
                }
            }
        } else {
            if (null != sleep_data_list && sleep_data_list.size() > 0 && sleep_data_list.get(selectIndex).total > 0) {
                if (sleep_data_list.get(selectIndex).total > 720) {
                    mShareSleepTotal = FormatUtil.formatDurationShort(this, sleep_data_list.get(selectIndex).total / 10);
                    mShareDeepTotal = FormatUtil.formatDurationShort(this, sleep_data_list.get(selectIndex).deep / 10);
                    mShareShallowTotal = FormatUtil.formatDurationShort(this, sleep_data_list.get(selectIndex).shallow / 10);
                } else {
                    mShareSleepTotal = FormatUtil.formatDurationShort(this, sleep_data_list.get(selectIndex).total);
                    mShareDeepTotal = FormatUtil.formatDurationShort(this, sleep_data_list.get(selectIndex).deep);
                    mShareShallowTotal = FormatUtil.formatDurationShort(this, sleep_data_list.get(selectIndex).shallow);
                }
                // The label may be a localized word such as this week, not a date range.
                mShareDate = x_list.get(selectIndex);
                if (LocaleUtil.useAlternateTimeFormat(this)) {
                    mShareFellTime = SystemContant.timeFormat0s.format(new Date(sleep_data_list.get(selectIndex).startTime));
                    mShareWakeTime = SystemContant.timeFormat0s.format(new Date(sleep_data_list.get(selectIndex).endTime));
                } else {
                    mShareFellTime = SystemContant.timeFormat0.format(new Date(sleep_data_list.get(selectIndex).startTime));
                    mShareWakeTime = SystemContant.timeFormat0.format(new Date(sleep_data_list.get(selectIndex).endTime));
                }
            }
        }
    }

    /**
     * 设置滑块位置
     */
    private void initSliderPosition() {
        int w = ll_date.getLayoutParams().width;
        int sliderWidth = v_slider.getLayoutParams().width;
        int h = v_slider.getLayoutParams().height;
        int leftMargin = (w / 3 - sliderWidth) / 2;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sliderWidth, h);
        lp.leftMargin = leftMargin;
        v_slider.setLayoutParams(lp);
    }

    /**
     * The first show builds the chart twice, first with all-transparent colours and then with real
     * colours. It uses the first call's bar count to scroll to the newest bar after limiting the
     * view to right_count_week bars. Later shows rebuild from the cache and only recolour and
     * animate. resetText runs last so the text matches the newest week.
     */
    private void showWeekChart() {
        stat_data_unit = stat_data_unit_week;
        if (isFirstShowWeek) {
            isFirstShowWeek = false;
            initData();
            int size = initChartData(mWeekChart, false);
            initChartData(mWeekChart, true);
            mWeekChart.setVisibleXRangeMaximum(right_count_week);
            mWeekChart.moveViewToX(size);

            mWeekChart.animateY(1000);
            showWeekChartVisible();

        } else {
            initData();
            initChartData(mWeekChart, true);
            mWeekChart.animateY(1000);
            showWeekChartVisible();
        }
        resetText();
    }

    private void showMonthChart() {
        stat_data_unit = stat_data_unit_month;
        if (isFirstShowMonth) {
            isFirstShowMonth = false;
            initData();

            int size = initChartData(mMonthChart, false);
            initChartData(mMonthChart, true);
            mMonthChart.setVisibleXRangeMaximum(right_count_month);
            // Scrolls by the bar count plus two, past the last bar index.
            mMonthChart.moveViewToX(size + 2);
            mMonthChart.animateY(1000);
            showMonthChartVisible();


        } else {
            initData();
            initChartData(mMonthChart, true);
            mMonthChart.animateY(1000);
            showMonthChartVisible();
        }
        resetText();
    }

    /**
     * Shows only the week chart and the period title; the pager, the day description and the sleep
     * start and end labels are hidden.
     */
    public void showWeekChartVisible() {
        vp_sleep_day_history.setVisibility(View.GONE);
        mMonthChart.setVisibility(View.GONE);
        mWeekChart.setVisibility(View.VISIBLE);
        tv_sleep_start.setVisibility(View.INVISIBLE);
        tv_sleep_end.setVisibility(View.INVISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        ll_day_desc.setVisibility(View.GONE);
    }

    /**
     * Month counterpart of showWeekChartVisible.
     */
    public void showMonthChartVisible() {
        vp_sleep_day_history.setVisibility(View.GONE);
        mWeekChart.setVisibility(View.GONE);
        mMonthChart.setVisibility(View.VISIBLE);
        tv_sleep_start.setVisibility(View.INVISIBLE);
        tv_sleep_end.setVisibility(View.INVISIBLE);
        ll_day_desc.setVisibility(View.GONE);
        tv_title.setVisibility(View.VISIBLE);
        ll_day_desc.setVisibility(View.GONE);
    }

    /**
     * 设置选中文本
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
     * Converts a pager position to a date with the same offset as notifyPageChange. With 7 pages,
     * position 6 shows today as yyyy/MM/dd.
     */
    private void setDayTextView(int index) {
        tv_title.setVisibility(View.GONE);
        ll_day_desc.setVisibility(View.VISIBLE);
        Date date = new Date(new Date().getTime() - TimeConstants.dayMillis * (dayDataCount - 1 - index));
        tv_day_time.setText(getFormatDate(date, "yyyy/MM/dd"));
    }

    /**
     * 按指定格式格式化日期
     */
    public String getFormatDate(Date date, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(date);
    }

    /**
     * Takes the tapped bar's label when its index is within x_list, otherwise keeps the previous
     * value. Word labels for this or last week and month are then swapped for the stored range or
     * month name, so the share screen gets a real period.
     */
    private void setSelectedDate(Entry e) {
        if (e.getXIndex() <= x_list.size() - 1) {
            selectedDate = x_list.get(e.getXIndex());
        }
        if (selectedDate.equals(getString(R.string.lastweek))) {
            selectedDate = lastweek;
        } else if (selectedDate.equals(getString(R.string.toweek))) {
            selectedDate = toweek;
        } else if (selectedDate.equals(getString(R.string.lastmonth))) {
            selectedDate = lastMonth;
        } else if (selectedDate.equals(getString(R.string.tomonth))) {
            selectedDate = tomonth;
        }
    }

    /**
     * Wires the day pager. Load callbacks refresh the summary only for lastDayItem, so loads that
     * finish for other pages do not replace the text of the page on screen. Page selection goes
     * through notifyPageChange.
     */
    private void setSleepRecordAdapter() {
        sleepRecordPageAdapter = new SleepRecordPageAdapter(this);
        sleepRecordPageAdapter.setOnPageTableDataLoadFinishListener(new SleepRecordPageAdapter.OnPageTableDataLoadFinishListener() {
            @Override
            public void onLoadFinish(int position) {

                if (position == lastDayItem) {
                    DataSleep sleepListData = sleepRecordPageAdapter.mDataSleepMap.get(position);
                    Integer avg = sleepRecordPageAdapter.avgHeartMap.get(position);
                    initViewData(sleepListData, avg == null ? 0 : avg);
                    initShareData(sleepListData);
                    lastDayItem = position;
                    setDayTextView(position);
                }
            }
        });
        sleepRecordPageAdapter.setViewPager(vp_sleep_day_history);
        vp_sleep_day_history.setAdapter(sleepRecordPageAdapter);
        vp_sleep_day_history.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                notifyPageChange(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        LogUtil2.logInfo("onPageSelected addOnPageChangeListener");

    }

    /**
     * @param fromPosition 上一个点击的位置
     * @param toPosition   准备去往的位置
     *                     有几个位置 就加几个分支
     *                     <p>
     *                     onclick{
     *                     //第一步
     *                     setSliderPosition(lastIndex,index);
     *                     //第二步
     *                     lastIndex=index;
     *                     }
     */

    private void setSliderPosition(int fromPosition, int toPosition) {
        //设置滑块的移动
        int w_pre = ll_date.getLayoutParams().width / 3;
        // Moves the slider from slot fromPosition to slot toPosition, each slot a third of
        // ll_date's width, measured from its laid-out spot. A width of 300 moving from 0 to 2
        // travels from 0 to 200. setFillAfter keeps it there, which is why the next call must
        // start from the slot it stopped in.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                w_pre * fromPosition, w_pre * toPosition, 0f, 0f);
        //设置动画时间
        translateAnimation.setDuration(300);
        //保持位置
        translateAnimation.setFillAfter(true);
        //动画

        v_slider.startAnimation(translateAnimation);
    }

    /**
     * Builds one stacked bar per x_list label with deep, shallow and wake segments, the same order
     * as each colour triple from getColors. sleep_data_list must be at least as long as x_list. It
     * returns the bar count that callers use to scroll.
     */
    private int initChartData(BarChart chart, boolean isDrowValue) {
        ArrayList<BarEntry> entries = new ArrayList<>();

        for (int i = 0; i < x_list.size(); i++) {
            float deep = sleep_data_list.get(i).deep;//深睡分钟
            float shallow = sleep_data_list.get(i).shallow;//浅睡分钟
            float wake = sleep_data_list.get(i).wake;//清醒分钟

            entries.add(new BarEntry(new float[]{deep, shallow, wake}, i));
        }

        BarDataSet dataSet = new BarDataSet(entries, " ");
        //设置每组颜色
        colors = getColors(isDrowValue);
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);
        //设置空格
        dataSet.setBarSpacePercent(10);
        //设置点击后是否有高亮
        dataSet.setHighlightEnabled(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        BarData data = new BarData(x_list, dataSets);
        chart.setData(data);
        chart.invalidate();
        return x_list.size();
    }


    /**
     * Sleep start and end time labels, bound in initView and shown only in day mode.
     */
    private TextView tv_sleep_start;
    private TextView tv_sleep_end;

    /**
     * 显示周/月的平均睡眠数据
     */
    private void initViewData(SleepEntity entity) {
        if (null != entity && entity.total > 0) {
            String tips = getString(R.string.sleep_slept) + FormatUtil.formatDurationShort(this, entity.total)
                    + getString(R.string.sleep_avg) + "!";
            if (entity.total > 720) {
                tips = getString(R.string.sleep_slept) + FormatUtil.formatDurationShort(this, entity.total / 10)
                        + getString(R.string.sleep_avg) + "!";
            }
            history_sleep_long.setText(tips);

            if (entity.total > 420) {
                history_sleep_tips.setText(getString(R.string.sleep_tips_good));
                sleep_label.setText(getString(R.string.sleep_well));
            } else if (entity.total > 300) {
                history_sleep_tips.setText(getString(R.string.sleep_tips_insufficient));
                sleep_label.setText(getString(R.string.sleep_need_more));
            } else {
                history_sleep_tips.setText(getString(R.string.sleep_tips_insufficient));
                sleep_label.setText(getString(R.string.sleep_insufficient));
            }
            if (entity.total > 720) {
                entity.deep = entity.deep / 10;
                entity.shallow = entity.shallow / 10;
                entity.wake = entity.wake / 10;
                entity.total = entity.total / 10;
            }
            HyLog.i("entity.total:" + entity.total);
            HyLog.i("entity.deep:" + entity.deep);
            sleep_history_deep_sleep.setText(FormatUtil.formatDurationShort(this, entity.deep));
            sleep_history_light_sleep.setText(FormatUtil.formatDurationShort(this, entity.shallow));
            sleep_history_sober.setText(FormatUtil.formatDurationShort(this, entity.wake));
            // The entity's own heartValue wins when it is positive. When it is 0 and
            // mDataHeartRateList is empty, the heart-rate text is left as it was.
            if (null != mDataHeartRateList && mDataHeartRateList.size() != 0) {
                sleep_history_heartrate.setText(avgHeart + " " + getString(R.string.heart_rate));
            }
            if (entity.heartValue > 0) {
                sleep_history_heartrate.setText(entity.heartValue + " " + getString(R.string.heart_rate));
            }
        } else {
            history_sleep_long.setText("--");
            sleep_label.setText("--");
            sleep_history_deep_sleep.setText("--");
            sleep_history_light_sleep.setText("--");
            sleep_history_sober.setText("--");
            sleep_history_heartrate.setText("--");
        }
        slep_avg_light.setVisibility(View.VISIBLE);
        slep_avg_deep.setVisibility(View.VISIBLE);
        slep_avg_wake.setVisibility(View.VISIBLE);
    }

    /**
     * Day summary from one DataSleep. Null data shows "--" and a default 0:00 to 23:59 span. A
     * zero sleep length keeps the real start and end times but blanks the other fields. Totals
     * above 720 are divided by 10 for display only, and the record itself is not changed. The
     * average markers are hidden because these are single-night values.
     */
    private void initViewData(DataSleep data, int heartValue) {
        if (null != data) {
            tv_sleep_start.setText(SystemContant.timeFormat0.format(data.getSleepContent().getStartTime()));
            tv_sleep_end.setText(SystemContant.timeFormat0.format(data.getSleepContent().getEndTime()));

            // This log line runs before the local totalSleep below is declared, so it prints the
            // fields set in onCreate from today's record, not values from data.
            HyLog.e("totalSleep = " + totalSleep + ",deepTotal = " + deepTotal + "shallowTotal = " + shallowTotal);
            int totalSleep = data.getSleepLong();
            if (totalSleep > 0) {
                String tips = getString(R.string.sleep_slept) + FormatUtil.formatDurationShort(this, data.getSleepLong()) +
                        "!";

                if (totalSleep > 720) {
                    tips = getString(R.string.sleep_slept) + FormatUtil.formatDurationShort(this, totalSleep / 10) +
                            "!";
                }
                history_sleep_long.setText(tips);

                if (totalSleep > 420) {
                    history_sleep_tips.setText(getString(R.string.sleep_tips_good));
                    sleep_label.setText(getString(R.string.sleep_well));
                } else if (totalSleep > 300) {
                    history_sleep_tips.setText(getString(R.string.sleep_tips_insufficient));
                    sleep_label.setText(getString(R.string.sleep_need_more));
                } else {
                    history_sleep_tips.setText(getString(R.string.sleep_tips_insufficient));
                    sleep_label.setText(getString(R.string.sleep_insufficient));
                }
                if (data.getSleepLong() > 720) {
                    sleep_history_deep_sleep.setText(FormatUtil.formatDurationShort(this, data.getDeepSleepLong() / 10) + "");
                    sleep_history_light_sleep.setText(FormatUtil.formatDurationShort(this, data.getLightSleepLong() / 10) + "");
                    sleep_history_sober.setText(FormatUtil.formatDurationShort(this, data.getWakeUpLong() / 10) + "");
                } else {
                    sleep_history_deep_sleep.setText(FormatUtil.formatDurationShort(this, data.getDeepSleepLong()) + "");
                    sleep_history_light_sleep.setText(FormatUtil.formatDurationShort(this, data.getLightSleepLong()) + "");
                    sleep_history_sober.setText(FormatUtil.formatDurationShort(this, data.getWakeUpLong()) + "");
                }
                // A heart value of 0, including a missing adapter entry passed in as 0, shows
                // "--".
                if (heartValue != 0)
                    sleep_history_heartrate.setText(heartValue + " " + getString(R.string.heart_rate));
                else
                    sleep_history_heartrate.setText("--");
                // Set only the first time, so later pages never change it.
                if (todaySleepTime.equals("")) {
                    todaySleepTime = FormatUtil.formatDurationShort(this, data.getSleepLong());
                }
            } else {
                history_sleep_long.setText("--");
                sleep_label.setText("--");
                sleep_history_deep_sleep.setText("--");
                sleep_history_light_sleep.setText("--");
                sleep_history_sober.setText("--");
                sleep_history_heartrate.setText("--");
            }
        } else {
            history_sleep_long.setText("--");
            sleep_label.setText("--");
            sleep_history_deep_sleep.setText("--");
            sleep_history_light_sleep.setText("--");
            sleep_history_sober.setText("--");
            sleep_history_heartrate.setText("--");
            tv_sleep_start.setText("0:00");
            tv_sleep_end.setText("23:59");
        }
        slep_avg_light.setVisibility(View.GONE);
        slep_avg_deep.setVisibility(View.GONE);
        slep_avg_wake.setVisibility(View.GONE);
    }

}
