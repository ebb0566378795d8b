/*
 * Supplies a year of day pages to a ViewPager, one page per day, with the last page for today and
 * each earlier page one day further back. Each page is built when the pager asks for it:
 * instantiateItem inflates a layout and hands it to a HeartRateItem, which looks up its views,
 * loads that day's readings for the logged-in user from the database, draws them as a line chart
 * with a reminder threshold line, and fills a detail list through HeartRateDetailAdapter. Pages
 * keep no cache, so a destroyed page is rebuilt, and its data read again, the next time it is
 * shown.
 */
package com.oblator.base.feverhealthy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.time.TimeConstants;
import com.oblator.base.feverhealthy.ui.widget.BaseTextView;
import com.oblator.base.feverhealthy.ui.widget.MyMarkerView_heart;
import com.oblator.base.feverhealthy.util.DateUtil;
import com.oblator.base.feverhealthy.util.LogUtil2;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <b>功能描述：</b> <br>
 * 心率页面ViewPager的适配器
 */
public class HeartRatePageAdapter extends PagerAdapter {
    /**
     * Static, so every instance shares one page count; each constructor resets it to 365.
     */
    public static int mSize;
    private Context context;

    private LayoutInflater inflater;

    public HeartRatePageAdapter(Context context) {
        mSize = 365;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The object is the page view returned by instantiateItem, so removing it from the
        // container is the cleanup a page gets.
        container.removeView((View) object);
        LogUtil2.logInfo("destroyItemdestroyItem" );
    }

    @Override
    public int getCount() {
        return mSize;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View rootView = inflater.inflate(R.layout.vp_heart_rate_item, container, false);
        // Positions count up toward today: with 365 pages, position 364 gives offset 0 (today) and
        // position 0 gives offset 364.
        int offsetDays = mSize - position - 1;
        HeartRateItem item = new HeartRateItem(rootView, getDate(offsetDays));
        View view = item.getInitialView();
        // The view itself is returned as the page key, which is why isViewFromObject compares by
        // identity.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Holds one day's page: its views, the date it shows and the readings loaded for that date.
     * All loading and drawing happens in the constructor, so an item is complete before its view
     * is added to the pager.
     */
    private class HeartRateItem {
        private Date date;
        private View root;
        private LineChart mChart;
        private BaseTextView tv_start_time;
        private BaseTextView tv_end_time;
        private TextView tv_day_time;
        private ListView lv_heart_rate;
        private List<DataHeartRate> mDataHeartRateList;


        public View getInitialView() {
            return root;
        }

        public HeartRateItem(View root, Date date) {
            this.root = root;
            this.date = date;
            initViewRoot();
        }

        /**
         * 计算心率平均值
         */
        private int calculateHeartRateAverage(List<DataHeartRate> mDataHeartRateList) {
            // Integer division truncates: readings 70, 71 and 73 sum to 214 and average 71. An
            // empty list returns 75 instead of dividing by zero.
            int totalHeartRate = 0;
            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                totalHeartRate += mDataHeartRateList.get(i).getHeartRateValue();
            }
            if (mDataHeartRateList.size() != 0) {
                return totalHeartRate / mDataHeartRateList.size();
            }
            return 75;
        }

        /**
         * 获得心率每个时间日期
         */
        private List<String> getHeartRateTimes() {
            // Walks the readings from last to first, so the detail list runs in reverse of the
            // chart's order; getHeartRateValue walks the same way, which keeps times and values
            // aligned by index.
            List<String> heartRateTimes = new ArrayList<>();
            for (int i = mDataHeartRateList.size() - 1; i > -1; i--) {
                final long startTime = mDataHeartRateList.get(i).getTime().getStartTime().getTime();
                heartRateTimes.add(getHeartTimeDesc(startTime));
            }
            return heartRateTimes;
        }

        /**
         * 获得心率每个值
         */
        private List<String> getHeartRateValue() {
            List<String> heartRateValue = new ArrayList<>();
            for (int i = mDataHeartRateList.size() - 1; i > -1; i--) {
                int heartRate = mDataHeartRateList.get(i).getHeartRateValue();
                heartRateValue.add(String.valueOf(heartRate));
            }
            return heartRateValue;
        }

        private String getHeartTimeDesc(long millis) {
            Date date = new Date(millis);
            return SystemContant.timeFormat0.format(date);
        }

        private void addDashLine(LineChart mChart) {
            /** 重新设置动态虚线 */
            HyLog.i("重新设置dashLine");
            // The reminder rate comes from the stored settings of the logged-in user; loginUser is
            // shared static state and must be set before any page is built.
            UserInfo mUserInfo = HyUserUtil.loginUser;
            SettingDataOperator mSettingDataOperator = new SettingDataOperator(context);
            UserSettings userSettings = mSettingDataOperator.getUserSettings(mUserInfo.getUserAccount());
            // The limit line sits at the reminder heart rate and has an empty label.
            LimitLine ll1 = new LimitLine(userSettings.getReminderHeartRate(), "");
            ll1.setLineWidth(1f);
            ll1.enableDashedLine(10f, 10f, 0f);
            ll1.setLineColor(Color.WHITE);
            ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
            ll1.setTextSize(10f);
            YAxis leftAxis = mChart.getAxisLeft();
            leftAxis.enableGridDashedLine(10f, 10f, 0f);
            // Clearing first keeps exactly one reminder line on the axis even if this runs again
            // on the same chart.
            leftAxis.removeAllLimitLines();
            leftAxis.addLimitLine(ll1);
            leftAxis.setDrawLimitLinesBehindData(true);
        }

        private void initChart() {
            mChart.setDescription("");
            mChart.setNoDataText(context.getResources().getString(R.string.heart_no_chart_data));
            mChart.setDragEnabled(false);
            mChart.setScaleEnabled(false);
            mChart.setPinchZoom(false);
            mChart.setDrawGridBackground(false);

            XAxis xAxis = mChart.getXAxis();
            xAxis.setEnabled(true);
            xAxis.setDrawLabels(false);
            xAxis.setAvoidFirstLastClipping(true);
            xAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.char_grid_color));
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(true);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setEnabled(false);
            YAxis leftAxis = mChart.getAxisLeft();
            leftAxis.setGridColor(ContextCompat.getColor(context, R.color.char_grid_color));
            leftAxis.setLabelCount(4, true);//设置Y轴显示标签个数
            leftAxis.setTextColor(Color.WHITE);
            leftAxis.setDrawAxisLine(false);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            // setChartData has to run here: its rounded peak sets the axis maximum below, and the
            // marker reads the entry count of the data set it installs.
            float max = setChartData();

