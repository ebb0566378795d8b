/*
 * Builds command frames for the HW25 band and passes them to the BLE layer. Most setters fill a
 * byte array that starts with FE EA 10, put a command code in byte 4 and the payload after it,
 * then call sendPacket. sendPacket changes the third byte to 0x20 when protocolVersion is 2 and
 * forwards the frame to BandBleManager.sendData. The chunked senders split long buffers into
 * pieces and write each piece through the static writeCommand or writeData helpers. Those helpers
 * use the singleton's writeCharacteristic or dataCharacteristic and BandBleManager.connectedGatt,
 * so the characteristics must be assigned before any chunked write. Static fields hold state read
 * elsewhere: rawMax feeds calcPercent, and parseVersionString fills the version fields.
 */
package band.hw25;

import android.bluetooth.BluetoothGattCharacteristic;

import ixdevia.blelab.BluetoothConnector;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.BytesLogUtil;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.WatchDialUtils;
import ixdevia.desaypatterns.patterns.WeatherInfo;
import ixdevia.desaypatterns.patterns.weather.WeatherUtils;

import app.config.BandBleManager;

import app.executor.TaskExecutor;

import java.util.TimeZone;

import com.oblator.base.feverhealthy.sleep.TimeUtils;

/**
 * HW25手表指令助手
 * <p>
 * 处理HW25手表的数据发送和解析
 */
public class HW25CommandHelper {
    private static final String TAG = "";
    /**
     * Created lazily by getInstance; writeCommand, writeCommandNoWait and writeData all reach
     * their characteristics through this one instance.
     */
    private static HW25CommandHelper instance = null;
    public static boolean enabled = false;
    /**
     * Full-scale value for calcPercent, which divides by rawMax/256; it stays 0 unless something
     * outside this class sets it.
     */
    public static long rawMax = 0;
    public static BandVersion bandVersion = null;
    /**
     * hwVersion, rawVersion and parsedVersion are all written by parseVersionString: the third
     * dash-separated part, the whole text, and that part folded into one number.
     */
    public static String hwVersion = "";
    public static String rawVersion = "";
    public static int parsedVersion = 0;
    /**
     * Hex text of the last frame sent by setSportType.
     */
    public static String sportTypeHex = "";
    public static int defaultMode = 1;
    public static int defaultLevel = 2;
    public BluetoothConnector bluetoothConnector = null;

    public BluetoothGattCharacteristic readCharacteristic;
    public BluetoothGattCharacteristic notifyCharacteristic;
    public BluetoothGattCharacteristic indicateCharacteristic;
    /**
     * 蓝牙特征值 - 数据传输
     */
    public BluetoothGattCharacteristic dataCharacteristic;
    /**
     * 蓝牙特征值 - 写入
     */
    public BluetoothGattCharacteristic writeCharacteristic;
    public BluetoothGattCharacteristic rateCharacteristic;
    public BluetoothGattCharacteristic statusCharacteristic;

    // 协议版本：为2时包头 FE EA 10 的第三字节改为 0x20
    private int protocolVersion = 1;

    private HW25CommandHelper() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static HW25CommandHelper getInstance() {
        if (instance == null) {
            instance = new HW25CommandHelper();
        }
        return instance;
    }

    public void stopCallReminder() {
        sendPacket(new byte[0]);
    }

    public void syncSettings() {
        sendPacket(new byte[0]);
    }

    public void setSleepMode(boolean enabled) {
        sendPacket(new byte[0]);
    }

    public void setDrinkWater(boolean enabled) {
        sendPacket(new byte[0]);
    }

    public void requestWeatherInfo(int type) {
        sendPacket(new byte[0]);
    }

    public void setAutoHeartRate(boolean enabled) {
        sendPacket(new byte[0]);
    }

    public void requestWatchFaceList(int index) {
        sendPacket(new byte[0]);
    }

    public void setSportHeartRateAlarm(boolean enabled, int maxHeartRate) {
        sendPacket(new byte[0]);
    }

    public void setPressureMonitor(boolean enabled) {
        sendPacket(new byte[0]);
    }

    /**
     * ==================== 基础命令 ====================
     */

    public void requestVersion() {
        sendPacket(new byte[0]);
    }

    public void requestBattery() {
        sendPacket(new byte[0]);
    }

    public void requestStatus() {
        sendPacket(new byte[0]);
    }

    public void requestFind() {
        sendPacket(new byte[0]);
    }

    public void requestDailyReport() {
        sendPacket(new byte[0]);
    }

