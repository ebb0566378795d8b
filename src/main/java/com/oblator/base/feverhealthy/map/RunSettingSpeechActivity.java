/*
 * Shows and edits the voice-broadcast settings for runs: a master on/off switch, which metrics get
 * spoken, the voice package, and how often a broadcast fires (by distance or by duration). The
 * settings model is loaded from PreferenceStore on every resume, the views are filled from it, and
 * each user change mutates that shared model and saves the whole model back at once. Tapping the
 * voice package row opens RunSettingSpeechTypeActivity; because initData runs in onResume, the
 * package label is refreshed on return. The frequency row opens a two-column picker whose columns
 * line up by index with the value and label arrays kept here.
 */
package com.oblator.base.feverhealthy.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.RunSportSettingModel;
import com.oblator.base.feverhealthy.util.PickerDialogs;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;

import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RunSettingSpeechActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RelativeLayout sportSpeechLayout, broadcastFrequencyLayout;
    private CheckBox speechCheckBox, distanceCheckBox, timeCheckBox, paceCheckBox, heartCheckBox;
    private TextView speechTypeText, frequencyText;
    private LinearLayout voiceDetailLayout;
    /**
     * Working copy of the stored settings, replaced on every resume; listeners and the picker
     * callback mutate it and save it whole.
     */
    private RunSportSettingModel sportSetting;
    List<String> frequencyTypes;
    /**
     * Built in the same order as distanceValues, so index i of this list labels distanceValues[i];
     * the picker and both lookups rely on that pairing.
     */
    List<String> distanceLabels;
    List<String> durationLabels;
    /**
     * Candidate broadcast intervals: whole distance units here and minutes in durationValues. They
     * are stored and compared as raw floats, so a saved value must match one entry exactly to be
     * found.
     */
    float[] distanceValues = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    float[] durationValues = {10, 20};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_setting_speech);
        initView();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume and on every resume, so the lists are rebuilt and the views
        // reflect anything the type screen saved in the meantime.
        initData();
        super.onResume();
    }

    private void initData() {
        frequencyTypes = new ArrayList<>();
        distanceLabels = new ArrayList<>();
        durationLabels = new ArrayList<>();
        // A missing stored record falls back to a fresh model with its default values, so later
        // code never sees a null setting.
        sportSetting = PreferenceStore.getInstance(this).getRunSportSettings();
        if (sportSetting == null) {
            sportSetting = new RunSportSettingModel();
        }

        // Picker column 0 is distance and column 1 is duration; onChoose maps these indexes to
        // voice types 1 and 2.
        frequencyTypes = Arrays.asList(new String[]{getString(R.string.run_setting_frequency_dis),getString(R.string.run_setting_frequency_time)});

        // Only the unit suffix depends on the metric flag; the numbers stay the same.
        // Float-to-string concatenation gives labels like "1.0" followed by the kilometre or mile
        // string.
        for (int i = 0; i < distanceValues.length; i++) {
            if (!UnitUtil.unit_length_Metric){
                distanceLabels.add(distanceValues[i] + getString(R.string.mi));
            }else {
                distanceLabels.add(distanceValues[i] + getString(R.string.unit_kilometer));
            }
        }

        for (int i = 0; i < durationValues.length; i++) {
            durationLabels.add(durationValues[i] + getString(R.string.min));
        }

        // The listeners are already attached by initView, so these setChecked calls fire
        // onCheckedChanged; the isPressed check there keeps them from saving.
        speechCheckBox.setChecked(sportSetting.isEnable());
        voiceDetailLayout.setVisibility(sportSetting.isEnable() ? View.VISIBLE : View.GONE);
        distanceCheckBox.setChecked(sportSetting.isKmEnable());
        timeCheckBox.setChecked(sportSetting.isDurationEnable());
        paceCheckBox.setChecked(sportSetting.isPaceEnable());
        heartCheckBox.setChecked(sportSetting.isHrEnable());
        // Any value other than the four packages of the type screen leaves speechTypeText as it
        // already was.
        int voicePack = sportSetting.getVoicePackage();
        // 1 = Chinese, 2 = English, 4 = Japanese, 5 = Thai
        switch (voicePack) {
            case 1:
                speechTypeText.setText(getString(R.string.run_setting_language_cn));
                break;
            case 2:
                speechTypeText.setText(getString(R.string.run_setting_language_en));
                break;
            case 4:
                speechTypeText.setText(getString(R.string.run_setting_language_ja));
                break;
            case 5:
                speechTypeText.setText(getString(R.string.run_setting_language_th));
                break;
        }

        // 1 = broadcast by distance, 2 = broadcast by duration
        int voiceType = sportSetting.getVoiceType();
        if (voiceType == 1) {
            // If the saved distance matches no entry (for example 1.5), frequencyText keeps
            // whatever text it had.
            float voiceKM = sportSetting.getVoiceKM();
            for (int i = 0; i < distanceValues.length; i++) {
                if (voiceKM == distanceValues[i]) {
                    if (i < distanceLabels.size()) {
                        frequencyText.setText(distanceLabels.get(i));
                    }
                }
            }
        } else if (voiceType == 2) {
            float voiceDuration = sportSetting.getVoiceDuration();
            for (int i = 0; i < durationValues.length; i++) {
                if (voiceDuration == durationValues[i]) {
                    if (i < durationLabels.size()) {
                        frequencyText.setText(durationLabels.get(i));
                    }
                }
            }
        }
    }

    private void initView() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        voiceDetailLayout = findViewById(R.id.ll_voice_detail);
        sportSpeechLayout = findViewById(R.id.rl_sport_speech);
        broadcastFrequencyLayout = findViewById(R.id.rl_broadcast_frequency);
        frequencyText = findViewById(R.id.tv_frequency_type);
        speechCheckBox = findViewById(R.id.checkbox_speech);
        distanceCheckBox = findViewById(R.id.checkbox_distance);
        timeCheckBox = findViewById(R.id.checkbox_time);
        paceCheckBox = findViewById(R.id.checkbox_speed);
        heartCheckBox = findViewById(R.id.checkbox_heart);
        speechTypeText = findViewById(R.id.tv_run_speech_type);
        sportSpeechLayout.setOnClickListener(this);
        broadcastFrequencyLayout.setOnClickListener(this);
        speechCheckBox.setOnCheckedChangeListener(this);
        distanceCheckBox.setOnCheckedChangeListener(this);
        timeCheckBox.setOnCheckedChangeListener(this);
        paceCheckBox.setOnCheckedChangeListener(this);
        heartCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only presses from the user get through, so programmatic setChecked calls from initData
        // change nothing and write nothing.
        if (compoundButton.isPressed()) {
            switch (compoundButton.getId()) {
                case R.id.checkbox_distance:
                    sportSetting.setKmEnable(isChecked);
                    // Each toggle writes the full model, not a single field.
                    PreferenceStore.getInstance(this).saveRunSportSettings(sportSetting);
                    break;
                case R.id.checkbox_time:
                    sportSetting.setDurationEnable(isChecked);
                    PreferenceStore.getInstance(this).saveRunSportSettings(sportSetting);
                    break;
                case R.id.checkbox_speed:
                    sportSetting.setPaceEnable(isChecked);
                    PreferenceStore.getInstance(this).saveRunSportSettings(sportSetting);
                    break;
                case R.id.checkbox_heart:
                    sportSetting.setHrEnable(isChecked);
                    PreferenceStore.getInstance(this).saveRunSportSettings(sportSetting);
                    break;
                case R.id.checkbox_speech:
                    sportSetting.setEnable(isChecked);
                    PreferenceStore.getInstance(this).saveRunSportSettings(sportSetting);
                    // Hiding the detail block only changes what is shown; the individual metric
                    // flags keep their saved values.
                    if (isChecked) {
                        voiceDetailLayout.setVisibility(View.VISIBLE);
                    } else {
                        voiceDetailLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_sport_speech:
                startActivity(new Intent(this, RunSettingSpeechTypeActivity.class));
                break;
            case R.id.rl_broadcast_frequency:
                // These defaults stay at 0 when voiceType is neither 1 nor 2, so the picker then
                // opens on the first distance entry.
                int selectedType = 0, selectedIndex = 0;
                int voiceType = sportSetting.getVoiceType();
                if (voiceType == 1) {
                    selectedType = 0;
                    float voiceKM = sportSetting.getVoiceKM();
                    for (int i = 0; i < distanceValues.length; i++) {
                        if (voiceKM == distanceValues[i]) {
                            selectedIndex = i;
                        }
                    }
                } else if (voiceType == 2) {
                    // For example, voiceType 2 with a duration of 20 gives selectedType 1 and
                    // selectedIndex 1, the "20" entry in the duration column.
                    selectedType = 1;
                    float voiceDuration = sportSetting.getVoiceDuration();
                    for (int i = 0; i < durationValues.length; i++) {
                        if (voiceDuration == durationValues[i]) {
                            selectedIndex = i;
                        }
                    }
                }
                // Both label lists are passed so the picker can switch columns; the callback gets
                // the chosen column and the row index within it.
                PickerDialogs.showBroadcastPicker(this, getString(R.string.run_setting_frequency), frequencyTypes, distanceLabels, durationLabels, selectedType, selectedIndex, new PickerDialogs.IntPairChoiceListener() {
                    @Override
                    public void onChoose(int type, int value) {
                        if (type == 0) {
                            // The picker's 0-based column is stored as the 1-based voice type used
                            // by initData and the lookup above.
                            sportSetting.setVoiceType(1);
                            // The bound checks keep a row index outside the arrays from throwing.
                            // The type is still set and saved in that case.
                            if (value < distanceValues.length) {
                                sportSetting.setVoiceKM(distanceValues[value]);
                            }
                            if (value < distanceLabels.size()) {
                                frequencyText.setText(distanceLabels.get(value));
                            }
                            PreferenceStore.getInstance(RunSettingSpeechActivity.this).saveRunSportSettings(sportSetting);
                        } else if (type == 1) {
                            sportSetting.setVoiceType(2);
                            if (value < durationValues.length) {
                                sportSetting.setVoiceDuration(durationValues[value]);
                            }
                            if (value < durationLabels.size()) {
                                frequencyText.setText(durationLabels.get(value));
                            }
                            PreferenceStore.getInstance(RunSettingSpeechActivity.this).saveRunSportSettings(sportSetting);
                        }
                    }
                });
                break;

        }
    }
}