            leftAxis.setAxisMinValue(0f);
            // The axis never tops out below 150: a rounded peak of 100 still gives 150, while
            // readings peaking at 163 round to 200 and set the maximum to 200.
            if (max <= 150) {
                leftAxis.setAxisMaxValue(150f);//Y轴的最大值50的倍数
            } else {
                leftAxis.setAxisMaxValue(max);
            }
            /** 保证提醒心率虚线在Y轴范围内 */
            UserInfo mUserInfo = HyUserUtil.loginUser;
            SettingDataOperator mSettingDataOperator = new SettingDataOperator(context);
            UserSettings userSettings = mSettingDataOperator.getUserSettings(mUserInfo.getUserAccount());
            // Raises the top so the reminder line stays visible; a reminder of 180 over an axis of
            // 150 makes the maximum 190.
            if (userSettings.getReminderHeartRate()  >  leftAxis.getAxisMaxValue()){
                leftAxis.setAxisMaxValue(userSettings.getReminderHeartRate() +10);
            }
            leftAxis.setDrawTopYLabelEntry(true);
            MyMarkerView_heart mv_default = new MyMarkerView_heart(context, R.layout.heart_rate_marker_view, mChart.getData().getDataSets().get(0).getEntryCount());
            mChart.setMarkerView(mv_default);

