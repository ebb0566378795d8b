/*
 * Lets the user pick a run goal by distance, duration or calories, then opens the pre-run screen.
 * Three pages in a ViewPager share one LoopView picker, and refreshGoal swaps the picker's items
 * to the label list of the page in view. Each label list mirrors a preset value array but may hold
 * one extra custom entry at index 0, and the code takes a list one longer than its array to mean
 * that entry is present. Stored settings are read from PreferenceStore on every page change and
 * resume. They are written back, with the goal type of the current page, only when the start
 * button is pressed.
 */
package com.oblator.base.feverhealthy.map;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.greenDao.RunSportSettingModel;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.location.geo.BaiduMapManager;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.Activities.RunPreActivity;
import com.oblator.base.feverhealthy.ui.fragment.FragmentTrainingNew;
import com.oblator.base.feverhealthy.ui.widget.SmoothTabLayout.SmoothTabLayout;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

/**
 * Handles the back and start clicks itself; the per-page custom buttons and the pager use their
 * own listeners.
 */
public class RunSettingGoalActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private TextView startView;
    private SmoothTabLayout tabLayout;
    private ViewPager viewPager;
    private GoalPagerAdapter adapter;
    /**
     * Titles of the three pages in page order, read by getPageTitle for the tab layout.
     */
    private List<String> pageTitles = new ArrayList<>();

    /**
     * Starts as the shared km preset array. In non-metric mode initData swaps it for a new array
     * of mile values, so the shared km array is left unchanged and onClick can still index it in
     * km.
     */
    private float[] kmValues = RunGoalValues.distanceGoalsKm;
    /**
     * Picker labels for distance, one per entry of kmValues, plus an optional custom entry that
     * refreshGoal puts at index 0.
     */
    private List<String> kmLabels = new ArrayList<>();

    /**
     * Duration presets in seconds, shown in durationLabels as HH:MM:SS text.
     */
    private float[] durationValues = RunGoalValues.durationGoalsSeconds;
    private List<String> durationLabels = new ArrayList<>();

    private float[] calValues = RunGoalValues.calorieGoalsKcal;
    private List<String> calLabels = new ArrayList<>();


    /**
     * In-memory copy of the stored run settings. refreshGoal reloads it and onClick changes and
     * saves it.
     */
    private RunSportSettingModel sportSetting;
    /**
     * One picker for all three pages; its items follow whichever page is current.
     */
    LoopView loopView;


    /**
     * Splits seconds into hours, minutes and seconds, and hours do not wrap at 24. For example,
     * 3725 gives 1, 2 and 5, so "01:02:05", and 90000 gives "25:00:00".
     */
    private String formatDuration(int seconds) {
        // 定义每小时/每分钟/每秒的具体时间数值
        long second = seconds % 60;
        long minute = (seconds / 60) % 60;
        long hour = (seconds / 3600);
        // 转换 时、分、秒
        return new Formatter().format("%02d:%02d:%02d", hour, minute, second).toString();
    }

    /**
     * Reverses formatDuration: "01:02:05" gives 3600 + 120 + 5 = 3725. Null, text without a colon,
     * or any split other than three parts gives 0. A non-numeric part makes Integer.valueOf throw
     * NumberFormatException.
     */
    private int parseDuration(String s) {
        int duration = 0;
        if (s != null && s.contains(":")) {
            String[] durations = s.split(":");
            if (durations.length == 3) {
                duration = Integer.valueOf(durations[0]) * 3600
                        + Integer.valueOf(durations[1]) * 60
                        + Integer.valueOf(durations[2]);
            }
        }
        return duration;
    }

    /**
     * Builds the three label lists, wires the picker and shows the page of the stored goal type.
     * It reads viewPager and adapter, so it has to run after initView.
     */
    private void initData() {
        // Outside metric mode the distance presets are converted to miles once here, so labels and
        // later lookups use miles.
        if (!UnitUtil.unit_length_Metric) {
            float[] mileValues = new float[kmValues.length];
            for (int i = 0; i < kmValues.length; i++) {
                mileValues[i] = SportCalculator.kmToMilesPrecise(kmValues[i]);
            }
            kmValues = mileValues;
        }
        // The last two presets keep the raw float text, then one space and a suffix string. The
        // others get two decimals, so 5.0 becomes "5.00".
        for (int i = 0; i < kmValues.length; i++) {
            if (i == (kmValues.length - 2)) {
                kmLabels.add(kmValues[i] + " " + getString(R.string.run_setting_goal_half_horse));
            } else if (i == (kmValues.length - 1)) {
                kmLabels.add(kmValues[i] + " " + getString(R.string.run_setting_goal_whole_horse));
            } else {
                DecimalFormat df = new DecimalFormat("0.00");
                String mKMDistance = df.format(kmValues[i]);
                kmLabels.add("" + mKMDistance);
            }
        }
        for (int i = 0; i < durationValues.length; i++) {
            durationLabels.add("" + formatDuration((int) durationValues[i]));
        }

        // Plain float text, so a preset of 400 is shown as "400.0".
        for (int i = 0; i < calValues.length; i++) {
            calLabels.add("" + calValues[i]);
        }

        // The picker starts with distance labels; refreshGoal in onResume replaces them for the
        // page actually shown.
        loopView = findViewById(R.id.lv_select);
        loopView.setItems(kmLabels);
        loopView.setNotLoop();
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Copies the picked label into tv_current_value of the page in view. The index
                // counts the current label list, including a custom entry at 0 if one is present.
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        TextView tvCurrent = adapter.getViews().get(viewPager.getCurrentItem()).findViewById(R.id.tv_current_value);
                        // For the last two distance entries, only the text before the first space
                        // is shown, which drops the suffix string.
                        if (index == kmLabels.size() - 1 || index == kmLabels.size() - 2) {
                            if (kmLabels.get(index).contains(" ")) {
                                tvCurrent.setText(kmLabels.get(index).substring(0, kmLabels.get(index).indexOf(" ")));
                            } else {
                                tvCurrent.setText(kmLabels.get(index));
                            }
                        } else {
                            tvCurrent.setText(kmLabels.get(index));
                        }
                        break;
                    case 1:
                        TextView tvDurationCurrent = adapter.getViews().get(viewPager.getCurrentItem()).findViewById(R.id.tv_current_value);
                        tvDurationCurrent.setText(durationLabels.get(index));
                        break;
                    case 2:
                        TextView tvCalCurrent = adapter.getViews().get(viewPager.getCurrentItem()).findViewById(R.id.tv_current_value);
                        tvCalCurrent.setText(calLabels.get(index));
                        break;
                }
            }
        });

        // With nothing stored, a fresh model is used, and its goal type picks the page.
        sportSetting = PreferenceStore.getInstance(this).getRunSportSettings();
        if (sportSetting == null) {
            sportSetting = new RunSportSettingModel();

        }
        // Moving the pager off page 0 fires onPageSelected and therefore refreshGoal. Goal type 0,
        // or any value outside 0 to 2, stays on the first page.
        switch (sportSetting.getGoalType()) {
            case 0:
                viewPager.setCurrentItem(0);
                break;
            case 1:
                viewPager.setCurrentItem(1);
                break;
            case 2:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * Inflates the same layout once per goal page, labels each one and builds the adapter. The
     * page order is distance, duration, calories, and every switch on getCurrentItem relies on it.
     */
    private void initView() {
        backLayout = findViewById(R.id.rl_back);
        startView = findViewById(R.id.tv_start);
        tabLayout = findViewById(R.id.tab_setting_goal);
        viewPager = findViewById(R.id.vp_setting_goal);
        pageTitles.add(getString(R.string.run_setting_content_dis));
        pageTitles.add(getString(R.string.run_setting_content_time));
        pageTitles.add(getString(R.string.run_setting_goal_calories));
        backLayout.setOnClickListener(this);
        startView.setOnClickListener(this);

        LayoutInflater factory = LayoutInflater.from(this);
        View runDistanceGoal = factory.inflate(R.layout.run_setting_goal, viewPager, false);
        View runTimeGoal = factory.inflate(R.layout.run_setting_goal, viewPager, false);
        View runCalGoal = factory.inflate(R.layout.run_setting_goal, viewPager, false);

        // The distance heading gets km or mi depending on the length unit.
        String distanceUnit = getString(R.string.km);
        if (!UnitUtil.unit_length_Metric) {
            distanceUnit = getString(R.string.mi);
        }
        TextView tvDistanceSet = runDistanceGoal.findViewById(R.id.tv_set);
        tvDistanceSet.setText(getResources().getString(R.string.run_setting_goal_set_dis) + "(" + distanceUnit + ")");
        TextView tvTimeSet = runTimeGoal.findViewById(R.id.tv_set);
        tvTimeSet.setText(getString(R.string.run_setting_goal_set_time));
        TextView tvCalorieSet = runCalGoal.findViewById(R.id.tv_set);
        tvCalorieSet.setText(getResources().getString(R.string.run_setting_goal_set_calorie) + "(" + getResources().getString(R.string.kk) + ")");

        // Each page's custom button opens RunSettingGoalCustomActivity with type 0, 1 or 2, the
        // same numbers as the page index and the goal type.
        runDistanceGoal.findViewById(R.id.tv_custom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RunSettingGoalActivity.this, RunSettingGoalCustomActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        runTimeGoal.findViewById(R.id.tv_custom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RunSettingGoalActivity.this, RunSettingGoalCustomActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        runCalGoal.findViewById(R.id.tv_custom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RunSettingGoalActivity.this, RunSettingGoalCustomActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });

        List<View> views = new ArrayList<>();
        views.add(runDistanceGoal);
        views.add(runTimeGoal);
        views.add(runCalGoal);

        adapter = new GoalPagerAdapter(views);
        viewPager.setAdapter(adapter);
        // The tab layout takes its tabs and titles from the adapter.
        tabLayout.setupWithViewPager(viewPager);

        // Only onPageSelected acts: each page switch reloads the settings and refills the picker
        // for the new page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                refreshGoal();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Reloads the stored settings and fills the picker and current-value text for the page in
     * view. A custom value is used only when the stored goal type matches this page and the custom
     * value is non-zero. It is then put at index 0 and selected; otherwise the stored preset is
     * looked up.
     */
    private void refreshGoal() {
        sportSetting = PreferenceStore.getInstance(this).getRunSportSettings();
        if (sportSetting == null) {
            sportSetting = new RunSportSettingModel();
        }
        TextView tvCurrent = adapter.getViews().get(viewPager.getCurrentItem()).findViewById(R.id.tv_current_value);
        switch (viewPager.getCurrentItem()) {
            case 0:
                // A list one longer than its preset array still has the custom entry from an
                // earlier call. Removing it first keeps at most one custom entry.
                if (kmLabels.size() == kmValues.length + 1) {
                    kmLabels.remove(0);
                }
                if (sportSetting.getGoalType() == 0 && sportSetting.getCustomKMValue() != 0) {
                    if (!UnitUtil.unit_length_Metric) {
                        // The custom distance is held in km and converted to miles only for
                        // display and the label.
                        tvCurrent.setText(UnitUtil.KmToMi(sportSetting.getCustomKMValue()) + " ");
                        kmLabels.add(0, "" + UnitUtil.KmToMi(sportSetting.getCustomKMValue()));
                    } else {
                        tvCurrent.setText(sportSetting.getCustomKMValue() + " ");
                        kmLabels.add(0, BaiduMapManager.getInstance().formatDecimal("" + sportSetting.getCustomKMValue()));
                    }
                    loopView.setCurrentPosition(0);
                } else {
                    // With no stored preset, 5 km is assumed. This changes only the in-memory
                    // model until onClick saves it.
                    if (sportSetting.getGoalKMValue() == 0) {
                        sportSetting.setGoalKMValue(5);
                    }
                    if (!UnitUtil.unit_length_Metric) {
                        for (int i = 0; i < kmValues.length; i++) {
                            // The preset is matched by exact float equality, using the same
                            // conversion as initData. If no preset matches, neither the picker
                            // position nor the text changes.
                            if (SportCalculator.kmToMilesPrecise(sportSetting.getGoalKMValue()) == kmValues[i]) {
                                loopView.setCurrentPosition(i);
                                tvCurrent.setText(SportCalculator.kmToMilesPrecise(sportSetting.getGoalKMValue()) + "");
                                break;
                            }
                        }
                    } else {
                        for (int i = 0; i < kmValues.length; i++) {
                            if (sportSetting.getGoalKMValue() == kmValues[i]) {
                                loopView.setCurrentPosition(i);
                                tvCurrent.setText(sportSetting.getGoalKMValue() + "");
                                break;
                            }
                        }
                    }
                }
                // The picker gets the possibly changed list after its position is set, in each of
                // the three cases.
                loopView.setItems(kmLabels);
                break;
            case 1:
                if (durationLabels.size() == durationValues.length + 1) {
                    durationLabels.remove(0);
                }
                if (sportSetting.getGoalType() == 1 && sportSetting.getCustomDurationValue() != 0) {
                    tvCurrent.setText(formatDuration((int) sportSetting.getCustomDurationValue()) + "");
                    loopView.setCurrentPosition(0);
                    durationLabels.add(0, formatDuration((int) sportSetting.getCustomDurationValue()) + "");
                } else {
                    if (sportSetting.getGoalDurationValue() == 0) {
                        // The default duration of 1800 seconds shows as "00:30:00".
                        sportSetting.setGoalDurationValue(1800);
                    }
                    for (int i = 0; i < durationValues.length; i++) {
                        if (sportSetting.getGoalDurationValue() == durationValues[i]) {
                            loopView.setCurrentPosition(i);
                            tvCurrent.setText(formatDuration((int) sportSetting.getGoalDurationValue()) + "");
                            break;
                        }
                    }
                }
                loopView.setItems(durationLabels);
                break;
            case 2:
                if (calLabels.size() == calValues.length + 1) {
                    calLabels.remove(0);
                }
                if (sportSetting.getGoalType() == 2 && sportSetting.getCustomCalValue() != 0) {
                    tvCurrent.setText(sportSetting.getCustomCalValue() + "");
                    loopView.setCurrentPosition(0);
                    calLabels.add(0, sportSetting.getCustomCalValue() + "");
                } else {
                    if (sportSetting.getGoalCalValue() == 0) {
                        // The default calorie goal of 400 is matched against the calorie presets
                        // like any stored value.
                        sportSetting.setGoalCalValue(400);
                    }
                    for (int i = 0; i < calValues.length; i++) {
                        if (sportSetting.getGoalCalValue() == calValues[i]) {
                            loopView.setCurrentPosition(i);
                            tvCurrent.setText(sportSetting.getGoalCalValue() + "");
                            break;
                        }
                    }
                }
                loopView.setItems(calLabels);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_start:
                int selectIndex = loopView.getSelectedItem();  //获取当前选中的index
                // When a custom entry sits at index 0, preset i is at index i + 1, so index 3 maps
                // to preset 2. Without a custom entry, the index maps straight to the preset.
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        // The goal type follows the page in view, whatever was stored before.
                        sportSetting.setGoalType(0);
                        if (kmLabels.size() == kmValues.length + 1) {
                            if (selectIndex == 0) {
                                if (!UnitUtil.unit_length_Metric) {
                                    // The custom label is read back as a number, and in miles it
                                    // is turned into km first, so the stored custom distance is in
                                    // km.
                                    sportSetting.setCustomKMValue(UnitUtil.Mi2Km(Float.valueOf(kmLabels.get(selectIndex))));
                                } else {
                                    sportSetting.setCustomKMValue(Float.valueOf(kmLabels.get(selectIndex)));
                                }
                            } else {
                                // Presets come from RunGoalValues.distanceGoalsKm, not kmValues,
                                // so the stored preset is in km even in miles mode. Zeroing the
                                // custom value makes refreshGoal use the preset later. Choosing
                                // the custom entry instead leaves the old preset value as it was.
                                sportSetting.setGoalKMValue(RunGoalValues.distanceGoalsKm[selectIndex - 1]);
                                sportSetting.setCustomKMValue(0);
                            }
                        }else{
                            sportSetting.setGoalKMValue(RunGoalValues.distanceGoalsKm[selectIndex]);
                            sportSetting.setCustomKMValue(0);
                        }
                        PreferenceStore.getInstance(this).saveRunSportSettings(sportSetting);
                        break;
                    case 1:
                        sportSetting.setGoalType(1);
                        if (durationLabels.size() == durationValues.length + 1) {
                            if (selectIndex == 0) {
                                // The custom duration label is parsed back from HH:MM:SS into
                                // seconds.
                                sportSetting.setCustomDurationValue(parseDuration(durationLabels.get(selectIndex)));
                            } else {
                                sportSetting.setGoalDurationValue(durationValues[selectIndex - 1]);
                                sportSetting.setCustomDurationValue(0);
                            }
                        }else{
                            sportSetting.setGoalDurationValue(durationValues[selectIndex]);
                            sportSetting.setCustomDurationValue(0);
                        }
                        PreferenceStore.getInstance(this).saveRunSportSettings(sportSetting);
                        break;
                    case 2:
                        sportSetting.setGoalType(2);
                        if (calLabels.size() == calValues.length + 1) {
                            if (selectIndex == 0) {
                                // The custom calorie label, such as "400.0", is parsed back into a
                                // float.
                                sportSetting.setCustomCalValue(Float.valueOf(calLabels.get(selectIndex)));
                            } else {
                                sportSetting.setGoalCalValue(calValues[selectIndex - 1]);
                                sportSetting.setCustomCalValue(0);
                            }
                        }else{
                            sportSetting.setGoalCalValue(calValues[selectIndex]);
                            sportSetting.setCustomCalValue(0);
                        }
                        PreferenceStore.getInstance(this).saveRunSportSettings(sportSetting);
                        break;
                }

                UserInfo user = HyUserUtil.loginUser;
                // The BLE flag is sent only for a logged-in user whose bound device passes
                // Producter.isIxdeviaDevice and only while the Bluetooth connection state is
                // STATE_CONNECTED. Otherwise the run screen opens without it.
                if (user != null && user.getBindDevice() != null &&
                        Producter.isIxdeviaDevice(HyUserUtil.loginUser.getBindDevice().getDeviceName()) &&
                        HyBluetoothLoaderService.getConnectState() == BluetoothProfile.STATE_CONNECTED) {
                    HyLog.e("enableSpecialCampaign currentSportType = "+FragmentTrainingNew.currentSportType);
                    // Turns the device's sport mode on for the sport type held in
                    // FragmentTrainingNew.currentSportType.
                    new BleCommandSender(RunSettingGoalActivity.this).sendSportMode(true,FragmentTrainingNew.currentSportType);
                }

                // The pre-run screen opens whether or not the BLE command was sent. It gets the
                // same sport type and HAVE_KEY_GOAL set to true.
                Intent intent = new Intent(this, RunPreActivity.class);
                intent.putExtra("sportType",FragmentTrainingNew.currentSportType);
                intent.putExtra("HAVE_KEY_GOAL", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to come first: initData uses viewPager and adapter, and its setCurrentItem
        // can call refreshGoal, which also needs loopView.
        setContentView(R.layout.activity_run_setting_goal);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // Re-reads the stored settings each time the screen comes back to the foreground, so a
        // value stored while another screen was open is shown.
        refreshGoal();
        super.onResume();
    }

    /**
     * Serves three views inflated once in initView, reusing the same instances on every add and
     * remove. getViews lets the activity reach tv_current_value on any page.
     */
    private class GoalPagerAdapter extends PagerAdapter {
        public List<View> views;

        public GoalPagerAdapter(List<View> views) {
            this.views = views;
        }

        public List<View> getViews() {
            return views;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, which isViewFromObject compares by
            // identity.
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in the list and is added again when the page
            // returns.
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }
    }
}
