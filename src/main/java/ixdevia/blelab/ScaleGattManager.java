/*
 * Connects to a body-fat scale over Bluetooth LE and enables notifications on one characteristic.
 * It then runs a fixed exchange: time sync, unit setting and record sync, followed by clearing the
 * scale's records and disconnecting. GATT callbacks hand incoming bytes as messages to one
 * background HandlerThread, which parses them into ScaleData and reports them through
 * ScaleListener. Outgoing commands are queued to the same thread, where each write blocks on
 * writeLock until onCharacteristicWrite or a disconnect calls notifyAll. Timers bound service
 * discovery to 6 s and the session to 40 s.
 */
package ixdevia.blelab;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.ScaleData;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 体脂秤的操作类：主要是连接和体脂秤的交互，触发回调
 */
public class ScaleGattManager {
    /**
     * Single shared instance created by getInstance; writeToScale refuses to write while it is
     * null.
     */
    private static ScaleGattManager instance;
    private BluetoothAdapter bluetoothAdapter;

    private BluetoothGatt bluetoothGatt;
    private BluetoothManager bluetoothManager;
    /**
     * Static thread whose looper runs processMessage. getInstance starts it before constructing,
     * because messageHandler takes its looper during field initialization.
     */
    private static HandlerThread handlerThread = new HandlerThread("ixdevia_scale_gatt_thread");
    //断开连接时，解开锁
    private static final Object writeLock = new Object();

    /**
     * Receives state, time and record callbacks. Every call site checks it for null, so it may
     * stay unset.
     */
    ScaleListener scaleListener = null;

    /**
     * Created per connection by scheduleServiceDiscoveryTimeout. It is removed once notifications
     * are enabled, or when a session still connecting is disconnected.
     */
    private Runnable serviceDiscoveryTimeout;
    private Context context;
    /**
     * Holds the constants below: 0 idle, 1 connecting, 2 notifications enabled and commands
     * allowed, 3 link dropped while still connecting.
     */
    private int connectionState = STATE_DISCONNECTED;
    /**
     * Serializes all work on handlerThread: code 1014 parses incoming notification bytes, 1011
     * performs a throttled write, and 1013 decodes a five-byte scale time.
     */
    Handler messageHandler = new Handler(handlerThread.getLooper()) {
        public void handleMessage(Message message) {
            processMessage(message);
        }
    };

    /**
     * Bound to the looper of the thread that creates the instance, so that thread needs a looper.
     * It runs the discovery guard and the delayed time, unit and sync steps.
     */
    private Handler uiHandler = new Handler();

    /**
     * Set false when the discovery guard is armed and true once the notification descriptor write
     * returns; the guard checks it before disconnecting.
     */
    private boolean servicesDiscovered = false;
    /**
     * Holds the 500 ms notification setup and connectTimeout. Removing connectTimeout by reference
     * works because it is one shared Runnable.
     */
    private Handler timeoutHandler = new Handler();

    /**
     * Posted 40 s after service discovery. It only disconnects in state 2. It is removed once the
     * clear-data ack F201 arrives or the link drops.
     */
    private Runnable connectTimeout = new Runnable() {

        @Override
        public void run() {
            HyLog.e("scale connect timeout");

            // A session that is still connecting or already closed is left alone; only a link with
            // notifications enabled is cut.
            if (connectionState == STATE_NOTIFY_SUCCESS && bluetoothGatt != null) {
                bluetoothGatt.disconnect();
            }

        }
    };

    /**
     * True from the sync request until the F200 ack or a disconnect. While true, single records
     * are only buffered, and startSyncData will not resend the request.
     */
    private boolean synDataStarted = false;
    /**
     * Set when the time command is queued and cleared by the F100 ack.
     */
    private boolean timeSyncStarted = false;
    private boolean unusedFlag = false;

    private static final int STATE_DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int STATE_NOTIFY_SUCCESS = 2;
    private static final int STATE_CONNECT_FAILED = 3;

    //体重单位的指令，公制和英制
    private final byte[] unitImperialCommand = {(byte) 0xFD, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xFC};
    /**
     * syncUnit picks one of these two fixed frames according to UnitUtil.unit_weight_Metric.
     */
    private final byte[] unitMetricCommand = {(byte) 0xFD, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xFD};


