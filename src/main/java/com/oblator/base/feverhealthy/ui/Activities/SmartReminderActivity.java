package com.oblator.base.feverhealthy.ui.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.net.NetworkManager;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.UserSettings;

/**
 * Smart reminders: which calls, messages and apps are forwarded to the band. The notification
 * service reads these switches before it forwards anything. The choice is saved and committed when
 * the screen is left.
 */
public class SmartReminderActivity extends BaseActivity {

    /** One row per switch: call, SMS, then the apps in IxdeviaReminder's order. */
    protected static final int[] ROWS = {R.id.smart_call_cb, R.id.smart_sms_cb, R.id.smart_qq_cb,
            R.id.smart_wechat_cb, R.id.smart_email_cb, R.id.smart_facebook_cb, R.id.smart_twitter_cb,
            R.id.smart_whatsapp_cb, R.id.smart_instagram_cb, R.id.smart_line_cb, R.id.smart_skype_cb};

    protected CheckBox[] boxes = new CheckBox[ROWS.length];
    private UserSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_reminder);
        for (int i = 0; i < ROWS.length; i++) {
            boxes[i] = (CheckBox) findViewById(ROWS[i]);
        }
        findViewById(R.id.smart_reminder_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
                finish();
            }
        });
        load();
    }

    protected void load() {
        settings = HySettingsUtils.mUserSettings != null ? HySettingsUtils.mUserSettings
                : new UserSettings(HyUserUtil.loginUser.getUserAccount());
        IxdeviaReminder r = settings.getIxdeviaReminder();
        boolean[] on = {settings.getPhoneCallRemind(), settings.getMmsRemind(), r.getReminderQq(),
                r.getReminderWechat(), r.getReminderEmail(), r.getReminderFacebook(), r.getReminderTwitter(),
                r.getReminderWhatsapp(), r.getReminderInstagram(), r.getReminderLine(), r.getReminderSkype()};
        for (int i = 0; i < ROWS.length; i++) {
            boxes[i].setChecked(on[i]);
        }
    }

    protected void save() {
        settings.setPhoneCallRemind(boxes[0].isChecked());
        settings.setMmsRemind(boxes[1].isChecked());
        settings.setIxdeviaReminder(new IxdeviaReminder(boxes[2].isChecked(), boxes[3].isChecked(),
                boxes[4].isChecked(), boxes[5].isChecked(), boxes[6].isChecked(), boxes[7].isChecked(),
                boxes[8].isChecked(), boxes[9].isChecked(), boxes[10].isChecked()));
        SettingDataOperator dataOperator = new SettingDataOperator(this);
        dataOperator.updateSettings(SettingDataOperator.DATA_SETTING_PHONE_CALL_REMIND, settings);
        dataOperator.updateSettings(SettingDataOperator.DATA_SETTING_MMS_REMIND, settings);
        dataOperator.updateSettings(SettingDataOperator.DATA_SETTING_REMINDER, settings);
        new NetworkManager(this).commitSetting();
    }

    @Override
    public void onBackPressed() {
        save();
        super.onBackPressed();
    }
}
