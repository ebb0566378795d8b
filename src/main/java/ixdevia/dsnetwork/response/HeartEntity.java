/*
 * Pairs a string gt with an int gv; gv reads 0 and gt null until they are set.
 */
package ixdevia.dsnetwork.response;

public class HeartEntity {
    private String gt;
    private int gv;


    public String getGt() {
        return gt;
    }

    public int getGv() {
        return gv;
    }

    public void setGt(String gt) {
        this.gt = gt;
    }

    public void setGv(int gv) {
        this.gv = gv;
    }
}
