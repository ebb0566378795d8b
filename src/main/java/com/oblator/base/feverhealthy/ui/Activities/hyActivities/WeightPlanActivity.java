/*
 * Lets the user choose a target weight on a WeightPlanRulerView and saves it with the current
 * weight in PreferenceStore as a WeightPlan. The current weight comes from the login user (56 if
 * absent). The ruler starts at the saved target when one is positive, else at the current weight.
 * While scrolling, target minus current is shown; Complete saves the value where the ruler last
 * stopped.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.util.StatusBarUtil;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.widget.WeightPlanRulerView;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeightPlan;

public class WeightPlanActivity extends  BaseActivity implements View.OnClickListener {

    private WeightPlanRulerView rl_weight_plan;
    private TextView tv_weight_extra;
    private RelativeLayout rl_back;
    private LinearLayout weight_plan_complete;
    private UserInfo mUserInfo;

    /**
     * Current weight, 56 when there is no login user; rulerEndResult holds the last value the
     * ruler stopped at and is 0 until the first onEndResult.
     */
    private float weight_set = 56f;
    private float rulerEndResult = 0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_plan);
        StatusBarUtil.setStatusBarColor(Color.parseColor("#ffffff"),this);
        init();
        setListener();
        // Read after init but before initValue, because initValue scrolls to this weight when no
        // target is saved.
        mUserInfo = HyUserUtil.loginUser;
        if (mUserInfo != null) {
            weight_set = mUserInfo.getUserWeight();
        }
        LogUtil2.logInfo("我的体重:"+weight_set);
        initValue();
    }

    private void init() {
        rl_weight_plan = findViewById(R.id.rl_weight_plan);
        rl_back = findViewById(R.id.rl_back);
        tv_weight_extra = findViewById(R.id.tv_weight_extra);
        weight_plan_complete = findViewById(R.id.weight_plan_complete);

        rl_weight_plan.setOnChooseResulterListener(new WeightPlanRulerView.OnChooseResulterListener() {
            @Override
            public void onEndResult(String result) {
                rulerEndResult = Float.valueOf(result);
            }

            @Override
            public void onScrollResult(String result) {
                LogUtil2.logInfo("result:" + result);
                // The signed difference is cut to five characters, so "4.5" stays as is and
                // "-3.2999992" becomes "-3.29".
                float temp = Float.valueOf(result) - weight_set;
                String extr = String.valueOf(temp);
                if(extr.length() > 5){
                    extr = extr.substring(0, 5);
                }
                LogUtil2.logInfo("onScrollResult:" + extr);
                tv_weight_extra.setText(extr);
            }
        });
    }

    private void initValue() {
        WeightPlan mWeightPlan = PreferenceStore.getInstance(WeightPlanActivity.this).getWeightPlan();
        // A positive saved target is used with its decimals dropped by the int cast; otherwise the
        // ruler starts at the current weight.
        if(mWeightPlan.getWeightTarget() > 0){
            rl_weight_plan.computeScrollTo((int)mWeightPlan.getWeightTarget());
        }else{
            rl_weight_plan.computeScrollTo(weight_set);
        }
    }

    private void setListener() {
        rl_back.setOnClickListener(this);
        weight_plan_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;

            case R.id.weight_plan_complete:
                WeightPlan mWeightPlan = new WeightPlan();
                mWeightPlan.setWeightTarget(rulerEndResult);
                mWeightPlan.setWeightCurrent(weight_set);
                // Spacing is current minus target, e.g. 70 and 65 give 5; a target above current
                // gives a negative value.
                mWeightPlan.setWeightSpacing(weight_set - rulerEndResult);
                PreferenceStore.getInstance(WeightPlanActivity.this).saveWeightPlan(mWeightPlan);
                HyLog.e("rulerEndResult = "+rulerEndResult+",weight_set = "+weight_set+",spacing = "+(weight_set - rulerEndResult));
                finish();
                break;

            default:
                break;
        }
    }

}
