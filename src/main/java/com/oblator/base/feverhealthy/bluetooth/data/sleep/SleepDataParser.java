/*
 * Decodes sleep packets into a start and end timestamp, a duration in minutes, per-state totals
 * and a run of state codes (12 deep, 11 light, 1 awake) held in statusList and statusText. Each
 * packet layout has its own entry point: parseSleepPeriod reads one bit per slot, parseStartInfo
 * then parseStatusBytes read two bits per slot, addPacket calls then parsePackets read
 * hour-minute-mode nodes, and parseSummary reads ready totals. parseStatusBytes reads the
 * sleepDuration left by an earlier header parser such as parseStartInfo, so that one must run
 * first. The class never clears its counters or code lists, so calls on one instance accumulate.
 */
package com.oblator.base.feverhealthy.bluetooth.data.sleep;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.BytesLogUtil;
import ixdevia.desaypatterns.patterns.HystUtils.DataHandleUtils;
import com.oblator.base.feverhealthy.sleep.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 睡眠数据解析：开始时间、时长及各时间段的睡眠状态
 * <p>
 * 状态值：12-深睡，11-浅睡，1-清醒
 */
public class SleepDataParser {
    public byte[] rawBytes;
    /**
     * Epoch milliseconds built from the packet's local date fields, parsed in the default time
     * zone.
     */
    public long startTime;
    /**
     * Minutes per status slot; each parser resets it to 10 before reading the interval code, so an
     * unknown code means 10 minutes.
     */
    public int unitMinutes = 10;
    /**
     * Minutes of light sleep: counted per minute in parseSleepPeriod, counted per slot then scaled
     * in parseStatusBytes, or read directly by parseSummary.
     */
    public int lightSleepCount = 0;
    public int deepSleepCount = 0;
    public int awakeCount = 0;
    /**
     * Built from two big-endian bytes, so it ranges from 0 to 65535; it limits how many slots the
     * status parsers emit.
     */
    public int sleepDuration = 0;     //睡眠时长

    /**
     * startTime plus sleepDuration minutes in milliseconds.
     */
    public long endTime;
    /**
     * One code per emitted minute or slot: "12" deep, "11" light, "1" awake.
     */
    public List<String> statusList = new ArrayList<>();    //status状态的整合值
    /**
     * The same codes as text; parseStatusBytes and parsePackets put a comma before each code after
     * the first, while parseSleepPeriod appends codes with no separator.
     */
    public String statusText = "";

    /**
     * Keeps packets in arrival order until parsePackets strips their headers and joins the
     * payloads.
     */
    private List<byte[]> packets = new ArrayList<>();       //睡眠细节数据的临时集合（每个数据包会存入该list，存完后会进行后续数据处理）

