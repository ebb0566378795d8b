/*
 * Blood-oxygen history screen with one page per day, from 365 days ago up to today, in a ViewPager
 * tied to a sliding tab strip that opens on today. The previous and next arrows move one tab at a
 * time within that range. After layout, the tab widths are set so that three tabs fill the strip.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.adapter.BloodOxygenDayAdapter;
import com.oblator.base.feverhealthy.ui.bean.HistoryBloodOxygenData;
import com.oblator.base.feverhealthy.util.DisplayUtil;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.databaselib.dataOperator.BloodOxygenDataOperator;
import ixdevia.desaypatterns.patterns.HyLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BloodOxygenHistoryActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = "BloodOxygenHistoryActivity";
	private BloodOxygenDataOperator bloodOxygenDataOperator;

	private SlidingTabLayout tablayout_day;
	private ImageView iv_previous;
	private ImageView iv_next;
	private ViewPager vp_day;

	private Map<Long, HistoryBloodOxygenData> allDatas = new HashMap<Long, HistoryBloodOxygenData>();
	private List<HistoryBloodOxygenData> dayData = new ArrayList<HistoryBloodOxygenData>();
	List<Date> dates;


	private long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.heart_history_status_color));	
		setContentView(R.layout.activity_blood_oxygen_history);
		HyLog.e(TAG, "oncreate");
		// Start time for the timing logs in onCreate and onResume.
		startTime = System.currentTimeMillis();
		initTitle();
		initView();

		HyLog.e(TAG, "time initData :" + (System.currentTimeMillis() - startTime));
		initData();
	}

	@Override
	protected void onResume() {
		HyLog.e(TAG, "time 10 :" + (System.currentTimeMillis() - startTime));
		super.onResume();
	}

	private void initData() {
		bloodOxygenDataOperator = new BloodOxygenDataOperator(this);
		tablayout_day.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
			}

			@Override
			public void onTabReselect(int position) {

			}
		});
		dates = new ArrayList<>();
		// Builds 366 dates with offsets from -365 to 0 days, so index 0 is a year ago and index
		// 365 is today. A fresh Calendar on each pass keeps every offset relative to the current
		// time of day.
		for (int i = 0; i <= 365; i++) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_YEAR, i - 365);
			dates.add(calendar.getTime());
		}

		// The adapter gets the date list, so the page count and the page order follow dates.
		BloodOxygenDayAdapter adapter = new BloodOxygenDayAdapter(this, getLayoutInflater(), dates);
		vp_day.setAdapter(adapter);
		vp_day.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				HyLog.e("onPageSelected :" + position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
		});

		// The tab strip takes its tabs from the pager, so it must be linked after the adapter is
		// set.
		tablayout_day.setViewPager(vp_day);
		// Index dates.size() - 1, which is 365, selects today.
		tablayout_day.setCurrentTab(dates.size() - 1);

		// Posted so that it runs after layout, when getWidth returns the real width instead of 0.
		tablayout_day.post(new Runnable() {
			@Override
			public void run() {
				int width = tablayout_day.getWidth();
				HyLog.e("1width tab :" + width + " , " + tablayout_day.getTabPadding() +" , -- " + tablayout_day.getTabWidth());

				// The pixel width is converted to dp before being split. For example, a 360 dp
				// strip gives three tabs of 120 dp each.
				width = DisplayUtil.px2dp(BloodOxygenHistoryActivity.this, width);
				HyLog.e("2width tab :" + width + " , " + tablayout_day.getTabPadding() +" , -- " + tablayout_day.getTabWidth());
				tablayout_day.setTabSpaceEqual(true);
				tablayout_day.setTabPadding(15);
				tablayout_day.setTabWidth(width / 3);
				HyLog.e("3width tab :" + width + " , " + tablayout_day.getTabPadding() +" , -- " + tablayout_day.getTabWidth());

			}
		});
	}

	private void initTitle() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.blood_oxygen));
        findViewById(R.id.rl_back).setOnClickListener(this);
    }


	private void initView() {
		tablayout_day = findViewById(R.id.tablayout_day);
		iv_previous = findViewById(R.id.iv_previous);
		iv_next = findViewById(R.id.iv_next);
		vp_day = findViewById(R.id.vp_day);
		iv_previous.setOnClickListener(this);
		iv_next.setOnClickListener(this);
	}

	public long getDayFromDate(Date date) {
		// Adds 14,400,000 ms (4 h), so times from 20:00 onward count as the next day. Example: 1
		// Jan 2024, 10:00 gives 2024*366+1 = 740785.
		long time = date.getTime() + 14400000L;
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(time));
		// DAY_OF_YEAR is never above 366, so multiplying the year by 366 keeps keys of different
		// years apart and in date order. The last day of one year always stays below the first day
		// of the next.
		return (long) (cal.get(Calendar.YEAR) * 366) + cal.get(Calendar.DAY_OF_YEAR);
	}
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
             case R.id.rl_back:
                 finish();
                 break;
			case R.id.iv_previous:
				// The arrows stop at the first and last date, 0 and 365, so the tab index never
				// leaves the pager's range.
				if (tablayout_day.getCurrentTab() > 0){
					tablayout_day.setCurrentTab(tablayout_day.getCurrentTab() - 1);
				}
				break;
			case R.id.iv_next:
				if (tablayout_day.getCurrentTab() < dates.size() - 1) {
					tablayout_day.setCurrentTab(tablayout_day.getCurrentTab() + 1);
				}
				break;
		}
	}

	
}
