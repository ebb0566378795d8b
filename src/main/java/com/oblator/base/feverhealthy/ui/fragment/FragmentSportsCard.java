/*
 * Shows today's steps, calories, distance, goal progress and the bound device on a home card. It
 * holds none of this data itself and reads the shared statics in HyCardPagerDataUtils,
 * HySettingsUtils, HyUserUtil and UnitUtil. initData fills the texts at creation and on every
 * onResume. update and onSelect go through updateSportsText, which also animates the progress arc.
 * lastAngle links successive animations: updateAnimal stores each target so the next animation
 * starts from it. Tapping the card opens the sport history screen.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.ui.Activities.SportHistoryNewActivity;
import com.oblator.base.feverhealthy.ui.widget.SeekArc;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.PagerDataSports;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.text.DecimalFormat;

public class FragmentSportsCard extends HyBaseFragment implements View.OnClickListener {
    private View view = null;

    private TextView card_sports_calorie;  // 卡路里
    private TextView card_sports_distance;  // 距离
    private TextView card_sports_distance_unit;  // 距离单位
    private TextView card_sports_steps;  // 步数
    private TextView sports_card_goal_text; // 目标提示
    private TextView sports_card_progress_text;  // 百分比显示
    private SeekArc sports_card_progress_bar;
    private LinearLayout sports_card_ly;
    private TextView current_device;

    /**
     * Holds the per value last passed to updateAnimal, and updateSportsText uses it as the start
     * of the next arc animation. Its starting value of 0 makes the first animation from
     * updateSportsText run from empty.
     */
    private int lastAngle = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view field is null only on the first onCreate, so the layout is inflated, the click
        // listener set and initData run once per instance.
        if (view == null) {
            view = getActivity().getLayoutInflater().inflate(R.layout.fragment_ly_card_sports, (ViewGroup) getActivity().findViewById(R.id.home_viewpager), false);

            card_sports_calorie = view.findViewById(R.id.card_sports_calorie);
            card_sports_distance = view.findViewById(R.id.card_sports_distance);
            card_sports_distance_unit = view.findViewById(R.id.card_sports_distance_unit);
            card_sports_steps = view.findViewById(R.id.card_sports_steps);
            sports_card_goal_text = view.findViewById(R.id.sports_card_goal_text);
            sports_card_progress_text = view.findViewById(R.id.sports_card_progress_text);
            current_device = view.findViewById(R.id.current_device);

            sports_card_progress_bar = view.findViewById(R.id.sports_card_progress_bar);
            sports_card_ly = view.findViewById(R.id.sports_card_ly);
            sports_card_ly.setOnClickListener(this);
            // 进行数据初始化

            initData();
        }

    }

    /**
     * When there are no sports data, the step, calorie, distance and percent texts keep their
     * layout defaults. The unit label, goal text and device line are still set.
     */
    private void initData() {


        PagerDataSports pagerDataSports = HyCardPagerDataUtils.mPagerDataSports;
        if (pagerDataSports != null) {
            // 显示卡片数据
            int step = HyCardPagerDataUtils.mPagerDataSports.getTodaySteps();
            // Steps are shown even when they are 0, unlike calories, distance and percent, which
            // show "--" at zero.
            card_sports_steps.setText("" + step);
            if (HyCardPagerDataUtils.mPagerDataSports.getCalorie() != 0) {
                // Calories are rounded to a whole number, so 123.6 is shown as 124.
                card_sports_calorie.setText("" + Math.round(HyCardPagerDataUtils.mPagerDataSports.getCalorie()));
            } else {
                card_sports_calorie.setText("--");
            }

            float distance = HyCardPagerDataUtils.mPagerDataSports.getDistance();
            if (!UnitUtil.unit_length_Metric) {
                // The conversion happens before the zero test, and 0 km is still 0 miles, so it
                // shows "--".
                distance = SportCalculator.kmToMilesPrecise(distance);
            }
            if (distance != 0) {
                // The "0.00" pattern always gives two decimals, so 3.456 shows as "3.46" and 5
                // shows as "5.00".
                DecimalFormat df = new DecimalFormat("0.00");
                card_sports_distance.setText("" + df.format(distance));
            } else {
                card_sports_distance.setText("--");
            }

            if (HyCardPagerDataUtils.mPagerDataSports.getProgress() != 0) {
                sports_card_progress_text.setText(HyCardPagerDataUtils.mPagerDataSports.getProgress() + "%");
            } else {
                sports_card_progress_text.setText("--");
            }
        }

        // The label reads the same flag as the conversion above, so the number and its unit always
        // match.
        if (!UnitUtil.unit_length_Metric) {
            card_sports_distance_unit.setText(getString(R.string.mi));
        } else {
            card_sports_distance_unit.setText(getString(R.string.km));
        }

        UserSettings userSettings = HySettingsUtils.mUserSettings;
        if (userSettings != null) {
            int goal = userSettings.getGoalNumber();
            // The goal number is appended straight after the localized prefix string.
            sports_card_goal_text.setText(getString(R.string.sports_card_goal) + goal);
        }

        // 设置当前设备
        if (HyUserUtil.loginUser != null && HyUserUtil.loginUser.getBindDevice() != null) {
            current_device.setVisibility(View.VISIBLE);
            if (Producter.isHX07(HyUserUtil.loginUser.getBindDevice().getDeviceName())) {
                current_device.setText(getString(R.string.band_hx07_name));
            } else if (Producter.isHW25P(HyUserUtil.loginUser.getBindDevice().getDeviceName())) {
                current_device.setText(getString(R.string.band_hw25p_name));
            } else if (Producter.isDeviceHX03F(HyUserUtil.loginUser.getBindDevice().getDeviceName())) {
                current_device.setText(getString(R.string.band_hx03f_name));
            } else if (Producter.isDeviceHX11Series(HyUserUtil.loginUser.getBindDevice().getDeviceName())) {
                current_device.setText("HX11");
            } else if (Producter.isDeviceHX06HSeries(HyUserUtil.loginUser.getBindDevice().getDeviceName())) {
                current_device.setText("HX06H");
            } else if (Producter.isDeviceHW10HSeries(HyUserUtil.loginUser.getBindDevice().getDeviceName())) {
                current_device.setText("HW10H");
            } else if (Producter.isDeviceHW25HSeries(HyUserUtil.loginUser.getBindDevice().getDeviceName())) {
                current_device.setText("HW25H");
            } else {
                current_device.setText(HyUserUtil.loginUser.getBindDevice().getDeviceName());
            }
        } else {
            // The line is hidden when no user is logged in or the user has no bound device.
            current_device.setVisibility(View.GONE);
        }
    }

    private void stopProgressAnimal() {
        // This returns early while the fragment is not attached to an activity.
        if (!isAdded()) {
            return;
        }
        if (sports_card_progress_bar != null) {
            sports_card_progress_bar.stopProgressAnimal();
        }
    }

    private void updateProgressAnimal(int startAngle, int progress) {
        if (!isAdded()) {
            return;
        }
        // A progress of 130 is drawn as 100, and a start of -5 becomes 0.
        if (progress > 100) {
            progress = 100;
        }
        if (startAngle < 0) {
            startAngle = 0;
        }

        HyLog.e("updateProgressAnimal  startAngle = " + startAngle + ",progress = " + progress);

        if (sports_card_progress_bar != null) {
            sports_card_progress_bar.setProgressWithAnimal(startAngle, progress);
        }
    }

    /**
     * Refreshes the same texts as initData, but checks each view for null and then animates the
     * arc. Calls to getString need the isAdded guard, because they throw when the fragment is
     * detached.
     */
    private void updateSportsText() {
        if (!isAdded()) {
            return;
        }

        PagerDataSports pagerDataSports = HyCardPagerDataUtils.mPagerDataSports;
        if (pagerDataSports != null) {
            if (card_sports_calorie != null) {
                // 显示卡片数据
                if (HyCardPagerDataUtils.mPagerDataSports.getCalorie() != 0) {
                    card_sports_calorie.setText("" + Math.round(HyCardPagerDataUtils.mPagerDataSports.getCalorie()));

                } else {
                    card_sports_calorie.setText("--");
                }
            }

            if (card_sports_distance != null) {
                float distance = HyCardPagerDataUtils.mPagerDataSports.getDistance();
                if (!UnitUtil.unit_length_Metric) {
                    distance = SportCalculator.kmToMilesPrecise(distance);
                }
                if (distance != 0) {
                    DecimalFormat df = new DecimalFormat("0.00");
                    card_sports_distance.setText("" + df.format(distance));
                } else {
                    card_sports_distance.setText("--");
                }
            }

            if (card_sports_steps != null) {
                int step = HyCardPagerDataUtils.mPagerDataSports.getTodaySteps();
                card_sports_steps.setText("" + step);
            }

            if (sports_card_progress_text != null) {
                if (HyCardPagerDataUtils.mPagerDataSports.getProgress() != 0) {
                    sports_card_progress_text.setText(HyCardPagerDataUtils.mPagerDataSports.getProgress() + "%");
                } else {
                    sports_card_progress_text.setText("--");
                }
            }

            UserSettings userSettings = HySettingsUtils.mUserSettings;
            if (userSettings != null) {
                int goal = userSettings.getGoalNumber();
                sports_card_goal_text.setText(getString(R.string.sports_card_goal) + goal);
            }

            // The arc animates from the previous target to the current progress, and updateAnimal
            // then records that progress. Two updates both at 60 therefore animate from 60 to 60.
            updateAnimal(lastAngle, HyCardPagerDataUtils.mPagerDataSports.getProgress());
        }

        // The unit label is refreshed even when there are no sports data.
        if (UnitUtil.unit_length_Metric) {
            card_sports_distance_unit.setText(getString(R.string.km));
        } else {
            card_sports_distance_unit.setText(getString(R.string.mi));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is detached from any earlier parent before being returned, since a View
        // can have only one parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil2.logInfo("FragmentSportsCard sdafklj");
        // Re-reading on every resume picks up unit, goal or bound-device changes made in other
        // screens.
        initData();
    }

    @Override
    public void onClick(View v) {
        // Only the card layout has this fragment registered as its click listener.
        switch (v.getId()) {
            case R.id.sports_card_ly:
                getActivity().startActivity(new Intent(getActivity(), SportHistoryNewActivity.class));
                break;
        }
    }

    @Override
    public void update() {
        super.update();
        if (!isAdded()) {
            return;
        }
        updateSportsText();
    }

    @Override
    public void onSelect() {
        super.onSelect();
        HyLog.e("Sports onSelect");
        if (!isAdded()) {
            return;
        }
        // 进度动画从0开始
        if (HyCardPagerDataUtils.mPagerDataSports != null && HyCardPagerDataUtils.mPagerDataSports.getProgress() > 0) {
            updateAnimal(0, HyCardPagerDataUtils.mPagerDataSports.getProgress());
        }
        updateSportsText();
    }

    @Override
    public void stopAnimal() {
        super.stopAnimal();
        stopProgressAnimal();
    }

    @Override
    public void updateAnimal(int progress, int per) {
        // The base class's no-argument updateAnimal is called, not an overload that takes these
        // values.
        super.updateAnimal();

        updateProgressAnimal(progress, per);
        // The stored value is per, the target, not the starting value passed in as progress.
        lastAngle = per;
    }

    @Override
    public void updateSynProgress(int per) {
        super.updateSynProgress(per);
    }
}