    public void requestDataType(int skipLen) {
        sendPacket(new byte[0]);
    }

    public void sendExitOta() {
        sendPacket(new byte[0]);
    }

    public void requestTodaySleep() {
        HyLog.e(TAG, "获取本日睡眠数据");
        sendPacket(new byte[0]);
    }

    public void requestSleep() {
        sendPacket(new byte[0]);
    }

    public void requestSleepAlt() {
        sendPacket(new byte[0]);
    }

    // ==================== 设置命令 ====================

    public void setTimeBytes(int hour, boolean isUtc) {
        byte[] time = encodeInt(hour);
        // Nine-byte frame with command 0x6E; the four encoded bytes fill positions 5 to 8.
        byte[] cmd = new byte[9];
        cmd[0] = (byte) 0xFE;
        cmd[1] = (byte) 0xEA;
        cmd[2] = 0x10;
        // With isUtc the third header byte becomes 0x20, the same value sendPacket writes for
        // protocol version 2, so such a frame is sent with 0x20 under either version.
        if (isUtc) cmd[2] = 0x20;
        cmd[3] = 0x09;
        cmd[4] = 0x6E;
        cmd[5] = time[0];
        cmd[6] = time[1];
        cmd[7] = time[2];
        cmd[8] = time[3];
        sendPacket(cmd);
    }

    public void setCurrentTime(int timestamp) {
        // Same nine-byte layout with command 0x16; the loop copies the four encoded bytes into
        // positions 5 to 8.
        byte[] time = encodeInt(timestamp);
        byte[] cmd = new byte[9];
        cmd[0] = (byte) 0xFE;
        cmd[1] = (byte) 0xEA;
        cmd[2] = 0x10;
        cmd[3] = 0x09;
        cmd[4] = 0x16;
        for (int i = 0; i < 4; i++) {
            cmd[5 + i] = time[i];
        }
        sendPacket(cmd);
    }

    public void sendTimestamp() {
        // Ten-byte frame with command 0x31: the local-time seconds from getTimestampBytes go in
        // bytes 5 to 8, and byte 9 is a trailing zero.
        byte[] ts = getTimestampBytes();
        byte[] cmd = new byte[10];
        cmd[0] = (byte) 0xFE;
        cmd[1] = (byte) 0xEA;
        cmd[2] = 0x10;
        cmd[3] = 0x0A;
        cmd[4] = 0x31;
        cmd[5] = ts[0];
        cmd[6] = ts[1];
        cmd[7] = ts[2];
        cmd[8] = ts[3];
        cmd[9] = 0x00;
        sendPacket(cmd);
    }

    /**
     * 发送用户信息
     */
    public void setUserInfo() {
        HyLog.e("setUserInfo");
        // Age is the current year minus the number before the first dash of the birthday, so month
        // and day are ignored. A birthday that does not start with a number throws
        // NumberFormatException, which this method does not catch.
        int age = Integer.valueOf(TimeUtils.formatYear(System.currentTimeMillis())) -
                Integer.valueOf(HyUserUtil.loginUser.getUserBirthday().split("-")[0]);
        // Each value keeps only its low eight bits, so a height of 180 goes out as 0xB4. Sex 1
        // maps to 0x00 and every other value to 0x01.
        byte[] cmd = new byte[]{
                (byte) 0xFE, (byte) 0xEA, 0x10, 0x09, 0x12,
                (byte) (HyUserUtil.loginUser.getUserHeight()),
                (byte) (HyUserUtil.loginUser.getUserWeight()),
                (byte) (age),
                (byte) (HyUserUtil.loginUser.getUserSex() == 1 ? 0x00 : 0x01)
        };
        sendPacket(cmd);
    }

