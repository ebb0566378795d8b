/*
 * Shows the latest body-composition record of the selected user profile as a grid of labelled
 * values, with a popup menu to share or delete that record. initData reads at most one record
 * through BodyDataOperator and converts masses to pounds when the shared unit flag is off. It then
 * turns each metric into a ScaleListItem holding an icon, a label, a text value, a colour and a
 * detail code. setAdapter gives that list to ScaleDetailDataGridViewAdapter, and taps on a cell
 * open a detail screen with the cell's code. If a logged-in user has no record, the grid is filled
 * from the profile's height and weight, with dashes for everything else. Without a logged-in user
 * the list stays empty. The user, the selected profile and the unit come from static fields of
 * HyUserUtil and UnitUtil and are read again on every onResume, while the fields bodyData and
 * dataList carry the result to the click handlers.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.share.ScaleShareActivity;
import com.oblator.base.feverhealthy.util.BodyDataCalc;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.base.feverhealthy.util.PagerDataFactory;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataStandard;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.Producter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil.loginUser;
import static ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil.mainUserWeightInfo;
import static ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil.selectUserWeightInfo;
import static ixdevia.desaypatterns.patterns.HystUtils.UnitUtil.unit_weight_Metric;

/**
 * Acts as the click listener for the back button, the more button and both popup entries, and as
 * the grid's item listener. onClick tells these apart by view id, and onItemClick reads the same
 * dataList that the adapter shows.
 */
