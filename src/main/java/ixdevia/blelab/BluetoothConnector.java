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
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import band.command.BandCommandSender;
import band.hw25.HW25CommandHelper;
import band.hy.HyBandManager;
import device.session.DeviceSession;
import app.config.BandBleManager;
import app.config.BandStarter;
import ixdevia.blelab.packet.ByteUtils;
import ixdevia.blelab.packet.CommandPacket;
import ixdevia.blelab.packet.PushMessageEncoder;
import ixdevia.desaypatterns.patterns.BandPai;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BleDataTime;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HyWeather;
import ixdevia.desaypatterns.patterns.HystUtils.BytesLogUtil;
import ixdevia.desaypatterns.patterns.HystUtils.DataHandleUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyActivationUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.NumberConversion;
import ixdevia.desaypatterns.patterns.PaiTime;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SleepMode;
import ixdevia.desaypatterns.patterns.WeatherInfo;
import settings.BleSettings;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BluetoothConnector {

    /**
     * When true, the sync loop in handleWriteMessage stops requesting packets once the count
     * reaches header.total instead of going one past it. It also hands the pai and sport lists to
     * the callback even when they are empty.
     */
    private static boolean debugEnabled;
    /**
     * Static, so it lasts across calls. enableSpecialCampaign sets it, and handleBandReply reads
     * it to move AT+HEART value replies from result code 1018 to 1034.
     */
    private static boolean specialSportMode;
    /**
     * Its looper backs writeHandler, whose field initializer runs during construction. getInstance
     * must therefore start this thread before creating the instance, because an unstarted
     * HandlerThread hands out no looper.
     */
    private static HandlerThread gattThread = new HandlerThread("write_gatt_thread");
    /**
     * Singleton set by getInstance; the send helpers return early while it is still null.
     */
    private static BluetoothConnector instance;
    /**
     * Set by connect. handleBandReply ignores replies while it is null, and bindBand sends the
     * activation bytes only when it is set.
     */
    private static String deviceAddress = null;
    /**
     * Set by connect or by a DeviceSession connect event. The Producter checks on it choose the
     * notification characteristics, the MTU request, the band initializer and the OTA handling.
     */
    private static String deviceName = null;
    /**
     * Resolved from the device name in onDescriptorWrite once notifications are on.
     * sendNotification switches on it, so until then it stays DEVICE_PROTOCOL_UNKNOW and no push
     * is sent.
     */
    private static int protocolType = Producter.DEVICE_PROTOCOL_UNKNOW;
    /**
     * Set when connectGatt runs and again after discovery and after each descriptor write. It is
     * cleared to null once a disconnect has closed it, and the band initializers and the rest of
     * the app share it.
     */
    public static BluetoothGatt gatt;

    /**
     * Chunk size used by every text and byte splitter here. 20 bytes is the payload of a write at
     * the default 23-byte ATT MTU. onMtuChanged does not change it, so a larger MTU only changes
     * the protocol version.
     */
    public static int  packetSize = 20;
    /**
     * Last MTU the stack agreed to. onMtuChanged keeps the old value on failure and uses this one
     * to pick protocol version 2 above 23 and version 1 otherwise.
     */
    public static int mtu = 20;

    /**
     * Created anew by each startEnableNotifyThread call. It is quit once a descriptor for an
     * isNotifyUuid characteristic has been written, which drops any enable requests still queued
     * on it.
     */
    private Handler enableNotifyHandler;
    private HandlerThread enableNotifyThread;
    /**
     * One Timer shared by the call repeat task and the find-band task. Whichever starts replaces
     * the field, which is why each start first stops the other.
     */
    Timer timer;
    TimerTask phoneCallTask;
    TimerTask findBandTask;
    /**
     * Buffer for the sync packet being received. sendCommand replaces it on every request, so each
     * requested packet is assembled from an empty buffer by the 1014 messages.
     */
    DataParser.MonitorData monitorData;

    /**
     * Set through setOnBleCallBackListener. connect and the sync completion call it without a null
     * check, so it has to be set before connecting.
     */
    BandResultListener callback = null;
    /**
     * Only state 2 lets enqueueWrite queue writes, and the 1011 handler drops any queued write
     * once the state is anything else.
     */
    private int connectionState = 0;//0未连接，1正在连接，2已连接,3断开
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    private BluetoothDevice device;

    /**
     * Packets made by prepareCallerPackets for an incoming-call name. handleBandReply sends them
     * one per band reply through message 1015, and each new call replaces the list rather than
     * adding to it.
     */
    ArrayList<byte[]> pendingPackets = new ArrayList<byte[]>();
    /**
     * Push type appended to the closing AT+PUSH command once pendingPackets has been sent.
     */
    private int pushMode = 0;
    /**
     * Discovery watchdog posted on taskHandler by startServiceDiscoverTimeout. serviceDiscovered
     * is cleared when the watchdog is armed and set by onServicesDiscovered; the start time is
     * kept only for logging.
     */
    private Runnable serviceDiscoverTask;
    /**
     * Created on the thread that builds the singleton, so the discovery delay, both watchdogs and
     * the delayed state report run on that thread's looper.
     */
    private Handler taskHandler = new Handler();
    private boolean serviceDiscovered = false;
    private long serviceDiscoverStartTime = 0;
    /**
     * False from the moment the notify watchdog is armed until a notification descriptor write
     * completes. While it is false, the write thread restarts the enable thread and waits instead
     * of writing.
     */
    private boolean notifyEnabled = false;
    private Runnable notifyTimeoutTask;
    private long notifyStartTime = 0;
    /**
     * Fragments of the text reply now arriving. The list is cleared when a reply completes and
     * whenever a sync packet arrives.
     */
    private List<byte[]> receivedChunks = new ArrayList<>();
    /**
     * Looked up for Producter.isSYDTEK devices only. OTA writes go straight to it, outside the
     * write queue, and on those devices its write failures are the only ones reported rather than
     * ignored.
     */
    public BluetoothGattCharacteristic otaCharacteristic;
    private BluetoothGattService otaService;
    /**
     * Single optional listener for raw link events; addBleStateChangeListener replaces it and
     * ignores null.
     */
    public BleStateChangeListener bleStateListener;

    /**
     * Capability flags derived from the device name in connect. They pick the alarm command
     * format, the push format and how sync records are decoded.
     */
    private boolean newAlarms = false;
    private boolean newNotify = false;
    private boolean hxNotify = false;
    private boolean hx11Data = false;
    private boolean hx10fData = false;
    /**
     * Together with hx11Data or hx10fData, allows type 10 sync packets to be decoded into sports
     * records.
     */
    private boolean supportSpecialSport = false;
    /**
     * Set by setPhoneCallState. While it is set, pushes drop their text, and an acknowledged
     * AT+PUSH starts the call repeat timer.
     */
    private boolean phoneCallState = false;
    /**
     * Last call push command, resent every 6 seconds by the 1016 timer message; it is cleared when
     * that timer stops.
     */
    private String phone_call_cmd = "";
    /**
     * Set by pauseStepSync and cleared on disconnect or at sync end. While it is set, the next
     * real-time step enable reply is consumed instead of reported as 1015.
     */
    private boolean stepSyncPending = false;
    /**
     * True from startSyncData until the last packet is processed, cancelSyncing runs or the link
     * drops. While it is true, notifications take the packet path, and sendCommandDirect,
     * sendBytesChunked and sendChunked drop their input.
     */
    private boolean is_synData = false;
    /**
     * Number of sync packets completed in the current sync; it is also the index sent with each
     * next-packet request.
     */
    private int totalPacketCount = 0;

    /**
     * The write thread waits on this after starting each queued GATT write. onCharacteristicWrite,
     * onDescriptorWrite and disconnects call notifyAll, which keeps at most one queued write
     * outstanding.
     */
    private final Object writeLock = new Object();
    /**
     * The enable thread waits on this after each descriptor write request. onDescriptorWrite and
     * disconnects release it so the next queued characteristic can be enabled.
     */
    private final Object enableNotifyLock = new Object();
    /**
     * Points built alongside step records for hx10f and hx11 devices; they are handed to
     * onSpecialSportDataCallBack at sync end and then cleared.
     */
    private List<RecordPoint> recordPoints = new ArrayList<>();
    /**
     * Set in handleBandReply just before restartBand is sent, so the following BT+RESET reply
     * counts as part of the OTA restart rather than as a user restart.
     */
    private boolean is_ota_restart = false;
    private Context context;

    /**
     * The stack calls these on its own threads, not on writeHandler's thread. They only change
     * fields, post messages to writeHandler or listenHandler, or notify the two locks that the
     * write and enable threads wait on.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        // Only a successful transition to connected starts discovery. Any other status or state,
        // including a failed connect, is handled as a disconnect.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            HyLog.d("------------->onConnectionStateChange received: " + newState + " ,status :" + status);
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                // Discovery waits 1600 ms for bonded devices and 300 ms otherwise. The watchdog is
                // armed only after discoverServices is called, so its 20 s count from the request,
                // not from the connect.
                int delay = 300;
                if (gatt.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
                    delay = 1600;
                }
                taskHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean discoverResult = gatt.discoverServices();
                        HyLog.e("discoverServices result : " + discoverResult);
                        startServiceDiscoverTimeout(gatt);
                    }
                }, delay);
            } else {
                // The discovery watchdog is cancelled only if discovery never completed, since a
                // successful discovery has already removed it.
                if (!serviceDiscovered) {
                    cancelServiceTimeout();
                }
                // A drop while still connecting leaves state 3 so the listener sees a failed
                // attempt; a drop from any other state resets to 0.
                if (connectionState == 1) {
                    connectionState = 3;
                } else {
                    connectionState = 0;
                }
                // Queued writes, text replies and sync packets are removed from the write thread
                // so none of them run after the gatt is closed below.
                writeHandler.removeMessages(1011);
                writeHandler.removeMessages(1013);
                writeHandler.removeMessages(1014);
                // listenHandler reads connectionState when it runs, so the report carries the 0 or
                // 3 set above.
                postConnectStateMessage(gatt.getDevice().getAddress());
                gatt.close();
                BluetoothConnector.gatt = null;
                // Sync mode and the call and find-band timers end with the link, and the
                // step-pause and alarm-format flags are reset.
                is_synData = false;
                if (phoneCallRunning) {
                    setPhoneCallState(false);
                }
                if (findBandRunning) {
                    stopFindBand();
                }
                stepSyncPending = false;
                newAlarms = false;

                HyLog.d("------------->lose() ");
                // Both waiting threads are woken here. Otherwise the write thread would stay in
                // writeLock.wait and the enable thread in enableNotifyLock.wait until some later
                // callback, since no write or descriptor callback follows a disconnect.
                synchronized (enableNotifyLock) {
                    enableNotifyLock.notifyAll();
                }
                synchronized (writeLock) {
                    writeLock.notifyAll();
                }
                HyLog.e("断开了，解锁");
            }
        }

        // On success the gatt is published and notification setup starts, then the discovery
        // watchdog is swapped for the 15 s notify watchdog. A failed discovery disconnects, and
        // the cleanup runs in onConnectionStateChange.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            HyLog.e("startCheckServiceDiscover end =" + (System.currentTimeMillis() - serviceDiscoverStartTime));
            HyLog.d("------------->onServicesDiscovered received: " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothConnector.gatt = gatt;
                startEnableNotifyThread();
                serviceDiscovered = true;
                cancelServiceTimeout();
                startNotifyTimeout(gatt);
            } else {
                gatt.disconnect();
            }
        }

        // Failed reads are dropped, so a read chain in handleCharacteristicRead stops at the first
        // failure.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                HyLog.d("onCharacteristicRead , ble_address="
                        + gatt.getDevice().getAddress() + ",status= " + status
                        + " read = " + BytesLogUtil.bytes2Hex(characteristic.getValue()));
                handleCharacteristicRead(characteristic);
            }
        }

        // Successful writes are forwarded to bleStateListener. A failed write disconnects the
        // link, except on Producter.isSYDTEK devices, where only failures on otaCharacteristic are
        // forwarded and the rest are ignored.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            HyLog.d("------------->onCharacteristicWrite received: " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                HyLog.d("UUID =" + characteristic.getUuid().toString() + "  write  " +
                        BytesLogUtil.bytes2Hex(characteristic.getValue()));
                if (bleStateListener != null) {
                    bleStateListener.onCharacteristicWritten(characteristic, status);
                }
            } else {
                if (Producter.isSYDTEK(deviceName)) {
                    if (characteristic == otaCharacteristic) {
                        if (bleStateListener != null) {
                            bleStateListener.onCharacteristicWritten(characteristic, status);
                        }
                    }
                } else {
                    gatt.disconnect();
                }
            }
            // Runs on success and failure alike; the write thread waiting in the 1011 case needs
            // it to move on to its next message.
            synchronized (writeLock) {
                HyLog.e("mWriteLock unlock");
                writeLock.notifyAll();
            }
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        // Reply text is rebuilt here but parsed later on the write thread through message 1013, so
        // replies and writes are handled in one order on one thread.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            StringBuilder stringBuilder = null;
            if (value != null && value.length > 0) {
                stringBuilder = new StringBuilder(value.length);
                for (byte byteChar : value) {
                    stringBuilder.append(String.format("", byteChar));
                }
            }
            HyLog.d("onCharacteristicChanged，收到数据 =   " + stringBuilder);
            StringBuilder data;
            String uuid = characteristic.getUuid().toString();
            // Only these two characteristics carry replies and sync packets; notifications from
            // every characteristic still reach bleStateListener below.
            if (uuid.equals(BleDataCache.characteristic00000002.toString())
                    || uuid.equals(BleDataCache.characteristic00000004.toString())) {

                // During a sync, each notification is treated as a raw packet fragment and posted
                // as message 1014. Partial reply text is dropped so it cannot be joined to a later
                // reply.
                if (is_synData) {
                    if (receivedChunks.size() > 0) {
                        receivedChunks.clear();
                    }
                    data = null;
                    if (value != null && value.length > 0) {
                        data = new StringBuilder(value.length);
                        for (byte byteChar : value) {
                            data.append(String.format("", byteChar));
                        }
                    }
                    HyLog.d("同步中，收到数据 =   " + data);
                    Bundle bundleMessage = new Bundle();
                    Message message = Message.obtain(writeHandler, 1014);
                    bundleMessage.putByteArray("extra_byte", value);
                    message.setData(bundleMessage);
                    message.sendToTarget();
                } else {
                    // Fragments of two bytes or fewer are not stored. A notification holding only
                    // CR LF is therefore neither kept nor taken as the end of a reply, because the
                    // check below also needs more than two bytes.
                    if (value != null && value.length > 2) {
                        receivedChunks.add(value);
                    }

                    boolean isNOS = false;
                    // The marker is looked for at offsets 3 to 5, and only in a notification
                    // longer than seven bytes.
                    if (value.length > 7 && (value[3] == 0x4E && value[4] == 0x4F && value[5] == 0x53)) {
                        isNOS = true;
                    }

                    // a reply is complete when it ends with \r\n or carries the NOS marker
                    if ((value.length > 2 && value[value.length - 1] == 10 && value[value.length - 2] == 13) || isNOS) {
                        // Stored fragments are joined in arrival order with every CR and LF byte
                        // removed, each byte becoming one char. For example, fragments "AT+BATT:"
                        // and "85\r\n" give the reply "AT+BATT:85".
                        StringBuilder echo = new StringBuilder();
                        for (byte[] bytes : receivedChunks) {
                            if (bytes != null && bytes.length > 0) {
                                for (byte b : bytes) {
                                    if (b != 13 && b != 10) {
                                        echo.append((char) b);
                                    }
                                }
                            }
                        }

                        Bundle bundle1 = new Bundle();
                        Message message1 = Message.obtain(writeHandler, 1013);
                        bundle1.putString("extra_string", echo.toString());
                        message1.setData(bundle1);
                        message1.sendToTarget();

                        // Empties the list so the next reply starts with no fragments.
                        receivedChunks.removeAll(receivedChunks);
                    }
                }
            }
            if (bleStateListener != null) {
                bleStateListener.onCharacteristicData(value, characteristic);
            }
            super.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            HyLog.d("------------->onDescriptorRead received: " + status + "  descriptor =" + descriptor.getValue());
            byte[] bytes = descriptor.getValue();
            super.onDescriptorRead(gatt, descriptor, status);
        }

        // Each descriptor write completion moves setup forward, whatever its status. It starts the
        // next link of the indicate chain, finishes setup when the characteristic is a notify one,
        // and wakes both waiting threads.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            HyLog.d("------------->onDescriptorWrite received: "
                    + status + ",descriptor.uuid = "
                    + descriptor.getCharacteristic().getUuid().toString());

            // For the chain characteristics, each completed write enables the next one:
            // serviceFee3 enables HW25CommandHelper's indicateCharacteristic, batteryLevel its
            // notifyCharacteristic, and serviceFee1 its rateCharacteristic.
            enableNotifyForDescriptor(gatt, descriptor);
            String currentUuid = descriptor.getCharacteristic().getUuid().toString();
            HyLog.i("notify uuid:" + currentUuid + "      " + isNotifyUuid(currentUuid));
            if (isNotifyUuid(currentUuid)) {
                // Devices matched here ask for a 247-byte MTU and get their protocol version from
                // onMtuChanged. All others stay at mtu 20 with protocol version 1.
                if (Producter.isHW25H(deviceName) || Producter.isQingchengDevice(deviceName)
                        || "".equalsIgnoreCase(deviceName)
                        || "".equalsIgnoreCase(deviceName)) {
                    requestMtu(247);
                }else{
                    mtu = 20;
                    HW25CommandHelper.getInstance().setProtocolVersion(1);
                }
                notifyEnabled = true;
                cancelNotifyTimeout();
                // The name passed to connect takes priority; the device's own name is used only
                // when none was stored.
                if (deviceName != null) {
                    protocolType = Producter.getDeviceProtocolType(deviceName);
                } else if (gatt != null && gatt.getDevice() != null) {
                    HyLog.i("+ gatt.getDevice().getName() :" + gatt.getDevice().getName());
                    protocolType = Producter.getDeviceProtocolType(gatt.getDevice().getName());

                }
                // The enable thread is no longer needed once a notify characteristic is on;
                // quitting it drops any enable requests still queued.
                if (enableNotifyThread != null && enableNotifyThread.isAlive()) {
                    enableNotifyThread.quit();
                }
                HyLog.i("connectName:" + deviceName + "     gatt.getDevice().getName()  , DEVICE_TYPE ： " + protocolType);

                // At most one initializer runs, chosen from the stored name in this order; a name
                // matching none of them gets no initializer.
                if (Producter.isMoYoungProtocol(deviceName)) {
                    BandStarter.initMoYoungBand(BluetoothConnector.this, gatt, writeHandler);
                } else if (Producter.isWeiKeProtocol(deviceName)) {
                    BandStarter.initWeiKeBand(BluetoothConnector.this, gatt, writeHandler);
                } else if (Producter.isHYProtocolBand(deviceName)) {
                    BandStarter.initHyBand(BluetoothConnector.this, gatt, writeHandler);
                }
                // The connected state is set now, but the report is posted 2000 ms later through
                // postConnectStateMessage.
                connectionState = 2;
                taskHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postConnectStateMessage(gatt.getDevice().getAddress());
                    }
                }, 2000);
            }

            // Runs for every descriptor write. The enable thread's wait ends so it takes the next
            // queued characteristic, and a write waiting because notifications were off is
            // released even before notifyEnabled is true.
            BluetoothConnector.gatt = gatt;
            synchronized (writeLock) {
                writeLock.notifyAll();
            }
            synchronized (enableNotifyLock) {
                enableNotifyLock.notifyAll();
            }
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            HyLog.d("------------->onReliableWriteCompleted received: " + status);
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            HyLog.d("------------->onReadRemoteRssi received: " + status + "  rssi=" + rssi);
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        // The callback gets this call's MTU argument even when the request failed, while the
        // stored mtu and the protocol version keep the last successful value. For example, a
        // granted 247 gives version 2, and a failure with the default 20 keeps version 1.
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                HyLog.e("support MTU :" + mtu);
                BluetoothConnector.mtu = mtu;
            } else {
                HyLog.e("status:" + status + "" + mtu);
            }
            HyLog.e("DsBluetoothConnector setProtocolVersion deviceMtu  = " + BluetoothConnector.mtu);
            if(BluetoothConnector.mtu > 23){
                HW25CommandHelper.getInstance().setProtocolVersion(2);
            }else{
                HW25CommandHelper.getInstance().setProtocolVersion(1);
            }
            if (callback != null) {
                callback.onStateNotify(mtu);
            }
        }
    };

    /**
     * Reads are chained. A batteryLevel read triggers a read of HW25CommandHelper's
     * notifyCharacteristic, and a serviceFee1 read triggers a read of statusCharacteristic once it
     * is known; each result comes back here through onCharacteristicRead.
     */
    private void handleCharacteristicRead(BluetoothGattCharacteristic characteristic) {
        if (bleStateListener != null) {
            bleStateListener.onCharacteristicRead(characteristic);
        }
        if (characteristic.getUuid().toString().equalsIgnoreCase(BleDataCache.batteryLevel.toString())) {
            readCharacteristic(HW25CommandHelper.getInstance().notifyCharacteristic);

        } else if (characteristic.getUuid().toString().equalsIgnoreCase(BleDataCache.serviceFee1.toString())) {
            if (HW25CommandHelper.getInstance().statusCharacteristic != null) {
                readCharacteristic(HW25CommandHelper.getInstance().statusCharacteristic);
            }

        } else if (characteristic.getUuid().toString().equalsIgnoreCase(HW25CommandHelper.getInstance().statusCharacteristic.getUuid().toString())) {

        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Only the first call's context is kept; later calls return the same instance whatever they
     * pass. The write thread is started before the constructor because writeHandler takes its
     * looper during field initialization.
     */
    public static BluetoothConnector getInstance(Context context) {
        if (instance == null) {
            if (!gattThread.isAlive()) {
                gattThread.start();
            }
            instance = new BluetoothConnector(context);
        }
        return instance;
    }

    /**
     * Works like the one-argument form but takes the adapter as given and skips the
     * BluetoothManager lookup. Whichever getInstance runs first decides the constructor.
     */
    public static BluetoothConnector getInstance(Context context, BluetoothAdapter adapter) {
        if (instance == null) {
            if (!gattThread.isAlive()) {
                gattThread.start();
            }
            instance = new BluetoothConnector(context, adapter);
        }
        return instance;
    }

    /**
     * Moves the state report onto listenHandler's looper, so notifyConnectState always runs on
     * that thread, whichever callback thread reported the change.
     */
    private void postConnectStateMessage(String address) {
        HyLog.e("handleConnectState mConnectionState = " + connectionState);
        Message message = Message.obtain(listenHandler, 1018);
        Bundle bundle = new Bundle();
        bundle.putString("extra_string", address);
        message.setData(bundle);
        message.sendToTarget();
    }

    /**
     * Runs on the write thread for each joined reply. The part before the first colon is the key
     * and the part between the first and second colons the value; "NT+HEART:72" gives key NT+HEART
     * and value 72.
     */
    private void handleBandReply(String data) {
        if (data.contains(":")) {
            String[] command_status = data.split(":");
            if (command_status.length < 2) {
                return;
            }

            // Returning here also skips BandCommandParser.dispatchResponse at the end, so without
            // a callback or address no reply with a colon reaches any handler. Replies with no
            // colon skip the key checks but still reach dispatchResponse.
            if (callback == null || deviceAddress == null) {
                return;
            }

            String data_key = command_status[0];
            String data_value = command_status[1];
            HyLog.d(" data_key = " + data_key + ",data_value= " + data_value);
            if (data_key.equals("")) {
                if (data_value.toLowerCase().contains("")) { //OTA重启
                    // Recorded so the BT+RESET reply to the restartBand call just below is not
                    // reported again as a plain restart.
                    is_ota_restart = true;
                    callback.onStringResultCallBack(1028, true, deviceAddress);
                    restartBand();

                } else if (data_value.toLowerCase().contains("err")) {
                    callback.onStringResultCallBack(1028, false, deviceAddress);

                }
            } else if (data_key.equals("BT+RESET")) { //OTA重启
                if (data_value.toLowerCase().contains("")) {
                    // A set flag marks this reset as the one sent by the OTA branch, so it is
                    // consumed silently; otherwise the restart is reported as 1029.
                    HyLog.e("NordicSeriesDevices.CMD_BAND_RESTART is_ota_restart = " + is_ota_restart);
                    if (is_ota_restart) {
                        is_ota_restart = false;
                    } else {
                        callback.onStringResultCallBack(1029, true, deviceAddress);

                    }
                } else {
                    // A failed reset reports 1028 false and clears the flag when it belonged to an
                    // OTA restart, and reports 1029 false otherwise.
                    if (is_ota_restart) {
                        callback.onStringResultCallBack(1028, false, deviceAddress);
                        is_ota_restart = false;
                    } else {
                        callback.onStringResultCallBack(1029, false, deviceAddress);
                    }
                }
            }
            // Sent as a global broadcast through the context, unlike the sport broadcasts below,
            // which stay local. The extra is false only for a value containing err but no 0: "ERR"
            // gives false, while "1" or "0" give true.
            if (data_key.equals("AT+OTATYPE")) {
                if (data_value.toLowerCase().contains("0")) {
                    Intent localIntent = new Intent();
                    localIntent.setAction("BROADCAST_HX10F_OTA_STATE");
                    localIntent.putExtra("", true);
                    context.sendBroadcast(localIntent);
                } else {

                    if (data_value.toLowerCase().contains("err")) {
                        Intent localIntent = new Intent();
                        localIntent.setAction("BROADCAST_HX10F_OTA_STATE");
                        localIntent.putExtra("", false);
                        context.sendBroadcast(localIntent);
                    } else {
                        Intent localIntent = new Intent();
                        localIntent.setAction("BROADCAST_HX10F_OTA_STATE");
                        localIntent.putExtra("", true);
                        context.sendBroadcast(localIntent);
                    }

                }
            } else if (data_key.equals("AT+PUSH")) {
                // A positive answer starts the 6 s call repeat timer only when a call is in
                // progress and no repeat timer is running yet; both outcomes are reported as 1011.
                if (data_value.toLowerCase().contains("")) {
                    if (phoneCallState && !phoneCallRunning) {
                        startPhoneCallTimer();
                    }
                    callback.onResultCallBack(1011, true, 1);
                } else {
                    callback.onResultCallBack(1011, false, 1);

                }
            } else if (data_key.equals("")) {
                if (data_value.toLowerCase().contains("")) {
                    // Each caller-name packet is sent only after the band answers the previous
                    // one, by posting message 1015 to the write thread while pendingPackets has
                    // entries.
                    if (pendingPackets.size() != 0) {
                        writeHandler.sendEmptyMessage(1015);
                    }
                } else if (data_value.toLowerCase().contains("")) {
                    if (pendingPackets.size() != 0) {
                        String push_mode = "";
                        sendCommandDirect(push_mode, BleDataCache.characteristic00000001);
                    } else {
                        // Once every caller packet has gone, the closing AT+PUSH with pushMode is
                        // sent and kept in phone_call_cmd for the call repeat timer.
                        String push_mode = "AT+PUSH=" + 1 + "," + 0 + "," + 0 + "," + pushMode ;
                        sendCommandDirect(push_mode, BleDataCache.characteristic00000001);
                        phone_call_cmd = push_mode;
                    }
                }
            } else if (data_key.equals("AT+TOPACE")) {
                // Starts the sync chain. A reply that real-time steps are off leads to storeSteps,
                // the AT+STEPSTORE reply leads to startSyncData, and the end of the sync turns
                // real-time steps back on.
                if (data_value.toLowerCase().contains("") || data_value.equals("1")) {//表示打开了实时步数同步
                    // While stepSyncPending is set, the next enable reply is consumed and the flag
                    // cleared instead of being reported as 1015.
                    if (stepSyncPending) {
                        stepSyncPending = false;
                    } else {
                        callback.onResultCallBack(1015, true, 1);
                    }

                } else if (data_value.toLowerCase().contains("err")) {
                    callback.onResultCallBack(1015, false, 1);
                } else { //否则表示是关闭实时步数同步
                    HyLog.e("关闭实时步数同步成功，开始保存当前步数");
                    // storeSteps sends AT+STEPSTORE; its reply, handled just below, starts the
                    // data sync.
                    storeSteps();
                    callback.onResultCallBack(1015, true, 0);
                }
            } else if (data_key.equals("AT+STEPSTORE")) {
                if (data_value.toLowerCase().contains("")) {
                    HyLog.e("成功保存步数，同步开始");
                    startSyncData();
                } else {
                    // When storing fails no sync starts, and real-time steps are switched off
                    // again.
                    enableSynTimelySteps(false);
                    HyLog.e("NordicSeriesDevices.CMD_BAND_STEPS_STORE error");
                }
            } else if (data_key.equals("AT+HEART")) {
                if (!data_value.toLowerCase().contains("")) {
                    if (data_value.toLowerCase().contains("err")) {//开启错误
                        callback.onResultCallBack(1018, false, 1);
                    } else { //返回实时静态心率
                        // specialSportMode, set by enableSpecialCampaign, routes the parsed rate
                        // to 1034 instead of 1018.
                        if (specialSportMode) {
                            HyLog.e("专项运动模式 " + DataHandleUtils.getIntFromStr(data_value));
                            callback.onResultCallBack(1034, true, DataHandleUtils.getIntFromStr(data_value));
                        } else {
                            HyLog.e("" + DataHandleUtils.getIntFromStr(data_value));
                            callback.onResultCallBack(1018, true, DataHandleUtils.getIntFromStr(data_value));
                        }
                    }
                }
                HyLog.e("NordicSeriesDevices.CMD_STATIC_HEART ");
            } else if (data_key.equals("NT+HEART")) {
                // Reported as 1034 whatever specialSportMode holds.
                HyLog.e("专项运动模式 " + DataHandleUtils.getIntFromStr(data_value));
                callback.onResultCallBack(1034, true, DataHandleUtils.getIntFromStr(data_value));
                HyLog.e("NordicSeriesDevices.CMD_STATIC_HEART ");

            } else if (data_key.equalsIgnoreCase("NT+RUN")) {

                HyLog.e("专项运动数据上报 ： " +data);
                // The value reads type, seconds, meters, kcal and highest rate. Type maps 1 to 0,
                // 0 to 1, 2 to 2, 3 to 4, 4 to 3 and anything else to 4. For example
                // "1,600,1200,35.5,150" broadcasts mode 0, then time 600, distance 1200 and
                // calorie 35.5; the highest rate is parsed but only logged.
                int mode = 0;
                if(data_value!=null && data_value.contains(",")){
                    try{
                        // A value made only of commas splits into an empty array, so neither
                        // broadcast is sent.
                        if(data_value.split(",").length>0){
                            int sporttype = Integer.parseInt(data_value.split(",")[0]);
                            if(sporttype ==1){
                                mode =0;
                            }else if(sporttype==0){
                                mode =1;
                            }else if(sporttype ==2){
                                mode =2;
                            }else if(sporttype ==3){
                                mode =4;
                            }else if(sporttype==4){
                                mode =3;
                            }else{
                                mode =4;
                            }
                            Intent localIntent = new Intent();
                            localIntent.setAction("BROADCAST_DEVICE_CONTROL_SPORT");
                            localIntent.putExtra("mode", mode);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                        } else {
                            mode = 4;
                        }
                        // The data broadcast needs all five fields; with fewer, only the mode
                        // broadcast goes out.
                        if(data_value.split(",").length>4){
                            int time_seconds = Integer.parseInt(data_value.split(",")[1]);
                            int distance_meter =  Integer.parseInt(data_value.split(",")[2]);
                            float kcal =  Float.parseFloat(data_value.split(",")[3]);
                            int highestHR= Integer.parseInt(data_value.split(",")[4]);
                            HyLog.e("回复运动实时数据 模式："+mode+""+time_seconds+""+distance_meter+""+kcal+""+highestHR);

                            Intent localIntent = new Intent();
                            localIntent.setAction("BROADCAST_DEVICE_UPLOAD_DATA");
                            localIntent.putExtra("mode", mode);
                            localIntent.putExtra("time", time_seconds);
                            localIntent.putExtra("distance", distance_meter);
                            localIntent.putExtra("calorie", kcal);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                        }
                    }catch (Exception e){
                        // A bad number after the mode broadcast lands here, so the mode broadcast
                        // has already gone while the data broadcast is skipped.
                        HyLog.e("" +e);
                    }
                }
                HyLog.e("NordicSeriesDevices.BAND_SPECIAL_SPORTS_DATA_REPORT ");
            }
        }
        // Runs for every reply that passed the guards above, including keys already handled here,
        // so both layers can act on the same reply.
        BandCommandParser.dispatchResponse(data,callback,deviceAddress);
    }

    // 初始化硬件状态监听器
    private void initConnectStateListener() {

        // DeviceSession events bypass the GATT path. err 3 marks the link connected, taking the
        // name from the event's device or, when that is null, from the bound device of
        // HyUserUtil.loginUser. err 5 reports state 0 straight to the callback without going
        // through listenHandler, and any exception is printed and ignored.
        HyLog.i("onConnectStateChange initHw07");
        DeviceSession.getInstance().setCallback(new DeviceSession.DeviceCallback() {
            @Override
            public void onDeviceEvent(BluetoothDevice device, int pass, int err) {
                try {
                    if (err == 3) {
                        HyLog.i("");
                        connectionState = 2;
                        if (device == null) {
                            BindDevice bindDevice = HyUserUtil.loginUser.getBindDevice();
                            BluetoothDevice device_local = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bindDevice.getDeviceAddress());
                            postConnectStateMessage(device_local.getAddress());
                            deviceName = device_local.getName();
                        } else {
                            deviceName = device.getName();
                            HyLog.i("" + device.getName());
                            postConnectStateMessage(device.getAddress());
                            HyLog.i("handleConnectState initHw07 mtk 设备连接成功...");
                        }
                        // The stored name becomes BandBleManager.currentBandType, the same field
                        // connect sets.
                        BandBleManager.currentBandType = deviceName;
                        HyLog.i("handleConnectState initHw07 mtk 设备连接成功... BLESendCommandHelper.currentBandType = " + BandBleManager.currentBandType);
                    } else if (err == 5) {
                        HyLog.i("");
                        connectionState = 0;
                        HyLog.e("notifyConnectState mConnectionState = " + connectionState);
                        if (callback != null) {
                            if (device != null && device.getAddress() != null) {
                                callback.onConnectStateCallBack(998, connectionState, device.getAddress());
                            } else {
                                callback.onConnectStateCallBack(998, connectionState, "");
                            }
                        } else {
                            HyLog.d("notifyConnectState() mOnBLECallBackListener = " + callback);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true whatever adapter is given, including null.
     */
    private boolean setBluetoothAdapter(BluetoothAdapter bluetoothAdapter) {
        this.bluetoothAdapter = bluetoothAdapter;
        return true;
    }

    /**
     * Gets the adapter through the system BluetoothManager; if that fails the adapter stays null
     * and connect later returns false without a report.
     */
    private BluetoothConnector(Context context) {
        this.context = context;
        initBluetooth(context);
        initConnectStateListener();
    }

    /**
     * Uses the caller's adapter without a BluetoothManager lookup, so bluetoothManager stays null.
     */
    private BluetoothConnector(Context context, BluetoothAdapter bluetoothAdapter) {
        this.context = context;
        setBluetoothAdapter(bluetoothAdapter);
        initConnectStateListener();
    }

    /**
     * Returns false when either lookup fails. The constructor ignores the result, so the failure
     * shows up only as a null bluetoothAdapter.
     */
    private boolean initBluetooth(Context context) {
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
     * Unlike sendCommandDirect this skips the is_synData check, which is why the sync requests use
     * it, and it replaces monitorData so each request starts a fresh packet buffer. "AT+DATA=0"
     * plus CR LF is 11 chars and goes out as one write; a 45-char command gives chunks of 20, 20
     * and 5.
     */
    private void sendCommand(String command, UUID uuid) {
        monitorData = new DataParser.MonitorData();
        if (instance == null) {
            return;
        }
        if (command == null) {
            return;
        }
        command = command + "\r\n";
        int l = command.length();
        for (int i = 0; i < l; i += packetSize){
            int end = i + packetSize > l ? l : i + packetSize;
            HyLog.d("cmdCode.substring(i, end) = " + command.substring(i, end));
            enqueueWrite(command.substring(i, end).getBytes(), uuid);
        }
    }

    /**
     * Called only from listenHandler. It reads connectionState when it runs, not when the report
     * was posted, and passes bleStateListener the static gatt, which is null after a disconnect.
     */
    private void notifyConnectState(String address) {
        HyLog.e("notifyConnectState mConnectionState = " + connectionState);
        if (callback != null) {
            callback.onConnectStateCallBack(998, connectionState, address);
        } else {
            HyLog.d("notifyConnectState() mOnBLECallBackListener = " + callback);
        }
        if (bleStateListener != null) {
            bleStateListener.onConnectionStateChanged(gatt, connectionState);
        }
    }

    /**
     * Writes the client configuration descriptor with the enable or disable value and returns true
     * only when the write was started; the real outcome arrives in onDescriptorWrite. It returns
     * false for characteristics without that descriptor or before gatt is set, and for
     * Producter.isWeiKeProtocol devices it also stores the characteristic as
     * BandCommandSender.commandCharacteristic.
     */
    private boolean enableNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        if (Producter.isWeiKeProtocol(deviceName)) {
            BandCommandSender.commandCharacteristic = characteristic;
        }
        BluetoothGattDescriptor descriptor = null;
        if (characteristic != null) {
            descriptor = characteristic.getDescriptor(BleDataCache.clientConfigDescriptor);
        }
        boolean success = false;
        if (descriptor != null) {
            byte[] val = enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
            descriptor.setValue(val);
            if (gatt != null) {
                success = gatt.writeDescriptor(descriptor);
            }
        }
        return success;
    }

    /**
     * Runs on the write thread for all of its messages: 1011 writes one chunk, 1013 parses one
     * reply, 1014 collects sync packets and 1015 sends the next caller packet, so these steps
     * never overlap.
     */
    private void handleWriteMessage(Message message) {
        switch (message.what) {
            case 1011:
                HyLog.e("GATT_CMD_WRITE");
                // Chunks still queued after the link left state 2 are dropped here.
                if (connectionState != 2) {
                    return;
                }
                // Calling wait while holding writeLock releases it, which lets the GATT callbacks
                // take the lock and call notifyAll.
                synchronized (writeLock) {
                    // If notifications are not on yet, the enable thread is restarted and this
                    // write waits, with no timeout, until a descriptor write or a disconnect wakes
                    // it.
                    if (!notifyEnabled) {
                        startEnableNotifyThread();
                        try {
                            writeLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            HyLog.e("mWriteLock e = " + e.toString());
                        }
                    }
                    try {
                        // BleSettings.writeDelay spaces consecutive writes, and it applies before
                        // every chunk.
                        HandlerThread.sleep(BleSettings.writeDelay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    HyLog.e("mWriteLock lock now");
                    Bundle bundle = message.getData();
                    byte[] bytes = bundle.getByteArray("extra_byte");
                    String uuidString = bundle.getString("extra_uuid", null);
                    if (uuidString != null) {
                        try {
                            // The thread waits for onCharacteristicWrite only when the write was
                            // started. A refused write is not retried, and the next chunk follows
                            // at once.
                            if (writeToCharacteristic(bytes, UUID.fromString(uuidString))) {
                                writeLock.wait();
                            }
                        } catch (Exception e) {
                            HyLog.e("mWriteLock lock e =" + e);
                        }
                    }
                    break;
                }
            case 1013: {
                // The 50 ms pause runs before each reply is parsed. Writes that parsing queues go
                // behind those already waiting.
                try {
                    HandlerThread.sleep(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String reply = message.getData().getString("extra_string");
                HyLog.d("data = " + reply);
                handleBandReply(reply);
                break;
            }
            case 1014: {
                // Each fragment is appended while monitorData is not yet full; the message that
                // fills it triggers decoding and the next request.
                byte[] bytes = message.getData().getByteArray("extra_byte");
                if (bytes != null && !monitorData.isFull()) {
                    monitorData.append(bytes);
                }
                if (monitorData.isFull()) {
                    // A decoding error is reported as 999 with 2002, but the count still advances
                    // and the next packet is still requested.
                    try {
                        handleMonitorData(monitorData);
                    } catch (Exception e) {
                        callback.onErrorCallBack(999, 2002);
                    }
                    // Counts decoded packets and also serves as the index of the packet requested
                    // next.
                    totalPacketCount++;
                    HyLog.d("monitorData.isFull() = " + monitorData.isFull() + ",SYN_PAKEGE_NUMBER = " + totalPacketCount + " , DEBUG :" + debugEnabled);
                    if (debugEnabled) {
                        int total = monitorData.header.total;
                        // In debug mode requests continue while fewer than total packets are done;
                        // past 50 the count jumps to total, so the next request is the last one.
                        if (totalPacketCount < total) {
                            if (totalPacketCount > 50) {
                                totalPacketCount = total;
                            }
                            String synCmd = "" + totalPacketCount;
                            HyLog.d("syndata----------------- cmd = " + synCmd);
                            sendCommand(synCmd, BleDataCache.characteristic00000001);
                            break;
                        }
                        List<I2Record> i2Records = BleDataCache.getI2Records();
                        if (i2Records.size() > 0) {
                            callback.onBandDataCallBack(1001, i2Records);
                        }
                        List<TimedRecord> timedRecords = BleDataCache.getTimedRecords();
                        if (timedRecords.size() > 0) {
                            callback.onTimedDataCallBack(1038, timedRecords);
                        }
                        List<MRecord> mRecords = BleDataCache.getMRecords();
                        if (mRecords.size() > 0) {
                            callback.onHeartDataCallBack(1002, mRecords);
                        }
                        List<K2Record> k2Records = BleDataCache.getK2Records();
                        if (k2Records.size() > 0) {
                            callback.onAlarmDataCallBack(1000, k2Records);
                        }
                        List paiList = BleDataCache.getBandPais();
                        HyLog.e("mPaiDataList，mPaiDataList.size = " + paiList.size());
                        callback.onPaiDataCallBack(1041, paiList);
                        List sportsList = BleDataCache.getSportsRecords();
                        HyLog.e("mSpecailSportsDataList，mSpecailSportsDataList.size = " + sportsList.size());
                        callback.onSpecialSportDataCallBack(1050, sportsList, recordPoints);
                        recordPoints.clear();
                        callback.onResultCallBack(999, true, 1);
                        is_synData = false;
                        stepSyncPending = false;
                        HyLog.e("同步数据结束，打开步数实时同步，关闭手环显示图标");
                        enableSynTimelySteps(true);
                        showBandSynIcon(false);
                        syncTotalSteps(0);
                        break;
                    }
                    // Packets are requested while the count is at most total. With total 3,
                    // requests follow packets 1, 2 and 3, and the fourth completion ends the sync.
                    // With total 80, the 51st completion sets the count to 80 and requests it, and
                    // the next completion ends the sync.
                    int total = monitorData.header.total;
                    if (totalPacketCount <= total) {
                        if (totalPacketCount > 50) {
                            totalPacketCount = total;
                        }
                        String synCmd = "" + totalPacketCount;
                        HyLog.d("syndata----------------- cmd = " + synCmd);
                        sendCommand(synCmd, BleDataCache.characteristic00000001);
                        break;
                    }
                    // At the end, each cached list is delivered under its own code: 1001, 1038,
                    // 1002, 1000, 1041 and 1050. Only non-empty lists are sent, except the pai
                    // list, which goes out every time; then 999 reports completion.
                    List<I2Record> i2Records = BleDataCache.getI2Records();
                    if (i2Records.size() > 0) {
                        callback.onBandDataCallBack(1001, i2Records);
                    }
                    List<TimedRecord> timedRecords = BleDataCache.getTimedRecords();
                    if (timedRecords.size() > 0) {
                        callback.onTimedDataCallBack(1038, timedRecords);
                    }
                    List<MRecord> mRecords = BleDataCache.getMRecords();
                    if (mRecords.size() > 0) {
                        callback.onHeartDataCallBack(1002, mRecords);
                    }
                    List<K2Record> k2Records = BleDataCache.getK2Records();
                    if (k2Records.size() > 0) {
                        callback.onAlarmDataCallBack(1000, k2Records);
                    }
                    List paiList = BleDataCache.getBandPais();
                    HyLog.e("mPaiDataList，mPaiDataList.size = " + paiList.size());
                    if (paiList.size() >= 0) {
                        callback.onPaiDataCallBack(1041, paiList);
                    }
                    List sportsList = BleDataCache.getSportsRecords();
                    HyLog.e("mSpecailSportsDataList，mSpecailSportsDataList.size = " + sportsList.size());
                    if (sportsList.size() > 0) {
                        callback.onSpecialSportDataCallBack(1050, sportsList, recordPoints);
                    }
                    recordPoints.clear();
                    callback.onResultCallBack(999, true, 1);
                    // is_synData has to be cleared before the three commands below, because
                    // sendCommandDirect drops every command while it is set.
                    is_synData = false;
                    stepSyncPending = false;
                    HyLog.e("同步数据结束，打开步数实时同步，关闭手环显示图标");
                    enableSynTimelySteps(true);
                    showBandSynIcon(false);
                    syncTotalSteps(0);
                }
                break;
            }
            case 1015:
                // Sends the head of pendingPackets; an empty list sends nothing.
                if (pendingPackets.size() != 0) {
                    sendNextPacket();
                }
                break;
            default:
                break;
        }
    }

    private void prepareCallerPackets(String content, int type) {
        // Replaces pendingPackets with the packets built from content and remembers the push type;
        // if building throws, the old list and type stay. Sending starts only when the band
        // answers, through handleBandReply.
        try {
            pendingPackets = DataHandleUtils.generateCallerName(content, context);
            pushMode = type;
        } catch (Exception e) {
            HyLog.d("" + e);
        }
    }

    public void syncTotalSteps(int get_steps) {
        String getBandTotalStep = "";
        // A positive count is zero-padded to five digits, so 42 becomes 00042 and 12345 stays as
        // it is; longer numbers are sent unpadded.
        if (get_steps <= 0) {
            getBandTotalStep = "";
        } else {
            getBandTotalStep = getBandTotalStep + get_steps;
            int length_two = getBandTotalStep.length();

            switch (length_two) {
                case 1:
                    getBandTotalStep = "0000" + get_steps;
                    break;
                case 2:
                    getBandTotalStep = "000" + get_steps;
                    break;
                case 3:
                    getBandTotalStep = "00" + get_steps;
                    break;
                case 4:
                    getBandTotalStep = "0" + get_steps;
                    break;
                case 5:
                    getBandTotalStep = "" + get_steps;
                    break;
                default:
                    break;
            }

            getBandTotalStep = "" + getBandTotalStep;
        }

        HyLog.d("getBandTotalSteps cmd = " + getBandTotalStep);
        sendCommandDirect(getBandTotalStep, BleDataCache.characteristic00000001);
    }

    public void setPhoneCallState(boolean phoneCallState) {
        // Clearing the state stops the call repeat timer, which also empties phone_call_cmd;
        // setting it takes effect only when the next AT+PUSH reply arrives.
        this.phoneCallState = phoneCallState;
        if (!phoneCallState) {
            stopPhoneCallTimer();
        }
    }

    public void resetFactory() {
        String setResetFactory = "BT+REC=1";
        HyLog.d("setResetFactory cmd = " + setResetFactory);
        sendCommandDirect(setResetFactory, BleDataCache.characteristic00000001);
    }

    public void setStaticMaxHeartRate(int value) {
        String setStaticMaxHeartrate = "" + String.format("", value);
        HyLog.d("setStaticMaxHeartrate cmd = " + setStaticMaxHeartrate);
        sendCommandDirect(setStaticMaxHeartrate, BleDataCache.characteristic00000001);
    }


    public void setSedentary(int sedentary_time, String start_minutes, String end_minutes, int flag) {
        // start_minutes and end_minutes must be exactly four characters, such as 0900, or nothing
        // is sent.
        if (start_minutes.length() != 4) {
            return;
        }
        if (end_minutes.length() != 4) {
            return;
        }
        int sedentarySwitch;
        if (flag > 0) {
            sedentarySwitch = 1;
        } else {
            sedentarySwitch = 0;
        }

        String sedentary = "";
        // The interval is clamped to 30 to 90 and then prefixed with a zero, so 45 gives 045, 20
        // gives 030 and 120 gives 090. Any flag above zero turns the reminder on.
        if (sedentary_time < 30) {
            sedentary_time = 30;
        } else if (sedentary_time > 90) {
            sedentary_time = 90;
        }

        sedentary = "" + sedentary_time;
        sedentary = "0" + sedentary;

        String setSedentary = "" + sedentary + "," + start_minutes + "," + end_minutes + "," + sedentarySwitch;
        HyLog.d("setSedentary cmd = " + setSedentary);
        sendCommandDirect(setSedentary, BleDataCache.characteristic00000001);
    }

    public void setPaiHeartRateHd() {
        String setPaiHeartRateHd = "AT+PAIT";
        HyLog.e("setPaiHeartRateHD cmd = " + setPaiHeartRateHd);
        sendCommandDirect(setPaiHeartRateHd, BleDataCache.characteristic00000001);
    }

    public void setSleepMode(SleepMode sleepMode) {
        // Sends start, end and 1 or 0 for enabled, separated by commas.
        String setSleepMode = "" + sleepMode.getStartTime() + "," + sleepMode.getEndTime() + "," +
                "" + (sleepMode.isEnable() ? 1 : 0);
        HyLog.e("setSleepMode cmd = " + setSleepMode);
        sendCommandDirect(setSleepMode, BleDataCache.characteristic00000001);
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public void setSpecialCampaignInfo(String content, String endTime) {
        String setSpecialCampaignInfo = "" + content + "," + endTime;
        HyLog.d("setSpecialCampaignInfo cmd = " + setSpecialCampaignInfo);
        sendCommandDirect(setSpecialCampaignInfo, BleDataCache.characteristic00000001);
    }

    public void setSportMaxHeartRate(int value) {
        String setSportMaxHeartrate = "" + String.format("", value);
        HyLog.d("setSportMaxHeartrate cmd = " + setSportMaxHeartrate);
        sendCommandDirect(setSportMaxHeartrate, BleDataCache.characteristic00000001);
    }

    public void showBandPhotoView(boolean isShow) {
        String showBandPhotoAlbum = "" + (isShow ? 1 : 0);
        sendCommandDirect(showBandPhotoAlbum, BleDataCache.characteristic00000001);
        HyLog.d("showBandPhotoView cmd = " + showBandPhotoAlbum);
    }

    public void showBandSynIcon(boolean isShow) {
        String enableSynchronousIcon = "" + (isShow ? 1 : 0);
        sendCommandDirect(enableSynchronousIcon, BleDataCache.characteristic00000001);
        HyLog.d("showBandSynIcon cmd = " + enableSynchronousIcon);
    }

    public void startCheckHeartRate() {
        String getBpmHeartRate = "AT+HEART=1";
        sendCommandDirect(getBpmHeartRate, BleDataCache.characteristic00000001);
        HyLog.d("startCheckHeartRate cmd = " + getBpmHeartRate);
    }

    public void synBandTime(String time) {
        String bandTime = "" + time;
        sendCommandDirect(bandTime, BleDataCache.characteristic00000001);
        HyLog.d("synBandTime cmd = " + bandTime);
    }

    public void sendNotification(String content, int type) {
        // The format follows protocolType, set once notifications are on. The IXDEVIA and HENGYUN
        // cases queue their own writes and leave serviceValue null, so only the WEIKE and MOYANG
        // cases reach the chunked send at the end. The IXDEVIA case skips type 7, and an
        // unresolved protocol sends nothing.
        if (content == null) {
            HyLog.e("massageRemind content is null");
            return;
        }
        UUID serviceUUID = null;
        byte[] serviceValue = null;
        switch (protocolType) {
            case Producter.DEVICE_PROTOCOL_IXDEVIA:
                serviceUUID = BleDataCache.characteristic00000001;
                if (type != 7) {
                    massageRemind(content, type, serviceUUID);
                }
                break;
            case Producter.DEVICE_PROTOCOL_WEIKE:
                serviceUUID = BleDataCache.nordicRxCharacteristic;
                serviceValue = CommandPacket.getCommandBytes(type);
                break;

            case Producter.DEVICE_PROTOCOL_HENGYUN:
                serviceUUID = BleDataCache.service72ff;
                smartRemind(content,type,serviceUUID);
                break;
            case Producter.DEVICE_PROTOCOL_MOYANG:
                serviceUUID = BleDataCache.serviceFee2;
                serviceValue = PushMessageEncoder.encodePushMessage(type, content);
                break;
        }
        HyLog.e("信息推送 ， 发送的数据为" + BytesLogUtil.bytes2Hex(serviceValue) + ",uuid =" + serviceUUID);
        if (serviceValue != null) {
            sendChunked(serviceValue, serviceUUID);
        }
    }


    public void synBandTimeFormat(boolean is24Format) {
        String is24HourCommand = "" + (is24Format ? 1 : 0);
        sendCommandDirect(is24HourCommand, BleDataCache.characteristic00000001);
        HyLog.d("synBandTimeFormat cmd = " + is24HourCommand);
    }

    public void startNoSleep() {
        String noSleepCommand = "AT+NOSLEEP:1";
        HyLog.e("noSleepStart cmd = " + noSleepCommand);
        sendCommandDirect(noSleepCommand, BleDataCache.characteristic00000001);
    }

    public void synBandTimeZone(long timeZoneOffset) {
        String timeZoneCommand = "" + timeZoneOffset;
        sendCommandDirect(timeZoneCommand, BleDataCache.characteristic00000001);
        HyLog.d("synBandTimeZone cmd = " + timeZoneCommand);
    }

    public void setNoSleepDuration(int minutes) {
        // Only durations from 2 to 999 minutes are sent; anything else returns silently.
        if (minutes <= 1 || minutes >= 1000) {
            return;
        }
        String durationStr = "" + minutes;
        switch (durationStr.length()) {
            case 1:
                durationStr = "" + durationStr;
                break;
            case 2:
                durationStr = "" + durationStr;
                break;
        }
        String noSleepCommand = "AT+NOSLEEP:" + durationStr;
        HyLog.e("noSleepStart cmd = " + noSleepCommand);
        sendCommandDirect(noSleepCommand, BleDataCache.characteristic00000001);
    }

    public void stopNoSleep() {
        String stopNoSleepCommand = "AT+NOSLEEP:0";
        HyLog.e("noSleepStart cmd = " + stopNoSleepCommand);
        sendCommandDirect(stopNoSleepCommand, BleDataCache.characteristic00000001);
    }

    public void pauseStepSync() {
        // Outside a sync, turns real-time steps off and sets stepSyncPending, which
        // handleBandReply clears on the next enable reply; during a sync, the switch command would
        // be dropped anyway.
        if (!is_synData) {
            stepSyncPending = true;
            enableSynTimelySteps(false);
        }
    }

    public void cancelSyncing() {
        // Leaves sync mode and resets the count without telling the band; notifications still
        // arriving then take the reply path instead of the packet path.
        if (is_synData) {
            is_synData = false;
            totalPacketCount = 0;
        }
    }

    public void stopTimers() {
        // Stops whichever of the call repeat and find-band timers is running.
        if (phoneCallRunning) {
            stopPhoneCallTimer();
        }
        if (findBandRunning) {
            stopFindBand();
        }
    }

    public void synUserInfo(int mHeightCm, int mWeight) {
        String height = "";
        height = height + mHeightCm;

        if (height.length() < 3) {
            switch (height.length()) {
                case 1:
                    height = "" + height;
                    break;
                case 2:
                    height = "" + height;
                    break;
            }
        }
        String weight = "";
        weight = weight + mWeight;
        // Weight is padded to three digits, so 65 becomes 065 and 7 becomes 007; with height 170
        // this gives AT+USER=a,170,065.
        if (weight.length() < 3) {
            switch (weight.length()) {
                case 1:
                    weight = "00" + weight;
                    break;
                case 2:
                    weight = "0" + weight;
                    break;
            }
        }

        String setUserInformation = "AT+USER=" + "a," + height + "," + weight;
        HyLog.d("synUserInfo cmd = " + setUserInformation);
        sendCommandDirect(setUserInformation, BleDataCache.characteristic00000001);
    }

    public void enableAntLostFunction(boolean enable, String band_type, String mTime, int type) {
        String enableAntLostSwitch;
        // Enabling sends AT+RUN=2 with mTime. Disabling sends AT+RUN=1 with mTime and, for HX11
        // models, a third field mapped from type: 1 to 2, 2 to 0, 3 to 1, 11 to 4, anything else
        // to 0. So type 3 gives AT+RUN=1,<mTime>,1.
        if (enable) {
            enableAntLostSwitch = "AT+RUN=2" + "," + mTime;
        } else {
            enableAntLostSwitch = "AT+RUN=1" + "," + mTime;
            if (Producter.isModelHX11(band_type)) {
                int index = 0;
                switch (type) {
                    case 1:
                        index = 2;
                        break;
                    case 2:
                        index = 0;
                        break;
                    case 3:
                        index = 1;
                        break;
                    case 11:
                        index = 4;
                        break;
                }
                enableAntLostSwitch = enableAntLostSwitch + "," + index;
            }
        }
        HyLog.d("enableAntLostFunction cmd = " + enableAntLostSwitch);
        sendCommandDirect(enableAntLostSwitch, BleDataCache.characteristic00000001);
    }

    public void setBandValue(int value) {
        String setValue = "" + value;
        HyLog.e("" + setValue);
        sendCommandDirect(setValue, BleDataCache.characteristic00000001);
    }

    public void setAntLostFunction(boolean enable) {
        String setAntLostSwitch = (enable ? 1 : 0) + "";
        HyLog.d("enableAntLostFunction cmd = " + setAntLostSwitch);
        sendCommandDirect(setAntLostSwitch, BleDataCache.characteristic00000001);
    }

    public void readCharacteristic(BluetoothGattCharacteristic charX) {
        // Does nothing before gatt is set; the value comes back through onCharacteristicRead and
        // may start the read chain in handleCharacteristicRead.
        if (gatt != null) {
            gatt.readCharacteristic(charX);
        }
    }


    public void bindBand() {
        // The activation bytes for the stored address go out before AT+BOND through the same write
        // queue, so the band gets them in that order; without a stored address only AT+BOND is
        // sent.
        if (deviceAddress != null) {
            byte[] ActivationBytes = DataHandleUtils.bytesStitching("AT+ACT=".getBytes(), HyActivationUtils.getActivationKey(deviceAddress));
            HyLog.d("bindMyBand activation send= " + BytesLogUtil.bytes2Hex(ActivationBytes));
            sendBytesChunked(ActivationBytes, BleDataCache.characteristic00000001);
        }
        String bondCommand = "AT+BOND";
        sendCommandDirect(bondCommand, BleDataCache.characteristic00000001);
        HyLog.d("bindMyBand cmd = " + bondCommand);
    }

    private void startSyncData(){
        // is_synData is set before the request so the band's packets take the packet path, and
        // sendCommand is used because sendCommandDirect would drop the request in sync mode. The
        // count is reset after queueing, which still comes before the first packet, because this
        // runs on the write thread from handleBandReply and packets are handled there later.
        is_synData = true;
        String synData = "AT+DATA=0";
        HyLog.d("synData cmd = " + synData);
        sendCommand(synData, BleDataCache.characteristic00000001);
        totalPacketCount = 0;
    }

    public void readOtaCharacteristic() {

        // The OTA characteristic is looked up only for Producter.isSYDTEK devices; the read result
        // reaches bleStateListener through handleCharacteristicRead.
        if (otaCharacteristic != null) {
            gatt.readCharacteristic(otaCharacteristic);
        } else {
            Log.i("", "GattCallback characteristic_ota_update is null");
        }
    }


    public void calibrateWatchTime(String authCode) {
        String calibrateWatchTimeCommand = "AT+CALTIME=" + authCode;
        sendCommandDirect(calibrateWatchTimeCommand, BleDataCache.characteristic00000001);
        HyLog.d("caliWatchTime cmd = " + calibrateWatchTimeCommand);
    }

    public void checkBandBattery() {
        String getBandBattery = "AT+BATT";
        sendCommandDirect(getBandBattery, BleDataCache.characteristic00000001);
        HyLog.d("checkBandBattry");
    }

    public void resetConnectionState() {
        // Resets only the state field; the gatt stays open, but new writes are no longer queued
        // because they need state 2.
        this.connectionState = 0;
    }


    public void checkBandSn() {
        HyLog.e("checkBandSN");
        // Sent only while connected, unlike the other setters, which rely on enqueueWrite to drop
        // writes.
        if (this.connectionState != 2) {
            return;
        }
        String getBandSN = "";
        sendCommandDirect(getBandSN, BleDataCache.characteristic00000001);
        return;
    }

    public void restartBand() {
        // Sent on characteristic00000003 rather than characteristic00000001; handleBandReply
        // matches the BT+RESET reply against is_ota_restart.
        String restart = "BT+RESET";
        sendCommandDirect(restart, BleDataCache.characteristic00000003);
        HyLog.d("restart band ");
    }

    public void checkBandVersion() {
        String getBandVersion = "";
        sendCommandDirect(getBandVersion, BleDataCache.characteristic00000003);
        HyLog.d("checkBandVersion NordicSeriesDevices.CMD_BAND_VERSION = BT+VER");
    }

    public void checkBandVersionCmd() {
        String getBandVersion = "";
        sendCommandDirect(getBandVersion, BleDataCache.characteristic00000001);
        HyLog.d("checkBandVersion NordicSeriesDevices.CMD_BAND_VERSION = BT+VER");
    }

    public void writeOtaData(byte[] data, boolean isNoRespond) {
        // Writes straight to the OTA characteristic with a write that expects a response,
        // bypassing writeHandler and writeLock. The caller must wait for
        // bleStateListener.onCharacteristicWritten before the next chunk, and a refused start is
        // only logged.
        if (otaCharacteristic != null) {
            otaCharacteristic.setValue(data);
            otaCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            boolean writeResult = gatt.writeCharacteristic(otaCharacteristic);
            Log.i("", "GattCallback writeResult :" + writeResult);
        } else {
            Log.i("", "GattCallback characteristic_ota_update is null");
        }
    }

    public void sendOtaType(int value) {
        // handleBandReply turns the band's AT+OTATYPE reply into the BROADCAST_HX10F_OTA_STATE
        // broadcast.
        String sendOtaType = "AT+OTATYPE=" + value;
        sendCommandDirect(sendOtaType, BleDataCache.characteristic00000001);
        HyLog.d("");
    }

    public void writeOtaDataWithType(byte[] data, boolean isNoRespond, int writeType) {
        // The same direct write as writeOtaData, but with a write type chosen by the caller, and
        // the start result is not checked.
        if (otaCharacteristic != null) {
            otaCharacteristic.setValue(data);
            otaCharacteristic.setWriteType(writeType);
            gatt.writeCharacteristic(otaCharacteristic);
        } else {
            Log.i("", "GattCallback characteristic_ota_update is null");
        }
    }

    public void checkDeviceOtaPre() {
        String command = "";
        sendCommandDirect(command, BleDataCache.characteristic00000003);
        HyLog.d("checkDeviceOTAPre ");
    }

    public void addBleStateChangeListener(BleStateChangeListener bleStateChangeListener) {
        HyLog.e("DsBluetoothConnector addBLEStateChangeListener bleStateChangeListener = " + bleStateChangeListener);
        // Only one listener is kept; a new one replaces the old, and null leaves the current one
        // in place.
        if (bleStateChangeListener != null) {
            bleStateListener = bleStateChangeListener;
        }
    }

    public void setBandAlarm(int alarmCount, boolean enable, String cycleTime, String alarmTime, String deviceName) {
        HyLog.d("setBandAlarm cycle_time = " + cycleTime + " alarm_time = " + alarmTime + ",deviceName = " + deviceName);
        // Producter.isNewAlarms on the given name picks the format and overwrites the newAlarms
        // flag set by connect.
        newAlarms = Producter.isNewAlarms(deviceName);
        // cycleTime must be seven characters and alarmTime four, or nothing is sent.
        if (cycleTime.length() != 7) {
            return;
        }
        if (alarmTime.length() != 4) {
            return;
        }
        String setBandAlarm = null;
        // The new format packs a count capped at 5, the time, and cycleTime plus the enable bit
        // converted from binary to hex. The old format supports only counts 0 and 1, so count 0
        // with cycle 1111100, enabled, at 0730 gives AT+ALARM=1,00,11111001,0730.
        if (newAlarms) {
            String numStr = "0" + (alarmCount > 5 ? 5 : alarmCount);
            setBandAlarm = "AT+ALARM=" + numStr + alarmTime + NumberConversion.binaryToHex(cycleTime + (enable ? "1" : "0"));
        } else if (alarmCount == 0) {
            setBandAlarm = "AT+ALARM=1,00," + cycleTime + (enable ? 1 : 0) + "," + alarmTime;
        } else if (alarmCount == 1) {
            setBandAlarm = "AT+ALARM2=1,00," + cycleTime + (enable ? 1 : 0) + "," + alarmTime;
        }
        HyLog.d("setBandAlarm cmd = " + setBandAlarm);
        if (setBandAlarm != null) {
            sendCommandDirect(setBandAlarm, BleDataCache.characteristic00000001);
        }
    }


    private void enqueueWrite(byte[] bytes, UUID uuid) {
        // Each chunk becomes its own 1011 message, and the write thread handles them strictly in
        // order; while not connected the chunk is dropped, not kept for later.
        if (connectionState != 2) {
            return;
        }
        Bundle bundleMessage = new Bundle();
        Message message = Message.obtain(writeHandler, 1011);
        bundleMessage.putByteArray("extra_byte", bytes);
        String uuidStr = uuid.toString();
        bundleMessage.putString("extra_uuid", uuidStr);
        message.setData(bundleMessage);
        message.sendToTarget();
        HyLog.e("sendByBytes mConnectionState = " + connectionState + ",GattThread.alive = " + gattThread.isAlive() +
                ",isNotifyEnable = " + notifyEnabled + ",writeValueHandler = " + writeHandler + ",bytes = " + BytesLogUtil.bytes2Hex(bytes));
    }


    public boolean connect(String newDeviceName, String address) {

        // callback must be set, because the checks for bad input and for an existing link report
        // through it. A name and a 17-character address, the colon-separated six-byte form, are
        // required.
        if (newDeviceName ==null || address == null) {
            HyLog.e("not a valid Bluetooth address or name");
            callback.onConnectStateCallBack(998, 3, address);
            return false;
        }
        if (address.length() != 17) {
            HyLog.e("not a valid Bluetooth address.");
            callback.onConnectStateCallBack(998, 3, address);
            return false;
        }

        // While connecting, it reports state 1 and refuses. While connected, it disconnects,
        // reports 3 and refuses, so the caller has to call again to reach the new device.
        if (connectionState == 1) {
            HyLog.d("connecting");
            callback.onConnectStateCallBack(998, 1, address);
            return false;
        }
        if (connectionState == 2) {
            HyLog.d("connected 断开，重新开始");
            if (gatt != null) {
                gatt.disconnect();
            }
            connectionState = 0;
            callback.onConnectStateCallBack(998, 3, address);
            return false;
        }


        // A missing adapter returns false without a report; an adapter that is switched off
        // reports error 1049.
        if (bluetoothAdapter == null) {
            HyLog.e("BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        if (!bluetoothAdapter.isEnabled()) {
            callback.onErrorCallBack(1049, -1);
            HyLog.e("BluetoothAdapter not initialized or unspecified address. !mBluetoothAdapter.isEnabled()");
            return false;
        }


        HyLog.e("deviceName = " + newDeviceName);
        // Capability flags come from the requested name and stay set for the whole connection.
        newAlarms = Producter.isNewAlarms(newDeviceName);
        newNotify = Producter.isNewNotify(newDeviceName);
        hxNotify = Producter.isHXNotify(newDeviceName);
        hx11Data = Producter.isHX11Data(newDeviceName);
        hx10fData = Producter.isHX10FData(newDeviceName);
        supportSpecialSport = Producter.isSupportSpecialSportSync(newDeviceName);

        HyLog.d("connect start");
        try {

            BandBleManager.currentBandType = newDeviceName;
            final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);

            if (device == null) {
                HyLog.e("Device not found.  Unable to connect.");
                callback.onConnectStateCallBack(998, 3, address);
                return false;
            }
            // Address and name are stored before the link opens, since handleBandReply and the
            // notification setup read them.
            deviceAddress = address;
            deviceName = newDeviceName;
            if (context !=null){
                // State 1 is reported at once, while connectGatt runs 1000 ms later on this
                // thread's looper with autoConnect off. With a null context nothing starts, yet
                // the method still returns true, as it also does after an exception.
                connectionState = 1;
                postConnectStateMessage(address);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gatt = device.connectGatt(context, false, gattCallback);
                    }
                },1000);
            }

        } catch (Exception e) {
            HyLog.d("connect start e = " + e);
        }
        return true;

    }

    public void setBandLanguage(int language) {
        String setBandLanguage = "" + language;
        sendCommandDirect(setBandLanguage, BleDataCache.characteristic00000001);
        HyLog.d("setBandLanguage cmd = " + setBandLanguage);
    }

    public void setBandSportsAim(int sportsAim) {
        String sportsAimValue = "" + sportsAim;
        switch (sportsAimValue.length()) {
            case 1:
                sportsAimValue = "" + sportsAim;
                break;
            case 2:
                sportsAimValue = "" + sportsAim;
                break;
            case 3:
                sportsAimValue = "" + sportsAim;
                break;
            case 4:
                sportsAimValue = "" + sportsAim;
                break;
            case 5:
                sportsAimValue = "" + sportsAim;
                break;
        }
        String setBandSportsAim = "AT+DEST=" + sportsAimValue;
        sendCommandDirect(setBandSportsAim, BleDataCache.characteristic00000001);
        HyLog.d("setBandSportsAim cmd = " + setBandSportsAim);
    }

    public void setBandHandUpParam(int startTime) {
        String setBandHandUpParam = "" + startTime;
        sendCommandDirect(setBandHandUpParam, BleDataCache.characteristic00000001);
        HyLog.d("setBandHandUpParam cmd = " + setBandHandUpParam);
    }

    public void setBandUnits(int units) {
        String bandUnitsCommand = "" + units;
        HyLog.d("setBandUnits cmd = " + bandUnitsCommand);
        sendCommandDirect(bandUnitsCommand, BleDataCache.characteristic00000001);
    }

    public void sendWeather(HyWeather.WeatherNow mWeatherNow, List<HyWeather.WeatherForecast> mWeatherForecasts) {
        // Needs the current weather both here and in WeatherInfo, plus at least three cached
        // forecasts, but encodes the values passed in. The bytes and CR LF are queued as one write
        // instead of being split by packetSize, and unlike the other senders this one does not
        // check is_synData.
        if (mWeatherNow == null || WeatherInfo.getInstance().getWeatherNow() == null || WeatherInfo.getInstance().getWeatherForecasts().size() < 3) {
            return;
        }
        StringBuilder stringBuilderWeather = new StringBuilder();
        if (mWeatherNow != null) {
            String result_broadcast = "";
            stringBuilderWeather.append(result_broadcast);
        }
        HyLog.i("ixdevia set weather:" + stringBuilderWeather.toString());
        HyLog.i("ixdevia set weather getCond_code:" + mWeatherNow.getCond_code() + " , Tmp" + mWeatherNow.getTmp());
        byte[] result =HyBandManager.getInstance().encodeWeather(mWeatherNow, mWeatherForecasts);
        byte[] mWeatherBytes = DataHandleUtils.bytesStitching(stringBuilderWeather.toString().getBytes(), result);
        byte[] data = DataHandleUtils.bytesStitching(mWeatherBytes,"\r\n".getBytes());
        enqueueWrite(data, BleDataCache.characteristic00000001);
    }

    /**
     * 关闭蓝牙连接操作
     */
    public void disconnect() {
        // Returns early without a gatt or adapter. Otherwise the disconnect is posted to the main
        // looper while connectionState drops to 0 at once, so new writes stop before the link goes
        // down; the cleanup runs later in onConnectionStateChange.
        if (bluetoothAdapter == null || gatt == null) {
            HyLog.e("BluetoothAdapter not initialized");
            return;
        }
        if(context !=null){
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(gatt !=null){
                        gatt.disconnect();
                    }
                }
            });
        }
          // A still-armed discovery watchdog is cancelled when the link was still connecting.
          if (connectionState == 1) {
              cancelServiceTimeout();
          }
          HyLog.e("mGatt.disconnect()");
          connectionState = 0;
    }

    public void enableSpecialCampaign(String band_type, boolean enable, int mSettingType) {
        HyLog.d("enableSpecialCampaign deviceName = " + band_type + ",enable = " + enable + ",sportsType = " + mSettingType);
        // Sends AT+RUN=1 or AT+RUN=0. HX11 models add ,00000 and a type mapped 1 to 2, 2 to 0, 3
        // to 1, 11 to 4 and else 0, so enabling type 1 gives AT+RUN=1,00000,2.
        String enableSpecialCampaignCommand = "AT+RUN=" + (enable ? 1 : 0);
        if (Producter.isModelHX11(band_type)) {
            int typevalu = 0;
            switch (mSettingType) {
                case 1:
                    typevalu = 2;
                    break;
                case 2:
                    typevalu = 0;
                    break;
                case 3:
                    typevalu = 1;
                    break;
                case 11:
                    typevalu = 4;
                    break;

            }
            enableSpecialCampaignCommand = enableSpecialCampaignCommand + "," + "00000"+ "," + typevalu ;
        }
        // Set whether the command is sent or not, changing how AT+HEART replies are reported from
        // now on.
        specialSportMode = enable;
        HyLog.d("enableSpecialCampaign cmd = " + enableSpecialCampaignCommand);
        sendCommandDirect(enableSpecialCampaignCommand, BleDataCache.characteristic00000001);
    }

    public boolean requestMtu(int mtu) {
        Log.e("", mtu + "");
        // Asks only on API level 21 or later and only for sizes above 20; the granted size arrives
        // in onMtuChanged, and false means no request was started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mtu > 20) {
            boolean result = gatt.requestMtu(mtu);
            Log.e("", "requestMTU " + mtu + "" + result);
            return result;
        } else {
            return false;
        }

    }

    public void setDisplayLight(int lightTime) {
        String setDisplayLight = "" + lightTime;
        HyLog.e("setDisplayLight cmd = " + setDisplayLight);
        sendCommandDirect(setDisplayLight, BleDataCache.characteristic00000001);
    }

    public void setDisplayLightValue(int lightTime) {
        // Times of zero or less are sent as 000.
        String setDisplayLight = "" + (lightTime > 0 ? "" + lightTime : "000");
        HyLog.e("setDisplayLight cmd = " + setDisplayLight);
        sendCommandDirect(setDisplayLight, BleDataCache.characteristic00000001);
    }

    public void enableFindPhone(boolean enable) {
        String enableFindPhoneSwitch = "" + (enable ? 1 : 0);
        HyLog.d("enableFindPhoneFunction cmd = " + enableFindPhoneSwitch);
        sendCommandDirect(enableFindPhoneSwitch, BleDataCache.characteristic00000001);
    }

    public void setDisplayMode(int displayTime) {
        String setDisplayMode = "" + displayTime;
        HyLog.d("setDisplayMode cmd = " + setDisplayMode);
        sendCommandDirect(setDisplayMode, BleDataCache.characteristic00000001);
    }

    public void enableMusic(boolean isMusic) {
        String enableMusicSwitch = "" + (isMusic ? 1 : 0);
        sendCommandDirect(enableMusicSwitch, BleDataCache.characteristic00000001);
        HyLog.d("enableMusicFunction cmd = " + enableMusicSwitch);
    }

    public void enableHandUp(boolean isHandUp) {
        String enableHandupSwitch = "" + (isHandUp ? 1 : 0);
        sendCommandDirect(enableHandupSwitch, BleDataCache.characteristic00000001);
        HyLog.d("enableHandupFunction cmd = " + enableHandupSwitch);
    }

    public void setBondDevice(BluetoothDevice device) {
        this.device = device;
    }

    //设置防丢
    public void setAntLostFlag(boolean keepFlag) {
        String setAntLostFlag = "" + (keepFlag ? 1 : 0);
        HyLog.d("enableAntLostFunction cmd = " + setAntLostFlag);
        sendCommandDirect(setAntLostFlag, BleDataCache.characteristic00000001);
    }

    /**
     * 更新命令返回监听器
     */
    public void setOnBleCallBackListener(BandResultListener callback) {
        this.callback = callback;
    }

    public void setPaiHeartRateRange(int endHeartRate, int bpm) {
        String setEndHeartRate = "" + endHeartRate;
        // Rates under 100 get a leading zero, so 95 with bpm 120 gives 095,120.
        String setPaiHeartRateHd = "" + (endHeartRate < 100 ? "0" + setEndHeartRate : setEndHeartRate) + "," + bpm;
        HyLog.e("setPaiHeartRateHD cmd = " + setPaiHeartRateHd);
        sendCommandDirect(setPaiHeartRateHd, BleDataCache.characteristic00000001);
    }

    public void findMyBand(boolean keepFlag) {
        // Starting a search also stops a running call repeat timer, because both share timer.
        if (keepFlag) {
            HyLog.d("findMyBand start ");
            startFindBand();
        } else {
            HyLog.d("findMyBand stop ");
            stopFindBand();
        }

    }

    public void monitorData(boolean enable) {
        String setHrMonitor = "AT+HRMONITOR=" + (enable ? 1 : 0);
        HyLog.d("monitorData cmd = " + setHrMonitor);
        sendCommandDirect(setHrMonitor, BleDataCache.characteristic00000001);
    }

    public void enableSynTimelySteps(boolean enable) {
        String setSynTimelySteps = "" + (enable ? 1 : 0);
        sendCommandDirect(setSynTimelySteps, BleDataCache.characteristic00000001);

        HyLog.d("enableSynTimelySteps cmd = " + setSynTimelySteps);
    }

    public void setMotor(int time) {
        String setMotor = "" + time;
        HyLog.d("setMotor cmd = " + setMotor);
        sendCommandDirect(setMotor, BleDataCache.characteristic00000001);
    }

    public void setPaiMode(int paiMode) {
        String setPaiMode = "" + paiMode;
        HyLog.e("setPaiMode cmd = " + setPaiMode);
        sendCommandDirect(setPaiMode, BleDataCache.characteristic00000001);
    }

    /**
     * Its methods are called from the GATT callback threads, except onConnectionStateChanged,
     * which listenHandler calls.
     */
    public interface BleStateChangeListener {
        void onConnectionStateChanged(BluetoothGatt gatt, int state);

        void onCharacteristicData(byte[] value, BluetoothGattCharacteristic characteristic);

        void onCharacteristicWritten(BluetoothGattCharacteristic characteristic, int status);

        void onCharacteristicRead(BluetoothGattCharacteristic characteristic);
    }

    private void sendCommandDirect(String command, UUID uuid) {
        // The common path for settings. It drops the command during a sync, so a setting sent then
        // is lost, not delayed. AT+HRMONITOR=1 plus CR LF is 16 chars and goes out as one chunk; a
        // 24-char command becomes 26 chars and goes out as 20 then 6.
        if (is_synData) {
            HyLog.e("synDataStart return : " + command);
            return;
        }
        if (instance == null) {
            return;
        }
        if (command == null) {
            return;
        }
        command = command + "\r\n";
        int l = command.length();
        for (int i = 0; i < l; i += packetSize) {
            int end = i + packetSize > l ? l : i + packetSize;
            HyLog.d("cmdCode.substring(i, end) = " + command.substring(i, end));
            enqueueWrite(command.substring(i, end).getBytes(), uuid);
        }
    }

    private void sendNextPacket() {
        // Sends the head packet, with its end flag, through sendBytesChunked and then removes it,
        // so each band reply moves the list on by one.
        if (pendingPackets.size() == 0) {
            return;
        }
        byte[] packet = pendingPackets.get(0);
        sendBytesChunked(packet, BleDataCache.characteristic00000001);
        pendingPackets.remove(0);
    }

    private void handleMonitorData(DataParser.MonitorData data) {

        // Reports progress as index plus one of total, then decodes by header.type. Types 7, 8 and
        // 9 and the default branches of types 0 and 3 use records parsed from six-value chunks by
        // DataParser.parseRecord, while the other branches read the raw chunks themselves. Results
        // go into BleDataCache or recordPoints and are delivered only when the sync ends.
        HyLog.d("type = " + data.header.type + "original = " + data.header.original);
        if (data.header.index + 1 <= data.header.total) {
            callback.onPacketProgress(data.header.index + 1,data.header.total);
        }

        List<int[]> parts = DataParser.chunkAsInts(data.data, 6);
        List<DataParser.ParsedRecord> records = new ArrayList<>();
        for (int[] part : parts) {
            DataParser.ParsedRecord parsedRecord = DataParser.parseRecord(part, false);
            if (parsedRecord != null) {
                records.add(parsedRecord);
            }
        }
        HyLog.e("monitorData.header.type = " + data.header.type);
        switch (data.header.type) {
            case 0: //手环上报数据。
                // Each six-byte record holds a time in bytes 0 to 3 with the top two bits masked
                // off, a subtype in the upper nibble of byte 4 and a 12-bit step count from the
                // lower nibble of byte 4 and byte 5. Bytes 4 and 5 of 0x35 and 0x10 give subtype 3
                // and 0x510, or 1296 steps.
                if (hx10fData) {
                    HyLog.e("" + data.data.size());
                    for (Byte[] bytes : DataParser.chunkAsBytes(data.data, 6)) {
                        int type = bytes[0].byteValue() & 0x80;
                        long mDateInt = DataHandleUtils.getInt(new byte[]{(byte) (bytes[0].byteValue() & 0x3F),
                                bytes[1], bytes[2], bytes[3]}, 4);
                        Date mDate = DataHandleUtils.getRightTime(mDateInt);
                        int subtype = bytes[4].byteValue() >> 4 & 0xFF;
                        int steps = DataHandleUtils.getInt(new byte[]{(byte) (bytes[4].byteValue() & 0xF), bytes[5]}, 2);
                        HyLog.e("" + type + ",time = " + mDateInt + ",mDate = " + mDate + ",sportsType subtype = " + subtype + ",steps = " + steps);
                        BleDataTime bleDataTime = new BleDataTime(subtype, mDate);
                        BleDataCache.addMRecord(new MRecord(bleDataTime, steps));
                        RecordPoint recordPoint = new RecordPoint(subtype, mDate, steps);
                        recordPoints.add(recordPoint);
                    }
                } else if (hx11Data) {
                    HyLog.e("");
                    for (Byte[] bytes : DataParser.chunkAsBytes(data.data, 6)) {
                        int type = bytes[0].byteValue() & 0x80;
                        long mDateInt = DataHandleUtils.getInt(new byte[]{(byte) (bytes[0].byteValue() & 0x7F),
                                bytes[1], bytes[2], bytes[3]}, 4);
                        Date mDate = DataHandleUtils.getRightTime(mDateInt);
                        int subtype = bytes[4].byteValue() >> 4 & 0xFF;
                        int steps = DataHandleUtils.getInt(new byte[]{(byte) (bytes[4].byteValue() & 0xF), bytes[5]}, 2);
                        HyLog.e("HX11数据,type = " + type + ",time = " + mDateInt + ",mDate = " + SystemContant.timeFormat1E.format(mDate) + ",sportsType subtype = " + subtype + ",steps = " + steps);
                        BleDataTime bleDataTime = new BleDataTime(subtype, mDate);
                        BleDataCache.addMRecord(new MRecord(bleDataTime, steps));
                        RecordPoint recordPoint = new RecordPoint(subtype, mDate, steps);
                        recordPoints.add(recordPoint);
                    }
                } else {
                    // Other devices take time, attribute and value from the parsed record.
                    for (DataParser.ParsedRecord data_current : records) {
                        Date currentDate = DataHandleUtils.getRightTime(data_current.time);
                        BleDataTime bleDataTime = new BleDataTime(data_current.attribute, currentDate);
                        BleDataCache.addMRecord(new MRecord(bleDataTime, data_current.value));
                        HyLog.e("手环传过来的运动数据 mDate = " + currentDate + ",flag = " + data_current.attribute + ",data.value = " + data_current.value + ",data.value1 = " + data_current.extra);

                    }
                }

                break;
            case 3: //手环上报数据

                // The whole packet is one block: bytes 0 to 3 give the start time and each later
                // byte one heart rate, five minutes after the previous one. A 7-byte packet gives
                // rates at the start, at +5 and at +10 minutes.
                if (hx10fData) {
                    HyLog.e("" + data.data.size());

                    int length = data.data.size();
                    byte[] datas = new byte[length];
                    for (int i = 0; i < data.data.size(); i++) {
                        datas[i] = data.data.get(i).byteValue();
                    }

                    if (length > 4) {
                        byte mTime = datas[0];
                        //数据第一个字节的转成时间戳
                        Date mInitialDate = DataHandleUtils.getRightTime(DataHandleUtils.getInt(new byte[]{(byte) (datas[0] & 0x3F),
                                datas[1], datas[2], datas[3]}, 4));
                        for (int i = 0; i < length - 4; i++) {
                            BleDataTime general = new BleDataTime(0, new Date(mInitialDate.getTime() + i * 5 * 60 * 1000));//time 5 min
                            int heartRate = datas[i + 4] & 0xFF;
                            I2Record record = new I2Record(general, heartRate, 0);
                            BleDataCache.addI2Record(record);
                            HyLog.e("手环传过来的基础数据 mHeartRateData Date = " + SystemContant.timeFormat1E.format(general.time) + ",heartRate = " + heartRate);
                        }
                    }

                } else{
                    HyLog.e("德赛心率数据,");
                    for (DataParser.ParsedRecord data_current : records) {
                        Date currentDate = DataHandleUtils.getRightTime(data_current.time);
                        BleDataTime bleDataTime = new BleDataTime(data_current.attribute, currentDate);
                        // Only the low byte of the value is used as the rate.
                        int heartRate = data_current.value & 0xFF;
                        I2Record record = new I2Record(bleDataTime, heartRate, 0);
                        BleDataCache.addI2Record(record);
                        HyLog.e("手环传过来的基础数据 mHeartRateData Date = " + currentDate + ",heartrate = " + heartRate);
                    }
                }
                break;
            case 8:
                for (DataParser.ParsedRecord data_current : records) {
                    Date currentDate = DataHandleUtils.getRightTime(data_current.time);
                    BleDataTime bleDataTime = new BleDataTime(data_current.attribute, currentDate);
                    // The value splits into a high part and a low byte, so 0x7850 gives 120 and
                    // 80.
                    int sbp = data_current.value >> 8;
                    BleDataCache.addTimeRecord(new TimedRecord(bleDataTime, sbp, (data_current.value & 0xFF)));
                    HyLog.d("DATA_BLOOD_PRESSURE dbp = " + data_current.value + "" + data_current.extra);
                }
                break;
            case 9: //上报pai值
                for (DataParser.ParsedRecord data_current : records) {
                    // The time is rounded down to the hour, so 7385 s becomes 7200 s, and a result
                    // at local hour 0 is moved back one second into the previous day. The low byte
                    // of the value is the score and the next byte the count; attribute 1 means
                    // mid, 2 high and anything else low.
                    Date currentDate = DataHandleUtils.getRightTime((data_current.time / 3600L) * 3600L);
                    if (currentDate.getHours() == 0) {
                        currentDate = new Date(currentDate.getTime() - 1000L);
                    }
                    HyLog.e("DATA_PAI time = " + currentDate);
                    int pai = data_current.value & 0xFF;
                    int hrCount = data_current.value >> 8 & 0xFF;
                    int paiType = BandPai.SCORE_TYPE_LOW;
                    switch (data_current.attribute) {
                        case 1:
                            paiType = BandPai.SCORE_TYPE_MID;
                            break;
                        case 2:
                            paiType = BandPai.SCORE_TYPE_HIGH;
                            break;
                    }
                    BandPai bandpai = new BandPai(new PaiTime(currentDate), pai, paiType, hrCount);
                    HyLog.d("" + bandpai.getPaiTime().getDate() + ",pai.score = " + pai + "" + paiType + ",last_time = " + hrCount);
                    BleDataCache.addBandPai(bandpai);
                }
                break;
            case 10: //专项运动数据
                try {
                    // Only devices with hx11Data or hx10fData and supportSpecialSport decode
                    // these, and the loop stops at the first chunk of all 0xFF. The chunk
                    // 0x40,0x00,0x0E,0x10,0x21,0x2C gives flag 1 from the top two bits, time 3600
                    // from the other 30, sports type 2 and calorie 300 from the last 12 bits.
                    if (!(hx11Data || hx10fData) || !supportSpecialSport) {
                        break;
                    }
                    HyLog.e("HX11专项运动数据,");
                    for (int[] part : parts) {
                        // a record filled with 0xFF marks the end of the data
                        boolean allEnd = true;
                        for (int value : part) {
                            if (value != 255) {
                                allEnd = false;
                                break;
                            }
                        }
                        if (allEnd) {
                            break;
                        }
                        int flag = (part[0] >> 6) & 0x3;
                        int time = ((part[0] << 24) |
                                (part[1] << 16) |
                                (part[2] << 8) | part[3]) & 0x3FFFFFFF;
                        Date mDate = DataHandleUtils.getRightTime(time);
                        int sportsType = ((part[4] & 0xFF) >> 4) & 0xFF;
                        int calorie = ((part[4] & 0xF) << 8) + ((part[5] & 0xFF));
                        HyLog.e("HX11专项运动数据," + "flag = " + flag + ",time = " + time + ",mDate = " + mDate + ",sportsType = " + sportsType + ",calorie = " + calorie);
                        SportsRecord sportsRecord = new SportsRecord(flag, mDate, sportsType, time, calorie);
                        BleDataCache.addSportsRecord(sportsRecord);
                    }
                } catch (Exception e) {
                    HyLog.e("HX11专项运动数据, Err : " + e);
                }
                break;

            case 7:
                for (DataParser.ParsedRecord data_current : records) {
                    Date currentDate = DataHandleUtils.getRightTime(data_current.time);
                    BleDataTime timed = new BleDataTime(data_current.attribute, currentDate);
                    K2Record k2Record;
                    // The third K2Record argument is true for hx11Data and hx10fData devices and
                    // false otherwise.
                    if (hx11Data) {
                        k2Record = new K2Record(timed, data_current.value, true);
                    }else if(hx10fData){
                        k2Record = new K2Record(timed, data_current.value, true);
                    } else {
                        k2Record = new K2Record(timed, data_current.value, false);
                    }
                    BleDataCache.addK2Record(k2Record);
                    HyLog.d("sleep chips data.secondTime = " + data_current.time + ",chipSleep.time= " + k2Record.date + ",chipSleep.type = " + k2Record.type + ",bleDataTime.flag = " + timed.timeAttri);
                }
                break;
            default:
                break;
        }
    }

    private void startNotifyTimeout(BluetoothGatt gatt) {
        // Clears notifyEnabled and gives setup 15 s; if no notification descriptor write has
        // completed by then, it disconnects and reports 998 with 2003. cancelNotifyTimeout removes
        // it once setup finishes.
        notifyEnabled = false;
        notifyTimeoutTask = new Runnable() {
            @Override
            public void run() {
                if (!notifyEnabled) {
                    gatt.disconnect();
                    HyLog.d("------------->未能设置通知，重启上层服务");
                    if (BluetoothConnector.this.callback != null) {
                        BluetoothConnector.this.callback.onErrorCallBack(998, 2003);
                    }
                }
            }
        };
        notifyStartTime = System.currentTimeMillis();
        taskHandler.postDelayed(notifyTimeoutTask, 15 * 1000);
    }

    private void startServiceDiscoverTimeout(BluetoothGatt gatt) {
        // Gives discovery 20 s before disconnecting; onServicesDiscovered cancels it on success.
        serviceDiscovered = false;
        serviceDiscoverTask = new Runnable() {
            @Override
            public void run() {
                if (!serviceDiscovered) {
                    HyLog.d("------------->未能发现服务，请重新连接 ");
                    if (gatt != null) {
                        gatt.disconnect();
                    }
                }
            }
        };
        serviceDiscoverStartTime = System.currentTimeMillis();
        taskHandler.postDelayed(serviceDiscoverTask, 20 * 1000);
    }

    private boolean isNotifyUuid(String uuidString) {
        // These are the characteristics whose descriptor write ends notification setup; writes for
        // other characteristics only move the chain forward.
        return uuidString.equals(BleDataCache.characteristic00000004.toString())
                || uuidString.equalsIgnoreCase("")
                || uuidString.equalsIgnoreCase(BleDataCache.service65ff.toString())
                || uuidString.equalsIgnoreCase(BleDataCache.heartRateMeasurement.toString());
    }

    private void cancelNotifyTimeout() {
        HyLog.d("------------->startCheckNotifyRunable end : " + (System.currentTimeMillis() - notifyStartTime));
        if (notifyTimeoutTask != null) {
            taskHandler.removeCallbacks(notifyTimeoutTask);
        }
    }

    private void cancelServiceTimeout() {
        if (serviceDiscoverTask != null) {
            taskHandler.removeCallbacks(serviceDiscoverTask);
        }
    }

    private boolean enableNotifyForUuid(BluetoothGatt mBluetoothGatt, List<BluetoothGattService> services, boolean enable, UUID characteristicUuid) {
        // Walks every characteristic of every service. Matching ones get local notification turned
        // on and their descriptor written, and every one scanned passes through
        // cacheCharacteristic, so this single scan also fills HW25CommandHelper's fields. The
        // result is true only when both steps succeeded for the last match, and an exception skips
        // only that characteristic.
        if (bluetoothAdapter == null || services == null) {
            return false;
        }
        boolean currentResult = false;
        for (BluetoothGattService gattService : services) {
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                if (gattCharacteristic.getUuid() == null) {
                    continue;
                }
                try {
                    if (characteristicUuid != null && characteristicUuid.toString().equals(gattCharacteristic.getUuid().toString())) {
                        if (characteristicUuid.toString().equals(gattCharacteristic.getUuid().toString())) {
                            currentResult = mBluetoothGatt.setCharacteristicNotification(gattCharacteristic, enable) && enableNotification(gattCharacteristic, enable);
                            // A serviceFee3 match is also stored as readCharacteristic, and its
                            // descriptor is written a second time.
                            if (gattCharacteristic.getUuid().toString().equals(BleDataCache.serviceFee3.toString())) {
                                HyLog.i("设置hw25 normalGattCharacteristic");
                                HW25CommandHelper.getInstance().readCharacteristic = gattCharacteristic;
                                enableNotification(gattCharacteristic, enable);
                            }
                        }
                    }
                    cacheCharacteristic(gattService, gattCharacteristic);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return currentResult;
    }


    private void cacheCharacteristic(BluetoothGattService gattService, BluetoothGattCharacteristic characteristic) {
        // Stores known characteristics by uuid in HW25CommandHelper, where
        // enableNotifyForDescriptor and handleCharacteristicRead look them up; batteryLevel
        // becomes indicateCharacteristic and serviceFee1 becomes notifyCharacteristic.
        if (characteristic.getUuid().toString().equalsIgnoreCase(BleDataCache.serviceFee1.toString())) {
            HW25CommandHelper.getInstance().notifyCharacteristic = characteristic;
            HyLog.i("HW25CommandHelper.getInstance().stepGattCharacteristic");
        }
        if (characteristic.getUuid().toString().equalsIgnoreCase(BleDataCache.serviceFee3.toString())) {
            HW25CommandHelper.getInstance().readCharacteristic = characteristic;
            HyLog.i("HW25CommandHelper.getInstance().normalGattCharacteristic");
        }
        if (characteristic.getUuid().toString().equalsIgnoreCase(BleDataCache.batteryLevel.toString())) {
            HW25CommandHelper.getInstance().indicateCharacteristic = characteristic;
            HyLog.i("HW25CommandHelper.getInstance().batteryGattCharacteristic");
        }
        if (characteristic.getUuid().toString().equalsIgnoreCase(BleDataCache.serviceFee5.toString())) {
            HW25CommandHelper.getInstance().dataCharacteristic = characteristic;
            HyLog.i("HW25CommandHelper.getInstance().otaGattCharacteristic");
        }
        if (characteristic.getUuid().toString().equalsIgnoreCase(BleDataCache.serviceFee6.toString())) {
            HW25CommandHelper.getInstance().writeCharacteristic = characteristic;
            HyLog.e("HW25CommandHelper.getInstance().dialGattCharacteristic");
        }

        if (characteristic.getUuid().toString().equalsIgnoreCase(BleDataCache.heartRateMeasurement.toString())
                && gattService.getUuid().toString().contains("")) {
            HyLog.i("");
            HW25CommandHelper.getInstance().rateCharacteristic = characteristic;
        }
        if (gattService.getUuid().toString().contains("")
                && characteristic.getUuid().toString().contains("")) {
            HyLog.i("");
            HW25CommandHelper.getInstance().statusCharacteristic = characteristic;
        }
    }

    private void startEnableNotifyThread() {
        // Makes a new enable thread on every call and queues one 1012 message per characteristic.
        // Each message sleeps 300 ms, starts the enable and then waits on enableNotifyLock until
        // onDescriptorWrite or a disconnect wakes it, so characteristics are enabled one after
        // another. The default case enables characteristic00000002 and then
        // characteristic00000004.
        enableNotifyThread = new HandlerThread(gattThreadName);
        if (!enableNotifyThread.isAlive()) {
            enableNotifyThread.start();
        }
        enableNotifyHandler = new Handler(enableNotifyThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1012:
                        synchronized (enableNotifyLock) {
                            try {
                                HandlerThread.sleep(300);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            HyLog.e("mEnableNotifyLock lock now");
                            Bundle bundle = msg.getData();
                            String characteristic = bundle.getString("extra_uuid");
                            UUID uuid = UUID.fromString(characteristic);
                            if (gatt != null) {
                                boolean success = enableNotifyForUuid(gatt, gatt.getServices(), true, uuid);
                            }
                            try {
                                enableNotifyLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                HyLog.e("mEnableNotifyLock e = " + e.toString());
                            }
                        }
                        break;
                }
            }
        };
        // Here only service65ff is enabled, and isNotifyUuid accepts it directly, so one
        // descriptor write finishes setup.
        if (Producter.isHYProtocolBand(deviceName)) {
            Bundle bundle = new Bundle();
            Message message = Message.obtain(enableNotifyHandler, 1012);
            bundle.putString("extra_uuid", BleDataCache.service65ff.toString());
            message.setData(bundle);
            message.sendToTarget();
            HyLog.e("");
        } else if (Producter.isWeiKeProtocol(deviceName)
                || Producter.isMoYoungProtocol(deviceName)) {
            Bundle bundle = new Bundle();
            Message message = Message.obtain(enableNotifyHandler, 1012);
            if (Producter.isWeiKeProtocol(deviceName)) {
                bundle.putString("extra_uuid", BleDataCache.nordicTxCharacteristic.toString());
                HyLog.e("");
            }
            HyLog.i("Producter.isHW25(connectName):" + Producter.isMoYoungProtocol(deviceName) + "  device:" + deviceName);
            // serviceFee3 starts the descriptor chain that onDescriptorWrite continues.
            if (Producter.isMoYoungProtocol(deviceName)) {
                bundle.putString("extra_uuid", BleDataCache.serviceFee3.toString());
                HyLog.e("");
            }
            message.setData(bundle);
            message.sendToTarget();
        } else {
            HyLog.e("");
            Bundle bundle = new Bundle();
            Message message = Message.obtain(enableNotifyHandler, 1012);
            bundle.putString("extra_uuid", BleDataCache.characteristic00000002.toString());
            message.setData(bundle);
            message.sendToTarget();

            Bundle bundle1 = new Bundle();
            Message message1 = Message.obtain(enableNotifyHandler, 1012);
            bundle1.putString("extra_uuid", BleDataCache.characteristic00000004.toString());
            message1.setData(bundle1);
            message1.sendToTarget();

            // For Producter.isSYDTEK devices, characteristic serviceFf01 of service serviceFf00
            // becomes otaCharacteristic. A missing service leaves the field as it was, and a
            // missing characteristic sets it to null.
            if (Producter.isSYDTEK(deviceName)) {
                if (gatt == null) {
                    return;
                }
                UUID OTA_UPDATE_SERVICE_UUID = BleDataCache.serviceFf00;
                otaService = gatt.getService(OTA_UPDATE_SERVICE_UUID);
                if (otaService == null) {
                    Log.i("", "GattCallback GATT_Service_ota_update is null");
                    return;
                } else {
                    Log.i("", "OTA_UPDATE_SERVICE_UUID is " + OTA_UPDATE_SERVICE_UUID.toString());
                }
                UUID WRITE_CHARACTERISTIC_UUID = BleDataCache.serviceFf01;
                otaCharacteristic = otaService.getCharacteristic(WRITE_CHARACTERISTIC_UUID);
                if (otaCharacteristic == null) {
                    Log.i("", "GattCallback characteristic_ota_update is null");
                    return;
                }
            }
        }
    }

    private void enableNotifyForDescriptor(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
        // Maps each finished descriptor to the next characteristic in the chain and enables it
        // both locally and on the device.
        if (descriptor.getCharacteristic().getUuid().toString().equalsIgnoreCase(BleDataCache.serviceFee3.toString())) {
            HyLog.i("HW25CommandHelper.getInstance().batteryGattCharacteristic222:" + HW25CommandHelper.getInstance().indicateCharacteristic);
            boolean indicateSuccess = gatt.setCharacteristicNotification(HW25CommandHelper.getInstance().indicateCharacteristic, true);
            enableNotification(HW25CommandHelper.getInstance().indicateCharacteristic, true);
        } else if (descriptor.getCharacteristic().getUuid().toString().equalsIgnoreCase(BleDataCache.batteryLevel.toString())) {
            boolean serviceFeeSuccess = gatt.setCharacteristicNotification(HW25CommandHelper.getInstance().notifyCharacteristic, true);
            enableNotification(HW25CommandHelper.getInstance().notifyCharacteristic, true);
        } else if (descriptor.getCharacteristic().getUuid().toString().equalsIgnoreCase(BleDataCache.serviceFee1.toString())) {
            boolean serviceFeeSuccess = gatt.setCharacteristicNotification(HW25CommandHelper.getInstance().rateCharacteristic, true);
            enableNotification(HW25CommandHelper.getInstance().rateCharacteristic, true);
        }
    }

    private void storeSteps() {
        // Only handleBandReply calls this; the AT+STEPSTORE reply it triggers starts the data
        // sync.
        String storeSteps = "AT+STEPSTORE";
        HyLog.d("storeSteps cmd = " + storeSteps);
        sendCommandDirect(storeSteps, BleDataCache.characteristic00000001);
    }

    private String removeMatches(String content) {
        // Null gives an empty string, which smartRemind then encodes as no text.
        if (content != null) {
            Pattern pattern;
            pattern = Pattern.compile("");
            Matcher matcher;
            matcher = pattern.matcher(content);
            return matcher.replaceAll("");
        } else {
            return "";
        }
    }

    private void sendBytesChunked(byte[] command, UUID uuid) {
        // Adds the end flag from DataHandleUtils.addEndFlag and splits by bytes, so a 45-byte
        // command gives writes of 20, 20 and 5 bytes; during a sync nothing is sent.
        if (is_synData) {
            return;
        }
        command = DataHandleUtils.addEndFlag(command);
        if (instance == null) {
            return;
        }
        if (command == null) {
            return;
        }
        int l = command.length;
        for (int i = 0; i < l; i += packetSize) {
            int end = i + packetSize > l ? l : i + packetSize;
            byte[] packet = new byte[end - i];
            System.arraycopy(command, i, packet, 0, packet.length);
            enqueueWrite(packet, uuid);
        }

    }

    private void sendChunked(byte[] command, UUID uuid) {
        // Same byte split as sendBytesChunked but without an end flag; sendNotification uses it
        // for its encoded payloads.
        if (is_synData) {
            return;
        }
        if (instance == null) {
            return;
        }
        if (command == null) {
            return;
        }
        int l = command.length;
        for (int i = 0; i < l; i += packetSize) {
            int end = i + packetSize > l ? l : i + packetSize;
            byte[] packet = new byte[end - i];
            System.arraycopy(command, i, packet, 0, packet.length);
            enqueueWrite(packet, uuid);
        }
    }

    private boolean writeToCharacteristic(byte[] command, UUID uuid) {


        if (uuid == null) {
            return false;
        }
        if (instance == null) {
            return false;
        }
        if (BluetoothConnector.gatt == null) {
            return false;
        }
        List<BluetoothGattService> services = BluetoothConnector.gatt.getServices();
        if (services == null) {
            return false;
        }
        BluetoothGattService s = null;
        boolean status = false;
        for (int i = 0; i < services.size(); i++) {
            s = services.get(i);
            int numberOfCharacteristics = s.getCharacteristics().size();
            for (int j = 0; j < numberOfCharacteristics; j++) {
                BluetoothGattCharacteristic temp = s.getCharacteristics().get(j);
                if (temp.getUuid().toString().equals(uuid.toString())) {
                    BluetoothGattCharacteristic charac = s.getCharacteristics().get(j);
                    if (instance != null) {
                        status = writeCharacteristicValue(gatt, charac, command);
                        if (!status) {
                            HyLog.d("  write fail : " + BytesLogUtil.bytes2Hex(charac.getValue()));
                            HyLog.e("writeCharacteristic result :" + status);
                            // Failures add up across writes, and successes do not reset the count.
                            // On Producter.isQingchengDevice devices the third failure calls
                            // connect for the bound device and resets the count; while the link is
                            // up, that call only disconnects and reports state 3.
                            writeFailCount++;
                            if (Producter.isQingchengDevice(deviceName)) {
                                if (writeFailCount >= 3) {
                                    BindDevice bindDevice = HyUserUtil.loginUser.getBindDevice();
                                    if (bindDevice != null) {
                                        HyLog.e("writeCharacteristic error reconnect device");
                                        connect(bindDevice.getDeviceName(), bindDevice.getDeviceAddress());
                                        writeFailCount = 0;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return status;
    }


    private int writeFailCount = 0;

    private boolean writeCharacteristicValue(BluetoothGatt bluetoothGatt,
                                             BluetoothGattCharacteristic characteristic, byte[] value) {
        // Needs both an adapter and a gatt; the value is set on the characteristic object itself
        // before the write starts.
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            return false;
        }

        if (characteristic == null) {
            return false;
        }
        characteristic.setValue(value);
        return bluetoothGatt.writeCharacteristic(characteristic);
    }

    private void smartRemind(String content, int type, UUID serviceUUID) {
        // Maps type to the band's subtype: 6 becomes 5, 4 becomes 10, and unlisted types such as
        // 12 become 14.
        HyLog.e("HengYunCmdBuilder sendSmartRemind type =" + type + ",text = " + content);
        int subType = 9;
        if (type == 0) {
            subType = 1;
        } else if (type == 1) {
            subType = 2;
        } else if (type == 2) {
            subType = 3;
        } else if (type == 3) {
            subType = 4;
        } else if (type == 6) {
            subType = 5;
        } else if (type == 11) {
            subType = 6;
        } else if (type == 4) {
            subType = 10;
        } else if (type == 5) {
            subType = 7;
        } else if (type == 7) {
            subType = 9;
        } else if (type == 8) {
            subType = 11;
        } else if (type == 10) {
            subType = 13;
        } else if (type == 9) {
            subType = 12;
        } else {
            subType = 14;
        }

        // On Producter.isQingchengDevice devices the text is cut five chars at a time until it
        // encodes to at most 128 bytes; elsewhere it is cut to 32 chars.
        if (Producter.isQingchengDevice(deviceName)) {
            try {
                byte[] bytes = content.getBytes("unicode");
                HyLog.e(content.length() + "" + bytes.length);
                if (bytes.length > 128) {
                    while (bytes.length > 128) {
                        if (content.length() > 5) {
                            content = content.substring(0, content.length() - 5);
                            bytes = content.getBytes("unicode");
                        }
                    }
                    HyLog.e(content.length() + "" + bytes.length);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            if (content.length() > 32) {
                content = content.substring(0, 32);
            }
        }

        content = removeMatches(content);
        byte[] bytes = new byte[0];
        try {
            // Java's unicode charset writes UTF-16 with a byte order mark; byte pairs are then
            // swapped unless ByteUtils.startsWithFF reports the array starts with 0xFF.
            bytes = content.getBytes("unicode");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (bytes.length > 0 && !ByteUtils.startsWithFF(bytes)) {
            bytes = ByteUtils.swapBytePairs(bytes);
        }
        int mCount = 1;
        // The first packet is a five-byte header plus up to 15 text bytes. Its first byte, 0x14 or
        // 20, already equals a full packet, and it is replaced by the real length when the text
        // fits.
        byte[] mBytes = new byte[]{0x14, 0x36, 0x00, (byte) subType, (byte) bytes.length};
        byte[] result = null;
        if (bytes.length > 15) {
            byte[] b = new byte[15];
            System.arraycopy(bytes, 0, b, 0, b.length);
            result = DataHandleUtils.bytesStitching(mBytes, b);
        } else {
            mBytes[0] = (byte) (bytes.length + 5);
            result = DataHandleUtils.bytesStitching(mBytes, bytes);
        }

        enqueueWrite(result, serviceUUID);
        // Later parts carry up to 17 bytes behind a three-byte header of part length plus 3, 0x36
        // and a counter. For 40 bytes: 20 bytes first, then bytes 15 to 31 with counter 1 and
        // length byte 20, bytes 32 to 39 with counter 2 and length byte 11, and finally an empty
        // write.
        for (int i = 15; i < bytes.length; i += 17) {
            int end = i + 17 > bytes.length ? bytes.length : i + 17;
            byte[] packet = new byte[end - i];
            System.arraycopy(bytes, i, packet, 0, packet.length);
            mCount = i / 17 + 1;
            byte[] mBytes2 = new byte[]{0x14, 0x36, (byte) mCount};
            mBytes2[0] = (byte) (packet.length + 3);
            enqueueWrite(DataHandleUtils.bytesStitching(mBytes2, packet), serviceUUID);
        }
        byte[] endByte = new byte[0];
        enqueueWrite(endByte, serviceUUID);
    }


    private void massageRemind(String content, int type, UUID uuid) {
        int language = 0;
        // language is 1 when matchesLanguage finds a match in the text and 0 otherwise; it chooses
        // between text in the command and separate caller packets.
        if (matchesLanguage(content)) {
            language = 1;
        } else {
            language = 0;
        }
        HyLog.e("isNewNotify = " + newNotify + ",content = " + content);
        // Commas are removed, or turned into spaces for hx10fData devices, because the text sits
        // between comma-separated AT+PUSH fields; the flags from connect then pick one of four
        // formats.
        if (hx10fData) {
            content = sanitizeContent(content.replace(",", " "));
        } else {
            content = sanitizeContent(content.replace(",", ""));
        }

        HyLog.e("replace,content = " + content + ",language = " + language);
        if (newNotify) {
            // The text's default-charset bytes are cut to 160 and sent in 17-byte parts, each
            // behind the header 0xAB, 192 plus type, and total length. For example, 40 bytes of
            // type 1 give three writes of 17, 17 and 6 text bytes, each headed 0xAB, 0xC1, 40.
            if (content.length() == 0) {
                return;
            }
            byte[] mBytes = content.getBytes();
            if (mBytes.length> 160){
                byte[] b = new byte[160];
                System.arraycopy(mBytes, 0, b, 0, b.length);
                mBytes =b;
            }
            int length = mBytes.length;
            for (int i = 0; i < length; i += 17) {
                int end = i + 17 > length ? length : i + 17;
                byte[] packet = new byte[end - i];
                System.arraycopy(mBytes, i, packet, 0, packet.length);
                byte[] mBytes2 = new byte[]{(byte) 0xab, (byte) (192 + type), (byte) length};
                enqueueWrite(DataHandleUtils.bytesStitching(mBytes2, packet), uuid);
            }
        } else if (hxNotify) {
            HyLog.e("massageRemind PHONE_CALL_STATE = " + phoneCallState + ",language = " + language + ",content = " + content + ",msgType = " + type);
            String defaultCmd = "AT+PUSH=" + language + ",,0," + type ;
            String cmd = "";
            // Text is embedded only when it is under 60 bytes and no call is in progress. With
            // language 0 it goes into AT+PUSH, and a type 0 command is kept for the call timer.
            // With language 1, type 0 sends the first four chars as caller packets, and other
            // types send the command without text.
            if ((content.getBytes().length < 60 && !phoneCallState)) {
                if (language == 0) {
                    cmd = "AT+PUSH=" + language + "," + content + ",0," + type ;
                    if (type == 0) {
                        phone_call_cmd = cmd;
                    }
                    HyLog.e("cmd  = " + cmd + ",phone_call_cmd = " + phone_call_cmd);
                } else if (language == 1) {

                    if (type == 0) {
                        prepareCallerPackets(content.length() > 4 ? content.substring(0, 4) : content, type);
                    } else {
                        cmd = "AT+PUSH=" + language + ",," + 0 + "," + type ;
                    }
                } else {
                    cmd = defaultCmd;
                }
            } else {
                cmd = defaultCmd;
            }
            if (cmd != null) {
                sendCommandDirect(cmd, BleDataCache.characteristic00000001);
            }
            HyLog.d("isHXNotify massageRemind cmd = " + cmd);

        } else if (hx11Data || hx10fData) {//需要发送utf-8编码的数据
            if (content.length() == 0) {
                return;
            }
            // Text matching matchesTruncateRule is cut to 90 chars once it passes 512 bytes, and
            // other text to 40 chars once it passes 160 bytes. The command goes out as UTF-8 with
            // an end flag and 5 in its third field.
            if (matchesTruncateRule(content)) {
                if (content.getBytes().length > 512) {
                    content = content.substring(0, 90);
                }
            } else {
                if (content.getBytes().length > 160) {
                    content = content.substring(0, 40);
                }
            }

            String push_content = "AT+PUSH=" + language + "," + content + ",5," + type ;
            HyLog.d("HX11 massageRemind cmd = " + push_content);
            try {
                sendBytesChunked(push_content.getBytes("UTF-8"), BleDataCache.characteristic00000001);
            } catch (UnsupportedEncodingException e) {
                HyLog.d("HX11 massageRemind cmd = " + push_content);
                e.printStackTrace();
            }

            HyLog.d("HX11 massageRemind cmd = " + push_content);
        } else {
            String cmd = "";
            String pushCmd = null;
            HyLog.e("massageRemind PHONE_CALL_STATE = " + phoneCallState + ",type = " + type + ",content = " + content + ",msgType = " + type);
            // Without a call and under 16 bytes, language 0 with type 0 embeds the text and keeps
            // the command for the call timer, and language 1 with type 0 uses caller packets.
            // Every other case sends AT+PUSH=0 with no text and the type.
            if (!phoneCallState) {
                pushCmd = "AT+PUSH=" + 0 + ",,0," + type;
                if (content.getBytes().length < 16) {
                    if (language != 0) {
                        if (language == 1 && type == 0) {
                            prepareCallerPackets(content, type);
                        } else {
                            cmd = pushCmd;
                        }
                    } else if (type == 0) {
                        cmd = "AT+PUSH=" + 0 + "," + content + ",0," + type;
                        phone_call_cmd = cmd;
                    } else {
                        cmd = pushCmd;
                    }
                } else {
                    cmd = pushCmd;
                }
            } else {
                // During a call pushCmd is still null, so no command is sent.
                cmd = pushCmd;
            }
            if (cmd != null) {
                sendCommandDirect(cmd, BleDataCache.characteristic00000001);
            }

            HyLog.d("massageRemind cmd = " + cmd);
        }

    }

    private boolean matchesLanguage(String s) {
        Pattern pattern;
        pattern = Pattern.compile("");
        Matcher matcher;
        matcher = pattern.matcher(s);
        return matcher.find();
    }

    private boolean matchesTruncateRule(String s){
        {
            Pattern pattern;
            pattern = Pattern.compile("");
            Matcher matcher;
            matcher = pattern.matcher(s);

            if (matcher.find()) {
                return true;
            } else {
                return false;
            }
        }
    }

    private String sanitizeContent(String content) {
        // Null gives an empty string, which the newNotify and HX11 branches of massageRemind treat
        // as nothing to send.
        if (content != null) {
            Pattern pattern;
            pattern = Pattern.compile("");
            Matcher matcher;
            matcher = pattern.matcher(content);
            return matcher.replaceAll("");
        } else {
            return "";
        }
    }

    /**
     * Built on the thread that creates the singleton, so timer ticks move from the Timer thread
     * onto that looper. 1016 resends phone_call_cmd while phoneCallTime is above zero, 12 ticks of
     * 6 s or about 72 s, then clears the call state. 1017 sends AT+FINDBT=1 five times at 1.5 s
     * intervals and then stops the search.
     */
    Handler phoneCallHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1016:
                    HyLog.d("phone_call_cmd " + phone_call_cmd + ",phoneCallTime = " + phoneCallTime);
                    if (phoneCallTime > 0) {
                        if (!phone_call_cmd.equals("")) {
                            sendCommandDirect(phone_call_cmd, BleDataCache.characteristic00000001);
                        }
                        phoneCallTime--;
                    } else {
                        setPhoneCallState(false);
                    }
                    break;
                case 1017:
                    HyLog.d("find band timer start");
                    if (findBandCount > 0) {
                        String finderCmd = "AT+FINDBT=" + 1;
                        sendCommandDirect(finderCmd, BleDataCache.characteristic00000001);
                        findBandCount--;
                    } else {
                        stopFindBand();
                    }
                    break;
            }
            return false;
        }
    });

    private boolean phoneCallRunning = false;
    private boolean findBandRunning = false;
    /**
     * Ticks left for resending the call command; startPhoneCallTimer sets it back to 12.
     */
    private int phoneCallTime = 12;
    /**
     * Sends left for the find-band timer; startFindBand sets it to 5 each time.
     */
    private int findBandCount = 0;
    /**
     * Name given to each enable thread, kept apart from the write thread's name.
     */
    private final String gattThreadName = "ixdevia_gatt_thread";

    /**
     * Delivers the 1018 state reports from postConnectStateMessage on the looper of the thread
     * that built the singleton.
     */
    Handler listenHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1018) {
                String address = msg.getData().getString("extra_string");
                HyLog.e("ON_LISTEN_CONNECT_STATE DeviceAddress = " + address);
                notifyConnectState(address);
            }
            return false;
        }
    });

    /**
     * Bound to gattThread's looper, which is why gattThread must be started before construction.
     * Every chunk, reply and sync packet is handled by this one thread in the order posted.
     */
    Handler writeHandler = new Handler(gattThread.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleWriteMessage(msg);
        }
    };

    private void startPhoneCallTimer() {
        // Stops the find-band task first because both use the timer field. It then schedules a
        // tick at once and every 6 s after, with a fresh count of 12.
        if (findBandRunning) {
            stopFindBand();
        }
        if (phoneCallRunning) {
            stopPhoneCallTimer();
        }
        phoneCallTime = 12;
        timer = new Timer();
        phoneCallTask = new TimerTask() {
            @Override
            public void run() {
                phoneCallHandler.sendEmptyMessage(1016);
            }
        };
        timer.schedule(phoneCallTask, 0, 6 * 1000);
        phoneCallRunning = true;
    }

    private void stopPhoneCallTimer() {
        // Cancels the shared Timer as well as the task, so any task scheduled on it stops too, and
        // clears phone_call_cmd.
        HyLog.e("phoneCallStop");
        phone_call_cmd = "";
        phoneCallRunning = false;
        phoneCallTime = 0;
        if (phoneCallTask != null)
            phoneCallTask.cancel();
        if (timer != null) {
            timer.cancel();
        }
    }

    private void startFindBand() {
        // The count is reset to 5 before the running check, so a second request while searching
        // extends the search instead of starting another timer. The first send follows after 500
        // ms, then one every 1500 ms.
        if (phoneCallRunning) {
            stopPhoneCallTimer();
        }
        findBandCount = 5;
        if (findBandRunning) {
            return;
        }
        timer = new Timer();
        findBandTask = new TimerTask() {
            @Override
            public void run() {
                phoneCallHandler.sendEmptyMessage(1017);
            }
        };
        timer.schedule(findBandTask, 500, 3 * 500);
        findBandRunning = true;

    }

    private void stopFindBand() {
        // Cancels the shared Timer as well, which also ends any other task scheduled on it.
        findBandRunning = false;
        if (findBandTask != null)
            findBandTask.cancel();
        if (timer != null) {
            timer.cancel();
        }
    }

}