    /**
     * 发送语言设置
     */
    public void setLanguage(String language, String region) {
        // A null language returns before any frame is built or sent.
        if (language == null) {
            return;
        }

        language = language.toLowerCase();
        byte[] cmd = {};

        if (language.contains("")) {
            if (region != null) {
                region = region.toLowerCase();
                if (region.contains("")) {
                    cmd[5] = 9;
                } else if (region.contains("")) {
                    cmd[5] = 9;
                } else if (region.contains("")) {
                    cmd[5] = 9;
                } else {
                    cmd[5] = 1;
                }
            } else {
                cmd[5] = 1;
            }
        } else if (language.contains("")) {
            cmd[5] = 2;
        } else if (language.contains("")) {
            cmd[5] = 3;
        } else if (language.contains("")) {
            cmd[5] = 4;
        } else if (language.contains("")) {
            cmd[5] = 5;
        } else if (language.contains("")) {
            cmd[5] = 6;
        } else if (language.contains("")) {
            cmd[5] = 7;
        } else if (language.contains("")) {
            cmd[5] = 8;
        } else if (language.contains("")) {
            cmd[5] = 10;
        } else if (language.contains("")) {
            cmd[5] = 11;
        } else if (language.contains("")) {
            cmd[5] = 12;
        } else if (language.contains("")) {
            cmd[5] = 13;
        } else if (language.contains("")) {
            cmd[5] = 14;
        } else if (language.contains("")) {
            cmd[5] = 15;
        } else if (language.contains("")) {
            cmd[5] = 16;
        } else if (language.contains("")) {
            cmd[5] = 17;
        } else if (language.contains("")) {
            cmd[5] = 18;
        } else if (language.contains("")) {
            cmd[5] = 19;
        } else if (language.contains("")) {
            cmd[5] = 20;
        } else if (language.contains("")) {
            cmd[5] = 21;
        } else if (language.contains("")) {
            cmd[5] = 22;
        } else if (language.contains("") || language.contains("")) {
            cmd[5] = 23;
        } else if (language.contains("")) {
            cmd[5] = 24;
        } else if (language.contains("")) {
            cmd[5] = 25;
        } else if (language.contains("")) {
            cmd[5] = 26;
        } else if (language.contains("")) {
            cmd[5] = 27;
        } else if (language.contains("")) {
            cmd[5] = 28;
        } else {
            cmd[5] = 0;
        }
        HyLog.e(TAG, "发送设置语言:" + BytesLogUtil.bytes2Hex(cmd));

        sendPacket(cmd);
    }

    /**
     * 发送国际版语言设置
     */
    public void setGlobalLanguage() {
        byte[] cmd = {};
        HyLog.e(TAG, "发送设置语言国际版:" + BytesLogUtil.bytes2Hex(cmd));
        sendPacket(cmd);
    }

    /**
     * 发送警报设置
     */
    public void setAlertMode(boolean enabled, int level) {
        // Seven-byte frame with command 0x56. Byte 5 is the on/off flag. Byte 6 is the level when
        // enabled and 0xFF when disabled, so the level argument is ignored when disabled.
        byte[] cmd = new byte[]{
                (byte) 0xFE, (byte) 0xEA, 0x10, 0x07, 0x56,
                (byte) (enabled ? 0x01 : 0x00),
                (byte) (enabled ? level : 0xFF)
        };
        sendPacket(cmd);
    }

    /**
     * 发送勿扰模式
     */
    public void setDndMode(boolean enabled) {
        // Command 0x6C carries four 0x00 bytes to turn the mode on and four 0xFF bytes to turn it
        // off; no time range is sent.
        byte[] cmd = new byte[9];
        cmd[0] = (byte) 0xFE;
        cmd[1] = (byte) 0xEA;
        cmd[2] = 0x10;
        cmd[3] = 0x09;
        cmd[4] = 0x6C;
        if (enabled) {//开启
            cmd[5] = 0x00;
            cmd[6] = 0x00;
            cmd[7] = 0x00;
            cmd[8] = 0x00;
        } else {
            cmd[5] = (byte) 0xFF;
            cmd[6] = (byte) 0xFF;
            cmd[7] = (byte) 0xFF;
            cmd[8] = (byte) 0xFF;
        }
        sendPacket(cmd);
    }

    /**
     * 发送时段开关（0x6E）
     */
    public void setPeriodSwitch(boolean enabled) {
        // Uses the same on/off byte pattern as setDndMode but with command 0x6E, which
        // setTimeBytes also uses.
        byte[] cmd = new byte[9];
        cmd[0] = (byte) 0xFE;
        cmd[1] = (byte) 0xEA;
        cmd[2] = 0x10;
        cmd[3] = 0x09;
        cmd[4] = 0x6E;
        if (enabled) {
            cmd[5] = 0x00;
            cmd[6] = 0x00;
            cmd[7] = 0x00;
            cmd[8] = 0x00;
        } else {
            cmd[5] = (byte) 0xFF;
            cmd[6] = (byte) 0xFF;
            cmd[7] = (byte) 0xFF;
            cmd[8] = (byte) 0xFF;
        }
        sendPacket(cmd);
    }

    /**
     * 发送时间格式偏好
     */
    public void setHourFormat(boolean is24Hour) {
        // Command 0x1A: 24-hour sends 0x00 and 12-hour sends 0x01.
        byte[] cmd = {(byte) 0xFE, (byte) 0xEA, 0x10, 0x06, 0x1A, (byte) (is24Hour ? 0x00 : 0x01)};
        sendPacket(cmd);
    }

