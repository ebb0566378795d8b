/*
 * Feeds a read-only list of heart rate readings, pairing the time string and the value string at
 * the same index of two parallel lists and labelling each value as slow, normal or fast. Rows are
 * recycled through a Holder stored as the view tag.
 */
package com.oblator.base.feverhealthy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能描述：</b> <br>
 * 心率详情列表的适配器类
 */
public class HeartRateDetailAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private Context context;

    private List<String > times = new ArrayList<>();
    private List<String> heartRates = new ArrayList<>();

    /**
     * Keeps the caller's lists as given; getCount follows times, so heartRates needs at least as
     * many entries or getView fails with an index error.
     */
    public HeartRateDetailAdapter(Context context,List<String> times,List<String> heartRates) {
        inflater = LayoutInflater.from(context);
        this.context = context;

        this.times = times;
        this.heartRates = heartRates;
        LogUtil2.logInfo("times:"+times.size());
    }

	@Override
	public int getCount() {
		return times.size();
	}

	@Override
	public Object getItem(int position) {
		return times.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every row is disabled, so taps and selection highlights do nothing.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view has its children looked up once and cached in a Holder set as its tag; a
		// recycled convertView reuses that Holder.
		Holder holder = null;

		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.heart_rate_detail_item, parent, false);
			holder.tv_time = convertView.findViewById(R.id.tv_time);
			holder.v_divider = convertView.findViewById(R.id.v_divider);
			holder.tv_heart_rate_value = convertView.findViewById(R.id.tv_heart_rate_value);
			holder.tv_heart_status = convertView.findViewById(R.id.tv_heart_status);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Integer.valueOf throws NumberFormatException if the value string is not a plain integer.
		int heartRateValue = Integer.valueOf(heartRates.get(position));
		holder.tv_time.setText(times.get(position));
		holder.tv_heart_rate_value.setText(heartRates.get(position));
		// Below 60 is slow, 60 through 100 is normal and above 100 is fast; for example 100 reads
		// as normal and 101 as fast.
		if(heartRateValue < 60){
			holder.tv_heart_status.setText(R.string.heart_slow);
		}
		else if(heartRateValue <= 100){
			holder.tv_heart_status.setText(R.string.heart_normal);
		}
		else{
			holder.tv_heart_status.setText(R.string.heart_fast);
		}

		return convertView;
	}


	/** 历史记录条目的holder */
	public class Holder {
        public TextView tv_time;
		public View  v_divider;
		public TextView tv_heart_rate_value;
		public TextView tv_heart_status;
	}
    /**
     * Replaces both lists without notifying observers, so the ListView shows them only after
     * notifyDataSetChanged or a fresh setAdapter.
     */
    public void setData(List<String> times,List<String> heartRates){
        this.times = times;
        this.heartRates = heartRates;
    }

}
