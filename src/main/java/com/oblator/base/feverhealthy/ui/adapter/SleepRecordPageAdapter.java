/*
 * A ViewPager adapter that shows one page per day for mSize days, with the last page for today and
 * each earlier page one more day back. Each page's view is inflated once and cached. Its data is
 * loaded on a TaskExecutor task by initData and initSleepData, which query the sleep and
 * heart-rate stores and fill the per-index maps. A Handler message then makes initDayView draw a
 * sleep-stage bar chart and a heart-rate line chart. The maps keyed by page position are the state
 * shared between the background step and the handler step, and setViewPager must be called before
 * the first handler message arrives.
 */
package com.oblator.base.feverhealthy.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.time.TimeConstants;
import com.oblator.base.feverhealthy.util.FormatUtil;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.DateUtil;
import app.executor.TaskExecutor;
import com.oblator.base.feverhealthy.ui.Activities.SleepHistoryActivity;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Every public map below is keyed by page position (0 to mSize-1), so each page reads and writes
 * only its own entries.
 */
public class SleepRecordPageAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Page views by position; entries are never removed, so a page is built and loaded only the
     * first time it is instantiated.
     */
    private HashMap<Integer, View> views = new HashMap<>();
    /**
     * True until the handler has handled the load message for the last page; while true, each load
     * message moves the pager back to the last page.
     */
    private boolean first = true;
    /**
     * Fixed page count; position mSize-1 is today and position 0 is mSize-1 days earlier.
     */
    private int mSize = 7;
    private ViewPager vp_sleep_day_history;
    private TextView tv_sleep_start;
    private TextView tv_sleep_end;
    private static final int UPDATE_TEXTVIEW = 0;

    //心率曲线数据
    public HashMap<Integer, List<DataHeartRate>> mDataHeartRateListMap = new HashMap<>();
    //平均心率
    public HashMap<Integer, Integer> avgHeartMap = new HashMap<>();

    //深睡
    private String DEEP = "12";
    //浅睡
    private String SHALLOW = "11";
    //清醒
    private String WAKE = "1";

    /**
     * Rebuilt on each initChartData call; it holds one color per bar, parallel to that call's
     * entry list.
     */
    private List<Integer> colors;

    //每一天的睡眠状态
    public HashMap<Integer, String[]> mSleepStateMap = new HashMap<>();
    //深睡时长
    public HashMap<Integer, Integer> deepTotalMap = new HashMap<>();
    //浅睡时长
    public HashMap<Integer, Integer> shallowTotalMap = new HashMap<>();
    //清醒时长
    public HashMap<Integer, Integer> wakeTotalMap = new HashMap<>();
    //总时长
    public HashMap<Integer, Integer> totalSleepMap = new HashMap<>();
    //今天的睡眠时间字符串
    public HashMap<Integer, String> todaySleepTimeMap = new HashMap<>();
    //每一天的睡眠数据
    public HashMap<Integer, DataSleep> mDataSleepMap = new HashMap<>();
    //睡眠数据
    public HashMap<Integer, List<String>> x_listMap = new HashMap<>();            //上面的集合显示
    /**
     * Both of these maps are declared for the day lists but are not filled in this class.
     */
    public HashMap<Integer, List<SleepEntity>> sleep_data_listMap = new HashMap<>();//下面的集合显示

    /**
     * 构造
     */
    public SleepRecordPageAdapter(Context context){
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == obj;
    }

    @Override
    public int getCount() {
        // Always mSize, whatever data exists; days without a record still get a page with a
        // no-data chart.
        return mSize;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached here and stays in views, so instantiating the same position
        // again re-adds it without reloading data.
        container.removeView((View) object);
        LogUtil2.logInfo("destroyItemdestroyItem");
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A cached page is re-attached and returned at once, skipping inflation and the background
        // queries.
        final View cachedView = views.get(position);
        if(null != cachedView){
            container.addView(views.get(position), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return cachedView;
        }
        View view = inflater.inflate(R.layout.sleep_record_day_item, container, false);
        final BarChart barChart = view.findViewById(R.id.barChart);
        final LineChart lineChart = view.findViewById(R.id.lineChart);


        barChart.getXAxis().setAxisLineColor(context.getResources().getColor(R.color.color_white));    //直线颜色

        //获取日期
        final Date date = new Date(new Date().getTime() - (mSize-1-position)* TimeConstants.dayMillis);


        // The store queries run off the calling thread; the date above is now minus
        // (mSize-1-position) days, so with mSize 7, position 4 is two days ago. initData runs
        // before initSleepData on the same task, so the later step's map writes win.
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void handle() {
                initData(position);
                initSleepData(barChart,lineChart,date,position);

            }
        });
        // Cached before attaching, so a repeated instantiate for this position reuses this view
        // even while its data is still loading.
        views.put(position, view);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the adapter; initDayView therefore runs there rather than on the executor thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what ==UPDATE_TEXTVIEW){
                // The array carries the two charts of the page that finished loading, in the order
                // packed by initSleepData, and arg1 is that page's index.
                Object[] obj = (Object[]) msg.obj;
                initDayView((BarChart) obj[0],(LineChart) obj[1],msg.arg1);
                // Pages can finish loading in any order; until the last page's message arrives,
                // every message re-notifies the activity and snaps the pager to the last page.
                if (first) {
                    SleepHistoryActivity activity = (SleepHistoryActivity) context;
                    LogUtil2.logInfo("onPageSelected leep_day_history.setCurrentIte");
                    activity.notifyPageChange(mSize-1);
                    vp_sleep_day_history.setCurrentItem(mSize-1);
                    // Only the message for the last page ends the first-load phase, so earlier
                    // pages finishing later no longer move the pager.
                    if (msg.arg1 == mSize-1) {
                        //取不到当前选项时也显示
                        boolean isForced = true;
                        // The pager is shown when the activity's current selection is 10, and also
                        // when that call throws, because isForced then keeps its initial true.
                        try{
                            isForced = activity.getCurrentSelection()==10;
                        }catch (Exception e){

                        }
                        if(isForced) {
                            vp_sleep_day_history.setVisibility(View.VISIBLE);
                        }
                        first = false;
                    }
                }
            }
        }
    } ;

    /**
     * 初始化数据
     * @param index
     */
    private void initData(int index){
        //获取日期
        Date date = new Date(new Date().getTime() - index * TimeConstants.dayMillis);
        List<String> x_list = new ArrayList<String>();            //上面的集合显示
        List<SleepEntity> sleep_data_list = new ArrayList<SleepEntity>();//下面的集合显示
        // With no logged-in user or an empty account, nothing is queried and no map entry is
        // written.
        UserInfo userinfo = HyUserUtil.loginUser;
        if (null == userinfo || StringUtils.isEmpty(userinfo.getUserAccount()))
            return;
        SleepDataOperator operator = new SleepDataOperator(context);
        HeartRateDataOperator mHeartRateDataOperator = new HeartRateDataOperator(context);
        // 获取一年前的日期和所选日期
        Calendar lastYearCalendar = Calendar.getInstance();
        Calendar currentCalendar = Calendar.getInstance();
        // The loop walks currentCalendar back one day at a time from the page's date until it is
        // no longer after this point one year ago, so it runs about 365 times.
        lastYearCalendar.add(Calendar.YEAR, -1);
        currentCalendar.setTime(date);
        while (lastYearCalendar.before(currentCalendar)) {
            SleepEntity sleepEntity = new SleepEntity();
            sleepEntity.total = 0;
            sleepEntity.wake = 0;
            sleepEntity.shallow = 0;
            sleepEntity.deep = 0;
            sleepEntity.heartValue = 0;
            // Defaults give a day with no record zero durations and a zero-length interval at that
            // day's instant; a found record overwrites them.
            sleepEntity.startTime = currentCalendar.getTime().getTime();
            sleepEntity.endTime = currentCalendar.getTime().getTime();
            // Inserting at index 0 while walking backward leaves the list in oldest-first order;
            // sleep_data_list below is built the same way.
            x_list.add(0, SystemContant.timeFormat13c.format(currentCalendar.getTime().getTime()));
            // The lookup uses the day before the calendar is stepped back on the next line, so the
            // label and the record refer to the same day.
            DataSleep sleep = operator.getSleep(HyUserUtil.loginUser.getUserAccount(), currentCalendar.getTime());
            currentCalendar.add(Calendar.DAY_OF_YEAR, -1);
            if (sleep != null) {
                sleepEntity.startTime = sleep.getSleepContent().getStartTime().getTime();
                sleepEntity.endTime = sleep.getSleepContent().getEndTime().getTime();
                sleepEntity.deep = sleep.getDeepSleepLong();
                sleepEntity.shallow = sleep.getLightSleepLong();
                sleepEntity.wake = sleep.getWakeUpLong();
                sleepEntity.total = sleep.getSleepLong();

                TimeInterval timeInterval = new TimeInterval(sleep.getSleepContent().getStartTime().getTime(), sleep.getSleepContent().getEndTime().getTime());
                List<DataHeartRate> mDataHeartRateList = mHeartRateDataOperator.getHeartRateByInterval(HyUserUtil.loginUser.getUserAccount(), timeInterval, 201, false);
                // Each day that has a record overwrites this index's entry, so after the loop it
                // holds the oldest such day's list; initSleepData then replaces it with the page's
                // own day.
                mDataHeartRateListMap.put(index,mDataHeartRateList);
                int heartRateCount = 0;
                if (mDataHeartRateList != null && mDataHeartRateList.size() > 0) {
                    for (int j = 0; j < mDataHeartRateList.size(); j++) {
                        heartRateCount += mDataHeartRateList.get(j).getHeartRateValue();
                    }
                    // Integer average, so fractions are dropped: readings 60, 62 and 65 sum to
                    // 187, and 187 / 3 gives 62.
                    sleepEntity.heartValue = heartRateCount / mDataHeartRateList.size();
                }
            }
            sleep_data_list.add(0, sleepEntity);
        }
    }

    /**
     * 加载睡眠数据并通知刷新两个图表控件
     * @param barChart
     * @param lineChart
     * @param date
     * @param index
     */
    private void initSleepData(final BarChart barChart,final LineChart lineChart,Date date,int index){
        //睡眠数据
        String[] sleepState = new String[0];
        //心率集合
        List<DataHeartRate> mDataHeartRateList = new ArrayList<>();
        // When there is no user or no record, the defaults above stay in place, so the maps get an
        // empty stage array, an empty heart list and a null sleep for this index.
        SleepDataOperator sleepDataOperator = new SleepDataOperator(context);
        //根据时间获取对象
        DataSleep sleep = HyUserUtil.loginUser == null ? null : sleepDataOperator.getSleep(HyUserUtil.loginUser.getUserAccount(),date);

        if(sleep!=null){
            String sleepStateStr = sleep.getSleepContent().getSleepDetail();
            // The detail string is a comma-separated list of stage codes, one bar per code; for
            // example "12,11,1" yields three bars: deep, light and wake.
            sleepState = sleepStateStr.split(",");
            int wakeUp = sleep.getWakeUpLong();
            int deepTotal = sleep.getDeepSleepLong();
            int shallowTotal = sleep.getLightSleepLong();
            // The total here is the sum of the three stage lengths, not getSleepLong as in
            // initData.
            int totalSleep = wakeUp + deepTotal + shallowTotal;
            if(totalSleep >0 ){
                String totalTime = FormatUtil.formatDurationShort(context, totalSleep);
                String deepTime = FormatUtil.formatDurationShort(context, deepTotal);
                String shallowTime = FormatUtil.formatDurationShort(context, shallowTotal);
                String dayTime = SystemContant.timeFormat13c.format(sleep.getTime().getStartTime());
                String startTime = SystemContant.timeFormat0.format(sleep.getTime().getStartTime());
                String endTime = SystemContant.timeFormat0.format(sleep.getTime().getEndTime());
            }
            HyLog.e("totalSleep = " + totalSleep+",deepTotal = "+deepTotal+"shallowTotal = "+shallowTotal);

            //根据时间区间获取心率在该区间的集合
            HeartRateDataOperator mHeartRateDataOperator = new HeartRateDataOperator(context);
            // Heart rate is fetched for exactly the span of the sleep content, so the line chart
            // covers the same period as the bar chart.
            TimeInterval timeInterval = new TimeInterval(sleep.getSleepContent().getStartTime().getTime(), sleep.getSleepContent().getEndTime().getTime());
            LogUtil2.logInfo("timeInterval:" + DateUtil.toDate(timeInterval.getStart()) + "  end:" + DateUtil.toDate(timeInterval.getEnd()));
            // This line is reached only when sleep is non-null, which already required a logged-in
            // user, so loginUser is not null here.
            mDataHeartRateList = mHeartRateDataOperator.getHeartRateByInterval(HyUserUtil.loginUser.getUserAccount(), timeInterval, 201, false);

        }
        //心率数据集合
        mDataHeartRateListMap.put(index,mDataHeartRateList);
        //睡眠数据对象
        mDataSleepMap.put(index,sleep);
        //睡眠数据字符数组
        mSleepStateMap.put(index,sleepState);

        // All three map writes above happen before the message is sent, so initDayView on the
        // handler thread sees this page's data; the charts travel in the message because one
        // handler serves every page.
        Object[] objs = new Object[]{barChart,lineChart};
        // obtain takes a Message from the platform pool rather than allocating a new one each
        // time.
        Message msg = Message.obtain();
        msg.obj = objs;
        msg.what = UPDATE_TEXTVIEW;
        msg.arg1 = index;
        handler.sendMessage(msg);

    }

    /**
     * 初始化图表数据
     * @param barChart
     * @param lineChart
     * @param index
     */
    private void initDayView(BarChart barChart,LineChart lineChart,int index) {
        // A null entry means no record for that day, so only the bar chart is shown, with the
        // no-data text.
        DataSleep sleep = mDataSleepMap.get(index);
        if (sleep != null) {
            initBarChart(barChart,index);
            // The line chart is set up after the bar chart because it reads the bar chart's data
            // set to size its marker.
            initLineChart(lineChart, barChart, index);
            barChart.setVisibility(View.VISIBLE);
            // avgHeartMap is written by setChartDatas during initLineChart, so it must be read
            // after that call; a missing or zero average hides the line chart.
            if(avgHeartMap.get(index)!=null && avgHeartMap.get(index)!=0){
                lineChart.setVisibility(View.VISIBLE);
            }else{
                lineChart.setVisibility(View.GONE);
            }
        } else {
            barChart.setNoDataText(context.getString(R.string.sleep_no_chart_data_content));
            lineChart.setVisibility(View.GONE);
            barChart.setVisibility(View.VISIBLE);
        }

        // Called once per page each time its data finishes loading, on the handler's thread, after
        // chart visibility is set.
        if (onPageTableDataLoadFinishListener != null) {
            onPageTableDataLoadFinishListener.onLoadFinish(index);
        }
    }


    private void initViewData() {
    }


    private void setTable(int index) {
    }


    //初始化柱状图
    private void initBarChart(BarChart mBarChart,int index) {
        // The chart is display-only, with axes, legend, zoom and scaling turned off, so only the
        // colored stage bars are drawn.
        mBarChart.setDescription("");
        mBarChart.setNoDataText(context.getString(R.string.sleep_no_chart_data_content));
        mBarChart.setPinchZoom(false);
        mBarChart.setDrawGridBackground(false);
        mBarChart.setDrawBarShadow(false);
        mBarChart.setScaleEnabled(false);
        mBarChart.setDrawValueAboveBar(false);//不显示柱状上面的值

        //左边y值隐藏
        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setEnabled(false);

        YAxis rightAxis = mBarChart.getAxisRight();
        rightAxis.setEnabled(false);
        //set the x axis
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setEnabled(false);
        xAxis.setDrawGridLines(false);
        Legend mLegend = mBarChart.getLegend();  //设置比例图标示
        mLegend.setEnabled(false);
        initChartData(mBarChart,index);
    }

    /**
     * chart data
     */
    private void initChartData(BarChart mBarChart,int index) {
        // The array was stored by initSleepData before the message was sent, so it is present; it
        // may be empty, which yields a chart with no bars.
        String[] mSleepState = mSleepStateMap.get(index);
        HyLog.e("mSleepState:" + mSleepState.length);
        // All three known stages share one height, so the bars form an even band that differs only
        // in color; any other code gets a zero-height bar in the wake color.
        float deepValue = 4;
        float shallowValue = 4;
        float wakeValue = 4;

        ArrayList<String> xVals = new ArrayList<>();

        // y轴的数据
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        colors = new ArrayList<>();
        // 设置柱状图的颜色
        for (int i = 0; i < mSleepState.length; i++) {
            // The x labels are just slot indices, so entry i lines up with color i in colors.
            xVals.add(i + "");
            if (DEEP.equals(mSleepState[i])) {
                BarEntry entry = new BarEntry(deepValue, i);
                yVals1.add(entry);
                colors.add(ContextCompat.getColor(context, R.color.sleep_content_activity_deep));
            } else if (WAKE.equals(mSleepState[i])) {
                BarEntry entry = new BarEntry(wakeValue, i);
                yVals1.add(entry);
                colors.add(ContextCompat.getColor(context, R.color.sleep_content_activity_wake));
            } else if (SHALLOW.equals(mSleepState[i])) {
                BarEntry entry = new BarEntry(shallowValue, i);
                yVals1.add(entry);
                colors.add(ContextCompat.getColor(context, R.color.sleep_content_activity_light));
            } else {
                BarEntry empty = new BarEntry(0, i);
                yVals1.add(empty);
                colors.add(ContextCompat.getColor(context, R.color.sleep_content_activity_wake));
            }
        }

        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "Statistics Vienna 2014");


        // Zero bar spacing makes adjacent time slots touch, giving a continuous timeline.
        set1.setBarSpacePercent(0f);
        set1.setHighLightColor(ContextCompat.getColor(context, R.color.sleep_content_activity_hightlight));
        set1.setColors(colors);
        set1.setDrawValues(false);
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        mBarChart.setData(data);
        mBarChart.invalidate();
        mBarChart.animateY(1500);  //Y轴自下动画
    }


    /**
     * 初始化心率折线图
     */
    private void initLineChart(LineChart mLineChart,BarChart mBarChart,int index) {
        mLineChart.setDescription("");//描述
        mLineChart.setDragEnabled(false);//是否可以拖动
        mLineChart.setScaleEnabled(false);//是否可以缩放 x和y轴, 默认是true
        mLineChart.setPinchZoom(false);

        mLineChart.setDrawGridBackground(false);


        //x轴隐藏
        XAxis mXAxis = mLineChart.getXAxis();
        mXAxis.setEnabled(false);

        //右侧隐藏
        mLineChart.getAxisRight().setEnabled(false);

        //左侧y轴设置
        YAxis mLeftAxis = mLineChart.getAxisLeft();
        // setChartDatas must run before the axis bounds are set because it returns the rounded
        // maximum; on empty data it hides the chart and returns 0.
        float max = setChartDatas(mLineChart,index);//设置chart资源，放到chart初始化后

        mLeftAxis.setAxisMinValue(0f);             //y轴最小值

        // The axis top is at least 150; a larger rounded maximum such as 200 (from a peak of 160)
        // is used as is.
        if (max <= 150f) {   //不超过150
            mLeftAxis.setAxisMaxValue(150f); //y轴最大值
        } else {                                   //超过150，y轴最大值为计算出的值
            mLeftAxis.setAxisMaxValue(max); //y轴最大值
        }
        mLeftAxis.setDrawAxisLine(false);                       //是否显示边线
        mLeftAxis.setEnabled(false);


        // add data
        int heartCount=0;
        try{
            HyLog.i("heartCount counffft:"+heartCount);
         // heartCount is the number of points in the first line data set; it stays 0 when the
         // chart has no data or the lookup throws.
         if(mLineChart.getData()!=null){
           ILineDataSet  set = mLineChart.getData().getDataSets().get(0);
            heartCount = set.getEntryCount();
                HyLog.i("heartCount count:"+heartCount);
        }}catch (Exception e){
            heartCount = 0;
        }
        // This depends on initBarChart having already set bar data for this page, which
        // initDayView ensures.
        IBarDataSet  bs = mBarChart.getData().getDataSets().get(0);
        // The marker receives both the bar count and the line point count, so it can relate
        // positions on the two charts.
        MyMarkerView myMarkerView = new MyMarkerView(context, R.layout.sleep_marker_view,bs.getEntryCount(),heartCount);
        mLineChart.setMarkerView(myMarkerView);

        Legend mLegend = mLineChart.getLegend(); //设置显示类型
        mLegend.setEnabled(false);
        mLineChart.animateY(2000);
        mLineChart.setTouchEnabled(true);
        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                mBarChart.invalidate();
                // This is the ratio of bar slots to line points; for example 300 bars and 96
                // points give 3.125, so point 10 maps to ceil(31.25), which is bar 32.
                double excCoordinatesMultiple = mBarChart.getXValCount() / (double) mLineChart.getXValCount();
                int indexX_lineChart = e.getXIndex();
                int indexX_barChart = (int) Math.ceil(indexX_lineChart * excCoordinatesMultiple);
            }

            @Override
            public void onNothingSelected() {

            }
        });
        initViewData();

    }


    private void showTodayChart(LineChart mLineChart,BarChart mBarChart) {
    }

    //设置心率曲线数据，返回y轴最大值
    private float setChartDatas(LineChart mLineChart,int index) {
        // Returns the y-axis maximum and records the page's average heart rate in avgHeartMap as a
        // side effect.
        float multiple = 50f;
        List<DataHeartRate> mDataHeartRateList = mDataHeartRateListMap.get(index);
        // On this path avgHeartMap gets no entry for this index in this call, and the line chart
        // is hidden.
        if (mDataHeartRateList == null || mDataHeartRateList.size() == 0) {
            mLineChart.setVisibility(View.GONE);
            return 0f;
        }
        List<String> xValues = new ArrayList<String>();
        List<Entry> yValues = new ArrayList<Entry>();
        float maxHeart = 0f;
        int heartCount = 0;
        // Lists longer than 96 readings are cut to their first 96 points, and the average is then
        // taken over those 96 only.
        if (mDataHeartRateList.size() > 96) {
            for (int i = 0; i < 96; i++) {
                xValues.add(i + "");
            }
            for (int i = 0; i < 96; i++) {
                if (mDataHeartRateList.get(i).getHeartRateValue() > maxHeart) {
                    maxHeart = mDataHeartRateList.get(i).getHeartRateValue();
                }
                // Each entry carries its DataHeartRate as the entry data, so a marker can read the
                // original reading.
                Entry entry = new Entry(mDataHeartRateList.get(i).getHeartRateValue(), i, mDataHeartRateList.get(i));
                yValues.add(entry);
                heartCount += mDataHeartRateList.get(i).getHeartRateValue();

            }
            heartCount = heartCount / 96;
        } else {
            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                xValues.add(i + "");
            }
            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                if (mDataHeartRateList.get(i).getHeartRateValue() > maxHeart) {
                    maxHeart = mDataHeartRateList.get(i).getHeartRateValue();
                }
                Entry entry = new Entry(mDataHeartRateList.get(i).getHeartRateValue(), i, mDataHeartRateList.get(i));
                yValues.add(entry);
                heartCount += mDataHeartRateList.get(i).getHeartRateValue();

            }
            // Integer division, as in initData, so the stored average drops any fraction.
            heartCount = heartCount / mDataHeartRateList.size();
        }
        LogUtil2.logInfo("mDataHeartRateList avgHeartMap:"+heartCount+"  index:"+index);
        avgHeartMap.put(index,heartCount);
        LineDataSet set1;
        // create a dataset and give it a type
        set1 = new LineDataSet(yValues, "DataSet 1");
        // Cubic mode smooths the line between readings, and circles are turned off so individual
        // points are not marked.
        set1.setDrawCubic(true); //开启绘画立体
        set1.setDrawCircles(false);
        set1.setLineWidth(1.8f);
        set1.setColor(ContextCompat.getColor(context, R.color.sleep_content_activity_line));


        LineData data = new LineData(xValues, set1);

        data.setDrawValues(false);
        mLineChart.setData(data);

        // Rounds up to the next multiple of 50 strictly above the peak: a peak of 87 gives (1 + 1)
        // * 50 = 100, and an exact peak of 150 gives (3 + 1) * 50 = 200.
        multiple = (int) (maxHeart / 50f) + 1;
        multiple = multiple * 50f;
        return multiple;
    }


    private void resetText() {
    }


    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    public void setOnPageTableDataLoadFinishListener(OnPageTableDataLoadFinishListener onPageTableDataLoadFinishListener) {
        this.onPageTableDataLoadFinishListener = onPageTableDataLoadFinishListener;
    }

    private OnPageTableDataLoadFinishListener onPageTableDataLoadFinishListener;

    public interface OnPageTableDataLoadFinishListener {

        /**
         * position is the page index whose charts have just been drawn.
         */
        void onLoadFinish(int position);
    }

    /**
     * 一天的睡眠汇总数据，开始结束时间等
     */
    class SleepEntity {
        /**
         * Start and end times are epoch milliseconds; the duration fields hold the values of the
         * matching DataSleep getters.
         */
        public long startTime;
        public long endTime;
        public int total;
        public int deep;
        public int shallow;
        public int wake;
        /**
         * Integer average of the heart rate readings within the sleep interval, or 0 when there
         * are none.
         */
        public int heartValue;

    }

    /**
     * Must be set before the first load message is handled, because the handler calls
     * setCurrentItem and setVisibility on this pager.
     */
    public void setViewPager(ViewPager vp_sleep_day_history) {
        this.vp_sleep_day_history = vp_sleep_day_history;
    }
}
