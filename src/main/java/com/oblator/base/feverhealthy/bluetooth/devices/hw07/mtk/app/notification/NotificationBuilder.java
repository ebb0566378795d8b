package com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.app.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import com.mediatek.ctrl.notification.NotificationData;

/**
 * 把系统通知整理成发给手表的通知数据：包名、标签、编号、标题、正文、时间
 */
public class NotificationBuilder {
    private final Context context;

    public NotificationBuilder(Context context) {
        this.context = context;
    }

    public NotificationData buildNotificationData(Notification notification, String packageName, String tag, int id) {
        NotificationData data = new NotificationData();
        data.setPackageName(packageName);
        data.setTag(tag);
        data.setMsgId(id);
        data.setWhen(notification.when);
        Bundle extras = notification.extras;
        if (extras != null) {
            CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
            data.setTitle(title == null ? null : title.toString());
            data.setContent(text == null ? null : text.toString());
        }
        if (data.getContent() == null && notification.tickerText != null) {
            data.setContent(notification.tickerText.toString());
        }
        return data;
    }
}