    /**
     * Reports whatever connectionState holds at the moment, so callers assign the state first; the
     * mac is passed through unchanged.
     */
    private void notifyConnectionState(String mac) {
        if (scaleListener != null) {
            scaleListener.onConnectionState(connectionState, mac);
        }
    }

    /**
     * 设置蓝牙适配器
     */
    private boolean setAdapter(BluetoothAdapter adapter) {
        // Keeps the adapter as given, even null, in which case connect later returns false.
        bluetoothAdapter = adapter;

        return true;
    }

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @param context Bluetooth service 蓝牙服务对象
     * @return Return true if the initialization is successful.
     */
    private boolean initialize(Context context) {
        // Looks up the system BluetoothManager only once, then takes its adapter. If either is
        // missing, the adapter stays null and the method returns false.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                HyLog.e("Unable to initialize BluetoothManager.");
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            HyLog.e("Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }


    /**
     * Enables or disables notification on a give characteristic.
     *
     * @param characteristic Characteristic to act on.
     * @param enabled        If true, enable notification.  False otherwise.
     */
    private boolean setNotificationEnabled(BluetoothGattCharacteristic characteristic, boolean enabled) {
        // Writes the client configuration descriptor so the scale starts or stops notifying. The
        // write result arrives later in onDescriptorWrite, which is what moves the connection to
        // state 2.
        BluetoothGattDescriptor descriptor = null;
        if (characteristic != null) {
            descriptor = characteristic.getDescriptor(BleDataCache.clientConfigDescriptor);
        }

        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : new byte[]{0x00, 0x00});
            if (bluetoothGatt != null) {
                return bluetoothGatt.writeDescriptor(descriptor);
            }
        }
        // False when the characteristic, its descriptor or the gatt is missing, or when the
        // platform did not queue the write.
        return false;
    }

    /**
     * 解析体脂秤返回的数据
     *
     * @param bytes
     */
    private ScaleData parseScaleData(byte[] bytes) {
        // Accepts exactly ten bytes. It returns null for a wrong length, an unbuildable date, a
        // non-positive weight or a time later than now.
        HyLog.e("scaleDataAnalysis  data.length = " + bytes.length);

        if (bytes.length != 10) {
            //不是正确的数据
            return null;
        }

		/*
         * 体脂秤的数据，共10个字节
		 * 
		 * 字节1:测量日期的年（高4位+2017）和月（低4位）
		 * 字节2:测量日期的日
		 * 字节3,4,5:测量时间的时、分、秒
		 * 字节6:高4位为测量数据的类型标识位，低4位与字节7组成体重（单位0.1）
		 * 字节8,9,10:阻抗（低字节在前）
		 * */

        int year = (((bytes[0] & 0xff) & 0xf0) >> 4) + 2017;
        // E.g. first byte 0x53 gives year 2017 + 5 and month value 3 - 1 = 2, which go to makeDate
        // with the other fields.
        int month = ((bytes[0] & 0xff) & 0xf) - 1;
        int date = bytes[1] & 0xff;
        int hour = bytes[2] & 0xff;
        int minute = bytes[3] & 0xff;
        int second = bytes[4] & 0xff;
        Date time = BroadcastParser.makeDate(year, month, date, hour, minute, second);

        int scaleType = bytes[5] & 0xff;
        // Only the high nibble of the sixth byte is kept as the type, still in its shifted
        // position; e.g. 0x2A gives 0x20.
        scaleType = scaleType & 0xf0;

        // Twelve-bit weight in tenths. E.g. bytes 0x2A, 0x58 give (0xA << 8) + 0x58 = 2648, i.e.
        // 264.8.
        float weightFlt = (((bytes[5] & 0xff) & 0xf) << 8) + (bytes[6] & 0xff);
        weightFlt = weightFlt * 0.1F;
        BigDecimal bigDecimal = new BigDecimal(weightFlt);

        // Rounds to one decimal so float error from multiplying by 0.1F does not show in the
        // stored weight.
        weightFlt = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        // Impedance is three bytes, low byte first; e.g. 0x10, 0x02, 0x00 gives 16 + 512 = 528.
        int impedance = (bytes[7] & 0xff) + ((bytes[8] & 0xff) << 8) + ((bytes[9] & 0xff) << 16);


        // 以下是判断有效的数据
        if (time == null || weightFlt <= 0) {
            return null;
        }
        Date now = new Date();
        // Records stamped later than the phone's clock are dropped.
        if (time.getTime() > now.getTime()) {
            return null;
        }
        HyLog.e("time = " + time + ",scaleType = " + scaleType + ",weight = " + weightFlt + ",impedance = " + impedance);
        weightFlt = new BigDecimal(weightFlt).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        ScaleData scaleData = new ScaleData(time, scaleType, weightFlt, impedance);


        return scaleData;
    }

