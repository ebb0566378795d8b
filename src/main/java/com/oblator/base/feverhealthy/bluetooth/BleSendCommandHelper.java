/*
 * Routes band commands to the protocol library that matches BandBleManager.currentBandType. A
 * lazily created singleton keeps the context given to init, which also sets up
 * NotificationForwarder. handleNotification passes system notifications to NotificationForwarder
 * for two band types. syncUserProfile reads the step goal and the logged-in user's height, weight,
 * birthday and sex, and pushes them through whichever managers match the band type.
 */
package com.oblator.base.feverhealthy.bluetooth;

import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.bluetoothle.MtkBleManager;
import com.oblator.base.feverhealthy.bluetooth.health.Hw07DataManager;
import com.oblator.base.feverhealthy.bluetooth.health.NotificationForwarder;

import app.config.BandBleManager;
import band.hy.HyBandManager;
import band.command.BandCommandSender;
import band.hw25.HW25CommandHelper;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserSettings;
import com.oblator.base.feverhealthy.sleep.TimeUtils;

/**
 * a single instance
 */
public class BleSendCommandHelper {
    /**
     * Created on the first getInstance call; the constructor is private.
     */
    private static BleSendCommandHelper instance;

    public static BleSendCommandHelper getInstance() {
        if (null == instance) {
            instance = new BleSendCommandHelper();
        }
        return instance;
    }

    private Context context;

    private BleSendCommandHelper() {
    }

    /**
     * 同步最新的信息到设备
     */
    public void sendDeviceCommand(BleCommandSender sender) {
        // Checks protocol families in a fixed order and only the first match sends anything. Band
        // types matching no family send nothing. On the Ixdevia path a null sender also means
        // nothing is sent.
        HyLog.i("BLESendCommandHelper.currentBandType:" + BandBleManager.currentBandType);
        if (Producter.isIxdeviaProtocol(BandBleManager.currentBandType)) {
            if (sender != null) {
                sender.sendFindBand();
            }
        } else if (Producter.isWeiKeProtocol(BandBleManager.currentBandType)) {
            BandCommandSender.getInstance().sendQueryWithCallback(null);
        } else if (Producter.isMTKProtocol(BandBleManager.currentBandType)) {
            MtkBleManager.getInstance().sendCommand(2);
        } else if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {
            HW25CommandHelper.getInstance().requestSleepAlt();
        } else if (Producter.isHYProtocolBand(BandBleManager.currentBandType)) {
            HyBandManager.getInstance().findBand();
        }
    }


    /**
     * 初始化蓝牙配置信息实例
     */
    public void init(Context mContext) {
        // Stores the context and hands it to NotificationForwarder; the other methods here do not
        // read the field.
        this.context = mContext;
        NotificationForwarder.getInstance().init(context);
    }

    public void handleNotification(StatusBarNotification sbn) {
        // Only HW07 and HW16 forward notifications; every other band type ignores them.
        switch (BandBleManager.currentBandType) {
            case "HW07":
            case "HW16":
                NotificationForwarder.getInstance().onNotificationPosted(sbn);
                break;
        }
    }


    public void syncUserProfile(int reason, int fromConnect) {
        int target = HySettingsUtils.getUserSettings().getGoalNumber();
        // Age in whole years is the current year minus the number before the first '-' in the
        // birthday, so month and day are ignored. A non-numeric prefix throws
        // NumberFormatException before any command is sent.
        int userAge = Integer.valueOf(TimeUtils.getYear(System.currentTimeMillis())) - Integer.valueOf(HyUserUtil.loginUser.getUserBirthday().split("-")[0]);
        // The switch covers two fixed groups of type names. The protocol checks below run as well,
        // so a type that matches both gets both sets of commands.
        switch (BandBleManager.currentBandType) {
            case "HW07":
            case "HW16":
                Hw07DataManager.getInstance().sendGoalSettings(target, HyUserUtil.loginUser.getUserHeight(), HyUserUtil.loginUser.getUserWeight());
                break;
            case "HW19":
            case "HW29":
            case "HX07":
            case "HX09":
                UserSettings userSettings = HySettingsUtils.mUserSettings;
                // The distance unit falls back to 1 when mUserSettings is null.
                int unit = null != userSettings ? userSettings.getDistanceUnit() : 1;
                BandCommandSender.getInstance().sendUserProfile(HyUserUtil.loginUser.getUserWeight(), HyUserUtil.loginUser.getUserHeight(), userAge, unit, target);
                break;
        }

        // MoYoung bands get the goal from this method but no height, weight or age.
        if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {
            HW25CommandHelper.getInstance().setTargetValue(target);
            HW25CommandHelper.getInstance().syncSettings();
        }
        // HY bands get the profile set first, and sendUserSync runs after it.
        if (Producter.isHYProtocolBand(BandBleManager.currentBandType)) {
            HyBandManager.getInstance().setUserProfile(HyUserUtil.loginUser.getUserHeight(), HyUserUtil.loginUser.getUserWeight(), userAge, HyUserUtil.loginUser.getUserSex());
            HyBandManager.getInstance().sendUserSync();
        }
    }

    /**
     * Does nothing unless the current band uses the MoYoung protocol.
     */
    public void refreshMoYoung() {
        if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {
            HW25CommandHelper.getInstance().requestFind();
        }
    }

}
