/*
 * Holds one body-composition measurement: the user, a BodyDataTime, raw weight and impedance, and
 * the metrics derived from them, such as BMI, percentages, levels, body type, age and score. The
 * per-metric rating levels live in a separate BodyDataStandard. A sync flag marks the record. It
 * is filled either by the all-fields constructor or by the no-arg constructor followed by public
 * setters, none of which check ranges.
 */
package ixdevia.desaypatterns.patterns;

/**
 * 体脂数据
 */
public class BodyData {
    // Standard Body data
    public final static int STANDARD_LOW = -1;
    /**
     * These values are not in order of magnitude: OVER is 1 and sits between NORMAL (0) and HIGH
     * (2). Compare them by name, not with < or >.
     */
    public final static int STANDARD_NORMAL = 0;
    public final static int STANDARD_HIGH = 2;
    public final static int STANDARD_HIGH_PLUS = 3;
    public final static int STANDARD_OVER = 1;

    // 健康等级
    public final static int HEALTH_LEVEL_A = 4;
    /**
     * The health grades count down from A (4) to D (1). The healthLevel field starts at B.
     */
    public final static int HEALTH_LEVEL_B = 3;// 最好
    public final static int HEALTH_LEVEL_C = 2;
    public final static int HEALTH_LEVEL_D = 1;

    // 肥胖等级
    public final static int FAT_LEVEL_0 = 0;
    /**
     * Fat level 0 means unknown, as the fatLevel comment below says, and 1 to 5 are the graded
     * levels.
     */
    public final static int FAT_LEVEL_1 = 1;// 瘦
    public final static int FAT_LEVEL_2 = 2;// 标准
    public final static int FAT_LEVEL_3 = 3;// 轻
    public final static int FAT_LEVEL_4 = 4;// 中度
    public final static int FAT_LEVEL_5 = 5;// 重度

    // 体型标准号 , BODY_TYPE_NULL-未做评估，不显示体型评估
    public static final int BODY_TYPE_NULL = -1;
    /**
     * BODY_TYPE_NULL means no assessment was made. The bodyType field starts at BODY_TYPE_5 rather
     * than NULL, so a record that never gets a type reads as type 5.
     */
    public static final int BODY_TYPE_1 = 1;// 肥胖型
    public static final int BODY_TYPE_2 = 2;// 偏胖型
    public static final int BODY_TYPE_3 = 3;// 偏瘦肌肉（健美）型
    public static final int BODY_TYPE_4 = 4;// 偏瘦型
    public static final int BODY_TYPE_5 = 5;// 标准型
    public static final int BODY_TYPE_6 = 6;// 偏肥肌肉型
    public static final int BODY_TYPE_7 = 7;// 肌肉发达型
    public static final int BODY_TYPE_8 = 8;// 偏胖肌肉型（隐形肥胖）
    public static final int BODY_TYPE_9 = 9;// 瘦子型

    /**
     * userAccount, userName and time have no defaults and stay null after the no-arg constructor
     * until they are set.
     */
    private String userAccount;
    private String userName;
    private BodyDataTime time;
    /**
     * Each numeric metric starts at 0, so a record built with the no-arg constructor reads as
     * zeros until the setters run.
     */
    private float weight = 0;// 体重
    private int impedance = 0;// 阻抗

    private float bmi = 0;// 身质量数
    private float bodyFatPercent = 0;// 体脂率
    private float musclePercent = 0;// 肌肉率
    private float waterPercent = 0;// 水分
    private float htBone = 0;// 骨量
    private int htVFAL = 0;// 内脏脂肪等级
    private int htBMR = 0;// 基础代谢
    private float protein = 0;// 蛋白质率
    private float subFat = 0;// 皮下脂肪率
    private float leanWeight = 0;// 除脂体重
    private float muscleWeight = 0;// 骨骼肌
    private int bodyType = BODY_TYPE_5;// 体型等级
    private float bodyFatWeight = 0;// 脂肪量
    private int bodyAge = 0;// 身体年龄
    private int bodyScore = 0;// 得分
    private float standardWeight = 0;// 标准体重
    private float controlWeight = 0;// 管理体质

    // 肥胖等级 0 unknown 1 运动员 2 苗条 3 健康 4 轻度肥胖 5 中重度肥胖
    private int fatLevel = 0;

    // 健康等级 1 D 2 C 3 B 4 A
    private int healthLevel = HEALTH_LEVEL_B;

    /**
     * Stays null unless it is passed in or set later, so callers of getBodyDataStandard must
     * handle null.
     */
    private BodyDataStandard bodyDataStandard;

    /**
     * Stored flag only. Nothing in this class changes it except setSync and the constructor.
     */
    private boolean sync = false;

    /**
     * Leaves every field at its declared default, for callers that fill the record field by field.
     */
    public BodyData() {
    }

