package com.oblator.base.feverhealthy.greenDao;

/**
 * 用户附加信息 帐号 用户ID 服务器token 头像 H5版本 专项运动目标
 */
public class ExtraInfoEntity {
    private Long id;
    private String loginUser;
    private String userID;
    private String token;
    private String portraitUrl;
    private String h5Version;
    private String specialSportGoal;
    private boolean specialSportGoalOpen;

    public ExtraInfoEntity() {
    }

    public ExtraInfoEntity(Long id, String loginUser, String userID, String token, String portraitUrl, String h5Version, String specialSportGoal, boolean specialSportGoalOpen) {
        this.id = id;
        this.loginUser = loginUser;
        this.userID = userID;
        this.token = token;
        this.portraitUrl = portraitUrl;
        this.h5Version = h5Version;
        this.specialSportGoal = specialSportGoal;
        this.specialSportGoalOpen = specialSportGoalOpen;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLoginUser() {
        return this.loginUser;
    }

    public void setLoginUser(String loginUser) {
        this.loginUser = loginUser;
    }

    public String getUserID() {
        return this.userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPortraitUrl() {
        return this.portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getH5Version() {
        return this.h5Version;
    }

    public void setH5Version(String h5Version) {
        this.h5Version = h5Version;
    }

    public String getSpecialSportGoal() {
        return this.specialSportGoal;
    }

    public void setSpecialSportGoal(String specialSportGoal) {
        this.specialSportGoal = specialSportGoal;
    }

    public boolean getSpecialSportGoalOpen() {
        return this.specialSportGoalOpen;
    }

    public void setSpecialSportGoalOpen(boolean specialSportGoalOpen) {
        this.specialSportGoalOpen = specialSportGoalOpen;
    }
}
