package ixdevia.dsnetwork.request;

/**
 * One heart rate sample of a run: time in seconds, value in gv.
 */
public class RTHeartRates {
    public long time;
    public int gv;

    public RTHeartRates() {
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getGv() {
        return gv;
    }

    public void setGv(int gv) {
        this.gv = gv;
    }

    @Override
    public String toString() {
        return "RTHeartRates{time=" + time + ", gv=" + gv + "}";
    }
}
