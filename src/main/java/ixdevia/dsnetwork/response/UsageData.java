/*
 * Holds three usage values as text: daystep, mileage and usedays, each null until set. The fields
 * are package-private, so classes in this package can reach them directly.
 */
package ixdevia.dsnetwork.response;

public class UsageData
{
    String daystep;
    String mileage;
    String usedays;

    public UsageData() {
    }

    public String getDaystep() {
        return daystep;
    }

    public String getMileage() {
        return mileage;
    }

    public String getUsedays() {
        return usedays;
    }

    public void setDaystep(String daystep) {
        this.daystep = daystep;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setUsedays(String usedays) {
        this.usedays = usedays;
    }
}
