package com.branorel.sdk.bean;

public class OTABean {
    private String downloadUrl;
    private String lastVersion;
    private String desc;
    private boolean needUpgrade;

    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public String getLastVersion() { return lastVersion; }
    public void setLastVersion(String lastVersion) { this.lastVersion = lastVersion; }
    public void setDesc(String desc) { this.desc = desc; }
    public void setNeedUpgrade(boolean needUpgrade) { this.needUpgrade = needUpgrade; }
}
