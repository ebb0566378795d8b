/*
 * Keeps a bound scale's MAC, name and int type, all with public setters. toString lists the fields
 * in a different order from the declarations.
 */
package ixdevia.desaypatterns.patterns;

public class BindScale {
    private String scale_mac = "";
    private String scale_name = "";
    /**
     * The constructor always overwrites this default, so it is never seen from outside.
     */
    private int scale_type = 240;

    public BindScale(String mac, String name, int type) {
        this.setScaleType(type);
        this.setScaleMac(mac);
        this.setScaleName(name);
    }

    public String getScaleMac() {
        return this.scale_mac;
    }

    public String getScaleName() {
        return this.scale_name;
    }

    public int getScaleType() {
        return this.scale_type;
    }

    public void setScaleMac(String mac) {
        this.scale_mac = mac;
    }

    public void setScaleName(String name) {
        this.scale_name = name;
    }

    public void setScaleType(int type) {
        this.scale_type = type;
    }

    @Override
    public String toString() {
        return "BindScale{" +
                "scale_mac='" + scale_mac + '\'' +
                ", scale_type=" + scale_type +
                ", scale_name='" + scale_name + '\'' +
                '}';
    }
}
