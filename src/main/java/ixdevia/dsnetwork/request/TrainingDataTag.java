package ixdevia.dsnetwork.request;

/**
 * Names one run to delete: the account and the run's start time in seconds.
 */
public class TrainingDataTag {
    private String username;
    private String startTime;

    public TrainingDataTag(String username, String startTime) {
        this.username = username;
        this.startTime = startTime;
    }

    public String getUsername() {
        return username;
    }

    public String getStartTime() {
        return startTime;
    }
}
