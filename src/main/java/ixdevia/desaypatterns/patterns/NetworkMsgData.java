package ixdevia.desaypatterns.patterns;

/**
 * 服务器消息 (msgremind) 的一条，字段名与服务器JSON一致
 */
public class NetworkMsgData {
    private int msgId;
    private int forceShow;
    private String title;
    private String titleEN;
    private String explains;
    private String explainsEN;
    private String msgTime;
    private int versionCode;
    private int msgType;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getForceShow() {
        return forceShow;
    }

    public void setForceShow(int forceShow) {
        this.forceShow = forceShow;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleEN() {
        return titleEN;
    }

    public void setTitleEN(String titleEN) {
        this.titleEN = titleEN;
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

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
