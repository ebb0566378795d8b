/*
 * Shows the current user's scale readings as a set of swipeable detail pages. Each page is paired
 * with a tab and with one shared line chart that plots that page's metric over time. loadData
 * fetches the records from BodyDataOperator, or builds a placeholder from the profile when there
 * are none, and then runs initData, initLayout, initTab, initDateInfo and initChart in that order.
 * Those steps turn status codes into indicator codes and strings, inflate and fill the pages,
 * label the tabs, compute chart series and axis bounds, and draw the weight chart. Selecting a tab
 * redraws the chart and header for its metric, and tapping a chart point makes that record the
 * selection used by the header, the share screen and the delete dialog. The record and delete
 * dialogs change the data and then call loadData, which rebuilds everything.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.tabs.TabLayout;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.share.ScaleShareActivity;
import com.oblator.base.feverhealthy.ui.adapter.CropCircleTransformation;
import com.oblator.base.feverhealthy.ui.fragment.FragmentDeleteWeight;
import com.oblator.base.feverhealthy.ui.fragment.FragmentRecordWeight;
import com.oblator.base.feverhealthy.ui.widget.BaseTextView;
import com.oblator.base.feverhealthy.ui.widget.HyTabLayout;
import com.oblator.base.feverhealthy.ui.widget.MyMarkerView_scale;
import com.oblator.base.feverhealthy.ui.widget.ScaleIndicatorView;
import com.oblator.base.feverhealthy.ui.widget.ViewPagerCanScroll;
import com.oblator.base.feverhealthy.util.BodyDataCalc;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.base.feverhealthy.util.PagerDataFactory;
import com.oblator.base.feverhealthy.util.ScaleStandardRes;
import com.oblator.base.feverhealthy.util.TimeUtil;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataStandard;
import ixdevia.desaypatterns.patterns.BodyDataTime;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The activity is its own listener for the pager, radio group, clicks and chart selection. Only
 * onClick and onValueSelected do any work; the page, radio and nothing-selected callbacks are
 * empty. Most state sits in fields shared by the init methods, so the call order in loadData is
 * what keeps those fields valid.
 */
public class ScaleDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, OnChartValueSelectedListener {
    /**
     * Date labels for the chart's x positions, built by initDateInfo. Label i belongs to record i
     * of body_data_list, and both lists are trimmed together, so they always have the same length.
     */
    private List<String> x_list;
    private List<String> date_list;
    /**
     * The records behind the chart points, in the same order as x_list. setChartData reads metric
     * values from it, and each Entry carries one of these records back to onValueSelected.
     */
    private List<BodyData> body_data_list;
    private LineChart mChart;
    /**
     * The record the pages describe: the newest loaded record, or a placeholder built from the
     * profile when the database returns none. loadData sets it to a non-null value on every load.
     */
    private BodyData bodyData;
    /**
     * Pages in tab order. The adapter, getPosition, initTab and setContent all index into this
     * list, so its order must stay in step with the titles array.
     */
    private ArrayList<PagerView> mViews;
    private ViewPagerCanScroll mViewPager;
    private HyTabLayout mTabLayout;
    private View v_slider;

    /**
     * Intent extra holding a PagerView type code for the page to open on. onCreate reads it and
     * falls back to the weight page when it is absent.
     */
    public final static String SCALE_DETAIL_INDEX = "scale_detail_index";

    private TextView chart_data_time;
    private TextView chart_data_content_title;
    private TextView chart_data_content;
    private TextView chart_data_unit;
    private TextView chart_data_no_data;
    private BaseTextView scale_detail_title;
    private RelativeLayout rl_weight_delete;
    private RelativeLayout rl_record_weight;
    private LinearLayout ll_no_data;
    private LinearLayout ll_content;

    private ImageView iv_user_portrait;
    private UserInfo mUserInfo;

    /**
     * Records as returned by BodyDataOperator, oldest first and newest last. loadData trims the
     * list to its last RIGHT_COUNT_DAY entries, and initDateInfo builds the chart lists from it.
     */
    private List<BodyData> bodyDataList;

    /**
     * ARGB colours indexed by a level or standard code. The same array colours a page's indicator
     * (through setInitdata) and its value and state text, so index i has to mean the same level in
     * both places. The weight array is also reused for the obese, body type, age, lean and
     * standard weight pages.
     */
    private int[] LineColorWeight = {0xff529eea, 0xff03bf69, 0xffffc80b, 0xffff6535};
    private int[] LineColorBmi = {0xff529eea, 0xff03bf69, 0xffffc80b, 0xffff6535};
    private int[] LineColorFat = {0xff529eea, 0xff03bf69, 0xffffc80b, 0xffff6535};
    private int[] LineColorMuscle = {0xff529eea, 0xff03bf69, 0xff48a161};
    private int[] LineColorWater = {0xff529eea, 0xff03bf69, 0xff48a161};
    private int[] LineColorBone = {0xff529eea, 0xff03bf69, 0xff48a161};
    private int[] LineColorVF = {0xff03bf69, 0xffffc80b, 0xffff6535};
    private int[] LineColorBMR = {0xff529eea, 0xff03bf69};
    private int[] LineColorProtein = {0xff529eea, 0xff03bf69, 0xff48a161};
    private int[] LineColorSub = {0xff03bf69, 0xffffc80b, 0xffff6535};
    private int[] LineColorSCORE = {0xffff6535, 0xffffc80b, 0xff03bf69, 0xff48a161};

    /**
     * Threshold arrays passed to ScaleIndicatorView.setInitdata together with a colour array of
     * the same length and a state-string array. Each array starts at 0. LineValue0 matches the
     * 18.5, 25 and 30 BMI bands spelled out in the obese page hint.
     */
    private float[] LineValue0 = {0.0f, 18.5f, 25f, 30f};
    private float[] LineValue1 = {0.0f, 18.5f, 24f, 28f};
    private float[] LineValue2 = {0.0f, 18.5f, 24f, 28f};
    private float[] LineValue3 = {0.0f, 10f, 26f, 35f};
    private float[] LineValue4 = {0.0f, 40f, 60f};
    private float[] LineValue5 = {0.0f, 55f, 65f};
    private float[] LineValue6 = {0.0f, 2f, 3f};
    private float[] LineValue7 = {0.0f, 10f, 15f};
    private float[] LineValue8 = {0.0f, 1180f};
    private float[] LineValueProtein = {0.0f, 16f, 20f};
    private float[] LineValueSub = {0.0f, 7f, 15f};
    private float[] LineValueScore = {0.0f, 50f, 70f, 90f};

    private BodyData bodyDataSelect = null; // 当前选择的bodyData
    /**
     * String resource ids for the state line of each page, chosen in initData. The value -1 means
     * unset, and callers test for a value above 0 before passing it to getString.
     */
    private int strWeightStateId = -1, strBodyFatStateId = -1, strMuscleStateId = -1, strWaterStateId = -1, strBoneStateId = -1, strVfalStateId = -1, strBmrStateId = -1, strbmiStateId = -1;
    /**
     * Codes passed as the first argument of ScaleIndicatorView.setDrawableAndValue, chosen in
     * initData, with -1 meaning not chosen. These are fields that are never reset, so a code from
     * an earlier load stays in place when a later standard matches no case.
     */
    private int weightDrawableId = -1, bmiDrawableId = -1, bodyfatDrawableId = -1, muscleDrawableId = -1, waterDrawableId = -1, boneDrawableId = -1, vfalDrawableId = -1, bmrDrawableId = -1, proteinDrawableId = -1, subDrawableId = -1;
    private int lastIndex = 0;
    private int selectIndex = 0;
    /**
     * Upper limit on how many records loadData keeps for the pages and the chart.
     */
    private int RIGHT_COUNT_DAY = 90;
    private boolean firstEnter = true;
    /**
     * Page type requested by the intent. onResume sets it back to the weight type after the first
     * load, so later reloads open on the weight page.
     */
    private int index = PagerView.Pager_VIEW_WEIGHT;
    /**
     * Tab and header titles by position. Entry i names the page that initLayout adds i-th to the
     * full twenty-page list, so reordering the pages means reordering this array as well.
     */
    private int[] titles = {
            R.string.weight,
            R.string.bmi,
            R.string.body_fat,
            R.string.body_body_condition,
            R.string.st_item_body_type,
            R.string.scale_obese,
            R.string.scale_body_water,
            R.string.st_full_detail_body_age,
            R.string.scale_visceral_fat,
            R.string.body_muscle_weight,
            R.string.scale_bone_mass,
            R.string.body_standard_weight,
            R.string.st_item_body_score,
            R.string.scale_bmr,
            R.string.scale_control_weight,
            R.string.body_fat_weight,
            R.string.scale_protein,
            R.string.scale_muscle,
            R.string.st_full_detail_subcutis,
            R.string.st_full_detail_lean_weight
    };
    /**
     * Goal weight for the chart's dashed limit line, in the display unit. initWeightAim overwrites
     * the default of 55.
     */
    private float weightAim = 55f;
    private LimitLine limitLine = null;
    /**
     * Fraction of a metric's range that initChart adds above and below it on the y axis, before
     * that margin is raised to the per-metric minimum.
     */
    private final float marginAddition = 0.1f;
    /**
     * Sentinel meaning that no record has set a bound yet. initDateInfo resets every bound to it
     * before scanning, and initChart checks the weight maximum against it.
     */
    private final int MIN_DEFAULT = -1;
    private int weightAxisMinValue = MIN_DEFAULT;
    private int weightAxisMaxValue = MIN_DEFAULT;
    private int controlWeightAxisMinValue = MIN_DEFAULT;
    private int controlWeightAxisMaxValue = MIN_DEFAULT;
    private int bmiAxisMinValue = MIN_DEFAULT;
    private int bmiAxisMaxValue = MIN_DEFAULT;
    private int bodyFatAxisMinValue = MIN_DEFAULT;
    private int bodyFatAxisMaxValue = MIN_DEFAULT;
    private int muscleAxisMinValue = MIN_DEFAULT;
    private int muscleAxisMaxValue = MIN_DEFAULT;
    private int ageAxisMinValue = MIN_DEFAULT;
    private int ageAxisMaxValue = MIN_DEFAULT;
    private int waterAxisMinValue = MIN_DEFAULT;
    private int waterAxisMaxValue = MIN_DEFAULT;
    private int boneAxisMinValue = MIN_DEFAULT;
    private int boneAxisMaxValue = MIN_DEFAULT;
    private int vfAxisMinValue = MIN_DEFAULT;
    private int vfAxisMaxValue = MIN_DEFAULT;
    private int bmrAxisMinValue = MIN_DEFAULT;
    private int bmrAxisMaxValue = MIN_DEFAULT;
    private int proteinAxisMinValue = MIN_DEFAULT;
    private int proteinAxisMaxValue = MIN_DEFAULT;
    private int subAxisMinValue = MIN_DEFAULT;
    private int subAxisMaxValue = MIN_DEFAULT;
    private int leanAxisMinValue = MIN_DEFAULT;
    private int leanAxisMaxValue = MIN_DEFAULT;
    private int fatWeightAxisMinValue = MIN_DEFAULT;
    private int fatWeightAxisMaxValue = MIN_DEFAULT;
    private int muscleWeightAxisMinValue = MIN_DEFAULT;
    private int muscleWeightAxisMaxValue = MIN_DEFAULT;
    private int standardWeightAxisMinValue = MIN_DEFAULT;
    private int standardWeightAxisMaxValue = MIN_DEFAULT;
    private int scoreAxisMinValue = MIN_DEFAULT;
    private int scoreAxisMaxValue = MIN_DEFAULT;
    /**
     * Index into mViews of the selected tab. Only onTabSelected sets it and setContent reads it. A
     * reload does not reset it.
     */
    private int pagePosition = 0;

    /**
     * Maps a page type code to its index in mViews with a linear scan. It returns 0 when the list
     * is empty or the type is absent, so a request for a page missing from the three-page
     * weight-scale list opens the weight page. Each type is added once, so the match is unique:
     * BMI in the full list is at 1 and body fat at 2.
     */
    private int getPosition(int pageType) {
        int Position = 0;
        if (mViews != null && mViews.size() > 0) {
            for (int i = 0; i < mViews.size(); i++) {
                if (mViews.get(i).viewType == pageType) {
                    Position = i;
                }
            }
        }
        return Position;
    }

    /**
     * Opens the share screen. Without a selected record the intent carries no extras. Weight is
     * sent in pounds through kgToLBForFatScale when metric units are off, while score, BMI and
     * muscle percent are sent unchanged.
     */
    private void gotoScaleShare() {
        Intent intent = new Intent(this, ScaleShareActivity.class);
        // The card shows the reading on screen, under the extras that the list's share also sets.
        if (bodyDataSelect != null) {
            intent.putExtra("scale_score", bodyDataSelect.getBodyScore());
            // The date is sent as epoch milliseconds taken from the record's Date.
            intent.putExtra("date", bodyDataSelect.getTime().getDate().getTime());
            intent.putExtra("scale_weight", UnitUtil.unit_weight_Metric ? bodyDataSelect.getWeight()
                    : UnitUtil.kgToLBForFatScale(bodyDataSelect.getWeight()));
            intent.putExtra("scale_bmi", bodyDataSelect.getBmi());
            intent.putExtra("scale_muscle_rate", bodyDataSelect.getMusclePercent());
        }
        startActivity(intent);
    }


