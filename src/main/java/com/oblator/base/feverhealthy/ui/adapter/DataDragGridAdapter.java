/*
 * Supplies the dashboard's drag-sortable card list: for each GridViewData entry it builds or
 * refreshes one card view, chosen by the entry's numeric data type, from the static snapshots held
 * in HyCardPagerDataUtils, SportsPlanHolder, DietCalculator and the body-data database. Each card
 * type owns a single inflated view kept in a field, with a holder object stored as its tag. Later
 * calls to getItemView reuse that view and only rewrite its texts, icons and visibilities.
 * updateGridViewData changes one entry's data and asks for its row again, but only when that row
 * is on screen in the given ListView. Measurement units and small-text layout follow the global
 * UnitUtil and LanguageUtil settings each time a card is filled.
 */
package com.oblator.base.feverhealthy.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.hyUtils.camera.SportsPlanHolder;
import com.oblator.base.feverhealthy.util.DietCalculator;
import com.oblator.base.feverhealthy.util.LanguageUtil;
import com.oblator.base.feverhealthy.util.TimeUtil;
import com.oblator.base.feverhealthy.calc.SportCalculator;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.GridViewData;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.PagerBloodOxygen;
import ixdevia.desaypatterns.patterns.PagerDataHeartRate;
import ixdevia.desaypatterns.patterns.PagerDataPAI;
import ixdevia.desaypatterns.patterns.PagerDataRunHistory;
import ixdevia.desaypatterns.patterns.PagerDataSleep;
import ixdevia.desaypatterns.patterns.PagerDataSports;
import ixdevia.desaypatterns.patterns.PagerDataWeight;
import ixdevia.desaypatterns.patterns.PlanTime;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends DragGridAdapter over GridViewData items and answers getItemView with a per-type cached
 * view instead of the convertView it is handed.
 */
public class DataDragGridAdapter extends DragGridAdapter<String> {

    /**
     * The same list handed to the base adapter, so setData in updateGridViewData changes the item
     * the base adapter also holds.
     */
    private List<GridViewData> mGridViewDataList = null;
    /**
     * Used only by updateGridViewData to find which positions are on screen and which child view
     * belongs to a position.
     */
    private ListView listView;

    /**
     * One cached card view per data type, each inflated on first use in getItemView and refilled
     * on every later call; the view's tag holds the matching holder.
     */
    private View viewSports = null;
    private View viewSleep = null;
    private View viewHeartRate = null;
    private View viewScale = null;
    private View viewPAI = null;
    private View viewEat = null;
    private View viewBind = null;
    private View viewSportHistory = null;
    private View viewBloodOxygen = null;

    /**
     * Source of the layout inflater, drawables and strings; getDrawable and getString check it for
     * null, while the inflate calls use it directly.
     */
    private Activity activity = null;
    /**
     * Built once from the activity in the constructor; the weight card asks it for the user's
     * latest body records.
     */
    private BodyDataOperator mBodyDataOperator;
    private boolean startPorgressThread = false;

    /**
     * Keeps the list, the activity and the ListView the cards appear in, and creates the body-data
     * operator for the weight card.
     */
    public DataDragGridAdapter(ListView lv, List<GridViewData> list, Activity activity) {
        super(list);
        mGridViewDataList = list;
        this.activity = activity;
        this.listView = lv;
        mBodyDataOperator = new BodyDataOperator(activity);

    }

    private Activity getActivity() {
        return this.activity;
    }

    /**
     * Returns null instead of a drawable when no activity is held, so setBackground then receives
     * null.
     */
    private Drawable getDrawable(int id) {
        if (activity != null) {
            return activity.getResources().getDrawable(id);
        } else
            return null;
    }

    /**
     * 封装 String的 activity.getString方法，使用该方法之前先判断activity是否释放
     * Encapsulation String activity.getstring method, before using the method first determine whether the release activity
     */
    private String getString(int id) {
        if (activity != null && activity != null) {
            return activity.getString(id);
        } else
            return "";
    }

    /**
     * Truncates a decimal string to at most two fraction digits without rounding, e.g. "12.345"
     * becomes "12.34".
     */
    private String saveTwoDecimal(String s) {
        String[] split = s.split("\\.");

        // Strings with no dot or with one fraction digit, such as "12" or "12.3", are returned
        // unchanged because only a fraction longer than one character is cut.
        if (split.length > 1 && split[1].length() > 1) {
            s = split[0] + "." + split[1].substring(0, 2);
        }

        return s;
    }


