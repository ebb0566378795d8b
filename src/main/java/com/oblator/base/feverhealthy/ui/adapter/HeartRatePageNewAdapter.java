/*
 * Builds a swipeable pager of 365 daily heart-rate pages, where the last page is today and each
 * step left goes one day back. For each page, instantiateItem inflates a fresh layout and wraps it
 * in a HeartRateItem. That item reads the logged-in user's heart-rate records for its day, drops
 * same-minute and other-day entries, and fills a chart, a latest-reading header and a list. The
 * page's root view is itself the key object, so destroyItem removes it directly and
 * isViewFromObject compares by identity.
 */
package com.oblator.base.feverhealthy.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.time.TimeConstants;
import com.oblator.base.feverhealthy.ui.widget.BaseTextView;
import com.oblator.base.feverhealthy.ui.widget.HeartHistoryFullView;
import com.oblator.base.feverhealthy.util.DateUtil;
import com.oblator.base.feverhealthy.util.LogUtil2;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.oblator.base.feverhealthy.sleep.TimeUtils;

public class HeartRatePageNewAdapter extends PagerAdapter {

    /**
     * Page count, static so it is shared by every instance; each constructor call resets it to
     * 365, one page per day of the past year including today.
     */
    public static int mSize;
    private LayoutInflater inflater;
    private Context context;

