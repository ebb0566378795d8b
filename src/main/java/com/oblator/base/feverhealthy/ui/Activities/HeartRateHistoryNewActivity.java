/*
 * Shows the same kind of pager of daily heart-rate pages as the other history screen, but using
 * HeartRateNewView pages and a recycling adapter. There is one page per recorded day plus one, the
 * last page stands for today, and position p maps to today shifted by p − count + 1 days.
 * destroyItem returns each detached page to a list, and instantiateItem takes a page from that
 * list, building a new one only when the list is empty, then re-dates it for its position.
 * initView sets up the adapter and opens on today, while onPageSelected writes the selected page's
 * date into the header.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.oblator.base.feverhealthy.AppActivityManager;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.widget.HeartRateNewView;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 心率历史界面
 */
public class HeartRateHistoryNewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private TextView tv_time;
    private ViewPager mViewPager;
    private HeartRatePagerAdapter pagerAdapter;
    private String mUserAccount;

    private void initView() {
        mViewPager = findViewById(R.id.viewpager);
        tv_time = findViewById(R.id.tv_time_length);

        UserInfo userInfo = HyUserUtil.loginUser;
        // Without an account the app is exited, and the pager is left without an adapter.
        if (userInfo.getUserAccount() == null) {
            HyLog.e("HeartRateHistoryActivity发生未知错误，没有账户，返回登录界面");
            AppActivityManager.getInstance().exitApp();
            return;
        }
        mUserAccount = userInfo.getUserAccount();
        HeartRateDataOperator heartRateDataOperator = new HeartRateDataOperator(this);
        // One page per entry returned by getUserHeartRateDayCount, plus one; e.g. 4 days give 5
        // pages at positions 0 to 4.
        int days = heartRateDataOperator.getUserHeartRateDayCount(mUserAccount).size() + 1;
        pagerAdapter = new HeartRatePagerAdapter(days);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);

        // Opens on the last page, which maps to an offset of 0, that is today.
        mViewPager.setCurrentItem(days - 1);
        tv_time.setText(getString(R.string.today));

    }

    private void setListener() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_history);

        initView();
        setListener();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Calendar calendar = Calendar.getInstance();
        // Offset from today: with 5 pages, position 4 gives 0 and position 2 gives −2 days.
        int dx = position - mViewPager.getAdapter().getCount() + 1;
        calendar.add(Calendar.DAY_OF_YEAR, dx);
        tv_time.setText(SystemContant.timeFormat10.format(calendar.getTime()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class HeartRatePagerAdapter extends PagerAdapter {

        /**
         * Detached pages waiting for reuse; it grows in destroyItem and shrinks in
         * instantiateItem.
         */
        private ArrayList<HeartRateNewView> views;
        private int size;

        public HeartRatePagerAdapter(int size) {
            this.size = size;
            views = new ArrayList<>(size);
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            HeartRateNewView view = (HeartRateNewView) object;
            // keep the removed page for reuse
            views.add(view);
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Calendar calendar = Calendar.getInstance();
            int dx = position - getCount() + 1;
            calendar.add(Calendar.DATE, dx);
            // A new view is built only when no detached page is waiting. Either way, the view
            // taken from the front of the list is re-dated below, so a reused page moves to the
            // new position's day.
            if (views.isEmpty()) {
                HeartRateNewView view = new HeartRateNewView(HeartRateHistoryNewActivity.this, calendar.getTime(), mUserAccount);
                views.add(view);
            }
            HeartRateNewView view = views.remove(0);
            view.setDayTime(calendar.getTime());
            view.initData(null);
            container.addView(view);
            return view;
        }
    }
}
