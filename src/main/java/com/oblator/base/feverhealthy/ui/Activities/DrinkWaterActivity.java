/*
 * Shows and saves the drink-water reminder switch for the logged-in user. Settings come from the
 * shared HySettingsUtils.mUserSettings when present; otherwise a new UserSettings is made for the
 * login account, and the check box starts from that value. Both the back control and the back key
 * run saveAndSetToDevice. It stores the box state, updates the shared settings, sends the state to
 * the band when the bound device supports it and commits settings over the network.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.net.NetworkManager;

import band.hw25.HW25CommandHelper;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserSettings;

public class DrinkWaterActivity extends BaseActivity {

    private CheckBox drink_cb;
    private UserSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drink_water);
        initView();

        // When the shared settings are absent, HyUserUtil.loginUser must be set, since its account
        // seeds the new settings.
        if (HySettingsUtils.mUserSettings != null)
            settings = HySettingsUtils.mUserSettings;
        else
            settings = new UserSettings(HyUserUtil.loginUser.getUserAccount());
        initData();
    }

    private void initData() {

        if (settings != null) {
            drink_cb.setChecked(settings.getDrinkWater());
        }

    }

    private void initView() {
        drink_cb = findViewById(R.id.drink_cb);
        findViewById(R.id.drink_water_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndSetToDevice();
                finish();
            }
        });
    }


    private void saveAndSetToDevice() {
        if (settings != null) {
            boolean drinkWater = drink_cb.isChecked();
            boolean storedDrinkWater = settings.getDrinkWater();
        }

        settings.setDrinkWater(drink_cb.isChecked());
        if (HySettingsUtils.mUserSettings != null)
            HySettingsUtils.mUserSettings.setDrinkWater(drink_cb.isChecked());
        SettingDataOperator dataOperator = new SettingDataOperator(this);
        boolean updateSettings = dataOperator.updateSettings(SettingDataOperator.DATA_SETTING_DRINK_WATER, settings);
        // The band command is sent only when a device is bound and Producter reports that its
        // device name supports drink water. The local save and the network commit happen either
        // way.
        if(HyUserUtil.loginUser != null && HyUserUtil.loginUser.getBindDevice() != null){
            if(Producter.isSupportDrinkWater(HyUserUtil.loginUser.getBindDevice().getDeviceName())){
                HW25CommandHelper.getInstance().setDrinkWater(drink_cb.isChecked());
            }
        }
        HyLog.e("update result = " + updateSettings);

        NetworkManager networkManager = new NetworkManager(this);
        networkManager.commitSetting();
    }

    @Override
    public void onBackPressed() {
        // Saving runs before the default back handling.
        saveAndSetToDevice();
        super.onBackPressed();
    }
}