    public HeartRatePageNewAdapter(Context context) {
        mSize = 365;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the current moment shifted back by minuDay whole days, keeping the time of day. For
     * example, minuDay 2 gives now minus 172,800,000 ms.
     */
    private Date getDate(long minuDay) {
        Date nowDate = new Date();
        long longDate = (nowDate.getTime())
                - TimeConstants.dayMillis * minuDay;
        return DateUtil.toDate(longDate);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Nothing is cached, so returning to this position later rebuilds the page and queries the
        // database again.
        container.removeView((View) object);
        LogUtil2.logInfo("destroyItemdestroyItem");
    }

    @Override
    public int getCount() {
        return mSize;
    }


    /**
     * Holds the views and filtered data of one day's page; the constructor finds the views and
     * loads the data at once, so the page is complete before instantiateItem adds it to the
     * container.
     */
    private class HeartRateItem {
        private View root;
        private Date date;
        private HeartHistoryFullView heartView;
        private BaseTextView tv_start_time, tv_end_time;
        private TextView tv_day_time, tv_day_time_detail, tv_current_heart;
        private LinearLayout ll_no_data;
        /**
         * Records for the page's day; initData replaces it with the filtered list, which the chart
         * and header read in order and the detail list reads reversed.
         */
        private List<DataHeartRate> mDataHeartRateList;
        private ListView lv_heart_rate;

        public HeartRateItem(View root, Date date) {
            this.root = root;
            this.date = date;
            initViewRoot();
        }


        /**
         * Draws the user's reminder heart rate as a dashed, labelled limit line on the right axis.
         * Existing limit lines are removed first so repeated calls do not stack lines, and the new
         * one is added only when the day has records.
         */
        private void addDashLine(LineChart mChart) {
            HyLog.i("重新设置dashLine");
            SettingDataOperator settingDataOperator = new SettingDataOperator(context);
            UserSettings userSettings = settingDataOperator.getUserSettings(HyUserUtil.loginUser.getUserAccount());
            LimitLine ll2 = new LimitLine(userSettings.getReminderHeartRate(), userSettings.getReminderHeartRate()+"");
            ll2.setLineWidth(1f);
            ll2.enableDashedLine(10f, 10f, 0f);
            ll2.setLineColor(context.getResources().getColor(R.color.white_50));
            ll2.setTextSize(10f);
            ll2.setTextColor(context.getResources().getColor(R.color.white_50));
            ll2.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            //加载到图形当中去
            AxisBase ll2Axis = mChart.getAxisRight();
            ll2Axis.enableGridDashedLine(10f, 10f, 0f);
            ll2Axis.removeAllLimitLines();
            if (mDataHeartRateList != null && mDataHeartRateList.size() > 0) {
                ll2Axis.addLimitLine(ll2);
            }
            ll2Axis.setDrawLimitLinesBehindData(true);
        }

        /**
         * Formats the page's date for the day title.
         */
        public String getFormatDate(Date date) {

            return SystemContant.timeFormat19.format(date);
        }

        /**
         * 初始化根布局view中的各个控件
         *
         * @param root
         */
        private void initView(View root) {
            heartView = root.findViewById(R.id.heartView);
            tv_start_time = root.findViewById(R.id.chart_start_time);
            tv_end_time = root.findViewById(R.id.chart_end_time);

            tv_day_time = root.findViewById(R.id.tv_day_time);
            tv_day_time_detail = root.findViewById(R.id.tv_day_time_detail);
            tv_current_heart = root.findViewById(R.id.tv_current_heart);
            ll_no_data = root.findViewById(R.id.ll_no_data);
            lv_heart_rate = root.findViewById(R.id.lv_heart_rate);

            // The day title is set before initData runs, so it shows even when no user account is
            // set or the day has no records.
            tv_day_time.setText(getFormatDate(date));

        }

        private void initViewRoot() {
            initView(root);
            //初始化各项数据
            initData();

        }

        /**
         * 获取当天心率时间数据
         *
         * @return
         */

        private List<String> getHeartRateTimes() {
            List<String> times = new ArrayList<>();
            // Walks from the end so the last record in list order comes first; getHeartRateValue
            // walks the same way, so both lists stay index-aligned for the detail adapter.
            for (int i = mDataHeartRateList.size() - 1; i > -1; i--) {
                times.add(getHeartTimeDesc(mDataHeartRateList.get(i).getTime().getStartTime().getTime()));
            }
            return times;
        }

        /**
         * 获取当天心率数值数据
         *
         * @return
         */

        private List<String> getHeartRateValue() {
            List<String> times = new ArrayList<>();
            for (int i = mDataHeartRateList.size() - 1; i > -1; i--) {
                times.add(String.valueOf(mDataHeartRateList.get(i).getHeartRateValue()));
            }
            return times;
        }


        /**
         * Integer mean with the remainder dropped: 70, 71 and 73 give 214 / 3 = 71. An empty list
         * gives the default 75 instead of dividing by zero.
         */
        private int calculateHeartRateAverage(List<DataHeartRate> mDataHeartRateList) {
            int average = 0;
            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                average += mDataHeartRateList.get(i).getHeartRateValue();
            }

            if (mDataHeartRateList.size() != 0) {
                average = average / (mDataHeartRateList.size());
            } else {
                average = 75;
            }
            return average;
        }

        private String getHeartTimeDesc(long heartTime) {
            SimpleDateFormat timeFormat = SystemContant.timeFormat0;
            Date createTime = new Date(heartTime);
            return timeFormat.format(createTime);
        }


        /**
         * 初始化数据
         */
        private void initData() {
            UserInfo mUserInfo = HyUserUtil.loginUser;

            // Records are loaded only for an account with a non-empty name; otherwise the page
            // keeps its title and the layout's defaults.
            if (mUserInfo.getUserAccount() != null && !mUserInfo.getUserAccount().isEmpty()) {
                HeartRateDataOperator mHeartRateDataOperator = new HeartRateDataOperator(context);
                //获取心率时间数值列表
                mDataHeartRateList = mHeartRateDataOperator.getHeartRateContent(mUserInfo.getUserAccount(), date, false);
                Log.i("mytest", "获取心率数据 时间:" + SystemContant.timeFormat1.format(date) + " , " + DataTime.getDayFromDate(date) + " ,size:" + mDataHeartRateList.size());
                // Collects the kept records; it replaces mDataHeartRateList only when the query
                // returned something.
                List<DataHeartRate> dataHeartRates = new ArrayList<>();
                if (mDataHeartRateList != null && mDataHeartRateList.size() > 0) {
                    Calendar today = Calendar.getInstance();
                    today.setTime(date);
                    for (int i = 0; i < mDataHeartRateList.size(); i++) {
                        DataHeartRate mDataHeartRate = mDataHeartRateList.get(i);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(mDataHeartRateList.get(i).getTime().getStartTime().getTime());

                        // Both start times are cut to whole minutes, so a record is skipped when
                        // the next one starts in the same minute, and in a run of same-minute
                        // neighbours only the last is kept. Example: records at 08:15:10 and
                        // 08:15:40 fall in the same minute, so only the 08:15:40 one stays. The
                        // final record has no next one and is never skipped here.
                        if (i < mDataHeartRateList.size() - 1 &&
                                (mDataHeartRate.getTime().getStartTime().getTime() / TimeConstants.minuteMillis) * 6000
                                        == (mDataHeartRateList.get(i + 1).getTime().getStartTime().getTime() / TimeConstants.minuteMillis) * 6000) {
                            HyLog.e("mytest", "过滤同一分钟心率数据:" + TimeUtils.formatTime(mDataHeartRateList.get(i).getTime().getStartTime().getTime()));
                            continue;
                        }

                        // Keeps only records whose day of the year matches the page's date; the
                        // year itself is not compared.
                        if (calendar.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR)) {//跳过非当天的数据
                            HyLog.e("mytest", "过滤非今天数据:" + TimeUtils.formatTime(mDataHeartRateList.get(i).getTime().getStartTime().getTime()) +
                                    "----- " + TimeUtils.formatTime(mDataHeartRateList.get(i).getTime().getEndTime().getTime()) + " , " + mDataHeartRate.getHeartRateValue());
                            continue;
                        }

                        dataHeartRates.add(mDataHeartRate);

                    }
                    mDataHeartRateList = dataHeartRates;
                }
                if(mDataHeartRateList != null && mDataHeartRateList.size() > 0) {
                    // The last record in list order is shown as the current reading, with its
                    // start time.
                    DataHeartRate lastHeartData = mDataHeartRateList.get(mDataHeartRateList.size() - 1);

                    tv_day_time_detail.setText(SystemContant.timeFormat0.format(lastHeartData.getTime().getStartTime()));
                    tv_current_heart.setText(lastHeartData.getHeartRateValue() + context.getResources().getString(R.string.run_in_map_heart_rate_unit));
                    ll_no_data.setVisibility(View.GONE);
                }else {
                    ll_no_data.setVisibility(View.VISIBLE);
                }




                // The axis labels are fixed to a full day. Selecting a point on the chart
                // overwrites the header time and value with that record.
                if (mDataHeartRateList.size() > 0) {
                    tv_start_time.setText("00:00");
                    tv_end_time.setText("23:59");

                    heartView.setData(mDataHeartRateList);
                    heartView.setOnSelectListener(new HeartHistoryFullView.OnSelectListener() {
                        @Override
                        public void onSelect(DataHeartRate dataHeartRate) {
                            tv_day_time_detail.setText(SystemContant.timeFormat0.format(dataHeartRate.getTime().getStartTime()));
                            tv_current_heart.setText(dataHeartRate.getHeartRateValue() + context.getResources().getString(R.string.run_in_map_heart_rate_unit));
                        }
                    });
                }
                // Runs even when the day is empty, so the list then shows only its header row.
                setHeartRateAdapter(getHeartRateTimes(), getHeartRateValue());
            }

        }

