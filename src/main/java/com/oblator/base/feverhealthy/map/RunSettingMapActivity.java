/*
 * Makes three checkboxes act as one choice of map type, stored in RunSportSettingModel as 1 for
 * plane, 2 for satellite and 3 for 3D. initData checks the box for the stored type, and a user tap
 * saves the new type through PreferenceStore and then clears the other two boxes. A tap that would
 * uncheck the selected box is reverted instead.
 */
package com.oblator.base.feverhealthy.map;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.RunSportSettingModel;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;

/**
 * 跑步设置地图类型的页面
 */
public class RunSettingMapActivity extends BaseActivity implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener{

    //平面图
    private CheckBox planeCheckBox;
    //卫星图
    private CheckBox satelliteCheckBox;
    //3D图
    private CheckBox threeDimensionalCheckBox;
    private RunSportSettingModel settingModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_setting_map);
        initView();
        initData();
    }

    /**
     * Clears every box except the one whose id is given; these setChecked calls come from code,
     * not a press, so onCheckedChanged ignores them.
     */
    private void uncheckOthers(int resId) {
        if (resId != planeCheckBox.getId()) {
            planeCheckBox.setChecked(false);
        }
        if (resId != satelliteCheckBox.getId()) {
            satelliteCheckBox.setChecked(false);
        }
        if (resId != threeDimensionalCheckBox.getId()) {
            threeDimensionalCheckBox.setChecked(false);
        }
    }
    private void initData() {
        settingModel = PreferenceStore.getInstance(this).getRunSportSettings();

        // A null result from the store is replaced by a new model, which is saved on the first
        // tap.
        if(settingModel == null){
            settingModel = new RunSportSettingModel();
        }

        // 获取地图类型：1 平面图，2 卫星图，3 3D图
        int mapType = settingModel.getMapType();

        //初始化
        switch (mapType) {
            case 1:
                planeCheckBox.setChecked(true);
                break;
            case 2:
                satelliteCheckBox.setChecked(true);
                break;
            case 3:
                threeDimensionalCheckBox.setChecked(true);
                break;

            // An unknown stored type leaves all three boxes unchecked until the user picks one.
            default:
                break;
        }
    }

    private void initView() {
        View backLayout = findViewById(R.id.rl_back);

        planeCheckBox = findViewById(R.id.checkbox_plane);
        satelliteCheckBox = findViewById(R.id.checkbox_satellite);
        threeDimensionalCheckBox = findViewById(R.id.checkbox_three_dimensional);

        backLayout.setOnClickListener(this);
        planeCheckBox.setOnCheckedChangeListener(this);
        satelliteCheckBox.setOnCheckedChangeListener(this);
        threeDimensionalCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Handles only user presses, so programmatic setChecked from initData and uncheckOthers
        // cannot save a type.
        if (buttonView.isPressed()) {
            // Tapping the box that is already checked would clear it; it is set back and nothing
            // is saved, so a selected box cannot be cleared by the user.
            if (isChecked == false) { // 用户不能取消地图设置
                buttonView.setChecked(true);
                return;
            }
            int id = buttonView.getId();

            switch (id) {
                case R.id.checkbox_plane:
                    settingModel.setMapType(1);
                    PreferenceStore.getInstance(this).saveRunSportSettings(settingModel);
                    break;
                case R.id.checkbox_satellite:

                    settingModel.setMapType(2);
                    PreferenceStore.getInstance(this).saveRunSportSettings(settingModel);
                    break;
                case R.id.checkbox_three_dimensional:
                    settingModel.setMapType(3);
                    PreferenceStore.getInstance(this).saveRunSportSettings(settingModel);
                    break;
            }

            // Runs after the new type is saved, leaving the tapped box as the only checked one.
            uncheckOthers(buttonView.getId());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_back) {
            finish();
        }
    }
}