    /**
     * The setters run in a different order from the parameters (impedance, for example, is set
     * after sync). Each one writes only its own field, so the order has no effect. Arguments that
     * sit next to each other with the same type, such as the float percentages, are not checked,
     * so swapping two of them goes unnoticed.
     */
    public BodyData(String account, String name, BodyDataTime time,
                    float weight, int impedance, float bmi, float fat_percent,
                    float muscle_percent, float water_percent, float bone,
                    int visceral_fat, int bmr, float protein, float subFat,
                    float leanWeight, float muscleWeight, int bodyType, float bodyFatWeight,
                    int bodyAge, int bodyScore, float standardWeight, float controlWeight,
                    int fatLevel, int healthLevel, BodyDataStandard bodyDataStandard,
                    boolean isSync) {
        this.setUserAccount(account);
        this.setUserName(name);
        this.setTime(time);
        this.setWeight(weight);
        this.setBmi(bmi);
        this.setBodyFatPercent(fat_percent);
        this.setMusclePercent(muscle_percent);
        this.setWaterPercent(water_percent);
        this.setHtBone(bone);
        this.setHtVFAL(visceral_fat);
        this.setHtBMR(bmr);
        this.setSync(isSync);
        this.setImpedance(impedance);
        this.setProtein(protein);
        this.setSubFat(subFat);
        this.setLeanWeight(leanWeight);
        this.setMuscleWeight(muscleWeight);
        this.setBodyType(bodyType);
        this.setBodyFatWeight(bodyFatWeight);
        this.setBodyAge(bodyAge);
        this.setBodyScore(bodyScore);
        this.setStandardWeight(standardWeight);
        this.setControlWeight(controlWeight);
        this.setBodyDataStandard(bodyDataStandard);
        this.setFatLevel(fatLevel);
        this.setHealthLevel(healthLevel);
    }

    /**
     * Stores the reference as given, without copying it.
     */
    public void setBodyDataStandard(BodyDataStandard standard) {
        this.bodyDataStandard = standard;
    }

    public void setUserAccount(String account) {
        this.userAccount = account;
    }

    public void setUserName(String name) {
        this.userName = name;
    }

    /**
     * Keeps the caller's BodyDataTime object, which already holds its day key.
     */
    public void setTime(BodyDataTime mTime) {
        this.time = mTime;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setImpedance(int impe_value) {
        this.impedance = impe_value;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public void setBodyFatPercent(float bodyFatPercent) {
        this.bodyFatPercent = bodyFatPercent;
    }

    public void setMusclePercent(float musclePercent) {
        this.musclePercent = musclePercent;
    }

    public void setWaterPercent(float waterPercent) {
        this.waterPercent = waterPercent;
    }

    public void setHtBone(float htBone) {
        this.htBone = htBone;
    }

    public void setHtVFAL(int htVFAL) {
        this.htVFAL = htVFAL;
    }

    public void setHtBMR(int htBMR) {
        this.htBMR = htBMR;
    }

    public void setProtein(float protein) {
        this.protein = protein;
    }

    public void setSubFat(float subfat) {
        this.subFat = subfat;
    }

    public void setLeanWeight(float leanWeight) {
        this.leanWeight = leanWeight;
    }

    public void setMuscleWeight(float muscleWeight) {
        this.muscleWeight = muscleWeight;
    }

    /**
     * Any int is accepted, including values outside BODY_TYPE_NULL and 1 to 9.
     */
    public void setBodyType(int type) {
        this.bodyType = type;
    }

    public void setBodyFatWeight(float fatWeight) {
        this.bodyFatWeight = fatWeight;
    }

    public void setBodyAge(int age) {
        this.bodyAge = age;
    }

    public void setBodyScore(int score) {
        this.bodyScore = score;
    }

    public void setStandardWeight(float weight) {
        this.standardWeight = weight;
    }

    public void setControlWeight(float control_weight) {
        this.controlWeight = control_weight;
    }

    /**
     * The level is not checked against the 0 to 5 fat levels or the 1 to 4 health grades.
     */
    public void setFatLevel(int level) {
        this.fatLevel = level;
    }

    public void setHealthLevel(int level) {
        this.healthLevel = level;
    }

    public void setSync(boolean flag) {
        this.sync = flag;
    }

    public float getBmi() {
        return this.bmi;
    }

    public int getBodyAge() {
        return this.bodyAge;
    }

    /**
     * Returns null when no standard was supplied.
     */
    public BodyDataStandard getBodyDataStandard() {
        return bodyDataStandard;
    }

    public float getBodyFatPercent() {
        return this.bodyFatPercent;
    }

    public float getBodyFatWeight() {
        return this.bodyFatWeight;
    }

    public int getBodyScore() {
        return this.bodyScore;
    }

    public int getBodyType() {
        return this.bodyType;
    }

    public float getControlWeight() {
        return this.controlWeight;
    }

    public int getFatLevel() {
        return this.fatLevel;
    }

    public int getHealthLevel() {
        return this.healthLevel;
    }

    public int getHtBMR() {
        return this.htBMR;
    }

    public float getHtBone() {
        return this.htBone;
    }

    public int getHtVFAL() {
        return this.htVFAL;
    }

    public int getImpedance() {
        return this.impedance;
    }

    public float getLeanWeight() {
        return this.leanWeight;
    }

    public float getMusclePercent() {
        return this.musclePercent;
    }

    public float getMuscleWeight() {
        return this.muscleWeight;
    }

    public float getProtein() {
        return this.protein;
    }

    public float getStandardWeight() {
        return this.standardWeight;
    }

    public float getSubFat() {
        return this.subFat;
    }

    public boolean getSync() {
        return this.sync;
    }

    /**
     * Returns the stored BodyDataTime itself, so changes made through it reach this record.
     */
    public BodyDataTime getTime() {
        return time;
    }

    public String getUserAccount() {
        return this.userAccount;
    }

    public String getUserName() {
        return this.userName;
    }

    public float getWaterPercent() {
        return this.waterPercent;
    }

    public float getWeight() {
        return this.weight;
    }
}