public class ScaleDataListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout scale_data_list_more;//更多按钮
    private TextView tv_data_list_score;// 分数
    private TextView tv_data_list_score_unit; //分数单位
    private TextView tv_bmi_value;//bmi值
    private TextView tv_bmi_desc;//bmi描述
    /**
     * Created anew by showPopView on every tap of the more button. Until the first tap it is null,
     * which is why the share and delete branches check it before dismissing.
     */
    private PopupWindow mPopupWindow;
    /**
     * Inflated once in initPopView. It is then reused as the content of every PopupWindow that
     * showPopView creates, so its two entries stay wired to onClick.
     */
    private View popupView;

    public static final String DATE = "date";
    /**
     * Replaced by a fresh list on every initData call. The adapter keeps the list it was built
     * with, so setAdapter must run after initData for the grid, and onItemClick's lookups, to
     * refer to the same list.
     */
    private List<ScaleListItem> dataList;
    private GridView gv_scale_data;
    /**
     * Recreated on every initData call. The delete branch of onClick uses the instance from the
     * latest refresh.
     */
    private BodyDataOperator mBodyDataOperator;
    /**
     * Holds the newest record for the selected profile, or null when there is none. The share and
     * delete actions branch on it. When no user is logged in, initData does not touch it, so it
     * keeps its earlier value.
     */
    private BodyData bodyData = null;


    /**
     * Colour ints handed straight to setTextColor for a cell's value text. A metric's standard
     * level from BodyDataStandard picks the index, and index 1 is the starting colour for most
     * items. The arrays hold four, three or two entries, matching the number of levels each switch
     * in initData handles.
     */
    private int[] LineColorWeight = {-11362582, -16531607, -14325, -39627};
    private int[] LineColorBmi = {-11362582, -16531607, -14325, -39627};
    private int[] LineColorFat = {-11362582, -16531607, -14325, -39627};
    private int[] LineColorMuscle = {-11362582, -16531607, -12017311};
    private int[] LineColorWater = {-11362582, -16531607, -12017311};
    private int[] LineColorBone = {-11362582, -16531607, -12017311};
    /**
     * LineColorVF and LineColorSub begin with the value that the other arrays hold at index 1.
     * Their index 0 therefore gives the colour that index 1 gives elsewhere, and each later index
     * is shifted by one.
     */
    private int[] LineColorVF = {-16531607, -14325, -39627};
    private int[] LineColorBMR = {-11362582, -16531607};
    private int[] LineColorProtein = {-11362582, -16531607, -12017311};
    private int[] LineColorSub = {-16531607, -14325, -39627};
    /**
     * Indexed by four minus the health level in initData. Level 4 takes index 3, level 1 takes
     * index 0, and both the score cell and the state cell use the picked entry.
     */
    private int[] LineColorSCORE = {-39627, -14325, -16531607, -12017311};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar colour is set before the layout is inflated. initView must run before
        // initData, because initData writes into the score, unit and BMI text views that initView
        // looks up.
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.scale_list_status_color));
        setContentView(R.layout.activity_scale_data);
        initView();
        initData();
        setAdapter();
    }

    @Override
    protected void onResume() {
        // Rebuilds the list and installs a new adapter every time the screen comes to the
        // foreground, including right after onCreate. A record that was added elsewhere, or a
        // profile that was switched elsewhere, shows up when the user returns here.
        super.onResume();
        initData();
        setAdapter();

    }

    /**
     * Builds dataList and fills the header text views, with three outcomes. A logged-in user with
     * a record gets the values from that record. A logged-in user without one gets profile-based
     * weight, BMI and standard weight, with dashes for everything else. With no logged-in user
     * nothing is added and the grid is empty.
     */
    private void initData() {
        dataList = new ArrayList<>();
        mBodyDataOperator = new BodyDataOperator(this);
        // Without a logged-in user the query is skipped and bodyData is not reassigned. Both
        // branches below also require loginUser, so no items are built in that case.
        if (loginUser != null) {
            // Falls back to the main weight profile through HyUserUtil when no profile has been
            // selected. This happens before the query below calls getNikeName on
            // selectUserWeightInfo.
            if (selectUserWeightInfo == null) {
                HyUserUtil.setSelectWeightUser(mainUserWeightInfo);
            }
            // Asks for at most one record for the selected profile. An empty result clears
            // bodyData.
            List<BodyData> lastBodyData = mBodyDataOperator.getBodyDataBySize(loginUser.getUserAccount(), selectUserWeightInfo.getNikeName(), 1);
            if (lastBodyData.size() > 0) {
                bodyData = lastBodyData.get(0);
            } else {
                bodyData = null;
            }

        }
        // Logs the record and the current unit flag at error level on every refresh.
        HyLog.e("bodyData = " + bodyData +"  ,  current unit : " + unit_weight_Metric);
        if (loginUser != null && bodyData != null) {
            // May be null. Each metric below that reads it then keeps its starting colour, and
            // most of them also replace their value with a dash.
            BodyDataStandard mBodyDataStand = bodyData.getBodyDataStandard();

            // The values below are read in kilograms as stored. They and weightUnit are switched
            // together further down, so a number shown in a cell and its unit label always match.
            String weightUnit = getString(R.string.info_kg);
            float weightBone = bodyData.getHtBone();
            float weightLean = bodyData.getLeanWeight();
            float weightControl = bodyData.getControlWeight();
            float weightStandard = bodyData.getStandardWeight();
            float weightBodyfat = bodyData.getBodyFatWeight();
            float weightMuscle = bodyData.getMuscleWeight();
            float weightWeight = bodyData.getWeight();

            // A record without a stored standard weight gets one derived from the profile height.
            // For example, if calcIdealWeight returned 63.25, setScale(1, HALF_UP) would give
            // 63.3. BigDecimal(float) keeps the float's exact binary value, so a float stored just
            // below a .x5 boundary rounds down instead.
            if (weightStandard <= 0) {
                // The 180 default never takes effect here, because loginUser is non-null inside
                // this branch and its height replaces it at once.
                int height = 180;
                if (loginUser != null) {
                    height = loginUser.getUserHeight();
                }
                float standWeight = BodyDataCalc.calcIdealWeight(height);
                weightStandard = new BigDecimal(standWeight).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            }


            // Runs when the metric flag is off. Only masses are converted. Percentages, BMI, BMR,
            // body age and visceral fat have no unit and stay as read. The standard weight is
            // converted after the fallback above, so a derived value and a stored value end up in
            // the same unit.
            if (!unit_weight_Metric) {
                weightBone = UnitUtil.kgToLBForFatScale(weightBone);
                weightLean = UnitUtil.kgToLBForFatScale(weightLean);
                weightControl = UnitUtil.kgToLBForFatScale(weightControl);
                weightStandard = UnitUtil.kgToLBForFatScale(weightStandard);
                weightBodyfat = UnitUtil.kgToLBForFatScale(weightBodyfat);
                weightMuscle = UnitUtil.kgToLBForFatScale(weightMuscle);
                weightWeight = UnitUtil.kgToLBForFatScale(weightWeight);
                weightUnit = getString(R.string.info_lb);
            }
            // A zero score shows no health description. Levels outside 1 to 4 leave the
            // description text as it was, which may be text from an earlier refresh or from the
            // layout.
            if (bodyData.getBodyScore() != 0) {
                switch (bodyData.getHealthLevel()) {
                    case 4:
                        tv_bmi_desc.setText(getString(R.string.scale_health_level_perfect));
                        break;
                    case 3:
                        tv_bmi_desc.setText(getString(R.string.scale_health_level_good));
                        break;
                    case 2:
                        tv_bmi_desc.setText(getString(R.string.scale_health_level_general));
                        break;
                    case 1:
                        tv_bmi_desc.setText(getString(R.string.scale_health_level_unhealthy));
                        break;
                    default:
                        break;
                }
            }
            // Each item's type is the code passed to ScaleDetailActivity when its cell is tapped.
            // Concatenating a float with the unit string uses Java's float text, so 70.5 kg
            // becomes 70.5 followed by the kg label.
            ScaleListItem weightItem = new ScaleListItem();
            weightItem.image = R.drawable.report_weight_weight_ic;
            weightItem.name = getString(R.string.weight);
            weightItem.dataColor = LineColorWeight[1];
            weightItem.data = weightWeight + weightUnit;
            weightItem.type = 701;

            ScaleListItem bmiItem = new ScaleListItem();
            bmiItem.image = R.drawable.report_weight_bmi_ic;
            bmiItem.name = getString(R.string.bmi);
            bmiItem.dataColor = LineColorWeight[1];
            bmiItem.data = bodyData.getBmi() + "";
            bmiItem.type = 703;

            // Weight and BMI share one colour, chosen by the BMI standard. Levels 0 to 3 map to
            // the same array index, and any other level keeps index 1 from above. With no
            // standard, both keep index 1 and, unlike most items, keep their values.
            if (mBodyDataStand != null) {
                switch (mBodyDataStand.getBmiStandard()) {
                    case 0:
                        weightItem.dataColor = LineColorWeight[0];
                        bmiItem.dataColor = LineColorWeight[0];
                        break;
                    case 1:
                        weightItem.dataColor = LineColorWeight[1];
                        bmiItem.dataColor = LineColorWeight[1];
                        break;
                    case 2:
                        weightItem.dataColor = LineColorWeight[2];
                        bmiItem.dataColor = LineColorWeight[2];
                        break;
                    case 3:
                        weightItem.dataColor = LineColorWeight[3];
                        bmiItem.dataColor = LineColorWeight[3];
                        break;
                }

            }
            // The header shows the BMI text exactly as the grid cell does, including its float
            // formatting.
            tv_bmi_value.setText(bmiItem.data);

            // Only a positive score is printed, with its unit shown. Zero or a negative score
            // shows dashes and hides the unit, while the health description above is set for any
            // non-zero score.
            if (bodyData.getBodyScore() > 0) {
                tv_data_list_score.setText(bodyData.getBodyScore() + "");
                tv_data_list_score_unit.setVisibility(View.VISIBLE);
            } else {
                tv_data_list_score.setText("--");
                tv_data_list_score_unit.setVisibility(View.INVISIBLE);
            }

            ScaleListItem bodyFatItem = new ScaleListItem();
            bodyFatItem.image = R.drawable.report_weight_bodyfat_ic;
            bodyFatItem.name = getString(R.string.body_fat);
            bodyFatItem.type = 704;
            // The percentage items below follow the same pattern. A reading that is not positive
            // shows a dash, and the colour starts at index 1 and is replaced by the standard's
            // level. A missing standard turns even a valid reading into a dash.
            if (bodyData.getBodyFatPercent() > 0)
                bodyFatItem.data = bodyData.getBodyFatPercent() + "%";
            else
                bodyFatItem.data = "--";
            bodyFatItem.dataColor = LineColorFat[1];
            if (mBodyDataStand != null) {
                switch (mBodyDataStand.getBodyFatStandard()) {
                    case 0:
                        bodyFatItem.dataColor = LineColorFat[0];
                        break;
                    case 1:
                        bodyFatItem.dataColor = LineColorFat[1];
                        break;
                    case 2:
                        bodyFatItem.dataColor = LineColorFat[2];
                        break;
                    case 3:
                        bodyFatItem.dataColor = LineColorFat[3];
                        break;
                }
            } else
                bodyFatItem.data = "--";

            // Muscle rate uses the same pattern with a three-level standard. A level of 3 or
            // higher matches no case and keeps index 1.
            ScaleListItem muscleRateItem = new ScaleListItem();
            muscleRateItem.image = R.drawable.report_weight_musclerate_ic;
            muscleRateItem.name = getString(R.string.scale_muscle);
            muscleRateItem.type = 718;
            if (bodyData.getMusclePercent() > 0)
                muscleRateItem.data = bodyData.getMusclePercent() + "%";
            else
                muscleRateItem.data = "--";
            muscleRateItem.dataColor = LineColorMuscle[1];
            if (mBodyDataStand != null) {
                switch (mBodyDataStand.getMuscleStandard()) {
                    case 0:
                        muscleRateItem.dataColor = LineColorMuscle[0];
                        break;
                    case 1:
                        muscleRateItem.dataColor = LineColorMuscle[1];
                        break;
                    case 2:
                        muscleRateItem.dataColor = LineColorMuscle[2];
                        break;
                }
            } else
                muscleRateItem.data = "--";

            ScaleListItem waterRateItem = new ScaleListItem();
            waterRateItem.image = R.drawable.report_weight_watercontent_ic;
            waterRateItem.name = getString(R.string.scale_body_water);
            waterRateItem.type = 710;
            if (bodyData.getWaterPercent() > 0)
                waterRateItem.data = bodyData.getWaterPercent() + "%";
            else
                waterRateItem.data = "--";
            waterRateItem.dataColor = LineColorWater[1];
            if (mBodyDataStand != null) {
                switch (mBodyDataStand.getWaterStandard()) {
                    case 0:
                        waterRateItem.dataColor = LineColorWater[0];
                        break;
                    case 1:
                        waterRateItem.dataColor = LineColorWater[1];
                        break;
                    case 2:
                        waterRateItem.dataColor = LineColorWater[2];
                        break;
                }
            } else
                waterRateItem.data = "--";

            // Bone mass uses the possibly converted weightBone. Its dash test and label therefore
            // follow the unit the user chose.
            ScaleListItem boneRateItem = new ScaleListItem();
            boneRateItem.image = R.drawable.report_weight_bonemass_ic;
            boneRateItem.name = getString(R.string.scale_bone_mass);
            boneRateItem.type = 711;
            if (weightBone > 0)
                boneRateItem.data = weightBone + weightUnit;
            else
                boneRateItem.data = "--";
            boneRateItem.dataColor = LineColorBone[1];
            if (mBodyDataStand != null) {
                switch (mBodyDataStand.getHtBoneStandard()) {
                    case 0:
                        boneRateItem.dataColor = LineColorBone[0];
                        break;
                    case 1:
                        boneRateItem.dataColor = LineColorBone[1];
                        break;
                    case 2:
                        boneRateItem.dataColor = LineColorBone[2];
                        break;
                }
            } else
                boneRateItem.data = "--";

            // Protein is shown as a percentage and coloured by its own three-level standard. A
            // missing standard dashes the value, as with the other percentage items.
            ScaleListItem proteinItem = new ScaleListItem();
            proteinItem.image = R.drawable.report_weight_protein_icon;
            proteinItem.name = getString(R.string.scale_protein);
            proteinItem.type = 714;
            if (bodyData.getProtein() > 0)
                proteinItem.data = bodyData.getProtein() + "%";
            else
                proteinItem.data = "--";
            proteinItem.dataColor = LineColorProtein[1];
            if (mBodyDataStand != null) {
                switch (mBodyDataStand.getProteinStandard()) {
                    case 0:
                        proteinItem.dataColor = LineColorProtein[0];
                        break;
                    case 1:
                        proteinItem.dataColor = LineColorProtein[1];
                        break;
                    case 2:
                        proteinItem.dataColor = LineColorProtein[2];
                        break;
                }
            } else
                proteinItem.data = "--";


            // BMR has only two levels and starts from index 0 rather than 1. The value is printed
            // without a unit.
            ScaleListItem bmrItem = new ScaleListItem();
            bmrItem.image = R.drawable.report_weight_basalmetabolism_ic;
            bmrItem.name = getString(R.string.scale_bmr);
            bmrItem.type = 713;
            if (bodyData.getHtBMR() > 0)
                bmrItem.data = bodyData.getHtBMR() + "";
            else
                bmrItem.data = "--";
            bmrItem.dataColor = LineColorBMR[0];
            if (mBodyDataStand != null) {
                switch (mBodyDataStand.getHtBMRStandard()) {
                    case 0:
                        bmrItem.dataColor = LineColorBMR[0];
                        break;
                    case 1:
                        bmrItem.dataColor = LineColorBMR[1];
                        break;
                }
            } else
                bmrItem.data = "--";

            // Body age has no standard lookup, so it always keeps index 1. Only an age that is not
            // positive turns into a dash.
            ScaleListItem bodyAgeItem = new ScaleListItem();
            bodyAgeItem.image = R.drawable.report_weight_age_icon;
            bodyAgeItem.name = getString(R.string.st_full_detail_body_age);
            bodyAgeItem.type = 709;
            if (bodyData.getBodyAge() > 0)
                bodyAgeItem.data = bodyData.getBodyAge() + "";
            else
                bodyAgeItem.data = "--";
            bodyAgeItem.dataColor = LineColorWeight[1];


            // Visceral fat is printed without a unit. Its colour array is shifted by one against
            // the others, so level 0 here shows the colour that level 1 shows elsewhere.
            ScaleListItem visceralFatItem = new ScaleListItem();
            visceralFatItem.image = R.drawable.report_weight_visceralfat_icon;
            visceralFatItem.name = getString(R.string.scale_visceral_fat);
            visceralFatItem.type = 712;
            if (bodyData.getHtVFAL() > 0)
                visceralFatItem.data = bodyData.getHtVFAL() + "";
            else
                visceralFatItem.data = "--";
            visceralFatItem.dataColor = LineColorVF[1];
            if (mBodyDataStand != null) {
                switch (mBodyDataStand.getHtVFALStandard()) {
                    case 0:
                        visceralFatItem.dataColor = LineColorVF[0];
                        break;
                    case 1:
                        visceralFatItem.dataColor = LineColorVF[1];
                        break;
                    case 2:
                        visceralFatItem.dataColor = LineColorVF[2];
                        break;
                }
            } else
                visceralFatItem.data = "--";

            ScaleListItem subFatItem = new ScaleListItem();
            subFatItem.image = R.drawable.report_weight_subcutaneousfat_ic;
            subFatItem.name = getString(R.string.st_full_detail_subcutis);
            subFatItem.type = 715;
            subFatItem.dataColor = LineColorSub[1];
            if (bodyData.getSubFat() > 0) {
                subFatItem.data = bodyData.getSubFat() + "%";
                // The sub-fat colour follows the standard only when a positive value and a
                // standard are both present. Otherwise dataColor keeps the index 1 colour.
                if (mBodyDataStand != null) {
                    switch (mBodyDataStand.getSubFatStandard()) {
                        case 0:
                            subFatItem.dataColor = LineColorSub[0];
                            break;
                        case 1:
                            subFatItem.dataColor = LineColorSub[1];
                            break;
                        case 2:
                            subFatItem.dataColor = LineColorSub[2];
                            break;
                    }
                }
            } else {
                subFatItem.data = "--";
            }


            // Lean weight has no standard lookup and keeps its value even when mBodyDataStand is
            // null, unlike control weight below.
            ScaleListItem leanWeightItem = new ScaleListItem();
            leanWeightItem.image = R.drawable.report_weight_degreasingweigh_ic;
            leanWeightItem.name = getString(R.string.st_full_detail_lean_weight);
            leanWeightItem.type = 716;
            if (weightLean > 0) {
                leanWeightItem.data = weightLean + "" + weightUnit;
            } else {
                leanWeightItem.data = "--";
            }
            leanWeightItem.dataColor = LineColorWeight[1];


            // For control weight, the dash for a missing standard is applied after the value is
            // set, so it overrides a valid reading. The colour test runs on the converted number,
            // so the threshold of 10 is in the unit shown. A reading of 12.0 switches to index 2,
            // while 9.5 stays at index 1.
            ScaleListItem controlWeightItem = new ScaleListItem();
            controlWeightItem.image = R.drawable.report_weight_weightcontrol_ic;
            controlWeightItem.name = getString(R.string.scale_control_weight);
            controlWeightItem.type = 702;
            if (weightControl > 0) {
                controlWeightItem.data = weightControl + "" + weightUnit;
            } else {
                controlWeightItem.data = "--";
            }
            controlWeightItem.dataColor = LineColorWeight[1];
            if (mBodyDataStand == null) {
                controlWeightItem.data = "--";
            }
            if (weightControl > 10) {
                controlWeightItem.dataColor = LineColorWeight[2];
            }


            // Body type codes 1 to 9 pick one of nine strings, and any other code keeps the dash.
            // There is no colour lookup, so the value stays at index 1.
            ScaleListItem bodyItem = new ScaleListItem();
            bodyItem.image = R.drawable.report_weight_bodytype_ic;
            bodyItem.name = getString(R.string.st_item_body_type);
            bodyItem.data = "--";
            bodyItem.type = 708;
            bodyItem.dataColor = LineColorWeight[1];
            switch (bodyData.getBodyType()) {
                case 1:
                    bodyItem.data = getString(R.string.body_type_1);
                    break;
                case 2:
                    bodyItem.data = getString(R.string.body_type_2);
                    break;
                case 3:
                    bodyItem.data = getString(R.string.body_type_3);
                    break;
                case 4:
                    bodyItem.data = getString(R.string.body_type_4);
                    break;
                case 5:
                    bodyItem.data = getString(R.string.body_type_5);
                    break;
                case 6:
                    bodyItem.data = getString(R.string.body_type_6);
                    break;
                case 7:
                    bodyItem.data = getString(R.string.body_type_7);
                    break;
                case 8:
                    bodyItem.data = getString(R.string.body_type_8);
                    break;
                case 9:
                    bodyItem.data = getString(R.string.body_type_9);
                    break;
            }

            //显性肥胖
            ScaleListItem obeseItem = new ScaleListItem();
            // The fat level is read only when a body-fat percentage exists. Levels 0 to 2 reuse
            // body type strings 1, 5 and 7 with colour indexes 0 to 2. Levels 3 to 5 use three
            // separate strings but all share index 3. Any other level keeps the dash and index 1.
            obeseItem.image = R.drawable.report_weight_fatlevel_ic;
            obeseItem.name = getString(R.string.scale_obese);
            obeseItem.type = 706;
            obeseItem.dataColor = LineColorWeight[1];
            obeseItem.data = "--";
            if (bodyData.getBodyFatPercent() > 0) {
                switch (bodyData.getFatLevel()) {
                    case 0:
                        obeseItem.data = getString(R.string.body_type_1);
                        obeseItem.dataColor = LineColorWeight[0];
                        break;
                    case 1:
                        obeseItem.data = getString(R.string.body_type_5);
                        obeseItem.dataColor = LineColorWeight[1];
                        break;
                    case 2:
                        obeseItem.data = getString(R.string.body_type_7);
                        obeseItem.dataColor = LineColorWeight[2];
                        break;
                    case 3:
                        obeseItem.data = getString(R.string.scale_obese_1);
                        obeseItem.dataColor = LineColorWeight[3];
                        break;
                    case 4:
                        obeseItem.data = getString(R.string.scale_obese_2);
                        obeseItem.dataColor = LineColorWeight[3];
                        break;
                    case 5:
                        obeseItem.data = getString(R.string.scale_obese_3);
                        obeseItem.dataColor = LineColorWeight[3];
                        break;
                }
            }

            //体质评分
            ScaleListItem scoreItem = new ScaleListItem();
            // The score's colour starts at index 1 here and is overwritten by the health-level
            // switch that follows. The score and state cells therefore share a colour whenever a
            // level from 1 to 4 is present.
            scoreItem.image = R.drawable.report_weight_bodyscore_ic;
            scoreItem.name = getString(R.string.st_item_body_score);
            scoreItem.dataColor = LineColorWeight[1];
            scoreItem.data = "--";
            scoreItem.type = 720;
            if (bodyData.getBodyScore() > 0) {
                scoreItem.data = bodyData.getBodyScore() + "";
            }


            // 身体状态
            ScaleListItem stateItem = new ScaleListItem();
            stateItem.image = R.drawable.report_weight_bodycondition_ic;
            stateItem.name = getString(R.string.body_body_condition);
            stateItem.dataColor = LineColorWeight[1];
            stateItem.data = "--";
            stateItem.type = 705;
            // Uses the same non-zero test as the header description. A negative score still picks
            // a level here, while the score cell above shows a dash because it requires a positive
            // score.
            if (bodyData.getBodyScore() != 0) {
                switch (bodyData.getHealthLevel()) {
                    case 4:
                        stateItem.data = getString(R.string.scale_health_level_perfect);
                        stateItem.dataColor = LineColorSCORE[3];
                        scoreItem.dataColor= LineColorSCORE[3];
                        break;
                    case 3:
                        stateItem.data = getString(R.string.scale_health_level_good);
                        stateItem.dataColor = LineColorSCORE[2];
                        scoreItem.dataColor= LineColorSCORE[2];
                        break;
                    case 2:
                        stateItem.data = getString(R.string.scale_health_level_general);
                        stateItem.dataColor = LineColorSCORE[1];
                        scoreItem.dataColor= LineColorSCORE[1];
                        break;
                    case 1:
                        stateItem.data = getString(R.string.scale_health_level_unhealthy);
                        stateItem.dataColor = LineColorSCORE[0];
                        scoreItem.dataColor= LineColorSCORE[0];
                        break;
                }
            }

            // Always shows a number, because weightStandard was derived from the height when the
            // record had none.
            ScaleListItem standWeightItem = new ScaleListItem();
            standWeightItem.image = R.drawable.report_weight_standardweight_ic;
            standWeightItem.name = getString(R.string.body_standard_weight);
            standWeightItem.dataColor = LineColorWeight[1];
            standWeightItem.type = 719;
            standWeightItem.data = weightStandard + weightUnit;

            //脂肪质量
            ScaleListItem fatWeightItem = new ScaleListItem();
            // Fat mass is coloured by the body-fat standard rather than a separate one. A missing
            // standard only leaves index 1 and does not replace the value with a dash.
            fatWeightItem.image = R.drawable.report_weight_fatmass_ic;
            fatWeightItem.name = getString(R.string.body_fat_weight);
            fatWeightItem.dataColor = LineColorFat[1];
            fatWeightItem.data = "--";
            fatWeightItem.type = 717;
            if (weightBodyfat > 0) {
                fatWeightItem.data = weightBodyfat + weightUnit;
            }

            if (mBodyDataStand != null) {
                switch (mBodyDataStand.getBodyFatStandard()) {
                    case 0:
                        fatWeightItem.dataColor = LineColorFat[0];
                        break;
                    case 1:
                        fatWeightItem.dataColor = LineColorFat[1];
                        break;
                    case 2:
                        fatWeightItem.dataColor = LineColorFat[2];
                        break;
                    case 3:
                        fatWeightItem.dataColor = LineColorFat[3];
                        break;
                }
            }


            //肌肉量
            ScaleListItem muscleWeightItem = new ScaleListItem();
            // Muscle mass shares the muscle standard with the muscle-rate item. It likewise keeps
            // its value when the standard is missing.
            muscleWeightItem.image = R.drawable.report_weight_musclemass_ic;
            muscleWeightItem.name = getString(R.string.body_muscle_weight);
            muscleWeightItem.dataColor = LineColorMuscle[1];
            muscleWeightItem.data = "--";
            muscleWeightItem.type = 707;
            if (weightMuscle > 0) {
                muscleWeightItem.data = weightMuscle + weightUnit;
            }

            if (mBodyDataStand != null) {
                switch (mBodyDataStand.getMuscleStandard()) {
                    case 0:
                        muscleWeightItem.dataColor = LineColorMuscle[0];
                        break;
                    case 1:
                        muscleWeightItem.dataColor = LineColorMuscle[1];
                        break;
                    case 2:
                        muscleWeightItem.dataColor = LineColorMuscle[2];
                        break;
                }
            }


            // Placeholder cell. An image of -1 makes getView hide the icon, and the empty name
            // makes onItemClick ignore taps. With it, the full list has 21 cells, which is seven
            // rows of three under the position % 3 divider logic in getView.
            ScaleListItem scaleNameItem = new ScaleListItem();
            scaleNameItem.image = -1;
            scaleNameItem.name = "";
            scaleNameItem.dataColor = LineColorWeight[1];
            scaleNameItem.data = "";
            scaleNameItem.type = -1;

            // A bound scale that Producter.isWeightScale accepts by its name gets only weight, BMI
            // and standard weight. Any other bound scale, and a user with no bound scale, get the
            // full 21-cell list in the same order.
            if (loginUser.getBindScale() != null)
                if (Producter.isWeightScale(loginUser.getBindScale().getScaleName())) {
                    dataList.add(weightItem);
                    dataList.add(bmiItem);
                    dataList.add(standWeightItem);
                } else {
                    dataList.add(weightItem);
                    dataList.add(bmiItem);
                    dataList.add(bodyFatItem);
                    dataList.add(stateItem);
                    dataList.add(bodyItem);
                    dataList.add(obeseItem);
                    dataList.add(waterRateItem);
                    dataList.add(bodyAgeItem);
                    dataList.add(visceralFatItem);
                    dataList.add(muscleWeightItem);
                    dataList.add(boneRateItem);
                    dataList.add(standWeightItem);
                    dataList.add(scoreItem);
                    dataList.add(bmrItem);
                    dataList.add(controlWeightItem);
                    dataList.add(fatWeightItem);
                    dataList.add(proteinItem);
                    dataList.add(muscleRateItem);
                    dataList.add(subFatItem);
                    dataList.add(leanWeightItem);
                    dataList.add(scaleNameItem);
                }
            else {
                dataList.add(weightItem);
                dataList.add(bmiItem);
                dataList.add(bodyFatItem);
                dataList.add(stateItem);
                dataList.add(bodyItem);
                dataList.add(obeseItem);
                dataList.add(waterRateItem);
                dataList.add(bodyAgeItem);
                dataList.add(visceralFatItem);
                dataList.add(muscleWeightItem);
                dataList.add(boneRateItem);
                dataList.add(standWeightItem);
                dataList.add(scoreItem);
                dataList.add(bmrItem);
                dataList.add(controlWeightItem);
                dataList.add(fatWeightItem);
                dataList.add(proteinItem);
                dataList.add(muscleRateItem);
                dataList.add(subFatItem);
                dataList.add(leanWeightItem);
                dataList.add(scaleNameItem);
            }


        } else if (loginUser != null) {
            // Only the score unit is hidden in this branch. The score, BMI and description text
            // views keep whatever they last showed.
            tv_data_list_score_unit.setVisibility(View.INVISIBLE);
            String weightUnit = getString(R.string.info_kg);
            // These defaults are replaced at once, because loginUser is non-null in this branch.
            int height = 180;
            float weight = 60;
            if (loginUser != null) {
                height = loginUser.getUserHeight();
                weight = loginUser.getUserWeight();
            }
            // weightMax is the ideal weight for the profile height, rounded half-up to one
            // decimal. It fills the standard weight cell.
            float standWeight = BodyDataCalc.calcIdealWeight(height);
            float weightMax = new BigDecimal(standWeight).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            // BMI is weight over height in metres squared. For example, 70 kg at 175 cm gives 70 /
            // (1.75 × 1.75) = 22.857, which rounds half-up to 22.9. A height of 0 makes the
            // division infinite, and new BigDecimal then throws NumberFormatException.
            float bmi = new BigDecimal(weight / (height * 0.01f * height * 0.01f)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

            // BMI has already been computed from kilograms, so it is the same in both units. Only
            // the weight, the standard weight and the label change.
            if (!unit_weight_Metric) {
                weight = UnitUtil.kgToLBForFatScale(weight);

                weightMax = UnitUtil.kgToLBForFatScale(weightMax);

                weightUnit = getString(R.string.info_lb);
            }

            // Uses the same types, labels and icons as the record branch, so cell positions and
            // detail codes match. Everything the profile cannot supply is a dash in the starting
            // colour.
            ScaleListItem weightItem = new ScaleListItem();
            weightItem.image = R.drawable.report_weight_weight_ic;
            weightItem.name = getString(R.string.weight);
            weightItem.dataColor = LineColorWeight[1];
            weightItem.data = weight + weightUnit;
            weightItem.type = 701;
            ScaleListItem bmiItem = new ScaleListItem();
            bmiItem.image = R.drawable.report_weight_bmi_ic;
            bmiItem.name = getString(R.string.bmi);
            bmiItem.dataColor = LineColorWeight[1];
            bmiItem.data = bmi + "";
            bmiItem.type = 703;

            ScaleListItem standWeightItem = new ScaleListItem();
            standWeightItem.image = R.drawable.report_weight_standardweight_ic;
            standWeightItem.name = getString(R.string.body_standard_weight);
            standWeightItem.dataColor = LineColorWeight[1];
            standWeightItem.type = 719;
            standWeightItem.data = weightMax + weightUnit;

            ScaleListItem bodyFatItem = new ScaleListItem();
            bodyFatItem.image = R.drawable.report_weight_bodyfat_ic;
            bodyFatItem.name = getString(R.string.body_fat);
            bodyFatItem.type = 704;
            bodyFatItem.data = "--";
            bodyFatItem.dataColor = LineColorWeight[1];
            ScaleListItem muscleRateItem = new ScaleListItem();
            muscleRateItem.image = R.drawable.report_weight_musclerate_ic;
            muscleRateItem.name = getString(R.string.scale_muscle);
            muscleRateItem.type = 718;
            muscleRateItem.data = "--";
            muscleRateItem.dataColor = LineColorWeight[1];
            ScaleListItem waterRateItem = new ScaleListItem();
            waterRateItem.image = R.drawable.report_weight_watercontent_ic;
            waterRateItem.name = getString(R.string.scale_body_water);
            waterRateItem.type = 710;
            waterRateItem.data = "--";
            waterRateItem.dataColor = LineColorWeight[1];
            ScaleListItem boneRateItem = new ScaleListItem();
            boneRateItem.image = R.drawable.report_weight_bonemass_ic;
            boneRateItem.name = getString(R.string.scale_bone_mass);
            boneRateItem.type = 711;
            boneRateItem.data = "--";
            boneRateItem.dataColor = LineColorWeight[1];
            ScaleListItem proteinItem = new ScaleListItem();
            proteinItem.image = R.drawable.report_weight_protein_icon;
            proteinItem.name = getString(R.string.scale_protein);
            proteinItem.type = 714;
            proteinItem.data = "--";
            proteinItem.dataColor = LineColorWeight[1];

            ScaleListItem bmrItem = new ScaleListItem();
            bmrItem.image = R.drawable.report_weight_basalmetabolism_ic;
            bmrItem.name = getString(R.string.scale_bmr);
            bmrItem.type = 713;
            bmrItem.data = "--";
            bmrItem.dataColor = LineColorWeight[1];


            ScaleListItem bodyAgeItem = new ScaleListItem();
            bodyAgeItem.image = R.drawable.report_weight_age_icon;
            bodyAgeItem.name = getString(R.string.st_full_detail_body_age);
            bodyAgeItem.type = 709;
            bodyAgeItem.data = "--";
            bodyAgeItem.dataColor = LineColorWeight[1];


            ScaleListItem visceralFatItem = new ScaleListItem();
            visceralFatItem.image = R.drawable.report_weight_visceralfat_icon;
            visceralFatItem.name = getString(R.string.scale_visceral_fat);
            visceralFatItem.type = 712;
            visceralFatItem.data = "--";
            visceralFatItem.dataColor = LineColorWeight[1];

            ScaleListItem subFatItem = new ScaleListItem();
            subFatItem.image = R.drawable.report_weight_subcutaneousfat_ic;
            subFatItem.name = getString(R.string.st_full_detail_subcutis);
            subFatItem.type = 715;
            subFatItem.data = "--";
            subFatItem.dataColor = LineColorWeight[1];
            ScaleListItem leanWeightItem = new ScaleListItem();
            leanWeightItem.image = R.drawable.report_weight_degreasingweigh_ic;
            leanWeightItem.name = getString(R.string.st_full_detail_lean_weight);
            leanWeightItem.type = 716;
            leanWeightItem.data = "--";
            leanWeightItem.dataColor = LineColorWeight[1];


            ScaleListItem controlWeightItem = new ScaleListItem();
            controlWeightItem.image = R.drawable.report_weight_weightcontrol_ic;
            controlWeightItem.name = getString(R.string.scale_control_weight);
            controlWeightItem.type = 702;
            controlWeightItem.data = "--";
            controlWeightItem.dataColor = LineColorWeight[1];


            ScaleListItem bodyItem = new ScaleListItem();
            bodyItem.image = R.drawable.report_weight_bodytype_ic;
            bodyItem.name = getString(R.string.st_item_body_type);
            bodyItem.data = "--";
            bodyItem.type = 708;
            bodyItem.dataColor = LineColorWeight[1];

            //显性肥胖
            ScaleListItem obeseItem = new ScaleListItem();
            obeseItem.image = R.drawable.report_weight_fatlevel_ic;
            obeseItem.name = getString(R.string.scale_obese);
            obeseItem.type = 706;
            obeseItem.dataColor = LineColorWeight[1];
            obeseItem.data = "--";
            //体质评分
            ScaleListItem scoreItem = new ScaleListItem();
            scoreItem.image = R.drawable.report_weight_bodyscore_ic;
            scoreItem.name = getString(R.string.st_item_body_score);
            scoreItem.dataColor = LineColorWeight[1];
            scoreItem.data = "--";
            scoreItem.type = 720;

            // 身体状态
            ScaleListItem stateItem = new ScaleListItem();
            stateItem.image = R.drawable.report_weight_bodycondition_ic;
            stateItem.name = getString(R.string.body_body_condition);
            stateItem.dataColor = LineColorWeight[1];
            stateItem.data = "--";
            stateItem.type = 705;

            //脂肪质量
            ScaleListItem fatWeightItem = new ScaleListItem();
            fatWeightItem.image = R.drawable.report_weight_fatmass_ic;
            fatWeightItem.name = getString(R.string.body_fat_weight);
            fatWeightItem.dataColor = LineColorFat[1];
            fatWeightItem.data = "--";
            fatWeightItem.type = 717;

            // 肌肉质量
            ScaleListItem muscleWeightItem = new ScaleListItem();
            muscleWeightItem.image = R.drawable.report_weight_musclemass_ic;
            muscleWeightItem.name = getString(R.string.body_muscle_weight);
            muscleWeightItem.dataColor = LineColorMuscle[1];
            muscleWeightItem.data = "--";
            muscleWeightItem.type = 707;

            // Here the placeholder's text is a dash rather than an empty string. Its empty name
            // still makes onItemClick ignore it.
            ScaleListItem scaleNameItem = new ScaleListItem();
            scaleNameItem.image = -1;
            scaleNameItem.name = "";
            scaleNameItem.dataColor = LineColorWeight[1];
            scaleNameItem.data = "--";
            scaleNameItem.type = -1;


            // Always adds the full 21-cell order, whatever scale is bound.
            dataList.add(weightItem);
            dataList.add(bmiItem);
            dataList.add(bodyFatItem);
            dataList.add(stateItem);
            dataList.add(bodyItem);
            dataList.add(obeseItem);
            dataList.add(waterRateItem);
            dataList.add(bodyAgeItem);
            dataList.add(visceralFatItem);
            dataList.add(muscleWeightItem);
            dataList.add(boneRateItem);
            dataList.add(standWeightItem);
            dataList.add(scoreItem);
            dataList.add(bmrItem);
            dataList.add(controlWeightItem);
            dataList.add(fatWeightItem);
            dataList.add(proteinItem);
            dataList.add(muscleRateItem);
            dataList.add(subFatItem);
            dataList.add(leanWeightItem);
            dataList.add(scaleNameItem);


        }
    }


    /**
     * Builds the popup content and wires both entries to onClick. It is called from initView, so
     * popupView exists before the more button can be tapped.
     */
    private void initPopView() {
        popupView = getLayoutInflater().inflate(R.layout.scale_data_list_pop, null);
        LinearLayout list_share_item = popupView.findViewById(R.id.list_share_item);
        LinearLayout list_delete_item = popupView.findViewById(R.id.list_delete_item);

        list_share_item.setOnClickListener(this);
        list_delete_item.setOnClickListener(this);
    }

    /**
     * Looks up the header and grid views that initData and setAdapter write to, and wires the back
     * and more buttons to onClick.
     */
    private void initView() {
        tv_data_list_score = findViewById(R.id.tv_data_list_score);
        tv_data_list_score_unit = findViewById(R.id.tv_data_list_score_unit);



        tv_bmi_value = findViewById(R.id.tv_bmi_value);
        tv_bmi_desc = findViewById(R.id.tv_bmi_desc);

        scale_data_list_more = findViewById(R.id.scale_data_list_more);
        findViewById(R.id.rl_scale_data_list_back).setOnClickListener(this);
        scale_data_list_more.setOnClickListener(this);
        gv_scale_data = findViewById(R.id.gv_scale_data);
        initPopView();

    }


    /**
     * One grid cell. image is a drawable resource id, or -1 for none. dataColor is the colour int
     * for the value text, and data is the text shown. type is the code sent to the detail screen,
     * with -1 meaning none.
     */
    private class ScaleListItem {
        public int image;
        public String name;

        public int dataColor;
        public String data;
        public int type;
    }


    /**
     * Builds a new adapter over the current dataList each time instead of updating the old one.
     * The grid therefore always shows the list from the latest initData call.
     */
    private void setAdapter() {
        ScaleDetailDataGridViewAdapter adapter = new ScaleDetailDataGridViewAdapter(this, dataList);
        gv_scale_data.setAdapter(adapter);
        gv_scale_data.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (dataList.get(position).name.length() > 0) {
            Intent intent= new Intent(this, ScaleDetailActivity.class);
            // A named cell with type -1 would open the detail screen without the index extra.
            // Every named cell built in initData has a code between 701 and 720.
            if(dataList.get(position).type!=-1)
                intent.putExtra("scale_detail_index", dataList.get(position).type);
            startActivity(intent);
        }

    }


    /**
     * Serves the list it received in its constructor. A later reassignment of the activity's
     * dataList is not seen until setAdapter builds a new adapter.
     */
    public class ScaleDetailDataGridViewAdapter extends BaseAdapter {
        List<ScaleListItem> dataList;
        Activity context;
        LayoutInflater mLayoutInflater;

        public ScaleDetailDataGridViewAdapter(Activity context, List<ScaleListItem> dataList) {
            this.mLayoutInflater = LayoutInflater.from(context);
            this.dataList = dataList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = new Holder();
            convertView = mLayoutInflater.inflate(R.layout.scale_detail_date_item, null);
            holder.iv_image = convertView.findViewById(R.id.iv_image);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.tv_value = convertView.findViewById(R.id.tv_value);
            holder.v_top_divider = convertView.findViewById(R.id.v_top_divider);
            holder.v_left_divider = convertView.findViewById(R.id.v_left_divider);
            convertView.setTag(holder);

            final ScaleListItem item = dataList.get(position);
            // -1 hides the icon with GONE, so the cell's layout also gives up the space the icon
            // used.
            if (item.image != -1) {
                holder.iv_image.setImageResource(item.image);
            } else {
                holder.iv_image.setVisibility(View.GONE);
            }
            holder.tv_title.setText(item.name);
            holder.tv_value.setText(item.data);

            // Only the value text takes the item's colour. The title keeps the colour from the
            // layout.
            holder.tv_value.setTextColor(item.dataColor);

            holder.v_top_divider.setVisibility(View.VISIBLE);
            if (position % 3 == 0) {
                holder.v_left_divider.setVisibility(View.INVISIBLE);
            }

            if (position < 3) {
                holder.v_top_divider.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        public class Holder {
            public ImageView iv_image;
            public TextView tv_title;
            public TextView tv_value;
            public View v_top_divider;
            public View v_left_divider;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view: the two popup entries, the more button and the
        // back button.
        switch (v.getId()) {
            case R.id.list_share_item:

                // With a record, the share screen receives its score, its timestamp, its weight in
                // the display unit, its BMI and its muscle percentage.
                if (bodyData != null) {
                    Intent intent = new Intent(ScaleDataListActivity.this, ScaleShareActivity.class);
                    intent.putExtra("scale_score", bodyData.getBodyScore());
                    // The date extra is a millisecond timestamp taken from the record's time.
                    intent.putExtra("date", bodyData.getTime().getDate().getTime());
                    if (!unit_weight_Metric)
                        intent.putExtra("scale_weight", UnitUtil.kgToLBForFatScale(bodyData.getWeight()));
                    else
                        intent.putExtra("scale_weight", bodyData.getWeight());
                    intent.putExtra("scale_bmi", bodyData.getBmi());
                    intent.putExtra("scale_muscle_rate", bodyData.getMusclePercent());
                    startActivity(intent);
                } else {
                    // Without a record, the share screen receives a profile-based card: score 0,
                    // the current time, the profile weight in the display unit, BMI from height
                    // and weight, and a muscle rate of 0. The fallback of 170 cm and 60 kg applies
                    // only with no logged-in user, giving 60 / (1.7 × 1.7) = 20.76, which rounds
                    // to 20.8.
                    String weightUnit = getString(R.string.info_kg);
                    float weight = 60.0f;
                    int height = 170;
                    if (loginUser != null) {
                        height = loginUser.getUserHeight();
                        weight = loginUser.getUserWeight();
                    }
                    float standWeight = BodyDataCalc.calcIdealWeight(height);
                    float weightMax = new BigDecimal(standWeight).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                    float bmi = new BigDecimal(weight / (height * 0.01f * height * 0.01f)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

                    if (!unit_weight_Metric) {
                        weight = UnitUtil.kgToLBForFatScale(weight);
                        weightMax = UnitUtil.kgToLBForFatScale(weightMax);

                        weightUnit = getString(R.string.info_lb);
                    }
                    Intent intent = new Intent(ScaleDataListActivity.this, ScaleShareActivity.class);
                    intent.putExtra("scale_score", 0);
                    intent.putExtra("date", new Date().getTime());
                    intent.putExtra("scale_weight", weight);
                    intent.putExtra("scale_bmi", bmi);
                    intent.putExtra("scale_muscle_rate", 0.0f);
                    startActivity(intent);
                }
                // The popup is dismissed after the share screen is started. The null check covers
                // the case where showPopView has not yet created a window.
                if (mPopupWindow != null)
                    mPopupWindow.dismiss();
                break;
            case R.id.list_delete_item:

                // Deletes the shown record, then rebuilds the pager's weight card data through
                // PagerDataFactory, reading from the store after the deletion.
                // ImageConfig.maxImageSize is set to 812 in the same step, before the screen
                // closes.
                if (bodyData != null) {
                    mBodyDataOperator.deleteBodyData(bodyData);
                }
                if (loginUser != null) {
                    HyCardPagerDataUtils.setPagerDataWeight(PagerDataFactory.createWeightData(this, loginUser));
                    ImageConfig.maxImageSize = 812;
                }
                if (mPopupWindow != null)
                    mPopupWindow.dismiss();
                // The screen closes after a delete, so the list is not rebuilt here. Nothing is
                // deleted when bodyData is null, but the card data is still rebuilt and the screen
                // still closes.
                finish();
                break;
            case R.id.scale_data_list_more:

                // Opens the share and delete menu below the more button.
                showPopView();
                break;
            case R.id.rl_scale_data_list_back:
                finish();
                break;
        }
    }

    /**
     * Wraps the shared popupView in a new focusable PopupWindow sized to its content on every
     * call. A background drawable is set together with outside-touchable, so a touch outside the
     * window dismisses it. The window is anchored below the more button and shifted 270 pixels
     * left and 20 pixels up.
     */
    private void showPopView() {
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.pop_anim_transparency);
        mPopupWindow.showAsDropDown(scale_data_list_more, -270, -20);
    }

}
