package com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.app.notification;

import com.mediatek.ctrl.notification.NotificationController;
import com.mediatek.ctrl.notification.NotificationData;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 通知发送队列：新版本手表的通知排队后由一个线程依次发出
 */
public class NotificationSender {
    private static NotificationSender instance;
    private final LinkedBlockingQueue<NotificationData> queue = new LinkedBlockingQueue<>();
    private Thread sendThread;

    public static synchronized NotificationSender getInstance() {
        if (instance == null) {
            instance = new NotificationSender();
        }
        return instance;
    }

    public void addNotification(NotificationData data) {
        queue.offer(data);
    }

    public synchronized void startSendThread() {
        if (sendThread != null && sendThread.isAlive()) {
            return;
        }
        sendThread = new Thread(() -> {
            NotificationData data;
            while (true) {
                while ((data = queue.poll()) != null) {
                    NotificationController.getInstance(null).sendNotfications(data);
                }
                synchronized (NotificationSender.this) {
                    if (queue.isEmpty()) {
                        sendThread = null;
                        return;
                    }
                }
            }
        }, "notification_sender");
        sendThread.start();
    }
}