    /**
     * 发送公制/英制偏好
     */
    public void setUnitPreference(boolean isMetric) {
        // Metric sends 0x00 and imperial sends 0xFF; setLiftWristSwitch uses the same 0x00/0xFF
        // convention with command 0x77.
        byte[] cmd = {(byte) 0xFE, (byte) 0xEA, 0x10, 0x06, 0x6D, (byte) (isMetric ? 0x00 : 0xFF)};
        sendPacket(cmd);
    }

    /**
     * 发送抬腕亮屏偏好
     */
    public void setLiftWristSwitch(boolean open) {
        byte[] cmd = {(byte) 0xFE, (byte) 0xEA, 0x10, 0x06, 0x77, (byte) (open ? 0x00 : 0xFF)};
        sendPacket(cmd);
    }

    /**
     * 设置抬手显示
     */
    public void setRaiseHandDisplay(boolean open) {
        byte[] cmd = {};
        HyLog.e(TAG, "设置HW25抬手显示:" + open + "  " + BytesLogUtil.bytes2Hex(cmd));
        sendPacket(cmd);
    }

    /**
     * 设置翻腕亮屏时段
     */
    public void setLiftWristPeriod(int startHour, int startMin, int endHour, int endMin) {
        // Start hour, start minute, end hour and end minute each take one byte in that order, so
        // 22:30 to 07:00 sends 16 1E 07 00. The values are not range-checked.
        byte[] cmd = {(byte) 0xFE, (byte) 0xEA, 0x10, 0x09, 0x72,
                (byte) startHour, (byte) startMin, (byte) endHour, (byte) endMin};
        HyLog.e(TAG, "设置翻腕亮屏时段:  " + BytesLogUtil.bytes2Hex(cmd));
        sendPacket(cmd);
    }

    public void setBluetoothConnector(BluetoothConnector dsBluetoothConnector) {
        HyLog.e(TAG, "HW25CommandHelper setBluetoothConnector dsBluetoothConnector = " + dsBluetoothConnector);
        bluetoothConnector = dsBluetoothConnector;
    }

    public void setBluetoothState(boolean connected) {
        sendPacket(new byte[0]);
    }

    /**
     * 设置目标值
     */
    public void setTargetValue(int targetValue) {
        // Thirteen-byte frame that shares command 0x6C with setDndMode. The encoded target fills
        // bytes 5 to 8, and bytes 9 to 12 are fixed and sent unchanged.
        byte[] encodedValue = encodeInt(targetValue);
        byte[] cmd = {
                (byte) 0xFE,
                (byte) 0xEA,
                0x10,
                0x0D,
                0x6C,
                encodedValue[0],
                encodedValue[1],
                encodedValue[2],
                encodedValue[3],
                (byte) 0x00,
                (byte) 0x88,
                (byte) 0x60,
                (byte) 0x00
        };
        sendPacket(cmd);
    }

    public void setHeartRateMonitor() {
        // Command 0x84 with a single zero payload byte; requestHeartRateSwitch builds the same
        // shape with command 0x66.
        byte[] cmd = new byte[]{
                (byte) 0xFE, (byte) 0xEA, 0x10, 0x05, (byte) 0x84, 0x00
        };
        sendPacket(cmd);
    }

    public void requestHeartRate() {
        sendPacket(new byte[0]);
    }

    public void requestHeartRateSwitch() {
        byte[] cmd = new byte[]{(byte) 0xFE, (byte) 0xEA, 0x10, 0x05, 0x66, 0x00};
        sendPacket(cmd);
    }

    /**
     * 获取心率数据
     */
    public void requestHeartRateData(int tag) {
        sendPacket(new byte[0]);
        HyLog.e(TAG, "--------------HW25获取心率数据");
    }

    public void requestTodaySleep(int tag) {
        sendPacket(new byte[0]);
        HyLog.e(TAG, "");
    }

    public void requestYesterdaySleep() {
        sendPacket(new byte[0]);
    }

    public void requestDataY() {
        sendPacket(new byte[0]);
    }

    /** ==================== 表盘 ==================== */
    /**
     * 发送表盘数据
     */
    public void sendDialData(byte[] data) {
        // Raises the shared WatchDialUtils.TransportRun flag before the dial data goes out; this
        // class only ever sets it.
        WatchDialUtils.TransportRun = true;
        sendPacket(data);
    }

    public void requestSyncA() {
        sendPacket(new byte[0]);
    }