    /**
     * Linear search for the index whose data type equals type; -1 means no entry has it or the
     * list is null or empty.
     */
    public int getGridDataPosition(int type) {
        int position = -1;
        if (mGridViewDataList != null && mGridViewDataList.size() > 0) {
            for (int i = 0; i < mGridViewDataList.size(); ++i) {
                // The loop does not stop at a match, so if two entries share a type the last index
                // wins.
                if (mGridViewDataList.get(i).getDataType() == type) {
                    position = i;
                }
            }
        }
        return position;
    }


    /**
     * Picks the card by the entry's data type and fills it from current global data. A null list,
     * a null entry or a type with no case returns convertView untouched.
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (mGridViewDataList != null) {
            GridViewData mGridViewData = mGridViewDataList.get(position);
            if (mGridViewData != null) {
                switch (mGridViewData.getDataType()) {
                    case 801:
                        //体重秤
                        ScaleHolder scaleH;
                        // The view is inflated only once; afterwards the holder comes back from
                        // the tag and findViewById is not run again.
                        if (viewScale == null) {
                            viewScale = getActivity().getLayoutInflater().inflate(R.layout.main_data_drag_item_scale, null);
                            scaleH = new ScaleHolder();
                            scaleH.scale_weight_margin_weight = viewScale.findViewById(R.id.scale_weight_margin_weight);
                            scaleH.main_list_weight = viewScale.findViewById(R.id.main_list_weight);
                            scaleH.main_list_weight_unit = viewScale.findViewById(R.id.main_list_weight_unit);
                            scaleH.scale_weight_unit = viewScale.findViewById(R.id.scale_weight_unit);
                            scaleH.tv_weight_than_last = viewScale.findViewById(R.id.tv_weight_than_last);
                            scaleH.scale_weight_hint_img = viewScale.findViewById(R.id.scale_weight_hint_img);

                            viewScale.setTag(scaleH);
                        } else {
                            scaleH = (ScaleHolder) viewScale.getTag();
                        }

                        // Applied on every call, so the smaller 8sp size stays set on the cached
                        // view once the language asks for it.
                        if (LanguageUtil.useSmallTextSize(getActivity())) {
                            scaleH.tv_weight_than_last.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                            scaleH.scale_weight_unit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                        }

                        // Starts empty so the card shows "--" when nobody is logged in and no
                        // records are fetched.
                        List<BodyData> mBodyDataList = new ArrayList<BodyData>();
                        // Records are read for the selected weight profile when one is set,
                        // otherwise for the main profile, asking for 2 records so the entry at
                        // index 1 can be compared.
                        if (HyUserUtil.loginUser != null) {
                            if (HyUserUtil.selectUserWeightInfo != null) {
                                mBodyDataList = mBodyDataOperator.getBodyDataBySize(HyUserUtil.loginUser.getUserAccount(), HyUserUtil.selectUserWeightInfo.getNikeName(), 2);
                            } else {
                                mBodyDataList = mBodyDataOperator.getBodyDataBySize(HyUserUtil.loginUser.getUserAccount(), HyUserUtil.mainUserWeightInfo.getNikeName(), 2);
                            }
                        }

                        // Unit label follows the metric flag: kilograms when set, pounds
                        // otherwise. The label is reused both beside the weight and in the
                        // comparison heading.
                        String weightUnits = getString(R.string.info_kg);
                        if (!UnitUtil.unit_weight_Metric) {
                            weightUnits = getString(R.string.info_lb);
                        }

                        // A missing snapshot counts as weight 0, which later shows the empty-value
                        // string and hides the unit.
                        PagerDataWeight mPagerDataWeight = HyCardPagerDataUtils.mPagerDataWeight;
                        float weight;
                        if (mPagerDataWeight != null) {

                            weight = mPagerDataWeight.getWeight();
                        } else {
                            weight = 0;
                        }

                        // Fewer than two records leave nothing to compare, so both the empty list
                        // and a single record show "--" with the arrow hidden.
                        if (mBodyDataList.size() > 0) {
                            if (mBodyDataList.size() >= 2) {
                                // Visibility is set again here because the cached view may still
                                // hold GONE from an earlier call where the change was 0.
                                scaleH.scale_weight_hint_img.setVisibility(View.VISIBLE);
                                // The sign picks the arrow and the magnitude is shown. For
                                // example, a current weight of 70.5 and a previous one of 71.0
                                // give a change of -0.5, which shows the down arrow and the text "0.5". A
                                // difference of exactly 0 hides the arrow.
                                float weightChange = weight - mBodyDataList.get(1).getWeight();
                                // In imperial mode both weights are converted to pounds before
                                // subtracting, so the shown change is a difference in pounds.
                                if (!UnitUtil.unit_weight_Metric) {
                                    weightChange = UnitUtil.kgToLBForFatScale(weight) - UnitUtil.kgToLBForFatScale(mBodyDataList.get(1).getWeight());
                                }
                                weightChange = UnitUtil.formatWeight(weightChange);
                                if (weightChange > 0) {
                                    scaleH.scale_weight_hint_img.setBackground(getDrawable(R.drawable.home_weight_up));
                                } else if (weightChange == 0) {
                                    scaleH.scale_weight_hint_img.setVisibility(View.GONE);
                                } else {
                                    scaleH.scale_weight_hint_img.setBackground(getDrawable(R.drawable.home_weight_down));
                                }
                                // Math.abs drops the sign, since the arrow icon already carries
                                // the direction.
                                scaleH.scale_weight_margin_weight.setText(Math.abs(weightChange) + "");
                            } else {
                                scaleH.scale_weight_hint_img.setVisibility(View.GONE);
                                scaleH.scale_weight_margin_weight.setText("--");
                            }
                        } else {
                            scaleH.scale_weight_hint_img.setVisibility(View.GONE);
                            scaleH.scale_weight_margin_weight.setText("--");
                        }

                        // Unit labels are written on every call so a unit switch shows on the next
                        // refresh.
                        scaleH.main_list_weight_unit.setText(weightUnits);
                        scaleH.scale_weight_unit.setText(getString(R.string.main_scale_contrast_target) + "(" + weightUnits + ")");
                        // Conversion of the current weight to pounds happens here, for the
                        // displayed value.
                        if (weight > 0) {
                            if (!UnitUtil.unit_weight_Metric) {
                                weight = UnitUtil.kgToLBForFatScale(weight);
                            }

                            // Example: a weight of 70.5 in metric mode shows "70.5" with the kg
                            // unit visible; in imperial mode the converted pound value is shown
                            // instead.
                            scaleH.main_list_weight.setText(weight + "");
                            scaleH.main_list_weight_unit.setVisibility(View.VISIBLE);
                        } else {
                            scaleH.main_list_weight.setText(getString(R.string.string_null));
                            scaleH.main_list_weight_unit.setVisibility(View.GONE);
                        }
                        return viewScale;
                    case 802:
                        //pai
                        NormalHolder normalHpai;
                        // The PAI card shares the generic image, name, value and time layout with
                        // the sleep, heart-rate and blood-oxygen cards, each with its own inflated
                        // copy.
                        if (viewPAI == null) {
                            viewPAI = getActivity().getLayoutInflater().inflate(R.layout.main_data_drag_item_normal, null);
                            normalHpai = new NormalHolder();
                            normalHpai.item_image = viewPAI.findViewById(R.id.item_image);
                            normalHpai.item_name = viewPAI.findViewById(R.id.item_name);
                            normalHpai.item_value = viewPAI.findViewById(R.id.item_value);
                            normalHpai.item_time = viewPAI.findViewById(R.id.item_time);

                            viewPAI.setTag(normalHpai);
                        } else {
                            normalHpai = (NormalHolder) viewPAI.getTag();
                        }

                        normalHpai.item_image.setBackground(getDrawable(R.drawable.main_data_pai_ic));
                        normalHpai.item_name.setText(getString(R.string.hy_st_title_pai));

                        PagerDataPAI mPagerDataPAI = HyCardPagerDataUtils.mPagerDataPAI;
                        if (mPagerDataPAI != null) {
                            int pai = mPagerDataPAI.getPaiTodayEarn();
                            normalHpai.item_value.setText(pai + " pai");
                            // Today's earned value picks the status text: 26 or more shows
                            // "standard", while 25 or less shows "inadequate".
                            if (pai > 25) {
                                normalHpai.item_time.setText(getString(R.string.standard));
                            } else {
                                normalHpai.item_time.setText(getString(R.string.inadequate));
                            }
                        }
                        return viewPAI;
                    case 803:
                        //运动
                        SportsHolder sportsH;
                        // The steps card layout also carries the sports-plan progress bar,
                        // days-left text and reached-goal counter.
                        if (viewSports == null) {
                            viewSports = activity.getLayoutInflater().inflate(R.layout.main_data_drag_item_steps, null);
                            sportsH = new SportsHolder();
                            sportsH.main_list_steps = viewSports.findViewById(R.id.main_list_steps);
                            sportsH.main_list_steps_progress = viewSports.findViewById(R.id.main_list_steps_progress);
                            sportsH.main_list_sports_plan_hint = viewSports.findViewById(R.id.main_list_sports_plan_hint);
                            sportsH.reach_goal_days = viewSports.findViewById(R.id.reach_goal_days);
                            sportsH.main_list_plan_time_left = viewSports.findViewById(R.id.main_list_plan_time_left);
                            sportsH.main_list_sports_plan_time_unit = viewSports.findViewById(R.id.main_list_sports_plan_time_unit);
                            sportsH.plan_time_left_hint = viewSports.findViewById(R.id.plan_time_left_hint);
                            sportsH.data_steps_progressBar = viewSports.findViewById(R.id.data_steps_progressBar);
                            sportsH.tv_reach_goal_days = viewSports.findViewById(R.id.tv_reach_goal_days);
                            sportsH.main_list_steps_unit = viewSports.findViewById(R.id.main_list_steps_unit);
                            sportsH.iv_goal = viewSports.findViewById(R.id.iv_goal);


                            viewSports.setTag(sportsH);
                        } else {
                            sportsH = (SportsHolder) viewSports.getTag();
                        }

                        if (LanguageUtil.useSmallTextSize(getActivity())) {
                            sportsH.tv_reach_goal_days.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                        }

                        // Zero steps shows "--" and hides the unit rather than printing 0.
                        PagerDataSports mPagerDataSports = HyCardPagerDataUtils.mPagerDataSports;
                        if (mPagerDataSports != null) {
                            if (mPagerDataSports.getTodaySteps() != 0) {
                                sportsH.main_list_steps.setText(HyCardPagerDataUtils.mPagerDataSports.getTodaySteps() + "");
                                sportsH.main_list_steps_unit.setVisibility(View.VISIBLE);
                            } else {
                                sportsH.main_list_steps.setText("--");
                                sportsH.main_list_steps_unit.setVisibility(View.GONE);
                            }

                            // A reached-goal count of 0 shows "--" and hides the goal icon; any
                            // other count is printed with the icon shown.
                            if (HyCardPagerDataUtils.mPagerDataSports.getReachGoals() == 0) {
                                sportsH.reach_goal_days.setText("--");
                                sportsH.iv_goal.setVisibility(View.GONE);
                            } else {
                                sportsH.iv_goal.setVisibility(View.VISIBLE);
                                sportsH.reach_goal_days.setText(HyCardPagerDataUtils.mPagerDataSports.getReachGoals() + "");
                            }
                        }

                        // Plan widgets are shown or hidden together on each call because the same
                        // view object is reused whether or not a plan exists.
                        if (SportsPlanHolder.sportsPlan != null) {
                            //设置运动项的计划内容
                            sportsH.main_list_steps_progress.setVisibility(View.VISIBLE);
                            sportsH.data_steps_progressBar.setVisibility(View.VISIBLE);
                            sportsH.main_list_plan_time_left.setVisibility(View.VISIBLE);
                            sportsH.main_list_sports_plan_time_unit.setVisibility(View.VISIBLE);
                            sportsH.plan_time_left_hint.setVisibility(View.VISIBLE);

                            // The same progress value feeds both the percentage text and the
                            // progress bar.
                            int progress = SportsPlanHolder.sportsPlan.getPlanProgress();
                            Date date_ = SportsPlanHolder.sportsPlan.getTime().getEnd();
                            Date today = new Date();
                            // Days left is the plan-day number of the plan's end date minus that
                            // of today, e.g. end at day 20 and today at day 17 gives 3.
                            long days_ = PlanTime.getPlanDayFromDate(date_) - PlanTime.getPlanDayFromDate(today);
                            sportsH.main_list_steps_progress.setText(progress + "%");
                            sportsH.data_steps_progressBar.setProgress(progress);
                            sportsH.main_list_plan_time_left.setText(days_ + "");
                            sportsH.main_list_sports_plan_hint.setText(getString(R.string.hy_st_plan_progress));
                        } else {
                            sportsH.main_list_steps_progress.setVisibility(View.GONE);
                            sportsH.data_steps_progressBar.setVisibility(View.GONE);
                            sportsH.main_list_plan_time_left.setVisibility(View.GONE);
                            sportsH.main_list_sports_plan_time_unit.setVisibility(View.GONE);
                            sportsH.plan_time_left_hint.setVisibility(View.GONE);
                            sportsH.main_list_sports_plan_hint.setText(getString(R.string.hy_st_no_plan));

                        }

                        return viewSports;
                    case 804:
                        //睡眠
                        NormalHolder normalH;
                        // Sleep card built on the generic layout; its value is a quality verdict
                        // rather than a number.
                        if (viewSleep == null) {
                            viewSleep = activity.getLayoutInflater().inflate(R.layout.main_data_drag_item_normal, null);
                            normalH = new NormalHolder();
                            normalH.item_image = viewSleep.findViewById(R.id.item_image);
                            normalH.item_name = viewSleep.findViewById(R.id.item_name);
                            normalH.item_value = viewSleep.findViewById(R.id.item_value);
                            normalH.item_time = viewSleep.findViewById(R.id.item_time);
                            viewSleep.setTag(normalH);
                        } else {
                            normalH = (NormalHolder) viewSleep.getTag();
                        }

                        normalH.item_image.setBackground(getDrawable(R.drawable.main_data_sleep_ic));
                        normalH.item_name.setText(getString(R.string.hy_main_sleep));
                        // Time is reset to " --" first so that a refresh without sleep data does
                        // not keep an older timestamp on the reused view.
                        normalH.item_time.setText(" --");

                        PagerDataSleep mPagerDataSleep = HyCardPagerDataUtils.mPagerDataSleep;
                        if (mPagerDataSleep != null) {
                            // Sleep time of 420 or more gives the "enough" text, above 300 but
                            // below 420 gives "need", and above 0 up to 300 gives "lack"; 0 or
                            // less leaves the value text untouched.
                            if (mPagerDataSleep.getSleepTime() > 0) {
                                if (HyCardPagerDataUtils.mPagerDataSleep.getSleepTime() >= 420) {
                                    normalH.item_value.setText(getString(R.string.sleep_enough));
                                } else if (HyCardPagerDataUtils.mPagerDataSleep.getSleepTime() > 300) {
                                    normalH.item_value.setText(getString(R.string.sleep_need));
                                } else {
                                    normalH.item_value.setText(getString(R.string.sleep_lack));
                                }
                                // The shown time is the current moment formatted with
                                // timeFormat2a, not a time taken from the sleep data.
                                normalH.item_time.setText(TimeUtil.formatDateWithFormat(SystemContant.timeFormat2a, new Date()));
                            }
                        }
                        return viewSleep;
                    case 805:
                        //心跳
                        NormalHolder heartRateHolder;
                        // Heart-rate card on the generic layout, showing the average with its
                        // suffix text.
                        if (viewHeartRate == null) {
                            viewHeartRate = getActivity().getLayoutInflater().inflate(R.layout.main_data_drag_item_normal, null);
                            heartRateHolder = new NormalHolder();
                            heartRateHolder.item_image = viewHeartRate.findViewById(R.id.item_image);
                            heartRateHolder.item_name = viewHeartRate.findViewById(R.id.item_name);
                            heartRateHolder.item_value = viewHeartRate.findViewById(R.id.item_value);
                            heartRateHolder.item_time = viewHeartRate.findViewById(R.id.item_time);

                            viewHeartRate.setTag(heartRateHolder);
                        } else {
                            heartRateHolder = (NormalHolder) viewHeartRate.getTag();
                        }

                        // The name uses 11sp rather than the 8sp used by other cards, since it is
                        // the card's only resized text.
                        if (LanguageUtil.useSmallTextSize(getActivity())) {
                            heartRateHolder.item_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        }

                        heartRateHolder.item_image.setBackground(getDrawable(R.drawable.main_data_heartrate_ic));
                        heartRateHolder.item_name.setText(getString(R.string.hy_st_heart_rate_avg));
                        heartRateHolder.item_time.setText("--");

                        PagerDataHeartRate mPagerDataHeartRate = HyCardPagerDataUtils.mPagerDataHeartRate;
                        // An average of 0 or less is treated as no data, the same as a missing
                        // snapshot, and shows "--" for both value and time.
                        if (mPagerDataHeartRate != null && mPagerDataHeartRate.getHeartRateAvg() > 0) {
                            heartRateHolder.item_value.setText(HyCardPagerDataUtils.mPagerDataHeartRate.getHeartRateAvg() + getString(R.string.hy_st_hr_avg_text));
                            // A recorded time of 0 falls back to now; a nonzero value is passed to
                            // Date as milliseconds since the epoch.
                            if (HyCardPagerDataUtils.mPagerDataHeartRate.getHeartRateCurrentTime() != 0) {
                                heartRateHolder.item_time.setText(TimeUtil.formatDateWithFormat(SystemContant.timeFormat2a,
                                        new Date(HyCardPagerDataUtils.mPagerDataHeartRate.getHeartRateCurrentTime())));
                            } else {
                                heartRateHolder.item_time.setText(TimeUtil.formatDateWithFormat(SystemContant.timeFormat2a, new Date()));
                            }
                        } else {
                            heartRateHolder.item_value.setText("--");
                            heartRateHolder.item_time.setText("--");
                        }

                        return viewHeartRate;
                    case 808:
                        //饮食
                        CalorieHolder calorieH;
                        // Diet card compares calories eaten today with the total from
                        // DietCalculator for the current time.
                        if (viewEat == null) {
                            viewEat = getActivity().getLayoutInflater().inflate(R.layout.main_data_drag_eat_item, null);
                            calorieH = new CalorieHolder();

                            calorieH.item_image = viewEat.findViewById(R.id.item_image);
                            calorieH.item_name = viewEat.findViewById(R.id.item_name);
                            calorieH.tv_consume_calorie = viewEat.findViewById(R.id.tv_consume_calorie);
                            calorieH.tv_eat_extra = viewEat.findViewById(R.id.tv_eat_extra);
                            calorieH.tv_eat_unit = viewEat.findViewById(R.id.main_list_eat_unit);
                            calorieH.tv_eat_calorie = viewEat.findViewById(R.id.tv_eat_calorie);
                            calorieH.tv_consume_or_eat = viewEat.findViewById(R.id.tv_consume_or_eat);

                            viewEat.setTag(calorieH);
                        } else {
                            calorieH = (CalorieHolder) viewEat.getTag();
                        }

                        calorieH.item_image.setBackground(getDrawable(R.drawable.home_diet_ic));
                        calorieH.item_name.setText(getString(R.string.hy_main_eat));

                        int ecalori = DietCalculator.getEatenCalories(System.currentTimeMillis());

                        // No intake shows the "no record" text at size 15 instead of a 0.
                        if (ecalori == 0) {
                            calorieH.tv_eat_calorie.setText(getString(R.string.plan_no_record));
                            calorieH.tv_eat_calorie.setTextSize(15);
                        } else {
                            calorieH.tv_eat_calorie.setText(ecalori + "");
                        }

                        // The total is cast to int, dropping any fraction before it is shown and
                        // subtracted.
                        int dcalori = (int) DietCalculator.getTotalCalories(getActivity(), System.currentTimeMillis());
                        calorieH.tv_consume_calorie.setText(dcalori + "");

                        // Only the size of the gap is shown, e.g. 1500 eaten and 2000 total shows
                        // 500.
                        calorieH.tv_eat_extra.setText(Math.abs(ecalori - dcalori) + "");

                        // Eating less than the total picks the consume label; equal or more picks
                        // the intake label, so 2000 eaten against 2000 shows 0 with the intake
                        // label.
                        if (ecalori - dcalori < 0) {
                            calorieH.tv_consume_or_eat.setText(getString(R.string.diet_cal_consume_final));
                        } else {
                            calorieH.tv_consume_or_eat.setText(getString(R.string.diet_cal_intake_final));
                        }
                        return viewEat;
                    case 809:

                        //运动历史
                        SportHistoryHolder sportHistoryH;
                        // Sport-history card showing total distance, its unit and calories from
                        // the run-history snapshot.
                        if (viewSportHistory == null) {
                            viewSportHistory = getActivity().getLayoutInflater().inflate(R.layout.main_data_drag_item_sporthistory, null);
                            sportHistoryH = new SportHistoryHolder();

                            sportHistoryH.main_list_sporthistory = viewSportHistory.findViewById(R.id.main_list_sporthistory);
                            sportHistoryH.main_list_sporthistory_unit = viewSportHistory.findViewById(R.id.main_list_sporthistory_unit);
                            sportHistoryH.sport_history_cal = viewSportHistory.findViewById(R.id.sport_history_cal);

                            viewSportHistory.setTag(sportHistoryH);
                        } else {
                            sportHistoryH = (SportHistoryHolder) viewSportHistory.getTag();
                        }

                        PagerDataRunHistory mRunHistorys = HyCardPagerDataUtils.getRunHistoryEntity();

                        if (mRunHistorys != null) {
                            int distance = mRunHistorys.getTotalDistance();
                            int cal = mRunHistorys.getCalorie();
                            String mTextSportHistoryUnit;
                            // The unit text follows the length flag even when no distance is
                            // shown, since it is only displayed when distance is above 0.
                            if (UnitUtil.unit_length_Metric) {
                                mTextSportHistoryUnit = getString(R.string.km);
                            } else {
                                mTextSportHistoryUnit = getString(R.string.mi);
                            }

                            if (distance > 0) {
                                // Dividing by 1000f gives the value that sits under the km label,
                                // e.g. 12345 becomes 12.345, shown as "12.34" in metric mode.
                                float floatDistanceKm = mRunHistorys.getTotalDistance() / 1000f;

                                String mTextSportHistory = saveTwoDecimal(String.valueOf(floatDistanceKm));
                                // Imperial mode replaces the truncated text with the converted
                                // value formatted by DecimalFormat "0.00", which rounds to two
                                // places rather than truncating.
                                if (!UnitUtil.unit_length_Metric) {
                                    //0.00
                                    mTextSportHistory = new DecimalFormat("0.00").format(SportCalculator.kmToMilesPrecise(floatDistanceKm));
                                }
                                sportHistoryH.main_list_sporthistory.setText(mTextSportHistory);
                                sportHistoryH.main_list_sporthistory_unit.setText(mTextSportHistoryUnit);
                                sportHistoryH.main_list_sporthistory_unit.setVisibility(View.VISIBLE);
                                sportHistoryH.sport_history_cal.setText(cal + getString(R.string.kk));
                            } else {
                                sportHistoryH.main_list_sporthistory.setText("--");
                                sportHistoryH.main_list_sporthistory_unit.setVisibility(View.GONE);
                                sportHistoryH.sport_history_cal.setText("--");
                            }

                        } else {
                            sportHistoryH.main_list_sporthistory.setText("--");
                            sportHistoryH.main_list_sporthistory_unit.setVisibility(View.GONE);
                            sportHistoryH.sport_history_cal.setText("--");
                        }

                        return viewSportHistory;

                    case 810:
                        //血氧
                        NormalHolder bloodOxygenHolder;
                        // Blood-oxygen card on the generic layout; value and time are filled
                        // independently from the snapshot.
                        if (viewBloodOxygen == null) {
                            viewBloodOxygen = getActivity().getLayoutInflater().inflate(R.layout.main_data_drag_item_normal, null);
                            bloodOxygenHolder = new NormalHolder();
                            bloodOxygenHolder.item_image = viewBloodOxygen.findViewById(R.id.item_image);
                            bloodOxygenHolder.item_name = viewBloodOxygen.findViewById(R.id.item_name);
                            bloodOxygenHolder.item_value = viewBloodOxygen.findViewById(R.id.item_value);
                            bloodOxygenHolder.item_time = viewBloodOxygen.findViewById(R.id.item_time);

                            viewBloodOxygen.setTag(bloodOxygenHolder);
                        } else {
                            bloodOxygenHolder = (NormalHolder) viewBloodOxygen.getTag();
                        }

                        bloodOxygenHolder.item_image.setBackground(getDrawable(R.drawable.main_data_sao2_ic));
                        bloodOxygenHolder.item_name.setText(getString(R.string.blood_oxygen));

                        PagerBloodOxygen mPagerBloodOxygen = HyCardPagerDataUtils.getmPagerBloodOxygen();
                        if (mPagerBloodOxygen != null) {

                            // A stored time of 0 is replaced by the current time, so the card
                            // shows a time whenever a snapshot exists.
                            if (mPagerBloodOxygen.getTime() != 0) {
                                bloodOxygenHolder.item_time.setText(TimeUtil.formatDateWithFormat(SystemContant.timeFormat2a, new Date(mPagerBloodOxygen.getTime())));
                            } else {
                                bloodOxygenHolder.item_time.setText(TimeUtil.formatDateWithFormat(SystemContant.timeFormat2a, new Date()));
                            }

                            // A value of 0 shows "--" while the time line is still filled.
                            if (mPagerBloodOxygen.getValue() != 0) {
                                bloodOxygenHolder.item_value.setText(mPagerBloodOxygen.getValue() + "");
                            } else {
                                bloodOxygenHolder.item_value.setText("--");
                            }

                        } else {
                            bloodOxygenHolder.item_value.setText("--");
                            bloodOxygenHolder.item_time.setText("--");
                        }
                        return viewBloodOxygen;

                }
            }
        }
        // Reached only for a null list, a null entry or an unhandled type, in which case the
        // caller's convertView is returned as is.
        return convertView;
    }

    /**
     * View holder for the weight card, stored as the tag of viewScale so repeated calls skip
     * findViewById; the other holders below follow the same pattern.
     */
    class ScaleHolder {
        TextView scale_weight_unit, scale_weight_margin_weight, tv_weight_than_last;
        TextView main_list_weight, main_list_weight_unit;
        ImageView scale_weight_hint_img;
    }

