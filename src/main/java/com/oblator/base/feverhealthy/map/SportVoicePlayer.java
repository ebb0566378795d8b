/*
 * Turns workout events into voice prompts. Each play method picks a raw audio resource ID from a
 * Chinese or an English set and passes it, with the held Context, to SoundPlayer.loadSound. The
 * set is chosen by voiceMode, which loadSettings derives from the run-sport settings in
 * PreferenceStore; mode -1 makes every play method do nothing. Distance and minute prompts take an
 * index into fixed lookup tables, not a raw value. Settings are read only when the singleton is
 * built, so loadSettings must be called again after the voice options change before the new choice
 * is heard.
 */
package com.oblator.base.feverhealthy.map;

import android.content.Context;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.RunSportSettingModel;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.sound.SoundPlayer;

import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;

import java.lang.ref.WeakReference;

public class SportVoicePlayer {
    /**
     * Created lazily by getInstance and then shared for the life of the process.
     */
    private static SportVoicePlayer instance;

    /**
     * Held weakly so the singleton does not keep the first caller's Context alive; get() can
     * return null once that Context is collected, and that null is then what loadSettings and
     * every play method pass on.
     */
    private WeakReference<Context> contextRef;//用于获取Context

    /**
     * Fifty entries indexed from zero: index 0 holds R.raw.km1_cn and index 49 holds
     * R.raw.km50_cn, so playDistance(4) in mode 1 plays km5_cn.
     */
    private int[] cnKmSounds = {
            R.raw.km1_cn, R.raw.km2_cn, R.raw.km3_cn, R.raw.km4_cn, R.raw.km5_cn,
            R.raw.km6_cn, R.raw.km7_cn, R.raw.km8_cn, R.raw.km9_cn, R.raw.km10_cn,
            R.raw.km11_cn, R.raw.km12_cn, R.raw.km13_cn, R.raw.km14_cn, R.raw.km15_cn,
            R.raw.km16_cn, R.raw.km17_cn, R.raw.km18_cn, R.raw.km19_cn, R.raw.km20_cn,
            R.raw.km21_cn, R.raw.km22_cn, R.raw.km23_cn, R.raw.km24_cn, R.raw.km25_cn,
            R.raw.km26_cn, R.raw.km27_cn, R.raw.km28_cn, R.raw.km29_cn, R.raw.km30_cn,
            R.raw.km31_cn, R.raw.km32_cn, R.raw.km33_cn, R.raw.km34_cn, R.raw.km35_cn,
            R.raw.km36_cn, R.raw.km37_cn, R.raw.km38_cn, R.raw.km39_cn, R.raw.km40_cn,
            R.raw.km41_cn, R.raw.km42_cn, R.raw.km43_cn, R.raw.km44_cn, R.raw.km45_cn,
            R.raw.km46_cn, R.raw.km47_cn, R.raw.km48_cn, R.raw.km49_cn, R.raw.km50_cn,
    };

    /**
     * Thirty entries in steps of ten, from minutes10_cn at index 0 to minutes300_cn at index 29;
     * playMinutes(2) in mode 1 plays minutes30_cn.
     */
    private int[] cnMinuteSounds = {R.raw.minutes10_cn, R.raw.minutes20_cn, R.raw.minutes30_cn, R.raw.minutes40_cn,
            R.raw.minutes50_cn, R.raw.minutes60_cn, R.raw.minutes70_cn, R.raw.minutes80_cn,
            R.raw.minutes90_cn, R.raw.minutes100_cn, R.raw.minutes110_cn, R.raw.minutes120_cn,
            R.raw.minutes130_cn, R.raw.minutes140_cn, R.raw.minutes150_cn, R.raw.minutes160_cn,
            R.raw.minutes170_cn, R.raw.minutes180_cn, R.raw.minutes190_cn, R.raw.minutes200_cn,
            R.raw.minutes210_cn, R.raw.minutes220_cn, R.raw.minutes230_cn, R.raw.minutes240_cn,
            R.raw.minutes250_cn, R.raw.minutes260_cn, R.raw.minutes270_cn, R.raw.minutes280_cn,
            R.raw.minutes290_cn, R.raw.minutes300_cn,
    };

