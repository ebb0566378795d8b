/*
 * Shows the logged-in user's running exercise plan as a month calendar the user can swipe, with an
 * arc gauge for progress. onCreate wires the views and loads the plan's daily target distance and
 * its inclusive start and end days. It then builds the list of scheduled workout days from the
 * plan type, and only after that installs the pager adapter. Each calendar page, when built, reads
 * per-day step totals from the local database and turns them into kilometres. It marks scheduled
 * days as finished or unfinished, adds reached days to a shared list without duplicates, and
 * redraws the progress percentage. All day timestamps are derived from parsed zero-padded day
 * strings, so days are matched by plain equality.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.hyUtils.camera.SportsPlanHolder;
import com.oblator.base.feverhealthy.manager.AppManager;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.util.DateUtil;
import com.oblator.base.feverhealthy.util.DensityUtil2;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.StatusBarUtil;
import com.oblator.base.feverhealthy.util.TimeUtil;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.ui.adapter.DateAdapter;
import com.oblator.base.feverhealthy.ui.fragment.ConfirmToDeleteFragment;
import com.oblator.base.feverhealthy.ui.widget.SeekArc;

import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsPlanOperator;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.SportsPlan;
import ixdevia.dsnetwork.ResponseHandler;
import ixdevia.dsnetwork.request.LoadBizDataReq;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as click listener for the back control, the delete menu and the previous and next
 * month controls. The pager adapter is an inner class so it can read the activity's plan fields.
 */