        /**
         * @param mHeartRateTimes 时间数据
         * @param mHeartRates     心率数值数据
         */
        private void setHeartRateAdapter(List<String> mHeartRateTimes, List<String> mHeartRates) {
            // The header is inflated against the list but not attached until addHeaderView. Each
            // page inflates its own ListView, so the header is added once per list.
            View headerView = inflater.inflate(R.layout.heart_rate_detail_list_item_header, lv_heart_rate, false);
            ListView lv_main = lv_heart_rate;
            lv_main.addHeaderView(headerView);//在刷新数据之前要先添加头布局
            HeartRateDetailAdapter mAdapter = new HeartRateDetailAdapter(context, mHeartRateTimes, mHeartRates);
            lv_main.setAdapter(mAdapter);
        }

        public View getInitialView() {
            return root;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View rootView = inflater.inflate(R.layout.vp_heart_rate_item_new, container, false);
        // Maps positions to days back from today: position 364 gives 0 (today), and position 0
        // gives 364.
        int minusDay = mSize - position - 1;
        //将根布局view传入HeartRateItem对象中
        HeartRateItem mHeartRateItem = new HeartRateItem(rootView, getDate(minusDay));
        View initialView = mHeartRateItem.getInitialView();
        // The returned object is the root view itself, which lets isViewFromObject match by
        // identity and destroyItem remove it by casting.
        container.addView(initialView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
        return initialView;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
