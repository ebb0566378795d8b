/*
 * Stand-in for the MediaTek wearable SDK (not served by any registry): one phone notification as
 * sent to the watch.
 */
package com.mediatek.ctrl.notification;

public class NotificationData {
    private String packageName;
    private String appID;
    private String tag;
    private int msgId;
    private String title;
    private String content;
    private long when;

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public void setAppID(String appID) { this.appID = appID; }
    public void setTag(String tag) { this.tag = tag; }
    public void setMsgId(int msgId) { this.msgId = msgId; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public void setWhen(long when) { this.when = when; }
}
