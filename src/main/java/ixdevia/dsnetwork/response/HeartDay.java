package ixdevia.dsnetwork.response;

import java.util.List;

public class HeartDay {
    private String startTime;
    private String endTime;
    private List<HeartEntity> heartrates;

    public HeartDay() {
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<HeartEntity> getHeartrates() {
        return heartrates;
    }

    public void setHeartrates(List<HeartEntity> heartrates) {
        this.heartrates = heartrates;
    }
}