    /**
     * Sets up the shared LineChart for one page type and then loads that type's series through
     * setChartData. The axis bounds come from the per-metric min and max fields filled by
     * initDateInfo, so initDateInfo must run first. The weight page also gets a dashed goal line
     * built from weightAim. Both loadData and the tab listener call this, and each call rebuilds
     * the marker and limit line.
     */
    private void initChart(int type) {
        // no description text
        mChart.setDescription("");
        // enable touch gestures
        mChart.setDragEnabled(true);
        // enable scaling and dragging
        mChart.setScaleEnabled(true);
        // Pinch zoom is off, so any scaling set up here applies to the axes separately rather than
        // to both at once.
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        mChart.setPadding(20, 0, 20, 0);
        //初始化右侧y轴
        mChart.getXAxis().setEnabled(false);
        // Only the left axis is used, and it supplies the horizontal grid lines.
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setGridColor(getResources().getColor(R.color.char_grid_color));

        // Three evenly spaced labels are forced on, so the grid always shows three lines across
        // the padded range.
        leftAxis.setLabelCount(3, true);
        // The label colour has alpha 00, so the grid lines are drawn but their values cannot be
        // read.
        leftAxis.setTextColor(Color.parseColor("#00ffffff"));
        leftAxis.setDrawAxisLine(false);
        leftAxis.setStartAtZero(false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Limit lines left over from the weight page are removed on every other page, so the goal
        // line appears only on the weight chart.
        if (type != PagerView.Pager_VIEW_WEIGHT) {
            leftAxis.removeAllLimitLines();
        } else {
            String unitName = UnitUtil.unit_weight_Metric ? "kg" : getString(R.string.info_lb);
            HyLog.e("weightAxisMaxValue = " + weightAxisMaxValue);
            // When no record has set the weight bounds yet, the goal line is placed at the goal
            // value itself.
            if (weightAxisMaxValue != MIN_DEFAULT) {
                HyLog.e("weightAim = " + weightAim + ",weightAxisMaxValue = " + weightAxisMaxValue + ",weightAxisMinValue = " + weightAxisMinValue);
                // Bounds are stored from raw kilogram readings. The 2.21 factor brings them into
                // line with the pound values that are plotted, and with weightAim, when metric
                // units are off.
                float aimAxisMax = UnitUtil.unit_weight_Metric ? weightAxisMaxValue : weightAxisMaxValue * 2.21f;
                float aimAxisMin = UnitUtil.unit_weight_Metric ? weightAxisMinValue : weightAxisMinValue * 2.21f;
                // A goal outside the data range is drawn just past the edge of the data instead.
                // With bounds of 60 to 72 kg, a goal of 80 puts the line at 75 and a goal of 50
                // puts it at 58. Both positions fall inside the padded axis of 52 to 80, and the
                // label still shows the real goal.
                if (weightAim > aimAxisMax) {
                    limitLine = new LimitLine(aimAxisMax + 3);
                } else if (weightAim < aimAxisMin) {
                    limitLine = new LimitLine(aimAxisMin - 2);
                } else {
                    limitLine = new LimitLine(weightAim);
                }
            } else {
                limitLine = new LimitLine(weightAim);
            }

            limitLine.setLineWidth(1f);
            limitLine.setLineColor(getResources().getColor(R.color.title_white_80));
            limitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            // The label text always carries the true goal and unit, even when the line itself has
            // been moved to the edge.
            limitLine.setLabel(getString(R.string.your_goal) + ": " + weightAim + unitName);
            limitLine.setTextColor(getResources().getColor(R.color.title_white_80));
            limitLine.setTextSize(10f);
            limitLine.enableDashedLine(10f, 5f, 0f);
            leftAxis.removeAllLimitLines();
            leftAxis.addLimitLine(limitLine);
        }
        // Each case pads the metric's range by marginAddition, truncates it to an int and raises
        // it to a per-metric minimum, so near-flat series still get room. For weight with min 60
        // and max 72: 12 times 0.1 is 1.2, truncated to 1 and raised to 8, so the axis spans 52 to
        // 80 kg. When metric units are off it spans 124.6 to 167.12, which is each bound times
        // 2.21 and then minus or plus 8.
        switch (type) {
            case PagerView.Pager_VIEW_WEIGHT:
            // Body type and standard weight pages chart the weight series in setChartData, so they
            // share the weight bounds and the same margin rule.
            case PagerView.Pager_VIEW_BODY_TYPE:
            case PagerView.Pager_VIEW_STANDARD_WEIGHT:
                int weightOffset = (int) ((weightAxisMaxValue - weightAxisMinValue) * marginAddition);
                if (weightOffset < 8) {
                    weightOffset = 8;
                }
                if (UnitUtil.unit_weight_Metric) {
                    leftAxis.setAxisMaxValue(weightAxisMaxValue + weightOffset);
                    leftAxis.setAxisMinValue(weightAxisMinValue - weightOffset);
                } else {
                    leftAxis.setAxisMaxValue(weightAxisMaxValue * 2.21f + weightOffset);
                    leftAxis.setAxisMinValue(weightAxisMinValue * 2.21f - weightOffset);
                }
                break;
            // Control weight bounds are scaled by 2.21 when metric units are off, matching the
            // pound values that setChartData plots for this page.
            case PagerView.Pager_VIEW_CONTROL_WEIGHT:
                int controlWeightOffset = (int) ((controlWeightAxisMaxValue - controlWeightAxisMinValue) * marginAddition);
                if (controlWeightOffset < 5) {
                    controlWeightOffset = 5;
                }
                if (UnitUtil.unit_weight_Metric) {
                    leftAxis.setAxisMaxValue(controlWeightAxisMaxValue + controlWeightOffset);
                    leftAxis.setAxisMinValue(controlWeightAxisMinValue - controlWeightOffset);
                } else {
                    leftAxis.setAxisMaxValue(controlWeightAxisMaxValue * 2.21f + controlWeightOffset);
                    leftAxis.setAxisMinValue(controlWeightAxisMinValue * 2.21f - controlWeightOffset);
                }
                break;
            // The obese page charts BMI as well, so it reuses the BMI bounds with a margin of at
            // least 3.
            case PagerView.Pager_VIEW_BMI:
            case PagerView.Pager_VIEW_OBESE:
                int bmiOffset = (int) ((bmiAxisMaxValue - bmiAxisMinValue) * marginAddition);
                if (bmiOffset < 3) {
                    bmiOffset = 3;
                }
                leftAxis.setAxisMaxValue(bmiAxisMaxValue + bmiOffset);
                leftAxis.setAxisMinValue(bmiAxisMinValue - bmiOffset);
                break;
            case PagerView.Pager_VIEW_BODY_FAT:
                int bodyFatAxisOffset = (int) ((bodyFatAxisMaxValue - bodyFatAxisMinValue) * marginAddition);
                if (bodyFatAxisOffset < 5) {
                    bodyFatAxisOffset = 5;
                }
                leftAxis.setAxisMaxValue(bodyFatAxisMaxValue + bodyFatAxisOffset);
                leftAxis.setAxisMinValue(bodyFatAxisMinValue - bodyFatAxisOffset);
                break;
            // Muscle weight uses the weight-style margin of at least 8 and, like the other mass
            // metrics, is scaled by 2.21 for pounds.
            case PagerView.Pager_VIEW_MUSCLE_WEIGHT:
                int muscleWeightOffset = (int) ((muscleWeightAxisMaxValue - muscleWeightAxisMinValue) * marginAddition);
                if (muscleWeightOffset < 8) {
                    muscleWeightOffset = 8;
                }
                if (UnitUtil.unit_weight_Metric) {
                    leftAxis.setAxisMaxValue(muscleWeightAxisMaxValue + muscleWeightOffset);
                    leftAxis.setAxisMinValue(muscleWeightAxisMinValue - muscleWeightOffset);
                } else {
                    leftAxis.setAxisMaxValue(muscleWeightAxisMaxValue * 2.21f + muscleWeightOffset);
                    leftAxis.setAxisMinValue(muscleWeightAxisMinValue * 2.21f - muscleWeightOffset);
                }
                break;
            // Body age is plotted as a plain integer, with no unit conversion.
            case PagerView.Pager_VIEW_BODY_AGE:
                int bodyAgeOffset = (int) ((ageAxisMaxValue - ageAxisMinValue) * marginAddition);
                if (bodyAgeOffset < 5) {
                    bodyAgeOffset = 5;
                }
                leftAxis.setAxisMaxValue(ageAxisMaxValue + bodyAgeOffset);
                leftAxis.setAxisMinValue(ageAxisMinValue - bodyAgeOffset);
                break;
            case PagerView.Pager_VIEW_WATER:
                int waterOffset = (int) ((waterAxisMaxValue - waterAxisMinValue) * marginAddition);
                if (waterOffset < 5) {
                    waterOffset = 5;
                }
                leftAxis.setAxisMaxValue(waterAxisMaxValue + waterOffset);
                leftAxis.setAxisMinValue(waterAxisMinValue - waterOffset);
                break;
            // Bone mass is a mass, so its bounds are scaled by 2.21 for pounds, just like its
            // plotted values.
            case PagerView.Pager_VIEW_BONE_MASS:
                int boneOffset = (int) ((boneAxisMaxValue - boneAxisMinValue) * marginAddition);
                if (boneOffset < 5) {
                    boneOffset = 5;
                }
                if (UnitUtil.unit_weight_Metric) {
                    leftAxis.setAxisMaxValue(boneAxisMaxValue + boneOffset);
                    leftAxis.setAxisMinValue(boneAxisMinValue - boneOffset);
                } else {
                    leftAxis.setAxisMaxValue(boneAxisMaxValue * 2.21f + boneOffset);
                    leftAxis.setAxisMinValue(boneAxisMinValue * 2.21f - boneOffset);
                }
                break;
            case PagerView.Pager_VIEW_VF:
                int vfOffset = (int) ((vfAxisMaxValue - vfAxisMinValue) * marginAddition);
                if (vfOffset < 2) {
                    vfOffset = 2;
                }
                leftAxis.setAxisMaxValue(vfAxisMaxValue + vfOffset);
                leftAxis.setAxisMinValue(vfAxisMinValue - vfOffset);
                break;
            // BMR has no minimum margin, so when every record has the same BMR the offset is 0 and
            // both axis bounds equal that value.
            case PagerView.Pager_VIEW_BMR:
                int bmrOffset = (int) ((bmrAxisMaxValue - bmrAxisMinValue) * marginAddition);
                leftAxis.setAxisMaxValue(bmrAxisMaxValue + bmrOffset);
                leftAxis.setAxisMinValue(bmrAxisMinValue - bmrOffset);
                break;
            case PagerView.Pager_VIEW_PROTEIN:
                int proteinOffset = (int) ((proteinAxisMaxValue - proteinAxisMinValue) * marginAddition);
                if (proteinOffset < 5) {
                    proteinOffset = 5;
                }
                leftAxis.setAxisMaxValue(proteinAxisMaxValue + proteinOffset);
                leftAxis.setAxisMinValue(proteinAxisMinValue - proteinOffset);
                break;
            case PagerView.Pager_VIEW_SUB_FAT:
                int subOffset = (int) ((subAxisMaxValue - subAxisMinValue) * marginAddition);
                if (subOffset < 5) {
                    subOffset = 5;
                }
                leftAxis.setAxisMaxValue(subAxisMaxValue + subOffset);
                leftAxis.setAxisMinValue(subAxisMinValue - subOffset);
                break;
            // Lean weight and fat weight follow the same pattern as bone mass: a margin of at
            // least 5, scaled by 2.21 when metric units are off.
            case PagerView.Pager_VIEW_LEAN:
                int leanOffset = (int) ((leanAxisMaxValue - leanAxisMinValue) * marginAddition);
                if (leanOffset < 5) {
                    leanOffset = 5;
                }
                if (UnitUtil.unit_weight_Metric) {
                    leftAxis.setAxisMaxValue(leanAxisMaxValue + leanOffset);
                    leftAxis.setAxisMinValue(leanAxisMinValue - leanOffset);
                } else {
                    leftAxis.setAxisMaxValue(leanAxisMaxValue * 2.21f + leanOffset);
                    leftAxis.setAxisMinValue(leanAxisMinValue * 2.21f - leanOffset);
                }
                break;
            case PagerView.Pager_VIEW_FAT_WEIGHT:
                int fatWeightOffset = (int) ((fatWeightAxisMaxValue - fatWeightAxisMinValue) * marginAddition);
                if (fatWeightOffset < 5) {
                    fatWeightOffset = 5;
                }
                if (UnitUtil.unit_weight_Metric) {
                    leftAxis.setAxisMaxValue(fatWeightAxisMaxValue + fatWeightOffset);
                    leftAxis.setAxisMinValue(fatWeightAxisMinValue - fatWeightOffset);
                } else {
                    leftAxis.setAxisMaxValue(fatWeightAxisMaxValue * 2.21f + fatWeightOffset);
                    leftAxis.setAxisMinValue(fatWeightAxisMinValue * 2.21f - fatWeightOffset);
                }
                break;
            case PagerView.Pager_VIEW_MUSCLE:
                int muscleOffset = (int) ((muscleAxisMaxValue - muscleAxisMinValue) * marginAddition);
                if (muscleOffset < 5) {
                    muscleOffset = 5;
                }
                leftAxis.setAxisMaxValue(muscleAxisMaxValue + muscleOffset);
                leftAxis.setAxisMinValue(muscleAxisMinValue - muscleOffset);
                break;
            // The condition and score pages both chart body score, so they share the score bounds.
            case PagerView.Pager_VIEW_CONDITION:
            case PagerView.Pager_VIEW_SCORE:
                int conditionOffset = (int) ((scoreAxisMaxValue - scoreAxisMinValue) * marginAddition);
                if (conditionOffset < 5) {
                    conditionOffset = 5;
                }
                leftAxis.setAxisMaxValue(scoreAxisMaxValue + conditionOffset);
                leftAxis.setAxisMinValue(scoreAxisMinValue - conditionOffset);
                break;
            default:
                break;
        }
        leftAxis.setDrawTopYLabelEntry(true);
        // A new marker view is attached on each call, and this activity is registered as the
        // selection listener, so tapping a point reaches onValueSelected.
        MyMarkerView_scale mv = new MyMarkerView_scale(this, R.layout.scale_marker_view);
        mChart.setMarkerView(mv);
        //no legend
        Legend l = mChart.getLegend();
        l.setEnabled(false);
        mChart.setOnChartValueSelectedListener(this);

        // Series loading comes after the axis setup. setChartData also switches scaling off again
        // and schedules the delayed zoom.
        setChartData(mChart, type);
    }

    /**
     * Turns the current record's BMI level and its BodyDataStandard codes into indicator codes and
     * state-string ids, stored in fields for initLayout to read. The BMI level from BodyDataCalc
     * is applied first, so BMI and weight get a code even without a standard, and a non-null
     * standard then overwrites those codes. All other fields are left as they were when the
     * standard is null.
     */
    private void initData() {
        if (bodyData != null) {
            HyLog.e("bmi = " + bodyData.getBmi()
                    + ",fat = " + bodyData.getBodyFatPercent()
                    + ",getMusclePercent = " + bodyData.getMusclePercent()
                    + ",getWaterPercent = " + bodyData.getWaterPercent()
                    + ",getHtBone = " + bodyData.getHtBone()
                    + ",getHtVFAL = " + bodyData.getHtVFAL()
                    + ",getHtBMR = " + bodyData.getHtBMR());

            BodyDataStandard standard = bodyData.getBodyDataStandard();
            // A BMI of 0, meaning no reading, leaves the BMI and weight codes untouched.
            if (bodyData.getBmi() > 0) {
                switch (BodyDataCalc.getBmiLevel(bodyData.getBmi())) {
                    case 0:
                        bmiDrawableId = 2;
                        weightDrawableId = 2;
                        break;
                    case 1:
                        bmiDrawableId = 1;
                        weightDrawableId = 1;
                        break;
                    case 2:
                        bmiDrawableId = 3;
                        weightDrawableId = 3;
                        break;
                    case 3:
                        bmiDrawableId = 5;
                        weightDrawableId = 5;
                        break;
                }
            }

            // Without a standard nothing below runs, so only the codes derived from BMI are set.
            if (standard == null)
                return;

            // Weight and BMI are driven by one standard and set together, so both pages get the
            // same code and matching colour index.
            switch (standard.getBmiStandard()) {
                case 0:
                    strbmiStateId = ScaleStandardRes.bmiStates[0];
                    bmiDrawableId = 2;

                    strWeightStateId = ScaleStandardRes.weightStates[0];
                    weightDrawableId = 2;
                    break;
                case 1:
                    strbmiStateId = ScaleStandardRes.bmiStates[1];
                    bmiDrawableId = 1;

                    strWeightStateId = ScaleStandardRes.weightStates[1];
                    weightDrawableId = 1;
                    break;
                case 2:
                    strbmiStateId = ScaleStandardRes.bmiStates[2];
                    bmiDrawableId = 3;

                    strWeightStateId = ScaleStandardRes.weightStates[2];
                    weightDrawableId = 3;
                    break;
                case 3:
                    strbmiStateId = ScaleStandardRes.bmiStates[3];
                    bmiDrawableId = 5;

                    strWeightStateId = ScaleStandardRes.weightStates[3];
                    weightDrawableId = 5;
                    break;
            }

            // Four-level standards map levels 0, 1, 2 and 3 to codes 2, 1, 3 and 5, the same
            // mapping used for BMI above.
            switch (standard.getBodyFatStandard()) {
                case 0:
                    strBodyFatStateId = ScaleStandardRes.bodyFatStates[0];
                    bodyfatDrawableId = 2;
                    break;
                case 1:
                    strBodyFatStateId = ScaleStandardRes.bodyFatStates[1];
                    bodyfatDrawableId = 1;
                    break;
                case 2:
                    strBodyFatStateId = ScaleStandardRes.bodyFatStates[2];
                    bodyfatDrawableId = 3;
                    break;
                case 3:
                    strBodyFatStateId = ScaleStandardRes.bodyFatStates[3];
                    bodyfatDrawableId = 5;
                    break;
            }

            // Three-level standards map levels 0, 1 and 2 to codes 2, 4 and 1, which differs from
            // the four-level mapping.
            switch (standard.getMuscleStandard()) {
                case 0:
                    strMuscleStateId = ScaleStandardRes.muscleStates[0];
                    muscleDrawableId = 2;
                    break;
                case 1:
                    strMuscleStateId = ScaleStandardRes.muscleStates[1];
                    muscleDrawableId = 4;
                    break;
                case 2:
                    strMuscleStateId = ScaleStandardRes.muscleStates[2];
                    muscleDrawableId = 1;
                    break;
            }

            switch (standard.getWaterStandard()) {
                case 0:
                    strWaterStateId = ScaleStandardRes.waterStates[0];
                    waterDrawableId = 2;
                    break;
                case 1:
                    strWaterStateId = ScaleStandardRes.waterStates[1];
                    waterDrawableId = 4;
                    break;
                case 2:
                    strWaterStateId = ScaleStandardRes.waterStates[2];
                    waterDrawableId = 1;
                    break;
            }

            switch (standard.getHtBoneStandard()) {
                case 0:
                    strBoneStateId = ScaleStandardRes.boneStates[0];
                    boneDrawableId = 2;
                    break;
                case 1:
                    strBoneStateId = ScaleStandardRes.boneStates[1];
                    boneDrawableId = 4;
                    break;
                case 2:
                    strBoneStateId = ScaleStandardRes.boneStates[2];
                    boneDrawableId = 1;
                    break;
            }

            // Visceral fat runs the other way: level 0 maps to code 1, level 1 to code 2 and level
            // 2 to code 5.
            switch (standard.getHtVFALStandard()) {
                case 0:
                    strVfalStateId = ScaleStandardRes.vfalStates[0];
                    vfalDrawableId = 1;
                    break;
                case 1:
                    strVfalStateId = ScaleStandardRes.vfalStates[1];
                    vfalDrawableId = 2;
                    break;
                case 2:
                    strVfalStateId = ScaleStandardRes.vfalStates[2];
                    vfalDrawableId = 5;
                    break;
            }

            // BMR has two levels, mapped to codes 2 and 1.
            switch (standard.getHtBMRStandard()) {
                case 0:
                    strBmrStateId = ScaleStandardRes.bmrStates[0];
                    bmrDrawableId = 2;
                    break;
                case 1:
                    strBmrStateId = ScaleStandardRes.bmrStates[1];
                    bmrDrawableId = 1;
                    break;
            }

            // Protein gets only an indicator code and no state string, and its page hides the
            // state line.
            switch (standard.getProteinStandard()) {
                case 0:
                    proteinDrawableId = 2;
                    break;
                case 1:
                    proteinDrawableId = 4;
                    break;
                case 2:
                    proteinDrawableId = 1;
                    break;
            }
        }
    }

    /**
     * Builds the chart's parallel lists from bodyDataList and records each metric's min and max.
     * Every non-null record widens the bounds before any trimming, so a record dropped afterwards
     * can still widen the axis. It then drops leading records that come before the first non-zero
     * weight, but keeps at least the last seven when that many exist, and selects the newest
     * point.
     */
    private void initDateInfo() {
        // All bounds are reset to the sentinel so that a reload does not keep extremes from the
        // previous list.
        weightAxisMinValue = weightAxisMaxValue = controlWeightAxisMinValue = controlWeightAxisMaxValue = MIN_DEFAULT;
        bmiAxisMinValue = bmiAxisMaxValue = bodyFatAxisMinValue = bodyFatAxisMaxValue = MIN_DEFAULT;
        muscleAxisMinValue = muscleAxisMaxValue = ageAxisMinValue = ageAxisMaxValue = MIN_DEFAULT;
        waterAxisMinValue = waterAxisMaxValue = boneAxisMinValue = boneAxisMaxValue = MIN_DEFAULT;
        vfAxisMinValue = vfAxisMaxValue = bmrAxisMinValue = bmrAxisMaxValue = MIN_DEFAULT;
        proteinAxisMinValue = proteinAxisMaxValue = subAxisMinValue = subAxisMaxValue = MIN_DEFAULT;
        leanAxisMinValue = leanAxisMaxValue = fatWeightAxisMinValue = fatWeightAxisMaxValue = MIN_DEFAULT;
        muscleWeightAxisMinValue = muscleWeightAxisMaxValue = standardWeightAxisMinValue = standardWeightAxisMaxValue = MIN_DEFAULT;
        scoreAxisMinValue = scoreAxisMaxValue = MIN_DEFAULT;
        x_list = new ArrayList<String>();
        date_list = new ArrayList<String>();
        body_data_list = new ArrayList<>();
        for (int i = 0; i < bodyDataList.size(); i++) {
            BodyData bodyData = bodyDataList.get(i);
            // Null records are skipped in both lists, so x_list and body_data_list stay the same
            // length and aligned.
            if (bodyData != null) {
                String date_str = SystemContant.timeFormat3.format(bodyData.getTime().getDate());
                x_list.add(date_str);
                body_data_list.add(bodyData);
                initYAxisMinAndMaxValue(bodyData);
            }
        }
        // Finds the first record with a non-zero weight. If no record has one, the start stays at
        // 0 and nothing is dropped.
        int index = 0;
        for (int i = 0; i < x_list.size(); i++) {
            if (body_data_list.get(i).getWeight() != 0) {
                index = i;
                break;
            }
        }
        // Caps the start so that at least seven points remain. With 20 records and the first
        // weight at 15, 15 is greater than 13, so the start becomes 13. With 5 records the cap is
        // -2, which is clamped to 0.
        if (index > x_list.size() - 7) {
            index = x_list.size() - 7;
            if (index < 0) {
                index = 0;
            }
        }

        // With no records selectIndex is 0 and both lists stay empty, so setChartData adds no
        // entries.
        if (x_list.size() == 0) {
            selectIndex = 0;
            return;
        }

        // The tail is copied before clear() because subList returns a view backed by the list that
        // is about to be cleared.
        List s = new ArrayList();
        s.addAll(x_list.subList(index, x_list.size()));
        x_list.clear();
        x_list.addAll(s);

        List b_data = new ArrayList();
        b_data.addAll(body_data_list.subList(index, body_data_list.size()));
        body_data_list.clear();
        body_data_list.addAll(b_data);

        // The newest point, at the last index, is the default selection.
        selectIndex = x_list.size() - 1;
    }

    /**
     * Inflates one view per metric and sets up its indicator thresholds. It then picks the pages
     * to show: three (weight, BMI, standard weight) when Producter.isWeightScale accepts the bound
     * scale's name, and otherwise all twenty in a fixed order. When a record is present it writes
     * values, states and colours into every built page, shown or not, and finally installs a new
     * adapter.
     */
    private void initLayout() {
        mViews = new ArrayList<>();
        //体重
        View mPagerView1 = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
        // The weight page's indicator is given BMI thresholds, and later it is positioned with the
        // record's BMI rather than with the weight.
        initPageData(mPagerView1, R.string.weight, R.string.scale_detail_1);
        ScaleIndicatorView indicator = mPagerView1.findViewById(R.id.indicator);
        indicator.setInitdata(LineValue1, LineColorWeight, ScaleStandardRes.weightStates, false, false, false);
        PagerView mPagerView1_ = new PagerView(mPagerView1, PagerView.Pager_VIEW_WEIGHT);
        //控制体重
        View mPagerView1_control_weight = getLayoutInflater().inflate(R.layout.scale_detail_page_control_weight, null);
        PagerView mPagerView1_control_weight_ = new PagerView(mPagerView1_control_weight, PagerView.Pager_VIEW_CONTROL_WEIGHT);
        //BMI
        View mPagerView2 = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
        initPageData(mPagerView2, R.string.bmi, R.string.scale_detail_2);
        ScaleIndicatorView indicator2 = mPagerView2.findViewById(R.id.indicator);
        indicator2.setInitdata(LineValue2, LineColorBmi, ScaleStandardRes.bmiStates, true, false, false);
        PagerView mPagerView2_ = new PagerView(mPagerView2, PagerView.Pager_VIEW_BMI);
        //体脂肪
        View mPagerView3 = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
        initPageData(mPagerView3, R.string.body_fat, R.string.scale_detail_3);
        ScaleIndicatorView indicator3 = mPagerView3.findViewById(R.id.indicator);
        indicator3.setInitdata(LineValue3, LineColorFat, ScaleStandardRes.bodyFatStates, true, true, false);
        PagerView mPagerView3_ = new PagerView(mPagerView3, PagerView.Pager_VIEW_BODY_FAT);
        //肥胖
        View mPagerView3_obese = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
        initPageData(mPagerView3_obese, R.string.scale_obese, R.string.scale_obese_detail);
        ScaleIndicatorView indicator_obese = mPagerView3_obese.findViewById(R.id.indicator);
        // The obese indicator reuses the weight colours with the LineValue0 BMI bands and the
        // obese state strings.
        indicator_obese.setInitdata(LineValue0, LineColorWeight, ScaleStandardRes.obeseStates, true, false, false);
        PagerView mPagerView3_obese_ = new PagerView(mPagerView3_obese, PagerView.Pager_VIEW_OBESE);
        // Only the obese page shows the hint block that spells out the BMI bands next to their
        // names.
        LinearLayout fat_lever_hint_layout = mPagerView3_obese.findViewById(R.id.fat_lever_hint_layout);
        TextView fat_lever_hint_text = mPagerView3_obese.findViewById(R.id.fat_lever_hint_text);
        fat_lever_hint_layout.setVisibility(View.VISIBLE);
        fat_lever_hint_text.setText(
                "BMI<18.5 " + getString(R.string.scale_weight_lean) + "\n" +
                        "18.5≤BMI<25 " + getString(R.string.scale_weight_standard) + "\n" +
                        "25≤BMI<30 " + getString(R.string.scale_weight_fat) + "\n" +
                        "30≤BMI<35 " + getString(R.string.fat_level_one) + "\n" +
                        "35≤BMI<40 " + getString(R.string.fat_level_two) + "\n" +
                        "40≤BMI " + getString(R.string.fat_level_three) + "\n"
        );

        //肌肉量
        View mPagerView4 = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
        initPageData(mPagerView4, R.string.scale_muscle, R.string.scale_detail_4);
        ScaleIndicatorView indicator4 = mPagerView4.findViewById(R.id.indicator);
        indicator4.setInitdata(LineValue4, LineColorMuscle, ScaleStandardRes.muscleStates, true, true, false);
        PagerView mPagerView4_ = new PagerView(mPagerView4, PagerView.Pager_VIEW_MUSCLE);
        //体型
        View mPagerViewBodyType = getLayoutInflater().inflate(R.layout.scale_detail_page_body_type, null);
        TextView body_type_text = mPagerViewBodyType.findViewById(R.id.body_type_text);
        ImageView type_1_iv = mPagerViewBodyType.findViewById(R.id.type_1_iv);
        ImageView type_2_iv = mPagerViewBodyType.findViewById(R.id.type_2_iv);
        ImageView type_3_iv = mPagerViewBodyType.findViewById(R.id.type_3_iv);
        ImageView type_4_iv = mPagerViewBodyType.findViewById(R.id.type_4_iv);
        ImageView type_5_iv = mPagerViewBodyType.findViewById(R.id.type_5_iv);
        ImageView type_6_iv = mPagerViewBodyType.findViewById(R.id.type_6_iv);
        ImageView type_7_iv = mPagerViewBodyType.findViewById(R.id.type_7_iv);
        ImageView type_8_iv = mPagerViewBodyType.findViewById(R.id.type_8_iv);
        ImageView type_9_iv = mPagerViewBodyType.findViewById(R.id.type_9_iv);
        PagerView mPagerViewBodyType_ = new PagerView(mPagerViewBodyType, PagerView.Pager_VIEW_BODY_TYPE);

        //身体年龄
        View mPagerView12_age = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
        // Body age and lean weight pages hide their indicators and show only the value text.
        initPageData(mPagerView12_age, R.string.st_full_detail_body_age, R.string.scale_detail_body_age);
        PagerView mPagerView12_age_ = new PagerView(mPagerView12_age, PagerView.Pager_VIEW_BODY_AGE);
        ScaleIndicatorView indicator_age = mPagerView12_age.findViewById(R.id.indicator);
        indicator_age.setVisibility(View.GONE);
        //水分
        View mPagerView5 = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
        initPageData(mPagerView5, R.string.scale_body_water, R.string.scale_detail_5);
        ScaleIndicatorView indicator5 = mPagerView5.findViewById(R.id.indicator);
        indicator5.setInitdata(LineValue5, LineColorWater, ScaleStandardRes.waterStates, true, true, false);
        PagerView mPagerView5_ = new PagerView(mPagerView5, PagerView.Pager_VIEW_WATER);
        //骨量
        View mPagerView6 = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
        initPageData(mPagerView6, R.string.scale_bone_mass, R.string.scale_detail_6);
        ScaleIndicatorView indicator6 = mPagerView6.findViewById(R.id.indicator);
        indicator6.setInitdata(LineValue6, LineColorBone, ScaleStandardRes.boneStates, true, false, true);
        PagerView mPagerView6_ = new PagerView(mPagerView6, PagerView.Pager_VIEW_BONE_MASS);
        //内脏脂肪
        View mPagerView7 = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
        initPageData(mPagerView7, R.string.scale_visceral_fat, R.string.scale_detail_7);
        ScaleIndicatorView indicator7 = mPagerView7.findViewById(R.id.indicator);
        indicator7.setInitdata(LineValue7, LineColorVF, ScaleStandardRes.vfalStates, true, false, false);
        PagerView mPagerView7_ = new PagerView(mPagerView7, PagerView.Pager_VIEW_VF);
        //基础代谢
        View mPagerView8 = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
        initPageData(mPagerView8, R.string.scale_bmr, R.string.scale_detail_8);
        ScaleIndicatorView indicator8 = mPagerView8.findViewById(R.id.indicator);
        indicator8.setInitdata(LineValue8, LineColorBMR, ScaleStandardRes.bmrStates, true, false, false);
        PagerView mPagerView8_ = new PagerView(mPagerView8, PagerView.Pager_VIEW_BMR);
        //蛋白质
        View mPagerView11_ = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
        initPageData(mPagerView11_, R.string.scale_protein, R.string.scale_detail_protein);
        ScaleIndicatorView indicator11 = mPagerView11_.findViewById(R.id.indicator);
        indicator11.setInitdata(LineValueProtein, LineColorProtein, ScaleStandardRes.proteinStates, true, true, false);
        PagerView mPagerView11__ = new PagerView(mPagerView11_, PagerView.Pager_VIEW_PROTEIN);
        //皮下脂肪
        View mPagerView12 = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
        initPageData(mPagerView12, R.string.st_full_detail_subcutis, R.string.scale_detail_sub);
        ScaleIndicatorView indicator12 = mPagerView12.findViewById(R.id.indicator);
        indicator12.setInitdata(LineValueSub, LineColorSub, ScaleStandardRes.subFatStates, true, true, false);
        PagerView mPagerView12_ = new PagerView(mPagerView12, PagerView.Pager_VIEW_SUB_FAT);
        //去脂体重
        View mPagerView13 = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
        initPageData(mPagerView13, R.string.st_full_detail_lean_weight, R.string.scale_detail_lean_weight);
        ScaleIndicatorView indicator13 = mPagerView13.findViewById(R.id.indicator);
        indicator13.setVisibility(View.GONE);
        PagerView mPagerView13_ = new PagerView(mPagerView13, PagerView.Pager_VIEW_LEAN);
        //脂肪重量
        View mPagerView14 = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
        // Fat-weight and muscle-weight indicators get percent thresholds here. When a record is
        // present they are replaced with thresholds scaled to the user's weight.
        PagerView mPagerView14_ = new PagerView(mPagerView14, PagerView.Pager_VIEW_FAT_WEIGHT);
        initPageData(mPagerView14, R.string.st_full_detail_fat_weight, R.string.scale_detail_fat_weight);
        ScaleIndicatorView indicator14 = mPagerView14.findViewById(R.id.indicator);
        indicator14.setInitdata(LineValue3, LineColorFat, ScaleStandardRes.bodyFatStates, false, false, false);

        //肌肉重量
        View mPagerView15 = getLayoutInflater().inflate(R.layout.scale_detail_page, null);
        initPageData(mPagerView15, R.string.st_full_detail_muscle_weight, R.string.scale_detail_muscle_weight);
        PagerView mPagerView15_ = new PagerView(mPagerView15, PagerView.Pager_VIEW_MUSCLE_WEIGHT);
        ScaleIndicatorView indicator15 = mPagerView15.findViewById(R.id.indicator);
        indicator15.setInitdata(LineValue4, LineColorMuscle, ScaleStandardRes.muscleStates, false, false, false);
        //标准体重
        View mPagerView9 = getLayoutInflater().inflate(R.layout.scale_detail_page_standard_weight, null);
        PagerView mPagerView9_ = new PagerView(mPagerView9, PagerView.Pager_VIEW_STANDARD_WEIGHT);
        //身体得分
        View mPagerView10 = getLayoutInflater().inflate(R.layout.scale_detail_page_score, null);
        ScaleIndicatorView indicator10 = mPagerView10.findViewById(R.id.indicator);
        indicator10.setInitdata(LineValueScore, LineColorSCORE, ScaleStandardRes.scoreStates, true, false, false);
        PagerView mPagerView10_ = new PagerView(mPagerView10, PagerView.Pager_VIEW_SCORE);
        //身体状况
        View mPagerView3_condition = getLayoutInflater().inflate(R.layout.scale_detail_page_score, null);

        ScaleIndicatorView indicator_condition = mPagerView3_condition.findViewById(R.id.indicator);
        indicator_condition.setInitdata(LineValueScore, LineColorSCORE, ScaleStandardRes.scoreStates, true, false, false);
        PagerView mPagerView3_condition_ = new PagerView(mPagerView3_condition, PagerView.Pager_VIEW_CONDITION);


        // The three-page list is used only for a bound weight-only scale. Having no bound scale,
        // no logged-in user or no record gives the full list, which is identical in all three of
        // those branches.
        if (bodyData != null && HyUserUtil.loginUser != null) {
            if (HyUserUtil.loginUser.getBindScale() != null) {
                if (Producter.isWeightScale(HyUserUtil.loginUser.getBindScale().getScaleName())) {
                    mViews.add(mPagerView1_);
                    mViews.add(mPagerView2_);
                    mViews.add(mPagerView9_);
                } else {
                    mViews.add(mPagerView1_);
                    mViews.add(mPagerView2_);
                    mViews.add(mPagerView3_);
                    mViews.add(mPagerView3_condition_);
                    mViews.add(mPagerViewBodyType_);
                    mViews.add(mPagerView3_obese_);
                    mViews.add(mPagerView5_);
                    mViews.add(mPagerView12_age_);
                    mViews.add(mPagerView7_);
                    mViews.add(mPagerView15_);
                    mViews.add(mPagerView6_);
                    mViews.add(mPagerView9_);
                    mViews.add(mPagerView10_);
                    mViews.add(mPagerView8_);
                    mViews.add(mPagerView1_control_weight_);
                    mViews.add(mPagerView14_);
                    mViews.add(mPagerView11__);
                    mViews.add(mPagerView4_);
                    mViews.add(mPagerView12_);
                    mViews.add(mPagerView13_);
                }
            } else {
                mViews.add(mPagerView1_);
                mViews.add(mPagerView2_);
                mViews.add(mPagerView3_);
                mViews.add(mPagerView3_condition_);
                mViews.add(mPagerViewBodyType_);
                mViews.add(mPagerView3_obese_);
                mViews.add(mPagerView5_);
                mViews.add(mPagerView12_age_);
                mViews.add(mPagerView7_);
                mViews.add(mPagerView15_);
                mViews.add(mPagerView6_);
                mViews.add(mPagerView9_);
                mViews.add(mPagerView10_);
                mViews.add(mPagerView8_);
                mViews.add(mPagerView1_control_weight_);
                mViews.add(mPagerView14_);
                mViews.add(mPagerView11__);
                mViews.add(mPagerView4_);
                mViews.add(mPagerView12_);
                mViews.add(mPagerView13_);
            }
        } else {
            mViews.add(mPagerView1_);
            mViews.add(mPagerView2_);
            mViews.add(mPagerView3_);
            mViews.add(mPagerView3_condition_);
            mViews.add(mPagerViewBodyType_);
            mViews.add(mPagerView3_obese_);
            mViews.add(mPagerView5_);
            mViews.add(mPagerView12_age_);
            mViews.add(mPagerView7_);
            mViews.add(mPagerView15_);
            mViews.add(mPagerView6_);
            mViews.add(mPagerView9_);
            mViews.add(mPagerView10_);
            mViews.add(mPagerView8_);
            mViews.add(mPagerView1_control_weight_);
            mViews.add(mPagerView14_);
            mViews.add(mPagerView11__);
            mViews.add(mPagerView4_);
            mViews.add(mPagerView12_);
            mViews.add(mPagerView13_);
        }
        // loadData always sets bodyData, so this block runs on every load that comes from there.
        if (bodyData != null) {
            float weight = bodyData.getWeight();
            float muscleWeight = bodyData.getMuscleWeight();
            float fatWeight = bodyData.getBodyFatWeight();
            float boneWeight = bodyData.getHtBone();
            float protein = bodyData.getProtein();
            float sub = bodyData.getSubFat();
            float lean_weight = bodyData.getLeanWeight();
            int bodyAge = bodyData.getBodyAge();
            int bodyType = bodyData.getBodyType();
            int bodyScore = bodyData.getBodyScore();
            float standardWeight = bodyData.getStandardWeight();
            float controlWeight = bodyData.getControlWeight();

            // Each known body type highlights its own image and colours the label. An unknown type
            // leaves every image and the label text at their layout defaults.
            switch (bodyType) {
                case 1:
                    type_1_iv.setBackground(getResources().getDrawable(R.drawable.ic_body_type_1));
                    body_type_text.setText(getString(R.string.body_type_1));
                    body_type_text.setTextColor(LineColorWeight[0]);
                    break;
                case 2:
                    type_2_iv.setBackground(getResources().getDrawable(R.drawable.ic_body_type_2));
                    body_type_text.setText(getString(R.string.body_type_2));
                    body_type_text.setTextColor(LineColorWeight[1]);
                    break;
                case 3:
                    type_3_iv.setBackground(getResources().getDrawable(R.drawable.ic_body_type_3));
                    body_type_text.setText(getString(R.string.body_type_3));
                    body_type_text.setTextColor(LineColorWeight[1]);
                    break;
                case 4:
                    type_4_iv.setBackground(getResources().getDrawable(R.drawable.ic_body_type_4));
                    body_type_text.setText(getString(R.string.body_type_4));
                    body_type_text.setTextColor(LineColorWeight[0]);
                    break;
                case 5:
                    type_5_iv.setBackground(getResources().getDrawable(R.drawable.ic_body_type_5));
                    body_type_text.setText(getString(R.string.body_type_5));
                    body_type_text.setTextColor(LineColorWeight[1]);
                    break;
                case 6:
                    type_6_iv.setBackground(getResources().getDrawable(R.drawable.ic_body_type_6));
                    body_type_text.setText(getString(R.string.body_type_6));
                    body_type_text.setTextColor(LineColorWeight[1]);
                    break;
                case 7:
                    type_7_iv.setBackground(getResources().getDrawable(R.drawable.ic_body_type_8));
                    body_type_text.setText(getString(R.string.body_type_7));
                    body_type_text.setTextColor(LineColorWeight[2]);
                    break;
                case 8:
                    type_8_iv.setBackground(getResources().getDrawable(R.drawable.ic_body_type_8));
                    body_type_text.setText(getString(R.string.body_type_8));
                    body_type_text.setTextColor(LineColorWeight[0]);
                    break;
                case 9:
                    type_9_iv.setBackground(getResources().getDrawable(R.drawable.ic_body_type_9));
                    body_type_text.setText(getString(R.string.body_type_9));
                    body_type_text.setTextColor(LineColorWeight[0]);
                    break;
            }
            // no stored standard weight: derive it from the user's height (170 cm if unknown)
            if (standardWeight <= 0) {
                UserInfo loginUser = HyUserUtil.loginUser;
                float result = BodyDataCalc.calcIdealWeight(loginUser != null ? loginUser.getUserHeight() : 170);
                // The derived standard weight is rounded half-up to one decimal, so 63.46 becomes
                // 63.5.
                BigDecimal b = new BigDecimal(result);
                standardWeight = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            }
            String unit = "kg";
            // From here on the weight-type locals hold pounds when metric units are off, so the
            // texts and indicator values below use the display unit. Percentages, BMI and counts
            // are not converted.
            if (!UnitUtil.unit_weight_Metric) {
                weight = UnitUtil.kgToLBForFatScale(weight);
                standardWeight = UnitUtil.kgToLBForFatScale(standardWeight);
                controlWeight = UnitUtil.kgToLBForFatScale(controlWeight);
                boneWeight = UnitUtil.kgToLBForFatScale(boneWeight);
                lean_weight = UnitUtil.kgToLBForFatScale(lean_weight);
                fatWeight = UnitUtil.kgToLBForFatScale(fatWeight);
                muscleWeight = UnitUtil.kgToLBForFatScale(muscleWeight);

                unit = getString(R.string.info_lb);
            }

            // Fat-weight thresholds are 10%, 26% and 35% of body weight, matching LineValue3, each
            // rounded. A weight of 60 gives 0, 6, 16 and 21.
            indicator14.setInitdata(new float[]{0, Math.round(weight * 0.1f), Math.round(weight * 0.26f), Math.round(weight * 0.35f)}, LineColorFat, ScaleStandardRes.bodyFatStates, true, false, false);

            // Muscle-weight thresholds are 40% and 60% of body weight, matching LineValue4, so 60
            // kg gives 0, 24 and 36.
            indicator15.setInitdata(new float[]{0, Math.round(weight * 0.4f), Math.round(weight * 0.6f)}, LineColorMuscle, ScaleStandardRes.muscleStates, true, false, false);


            //身体得分、身体状况
            TextView tv_score = mPagerView10.findViewById(R.id.pager_body_score);
            TextView tv_condition_score = mPagerView3_condition.findViewById(R.id.pager_body_score);
            TextView tv_condition = mPagerView10.findViewById(R.id.pager_body_condition);
            TextView tv_condition_condition = mPagerView3_condition.findViewById(R.id.pager_body_condition);
            String condition = getString(R.string.scale_health_level_good);
            // A score of 0 leaves both score pages at their layout defaults. Health levels 1 to 4
            // pick colour indexes 0 to 3 and indicator codes 5, 3, 4 and 1 for both pages.
            if (bodyScore > 0) {
                switch (bodyData.getHealthLevel()) {
                    case 1:
                        condition = getString(R.string.scale_health_level_sub);
                        tv_score.setTextColor(LineColorSCORE[0]);
                        tv_condition_score.setTextColor(LineColorSCORE[0]);
                        tv_condition.setTextColor(LineColorSCORE[0]);
                        tv_condition_condition.setTextColor(LineColorSCORE[0]);
                        indicator10.setDrawableAndValue(5, bodyScore);
                        indicator_condition.setDrawableAndValue(5, bodyScore);
                        break;
                    case 2:
                        condition = getString(R.string.scale_health_level_general);
                        tv_score.setTextColor(LineColorSCORE[1]);
                        tv_condition_score.setTextColor(LineColorSCORE[1]);
                        tv_condition.setTextColor(LineColorSCORE[1]);
                        tv_condition_condition.setTextColor(LineColorSCORE[1]);
                        indicator10.setDrawableAndValue(3, bodyScore);
                        indicator_condition.setDrawableAndValue(3, bodyScore);
                        break;
                    case 3:
                        condition = getString(R.string.scale_health_level_good);
                        tv_score.setTextColor(LineColorSCORE[2]);
                        tv_condition_score.setTextColor(LineColorSCORE[2]);
                        tv_condition.setTextColor(LineColorSCORE[2]);
                        tv_condition_condition.setTextColor(LineColorSCORE[2]);
                        indicator10.setDrawableAndValue(4, bodyScore);
                        indicator_condition.setDrawableAndValue(4, bodyScore);
                        break;
                    case 4:
                        condition = getString(R.string.scale_health_level_perfect);
                        tv_score.setTextColor(LineColorSCORE[3]);
                        tv_condition_score.setTextColor(LineColorSCORE[3]);
                        tv_condition.setTextColor(LineColorSCORE[3]);
                        tv_condition_condition.setTextColor(LineColorSCORE[3]);
                        indicator10.setDrawableAndValue(1, bodyScore);
                        indicator_condition.setDrawableAndValue(1, bodyScore);
                        break;
                }
                tv_score.setText(bodyScore + "");
                tv_condition_score.setText(bodyScore + "");
                tv_condition.setText(condition);
                tv_condition_condition.setText(condition);
            }
            //控制体重
            TextView tv_control_weight = mPagerView1_control_weight.findViewById(R.id.control_weight);
            // Control weight is shown in the display unit, since it was converted above when
            // metric units are off.
            tv_control_weight.setText(controlWeight + unit);
            // A control weight above 10 in the display unit takes colour index 2, and anything
            // else takes index 1.
            if (controlWeight > 10) {
                tv_control_weight.setTextColor(LineColorWeight[2]);
            } else {
                tv_control_weight.setTextColor(LineColorWeight[1]);
            }
            //标准体重
            TextView tv_standard_weight = mPagerView9.findViewById(R.id.pager_body_standard_weight);
            tv_standard_weight.setText(standardWeight + unit);
            tv_standard_weight.setTextColor(LineColorWeight[1]);

            TextView detail_text = null;
            // The obese page needs a body-fat reading. Its text band comes from BMI cut-offs, so a
            // BMI of 27.3 shows the fat string, while the colour and indicator code come from the
            // separate fat level, where levels 3 to 5 look the same.
            if (bodyData.getBodyFatPercent() > 0) {
                detail_text = mPagerView3_obese.findViewById(R.id.data);
                TextView state_tex = mPagerView3_obese.findViewById(R.id.state);
                state_tex.setVisibility(View.GONE);
                if (bodyData.getBmi() >= 40) {
                    detail_text.setText(bodyData.getBmi() + "   " + getString(R.string.fat_level_three));
                } else if (bodyData.getBmi() >= 35) {
                    detail_text.setText(bodyData.getBmi() + "   " + getString(R.string.fat_level_two));
                } else if (bodyData.getBmi() >= 30) {
                    detail_text.setText(bodyData.getBmi() + "   " + getString(R.string.fat_level_one));
                } else if (bodyData.getBmi() >= 25) {
                    detail_text.setText(bodyData.getBmi() + "   " + getString(R.string.scale_weight_fat));
                } else if (bodyData.getBmi() >= 18.5) {
                    detail_text.setText(bodyData.getBmi() + "   " + getString(R.string.scale_weight_standard));
                } else {
                    detail_text.setText(bodyData.getBmi() + "   " + getString(R.string.scale_weight_lean));
                }
                int fatLever = bodyData.getFatLevel();
                switch (fatLever) {
                    case 0:
                        detail_text.setTextColor(LineColorWeight[0]);
                        indicator_obese.setDrawableAndValue(2, bodyData.getBmi());
                        break;
                    case 1:
                        detail_text.setTextColor(LineColorWeight[1]);
                        indicator_obese.setDrawableAndValue(1, bodyData.getBmi());
                        break;
                    case 2:
                        detail_text.setTextColor(LineColorWeight[2]);
                        indicator_obese.setDrawableAndValue(3, bodyData.getBmi());
                        break;
                    case 3:
                        detail_text.setTextColor(LineColorWeight[3]);
                        indicator_obese.setDrawableAndValue(5, bodyData.getBmi());
                        break;
                    case 4:
                        detail_text.setTextColor(LineColorWeight[3]);
                        indicator_obese.setDrawableAndValue(5, bodyData.getBmi());
                        break;
                    case 5:
                        detail_text.setTextColor(LineColorWeight[3]);
                        indicator_obese.setDrawableAndValue(5, bodyData.getBmi());
                        break;
                }
            } else {
                // Without body fat the obese indicator is hidden and the no-data text is shown
                // instead.
                indicator_obese.setVisibility(View.GONE);
                TextView no_data = mPagerView3_obese.findViewById(R.id.scale_no_data);
                no_data.setVisibility(View.VISIBLE);
            }

            detail_text = mPagerView12.findViewById(R.id.data);
            TextView state_text = mPagerView12.findViewById(R.id.state);
            BodyDataStandard mBodyDataStandard = bodyData.getBodyDataStandard();
            // Subcutaneous fat needs both a standard and a positive reading. A standard of -1
            // hides the indicator and shows the no-data text.
            if (mBodyDataStandard != null && sub > 0) {
                detail_text.setText(sub + "%");
                switch (mBodyDataStandard.getSubFatStandard()) {
                    case -1:
                        indicator12.setVisibility(View.GONE);
                        TextView no_data = mPagerView12.findViewById(R.id.scale_no_data);
                        no_data.setVisibility(View.VISIBLE);
                        break;
                    case 0:
                        state_text.setText(getString(R.string.scale_standard_normal));
                        subDrawableId = 1;
                        detail_text.setTextColor(LineColorSub[0]);
                        state_text.setTextColor(LineColorSub[0]);
                        break;
                    case 1:
                        state_text.setText(getString(R.string.scale_standard_Increased));
                        subDrawableId = 3;
                        detail_text.setTextColor(LineColorSub[1]);
                        state_text.setTextColor(LineColorSub[1]);
                        break;
                    case 2:
                        state_text.setText(getString(R.string.scale_standard_High));
                        subDrawableId = 5;
                        detail_text.setTextColor(LineColorSub[2]);
                        state_text.setTextColor(LineColorSub[2]);
                        break;
                }
                indicator12.setDrawableAndValue(subDrawableId, sub);
            } else {
                indicator12.setVisibility(View.GONE);
            }

            detail_text = mPagerView13.findViewById(R.id.data);
            state_text = mPagerView13.findViewById(R.id.state);
            // Lean weight has no state line. The state text is made INVISIBLE, so it keeps its
            // space in the layout.
            state_text.setVisibility(View.INVISIBLE);
            if (lean_weight > 0) {
                detail_text.setText(lean_weight + unit);
                detail_text.setTextColor(LineColorWeight[1]);
            }

            // The weight page tests the stored kilogram weight rather than the converted local, so
            // 0 means no reading in either unit.
            if (bodyData.getWeight() > 0) {
                detail_text = mPagerView1.findViewById(R.id.data);
                state_text = mPagerView1.findViewById(R.id.state);
                detail_text.setText(weight + unit);
                // The state text is set only when initData chose a string, and otherwise it keeps
                // the layout's text.
                if (strWeightStateId > 0) {
                    state_text.setText(getString(strWeightStateId));
                }
                if (mBodyDataStandard != null) {
                    switch (mBodyDataStandard.getBmiStandard()) {
                        case 0:
                            detail_text.setTextColor(LineColorWeight[0]);
                            state_text.setTextColor(LineColorWeight[0]);
                            break;
                        case 1:
                            detail_text.setTextColor(LineColorWeight[1]);
                            state_text.setTextColor(LineColorWeight[1]);
                            break;
                        case 2:
                            detail_text.setTextColor(LineColorWeight[2]);
                            state_text.setTextColor(LineColorWeight[2]);
                            break;
                        case 3:
                            detail_text.setTextColor(LineColorWeight[3]);
                            state_text.setTextColor(LineColorWeight[3]);
                            break;
                    }
                }

                // The indicator is placed by BMI using the weight code, matching the BMI
                // thresholds it was set up with.
                indicator.setDrawableAndValue(weightDrawableId, bodyData.getBmi());
            } else {
                indicator.setVisibility(View.GONE);
                TextView no_data = mPagerView1.findViewById(R.id.scale_no_data);
                no_data.setVisibility(View.VISIBLE);
            }

            // Body age is shown as a plain number with the years-old suffix in the state line.
            if (bodyAge > 0) {
                detail_text = mPagerView12_age.findViewById(R.id.data);
                state_text = mPagerView12_age.findViewById(R.id.state);
                detail_text.setText(bodyAge + "");
                detail_text.setTextColor(LineColorWeight[1]);
                state_text.setText(getString(R.string.scale_years_old));
            }

            // Protein shows a percentage with no state line. Its indicator code comes from
            // initData's protein mapping.
            if (protein > 0) {
                detail_text = mPagerView11_.findViewById(R.id.data);
                state_text = mPagerView11_.findViewById(R.id.state);
                detail_text.setText(protein + "%");

                state_text.setVisibility(View.GONE);
                if (mBodyDataStandard != null) {
                    switch (mBodyDataStandard.getProteinStandard()) {
                        case 0:
                            detail_text.setTextColor(LineColorProtein[0]);
                            break;
                        case 1:
                            detail_text.setTextColor(LineColorProtein[1]);
                            break;
                        case 2:
                            detail_text.setTextColor(LineColorProtein[2]);
                            break;
                    }
                }

                indicator11.setDrawableAndValue(proteinDrawableId, bodyData.getProtein());
            } else {
                indicator11.setVisibility(View.GONE);
                TextView no_data = mPagerView11_.findViewById(R.id.scale_no_data);
                no_data.setVisibility(View.VISIBLE);
            }

            // The BMI page colours follow the same BMI standard as the weight page. Its indicator
            // is moved only when initData chose a code.
            if (bodyData.getBmi() > 0) {
                detail_text = mPagerView2.findViewById(R.id.data);
                state_text = mPagerView2.findViewById(R.id.state);
                detail_text.setText(bodyData.getBmi() + "");

                if (strbmiStateId > 0) {
                    state_text.setText(getString(strbmiStateId));
                }

                if (mBodyDataStandard != null) {
                    switch (mBodyDataStandard.getBmiStandard()) {
                        case 0:
                            detail_text.setTextColor(LineColorBmi[0]);
                            state_text.setTextColor(LineColorBmi[0]);
                            break;
                        case 1:
                            detail_text.setTextColor(LineColorBmi[1]);
                            state_text.setTextColor(LineColorBmi[1]);
                            break;
                        case 2:
                            detail_text.setTextColor(LineColorBmi[2]);
                            state_text.setTextColor(LineColorBmi[2]);
                            break;
                        case 3:
                            detail_text.setTextColor(LineColorBmi[3]);
                            state_text.setTextColor(LineColorBmi[3]);
                            break;
                    }
                }
                if (bmiDrawableId > 0)
                    indicator2.setDrawableAndValue(bmiDrawableId, bodyData.getBmi());
            } else {
                indicator2.setVisibility(View.GONE);
                TextView no_data = mPagerView2.findViewById(R.id.scale_no_data);
                no_data.setVisibility(View.VISIBLE);
            }

            // Body-fat percent gates both the body-fat and fat-weight pages. Without it both
            // indicators are hidden, but only the body-fat page shows the no-data text.
            if (bodyData.getBodyFatPercent() > 0) {
                detail_text = mPagerView3.findViewById(R.id.data);
                state_text = mPagerView3.findViewById(R.id.state);
                detail_text.setText(bodyData.getBodyFatPercent() + "%");

                if (strBodyFatStateId > 0) {
                    state_text.setText(getString(strBodyFatStateId));
                }
                if (bodyfatDrawableId > 0) {
                    indicator3.setDrawableAndValue(bodyfatDrawableId, bodyData.getBodyFatPercent());
                    // The indicator value is computed again from the record in the display unit,
                    // which gives the same value as the fatWeight local.
                    if (!UnitUtil.unit_weight_Metric) {
                        indicator14.setDrawableAndValue(bodyfatDrawableId, UnitUtil.kgToLBForFatScale(bodyData.getBodyFatWeight()));
                    } else {
                        indicator14.setDrawableAndValue(bodyfatDrawableId, bodyData.getBodyFatWeight());
                    }
                }

                detail_text = mPagerView14.findViewById(R.id.data);
                detail_text.setText(fatWeight + unit);
                state_text = mPagerView14.findViewById(R.id.state);
                if (strBodyFatStateId > 0) {
                    state_text.setText(getString(strBodyFatStateId));
                }

                if (mBodyDataStandard != null) {
                    // Each case colours the fat-weight page first, then points the locals at the
                    // body-fat page and colours it the same way, so both pages share one colour.
                    switch (mBodyDataStandard.getBodyFatStandard()) {
                        case 0:
                            detail_text.setTextColor(LineColorFat[0]);
                            state_text.setTextColor(LineColorFat[0]);
                            detail_text = mPagerView3.findViewById(R.id.data);
                            state_text = mPagerView3.findViewById(R.id.state);
                            detail_text.setTextColor(LineColorFat[0]);
                            state_text.setTextColor(LineColorFat[0]);
                            break;
                        case 1:
                            detail_text.setTextColor(LineColorFat[1]);
                            state_text.setTextColor(LineColorFat[1]);
                            detail_text = mPagerView3.findViewById(R.id.data);
                            state_text = mPagerView3.findViewById(R.id.state);
                            detail_text.setTextColor(LineColorFat[1]);
                            state_text.setTextColor(LineColorFat[1]);
                            break;
                        case 2:
                            detail_text.setTextColor(LineColorFat[2]);
                            state_text.setTextColor(LineColorFat[2]);
                            detail_text = mPagerView3.findViewById(R.id.data);
                            state_text = mPagerView3.findViewById(R.id.state);
                            detail_text.setTextColor(LineColorFat[2]);
                            state_text.setTextColor(LineColorFat[2]);
                            break;
                        case 3:
                            detail_text.setTextColor(LineColorFat[3]);
                            state_text.setTextColor(LineColorFat[3]);
                            detail_text = mPagerView3.findViewById(R.id.data);
                            state_text = mPagerView3.findViewById(R.id.state);
                            detail_text.setTextColor(LineColorFat[3]);
                            state_text.setTextColor(LineColorFat[3]);
                            break;
                    }
                }
            } else {
                indicator3.setVisibility(View.GONE);
                indicator14.setVisibility(View.GONE);
                TextView no_data = mPagerView3.findViewById(R.id.scale_no_data);
                no_data.setVisibility(View.VISIBLE);
            }

            // The muscle-percent page is gated on muscle weight. Without it both muscle indicators
            // are hidden and the percent page shows the no-data text.
            if (muscleWeight > 0) {
                detail_text = mPagerView4.findViewById(R.id.data);
                state_text = mPagerView4.findViewById(R.id.state);
                detail_text.setText(bodyData.getMusclePercent() + "%");

                if (strMuscleStateId > 0) {
                    state_text.setText(getString(strMuscleStateId));
                }
                // The indicator value is capped at 75, so a 78% reading is drawn at 75 while the
                // text still shows 78%.
                float value = bodyData.getMusclePercent() > 75 ? 75 : bodyData.getMusclePercent();
                if (muscleDrawableId > 0) {
                    indicator4.setDrawableAndValue(muscleDrawableId, value);
                    if (!UnitUtil.unit_weight_Metric) {
                        indicator15.setDrawableAndValue(muscleDrawableId, UnitUtil.kgToLBForFatScale(bodyData.getMuscleWeight()));
                    } else {
                        indicator15.setDrawableAndValue(muscleDrawableId, muscleWeight);
                    }
                }

                detail_text = mPagerView15.findViewById(R.id.data);
                detail_text.setText(muscleWeight + unit);
                state_text = mPagerView15.findViewById(R.id.state);
                if (strMuscleStateId > 0) {
                    state_text.setText(getString(strMuscleStateId));
                }

                // On the muscle-weight page only the value text is coloured, and then the locals
                // move on to the percent page, where both texts are coloured.
                if (mBodyDataStandard != null) {
                    switch (mBodyDataStandard.getMuscleStandard()) {
                        case 0:
                            detail_text.setTextColor(LineColorMuscle[0]);
                            detail_text = mPagerView4.findViewById(R.id.data);
                            state_text = mPagerView4.findViewById(R.id.state);
                            detail_text.setTextColor(LineColorMuscle[0]);
                            state_text.setTextColor(LineColorMuscle[0]);
                            break;
                        case 1:
                            detail_text.setTextColor(LineColorMuscle[1]);
                            detail_text = mPagerView4.findViewById(R.id.data);
                            state_text = mPagerView4.findViewById(R.id.state);
                            detail_text.setTextColor(LineColorMuscle[1]);
                            state_text.setTextColor(LineColorMuscle[1]);
                            break;
                        case 2:
                            detail_text.setTextColor(LineColorMuscle[2]);
                            detail_text = mPagerView4.findViewById(R.id.data);
                            state_text = mPagerView4.findViewById(R.id.state);
                            detail_text.setTextColor(LineColorMuscle[2]);
                            state_text.setTextColor(LineColorMuscle[2]);
                            break;
                    }
                }
            } else {
                indicator4.setVisibility(View.GONE);
                indicator15.setVisibility(View.GONE);
                TextView no_data = mPagerView4.findViewById(R.id.scale_no_data);
                no_data.setVisibility(View.VISIBLE);
            }
            // Water, bone, visceral fat and BMR follow the same pattern: value text, an optional
            // state string, an indicator moved only when a code exists, and colours taken from the
            // matching standard.
            if (bodyData.getWaterPercent() > 0) {
                detail_text = mPagerView5.findViewById(R.id.data);
                state_text = mPagerView5.findViewById(R.id.state);
                detail_text.setText(bodyData.getWaterPercent() + "%");

                if (strWaterStateId > 0) {
                    state_text.setText(getString(strWaterStateId));
                }
                if (waterDrawableId > 0)
                    indicator5.setDrawableAndValue(waterDrawableId, bodyData.getWaterPercent());
                if (mBodyDataStandard != null) {
                    switch (mBodyDataStandard.getWaterStandard()) {
                        case 0:
                            detail_text.setTextColor(LineColorWater[0]);
                            state_text.setTextColor(LineColorWater[0]);
                            break;
                        case 1:
                            detail_text.setTextColor(LineColorWater[1]);
                            state_text.setTextColor(LineColorWater[1]);
                            break;
                        case 2:
                            detail_text.setTextColor(LineColorWater[2]);
                            state_text.setTextColor(LineColorWater[2]);
                            break;
                    }
                }
            } else {
                indicator5.setVisibility(View.GONE);
                TextView no_data = mPagerView5.findViewById(R.id.scale_no_data);
                no_data.setVisibility(View.VISIBLE);
            }


            if (boneWeight > 0) {
                detail_text = mPagerView6.findViewById(R.id.data);
                state_text = mPagerView6.findViewById(R.id.state);
                // Bone is shown in the display unit, and its indicator receives that same
                // converted value.
                detail_text.setText(boneWeight + unit);

                if (strBoneStateId > 0) {
                    state_text.setText(getString(strBoneStateId));
                }
                if (boneDrawableId > 0)
                    indicator6.setDrawableAndValue(boneDrawableId, boneWeight);
                if (mBodyDataStandard != null) {
                    switch (mBodyDataStandard.getHtBoneStandard()) {
                        case 0:
                            detail_text.setTextColor(LineColorBone[0]);
                            state_text.setTextColor(LineColorBone[0]);
                            break;
                        case 1:
                            detail_text.setTextColor(LineColorBone[1]);
                            state_text.setTextColor(LineColorBone[1]);
                            break;
                        case 2:
                            detail_text.setTextColor(LineColorBone[2]);
                            state_text.setTextColor(LineColorBone[2]);
                            break;
                    }
                }
            } else {
                indicator6.setVisibility(View.GONE);
                TextView no_data = mPagerView6.findViewById(R.id.scale_no_data);
                no_data.setVisibility(View.VISIBLE);
            }

            if (bodyData.getHtVFAL() > 0) {
                detail_text = mPagerView7.findViewById(R.id.data);
                state_text = mPagerView7.findViewById(R.id.state);
                detail_text.setText(bodyData.getHtVFAL() + "");

                if (strVfalStateId > 0) {
                    state_text.setText(getString(strVfalStateId));
                }
                // Visceral fat is an integer reading, passed to the indicator unchanged.
                int value = bodyData.getHtVFAL();
                if (vfalDrawableId > 0)
                    indicator7.setDrawableAndValue(vfalDrawableId, value);

                if (mBodyDataStandard != null) {
                    switch (mBodyDataStandard.getHtVFALStandard()) {
                        case 0:
                            detail_text.setTextColor(LineColorVF[0]);
                            state_text.setTextColor(LineColorVF[0]);
                            break;
                        case 1:
                            detail_text.setTextColor(LineColorVF[1]);
                            state_text.setTextColor(LineColorVF[1]);
                            break;
                        case 2:
                            detail_text.setTextColor(LineColorVF[2]);
                            state_text.setTextColor(LineColorVF[2]);
                            break;
                    }
                }
            } else {
                indicator7.setVisibility(View.GONE);
                TextView no_data = mPagerView7.findViewById(R.id.scale_no_data);
                no_data.setVisibility(View.VISIBLE);
            }

            if (bodyData.getHtBMR() > 0) {
                detail_text = mPagerView8.findViewById(R.id.data);
                state_text = mPagerView8.findViewById(R.id.state);
                detail_text.setText(bodyData.getHtBMR() + "");

                if (strBmrStateId > 0) {
                    state_text.setText(getString(strBmrStateId));
                }
                if (bmrDrawableId > 0)
                    indicator8.setDrawableAndValue(bmrDrawableId, bodyData.getHtBMR());
                if (mBodyDataStandard != null) {
                    switch (mBodyDataStandard.getHtBMRStandard()) {
                        case 0:
                            detail_text.setTextColor(LineColorBMR[0]);
                            state_text.setTextColor(LineColorBMR[0]);
                            break;
                        case 1:
                            detail_text.setTextColor(LineColorBMR[1]);
                            state_text.setTextColor(LineColorBMR[1]);
                            break;
                    }
                }
            } else {
                indicator8.setVisibility(View.GONE);
                TextView no_data = mPagerView8.findViewById(R.id.scale_no_data);
                no_data.setVisibility(View.VISIBLE);
            }
        }

        // A new adapter on each load makes the pager build its pages from the freshly built
        // mViews.
        mViewPager.setAdapter(new MyPagerAdapter());
    }

    /**
     * Registers the click and page listeners, then loads the goal weight for the first time.
     * onResume loads it again before each data load.
     */
    private void initListener() {
        ll_content.setOnClickListener(this);
        iv_user_portrait.setOnClickListener(this);
        rl_record_weight.setOnClickListener(this);
        rl_weight_delete.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(this);
        findViewById(R.id.scale_detail_back).setOnClickListener(this);

        initWeightAim();
    }

    /**
     * Fills in the name and description on a standard page. Any layout passed here must contain
     * name and info views.
     */
    private void initPageData(View view, int nameResId, int infoResId) {
        String name = getString(nameResId);
        String info = getString(infoResId);
        ((TextView) (view.findViewById(R.id.name))).setText(name);
        ((TextView) view.findViewById(R.id.info)).setText(info);
    }

    /**
     * Links the tab strip to the pager and gives each tab a custom view labelled from titles. In
     * the three-page layout the third tab is titled standard weight, because titles[2] belongs to
     * body fat in the full order. The selection listener added here is what redraws the chart and
     * header when the user changes tabs.
     */
    private void initTab() {
        mTabLayout.setupWithViewPager(mViewPager);
        // An indicator height of 0 hides the stock underline, so the custom tab views carry the
        // look of the selected tab.
        mTabLayout.setSelectedTabIndicatorHeight(0);
        if (mViews.size() == 3) {
            for (int i = 0; i < mViews.size(); i++) {
                TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
                if (tabAt != null) {
                    View tabItemView = LayoutInflater.from(this).inflate(R.layout.scale_item_tab, mTabLayout, false);
                    tabAt.setCustomView(tabItemView);
                    TextView tvName = tabItemView.findViewById(R.id.tv_name);
                    if (i == 2) {
                        tvName.setText(getString(R.string.body_standard_weight));
                        tabAt.setText(getString(R.string.body_standard_weight));
                    } else {
                        tvName.setText(getString(titles[i]));
                        tabAt.setText(getString(titles[i]));
                    }
                }
            }
        } else {
            for (int i = 0; i < mViews.size(); i++) {
                TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
                if (tabAt != null) {
                    View tabItemView = LayoutInflater.from(this).inflate(R.layout.scale_item_tab, mTabLayout, false);
                    tabAt.setCustomView(tabItemView);
                    TextView tvName = tabItemView.findViewById(R.id.tv_name);
                    tvName.setText(getString(titles[i]));
                    tabAt.setText(getString(titles[i]));
                }
            }
        }

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // pagePosition is stored before setContent runs, because setContent picks its case
                // from mViews at that index.
                pagePosition = tab.getPosition();
                HyLog.e("pagePosition = " + pagePosition);
                HyLog.e("onTabSelected dataType = " + mViews.get(tab.getPosition()).getViewType());
                // The chart is rebuilt for the newly selected page's metric, and that also resets
                // its zoom and highlight.
                initChart(mViews.get(tab.getPosition()).getViewType());
                scale_detail_title.setText(tab.getText());
                setContent(bodyData);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Serves the prebuilt views in mViews directly, so each position maps to exactly one view and
     * that view is also the key object.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Only positions that are still inside the current list are removed from the container.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            if (mViews != null && position < mViews.size()) {
                ((ViewPager) container).removeView(mViews.get(position).view);
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mViews.get(position).view);
            return mViews.get(position).view;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No state is saved, so the adapter plays no part in restoring the pager's position.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    /**
     * Pairs an inflated page with its metric type code. The codes 701 to 720 are the values that
     * the intent extra, getPosition, initChart, setChartData and setContent match on.
     */
    public class PagerView {
        public static final int Pager_VIEW_WEIGHT = 701;
        public static final int Pager_VIEW_CONTROL_WEIGHT = 702;
        public static final int Pager_VIEW_BMI = 703;
        public static final int Pager_VIEW_BODY_FAT = 704;
        public static final int Pager_VIEW_CONDITION = 705;
        public static final int Pager_VIEW_OBESE = 706;
        public static final int Pager_VIEW_MUSCLE_WEIGHT = 707;
        public static final int Pager_VIEW_BODY_TYPE = 708;
        public static final int Pager_VIEW_BODY_AGE = 709;
        public static final int Pager_VIEW_WATER = 710;
        public static final int Pager_VIEW_BONE_MASS = 711;
        public static final int Pager_VIEW_VF = 712;
        public static final int Pager_VIEW_BMR = 713;
        public static final int Pager_VIEW_PROTEIN = 714;
        public static final int Pager_VIEW_SUB_FAT = 715;
        public static final int Pager_VIEW_LEAN = 716;
        public static final int Pager_VIEW_FAT_WEIGHT = 717;
        public static final int Pager_VIEW_MUSCLE = 718;
        public static final int Pager_VIEW_STANDARD_WEIGHT = 719;
        public static final int Pager_VIEW_SCORE = 720;

        private View view;
        private int viewType;

        public PagerView(View view, int viewType) {
            setView(view);
            setViewType(viewType);
        }

        public View getView() {
            return view;
        }

        public int getViewType() {
            return viewType;
        }

        public void setView(View view) {
            this.view = view;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }
    }

    /**
     * Reads the requested page type and binds the views. Data loading waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.scale_history_status_color));
        setContentView(R.layout.activity_scale_detail);
        index = getIntent().getIntExtra(SCALE_DETAIL_INDEX, PagerView.Pager_VIEW_WEIGHT);
        HyLog.e("index = " + index);
        initView();
        initListener();
    }


    private BodyDataOperator mBodyDataOperator;
    private NetworkManager netWorkManager;

    /**
     * Reloads the records for the login account and for the selected member's nickname, or the
     * login user's when no member is selected, with the newest last. It then rebuilds the pages,
     * tabs, chart and portrait. HyUserUtil.loginUser must be non-null here. It is called from
     * onResume and after each record or delete dialog.
     */
    private void loadData() {
        // The operator and the network manager are created once and reused on every reload.
        if (mBodyDataOperator == null)
            mBodyDataOperator = new BodyDataOperator(this);

        if (netWorkManager == null) {
            netWorkManager = new NetworkManager(this);
        }
        mUserInfo = HyUserUtil.loginUser;
        bodyDataList = mBodyDataOperator.getBodyDataByDayLast(mUserInfo.getUserAccount(), HyUserUtil.selectUserWeightInfo != null ? HyUserUtil.selectUserWeightInfo.getNikeName() : mUserInfo.getUserNikeName(), false);
        if (bodyDataList.size() > 0) {
            bodyData = bodyDataList.get(bodyDataList.size() - 1);
            bodyDataSelect = bodyData;
        } else {
            bodyData = null;
            bodyDataSelect = null;
            String nikeName = null;
            if (HyUserUtil.selectUserWeightInfo == null) {
                nikeName = HyUserUtil.loginUser.getUserNikeName();
            } else {
                nikeName = HyUserUtil.selectUserWeightInfo.getNikeName();
            }
            bodyData = new BodyData();
            bodyData.setUserAccount(HyUserUtil.loginUser.getUserAccount());
            bodyData.setUserName(nikeName);
            int userWeight = HyUserUtil.loginUser.getUserWeight();
            bodyData.setWeight(userWeight);
            float bmi = 0f;
            if (userWeight > 0) {
                // BMI is weight divided by the square of height in metres, rounded to one decimal.
                // 70 kg at 175 cm gives 70 / 3.0625 = 22.86, which rounds to 22.9. A weight of 0
                // leaves BMI at 0.
                bmi = userWeight / (HyUserUtil.loginUser.getUserHeight() * 0.01f * HyUserUtil.loginUser.getUserHeight() * 0.01f);
                BigDecimal b = new BigDecimal(bmi);
                bmi = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            }
            bodyData.setBmi(bmi);
            bodyData.setTime(new BodyDataTime(new Date()));
            // The placeholder's standard carries only the BMI level, so every other standard keeps
            // BodyDataStandard's defaults.
            BodyDataStandard ds = new BodyDataStandard();
            ds.setBmiStandard(BodyDataCalc.getBmiLevel(bodyData.getBmi()));
            bodyData.setBodyDataStandard(ds);
            bodyDataList.add(bodyData);
            bodyDataSelect = bodyData;
        }
        // Keeps the last RIGHT_COUNT_DAY entries by list position, which are the newest.
        if (bodyDataList.size() > RIGHT_COUNT_DAY) {
            bodyDataList = bodyDataList.subList(bodyDataList.size() - RIGHT_COUNT_DAY, bodyDataList.size());
        }
        // The order matters here. initData supplies the codes that initLayout uses, initLayout
        // builds the mViews that initTab labels, and initDateInfo fills x_list and the bounds that
        // initChart and the tab listener need.
        initData();
        initLayout();
        initTab();
        initDateInfo();
        // The weight chart is drawn explicitly because when the target tab is already selected,
        // select() below goes to onTabReselected, which does nothing.
        initChart(PagerView.Pager_VIEW_WEIGHT);
        initPortrait();
        int Position = getPosition(index);
        mViewPager.setCurrentItem(Position);
        // Selecting a different tab fires onTabSelected, which redraws the chart for that page and
        // fills the header.
        mTabLayout.getTabAt(Position).select();
        HyLog.e("position = " + Position);
        final int position = Position;
        // The scroll is delayed so the tab views have been laid out first, since getWidth()
        // returns 0 before layout. The offset assumes equal tab widths: position 5 with 120-pixel
        // tabs scrolls to 600.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTabLayout != null) {
                    if (mTabLayout.getTabAt(position) != null)
                        mTabLayout.scrollTo(position * mTabLayout.getTabAt(position).getCustomView().getWidth(), 0);
                }
            }
        }, 100);
        scale_detail_title.setText(getString(titles[position]));
    }

    /**
     * Reloads on every resume, so changes made on other screens show up here. When the weight page
     * was requested, the tab listener does not fire, so the header is filled here instead. After
     * that, index goes back to the weight type for later reloads.
     */
    @Override
    protected void onResume() {
        super.onResume();
        HyLog.e("scale detail onResume");
        initWeightAim();
        loadData();

        if (index == PagerView.Pager_VIEW_WEIGHT) {
            setContent(bodyData);
        }
        index = PagerView.Pager_VIEW_WEIGHT;
    }

    /**
     * Builds one Entry per x position from body_data_list and stores the record as the entry's
     * payload, so onValueSelected can get it back. Weight-type metrics pass through
     * kgToLBForFatScale when metric units are off, while percentages, BMI, counts and scores are
     * plotted as they are. It finishes by highlighting the newest point.
     */
    private void setChartData(LineChart mChart, int type) {
        HyLog.e("setChartData dataType = " + type);
        ArrayList<Entry> values = new ArrayList<Entry>();

        for (int i = 0; i < x_list.size(); i++) {
            float val = 0;
            // Weight is converted for every type, but only the pages that share the weight series
            // use it.
            float weight = body_data_list.get(i).getWeight();
            if (!UnitUtil.unit_weight_Metric) {
                weight = UnitUtil.kgToLBForFatScale(weight);
            }
            switch (type) {
                case PagerView.Pager_VIEW_WEIGHT:
                case PagerView.Pager_VIEW_BODY_TYPE:
                case PagerView.Pager_VIEW_STANDARD_WEIGHT:
                    val = weight;
                    break;
                case PagerView.Pager_VIEW_CONTROL_WEIGHT:
                    val = body_data_list.get(i).getControlWeight();
                    if (!UnitUtil.unit_weight_Metric) {
                        val = UnitUtil.kgToLBForFatScale(val);
                    }
                    break;
                case PagerView.Pager_VIEW_BMI:
                case PagerView.Pager_VIEW_OBESE:
                    val = body_data_list.get(i).getBmi();
                    break;
                case PagerView.Pager_VIEW_BODY_FAT:
                    val = body_data_list.get(i).getBodyFatPercent();
                    break;
                case PagerView.Pager_VIEW_MUSCLE:
                    val = body_data_list.get(i).getMusclePercent();
                    break;
                case PagerView.Pager_VIEW_WATER:
                    val = body_data_list.get(i).getWaterPercent();
                    break;
                case PagerView.Pager_VIEW_BONE_MASS:
                    val = body_data_list.get(i).getHtBone();
                    if (!UnitUtil.unit_weight_Metric) {
                        val = UnitUtil.kgToLBForFatScale(val);
                    }
                    break;
                case PagerView.Pager_VIEW_VF:
                    val = body_data_list.get(i).getHtVFAL();
                    break;
                case PagerView.Pager_VIEW_BMR:
                    val = body_data_list.get(i).getHtBMR();
                    break;
                case PagerView.Pager_VIEW_CONDITION:
                case PagerView.Pager_VIEW_SCORE:
                    val = body_data_list.get(i).getBodyScore();
                    break;
                case PagerView.Pager_VIEW_LEAN:
                    val = body_data_list.get(i).getLeanWeight();
                    if (!UnitUtil.unit_weight_Metric) {
                        val = UnitUtil.kgToLBForFatScale(val);
                    }
                    HyLog.e("Pager_VIEW_LEAN data = " + val);
                    break;
                case PagerView.Pager_VIEW_BODY_AGE:
                    val = body_data_list.get(i).getBodyAge();
                    break;
                case PagerView.Pager_VIEW_SUB_FAT:
                    val = body_data_list.get(i).getSubFat();
                    break;
                case PagerView.Pager_VIEW_MUSCLE_WEIGHT:
                    val = body_data_list.get(i).getMuscleWeight();
                    if (!UnitUtil.unit_weight_Metric) {
                        val = UnitUtil.kgToLBForFatScale(val);
                    }
                    break;
                case PagerView.Pager_VIEW_FAT_WEIGHT:
                    val = body_data_list.get(i).getBodyFatWeight();
                    if (!UnitUtil.unit_weight_Metric) {
                        val = UnitUtil.kgToLBForFatScale(val);
                    }
                    HyLog.e("Pager_VIEW_FAT_WEIGHT data = " + val);
                    break;
                case PagerView.Pager_VIEW_PROTEIN:
                    val = body_data_list.get(i).getProtein();
                    break;
            }
            // The x index is the list position, which matches the label at the same index in
            // x_list.
            values.add(new Entry(val, i, body_data_list.get(i)));
        }
        List<Integer> datas = new ArrayList<>();
        int[] flags = new int[datas.size()];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = datas.get(i);
            if (flags[i] == 0) {
                if (i > 0) {
                    flags[i - 1] = 0;
                }
            }
        }


        LineDataSet d1 = new LineDataSet(values, "");
        d1.setDrawCubic(true);
        d1.setDrawCircles(true);
        d1.setLineWidth(1f);
        d1.setDrawFilled(false);
        d1.setDrawCircleHole(true);

        d1.setCircleSize(3f);
        d1.setDrawHighlightIndicators(false);
        d1.setHighLightColor(Color.TRANSPARENT);

        d1.setColor(Color.parseColor("#ffffff"));
        d1.setCircleColor(Color.parseColor("#ffffff"));
        d1.setDrawFilled(true);
        d1.setFillColorArray(ContextCompat.getColor(this, R.color.weight_content_activity_fill_color1),
                ContextCompat.getColor(this, R.color.weight_content_activity_fill_color2));

        LineData data = new LineData(x_list, d1);
        data.setDrawValues(false);

        // The zoom waits for layout so that getWidth() returns a real width. Up to six points fit
        // the screen. Beyond that the x scale is the point count divided by 6, so 18 points zoom
        // by 3, anchored at the right edge where the newest points sit, leaving about six visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (x_list.size() <= 6) {
                    mChart.fitScreen();
                } else {
                    int width = mChart.getWidth();
                    float scaleX = x_list.size() / 6f;
                    mChart.fitScreen();
                    mChart.zoom(scaleX, 1f, width, 0f);
                }
            }
        }, 100);
        mChart.setPinchZoom(false);
        // This overrides initChart's setScaleEnabled(true), so after this the user can drag but
        // cannot scale the chart.
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);

        // set data
        mChart.setData(data);
        mChart.invalidate();
        // Marks the newest point, matching the default selection set in initDateInfo and loadData.
        mChart.highlightValues(new Highlight[]{new Highlight(x_list.size() - 1, 0)});
    }

    /**
     * Fills the header above the chart with one record's value for the current page type, along
     * with its unit and date. It clears the header and shows the no-data views when there is no
     * record or no pages. It does the same for records with zero impedance on any page other than
     * weight, standard weight and BMI.
     */
    private void setContent(BodyData data) {
        if (data == null || mViews == null || mViews.size() <= 0) {
            chart_data_content.setText("");
            chart_data_time.setText("");
            chart_data_no_data.setVisibility(View.VISIBLE);
            ll_no_data.setVisibility(View.VISIBLE);
            chart_data_no_data.setText(getResources().getString(R.string.no_data));
            chart_data_content_title.setText("");
            chart_data_unit.setText("");
            return;
        }
        String content = data.getWeight() + "";
        // The default unit is kilograms. The weight-type cases switch to pounds when metric units
        // are off, and the other cases set their own unit or none.
        String unit = getString(R.string.info_kg);
        String title_content = "";
        switch (mViews.get(pagePosition).getViewType()) {
            case PagerView.Pager_VIEW_WEIGHT:
                content = data.getWeight() + "";
                if (!UnitUtil.unit_weight_Metric) {
                    content = UnitUtil.kgToLBForFatScale(data.getWeight()) + "";
                    unit = getString(R.string.info_lb);
                }
                break;
            case PagerView.Pager_VIEW_BODY_TYPE:
            case PagerView.Pager_VIEW_STANDARD_WEIGHT:
                content = data.getWeight() + "";
                // Body type and standard weight show the record's weight with a label prefix,
                // matching the weight series they chart.
                title_content = getString(R.string.weight) + ": ";
                if (!UnitUtil.unit_weight_Metric) {
                    content = UnitUtil.kgToLBForFatScale(data.getWeight()) + "";
                    unit = getString(R.string.info_lb);
                }
                break;
            case PagerView.Pager_VIEW_CONTROL_WEIGHT:
                content = data.getControlWeight() + "";
                if (!UnitUtil.unit_weight_Metric) {
                    content = UnitUtil.kgToLBForFatScale(data.getControlWeight()) + "";
                    unit = getString(R.string.info_lb);
                }
                break;
            case PagerView.Pager_VIEW_BMI:
                content = data.getBmi() + "";
                unit = "";
                break;
            case PagerView.Pager_VIEW_OBESE:
                content = data.getBmi() + "";
                unit = "";
                break;
            case PagerView.Pager_VIEW_BODY_FAT:
                content = data.getBodyFatPercent() + "";
                unit = "%";
                break;
            case PagerView.Pager_VIEW_MUSCLE:
                content = data.getMusclePercent() + "";
                unit = "%";
                break;
            case PagerView.Pager_VIEW_WATER:
                content = data.getWaterPercent() + "";
                unit = "%";
                break;
            case PagerView.Pager_VIEW_BONE_MASS:
                content = data.getHtBone() + "";
                if (!UnitUtil.unit_weight_Metric) {
                    content = UnitUtil.kgToLBForFatScale(data.getHtBone()) + "";
                    unit = getString(R.string.info_lb);
                }
                break;
            case PagerView.Pager_VIEW_VF:
                content = data.getHtVFAL() + "";
                unit = "";
                break;
            case PagerView.Pager_VIEW_BMR:
                content = data.getHtBMR() + "";
                unit = "";
                break;
            case PagerView.Pager_VIEW_CONDITION:
                content = data.getBodyScore() + "";
                unit = "";
                break;
            case PagerView.Pager_VIEW_SCORE:
                content = data.getBodyScore() + "";
                unit = "";
                break;
            case PagerView.Pager_VIEW_FAT_WEIGHT:
                content = data.getBodyFatWeight() + "";
                if (!UnitUtil.unit_weight_Metric) {
                    content = UnitUtil.kgToLBForFatScale(data.getBodyFatWeight()) + "";
                    unit = getString(R.string.info_lb);
                }
                break;
            case PagerView.Pager_VIEW_LEAN:
                content = data.getLeanWeight() + "";
                if (!UnitUtil.unit_weight_Metric) {
                    content = UnitUtil.kgToLBForFatScale(data.getLeanWeight()) + "";
                    unit = getString(R.string.info_lb);
                }
                break;
            case PagerView.Pager_VIEW_BODY_AGE:
                content = data.getBodyAge() + "";
                unit = "";
                break;
            case PagerView.Pager_VIEW_SUB_FAT:
                content = data.getSubFat() + "";
                unit = "%";
                break;
            case PagerView.Pager_VIEW_MUSCLE_WEIGHT:
                content = data.getMuscleWeight() + "";
                if (!UnitUtil.unit_weight_Metric) {
                    content = UnitUtil.kgToLBForFatScale(data.getMuscleWeight()) + "";
                    unit = getString(R.string.info_lb);
                }
                break;
            case PagerView.Pager_VIEW_PROTEIN:
                content = data.getProtein() + "";
                unit = "%";
                break;
        }
        chart_data_content.setText(content);
        // The date uses the same format as the chart's x labels.
        chart_data_time.setText(TimeUtil.formatDate(SystemContant.timeFormat3, data.getTime().getDate()));
        chart_data_unit.setText(unit);
        chart_data_content_title.setText(title_content);
        chart_data_no_data.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
        // This check runs after the header has been filled, so on pages that need a
        // body-composition reading it replaces the text just written with the no-data state.
        if (data.getImpedance() == 0 && !(mViews.get(pagePosition).getViewType() == PagerView.Pager_VIEW_WEIGHT || mViews.get(pagePosition).getViewType() == PagerView.Pager_VIEW_STANDARD_WEIGHT || mViews.get(pagePosition).getViewType() == PagerView.Pager_VIEW_BMI)) {
            chart_data_content.setText("");
            chart_data_time.setText("");
            chart_data_no_data.setVisibility(View.VISIBLE);
            ll_no_data.setVisibility(View.VISIBLE);
            chart_data_no_data.setText(getResources().getString(R.string.no_data));
            chart_data_content_title.setText("");
            chart_data_unit.setText("");
        }

    }

    /**
     * Binds the views, and must run before initListener and loadData, which both use them. The
     * title starts on titles[0] until a page is chosen.
     */
    private void initView() {
        scale_detail_title = findViewById(R.id.scale_detail_title);
        mChart = findViewById(R.id.scale_detail_chart);
        rl_record_weight = findViewById(R.id.rl_record_weight);
        iv_user_portrait = findViewById(R.id.iv_user_portrait);
        rl_weight_delete = findViewById(R.id.rl_weight_delete);
        chart_data_content = findViewById(R.id.chart_data_content);
        chart_data_time = findViewById(R.id.chart_data_time);
        chart_data_no_data = findViewById(R.id.chart_data_no_data);
        ll_no_data = findViewById(R.id.ll_no_data);
        chart_data_unit = findViewById(R.id.chart_data_unit);
        chart_data_content_title = findViewById(R.id.chart_data_content_title);
        scale_detail_title.setText(getString(titles[0]));
        v_slider = findViewById(R.id.v_slider);
        ll_content = findViewById(R.id.ll_content);
        mViewPager = findViewById(R.id.pager);
        mTabLayout = findViewById(R.id.tablayout);
    }

    /**
     * Shows the record-weight dialog. On confirm it refreshes the shared weight card when the
     * selected record belongs to the selected member, then reloads this screen so the new reading
     * appears.
     */
    public void showRecordWeightMenu() {
        FragmentRecordWeight dialogRecord = new FragmentRecordWeight();
        dialogRecord.setConfirmHandler(new FragmentRecordWeight.Handler() {
            @Override
            public void process() {
                if (HyUserUtil.loginUser != null && HyUserUtil.selectUserWeightInfo != null) {
                    if (bodyDataSelect != null && bodyDataSelect.getUserName().equals(HyUserUtil.selectUserWeightInfo.getNikeName())) {
                        HyCardPagerDataUtils.setPagerDataWeight(PagerDataFactory.createWeightData(ScaleDetailActivity.this, mUserInfo));
                        ImageConfig.maxImageSize = 813;
                    }
                }
                loadData();
            }
        });
        dialogRecord.setStyle(0, R.style.Translucent_Origin);
        dialogRecord.show(getSupportFragmentManager(), "fix_type");
    }

    /**
     * Deletes the selected record, which is the tapped chart point or else the newest one, from
     * the server through NetworkManager and from the local database, then reloads. Nothing is
     * deleted until loadData has created the operator.
     */
    public void showDeleteWeightMenu() {
        FragmentDeleteWeight dialogDelete = new FragmentDeleteWeight();
        dialogDelete.setConfirmHandler(new FragmentDeleteWeight.Handler() {
            @Override
            public void process() {
                HyLog.e("FragmentDeleteWeight process");
                if (mBodyDataOperator != null && bodyDataSelect != null) {
                    netWorkManager.deleteBodyData(bodyDataSelect);
                    mBodyDataOperator.deleteBodyData(bodyDataSelect);
                    if (HyUserUtil.loginUser != null && HyUserUtil.selectUserWeightInfo != null) {
                        // The shared weight card is rebuilt only when the deleted record belongs
                        // to the member currently selected.
                        if (bodyDataSelect.getUserName().equals(HyUserUtil.selectUserWeightInfo.getNikeName())) {
                            HyCardPagerDataUtils.setPagerDataWeight(PagerDataFactory.createWeightData(ScaleDetailActivity.this, mUserInfo));
                            ImageConfig.maxImageSize = 812;
                        }
                    }
                }
                loadData();
            }
        });
        dialogDelete.setStyle(0, R.style.Translucent_Origin);
        dialogDelete.show(getSupportFragmentManager(), "delete_weight");
    }

    /**
     * Works out the goal weight: 55 by default, then the value from user settings, then the
     * selected member's goal unless it is -1. The pound conversion comes last, so every source is
     * treated as kilograms.
     */
    private void initWeightAim() {
        weightAim = 55f;
        if (HySettingsUtils.mUserSettings != null)
            weightAim = HySettingsUtils.mUserSettings.getWeightAim();
        if (HyUserUtil.loginUser != null && HyUserUtil.selectUserWeightInfo != null && HyUserUtil.selectUserWeightInfo.getWeightAim() != -1) {
            weightAim = HyUserUtil.selectUserWeightInfo.getWeightAim();
        }
        if (!UnitUtil.unit_weight_Metric) {
            weightAim = UnitUtil.kgToLBForFatScale(weightAim);
        }
    }

    /**
     * Widens each metric's integer bounds with one record. The first record seeds each min, and
     * since max starts at -1, any reading of 0 or more replaces it. Values are truncated: readings
     * of 72.8 and then 71.3 give min 71 and max 72, and a later 72.9 leaves max at 72 because
     * (int) 72.9 is stored. A reading of zero pulls the min down to 0.
     */
    private void initYAxisMinAndMaxValue(BodyData bodyData) {
        //weight
        if (weightAxisMinValue == MIN_DEFAULT)
            weightAxisMinValue = (int) bodyData.getWeight();
        weightAxisMinValue = weightAxisMinValue > bodyData.getWeight() ? (int) bodyData.getWeight() : weightAxisMinValue;
        weightAxisMaxValue = weightAxisMaxValue < bodyData.getWeight() ? (int) bodyData.getWeight() : weightAxisMaxValue;
        //control weight
        if (controlWeightAxisMinValue == MIN_DEFAULT)
            controlWeightAxisMinValue = (int) bodyData.getControlWeight();
        controlWeightAxisMinValue = controlWeightAxisMinValue > bodyData.getControlWeight() ? (int) (bodyData.getControlWeight()) : controlWeightAxisMinValue;
        controlWeightAxisMaxValue = controlWeightAxisMaxValue < bodyData.getControlWeight() ? (int) (bodyData.getControlWeight()) : controlWeightAxisMaxValue;
        //bmi
        if (bmiAxisMinValue == MIN_DEFAULT)
            bmiAxisMinValue = (int) bodyData.getBmi();
        bmiAxisMinValue = bmiAxisMinValue > bodyData.getBmi() ? (int) bodyData.getBmi() : bmiAxisMinValue;
        bmiAxisMaxValue = bmiAxisMaxValue < bodyData.getBmi() ? (int) bodyData.getBmi() : bmiAxisMaxValue;
        //bodyfat
        if (bodyFatAxisMinValue == MIN_DEFAULT)
            bodyFatAxisMinValue = (int) bodyData.getBodyFatPercent();
        bodyFatAxisMinValue = bodyFatAxisMinValue > bodyData.getBodyFatPercent() ? (int) bodyData.getBodyFatPercent() : bodyFatAxisMinValue;
        bodyFatAxisMaxValue = bodyFatAxisMaxValue < bodyData.getBodyFatPercent() ? (int) bodyData.getBodyFatPercent() : bodyFatAxisMaxValue;
        //muscle
        if (muscleAxisMinValue == MIN_DEFAULT)
            muscleAxisMinValue = (int) bodyData.getMusclePercent();
        muscleAxisMinValue = muscleAxisMinValue > bodyData.getMusclePercent() ? (int) bodyData.getMusclePercent() : muscleAxisMinValue;
        muscleAxisMaxValue = muscleAxisMaxValue < bodyData.getMusclePercent() ? (int) bodyData.getMusclePercent() : muscleAxisMaxValue;
        //age
        if (ageAxisMinValue == MIN_DEFAULT)
            ageAxisMinValue = bodyData.getBodyAge();
        ageAxisMinValue = ageAxisMinValue > bodyData.getBodyAge() ? bodyData.getBodyAge() : ageAxisMinValue;
        ageAxisMaxValue = ageAxisMaxValue < bodyData.getBodyAge() ? bodyData.getBodyAge() : ageAxisMaxValue;
        //water
        if (waterAxisMinValue == MIN_DEFAULT)
            waterAxisMinValue = (int) bodyData.getWaterPercent();
        waterAxisMinValue = waterAxisMinValue > bodyData.getWaterPercent() ? (int) bodyData.getWaterPercent() : waterAxisMinValue;
        waterAxisMaxValue = waterAxisMaxValue < bodyData.getWaterPercent() ? (int) bodyData.getWaterPercent() : waterAxisMaxValue;
        //bone
        if (boneAxisMinValue == MIN_DEFAULT)
            boneAxisMinValue = (int) bodyData.getHtBone();
        boneAxisMinValue = boneAxisMinValue > bodyData.getHtBone() ? (int) bodyData.getHtBone() : boneAxisMinValue;
        boneAxisMaxValue = boneAxisMaxValue < bodyData.getHtBone() ? (int) bodyData.getHtBone() : boneAxisMaxValue;
        //vf
        if (vfAxisMinValue == MIN_DEFAULT)
            vfAxisMinValue = bodyData.getHtVFAL();
        vfAxisMinValue = vfAxisMinValue > bodyData.getHtVFAL() ? bodyData.getHtVFAL() : vfAxisMinValue;
        vfAxisMaxValue = vfAxisMaxValue < bodyData.getHtVFAL() ? bodyData.getHtVFAL() : vfAxisMaxValue;
        //bmr
        if (bmrAxisMinValue == MIN_DEFAULT)
            bmrAxisMinValue = bodyData.getHtBMR();
        bmrAxisMinValue = bmrAxisMinValue > bodyData.getHtBMR() ? bodyData.getHtBMR() : bmrAxisMinValue;
        bmrAxisMaxValue = bmrAxisMaxValue < bodyData.getHtBMR() ? bodyData.getHtBMR() : bmrAxisMaxValue;
        //protein
        if (proteinAxisMinValue == MIN_DEFAULT)
            proteinAxisMinValue = (int) bodyData.getProtein();
        proteinAxisMinValue = proteinAxisMinValue > bodyData.getProtein() ? (int) bodyData.getProtein() : proteinAxisMinValue;
        proteinAxisMaxValue = proteinAxisMaxValue < bodyData.getProtein() ? (int) bodyData.getProtein() : proteinAxisMaxValue;
        //sub
        if (subAxisMinValue == MIN_DEFAULT)
            subAxisMinValue = (int) bodyData.getSubFat();
        subAxisMinValue = subAxisMinValue > bodyData.getSubFat() ? (int) bodyData.getSubFat() : subAxisMinValue;
        subAxisMaxValue = subAxisMaxValue < bodyData.getSubFat() ? (int) bodyData.getSubFat() : subAxisMaxValue;
        //lean
        if (leanAxisMinValue == MIN_DEFAULT)
            leanAxisMinValue = (int) bodyData.getLeanWeight();
        leanAxisMinValue = leanAxisMinValue > bodyData.getLeanWeight() ? (int) bodyData.getLeanWeight() : leanAxisMinValue;
        leanAxisMaxValue = leanAxisMaxValue < bodyData.getLeanWeight() ? (int) bodyData.getLeanWeight() : leanAxisMaxValue;
        //fat weight
        if (fatWeightAxisMinValue == MIN_DEFAULT)
            fatWeightAxisMinValue = (int) bodyData.getBodyFatWeight();
        fatWeightAxisMinValue = fatWeightAxisMinValue > bodyData.getBodyFatWeight() ? (int) bodyData.getBodyFatWeight() : fatWeightAxisMinValue;
        fatWeightAxisMaxValue = fatWeightAxisMaxValue < bodyData.getBodyFatWeight() ? (int) bodyData.getBodyFatWeight() : fatWeightAxisMaxValue;
        //muscle weight
        if (muscleWeightAxisMinValue == MIN_DEFAULT)
            muscleWeightAxisMinValue = (int) bodyData.getMuscleWeight();
        muscleWeightAxisMinValue = muscleWeightAxisMinValue > bodyData.getMuscleWeight() ? (int) bodyData.getMuscleWeight() : muscleWeightAxisMinValue;
        muscleWeightAxisMaxValue = muscleWeightAxisMaxValue < bodyData.getMuscleWeight() ? (int) bodyData.getMuscleWeight() : muscleWeightAxisMaxValue;
        //standard weight
        if (standardWeightAxisMinValue == MIN_DEFAULT)
            standardWeightAxisMinValue = (int) bodyData.getStandardWeight();
        standardWeightAxisMinValue = standardWeightAxisMinValue > bodyData.getStandardWeight() ? (int) bodyData.getStandardWeight() : standardWeightAxisMinValue;
        standardWeightAxisMaxValue = standardWeightAxisMaxValue < bodyData.getStandardWeight() ? (int) bodyData.getStandardWeight() : standardWeightAxisMaxValue;
        //score
        if (scoreAxisMinValue == MIN_DEFAULT)
            scoreAxisMinValue = bodyData.getBodyScore();
        scoreAxisMinValue = scoreAxisMinValue > bodyData.getBodyScore() ? bodyData.getBodyScore() : scoreAxisMinValue;
        scoreAxisMaxValue = scoreAxisMaxValue < bodyData.getBodyScore() ? bodyData.getBodyScore() : scoreAxisMaxValue;
    }

    /**
     * Routes clicks. The portrait opens member selection with the add option hidden, record and
     * delete open their dialogs, back closes the screen, and the share id opens the share screen
     * with the current selection.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_user_portrait:
                intent = new Intent(this, SelectWeightUserActivity.class);
                intent.putExtra("isHideAdd", true);
                startActivity(intent);
                break;
            case R.id.rl_record_weight:
                showRecordWeightMenu();
                break;
            case R.id.rl_weight_delete:
                showDeleteWeightMenu();
                break;
            case R.id.scale_detail_back:
                finish();
                break;
            case R.id.scale_detail_share:
                gotoScaleShare();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    /**
     * Loads the selected member's portrait, cropped to a circle, with photo_select shown on error.
     * With no member selected it uses the login user's portrait if the URL is non-empty, and
     * otherwise the view keeps its current image.
     */
    public void initPortrait() {
        HyLog.e("HyUserUtil.selectUserWeightInfo = " + (HyUserUtil.selectUserWeightInfo != null ? HyUserUtil.selectUserWeightInfo.getNikeName()
                + ",HyUserUtil.selectUserWeightInfo.getUserPortraitUrl() = " + HyUserUtil.selectUserWeightInfo.getUserPortraitUrl() : null));
        if (HyUserUtil.selectUserWeightInfo != null) {
            Glide.with(this).load(HyUserUtil.selectUserWeightInfo.getUserPortraitUrl())
                    .bitmapTransform(new CropCircleTransformation(this))
                    .error(R.drawable.photo_select)
                    .into(iv_user_portrait);
        } else if (!StringUtils.isEmpty(HyUserUtil.loginUser.getUserPortraitUrl())) {
            Glide.with(this).load(HyUserUtil.loginUser.getUserPortraitUrl())
                    .bitmapTransform(new CropCircleTransformation(this))
                    .error(R.drawable.photo_select)
                    .into(iv_user_portrait);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Handles a tapped chart point. The entry carries the BodyData stored by setChartData, which
     * updates the header and becomes the record that share and delete act on.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        BodyData data = (BodyData) e.getData();
        setContent(data);
        bodyDataSelect = data;
    }
}
