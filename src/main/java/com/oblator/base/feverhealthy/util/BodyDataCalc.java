/*
 * Turns one scale reading (weight and impedance) plus a user profile into a BodyData record
 * holding body-composition values rounded to one decimal, together with a BodyDataStandard of
 * graded levels. A product id chooses the engine: either the fields of HTPeopleGeneral, or the
 * static BodyAlgoHolder.builder, which is loaded with setUserInfo and then read through its
 * getters. Each engine has two variants: a UserInfo variant that derives age from a birthday
 * string, and a WeightUserInfo variant that reads age directly. All four paths share the helpers
 * below for body type, body age, score, ideal weight and obesity level, then hand the rounded
 * values to buildStandard. Negative impedance, a non-positive weight or a null user gives null;
 * zero impedance gives a record holding only weight and BMI.
 */
package com.oblator.base.feverhealthy.util;

import com.holtek.libHTBodyfat.HTPeopleGeneral;

import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataStandard;
import ixdevia.desaypatterns.patterns.BodyDataTime;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * Has only static methods and no fields. Beyond their arguments, the only state the paths touch is
 * BodyAlgoHolder.builder, which the two builder-based methods load and then read back.
 */
public class BodyDataCalc {


    /**
     * Grades each measurement into a small level code, where -1 means the input was zero or
     * negative, so a missing value never lands in the lowest real band. Every band uses a strict
     * upper bound, so a value equal to a threshold falls into the higher band; for example, muscle
     * 40.0 gives level 1, not 0.
     */
    public static BodyDataStandard buildStandard(float bmi, float bodyFatProne, float
            mucseProne, float watreProne, float bone, int visceraFat, int basicMateabolic,
                                                 float proteinProne, float subCutFat, float leanWeight,
                                                 int bodyType, int bodyAge, int bodyScore) {
        int bmi_level;
        int bmi_status;
        int bodyfat_level;
        int muscle_level;
        int tbw_level;
        int bone_level;
        int fat_level;
        int basic_matabolic_level;
        int bfmi_level = -1;
        int rbfm_level = -1;
        int pbf_level = -1;
        int score_level;
        int weightControl_level = -1;
        int protein_level = -1;
        // bmi_status depends on BMI alone (0 under 18.5, 1 under 24, 2 under 28, else 3), matching
        // getBmiLevel. bmi_level drops by one in the upper two bands unless body fat is also high.
        // Example: BMI 26 with 20 % fat gives status 2 but level 1, while BMI 30 with 40 % fat
        // gives status 3 and level 3.
        if (bmi > 0) {
            if (bmi < 18.5) {
                bmi_level = 0;
                bmi_status = 0;
            } else if (bmi < 24) {
                bmi_level = 1;
                bmi_status = 1;
            } else if (bmi < 28) {
                // A body fat of 0 counts as not high, so BMI 26 with fat 0 still gives level 1;
                // the cut-offs 26 and 35 are the same ones bodyfat_level uses for its levels 2 and
                // 3.
                if (bodyFatProne > 26) {
                    bmi_level = 2;
                } else {
                    bmi_level = 1;
                }
                bmi_status = 2;
            } else {
                if (bodyFatProne > 35) {
                    bmi_level = 3;
                } else {
                    bmi_level = 2;
                }
                bmi_status = 3;
            }
        } else {
            bmi_level = -1;
            bmi_status = -1;
        }
        // Body fat percentage bands: under 10 gives 0, 10 to under 26 gives 1, 26 to under 35
        // gives 2, and 35 or more gives 3.
        if (bodyFatProne > 0) {
            if (bodyFatProne < 10) {
                bodyfat_level = 0;
            } else if (bodyFatProne < 26) {
                bodyfat_level = 1;
            } else if (bodyFatProne < 35) {
                bodyfat_level = 2;
            } else {
                bodyfat_level = 3;
            }
        } else {
            bodyfat_level = -1;
        }
        // Muscle percentage has three levels split at 40 and 60; the 75.0 produced by a 52.5 kg
        // muscle mass at 70.0 kg gives level 2.
        if (mucseProne > 0) {
            if (mucseProne < 40) {
                muscle_level = 0;
            } else if (mucseProne < 60) {
                muscle_level = 1;
            } else {
                muscle_level = 2;
            }
        } else {
            muscle_level = -1;
        }
        // Water percentage has three levels split at 55 and 65, so 60.0 gives 1 and 65.0 already
        // gives 2.
        if (watreProne > 0) {
            if (watreProne < 55) {
                tbw_level = 0;
            } else if (watreProne < 65) {
                tbw_level = 1;
            } else {
                tbw_level = 2;
            }
        } else {
            tbw_level = -1;
        }
        // Bone mass is in kg and arrives already rounded, so an estimate of 2.98 kg from
        // estimateBoneKg comes in as 3.0 and gets level 2, not 1.
        if (bone > 0) {
            if (bone < 2.0) {
                bone_level = 0;
            } else if (bone < 3.0) {
                bone_level = 1;
            } else {
                bone_level = 2;
            }
        } else {
            bone_level = -1;
        }
        // Visceral fat is an integer: 1 to 9 gives 0, 10 to 14 gives 1, and 15 or more gives 2.
        if (visceraFat > 0) {
            if (visceraFat < 10) {
                fat_level = 0;
            } else if (visceraFat < 15) {
                fat_level = 1;
            } else {
                fat_level = 2;
            }
        } else {
            fat_level = -1;
        }
        // Basal metabolism has only two bands, split at 1180; any positive value below it gives 0.
        if (basicMateabolic > 0) {
            if (basicMateabolic < 1180) {
                basic_matabolic_level = 0;
            } else {
                basic_matabolic_level = 1;
            }
        } else {
            basic_matabolic_level = -1;
        }


        // The subcutaneous fat value drives rbfm_level, split at 7 and 15; the 13.3 that two
        // thirds of 20 % fat yields gives level 1.
        if (subCutFat > 0) {
            if (subCutFat < 7) {
                rbfm_level = 0;
            } else if (subCutFat < 15) {
                rbfm_level = 1;
            } else {
                rbfm_level = 2;
            }
        } else {
            rbfm_level = -1;
        }
        // score_level uses codes 0 to 3 with cuts at 50, 70 and 90, while getScoreLevel maps the
        // same cuts to 1 to 4, so the two codes for one score differ by one (score 80 gives 2
        // here, 3 there). A score of exactly 0, which calcBodyScore returns after clamping, gives
        // -1 here.
        if (bodyScore > 0) {
            if (bodyScore < 50) {
                score_level = 0;
            } else if (bodyScore < 70) {
                score_level = 1;
            } else if (bodyScore < 90) {
                score_level = 2;
            } else {
                score_level = 3;
            }
        } else {
            score_level = -1;
        }

        // Protein is split at 16 and 20. Callers clamp a negative protein value to 0 before this
        // point, so it arrives here and is graded -1.
        if (proteinProne > 0) {
            if (proteinProne < 16) {
                protein_level = 0;
            } else if (proteinProne < 20) {
                protein_level = 1;
            } else {
                protein_level = 2;
            }
        } else {
            protein_level = -1;
        }
        // BodyDataStandard takes all fourteen codes by position, in an order different from the
        // order they are computed above, so any new or moved level must match its constructor slot
        // exactly.
        BodyDataStandard bodyStandard = new BodyDataStandard(bmi_level, bmi_status, bodyfat_level, muscle_level,
                tbw_level, bone_level, fat_level, basic_matabolic_level, protein_level,
                rbfm_level, pbf_level, weightControl_level, bfmi_level, score_level);
        return bodyStandard;
    }


