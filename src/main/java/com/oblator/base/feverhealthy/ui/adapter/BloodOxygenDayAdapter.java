/*
 * Shows one ViewPager page per date, each summarising the logged-in user's blood oxygen readings
 * for that day. instantiateItem inflates a page the first time its position is requested, fills it
 * through initData, and keeps it in a per-position cache. Later requests re-add the cached view,
 * so each page's readings are read from the database only once per adapter. initData works out the
 * maximum, minimum and average from the day's list, then passes the same list to the chart view
 * and to initDetails, which lists each reading with its start time.
 */
package com.oblator.base.feverhealthy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.widget.BloodOxygenView;

import ixdevia.databaselib.dataOperator.BloodOxygenDataOperator;
import ixdevia.desaypatterns.patterns.DataBloodOxygen;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BloodOxygenDayAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private BloodOxygenDataOperator bloodOxygenDataOperator;
    /**
     * Page views keyed by position. destroyItem only detaches a view, so entries stay here for the
     * adapter's lifetime and a revisited page shows the data it was first built with.
     */
    private HashMap<Integer,View> views=new HashMap<>();
    private List<Date> dates=new ArrayList<>();

    /**
     * The dates list is kept as given, so its size is the page count and its order is the page
     * order.
     */
    public BloodOxygenDayAdapter(Context context, LayoutInflater inflater,List<Date> dates){
        this.context=context;
        this.inflater=inflater;
        bloodOxygenDataOperator=new BloodOxygenDataOperator(context);
        this.dates=dates;
    }


    private void initData(View view, final int position) {
        LinearLayout ll_nodata=view.findViewById(R.id.ll_nodata);
        RelativeLayout rl_time=view.findViewById(R.id.rl_time);
        TextView tv_max=view.findViewById(R.id.tv_max);
        TextView tv_min=view.findViewById(R.id.tv_min);
        TextView tv_avg=view.findViewById(R.id.tv_avg);
        BloodOxygenView blood_oxygen_view=view.findViewById(R.id.blood_oxygen_view);
        TextView tv_day_time=view.findViewById(R.id.tv_day_time);
        // Fetches the readings for the logged-in user on this page's date. A null or empty result
        // switches the page to its no-data layout.
        final List<DataBloodOxygen> bloodOxygens=bloodOxygenDataOperator.getBlood(HyUserUtil.loginUser.getUserAccount(),dates.get(position));
        tv_day_time.setText(SystemContant.timeFormat19.format(dates.get(position)));
        if (bloodOxygens != null && bloodOxygens.size() > 0) {
            ll_nodata.setVisibility(View.GONE);
            rl_time.setVisibility(View.VISIBLE);
            blood_oxygen_view.setVisibility(View.VISIBLE);
            blood_oxygen_view.setData(bloodOxygens);
                // max starts at 0 and min is seeded from the first reading. For readings 96, 94,
                // 98 the loop ends with max 98, min 94 and sum 288.
                int max_hr = 0;
                int min_hr = 0;
                int all_rate=0;
                for (int j = 0; j < bloodOxygens.size(); j++) {
                    int heartRate = bloodOxygens.get(j).getBloodOxygenValue();
                    if (heartRate >= max_hr) {
                        max_hr = heartRate;
                    }
                    if(j==0)min_hr=heartRate;
                    if (heartRate < min_hr) {
                        min_hr = heartRate;
                    }
                  all_rate+=  heartRate;

                }
            // Integer division truncates the mean: 288 over 3 readings gives 96, while 97 and 98
            // give 97.
            tv_avg.setText(""+all_rate/bloodOxygens.size());
                // The max and min labels are only written when positive, so a day whose readings
                // are all 0 leaves those labels with the text they already had.
                if (max_hr>0){
                    tv_max.setText(""+max_hr);
                }
                if (min_hr>0){
                    tv_min.setText(""+min_hr);
                }
                initDetails(view,bloodOxygens);
        } else {
            ll_nodata.setVisibility(View.VISIBLE);
          rl_time.setVisibility(View.INVISIBLE);
            blood_oxygen_view.setVisibility(View.GONE);

       }
    }

    /**
     * Binds a vertical RecyclerView with one row per reading, showing the value and the formatted
     * start time of its measurement period. A null or empty list leaves the RecyclerView
     * untouched.
     */
    private void initDetails(View view, List<DataBloodOxygen> list) {
        if(list!=null&&list.size()>0){
            RecyclerView rv_details=view.findViewById(R.id.rv_details);
            BaseRecyclerAdapter baseRecyclerAdapter=new BaseRecyclerAdapter<DataBloodOxygen>(context,R.layout.item_history_blood_oxygen_details,list) {
                @Override
                public void convert(BaseViewHolder holder, DataBloodOxygen dataBloodOxygen, int i) {
                    TextView tv_value=holder.getView(R.id.tv_value);
                    TextView tv_time=holder.getView(R.id.tv_time);
                    tv_value.setText(""+dataBloodOxygen.getBloodOxygenValue());
                    tv_time.setText(SystemContant.timeFormat0.format(dataBloodOxygen.getBloodOxygenTime().getStartTime()));
                }
            };
            rv_details.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            rv_details.setAdapter(baseRecyclerAdapter);
        }
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return dates.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // With no dates the title falls back to the current date instead of indexing an empty
        // list.
        if(dates!=null&&dates.size()>0)return SystemContant.timeFormat19.format(dates.get(position).getTime());
        return SystemContant.timeFormat19.format(new Date());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached view for this position is re-added instead of being inflated and filled again.
        View view = views.get(position);
        if (view == null) {
            view= inflater.inflate(R.layout.item_blood_oxygen_history_day,container, false);
            initData(view,position);
            views.put(position, view);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }else {
            container.addView(views.get(position), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are keyed by the view itself, because instantiateItem returns the view it adds to
        // the container.
        return view==o;
    }
}
