/*
 * Lets the user pick a daily step goal on a ruler, showing the goal rounded to thousands and the
 * estimated walking calories, then saves and distributes it on confirm. onCreate reads the shared
 * settings first, then inflates the layout, then wires views and listeners. The ruler callbacks
 * write the chosen number into tv_goal_step. The confirm handler parses that text back as the goal
 * and pushes it to the settings database, the static settings, the sports card progress,
 * GoalManager and the band over BLE.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.bluetooth.BleSendCommandHelper;
import com.oblator.base.feverhealthy.manager.GoalManager;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.base.feverhealthy.util.LocaleUtil;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.ViewFinder;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.widget.NormalRulerView;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserSettings;

import app.config.BandBleManager;

public class AcGoalSettingActivity extends BaseActivity {
    /**
     * Starts at "10000", is replaced by the stored goal in initSportData and by the rounded ruler
     * value in onEndResult. The confirm handler reads the goal from tv_goal_step, not from this
     * field.
     */
    private String stepGoal = "10000";
    /**
     * Set by onEndResult so that the next onScrollResult call snaps the displayed value to
     * thousands once and then clears it.
     */
    private boolean scrollEnd = false;
    /**
     * 步数
     */
    private TextView tv_goal_step;
    private NormalRulerView ac_set_ruler;
    private TextView ac_set_confirm;
    private RelativeLayout ac_set_back;
    private boolean firstEnter = true;

    private SettingDataOperator mSettingDataOperator;
    private UserSettings userSettings;
    /**
     * 消耗卡路里
     */
    private TextView sport_goal_calorie;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so NormalRulerView.mFirstScale already holds the stored goal
        // when the layout containing the ruler is inflated.
        initSportData();
        setContentView(R.layout.activity_goal_set);
        initView();
        initData();
    }

    /**
     * Falls back to height 180 and weight 60 when no user is logged in. It derives a walking
     * distance from the step count and height, then the walking calories from weight and that
     * distance.
     */
    private float getCalorie(int goalNumber) {
        int height = 180, weight = 60;
        if (HyUserUtil.loginUser!=null){
            height = HyUserUtil.loginUser.getUserHeight();
            weight = HyUserUtil.loginUser.getUserWeight();
        }
        SportCalculator.calcStepDistanceKm(goalNumber, height);
        float calorie_distance = SportCalculator.calcStepDistance(goalNumber, height);
        return SportCalculator.calcWalkCalories(weight, calorie_distance);
    }

    /**
     * Keeps only the text before the first dot, so "8000.5" becomes "8000". A string without a dot
     * is returned unchanged.
     */
    private String getScrollResult(String result) {
        LogUtil2.logInfo("getScrollResult result:" + result);
        String[] temp = result.split("\\.");
        if (temp.length > 0) {
            LogUtil2.logInfo("temp[0]:" + temp[0]);
            result = temp[0];
        }
        return result;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (userSettings != null) {
            tv_goal_step.setText(getScrollResult(String.valueOf(userSettings.getGoalNumber())));
        }
    }

    /**
     * 初始化运动数据
     */
    private void initSportData() {
        mSettingDataOperator = new SettingDataOperator(this);
        userSettings = HySettingsUtils.mUserSettings;

        if (userSettings != null) {
            stepGoal = "" + userSettings.getGoalNumber();
            LogUtil2.logInfo("目标步数userSettings.getGoalNumber():" + userSettings.getGoalNumber());
            // Goals below 2000 leave the ruler's static starting scale at whatever value it
            // already holds.
            if (userSettings.getGoalNumber() >= 2000) {
                NormalRulerView.mFirstScale = userSettings.getGoalNumber();
            }
            LogUtil2.logInfo("NormalRulerView.mFirstScale:" + NormalRulerView.mFirstScale);
        }
    }

    //初始化布局
    private void initView() {

        ac_set_ruler = ViewFinder.findView(this, R.id.ac_set_ruler);
        ac_set_confirm = ViewFinder.findView(this, R.id.ac_set_confirm);
        ac_set_back = ViewFinder.findView(this, R.id.ac_set_back);
        tv_goal_step = findViewById(R.id.tv_goal_step);
        sport_goal_calorie = findViewById(R.id.sport_goal_calorie);
        TextView tv_goal = findViewById(R.id.tv_goal_setting_title);
        if (LocaleUtil.usesWordSpacing(this)) {
            tv_goal.setText(getResources().getString(R.string.hy_main_steps) + " " + getResources().getString(R.string.hy_st_main_settings_goal));
        } else {
            tv_goal.setText(getResources().getString(R.string.hy_main_steps) + getResources().getString(R.string.hy_st_main_settings_goal));
        }
        // This local shadows the field and only feeds the initial calorie label. It defaults to
        // 10000 when no settings are loaded.
        int stepGoal = 10000;

        if (userSettings != null)
            stepGoal = userSettings.getGoalNumber();


        // 消耗卡路里
        float calorie = getCalorie(stepGoal);
        sport_goal_calorie.setText("" + calorie);

        ac_set_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //保存新设置的数据到数据库中
                int goal_step = Integer.valueOf(tv_goal_step.getText().toString().trim());
                if (mSettingDataOperator != null && userSettings != null) {
                    // Builds a settings object carrying only the account and the new goal. The
                    // DATA_SETTING_GOAL_NUMBER key selects the goal column to update.
                    UserSettings value = new UserSettings(userSettings.getUserAccount());
                    value.setGoalNumber(goal_step);
                    mSettingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_GOAL_NUMBER, value);
                }
                if (HySettingsUtils.mUserSettings != null) {
                    HySettingsUtils.mUserSettings.setGoalNumber(goal_step);
                }
                if (HyCardPagerDataUtils.mPagerDataSports!=null){
                    // Progress is an integer percentage. For example, 4500 steps today with a goal
                    // of 9000 gives 4500*100/9000 = 50.
                    HyCardPagerDataUtils.mPagerDataSports.setProgress(HyCardPagerDataUtils.mPagerDataSports.getTodaySteps()*100 / goal_step);
                }
                ImageConfig.maxImageSize = 803;
                GoalManager.getInstance().setStepGoal(goal_step);

                GoalManager.getInstance().setStepGoal(goal_step);

                // Ixdevia-protocol bands receive the goal itself through sendStepGoal, while other
                // bands are only sent the user's height and weight.
                if (Producter.isIxdeviaProtocol(BandBleManager.currentBandType)) {
                    BleCommandSender ble = new BleCommandSender(AcGoalSettingActivity.this);
                    ble.sendStepGoal(goal_step);
                } else {
                    BleSendCommandHelper.getInstance().syncUserProfile(HyUserUtil.loginUser.getUserHeight(), HyUserUtil.loginUser.getUserWeight());
                }

                // Closes the screen only after every store and the band have been given the new
                // goal.
                finish();
            }
        });
        ac_set_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ac_set_ruler.setOnChooseResulterListener(new NormalRulerView.OnChooseResulterListener() {
            @Override
            public void onEndResult(String result) {
                // Holds the raw ruler value only briefly, because it is overwritten below with the
                // rounded goal.
                AcGoalSettingActivity.this.stepGoal = result;
                //以1000为基准取整，余数不小于800时进位
                int progress = (int) ((Float.valueOf(result) + 200) / 1000);
                // For example, 8750 gives (8750+200)/1000 = 8.95, truncated to 8, shown as "8000".
                // A result of 8800 gives 9, shown as "9000". Any result below 800 gives "0000".
                tv_goal_step.setText(getScrollResult(progress + "000"));
                scrollEnd = true;
                AcGoalSettingActivity.this.stepGoal = progress + "000";
                // The calorie label is recomputed from the rounded goal, so it matches the number
                // shown.
                sport_goal_calorie.setText("" + getCalorie(Integer.valueOf(AcGoalSettingActivity.this.stepGoal)));
            }

            @Override
            public void onScrollResult(String result) {
                // Shows the raw scroll value without its fraction while the ruler moves.
                tv_goal_step.setText(getScrollResult(result));

                // The first scroll callback after an end result shows the value rounded to
                // thousands, using the same rule as onEndResult, and then the flag is cleared.
                if (scrollEnd) {

                    int progress = (int) ((Float.valueOf(result) + 200) / 1000);
                    tv_goal_step.setText(getScrollResult(progress + "000"));

                    scrollEnd = false;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
