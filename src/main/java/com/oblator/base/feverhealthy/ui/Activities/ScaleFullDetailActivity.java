/*
 * Shows one stored body-composition record for the current user as a grid of labelled values, each
 * coloured by how it rates. onCreate binds the twelve value views first and then loads and renders
 * the data, so every view reference is set before initData writes to it. The record is read
 * through BodyDataOperator for the logged-in account, keyed either by a selected member's nickname
 * or by the account's own nickname, both taken from static state in HyUserUtil. Mass values switch
 * to pounds when the UnitUtil metric flag is off. Colours come either from rating boundaries that
 * BodyDataCalc computes for the person or from fixed thresholds.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.holtek.libHTBodyfat.HTPeopleGeneral;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.BodyDataCalc;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;

public class ScaleFullDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Value views, one per measurement, bound in initView; initData sets each one's text and
     * colour.
     */
    private TextView scale_full_muscle_weight;
    private TextView scale_full_fat_weight;
    private TextView scale_full_fat_percent;
    private TextView scale_full_muscle_percent;
    private TextView scale_full_water;
    private TextView scale_full_bone_mass;
    private TextView scale_full_visceral;
    private TextView scale_full_bmr;
    private TextView scale_full_protein;
    private TextView scale_full_subcutis;
    private TextView scale_full_lean_weight;
    private TextView scale_full_body_age;

    /**
     * Created in initData with this activity as its context and used for the single record lookup.
     */
    private BodyDataOperator mBodyDataOperator;
    /**
     * Record shown on screen; it stays null when no user is logged in or the lookup returns null,
     * and then every view keeps its layout default.
     */
    private BodyData bodyData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_full_detail);
        // Views must be bound before initData, which writes to them without null checks once a
        // record exists; swapping the two calls would dereference null fields.
        initView();
        initData();
    }

    private void initData() {
        mBodyDataOperator = new BodyDataOperator(this);
        // A selected member wins over the account's own nickname, but both branches need loginUser
        // for the account, so with no logged-in user nothing is loaded.
        if (HyUserUtil.selectUserWeightInfo != null && HyUserUtil.loginUser != null) {
            bodyData = mBodyDataOperator.getBodyData(HyUserUtil.loginUser.getUserAccount(), HyUserUtil.selectUserWeightInfo.getNikeName());
        } else if (HyUserUtil.loginUser != null) {
            bodyData = mBodyDataOperator.getBodyData(HyUserUtil.loginUser.getUserAccount(), HyUserUtil.loginUser.getUserNikeName());
        }

        // Logs the whole record, including the null case, so an empty screen can be traced to a
        // failed lookup.
        HyLog.e("ScaleFullDetailActivity bodyData = " + bodyData);
        if (bodyData != null) {
            // Stays null only if BodyDataCalc returns null; the branch further down then falls
            // back to fixed colours.
            HTPeopleGeneral htPeopleGeneral = null;
            //按角色计算用户各项参数范围
            if (HyUserUtil.selectUserWeightInfo != null) {
                htPeopleGeneral = BodyDataCalc.newPeopleGeneralWeight(HyUserUtil.selectUserWeightInfo, bodyData.getWeight(), bodyData.getImpedance());
            } else {
                htPeopleGeneral = BodyDataCalc.newPeopleGeneral(HyUserUtil.loginUser, bodyData.getWeight(), bodyData.getImpedance());
            }

            // Values start in kilograms; visceral fat and subcutaneous fat are shown with a
            // percent sign and are never converted.
            String unit = "kg";
            float bone = bodyData.getHtBone();
            float visceral = bodyData.getHtVFAL();
            float protein = bodyData.getProtein();
            float subcutis = bodyData.getSubFat();
            float leanWeight = bodyData.getLeanWeight();
            float muscleWeight = bodyData.getMuscleWeight();
            float fatWeight = bodyData.getBodyFatWeight();

            // Only the five mass values are converted, and only for display; the colour checks
            // below still read the stored kilogram values from bodyData.
            if (!UnitUtil.unit_weight_Metric) {
                unit = "lb";
                bone = UnitUtil.kgToLBForFatScale(bone);
                protein = UnitUtil.kgToLBForFatScale(protein);
                leanWeight = UnitUtil.kgToLBForFatScale(leanWeight);
                muscleWeight = UnitUtil.kgToLBForFatScale(muscleWeight);
                fatWeight = UnitUtil.kgToLBForFatScale(fatWeight);
            }

            // Float concatenation prints through Float.toString, so 62.5f with unit kg shows as
            // 62.5kg, with no fixed number of decimals.
            scale_full_muscle_weight.setText(muscleWeight + unit);//肌肉重量
            scale_full_fat_weight.setText(fatWeight + unit);//脂肪重量

            scale_full_fat_percent.setText(bodyData.getBodyFatPercent() + "%");//脂肪率
            scale_full_muscle_percent.setText(bodyData.getMusclePercent() + "%");//肌肉率
            scale_full_water.setText(bodyData.getWaterPercent() + "%");//水分
            scale_full_bone_mass.setText(bone + unit);
            scale_full_visceral.setText(visceral + "%");

            // BMR is shown as a bare number with no unit; the leading empty string makes the
            // expression a string concatenation.
            scale_full_bmr.setText("" + bodyData.getHtBMR());

            scale_full_protein.setText(protein + unit);

            scale_full_subcutis.setText(subcutis + "%");
            scale_full_lean_weight.setText(leanWeight + unit);
            scale_full_body_age.setText("" + (bodyData.getBodyAge()));

            // Each rating map holds boundaries as strings keyed by band names; a value at or below
            // a boundary falls in the lower band. A null or empty map gives the default colour for
            // that view.
            if (htPeopleGeneral != null) {

                if (htPeopleGeneral.htWaterRatingList != null && htPeopleGeneral.htWaterRatingList.size() > 0) {
                    // The key must exist and hold a numeric string, otherwise Float.parseFloat
                    // throws and onCreate fails. Example: water 50 against a first boundary of 55
                    // picks light_orange.
                    if (bodyData.getWaterPercent() <= Float.parseFloat(htPeopleGeneral.htWaterRatingList.get("不足-标准"))) {// 不足
                        scale_full_water.setTextColor(getResources().getColor(R.color.light_orange));
                    } else {
                        if (bodyData.getWaterPercent() <= Float.parseFloat(htPeopleGeneral.htWaterRatingList.get("标准-优秀"))) {//标准
                            scale_full_water.setTextColor(getResources().getColor(R.color.deep_green));
                        } else {
                            scale_full_water.setTextColor(getResources().getColor(R.color.deep_green));
                        }
                    }
                } else {
                    scale_full_water.setTextColor(getResources().getColor(R.color.deep_green));
                }

                if (htPeopleGeneral.htBoneRatingList != null && htPeopleGeneral.htBoneRatingList.size() > 0) {
                    // Compares the stored bone mass in kilograms, so the colour is the same
                    // whether the text shows kg or lb.
                    if (bodyData.getHtBone() <= Float.parseFloat(htPeopleGeneral.htBoneRatingList.get("不足-标准"))) {// 不足
                        scale_full_bone_mass.setTextColor(getResources().getColor(R.color.light_orange));
                    } else {
                        if (bodyData.getHtBone() <= Float.parseFloat(htPeopleGeneral.htBoneRatingList.get("标准-优秀"))) {//标准
                            scale_full_bone_mass.setTextColor(getResources().getColor(R.color.deep_green));
                        } else {
                            scale_full_bone_mass.setTextColor(getResources().getColor(R.color.deep_green));
                        }
                    }
                } else {
                    scale_full_bone_mass.setTextColor(getResources().getColor(R.color.deep_green));
                }

                if (htPeopleGeneral.htVFALRatingList != null && htPeopleGeneral.htVFALRatingList.size() > 0) {
                    // Visceral fat rates the other way round: at or below the first boundary is
                    // deep green, and any higher value is light orange.
                    if (bodyData.getHtVFAL() <= Float.parseFloat(htPeopleGeneral.htVFALRatingList.get("标准-警惕"))) {//标准
                        scale_full_visceral.setTextColor(getResources().getColor(R.color.deep_green));
                    } else {
                        if (bodyData.getHtVFAL() <= Float.parseFloat(htPeopleGeneral.htVFALRatingList.get("警惕-危险"))) {//警惕
                            scale_full_visceral.setTextColor(getResources().getColor(R.color.light_orange));
                        } else {
                            scale_full_visceral.setTextColor(getResources().getColor(R.color.light_orange));
                        }
                    }
                } else {
                    scale_full_visceral.setTextColor(getResources().getColor(R.color.deep_green));
                }

                if (htPeopleGeneral.htBMRRatingList != null && htPeopleGeneral.htBMRRatingList.size() > 0) {
                    // BMR has a single boundary: at or below it is light green, above it deep
                    // green.
                    if (bodyData.getHtBMR() <= Float.parseFloat(htPeopleGeneral.htBMRRatingList.get("偏低-达标"))) {//偏低
                        scale_full_bmr.setTextColor(getResources().getColor(R.color.light_green));
                    } else {
                        scale_full_bmr.setTextColor(getResources().getColor(R.color.deep_green));
                    }
                } else {
                    scale_full_bmr.setTextColor(getResources().getColor(R.color.deep_green));
                }
            } else {
                // Without rating ranges the water, bone and visceral views get deep green, while
                // BMR gets light green as if it sat in the lower band.
                scale_full_bmr.setTextColor(getResources().getColor(R.color.light_green));
                scale_full_visceral.setTextColor(getResources().getColor(R.color.deep_green));
                scale_full_bone_mass.setTextColor(getResources().getColor(R.color.deep_green));
                scale_full_water.setTextColor(getResources().getColor(R.color.deep_green));
            }

            // Fixed threshold shared by both muscle views: a muscle percent of 50.9 colours them
            // light orange, exactly 51 colours them deep green.
            if (bodyData.getMusclePercent() < 51) {//偏低
                scale_full_muscle_percent.setTextColor(getResources().getColor(R.color.light_orange));
                scale_full_muscle_weight.setTextColor(getResources().getColor(R.color.light_orange));
            } else {
                scale_full_muscle_percent.setTextColor(getResources().getColor(R.color.deep_green));
                scale_full_muscle_weight.setTextColor(getResources().getColor(R.color.deep_green));
            }

            // Fat bands include their upper edge: 10 is light green, 18 deep green, 26 light
            // orange and 26.1 red, and both fat views always share one colour.
            if (bodyData.getBodyFatPercent() <= 10) {
                scale_full_fat_percent.setTextColor(getResources().getColor(R.color.light_green));
                scale_full_fat_weight.setTextColor(getResources().getColor(R.color.light_green));
            } else if (bodyData.getBodyFatPercent() > 10 && bodyData.getBodyFatPercent() <= 21) {
                scale_full_fat_percent.setTextColor(getResources().getColor(R.color.deep_green));
                scale_full_fat_weight.setTextColor(getResources().getColor(R.color.deep_green));
            } else if (bodyData.getBodyFatPercent() > 21 && bodyData.getBodyFatPercent() <= 26) {
                scale_full_fat_percent.setTextColor(getResources().getColor(R.color.light_orange));
                scale_full_fat_weight.setTextColor(getResources().getColor(R.color.light_orange));
            } else {
                scale_full_fat_percent.setTextColor(getResources().getColor(R.color.scale_red));
                scale_full_fat_weight.setTextColor(getResources().getColor(R.color.scale_red));
            }

            // Compares the stored protein value, not the one shown. Example: 15.9 is light green,
            // 16 deep green, 20 light orange.
            if (bodyData.getProtein() < 16) {
                scale_full_protein.setTextColor(getResources().getColor(R.color.light_green));
            } else if (bodyData.getProtein() >= 16 && bodyData.getProtein() < 20) {
                scale_full_protein.setTextColor(getResources().getColor(R.color.deep_green));
            } else {
                scale_full_protein.setTextColor(getResources().getColor(R.color.light_orange));
            }

            // Same 16 and 20 bands as protein, applied to the local copy, which was never
            // converted.
            if (subcutis < 16) {
                scale_full_subcutis.setTextColor(getResources().getColor(R.color.light_green));
            } else if (subcutis >= 16 && subcutis < 20) {
                scale_full_subcutis.setTextColor(getResources().getColor(R.color.deep_green));
            } else {
                scale_full_subcutis.setTextColor(getResources().getColor(R.color.light_orange));
            }

            // Uses the stored lean weight in kilograms, so the pound conversion above does not
            // change which band is picked.
            if (bodyData.getLeanWeight() < 16) {
                scale_full_lean_weight.setTextColor(getResources().getColor(R.color.light_green));
            } else if (bodyData.getLeanWeight() >= 16 && bodyData.getLeanWeight() < 20) {
                scale_full_lean_weight.setTextColor(getResources().getColor(R.color.deep_green));
            } else {
                scale_full_lean_weight.setTextColor(getResources().getColor(R.color.light_orange));
            }

            // Body age below 45 is deep green; 45 or older is light orange.
            if (bodyData.getBodyAge() < 45) {
                scale_full_body_age.setTextColor(getResources().getColor(R.color.deep_green));
            } else {
                scale_full_body_age.setTextColor(getResources().getColor(R.color.light_orange));
            }
        }
    }

    /**
     * Finds the value views; initClick currently registers no listeners.
     */
    private void initView() {
        // Each id must exist in activity_scale_full_detail, otherwise findViewById returns null
        // and initData fails when it sets text.
        scale_full_muscle_weight = findViewById(R.id.scale_full_muscle_weight);
        scale_full_fat_weight = findViewById(R.id.scale_full_fat_weight);
        scale_full_fat_percent = findViewById(R.id.scale_full_fat_percent);
        scale_full_muscle_percent = findViewById(R.id.scale_full_muscle_percent);
        scale_full_water = findViewById(R.id.scale_full_water);
        scale_full_bone_mass = findViewById(R.id.scale_full_bone_mass);
        scale_full_visceral = findViewById(R.id.scale_full_visceral);
        scale_full_bmr = findViewById(R.id.scale_full_bmr);
        scale_full_protein = findViewById(R.id.scale_full_protein);
        scale_full_subcutis = findViewById(R.id.scale_full_subcutis);
        scale_full_lean_weight = findViewById(R.id.scale_full_lean_weight);
        scale_full_body_age = findViewById(R.id.scale_full_body_age);
        initClick();
    }

    private void initClick() {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
