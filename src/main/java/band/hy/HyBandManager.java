package band.hy;

import android.content.Context;
import android.content.SharedPreferences;

import app.config.BandBleManager;
import ixdevia.blelab.BluetoothConnector;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HyWeather;
import ixdevia.desaypatterns.patterns.ScheduleData;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * HY 协议手环的指令编码。每条指令为一帧：[帧长度, 指令组, 指令, 参数...]，经 BandBleManager 写入 72ff；
 * 手环的回复与上报由 setMessageReceiver 注册的接收者处理（ProtocolSyncHelper）。
 * 指令组：0x31 设置，0x32 查询，0x33 控制，0x35 同步数据，0x38 来电。
 */
public class HyBandManager {

    /** 运动心率提醒开关 */
    public static boolean sportHeartRateState;
    /** 运动心率上限 */
    public static int sportMaxHeartRate;
    /** 自动测量心率：1 开，0 关 */
    public static int autoHeartRateTest;
    /** 全天心率监测：1 开，0 关 */
    public static int autoHeartRate;
    /** 达标提醒 */
    public static boolean goalRemind;

    private static final byte GROUP_SET = 0x31;
    private static final byte GROUP_QUERY = 0x32;
    private static final byte GROUP_CONTROL = 0x33;
    private static final byte GROUP_SYNC = 0x35;
    private static final byte GROUP_CALL = 0x38;

    private static HyBandManager instance;

    public String deviceSn;
    private BluetoothConnector connector;
    private BluetoothConnector.BleStateChangeListener messageReceiver;
    private int height = 170;
    private int weight = 60;
    private int age = 25;
    private int sex = UserInfo.SEX_MAN;

    public static synchronized HyBandManager getInstance() {
        if (instance == null) {
            instance = new HyBandManager();
        }
        return instance;
    }

    public static HyBandManager getManager() {
        return getInstance();
    }

    public void setBluetoothConnector(BluetoothConnector connector) {
        this.connector = connector;
        if (connector != null && messageReceiver != null) {
            connector.addBleStateChangeListener(messageReceiver);
        }
    }

    public void setMessageReceiver(BluetoothConnector.BleStateChangeListener receiver) {
        this.messageReceiver = receiver;
        if (connector != null) {
            connector.addBleStateChangeListener(receiver);
        }
    }

    static byte[] frame(byte group, int cmd, byte... params) {
        byte[] frame = new byte[3 + params.length];
        frame[0] = (byte) frame.length;
        frame[1] = group;
        frame[2] = (byte) cmd;
        System.arraycopy(params, 0, frame, 3, params.length);
        return frame;
    }

    private void send(byte group, int cmd, byte... params) {
        byte[] frame = frame(group, cmd, params);
        HyLog.e("HyBandManager send " + Integer.toHexString(group & 0xFF) + " " + Integer.toHexString(cmd & 0xFF));
        BandBleManager.sendData(frame, 0);
    }

    private static byte b(int value) {
        return (byte) value;
    }

    private static byte bool(boolean value) {
        return (byte) (value ? 1 : 0);
    }

    // ---------------- 同步 ----------------

    public void startSync() {
        send(GROUP_CONTROL, 0x01);
    }

    public void finishSync() {
        send(GROUP_CONTROL, 0x0C);
    }

    public void requestDailyData() {
        send(GROUP_SYNC, 0x06);
    }

    public void requestSteps() {
        send(GROUP_SYNC, 0x01);
    }

    public void requestSleep() {
        send(GROUP_SYNC, 0x02);
    }

    public void requestHeartRate() {
        send(GROUP_SYNC, 0x10);
    }

    public void requestBloodOxygen() {
        send(GROUP_SYNC, 0x07);
    }

    public void requestSportsHistory() {
        send(GROUP_SYNC, 0x0D);
    }

    /** 轻橙手表：请求从 date 起往前 days 天的数据 */
    public void requestQingchengData(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        send(GROUP_SYNC, 0x0E, b(c.get(Calendar.YEAR) - 2000), b(c.get(Calendar.MONTH) + 1),
                b(c.get(Calendar.DAY_OF_MONTH)), b(days));
    }

    public void initQingcheng() {
        send(GROUP_CONTROL, 0x08);
    }

    // ---------------- 查询 ----------------

    /** 找手环：手环振动 */
    public void findBand() {
        send(GROUP_CONTROL, 0x0A);
    }

    /** 查询序列号，回复 0x32 0x04 */
    public void requestDeviceSn() {
        send(GROUP_QUERY, 0x04);
    }

    /** 保存当前序列号 deviceSn */
    public void saveDeviceSn() {
        if (connector != null && connector.getContext() != null && deviceSn != null) {
            SharedPreferences sp = connector.getContext().getSharedPreferences("hy_band", Context.MODE_PRIVATE);
            sp.edit().putString("device_sn", deviceSn).apply();
        }
    }

    // ---------------- 控制 ----------------

    /** 手动测量心率，结果为 0x33 0x03 */
    public void measureHeartRate() {
        send(GROUP_CONTROL, 0x03);
    }

    public void resetDevice() {
        send(GROUP_CONTROL, 0x05);
    }

    public void disconnect() {
        send(GROUP_CONTROL, 0x06);
    }