    /**
     * 发送指令到体脂秤
     *
     * @param cmd
     */
    private void sendCommand(byte[] cmd) {
        // Commands are dropped unless notifications are enabled. Accepted bytes go to
        // messageHandler as code 1011, so the caller never waits on writeLock.
        if (connectionState != STATE_NOTIFY_SUCCESS) {
            //没有连接
            return;
        }

        Bundle data = new Bundle();
        Message msg = Message.obtain(messageHandler, 1011);
        data.putByteArray("extra_byte", cmd);
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * 设置特征的通知
     *
     * @param gatt     体脂秤连接对象
     * @param servies  搜索到的服务
     * @param isEnable true是使能，false是取消
     * @return
     */
    private boolean setNotifyForServices(BluetoothGatt gatt, List<BluetoothGattService> servies, boolean isEnable) {
        // Scans every characteristic of every service for the notify UUID. If the UUID appears
        // more than once, the result is that of the last match; false means it was not found or a
        // step failed.
        if (bluetoothAdapter == null || servies == null) {
            return false;
        }
        UUID uuid = BleDataCache.fff4Characteristic;
        boolean isSuccess = false;
        boolean notifyResult = false;
        for (BluetoothGattService bluetoothGattService : servies) {
            List<BluetoothGattCharacteristic> bluetoothGattChars = bluetoothGattService.getCharacteristics();
            for (BluetoothGattCharacteristic bluetoothGattChar : bluetoothGattChars) {
                if (uuid.toString().equals(bluetoothGattChar.getUuid().toString())) {
                    isSuccess = gatt.setCharacteristicNotification(bluetoothGattChar, isEnable);
                    notifyResult = isSuccess && setNotificationEnabled(bluetoothGattChar, isEnable);
                    HyLog.e("set NotifyResult = " + notifyResult);
                }
            }

        }
        return notifyResult;
    }

    /**
     * 字节拷贝工具
     *
     * @param source
     * @param startIndex
     * @param dstLength
     * @return
     */
    private byte[] copyBytes(byte[] source, int startIndex, int dstLength) {
        // The caller must keep startIndex + dstLength within source, or indexing throws. E.g.
        // (data, 10, 10) on 20 bytes returns bytes 10 to 19.
        byte[] retBytes = new byte[dstLength];
        for (int index = startIndex; index < startIndex + dstLength; index++) {
            retBytes[index - startIndex] = source[index];
        }
        return retBytes;
    }


    /****************************************************************************************************************************************************************************************
     *  GATT CallBack Utils
     ***************************************************************************************************************************************************************************************/

    /**
     * Implements callback methods for GATT events that the app cares about.  For
     * example,connection change and services discovered.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {


        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            HyLog.d("SCALE------------->onConnectionStateChange received: " + newState + " ,status :" + status);
            // On connect, discovery starts and a 6 s guard is armed. Any other new state is
            // handled as a disconnect.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
                scheduleServiceDiscoveryTimeout(gatt);
            } else {
                // A drop before notifications were ever enabled counts as a failed connection (3);
                // any other drop is a normal disconnect (0).
                if (connectionState == CONNECTING) {
                    connectionState = STATE_CONNECT_FAILED;//连接断开
                } else {
                    connectionState = STATE_DISCONNECTED;
                }
                notifyConnectionState(gatt.getDevice().getAddress());
                timeoutHandler.removeCallbacks(connectTimeout);
                synDataStarted = false;
                // The gatt is closed here, so a later connect needs a fresh connectGatt.
                gatt.close();
                // Wakes the handler thread if it is parked in writeLock.wait() for a write that
                // will no longer be acknowledged.
                synchronized (writeLock) {
                    writeLock.notifyAll();
                }
                HyLog.e("断开了，解锁");
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            HyLog.d("SCALE------------>onServicesDiscovered received: " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                bluetoothGatt = gatt;

                // Notifications are enabled after a 500 ms pause. The session timer starts at the
                // same time, so the exchange must reach the F201 ack within 40 s or be cut.
                timeoutHandler.postDelayed(new Runnable() {

                    public void run() {
                        boolean ret = setNotifyForServices(gatt, gatt.getServices(), true);//使能
                        HyLog.e("setNotify = " + ret);
                    }


                }, 500);//延时500ms设置使能

                timeoutHandler.postDelayed(connectTimeout, 40 * 1000);//40s后断开连接


            } else {
                // A failed discovery disconnects, which comes back through onConnectionStateChange
                // and resets the state.
                gatt.disconnect();
            }

        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }


        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {

                StringBuilder stringBuilder = null;
                byte[] data = characteristic.getValue();
                if (data != null && data.length > 0) {
                    final StringBuilder builder = new StringBuilder(data.length);
                    stringBuilder = builder;
                    for (byte byteChar : data)
                        builder.append(String.format("%02X ", byteChar));
                }

                HyLog.e("scale write = " + stringBuilder.toString());
            } else {
                gatt.disconnect();
            }
            // Releases the handler thread waiting in case 1011 whatever the status, so the next
            // queued command can be written; a failed write also disconnects.
            synchronized (writeLock) {
                HyLog.e("SCALE-mWriteLock unlock");
                writeLock.notifyAll();
            }


            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            UUID uuid = characteristic.getUuid();
            String uuidStr = uuid.toString();
            // Only notifications from the notify characteristic are forwarded. Their bytes go to
            // the handler thread as code 1014, so parsing runs off the callback.
            if (uuidStr.equals(BleDataCache.fff4Characteristic.toString())) {
                byte[] data = characteristic.getValue();
                if (data != null && data.length > 0) {
                    Bundle extra = new Bundle();
                    Message msg = Message.obtain(messageHandler, 1014);
                    extra.putByteArray("extra_byte", data);
                    msg.setData(extra);
                    msg.sendToTarget();

                }
                super.onCharacteristicChanged(gatt, characteristic);
            }


        }


        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {

            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            HyLog.d("scale - onDescriptorWrite");

            // A descriptor write on the notify characteristic marks the link ready. State 2 is
            // reported, the discovery guard is cancelled and the time sync is sent 1 s later.
            if (descriptor.getCharacteristic().getUuid().toString().equals(BleDataCache.fff4Characteristic.toString())) {

                connectionState = STATE_NOTIFY_SUCCESS;
                notifyConnectionState(gatt.getDevice().getAddress());

                servicesDiscovered = true;
                cancelServiceDiscoveryTimeout();
                uiHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        sendTimeSync();
                    }
                }, 1000);

            }


            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }


    };


    /**
     * Sets the bytes and queues the write. True only means the platform accepted it; the outcome
     * comes in onCharacteristicWrite.
     */
    private boolean writeCharacteristicValue(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        if (bluetoothAdapter == null || gatt == null) {
            return false;
        }
        if (characteristic == null) {
            return false;
        }
        characteristic.setValue(value);
        return gatt.writeCharacteristic(characteristic);
    }

    /**
     * 处理秤发过来的数据
     *
     * @param msg
     */
    private void processMessage(Message msg) {
        switch (msg.what) {
            case 1014: {
                // The 50 ms pause runs on handlerThread and delays every message queued behind it.
                try {
                    //延时低功耗蓝牙
                    HandlerThread.sleep(50);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                Bundle bundle = msg.getData();
                byte[] data = bundle.getByteArray("extra_byte");
                String hex = null;
                final StringBuilder builder = new StringBuilder(data.length);
                for (byte byteChar : data)
                    builder.append(String.format("%02X", byteChar));
                hex = builder.toString();

                HyLog.e("DATA_ANALYST stringBuilder = " + builder.toString());
                ScaleData scaleData = null;
                List<ScaleData> scaleDataList = null;
                // Short frames are two-byte acknowledgements, matched by their uppercase hex text
                // as built above.
                if (data.length < 10) {//数据不够
                    // Time-sync ack: the unit step is queued 1 s later and record sync 5 s later
                    // on uiHandler. Both recheck state 2 before sending.
                    if (data.length == 2 && hex.equals("F100")) {
                        //同步时间完成
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HyLog.e("同步单位开始");
                                syncUnit();
                            }
                        }, 1000);

                        HyLog.e("同步时间完成");
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HyLog.e("同步数据开始");
                                startSyncData();
                            }
                        }, 5000);

                        if (timeSyncStarted == true) {
                            timeSyncStarted = false;
                        }

                    } else if (data.length == 2 && hex.equals("F200")) {
                        //scale同步完成
                        synDataStarted = false;
                        // Record sync finished: the buffered records from BleDataCache are handed
                        // over in one list, then the clear command goes out. Its F201 ack leads to
                        // the disconnect below.
                        scaleDataList = BleDataCache.takeScaleDatas();
                        HyLog.e("scale dataSize = " + scaleDataList.size());
                        if (scaleListener != null) {
                            scaleListener.onScaleDataList(scaleDataList);
                        }
                        HyLog.e("同步数据完成，开始清除数据");
                        sendClearData();

                    } else if (data.length == 2 && hex.equals("F201")) {
                        //清除数据完成
                        HyLog.e("清楚数据完成，断开连接");
                        // The session timer is removed first so it cannot fire after this planned
                        // disconnect.
                        timeoutHandler.removeCallbacks(connectTimeout);
                        disconnect();
                    }
                } else {
                    // Longer frames carry records: 10 bytes hold one, 20 bytes hold two, and 13
                    // bytes hold one plus three ignored trailing bytes. Any other length is
                    // ignored.
                    switch (data.length) {
                        case 10: {//仅仅返回一组体脂数据

                            scaleData = parseScaleData(data);
                            if (scaleData != null) {
                                BleDataCache.addScaleData(scaleData);
                            }
                            // Outside a sync run, a record is reported at once together with
                            // anything already buffered; during a sync it waits for the F200 ack.
                            if (synDataStarted == false) {
                                scaleDataList = BleDataCache.takeScaleDatas();
                                if (scaleListener != null) {
                                    scaleListener.onScaleDataList(scaleDataList);
                                }
                            }


                        }
                        break;
                        case 20: {//20byte 2组数据
                            // Two-record frames are only buffered here and reach the listener with
                            // the next report.
                            for (int i = 0; i < 2; i++) {
                                scaleData = parseScaleData(copyBytes(data, i * 10, 10));
                                if (scaleData != null) {
                                    BleDataCache.addScaleData(scaleData);
                                }
                            }

                        }
                        break;

                        case 13: {//13byte，前10个字节为一组体脂数据
                            HyLog.e("data bytes length = 13");
                            scaleData = parseScaleData(copyBytes(data, 0, 10));
                            if (scaleData != null) {
                                BleDataCache.addScaleData(scaleData);
                            }
                            if (synDataStarted == false) {
                                scaleDataList = BleDataCache.takeScaleDatas();
                                HyLog.e("scale dataSize = " + scaleDataList.size());
                                if (scaleListener != null) {
                                    scaleListener.onScaleDataList(scaleDataList);
                                }
                            }
                        }
                        break;
                    }


                }


            }
            break;

            case 1011:
                //防止发送速度过快
                synchronized (writeLock) {
                    try {
                        HandlerThread.sleep(100);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    HyLog.e("mWriteLock lock now");
                    Bundle bundle = msg.getData();
                    byte[] data = bundle.getByteArray("extra_byte");
                    writeToScale(data);
                    try {
                        writeLock.wait();
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                        HyLog.e("mWriteLock e = " + e1.toString());
                    }
                }
                break;

            case 1013: {
                try {
                    //延时低功耗蓝牙
                    HandlerThread.sleep(50);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                Bundle bundle = msg.getData();
                byte[] data = bundle.getByteArray("extra_byte");
                // Only a five-byte frame is decoded and reported through onScaleTime; other
                // lengths are ignored.
                if (data.length == 5) {
                    Date scaleTime = BroadcastParser.makeDate(((data[0] & 0xff) & 0xf0) + 2017, ((data[0] & 0xff) & 0xf) - 1, data[1] & 0xff, data[2] & 0xff, data[3] & 0xff, data[4] & 0xff);

                    if (scaleListener != null) {
                        scaleListener.onScaleTime(scaleTime);
                    }
                }


            }
            break;
        }

    }

    /**
     * 写消息到体脂秤
     *
     * @param data
     * @return
     */
    private boolean writeToScale(byte[] data) {
        // Finds the write characteristic by UUID across all services and writes to it. Returns
        // false when there is no instance, gatt or service list, or when the write was not queued.
        if (instance == null) {
            return false;
        }
        if (bluetoothGatt == null) {
            return false;
        }
        List<BluetoothGattService> gattServices = bluetoothGatt.getServices();
        if (gattServices == null)
            return false;
        BluetoothGattService gattService;
        boolean writeSuccessfuly = false;
        for (int i = 0; i < gattServices.size(); i++) {
            gattService = gattServices.get(i);

            int charSize = gattService.getCharacteristics().size();
            for (int j = 0; j < charSize; j++) {
                if (gattService.getCharacteristics().get(j).getUuid().toString().equals(BleDataCache.fff1Characteristic.toString())) {
                    BluetoothGattCharacteristic writeCharacteristic = gattService.getCharacteristics().get(j);

                    if (instance != null) {
                        //防止蓝牙断开，不能发送报错
                        writeSuccessfuly = writeCharacteristicValue(bluetoothGatt, writeCharacteristic, data);
                    }
                }
            }
        }
        return writeSuccessfuly;
    }

    //连接超时
    private void scheduleServiceDiscoveryTimeout(final BluetoothGatt gatt) {
        // Each call replaces the stored Runnable, so cancelServiceDiscoveryTimeout removes only
        // the latest one. After 6 s without the descriptor write, the link is dropped.
        servicesDiscovered = false;
        serviceDiscoveryTimeout = new Runnable() {

            @Override
            public void run() {
                if (!servicesDiscovered) {
                    gatt.disconnect();
                    HyLog.d("------------->未能发现服务，请重新连接 ");
                }
            }
        };

        uiHandler.postDelayed(serviceDiscoveryTimeout, 6000);
    }

    /***************************************************************************************************************************************************************************************
     * //体脂秤的指令体系，针对体脂秤发送数据//
     ***************************************************************************************************************************************************************************************/

    /**
     * 同步体脂数据的指令
     */
    public void startSyncData() {

        HyLog.e("mConnectionState = " + connectionState + ",synDataStart = " + synDataStarted);
        // Guarded by synDataStarted, so repeated calls in one session send the request once; the
        // flag clears on the F200 ack or on disconnect.
        if (connectionState == STATE_NOTIFY_SUCCESS && synDataStarted == false) {
            byte[] bytes = {(byte) 0xf2, (byte) 0x00};
            sendCommand(bytes);

            synDataStarted = true;
        }
    }

    /**
     * 同步体脂秤的单位，可以是公制也可以是英制
     */
    public void syncUnit() {
        if (connectionState == STATE_NOTIFY_SUCCESS) {
            HyLog.e("设置称单位 UnitUtil.unit_weight_Metric = " + UnitUtil.unit_weight_Metric);
            // Reads the global unit setting at send time, not when the session began.
            if (UnitUtil.unit_weight_Metric) {
                sendCommand(unitMetricCommand);
            } else {
                sendCommand(unitImperialCommand);
            }
        }
    }

    /**
     * 同步体脂秤的时间
     */
    private void sendTimeSync() {
        // Sends the phone's local time as a six-byte command; the scale answers F100, which starts
        // the unit and record steps.
        if (connectionState == STATE_NOTIFY_SUCCESS) {


            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);

            byte year = (byte) (0xF0 | (calendar.get(Calendar.YEAR) - 2017));
            byte month = (byte) ((calendar.get(Calendar.MONTH) + 1));
            byte day = (byte) (calendar.get(Calendar.DATE));
            byte hour = (byte) (calendar.get(Calendar.HOUR_OF_DAY));
            byte minutes = (byte) (calendar.get(Calendar.MINUTE));
            byte seconds = (byte) (calendar.get(Calendar.SECOND));

            sendCommand(new byte[]{(byte) 0xF1, (byte) ((year * 16) + month), day, hour, minutes, seconds});

            timeSyncStarted = true;

            HyLog.e("synScaleTimeStart = " + timeSyncStarted);

        }
    }

    /**
     * 清除体脂数据
     */
    public void sendClearData() {
        // Public, but like every command it is dropped unless notifications are enabled; its ack
        // is F201.
        if (connectionState == STATE_NOTIFY_SUCCESS) {
            sendCommand(new byte[]{(byte) 0xf2, (byte) 0x01});
        }
    }


    private void cancelServiceDiscoveryTimeout() {
        if (serviceDiscoveryTimeout != null) {
            uiHandler.removeCallbacks(serviceDiscoveryTimeout);
        }
    }

    /**
     * The first call fixes the context and the thread whose looper uiHandler and timeoutHandler
     * use. Later calls return the same instance and ignore their arguments.
     */
    public static ScaleGattManager getInstance(Context context) {
        if (instance == null) {
            if (!handlerThread.isAlive()) {
                handlerThread.start();
            }
            instance = new ScaleGattManager(context);
        }
        return instance;
    }

    /**
     * Same as above, but stores the given adapter instead of looking one up; with an existing
     * instance, the adapter argument is ignored.
     */
    public static ScaleGattManager getInstance(Context context, BluetoothAdapter bluetoothAdapter) {
        if (instance == null) {
            if (!handlerThread.isAlive()) {
                handlerThread.start();
            }
            instance = new ScaleGattManager(context, bluetoothAdapter);
        }
        return instance;
    }

    /**
     * Replaces any earlier listener; null stops all callbacks.
     */
    public void setListener(ScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    private ScaleGattManager(Context context, BluetoothAdapter bluetoothAdapter) {
        this.context = context;
        setAdapter(bluetoothAdapter);
    }


    private ScaleGattManager(Context context) {
        this.context = context;
        initialize(context);
    }

    public interface ScaleListener {
        /**
         * state takes the connectionState values 0 to 3 described above.
         */
        void onConnectionState(int state, String mac);

        void onScaleTime(Date date);

        void onScaleDataList(List<ScaleData> scaleDataList);
    }


    /**
     * 连接设备
     *
     * @param mac
     * @return
     */
    public boolean connect(final String mac) {
        // Connecting or ready sessions only re-report their state and return false. Otherwise the
        // state becomes 1 and connectGatt is posted to the main looper, so true does not mean the
        // link is up.
        if (connectionState == CONNECTING) {
            HyLog.d("connecting");
            notifyConnectionState(mac);
            return false;
        }

        if (connectionState == STATE_NOTIFY_SUCCESS) {
            HyLog.d("connected");
            notifyConnectionState(mac);
            return false;
        }


        if (bluetoothAdapter == null || mac == null) {
            HyLog.e("BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        if (bluetoothAdapter.isEnabled()) {
            HyLog.d("connect start");
            final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mac);
            if (device == null) {
                HyLog.e("Device not found.  Unable to connect.");
                return false;
            }
            if (context != null) {
                connectionState = CONNECTING;
                notifyConnectionState(mac);
                Handler mHandler = new Handler(context.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        bluetoothGatt = device.connectGatt(context, false, gattCallback);
                    }
                });
            }
            return true;
        } else {
            HyLog.e("BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
    }

    /**
     * 断开设备的连接
     */
    public void disconnect() {
        // The platform disconnect is posted to the main looper, but the state drops to 0 at once.
        // onConnectionStateChange later closes the gatt and reports the final state.
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            HyLog.e("BluetoothAdapter not initialized");
            return;
        }

        if (context != null) {
            Handler mHandler = new Handler(context.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    bluetoothGatt.disconnect();
                }
            });
        }
        // A session still connecting also loses its discovery guard here.
        if (connectionState == CONNECTING) {
            cancelServiceDiscoveryTimeout();
        }
        HyLog.e("mGatt.disconnect()");
        connectionState = STATE_DISCONNECTED;
    }
}
