/*
 * Shows a training plan day by day in a list: each row binds one entry from parallel lists of date
 * labels, weekday labels, plan titles and plan subtitles, plus a timestamp computed at
 * construction from the start date. getView first resets every recycled row. It then adds a
 * date-range header on rows whose weekday label matches the Monday string, and highlights the row
 * whose date label matches the today string, making it clickable. It also shows a bottom divider
 * on the last timestamp position.
 */
package com.oblator.base.feverhealthy.ui.adapter;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.util.DateUtil2;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.ui.Activities.RunPreActivity;
import com.oblator.base.feverhealthy.ui.fragment.FragmentTrainingNew;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlanDetailAdapter extends BaseAdapter {
    /**
     * getView reads dateDays, dateDescs, planDescs and planSubDescs at the same position, so the
     * last three must be at least as long as dateDays, whose size is the row count.
     */
    private List<String> dateDays = new ArrayList<>();
    private List<String> dateDescs = new ArrayList<>();
    private List<String> planDescs = new ArrayList<>();
    private List<String> planSubDescs = new ArrayList<>();
    private List<Long> timeStamps = new ArrayList<>();
    private LayoutInflater inflater;
    private Date startDate = new Date();

    private FragmentActivity activity;

    public PlanDetailAdapter(FragmentActivity context, Date startDate, List<String> dateDays, List<String> dateDescs, List<String> planDescs, List<String> planSubDescs) {
        this.inflater = LayoutInflater.from(context);
        this.activity = context;
        this.dateDays = dateDays;
        this.dateDescs = dateDescs;
        this.planDescs = planDescs;
        this.planSubDescs = planSubDescs;
        this.startDate = startDate;
        // Timestamps come from DateUtil2 using the row count and start date; getView indexes them
        // by row position for the week header range and for spotting the last row.
        timeStamps = DateUtil2.getDayTimestamps(dateDays.size(), startDate);
    }

    @Override
    public int getCount() {
        return dateDays.size();
    }

    /**
     * Rows are not selectable through the list itself; the only click handling is the listener
     * placed on the plan area of the today row.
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
    public Object getItem(int position) {
        return dateDays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.plan_detail_item, parent, false);
            holder.tv_week_desc = convertView.findViewById(R.id.tv_week_desc);
            holder.tv_date = convertView.findViewById(R.id.tv_date);
            holder.tv_date_desc = convertView.findViewById(R.id.tv_date_desc);
            holder.tv_plan_whether_run = convertView.findViewById(R.id.tv_plan_whether_run);
            holder.tv_plan_detail_desc = convertView.findViewById(R.id.tv_plan_detail_desc);
            holder.rl_week_desc = convertView.findViewById(R.id.rl_week_desc);
            holder.v_bot = convertView.findViewById(R.id.v_bot);
            holder.rl_plan_desc = convertView.findViewById(R.id.rl_plan_desc);
            holder.iv_right_arrow = convertView.findViewById(R.id.iv_right_arrow);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        String date = dateDays.get(position);
        String dateDesc = dateDescs.get(position);
        String planDesc = planDescs.get(position);
        String planSubDesc = planSubDescs.get(position);

        // Visibility, text, background and listener are all reset here because convertView may be
        // a recycled row that showed a week header, the today styling or the bottom divider for
        // another position.
        holder.rl_week_desc.setVisibility(View.GONE);
        holder.v_bot.setVisibility(View.GONE);
        showView(holder.tv_plan_detail_desc, true);

        holder.iv_right_arrow.setVisibility(View.GONE);
        holder.tv_date.setText(date);
        holder.tv_date_desc.setText(dateDesc);
        holder.tv_plan_whether_run.setText(planDesc);

        holder.rl_plan_desc.setBackgroundColor(activity.getResources().getColor(R.color.line));
        setPlanDetailListener(holder.rl_plan_desc,false);

        // The arrow ends INVISIBLE rather than GONE, so it keeps its space in the row; only the
        // today row turns it VISIBLE.
        holder.iv_right_arrow.setVisibility(View.INVISIBLE);

        // A rest day hides the subtitle; the earlier showView call restores it when this view is
        // reused for a training day.
        if (planDesc.equals(activity.getResources().getString(R.string.rest_today))) {
            holder.tv_plan_detail_desc.setVisibility(View.GONE);
        } else {
            holder.tv_plan_detail_desc.setText(planSubDesc);
        }

        if (dateDesc.equals(activity.getResources().getString(R.string.Mon))) {
            LogUtil2.logInfo("lder.tv_date_desc.equals(activity.getReso");
            showView(holder.rl_week_desc, true);
            // The header spans the Monday and the six days after it, clamped to the last
            // timestamp: with 10 timestamps and a Monday at position 7, endPosition 13 becomes 9,
            // so a short final week shows its real last date.
            String monthDayStart = DateUtil2.formatMonthDay(timeStamps.get(position));
            int endPosition = position + 6;
            if (endPosition > timeStamps.size() - 1) {
                endPosition = timeStamps.size() - 1;
            }
            String monthDayEnd = DateUtil2.formatMonthDay(timeStamps.get(endPosition));
            holder.tv_week_desc.setText(monthDayStart + "~" + monthDayEnd);
        }

        // The current day is found by comparing the displayed date label with the today string, so
        // only a row whose label was set to that text becomes clickable and gets the highlighted
        // background.
        if (holder.tv_date.getText().equals(activity.getString(R.string.today))) {
            setPlanDetailListener(holder.rl_plan_desc,true);
            holder.iv_right_arrow.setVisibility(View.VISIBLE);
            holder.rl_plan_desc.setBackground(activity.getResources().getDrawable(R.drawable.plan_item_bg));
        }

        // The bottom divider appears only on the row at the last timestamp index and stays hidden
        // elsewhere because of the reset above.
        if (position == timeStamps.size() - 1) {
            showView(holder.v_bot, true);
        }

        return convertView;
    }

    /**
     * Caches the row's child views, looked up once when the row is inflated and stored as the view
     * tag, so recycled rows skip findViewById.
     */
    public class Holder {
        public TextView tv_week_desc;
        public TextView tv_date;
        public TextView tv_date_desc;
        public TextView tv_plan_whether_run;
        public TextView tv_plan_detail_desc;
        public RelativeLayout rl_week_desc;
        public View v_bot;
        public RelativeLayout rl_plan_desc;
        public ImageView iv_right_arrow;
    }

    /**
     * 是否为中文环境
     */
    public boolean isZh() {
        Locale locale = activity.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }



    /**
     * Passing false removes any click listener, which getView does for every row before
     * re-enabling it on the today row. On click, the sport-mode command goes to the band only when
     * the Bluetooth service reports a connected state, but the pre-run screen opens either way;
     * both use the static FragmentTrainingNew.currentSportType as read at click time, not at bind
     * time.
     */
    public void setPlanDetailListener(RelativeLayout rl_plan_desc, boolean state) {
        if (!state) {
            rl_plan_desc.setOnClickListener(null);
            return;
        }
        rl_plan_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BleCommandSender bleCommandSender = new BleCommandSender(activity);
                if (HyBluetoothLoaderService.getConnectState() == BluetoothGatt.STATE_CONNECTED) {
                    bleCommandSender.sendSportMode(true, FragmentTrainingNew.currentSportType);
                }
                Intent intent = new Intent(activity, RunPreActivity.class);
                intent.putExtra("sportType", FragmentTrainingNew.currentSportType);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Hiding uses INVISIBLE, which keeps the view's space; callers that need it collapsed set GONE
     * directly.
     */
    public void showView(View view, boolean isShow) {
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

}
