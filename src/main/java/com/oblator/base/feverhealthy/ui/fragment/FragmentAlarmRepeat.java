/*
 * Shows a weekday-repeat dialog with seven check boxes and a back control, and registers itself as
 * the click listener for the back control and the check-change listener for every box.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.oblator.base.feverhealthy.R;

public class FragmentAlarmRepeat extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private View root;
    private LinearLayout alarm_repeat_back;
    /**
     * Field names pair alarm_week_1 with Sunday through alarm_week_7 with Saturday, as bound in
     * initView.
     */
    private CheckBox alarm_cb_sun, alarm_cb_mon, alarm_cb_tue, alarm_cb_wen, alarm_cb_thu, alarm_cb_fri, alarm_cb_sat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the container but not attached to it, so the dialog framework adds the
        // view itself.
        root = inflater.inflate(R.layout.activity_alarm_repeat, container, false);
        initView();
        // initCheck runs after initView attaches the check listeners, so any state it puts on the
        // boxes also reaches onCheckedChanged.
        initCheck();
        setListener();
        return root;
    }


    private void initView() {
        alarm_repeat_back = root.findViewById(R.id.alarm_repeat_back);
        alarm_cb_sun = root.findViewById(R.id.alarm_week_1);
        alarm_cb_mon = root.findViewById(R.id.alarm_week_2);
        alarm_cb_tue = root.findViewById(R.id.alarm_week_3);
        alarm_cb_wen = root.findViewById(R.id.alarm_week_4);
        alarm_cb_thu = root.findViewById(R.id.alarm_week_5);
        alarm_cb_fri = root.findViewById(R.id.alarm_week_6);
        alarm_cb_sat = root.findViewById(R.id.alarm_week_7);

        // All seven boxes share one listener, so onCheckedChanged has to tell the days apart
        // through its compoundButton argument.
        alarm_cb_sun.setOnCheckedChangeListener(this);
        alarm_cb_mon.setOnCheckedChangeListener(this);
        alarm_cb_tue.setOnCheckedChangeListener(this);
        alarm_cb_wen.setOnCheckedChangeListener(this);
        alarm_cb_thu.setOnCheckedChangeListener(this);
        alarm_cb_fri.setOnCheckedChangeListener(this);
        alarm_cb_sat.setOnCheckedChangeListener(this);
    }

    private void setListener() {
        alarm_repeat_back.setOnClickListener(this);
    }

    private void initCheck() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Cases are chosen by view id, and setListener registers only alarm_repeat_back for
        // clicks.
        switch (view.getId()) {
            case R.id.alarm_repeat_back:

                break;
            default:
                break;
        }
    }


    /**
     * isChecked is the new checked state. It fires for programmatic changes as well as taps.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    }
}
