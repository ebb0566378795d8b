package com.oblator.base.feverhealthy.bluetooth.state;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.oblator.base.feverhealthy.R;

/**
 * 手环连接状态，以及自动重连放弃后的断开提示通知
 */
public class ConnectStateManager {

    private static final String CHANNEL_ID = "ixdevia_connect_state";
    private static final int NOTICE_ID = 1002;

    private static ConnectStateManager instance;
    private boolean connected;

    public static synchronized ConnectStateManager getInstance() {
        if (instance == null) {
            instance = new ConnectStateManager();
        }
        return instance;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * show 为 true 时发出“已断开”通知，为 false 时撤销它
     */
    public void showConnectFailNotice(Context context, boolean show) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (!show) {
            manager.cancel(NOTICE_ID);
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.disconnected), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.disconnected))
                .setAutoCancel(true);
        manager.notify(NOTICE_ID, builder.build());
    }
}
