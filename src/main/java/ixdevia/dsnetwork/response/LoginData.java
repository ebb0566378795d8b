package ixdevia.dsnetwork.response;

import java.util.List;

public class LoginData {
    private UserInfoData info;
    private List<MacInfo> mac;
    private List<FamilyInfoData> familyinfo;
    private ParamSetdata set;
    private AimSetdata aim;
    private String token;
    private String userid;

    public LoginData() {
    }

    public UserInfoData getInfo() {
        return info;
    }

    public void setInfo(UserInfoData info) {
        this.info = info;
    }

    public List<MacInfo> getMac() {
        return mac;
    }

    public void setMac(List<MacInfo> mac) {
        this.mac = mac;
    }

    public List<FamilyInfoData> getFamilyinfo() {
        return familyinfo;
    }

    public void setFamilyinfo(List<FamilyInfoData> familyinfo) {
        this.familyinfo = familyinfo;
    }

    public ParamSetdata getSet() {
        return set;
    }

    public void setSet(ParamSetdata set) {
        this.set = set;
    }

    public AimSetdata getAim() {
        return aim;
    }

    public void setAim(AimSetdata aim) {
        this.aim = aim;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
