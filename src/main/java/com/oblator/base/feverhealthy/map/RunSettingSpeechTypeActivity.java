/*
 * Lets the user pick one voice package out of four checkboxes that act as a single-choice group.
 * The current package is read from PreferenceStore once, when the screen is created, and the
 * matching box is checked. Each user selection saves the package number right away and then clears
 * the other boxes. The previous screen reads the stored value again when it resumes.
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

public class RunSettingSpeechTypeActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private CheckBox chineseCheckBox, englishCheckBox, japaneseCheckBox, thaiCheckBox;
    private RunSportSettingModel sportSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_speech_type);
        initView();
        // Must follow initView, because it needs the checkbox fields set. It runs only in
        // onCreate, so a change made elsewhere while this screen stays open is not picked up.
        initData();
    }

    private void initData() {
        sportSetting = PreferenceStore.getInstance(this).getRunSportSettings();
        if (sportSetting == null) {
            sportSetting = new RunSportSettingModel();
        }

        // 1 = Chinese, 2 = English, 4 = Japanese, 5 = Thai
        int voicePack = sportSetting.getVoicePackage();
        // An unknown package number leaves every box unchecked until the user picks one.
        switch (voicePack) {
            case 1:
                chineseCheckBox.setChecked(true);
                break;
            case 2:
                englishCheckBox.setChecked(true);
                break;
            case 4:
                japaneseCheckBox.setChecked(true);
                break;
            case 5:
                thaiCheckBox.setChecked(true);
                break;

        }
    }

    private void initView() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        chineseCheckBox = findViewById(R.id.checkbox_zh);
        englishCheckBox = findViewById(R.id.checkbox_en);
        japaneseCheckBox = findViewById(R.id.checkbox_ja);
        thaiCheckBox = findViewById(R.id.checkbox_th);
        chineseCheckBox.setOnCheckedChangeListener(this);
        englishCheckBox.setOnCheckedChangeListener(this);
        japaneseCheckBox.setOnCheckedChangeListener(this);
        thaiCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Programmatic changes from initData and uncheckOthers pass the button while it is not
        // pressed, so they save nothing and don't start another round of unchecking.
        if (compoundButton.isPressed()) {
            // A tap on the box that is already checked puts the check back at once, so the user
            // cannot clear the only selection.
            if(!isChecked){
                compoundButton.setChecked(true);
                return;
            }
            switch (compoundButton.getId()) {
                case R.id.checkbox_zh:
                    sportSetting.setVoicePackage(1);
                    PreferenceStore.getInstance(this).saveRunSportSettings(sportSetting);
                    break;
                case R.id.checkbox_en:
                    sportSetting.setVoicePackage(2);
                    PreferenceStore.getInstance(this).saveRunSportSettings(sportSetting);
                    break;
                case R.id.checkbox_ja:
                    sportSetting.setVoicePackage(4);
                    PreferenceStore.getInstance(this).saveRunSportSettings(sportSetting);
                    break;
                case R.id.checkbox_th:
                    sportSetting.setVoicePackage(5);
                    PreferenceStore.getInstance(this).saveRunSportSettings(sportSetting);
                    break;
            }
            // Runs after the save, so the stored package is already updated when the other boxes
            // are cleared.
            uncheckOthers(compoundButton.getId());
        }
    }

    /**
     * Compares view ids, so every box except the one whose id was passed is cleared, and the group
     * keeps at most one checked box.
     */
    private void uncheckOthers(int checkedViewId) {
        if (checkedViewId != chineseCheckBox.getId()) {
            chineseCheckBox.setChecked(false);
        }
        if (checkedViewId != englishCheckBox.getId()) {
            englishCheckBox.setChecked(false);
        }
        if (checkedViewId != japaneseCheckBox.getId()) {
            japaneseCheckBox.setChecked(false);
        }
        if (checkedViewId != thaiCheckBox.getId()) {
            thaiCheckBox.setChecked(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
