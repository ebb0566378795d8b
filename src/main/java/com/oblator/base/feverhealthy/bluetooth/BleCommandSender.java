package com.oblator.base.feverhealthy.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.oblator.base.feverhealthy.MyApplication;

import ixdevia.desaypatterns.patterns.HyLog;

/**
 * 发送所有蓝牙的命令类
 */
public class BleCommandSender {
    /**
     * A null context makes every send in this class a silent no-op.
     */
    private Context context;

    public BleCommandSender(Context context) {
        this.context = context;
    }

    /**
     * Permit to send command to HyBluetoothLoaderService service.
     *
     * @param commandType the command to send.
     */
    private void sendCommand(int commandType) {
        // Every command becomes an Intent to HyBluetoothLoaderService, with its number under
        // "ixdevia_bt_cmd". On Android 8.0 and later, startForegroundService is used only while the
        // app is in the background, and startService otherwise. A service started with
        // startForegroundService must call startForeground soon after or the system stops the app.
        // Any exception, such as a refused start, is only logged, so callers never learn a command
        // was dropped.
        HyLog.e("sendCommand command= " + commandType + ",context = " + context);
        try {
            if (context != null) {
                Intent intent = new Intent(context, HyBluetoothLoaderService.class);
                intent.putExtra("ixdevia_bt_cmd", commandType);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if(MyApplication.getInstance().isBackground()){
                        context.startForegroundService(intent);
                    }else {
                        context.startService(intent);
                    }
                } else {
                    context.startService(intent);
                }
            }
        } catch (Exception e) {
            HyLog.e("startService Exception --------> " + e);
        }
    }

    /**
     * Permit to send command to HyBluetoothLoaderService service.
     *
     * @param commandType the command to send.
     * @param info1       int value1.
     */
    private void sendCommandWithValue(int commandType, int info1) {
        // Same delivery as sendCommand, plus one int under "ixdevia_bt_cm_extra_int". The extra keys
        // must stay spelled exactly as the service reads them.
        HyLog.e("sendCommand command= " + commandType + ",context = " + context);
        try {
            if (context != null) {
                Intent intent = new Intent(context, HyBluetoothLoaderService.class);
                intent.putExtra("ixdevia_bt_cmd", commandType);
                intent.putExtra("ixdevia_bt_cm_extra_int", info1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if(MyApplication.getInstance().isBackground()){
                        context.startForegroundService(intent);
                    }else {
                        context.startService(intent);
                    }
                } else {
                    context.startService(intent);
                }
            }
        } catch (Exception e) {
            HyLog.e("startService Exception --------> " + e);
        }
    }

    /**
     * Permit to send command to HyBluetoothLoaderService service.
     *
     * @param commandType the command to send.
     * @param info1       int value1.
     * @param info2       int value2.
     */
    private void sendCommandWithTwoValues(int commandType, int info1, int info2) {
        // Adds a second int under "ixdevia_bt_cm_extra_int2".
        HyLog.e("sendCommand command= " + commandType + ",context = " + context);
        try {
            if (context != null) {
                Intent intent = new Intent(context, HyBluetoothLoaderService.class);
                intent.putExtra("ixdevia_bt_cmd", commandType);
                intent.putExtra("ixdevia_bt_cm_extra_int", info1);
                intent.putExtra("ixdevia_bt_cm_extra_int2", info2);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if(MyApplication.getInstance().isBackground()){
                        context.startForegroundService(intent);
                    }else {
                        context.startService(intent);
                    }
                } else {
                    context.startService(intent);
                }
            }
        } catch (Exception e) {
            HyLog.e("startService Exception --------> " + e);
        }

    }


    /**
     * Permit to send command to HyBluetoothLoaderService service.
     *
     * @param commandType the command to send.
     * @param info1       int value1.
     * @param info2       int value2.
     * @param stringValue string value.
     */
    private void sendCommandWithValuesAndString(int commandType, int info1, int info2, String stringValue) {
        // Carries two ints and a string under "ixdevia_bt_cm_extra_string".
        HyLog.e("sendCommand command= " + commandType + ",context = " + context);
        try {
            if (context != null) {
                Intent intent = new Intent(context, HyBluetoothLoaderService.class);
                intent.putExtra("ixdevia_bt_cmd", commandType);
                intent.putExtra("ixdevia_bt_cm_extra_int", info1);
                intent.putExtra("ixdevia_bt_cm_extra_int2", info2);
                intent.putExtra("ixdevia_bt_cm_extra_string", stringValue);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if(MyApplication.getInstance().isBackground()){
                        context.startForegroundService(intent);
                    }else {
                        context.startService(intent);
                    }
                } else {
                    context.startService(intent);
                }
            }
        } catch (Exception e) {
            HyLog.e("startService Exception --------> " + e);
        }
    }

    /**
     * Permit to send command to HyBluetoothLoaderService service.
     *
     * @param commandType the command to send.
     * @param info1       int value1.
     * @param stringValue string value.
     */
    private void sendCommandWithValueAndString(int commandType, int info1, String stringValue) {
        // Carries one int and a string. The second int extra is absent, not zero.
        HyLog.e("sendCommand command= " + commandType + ",context = " + context);
        try {
            if (context != null) {
                Intent intent = new Intent(context, HyBluetoothLoaderService.class);
                intent.putExtra("ixdevia_bt_cmd", commandType);
                intent.putExtra("ixdevia_bt_cm_extra_int", info1);
                intent.putExtra("ixdevia_bt_cm_extra_string", stringValue);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if(MyApplication.getInstance().isBackground()){
                        context.startForegroundService(intent);
                    }else {
                        context.startService(intent);
                    }
                } else {
                    context.startService(intent);
                }
            }
        } catch (Exception e) {
            HyLog.e("startService Exception --------> " + e);
        }
    }

    /**
     * Permit to send command to HyBluetoothLoaderService service.
     *
     * @param commandType the command to send.
     * @param stringValue string value.
     */
    private void sendCommandWithString(int commandType, String stringValue) {
        // Carries only a string; both int extras are absent.
        HyLog.e("sendCommand command= " + commandType + ",context = " + context);
        try {
            if (context != null) {
                Intent intent = new Intent(context, HyBluetoothLoaderService.class);
                intent.putExtra("ixdevia_bt_cmd", commandType);
                intent.putExtra("ixdevia_bt_cm_extra_string", stringValue);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if(MyApplication.getInstance().isBackground()){
                        context.startForegroundService(intent);
                    }else {
                        context.startService(intent);
                    }
                } else {
                    context.startService(intent);
                }
            }
        } catch (Exception e) {
            HyLog.e("startService Exception --------> " + e);
        }
    }

    /**
     * 210命令
     */
    public void sendStepGoal(int value) {
        sendCommandWithValue(210, value);
    }

    /**
     * 220命令
     */
    public void sendDistanceUnit(int value) {
        sendCommandWithValue(220, value);
    }

    /**
     * 247命令
     */
    public void sendDialNumber(int value) {
        sendCommandWithValue(247, value);
    }

    /**
     * 245命令
     */
    public void sendBrightness(int value) {
        sendCommandWithValue(245, value);
    }

    /**
     * 229命令
     */
    public void sendScreenOrientation(int value) {
        sendCommandWithValue(229, value);
    }

    /**
     * 228命令
     */
    public void sendVibrationLevel(int value) {
        sendCommandWithValue(228, value);
    }

    /**
     * 235命令
     */
    public void sendPaiHeartRateRange(int resting, int max) {
        sendCommandWithTwoValues(235, resting, max);
    }

    /**
     * 234命令
     */
    public void sendPaiMode(int value) {
        sendCommandWithValue(234, value);
    }

    /**
     * 230命令
     */
    public void sendFactoryReset() {
        sendCommand(230);
    }

    /**
     * 224命令
     */
    public void sendPairingData(String pairingInfo, String cardUseInfo) {
        // Both strings travel as one value "pairingInfo,cardUseInfo" with the int slot fixed at 0.
        // A null part becomes the text "null".
        sendCommandWithValueAndString(224, 0, pairingInfo + "," + cardUseInfo);
    }

    /**
     * 227命令
     */
    public void sendSportMaxHeartRate(int value) {
        sendCommandWithValue(227, value);
    }

    /**
     * 248命令
     */
    public void sendWeather() {
        sendCommand(248);
    }

    /**
     * 217命令
     */
    public void sendRaiseToWakeEnabled(boolean on) {
        // Booleans are sent as 1 for on and 0 for off. The same encoding applies to 225, 218, 219
        // and 221.
        sendCommandWithValue(217, on ? 1 : 0);
    }

    /**
     * 249命令
     */
    public void sendSleepMode() {
        sendCommand(249);
    }

    /**
     * 215命令
     */
    public void sendStartHeartRateCheck() {
        sendCommand(215);
    }

    /**
     * 246命令
     */
    public void sendCommand246() {
        sendCommand(246);
    }

    /**
     * 237命令
     */
    public void sendSyncAllData(boolean on, int value) {
        // When off, 237 is sent with no int extra at all, not with value 0.
        if (on) {
            sendCommandWithValue(237, value);
        } else {
            sendCommand(237);
        }
    }

    /**
     * 238命令
     */
    public void sendSyncData() {
        sendCommand(238);
    }

    /**
     * 183命令
     */
    public void sendSyncScaleData() {
        sendCommand(183);
    }

    /**
     * 250命令
     */
    public void sendUserHeightWeight() {
        sendCommand(250);
    }

    /**
     * 202命令
     */
    public void sendAlarms(int alarmCount) {
        sendCommandWithValue(202, alarmCount);
    }

    /**
     * 206命令
     */
    public void sendSedentaryReminder() {
        sendCommand(206);
    }

    /**
     * 225命令
     */
    public void sendAutoHeartRateEnabled(boolean on) {
        sendCommandWithValue(225, on ? 1 : 0);
    }

    /**
     * 199命令
     */
    public void sendConnectBand(String deviceName, String address) {
        // Sent as one string "deviceName,address".
        sendCommandWithString(199, deviceName + "," + address);
    }

    /**
     * 180命令
     */
    public void sendConnectScale(String mac) {
        sendCommandWithString(180, mac);
    }

    /**
     * 184命令
     */
    public void sendClearScaleData() {
        sendCommand(184);
    }

    /**
     * 198命令
     */
    public void sendDisconnectBand() {
        sendCommand(198);
    }

    /**
     * 185命令
     */
    public void sendDisconnectScale() {
        sendCommand(185);
    }

    /**
     * 221命令
     */
    public void sendAntiLostEnabled(boolean on) {
        sendCommandWithValue(221, on ? 1 : 0);
    }

    /**
     * 219命令
     */
    public void sendFindPhoneEnabled(boolean on) {
        sendCommandWithValue(219, on ? 1 : 0);
    }

    /**
     * 218命令
     */
    public void sendMusicEnabled(boolean on) {
        sendCommandWithValue(218, on ? 1 : 0);
    }

    /**
     * 222命令
     */
    public void sendSportMode(boolean on, int sportType) {
        // The flag goes in the first int as 1/0 and the sport type in the second.
        sendCommandWithTwoValues(222, on ? 1 : 0, sportType);
    }

    /**
     * 216命令
     */
    public void sendFindBand() {
        sendCommand(216);
    }

    /**
     * 207命令
     */
    public void sendMessageRemindWithoutText(int messageType) {
        // Sends 207 with an empty string where sendMessageRemind would pass the text.
        sendCommandWithValueAndString(207, messageType, "");
    }

    /**
     * 根据 flag 命令
     */
    public void sendMessageRemind(int flag, String text, int messageType) {
        // Flag 0 selects command 207; any other flag, including negatives, selects 208.
        if (flag == 0) {
            sendCommandWithValueAndString(207, messageType, text);
        } else {
            sendCommandWithValueAndString(208, messageType, text);
        }
    }

    /**
     * 233命令
     */
    public void sendStartNoSleep() {
        sendCommand(233);
    }

    /**
     * 231命令
     */
    public void sendNoSleepDuration(int value) {
        sendCommandWithValue(231, value);
    }

    /**
     * 232命令
     */
    public void sendStopNoSleep() {
        sendCommand(232);
    }

    /**
     * 204命令
     */
    public void sendOtaPrepare() {
        sendCommand(204);
    }

    /**
     * 223命令
     */
    public void sendFlagStringValue223(boolean isCancelAlarmClock, String wholeString, int identifierIndex) {
        // The first int is 4001 when cancelling and 4000 otherwise. The index goes in the second
        // int and the text in the string extra.
        int commandNumber = isCancelAlarmClock ? 4001 : 4000;
        sendCommandWithValuesAndString(223, commandNumber, identifierIndex, wholeString);

    }

    /**
     * 182命令
     */
    public void sendQueryScaleTime() {
        sendCommand(182);
    }

    /**
     * 211命令
     */
    public void sendHandUpParam(int flag) {
        sendCommandWithValue(211, flag);
    }

    public void doNothing() {
    }
}
