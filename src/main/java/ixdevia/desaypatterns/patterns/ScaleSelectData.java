/*
 * Holds a scale reading tied to a user account, with a pick flag fixed at construction plus a
 * select flag and nickname that can change afterwards. The reading values are stored only through
 * private setters called by the constructor. select starts false and the nickname null until
 * setSelect or setUserNikeName is called, and toString quotes the account and nickname and lists
 * every field.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Date;

public class ScaleSelectData {
    private String userAccount;
    /**
     * Package-private, so code in this package can reach the time directly as well as through
     * getDate.
     */
    Date time;
    /**
     * Defaults to ScaleData's fat-scale code, but the constructor always replaces it with its
     * scaleType argument.
     */
    private int scaleType=ScaleData.SCALE_FAT;
    private float weight=0f;
    private int impedance=0;
    private boolean pick=false;
    private boolean select=false;
    private String userNikeName=null;
    /**
     * The time is stored through setDate.
     */
    public ScaleSelectData(String userAccount, Date time, int scaleType, float weight, int impedance,boolean pick) {
        this.setDate(time);
        this.setImpedance(impedance);
        this.setScaleType(scaleType);
        this.setWeight(weight);
        this.setUserAccount(userAccount);
        this.setPick(pick);
    }

    /**
     * getDate returns the same Date reference stored here.
     */
    private void setDate(Date time) {
        this.time = time;
    }
    private void setImpedance(int impedance) {
        this.impedance = impedance;
    }

    private void setPick(boolean pick) {
        this.pick = pick;
    }

    private void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    private void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    private void setWeight(float weight) {
        this.weight = weight;
    }

    public Date getDate(){
        return time;
    }

    public int getImpedance() {
        return impedance;
    }

    public boolean getPick() {
        return pick;
    }

    public int getScaleType() {
        return scaleType;
    }

    public boolean getSelect() {
        return select;
    }

    public String getUserAccount() {
        return userAccount;
    }
    public String getUserNikeName() {
        return userNikeName;
    }

    public float getWeight() {
        return weight;
    }
    /**
     * Of the two flags, only select can change after construction; pick is fixed by the
     * constructor.
     */
    public void setSelect(boolean select){
        this.select=select;
    }
    public void setUserNikeName(String userNikeName) {
        this.userNikeName = userNikeName;
    }

    @Override
    public String toString() {
        return "ScaleSelectData{" +
                "userAccount='" + userAccount + '\'' +
                ", time=" + time +
                ", scaleType=" + scaleType +
                ", weight=" + weight +
                ", impedance=" + impedance +
                ", pick=" + pick +
                ", select=" + select +
                ", userNikeName='" + userNikeName + '\'' +
                '}';
    }
}