            Legend legend = mChart.getLegend();
            legend.setEnabled(false);
            mChart.animateY(2000);
        }

        private void initData() {
            UserInfo mUserInfo = HyUserUtil.loginUser;
            // With no account, nothing is read, mDataHeartRateList stays null and the chart and
            // list are left without data.
            if (mUserInfo.getUserAccount() != null && !mUserInfo.getUserAccount().isEmpty()) {
                /** 从数据库中取出数据 */
                HeartRateDataOperator hOperator = new HeartRateDataOperator(context);
                // The chart and list code below all reads mDataHeartRateList, so the day's
                // readings must be loaded before initChart and the list adapter.
                mDataHeartRateList = hOperator.getHeartRateContent(mUserInfo.getUserAccount(), date, false);
                initChart();
                setHeartRateAdapter(getHeartRateTimes(), getHeartRateValue());
            }
        }

        private void initView(View view) {
            mChart = view.findViewById(R.id.chart1);
            tv_start_time = view.findViewById(R.id.chart_start_time);
            tv_end_time = view.findViewById(R.id.chart_end_time);
            tv_day_time = view.findViewById(R.id.tv_day_time);
            tv_day_time.setText(getFormatDate(date));
            lv_heart_rate = view.findViewById(R.id.lv_heart_rate);
            // The reminder line is attached before any data is loaded; initChart later lifts the
            // axis maximum so the line fits.
            addDashLine(mChart);
        }

        private void initViewRoot() {
            // Views must be looked up before initData, whose chart and list code writes into them.
            initView(root);
            initData();
        }

        private float setChartData() {
            if (mDataHeartRateList.size() > 0) {
                // Start and end labels come from the start times of the first and last readings;
                // with no readings the whole day, 00:00 to 23:59, is shown.
                tv_start_time.setText(SystemContant.timeFormat0.format(mDataHeartRateList.get(0).getTime().getStartTime()));
                tv_end_time.setText(SystemContant.timeFormat0.format(mDataHeartRateList.get(mDataHeartRateList.size() - 1).getTime().getStartTime()));
            } else {
                tv_start_time.setText("00:00");
                tv_end_time.setText("23:59");
            }

            float max = 0;
            ArrayList<String> xVals = new ArrayList<String>();
            ArrayList<Entry> yvals = new ArrayList<Entry>();
            int[] circleColor;
            // At most 96 points are plotted: with more readings only the first 96 appear, each at
            // its list index on the x axis and carrying its DataHeartRate as entry data.
            if (mDataHeartRateList.size() > 96) {
                for (int i = 0; i < 96; i++) {
                    xVals.add("" + i);
                }
                for (int i = 0; i < 96; i++) {
                    if (mDataHeartRateList.get(i).getHeartRateValue() > max) {
                        max = mDataHeartRateList.get(i).getHeartRateValue();
                    }
                    yvals.add(new Entry(mDataHeartRateList.get(i).getHeartRateValue(), i, mDataHeartRateList.get(i)));
                }
                circleColor = new int[96];
                // Every segment gets the same line color; the array length matches the number of
                // points.
                for (int i = 0; i < 96; i++) {
                    circleColor[i] = (ContextCompat.getColor(context, R.color.heart_rate_line));
                }
            } else {
                for (int i = 0; i < mDataHeartRateList.size(); i++) {
                    xVals.add("" + i);
                }
                for (int i = 0; i < mDataHeartRateList.size(); i++) {
                    if (mDataHeartRateList.get(i).getHeartRateValue() > max) {
                        max = mDataHeartRateList.get(i).getHeartRateValue();
                    }
                    yvals.add(new Entry(mDataHeartRateList.get(i).getHeartRateValue(), i, mDataHeartRateList.get(i)));
                }
                circleColor = new int[mDataHeartRateList.size()];
                for (int i = 0; i < mDataHeartRateList.size(); i++) {
                    circleColor[i] = (ContextCompat.getColor(context, R.color.heart_rate_line));
                }

            }

            for (DataHeartRate data : mDataHeartRateList) {
                if (data.getHeartRateValue() >= 185 || data.getHeartRateValue() >= 153 && data.getHeartRateValue() < 185
                        || data.getHeartRateValue() <= 110) {
                    continue;
                }
                data.getHeartRateValue();
            }

            LineDataSet set1 = new LineDataSet(yvals, "DataSet 1");
            set1.setDrawCircles(false); //不显示折点
            set1.setDrawCubic(true);//线条平滑
            set1.setLineWidth(1.8f);
            set1.setColors(circleColor);
            set1.setDrawFilled(true);
            set1.setFillColorArray(ContextCompat.getColor(context, R.color.heart_rate_content_activity_fill_color1),
                    ContextCompat.getColor(context, R.color.heart_rate_content_activity_fill_color2));

            LineData dt = new LineData(xVals, set1);
            dt.setDrawValues(false);
            mChart.setData(dt);
            // Rounds the peak up to the next multiple of 50, always strictly above it: a peak of
            // 87 gives 100, a peak of exactly 150 gives 200, and no readings give 50.
            return ((int)(max/50)+1)*50;
        }

        /**
         * 设置心率数据adapter
         */
        private void setHeartRateAdapter(List<String> heartRateTimes, List<String> heartRateValue) {
            // The header is added before setAdapter, the order ListView needs on older Android
            // versions; it also sits above the adapter's rows, shifting their list positions by
            // one.
            View inflateHeaderView = inflater.inflate(R.layout.heart_rate_detail_list_item_header, lv_heart_rate, false);
            lv_heart_rate.addHeaderView(inflateHeaderView);
            HeartRateDetailAdapter mHeartRateDetailAdapter = new HeartRateDetailAdapter(context, heartRateTimes, heartRateValue);
            lv_heart_rate.setAdapter(mHeartRateDetailAdapter);
        }

        /**
         * 获取格式化后的日期
         */
        public String getFormatDate(Date date) {
            return SystemContant.timeFormat19.format(date);
        }
    }

    /**
     * Counts back offsetDays whole multiples of dayMillis from the current moment and converts the
     * result through DateUtil.toDate; offset 0 is today.
     */
    private Date getDate(long offsetDays) {
        long now = new Date().getTime();
        // The day length is a long, so 364 days does not overflow.
        return DateUtil.toDate(now - TimeConstants.dayMillis * (offsetDays));
    }
}
