/*
 * Listens for notifications posted on the phone and forwards selected ones to a connected band
 * over Bluetooth. onNotificationPosted needs a login user with a bound device in HyUserUtil, then
 * splits by protocol. MTK-protocol devices get the whole StatusBarNotification through
 * BleSendCommandHelper after a package filter and a per-package switch. Other devices go through
 * handleNotification, which extracts title and text, checks the connection and busy flags, matches
 * the package to an enabled reminder type and sends a numeric category through BleCommandSender.
 * WhatsApp messages are buffered and flushed by whatsappFlusher on a Handler. A start intent with
 * action "rebind_notify" toggles the component and asks for a rebind.
 */
package com.oblator.base.feverhealthy.remind;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.bluetooth.BleScanner;
import com.oblator.base.feverhealthy.bluetooth.BleSendCommandHelper;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.ui.Activities.DialSettings.DialTransportUtils;
import com.oblator.base.feverhealthy.util.MessageFilterConfig;
import com.oblator.base.feverhealthy.util.OtaState;
import com.oblator.base.feverhealthy.util.PreferenceStore;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.util.ArrayList;
import java.util.List;

public class NotificationReceiverService extends NotificationListenerService {
    /**
     * Created in onCreate. handleNotification reads stored user settings from it only when
     * HySettingsUtils has none in memory.
     */
    private SettingDataOperator settingOperator;
    /**
     * The service's own copy of the login user, separate from the HyUserUtil.loginUser that
     * onNotificationPosted checks; handleNotification reloads it when null and stops if it is
     * still null.
     */
    private UserInfo loginUser;

    /**
     * Built in onCreate and rebuilt in onNotificationPosted if null; handleNotification and
     * whatsappFlusher both send through it.
     */
    BleCommandSender reminderSender;
    /**
     * Created on the first WhatsApp message, so whatsappFlusher runs on the looper of the thread
     * that handled that message.
     */
    private Handler handler = null;
    /**
     * A buffer of "title:text" strings that handleNotification fills and whatsappFlusher empties.
     */
    private List<String> whatsappMessages = null;

