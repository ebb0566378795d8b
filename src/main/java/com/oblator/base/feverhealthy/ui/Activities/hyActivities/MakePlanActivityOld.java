/*
 * Lets the user pick a plan day count (1 to 29), a period (1 to 44 days) and a daily distance (1
 * to 19 km), then saves a plan and opens PlanDetailActivity. The picker callbacks turn the chosen
 * index into a number by adding one. On complete, createSportPlan computes the end date from
 * periodDay and passes planDay to PlanTime. It inserts a type-200 plan only when the logged-in
 * user has no running plan, and it puts that plan in SportsPlanHolder. The distance and day count
 * are then sent to the detail screen as intent extras.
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
import com.oblator.base.feverhealthy.util.ImageConfig;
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

public class MakePlanActivityOld extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys that the complete handler uses to pass kilometer and planDay to
     * PlanDetailActivity.
     */
    public static final String key_totalDay = "totalDay";
    public static final String key_kilometerOfDay = "kilometerOfDay";

    private Button btn_complete;
    private RelativeLayout rl_back;
    private OptionPicker pvOptionsDistance;
    private OptionPicker pvOptionsPeriod;
    private OptionPicker pvOptionsPlan;

    private TextView tv_plan;
    private TextView tv_period;
    private TextView tv_kilometer;

    private SportsPlanOperator sportsPlanOperator;

    /**
     * Default values used if a picker is never opened; all three fall inside their picker ranges.
     */
    private int kilometer = 5;
    private int planDay = 15;
    private int periodDay = 30;

    /**
     * The planDay and periodDay parameters hide the fields of the same name, so the method uses
     * only the values passed in.
     */
    private void createSportPlan(int distance, int planDay, int periodDay) {
        // Needs a non-null logged-in user, because the account is read straight from it.
        UserInfo userInfo = HyUserUtil.loginUser;
        String account = userInfo.getUserAccount();

        LogUtil2.logInfo("userInfo account:" + account);

        long currentTimeMillis = new Date().getTime();
        Date endDate = null;
        // End date is now plus periodDay days; for 44 days that adds 44 × 86,400,000 =
        // 3,801,600,000 ms, which fits only because the arithmetic is long.
        long endTimeMillis = currentTimeMillis + periodDay * 1000L * 60L * 60L * 24L;
        try {
            // On failure endDate remains null and is still handed to PlanTime.
            endDate = DateUtil.toDate(endTimeMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HyLog.e("planDay:" + planDay + " distance:" + distance + " new Date():" + new Date() + " endDate:" + endDate);

        // The start is a fresh Date rather than currentTimeMillis, and the day count given here is
        // planDay, not the periodDay used for the end date.
        PlanTime planTime = new PlanTime(new Date(), endDate, planDay);

        HyLog.e("planDay:" + planDay + " distance:" + distance + " new Date():" + new Date() + " endDate:" + endDate);

        SportsPlan plan = sportsPlanOperator.getRunningPlan(HyUserUtil.loginUser.getUserAccount());
        HyLog.e("planDay:" + planDay + " distance:" + distance);
        LogUtil2.logInfo("正在进行中的计划:" + plan);

        // When the user already has a running plan, nothing is inserted and the holder is not
        // updated.
        if (plan == null) {

            HyLog.e("planDay:" + planDay + " distance:" + distance + "new Date():" + new Date() + " endDate:" + endDate);
            // The plan type is fixed at 200 whatever durations were picked.
            SportsPlan runningSportPlan = new SportsPlan(account, 200,
                    distance, planTime, 2, false);

            //数据库插入一条运动计划
            sportsPlanOperator.insertPlan(runningSportPlan);

            // Shares the new plan through a static holder for code that runs later.
            SportsPlanHolder.sportsPlan = runningSportPlan;

            HyLog.e("planDay:" + planDay + " distance:" + distance + "new Date():" + new Date() + " endDate:" + endDate);

        }
    }

    private void init() {
        btn_complete = findViewById(R.id.btn_complete);
        rl_back = findViewById(R.id.rl_back);
        tv_period = findViewById(R.id.tv_period);
        tv_plan = findViewById(R.id.tv_plan);
        tv_kilometer = findViewById(R.id.tv_kilometer);
    }

    private List<String> planData;
    private List<String> periodData;
    private List<String> kilometerData;

    /**
     * The lists are rebuilt on each onCreate, and each picker index maps to its label number minus
     * one.
     */
    private void initPickerData() {
        planData = new ArrayList<>();
        periodData = new ArrayList<>();
        kilometerData = new ArrayList<>();


        // Starting at 1 means index 0 is "1 day", which is why the callbacks set index + 1.
        for (int i = 1; i < 30; i++) {
            planData.add(i + " day");
        }

        for (int i = 1; i < 45; i++) {
            periodData.add(i + " day");
        }

        for (int i = 1; i < 20; i++) {
            kilometerData.add(i + " km/day");
        }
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
                // The plan is created before the detail screen starts, so the insert is done by
                // the time the new activity launches.
                createSportPlan(kilometer, planDay, periodDay);

                //跳转到计划详情页
                ImageConfig.maxImageSize = 808;
                Intent intent = new Intent(this, PlanDetailActivity.class);
                // Only kilometer and planDay are passed; periodDay reaches the detail screen only
                // through the saved plan.
                intent.putExtra(key_kilometerOfDay, kilometer);
                intent.putExtra(key_totalDay, planDay);
                startActivity(intent);
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_kilometer:
                pvOptionsPeriod = new OptionPicker(this,kilometerData);
                pvOptionsPeriod.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        tv_kilometer.setText(kilometerData.get(index));
                        // Index 4 is "5 km/day", so kilometer becomes 5.
                        kilometer = index + 1;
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
                        // Index 43 is "44 day", the largest period offered.
                        periodDay = index + 1;
                    }
                });
                pvOptionsPeriod.show();
                break;
            case R.id.tv_plan:
                pvOptionsPeriod = new OptionPicker(this,planData);
                pvOptionsPeriod.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        tv_plan.setText(planData.get(index));
                        // Index 28 is "29 day", the largest plan day count offered.
                        planDay = index + 1;
                    }
                });
                pvOptionsPeriod.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_plan);
        // Views are bound before listeners are set on them, and the picker lists exist before any
        // click can open a picker.
        init();
        setListener();
        initPickerData();

        //沉浸式状态栏
        StatusBarUtil.setStatusBarColor(Color.parseColor("#FFFFFF"), this);
        sportsPlanOperator = new SportsPlanOperator(this);
    }
}
