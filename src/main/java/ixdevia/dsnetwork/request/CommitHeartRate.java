package ixdevia.dsnetwork.request;

import java.util.List;

public class CommitHeartRate {
    private String username;
    private List<HeartRateDay> dayHeartrates;

    public CommitHeartRate() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<HeartRateDay> getDayHeartrates() {
        return dayHeartrates;
    }

    public void setDayHeartrates(List<HeartRateDay> dayHeartrates) {
        this.dayHeartrates = dayHeartrates;
    }

    public static class HeartRateDay {
        private String startTime;
        private String endTime;
        private List<HeartRate> heartrates;

        public HeartRateDay() {
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public List<HeartRate> getHeartrates() {
            return heartrates;
        }

        public void setHeartrates(List<HeartRate> heartrates) {
            this.heartrates = heartrates;
        }
    }

    public static class HeartRate {
        private String gt;
        private int gv;

        public HeartRate() {
        }

        public String getGt() {
            return gt;
        }

        public void setGt(String gt) {
            this.gt = gt;
        }

        public int getGv() {
            return gv;
        }

        public void setGv(int gv) {
            this.gv = gv;
        }
    }
}
