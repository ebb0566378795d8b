/*
 * Lets the user pick a daily running distance and a plan length of 7, 15 or 30 days, then saves a
 * new sports plan and opens the plan detail screen. onCreate finds the views, attaches this
 * activity as the click listener and fills the picker labels; each picker callback parses its
 * label back into the kilometer or periodDay field. Pressing complete hands those two fields to
 * createSportPlan. That method writes to the database through SportsPlanOperator only when the
 * logged-in user has no running plan, and it also stores the new plan in SportsPlanHolder's static
 * field.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.hyUtils.camera.SportsPlanHolder;
import com.oblator.base.feverhealthy.util.DateUtil;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.StatusBarUtil;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;

import ixdevia.databaselib.dataOperator.SportsPlanOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.PlanTime;
import ixdevia.desaypatterns.patterns.SportsPlan;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MakePeriodPlanActivity extends BaseActivity implements View.OnClickListener {
    public static final String key_totalDay = "totalDay";
    public static final String key_kilometerOfDay = "kilometerOfDay";

    private Button btn_complete;
    private RelativeLayout rl_back;
    private OptionPicker pvOptionsDistance;
    private OptionPicker pvOptionsPeriod;

    private TextView tv_plan;
    private TextView tv_period;
    private TextView tv_kilometer;

    private SportsPlanOperator sportsPlanOperator;

    /**
     * Defaults used when complete is pressed before either picker is touched; both values are
     * among the picker options, so they also map to a plan type.
     */
    private int kilometer = 5;
    private int periodDay = 30;

    private static final int run3Km = 3;
    private static final int run5Km = 5;
    private static final int run10Km = 10;

    /**
     * These durations are used both as picker labels and as switch case labels in createSportPlan,
     * so a label the user picks always has a matching plan type.
     */
    private static final int weekPlanDays = 7;
    private static final int halfMonthPlanDays = 15;
    private static final int monthPlanDays = 30;

    /**
     * Builds a plan running from now to planDay days ahead and saves it, but only if the user has
     * no running plan; otherwise nothing is written and the holder keeps its old value.
     */
    private void createSportPlan(int distance, int planDay) {
        // Requires a logged-in user: a null loginUser makes getUserAccount throw here.
        UserInfo userInfo = HyUserUtil.loginUser;
        String account = userInfo.getUserAccount();

        LogUtil2.logInfo("userInfo account:" + account);

        long currentTimeMillis = new Date().getTime();
        Date endDate = null;
        // The 1000L literal makes the product long; for 30 days it is 2,592,000,000 ms, which is
        // above the int maximum of 2,147,483,647.
        long endTimeMillis = currentTimeMillis + planDay * 1000L * 60L * 60L * 24L;
        // If the conversion throws, the trace is printed and endDate stays null, and that null is
        // passed into PlanTime below.
        try {
            endDate = DateUtil.toDate(endTimeMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HyLog.e("planDay:" + planDay + " distance:" + distance + " new Date():" + new Date() + " endDate:" + endDate);

        PlanTime planTime = new PlanTime(new Date(), endDate, planDay);

        HyLog.e("planDay:" + planDay + " distance:" + distance + " new Date():" + new Date() + " endDate:" + endDate);

        SportsPlan plan = sportsPlanOperator.getRunningPlan(HyUserUtil.loginUser.getUserAccount());
        HyLog.e("planDay:" + planDay + " distance:" + distance);
        LogUtil2.logInfo("正在进行中的计划:" + plan);

        // Only one running plan per account is kept through this path; an existing plan blocks
        // creation.
        if (plan == null) {
            int planType = 0;
            // Maps the duration to a plan type code: 7 gives 201, 15 gives 202 and 30 gives 203;
            // any other value leaves the type at 0.
            switch (planDay) {
                case weekPlanDays:
                    planType = 201;
                    break;
                case halfMonthPlanDays:
                    planType = 202;
                    break;
                case monthPlanDays:
                    planType = 203;
                    break;
            }

            HyLog.e("planDay:" + planDay + " distance:" + distance + " new Date():" + new Date() + " endDate:" + endDate);
            SportsPlan runningSportPlan = new SportsPlan(account, planType,
                    distance, planTime, 2, false);
            //数据库插入一条运动计划
            sportsPlanOperator.insertPlan(runningSportPlan);

            // Stores the new plan in a static holder so that code running later can read it
            // without a database query.
            SportsPlanHolder.sportsPlan = runningSportPlan;

            HyLog.e("planDay:" + planDay + " distance:" + distance + " new Date():" + new Date() + " endDate:" + endDate);

        }
    }

    private void init() {
        btn_complete = findViewById(R.id.btn_complete);
        rl_back = findViewById(R.id.rl_back);
        tv_period = findViewById(R.id.tv_period);
        tv_plan = findViewById(R.id.tv_plan);
        tv_kilometer = findViewById(R.id.tv_kilometer);
    }

    private List<String> periodData;
    private List<String> kilometerData;

    /**
     * Labels use the form "<n> day" and "<n> km/day"; onClick recovers the number by taking the
     * text before the first space.
     */
    private void initPickerData() {
        periodData = new ArrayList<>();
        kilometerData = new ArrayList<>();

        periodData.add(weekPlanDays + " day");
        periodData.add(halfMonthPlanDays + " day");
        periodData.add(monthPlanDays + " day");

        kilometerData.add(run3Km + " km/day");
        kilometerData.add(run5Km + " km/day");
        kilometerData.add(run10Km + " km/day");
    }

    private void setListener() {
        btn_complete.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        tv_period.setOnClickListener(this);
        tv_kilometer.setOnClickListener(this);
        tv_plan.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_complete:
                {
                // Runs even when a plan already exists, so the detail screen opens whether or not
                // a plan was inserted.
                createSportPlan(kilometer, periodDay);
                Intent intent = new Intent(this, PeriodPlanDetailActivity.class);
                startActivity(intent);
                }break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_kilometer:
                pvOptionsPeriod = new OptionPicker(this,kilometerData);
                pvOptionsPeriod.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        tv_kilometer.setText(kilometerData.get(index));
                        // The picked item "10 km/day" splits to "10", so kilometer becomes 10.
                        kilometer = Integer.valueOf(item.split(" ")[0]);
                    }
                });
                pvOptionsPeriod.show();
                break;
            case R.id.tv_period:
                pvOptionsPeriod = new OptionPicker(this,periodData);
                pvOptionsPeriod.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        tv_period.setText(periodData.get(index));
                        // The picked item "15 day" splits to "15", so periodDay becomes 15, which
                        // selects type 202 in createSportPlan.
                        periodDay = Integer.valueOf(item.split(" ")[0]);
                    }
                });
                pvOptionsPeriod.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_period_plan);
        // Views must be found before setListener attaches handlers to them. The picker lists are
        // filled before any click can open a picker.
        init();
        setListener();
        initPickerData();

        //沉浸式状态栏
        StatusBarUtil.setStatusBarColor(Color.parseColor("#FFFFFF"), this);
        // The operator is created last but is first used only from a click, which comes after
        // onCreate returns.
        sportsPlanOperator = new SportsPlanOperator(this);
    }
}
