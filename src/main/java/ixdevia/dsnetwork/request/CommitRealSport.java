/*
 * Shapes a nested upload: a username over a list of RTsportdata, each holding Detail segments,
 * each with lists of HeartRate and Location points. No field has a default, so each list is null
 * until assigned, either directly on the public nested fields or through the two outer setters.
 */
package ixdevia.dsnetwork.request;

import java.util.List;

public class CommitRealSport {
    String username;
    List<RTsportdata> rtsportdata;

    public List<CommitRealSport.RTsportdata> getRtsportdata() {
        return rtsportdata;
    }

    public String getUsername() {
        return username;
    }

    public void setRtsportdata(List<CommitRealSport.RTsportdata> rtsportdata) {
        this.rtsportdata = rtsportdata;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public static class HeartRate{
        public String gt;
        public String gv;
    }

    public static class Location{
        public Integer direct;
        /**
         * Plain doubles read as 0.0 when unset, while the boxed Integer fields beside them stay
         * null.
         */
        public double latitude;
        public double longitude;
        public Integer speed;
        public String time;
    }

    public static class Detail{
        public Float calorie;
        public Integer distance;
        public String endTime;
        public Integer foreland;
        public Integer freq;
        public List<HeartRate> heartrates;
        public List<Location> location;
        public Integer pace;
        public Integer speed;
        public String startTime;
        public Integer step;
    }

    public static class RTsportdata {
        public List<Detail> detail;
    }
}
