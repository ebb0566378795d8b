/*
 * Shows a fixed or custom running plan and lets the user join it or cancel it. onCreate reads a
 * day pattern from the intent, and initSportPlanDB then replaces it with the pattern of any plan
 * held in SportsPlanHolder. The later setup steps all read that pattern and the planExist flag.
 * Joining inserts a new plan through SportsPlanOperator and stores it in the static
 * SportsPlanHolder. Cancelling, after a confirmation dialog, deletes the plan from the database
 * and clears the holder. Both actions then call AppManager's finishAll.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities.runPlan;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.hyUtils.camera.SportsPlanHolder;
import com.oblator.base.feverhealthy.manager.AppManager;
import com.oblator.base.feverhealthy.util.DateUtil;
import com.oblator.base.feverhealthy.util.DateUtil2;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.base.feverhealthy.util.LanguageUtil;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.ScreenUtil2;
import com.oblator.base.feverhealthy.util.StatusBarUtil;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.adapter.PlanDetailAdapter;
import com.oblator.base.feverhealthy.ui.fragment.ConfirmToDeleteFragment;
import com.oblator.base.feverhealthy.ui.widget.SeekArc;

import ixdevia.databaselib.dataOperator.SportsPlanOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.PlanTime;
import ixdevia.desaypatterns.patterns.SportsPlan;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.util.Date;
import java.util.List;

public class SportsPlanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the plan's day pattern; the pattern's length is used as the plan's day
     * count.
     */
    public static final String TYPE = "type";
    public static final String PLAN_EXIST = "plan_exist";
    private RelativeLayout rl_plan_progress;
    private RelativeLayout rl_cancel_plan;
    private TextView tv_day_count;
    private TextView tv_run_distance;
    private SeekArc seekArc;
    private TextView tv_seek_bar_progress;
    private LinearLayout rl_plan_join_in;
    private ListView lv_plan_detail;
    private PlanDetailAdapter planDetailAdapter;
    /**
     * Default seven-character pattern; onCreate overwrites it with the intent extra before any
     * view code reads it.
     */
    private String type = "1101110";
    /**
     * True when SportsPlanHolder holds a plan. initSportPlanDB sets it, and it decides whether the
     * progress view or the join view is shown.
     */
    public boolean planExist = true;
    private SportsPlanOperator sportsPlanOperator = null;
    private TextView tv_plan_title;
    private TextView tv_title;
    private View v_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seven_days);
        int colorStatus = Color.parseColor("#000000");
        boolean isTextGray = false;
        StatusBarUtil.setStatusBarColorFitting(colorStatus, this, isTextGray);
        // This may be replaced again in initSportPlanDB when a plan is already held.
        type = getIntent().getStringExtra(TYPE);

        // Order matters: initSportPlanDB must run first because it sets planExist and may change
        // type. initView must bind the views before setListener, setAdapter and initViewData use
        // them.
        initSportPlanDB();
        initView();
        setListener();
        setAdapter(type);
        initViewData(type, planExist);
    }

    private void initSportPlanDB() {
        sportsPlanOperator = new SportsPlanOperator(this);
        planExist = SportsPlanHolder.sportsPlan != null;
        // A held fixed plan is shown by its own day pattern, whichever entry opened the screen.
        if (planExist && SportsPlanHolder.sportsPlan.getTrainingDays() != null) {
            type = SportsPlanHolder.sportsPlan.getTrainingDays();
        }
    }

    private void initView() {
        rl_plan_join_in = findViewById(R.id.rl_plan_join_in);
        lv_plan_detail = findViewById(R.id.lv_plan_detail);
        tv_plan_title = findViewById(R.id.tv_plan_title);
        rl_plan_progress = findViewById(R.id.rl_plan_progress);
        tv_title = findViewById(R.id.tv_title);
        v_status = findViewById(R.id.v_status);
        rl_cancel_plan = findViewById(R.id.rl_cancel_plan);
        tv_day_count = findViewById(R.id.tv_day_count);
        tv_run_distance = findViewById(R.id.tv_run_distance);
        seekArc = findViewById(R.id.seekArc);
        tv_seek_bar_progress = findViewById(R.id.tv_seek_bar_progress);
        // The arc only displays plan progress, so touch input is turned off.
        seekArc.setEnabled(false);


        // With a plan already held, the progress area is shown and the join button and hint are
        // hidden, the same state that showProgressBar sets after joining.
        if (planExist) {
            rl_plan_progress.setVisibility(View.VISIBLE);
            tv_plan_title.setVisibility(View.GONE);
            rl_plan_join_in.setVisibility(View.GONE);
        }

        // The spacer view is given the status bar height so the content starts below the bar.
        ViewGroup.LayoutParams lp = v_status.getLayoutParams();
        lp.height = ScreenUtil2.getStatusBarHeight(this);

        // Compact languages get a 15sp title; initViewData shrinks it further to 11sp for the
        // seven-day plan.
        if (LanguageUtil.isCompactLanguage(this)){
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        }
    }

    /**
     * With a held plan, the day count is the pattern length (7 for a seven-character pattern), and
     * distance and progress come from the held plan. Without one, each of the three known patterns
     * gets its own title, day count and default distance. An empty pattern gets only the custom
     * title and hint, and any other pattern leaves the texts as the layout set them.
     */
    private void initViewData(String type, boolean planExist) {



        if (planExist) {
            tv_title.setText(getResources().getString(R.string.plan_detail));
            rl_cancel_plan.setVisibility(View.VISIBLE);
            tv_day_count.setText(type.length() + "");
            tv_run_distance.setText(SportsPlanHolder.sportsPlan.getDistance() + getResources().getString(R.string.km));
            // Animates the arc from 0 up to the held plan's progress; the same number is shown
            // beside it with a percent sign.
            seekArc.setProgressWithAnimal(0, SportsPlanHolder.sportsPlan.getPlanProgress());
            tv_seek_bar_progress.setText(SportsPlanHolder.sportsPlan.getPlanProgress() + "%");
        } else {

            switch (type) {
                case "1101110":
                    tv_title.setText(getString(R.string.plan_of_7_days));

                    // Day count text is the pattern length followed by the days label, so this
                    // seven-character pattern shows 7.
                    tv_day_count.setText(type.length() + getResources().getString(R.string.plan_custom_days));

                    // Metric units show the fixed kilometre value. Otherwise the same distance is
                    // converted with UnitUtil.KmToMi and shown with the mile label.
                    if (UnitUtil.unit_length_Metric) {
                        tv_run_distance.setText("5" + getString(R.string.km));
                    } else {
                        tv_run_distance.setText(UnitUtil.KmToMi(5.0) + getString(R.string.mi));
                    }
                    if (LanguageUtil.isCompactLanguage(this)){
                        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
                    }
                    break;
                case "111001111001110":
                    tv_title.setText(getString(R.string.plan_of_15_days));

                    // This pattern has 15 characters, so 15 is shown.
                    tv_day_count.setText(type.length() + getResources().getString(R.string.plan_custom_days));

                    if (UnitUtil.unit_length_Metric) {
                        tv_run_distance.setText("2" + getString(R.string.km));
                    } else {
                        tv_run_distance.setText(UnitUtil.KmToMi(2.0) + getString(R.string.mi));
                    }

                    tv_plan_title.setText(getString(R.string.plan_half_month_hint));

                    break;

                case "101010101011011101110111011011":
                    tv_title.setText(getString(R.string.plan_of_30_days));

                    // This pattern has 30 characters, so 30 is shown.
                    tv_day_count.setText(type.length() + getResources().getString(R.string.plan_custom_days));

                    if (UnitUtil.unit_length_Metric) {
                        tv_run_distance.setText("3" + getString(R.string.km));
                    } else {
                        tv_run_distance.setText(UnitUtil.KmToMi(3.0) + getString(R.string.mi));
                    }
                    tv_plan_title.setText(getString(R.string.plan_month_hint));

                    break;

                // An empty pattern is the user's custom plan; the day count and distance keep
                // their layout defaults.
                case "":
                    tv_title.setText(getString(R.string.plan_of_user_custom));
                    tv_plan_title.setText(getString(R.string.plan_customized));
                    break;
            }
        }


    }

    /**
     * 生成固定的运动计划
     *
     * @param type    类型
     * @param level   plan level
     * @param maxDays max days
     */
    private void createFixSportPlan(String type, int level, int maxDays) {
        UserInfo userInfo = HyUserUtil.loginUser;
        LogUtil2.logInfo("userInfo account:" + userInfo.getUserAccount());
        // The end date is now plus maxDays whole days in milliseconds; 7 days adds 604,800,000 ms.
        // The 1000L keeps the product in long arithmetic, so 30 days (2,592,000,000 ms) does not
        // overflow int.
        long timeStamp = new Date().getTime();
        timeStamp = timeStamp + maxDays * 1000L * 60L * 60L * 24L;
        Date endDate = DateUtil.toDate(timeStamp);
        PlanTime planTime = new PlanTime(new Date(), endDate, maxDays);
        // A plan is only created when the logged-in account has no running plan; otherwise nothing
        // is inserted and the holder keeps its value.
        SportsPlan sportsPlanRunning = sportsPlanOperator.getRunningPlan(HyUserUtil.loginUser.getUserAccount());
        LogUtil2.logInfo("正在进行中的计划:" + sportsPlanRunning);
        int planId = 0;

        if (sportsPlanRunning == null) {
            // Each of the three fixed patterns maps to its own plan id; any other pattern keeps 0.
            switch (type) {
                case "1101110":
                    planId = 201;
                    break;
                case "111001111001110":
                    planId = 202;
                    break;
                case "101010101011011101110111011011":
                    planId = 203;
                    break;
            }

            // The new plan is stored in the database first and then published through
            // SportsPlanHolder, which setAdapter and initViewData read as the current plan.
            SportsPlan plan = new SportsPlan(userInfo.getUserAccount(), planId, level, planTime, 2, false);
            sportsPlanOperator.insertPlan(plan);
            SportsPlanHolder.sportsPlan = plan;
            ImageConfig.maxImageSize = 808;
            HyLog.e("SportsPlanActivity createFixSportPlan  HyPlansUtils.sportsPlan = " + SportsPlanHolder.sportsPlan);
        }
    }

    /**
     * Builds the list rows from the pattern. Day and weekday labels are made one per pattern
     * character, counted from the plan start date: the held plan's start, or today when no plan is
     * held. Exercise and sub labels are derived from the pattern itself.
     */
    private void setAdapter(String type) {
        Date planStartDate;
        SportsPlan sportsPlan = SportsPlanHolder.sportsPlan;
        if (sportsPlan == null) {
            planStartDate = new Date();
        } else {
            planStartDate = sportsPlan.getTime().getStart();
        }

        List<String> dayCount = DateUtil2.getDayLabels(this, type.length(), planStartDate);
        List<String> weekCount = DateUtil2.getWeekdayLabels(this, type.length(), planStartDate);
        List<String> runNeededTime = DateUtil2.getExerciseLabels(this, type);
        List<String> subInfo = DateUtil2.getSubLabels(this, type);
        planDetailAdapter = new PlanDetailAdapter(this, planStartDate, dayCount, weekCount, runNeededTime, subInfo);
        lv_plan_detail.setAdapter(planDetailAdapter);

    }

    private void setListener() {
        rl_plan_join_in.setOnClickListener(this);
        findViewById(R.id.sports_plan_back).setOnClickListener(this);
        rl_cancel_plan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sports_plan_back:
                finish();
                break;
            // Join: the pattern picks the level and length passed on (5 and 7, 2 and 15, 3 and
            // 30), and the progress view replaces the join button.
            case R.id.rl_plan_join_in:
                switch (type) {
                    case "1101110":
                        showProgressBar();
                        createFixSportPlan(type, 5, 7);
                        break;
                    case "111001111001110":
                        showProgressBar();
                        createFixSportPlan(type, 2, 15);
                        break;
                    case "101010101011011101110111011011":
                        showProgressBar();
                        createFixSportPlan(type, 3, 30);
                        break;
                }
                // Runs after the switch whether or not a plan was created, including for an empty
                // or unknown pattern.
                AppManager.getInstance().finishAll();
                rl_cancel_plan.setVisibility(View.VISIBLE);

                break;
            // Deletion happens only in the confirm handler passed to the dialog; showing the
            // dialog changes nothing by itself.
            case R.id.rl_cancel_plan:
                ConfirmToDeleteFragment dialogFragment = new ConfirmToDeleteFragment();
                dialogFragment.setConfirmHandler(new ConfirmToDeleteFragment.Handler() {
                    @Override
                    public void process() {
                        // Deletes the account's plan from the database and clears the shared
                        // holder, then finishes the tracked activities and this screen.
                        sportsPlanOperator.deleteSportsPlan(HyUserUtil.loginUser.getUserAccount());
                        SportsPlanHolder.sportsPlan = null;
                        ImageConfig.maxImageSize = 808;
                        AppManager.getInstance().finishAll();
                        SportsPlanActivity.this.finish();
                    }
                });
                dialogFragment.setStyle(0, R.style.Translucent_Origin);
                dialogFragment.show(getSupportFragmentManager(), "fix_type");
                break;
        }
    }

    /**
     * Switches to the joined layout; initView applies the same three changes when a plan already
     * exists.
     */
    private void showProgressBar() {
        rl_plan_progress.setVisibility(View.VISIBLE);
        tv_plan_title.setVisibility(View.GONE);
        rl_plan_join_in.setVisibility(View.GONE);
    }
}
