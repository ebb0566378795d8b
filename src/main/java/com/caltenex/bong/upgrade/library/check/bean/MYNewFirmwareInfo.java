package com.caltenex.bong.upgrade.library.check.bean;

public class MYNewFirmwareInfo {
    private int code;
    private String version;
    private String md5;
    private String log;
    private String log_en;
    private String url;
    private int type;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public String getLog() { return log; }
    public void setLog(String log) { this.log = log; }
    public String getLog_en() { return log_en; }
    public void setLog_en(String log_en) { this.log_en = log_en; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
