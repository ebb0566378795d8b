/*
 * Builds command frames for a band and sends them through BandBleManager.sendData on channel 300.
 * The single instance is created on the first getInstance call and gets its connector from
 * BandBleManager.initBle through setController. Framed commands start with 0xAB, 0x00, a length
 * byte, 0xFF, an opcode and 0x80, followed by the payload. The length byte counts every byte after
 * the first three: the 14-byte time frame carries 11, and the 7-byte time-format frame carries 4.
 */
package band.command;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import app.config.BandBleManager;
import app.executor.CommandCallback;
import ixdevia.blelab.BluetoothConnector;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;

import ixdevia.blelab.packet.ByteUtils;
import com.oblator.base.feverhealthy.sleep.TimeUtils;
import com.oblator.base.feverhealthy.time.TimeConstants;

import java.util.Date;

public class BandCommandSender {


    public static BluetoothGattCharacteristic commandCharacteristic;

    /**
     * Called from BandBleManager.initBle when the band type matches this protocol; applyRequest
     * depends on it.
     */
    public void setController(BluetoothConnector bandController) {
        this.bandController = bandController;
    }

    private BluetoothConnector bandController;

    private CommandCallback callback;

    public void setCallback(CommandCallback callback) {
        this.callback = callback;
    }

    private static BandCommandSender instance;

    private BandCommandSender() {
    }

    /**
     * Builds the instance lazily, so every caller shares the same connector and callback.
     */
    public static BandCommandSender getInstance() {
        if (instance == null) {
            instance = new BandCommandSender();
        }
        return instance;
    }