    public void sendExitTpOta() {
        sendPacket(new byte[0]);
    }

    /**
     * 发送色彩
     */
    public void setColorScheme(int mainScheme, int subScheme, int customType, int color) {
        // Converts the 24-bit color to two RGB565 bytes, high byte first.
        byte[] colorBytes = toColorBytes(color);
        // Forty-two-byte frame (0x2A) with command 0x38. Scheme, sub-scheme and custom type fill
        // bytes 5 to 7, the color fills bytes 8 and 9, and byte 10 is 0x01. Bytes 11 to 41 stay
        // zero.
        byte[] cmd = new byte[42];
        cmd[0] = (byte) 0xFE;
        cmd[1] = (byte) 0xEA;
        cmd[2] = 0x10;
        cmd[3] = 0x2A;
        cmd[4] = 0x38;
        cmd[5] = (byte) mainScheme;
        cmd[6] = (byte) subScheme;
        cmd[7] = (byte) customType;
        cmd[8] = colorBytes[0];
        cmd[9] = colorBytes[1];
        cmd[10] = 0x01;
        sendPacket(cmd);
    }

    /**
     * 主题
     */
    public void setWatchFace(int dialId) {
        // Uses a four-byte layout without the FE EA 10 header, so the protocol-2 rewrite in
        // sendPacket never applies. The dial id keeps only its low byte.
        byte[] cmd = new byte[]{0x04, '1', 0x0D, (byte) dialId};
        sendPacket(cmd);
    }

    public void startDialTransport(int mode) {
        sendPacket(new byte[0]);
    }

    public void stopDialTransport(int mode) {
        sendPacket(new byte[0]);
    }

    public void setOtherFlag(boolean enabled) {
        byte[] cmd = new byte[]{};
        sendPacket(cmd);
    }

    /**
     * 设置提醒
     */
    public void setReminderFlags(int index, boolean value, int id, int repeatCount, boolean mon,
                                 boolean tue, boolean wed, boolean thu, boolean fri, boolean sat, boolean sun) {
        int unit = 1;
        // Thirteen-byte frame with command 0x11: index, on/off flag, a fixed 0x02, id, repeat
        // count and two zero bytes, then the weekday mask in byte 12.
        byte[] cmd = new byte[13];
        cmd[0] = (byte) 0xFE;
        cmd[1] = (byte) 0xEA;
        cmd[2] = 0x10;
        cmd[3] = (byte) 0x0d;
        cmd[4] = (byte) 0x11;
        cmd[5] = (byte) index;
        cmd[6] = (byte) (value ? 1 : 0);
        cmd[7] = 0x02;
        cmd[8] = (byte) id;
        cmd[9] = (byte) repeatCount;
        cmd[10] = 0x00;
        cmd[11] = 0x00;
        // Weekday bitmask with Sunday as bit 0 through Saturday as bit 6. Monday, Wednesday and
        // Friday give 2 + 8 + 32 = 42 (0x2A), and adding Saturday gives 106.
        int flag = 0;
        if (sun) flag += unit;
        if (mon) flag += 2 * unit;
        if (tue) flag += 4 * unit;
        if (wed) flag += 8 * unit;
        if (thu) flag += 16 * unit;
        if (fri) flag += 32 * unit;
        cmd[12] = (byte) (sat ? flag + 64 * unit : flag);

        sendPacket(cmd);
    }

    /** ==================== 闹钟 ==================== */

    /**
     * 添加闹钟
     */
    public void setAlarmSchedule(int mode, int type,
                                 int h1, int m1, int h2, int m2, int h3, int m3, int h4, int m4, int h5, int m5, int skip) {
        // Nineteen bytes (0x13) with command 0x75: mode, a fixed 0x0F, type, five hour/minute
        // pairs in order, then skip. Each argument keeps its low byte.
        byte[] cmd = {(byte) 0xFE, (byte) 0xEA, 0x10, 0x13, 0x75, (byte) mode, 0x0F, (byte) type,
                (byte) h1, (byte) m1, (byte) h2, (byte) m2,
                (byte) h3, (byte) m3, (byte) h4, (byte) m4,
                (byte) h5, (byte) m5, (byte) skip
        };
        sendPacket(cmd);
    }