public class PeriodPlanDetailActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Read-only gauge, disabled in init; its value is set by setArcBarProgress as calendar pages
     * load.
     */
    private SeekArc arcProgressBar;
    private Button btn_test;
    private TextView tv_seek_bar_progress, tv_plan_day, tv_kilometer;
    private ViewPager vp_calendar;
    private String title;
    //上一个月 下一个月领域
    private RelativeLayout rl_back, rl_three_dot, record_left, record_right;
    private TextView record_title;

    private SportsPlanOperator sportsPlanOperator;
    private LayoutInflater inflater;

    /**
     * Year and month (1 to 12) set in initData and moved by nextMonth and prevMonth; page titles
     * are computed from the page index instead.
     */
    private int currentYear, currentMonth;
    /**
     * Six weeks by seven days; replaced by DateUtil.getMonthGrid in setAdapter, nextMonth and
     * prevMonth.
     */
    private int[][] days = new int[6][7];
    /**
     * Message codes for handler; handleMessage acts only on SHOW_CALENDAR.
     */
    private static final int UPDATE_ADAPTER = 0;
    private static final int SHOW_CALENDAR = 1;
    int progress = 10;
    /**
     * Keyed by the year followed by a two-digit month, such as year Y and month 3 giving "Y03".
     * Each value collects the day numbers whose network distance met the target.
     */
    private Map<String, List<Integer>> sportDay = new HashMap<>();

    private int planDay = 15;
    private int kilometerEveryDay = 5;

    /**
     * Pager position that shows the current month. A page at position p shows the month p - 10000
     * steps away, so 9999 is last month and 10001 is next month. The large start value leaves room
     * to swipe backward.
     */
    private int defaultIndex = 10000;
    private int lastPageIndex = 10000;
    private int currentPageIndex = 10000;


    private final Random random = new Random();

    /**
     * Raw DateUtil.getMonthOf values for the plan's start and end, stored without the +1 that is
     * applied when building day strings.
     */
    private int planStartMonth = 1;
    private int planEndMonth = 1;
    /**
     * Midnight timestamps of the plan's first and last day. Both are inclusive bounds in the
     * per-day loops, and both stay 0 until initViewDisplay or getSportDayTimeStamp sets them.
     */
    private long startTimeStamp = 0;
    private long endTimeStamp = 0;
    /**
     * Milliseconds in one day: 1000 * 60 * 60 * 24 = 86,400,000.
     */
    private long oneDayTimeStamp = 1000L * 60 * 60 * 24;
    /**
     * Timestamps of the scheduled workout days. Its size is the denominator of the progress
     * percentage, and it filters which days get marked.
     */
    private List<Long> sportDayTimeStamps = new ArrayList<>();
    /**
     * Scheduled days already counted as reached. It holds no duplicates because the page for a
     * month can be built more than once.
     */
    private List<Long> goalReachTimeStamp = new ArrayList<>();
    /**
     * Days in the plan range whose distance fell short, held without duplicates. Unlike the
     * reached list, it is not limited to scheduled days when filled.
     */
    private List<Long> unReachGoalTimeStamp = new ArrayList<>();


    /**
     * Created while the activity is constructed, so its messages run on that thread. A
     * SHOW_CALENDAR message rebuilds the pager. postDelayed with zero delay queues the rebuild
     * behind work already waiting instead of running it inside handleMessage.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_CALENDAR) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil2.logInfo("时间戳:" + new Date().getTime());
                        setAdapter();
                        LogUtil2.logInfo("时间戳:" + new Date().getTime());
                    }
                }, 0);

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_period_plan_detail);
        // Must exist before initViewDisplay and getSportDayTimeStamp run, because both ask it for
        // the running plan.
        sportsPlanOperator = new SportsPlanOperator(this);
        inflater = LayoutInflater.from(this);

        init();
        setListener();
        StatusBarUtil.setStatusBarColor(Color.parseColor("#FFFFFF"), this);
        initData();
        initEvent();
        initViewDisplay();
        // Order matters here. initViewDisplay must set kilometerEveryDay and
        // endTimeStamp, and sportDayTimeStamps must be filled, before setAdapter runs, because
        // building each page reads all of them.
        sportDayTimeStamps = getSportDayTimeStamp(sportsPlanOperator.getRunningPlan(HyUserUtil.loginUser.getUserAccount()));
        setAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil2.logInfo("释放所有itemViews");
        // Static call that releases the calendar item views held by DateAdapter, so they do not
        // outlive this screen.
        DateAdapter.releaseCalendarItemViews();
    }

    /**
     * 添加到实际完成的日期
     */
    private void addToReachTimeStamp(int realReachYear, int realReachMonth, int realReachDay) {
        // Stays 0 if parsing fails, and 0 matches no scheduled day.
        long tempTimeStamp = 0;
        String dateStr = getDateString(realReachYear, realReachMonth, realReachDay);
        try {
            tempTimeStamp = DateUtil.parseDate(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Checking against the scheduled days means a reached day that is not a workout day never
        // counts toward progress.
        if (valueExist(tempTimeStamp, sportDayTimeStamps)) {//判断这一天在需要锻炼的日期里才添加
            // The empty-list branch and the scan below add the timestamp only once. Without this
            // check, a page rebuilt by the pager would count the same day again.
            if (goalReachTimeStamp.size() == 0) {
                goalReachTimeStamp.add(tempTimeStamp);
            } else {
                boolean exist = false;
                int tempSize = goalReachTimeStamp.size();
                for (int i = 0; i < tempSize; i++) {
                    // Comparing a Long with a long unboxes it, so this compares values, not
                    // references.
                    if (goalReachTimeStamp.get(i) == tempTimeStamp) {
                        exist = true;
                    }
                }
                if (!exist) {
                    goalReachTimeStamp.add(tempTimeStamp);
                }
            }
        }
    }

    /**
     * 添加到未完成的日期
     */
    private void addToUnReachTimeStamp(int unReachYear, int unReachMonth, int unReachDay) {
        long tempTimeStamp = 0;
        String dateStr = getDateString(unReachYear, unReachMonth, unReachDay);
        try {
            // On a parse failure the recorded value is 0.
            tempTimeStamp = DateUtil.parseDate(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unlike addToReachTimeStamp, nothing is checked against the scheduled days, so any short
        // day in the plan range is recorded.
        if (unReachGoalTimeStamp.size() == 0) {
            unReachGoalTimeStamp.add(tempTimeStamp);
        } else {
            LogUtil2.logInfo("unReachGoalTimeStamp.size():" + unReachGoalTimeStamp.size());
            boolean exist = false;
            int tempSize = unReachGoalTimeStamp.size();
            for (int i = 0; i < tempSize; i++) {
                long timeStamp = unReachGoalTimeStamp.get(i);
                LogUtil2.logInfo("timeStamp:" + timeStamp + "  index:" + i + " tempSize:" + tempSize + "  tempTimeStamp:" + tempTimeStamp);
                if (timeStamp == tempTimeStamp) {
                    exist = true;
                }
            }
            LogUtil2.logInfo("是否存在未完成:" + exist);
            if (!exist) {
                unReachGoalTimeStamp.add(tempTimeStamp);
            }
        }
    }

    /**
     * Keeps only those day numbers of the given month whose midnight timestamp is in
     * toReachTimeStamp, in input order. For example, days [1, 2, 3] with only day 2 scheduled
     * return [2]. A day whose string fails to parse is skipped.
     */
    private List<Integer> filterGoalDate(int realReachYear, int realReachMonth, List<Integer> filteredDays, List<Long> toReachTimeStamp) {
        List<Integer> reachGoalTodo = new ArrayList<>();
        for (int i = 0; i < filteredDays.size(); i++) {
            try {
                String dateStr = getDateString(realReachYear, realReachMonth, filteredDays.get(i));
                long tempTimeStamp = DateUtil.parseDate(dateStr).getTime();
                LogUtil2.logInfo("tempTimeStamp:" + tempTimeStamp + "  filteredDays.get(i):" + filteredDays.get(i) + "  filteredDays.size:" + filteredDays.size());
                if (valueExist(tempTimeStamp, toReachTimeStamp)) {
                    reachGoalTodo.add(filteredDays.get(i));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return reachGoalTodo;
    }

    /**
     * 获取完成目标日期的字符串
     */
    private String getDateString(int reachGoalYear, int reachGoalMonth, int reachGoalDay) {
        // Builds "yyyy-MM-dd" with zero padding so DateUtil.parseDate always sees one format;
        // month 3, day 7 of year Y gives "Y-03-07".
        String dayString = "";
        if (reachGoalDay < 10) {
            dayString += "0" + reachGoalDay;
        } else {
            dayString += reachGoalDay;
        }
        String monthString = "";
        if (reachGoalMonth < 10) {
            monthString = "0" + reachGoalMonth;
        } else {
            monthString += reachGoalMonth;
        }
        return reachGoalYear + "-" + monthString + "-" + dayString;
    }

    /**
     * 从第一条数据获取跑步的距离
     */
    private int getDistanceFromAllData(String responseStr) {
        // Returns data.sports[0].distance from the JSON response and ignores any later entries. An
        // empty sports array gives 0, and a missing key or malformed JSON is logged and also gives
        // 0.
        int distance = 0;
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            JSONArray sports = dataObject.getJSONArray("sports");
            if (sports.length() != 0) {
                JSONObject sportObject = sports.getJSONObject(0);
                distance = sportObject.getInt("distance");
            } else {
                return 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return distance;
    }

    /**
     * 从本地数据库获取某个月完成目标的日期
     */
    private List<Integer> getReachGoalDateByLocalDB(int year, int month) {

        // Scans every day of the month and keeps those inside the plan range whose local distance
        // is at least the target. As a side effect it records those days as reached and updates
        // the gauge. Day numbers are 1-based; setReachGoalDate filters them to scheduled days
        // later.
        List<Integer> reachGoalList = new ArrayList<>();
        int days = DateUtil.getDaysInMonth(year, month);
        for (int i = 1; i < days + 1; i++) {
            long tempTimeStamp = 0;
            String dateStr = getDateString(year, month, i);
            try {
                tempTimeStamp = DateUtil.parseDate(dateStr).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Both bounds are inclusive, because start, end and tempTimeStamp are all midnight of
            // their days.
            if (tempTimeStamp > startTimeStamp || tempTimeStamp == startTimeStamp) {//日期不小于开始日期
                if (tempTimeStamp < endTimeStamp || tempTimeStamp == endTimeStamp) {//日期不大于结束日期
                    //先从本地数据库找数据
                    float distance = 0;
                    try {
                        // If the database read fails, distance stays 0, which is short of any
                        // positive target.
                        distance = getDistanceInDay(dateStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil2.logInfo("日期在范围内:" + dateStr + "  跑步的距离:" + distance + "  kilometerEveryDay:" + kilometerEveryDay);
                    // Same as distance >= target: a float distance in kilometres compared with the
                    // integer daily target.
                    if (!(distance < kilometerEveryDay)) {//从本地数据库得到的距离大于等于目标距离
                        reachGoalList.add(i);//添加进列表准备标记日期
                        //添加完成日期的时间戳 准备计算进度
                        addToReachTimeStamp(year, month, i);
                        // Progress is reached workout days over the plan's workout days. For
                        // example, 4 of 10 gives 0.4, shown as 40.
                        float percent = (float) goalReachTimeStamp.size() / sportDayTimeStamps.size();
                        LogUtil2.logInfo("添加到完成日期的时间戳:" + goalReachTimeStamp.size());
                        // Recomputed after each reached day, so the last call sets the gauge. If
                        // no workout days are scheduled, 0f/0 is NaN and the int cast gives 0.
                        setArcBarProgress((int) (percent * 100));//设置进度条进度
                    }
                }
            }
        }
        return reachGoalList;
    }


    /**
     * 从网络按天获取某个月完成目标的日期
     */
    private void getReachGoalDateByNet(int year, int month) {
        // Network path for the same monthly data. It sends one asynchronous request per day,
        // asking for records from 06:00 on that day number to 06:00 on the next day number, in
        // yyyyMMddHHmm form.
        LogUtil2.logInfo("loadBizData");

        TimeUtil.addToDate(new Date(), 2, -1);
        new Date();

        final LoadBizDataReq req_e = new LoadBizDataReq();
        req_e.setUsername("user@mail.example");

        int days = DateUtil.getDaysInMonth(year, month);


        // i starts at 0, so day is i + 1. Its final copy tells each callback which day it answers.
        for (int i = 0; i < days; i++) {

            final int day = i + 1;

            // Day 5 of month 3 in year Y gives the start "Y03050600" and the end "Y03060600".
            String start_e = String.valueOf(year) + getMonthString(month) + getDayString(i + 1) + "0600";
            String end_e = String.valueOf(year) + getMonthString(month) + getDayString((i + 2)) + "0600";
            LogUtil2.logInfo("jjjjj startTime:" + start_e);
            req_e.setStartDate(start_e);
            req_e.setEndDate(end_e);
            NetworkManager networkManager = new NetworkManager(this);
            networkManager.getNetworkClient().downloadAllBizData(req_e, "001", new ResponseHandler() {
                @Override
                public void handle(String responseStr) {
                    LogUtil2.logInfo("get all sport info:" + (day) + "    " + responseStr);
                    int distance = getDistanceFromAllData(responseStr);
                    LogUtil2.logInfo("this is distance:" + (day) + "    " + distance);
                    String key = String.valueOf(year) + getMonthString(month);
                    // All callbacks share sportDay. The list for this month is created by the
                    // first response that finds none and reused by the rest.
                    List<Integer> days = sportDay.get(key);
                    if (days == null) {
                        LogUtil2.logInfo("days == null days == null");
                        days = new ArrayList<>();
                        sportDay.put(key, days);
                    }
                    // Only days that meet the target are added and announced; a short day sends no
                    // message.
                    if (isReachGoal(distance, kilometerEveryDay)) {
                        days.add(day);
                        Message message = Message.obtain();
                        message.what = UPDATE_ADAPTER;
                        message.obj = days;
                        LogUtil2.logInfo("isReachGoal true:" + days.size() + "  " + (days.size() / planDay * 100) + "  key:" + key);
                        message.arg1 = (days.size() / planDay * 100);
                        handler.sendMessage(message);
                    }
                }
            });
        }


    }


    /**
     * Builds the scheduled workout-day timestamps by walking the plan type's day pattern from the
     * start day. It also sets startTimeStamp to the start day's midnight, the same value
     * initViewDisplay computes. An unrecognised plan type leaves the pattern empty and returns an
     * empty list.
     */
    private List<Long> getSportDayTimeStamp(SportsPlan sportsPlan) {
        Date date = sportsPlan.getTime().getStart();

        int year = DateUtil.getYearOf(date);
        // DateUtil.getMonthOf is treated as zero-based here, hence the +1 before building the day
        // string.
        int month = DateUtil.getMonthOf(date) + 1;
        int day = DateUtil.getDayOfMonth(date);

        LogUtil2.logInfo("start year:" + year + "  month:" + month + "  day:" + day);
        long tempTimeStamp = 0;
        try {
            String currentDate = getDateString(year, month, day);
            tempTimeStamp = DateUtil.parseDate(currentDate).getTime();
            startTimeStamp = tempTimeStamp;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        List<Long> timeStamp = new ArrayList<>();

        //每一位代表从开始日起的一天，1 表示这一天需要锻炼
        String dayPattern = "";
        // The patterns are 7, 15 and 30 characters long, so the schedule spans that many days from
        // the start.
        switch (sportsPlan.getPlanType()) {
            case 201: {
                dayPattern = "1101110";
                break;
            }
            case 202: {
                dayPattern = "111001111001110";
                break;
            }
            case 203: {
                dayPattern = "101010101011011101110111011011";
                break;
            }
        }
        // Each '1' at index i gives the start plus i calendar days. With "1101110", the result is
        // offsets 0, 1, 3, 4 and 5: five timestamps.
        for (int i = 0; i < dayPattern.length(); i++) {
            if (dayPattern.charAt(i) != '1') {
                continue;
            } else {
                // Calendar.add moves by calendar days rather than by adding oneDayTimeStamp, so
                // each result keeps the start's time of day even across daylight-saving changes.
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(startTimeStamp);
                cal.add(Calendar.DAY_OF_MONTH, i);
                timeStamp.add(cal.getTimeInMillis());
            }
        }
        // Logging only: prints each scheduled day as yyyy-MM-dd.
        for (int i = 0; i < timeStamp.size(); i++) {
            Date disTime = DateUtil.toDate(timeStamp.get(i));
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            String sDate = fmt.format(disTime);
            LogUtil2.logInfo("需要锻炼的日期:" + sDate + "  时间戳:" + timeStamp.get(i));
        }
        return timeStamp;
    }

    /**
     * 从本地数据库获取某个月未完成目标的日期
     */
    private List<Integer> getUnReachGoalDateByLocalDB(int year, int month) {

        // Mirror of getReachGoalDateByLocalDB for in-range days whose distance is below the
        // target. It records them in unReachGoalTimeStamp but does not touch the gauge.
        List<Integer> unReachGoalList = new ArrayList<>();
        int days = DateUtil.getDaysInMonth(year, month);
        for (int i = 1; i < days + 1; i++) {
            long tempTimeStamp = 0;
            String dateStr = getDateString(year, month, i);
            try {
                tempTimeStamp = DateUtil.parseDate(dateStr).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (tempTimeStamp > startTimeStamp || tempTimeStamp == startTimeStamp) {//日期不小于开始日期
                if (tempTimeStamp < endTimeStamp || tempTimeStamp == endTimeStamp) {//日期不大于结束日期
                    //先从本地数据库找数据
                    float distance = 0;
                    try {
                        distance = getDistanceInDay(dateStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil2.logInfo("未完成  日期在范围内:" + dateStr + "  跑步的距离:" + distance + "  kilometerEveryDay:"
                            + kilometerEveryDay + "  startTimeStamp:" + startTimeStamp + "  tempTimeStamp:"
                            + tempTimeStamp);
                    if (distance < kilometerEveryDay) {//从本地数据库得到的距离小于目标距离
                        addToUnReachTimeStamp(year, month, i);
                        unReachGoalList.add(i);
                    }
                }

            }
        }
        return unReachGoalList;
    }

    /**
     * Two-digit day string, "05" for 5 and "12" for 12, used in the yyyyMMdd request dates.
     */
    public String getDayString(int day) {
        String resultDay = "";
        if (day < 10) {
            resultDay = "0" + day;
        } else {
            resultDay = String.valueOf(day);
        }
        return resultDay;
    }

    /**
     * 获取日期在日期间运动的距离
     *
     * @param date xxxx-xx-xx
     * @throws ParseException
     */
    public float getDistanceInDay(String date) throws ParseException {
        // Sums the steps of every DataSports record returned for the logged-in user on that date.
        // It then converts the total to kilometres using the user's height. A null or empty result
        // sums to 0 steps.
        SportsDataOperator sportsDataOperator = new SportsDataOperator(this);
        List<DataSports> sportDataList = sportsDataOperator.getSports(HyUserUtil.loginUser.getUserAccount(),
                DateUtil.parseDate(date));
        int steps = 0;
        if (sportDataList != null && sportDataList.size() > 0) {
            for (DataSports ds_i : sportDataList) {
                steps += ds_i.getSteps();
            }
        }

        // The distance is derived from steps and height, not read from a stored distance.
        float distanceKm = SportCalculator.calcStepDistanceKm(steps, HyUserUtil.loginUser.getUserHeight());
        LogUtil2.logInfo(date + "  运动的距离:" + distanceKm);
        return distanceKm;
    }

    /**
     * Two-digit month, used in sportDay keys and request dates.
     */
    public String getMonthString(int month) {
        if (month < 10) {
            return "0" + month;
        } else {
            return String.valueOf(month);
        }
    }


    /**
     * Sets the current year and month from the clock and shows the matching title before any page
     * is built.
     */
    private void initData() {
        currentYear = DateUtil.getCurrentYear();
        currentMonth = DateUtil.getCurrentMonth();
        setCalendarTile(currentYear, currentMonth);

    }

    /**
     * 判断是否存在
     *
     * @param timeStamp      要判断的值
     * @param toReachTimeStamp 被判断的集合
     * @return true 存在
     */
    private boolean valueExist(long timeStamp, List<Long> toReachTimeStamp) {
        // Linear scan comparing unboxed values; an empty list returns false.
        for (int i = 0; i < toReachTimeStamp.size(); i++) {
            if (timeStamp == toReachTimeStamp.get(i)) {
                return true;
            }
        }
        return false;
    }

    private void initEvent() {

        // Month arrows; each click moves the pager one page, see onClick.
        record_left.setOnClickListener(this);
        record_right.setOnClickListener(this);
    }

    /**
     * Installs a new pager adapter and jumps to defaultIndex so the current month shows first. The
     * days grid assigned here is not passed to the adapter, which builds each page's grid itself.
     */
    private void setAdapter() {
        days = DateUtil.getMonthGrid(currentYear, currentMonth);
        vp_calendar.setAdapter(new CalendarAdapter());
        vp_calendar.setCurrentItem(defaultIndex);
        vp_calendar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The arrow buttons step from currentPageIndex, so it must follow the selected
                // page.
                currentPageIndex = position;
                // Moving forward releases lastPageIndex - 1, the page now two behind; moving back
                // releases the page two ahead. For example, going from 10000 to 10001 releases
                // 9999.
                if (currentPageIndex > lastPageIndex) {
                    DateAdapter.releaseCalendarByPageIndex(lastPageIndex - 1);
                } else {
                    DateAdapter.releaseCalendarByPageIndex(lastPageIndex + 1);
                }
                // The title comes from the offset to defaultIndex, not from currentYear or
                // currentMonth. lastPageIndex is updated last because the release above needs the
                // old value.
                int indexDiff = currentPageIndex - defaultIndex;
                int[] yearAndMonth = getYearAndMonth(indexDiff);
                setCalendarTile(yearAndMonth[0],yearAndMonth[1]);
                lastPageIndex = currentPageIndex;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Steps month by month from today's month, indexDiff times, wrapping the year. For example,
     * indexDiff -2 from month 1 goes to month 12 of the year before, then to month 11. Returns
     * {year, month}; an indexDiff of 0 gives today's month.
     */
    private int[] getYearAndMonth(int indexDiff) {
        int[] result = new int[2];
        int year = DateUtil.getCurrentYear();
        int month = DateUtil.getCurrentMonth();
        for (int i = 0; i < Math.abs(indexDiff); i++) {//每次滑动更改current状态
            if (indexDiff < 0) {//向上翻阅日历，减1月
                if (month == 1) {
                    year--;
                    month = 12;
                } else
                    month--;
            } else {
                if (month == 12) {
                    year++;
                    month = 1;
                } else
                    month++;
            }
        }
        result[0] = year;
        result[1] = month;
        return result;
    }

    /**
     * Pages are plain GridViews built on demand. The count is huge so the user can swipe far in
     * either direction from defaultIndex.
     */
    public class CalendarAdapter extends PagerAdapter {

        /**
         * Total page count; the no-argument constructor, used by setAdapter, sets it to
         * Integer.MAX_VALUE.
         */
        private int mSize;  //页面总数

        public CalendarAdapter() {
            mSize = Integer.MAX_VALUE;
        }

        public CalendarAdapter(int pagerSize) {
            mSize = pagerSize;
        }

        @Override
        public int getCount() {
            return mSize;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the GridView itself, matching the identity test in
            // isViewFromObject.
            container.removeView((View) object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Uses the same month stepping as getYearAndMonth, so a position's page content and
            // title agree.
            int indexDiff = position - defaultIndex;
            int year = DateUtil.getCurrentYear();
            int month = DateUtil.getCurrentMonth();
            for (int i = 0; i < Math.abs(indexDiff); i++) {//每次滑动更改current状态
                if (indexDiff < 0) {//向上翻阅日历，减1月
                    if (month == 1) {
                        year--;
                        month = 12;
                    } else
                        month--;
                } else {
                    if (month == 12) {
                        year++;
                        month = 1;
                    } else
                        month++;
                }
            }
            LogUtil2.logInfo("onPageSelected instantiateItem:" + position + "  currentYear:" + year + "  currentMonth:" + month);
            // Seven columns, one per weekday, matching the rows of DateUtil.getMonthGrid.
            GridView gridView = new GridView(container.getContext());
            gridView.setNumColumns(7);
            int[][] days_1 = DateUtil.getMonthGrid(year, month);
            DateAdapter dateAdapter = new DateAdapter(PeriodPlanDetailActivity.this, days_1, year, month, position);
            gridView.setAdapter(dateAdapter);
            // Reached days must be found before setReachGoalDate filters them. This call may also
            // update the gauge each time a page is built.
            List<Integer> reachGoalDay = getReachGoalDateByLocalDB(year, month);
            setReachGoalDate(dateAdapter, year, month, reachGoalDay);
            // Unfinished days are marked after finished ones. Both lists come from opposite
            // outcomes of the same distance test.
            List<Integer> unReachGoalDay = getUnReachGoalDateByLocalDB(year, month);
            setUnReachGoalDate(dateAdapter, year, month, unReachGoalDay);

            dateAdapter.notifyDataSetChanged();
            gridView.setVerticalSpacing(DensityUtil2.dpToPx(PeriodPlanDetailActivity.this, 10.0F));
            // Disabled so tapping a day does nothing; the grid only shows state.
            gridView.setEnabled(false);
            ViewParent vp = gridView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeAllViews();
            }
            container.addView(gridView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return gridView;
        }

    }

    /**
     * Marks on the page only those reached days that are also scheduled workout days.
     */
    private void setReachGoalDate(DateAdapter dateAdapter, int realReachYear, int realReachMonth, List<Integer> reachGoalDay) {
        List<Integer> reachGoalTodo = filterGoalDate(realReachYear, realReachMonth, reachGoalDay, sportDayTimeStamps);
        for (int i = 0; i < reachGoalTodo.size(); i++) {
            dateAdapter.addFinishedDay(reachGoalTodo.get(i));
        }
        dateAdapter.notifyDataSetChanged();
    }

    /**
     * Applies the same scheduled-day filter to unfinished marks, so a short day that was not a
     * workout day stays unmarked.
     */
    private void setUnReachGoalDate(DateAdapter dateAdapter, int realReachYear, int realReachMonth, List<Integer> reachGoalDay) {
        List<Integer> reachGoalTodo = filterGoalDate(realReachYear, realReachMonth, reachGoalDay, sportDayTimeStamps);
        for (int i = 0; i < reachGoalTodo.size(); i++) {
            LogUtil2.logInfo("添加到unfinish:");
            dateAdapter.addUnfinishedDay(reachGoalTodo.get(i));
        }
        dateAdapter.notifyDataSetChanged();
    }


    @SuppressLint("SetTextI18n")
    private void init() {
        // Looks up all the views. This must run before setListener, initData and initViewDisplay,
        // which use them.
        arcProgressBar = findViewById(R.id.seekArc);
        // Disabled so the user cannot drag the gauge.
        arcProgressBar.setEnabled(false);
        btn_test = findViewById(R.id.btn_test);
        rl_back = findViewById(R.id.rl_back);
        rl_three_dot = findViewById(R.id.rl_three_dot);
        tv_seek_bar_progress = findViewById(R.id.tv_seek_bar_progress);
        vp_calendar = findViewById(R.id.vp_calendar);
        record_left = findViewById(R.id.record_left);
        record_right = findViewById(R.id.record_right);
        record_title = findViewById(R.id.record_title);
        tv_plan_day = findViewById(R.id.tv_plan_day);
        tv_kilometer = findViewById(R.id.tv_kilometer);

        // Shows the default values until initViewDisplay replaces them with the plan's.
        tv_plan_day.setText(planDay + "");
        tv_kilometer.setText(kilometerEveryDay + "");
    }

    private void setListener() {
        // Back closes the screen; the three-dot control opens the delete confirmation.
        rl_back.setOnClickListener(this);
        rl_three_dot.setOnClickListener(this);
    }

    private void initViewDisplay() {

        // This requires a running plan for the logged-in user.
        SportsPlan sportsPlan = sportsPlanOperator.getRunningPlan(HyUserUtil.loginUser.getUserAccount());
        LogUtil2.logInfo("sportsPlan:" + sportsPlan);
        // Period and distance replace the defaults that init showed. The distance becomes the
        // daily target that every page compares against.
        planDay = sportsPlan.getTime().getPeriod();
        kilometerEveryDay = sportsPlan.getDistance();
        LogUtil2.logInfo("--222--planDay:" + planDay + "  kilometerEveryDay:" + kilometerEveryDay);
        tv_kilometer.setText(String.valueOf(kilometerEveryDay));
        tv_plan_day.setText(String.valueOf(planDay));
        planStartMonth = DateUtil.getMonthOf(sportsPlan.getTime().getStart());
        planEndMonth = DateUtil.getMonthOf(sportsPlan.getTime().getEnd());

        Date start = sportsPlan.getTime().getStart();
        Date end = sportsPlan.getTime().getEnd();

        int startYear = DateUtil.getYearOf(start);
        int startMonth = DateUtil.getMonthOf(start) + 1;
        int startDate = DateUtil.getDayOfMonth(start);
        int endYear = DateUtil.getYearOf(end);
        int endMonth = DateUtil.getMonthOf(end) + 1;
        int endDate = DateUtil.getDayOfMonth(end);
        LogUtil2.logInfo("start year:" + startYear + "  month:" + startMonth + "  day:" + startDate);
        LogUtil2.logInfo("endYear year:" + endYear + "  month:" + endMonth + "  day:" + endDate);
        try {
            // Going through the day string drops the time of day, so both bounds match the per-day
            // timestamps the loops compare. On a parse failure, the fields keep their earlier
            // values.
            startTimeStamp = DateUtil.parseDate(getDateString(startYear, startMonth, startDate)).getTime();
            endTimeStamp = DateUtil.parseDate(getDateString(endYear, endMonth, endDate)).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置进度条进度
     *
     * @param progress 百分比，超过100按100处理
     */
    private void setArcBarProgress(int progress) {
        // Values above 100 are capped, so 12 of 10 reached days shows 100%.
        if (progress > 100) {
            progress = 100;
        }
        // Animates from 0 on every call, so each page build replays the animation.
        arcProgressBar.setProgressWithAnimal(0, progress);
        tv_seek_bar_progress.setText(progress + "%");

    }

    /**
     * 上下翻动月份
     */
    @Override
    public void onClick(View v) {
        // Handles all four controls registered in setListener and initEvent.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.record_left: {//上一月
                // Moves one page earlier; onPageSelected then updates the title and releases a
                // distant page.
                vp_calendar.setCurrentItem(--currentPageIndex);
                break;
            }
            case R.id.record_right: { //下一月
                vp_calendar.setCurrentItem(++currentPageIndex);
                break;
            }
            case R.id.rl_three_dot:  //删除dialog
                // The plan is deleted only after confirmation; the cancel handler does nothing.
                ConfirmToDeleteFragment toDeleteDialog = new ConfirmToDeleteFragment();
                toDeleteDialog.setConfirmHandler(new ConfirmToDeleteFragment.Handler() {
                    @Override
                    public void process() {
                        // Deletes the user's plan, clears the cached plan in SportsPlanHolder,
                        // asks AppManager to refresh, then closes this screen, whose data no
                        // longer exists.
                        sportsPlanOperator.deleteSportsPlan(HyUserUtil.loginUser.getUserAccount());
                        SportsPlanHolder.sportsPlan = null;
                        AppManager.getInstance().refresh();
                        finish();
                    }
                });
                toDeleteDialog.setCancelHandler(new ConfirmToDeleteFragment.Handler() {
                    @Override
                    public void process() {

                    }
                });
                toDeleteDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
                toDeleteDialog.show(getSupportFragmentManager(), "fix_type");
                break;
        }
    }

    /**
     * Advances currentMonth by one, wrapping December to January of the next year, and rebuilds
     * days for the new month.
     */
    private int[][] nextMonth() {
        if (currentMonth == 12) {
            currentMonth = 1;
            currentYear += 1;
        } else
            currentMonth += 1;
        return days = DateUtil.getMonthGrid(currentYear, currentMonth);
    }

    /**
     * Moves currentMonth back one, wrapping January to December of the year before, and rebuilds
     * days.
     */
    private int[][] prevMonth() {
        if (currentMonth == 1) {
            currentMonth = 12;
            currentYear -= 1;
        } else
            currentMonth -= 1;
        return days = DateUtil.getMonthGrid(currentYear, currentMonth);
    }


    /**
     * The title is the year plus the localized month name. A month outside 1 to 12 leaves the name
     * empty, giving just the year and a space. The parameters shadow the fields of the same names,
     * which stay unchanged.
     */
    private void setCalendarTile(int currentYear, int currentMonth) {
        String month = "";
        switch (currentMonth) {
            case 1:
                month = getResources().getString(R.string.Jan);
                break;
            case 2:
                month = getResources().getString(R.string.Feb);
                break;
            case 3:
                month = getResources().getString(R.string.Mar);
                break;
            case 4:
                month = getResources().getString(R.string.Apr);
                break;
            case 5:
                month = getResources().getString(R.string.May);
                break;
            case 6:
                month = getResources().getString(R.string.Jun);
                break;
            case 7:
                month = getResources().getString(R.string.Jul);
                break;
            case 8:
                month = getResources().getString(R.string.Aug);
                break;
            case 9:
                month = getResources().getString(R.string.Sept);
                break;
            case 10:
                month = getResources().getString(R.string.Oct);
                break;
            case 11:
                month = getResources().getString(R.string.Nov);
                break;
            case 12:
                month = getResources().getString(R.string.Dec);
                break;
        }

        this.title = currentYear + " " + month;
        record_title.setText(title);
    }

    /**
     * True when distance meets or exceeds the daily target: 5 against 5 is true, 4 against 5 is
     * false.
     */
    public boolean isReachGoal(int distance, int kilometerEveryDay) {
        if (distance > kilometerEveryDay || distance == kilometerEveryDay) {
            return true;
        } else {
            return false;
        }
    }
}
