/*
 * Holds static, process-wide buffers of decoded device records, along with shared GATT UUIDs and
 * int constants. Producers push records through the add methods, which drop records that fail
 * simple validity checks. Consumers drain each buffer through its get or take method, which hands
 * back everything queued so far and empties the buffer. Each record kind has its own list, so
 * draining one kind leaves the others untouched. All lists are created in the static initializer,
 * so they exist before any method runs.
 */
package ixdevia.blelab;

import ixdevia.desaypatterns.patterns.BandPai;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.ScaleData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleDataCache {
    // GATT service, characteristic and descriptor UUIDs used by the supported devices
    public static final UUID UUID_FFF0 = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID fff1Characteristic = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID fff4Characteristic = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_190B = UUID.fromString("0000190B-0000-1000-8000-00805f9b34fb");
    public static final UUID characteristic00000003 = UUID.fromString("00000003-0000-1000-8000-00805f9b34fb");
    public static final UUID characteristic00000004 = UUID.fromString("00000004-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_190A = UUID.fromString("0000190a-0000-1000-8000-00805f9b34fb");
    public static final UUID characteristic00000001 = UUID.fromString("00000001-0000-1000-8000-00805f9b34fb");
    public static final UUID characteristic00000002 = UUID.fromString("00000002-0000-1000-8000-00805f9b34fb");
    /**
     * Standard Client Characteristic Configuration descriptor; a central writes it on a
     * characteristic to turn on notifications or indications for that characteristic.
     */
    public static final UUID clientConfigDescriptor = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Nordic UART service: a central writes to the RX characteristic below, and the peripheral
     * sends notifications on the TX characteristic.
     */
    public static final UUID NORDIC_UART_SERVICE = UUID.fromString("6e400001-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID nordicRxCharacteristic = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID nordicTxCharacteristic = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID UUID_4859 = UUID.fromString("00004859-0000-1000-8000-00805f9b34fb");
    public static final UUID service72ff = UUID.fromString("000072ff-0000-1000-8000-00805f9b34fb");
    public static final UUID service65ff = UUID.fromString("000065ff-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_FEEA = UUID.fromString("0000feea-0000-1000-8000-00805f9b34fb");
    public static final UUID serviceFee2 = UUID.fromString("0000fee2-0000-1000-8000-00805f9b34fb");
    public static final UUID serviceFee1 = UUID.fromString("0000fee1-0000-1000-8000-00805f9b34fb");
    public static final UUID serviceFee3 = UUID.fromString("0000fee3-0000-1000-8000-00805f9b34fb");
    public static final UUID serviceFee5 = UUID.fromString("0000fee5-0000-1000-8000-00805f9b34fb");
    public static final UUID serviceFee6 = UUID.fromString("0000fee6-0000-1000-8000-00805f9b34fb");
    /**
     * Standard Bluetooth SIG characteristics for battery level, heart rate measurement and
     * software revision string.
     */
    public static final UUID batteryLevel = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    public static final UUID heartRateMeasurement = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    public static final UUID SOFTWARE_REVISION = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    public static final UUID serviceFf00 = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID serviceFf01 = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static int TYPE_0 = 0;
    public static int TYPE_1 = 1;
    public static int TYPE_ELEVEN = 11;
    public static int TYPE_TWELVE = 12;
    public static int TYPE_THIRTEEN = 13;
    public static int LEVEL_0 = 0;
    public static int LEVEL_1 = 1;
    public static int LEVEL_2 = 2;
    public static int LEVEL_3 = 3;
    private static int dataCounter;
    /**
     * Each list is filled by its add method and emptied by its drain method, and its entries keep
     * arrival order in between.
     */
    private static List<MRecord> mRecords;
    private static List<I2Record> i2Records;
    private static List<K2Record> k2Records;
    private static List<BandPai> bandPaiRecords;
    private static List<TimedRecord> timeRecords;
    private static List<ScaleData> scaleDatas;
    private static List<SportsRecord> sportsRecords;

    public BleDataCache() {
    }

    /**
     * Logs the record's date, then keeps the record only if that date is strictly after the epoch,
     * so a record with a zero or pre-1970 time is dropped.
     */
    public static void addBandPai(BandPai mPaiData) {
        HyLog.e("addBandPaiData mPaiData.time = " + mPaiData.getPaiTime().getDate());
        if (mPaiData.getPaiTime().getDate().getTime() > 0L) {
            bandPaiRecords.add(mPaiData);
        }

    }

    /**
     * Accepts the record only when its time, count and value are all positive; for example, a
     * record with a valid time and count 3 but value 0 is discarded.
     */
    public static void addTimeRecord(TimedRecord timeRecord) {
        if (timeRecord.time.getTime() > 0L && timeRecord.count > 0 && timeRecord.value > 0) {
            timeRecords.add(timeRecord);
        }

    }

    /**
     * Unlike the other filters, zero passes here: a record with timestamp 0 and value 0 is kept,
     * and only negative fields cause a rejection.
     */
    public static void addI2Record(I2Record i2Record) {
        if (i2Record.timestamp >= 0L && i2Record.value >= 0) {
            i2Records.add(i2Record);
        }

    }

    /**
     * Only a null check; the reading's contents are not validated.
     */
    public static void addScaleData(ScaleData scaleData) {
        if (scaleData != null) {
            scaleDatas.add(scaleData);
        }

    }

    /**
     * Keeps the record only when its date lies after the epoch.
     */
    public static void addK2Record(K2Record k2Record) {
        if (k2Record.date.getTime() > 0L) {
            k2Records.add(k2Record);
        }

    }

    public static void addSportsRecord(SportsRecord sportsRecord) {
        if (sportsRecord != null) {
            sportsRecords.add(sportsRecord);
        }

    }

    /**
     * Requires a non-negative start time and value and a non-zero type, so a record of type 0 is
     * dropped whatever its other fields hold.
     */
    public static void addMRecord(MRecord mRecord) {
        if (mRecord.startTime >= 0L && mRecord.value >= 0 && mRecord.type != 0) {
            mRecords.add(mRecord);
        }

    }

    /**
     * Drains the buffer by copying every queued record into a fresh list and then emptying the
     * shared one. A second call with no new additions returns an empty list, and later additions
     * never appear in a list already handed out.
     */
    public static List<BandPai> getBandPais() {
        ArrayList dataList = new ArrayList();

        dataList.addAll(bandPaiRecords);
        // Passing the list to its own removeAll removes every element and leaves the same, now
        // empty, list object for later adds.
        bandPaiRecords.removeAll(bandPaiRecords);

        HyLog.d("DataList" + dataList.size());
        return dataList;
    }

    public static List<TimedRecord> getTimedRecords() {
        ArrayList dataList = new ArrayList();

        dataList.addAll(timeRecords);
        timeRecords.removeAll(timeRecords);

        HyLog.d("DataList" + dataList.size());
        return dataList;
    }

    public static List<I2Record> getI2Records() {
        ArrayList dataList = new ArrayList();

        dataList.addAll(i2Records);
        i2Records.removeAll(i2Records);

        HyLog.d("DataList" + dataList.size());
        return dataList;
    }

    /**
     * Follows the same copy-then-empty drain pattern as the getters, applied to scale readings.
     */
    public static List<ScaleData> takeScaleDatas() {
        ArrayList dataList = new ArrayList();

        dataList.addAll(scaleDatas);
        scaleDatas.removeAll(scaleDatas);

        HyLog.d("scale DataList = " + dataList.size());
        return dataList;
    }

    public static List<K2Record> getK2Records() {
        ArrayList dataList = new ArrayList();
        dataList.addAll(k2Records);
        k2Records.removeAll(k2Records);

        HyLog.d("DataList" + dataList.size());
        return dataList;
    }

    public static List<SportsRecord> getSportsRecords() {
        ArrayList dataList = new ArrayList();
        dataList.addAll(sportsRecords);
        sportsRecords.removeAll(sportsRecords);
        HyLog.d("getSpecailSportsData = " + dataList.size());
        return dataList;
    }

    public static List<MRecord> getMRecords() {
        ArrayList dataList = new ArrayList();
        dataList.addAll(mRecords);
        mRecords.removeAll(mRecords);
        HyLog.d("DataList = " + dataList.size());
        return dataList;
    }

    static {
        // Runs once when the class loads, so every buffer exists before the first add or drain
        // call.
        dataCounter = 0;
        mRecords = new ArrayList();
        i2Records = new ArrayList();
        k2Records = new ArrayList();
        bandPaiRecords = new ArrayList();
        timeRecords = new ArrayList();
        scaleDatas = new ArrayList();
        sportsRecords = new ArrayList();
    }
}
