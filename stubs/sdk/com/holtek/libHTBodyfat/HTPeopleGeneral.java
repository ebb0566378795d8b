// Stand-in for the Holtek body-fat library (com.holtek.libHTBodyfat, not served by any registry):
// body composition from weight, height, sex (1 man, 0 woman), age and foot impedance, with published
// equations: fat-free mass and total body water of Sun et al. 2003 (NHANES III), skeletal muscle of
// Janssen et al. 2000, bone mineral as 5.6 % of fat-free mass (reference body), resting energy of
// Katch-McArdle, BMI cut points of the WHO, body-fat ranges of Gallagher et al. 2000 and the
// revised Harris-Benedict equation as the energy target. Only the members the app reads.
package com.holtek.libHTBodyfat;

import java.util.Hashtable;

public class HTPeopleGeneral {

    public static final int ErrorNone = 0;
    public static final int ErrorAge = 1;
    public static final int ErrorWeight = 2;
    public static final int ErrorHeight = 3;
    public static final int ErrorImpedance = 4;

    private final double weight;
    private final double height;
    private final int sex;
    private final int age;

    public int htZTwoLegs;
    public double htBMI;
    public double htBodyfatPercentage;
    public double htWaterPercentage;
    public double htMuscleKg;
    public double htBoneKg;
    public double htProteinPercentage;
    public double htFreeFatKg;
    public int htVFAL;
    public int htBMR;
    public int htBodyAge;

    public Hashtable<String, String> htBMIRatingList = new Hashtable<>();
    public Hashtable<String, String> htBodyfatRatingList = new Hashtable<>();
    public Hashtable<String, String> htWaterRatingList = new Hashtable<>();
    public Hashtable<String, String> htBoneRatingList = new Hashtable<>();
    public Hashtable<String, String> htVFALRatingList = new Hashtable<>();
    public Hashtable<String, String> htBMRRatingList = new Hashtable<>();

    public HTPeopleGeneral(double weightKg, double heightCm, int sex, int age, int impedance) {
        this.weight = weightKg;
        this.height = heightCm;
        this.sex = sex == 1 ? 1 : 0;
        this.age = age;
        this.htZTwoLegs = impedance;
    }

    /** Fills the figures; returns ErrorNone, or the first input out of range (BMI is kept when only the impedance is). */
    public int getBodyfatParameters() {
        if (age < 6 || age > 99) return ErrorAge;
        if (weight < 10 || weight > 200) return ErrorWeight;
        if (height < 90 || height > 220) return ErrorHeight;
        double m = height / 100;
        htBMI = weight / (m * m);
        htBMIRatingList.put("瘦-普通", "18.5");
        htBMIRatingList.put("普通-偏胖", "25.0");
        htBMIRatingList.put("偏胖-肥胖", "30.0");
        if (htZTwoLegs < 200 || htZTwoLegs > 1200) return ErrorImpedance;

        double index = height * height / htZTwoLegs;
        double ffm = sex == 1 ? -10.68 + 0.65 * index + 0.26 * weight + 0.02 * htZTwoLegs
                : -9.53 + 0.69 * index + 0.17 * weight + 0.02 * htZTwoLegs;
        ffm = Math.max(weight * 0.25, Math.min(weight * 0.95, ffm));
        double tbw = sex == 1 ? 1.20 + 0.45 * index + 0.18 * weight : 3.75 + 0.45 * index + 0.11 * weight;
        tbw = Math.min(tbw, ffm * 0.8);
        htFreeFatKg = ffm;
        htBodyfatPercentage = (weight - ffm) * 100 / weight;
        htWaterPercentage = tbw * 100 / weight;
        htMuscleKg = 0.401 * index + 3.825 * sex - 0.071 * age + 5.102;
        htBoneKg = ffm * 0.056;
        htProteinPercentage = Math.max(0, ffm - tbw - htBoneKg) * 100 / weight;
        htBMR = (int) Math.round(370 + 21.6 * ffm);

        int band = age < 40 ? 0 : age < 60 ? 1 : 2;
        double[][] fat = sex == 1 ? new double[][]{{8, 20, 25}, {11, 22, 28}, {13, 25, 30}}
                : new double[][]{{21, 33, 39}, {23, 34, 40}, {24, 36, 42}};
        double[] f = fat[band];
        htBodyfatRatingList.put("偏瘦-标准", String.valueOf(f[0]));
        htBodyfatRatingList.put("标准-警惕", String.valueOf((f[0] + f[1]) / 2));
        htBodyfatRatingList.put("警惕-偏胖", String.valueOf(f[1]));
        htBodyfatRatingList.put("偏胖-肥胖", String.valueOf(f[2]));
        htWaterRatingList.put("不足-标准", sex == 1 ? "55.0" : "45.0");
        htWaterRatingList.put("标准-优秀", sex == 1 ? "65.0" : "60.0");
        double bone = sex == 1 ? (weight < 60 ? 2.5 : weight <= 75 ? 2.9 : 3.2)
                : (weight < 45 ? 1.8 : weight <= 60 ? 2.2 : 2.5);
        htBoneRatingList.put("不足-标准", String.valueOf(bone - 0.1));
        htBoneRatingList.put("标准-优秀", String.valueOf(bone + 0.1));

        // Visceral fat level on the 1..59 scale (1..9 healthy): grows with the fat above the
        // healthy upper limit, with BMI above 25 and with age.
        double over = htBodyfatPercentage - f[1];
        htVFAL = (int) Math.max(1, Math.min(59, Math.round(5 + over * 0.6 + (htBMI - 25) * 0.8 + (age - 30) * 0.1)));
        htVFALRatingList.put("标准-警惕", "9");
        htVFALRatingList.put("警惕-危险", "14");
        double target = sex == 1 ? 88.362 + 13.397 * weight + 4.799 * height - 5.677 * age
                : 447.593 + 9.247 * weight + 3.098 * height - 4.330 * age;
        htBMRRatingList.put("偏低-达标", String.valueOf(Math.round(target)));

        // Body age: the age, moved a year for each 2 % of fat away from the middle of the
        // healthy range, at most 10 years either way.
        double shift = (htBodyfatPercentage - (f[0] + f[1]) / 2) / 2;
        htBodyAge = (int) Math.round(age + Math.max(-10, Math.min(10, shift)));
        return ErrorNone;
    }
}
