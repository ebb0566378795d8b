/*
 * Holds a rating level for each body metric from BodyData, as plain ints taken from the
 * STANDARD_LEVER constants. Every field starts at STANDARD_LEVER_0, meaning not measured. Fields
 * change either all at once through the 14-argument constructor or one at a time through public
 * setters, and no setter checks its value.
 */
package ixdevia.desaypatterns.patterns;

public class BodyDataStandard {
    //未测量或者无标准
    public static final int STANDARD_LEVER_0 = -1;
    //第一档标准等级-偏瘦
    public static final int STANDARD_LEVER_1 = 0;
    //第二档标准等级-标准
    public static final int STANDARD_LEVER_2 = 1;
    //第三档标准等级-稍微超标
    public static final int STANDARD_LEVER_3 = 2;
    //第四档标准等级-严重超标
    public static final int STANDARD_LEVER_4 = 3;
    //第五档标准等级-严重超标
    public static final int STANDARD_LEVER_5 = 4;

    // 体重
    private int weightStandard = STANDARD_LEVER_0;
    //bmi标准化
    private int bmiStandard = STANDARD_LEVER_0;
    // 脂肪水平
    private int bodyFatStandard = STANDARD_LEVER_0;
    // 肌肉率
    private int muscleStandard = STANDARD_LEVER_0;
    // 水分
    private int waterStandard = STANDARD_LEVER_0;
    // 骨量
    private int htBoneStandard = STANDARD_LEVER_0;
    //内脏脂肪标准
    private int htVFALStandard = STANDARD_LEVER_0;
    // 基础代谢
    private int htBMRStandard = STANDARD_LEVER_0;
    // 蛋白质率
    private int proteinStandard = STANDARD_LEVER_0;
    // 皮下脂肪率
    private int subFatStandard = STANDARD_LEVER_0;
    // 除脂体重
    private int leanWeightStandard = STANDARD_LEVER_0;
    // 体型等级
    private int bodyTypeStandard = STANDARD_LEVER_0;
    // 身体年龄
    private int bodyAgeStandard = STANDARD_LEVER_0;
    // 评分等级
    private int bodyScoreStandard = STANDARD_LEVER_0;

    /**
     * Every metric stays at STANDARD_LEVER_0 (-1), so an empty instance reads as "not measured"
     * for all fourteen metrics.
     */
    public BodyDataStandard() {
    }

    /**
     * The parameters follow the field order: weight, bmi, fat, muscle, water, bone, visceral fat,
     * BMR, protein, subcutaneous fat, lean weight, body type, age, score. All are ints, so passing
     * two of them in swapped order compiles and goes unnoticed.
     */
    public BodyDataStandard(int weight, int bmi, int fat, int muscle,
                            int water, int ht_bone, int visceral_fat_level, int ht_bmr,
                            int protein, int subFat, int leanWeight, int bodyType, int age, int bodyScore) {
        this.setWeightStandard(weight);
        this.setBmiStandard(bmi);
        this.setBodyFatStandard(fat);
        this.setMuscleStandard(muscle);
        this.setWaterStandard(water);
        this.setHtBoneStandard(ht_bone);

        // Each setter writes a single field, so splitting these calls into two groups changes
        // nothing.
        this.setHtVFALStandard(visceral_fat_level);
        this.setHtBMRStandard(ht_bmr);
        this.setProteinStandard(protein);
        this.setSubFatStandard(subFat);
        this.setLeanWeightStandard(leanWeight);
        this.setBodyTypeStandard(bodyType);
        this.setBodyAgeStandard(age);
        this.setBodyScoreStandard(bodyScore);
    }

    /**
     * The getters return the stored int as it is. Because the setters don't check, a value may
     * fall outside -1 to 4.
     */
    public int getBmiStandard() {
        return bmiStandard;
    }

    public int getBodyAgeStandard() {
        return bodyAgeStandard;
    }

    public int getBodyFatStandard() {
        return bodyFatStandard;
    }

    public int getBodyScoreStandard() {
        return bodyScoreStandard;
    }

    public int getBodyTypeStandard() {
        return bodyTypeStandard;
    }

    public int getHtBMRStandard() {
        return htBMRStandard;
    }

    public int getHtBoneStandard() {
        return htBoneStandard;
    }

    public int getHtVFALStandard() {
        return htVFALStandard;
    }

    public int getLeanWeightStandard() {
        return leanWeightStandard;
    }

    public int getMuscleStandard() {
        return muscleStandard;
    }

    public int getProteinStandard() {
        return proteinStandard;
    }

    public int getSubFatStandard() {
        return subFatStandard;
    }

    public int getWaterStandard() {
        return waterStandard;
    }

    public int getWeightStandard() {
        return weightStandard;
    }

    /**
     * The setters take any int. Keeping values within the STANDARD_LEVER range is up to the
     * caller.
     */
    public void setBmiStandard(int bmiStandard) {
        this.bmiStandard = bmiStandard;
    }

    public void setBodyAgeStandard(int bodyAgeStandard) {
        this.bodyAgeStandard = bodyAgeStandard;
    }

    public void setBodyFatStandard(int bodyFatStandard) {
        this.bodyFatStandard = bodyFatStandard;
    }

    public void setBodyScoreStandard(int bodyScoreStandard) {
        this.bodyScoreStandard = bodyScoreStandard;
    }

    public void setBodyTypeStandard(int bodyTypeStandard) {
        this.bodyTypeStandard = bodyTypeStandard;
    }

    public void setHtBMRStandard(int htBMRStandard) {
        this.htBMRStandard = htBMRStandard;
    }

    public void setHtBoneStandard(int htBoneStandard) {
        this.htBoneStandard = htBoneStandard;
    }

    public void setHtVFALStandard(int htVFALStandard) {
        this.htVFALStandard = htVFALStandard;
    }

    public void setLeanWeightStandard(int leanWeightStandard) {
        this.leanWeightStandard = leanWeightStandard;
    }

    public void setMuscleStandard(int muscleStandard) {
        this.muscleStandard = muscleStandard;
    }

    public void setProteinStandard(int proteinStandard) {
        this.proteinStandard = proteinStandard;
    }

    public void setSubFatStandard(int subFatStandard) {
        this.subFatStandard = subFatStandard;
    }

    public void setWaterStandard(int waterStandard) {
        this.waterStandard = waterStandard;
    }

    public void setWeightStandard(int weightStandard) {
        this.weightStandard = weightStandard;
    }
}