    //时间格式化成时间戳
    private long toTimestamp(int year, int month, int day, int hour, int minute) {
        // Each field is zero-padded to two digits to fit the pattern, e.g. month 5, day 3, hour 7,
        // minute 9 become "-05-03 07:09"; SimpleDateFormat is lenient by default, so out-of-range
        // fields roll over.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String hourStr = String.valueOf(hour);
        if (hour < 10) {
            hourStr = "0" + hourStr;
        }
        String minuteStr = String.valueOf(minute);
        if (minute < 10) {
            minuteStr = "0" + minuteStr;
        }
        String monthStr = String.valueOf(month);
        if (month < 10) {
            monthStr = "0" + monthStr;
        }
        String dayStr = String.valueOf(day);
        if (day < 10) {
            dayStr = "0" + dayStr;
        }
        String time = year + "-" + monthStr + "-" + dayStr + " " + hourStr + ":"
                + minuteStr;
        Date date = null;
        try {
            date = sf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * 存入睡眠细节包集合
     */
    public void addPacket(byte[] bytes) {
        // Stores the array reference itself; call order decides the order in which payloads are
        // joined.
        packets.add(bytes);
    }

    /**
     * 解析睡眠开始时间、睡眠时长和按位表示的睡眠状态（1：深睡，0：浅睡）
     */
    public void parseSleepPeriod(byte[] data) {
        //解析睡眠开始时间（年月日时分）
        int year = ((data[3] & 0xFF) << 8) | (data[4] & 0xFF);  //年：高字节在前、低字节在后
        // Layout here: bytes 3-4 year, 5-8 month, day, hour and minute, 9-10 duration, 11 interval
        // code, and status bytes from index 12 onward.
        int month = data[5] & 0xFF;                             //月：字节最低位
        int day = data[6] & 0xFF;                               //日：字节最低位
        int hour = data[7] & 0xFF;                              //时：字节最低位
        int minute = data[8] & 0xFF;     //分：字节最低位

        startTime = toTimestamp(year, month, day, hour, minute);//转时间戳

        // Big-endian, e.g. bytes 0x01, 0xE0 give 256 + 224 = 480 minutes.
        sleepDuration = ((data[9] & 0xFF) << 8) | (data[10] & 0xFF);    //睡眠总时长
        endTime = startTime + sleepDuration * 60 * 1000;    //结束时间

        HyLog.i("睡眠时长:" + sleepDuration);
        HyLog.i("睡眠开始和结束时间:" + TimeUtils.formatTime(startTime) + "   " + TimeUtils.formatTime(endTime));

        //睡眠状态
        String allState = "";                            //所有细节状态数据的字符合集
        // One pass per status byte; a packet of 12 bytes or fewer yields no states.
        for (int i = 0; i < data.length - 12; i++) {     //data.length - 前12位数据（包头和包头以上的有效数据) = 有效status数据长度
            // Reset on every pass so that an unrecognised code in byte 11 falls back to 10
            // minutes.
            unitMinutes = 10;
            switch (data[11]) { //数据间隔的解释; status每包数据间隔; 0x01: 10; 0x02: 15; 0x03: 20; 0x04: 30; 0x05: 60分钟
                case 0x01:
                    unitMinutes = 10;
                    break;
                case 0x02:
                    unitMinutes = 15;
                    break;
                case 0x03:
                    unitMinutes = 20;
                    break;
                case 0x04:
                    unitMinutes = 30;
                    break;
                case 0x05:
                    unitMinutes = 60;
                    break;
                default:
                    break;
            }

            //将status数据字节用8位二进制表示，高位在前，低位在后
            String status = Integer.toBinaryString(data[i + 12] & 0xFF);

            //转换成8位字符串，用0补够
            if (status.equalsIgnoreCase("0")) {
                status = "00000000";
            }
            if (status.length() != 8) {
                String append = "";
                int padLength = 8 - status.length();
                for (int k = 0; k < padLength; k++) {
                    append += "0";
                }
                status = append + status;
            }

            HyLog.i("status:" + status);

            //每一位状态按时间间隔展开成每分钟一个状态
            for (int j = 0; j < status.length(); j++) {     //有效数据长度循环
                for (int k = 0; k < unitMinutes; k++) {     //时间间隔循环
                    allState += status.charAt(j);
                }
            }
        }

        HyLog.i("finalStatus's size:" + allState.length());

        //按睡眠时长逐分钟统计深睡和浅睡
        for (int i = 0; i < sleepDuration; i++) {
            if (i < allState.length()) {
                if (allState.charAt(i) == '1') {
                    deepSleepCount++;
                    statusText += 12;
                    statusList.add(String.valueOf(12));      //status状态的整合值
                } else if (allState.charAt(i) == '0') {
                    lightSleepCount++;
                    statusText += 11;
                    statusList.add(String.valueOf(11));      //status状态的整合值
                }
            }
        }
    }

    /**
     * 解析状态数据：每个字节含4个状态，每个状态占2位，高位在前，低位在后
     * 00：浅睡，01：深睡，10：清醒
     */
    public void parseStatusBytes(byte[] data) {
        //只关注02指令的数据
        if (data[3] == 0x02) {
            // Layout: byte 3 command 0x02, byte 4 interval code, status bytes from index 5; with
            // only the header present, nothing is parsed.
            if (data.length > 4) {
                unitMinutes = 10;
                switch (data[4]) { //数据间隔的解释; status每包数据间隔; 0x01: 10; 0x02: 15; 0x03: 20; 0x04: 30; 0x05: 60分钟
                    case 0x01:
                        unitMinutes = 10;
                        break;
                    case 0x02:
                        unitMinutes = 15;
                        break;
                    case 0x03:
                        unitMinutes = 20;
                        break;
                    case 0x04:
                        unitMinutes = 30;
                        break;
                    case 0x05:
                        unitMinutes = 60;
                        break;
                    default:
                        break;
                }

                String finalStatus = "";
                for (int i = 5; i < data.length; i++) {
                    HyLog.e("input byte = " + Integer.toBinaryString(data[i] & 0xFF));
                    // Each byte holds four 2-bit states, highest pair first: 00 gives '0', a set
                    // high bit gives '2' (so 11 also reads as awake), and 01 gives '1'; e.g. 0x64
                    // = 01 10 01 00 gives "1210".
                    if ((data[i] & 0xC0) == 0x00)
                        finalStatus += "0";       //00; 0
                    else if ((data[i] & 0x80) > 0)
                        finalStatus += "2";       //10; 2
                    else if ((data[i] & 0x40) > 0)
                        finalStatus += "1";       //01; 1

                    if ((data[i] & 0x30) == 0x00) {
                        finalStatus += "0";
                    } else if ((data[i] & 0x20) > 0) {
                        finalStatus += "2";    //清醒
                    } else if ((data[i] & 0x10) > 0) {
                        finalStatus += "1";    //深睡
                    }

                    if ((data[i] & 0x0C) == 0x00)
                        finalStatus += "0";
                    else if ((data[i] & 0x08) > 0)
                        finalStatus += "2";
                    else if ((data[i] & 0x04) > 0)
                        finalStatus += "1";

                    if ((data[i] & 0x03) == 0x00)
                        finalStatus += "0";
                    else if ((data[i] & 0x02) > 0)
                        finalStatus += "2";
                    else if ((data[i] & 0x01) > 0)
                        finalStatus += "1";

                    HyLog.e("finalStatus:" + finalStatus);
                }

                HyLog.i("finalStatus's size:" + finalStatus.length());
                for (int i = 0; i < finalStatus.length(); i++) {
                    // Caps the slots at the whole slots that fit in sleepDuration, e.g. 485
                    // minutes at 10-minute slots allows 48; the 5 leftover minutes are added at
                    // the end; with sleepDuration still 0, nothing is emitted.
                    if (i < sleepDuration / unitMinutes) {
                        // The check spans calls, so a code from an earlier call also gets a comma
                        // before the first code of this one.
                        if (statusText.length() != 0) {
                            statusText += ",";
                        }
                        if (finalStatus.charAt(i) == '1') {
                            deepSleepCount++;   //1:深睡
                            statusText += 12;
                            statusList.add(String.valueOf(12));      //status状态的整合值
                        } else if (finalStatus.charAt(i) == '0') {
                            lightSleepCount++;    //0:浅睡
                            statusText += 11;
                            statusList.add(String.valueOf(11));      //status状态的整合值
                        } else if (finalStatus.charAt(i) == '2') {
                            awakeCount++;     //2:清醒
                            statusText += 1;
                            statusList.add(String.valueOf(1));      //status状态的整合值
                        }
                    }
                }
                // Turns slot counts into minutes by scaling the whole counter in place, so the
                // counters must hold only this call's slot counts.
                deepSleepCount = deepSleepCount * unitMinutes;
                // The leftover minutes that do not fill a slot go to light sleep, e.g. 30 light
                // slots, 485 minutes and 10-minute slots give 300 + 5 = 305.
                lightSleepCount = lightSleepCount * unitMinutes + sleepDuration % unitMinutes;
                awakeCount = awakeCount * unitMinutes;
            }
        }
    }

    /**
     * 解析睡眠节点数据：每3个字节一个节点（时、分、模式），持续时间由下个节点的开始时间得出
     * 模式：1-深睡，0-浅睡，2-清醒
     */
    public void parsePackets() {
        byte[] paserBytes = null;       //最终要解析的数据
        // Skips the first 4 bytes of each packet as its header and joins the rest in order;
        // packets of 4 bytes or fewer add nothing.
        for (int i = 0; i < packets.size(); i++) {
            byte[] bytes = packets.get(i);
            if (bytes.length > 4) {
                byte[] dataBytes = new byte[bytes.length - 4];
                System.arraycopy(bytes, 4, dataBytes, 0, bytes.length - 4);
                if (paserBytes == null) {
                    paserBytes = dataBytes;
                } else {
                    paserBytes = DataHandleUtils.bytesStitching(paserBytes, dataBytes);
                }
            }
        }

        if (paserBytes != null && paserBytes.length > 0) {
            HyLog.i("整合睡眠细节：" + BytesLogUtil.bytes2Hex(paserBytes));
            for (int i = 0; i < paserBytes.length; i++) {
                // Nodes are 3-byte triples (hour, minute, mode) starting at multiples of 3; a node
                // is used only when the next node's hour and minute at i+3 and i+4 exist, because
                // they mark its end, so the final node only supplies an end time.
                if (i % 3 == 0 && i < paserBytes.length - 4) {
                    int startHour = paserBytes[i] & 0xFF;
                    int startMinute = paserBytes[i + 1] & 0xFF;
                    int endHour = paserBytes[i + 3] & 0xFF;
                    int endMinute = paserBytes[i + 4] & 0xFF;
                    int status = paserBytes[i + 2] & 0xFF;
                    // Crossing midnight is handled there, e.g. 23:50 to 00:35 gives 45 minutes.
                    int singleLong = durationMinutes(startHour, startMinute, endHour, endMinute);
                    HyLog.i("睡眠节点开始时间 :" + startHour + "：" + startMinute + " , 下个节点开始小时：" + endHour + "：" + endMinute + ",持续时间：" + singleLong + ",模式：" + status);
                    // One code per whole 10 minutes, with the remainder dropped, so 45 minutes
                    // give 4 codes; modes other than 0, 1 and 2 emit nothing, and the counters are
                    // not touched here.
                    for (int j = 0; j < singleLong / 10; j++) { //10分钟 == 一个节点
                        switch (status) {
                            case 1:    //深睡
                                if (statusText.length() != 0) {
                                    statusText += ",";
                                }
                                statusText += 12;
                                statusList.add(String.valueOf(12));      //status状态的整合值
                                break;
                            case 0:   //浅睡
                                if (statusText.length() != 0) {
                                    statusText += ",";
                                }
                                statusText += 11;
                                statusList.add(String.valueOf(11));      //status状态的整合值
                                break;
                            case 2:   //清醒
                                if (statusText.length() != 0) {
                                    statusText += ",";
                                }
                                statusText += 1;
                                statusList.add(String.valueOf(1));      //status状态的整合值
                                break;
                            default:
                                break;
                        }
                    }

                    HyLog.i("构造睡眠细节结果： " + statusText);
                }
            }
        }
    }

    /**
     * 计算两个时间点之间的时间间隔，结束小时小于开始小时时按跨过24点计算
     *
     * @param startHour   时间点1 - 小时
     * @param startMinute 时间点1 - 分钟
     * @param endHour     时间点2 - 小时
     * @param endMinute   时间点2 - 分钟
     * @return 时间间隔（分钟）
     */
    private int durationMinutes(int startHour, int startMinute, int endHour, int endMinute) {
        int duration;
        int hourDiff = endHour - startHour;      //小时间隔
        // With the same hour and an earlier end minute this gives a negative value, e.g. 10:30 to
        // 10:10 gives -20, which makes the caller's loop run zero times.
        if (hourDiff >= 0) {                     //endTime结束时间 >= startTime开始时间
            duration = (hourDiff) * 60 + (endMinute - startMinute);
        } else {                                 //endTime结束时间 < startTime开始时间
            // Adds 24 hours when the end hour is smaller, e.g. 23 to 1 gives (24 + 1 - 23) * 60 =
            // 120 plus the minute difference.
            duration = (24 + endHour - startHour) * 60 + (endMinute - startMinute);
        }
        return duration;
    }

    /**
     * Reads only packets whose byte 3 is 0x01, with fields one byte later than in
     * parseSleepPeriod: year at 4-5, month to minute at 6-9, duration at 10-11; it sets startTime,
     * sleepDuration and endTime for a later parseStatusBytes call and ignores other packets.
     */
    public void parseStartInfo(byte[] data) {
        if (data[3] == 0x01) {
            //解析睡眠开始时间（年月日时分）
            int year = ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);  //年：高字节在前、低字节在后
            int month = data[6] & 0xFF;                             //月：字节最低位
            int day = data[7] & 0xFF;                               //日：字节最低位
            int hour = data[8] & 0xFF;                              //时：字节最低位
            int minute = data[9] & 0xFF;     //分：字节最低位

            startTime = toTimestamp(year, month, day, hour, minute);//转时间戳

            sleepDuration = (data[10] & 0xFF) << 8 | (data[11] & 0xFF);    //睡眠总时长
            endTime = startTime + sleepDuration * 60 * 1000;    //结束时间
            HyLog.e("睡眠 start = " + startTime + ",sleep_long = " + sleepDuration + ",end = " + endTime);

        }
    }

    /**
     * Uses the same 0x01 header layout as parseStartInfo, then reads three big-endian totals
     * (light at 12-13, deep at 14-15, awake at 16-17) that replace the counters rather than add to
     * them; statusList and statusText are left unchanged.
     */
    public void parseSummary(byte[] data) {
        if (data[3] == 0x01) {
            //解析睡眠开始时间（年月日时分）
            int year = ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);  //年：高字节在前、低字节在后
            int month = data[6] & 0xFF;                             //月：字节最低位
            int day = data[7] & 0xFF;                               //日：字节最低位
            int hour = data[8] & 0xFF;                              //时：字节最低位
            int minute = data[9] & 0xFF;     //分：字节最低位

            startTime = toTimestamp(year, month, day, hour, minute);//转时间戳

            sleepDuration = (data[10] & 0xFF) << 8 | (data[11] & 0xFF);    //睡眠总时长
            endTime = startTime + sleepDuration * 60 * 1000;    //结束时间
            lightSleepCount = ((data[12] & 0xFF) << 8) | (data[13] & 0xFF);
            deepSleepCount = ((data[14] & 0xFF) << 8) | (data[15] & 0xFF);
            awakeCount = ((data[16] & 0xFF) << 8) | (data[17] & 0xFF);

            HyLog.i("睡眠时长:" + sleepDuration + " , 浅睡时长：" + lightSleepCount + " , 深睡时长：" + deepSleepCount + " , 清醒时长：" + awakeCount);
            HyLog.i("睡眠开始时间:" + TimeUtils.formatTime(startTime) + " ，结束时间 ： " + TimeUtils.formatTime(endTime));
        }
    }
}