    /**
     * Same layout as cnKmSounds: fifty entries, with sound_1km_en at index 0.
     */
    private int[] enKmSounds = {
            R.raw.sound_1km_en, R.raw.sound_2km_en, R.raw.sound_3km_en, R.raw.sound_4km_en, R.raw.sound_5km_en,
            R.raw.sound_6km_en, R.raw.sound_7km_en, R.raw.sound_8km_en, R.raw.sound_9km_en, R.raw.sound_10km_en,
            R.raw.sound_11km_en, R.raw.sound_12km_en, R.raw.sound_13km_en, R.raw.sound_14km_en, R.raw.sound_15km_en,
            R.raw.sound_16km_en, R.raw.sound_17km_en, R.raw.sound_18km_en, R.raw.sound_19km_en, R.raw.sound_20km_en,
            R.raw.sound_21km_en, R.raw.sound_22km_en, R.raw.sound_23km_en, R.raw.sound_24km_en, R.raw.sound_25km_en,
            R.raw.sound_26km_en, R.raw.sound_27km_en, R.raw.sound_28km_en, R.raw.sound_29km_en, R.raw.sound_30km_en,
            R.raw.sound_31km_en, R.raw.sound_32km_en, R.raw.sound_33km_en, R.raw.sound_34km_en, R.raw.sound_35km_en,
            R.raw.sound_36km_en, R.raw.sound_37km_en, R.raw.sound_38km_en, R.raw.sound_39km_en, R.raw.sound_40km_en,
            R.raw.sound_41km_en, R.raw.sound_42km_en, R.raw.sound_43km_en, R.raw.sound_44km_en, R.raw.sound_45km_en,
            R.raw.sound_46km_en, R.raw.sound_47km_en, R.raw.sound_48km_en, R.raw.sound_49km_en, R.raw.sound_50km_en,
    };

    /**
     * Thirty entries that match cnMinuteSounds index for index, from sound_10munites_en at index 0
     * to sound_300munites_en at index 29.
     */
    private int[] enMinuteSounds = {
            R.raw.sound_10munites_en, R.raw.sound_20munites_en, R.raw.sound_30munites_en, R.raw.sound_40munites_en, R.raw.sound_50munites_en,
            R.raw.sound_60munites_en, R.raw.sound_70munites_en, R.raw.sound_80munites_en, R.raw.sound_90munites_en, R.raw.sound_100munites_en,
            R.raw.sound_110munites_en, R.raw.sound_120minutes_en, R.raw.sound_130munites_en, R.raw.sound_140munites_en, R.raw.sound_150munites_en,
            R.raw.sound_160munites_en, R.raw.sound_170munites_en, R.raw.sound_180munites_en, R.raw.sound_190munites_en, R.raw.sound_200munites_en,
            R.raw.sound_210munites_en, R.raw.sound_220munites_en, R.raw.sound_230munites_en, R.raw.sound_240munites_en, R.raw.sound_250munites_en,
            R.raw.sound_260munites_en, R.raw.sound_270munites_en, R.raw.sound_280munites_en, R.raw.sound_290munites_en, R.raw.sound_300munites_en,
    };

    /**
     * playDistance checks the index only against enKmSounds.length before reading this table, so
     * this table must stay at least as long as enKmSounds; both hold fifty.
     */
    private int[] enMileSounds = {
            R.raw.sound_1mi_en, R.raw.sound_2mi_en, R.raw.sound_3mi_en, R.raw.sound_4mi_en, R.raw.sound_5mi_en,
            R.raw.sound_6mi_en, R.raw.sound_7mi_en, R.raw.sound_8mi_en, R.raw.sound_9mi_en, R.raw.sound_10mi_en,
            R.raw.sound_11mi_en, R.raw.sound_12mi_en, R.raw.sound_13mi_en, R.raw.sound_14mi_en, R.raw.sound_15mi_en,
            R.raw.sound_16mi_en, R.raw.sound_17mi_en, R.raw.sound_18mi_en, R.raw.sound_19mi_en, R.raw.sound_20mi_en,
            R.raw.sound_21mi_en, R.raw.sound_22mi_en, R.raw.sound_23mi_en, R.raw.sound_24mi_en, R.raw.sound_25mi_en,
            R.raw.sound_26mi_en, R.raw.sound_27mi_en, R.raw.sound_28mi_en, R.raw.sound_29mi_en, R.raw.sound_30mi_en,
            R.raw.sound_31mi_en, R.raw.sound_32mi_en, R.raw.sound_33mi_en, R.raw.sound_34mi_en, R.raw.sound_35mi_en,
            R.raw.sound_36mi_en, R.raw.sound_37mi_en, R.raw.sound_38mi_en, R.raw.sound_39mi_en, R.raw.sound_40mi_en,
            R.raw.sound_41mi_en, R.raw.sound_42mi_en, R.raw.sound_43mi_en, R.raw.sound_44mi_en, R.raw.sound_45mi_en,
            R.raw.sound_46mi_en, R.raw.sound_47mi_en, R.raw.sound_48mi_en, R.raw.sound_49mi_en, R.raw.sound_50mi_en,
    };

    /**
     * Holds the last value read by loadSettings, and only loadSettings reads it.
     */
    private RunSportSettingModel sportSetting;

    // 1: 中文语音包, 2: 英文语音包, -1: 语音播报关闭
    private int voiceMode;

    /**
     * Settings are loaded here so voiceMode is set before the first play call; otherwise voiceMode
     * would keep its default of 0, which matches no switch case, and nothing would play.
     */
    private SportVoicePlayer(Context context) {
        contextRef = new WeakReference<>(context);

        loadSettings();
    }