    public void prepareOta() {
        send(GROUP_CONTROL, 0x07);
    }

    /** 1 进入拍照模式，0 退出 */
    public void setCameraMode(int mode) {
        send(GROUP_CONTROL, 0x09, b(mode));
    }

    public void stopCallReminder() {
        send(GROUP_CALL, 0x02);
    }

    // ---------------- 设置 ----------------

    public void setTime(int year, int month, int day, int hour, int minute, int second) {
        send(GROUP_SET, 0x01, b(year - 2000), b(month), b(day), b(hour), b(minute), b(second));
    }

    public void setLanguage(int language) {
        send(GROUP_SET, 0x02, b(language));
    }

    public void set24HourFormat(boolean is24Hour) {
        send(GROUP_SET, 0x03, bool(is24Hour));
    }

    public void setUserInfo(int height, int weight, int age, int sex) {
        this.height = height;
        this.weight = weight;
        this.age = age;
        this.sex = sex;
        sendUserSync();
    }

    public void setUserProfile(int height, int weight, int age, int sex) {
        this.height = height;
        this.weight = weight;
        this.age = age;
        this.sex = sex;
    }

    public void sendUserSync() {
        send(GROUP_SET, 0x04, b(height), b(weight), b(age), b(sex));
    }

    public void setAlarm(boolean enable, int index, int hour, int minute, boolean mon, boolean tue, boolean wed,
                         boolean thu, boolean fri, boolean sat, boolean sun) {
        int days = (mon ? 1 : 0) | (tue ? 2 : 0) | (wed ? 4 : 0) | (thu ? 8 : 0) | (fri ? 16 : 0) | (sat ? 32 : 0) | (sun ? 64 : 0);
        send(GROUP_SET, 0x05, b(index), bool(enable), b(hour), b(minute), b(days));
    }

    public void setSedentaryReminder(boolean enable, int startHour, int startMinute, int endHour, int endMinute, int interval) {
        send(GROUP_SET, 0x06, bool(enable), b(startHour), b(startMinute), b(endHour), b(endMinute), b(interval));
    }

    /** 0 公制，1 英制 */
    public void setDistanceUnit(int unit) {
        send(GROUP_SET, 0x07, b(unit));
    }

    public void setVibrationAndBrightness(int vibration, int brightness) {
        send(GROUP_SET, 0x08, b(vibration), b(brightness));
    }

    /** 把静态设置字段下发给手环 */
    public void syncSettings() {
        send(GROUP_SET, 0x09, bool(sportHeartRateState), b(sportMaxHeartRate), b(autoHeartRateTest),
                b(autoHeartRate), bool(goalRemind));
    }

    /** 每条日程一帧：序号、年月日时分、标题（UTF-8，最多 12 字节） */
    public void setScheduleData(List<ScheduleData> list) {
        for (int i = 0; i < list.size(); i++) {
            ScheduleData data = list.get(i);
            Calendar c = Calendar.getInstance();
            c.setTime(data.getScheduleTime());
            byte[] title = data.getScheduleTitle() == null ? new byte[0] : data.getScheduleTitle().getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(i);
            out.write(c.get(Calendar.YEAR) - 2000);
            out.write(c.get(Calendar.MONTH) + 1);
            out.write(c.get(Calendar.DAY_OF_MONTH));
            out.write(c.get(Calendar.HOUR_OF_DAY));
            out.write(c.get(Calendar.MINUTE));
            out.write(title, 0, Math.min(title.length, 12));
            send(GROUP_SET, 0x0B, out.toByteArray());
        }
    }

    // ---------------- 天气 ----------------

    private static int toInt(Object value) {
        try {
            return (int) Math.round(Double.parseDouble(String.valueOf(value).trim()));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 天气帧：天气代码、当前温度，然后每个预报日的代码、最高温、最低温（温度为有符号字节）
     */
    public byte[] encodeWeather(HyWeather.WeatherNow now, List<HyWeather.WeatherForecast> forecasts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(toInt(now.getCond_code()));
        out.write(toInt(now.getTmp()));
        for (HyWeather.WeatherForecast forecast : forecasts) {
            out.write(toInt(forecast.getCond_code_d()));
            out.write(toInt(forecast.getTmp_max()));
            out.write(toInt(forecast.getTmp_min()));
        }
        return frame(GROUP_SET, 0x0C, out.toByteArray());
    }

    public void sendWeather(HyWeather.WeatherNow now, List<HyWeather.WeatherForecast> forecasts) {
        BandBleManager.sendData(encodeWeather(now, forecasts), 0);
    }

    /** HW31：前三天的预报 */
    public void sendHw31Weather(HyWeather.WeatherNow now, List<HyWeather.WeatherForecast> forecasts) {
        byte[] frame = encodeWeather(now, forecasts.subList(0, Math.min(3, forecasts.size())));
        frame[2] = 0x0D;
        BandBleManager.sendData(frame, 0);
    }

    public void sendCity(String city) {
        byte[] name = city.getBytes(StandardCharsets.UTF_8);
        byte[] params = new byte[Math.min(name.length, 17)];
        System.arraycopy(name, 0, params, 0, params.length);
        send(GROUP_SET, 0x0E, params);
    }
}
