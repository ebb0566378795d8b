package ixdevia.blelab;

import ixdevia.desaypatterns.patterns.BandPai;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.ScaleData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Process-wide buffers for records decoded from devices. Each add method drops entries that fail
 * its check. Each take method returns everything buffered so far and empties the buffer, so a
 * record is handed out by only one take call.
 */
public class BleDataCache {
    // GATT service, characteristic and descriptor UUIDs used by the supported devices
    public static final UUID UUID_FFF0 = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_FFF1 = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_FFF4 = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_190B = UUID.fromString("0000190B-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_0003 = UUID.fromString("00000003-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_0004 = UUID.fromString("00000004-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_190A = UUID.fromString("0000190a-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_0001 = UUID.fromString("00000001-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_0002 = UUID.fromString("00000002-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID NORDIC_UART_SERVICE = UUID.fromString("6e400001-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID NORDIC_UART_RX = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID NORDIC_UART_TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID UUID_4859 = UUID.fromString("00004859-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_72FF = UUID.fromString("000072ff-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_65FF = UUID.fromString("000065ff-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_FEEA = UUID.fromString("0000feea-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_FEE2 = UUID.fromString("0000fee2-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_FEE1 = UUID.fromString("0000fee1-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_FEE3 = UUID.fromString("0000fee3-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_FEE5 = UUID.fromString("0000fee5-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_FEE6 = UUID.fromString("0000fee6-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    public static final UUID HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    public static final UUID SOFTWARE_REVISION = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_FF00 = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_FF01 = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static int TYPE_0 = 0;
    public static int TYPE_1 = 1;
    public static int TYPE_11 = 11;
    public static int TYPE_12 = 12;
    public static int TYPE_13 = 13;
    public static int LEVEL_0 = 0;
    public static int LEVEL_1 = 1;
    public static int LEVEL_2 = 2;
    public static int LEVEL_3 = 3;
    private static int dataCounter;
    private static List<TimestampRecord> timestampRecords;
    private static List<TimestampValue> timestampValues;
    private static List<DatedRecord> datedRecords;
    private static List<BandPai> bandPaiRecords;
    private static List<TimedRecord> timeRecords;
    private static List<ScaleData> scaleDatas;
    private static List<SportsRecord> sportsRecords;

    public BleDataCache() {
    }

    /**
     * Keeps only entries whose time is after the epoch. The argument and its time must be
     * non-null, because the log line dereferences them before the check.
     */
    public static void addBandPai(BandPai mPaiData) {
        HyLog.e("addBandPaiData mPaiData.time = " + mPaiData.getPaiTime().getDate());
        if (mPaiData.getPaiTime().getDate().getTime() > 0L) {
            bandPaiRecords.add(mPaiData);
        }

    }

    /**
     * Requires a positive time, count and value. A zero count or zero value means the record is
     * dropped, not stored.
     */
    public static void addTimeRecord(TimedRecord timeRecord) {
        if (timeRecord.time.getTime() > 0L && timeRecord.count > 0 && timeRecord.value > 0) {
            timeRecords.add(timeRecord);
        }

    }

    /**
     * Zero timestamp and zero value are accepted here, unlike in addTimeRecord; only negative
     * values are dropped.
     */
    public static void addTimestampValue(TimestampValue timestampValue) {
        if (timestampValue.timestamp >= 0L && timestampValue.value >= 0) {
            timestampValues.add(timestampValue);
        }

    }

    /**
     * Null is ignored; there is no check on the content.
     */
    public static void addScaleData(ScaleData scaleData) {
        if (scaleData != null) {
            scaleDatas.add(scaleData);
        }

    }

    /**
     * The date must be non-null; dates at or before the epoch are dropped.
     */
    public static void addDatedRecord(DatedRecord datedRecord) {
        if (datedRecord.date.getTime() > 0L) {
            datedRecords.add(datedRecord);
        }

    }

    public static void addSportsRecord(SportsRecord SportsRecord) {
        if (SportsRecord != null) {
            sportsRecords.add(SportsRecord);
        }

    }

    /**
     * Type 0 is rejected, along with a negative timestamp or value.
     */
    public static void addTimestampRecord(TimestampRecord timestampRecord) {
        if (timestampRecord.timestamp >= 0L && timestampRecord.value >= 0 && timestampRecord.type != 0) {
            timestampRecords.add(timestampRecord);
        }

    }

    /**
     * Copies into a new list before clearing, so the returned list stays intact after the buffer
     * is emptied. An empty buffer yields an empty list, never null.
     */
    public static List<BandPai> takeBandPaiRecords() {
        ArrayList dataList = new ArrayList();

        dataList.addAll(bandPaiRecords);
        // Removing the list from itself empties it. Every take method uses the same
        // copy-then-clear order.
        bandPaiRecords.removeAll(bandPaiRecords);

        HyLog.d("DataList" + dataList.size());
        return dataList;
    }

    public static List<TimedRecord> takeTimeRecords() {
        ArrayList dataList = new ArrayList();

        dataList.addAll(timeRecords);
        timeRecords.removeAll(timeRecords);

        HyLog.d("DataList" + dataList.size());
        return dataList;
    }

    public static List<TimestampValue> takeTimestampValues() {
        ArrayList dataList = new ArrayList();

        dataList.addAll(timestampValues);
        timestampValues.removeAll(timestampValues);

        HyLog.d("DataList" + dataList.size());
        return dataList;
    }

    public static List<ScaleData> takeScaleDatas() {
        ArrayList dataList = new ArrayList();

        dataList.addAll(scaleDatas);
        scaleDatas.removeAll(scaleDatas);

        HyLog.d("scale DataList = " + dataList.size());
        return dataList;
    }

    public static List<DatedRecord> takeDatedRecords() {
        ArrayList dataList = new ArrayList();
        dataList.addAll(datedRecords);
        datedRecords.removeAll(datedRecords);

        HyLog.d("DataList" + dataList.size());
        return dataList;
    }

    public static List<SportsRecord> takeSportsRecords() {
        ArrayList dataList = new ArrayList();
        dataList.addAll(sportsRecords);
        sportsRecords.removeAll(sportsRecords);
        HyLog.d("getSpecailSportsData = " + dataList.size());
        return dataList;
    }

    public static List<TimestampRecord> takeTimestampRecords() {
        ArrayList dataList = new ArrayList();
        dataList.addAll(timestampRecords);
        timestampRecords.removeAll(timestampRecords);
        HyLog.d("DataList = " + dataList.size());
        return dataList;
    }

    static {
        // The lists are created once at class load and are never replaced, only emptied.
        dataCounter = 0;
        timestampRecords = new ArrayList();
        timestampValues = new ArrayList();
        datedRecords = new ArrayList();
        bandPaiRecords = new ArrayList();
        timeRecords = new ArrayList();
        scaleDatas = new ArrayList();
        sportsRecords = new ArrayList();
    }
}
