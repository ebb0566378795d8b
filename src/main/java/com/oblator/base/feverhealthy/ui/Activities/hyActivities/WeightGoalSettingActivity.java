/*
 * Lets the user pick a target weight on a WeightPlanRulerView and saves it as the weight aim in
 * the user settings. onCreate first sets the ruler's static start value from the stored aim, then
 * reads the current weight from body data (56 by default). Next it wires the views and fills in
 * the healthy range and goal text. While the ruler scrolls, the goal and its difference from the
 * current weight are shown. The value where the ruler stops becomes weightGoal. Confirm stores
 * that goal in kilograms in the database and in HySettingsUtils.mUserSettings, then sets refresh
 * code 804.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.RefreshMessage;
import com.oblator.base.feverhealthy.util.ViewFinder;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.widget.WeightPlanRulerView;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

public class WeightGoalSettingActivity extends BaseActivity implements View.OnClickListener {
    private WeightPlanRulerView weight_set_ruler;
    private TextView weight_set_confirm;
    private RelativeLayout weight_set_back;
    private UserInfo mUserInfo;
    private RelativeLayout rl_back;
    private TextView tv_goal_weight,tv_weight_extra,best_weight,tv_weight_lose,tv_unit,tv_unit_2;
    /**
     * Goal as a string in the display unit; keeps "50" if the ruler never reports an end result
     * before confirm.
     */
    private String weightGoal = "50";

    /**
     * Current weight in the display unit, 56 when no body data is found; the scroll callback
     * subtracts it from the ruler value.
     */
    private float weight_set = 56f;
    private float rulerEndResult = 0f;

    private BodyData bodyData;
    private UserSettings userSettings;
    private BodyDataOperator mBodyDataOperator;
    private SettingDataOperator mSettingDataOperator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It runs before setContentView, so the static WeightPlanRulerView.mFirstScale is set
        // before the layout inflates the ruler.
        initWeightData();// loads the user settings and the ruler's start value
        setContentView(R.layout.weight_goal_set);
        initMyWeight();
        initView();
        // initData writes into best_weight and tv_goal_weight, so it must run after initView has
        // looked them up.
        initData();
    }

    /**
     * Rounds the converted value to the nearest whole pound, e.g. a converted 154.3 becomes 154.
     */
    private int kgToPound(int kg){// for unit is pound
        return Math.round(UnitUtil.kgToPound(kg));
    }
    private void initData() {

        UserInfo mUserInfo = HyUserUtil.loginUser;
        int minWeight,maxWeight;//kg
        if(mUserInfo != null){
            // Height is in centimetres, so its square divided by 10000 is in square metres; BMI
            // 18.5 and 23.9 give the range. For 170 cm: 28900 / 10000 = 2.89, min (int)53.465 = 53
            // kg, max (int)69.071 = 69 kg.
            int heightSquared = mUserInfo.getUserHeight()*mUserInfo.getUserHeight();
            float heightSquaredMeters = heightSquared/(float)10000.0;
            minWeight = (int)(heightSquaredMeters * 18.5f);
            maxWeight = (int)(heightSquaredMeters * 23.9f);
        }else{
            // Without a login user a fixed 52–70 kg range is shown.
            minWeight = 52;
            maxWeight = 70;
        }
        // Without settings, both texts keep their layout defaults.
        if(userSettings!=null) {
            if (!UnitUtil.unit_weight_Metric) {//lb
                best_weight.setText(kgToPound(minWeight) + "~" + kgToPound(maxWeight) + getString(R.string.info_lb));
                // The stored aim is in kilograms, so it is converted and rounded for pound mode;
                // getScrollResult keeps only the part before any decimal point.
                tv_goal_weight.setText(getScrollResult(String.valueOf(Math.round(UnitUtil.kgToPound( userSettings.getWeightAim())))));
            }else{
                best_weight.setText(minWeight + "~" + maxWeight + getString(R.string.info_kg));
                tv_goal_weight.setText(getScrollResult(String.valueOf(userSettings.getWeightAim())));
            }
        }
    }

    private void initView() {
        weight_set_ruler = ViewFinder.findView(this, R.id.weight_set_ruler);
        weight_set_confirm = ViewFinder.findView(this, R.id.weight_set_confirm);

        rl_back = findViewById(R.id.rl_back);
        tv_goal_weight = findViewById(R.id.tv_goal_weight);
        tv_weight_extra = findViewById(R.id.tv_weight_extra);
        best_weight = findViewById(R.id.best_weight);
        tv_weight_lose = findViewById(R.id.tv_weight_lose);
        tv_unit = findViewById(R.id.tv_unit);
        tv_unit_2 = findViewById(R.id.tv_unit_2);
        weight_set_back = ViewFinder.findView(this, R.id.weight_set_back);
        TextView goal_setting_title = findViewById(R.id.tv_goal_setting_title);
        goal_setting_title.setText(getResources().getString(R.string.hy_main_weight) +
                getResources().getString(R.string.hy_st_main_settings_goal));
        // Pound mode switches both unit labels and the ruler's own unit string.
        if(!UnitUtil.unit_weight_Metric) {
            tv_unit.setText(getString(R.string.info_lb));
            tv_unit_2.setText(getString(R.string.info_lb));
            weight_set_ruler.unit = getString(R.string.info_lb);
        }
        weight_set_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if(!UnitUtil.unit_weight_Metric){
            weight_set_ruler.setMaxScale(45);
        }
        weight_set_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goal string is parsed and truncated, so "72.6" is saved as 72.
                int goal = (int)Float.valueOf(weightGoal).floatValue();
                // The database row is written with a fresh UserSettings that carries only the
                // account and the new aim, under the DATA_SETTING_WEIGHT_AIM key.
                if((mSettingDataOperator != null) && (userSettings != null)) {
                    UserSettings mUserSettings = new UserSettings(userSettings.getUserAccount());
                    // A pound goal is converted back and rounded, so the stored aim is in
                    // kilograms in both modes.
                    mUserSettings.setWeightAim(UnitUtil.unit_weight_Metric ? goal : Math.round(UnitUtil.poundToKg(goal)));
                    mSettingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_WEIGHT_AIM, mUserSettings);
                }
                // The in-memory settings get the same kilogram value, so other screens see the new
                // aim without reloading.
                if(!UnitUtil.unit_weight_Metric){
                    HySettingsUtils.mUserSettings.setWeightAim(Math.round(UnitUtil.poundToKg(goal)));//lb
                }else{
                    HySettingsUtils.mUserSettings.setWeightAim(goal);//kg
                }
                LogUtil2.logInfo("mUserSettings goal:"+goal);
                RefreshMessage.what = 804;
                finish();
            }
        });
        weight_set_ruler.setOnChooseResulterListener(new WeightPlanRulerView.OnChooseResulterListener() {
            @Override
            public void onEndResult(String result) {
                rulerEndResult = Float.valueOf(result);
                weightGoal = result;
            }

            @Override
            public void onScrollResult(String result) {
                tv_goal_weight.setText(result);
                // A positive difference shows the gain text; zero or a negative difference shows
                // the lose text. Example: 60.25 against 56 gives 4.25, gain text, shown as "4.2".
                float temp = Float.valueOf(result) - weight_set;
                LogUtil2.logInfo("onScrollResult result:" + result + "  weight_set:" + weight_set);
                if(temp > 0){
                    tv_weight_lose.setText(getString(R.string.st_need_gain_weight));
                }else {
                    tv_weight_lose.setText(getString(R.string.st_need_lose_weight));
                }
                String extra = String.valueOf(Math.abs(temp));
                tv_weight_extra.setText(saveOneDecimal(extra));

            }
        });

    }

    /**
     * Truncates rather than rounds to one decimal by cutting the string after the point: "4.25"
     * gives "4.2". A string without a point is returned as is.
     */
    private String saveOneDecimal(String number){
        String dataStr = number;
        String[] split = number.split("\\.");
        if(split.length > 1){
            String perStr = split[0];
            String backStr = split[1].substring(0, 1);
            dataStr = perStr + "." + backStr;
        }
        return dataStr;
    }

    /**
     * Keeps the text before the first point, so "60.0" becomes "60" and "60" stays "60".
     */
    private String getScrollResult(String result){
        LogUtil2.logInfo("getScrollResult result:" + result);
        String[]temp = result.split("\\.");
        if(temp.length > 0) {
            return temp[0];
        }
        return result;
    }

    private void initMyWeight() {
        if(mBodyDataOperator == null) {
            mBodyDataOperator = new BodyDataOperator(this);
        }
        mUserInfo = HyUserUtil.loginUser;
        if ((HyUserUtil.selectUserWeightInfo != null) && (mUserInfo != null)) {
            // Body data is looked up only when both a selected weight user and a login user exist;
            // otherwise weight_set keeps its default.
            bodyData = mBodyDataOperator.getBodyData(mUserInfo.getUserAccount(), HyUserUtil.selectUserWeightInfo.getNikeName());
        }

        LogUtil2.logInfo("bodyData bodyData:"+bodyData);
        if (bodyData != null) {
            weight_set = bodyData.getWeight();
            LogUtil2.logInfo("weight_set = bodyData.getWeight:"+weight_set);
        }
        if(!UnitUtil.unit_weight_Metric){//pound
            // The weight is truncated to whole kilograms before conversion, so 65.8 kg is
            // converted as 65.
            weight_set = kgToPound((int)weight_set);
        }
    }
    /**
     * Creates the settings helper that confirm needs. When the stored goal number is above 30, it
     * also moves the ruler's static start value to the stored aim in the display unit. Otherwise
     * mFirstScale keeps whatever value it already had.
     */
    private void initWeightData(){
        mSettingDataOperator = new SettingDataOperator(this);
        userSettings = HySettingsUtils.mUserSettings;
        if(userSettings != null){
            if(userSettings.getGoalNumber() > 30) {
                if(!UnitUtil.unit_weight_Metric){
                    WeightPlanRulerView.mFirstScale = Math.round(UnitUtil.kgToPound(userSettings.getWeightAim()));//lb
                }else{
                    WeightPlanRulerView.mFirstScale = userSettings.getWeightAim();//kg
                }
            }
            LogUtil2.logInfo("NormalRulerView.mFirstScale:"+WeightPlanRulerView.mFirstScale);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }
}
