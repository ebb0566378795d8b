/*
 * Carries one scale reading: time, scale type, weight, impedance, battery and a finalData flag.
 * Every field is set by the constructor; afterwards only battery and finalData have public
 * setters, and toString lists all six fields for logging.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Date;

public class ScaleBroadCastData {
    private Date time;
    /**
     * These field defaults (type 0, weight 0, impedance 0, battery 100, not final) never survive
     * construction, because the constructor sets every field.
     */
    private int scaleType=0;
    private float weight=0f;
    private int impedance=0;
    private int battery=100;
    private boolean finalData=false;

    public ScaleBroadCastData(Date date, int type, float weight, int impedance, int battery,boolean finalData) {
        this.setTime(date);
        this.setImpedance(impedance);
        this.setScaleType(type);
        this.setWeight(weight);
        this.setBattery(battery);
        this.setFinalData(finalData);
    }

    /**
     * finalData and battery are the only values that can change after construction.
     */
    public void setFinalData(boolean finalData) {
        this.finalData = finalData;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    private void setImpedance(int impedance) {
        this.impedance = impedance;
    }

    private void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    private void setTime(Date time) {
        this.time = time;
    }

    private void setWeight(float weight) {
        this.weight = weight;
    }

    public int getBattery() {
        return battery;
    }

    public int getImpedance() {
        return impedance;
    }

    public int getScaleType() {
        return scaleType;
    }

    public Date getTime() {
        return time;
    }

    public float getWeight() {
        return weight;
    }

    public boolean isFinalData() {
        return finalData;
    }

    @Override
    public String toString() {
        return "ScaleBroadCastData{" +
                "time=" + time +
                ", scaleType=" + scaleType +
                ", weight=" + weight +
                ", impedance=" + impedance +
                ", battery=" + battery +
                ", finalData=" + finalData +
                '}';
    }
}
