package ixdevia.dsnetwork.response;

public class DeviceVer {
    private int manufCode;
    private int ver;
    private String appurl;
    private String explains;
    private String explainsEN;

    public DeviceVer() {
    }

    public int getManufCode() {
        return manufCode;
    }

    public void setManufCode(int manufCode) {
        this.manufCode = manufCode;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    public String getExplains() {
        return explains;
    }

    public void setExplains(String explains) {
        this.explains = explains;
    }

    public String getExplainsEN() {
        return explainsEN;
    }

    public void setExplainsEN(String explainsEN) {
        this.explainsEN = explainsEN;
    }
}
