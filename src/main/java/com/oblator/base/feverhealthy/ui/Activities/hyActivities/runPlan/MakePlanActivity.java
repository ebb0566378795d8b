/*
 * Offers three preset running plans and a back button. Each plan button opens SportsPlanActivity
 * with a fixed string of digits under CustomPlanActivity.TYPE and a boolean under
 * CustomPlanActivity.PLAN_EXIST. Before opening it, the activity registers itself with AppManager,
 * whose finishActivities is called from CustomPlanActivity when a plan is joined or cancelled.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities.runPlan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.hyUtils.camera.SportsPlanHolder;
import com.oblator.base.feverhealthy.manager.AppManager;
import com.oblator.base.feverhealthy.util.StatusBarUtil;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;

public class MakePlanActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_seven_day_plan;
    private LinearLayout ll_fifteen_day_plan;
    private LinearLayout ll_thirty_day_plan;
    private RelativeLayout rl_back;

    /**
     * Looks up the three plan rows and the back button; setListener depends on these fields, so it
     * must run after this.
     */
    private void init() {
        ll_seven_day_plan = findViewById(R.id.ll_seven_day_plan);
        ll_fifteen_day_plan = findViewById(R.id.ll_fifteen_day_plan);
        ll_thirty_day_plan = findViewById(R.id.ll_thirty_day_plan);
        rl_back = findViewById(R.id.rl_back);
    }

    private void setListener() {
        ll_seven_day_plan.setOnClickListener(this);
        ll_fifteen_day_plan.setOnClickListener(this);
        ll_thirty_day_plan.setOnClickListener(this);
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_seven_day_plan:
                Intent intent1 = new Intent(this, SportsPlanActivity.class);
                intent1.putExtra(CustomPlanActivity.TYPE, "1101110");
                // The extra is true exactly when SportsPlanHolder currently holds no plan.
                intent1.putExtra(CustomPlanActivity.PLAN_EXIST, SportsPlanHolder.sportsPlan == null);
                // Registration happens on every plan click, just before the plan screen starts.
                AppManager.getInstance().addActivity(MakePlanActivity.this);
                startActivity(intent1);
                break;
            case R.id.ll_fifteen_day_plan:
                Intent intent2 = new Intent(this, SportsPlanActivity.class);
                intent2.putExtra(CustomPlanActivity.TYPE, "111001111001110");
                intent2.putExtra(CustomPlanActivity.PLAN_EXIST, SportsPlanHolder.sportsPlan == null);
                AppManager.getInstance().addActivity(MakePlanActivity.this);
                startActivity(intent2);
                break;
            case R.id.ll_thirty_day_plan:
                Intent intent3 = new Intent(this, SportsPlanActivity.class);
                intent3.putExtra(CustomPlanActivity.TYPE, "101010101011011101110111011011");
                intent3.putExtra(CustomPlanActivity.PLAN_EXIST, SportsPlanHolder.sportsPlan == null);
                AppManager.getInstance().addActivity(MakePlanActivity.this);
                startActivity(intent3);
                break;
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_plan);
        init();
        setListener();
        initPlanDB();
        // Sets the status bar to a light grey.
        StatusBarUtil.setStatusBarColor(Color.parseColor("#f8f8f8"), this);
    }

    private void initPlanDB() {
    }
}