    /**
     * 发送运动类型设置
     */
    public void setSportType(int type) {
        if (type == 0) {
            type = 1;
        } else if (type == 1) {
            type = 0;
        } else if (type == 2) {
            type = 1;
        } else if (type == 3) {
            type = 2;
        } else if (type == 11) {
            type = 9;
        }
        byte[] cmd = {};
        HyLog.e(TAG, "发送设置运动类型:" + BytesLogUtil.bytes2Hex(cmd));
        sendPacket(cmd);
        // Stores the hex form of the frame just sent so it can be read later through the static
        // field.
        sportTypeHex = BytesLogUtil.bytes2Hex(cmd);
    }


    // ==================== 天气接口 ====================

    /**
     * 发送天气预报信息
     */
    public void sendWeatherForecast() {
        // Needs WeatherInfo and at least three forecasts, because the frame below reads forecasts
        // 0, 1 and 2; with fewer, nothing is sent.
        if (WeatherInfo.getInstance() == null || WeatherInfo.getInstance().getWeatherForecasts().size() < 3) {
            return;
        }
        byte[] cmd = {};
        HyLog.e(TAG, "发送设置天气:" + BytesLogUtil.bytes2Hex(cmd));
        sendPacket(cmd);
        // Fourteen bytes (0x0E) with command 0x42, then one group of condition, minimum
        // temperature and maximum temperature for each of the three days. Temperatures are parsed
        // from strings and narrowed to a byte, so -5 goes out as 0xFB. A non-numeric string throws
        // NumberFormatException out of this method.
        cmd = new byte[]{
                (byte) 0xFE, (byte) 0xEA, 0x10, 0x0E, 0x42,
                (byte) mapWeatherType(Integer.valueOf(WeatherInfo.getInstance().getWeatherForecasts().get(0).getCond_code_d())), (byte) Integer.valueOf(WeatherInfo.getInstance().getWeatherForecasts().get(0).getTmp_min()).intValue(), (byte) Integer.valueOf(WeatherInfo.getInstance().getWeatherForecasts().get(0).getTmp_max()).intValue(),
                (byte) mapWeatherType(Integer.valueOf(WeatherInfo.getInstance().getWeatherForecasts().get(1).getCond_code_d())), (byte) Integer.valueOf(WeatherInfo.getInstance().getWeatherForecasts().get(1).getTmp_min()).intValue(), (byte) Integer.valueOf(WeatherInfo.getInstance().getWeatherForecasts().get(1).getTmp_max()).intValue(),
                (byte) mapWeatherType(Integer.valueOf(WeatherInfo.getInstance().getWeatherForecasts().get(2).getCond_code_d())), (byte) Integer.valueOf(WeatherInfo.getInstance().getWeatherForecasts().get(2).getTmp_min()).intValue(), (byte) Integer.valueOf(WeatherInfo.getInstance().getWeatherForecasts().get(2).getTmp_max()).intValue()
        };
        sendPacket(cmd);
    }

