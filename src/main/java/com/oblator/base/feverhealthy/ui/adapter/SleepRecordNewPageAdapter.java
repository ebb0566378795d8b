/*
 * Backs a ViewPager of 365 daily sleep pages, with today as the last page. When a page is first
 * instantiated, its view is inflated and cached, and TaskExecutor runs a load for it. The load
 * reads that day's sleep record and the heart rates inside the sleep interval into maps keyed by
 * page position. A Message then carries the page's two charts to the handler, which fills the
 * sleep chart and the heart-rate line chart and notifies the registered listener. Cached views
 * outlive destroyItem, so a revisited page is re-added without reloading. The Context is cast to
 * SleepHistoryNewActivity, and the ViewPager from setViewPager is used once today's page has
 * loaded.
 */
package com.oblator.base.feverhealthy.ui.adapter;

import android.annotation.SuppressLint;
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

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.oblator.base.feverhealthy.R;
import app.executor.TaskExecutor;
import com.oblator.base.feverhealthy.time.TimeConstants;
import com.oblator.base.feverhealthy.ui.Activities.SleepHistoryNewActivity;
import com.oblator.base.feverhealthy.ui.widget.SleepDayChart;
import com.oblator.base.feverhealthy.util.FormatUtil;
import com.oblator.base.feverhealthy.util.LogUtil2;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.TimeInterval;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager adapter whose per-day state lives in public maps keyed by page position (0 to mSize - 1),
 * so any lookup for a page that has not loaded yet returns null.
 */
