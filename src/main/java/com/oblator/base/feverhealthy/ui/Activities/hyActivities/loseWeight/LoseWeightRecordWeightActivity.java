/*
 * Screen for entering a new weight under a colored status bar. onCreate colors the status bar,
 * inflates the layout, looks up the views and then attaches click listeners, which needs initView
 * to have run first. Both the back area and the save button close the screen with finish().
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities.loseWeight;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.corn.hystatusbar.StatusBarCompat;

public class LoseWeightRecordWeightActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_last_weight;
    private EditText et_record_weight;
    private TextView tv_save_weight;
    private RelativeLayout rl_eat_history_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar color is set before setContentView, using the same hex value that
        // LoseWeightPlanActivity uses for its highlighted labels.
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#3fd1c4"));
        setContentView(R.layout.lose_weight_record_weight);
        initView();
        setListener();
    }

    private void initView() {
        tv_last_weight = findViewById(R.id.tv_last_weight);
        et_record_weight = findViewById(R.id.et_record_weight);
        tv_save_weight = findViewById(R.id.tv_save_weight);
        rl_eat_history_back = findViewById(R.id.rl_eat_history_back);

    }

    /**
     * Both listeners go to this activity's onClick, which tells the two views apart by id.
     */
    private void setListener() {
        rl_eat_history_back.setOnClickListener(this);
        tv_save_weight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_eat_history_back:
                finish();
                break;
            case R.id.tv_save_weight:
                finish();
                break;
        }
    }
}
