package ixdevia.dsnetwork.response;

public class BodyfatData {
    private String identity;
    private int type;
    private int impedance;
    private String time;
    private float weight;
    private float bmi;
    private float bodyFat;
    private float muscle;
    private float bone;
    private int water;
    private int vfal;
    private int bmr;
    private float protein;
    private float subFat;
    private float leanWeight;
    private float muscleWeight;
    private int bodyType;
    private float bodyFatWeight;
    private int bodyAge;
    private int bodyScore;

    public BodyfatData() {
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getImpedance() {
        return impedance;
    }

    public void setImpedance(int impedance) {
        this.impedance = impedance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public float getBodyFat() {
        return bodyFat;
    }

    public void setBodyFat(float bodyFat) {
        this.bodyFat = bodyFat;
    }

    public float getMuscle() {
        return muscle;
    }

    public void setMuscle(float muscle) {
        this.muscle = muscle;
    }

    public float getBone() {
        return bone;
    }

    public void setBone(float bone) {
        this.bone = bone;
    }

    public int getWater() {
        return water;
    }

    public void setWater(int water) {
        this.water = water;
    }

    public int getVfal() {
        return vfal;
    }

    public void setVfal(int vfal) {
        this.vfal = vfal;
    }

    public int getBmr() {
        return bmr;
    }

    public void setBmr(int bmr) {
        this.bmr = bmr;
    }

    public float getProtein() {
        return protein;
    }

    public void setProtein(float protein) {
        this.protein = protein;
    }

    public float getSubFat() {
        return subFat;
    }

    public void setSubFat(float subFat) {
        this.subFat = subFat;
    }

    public float getLeanWeight() {
        return leanWeight;
    }

    public void setLeanWeight(float leanWeight) {
        this.leanWeight = leanWeight;
    }

    public float getMuscleWeight() {
        return muscleWeight;
    }

    public void setMuscleWeight(float muscleWeight) {
        this.muscleWeight = muscleWeight;
    }

    public int getBodyType() {
        return bodyType;
    }

    public void setBodyType(int bodyType) {
        this.bodyType = bodyType;
    }

    public float getBodyFatWeight() {
        return bodyFatWeight;
    }

    public void setBodyFatWeight(float bodyFatWeight) {
        this.bodyFatWeight = bodyFatWeight;
    }

    public int getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }

    public int getBodyScore() {
        return bodyScore;
    }

    public void setBodyScore(int bodyScore) {
        this.bodyScore = bodyScore;
    }
}
