/*
 * Shows the user's running sports plan as a ring progress indicator and a month-paged calendar
 * that marks the days on which the daily distance goal was met. onCreate finds the views, titles
 * the calendar with the current month and loads the plan's period, daily kilometres and start and
 * end time from the local plan store. Each time the ViewPager builds a month page, it lays out a
 * seven-column day grid and checks every day inside the plan range against a distance derived from
 * locally stored steps. It then marks the qualifying days on that page's DateAdapter and sets the
 * ring to the count of distinct qualifying days divided by the plan length. Page changes retitle
 * the calendar and release cached calendar item views, the menu action deletes the plan and closes
 * all activities, and a separate method can request per-day data over the network and post
 * qualifying days to the handler.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.hyUtils.camera.SportsPlanHolder;
import com.oblator.base.feverhealthy.manager.AppManager;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.adapter.DateAdapter;
import com.oblator.base.feverhealthy.ui.fragment.ConfirmToDeleteFragment;
import com.oblator.base.feverhealthy.ui.widget.SeekArc;
import com.oblator.base.feverhealthy.util.DateUtil;
import com.oblator.base.feverhealthy.util.DensityUtil2;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.StatusBarUtil;
import com.oblator.base.feverhealthy.util.TimeUtil;

import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsPlanOperator;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.SportsPlan;
import ixdevia.dsnetwork.ResponseHandler;
import ixdevia.dsnetwork.request.LoadBizDataReq;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back, menu and previous and next month controls,
 * dispatching on view id in onClick.
 */
