/*
 * Lets the user pick an alarm's repeat days with seven checkboxes and returns them as a
 * seven-character mask of '1' and '0'. onCreate reads the current mask from CYCLETIME_KEY before
 * calling initView, which uses it to check the boxes. Leaving through the back arrow or the back
 * button calls returnData, which sets RESULT_OK with the new mask under CYCLETIME_VALUE. Character
 * 0 of the mask maps to rb_7, and characters 1 to 6 map to rb_1 to rb_6.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.oblator.base.feverhealthy.R;

public class AlarmSelectRepeatActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    public static final String CYCLETIME_KEY = "cycleTime";
    public static final String CYCLETIME_VALUE = "cycleTime_value";
    public static final int CYCLETIME_CODE = 0x14;

    private CheckBox rb_1;
    private CheckBox rb_2;
    private CheckBox rb_3;
    private CheckBox rb_4;
    private CheckBox rb_5;
    private CheckBox rb_6;
    private CheckBox rb_7;

    /**
     * All days off by default. onCreate replaces this with the caller's extra.
     */
    private String cycleTime = "0000000";

    private void initView() {
        rb_1 = findViewById(R.id.rb_1);
        rb_2 = findViewById(R.id.rb_2);
        rb_3 = findViewById(R.id.rb_3);
        rb_4 = findViewById(R.id.rb_4);
        rb_5 = findViewById(R.id.rb_5);
        rb_6 = findViewById(R.id.rb_6);
        rb_7 = findViewById(R.id.rb_7);

        rb_1.setOnCheckedChangeListener(this);
        rb_2.setOnCheckedChangeListener(this);
        rb_3.setOnCheckedChangeListener(this);
        rb_4.setOnCheckedChangeListener(this);
        rb_5.setOnCheckedChangeListener(this);
        rb_6.setOnCheckedChangeListener(this);
        rb_7.setOnCheckedChangeListener(this);

        findViewById(R.id.alarm_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                finish();
            }
        });

        char[] cycTimes = cycleTime.toCharArray();

        // The mask is applied only when it has exactly seven characters. For any other length
        // every box stays unchecked. For example, "1000001" checks rb_7 and rb_6.
        if (cycTimes.length == 7) {
            boolean rb7Checked = cycTimes[0] == '1';
            boolean rb1Checked = cycTimes[1] == '1';
            boolean rb2Checked = cycTimes[2] == '1';
            boolean rb3Checked = cycTimes[3] == '1';
            boolean rb4Checked = cycTimes[4] == '1';
            boolean rb5Checked = cycTimes[5] == '1';
            boolean rb6Checked = cycTimes[6] == '1';

            rb_7.setChecked(rb7Checked);
            rb_1.setChecked(rb1Checked);
            rb_2.setChecked(rb2Checked);
            rb_3.setChecked(rb3Checked);
            rb_4.setChecked(rb4Checked);
            rb_5.setChecked(rb5Checked);
            rb_6.setChecked(rb6Checked);
        }

    }

    /**
     * Writes the boxes in the same order initView reads them, so a mask that is not edited comes
     * back unchanged. For example, with only rb_7 and rb_1 checked the result is "1100000".
     */
    private void returnData() {
        StringBuilder sb = new StringBuilder();
        sb.append(rb_7.isChecked() ? "1" : "0");
        sb.append(rb_1.isChecked() ? "1" : "0");
        sb.append(rb_2.isChecked() ? "1" : "0");
        sb.append(rb_3.isChecked() ? "1" : "0");
        sb.append(rb_4.isChecked() ? "1" : "0");
        sb.append(rb_5.isChecked() ? "1" : "0");
        sb.append(rb_6.isChecked() ? "1" : "0");

        Intent intent = new Intent();
        intent.putExtra(CYCLETIME_VALUE, sb.toString());
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        returnData();
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.rb_1:
                break;
            case R.id.rb_2:
                break;
            case R.id.rb_3:
                break;
            case R.id.rb_4:
                break;
            case R.id.rb_5:
                break;
            case R.id.rb_6:
                break;
            case R.id.rb_7:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_select_repeat);
        Intent intent = getIntent();
        // cycleTime must be read before initView, because initView uses it to set the checkboxes.
        cycleTime = intent.getStringExtra(CYCLETIME_KEY);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
