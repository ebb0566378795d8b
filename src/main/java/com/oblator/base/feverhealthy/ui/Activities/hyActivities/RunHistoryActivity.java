/*
 * Shows the logged-in user's running totals for one month of the current year, with one tab and
 * one pager page per month. onCreate finds the views, fills the twelve month labels, then builds
 * one RunHistoryFragment per month and binds them to the sliding tab layout, opening on the
 * current month. Selecting a tab or swiping a page calls initViewData, which queries the run
 * history table, keeps the totals as strings in three fields, and has setTextValue push them to
 * the header. Leaving the screen publishes the latest run to HyCardPagerDataUtils.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.DaoSessionManager;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntityDao;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.fragment.RunHistoryFragment;
import com.oblator.base.feverhealthy.util.DateUtil;
import com.oblator.base.feverhealthy.util.StatusBarUtil;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.PagerDataRunHistory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能：跑步记录
 *      选择月份后显示这个月的公里数、次数和卡路里
 */

public class RunHistoryActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_run_history_title,tv_month_run_count, tv_month_run_distance, tv_calorie;
    private SlidingTabLayout tablayout_month;
    private ViewPager vp_month;
    /**
     * Totals of the selected month, kept as display strings; they start at zero and keep their
     * last values if a query fails.
     */
    private String runDistance = "0.00", runCount = "0", runCalorie = "0.00";
    private int currentMonth = 0;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private List<String> months = new ArrayList<>();
    private int totalMonthDistance = 0;

    //初始化当前的月份集合
    private void initMonths() {
        // Order matters: list index i is month i + 1, and setAdapter creates tabs and fragments in
        // this same order.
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

    private void initView() {
        tablayout_month = findViewById(R.id.tablayout_month);
        vp_month = findViewById(R.id.vp_month);
        rl_back = findViewById(R.id.rl_back);
        tv_month_run_distance = findViewById(R.id.tv_month_run_distance);
        tv_month_run_count = findViewById(R.id.tv_month_run_count);
        tv_calorie = findViewById(R.id.tv_calorie);
        tv_run_history_title=findViewById(R.id.tv_run_history_title);
        // The heading unit follows the same unit flag that setTextValue uses to convert the
        // distance, so label and figure agree.
        if(!UnitUtil.unit_length_Metric){
            tv_run_history_title.setText(getResources().getString(R.string.total_dis) + "("+getResources().getString(R.string.mi)+")");
        }else {
            tv_run_history_title.setText(getResources().getString(R.string.total_dis) + "("+getResources().getString(R.string.km)+")");
        }

    }


    private void setAdapter() {
        //初始化Fragment
        for (int i = 0; i < months.size(); i++) {
            RunHistoryFragment runHistoryFragment = new RunHistoryFragment();
            runHistoryFragment.setMonth(i + 1);
            mFragments.add(runHistoryFragment);
        }
        String[] mMonths = new String[months.size()];
        for (int i = 0; i < months.size(); i++) {
            mMonths[i] = months.get(i);//将月份集合转换成数组
        }
        //将月份列表以及每个月的fragment传给tablayout
        tablayout_month.setViewPager(vp_month, mMonths, this, mFragments);
        //设置当前的月份
        tablayout_month.setCurrentTab(DateUtil.getMonthOf(new Date()));
        //设置当前的数据
        initViewData(DateUtil.getMonthOf(new Date()) + 1);
        //tablayout月份选择监听
        tablayout_month.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab positions run 0 to 11, so position 4 loads month 5, May.
                initViewData(position + 1);
                setTextValue();
            }


            @Override
            public void onTabReselect(int position) {

            }
        });
        vp_month.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                initViewData(position + 1);
                setTextValue();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setListener() {
        rl_back.setOnClickListener(this);
        // onCreate calls this after setAdapter, so the pager already holds its fragments when it
        // is bound here.
        tablayout_month.setViewPager(vp_month);
    }

    private void setTextValue() {
        if(!UnitUtil.unit_length_Metric){
            // runDistance holds kilometres as a decimal string, so it is parsed back to float and
            // converted to miles only for display; the stored field stays in kilometres.
            String dis=String.valueOf(SportCalculator.kmToMilesPrecise(Float.valueOf(runDistance)))  ;
            tv_month_run_distance.setText(dis);
        }else {
            tv_month_run_distance.setText(runDistance);
        }

        tv_calorie.setText(runCalorie);
        tv_month_run_count.setText(runCount);
    }

    /**
     * 根据月份查找数据
     */
    public void initViewData(int month) {
        RunHistoryEntityDao runHistoryEntityDao = (RunHistoryEntityDao) DaoSessionManager.getInstance().getDaoSession().getDao(RunHistoryEntity.class);
        try {
            // Three filters apply together: the month column, a Date string starting with the
            // current year and a dash, and the logged-in account, so runs from the same month of
            // earlier years are left out.
            List<RunHistoryEntity> runHistoryEntities = runHistoryEntityDao.queryBuilder().where(RunHistoryEntityDao.Properties.Month.eq(month)).where(RunHistoryEntityDao.Properties.Date.like(DateUtil.getCurrentYear() + "-%")).where(RunHistoryEntityDao.Properties.UserAccount.eq(HyUserUtil.loginUser.getUserAccount())).list();
            int size = runHistoryEntities.size();
            int calorie = 0, distance = 0;
            // An empty result leaves both sums at zero, giving count "0", calorie "0" and distance
            // "0.0".
            for (int i = 0; i < runHistoryEntities.size(); i++) {
                RunHistoryEntity runHistoryEntity = runHistoryEntities.get(i);
                calorie += runHistoryEntity.getCalorie();
                distance += runHistoryEntity.getTotalDistance();
            }
            runCount = String.valueOf(size);
            runCalorie = String.valueOf(calorie);
            // The summed distance is divided by 1000 to give the kilometre figure; runs of 3000
            // and 2230 sum to 5230 and show as "5.23".
            runDistance = String.valueOf(distance / 1000.0f);
        } catch (Exception e) {
            // On failure the three fields keep the previous month's values, and setTextValue below
            // still redraws them.
            e.printStackTrace();
        }
        setTextValue();
    }

    @Override
    public void onBackPressed() {


        // Only the first entry of the list is used; with no runs the card data is set to null
        // before the screen closes.
        List<RunHistoryEntity> runHistoryEntities = RunHistoryOperator.getLastRunningHistory();
        if (runHistoryEntities.size() > 0) {
            RunHistoryEntity runHistoryEntity = runHistoryEntities.get(0);
            HyCardPagerDataUtils.setRunHistoryEntity(new PagerDataRunHistory(runHistoryEntity.getTotalDistance(), runHistoryEntity.getCalorie()));
        } else {
            HyCardPagerDataUtils.setRunHistoryEntity(null);
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                // Routes the on-screen back button through onBackPressed so the card data is
                // refreshed on both ways out.
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#6491f9"));
        setContentView(R.layout.activity_run_history);
        // initView must run before setAdapter, which uses the tab layout and pager, and initMonths
        // must fill the list that setAdapter iterates.
        initView();
        initMonths();
        setAdapter();
        setListener();
        StatusBarUtil.setStatusBarColorFitting(Color.parseColor("#ffffff"), this, true);
    }
}
