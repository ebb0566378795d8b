/*
 * Holds one scale measurement of time, scale type, weight and impedance, each with a public
 * setter. The type codes below are plain ints, and the constructor stores whichever code it is
 * given without checking it against them.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Date;

public class ScaleData {
    /**
     * time is package-private, unlike the other fields, so code in this package can read or write
     * it directly.
     */
    Date time;
    private int scaleType=SCALE_FAT;
    private float weight=0f;
    private int impedance=0;
    /**
     * In the four model codes only the high four bits of the low byte are set, while
     * SCALE_BROADCAST sets only the low four bits.
     */
    public static final int SCALE_FAT=0x000000F0;
    public static final int SCALE_BODY=0X000000E0;
    public static final int SCALE_BABY=0x000000B0;
    public static final int SCALE_KITCHEN=0X000000A0;
    public static final int SCALE_BROADCAST=0x0000000F;
    public ScaleData(Date time,int scaleType, float mweight, int impedance) {
        this.setTime(time);
        this.setImpedance(impedance);
        this.setScaleType(scaleType);
        this.setWeight(mweight);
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

    public void setImpedance(int impedance) {
        this.impedance = impedance;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "ScaleData{" +
                "time=" + time +
                ", scaleType=" + scaleType +
                ", weight=" + weight +
                ", impedance=" + impedance +
                '}';
    }
}