public class SleepRecordNewPageAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Page views by position; entries are never removed, so each position is inflated and loaded
     * at most once per adapter.
     */
    private HashMap<Integer, View> views = new HashMap<>();
    /**
     * Stays true until the handler has processed today's page, which is the moment the ViewPager
     * is made visible.
     */
    private boolean first = true;
    /**
     * Fixed page count; position mSize - 1 is today and position 0 is mSize - 1 days earlier.
     */
    private int mSize = 365;
    /**
     * Heart-rate samples within each page's sleep interval; an empty list when the day has no
     * sleep record.
     */
    public HashMap<Integer, List<DataHeartRate>> mDataHeartRateListMap = new HashMap<>();
    /**
     * Integer average heart rate per page, written by setChartDatas only when that page has
     * samples.
     */
    public HashMap<Integer, Integer> avgHeartMap = new HashMap<>();
    private String DEEP = "12";
    private String SHALLOW = "11";
    private String WAKE = "1";
    /**
     * Comma-split sleep detail per page, passed with the DataSleep to the SleepDayChart.
     */
    public HashMap<Integer, String[]> mSleepStateMap = new HashMap<>();
    public HashMap<Integer, Integer> deepTotalMap = new HashMap<>();
    public HashMap<Integer, Integer> shallowTotalMap = new HashMap<>();
    public HashMap<Integer, Integer> wakeTotalMap = new HashMap<>();
    public HashMap<Integer, Integer> totalSleepMap = new HashMap<>();
    public HashMap<Integer, String> todaySleepTimeMap = new HashMap<>();
    /**
     * Sleep record per page; a null value means no sleep data for that day and selects the no-data
     * layout.
     */
    public HashMap<Integer, DataSleep> mDataSleepMap = new HashMap<>();
    public HashMap<Integer, List<String>> x_listMap = new HashMap<>();

    public HashMap<Integer, List<SleepEntity>> sleep_data_listMap = new HashMap<>();
    private List<Integer> colors;
    private static final int UPDATE_TEXTVIEW = 0;
    private static final int UPDATE_TITLE = 1;
    private String title;
    private String time;
    private String heart;
    private TextView tv_sleep_start;
    private TextView tv_sleep_end;
    private ViewPager vp_sleep_day_history;

    public SleepRecordNewPageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Always 365 pages, regardless of how many days actually hold data.
        return mSize;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A cached view already has its data loaded, so it is only re-attached and no new load is
        // queued.
        View view = views.get(position);
        if (view != null) {
            container.addView(views.get(position), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            view = inflater.inflate(R.layout.sleep_record_day_item, container, false);
            final SleepDayChart sdc_sleep = view.findViewById(R.id.sdc_sleep);
            LineChart lineChart = view.findViewById(R.id.lineChart);
            // The last page is today, each earlier page one day before
            Date date = new Date(new Date().getTime() - ( mSize - 1 - position) * TimeConstants.dayMillis);
            // The database reads run through TaskExecutor; the resulting UI work is handed back
            // through the handler rather than done inside this task.
            TaskExecutor.execute(new TaskExecutor.Task() {
                @Override
                public void handle() {
                    long startTime = System.currentTimeMillis();
                    initSleepData(sdc_sleep, lineChart, date, position);
                }
            });
            views.put(position, view);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return view;
    }

    private void initSleepData(SleepDayChart sdc_sleep, LineChart lineChart, Date date, int position) {
        // Defaults to an empty array so a day without sleep still stores a non-null state array.
        String mDataSleepStateContent[] = new String[0];
        List<DataHeartRate> mDataHeartRateList = new ArrayList<>();
        SleepDataOperator operator = new SleepDataOperator(context);
        // Looks up the logged-in user's sleep record for the calendar day of the page's date.
        DataSleep sleep = operator.getSleep(HyUserUtil.loginUser.getUserAccount(), date);
        if (sleep != null) {
            mDataSleepStateContent = sleep.getSleepContent().getSleepDetail().split(",");
            int wakeUpTotal = sleep.getWakeUpLong();
            int deepTotal = sleep.getDeepSleepLong();
            int shallowTotal = sleep.getLightSleepLong();
            int totalSleep = sleep.getSleepLong();


            HyLog.e("查询数据库睡眠数据结果 " + "总睡眠：" + totalSleep + "," +
                    "深睡 = " + deepTotal + "，浅睡 = " + shallowTotal + "，" +
                    "开始时间：" + SystemContant.timeFormat1.format(new Date(sleep.getSleepContent().getStartTime().getTime())));
            String maxWallTotal = "";
            String maxDeep = "";
            String maxLight = "";
            String maxStartTime = "";
            String maxEndTime = "";
            if (totalSleep > 0) {
                maxWallTotal = FormatUtil.formatDurationShort(context, totalSleep);
                maxDeep = FormatUtil.formatDurationShort(context, deepTotal);
                maxLight = FormatUtil.formatDurationShort(context, shallowTotal);
                maxStartTime = SystemContant.timeFormat13c.format(sleep.getTime().getStartTime());
                maxStartTime = SystemContant.timeFormat0.format(sleep.getTime().getStartTime());
                maxEndTime = SystemContant.timeFormat0.format(sleep.getTime().getEndTime());
            }

            HyLog.e("totalSleep = " + totalSleep + ",deepTotal = " + deepTotal + "shallowTotal = " + shallowTotal);

            // Heart rates are fetched only over the sleep interval, so a day without sleep keeps
            // the empty list created above.
            HeartRateDataOperator heartRateDataOperator = new HeartRateDataOperator(context);
            TimeInterval timeInterval = new TimeInterval(sleep.getSleepContent().getStartTime().getTime(),
                    sleep.getSleepContent().getEndTime().getTime());
            HyLog.e("mytest", "根据睡眠时间段获取心率数据 开始时间:" + SystemContant.timeFormat1.format(new Date(timeInterval.getStart())) + " 结束时间" + SystemContant.timeFormat1.format(new Date(timeInterval.getEnd())));
            mDataHeartRateList = heartRateDataOperator.getHeartRateByInterval(HyUserUtil.loginUser.getUserAccount(), timeInterval, 201, false);
            HyLog.e("mytest", "获取睡眠段的心率数量:" + mDataHeartRateList.size());
        }
        // The results are stored before the message is sent, so initDayView finds them by position
        // when the handler runs.
        mDataHeartRateListMap.put(position, mDataHeartRateList);
        mDataSleepMap.put(position, sleep);
        mSleepStateMap.put(position, mDataSleepStateContent);
        Object objs[] = new Object[2];
        objs[0] = sdc_sleep;
        objs[1] = lineChart;
        Message message = Message.obtain();
        message.obj = objs;
        message.what = UPDATE_TEXTVIEW;
        // The position travels in arg1 and the two chart views in obj; the handler relies on this
        // layout and order.
        message.arg1 = position;
        handler.sendMessage(message);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clearing the highlight before removal keeps a selection from reappearing when the cached
        // view is re-added.
        if (views != null && (views.get(position) != null)) {
            SleepDayChart sdc_sleep = (SleepDayChart) views.get(position).findViewById(R.id.sdc_sleep);
            if (sdc_sleep != null) {
                sdc_sleep.cancelHighLight();
            }
        }
        // Only detaches the view; it stays in views and its data maps, so returning to this
        // position reuses it.
        container.removeView((View) object);
        LogUtil2.logInfo("destroyItemdestroyItem");
    }

    /**
     * Visits every cached page, including pages currently detached from the pager.
     */
    public void resetHighlight() {
        if (views != null) {
            for (Map.Entry<Integer, View> entry : views.entrySet()) {
                if ((entry != null) && (entry.getValue() != null)) {
                    SleepDayChart sleepDayChart = entry.getValue().findViewById(R.id.sdc_sleep);
                    if (sleepDayChart != null) {
                        sleepDayChart.cancelHighLight();
                    }
                }
            }
        }
    }

    /**
     * Restores a page to its default state with the sleep chart shown, the line chart hidden and
     * no highlight; it does nothing for a position that was never instantiated.
     */
    public void resetView(int position) {
        if (views.get(position) != null) {
            SleepDayChart sdc_sleep = (SleepDayChart) views.get(position).findViewById(R.id.sdc_sleep);
            LineChart lineChart = (LineChart) views.get(position).findViewById(R.id.lineChart);
            sdc_sleep.setVisibility(View.VISIBLE);
            lineChart.setVisibility(View.GONE);
            sdc_sleep.cancelHighLight();
        }
    }

    /**
     * Expects the page at this position to be instantiated. It swaps which of the two charts is
     * visible and tells the activity whether the heart-rate display is now the shown one.
     */
    public void hideChart(final int position) {
        View sleepChart = views.get(position).findViewById(R.id.sdc_sleep);
        View lineChart = views.get(position).findViewById(R.id.lineChart);

        // isShown also requires every ancestor to be visible, so a detached page counts as hidden
        // and its sleep chart is made visible.
        if (sleepChart.isShown()) {
            sleepChart.setVisibility(View.GONE);
            ((SleepHistoryNewActivity) context).showHeartRate(true);
        } else {
            sleepChart.setVisibility(View.VISIBLE);
            ((SleepHistoryNewActivity) context).showHeartRate(false);
        }

        if (lineChart.isShown()) {
            lineChart.setVisibility(View.GONE);
        } else {
            lineChart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the handler's thread after initSleepData has filled the maps for this position, and
     * fills either the charts or the no-data layout.
     */
    private void initDayView(SleepDayChart chart, LineChart lineChart, int position) {
        final DataSleep sleep = mDataSleepMap.get(position);
        if (sleep != null) {
            views.get(position).findViewById(R.id.ll_no_data).setVisibility(View.GONE);



            chart.setStateLength(sleep.getTimeDuration());
            chart.setData(sleep, mSleepStateMap.get(position));

            // A touch on a sleep block is reported as "range - duration" together with the block's
            // start time; both callbacks assume a listener has been set.
            chart.setOnTouchBlockListener(new SleepDayChart.onTouchBlockListener() {
                @Override
                public void onTouchBlock(String timeRange, String timeDuration, String startTime) {
                    time = timeRange + " - " + timeDuration;
                    onPageTableDataLoadFinishListener.onSelectSleepTime(time, startTime);
                }


                @Override
                public void onCancelHighLight() {
                    onPageTableDataLoadFinishListener.onCancelHighLight();
                }
            });
            // This must run before the average check below, because setChartDatas is what writes
            // avgHeartMap for this position.
            initLineChart(lineChart, position);

            // A missing average means the page had no heart samples, and an average of 0 is
            // treated the same way, so the line chart is hidden in both cases.
            if (avgHeartMap.get(position) == null || avgHeartMap.get(position) == 0) {
                lineChart.setVisibility(View.GONE);
            }
        } else {
            lineChart.setVisibility(View.GONE);
            views.get(position).findViewById(R.id.ll_no_data).setVisibility(View.VISIBLE);

        }
        // Called for every loaded page, with or without sleep data.
        if (onPageTableDataLoadFinishListener != null) {
            onPageTableDataLoadFinishListener.onLoadFinish(position);
        }
    }

    // Fills a page's charts on the main thread once its data has been loaded
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only UPDATE_TEXTVIEW messages are sent by this adapter, and each one fills a single
            // page.
            if (msg.what == UPDATE_TEXTVIEW) {
                Object objs[] = (Object[]) msg.obj;
                initDayView((SleepDayChart) objs[0], (LineChart) objs[1], msg.arg1);
                // The first-load check runs after every page update, but only today's page
                // (position mSize - 1) ends it.
                if (first) {
                    SleepHistoryNewActivity activity = (SleepHistoryNewActivity) context;
                    LogUtil2.logInfo("onPageSelected leep_day_history.setCurrentIte");
                    if (msg.arg1 == (mSize - 1)) {
                        boolean mpchart = true;
                        try {
                            // If the activity call throws, mpchart stays true and the pager is
                            // still shown.
                            if (activity.getCurrentSelection() != 10) {
                                mpchart = false;
                            }
                        } catch (Exception e) {
                        }
                        // vp_sleep_day_history is the pager from setViewPager, so it has to be set
                        // before today's page loads when this branch is taken.
                        if (mpchart)
                            vp_sleep_day_history.setVisibility(View.VISIBLE);
                        first = false;
                    }
                }
            }
        }
    };

    /**
     * Styles the chart as a bare line with no axes, grid, legend, zoom or drag, and loads its
     * data.
     */
    private void initLineChart(LineChart lineChart, int position) {
        lineChart.setDescription("");
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDrawGridBackground(false);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(false);

        lineChart.getAxisRight().setEnabled(false);
        YAxis yAxis = lineChart.getAxisLeft();
        // The returned value is the sample maximum rounded up to the next multiple of 50. Samples
        // peaking at 87 give 100, which leaves the axis at 150, while a peak of 150 gives 200 and
        // raises the axis to 200. An empty page returns 0, so its axis stays at 150.
        float maxY = setChartDatas(lineChart, position);
        yAxis.setAxisMinValue(0);
        if (maxY <= 150)
            yAxis.setAxisMaxValue(150);
        else
            yAxis.setAxisMaxValue(maxY);
        yAxis.setDrawAxisLine(false);
        yAxis.setEnabled(false);
        int heartCount = 0;
        try {
            HyLog.i("heartCount counffft:" + heartCount);
            if (lineChart.getData() != null)
                HyLog.i("heartCount count:" + lineChart.getData().getDataSets().get(0).getEntryCount());

        } catch (Exception e) {
        }
        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);

        // The line rises over 2000 ms each time a page is first filled.
        lineChart.animateY(2000);
        lineChart.setTouchEnabled(true);
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // Every entry carries its DataHeartRate as data (set in setChartDatas), so the
                // cast holds, and the listener gets "<value>bpm" plus the sample's start time.
                DataHeartRate data = (DataHeartRate) e.getData();
                onPageTableDataLoadFinishListener.onSelectSleepHeart(data.getHeartRateValue() + "bpm", SystemContant.timeFormat0.format(data.getTime().getStartTime()));
            }

            @Override
            public void onNothingSelected() {

            }
        });

    }

    /**
     * Builds one line data set from the page's samples, with x indexes 0..n-1 used as string
     * labels, and records the page's integer average.
     */
    private float setChartDatas(LineChart lineChart, int position) {
        List<DataHeartRate> mDataHeartRateList = mDataHeartRateListMap.get(position);
        // Empty or missing samples hide the chart and return 0, leaving avgHeartMap unset for this
        // position.
        if (mDataHeartRateList == null || mDataHeartRateList.size() == 0) {
            lineChart.setVisibility(View.GONE);
            return 0;
        }
        float maxY = 0;
        ArrayList<String> x_list = new ArrayList<>();
        List<Entry> chartDatas = new ArrayList<>();
        int avg = 0;
        // At most the first 96 heart rate values are charted
        if (mDataHeartRateList.size() > 96) {
            for (int x = 0; x < 96; x++) {
                x_list.add(x + "");
            }

            for (int i = 0; i < 96; i++) {
                if (mDataHeartRateList.get(i).getHeartRateValue() > maxY) {
                    maxY = mDataHeartRateList.get(i).getHeartRateValue();
                }
                chartDatas.add(new Entry(mDataHeartRateList.get(i).getHeartRateValue(), i, mDataHeartRateList.get(i)));
                avg = avg + mDataHeartRateList.get(i).getHeartRateValue();
            }
            // The sum covers only the first 96 samples, so it is divided by 96 rather than the
            // list size.
            avg = avg / 96;
        } else {
            for (int x = 0; x < mDataHeartRateList.size(); x++) {
                x_list.add(x + "");
            }
            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                if (mDataHeartRateList.get(i).getHeartRateValue() > maxY) {
                    maxY = mDataHeartRateList.get(i).getHeartRateValue();
                }
                chartDatas.add(new Entry(mDataHeartRateList.get(i).getHeartRateValue(), i, mDataHeartRateList.get(i)));
                avg = avg + mDataHeartRateList.get(i).getHeartRateValue();
            }
            // Integer division truncates; for samples 60, 70 and 81 the sum is 211 and the stored
            // average is 70.
            avg = avg / mDataHeartRateList.size();
        }
        LogUtil2.logInfo("mDataHeartRateList avgHeartMap:" + avg + "  index:" + position + "，max : " + maxY + ",mDataHeartRateList.size" + mDataHeartRateList.size());
        avgHeartMap.put(position, avg);

        LineDataSet dataSet = new LineDataSet(chartDatas, "DataSet 1");
        dataSet.setDrawCubic(true);
        dataSet.setDrawCircles(false);
        dataSet.setLineWidth(1.8F);
        dataSet.setColor(ContextCompat.getColor(context, R.color.sleep_content_activity_line));
        // This LineData constructor takes the x labels and the data set together, so x_list must
        // have one label per entry index.
        LineData lineData = new LineData(x_list, dataSet);
        lineData.setDrawValues(false);
        lineChart.setData(lineData);
        // Round the maximum up to the next multiple of 50
        return (((int) (maxY / 50)) + 1) * 50;
    }

    /**
     * Plain holder for one night's totals in minutes-style ints, time bounds as longs and a heart
     * value.
     */
    class SleepEntity {

        public int total;
        public int deep;
        public int shallow;
        public int wake;
        public long startTime;
        public long endTime;
        public int heartValue;
    }


    /**
     * Callback target for load completion and chart selections; several call sites use it without
     * a null check.
     */
    private OnPageTableDataLoadFinishListener onPageTableDataLoadFinishListener;

    public void setOnPageTableDataLoadFinishListener(OnPageTableDataLoadFinishListener onPageTableDataLoadFinishListener) {
        this.onPageTableDataLoadFinishListener = onPageTableDataLoadFinishListener;
    }

    /**
     * Supplies the pager that the handler makes visible once today's page has loaded.
     */
    public void setViewPager(ViewPager vp_sleep_day_history) {
        this.vp_sleep_day_history = vp_sleep_day_history;
    }


    /**
     * Callbacks from the pages to their host. onLoadFinish fires per filled page,
     * onSelectSleepHeart sends a "bpm" string and a time, and onSelectSleepTime's second argument
     * receives the touched block's start time.
     */
    public interface OnPageTableDataLoadFinishListener {
        void onLoadFinish(int position);

        void onSelectSleepHeart(String heart, String time);

        void onSelectSleepTime(String time, String endTime);

        void onCancelHighLight();
    }
}