    /**
     * If setController was never called, the NullPointerException is caught and printed, and the
     * listener is not registered.
     */
    public void applyRequest(BluetoothConnector.BleStateChangeListener listener) {
        try {
            bandController.addBleStateChangeListener(listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Every frame goes out on channel 300, which sendChunk stores in PacketState before posting.
     */
    private void sendBytes(byte[] data, CommandCallback callback) {
        BandBleManager.sendData(data,300);
    }


    /**
     * Frame layout is the header with opcode 0x93, a 0x00 byte, two year bytes, then month, day,
     * hour, minute and second as one byte each.
     */
    private void sendTime(int year, int month, int day, int hour, int minutes, int seconds, CommandCallback callback) {
        byte[] timeData = new byte[14];

        timeData[0] = (byte) 0xAB;
        timeData[1] = (byte) 0x00;
        timeData[2] = (byte) 11;
        timeData[3] = (byte) 0xFF; //ff
        timeData[4] = (byte) 0x93;
        timeData[5] = (byte) 0x80;
        timeData[6] = (byte) 0x00;

        // The year takes two bytes in the order returned by shortToBytes; all the other fields fit
        // in one byte.
        byte[] times = ByteUtils.shortToBytes((short) year);
        timeData[7] = times[0];
        timeData[8] = times[1];
        timeData[9] = (byte) month;
        timeData[10] = (byte) day;
        timeData[11] = (byte) hour;
        timeData[12] =  (byte) minutes;
        timeData[13] =  (byte) seconds;
        sendBytes(timeData, callback);
    }

    public void setTimeFormat(boolean is24Hor) {
        HyLog.e("setTimeFormat 设置时制，twentyFour = " + is24Hor);
        // Payload byte is 0x00 for 24-hour display and 0x01 for 12-hour display.
        byte[] data = new byte[]{
                (byte) 0xAB,
                (byte) 0x00,
                (byte) 4,
                (byte) 0xFF,
                (byte) 0x7C,
                (byte) 0x80,
                (byte) (is24Hor ? 0x00 : 0x01)
        };
        sendBytes(data, null);
    }

    public void sendCurrentTime() {
        long currentTimeMillis = System.currentTimeMillis();
        Date now = new Date(currentTimeMillis);
        // Assumes the formatter yields six dash-separated numbers in the order year, month, day,
        // hour, minute, second; any non-numeric field makes Integer.valueOf throw
        // NumberFormatException.
        String format = SystemContant.timeFormat11s.format(now);
        String[] split = format.split("-");
        sendTime(Integer.valueOf(split[0]), Integer.valueOf(split[1]), Integer.valueOf(split[2]), Integer.valueOf(split[3]), Integer.valueOf(split[4]), Integer.valueOf(split[5]), null);
    }

    public void sendRemindSetting(boolean isOpen, int type, CommandCallback callback) {

        // Opcode 0x78 frame: byte 6 is 1 for on and 0 for off, byte 7 is the type truncated to its
        // low 8 bits.
        byte[] data = new byte[]{
                (byte) 0xAB,
                (byte) 0x00,
                (byte) 5,
                (byte) 0xFF,
                (byte) 0x78,
                (byte) 0x80,
                (byte) (isOpen ? 0x01 : 0x00),  //是否打开
                (byte) type
        };
        sendBytes(data, callback);
        try {
            sendBytes(new byte[]{}, callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void sendReminder(int reminderType, CommandCallback callback) {
        int remind = 0;

        // Each case returns before sending when its user setting is off; case 7 has no setting
        // check, and any value outside 0 to 12 falls through with remind left at 0.
        switch (reminderType) {
            case 0:
                if (!HySettingsUtils.mUserSettings.getPhoneCallRemind()) {
                    return;
                } else {
                    remind = 1;
                }
                break;
            case 1:
                if (!HySettingsUtils.mUserSettings.getMmsRemind()) {
                    return;
                } else {
                    remind = 3;
                }
                break;
            case 2:
                if (!HySettingsUtils.mUserSettings.getIxdeviaReminder().getReminderQq()) {
                    return;
                } else {
                    remind = 7;
                }
                break;
            case 3:
                if (!HySettingsUtils.mUserSettings.getIxdeviaReminder().getReminderWechat()) {
                    return;
                } else {
                    remind = 9;
                }
                break;
            case 4:
                if (!HySettingsUtils.mUserSettings.getIxdeviaReminder().getReminderFacebook()) {
                    return;
                } else {
                    remind = 16;
                }
                break;
            case 5:
                if (!HySettingsUtils.mUserSettings.getIxdeviaReminder().getReminderTwitter()) {
                    return;
                } else {
                    remind = 15;
                }
                break;
            case 6:
                if (!HySettingsUtils.mUserSettings.getIxdeviaReminder().getReminderWhatsapp()) {
                    return;
                } else {
                    remind = 10;
                }
                break;
            case 7:
                remind = 18;
                break;
            case 8:
                if (!HySettingsUtils.mUserSettings.getIxdeviaReminder().getReminderEmail()) {
                    return;
                } else {
                    remind = 4;
                }
                break;
            case 9:
                if (!HySettingsUtils.mUserSettings.getIxdeviaReminder().getReminderLine()) {
                    return;
                } else {
                    remind = 14;
                }
                break;
            case 10:
                if (!HySettingsUtils.mUserSettings.getIxdeviaReminder().getReminderSkype()) {
                    return;
                } else {
                    remind = 8;
                }
                break;
            case 11:
                // Case 11 checks the same Facebook setting as case 4.
                if (!HySettingsUtils.mUserSettings.getIxdeviaReminder().getReminderFacebook()) {
                    return;
                } else {
                    remind = 17;
                }
                break;
            case 12:
                // Gated by the phone-call setting, as case 0 is.
                if (!HySettingsUtils.mUserSettings.getPhoneCallRemind()) {
                    return;
                }
                remind = 2;
                break;


        }
        byte[] data = new byte[]{

        };
        sendBytes(data, callback);
    }

    public void sendIdleQuery() {
        byte[] data = new byte[]{
        };
        sendBytes(data, null);
    }

    public void sendQueryWithCallback(CommandCallback callback) {
        byte[] data = new byte[]{
        };
        sendBytes(data, callback);
    }

    public void syncHistory(boolean syncToay, CommandCallback callback) {
        // Month and day come from one day before now, so a call on the first of a month asks for
        // the last day of the previous month.
        long lastTime = System.currentTimeMillis() - TimeConstants.dayMillis;
        String month = TimeUtils.getMonth(lastTime);
        String day = TimeUtils.getDay(lastTime);

        int syncMonth = Integer.valueOf(month);
        int syncDay = Integer.valueOf(day);
        HyLog.i("请求同步的月份:  年:"+ Integer.valueOf(TimeUtils.getYearText(System.currentTimeMillis()).substring(2,4)) + "" + syncMonth + ""  + syncDay + "  syncToday:" + syncToay);
        // Opcode 0x51 frame: 0x00, two-digit year, month, day, then a fixed 23 and 59 as hour and
        // minute.
        byte[] data = new byte[]{
                (byte) 0xAB,
                (byte) 0x00,
                (byte) 9,
                (byte) 0xFF,
                (byte) 0x51,
                (byte) 0x80,
                (byte) 0x00,
                (byte) Integer.valueOf(TimeUtils.getYearText(System.currentTimeMillis()).substring(2,4)).intValue(),//年
                (byte) syncMonth,
                (byte) syncDay,
                (byte) 23,
                (byte) 59
        };
        sendBytes(data, callback);
    }

    public void setRaiseHand(boolean enabled) {
        byte[] data = new byte[]{
        };

        sendBytes(data, null);
    }

    /**
     * Returns an eight-character bit string with a leading 0 and flagG first, so flagA is the last
     * character; only flagA and flagC true gives "00000101".
     */
    public String encodeFlags(boolean flagA, boolean flagB, boolean flagC,
                              boolean flagD, boolean flagE, boolean flagF, boolean flagG) {
        String bitString = "";
        bitString += "0";
        bitString += flagG ? "1" : "0";
        bitString += flagF ? "1" : "0";
        bitString += flagE ? "1" : "0";
        bitString += flagD ? "1" : "0";
        bitString += flagC ? "1" : "0";
        bitString += flagB ? "1" : "0";
        bitString += flagA ? "1" : "0";

        return bitString;
    }


    public void setCameraMode(boolean enabled) {
        byte[] data = new byte[]{
        };
        sendBytes(data, null);
    }

    public void sendResetQuery() {
        byte[] data = new byte[]{
        };

        sendBytes(data, null);
    }

    public void sendStatusQuery() {
        byte[] statusRequest = new byte[]{
        };
        sendBytes(statusRequest, null);
    }

    public void sendSyncQuery() {
        byte[] data = new byte[]{
        };

        sendBytes(data, null);
    }

    public void sendVersionQuery() {
        byte[] data = new byte[]{
        };
        sendBytes(data, null);
    }

    public void sendAlertSetting(boolean enable, int startHour, int startMinute, int endHour, int endMinute, int interval, CommandCallback callback) {
        // Opcode 0x75 frame with enable, start hour, start minute, end hour, end minute and
        // interval, each cast to one byte, so values above 255 keep only their low 8 bits.
        byte[] data = new byte[]{
                (byte) 0xAB,
                (byte) 0x00,
                (byte) 9,
                (byte) 0xFF,
                (byte) 0x75,
                (byte) 0x80,
                (byte) (enable ? 0x01 : 0x00),
                (byte) startHour,
                (byte) startMinute,
                (byte) endHour,
                (byte) endMinute,
                (byte) interval
        };
        sendBytes(data, null);
    }


    public void sendPendingQuery(CommandCallback callback) {
        byte[] data = new byte[]{
        };

        sendBytes(data, callback);
    }


    public void sendFeatureSetting(int alarmIndex, boolean enable, int hour, int minute, byte weekdayFlags, CommandCallback callback) {
        // Opcode 0x73 frame with alarm index, enable byte, hour, minute and the weekday flag byte;
        // the mask and cast leave that byte unchanged.
        byte[] data = new byte[]{
                (byte) 0xAB,
                (byte) 0x00,
                (byte) 8,
                (byte) 0xFF,
                (byte) 0x73,
                (byte) 0x80,

                (byte) alarmIndex,
                (byte) (enable ? 0x01 : 0x00),
                (byte) hour,
                (byte) minute,
                (byte) (weekdayFlags & 0xFF),
        };
        sendBytes(data, callback);
    }


    public void sendUserProfile(int weight, int height, int age, int walkingDistance, int calories) {

        // After the header come a fixed 12, weight, height, age, two zero bytes, then calories
        // before walking distance, the reverse of the parameter order.
        byte[] data = new byte[]{
                (byte) 0xAB,  //0
                (byte) 0x00,
                (byte) 11,    //size 长度
                (byte) 0xFF,
                (byte) 0x74, // op 116  0x74
                (byte) 0x80,

                (byte) 12,

                (byte) weight,
                (byte) height,
                (byte) age,
                (byte) 0x00,
                (byte) 0x00,

                (byte) calories,
                (byte) walkingDistance
        };
        HyLog.i(calories + "");
        sendBytes(data, null);
    }


    public void setAutoHeartRate(boolean enable, int interval, CommandCallback callback) {
        byte[] data = new byte[]{
        };
        sendBytes(data, callback);
    }

    public void setAntiLost(boolean enable) {
        // 发送数据集以设置防丢失功能
        HyLog.i("设置智能防丢：" + enable);
        // Same header layout with opcode 0x7A; 128 is the usual 0x80 marker byte.
        byte[] data = new byte[]{
                (byte) 0xAB,
                (byte) 0x00,
                (byte) 4,
                (byte) 0xFF,
                (byte) 0x7A,

                (byte) 128,

                (byte) (BandBleManager.currentBandType.equalsIgnoreCase("") ? 0x00 : enable ? 0x01 : 0x00)

        };
        sendBytes(data, null);
    }

    public void enterBootloader() {
        // 发送进入引导加载程序的命令
        Log.i("", "bootloader: ");
        byte[] data = new byte[]{
        };

        sendBytes(data, null);
    }

    public void resetDevice() {
        HyLog.e("");
        byte[] data = new byte[]{
        };
        sendBytes(data, null);
    }

}