    /**
     * 在后台线程中按20字节分包，通过数据特征值发送
     *
     * @param bytes
     */
    public void sendChunkedData(final byte[] bytes) {

        // Runs on a TaskExecutor task, so the method returns before any piece is written. Each
        // writeData call then blocks that task for 50 ms.
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void handle() {
                int count = bytes.length / 20;
                int mod = bytes.length % 20;
                boolean single = false;
//                如果是分包的包数小于1的，说明就是一个小包
                if (bytes.length > 0 && count == 0) {
                    count = 1;
                    mod = 0;
                    single = true;
                }
                //小包发送
                if (single) {
                    writeData(bytes);
                    return;
                }
                // One 20-byte buffer is refilled for every full piece, and the remainder gets its
                // own array sized to mod.
                byte[] chunk = new byte[20];
                byte[] remain = new byte[mod];
                HyLog.e(TAG, count + "   mod:" + mod + "   size:" + bytes.length);
                int offset = 0;
                for (int i = 0; i < count; i++) {
                    System.arraycopy(bytes, offset, chunk, 0, 20);
                    writeData(chunk);
                    offset += 20;
                    HyLog.e(i + "");
                }
                //最后余下的，也就是余数，也就是不满包长度发送
                if (mod > 0 && bytes.length > 20) {
                    System.arraycopy(bytes, offset, remain, 0, mod);
                    writeData(remain);
                }
            }
        });
    }

    /**
     * 按指定大小分包发送数据
     *
     * @param buffer
     */
    public void sendDataChunk(final byte[] buffer, int size) {
        if (buffer == null || buffer.length <= 0) {
            return;
        }
        // group is the ceiling of length / size. For example, 45 bytes with size 20 give 3 groups.
        // A size of 0 throws ArithmeticException here.
        int group = buffer.length % size == 0 ? buffer.length / size : buffer.length / size + 1;

        for (int i = 0; i < group; i++) {
            byte[] bytes = null;

            // The last group takes the whole buffer when it fits in one piece; otherwise it takes
            // length % size bytes, which is 5 in the 45-byte example.
            if (i == group - 1) {
                if (buffer.length <= size) {
                    bytes = new byte[buffer.length];
                } else {
                    bytes = new byte[buffer.length % size];
                }
            } else {
                bytes = new byte[size];
            }
            // Runs on the calling thread, unlike sendChunkedData, so the caller blocks 50 ms for
            // each piece written.
            System.arraycopy(buffer, i * size, bytes, 0, bytes.length);
            if (bytes.length > 0) {
                writeData(bytes);
            }
        }
    }

    /**
     * 普通指令
     * <p>
     * 在后台线程中按20字节分包，通过写入特征值发送
     *
     * @param bytes
     */
    public void sendChunkedCommand(final byte[] bytes) {

        // Splits the command the same way as sendChunkedData, but every piece goes through
        // writeCommand to writeCharacteristic instead of dataCharacteristic.
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void handle() {
                int count = bytes.length / 20;
                int mod = bytes.length % 20;
                boolean single = false;
                if (bytes.length > 0 && count == 0) {
                    count = 1;
                    mod = 0;
                    single = true;
                }
                if (single) {
                    writeCommand(bytes);
                    return;
                }
                byte[] chunk = new byte[20];
                byte[] remain = new byte[mod];
                HyLog.e(TAG, count + "   mod:" + mod + "   size:" + bytes.length);
                int offset = 0;
                for (int i = 0; i < count; i++) {
                    System.arraycopy(bytes, offset, chunk, 0, 20);
                    writeCommand(chunk);
                    offset += 20;
                }
                if (mod > 0 && bytes.length > 20) {
                    System.arraycopy(bytes, offset, remain, 0, mod);
                    writeCommand(remain);
                }
            }
        });
    }

    private byte[] encodeInt(int value) {
        return new byte[]{};
    }

    /**
     * 获取一个int的byte[2],高位在前
     *
     * @param data
     * @return
     */
    private byte[] toTwoBytes(int data) {
        // Keeps only the low 16 bits, high byte first: 0xFC08 gives FC 08.
        byte[] bytes = new byte[2];

        bytes[0] = (byte) ((data >> 8) & 0xFF);
        bytes[1] = (byte) (data & 0xFF);
        return bytes;
    }

    // 颜色转换为RGB565的两个字节
    private byte[] toColorBytes(int c) {
        // Takes the top 5 red, 6 green and 5 blue bits of a 0xRRGGBB value. For 0xFF8040, red is
        // 0xF800, green is 0x0400 and blue is 0x08, so c16 is 0xFC08.
        int red = (c >> 8) & 0xF800;
        int green = (c >> 5) & 0x07E0;
        int blue = (c >> 3) & 0x001F;
        int c16 = red | green | blue;
        byte[] bytes = toTwoBytes(c16);
        HyLog.e("color :" + c + " , rgb565:" + c16);
        return bytes;
    }

    public String parseVersionString(byte[] data) {
        StringBuilder ver = null;
        if (data != null && data.length > 0) {
            ver = new StringBuilder(data.length);
            // Each byte becomes one char by a direct cast, so ASCII text is kept as it is.
            for (byte b : data) {
                ver.append((char) b);
            }
        }
        HyLog.e(TAG, "获取到版本号:" + ver.toString());
        rawVersion = ver.toString();
        String version = ver.toString();
        try {
            // Splits the text on '-'. For "AB-CD-1.2.3", hwVersion becomes "1.2.3", its dots are
            // turned into dashes and split again, and parsedVersion becomes 1*100 + 2*10 + 3 =
            // 123. Fewer than three parts or non-numeric pieces throw inside the try and are only
            // logged. In that case parsedVersion keeps its earlier value, and the full text is
            // still returned.
            String[] weis = version.split("-");
            if (weis.length >= 3) {
                hwVersion = weis[2];
                HyLog.e(TAG, "获取到版本号 HW25_Version = " + hwVersion);
            }
            if (weis[2].contains(".")) {
                weis[2] = weis[2].replace(".", "-");
                String[] w = weis[2].split("-");
                parsedVersion = Integer.valueOf(w[0]) * 100 + Integer.valueOf(w[1]) * 10 + Integer.valueOf(w[2]);
            }
            HyLog.e(TAG, "解析出来的版本号为:" + parsedVersion);
        } catch (Exception e) {
            HyLog.e(TAG, "解析出来的版本号为: e = " + e.toString());
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 按 rawMax/256 换算百分比，限制在0~100
     */
    public int calcPercent(int value) {
        // rawMax/256 is long integer division. With rawMax 25600 the divisor is 100, so a value of
        // 50 gives 50. With rawMax below 256 the divisor is 0, and float division gives infinity,
        // which is clamped to 100, or NaN, which casts to 0.
        int percent = (int) ((float) value / (rawMax / 256L) * 100.0F);
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        return percent;
    }

    public void sendRawBytes(byte[] bytes) {
        sendPacket(bytes);
    }

    public void sendFrame(byte[] bytes) {
        sendPacket(bytes);
    }

    public void requestActivity(boolean isactive) {
        byte[] cmd = {};

        sendPacket(cmd);
    }

    /**
     * 获取时区偏移
     *
     * @return
     */
    public long getTimezoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        //获取时区偏移
        long offset = tz.getOffset(System.currentTimeMillis());
        HyLog.e(TAG, "时区偏移毫秒:" + offset);
        return offset;
    }

    private byte[] getTimestampBytes() {

        long time = System.currentTimeMillis();
        //时区偏移
        long offset = getTimezoneOffset();
        // Adds the zone offset to UTC milliseconds, so the band receives local wall-clock time
        // rather than a UTC epoch.
        long realTime = time + offset;
        HyLog.e(TAG, "" + TimeUtils.formatDateTime(realTime));
        System.out.println(realTime);
        // 去掉毫秒部分，得到秒级时间戳
        String junUnixTime = String.valueOf(realTime);
        // Dropping the last three decimal digits gives whole seconds: 1234567890123 becomes
        // "1234567890". Integer.valueOf then needs the result to fit in an int, whose maximum is
        // 2147483647 seconds.
        junUnixTime = junUnixTime.substring(0, junUnixTime.length() - 3);
        return encodeInt(Integer.valueOf(junUnixTime));
    }

    public void sendFrameAlt(byte[] bytes) {
        sendPacket(bytes);
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    // ==================== 底层发送 ====================

    /**
     * 按协议版本发送
     */
    private void sendPacket(byte[] data) {
        // Only frames of at least three bytes that begin with FE EA 10 are rewritten; empty arrays
        // and the four-byte dial frame pass through unchanged.
        if (protocolVersion == 2 && data.length >= 3) {
            int h0 = data[0] & 0xFF;
            int h1 = data[1] & 0xFF;
            int h2 = data[2] & 0xFF;
            if ((h0 == 0xFE) && (h1 == 0xEA) && (h2 == 0x10)) {
                // The caller's array is changed in place, so a frame that is kept and sent again
                // still has 0x20 in its third byte.
                data[2] = 0x20;
            }
        }
        BandBleManager.sendData(data, 500);
    }


    /**
     * 写入系统命令
     */
    public static void writeCommand(byte[] cmd) {
        try {
            // Static, so the background chunking tasks can call it. Any exception, for example
            // from an unassigned characteristic or no connected GATT, is caught and printed, so
            // the caller never sees a failed write.
            getInstance().writeCharacteristic.setValue(cmd);
            BandBleManager.connectedGatt.writeCharacteristic(getInstance().writeCharacteristic);
            try {
                // This 50 ms pause is the only spacing between the pieces written in a loop by the
                // chunked senders.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入系统命令（不等待）
     */
    public static void writeCommandNoWait(byte[] cmd) {
        try {
            // Same write as writeCommand without the 50 ms pause, so back-to-back calls are not
            // spaced out.
            getInstance().writeCharacteristic.setValue(cmd);
            BandBleManager.connectedGatt.writeCharacteristic(getInstance().writeCharacteristic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入通用数据
     */
    public static void writeData(byte[] data) {
        try {
            // Writes through dataCharacteristic instead of writeCharacteristic, with the same
            // exception handling and 50 ms pause as writeCommand.
            getInstance().dataCharacteristic.setValue(data);
            BandBleManager.connectedGatt.writeCharacteristic(getInstance().dataCharacteristic);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 天气代码映射为手表天气类型
     */
    private int mapWeatherType(int code) {
        // WeatherUtils category 1 becomes 2, categories 3 and 4 pass through unchanged, and every
        // other category, including 2, becomes 5.
        int weatherType = WeatherUtils.getWeatherType(code);
        switch (weatherType) {
            case 1: {
                return 2;
            }
            case 3: {
                return 3;
            }
            case 4: {
                return 4;
            }
        }
        return 5;
    }

}
