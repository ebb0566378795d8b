package ixdevia.dsnetwork.response;

public class SleepState {
    private String stateCode;

    public SleepState() {
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }
}
