/*
 * Shows a user's sport history as one swipeable page per month of a chosen year, with a header
 * summing the distance, session count and calories of the selected month. Two drop-down popups
 * under the title bar pick the sport type and one of five recent years. Each pick updates
 * currentSportType or currentYear and calls refreshData, which swaps in new month pages through
 * the adapter's setFragments and reloads the header. Tab taps and page swipes pass the 0-based
 * position to initViewData, which queries RunHistoryOperator for that month and stores totals as
 * strings for setTextValue to format. The dim overlay ll_dark is visible while a popup is open and
 * closes it on tap.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.map.RunStatisticActivity;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.fragment.RunHistoryFragment;
import com.oblator.base.feverhealthy.util.DateUtil;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.PagerDataRunHistory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for every tappable view it wires up, including the rows inside both
 * popups, so onClick dispatches on the view id.
 */
public class RunHistoryActivityNew extends BaseActivity implements View.OnClickListener {

    private ViewPager vp_month;
    private TextView tv_month_run_distance;
    private TextView tv_month_run_count;
    private TextView tv_calorie;
    private SlidingTabLayout tablayout_month;
    private RelativeLayout rl_back;
    private TextView tv_current_year;

    /**
     * Summary strings for the month on screen. initViewData overwrites them and setTextValue reads
     * them, so they keep their last values if a query fails.
     */
    private String runDistance = "0.00";
    private String runCount = "0";
    private String runCalorie = "0.00";

    /**
     * Year whose months are paged. It starts at the current year and is replaced by the year
     * picked in the year popup.
     */
    private int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    private historyAdapter adapter;
    private int currentMonth = 0;
    /**
     * Twelve localized month titles, index 0 for January, matching both Calendar.MONTH and the
     * adapter's page positions.
     */
    private List<String> months = new ArrayList<>();
    private int totalMonthDistance = 0;

    private TextView tv_title;
    private ImageView iv_title;

    private TextView tv_statistic;

    private RelativeLayout rl_title;
    /**
     * Both popups are created on first use and then reused, shown or dismissed in place.
     */
    private PopupWindow sportWindow;
    private PopupWindow morePopupWindow;

