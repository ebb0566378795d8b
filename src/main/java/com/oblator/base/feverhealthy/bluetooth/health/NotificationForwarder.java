/*
 * Filters posted status-bar notifications and sends them to the connected wearable.
 * onNotificationPosted drops events that arrive less than a second after the last accepted one,
 * builds NotificationData with the builder created in init, and checks the package against the
 * blocked, white and black lists. Packages on none of the lists are dispatched directly, and
 * listed packages are dispatched only if they match the chat-app rules. dispatchNotification gives
 * an unknown package a new numeric app ID, saved in the shared settings map. It queues the
 * notification for the threaded sender when the remote device version and the OS level are high
 * enough, and always also passes it to the notification controller. init must run first, because
 * the builder and the context are set there.
 */
package com.oblator.base.feverhealthy.bluetooth.health;

import android.app.Notification;
import android.content.Context;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.app.notification.AppFilterList;
import com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.app.notification.BlockedAppList;
import com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.app.notification.NotificationBuilder;
import com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.app.notification.NotificationSender;
import com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.app.notification.NotificationSettings;
import com.mediatek.ctrl.notification.NotificationController;
import com.mediatek.ctrl.notification.NotificationData;
import com.mediatek.wearable.WearableManager;

import java.util.HashSet;
import java.util.Map;

public class NotificationForwarder {
    private static NotificationForwarder                                                 instance;
    private        NotificationBuilder                                                   notificationBuilder;
    private        Context                                                               context;
    private static String                                                                logTag             = "hw07";
    /**
     * Time in milliseconds of the last notification that passed the one-second throttle. It is set
     * before the null check, so a notification with no content still starts a new window, and the
     * starting value 0 lets the first one through.
     */
    private        long                                                                  lastNotifyTime     = 0;


    private NotificationForwarder() {
    }

    public static NotificationForwarder getInstance() {
        if (instance == null) {
            instance = new NotificationForwarder();
        }
        return instance;
    }

    /**
     * Returns true for a fixed set of exact package names and for any package whose lowercased
     * name contains substrings such as "email" or "mms". The substring tests are broad: a package
     * named com.example.emailer also matches.
     */
    private boolean isChatApp(String packageName) {
        if ("com.tencent.mm".equals(packageName)) {
            return true;
        } else if ("com.tencent.mobileqq".equals(packageName) || "com.tencent.mobileqqi".equals
                (packageName) || "com.android.email".equals(packageName) || packageName.toLowerCase().contains
                ("email") || packageName.toLowerCase().equals("com.tencent.androidqqmail")) {
            return true;
        } else if ("com.facebook.katana".equals(packageName)) {
            return true;
        } else if ("com.instagram.android".equals(packageName)) {
            return true;
        } else if ("com.twitter.android".equals(packageName)) {
            return true;
        } else if ("com.whatsapp".equals(packageName)) {
            return true;
        } else if (packageName.toLowerCase().contains("line")) {
            return true;
        } else if (packageName.toLowerCase().contains("skype")) {
            return true;
        } else if (packageName.toLowerCase().contains("com.android.mms") || packageName.toLowerCase().contains
                ("com.samsung.android.messaging") || packageName.toLowerCase().contains
                ("com.sonyericsson.conversations") || packageName.toLowerCase().contains("mms")) {
            return true;
        } else if (packageName.toLowerCase().contains("com.facebook.orca")) {
            return true;
        }
        return false;
    }