    /**
     * Dispatches on productId: 501 goes to the HTPeopleGeneral path, 502 to the
     * BodyAlgoHolder.builder path, and any other id returns null without using the other inputs. A
     * null result can therefore mean either an unknown id or a rejection inside the chosen method.
     */
    public static BodyData getBodyDetail(int productId, UserInfo user, float weight,
                                         int impedance, Date date) {
        HyLog.e("getBodyDetail scaleModel =" + productId);
        if (productId == 501) {
            return parseBodyDetail(user, weight, impedance, date);
        } else if (productId == 502) {
            return getXinyuBodyDetail(user, weight, impedance, date);
        } else {
            return null;
        }
    }


    /**
     * Same dispatch as getBodyDetail, but for a WeightUserInfo, whose age comes from getUserAge
     * instead of a birthday string.
     */
    public static BodyData getBodyDetailWeight(int productId, WeightUserInfo user, float weight,
                                               int impedance, Date date) {
        HyLog.e("getBodyDetail scaleModel =" + productId);

        if (productId == 501) {
            return parseBodyDetailWeight(user, weight, impedance, date);
        } else if (productId == 502) {
            return getXinyuBodyDetailWeight(user, weight, impedance, date);
        } else {
            return null;
        }
    }


    /**
     * Feeds weight, height, sex, age and impedance to HTPeopleGeneral and reads its ht* fields.
     * Everything sits in one try block, so any exception is logged and null is returned rather
     * than a partial record; this includes a null birthday, whose split throws
     * NullPointerException, and a non-numeric year, which makes parseInt throw.
     */
    public static BodyData parseBodyDetail(UserInfo user, float weight, int impedance,
                                           Date date) {
        // Negative impedance is rejected here, so the impedance <= 0 branch further down only ever
        // sees exactly 0.
        if (impedance < 0 || weight <= 0 || user == null) {
            return null;
        }
        BodyData mBodyData = null;
        try {
            String birthday = user.getUserBirthday();
            String[] strBirthday = birthday.split("-");
            Calendar c = Calendar.getInstance();
            int age = 25;
            // A birthday with other than three "-"-separated fields keeps the default age of 25.
            if (strBirthday.length == 3) {
                HyLog.e("calendar.get(Calendar.YEAR) = " + c.get(Calendar.YEAR)
                        + ",Integer.parseInt(birthday[0]) =" + Integer.parseInt(strBirthday[0]));
                // Only the year field is used, so age is the current calendar year minus the birth
                // year, ignoring month and day.
                age = c.get(Calendar.YEAR) - Integer.parseInt(strBirthday[0]);
            }
            HTPeopleGeneral htPeople = new HTPeopleGeneral(weight, user.getUserHeight(),
                    user.getUserSex(), age, impedance);
            // Must run before any ht* field is read. Its return code is not checked here, whereas
            // newPeopleGeneral writes fallback BMI rating thresholds when that code is non-zero.
            htPeople.getBodyfatParameters();


            //体重
            float roundedWeight = new BigDecimal(weight).setScale(1, BigDecimal.ROUND_HALF_UP)
                    .floatValue();

            //BMI
            float bmi = new BigDecimal((float) htPeople.htBMI).setScale(1,
                    BigDecimal.ROUND_HALF_UP).floatValue();

            //体脂率
            float bodyFatProne = new BigDecimal((float) htPeople.htBodyfatPercentage).setScale(1,
                    BigDecimal.ROUND_HALF_UP).floatValue();

            //肌肉率
            float mucseProne;
            // Muscle percentage is the library's muscle mass divided by the rounded weight; 52.5
            // kg at 70.0 kg gives 75.0. The zero test matters because a weight above 0 can still
            // round to 0.0 (0.04 kg, for example), which would otherwise give infinity or NaN.
            if (roundedWeight != 0) {
                mucseProne = ((float) htPeople.htMuscleKg * 100) / roundedWeight;
            } else {
                mucseProne = 0;
            }
            // new BigDecimal(float) widens the value to double and keeps its exact binary value,
            // so a number that prints as x.x5 may round either up or down depending on how the
            // float stored it. Every one-decimal rounding in this class behaves the same way.
            mucseProne = new BigDecimal(mucseProne).setScale(1,
                    BigDecimal.ROUND_HALF_UP).floatValue();

            //水份率
            float watreProne = new BigDecimal((float) htPeople.htWaterPercentage).setScale(1,
                    BigDecimal.ROUND_HALF_UP).floatValue();

            //骨量计算
            float bone = new BigDecimal((float) htPeople.htBoneKg).setScale(1,
                    BigDecimal.ROUND_HALF_UP).floatValue();

            //内脏脂肪
            int visceraFat = htPeople.htVFAL;

            //基础代谢
            int basicMetabolic = htPeople.htBMR;

            //蛋白质计算
            float protine = new BigDecimal((float) htPeople.htProteinPercentage).setScale(1,
                    BigDecimal.ROUND_HALF_UP).floatValue();
            // The values that follow use the raw htBodyfatPercentage, not the rounded
            // bodyFatProne. With 20 % fat and 70.0 kg, subcutaneous fat is 20 × 0.6666667 = 13.3,
            // lean weight is 70 × 0.8 = 56.0, and fat weight is 14.0.
            if (protine < 0) {
                protine = 0;
            }

            //皮下脂肪率计算公式
            float subCutFat = new BigDecimal(((float) htPeople.htBodyfatPercentage) * 0.6666667f)
                    .setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

            //去脂体重 LBM 	Lean body mass	LBM=体重×(1-脂肪百分比)	去掉脂肪余下的体重
            float leanWeight = new BigDecimal((float) (roundedWeight * (1 - (htPeople.htBodyfatPercentage
                    / 100.0)))).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

            //肌肉量 SLM
            float muscleWeight = new BigDecimal((float) htPeople.htMuscleKg).setScale(1,
                    BigDecimal.ROUND_HALF_UP).floatValue();


            // Body type uses the already rounded muscle percentage and BMI, so a value just under
            // a cut-off can cross it through rounding; for example, 50.96 rounds to 51.0 and moves
            // into the middle muscle column.
            int bodyType = getBodyType(mucseProne, bmi);

            //脂肪重 FM 	Fat Mass	FM=体重×脂肪百分比	脂肪绝对量

            float bodyFatWeight = new BigDecimal(((float) htPeople.htBodyfatPercentage)
                    * roundedWeight / 100.0f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

            //身体年龄
            int bodyAge = (int) estimateBodyAge(bmi, age);

            //身体评分
            int bodyScore = calcBodyScore(user.getUserSex(), user.getUserHeight(), roundedWeight, age);

            //标准体重
            float idealWeight = new BigDecimal(calcIdealWeight(user.getUserHeight())).setScale(1,
                    BigDecimal.ROUND_HALF_UP).floatValue();

            //与标准体重差值
            float weightDiff = new BigDecimal(Math.abs(idealWeight - roundedWeight)).setScale(1,
                    BigDecimal.ROUND_HALF_UP).floatValue();

            //肥胖等级
            int obesityLevel = getObesityLevel(bmi);

            //身体评分等级
            int bodyScoreLevel = getScoreLevel(bodyScore);

            // Traces the rounded values handed to BodyData; the logged sync value is the constant
            // false that both constructors below receive as their last argument.
            HyLog.e("getBodyDetail " +
                    ",weight = " + roundedWeight +
                    ",impedance = " + impedance +
                    ",bmi = " + bmi +
                    ",bodyFat = " + bodyFatProne +
                    ",muscle = " + mucseProne +
                    ",waterPercent = " + watreProne +
                    ",htBone = " + bone +
                    ",htVFAL = " + visceraFat +
                    ",htBMR = " + basicMetabolic +
                    ",sync = " + false
            );
            // Zero impedance produces a weight-only record. Weight, impedance and BMI are kept,
            // every composition value is 0, the bodyType slot holds -1, and the standard is a
            // default BodyDataStandard. buildStandard is not called on this branch, so no level is
            // computed.
            if (impedance <= 0) {
                mBodyData = new BodyData(user.getUserAccount(),
                        user.getUserNikeName(), new BodyDataTime(date),
                        roundedWeight, impedance, bmi,
                        0, 0,
                        0, 0,
                        0, 0,
                        0, 0,
                        0, 0,
                        -1, 0, 0, 0,
                        0, 0, 0, 0,
                        new BodyDataStandard(), false);
            } else {
                // buildStandard is reached only on this branch, and it grades the same rounded
                // values that go into BodyData, so the stored numbers and their levels agree.
                BodyDataStandard bodyDataStandard = buildStandard(bmi,
                        bodyFatProne, mucseProne, watreProne, bone,
                        visceraFat, basicMetabolic,
                        protine, subCutFat, leanWeight,
                        bodyType, bodyAge, bodyScore);
                // BodyData takes 26 arguments by position, and many of them share the float type,
                // so both branches must keep the same order; a swap would compile and silently
                // store values in the wrong fields.
                mBodyData = new BodyData(user.getUserAccount(),
                        user.getUserNikeName(), new BodyDataTime(date),
                        roundedWeight, impedance, bmi,
                        bodyFatProne, mucseProne,
                        watreProne, bone, visceraFat,
                        basicMetabolic, protine, subCutFat,
                        leanWeight, muscleWeight, bodyType, bodyFatWeight, bodyAge, bodyScore, idealWeight,
                        weightDiff, obesityLevel,
                        bodyScoreLevel, bodyDataStandard, false);
            }


        } catch (Exception e) {
            // After an exception mBodyData stays null, so the caller receives null.
            HyLog.e("解析时体脂发生错误 e =" + e);
        }

        return mBodyData;
    }


    /**
     * 解析体脂数据
     */
    public static BodyData parseBodyDetailWeight(WeightUserInfo user, float weight, int impedance,
                                                 Date date) {
        // Applies the same rejection rules as parseBodyDetail, but the profile supplies age
        // directly, so there is no birthday parsing that could fail.
        if (impedance < 0 || weight <= 0 || user == null) {
            return null;
        }
        BodyData mBodyData = null;
        try {

            // user is already known to be non-null here, so newPeopleGeneralWeight returns an
            // HTPeopleGeneral on which getBodyfatParameters has run, with fallback BMI rating
            // entries when that call returned non-zero.
            HTPeopleGeneral htPeople = newPeopleGeneralWeight(user, weight, impedance);

            //体重
            float roundedWeight = new BigDecimal(weight).setScale(1,
                    BigDecimal.ROUND_HALF_UP).floatValue();

            //BMI
            float bmi = new BigDecimal((float) htPeople.htBMI).setScale(1,
                    BigDecimal.ROUND_HALF_UP).floatValue();

            //体脂率
            float bodyFatProne = new BigDecimal((float) htPeople.htBodyfatPercentage).setScale(1,
                    BigDecimal.ROUND_HALF_UP).floatValue();

            //肌肉率
            float mucseProne;
            if (roundedWeight != 0) {
                mucseProne = ((float) htPeople.htMuscleKg * 100) / roundedWeight;
            } else {
                mucseProne = 0;
            }
            mucseProne = new BigDecimal(mucseProne).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

            //水份率
            float watreProne = new BigDecimal((float) htPeople.htWaterPercentage).setScale(1,
                    BigDecimal.ROUND_HALF_UP).floatValue();

            //骨量计算
            float bone = new BigDecimal((float) htPeople.htBoneKg).setScale(1,
                    BigDecimal.ROUND_HALF_UP).floatValue();

            //内脏脂肪
            int visceraFat = htPeople.htVFAL;

            //基础代谢
            int basicMetabolic = htPeople.htBMR;

            //蛋白质计算
            float protine = new BigDecimal((float) htPeople.htProteinPercentage).setScale(1,
                    BigDecimal.ROUND_HALF_UP).floatValue();
            if (protine < 0) {
                protine = 0;
            }

            //皮下脂肪率计算公式
            float subCutFat = new BigDecimal(((float) htPeople.htBodyfatPercentage) * 0.6666667f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

            //去脂体重 LBM 	Lean body mass	LBM=体重×(1-脂肪百分比)	去掉脂肪余下的体重
            float leanWeight = new BigDecimal((float) (roundedWeight * (1 - (htPeople.htBodyfatPercentage / 100.0)))).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

            //肌肉量 SLM
            float muscleWeight = new BigDecimal((float) htPeople.htMuscleKg).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();


            // From here on, body age and body score use user.getUserAge(). An age of 0 makes
            // calcBodyScore divide by zero in float, which ends as a score of 0 after clamping.
            int bodyType = getBodyType(mucseProne, bmi);

            //脂肪重 FM 	Fat Mass	FM=体重×脂肪百分比	脂肪绝对量

            float bodyFatWeight = new BigDecimal(((float) htPeople.htBodyfatPercentage) * roundedWeight / 100.0f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

            //身体年龄
            int bodyAge = (int) estimateBodyAge(bmi, user.getUserAge());

            //身体评分
            int bodyScore = calcBodyScore(user.getUserSex(), user.getUserHeight(), roundedWeight, user.getUserAge());

            //标准体重
            float idealWeight = new BigDecimal(calcIdealWeight(user.getUserHeight())).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

            //与标准体重差值
            float weightDiff = new BigDecimal(Math.abs(idealWeight - roundedWeight)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

            //肥胖等级
            int obesityLevel = getObesityLevel(bmi);

            //身体评分等级
            int bodyScoreLevel = getScoreLevel(bodyScore);

            HyLog.e("getBodyDetail " +
                    ",weight = " + roundedWeight +
                    ",impedance = " + impedance +
                    ",bmi = " + bmi +
                    ",bodyFat = " + bodyFatProne +
                    ",muscle = " + mucseProne +
                    ",waterPercent = " + watreProne +
                    ",htBone = " + bone +
                    ",htVFAL = " + visceraFat +
                    ",htBMR = " + basicMetabolic +
                    ",sync = " + false +
                    ",protein = " + protine +
                    ",subFat = " + subCutFat +
                    ",leanWeight = " + leanWeight +
                    ",muscleWeight = " + muscleWeight +
                    ",bodyType = " + bodyType +
                    ",bodyFatWeight = " + bodyFatWeight +
                    ",bodyAge = " + bodyAge +
                    ",bodyScore = " + bodyScore
            );
            // Builds the same zero-impedance record as parseBodyDetail, taking the account and
            // name from getAccount and getNikeName.
            if (impedance <= 0) {
                mBodyData = new BodyData(user.getAccount(),
                        user.getNikeName(), new BodyDataTime(date),
                        roundedWeight, impedance, bmi,
                        0, 0,
                        0, 0,
                        0, 0,
                        0, 0,
                        0, 0,
                        -1, 0, 0, 0,
                        0, 0, 0, 0,
                        new BodyDataStandard(), false);
            } else {
                BodyDataStandard bodyDataStandard = buildStandard(bmi,
                        bodyFatProne, mucseProne, watreProne, bone,
                        visceraFat, basicMetabolic,
                        protine, subCutFat, leanWeight,
                        bodyType, bodyAge, bodyScore);
                mBodyData = new BodyData(user.getAccount(),
                        user.getNikeName(), new BodyDataTime(date),
                        roundedWeight, impedance, bmi,
                        bodyFatProne, mucseProne,
                        watreProne, bone, visceraFat,
                        basicMetabolic, protine, subCutFat,
                        leanWeight, muscleWeight, bodyType, bodyFatWeight, bodyAge, bodyScore, idealWeight,
                        weightDiff, obesityLevel,
                        bodyScoreLevel, bodyDataStandard, false);
            }

        } catch (Exception e) {
            // Any exception in the block above leaves mBodyData null, and the caller receives that
            // null.
            HyLog.e("解析体脂数据时发生错误 e = " + e);
        }

        return mBodyData;
    }


    /**
     * Loads the shared BodyAlgoHolder.builder with setUserInfo and then reads its getters for most
     * values; BMI is computed here from height, and bone mass comes from estimateBoneKg. Because
     * the builder is one static object, the set-then-read sequence must not interleave with
     * another call on it. Unlike parseBodyDetail, there is no surrounding try: only the birthday
     * year parse is guarded, and other exceptions reach the caller.
     */
    public static BodyData getXinyuBodyDetail(UserInfo user, float weight, int impedance, Date date) {


        // A null builder is rejected together with the input checks, before any builder call.
        if (BodyAlgoHolder.builder == null || impedance < 0 || weight <= 0 || user == null) {
            return null;
        }

        String birthday = user.getUserBirthday();
        BodyData bodyData;
        // The split runs outside the try, so a null birthday throws NullPointerException out of
        // this method, while a non-numeric year is caught below and leaves the age at 25.
        String[] strBirthday = birthday.split("-");

        int age = 25;
        try {
            Calendar c = Calendar.getInstance();
            if (strBirthday.length == 3) {
                HyLog.e("calendar.get(Calendar.YEAR) = " + c.get(Calendar.YEAR) + ",Integer.parseInt(birthday[0]) =" + Integer.parseInt(strBirthday[0]));
                // Only the year is compared, so month and day do not affect the age.
                age = c.get(Calendar.YEAR) - Integer.parseInt(strBirthday[0]);
            }
        } catch (Exception e) {
            HyLog.e("getBodyDetailXinyu e = " + e);
        }

        // Impedance is divided by 10 with integer division before it reaches the builder, so 505
        // becomes 50 and the last digit is dropped. Sex is cast to byte, and the weight goes in
        // unrounded while the values below use the rounded weight.
        BodyAlgoHolder.builder.setUserInfo(user.getUserHeight(), (byte) user.getUserSex(),
                age, weight, impedance/10);

        //体重
        float roundedWeight = new BigDecimal(weight).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        //BMI
        float bmi;
        // BMI is the rounded weight divided by the square of height in metres; 70.0 kg at 175 cm
        // gives 22.857, which rounds to 22.9. A height of 0 or less gives BMI 0, which
        // buildStandard grades as -1 and getObesityLevel as 0.
        if (user.getUserHeight() > 0) {
            float f = roundedWeight / (user.getUserHeight() * 0.01f * user.getUserHeight() * 0.01f);
            bmi = new BigDecimal(f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        } else {
            bmi = 0f;
        }

        //体脂率
        float bodyFatProne = BodyAlgoHolder.builder.getBFR();
        bodyFatProne = new BigDecimal(bodyFatProne).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        //肌肉率
        float mucseProne;
        // When the rounded weight is 0.0, the builder's muscle percentage is not read and 0 is
        // used instead.
        if (roundedWeight != 0) {

            mucseProne = BodyAlgoHolder.builder.getSLMPercent();
        } else {
            mucseProne = 0;
        }
        mucseProne = new BigDecimal(mucseProne).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        //水份率
        float watreProne = BodyAlgoHolder.builder.getTFR();
        watreProne = new BigDecimal(watreProne).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();

        //骨量计算
        float bone = estimateBoneKg(roundedWeight, user.getUserSex(), age, bmi);
        // Bone mass is estimated from rounded weight, sex, age and the BMI computed above, then
        // rounded to one decimal like the other values.
        bone = new BigDecimal(bone).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        //内脏脂肪
        int visceraFat = (int) BodyAlgoHolder.builder.getVFR();

        //基础代谢
        int basicMetabolic = (int) BodyAlgoHolder.builder.getBMR();

        //蛋白质计算
        float protine = BodyAlgoHolder.builder.getPM();
        protine = new BigDecimal(protine).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        // Protein is rounded before the clamp. Subcutaneous fat below is two thirds of the already
        // rounded body fat (20.0 gives 13.3), not of a raw value as on the HTPeopleGeneral paths.
        if (protine < 0) {
            protine = 0;
        }
        //皮下脂肪率计算公式
        float subCutFat = new BigDecimal(bodyFatProne * 0.6666667f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        //去脂体重 LBM

        float leanWeight = BodyAlgoHolder.builder.getLBM();
        leanWeight = new BigDecimal(leanWeight).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        //肌肉量 SLM
        float muscleWeight = BodyAlgoHolder.builder.getSLM();
        muscleWeight = new BigDecimal(muscleWeight).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();


        // Body type combines the builder's rounded muscle percentage with the locally computed
        // BMI.
        int bodyType = getBodyType(mucseProne, bmi);

        //脂肪重 FM


        float bodyFatWeight = BodyAlgoHolder.builder.getFM();

        bodyFatWeight = new BigDecimal(bodyFatWeight).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        //身体年龄
        int bodyAge = (int) estimateBodyAge(bmi, age);

        //身体评分
        int bodyScore = calcBodyScore(user.getUserSex(), user.getUserHeight(), roundedWeight, age);


        //标准体重
        float idealWeight = new BigDecimal(calcIdealWeight(user.getUserHeight())).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();


        //与标准体重差值
        float weightDiff = new BigDecimal(Math.abs(idealWeight - roundedWeight)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        //肥胖等级
        int obesityLevel = getObesityLevel(bmi);

        //身体评分等级
        int bodyScoreLevel = getScoreLevel(bodyScore);

        // These 22 label:value strings exist only for the log, and each one calls its builder
        // getter again, so the printed numbers are the getters' unrounded outputs. The builder's
        // own body age and score are only logged; the record uses estimateBodyAge and
        // calcBodyScore instead.
        String EXF = "细胞外液EXF:" + BodyAlgoHolder.builder.getEXF() + "\r\n";
        String Inf = "细胞内液Inf:" + BodyAlgoHolder.builder.getInF() + "\r\n";
        String TF = "总水重TF:" + BodyAlgoHolder.builder.getTF() + "\r\n";
        String TFR = "含水百分比TFR:" + BodyAlgoHolder.builder.getTFR() + "\r\n";
        String LBM = "去脂体重LBM:" + BodyAlgoHolder.builder.getLBM() + "\r\n";
        String SLM = "肌肉重(含水)SLM:" + BodyAlgoHolder.builder.getSLM() + "\r\n";
        String SLMPercent = "肌肉率SLMPercent:" + BodyAlgoHolder.builder.getSLMPercent() + "\r\n";
        String SMM = "骨骼肌SMM:" + BodyAlgoHolder.builder.getSMM() + "\r\n";
        String PM = "蛋白质PM:" + BodyAlgoHolder.builder.getPM() + "\r\n";
        String FM = "脂肪重FM:" + BodyAlgoHolder.builder.getFM() + "\r\n";
        String BFR = "脂肪百份比BFR:" + BodyAlgoHolder.builder.getBFR() + "\r\n";
        String EE = "水肿测试EE:" + BodyAlgoHolder.builder.getEE() + "\r\n";
        String OD = "肥胖度OD:" + BodyAlgoHolder.builder.getOD() + "\r\n";
        String MC = "肌肉控制MC:" + BodyAlgoHolder.builder.getMC() + "\r\n";
        String FC = "脂肪控制FC:" + BodyAlgoHolder.builder.getFC() + "\r\n";
        String WC = "体重控制WC:" + BodyAlgoHolder.builder.getWC() + "\r\n";
        String BMR = "基础代谢BMR:" + BodyAlgoHolder.builder.getBMR() + "\r\n";
        String MSW = "骨(无机盐)MSW:" + BodyAlgoHolder.builder.getMSW() + "\r\n";
        String VFR = "内脏脂肪等级VFR:" + BodyAlgoHolder.builder.getVFR() + "\r\n";
        String BodyAge = "身体年龄BodyAge:" + BodyAlgoHolder.builder.getBodyAge() + "\r\n";
        String BW = "标准体重BW:" + BodyAlgoHolder.builder.getBW() + "\r\n";
        String score = "评分:" + BodyAlgoHolder.builder.getScore() + "\r\n";

        // The result is a single string of CRLF-terminated label:value lines, not JSON.
        String jsonMetaData = EXF + Inf + TF + TFR + LBM + SLM + SLMPercent + SMM + PM + FM + BFR + EE + OD + MC +
                FC + WC + BMR + MSW + VFR + BodyAge + BW + score;

        HyLog.e(jsonMetaData);


        HyLog.e("getBodyDetail " +
                ",weight = " + roundedWeight +
                ",impedance = " + impedance +
                ",bmi = " + bmi +
                ",bodyFat = " + bodyFatProne +
                ",muscle = " + mucseProne +
                ",waterPercent = " + watreProne +
                ",htBone = " + bone +
                ",htVFAL = " + visceraFat +
                ",htBMR = " + basicMetabolic +
                ",sync = " + false +
                ",protein = " + protine +
                ",subFat = " + subCutFat +
                ",leanWeight = " + leanWeight +
                ",muscleWeight = " + muscleWeight +
                ",bodyType = " + bodyType +
                ",bodyFatWeight = " + bodyFatWeight +
                ",bodyAge = " + bodyAge +
                ",bodyScore = " + bodyScore
        );
        // Zero impedance keeps only weight, impedance and BMI, with -1 in the bodyType slot and a
        // default BodyDataStandard, exactly as on the HTPeopleGeneral paths.
        if (impedance <= 0) {
            bodyData = new BodyData(user.getUserAccount(),
                    user.getUserNikeName(), new BodyDataTime(date),
                    roundedWeight, impedance, bmi,
                    0, 0,
                    0, 0,
                    0, 0,
                    0, 0,
                    0, 0,
                    -1, 0, 0, 0,
                    0, 0, 0, 0,
                    new BodyDataStandard(), false);
        } else {
            BodyDataStandard bodyDataStandard = buildStandard(bmi,
                    bodyFatProne, mucseProne, watreProne, bone,
                    visceraFat, basicMetabolic,
                    protine, subCutFat, leanWeight,
                    bodyType, bodyAge, bodyScore);
            bodyData = new BodyData(user.getUserAccount(),
                    user.getUserNikeName(), new BodyDataTime(date),
                    roundedWeight, impedance, bmi,
                    bodyFatProne, mucseProne,
                    watreProne, bone, visceraFat,
                    basicMetabolic, protine, subCutFat,
                    leanWeight, muscleWeight, bodyType, bodyFatWeight, bodyAge, bodyScore, idealWeight,
                    weightDiff, obesityLevel,
                    bodyScoreLevel, bodyDataStandard, false);
        }

        return bodyData;
    }


    /**
     * Same steps as getXinyuBodyDetail, but age comes from getUserAge, so there is no birthday
     * parsing; there is no try block either, so any exception reaches the caller.
     */
    public static BodyData getXinyuBodyDetailWeight(WeightUserInfo user, float weight, int impedance, Date date) {


        if (BodyAlgoHolder.builder == null || impedance < 0 || weight <= 0 || user == null) {
            return null;
        }

        BodyData bodyData;

        // The same integer division applies here: impedance 505 reaches the builder as 50.
        BodyAlgoHolder.builder.setUserInfo(user.getUserHeight(), (byte) user.getUserSex(),
                user.getUserAge(), weight, impedance/10);

        //体重
        float roundedWeight = new BigDecimal(weight).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        //BMI
        float bmi;
        if (user.getUserHeight() > 0) {
            float f = roundedWeight / (user.getUserHeight() * 0.01f * user.getUserHeight() * 0.01f);
            bmi = new BigDecimal(f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        } else {
            bmi = 0f;
        }

        //体脂率
        float bodyFatProne = BodyAlgoHolder.builder.getBFR();
        bodyFatProne = new BigDecimal(bodyFatProne).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        //肌肉率
        float mucseProne;
        if (roundedWeight != 0) {

            mucseProne = BodyAlgoHolder.builder.getSLMPercent();
        } else {
            mucseProne = 0;
        }
        mucseProne = new BigDecimal(mucseProne).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        //水份率
        float watreProne = BodyAlgoHolder.builder.getTFR();
        watreProne = new BigDecimal(watreProne).setScale(1,
                BigDecimal.ROUND_HALF_UP).floatValue();

        //骨量计算
        float bone = estimateBoneKg(roundedWeight, user.getUserSex(), user.getUserAge(), bmi);
        bone = new BigDecimal(bone).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        //内脏脂肪
        int visceraFat = (int) BodyAlgoHolder.builder.getVFR();

        //基础代谢
        int basicMetabolic = (int) BodyAlgoHolder.builder.getBMR();

        //蛋白质计算
        float protine = BodyAlgoHolder.builder.getPM();
        protine = new BigDecimal(protine).setScale(1,
                BigDecimal.ROUND_HALF_UP).floatValue();
        if (protine < 0) {
            protine = 0;
        }

        //皮下脂肪率计算公式
        float subCutFat = new BigDecimal(bodyFatProne * 0.6666667f).setScale(1,
                BigDecimal.ROUND_HALF_UP).floatValue();

        //去脂体重 LBM

        float leanWeight = BodyAlgoHolder.builder.getLBM();
        leanWeight = new BigDecimal(leanWeight)
                .setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        //肌肉量 SLM
        float muscleWeight = BodyAlgoHolder.builder.getSLM();
        muscleWeight = new BigDecimal(muscleWeight)
                .setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();


        int bodyType = getBodyType(mucseProne, bmi);

        //脂肪重 FM

        float bodyFatWeight = BodyAlgoHolder.builder.getFM();

        bodyFatWeight = new BigDecimal(bodyFatWeight)
                .setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        //身体年龄
        int bodyAge = (int) estimateBodyAge(bmi, user.getUserAge());

        //身体评分
        int bodyScore = calcBodyScore(user.getUserSex(),
                user.getUserHeight(), roundedWeight, user.getUserAge());


        //标准体重
        float idealWeight = new BigDecimal(calcIdealWeight(user.getUserHeight()))
                .setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();


        //与标准体重差值
        float weightDiff = new BigDecimal(Math.abs(idealWeight - roundedWeight))
                .setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        //肥胖等级
        int obesityLevel = getObesityLevel(bmi);

        //身体评分等级
        int bodyScoreLevel = getScoreLevel(bodyScore);

        String EXF = "细胞外液EXF:" + BodyAlgoHolder.builder.getEXF() + "\r\n";
        String Inf = "细胞内液Inf:" + BodyAlgoHolder.builder.getInF() + "\r\n";
        String TF = "总水重TF:" + BodyAlgoHolder.builder.getTF() + "\r\n";
        String TFR = "含水百分比TFR:" + BodyAlgoHolder.builder.getTFR() + "\r\n";
        String LBM = "去脂体重LBM:" + BodyAlgoHolder.builder.getLBM() + "\r\n";
        String SLM = "肌肉重(含水)SLM:" + BodyAlgoHolder.builder.getSLM() + "\r\n";
        String SLMPercent = "肌肉率SLMPercent:" + BodyAlgoHolder.builder.getSLMPercent() + "\r\n";
        String SMM = "骨骼肌SMM:" + BodyAlgoHolder.builder.getSMM() + "\r\n";
        String PM = "蛋白质PM:" + BodyAlgoHolder.builder.getPM() + "\r\n";
        String FM = "脂肪重FM:" + BodyAlgoHolder.builder.getFM() + "\r\n";
        String BFR = "脂肪百份比BFR:" + BodyAlgoHolder.builder.getBFR() + "\r\n";
        String EE = "水肿测试EE:" + BodyAlgoHolder.builder.getEE() + "\r\n";
        String OD = "肥胖度OD:" + BodyAlgoHolder.builder.getOD() + "\r\n";
        String MC = "肌肉控制MC:" + BodyAlgoHolder.builder.getMC() + "\r\n";
        String FC = "脂肪控制FC:" + BodyAlgoHolder.builder.getFC() + "\r\n";
        String WC = "体重控制WC:" + BodyAlgoHolder.builder.getWC() + "\r\n";
        String BMR = "基础代谢BMR:" + BodyAlgoHolder.builder.getBMR() + "\r\n";
        String MSW = "骨(无机盐)MSW:" + BodyAlgoHolder.builder.getMSW() + "\r\n";
        String VFR = "内脏脂肪等级VFR:" + BodyAlgoHolder.builder.getVFR() + "\r\n";
        String BodyAge = "身体年龄BodyAge:" + BodyAlgoHolder.builder.getBodyAge() + "\r\n";
        String BW = "标准体重BW:" + BodyAlgoHolder.builder.getBW() + "\r\n";
        String score = "评分:" + BodyAlgoHolder.builder.getScore() + "\r\n";

        String jsonMetaData = EXF + Inf + TF + TFR + LBM + SLM + SLMPercent + SMM + PM + FM + BFR + EE + OD + MC +
                FC + WC + BMR + MSW + VFR + BodyAge + BW + score;

        HyLog.e(jsonMetaData);


        // This trace also reads date.getTime(), so a null date throws NullPointerException here,
        // before any BodyData is built.
        HyLog.e("getBodyDetail " +
                ",weight = " + roundedWeight +
                ",time = " + date.getTime() +
                ",impedance = " + impedance +
                ",bmi = " + bmi +
                ",bodyFat = " + bodyFatProne +
                ",muscle = " + mucseProne +
                ",waterPercent = " + watreProne +
                ",htBone = " + bone +
                ",htVFAL = " + visceraFat +
                ",htBMR = " + basicMetabolic +
                ",sync = " + false +
                ",protein = " + protine +
                ",subFat = " + subCutFat +
                ",leanWeight = " + leanWeight +
                ",muscleWeight = " + muscleWeight +
                ",bodyType = " + bodyType +
                ",bodyFatWeight = " + bodyFatWeight +
                ",bodyAge = " + bodyAge +
                ",bodyScore = " + bodyScore
        );
        if (impedance <= 0) {
            bodyData = new BodyData(user.getAccount(),
                    user.getNikeName(), new BodyDataTime(date),
                    roundedWeight, impedance, bmi,
                    0, 0,
                    0, 0,
                    0, 0,
                    0, 0,
                    0, 0,
                    -1, 0, 0, 0,
                    0, 0, 0, 0,
                    new BodyDataStandard(), false);
        } else {
            BodyDataStandard bodyDataStandard = buildStandard(bmi,
                    bodyFatProne, mucseProne, watreProne, bone,
                    visceraFat, basicMetabolic,
                    protine, subCutFat, leanWeight,
                    bodyType, bodyAge, bodyScore);
            bodyData = new BodyData(user.getAccount(),
                    user.getNikeName(), new BodyDataTime(date),
                    roundedWeight, impedance, bmi,
                    bodyFatProne, mucseProne,
                    watreProne, bone, visceraFat,
                    basicMetabolic, protine, subCutFat,
                    leanWeight, muscleWeight, bodyType, bodyFatWeight, bodyAge, bodyScore,
                    idealWeight, weightDiff, obesityLevel,
                    bodyScoreLevel, bodyDataStandard, false);
        }


        return bodyData;
    }


    /**
     * Places a reading in a 3×3 grid, numbered row by row from 1 to 9. BMI picks the row (under
     * 18.5, 18.5 to under 26, 26 and up) and muscle percentage picks the column (under 51, 51 to
     * under 65, 65 and up). Example: BMI 22.9 with muscle 75.0 is row 2, column 3, giving type 6.
     * A NaN BMI fails every comparison and falls into the last row.
     */
    private static int getBodyType(float muscle, float bmi) {
        int type;
        if (bmi < 18.5) {
            if (muscle < 51) {
                type = 1;
            } else if (muscle >= 51 && muscle < 65) {
                type = 2;
            } else {
                type = 3;
            }
        } else if (bmi >= 18.5 && bmi < 26) {
            if (muscle < 51) {
                type = 4;
            } else if (muscle >= 51 && muscle < 65) {
                type = 5;
            } else {
                type = 6;
            }
        } else {
            if (muscle < 51) {
                type = 7;
            } else if (muscle >= 51 && muscle < 65) {
                type = 8;
            } else {
                type = 9;
            }
        }
        // The value labelled bodyFatPercent in this log is the bmi argument.
        HyLog.e("getBodyType musclePercent = " + muscle + ",bodyFatPercent = " + bmi
                + ",type = " + type);
        return type;
    }


    /**
     * 骨量计算
     *
     * @param age    年龄
     */
    public static float estimateBoneKg(float weight, int Sex, int age, float bmi) {
        float denoiseKg;
        // Both starting values are overwritten in either branch. Sex 1 selects coefficient 5 and
        // offset 320000; any other value selects 8 and 290000.
        int ageCoefficient = 5;
        int sexOffset = 320000;
        if (Sex == 1) {
            ageCoefficient = 5;
            sexOffset = 320000;
        } else {
            // A larger age coefficient makes each year past 30 cost more bone mass. Sex 0 at BMI
            // 22 and 70 kg gives about 2.99 kg at age 30 but only about 2.75 kg at age 40, because
            // (1000 − 80) × 18800 replaces 1000 × 18800.
            ageCoefficient = 8;
            sexOffset = 290000;
        }

        // The whole expression is float, because bmi and weight are float; only (age - 30) * ageCoefficient
        // is integer. Example: sex 1, BMI 22, age 30 and 70 kg give (190 × 1445 + 1000 × 18800 -
        // 320000) / 40000 × 70 / 11000 ≈ 2.98 kg. Callers round this to 3.0.
        denoiseKg = ((10 * bmi - 30) * 1445 + (1000 - ((age - 30) * ageCoefficient)) * 18800 - sexOffset)
                / 40000 * weight / 11000;
        HyLog.e("weight = " + weight + ",sex = " + Sex + ",age = " + age + ",bmi = " + bmi + ",bone = " + denoiseKg);
        // The result is unrounded; both builder paths round it to one decimal before storing or
        // grading it.
        return denoiseKg;
    }

    /**
     * Builds and runs an HTPeopleGeneral for a UserInfo, deriving age the same way parseBodyDetail
     * does, and returns null only for a null user. There is no try block, so a null birthday or a
     * non-numeric year throws to the caller.
     */
    public static HTPeopleGeneral newPeopleGeneral(UserInfo user, float weight, int impedance) {
        HTPeopleGeneral htPeople = null;
        if (user != null) {
            String birthday = user.getUserBirthday();
            String[] strBirthday = birthday.split("-");
            Calendar c = Calendar.getInstance();
            int age = 25;
            if (strBirthday.length == 3) {
                HyLog.e("calendar.get(Calendar.YEAR) = " + c.get(Calendar.YEAR)
                        + ",Integer.parseInt(birthday[0]) =" + Integer.parseInt(strBirthday[0]));
                age = c.get(Calendar.YEAR) - Integer.parseInt(strBirthday[0]);
            }
            htPeople = new HTPeopleGeneral(weight, user.getUserHeight(), user.getUserSex(), age, impedance);
            // When getBodyfatParameters returns non-zero, the three BMI rating entries below
            // (18.5, 25 and 30) are written into htBMIRatingList; only that list is patched, and
            // the other ht* fields keep whatever the call left in them.
            int code = htPeople.getBodyfatParameters();
            if (code != 0) {
                htPeople.htBMIRatingList.put("瘦-普通", "18.5");
                htPeople.htBMIRatingList.put("普通-偏胖", "25");
                htPeople.htBMIRatingList.put("偏胖-肥胖", "30");
            }
        }
        return htPeople;
    }


    /**
     * Same as newPeopleGeneral, but age comes from getUserAge, so nothing here parses a string.
     * parseBodyDetailWeight gets its HTPeopleGeneral from this method.
     */
    public static HTPeopleGeneral newPeopleGeneralWeight(WeightUserInfo user, float weight, int impedance) {
        HTPeopleGeneral htPeople = null;
        if (user != null) {
            int age = user.getUserAge();

            htPeople = new HTPeopleGeneral(weight, user.getUserHeight(), user.getUserSex(), age, impedance);
            int code = htPeople.getBodyfatParameters();
            if (code != 0) {
                htPeople.htBMIRatingList.put("瘦-普通", "18.5");
                htPeople.htBMIRatingList.put("普通-偏胖", "25");
                htPeople.htBMIRatingList.put("偏胖-肥胖", "30");
            }
        }
        return htPeople;
    }


    /**
     * 身体年龄
     */
    public static float estimateBodyAge(float bmi, int age) {
        // Starts from age − 5 and moves with the distance of BMI from 22: each point below 22 adds
        // 1.4285715 years, and each point above adds 1.7241381. A NaN BMI matches no branch and
        // returns 0.
        float bodyAge = 0;
        if (bmi < 22) {
            bodyAge = age - 5 + (22 - bmi) * 1.4285715f;
            // Below 22 the estimate always exceeds age − 5, so this test only catches results at
            // age + 5 or more, and it pins them to age + 5. At age 30, BMI 20 gives 27.86 (callers
            // cast it to 27), and BMI 15 gives about 35.0, which becomes 35. BMI 0 from a missing
            // height is pinned to 35 as well.
            if (Math.abs(bodyAge - age) >= 5) {
                bodyAge = age + 5;
            }
        } else if (bmi == 22) {
            bodyAge = age - 5;
        } else if (bmi > 22) {
            bodyAge = age - 5 + (bmi - 22) * 1.7241381f;
            // Above 22 the cap is 8 years. At age 30, BMI 30 gives 38.79, which strays 8.79 from
            // the real age and becomes 38; BMI 25 gives 30.17 and is kept.
            if (Math.abs(bodyAge - age) >= 8) {
                bodyAge = age + 8;
            }
        }

        return bodyAge;
    }


    /**
     * 身体评分
     */
    public static int calcBodyScore(int sex, int height, float weight, int age) {
        // A sex-specific formula on height in cm, weight in kg and age; sex 1 uses the first
        // coefficient set and any other value uses the second. Worked example for sex 1, 175 cm,
        // 70 kg and 30 years: 232.155 − 167.578 + 0.135 − 22.267 − 116.331 − 1.843 − 6.109 +
        // 161.913 ≈ 80.08, which truncates to 80.
        float bodyScore;
        if (sex == 1) {
            bodyScore = 1.3266f * height - 167.578f + 0.0045f * age - 0.3181f * weight -
                    height * height / weight * 0.2659f
                    - 0.1536f * age * weight / height
                    - weight * weight / age * 0.0374f
                    + height / weight * 64.7653f;
        } else {
            bodyScore = 3.164f * height - 468.016f + 0.5228f * age + 0.4896f * weight -
                    height * height / weight * 0.9829f
                    - 2.3712f * age * weight / height
                    - weight * weight / age * 0.1629f
                    + height / weight * 168.6018f;
        }
        // The cast truncates toward zero before the clamp to 0..95. An age of 0 divides weight² by
        // zero, giving −Infinity; the cast turns that into Integer.MIN_VALUE, which the lower
        // clamp resets to 0. A NaN result casts to 0.
        int score = (int) bodyScore;

        if (score < 0) {
            score = 0;
        }
        if (score > 95) {
            score = 95;
        }
        return score;
    }


    /**
     * 标准体重计算方法
     */
    public static float calcIdealWeight(int height) {
        // Ideal weight is 21.75 × (height / 100)², so 175 cm gives 66.609 kg, which callers round
        // to 66.6. Their weightDiff is the absolute gap, so a 70.0 kg reading gives 3.4.
        return (float) (21.75f * height * height * 0.0001);
    }


    /**
     * 肥胖等级
     */
    public static int getObesityLevel(float bmi) {
        int obesityLevel;
        // Tested from the top down, so each band means "at least this, but below the previous
        // cut". BMI 27.3 gives 2, 18.5 gives 1, and 0 or NaN gives 0. The cuts at 25 and 30 differ
        // from the 24 and 28 that buildStandard uses.
        if (bmi >= 40) {
            obesityLevel = 5;
        } else if (bmi >= 35) {
            obesityLevel = 4;
        } else if (bmi >= 30) {
            obesityLevel = 3;
        } else if (bmi >= 25) {
            obesityLevel = 2;
        } else if (bmi >= 18.5) {
            obesityLevel = 1;
        } else {
            obesityLevel = 0;
        }
        return obesityLevel;
    }

    /**
     * 评分等级
     */
    public static int getScoreLevel(int score) {
        int scoreLevel;
        // Maps a score to levels 1 to 4, so 80 gives 3 and 0 gives 1. Because calcBodyScore caps
        // scores at 95, the top band is reachable.
        if (score >= 90) {
            scoreLevel = 4;
        } else if (score >= 70) {
            scoreLevel = 3;
        } else if (score >= 50) {
            scoreLevel = 2;
        } else {
            scoreLevel = 1;
        }
        return scoreLevel;
    }

    /**
     * BMI等级
     *
     * @param bmi BMI
     * @return 等级（瘦，正常，过重，肥胖：0,1,2,3）
     */
    public static int getBmiLevel(float bmi) {
        int bmilevel;
        // Uses the same bands as bmi_status in buildStandard, with no body fat adjustment; zero or
        // negative BMI gives -1.
        if (bmi > 0) {
            if (bmi < 18.5) {
                bmilevel = 0;
            } else if (bmi < 24) {
                bmilevel = 1;
            } else if (bmi < 28) {
                bmilevel = 2;
            } else {
                bmilevel = 3;
            }
        } else {
            bmilevel = -1;
        }
        return bmilevel;
    }

}