    private LinearLayout ll_content;
    private LinearLayout ll_dark;
    private ImageView iv_more;
    /**
     * Filled with the five years offered when the year popup is first built, in the order of
     * more_choose_1 to more_choose_5, so setTextYear can index it by row.
     */
    private List<Integer> years = new ArrayList();
    //-1 所有 0 跑步 1 步行 3 骑行 2、11 其他
    private int currentSportType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_history_new);
        // The caller may preselect a sport type. When the extra is absent the value is -1, all
        // sports.
        currentSportType = getIntent().getIntExtra("currentSportType", -1);
        HyLog.e("mytest","currentSportType :"+currentSportType);
        // Order matters: initMonths fills the titles that setAdapter and the adapter read, and
        // setAdapter creates the adapter that refreshData (via setTextType below) hands new pages
        // to.
        initView();
        initMonths();
        setAdapter();
        setListener();
        // 初始化传入的运动类型
        switch (currentSportType) {
            // Each listed type highlights its row in the sport popup and rebuilds the pages
            // filtered by that type. -1 or any other value matches no case, so the pages from
            // setAdapter stay and tv_title is not set here.
            case 0:
                setTextType(1);
                break;
            case 3:
                setTextType(3);

                break;
            case 11:
                setTextType(4);

                break;
            case 1:
                setTextType(2);


                break;
            // Type 2 has no row of its own, so it highlights the last row, the same one used for
            // 11.
            case 2://其他
                setTextType(4);

                break;
        }

        // Logs every stored record. The list is used only for this output and feeds nothing on
        // screen.
        List<RunHistoryEntity> allRunningHistory = RunHistoryOperator.getAllRunningHistory();
        HyLog.e("专项运动历史数据 size：" + allRunningHistory.size());
        for (int i = 0; i < allRunningHistory.size(); i++) {
            HyLog.e("专项运动历史数据：" + allRunningHistory.get(i).toString());
        }
    }

    /**
     * Builds the sport popup and routes its five rows to onClick. Only the tv_title branch shows
     * it, but setTextType also calls this to reach the rows before the popup was ever opened.
     */
    private void initSportPop() {
        sportWindow = new PopupWindow(this);
        sportWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sportWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // With outside touch and focus off, the popup does not close itself on an outside tap. The
        // ll_dark overlay behind it catches those taps and hideBackground closes it.
        sportWindow.setOutsideTouchable(false);
        sportWindow.setFocusable(false);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
        sportWindow.setBackgroundDrawable(new ColorDrawable(0));
        View inflate = LayoutInflater.from(this).inflate(R.layout.run_pop_choose_sport, null, false);
        TextView tv_all = inflate.findViewById(R.id.tv_all);
        TextView tv_run = inflate.findViewById(R.id.tv_run);
        TextView tv_walk = inflate.findViewById(R.id.tv_walk);
        TextView tv_ride = inflate.findViewById(R.id.tv_ride);
        TextView tv_climb = inflate.findViewById(R.id.tv_climb);

        tv_all.setOnClickListener(this);
        tv_run.setOnClickListener(this);
        tv_walk.setOnClickListener(this);
        tv_ride.setOnClickListener(this);
        tv_climb.setOnClickListener(this);

        sportWindow.setContentView(inflate);
        sportWindow.setAnimationStyle(R.style.pop_anim_style);
    }

    /**
     * 获取布局 并初始化
     */
    private void initView() {
        tablayout_month = findViewById(R.id.tablayout_month);
        vp_month = findViewById(R.id.vp_month);
        rl_back = findViewById(R.id.rl_back);
        tv_current_year = findViewById(R.id.tv_current_year);
        // Shows the starting year before any data loads. setTextValue writes it again after each
        // query.
        tv_current_year.setText(currentYear + "");
        tv_month_run_distance = findViewById(R.id.tv_month_run_distance);
        tv_month_run_count = findViewById(R.id.tv_month_run_count);
        tv_calorie = findViewById(R.id.tv_calorie);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setOnClickListener(this);
        iv_title = findViewById(R.id.iv_title);
        tv_statistic = findViewById(R.id.tv_statistic);
        tv_statistic.setOnClickListener(this);

        rl_title = findViewById(R.id.rl_title);
        ll_content = findViewById(R.id.ll_content);
        ll_dark = findViewById(R.id.ll_dark);
        // ll_dark is the dimming overlay, and a click on it closes any open popup.
        ll_dark.setOnClickListener(this);
        iv_more = findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
    }

    /**
     * 刷新界面
     */
    private void refreshData() {
        // Rebuilds every month page for currentYear and currentSportType and hands them to the
        // adapter. It then selects a tab and reloads the header.
        ArrayList<Fragment> list = new ArrayList<>();
        // For the running year, only months up to today get a page. Calendar.MONTH is 0-based, so
        // in April it is 3 and the loop makes 4 pages. A past year gets all twelve.
        if (currentYear == Calendar.getInstance().get(Calendar.YEAR)) {
            for (int i = 0; i < Calendar.getInstance().get(Calendar.MONTH) + 1; i++) {
                RunHistoryFragment runHistoryFragment = new RunHistoryFragment();

                // Uses a fresh Calendar per page. Start is the 1st at 00:00:00, and endTime adds
                // the month's day count, giving the 1st of the next month. For a 28-day February,
                // adding 28 days to Feb 1 gives Mar 1.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, currentYear);
                calendar.set(Calendar.MONTH, i);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long startTime = calendar.getTimeInMillis();
                int maximum = calendar.getActualMaximum(Calendar.DATE);
                calendar.add(Calendar.DAY_OF_MONTH, maximum); // 移到下个月第一天
                long endTime = calendar.getTimeInMillis();
                runHistoryFragment.setMonth(i + 1); // the month that a deletion on the page totals again
                // The flag tells the page whether to load every type (-1) or filter by
                // currentSportType.
                if (currentSportType == -1) {
                    runHistoryFragment.setTime(startTime, endTime, true, currentSportType);
                } else {
                    runHistoryFragment.setTime(startTime, endTime, false, currentSportType);
                }
                list.add(runHistoryFragment);
            }
        } else {
            // For a past year months.size() is twelve, so there is one page per month.
            for (int i = 0; i < months.size(); i++) {
                RunHistoryFragment runHistoryFragment = new RunHistoryFragment();

                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, currentYear);
                calendar.set(Calendar.MONTH, i);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long startTime = calendar.getTimeInMillis();
                int maximum = calendar.getActualMaximum(Calendar.DATE);
                calendar.add(Calendar.DAY_OF_MONTH, maximum); // 移到下个月第一天
                long endTime = calendar.getTimeInMillis();
                runHistoryFragment.setMonth(i + 1); // the month that a deletion on the page totals again
                if (currentSportType == -1) {
                    runHistoryFragment.setTime(startTime, endTime, true, currentSportType);
                } else {
                    runHistoryFragment.setTime(startTime, endTime, false, currentSportType);
                }
                list.add(runHistoryFragment);
            }
        }
        // The old fragments are dropped before the new list is shown, so every page reloads with
        // the new year or type.
        adapter.setFragments(list);

        tablayout_month.setViewPager(vp_month);
        // Selects the tab given by DateUtil.getMonthOf for today, for any year. The header is
        // loaded for that value plus one, the 1-based month that initViewData takes.
        tablayout_month.setCurrentTab(DateUtil.getMonthOf(new Date()));
        vp_month.setCurrentItem(DateUtil.getMonthOf(new Date()));
        initViewData(Integer.valueOf(DateUtil.getMonthOf(new Date())) + 1);
        tablayout_month.setOnTabSelectListener(tabListener);
        vp_month.addOnPageChangeListener(pageListener);
    }

    /**
     * Builds the first pages, January through the current month of the current year, and installs
     * the adapter. It passes true to setTime as the all-types flag for every page.
     */
    private void setAdapter() {
        List<Fragment> list = new ArrayList<>();
        for (int i = 0; i < Calendar.getInstance().get(Calendar.MONTH) + 1; i++) {
            RunHistoryFragment runHistoryFragment = new RunHistoryFragment();
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, currentYear);
            calendar.set(Calendar.MONTH, i);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            long startTime = calendar.getTimeInMillis();
            int maximum = calendar.getActualMaximum(Calendar.DATE);
            calendar.add(Calendar.DAY_OF_MONTH, maximum); // 移到下个月第一天
            long endTime = calendar.getTimeInMillis();
            runHistoryFragment.setMonth(i + 1);
            runHistoryFragment.setTime(startTime, endTime, true, currentSportType);
            list.add(runHistoryFragment);

        }

        String[] titleArray = new String[months.size()];
        for (int i = 0; i < months.size(); i++) {
            titleArray[i] = months.get(i);
        }
        // Keeps up to twelve neighbouring pages alive. With at most twelve months, no page is
        // destroyed while swiping.
        vp_month.setOffscreenPageLimit(12);
        // The cast holds because list was created as an ArrayList.
        adapter = new historyAdapter(getSupportFragmentManager(), (ArrayList<Fragment>) list);
        vp_month.setAdapter(adapter);
        tablayout_month.setViewPager(vp_month);
        tablayout_month.setCurrentTab(DateUtil.getMonthOf(new Date()));
        // Header totals for the tab just selected are loaded right away.
        initViewData(Integer.valueOf(DateUtil.getMonthOf(new Date())) + 1);
        tablayout_month.setOnTabSelectListener(tabListener);
        vp_month.addOnPageChangeListener(pageListener);
    }

    private void initMonths() {
        // Order must follow Calendar.MONTH, because getPageTitle looks titles up by page position.
        months.add(getResources().getString(R.string.Jan));
        months.add(getResources().getString(R.string.Feb));
        months.add(getResources().getString(R.string.Mar));
        months.add(getResources().getString(R.string.Apr));
        months.add(getResources().getString(R.string.May));
        months.add(getResources().getString(R.string.Jun));

        months.add(getResources().getString(R.string.Jul));
        months.add(getResources().getString(R.string.Aug));
        months.add(getResources().getString(R.string.Sept));
        months.add(getResources().getString(R.string.Oct));
        months.add(getResources().getString(R.string.Nov));
        months.add(getResources().getString(R.string.Dec));
    }

    private void setListener() {
        rl_back.setOnClickListener(this);
        tablayout_month.setViewPager(vp_month);
    }

    @Override
    public void onClick(View v) {
        // Handles clicks on the title bar, the overlay and the rows of both popups.
        switch (v.getId()) {
            case R.id.ll_dark:
                hideBackground();
                break;
            case R.id.rl_back:
                // Back goes through onBackPressed, so the card data is handed over on both ways
                // out.
                onBackPressed();
                break;
            case R.id.tv_title:
                // Only one popup is open at a time: the year popup is closed before the sport
                // popup toggles.
                if (morePopupWindow != null && morePopupWindow.isShowing()) {
                    morePopupWindow.dismiss();
                }
                if (sportWindow == null) {
                    initSportPop();
                    // Shown below rl_title and paired with backgroundAlpha(true), so the overlay
                    // and arrow icon follow the popup's state.
                    sportWindow.showAsDropDown(rl_title, 0, 0, Gravity.CENTER);
                    backgroundAlpha(true);
                } else {
                    if (sportWindow.isShowing()) {
                        sportWindow.dismiss();
                        backgroundAlpha(false);
                    } else {
                        sportWindow.showAsDropDown(rl_title, 0, 0, Gravity.CENTER);
                        backgroundAlpha(true);
                    }
                }
                break;
            case R.id.tv_statistic:
                startActivity(new Intent(this, RunStatisticActivity.class));
                break;
            case R.id.iv_more:
                // Mirrors the title branch: the sport popup is closed before the year popup
                // toggles.
                if (sportWindow != null && sportWindow.isShowing()) {
                    sportWindow.dismiss();
                }
                // The year popup is built and shown on the first tap, and later taps only toggle
                // it, so years is filled just once.
                if (morePopupWindow == null) {
                    morePopupWindow = new PopupWindow(this);
                    morePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    morePopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    morePopupWindow.setOutsideTouchable(false);
                    morePopupWindow.setFocusable(false);
                    morePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                    View inflate = LayoutInflater.from(this).inflate(R.layout.run_pop_choose_year, null, false);
                    Display defaultDisplay = getWindowManager().getDefaultDisplay();

                    TextView choose_1 = inflate.findViewById(R.id.more_choose_1);
                    TextView choose_2 = inflate.findViewById(R.id.more_choose_2);
                    TextView choose_3 = inflate.findViewById(R.id.more_choose_3);
                    TextView choose_4 = inflate.findViewById(R.id.more_choose_4);
                    TextView choose_5 = inflate.findViewById(R.id.more_choose_5);

                    // Rows hold the current year and the four before it. With current year Y, rows
                    // 1 to 5 read Y, Y-1, Y-2, Y-3 and Y-4, and years gets the same values at
                    // indexes 0 to 4.
                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    choose_1.setText(year + "");
                    years.add(year);
                    year = year - 1;
                    choose_2.setText(year + "");
                    years.add(year);
                    year = year - 1;
                    choose_3.setText(year + "");
                    years.add(year);
                    year = year - 1;
                    choose_4.setText(year + "");
                    years.add(year);
                    year = year - 1;
                    choose_5.setText(year + "");
                    years.add(year);

                    // All five rows share one LayoutParams object set to a quarter of the display
                    // width, for example 270 px each on a 1080 px wide display.
                    ViewGroup.LayoutParams layoutParams = choose_1.getLayoutParams();
                    layoutParams.width = defaultDisplay.getWidth() / 4;

                    choose_1.setLayoutParams(layoutParams);
                    choose_2.setLayoutParams(layoutParams);
                    choose_3.setLayoutParams(layoutParams);
                    choose_4.setLayoutParams(layoutParams);
                    choose_5.setLayoutParams(layoutParams);


                    choose_1.setOnClickListener(this);
                    choose_2.setOnClickListener(this);
                    choose_3.setOnClickListener(this);
                    choose_4.setOnClickListener(this);
                    choose_5.setOnClickListener(this);


                    morePopupWindow.setContentView(inflate);
                    morePopupWindow.setAnimationStyle(R.style.pop_anim_style);
                    morePopupWindow.showAsDropDown(rl_title, 0, 0, Gravity.CENTER);
                    backgroundAlpha(true);
                } else {
                    if (morePopupWindow.isShowing()) {
                        morePopupWindow.dismiss();
                        backgroundAlpha(false);
                    } else {
                        morePopupWindow.showAsDropDown(rl_title, 0, 0, Gravity.CENTER);
                        backgroundAlpha(true);
                    }
                }
                break;
            // Sport rows set the type code first, because setTextType reads currentSportType for
            // the title and refreshData uses it to filter. The argument only picks the row to
            // highlight.
            case R.id.tv_all:
                currentSportType = -1;
                setTextType(0);
                break;

            case R.id.tv_run:
                currentSportType = 0;
                setTextType(1);
                break;
            case R.id.tv_walk:
                currentSportType = 1;
                setTextType(2);
                break;
            case R.id.tv_ride:
                currentSportType = 3;
                setTextType(3);
                break;
            case R.id.tv_climb:
                currentSportType = 11;
                setTextType(4);
                break;

            // Year rows pass their 0-based row index. setTextYear uses it both to pick the
            // highlight and to index into years.
            case R.id.more_choose_1:
                setTextYear(0);
                break;
            case R.id.more_choose_2:
                setTextYear(1);
                break;
            case R.id.more_choose_3:
                setTextYear(2);
                break;
            case R.id.more_choose_4:
                setTextYear(3);
                break;
            case R.id.more_choose_5:
                setTextYear(4);
                break;
        }
    }

    /**
     * Highlights the chosen year row, switches currentYear, closes the popup and rebuilds all
     * pages. It needs morePopupWindow to exist, which holds because only that popup's rows call
     * it.
     */
    private void setTextYear(int year) {
        View contentView = morePopupWindow.getContentView();
        TextView choose_1 = contentView.findViewById(R.id.more_choose_1);
        TextView choose_2 = contentView.findViewById(R.id.more_choose_2);
        TextView choose_3 = contentView.findViewById(R.id.more_choose_3);
        TextView choose_4 = contentView.findViewById(R.id.more_choose_4);
        TextView choose_5 = contentView.findViewById(R.id.more_choose_5);

        switch (year) {
            case 0:
                choose_1.setTextColor(getResources().getColor(R.color.run_setting_main));
                choose_2.setTextColor(getResources().getColor(R.color.text_666));
                choose_3.setTextColor(getResources().getColor(R.color.text_666));
                choose_4.setTextColor(getResources().getColor(R.color.text_666));
                choose_5.setTextColor(getResources().getColor(R.color.text_666));
                break;

            case 1:
                choose_1.setTextColor(getResources().getColor(R.color.text_666));
                choose_2.setTextColor(getResources().getColor(R.color.run_setting_main));
                choose_3.setTextColor(getResources().getColor(R.color.text_666));
                choose_4.setTextColor(getResources().getColor(R.color.text_666));
                choose_5.setTextColor(getResources().getColor(R.color.text_666));
                break;

            case 2:
                choose_1.setTextColor(getResources().getColor(R.color.text_666));
                choose_2.setTextColor(getResources().getColor(R.color.text_666));
                choose_3.setTextColor(getResources().getColor(R.color.run_setting_main));
                choose_4.setTextColor(getResources().getColor(R.color.text_666));
                choose_5.setTextColor(getResources().getColor(R.color.text_666));

                break;
            case 3:
                choose_1.setTextColor(getResources().getColor(R.color.text_666));
                choose_2.setTextColor(getResources().getColor(R.color.text_666));
                choose_3.setTextColor(getResources().getColor(R.color.text_666));
                choose_4.setTextColor(getResources().getColor(R.color.run_setting_main));
                choose_5.setTextColor(getResources().getColor(R.color.text_666));
                break;
            case 4:
                choose_1.setTextColor(getResources().getColor(R.color.text_666));
                choose_2.setTextColor(getResources().getColor(R.color.text_666));
                choose_3.setTextColor(getResources().getColor(R.color.text_666));
                choose_4.setTextColor(getResources().getColor(R.color.text_666));
                choose_5.setTextColor(getResources().getColor(R.color.run_setting_main));
                break;
        }

        // Row 0 gives the current year and row 4 the year four back.
        currentYear = years.get(year);
        morePopupWindow.dismiss();
        backgroundAlpha(false);
        refreshData();
    }

    /**
     * Highlights one sport row, sets the title from currentSportType, closes the popup and
     * rebuilds the pages.
     */
    private void setTextType(int type) {

        // onCreate can call this before the popup was ever opened, so the popup is built here to
        // reach its rows.
        if (sportWindow == null) {
            initSportPop();
        }
        View contentView = sportWindow.getContentView();
        TextView tv_all = contentView.findViewById(R.id.tv_all);
        TextView tv_run = contentView.findViewById(R.id.tv_run);
        TextView tv_walk = contentView.findViewById(R.id.tv_walk);
        TextView tv_ride = contentView.findViewById(R.id.tv_ride);
        TextView tv_climb = contentView.findViewById(R.id.tv_climb);

        switch (type) {
            case 0:
                tv_all.setTextColor(getResources().getColor(R.color.run_setting_main));
                tv_run.setTextColor(getResources().getColor(R.color.text_666));
                tv_walk.setTextColor(getResources().getColor(R.color.text_666));
                tv_ride.setTextColor(getResources().getColor(R.color.text_666));
                tv_climb.setTextColor(getResources().getColor(R.color.text_666));
                break;

            case 1:
                tv_all.setTextColor(getResources().getColor(R.color.text_666));
                tv_run.setTextColor(getResources().getColor(R.color.run_setting_main));
                tv_walk.setTextColor(getResources().getColor(R.color.text_666));
                tv_ride.setTextColor(getResources().getColor(R.color.text_666));
                tv_climb.setTextColor(getResources().getColor(R.color.text_666));
                break;

            case 2:
                tv_all.setTextColor(getResources().getColor(R.color.text_666));
                tv_run.setTextColor(getResources().getColor(R.color.text_666));
                tv_walk.setTextColor(getResources().getColor(R.color.run_setting_main));
                tv_ride.setTextColor(getResources().getColor(R.color.text_666));
                tv_climb.setTextColor(getResources().getColor(R.color.text_666));
                break;
            case 3:
                tv_all.setTextColor(getResources().getColor(R.color.text_666));
                tv_run.setTextColor(getResources().getColor(R.color.text_666));
                tv_walk.setTextColor(getResources().getColor(R.color.text_666));
                tv_ride.setTextColor(getResources().getColor(R.color.run_setting_main));
                tv_climb.setTextColor(getResources().getColor(R.color.text_666));
                break;
            case 4:
                tv_all.setTextColor(getResources().getColor(R.color.text_666));
                tv_run.setTextColor(getResources().getColor(R.color.text_666));
                tv_walk.setTextColor(getResources().getColor(R.color.text_666));
                tv_ride.setTextColor(getResources().getColor(R.color.text_666));
                tv_climb.setTextColor(getResources().getColor(R.color.run_setting_main));
                break;
        }
        // The title follows currentSportType, not type, so callers must set the code first. Codes
        // 2 and 11 share the "other" title.
        switch (currentSportType) {
            case -1://所有运动
                tv_title.setText(getString(R.string.run_history_all_sport));
                break;
            case 0:
                tv_title.setText(getString(R.string.special_sports_run));
                break;
            case 1:
                tv_title.setText(getString(R.string.special_sports_walk));
                break;
            case 3:
                tv_title.setText(getString(R.string.special_sports_ride));
                break;
            case 2://其他
                tv_title.setText(getString(R.string.other));
                break;
            case 11:
                tv_title.setText(getString(R.string.other));
                break;
        }

        sportWindow.dismiss();
        // Overlay and arrow are reset even when the popup was not open, as on the call from
        // onCreate.
        backgroundAlpha(false);
        refreshData();
    }

    /**
     * Closes whichever popup is open and clears the overlay. A tap on ll_dark runs it.
     */
    private void hideBackground() {
        if (sportWindow != null && sportWindow.isShowing()) {
            sportWindow.dismiss();
        }
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            morePopupWindow.dismiss();
        }
        backgroundAlpha(false);
    }

    /**
     * 显示或隐藏遮罩层，并切换标题箭头图标
     */
    public void backgroundAlpha(boolean show) {
        ll_dark.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            iv_title.setImageResource(R.drawable.sportshistory_pullup_ic);
        } else {
            iv_title.setImageResource(R.drawable.sportshistory_dropdown_ic);
        }
    }

    /**
     * Loads the totals for a 1-based month of currentYear and redraws the header. Month 3 queries
     * from March 1 00:00:00 up to April 1.
     */
    public void initViewData(int month) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, currentYear);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            long startTime = calendar.getTimeInMillis();
            calendar.add(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            long endTime = calendar.getTimeInMillis();
            HyLog.e("mytest","year : "+currentYear+" ,month "+month+" ,start : "+ SystemContant.timeFormat1E.format(new Date(startTime))+" , end "+endTime);
            List<RunHistoryEntity> runHistoryEntities = new ArrayList<>();
            // -1 queries every type for the logged-in account. Any other code adds the type
            // filter.
            if (currentSportType == -1) {
                runHistoryEntities = RunHistoryOperator.getRunHistoryEntityByTimeAcrea(HyUserUtil.loginUser.getUserAccount(), startTime, endTime);
            } else {
                runHistoryEntities = RunHistoryOperator.getRunHistoryEntityByTimeAcreaWithType(HyUserUtil.loginUser.getUserAccount(), startTime, endTime, currentSportType);
            }
            int size = runHistoryEntities.size();
            // Calories and distance are summed as ints over all records. An empty month yields 0
            // for the count and calories, and "0.0" for distance.
            int calorie = 0;
            int distance = 0;
            for (int i = 0; i < runHistoryEntities.size(); i++) {
                RunHistoryEntity entity = runHistoryEntities.get(i);
                calorie += entity.getCalorie();
                distance += entity.getTotalDistance();
            }
            runCount = String.valueOf(size);
            runCalorie = String.valueOf(calorie);
            // The header adds the km label, so the total is divided by 1000 as a float: 12345
            // becomes "12.345".
            runDistance = String.valueOf((float) distance / 1000);

        } catch (Exception e) {
            // Any failure, such as no logged-in user, leaves the previous strings in place. The
            // header is still redrawn from them.
            e.printStackTrace();
        }
        setTextValue();
    }

    private void setTextValue() {

        // The year label is refreshed too, so a year picked in the popup shows once its month
        // loads.
        tv_current_year.setText(currentYear + "");

        // In imperial mode the km string is parsed back to a float and passed to kmToMilesPrecise.
        // Only the label changes; runDistance stays in km.
        if (!UnitUtil.unit_length_Metric) {//mi
            String kmToMiles = String.valueOf(SportCalculator.kmToMilesPrecise(Float.valueOf(runDistance)));
            tv_month_run_distance.setText(kmToMiles + getResources().getString(R.string.mi));
        } else {
            tv_month_run_distance.setText(runDistance + getResources().getString(R.string.km));
        }
        tv_month_run_count.setText(runCount + getResources().getString(R.string.run_history_sport_times));
        tv_calorie.setText(runCalorie + getResources().getString(R.string.kk));
    }

    /**
     * Pager adapter over a replaceable list of month fragments. Titles come from the activity's
     * months list by position.
     */
    private class historyAdapter extends FragmentPagerAdapter {

        private FragmentManager fm;
        private ArrayList<Fragment> list;

        public historyAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.fm = fm;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions are 0-based and below twelve, so they always fall inside months.
            return months.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page count as gone after notifyDataSetChanged, so the
            // pager requests all pages again from the new list.
            return POSITION_NONE;
        }

        public void setFragments(ArrayList fragments) {
            if (this.fm != null && list != null) {
                // The old fragments are removed and the transaction is executed at once. Otherwise
                // FragmentPagerAdapter, which finds existing fragments by a tag built from the
                // pager id and item id, would reattach an old page instead of calling getItem on
                // the new list.
                FragmentTransaction ft = fm.beginTransaction();
                //先清空掉fragment
                for (Fragment f : list) {
                    ft.remove(f);
                }
                ft.commit();
                this.fm.executePendingTransactions();
            }
            //然后给它新的Fragment集合，重新创建
            this.list = fragments;
            //刷新数据
            notifyDataSetChanged();
        }
    }

    OnTabSelectListener tabListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            // Tab positions are 0-based and initViewData takes 1-based months, hence the +1.
            // initViewData already calls setTextValue, so the next line redraws the same values.
            initViewData(position + 1);
            setTextValue();

        }

        @Override
        public void onTabReselect(int position) {

        }
    };

    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Swiping to a page does the same as tapping its tab: the 0-based position plus one is
            // the month to total.
            initViewData(position + 1);
            setTextValue();

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onBackPressed() {
        // Before leaving, the latest record's distance and calorie are handed to
        // HyCardPagerDataUtils, or null when there is none. rl_back comes here too.
        List<RunHistoryEntity> runHistoryEntities = RunHistoryOperator.getLastRunningHistory();
        // Only the first record of the returned list is used.
        if (runHistoryEntities.size() > 0) {
            RunHistoryEntity entity = runHistoryEntities.get(0);
            PagerDataRunHistory pagerDataRunHistory = new PagerDataRunHistory(entity.getTotalDistance(), entity.getCalorie());
            HyCardPagerDataUtils.setRunHistoryEntity(pagerDataRunHistory);
        } else {
            HyCardPagerDataUtils.setRunHistoryEntity(null);
        }
        // The activity closes only after the card data has been set.
        super.onBackPressed();
    }
}
