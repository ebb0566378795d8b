package com.oblator.base.feverhealthy.greenDao;

/**
 * 用户的手环附加设置 用户 目标达成提醒
 */
public class HYDataEntity {
    private Long id;
    private String userID;
    private boolean goalRemind;

    public HYDataEntity() {
    }

    public HYDataEntity(Long id, String userID, boolean goalRemind) {
        this.id = id;
        this.userID = userID;
        this.goalRemind = goalRemind;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserID() {
        return this.userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public boolean getGoalRemind() {
        return this.goalRemind;
    }

    public void setGoalRemind(boolean goalRemind) {
        this.goalRemind = goalRemind;
    }
}