public class PlanDetailActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Used as Message.what both in updateCalendarView and in the network response callback.
     */
    private static final int UPDATE_ADAPTER = 0;   //发送给handler的消息类型
    private RelativeLayout rl_back, rl_three_dot, record_left, record_right;
    private SeekArc arcProgressBar;
    private TextView tv_seek_bar_progress, record_title, tv_plan_day, tv_kilometer;
    private Button btn_test;
    private ViewPager vp_calendar;
    private LayoutInflater inflater;
    /**
     * Replaced in initView by the grid DateUtil builds for the current month; each page builds its
     * own grid independently of this field.
     */
    private int[][] days = new int[6][7];
    int progress = 10;
    private int currentYear;
    private int currentMonth;
    private String title;
    //每个月记录有锻炼(完成了当天的计划)的日期
    private Map<String, List<Integer>> sportDay = new HashMap<>();
    private int planDay = 15;  //锻炼计划的天数
    private int kilometerEveryDay = 5;  //每天需要跑的公里数
    /**
     * Start position inside the effectively endless pager, so that the user can page thousands of
     * months backwards and forwards. Page p shows the month p - 10000 steps away from today, for
     * example page 9998 is two months back.
     */
    private int defaultIndex = 10000;  //ViewPager的默认显示的滚动到的页面索引
    private int lastPageIndex = 10000;  //上一次滚动到的页面索引
    private int currentPageIndex = 10000;  //当前的页面索引

    private final Random random = new Random();
    private int planStartMonth = 1;  //锻炼计划的开始月份
    private int planEndMonth = 1;   //锻炼计划的结束月份
    //计算锻炼计划完成的天数需要用到
    private long startTimeStamp = 0;
    /**
     * Together with startTimeStamp, set from the running plan in initViewDisplay; days outside
     * this inclusive range are never counted as reached.
     */
    private long endTimeStamp = 0;
    /**
     * Distinct midnight timestamps of every day found to meet the goal, across all month pages
     * built so far. Its size over planDay is the ring progress, so a page rebuilt by the pager
     * does not count its days twice.
     */
    private List<Long> timeStampReached = new ArrayList<>();

    private SportsPlanOperator sportsPlanOperator;  //数据库操作

    /**
     * Created with the no-argument constructor, so it delivers messages on the thread that
     * constructs the activity. It receives UPDATE_ADAPTER messages carrying the list of reached
     * days in obj and a percentage in arg1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgId = msg.what;
        }
    };

    //记录完成计划的日期的时间戳,不重复添加
    //date的格式和sport表中date的格式相同,eg:"1998-06-06"
    private void addToReachTimeStamp(int year, int month, int date) {
        // Builds the same zero-padded string used for the local date lookup, so that equal
        // calendar days map to equal timestamps.
        String str = getDateString(year, month, date);
        long timeStamp = 0;
        try {
            // If parsing fails, the timestamp stays 0 and 0 is what gets stored.
            timeStamp = DateUtil.parseDate(str).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An empty list needs no duplicate scan.
        if (timeStampReached.size() == 0) {
            timeStampReached.add(timeStamp);
            return;
        }
        boolean contains = false;
        // Linear scan; the list holds at most one entry per plan day, so it stays short. Values
        // are compared after unboxing, so equal timestamps match even when held in different Long
        // objects.
        for (int i = 0, count = timeStampReached.size(); i < count; i++) {
            if (timeStampReached.get(i) == timeStamp) {
                contains = true;
            }
        }
        if (!contains) {
            timeStampReached.add(timeStamp);
        }
    }

    private String getDateString(int year, int month, int date) {
        String monthStr;
        String dateStr;
        // Pads day and month to two digits, for example month 6 and day 6 give a string ending in
        // -06-06.
        if (date < 10) {
            dateStr = "" + "0" + date;
        } else {
            dateStr = String.valueOf(date);
        }
        if (month < 10) {
            monthStr = "" + "0" + month;
        } else {
            monthStr = String.valueOf(month);
        }
        return year + "-" + monthStr + "-" + dateStr;
    }

    //从网络返回的数据中获取跑步距离
    private int getDistanceFromAllData(String responseStr) {
        JSONObject object;
        int distance = 0;
        try {
            // Expects data.sports to be an array and reads only its first element's distance.
            object = new JSONObject(responseStr);
            JSONObject dataObject = object.getJSONObject("data");
            JSONArray jsonArray = dataObject.getJSONArray("sports");
            // An empty sports array means no distance for that window.
            if (jsonArray.length() == 0) return 0;
            JSONObject distanceObject = jsonArray.getJSONObject(0);
            distance = distanceObject.getInt("distance");
        } catch (JSONException e) {
            // A malformed response leaves distance at 0, since it is assigned only after every
            // lookup succeeds; a bad reply therefore counts as not reaching the goal.
            e.printStackTrace();
        }
        return distance;
    }

    //根据计划中的锻炼时间范围和数据库中用户的跑步数据来找
    //到对应月份哪天是符合锻炼计划要求的,用来将日期背景着色
    private List<Integer> getReachGoalDateByLocalDB(int year, int month) {
        // Relies on sportsPlanOperator and the plan range set in onCreate, because it runs from
        // CalendarAdapter.instantiateItem; the value returned here is not read.
        sportsPlanOperator.getFinishedPlan(HyUserUtil.loginUser.getUserAccount());
        List<Integer> reachGoalDay = new ArrayList<>();
        int daysOfMonth = DateUtil.getDaysInMonth(year, month);
        // Walks days 1 through the month's length inclusive, for example 1 to 30 for a 30-day
        // month.
        for (int i = 1; i < daysOfMonth + 1; i++) {
            //先从时间判断,需要在计划开始日期和结束日期之间
            String date = getDateString(year, month, i);
            long time = 0;
            try {
                time = DateUtil.parseDate(date).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Skips any day before startTimeStamp or after endTimeStamp. Days equal to either
            // bound are kept, so the range is inclusive.
            if ((time < startTimeStamp || time > endTimeStamp) && (time != startTimeStamp && time != endTimeStamp))
                continue;
            float distanceInDay = 0;
            try {
                // A failure leaves the day's distance at 0, so that day is not marked.
                distanceInDay = getDistanceInDay(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil2.logInfo("日期在范围内:" + date + "  跑步的距离:" + distanceInDay + "  kilometerEveryDay:" + kilometerEveryDay);
            // A day counts when its distance is at least the daily target; with a target of 5, a
            // distance of exactly 5.0 qualifies.
            if (!(distanceInDay < kilometerEveryDay)) {
                reachGoalDay.add(i);
                addToReachTimeStamp(year, month, i);
                // Progress uses the running total of distinct reached days across all pages, not
                // just this month. For example, 3 reached days in a 15-day plan give 3 / 15 = 0.2,
                // shown as 20 percent.
                float progress = (float) timeStampReached.size() / planDay;
                LogUtil2.logInfo("添加到完成日期的时间戳:" + timeStampReached.size());
                setArcBarProgress((int) (progress * 100));
            }
        }
        return reachGoalDay;
    }

    private void setGoalFinishDate(DateAdapter adapter, List<Integer> reachGoalDate) {
        // Hands each reached day number to the page's adapter, which marks that cell as finished.
        for (int i = 0; i < reachGoalDate.size(); i++) {
            adapter.addFinishedDay(reachGoalDate.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    //在主界面显示在本地数据库中的计划信息
    private void initViewDisplay() {
        // Assumes the user has a running plan; a null result would throw at the first getter call
        // below.
        SportsPlan sportsPlan = sportsPlanOperator.getRunningPlan(HyUserUtil.loginUser.getUserAccount());
        LogUtil2.logInfo("sportsPlan:" + sportsPlan);
        // Replaces the defaults set in onCreate and shown by init, and overwrites the two text
        // views with the plan's own values.
        planDay = sportsPlan.getTime().getTrainingPeriod();
        kilometerEveryDay = sportsPlan.getDistance();
        LogUtil2.logInfo("--222--planDay:" + planDay + "  kilometerEveryDay:" + kilometerEveryDay);
        tv_kilometer.setText(String.valueOf(kilometerEveryDay));
        tv_plan_day.setText(String.valueOf(planDay));
        planStartMonth = DateUtil.getMonthOf(sportsPlan.getTime().getStart());
        planEndMonth = DateUtil.getMonthOf(sportsPlan.getTime().getEnd());
        // The start and end Date values become the millisecond bounds used by
        // getReachGoalDateByLocalDB.
        startTimeStamp = sportsPlan.getTime().getStart().getTime();
        endTimeStamp = sportsPlan.getTime().getEnd().getTime();
    }


    /**
     * 判断达成目标
     *
     * @param runDistance       所跑过的距离
     * @param targetRunDistance 目标距离
     * @return 是否达成目标
     */
    public boolean isReachGoal(int runDistance, int targetRunDistance) {
        // True when runDistance is greater than or equal to the target, for example 5 against 5.
        return (runDistance > targetRunDistance || runDistance == targetRunDistance ? true : false);
    }

    private int[] getYearAndMonth(int pos) {
        // Starts at today's year and month and steps one month per unit of pos, backwards for
        // negative values and forwards for positive ones. A pos of 0 returns the current month.
        int year = DateUtil.getCurrentYear();
        int month = DateUtil.getCurrentMonth();
        for (int i = 0; i < Math.abs(pos); i++) {
            if (pos < 0) {
                //向前翻
                if (month == 1) {
                    month = 12;
                    year--;
                } else {
                    month--;
                }
            } else {
                //向后翻
                if (month == 12) {
                    month = 1;
                    year++;
                } else {
                    month++;
                }
            }
        }
        return new int[]{year, month};
    }

    //从网络获取每天的跑步距离,记录达成目标的日期
    private void getReachGoalDateByNet(int year, int month) {
        LogUtil2.logInfo("loadBizData");
        TimeUtil.addToDate(new Date(), 2, -1);
        new Date();
        // One request object is reused for every day of the month: its start and end dates are
        // overwritten before each download call.
        LoadBizDataReq request = new LoadBizDataReq();
        request.setUsername("runner@mail.example");
        int daysOfMonth = DateUtil.getDaysInMonth(year, month);
        for (int i = 1; i < daysOfMonth + 1; i++) {
            // Each day's window runs from that day's yyyyMMdd plus the "0600" suffix to the next
            // day's string with the same suffix.
            String startTime = "" + year + getMonthString(month) + getDayString(i) + "0600";
            // On the last day, the window ends on the first of the next month. For month 12, the
            // year rolls over and the month becomes "01".
            String endTime = i < daysOfMonth ? "" + year + getMonthString(month) + getDayString(i + 1) + "0600"
                    : (month == 12 ? "" + (year + 1) + "01" : "" + year + getMonthString(month + 1)) + "010600";
            LogUtil2.logInfo("jjjjj startTime:" + startTime);
            request.setStartDate(startTime);
            request.setEndDate(endTime);
            // Copied to a final local so that the response callback can record which day it
            // belongs to.
            final int day = i;
            new NetworkManager(PlanDetailActivity.this).getNetworkClient().downloadAllBizData(request, "001", new ResponseHandler() {
                @Override
                public void handle(String responseStr) {
                    LogUtil2.logInfo("get all sport info:" + day + "    " + responseStr);
                    int distance = getDistanceFromAllData(responseStr);
                    LogUtil2.logInfo("this is distance:" + day + "    " + distance);
                    // Groups reached days per month under a key of the year followed by the
                    // two-digit month. The list is created on the first response for that month
                    // and shared by later responses.
                    String key = year + getMonthString(month);
                    List<Integer> days = sportDay.get(key);
                    if (days == null) {
                        LogUtil2.logInfo("days == null days == null");
                        days = new ArrayList<>();
                        sportDay.put(key, days);
                    }
                    if (isReachGoal(distance, kilometerEveryDay)) {
                        days.add(day);
                        Message message = Message.obtain();
                        message.what = UPDATE_ADAPTER;
                        message.obj = days;
                        // The logging expression also assigns arg1; the next line assigns the same
                        // value again.
                        LogUtil2.logInfo("isReachGoal true:" + days.size() + "  " + (message.arg1 = (int) ((float) days.size() / planDay * 100)) + "  key:" + key);
                        // Percentage of the plan reached, computed from the reached-day count for
                        // this month only; for example, 3 days of a 15-day plan give 20.
                        message.arg1 = (int) ((float) days.size() / planDay * 100);
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }


    //日历按月分页的适配器
    public class CalendarAdapter extends PagerAdapter {
        /**
         * Page count reported to the ViewPager.
         */
        private int mSize;

        public CalendarAdapter(int size) {
            mSize = size;
        }

        public CalendarAdapter() {
            // The no-argument form makes the pager effectively endless, which lets defaultIndex
            // sit far from both ends.
            mSize = Integer.MAX_VALUE;
        }

        /*
         * 获取当前要显示的视图的个数
         */
        @Override
        public int getCount() {
            return mSize;
        }

        /*
         * 获取要显示的视图
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Converts the pager position into a month offset from today; for example, position
            // 10001 is next month.
            int pos = position - defaultIndex;  //当前月份和初始选中页面之间,比如4月和5月之间的页码之差4-5
            int[] arr = getYearAndMonth(pos);
            int currentYear = arr[0];
            int currentMonth = arr[1];

            LogUtil2.logInfo("onPageSelected instantiateItem:" + position + "  currentYear:" + currentYear + "  currentMonth:" + currentMonth);
            GridView g = new GridView(container.getContext());
            g.setNumColumns(7);
            int[][] days = DateUtil.getMonthGrid(currentYear, currentMonth);
            // Each page gets its own DateAdapter, built from that month's grid and carrying the
            // pager position, so that cached views can later be released by page index.
            DateAdapter adapter = new DateAdapter(PlanDetailActivity.this, days, currentYear, currentMonth, position);
            g.setAdapter(adapter);
            // Reading the local database here also feeds timeStampReached and moves the ring, so
            // the ring reflects every month page built so far.
            List<Integer> reachGoalDate = getReachGoalDateByLocalDB(currentYear, currentMonth);
            setGoalFinishDate(adapter, reachGoalDate);
            adapter.notifyDataSetChanged();

            int space = DensityUtil2.dp2px(PlanDetailActivity.this, 10);
            g.setVerticalSpacing(space);
            // Disabling the grid keeps the day cells from responding to touch.
            g.setEnabled(false);
            //添加之前,先移除它的父视图的所有的子视图,防止重复添加
            ViewGroup parent_ = (ViewGroup) g.getParent();
            // A freshly constructed GridView has no parent at this point, so this branch is not
            // taken for the views built here.
            if (parent_ != null) {
                parent_.removeAllViews();
            }
            container.addView(g, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return g;
        }

        /*
         * 判断某个视图是否对应着某个对象
         *
         */
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view returned by instantiateItem; isViewFromObject compares by
            // identity, so the page object and the view are the same instance.
            container.removeView((View) object);
            LogUtil2.logInfo("destroyItemdestroyItem");
        }
    }

    public String getMonthString(int month) {
        String str = "";
        // Zero-pads to two digits, so 3 becomes "03" and 12 stays "12"; it is used for request
        // time strings and sportDay keys.
        if (month < 10) {
            str = "0" + month;
        } else {
            str = String.valueOf(month);
        }
        return str;
    }

    public String getDayString(int day) {
        String str = "";
        // Zero-pads to two digits, in the same way as getMonthString.
        if (day < 10) {
            str = "0" + day;
        } else {
            str = String.valueOf(day);
        }
        return str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_detail);
        // Overrides the field default before init shows it; initViewDisplay later replaces it with
        // the plan's own value.
        kilometerEveryDay = 1;
        LogUtil2.logInfo("----planDay:" + planDay + "  kilometerEveryDay:" + kilometerEveryDay);
        inflater = LayoutInflater.from(this);
        // Views must be found first, because setListener, initData, initView and setArcBarProgress
        // all use them.
        init();
        setListener();
        StatusBarUtil.setStatusBarColor(Color.parseColor("#FFFFFF"), this);
        // Must run before initView, which builds the day grid from currentYear and currentMonth.
        initData();  //初始化当前年月,每次进入显示当前月份
        initView();
        initEvent();
        setArcBarProgress(0);  //控制圆环的显示比例
        // Created after the pager adapter is set, and before initViewDisplay uses it to read the
        // running plan.
        sportsPlanOperator = new SportsPlanOperator(this);
        initViewDisplay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil2.logInfo("释放所有itemViews");
        // Releases all calendar item views cached by DateAdapter once the activity goes away.
        DateAdapter.releaseCalendarItemViews();
    }

    public float getDistanceInDay(String date) throws ParseException {
        float distance = 0;
        // Sums the step counts of every sports record stored for the logged-in user on that date.
        // No records, or a null result, leave the total at 0.
        SportsDataOperator sportsDataOperator = new SportsDataOperator(this);
        List<DataSports> sports = sportsDataOperator.getSports(HyUserUtil.loginUser.getUserAccount(), DateUtil.parseDate(date));
        int planDayTotalSteps = 0;
        if (sports != null && sports.size() > 0)
            for (DataSports item : sports) {
                planDayTotalSteps += item.getSteps();
            }
        // Converts the day's total steps to kilometres using the user's height, so the result can
        // be compared with kilometerEveryDay.
        distance = SportCalculator.calcStepDistanceKm(planDayTotalSteps,
                HyUserUtil.loginUser.getUserHeight());
        LogUtil2.logInfo(date + "  运动的距离:" + distance);
        return distance;
    }

    public void updateCalendarView(List<Integer> days) {
        //发送消息给Handler
        Message message = Message.obtain();
        message.what = UPDATE_ADAPTER;
        message.obj = days;
        LogUtil2.logInfo("days.size:" + days.size());
        // The logging expression sets arg1 to the percentage, for example 6 days of a 15-day plan
        // give 40.
        LogUtil2.logInfo("progress:" + (message.arg1 = (int) ((float) days.size() / planDay * 100)));
        handler.sendMessage(message);
    }

    private void setArcBarProgress(int progress) {
        // Values above 100 are capped to 100, because progress can exceed the plan length when
        // more qualifying days are found than planDay allows. Values below 0 are passed through
        // unchanged.
        if (progress > 100) progress = 100;
        // Animates the ring from 0 to the new value on each call, and the label shows the same
        // value with a percent sign.
        arcProgressBar.setProgressWithAnimal(0, progress);
        tv_seek_bar_progress.setText(progress + "%");
    }

    private void initEvent() {
        record_left.setOnClickListener(this);
        record_right.setOnClickListener(this);
    }

    private void initView() {
        days = DateUtil.getMonthGrid(currentYear, currentMonth);  //更新日期显示视图
        vp_calendar.setAdapter(new CalendarAdapter());
        // Opens the pager on the page that getYearAndMonth maps to the current month.
        vp_calendar.setCurrentItem(defaultIndex);
        vp_calendar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {//引起页面变化的回调
                currentPageIndex = position;
                //根据情况进行释放显示GridView对应的CalendarAdapter中显示的ItemCalendarView
                boolean isNext = currentPageIndex > lastPageIndex;
                if (isNext) {   //向右滑动
                    DateAdapter.releaseCalendarByPageIndex(lastPageIndex - 1);
                } else {
                    DateAdapter.releaseCalendarByPageIndex(lastPageIndex + 1);
                }
                // Uses the same offset rule as instantiateItem, so the title matches the month on
                // screen.
                int pageIndexSpace = currentPageIndex - defaultIndex;
                int[] arr = getYearAndMonth(pageIndexSpace);
                //更新在顶部显示的月份:
                setCalendarTile(arr[0], arr[1]);
                // Must be updated after the release calls, which depend on the previous index.
                lastPageIndex = currentPageIndex;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        // Stores the current year and month in the fields that initView reads.
        int currentYear = DateUtil.getCurrentYear();
        int currentMonth = DateUtil.getCurrentMonth();
        this.currentYear = currentYear;
        this.currentMonth = currentMonth;
        setCalendarTile(currentYear, currentMonth);
    }

    private void setCalendarTile(int currentYear, int currentMonth) {
        String month = "";
        // Maps months 1 to 12 to string resources; any other value leaves the name empty, so the
        // title is only the year and a space.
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
            default:
                break;
        }
        title = currentYear + " " + month;
        record_title.setText(title);
    }

    private void init() {
        arcProgressBar = findViewById(R.id.seekArc);
        // Disabled so that the user cannot drag the ring; its value is set only through
        // setArcBarProgress.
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
        //初始化的是默认值  (动态跟新下)
        tv_plan_day.setText(String.valueOf(planDay));
        tv_kilometer.setText(String.valueOf(kilometerEveryDay));
    }

    private void setListener() {
        rl_back.setOnClickListener(this);
        rl_three_dot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_three_dot:
                ConfirmToDeleteFragment fragment = new ConfirmToDeleteFragment();
                fragment.setConfirmHandler(new ConfirmToDeleteFragment.Handler() {
                    @Override
                    public void process() {
                        ImageConfig.maxImageSize = 808;
                        // Deletes the user's plan from the local store and clears the shared
                        // holder before closing every activity tracked by AppManager, then this
                        // one.
                        sportsPlanOperator.deleteSportsPlan(HyUserUtil.loginUser.getUserAccount());
                        SportsPlanHolder.sportsPlan = null;
                        AppManager.getInstance().finishAllActivities();
                        finish();
                    }
                });
                fragment.setCancelHandler(new ConfirmToDeleteFragment.Handler() {
                    @Override
                    public void process() {
                    }
                });
                // Style 0 leaves the dialog's frame to the given theme.
                fragment.setStyle(0, R.style.Translucent_Origin);
                fragment.show(getSupportFragmentManager(), "fix_type");
                break;
            case R.id.record_left:
                // Moves one page without waiting for a swipe. The resulting onPageSelected call
                // reassigns currentPageIndex and runs the usual release and retitle logic.
                vp_calendar.setCurrentItem(--currentPageIndex);
                break;
            case R.id.record_right:
                vp_calendar.setCurrentItem(++currentPageIndex);
                break;
        }
    }
}
