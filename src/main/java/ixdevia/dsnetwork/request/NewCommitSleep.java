package ixdevia.dsnetwork.request;

import java.util.List;

public class NewCommitSleep {
    private String username;
    private List<SleepDataModel> sleepDatas;

    public NewCommitSleep() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<SleepDataModel> getSleepDatas() {
        return sleepDatas;
    }

    public void setSleepDatas(List<SleepDataModel> sleepDatas) {
        this.sleepDatas = sleepDatas;
    }
}
