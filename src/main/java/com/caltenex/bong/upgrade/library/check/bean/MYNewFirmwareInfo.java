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
    public void setVersion(String version) { this.version = version; }
    public void setMd5(String md5) { this.md5 = md5; }
    public void setLog(String log) { this.log = log; }
    public void setLog_en(String log_en) { this.log_en = log_en; }
    public void setUrl(String url) { this.url = url; }
    public void setType(int type) { this.type = type; }
}
