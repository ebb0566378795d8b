/*
 * Lets the user set up a custom running plan or view the plan already running. initSportPlanDB
 * reads the current plan from the static SportsPlanHolder.sportsPlan, and planExist then picks one
 * of two modes. In edit mode, pickers choose the days (7–30) and the distance (10–59 km), and the
 * join button stores a new plan. In detail mode, the screen shows a progress arc and a per-day
 * list built from run history. onCreate and onResume both reload the holder and redraw the screen.
 * Joining or cancelling a plan calls AppManager.finishActivities, with which MakePlanActivity
 * registers itself before opening a plan screen.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities.runPlan;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.hyUtils.camera.SportsPlanHolder;
import com.oblator.base.feverhealthy.manager.AppManager;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.base.feverhealthy.util.DateUtil;
import com.oblator.base.feverhealthy.util.DateUtil2;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.ScreenUtil2;
import com.oblator.base.feverhealthy.util.StatusBarUtil;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.adapter.PlanDetailAdapter;
import com.oblator.base.feverhealthy.ui.fragment.ConfirmToDeleteFragment;
import com.oblator.base.feverhealthy.ui.fragment.CustomPlanPickerFragment;
import com.oblator.base.feverhealthy.ui.widget.SeekArc;

import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.databaselib.dataOperator.SportsPlanOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.PlanTime;
import ixdevia.desaypatterns.patterns.SportsPlan;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomPlanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys that MakePlanActivity writes; this class itself does not read them.
     */
    public static final String TYPE = "type";
    public static final String PLAN_EXIST = "plan_exist";
    /**
     * True when SportsPlanHolder held a plan at the last initSportPlanDB; it selects detail mode
     * over edit mode.
     */
    public boolean planExist = false;
    private SportsPlanOperator sportsPlanOperator = null;
    private TextView tv_title;
    private View v_status;
    private RelativeLayout rl_cancel_plan;
    private TextView tv_day_count;
    private TextView tv_run_distance;
    private SeekArc seekArc;
    private TextView tv_distance_title;
    private RelativeLayout rl_plan_join_in;
    private RelativeLayout rl_plan_progress;
    private TextView tv_plan_title;
    private SportsPlan sportsPlan;
    /**
     * Defaults shown in edit mode until a picker confirms another value; both are passed to
     * createCustomSportPlan on join.
     */
    private int customPlanDaysCount = 15;
    private int customPlanDistance = 30;
    private LinearLayout ll_sport_distance;
    private LinearLayout ll_sports_day;
    private ListView lv_plan_detail;
    private PlanDetailAdapter planDetailAdapter;
    private TextView tv_no_sport_record;
    private TextView tv_seek_bar_progress;
    private ImageView iv_time_edit;
    private ImageView iv_distance_edit;

    /**
     * The end date is now plus days × 86,400,000 ms. The cast to long comes first because 30 days
     * would be 2,592,000,000 ms, more than int can hold. A new plan is inserted only when the
     * account has no running plan; otherwise nothing is stored and the holder is unchanged.
     */
    private void createCustomSportPlan(int customPlanDistance, int customPlanDaysCount) {
        UserInfo loginUserInfo = HyUserUtil.loginUser;
        Date endTime = DateUtil.toDate(new Date().getTime() + (((long) customPlanDaysCount * 1000 * 60 * 60 * 24)));
        PlanTime planTime = new PlanTime(new Date(), endTime, customPlanDaysCount);
        SportsPlan runningPlan = sportsPlanOperator.getRunningPlan(HyUserUtil.loginUser.getUserAccount());
        HyLog.e("正在进行中的计划:" + runningPlan);
        if (runningPlan == null) {
            SportsPlan sportsPlan = new SportsPlan(loginUserInfo.getUserAccount(), 200, customPlanDistance, planTime, 2, false);
            sportsPlanOperator.insertPlan(sportsPlan);
            ImageConfig.maxImageSize = 808;
            // Publishing the plan in the holder lets the next initSportPlanDB, here or on another
            // screen, see it as existing.
            SportsPlanHolder.sportsPlan = sportsPlan;
            HyLog.e("CustomPlanActivity createFixSportPlan  HyPlansUtils.sportsPlan = " + SportsPlanHolder.sportsPlan);
        }
    }


    /**
     * Builds one timestamp per training day, starting at the plan start and stepping 86,400,000
     * ms; a 3-day period gives start, start+1d and start+2d. It then asks the history store about
     * each day. If any day has a record, it hides the empty-state text and fills the list;
     * otherwise the list is left as it was.
     */
    private void initSportHistory() {
        Date start = sportsPlan.getTime().getStart();
        List<Long> sportsDays = new ArrayList<>();
        LogUtil2.logInfo("sportsPlan sdf:" + sportsPlan.getTrainingDays());
        for (int i = 0; i < sportsPlan.getTime().getTrainingPeriod(); i++) {
            sportsDays.add(start.getTime() + (long) i * 1000 * 60 * 60 * 24);
        }

        LogUtil2.logInfo("sportsDays:" + sportsDays.size());
        boolean historyExist = false;
        for (int j = 0; j < sportsDays.size(); j++) {
            long sportDay = sportsDays.get(j);
            if (new SportsHistoryDataOperator(this).getHistorySportsByDay(HyUserUtil.loginUser.getUserAccount(), new Date(sportDay)) != null) {
                historyExist = true;
            }
        }
        LogUtil2.logInfo("historyExist:" + historyExist);
        if (historyExist) {
            tv_no_sport_record.setVisibility(View.GONE);
            setAdapter(sportsDays);
        }

    }

    /**
     * Runs from both onCreate and onResume, so a plan created or deleted on another screen is
     * picked up when this one returns.
     */
    private void initSportPlanDB() {
        sportsPlanOperator = new SportsPlanOperator(this);
        sportsPlan = SportsPlanHolder.sportsPlan;
        planExist = sportsPlan != null;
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
        tv_distance_title = findViewById(R.id.tv_distance_title);
        ll_sports_day = findViewById(R.id.ll_sports_day);
        ll_sport_distance = findViewById(R.id.ll_sport_distance);
        tv_no_sport_record = findViewById(R.id.tv_no_sport_record);
        tv_seek_bar_progress = findViewById(R.id.tv_seek_bar_progress);

        iv_time_edit = findViewById(R.id.iv_time_edit);
        iv_distance_edit = findViewById(R.id.iv_distance_edit);

        // The arc only displays progress; touches are not accepted.
        seekArc.setEnabled(false);

        // Detail mode swaps the title and join button for the progress panel, the same visibility
        // change showProgressBar makes after joining.
        if (planExist) {
            rl_plan_progress.setVisibility(View.VISIBLE);
            tv_plan_title.setVisibility(View.GONE);
            rl_plan_join_in.setVisibility(View.GONE);
        }
        // Sizes the spacer view to the status bar height by changing its existing layout params
        // object.
        ViewGroup.LayoutParams layoutParams = v_status.getLayoutParams();
        layoutParams.height = ScreenUtil2.getStatusBarHeight(this);
    }

    /**
     * Detail mode shows the stored period and distance, animates the arc from 0 to the plan's
     * progress, and disables the two rows so their pickers cannot open. Edit mode shows the field
     * values, so a value confirmed in a picker survives the redraw in onResume.
     */
    private void initViewData(boolean planExist) {
        if (planExist) {
            tv_title.setText(getString(R.string.plan_detail));
            rl_cancel_plan.setVisibility(View.VISIBLE);
            tv_day_count.setText(sportsPlan.getTime().getTrainingPeriod() + getString(R.string.plan_custom_days));
            tv_run_distance.setText(sportsPlan.getDistance() + getString(R.string.km));
            iv_time_edit.setVisibility(View.GONE);
            iv_distance_edit.setVisibility(View.GONE);
            seekArc.setProgressWithAnimal(0, sportsPlan.getPlanProgress());
            tv_seek_bar_progress.setText(sportsPlan.getPlanProgress() + "%");
            initSportHistory();
            ll_sports_day.setEnabled(false);
            ll_sport_distance.setEnabled(false);
        } else {
            tv_day_count.setText(customPlanDaysCount + getString(R.string.plan_custom_days));
            tv_run_distance.setText(customPlanDistance + getString(R.string.km));
            tv_title.setText(getString(R.string.plan_of_user_custom));
            tv_plan_title.setText(getString(R.string.custom_personal_plan));

        }
    }

    /**
     * Truncates without rounding: "1.23456" becomes "1.23", while "1.5" and "2" are returned
     * unchanged because they have fewer than two fractional digits.
     */
    private String saveTwoDecimal(String s) {
        String[] cs = s.split("\\.");
        if (cs.length > 1 && cs[1].length() > 1)
            return cs[0] + "." + cs[1].substring(0, 2);
        else
            return s;
    }

    /**
     * distanceDays counts whole days from midnight of the start day to now, plus one. For a plan
     * started yesterday, checked at noon today, that is 36 h / 24 h = 1, then +1 = 2 labels.
     * getPlanDescs runs before the adapter is built because it may remove the last entry of
     * dateDays.
     */
    private void setAdapter(List<Long> sportsDaysLong) {
        Date startTime;
        if (sportsPlan == null) {
            startTime = new Date();
        } else {
            startTime = sportsPlan.getTime().getStart();
        }
        long startLong = DateUtil.getDayMillis(sportsPlan.getTime().getStart());
        int distanceDays = (int) ((new Date().getTime() - startLong) / (1000 * 60 * 60 * 24) + 1);
        List<String> dateDays = DateUtil2.getDayLabels(this, distanceDays, startTime);
        List<String> weekDays = DateUtil2.getWeekdayLabels(this, distanceDays, startTime);
        List<String> planDescs = getPlanDescs(dateDays, sportsDaysLong);
        List<String> planSubDescs = getPlanSubDescs(sportsDaysLong);
        LogUtil2.logInfo("dateDays:" + dateDays.size() + "   " + dateDays);
        planDetailAdapter = new PlanDetailAdapter(CustomPlanActivity.this, startTime, dateDays, weekDays, planDescs, planSubDescs);
        lv_plan_detail.setAdapter(planDetailAdapter);
    }

    /**
     * Every clickable view is routed to onClick; in detail mode the two rows are disabled, so
     * their clicks do not arrive.
     */
    private void setListener() {
        rl_plan_join_in.setOnClickListener(this);
        findViewById(R.id.custom_plan_back).setOnClickListener(this);
        rl_cancel_plan.setOnClickListener(this);
        ll_sport_distance.setOnClickListener(this);
        ll_sports_day.setOnClickListener(this);
    }

    /**
     * Shows options from 7 to 30 days; tempData runs parallel to the labels, so picker index 8
     * maps to 15 days.
     */
    private void showDayPickerView() {
        final List<String> pickerData = new ArrayList<>();
        final CustomPlanPickerFragment customPlanFragment = new CustomPlanPickerFragment();
        final List<Integer> tempData = new ArrayList<>();
        for (int i = 7; i < 31; i++) {
            pickerData.add(i + getResources().getString(R.string.plan_custom_days));
            tempData.add(i);
        }
        customPlanFragment.setTitle(getString(R.string.plan_training_days));
        customPlanFragment.setPickerData(pickerData);
        customPlanFragment.setConfirmHandler(new CustomPlanPickerFragment.Handler() {
            @Override
            public void process() {
                // Confirming stores the chosen count for the next join and updates the shown text.
                customPlanDaysCount = tempData.get(customPlanFragment.getSelectedIndex());
                tv_day_count.setText(tempData.get(customPlanFragment.getSelectedIndex()) + getResources().getString(R.string.plan_custom_days));
            }
        });
        customPlanFragment.setStyle(0, R.style.Translucent_Origin);
        customPlanFragment.show(getSupportFragmentManager(), "fix_type");
    }

    /**
     * Shows options from 10 to 59 km; picker index 20 maps to 30 km through the parallel
     * runDistances list.
     */
    private void showDistancePickerView() {
        final List<String> runDistanceList = new ArrayList<>();
        final CustomPlanPickerFragment customPlanFragment = new CustomPlanPickerFragment();
        final List<Integer> runDistances = new ArrayList<>();
        for (int i = 10; i < 60; i++) {
            runDistanceList.add(i + getResources().getString(R.string.km));
            runDistances.add(i);
        }
        customPlanFragment.setTitle(getString(R.string.total_dis));
        customPlanFragment.setPickerData(runDistanceList);
        customPlanFragment.setConfirmHandler(new CustomPlanPickerFragment.Handler() {
            @Override
            public void process() {
                customPlanDistance = runDistances.get(customPlanFragment.getSelectedIndex());
                tv_run_distance.setText(runDistances.get(customPlanFragment.getSelectedIndex()) + getResources().getString(R.string.km));
            }
        });
        customPlanFragment.setStyle(0, R.style.Translucent_Origin);
        customPlanFragment.show(getSupportFragmentManager(), "fix_type");
    }

    private void showProgressBar() {
        rl_plan_progress.setVisibility(View.VISIBLE);
        tv_plan_title.setVisibility(View.GONE);
        rl_plan_join_in.setVisibility(View.GONE);
    }

    /**
     * Produces an exercise or rest label for each index that is within both lists; a day with zero
     * run distance gets the rest label. When the last date label is a zero-distance day and there
     * is more than one label, that label is removed from the caller's list. For example, with 3
     * labels and no run on day 3, dateDays shrinks to 2 while this list still gets 3 entries. A
     * single zero-distance label instead shows the no-record text.
     */
    public List<String> getPlanDescs(List<String> dateDays, List<Long> sportsDaysLong) {
        List<String> runDistanceList = new ArrayList<>();
        for (int i = 0; i < dateDays.size(); i++) {
            if (i < sportsDaysLong.size()) {
                float distance = RunHistoryOperator.getRunDistanceByDay(DateUtil.toDate(sportsDaysLong.get(i)), HyUserUtil.loginUser.getUserAccount());
                if (distance == 0) {
                    if (dateDays.size() > 1 && i == dateDays.size() - 1) {
                        dateDays.remove(dateDays.size() - 1);
                    } else if (dateDays.size() == 1) {
                        tv_no_sport_record.setVisibility(View.VISIBLE);
                    }
                    runDistanceList.add(getString(R.string.rest_today));
                } else {
                    runDistanceList.add(getString(R.string.exercise));
                }

            }

        }
        return runDistanceList;
    }

    /**
     * Gives one entry per training day. Distances above 1000 are shown in km, truncated to two
     * decimals, so 2345.0 becomes "2.34km". Anything up to 1000 is printed as the raw float with
     * an m suffix, so exactly 1000 gives "1000.0m".
     */
    public List<String> getPlanSubDescs(List<Long> sportsDaysLong) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < sportsDaysLong.size(); i++) {
            float distance = RunHistoryOperator.getRunDistanceByDay(DateUtil.toDate(sportsDaysLong.get(i)), HyUserUtil.loginUser.getUserAccount());
            if (distance > 1000) {
                String s = "" + (distance / 1000);
                list.add(getString(R.string.total_dis) + ":" + saveTwoDecimal(s) + "km");
            } else {
                list.add(getString(R.string.total_dis) + ":" + distance + "m");
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_plan_back:

                finish();
                break;
            case R.id.rl_cancel_plan:
                // Deletion happens only after the dialog is confirmed. It removes the account's
                // plan from the database, clears the holder so other screens see no plan, closes
                // the activities registered with AppManager, and finishes this one.
                final ConfirmToDeleteFragment deleteFragment = new ConfirmToDeleteFragment();
                deleteFragment.setConfirmHandler(new ConfirmToDeleteFragment.Handler() {
                    @Override
                    public void process() {
                        sportsPlanOperator.deleteSportsPlan(HyUserUtil.loginUser.getUserAccount());
                        SportsPlanHolder.sportsPlan = null;
                        ImageConfig.maxImageSize = 808;
                        AppManager.getInstance().finishActivities();
                        finish();
                    }
                });
                deleteFragment.setStyle(0, R.style.Translucent_Origin);
                deleteFragment.show(getSupportFragmentManager(), "fix_type");
                break;
            case R.id.ll_sport_distance:
                showDistancePickerView();
                break;
            case R.id.ll_sports_day:
                showDayPickerView();
                break;
            case R.id.rl_plan_join_in:

                // After joining, the controls switch to detail mode by hand, since planExist here
                // stays false until initSportPlanDB runs again.
                showProgressBar();
                createCustomSportPlan(customPlanDistance, customPlanDaysCount);
                AppManager.getInstance().finishActivities();
                rl_cancel_plan.setVisibility(View.VISIBLE);
                iv_time_edit.setVisibility(View.GONE);
                iv_distance_edit.setVisibility(View.GONE);
                ll_sport_distance.setEnabled(false);
                ll_sports_day.setEnabled(false);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_plan_custom);
        // initSportPlanDB must run before initView and initViewData because both read planExist
        // and sportsPlan.
        initSportPlanDB();
        initView();
        setListener();
        initViewData(planExist);
        // Gives the status bar a white color.
        StatusBarUtil.setStatusBarColorFitting(Color.parseColor("#ffffff"), this, false);
    }

    @Override
    protected void onResume() {
        // onResume also follows onCreate on first start, so the screen is drawn twice on launch.
        initSportPlanDB();
        initViewData(planExist);
        super.onResume();
    }
}
