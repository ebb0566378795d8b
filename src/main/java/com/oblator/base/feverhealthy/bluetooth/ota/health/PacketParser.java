/*
 * Decodes band notification packets into record objects by fixed byte offsets, with payload fields
 * starting at byte 6. Multi-byte counts are read big-endian through bytesToInt, using a four-byte
 * buffer padded with leading zeros. Single-byte fields are copied as signed Java bytes unless
 * masked. No method checks the array length, so a short packet throws
 * ArrayIndexOutOfBoundsException.
 */
package com.oblator.base.feverhealthy.bluetooth.ota.health;

import com.oblator.base.feverhealthy.sleep.TimeUtils;

public class PacketParser {


    // big-endian: bytes[0] is the most significant byte
    public static int bytesToInt(byte[] bytes) {
        // Masking with 0xFF stops sign extension, and only the first four bytes are read. For
        // example, {0x00, 0x01, 0x02, 0x80} gives 0x00010280 = 66176.
        int addr = bytes[3] & 0xFF;
        addr |= ((bytes[2] & 0xFF) << 8);
        addr |= ((bytes[1] & 0xFF) << 16);
        addr |= ((bytes[0] & 0xFF) << 24);
        return addr;
    }

    /**
     * Stamps the record with the current clock time. Only the last two digits of the
     * four-character year string are kept, matching the two-digit year the record types use.
     */
    public static HeartRateRecord createHeartRateRecord(int heartRate) {
        long time = System.currentTimeMillis();

        HeartRateRecord hrRecord = new HeartRateRecord();
        String year = TimeUtils.getYear(time);
        hrRecord.year = Integer.valueOf(year.substring(2, 4));
        hrRecord.month = Integer.valueOf(TimeUtils.getMonth(time));
        hrRecord.day = Integer.valueOf(TimeUtils.getDay(time));
        hrRecord.hour = Integer.valueOf(TimeUtils.getHour(time));
        hrRecord.minute = Integer.valueOf(TimeUtils.getMinute(time));
        hrRecord.heartRate = heartRate;

        return hrRecord;
    }

    public static int getStatusByte(byte[] bytes) {
        // Not masked, so values of 0x80 and above come back negative.
        return bytes[7];
    }

    /**
     * Battery notification (AB .. 91 80): the level in percent is byte 6.
     */
    public static int parseBattery(final byte[] bytes) {
        return bytes[6] & 0xff;
    }

    public static CurrentRecord parseSummaryRecord(final byte[] bytes) {
        CurrentRecord current = new CurrentRecord();
        byte[] bytesArray = new byte[4];
        bytesArray[0] = 0x00;
        // Steps come from bytes 6 to 8 and calories from bytes 9 to 11, each a 24-bit big-endian
        // value. bytesArray[0] stays zero across both reads, and the packet must hold at least 17
        // bytes.
        bytesArray[1] = bytes[6];
        bytesArray[2] = bytes[7];
        bytesArray[3] = bytes[8];
        current.steps = bytesToInt(bytesArray);
        bytesArray[1] = bytes[9];
        bytesArray[2] = bytes[10];
        bytesArray[3] = bytes[11];
        current.calories = bytesToInt(bytesArray);
        current.distance = bytes[12];
        current.sportTime = bytes[13];
        current.sleepTime = bytes[14];
        current.heartRate = bytes[15];
        current.status = bytes[16];
        return current;
    }

    public static SleepRecord parseSleepRecord(final byte[] bytes) {
        SleepRecord sleepRecord = new SleepRecord();
        sleepRecord.year = bytes[6];
        sleepRecord.month = bytes[7];
        sleepRecord.day = bytes[8];
        sleepRecord.hour = bytes[9];
        sleepRecord.minute = bytes[10];
        sleepRecord.type = bytes[11];
        byte[] bytesArray = new byte[4];
        bytesArray[0] = 0x00;
        bytesArray[1] = 0x00;
        // Duration is a 16-bit value from bytes 12 and 13; for example, 0x01 0x2C gives 300
        // minutes.
        bytesArray[2] = bytes[12];
        bytesArray[3] = bytes[13];
        sleepRecord.duration = bytesToInt(bytesArray);
        return sleepRecord;
    }


    public static HeartRateRecord parseHeartRateRecord(final byte[] bytes) {
        HeartRateRecord hrRecord = new HeartRateRecord();

        hrRecord.year = bytes[6];
        hrRecord.month = bytes[7];
        hrRecord.day = bytes[8];
        hrRecord.hour = bytes[9];
        hrRecord.minute = bytes[10];
        hrRecord.heartRate = bytes[11] & 0xff;
        return hrRecord;
    }

    public static HeartRateRecord parseHeartRateRecordAlt(final byte[] bytes) {
        HeartRateRecord hrRecord = new HeartRateRecord();

        hrRecord.year = bytes[6];
        hrRecord.month = bytes[7];
        hrRecord.day = bytes[8];
        hrRecord.hour = bytes[9];
        // There is no minute field, so minute stays 0. The rate is read from byte 16, so the
        // packet needs 17 bytes.
        hrRecord.heartRate = bytes[16] & 0xFF;
        return hrRecord;
    }

    public static SportRecord parseSportRecord(final byte[] bytes) {
        SportRecord sportRecord = new SportRecord();

        sportRecord.year = bytes[6];
        sportRecord.month = bytes[7];
        sportRecord.day = bytes[8];
        sportRecord.hour = bytes[9];
        byte[] bytesArray = new byte[4];
        bytesArray[0] = 0x00;
        bytesArray[1] = bytes[10];
        bytesArray[2] = bytes[11];
        bytesArray[3] = bytes[12];
        sportRecord.steps = bytesToInt(bytesArray);
        return sportRecord;
    }
}