    /**
     * Uses double-checked creation under the class lock. The context argument is used only by the
     * call that builds the instance; later calls return the existing instance whatever Context
     * they pass.
     */
    public static SportVoicePlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (SportVoicePlayer.class) {
                if (instance == null) {
                    instance = new SportVoicePlayer(context);
                }
            }
        }

        return instance;
    }


    /**
     * Mode 1 plays the Chinese clip and mode 2 the English one; -1 or any other value matches no
     * case and plays nothing. The other single-clip methods follow the same pattern.
     */
    public void playWorkoutFinished() {
        switch (voiceMode) {
            case 1:
                SoundPlayer.getInstance().loadSound(contextRef.get(), R.raw.workout_finished_cn);
                break;
            case 2:
                SoundPlayer.getInstance().loadSound(contextRef.get(), R.raw.workout_finished_en);
                break;
        }
    }

    public void playWorkoutPaused() {
        switch (voiceMode) {
            case 1:
                SoundPlayer.getInstance().loadSound(contextRef.get(), R.raw.workout_paused_cn);
                break;
            case 2:
                SoundPlayer.getInstance().loadSound(contextRef.get(), R.raw.workout_paused_en);
                break;
        }
    }

    /**
     * min is a table index, not a minute count: 0 means ten minutes and 29 means 300. -1 and any
     * index of 30 or more are ignored, so callers pass -1 or a value from 0 to 29.
     */
    public void playMinutes(int min) {
        switch (voiceMode) {
            case 1:
                if (min != -1 && min < cnMinuteSounds.length) {
                    SoundPlayer.getInstance().loadSound(contextRef.get(), cnMinuteSounds[min]);
                }
                break;
            case 2:
                if (min != -1 && min < enMinuteSounds.length) {
                    SoundPlayer.getInstance().loadSound(contextRef.get(), enMinuteSounds[min]);
                }
                break;
        }
    }

    /**
     * km is a table index, with 0 meaning the first unit. Mode 1 always uses the kilometre table,
     * whatever the unit setting. Unlike the other play methods, this one is synchronized.
     */
    public synchronized void playDistance(int km) {
        switch (voiceMode) {
            case 1:
                if (km != -1 && km < cnKmSounds.length) {
                    SoundPlayer.getInstance().loadSound(contextRef.get(), cnKmSounds[km]);
                }
                break;
            case 2:
                if (km != -1 && km < enKmSounds.length) {
                    // The unit flag is read on every call, not cached: km 4 gives sound_5km_en
                    // when metric is set and sound_5mi_en otherwise.
                    if (UnitUtil.unit_length_Metric) {
                        SoundPlayer.getInstance().loadSound(contextRef.get(), enKmSounds[km]);
                    } else {
                        SoundPlayer.getInstance().loadSound(contextRef.get(), enMileSounds[km]);
                    }

                }
                break;
        }
    }


    public void playReachGoal() {
        switch (voiceMode) {
            case 1:
                SoundPlayer.getInstance().loadSound(contextRef.get(), R.raw.reach_goal_cn);
                break;
            case 2:
                SoundPlayer.getInstance().loadSound(contextRef.get(), R.raw.reach_goal_en);
                break;
        }
    }


    /**
     * Re-derives voiceMode from stored settings. A null result from PreferenceStore is replaced
     * with a default RunSportSettingModel, so the checks below never see null.
     */
    public void loadSettings() {
        sportSetting = PreferenceStore.getInstance(contextRef.get()).getRunSportSettings();
        if(sportSetting == null){
            sportSetting = new RunSportSettingModel();
        }
        // When enabled, package 1 gives Chinese and every other package value, including 2, gives
        // English; for example, package 0 with voice enabled yields voiceMode 2. When disabled,
        // the mode becomes -1 and all play methods stay silent.
        if (sportSetting.isEnable()) {
            switch (sportSetting.getVoicePackage()) {
                case 1: {
                    voiceMode = 1;
                }
                break;
                case 2: {
                    voiceMode = 2;
                }
                break;
                default:
                    voiceMode = 2;
                    break;
            }
        } else {
            voiceMode = -1;
        }

    }

    /**
     * Same mode switch as playWorkoutFinished, using the workout_restored clips.
     */
    public void playWorkoutRestored() {
        switch (voiceMode) {
            case 1:
                SoundPlayer.getInstance().loadSound(contextRef.get(), R.raw.workout_restored_cn);
                break;
            case 2:
                SoundPlayer.getInstance().loadSound(contextRef.get(), R.raw.workout_restored_en);
                break;
        }
    }

    /**
     * Same mode switch as playWorkoutFinished, using the workout_start clips.
     */
    public void playWorkoutStart() {
        switch (voiceMode) {
            case 1:
                SoundPlayer.getInstance().loadSound(contextRef.get(), R.raw.workout_start_cn);
                break;
            case 2:
                SoundPlayer.getInstance().loadSound(contextRef.get(), R.raw.workout_start_en);
                break;
        }
    }
}