    private void resetComponent() {
        // 先禁用再启用组件，以便触发 rebind
        PackageManager pm = getPackageManager();
        // Disabling must come first. DONT_KILL_APP keeps the process running while the component
        // is off, and re-enabling right after leaves the listener enabled.
        pm.setComponentEnabledSetting(new ComponentName(this, NotificationReceiverService.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(this, NotificationReceiverService.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * The band gets title+text when both exist. If only one exists, it gets just the category via
     * sendMessageRemindWithoutText. If both are missing, it gets nothing.
     */
    public void handleNotification(String pkg, Notification notification, StatusBarNotification sbn) {

        String notificationTitle = null; //标题
        String notificationText = null; //摘要

        Bundle extras = notification.extras;

        // The text is stored with a leading ":" so that title + text becomes "title:text"; for
        // example, title "Tom" and text "hi" give "Tom:hi".
        notificationTitle = extras.getCharSequence(Notification.EXTRA_TITLE) != null ? extras.getCharSequence(Notification.EXTRA_TITLE).toString() : null; //标题
        notificationText = extras.getCharSequence(Notification.EXTRA_TEXT) != null ? (":" + extras.getCharSequence(Notification.EXTRA_TEXT).toString()) : null; //摘要
        if (notificationTitle == null && notificationText == null) {
            return;
        }
        // A null login user is reloaded from the database, and the Bluetooth loader service is
        // started.
        if (loginUser == null) {
            loginUser = new UserDataOperator(this).getLoginUser();
            startService(new Intent(getApplicationContext(), HyBluetoothLoaderService.class));
        }
        HyLog.e("onNotificationPosted pkg = " + pkg + ",notificationText = " + notificationText + ",notificationTitle = " + notificationTitle);
        // do { } while (false) runs once; each break skips the remaining checks and sends nothing.
        do {
            if (reminderSender == null || !HyBluetoothLoaderService.isConnected())
                break;
            if (loginUser == null) {
                break;
            }
            // Settings fall back from the in-memory copy to the stored row for the account, then
            // to a fresh UserSettings, so the reminder lookups below always have an object.
            UserSettings userSettings = HySettingsUtils.getUserSettings();

            if (userSettings == null) {
                userSettings = settingOperator.getUserSettings(loginUser.getUserAccount());
            }
            if (userSettings == null) {
                userSettings = new UserSettings(loginUser.getUserAccount());
            }
            // 提醒设置
            IxdeviaReminder ixdeviaReminder = userSettings.getIxdeviaReminder();


            HyLog.e("facebook enable = " + ixdeviaReminder.getReminderFacebook());

            //表盘处于下载状态时不推送提醒
            if (DialTransportUtils.isDialUpdating) {
                HyLog.e("isDialUpdating  not push " + ixdeviaReminder.getReminderFacebook());
                break;
            }
            //ota过程中不推送提醒
            if (OtaState.otaInProgress) {
                HyLog.e("OtaRun  not push " + ixdeviaReminder.getReminderFacebook());
                break;
            }

            // Branches are tested in order and only the first match sends, so a package that fits
            // several tests goes to the earliest one whose switch is on. If an app's switch is
            // off, its package can still match a later substring test. Categories used: 3
            // com.tencent.mm, 2 QQ, 8 mail, 4 facebook, 5 twitter, 6 whatsapp, 9 line, 10 skype, 7
            // instagram, 1 SMS.
            if (ixdeviaReminder.getReminderWechat() && "com.tencent.mm".equals(pkg)) {
                if (notificationTitle != null && notificationText != null) {
                    // WeChat text can repeat the sender. Title "Tom" and text "Tom: hi" give
                    // ":Tom: hi"; replace strips every "Tom:", leaving ": hi", and the band gets
                    // "Tom: hi".
                    if (notificationText.contains(notificationTitle + ":")) {
                        notificationText = notificationText.replace(notificationTitle + ":", "");
                    }
                    reminderSender.sendMessageRemind(1, notificationTitle + notificationText, 3);
                } else reminderSender.sendMessageRemindWithoutText(3);
            } else if (ixdeviaReminder.getReminderQq() && ("com.tencent.mobileqq".equals(pkg) || "com.tencent.mobileqqi".equals(pkg))) {
                HyLog.e("收到QQ信息提醒");
                if (notificationTitle != null && notificationText != null)
                    reminderSender.sendMessageRemind(1, notificationTitle + notificationText, 2);
                else reminderSender.sendMessageRemindWithoutText(2);
            } else if (ixdeviaReminder.getReminderEmail() && ("com.android.email".equals(pkg) || pkg.toLowerCase().contains("mail") || pkg.toLowerCase().contains("outlook")
                    || pkg.toLowerCase().contains("yahoo") || pkg.toLowerCase().contains("aol.") || pkg.toLowerCase().contains("com.google.android.gm"))) {
                // Matching uses substrings of the lowercased package name, so any package
                // containing "mail", "outlook", "yahoo", "aol." or "com.google.android.gm" counts
                // as email.
                if (notificationTitle != null && notificationText != null)
                    reminderSender.sendMessageRemind(1, notificationTitle + notificationText, 8);
                else reminderSender.sendMessageRemindWithoutText(8);
            } else if (ixdeviaReminder.getReminderFacebook() && ("com.facebook.katana".equals(pkg) || pkg.toLowerCase().contains("com.facebook.") || pkg.toLowerCase().contains("facebook"))) {
                if (notificationTitle != null && notificationText != null)
                    reminderSender.sendMessageRemind(1, notificationTitle + notificationText, 4);
                else reminderSender.sendMessageRemindWithoutText(4);
            } else if (ixdeviaReminder.getReminderTwitter() && "com.twitter.android".equals(pkg)) {
                if (notificationTitle != null && notificationText != null)
                    reminderSender.sendMessageRemind(1, notificationTitle + notificationText, 5);
                else reminderSender.sendMessageRemindWithoutText(5);
            } else if (ixdeviaReminder.getReminderWhatsapp() && "com.whatsapp".equals(pkg)) {
                // Each message restarts a 500 ms timer: removeCallbacks drops the pending flush
                // and postDelayed schedules a new one. A burst whose messages arrive less than 500
                // ms apart is therefore sent once, 500 ms after the last one arrives.
                if (notificationTitle != null && notificationText != null) {
                    if (whatsappMessages == null) {
                        whatsappMessages = new ArrayList<>();
                    }
                    if (handler == null) {
                        handler = new Handler();
                    }

                    whatsappMessages.add(notificationTitle + notificationText);
                    handler.removeCallbacks(whatsappFlusher);
                    handler.postDelayed(whatsappFlusher, 500);
                } else reminderSender.sendMessageRemindWithoutText(6);
            } else if (ixdeviaReminder.getReminderLine() && pkg.toLowerCase().contains("line")) {

                // Any lowercased package name containing "line" reaches this branch when its
                // switch is on.
                if (notificationTitle != null && notificationText != null)
                    reminderSender.sendMessageRemind(1, notificationTitle + notificationText, 9);
                else reminderSender.sendMessageRemindWithoutText(9);
            } else if (ixdeviaReminder.getReminderSkype() && pkg.toLowerCase().contains("skype")) {

                if (notificationTitle != null && notificationText != null)
                    reminderSender.sendMessageRemind(1, notificationTitle + notificationText, 10);
                else reminderSender.sendMessageRemindWithoutText(10);
            } else if (ixdeviaReminder.getReminderInstagram() && pkg.toLowerCase().contains("instagram")) {
                if (notificationTitle != null && notificationText != null)
                    reminderSender.sendMessageRemind(1, notificationTitle + notificationText, 7);
                else reminderSender.sendMessageRemindWithoutText(7);
            } else if (userSettings.getMmsRemind() && (pkg.toLowerCase().contains("com.android.mms") || pkg.toLowerCase().contains("" + MessageFilterConfig.smsPackageName)
                    || pkg.toLowerCase().contains("com.samsung.android.messaging") || pkg.toLowerCase().contains("mms") || pkg.toLowerCase().contains("messag")
                    || pkg.toLowerCase().contains("com.zui.mms") || pkg.toLowerCase().contains("conversation") || pkg.toLowerCase().contains("com.sonyericsson.conversations"))) {


                // This branch is governed by getMmsRemind on UserSettings, not by an
                // IxdeviaReminder switch. It drops notifications the user cannot clear; that check
                // applies to this branch only.
                if (!sbn.isClearable())
                    break;
                if (notificationTitle != null && notificationText != null)
                    reminderSender.sendMessageRemind(1, notificationTitle + notificationText, 1);
                else reminderSender.sendMessageRemindWithoutText(1);
            }
        } while (false);
    }

    /**
     * The component toggle runs on every API level, while requestRebind exists only from API 24
     * (N), so older devices get just the toggle.
     */
    public void rebindService() {
        HyLog.e("notify rebind");
        resetComponent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationListenerService.requestRebind(new ComponentName(getApplicationContext(), NotificationReceiverService.class));
        }
    }

    /**
     * Creates the collaborators that handleNotification needs and initialises Bluetooth through
     * BleScanner, so they exist before the first notification arrives.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        HyLog.e("NotificationReceiverService onCreate");
        settingOperator = new SettingDataOperator(this);
        loginUser = new UserDataOperator(this).getLoginUser();
        reminderSender = new BleCommandSender(this);
        BleScanner.getInstance(this).initBluetooth(this);


    }

    /**
     * MTK-protocol devices go through BleSendCommandHelper and a per-package switch. All other
     * devices go through handleNotification and the IxdeviaReminder switches. Nothing is sent
     * without a login user and a bound device.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        HyLog.e("onNotificationPosted  ");
        if (sbn == null) {
            return;
        }
        HyLog.e("onNotificationPosted  sbn.isClearable : " + sbn.isClearable());
        // When the sender is missing it is rebuilt and sendCommand246 is issued; this happens only
        // on this path, not for every notification.
        if (reminderSender == null) {
            reminderSender = new BleCommandSender(this);
            reminderSender.sendCommand246();
        }
        // Uses the shared HyUserUtil.loginUser, not this service's loginUser field; the name of
        // its bound device decides which path is taken below.
        if (HyUserUtil.loginUser == null) {
            return;
        }
        if (HyUserUtil.loginUser.getBindDevice() == null) {
            return;
        }

        HyLog.e("onNotificationPosted  HyUserUtil.loginUser.getBindDevice().getDeviceName() = " + HyUserUtil.loginUser.getBindDevice().getDeviceName());
        if (Producter.isMTKProtocol(HyUserUtil.loginUser.getBindDevice().getDeviceName())) {
            // Applies the MTK package filter, made mostly of substring tests on the lowercased
            // name; smsPackageName is null-checked before it is used. A match is forwarded only if
            // PreferenceStore's smart-remind flag for the lowercased package name is on.
            String pkgName = sbn.getPackageName();
            if (pkgName == null) {
                return;
            }
            if ("com.android.email".equals(pkgName) || pkgName.toLowerCase().contains("mail") || pkgName.toLowerCase().contains("com.facebook.katana")
                    || pkgName.toLowerCase().contains("com.tencent.mobileqqi") || pkgName.toLowerCase().contains("com.tencent.mobileqq")
                    || pkgName.toLowerCase().contains("com.tencent.mm")
                    || pkgName.toLowerCase().contains("com.facebook.") || pkgName.toLowerCase().contains("facebook")
                    || pkgName.toLowerCase().contains("outlook") || pkgName.toLowerCase().contains("yahoo") || pkgName.toLowerCase().contains("whatsapp")
                    || pkgName.toLowerCase().contains("com.twitter.android") || pkgName.toLowerCase().contains("aol.") || pkgName.toLowerCase().contains("line")
                    || pkgName.toLowerCase().contains("skype") || pkgName.toLowerCase().contains("instagram") || pkgName.toLowerCase().contains("com.android.mms")
                    || (MessageFilterConfig.smsPackageName != null && pkgName.toLowerCase().contains("" + MessageFilterConfig.smsPackageName))
                    || pkgName.toLowerCase().contains("com.samsung.android.messaging") || pkgName.toLowerCase().contains("mms") || pkgName.toLowerCase().contains("messag")
                    || pkgName.toLowerCase().contains("com.zui.mms") || pkgName.toLowerCase().contains("conversation") || pkgName.toLowerCase().contains("com.sonyericsson.conversations")
                    || pkgName.toLowerCase().contains("com.google.android.gm"))
                if (PreferenceStore.getInstance(this).isSmartRemindState(pkgName.toLowerCase())) {
                    // The whole sbn is handed over, with no title or text extraction done here.
                    BleSendCommandHelper.getInstance().handleNotification(sbn);

                } else {
                    HyLog.e("smart remind switch not open");
                }

        } else {
            // Non-MTK devices: handleNotification also receives sbn because its SMS branch needs
            // the clearable check.
            Notification notification = sbn.getNotification();
            handleNotification(sbn.getPackageName(), notification, sbn);
        }
    }

    /**
     * 批量的whatsapp消息推送同时发过来，只取倒数第二条（只有一条时取该条）发送到手环
     */
    Runnable whatsappFlusher = new Runnable() {
        @Override
        public void run() {
            // For example, buffer [A, B, C] sends B and buffer [A] sends A. The buffer is cleared
            // after sending, so the next burst starts empty.
            if (whatsappMessages != null && whatsappMessages.size() > 0) {
                String lastMessage = whatsappMessages.get(0);
                if (whatsappMessages.size() > 1) {
                    lastMessage = whatsappMessages.get(whatsappMessages.size() - 2);
                }
                reminderSender.sendMessageRemind(1, lastMessage, 6);
                whatsappMessages.clear();
            }
        }
    };

    /**
     * Removed notifications are ignored; nothing is sent to the band when one is dismissed.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HyLog.i("NotificationReceiverService onStartCommand");
        // START_STICKY lets the system restart the service after it is killed and then deliver a
        // null intent, which this check covers.
        if (intent != null) {
            if ("rebind_notify".equals(intent.getAction())) {
                rebindService();
            }
        }

        return START_STICKY;
    }


}
