/*
 * Stand-in for the MediaTek wearable SDK (not served by any registry): sends notifications to the
 * watch. There is no watch; what was sent is kept in sent.
 */
package com.mediatek.ctrl.notification;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NotificationController {
    private static NotificationController instance;
    public final List<NotificationData> sent = new ArrayList<>();

    public static synchronized NotificationController getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationController();
        }
        return instance;
    }

    public void sendNotfications(NotificationData data) {
        sent.add(data);
    }
}