    /**
     * Holder for the steps card, including the plan progress bar and goal icon toggled in case
     * 803.
     */
    class SportsHolder {
        TextView main_list_steps, main_list_steps_progress, plan_time_left_hint, reach_goal_days,
                main_list_sports_plan_hint, main_list_plan_time_left, main_list_sports_plan_time_unit,
                tv_reach_goal_days, main_list_steps_unit;
        ProgressBar data_steps_progressBar;
        ImageView iv_goal;
    }

    class SportHistoryHolder {
        TextView main_list_sporthistory, main_list_sporthistory_unit, sport_history_cal;
    }

    /**
     * Holder shared by the PAI, sleep, heart-rate and blood-oxygen cards, which all inflate the
     * same generic layout.
     */
    class NormalHolder {
        ImageView item_image;
        TextView item_name, item_value, item_time;
    }

    /**
     * Holder for the diet card; tv_eat_unit is looked up but not written by getItemView.
     */
    class CalorieHolder {
        ImageView item_image;
        TextView item_name, tv_consume_calorie, tv_eat_extra, tv_eat_unit, tv_eat_calorie, tv_consume_or_eat;
    }

    /**
     * 更新数据到界面 Update the data to the interface
     *
     * @param type
     * @param newValue
     */
    public void updateGridViewData(int type, String newValue) {
        // Does nothing when the list is null or no entry has the type, since getGridDataPosition
        // then returns -1.
        if (mGridViewDataList != null) {
            int itemPos = getGridDataPosition(type);
            if (itemPos != -1) {
                //更新数据源 Update the data source
                GridViewData viewData = mGridViewDataList.get(itemPos);
                // The entry is changed in place and put back at the same index, so the list keeps
                // its order and size.
                viewData.setData(newValue);
                mGridViewDataList.set(itemPos, viewData);
                //更新指定UI item  Update the specified UI item
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                // Only rows between the first and last visible positions have a child view in the
                // ListView.
                int lastVisiblePosition = listView.getLastVisiblePosition();
                // Off-screen items are skipped; their new data is used the next time the list asks
                // for them.
                if (itemPos >= firstVisiblePosition && itemPos <= lastVisiblePosition) {
                    // The child index is the list position minus the first visible position, e.g.
                    // item 5 with first visible 3 uses child 2.
                    getView(itemPos, listView.getChildAt(itemPos - firstVisiblePosition), listView);
                }
            }
        }
    }

}