    /**
     * msg only carries the data in obj; its what value is not read here.
     */
    private void dispatchNotification(Message msg) {
        NotificationData mThreadNotfication = (NotificationData) msg.obj;
        if (mThreadNotfication != null) {
            Map<Object, Object> mAllAppIdMap = NotificationSettings.getInstance().getAllAppIdMap();
            // The settings map holds a "MaxApp" counter next to entries that map numeric IDs to
            // package names. A package already present as a value keeps its stored ID and gets no
            // setAppID call here. Example: with MaxApp at 7, a new package is stored under key 8,
            // MaxApp becomes 8, and the data gets app ID "8".
            if (!mAllAppIdMap.containsValue(mThreadNotfication.getPackageName())) {
                //check app ID
                int MaxID = Integer.parseInt(mAllAppIdMap.get("MaxApp").toString());
                mAllAppIdMap.remove("MaxApp");
                MaxID += 1;
                mAllAppIdMap.put("MaxApp", MaxID);
                mAllAppIdMap.put(MaxID, mThreadNotfication.getPackageName());
                mThreadNotfication.setAppID(String.valueOf(MaxID));

                //增加app ID;
                NotificationSettings.getInstance().saveAllAppIdMap(mAllAppIdMap);
            }
            // remote device version 340 or later
            if ((WearableManager.getInstance().getRemoteDeviceVersion() >= 340) && (android.os
                    .Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                // add to be send queue
                NotificationSender.getInstance().addNotification(mThreadNotfication);
                // send thread start to handle the queue
                NotificationSender.getInstance().startSendThread();
            }
            // Handed to NotificationController in every case, even when it was also queued for the
            // sender thread above.
            Log.d(logTag, "SendNotficationThread mThreadNotfication = " + mThreadNotfication);
            NotificationController.getInstance(context).sendNotfications(mThreadNotfication);
        }
    }

    /**
     * Second check for listed packages: only chat-type packages are dispatched, and all others are
     * dropped with only the caller's log line.
     */
    private void forwardIfAllowed(NotificationData threadNotfication) {
        if (isChatApp(threadNotfication.getPackageName()))  //判断是否是即时通讯类型的应用
        {
            Log.i(logTag, "Notice: notification need send second judge, package name=" + threadNotfication
                    .getPackageName());
            //发送消息
            Message msg = new Message();
            // The what value 3 matches the message built in onNotificationPosted;
            // dispatchNotification reads only obj.
            msg.what = 3;
            msg.obj = threadNotfication;
            dispatchNotification(msg);
        }
    }

    /**
     * Must run before any notification is posted; the context is kept for the notification
     * controller, and the builder is created from it.
     */
    public void init(Context context) {
        this.context = context;
        notificationBuilder = new NotificationBuilder(context);

    }

    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.i(logTag, "Notification Posted, ID: " + sbn.getId() + ", Package: " + sbn.getPackageName());

        // Throttle: any notification within 1000 ms of the last accepted one is discarded, not
        // delayed. For example, two posts 400 ms apart send only the first.
        long duration = System.currentTimeMillis() - lastNotifyTime;
        if (duration < 1 * 1000) {
            return;
        }
        lastNotifyTime = System.currentTimeMillis();

        Notification notification = sbn.getNotification();
        if (notification == null) {
            Log.e(logTag, "Notification is null, return");
            return;
        }
        Log.i(logTag, "packagename = " + sbn.getPackageName() + "tag = " + sbn.getTag() + "Id = " + sbn.getId());

        NotificationData threadNotfication = notificationBuilder.buildNotificationData(notification, sbn.getPackageName(),
                sbn.getTag(), sbn.getId());

        // 判断应用

        HashSet<CharSequence> appBlockedPackageNames = BlockedAppList.getInstance().getBlockedPackageNames();
        HashSet<String> whiteAppList = AppFilterList.getInstance().getWhiteAppList();
        HashSet<String> blackAppList = AppFilterList.getInstance().getBlackAppList();

        // A package on any of the three lists goes to forwardIfAllowed, so a listed chat app is
        // still sent. The log line below prints "don't need send" even when forwardIfAllowed did
        // send it.
        if (appBlockedPackageNames.contains(threadNotfication.getPackageName()) || whiteAppList.contains
                (threadNotfication.getPackageName()) || blackAppList.contains(threadNotfication.getPackageName()))  //包名在屏蔽列表、过滤列表或黑名单列表中
        {
            forwardIfAllowed(threadNotfication); //判断是否需要进行第二次应用判断
            Log.i(logTag, "Notice: notification don't need send, package name=" + threadNotfication
                    .getPackageName());
        } else {  //不在屏蔽列表或过滤列表
            Log.i(logTag, "Notice: notification need send, package name=" + threadNotfication
                    .getPackageName());
            //发送消息
            Message msg = new Message();
            msg.what = 3;
            msg.obj = threadNotfication;
            dispatchNotification(msg);
        }
    }
}
