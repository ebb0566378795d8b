/*
 * Lists the logged-in user's finished training plans, one row per plan showing its number, start
 * and end dates and progress. onCreate inflates the layout, wires the back button, creates the
 * SportsPlanOperator and then loads the plans and hands them to PlanRecordAdapter. The rows are
 * display only; the back button just closes the screen.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.util.StatusBarUtil;

import ixdevia.databaselib.dataOperator.SportsPlanOperator;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.SportsPlan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 功能：显示训练计划记录
 */

public class SportPlanRecordActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_plan_record;
    private RelativeLayout rl_back;
    private SportsPlanOperator sportsPlanOperator;
    private TextView tv_not_sport_record;
    private PlanRecordAdapter planRecordAdapter;

    private void init() {
        rl_back = findViewById(R.id.rl_back);
        lv_plan_record = findViewById(R.id.lv_plan_record);
        tv_not_sport_record = findViewById(R.id.tv_not_sport_record);
    }

    private void setAdapter() {
        // sportsPlanOperator is created in onCreate just before this call and must exist by then.
        List<SportsPlan> sportsPlans = sportsPlanOperator.getFinishedPlan(HyUserUtil.loginUser.getUserAccount());
        // The empty-state text is hidden only when plans exist; with an empty list it stays as the
        // layout set it and the list shows no rows.
        if (sportsPlans.size() != 0) {
            tv_not_sport_record.setVisibility(View.GONE);
        }
        planRecordAdapter = new PlanRecordAdapter(SportPlanRecordActivity.this, sportsPlans);
        lv_plan_record.setAdapter(planRecordAdapter);
    }

    private void setListener() {
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_plan_record);
        init();
        setListener();
        StatusBarUtil.setStatusBarColor(Color.parseColor("#FFFFFF"), this);
        sportsPlanOperator = new SportsPlanOperator(this);
        setAdapter();
    }

    private class PlanRecordAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<SportsPlan> sportsPlans;

        public PlanRecordAdapter(Activity activity, List<SportsPlan> sportsPlans) {
            this.inflater = LayoutInflater.from(activity);
            this.sportsPlans = sportsPlans;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Together with isEnabled this makes every row unclickable and unselectable.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            return sportsPlans.size();
        }

        @Override
        public Object getItem(int position) {
            return sportsPlans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Rows are recycled: a new row caches its child views in a Holder tag, and a reused
            // row reads them back.
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.sports_plan_item, parent, false);
                holder.tv_plan_num = convertView.findViewById(R.id.tv_plan_num);
                holder.tv_plan_time = convertView.findViewById(R.id.tv_plan_time);
                holder.tv_plan_progress = convertView.findViewById(R.id.tv_plan_progress);
                holder.pb_plan = convertView.findViewById(R.id.pb_plan);
                holder.v_last_view = convertView.findViewById(R.id.v_last_view);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Reset first because a recycled row may have been the last one before; it is shown
            // again below only for the final position.
            holder.v_last_view.setVisibility(View.GONE);
            SportsPlan sportsPlan = sportsPlans.get(position);
            // Plans are numbered from 1 by list position, not by any stored plan id.
            holder.tv_plan_num.setText("计划 " + (position + 1));
            Date start = sportsPlan.getTime().getStart();
            Date end = sportsPlan.getTime().getEnd();
            SimpleDateFormat mMonth = new SimpleDateFormat("MM");
            SimpleDateFormat mDay = new SimpleDateFormat("dd");
            // Month and day lose their leading zero, so a plan from 03-07 to 03-21 shows "  3.7-
            // 3.21".
            String startTime = "  " + filterDateString(mMonth.format(start)) + "." + filterDateString(mDay.format(start));
            String endTime = "  " + filterDateString(mMonth.format(end)) + "." + filterDateString(mDay.format(end));
            holder.tv_plan_time.setText(startTime + "-" + endTime);
            holder.tv_plan_progress.setText(String.valueOf(sportsPlan.getPlanProgress()));
            // The same progress value feeds both the text and the bar, parsed as an integer for
            // the bar.
            holder.pb_plan.setProgress(Integer.valueOf(sportsPlan.getPlanProgress()));
            if (position == getCount() - 1) {
                holder.v_last_view.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * 过滤掉第一位为0的月份和日期
         */
        private String filterDateString(String dateString) {
            // Expects the two-digit strings produced by "MM" and "dd": "09" becomes "9", "12" is
            // returned unchanged.
            if (dateString.charAt(0) == '0') {
                return dateString.substring(1, 2);
            } else {
                return dateString;
            }
        }


        public void showView(View view, boolean isVisible) {
            if (isVisible) {
                view.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the view's space in the layout, unlike GONE.
                view.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Caches one row's views so getView skips findViewById on recycled rows.
         */
        public class Holder {
            public TextView tv_plan_num, tv_plan_time, tv_plan_progress;
            public ProgressBar pb_plan;
            public View v_last_view;
        }
    }
}
