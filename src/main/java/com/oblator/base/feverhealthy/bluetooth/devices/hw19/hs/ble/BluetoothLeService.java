/*
 * Runs an Android service that connects to one Bluetooth LE device over GATT, sends it byte
 * messages and passes what it reports on to the app as broadcasts. Messages arrive through a local
 * broadcast registered in onCreate and go to sendData. When the link is connected, sendData splits
 * each message into packets of at most 20 bytes and writes them one after another to the RX
 * characteristic. Otherwise the messages wait in pendingPackets while a timer retries them. The
 * GATT callback drives the shared state: it sets connectionState, starts service discovery on
 * connect, and sets writeDone so the packet loop can go on. Callers bind through LocalBinder, call
 * initialize before connect, and close the GATT when done.
 */
package com.oblator.base.feverhealthy.bluetooth.devices.hw19.hs.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ixdevia.desaypatterns.patterns.HystUtils.BytesLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Service for managing connection and data communication with a GATT server
 * hosted on a
 * given Bluetooth LE device.
 */
@SuppressLint("NewApi")
public class BluetoothLeService extends Service {

    /**
     * Static, so a single permit is shared by every instance; writeCharacteristic takes it, and it
     * is given back when the stack reports the write or when the write cannot start.
     */
    public static Semaphore writeSemaphore = new Semaphore(1);
    /**
     * Records whether this instance holds the permit, so releaseWritePermit hands it back at most
     * once per acquire.
     */
    private final AtomicBoolean writePermitTaken = new AtomicBoolean(false);
    private static int counter = 0;
    public static final UUID UUID_OTA_SERVICE = UUID.fromString(GattUuids.OTA_SERVICE);
    public static final UUID UUID_OTA_TX_CMD = UUID.fromString(GattUuids.OTA_TX_CMD);
    public static final UUID UUID_OTA_TX_DAT = UUID.fromString(GattUuids.OTA_TX_DAT);
    public static final UUID UUID_ISP_SERVICE = UUID.fromString(GattUuids.ISP_SERVICE);
    public static final UUID UUID_ISP_TX_CMD = UUID.fromString(GattUuids.ISP_TX_CMD);
    public static final UUID UUID_ISP_TX_DAT = UUID.fromString(GattUuids.ISP_TX_DAT);
    public static final UUID UUID_ISP_RX_DAT = UUID.fromString(GattUuids.ISP_RX_DAT);
    public static final UUID UUID_OTA_RX_CMD = UUID.fromString(GattUuids.OTA_RX_CMD);
    public static final UUID UUID_ISP_RX_CMD = UUID.fromString(GattUuids.ISP_RX_CMD);
    public static final UUID UUID_OTA_RX_DAT = UUID.fromString(GattUuids.OTA_RX_DAT);
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    private Timer timer;
    private int retryCount = 0;
    private String bluetoothAddress;
    /**
     * Holds a BluetoothProfile STATE value; volatile because the GATT callback and the connect
     * watchdog write it while sendData and isConnected read it on other threads.
     */
    private volatile int connectionState = 0;
    /**
     * Set to 1 while sendAllPackets sends a message and to 0 otherwise; sendData starts a message
     * only at 0, and pollPendingPackets also forces it back to 0 on every 101st tick.
     */
    private int writeInProgress = 0;
    /**
     * Sequence byte placed in front of each packet after the first one of a message; it restarts
     * at 0 for each message and wraps past 255 when cast to byte.
     */
    private int packetIndex = 0;
    private int dataOffset = 0;
    private byte[] pendingData = null;
    /**
     * firstPacket selects the unprefixed 20-byte layout for the opening packet, and lastPacket
     * ends the send loop once the final chunk is built.
     */
    private boolean firstPacket = false;
    private boolean lastPacket = false;
    /**
     * Cleared before each packet write and set by onCharacteristicWrite; volatile because the
     * callback thread sets it while sendAllPackets polls it.
     */
    private volatile boolean writeDone = false;
    private int pollCount = 0;
    /**
     * Timer period in milliseconds between retries of queued messages.
     */
    private int pollPeriod = 100;
    /**
     * Number of timer ticks that pollPendingPackets counts before it forces writeInProgress back
     * to 0.
     */
    private int maxPollCount = 100;
    /**
     * FIFO queue of messages not yet sent; sendData sends the head and removes it afterwards, and
     * only the synchronized methods sendData and pollPendingPackets change it.
     */
    public ArrayList<byte[]> pendingPackets = new ArrayList<byte[]>();
    /**
     * True while the retry timer owns the queue; it stops sendData from starting a second timer
     * and from adding the same message again on each tick.
     */
    boolean polling = false;
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString(GattUuids.CLIENT_CONFIG);
    private final IBinder binder = new LocalBinder();
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            Log.d("hy_ota", "onCharacteristicChanged: " + characteristic.getUuid().toString());
            broadcastCharacteristic("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
            // Compares strings, so this matches only when the constant uses the lowercase form
            // that UUID.toString produces; each match sends a second, more specific broadcast
            // after the generic one.
            if (GattUuids.OTA_RX_DAT.equals(characteristic.getUuid().toString())) {
                broadcastCharacteristic("com.hs.bluetooth.le.OTA_RX_DAT_ACTION", characteristic);
            }
            if (GattUuids.ISP_RX_CMD.equals(characteristic.getUuid().toString())) {
                broadcastCharacteristic("com.hs.bluetooth.le.OTA_RX_ISP_CMD_ACTION", characteristic);
            }
            if (GattUuids.OTA_RX_CMD.equals(characteristic.getUuid().toString())) {
                broadcastCharacteristic("com.hs.bluetooth.le.OTA_RX_CMD_ACTION", characteristic);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.d("hy_ota", "onCharacteristicRead: ");
            broadcastCharacteristic("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.i("DEBUG_OTA", "write status: " + status);
            // The permit taken by writeCharacteristic is returned here once the stack reports the
            // write finished, whatever the status; sendAllPackets waits on writeDone for the same.
            writeDone = true;
            releaseWritePermit();
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Any state change, even one that is neither connected nor disconnected, tells the
            // five-second watchdog in connect that the stack answered.
            connectCallbackReceived = true;
            String intentAction;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                intentAction = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
                connectionState = BluetoothProfile.STATE_CONNECTED;
                broadcastAction(intentAction);
                Log.i("hy_ota", "Connected to GATT server.");
                // discoverServices is called while this log message is built, so removing the log
                // line would stop service discovery; its result arrives in onServicesDiscovered.
                Log.i("hy_ota", "Attempting to start service discovery:" + bluetoothGatt.discoverServices());

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                intentAction = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
                Log.i("hy_ota", "Disconnected from GATT server.");
                connectionState = BluetoothProfile.STATE_DISCONNECTED;
                broadcastAction(intentAction);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Only after this broadcast does getSupportedGattServices return the device's
                // services, and writeRxCharacteristic can find the RX service.
                broadcastAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
                Log.i("hy_ota", "onServicesDiscovered");
            } else {
                Log.w("hy_ota", "onServicesDiscovered received: " + status);
            }
        }
    };
    /**
     * Cleared by connect before a new connection attempt and set by onConnectionStateChange; the
     * delayed check in connect reads it.
     */
    private boolean connectCallbackReceived = false;

    /**
     * Sends pendingData as a sequence of packets and blocks the calling thread until the last one
     * is written or a packet fails four times. The first packet carries up to 20 raw bytes, and
     * each later packet carries the index byte plus up to 19 data bytes. For 45 bytes: a 20-byte
     * first packet, then index 0 plus 19 bytes, then index 1 plus the last 6 bytes.
     */
    private void sendAllPackets() {
        int maxRetry = 3;
        int retryCount = 0;
        while (!lastPacket) {
            // Snapshot taken before the packet is built, so a failed write can rebuild the
            // identical packet.
            int dataOffsetBackup = dataOffset;
            boolean firstPacketBackup = firstPacket;
            byte[] txBuffer = null;

            if (firstPacket) {
                // The strict test makes a message of exactly 20 bytes fit in one packet; with 21
                // bytes, one byte is left for a two-byte indexed packet.
                if (pendingData.length - dataOffset > 20) {
                    txBuffer = new byte[20];
                    for (int i = 0; i < txBuffer.length; i++) {
                        txBuffer[i] = pendingData[dataOffset];
                        dataOffset++;
                    }
                } else {
                    txBuffer = new byte[pendingData.length - dataOffset];
                    for (int i = 0; i < txBuffer.length; i++) {
                        txBuffer[i] = pendingData[dataOffset];
                        dataOffset++;
                    }
                    lastPacket = true;
                }
                firstPacket = false;
            } else {
                // Every later packet therefore carries at least one data byte, because a full
                // packet always leaves at least one byte behind; with exactly 19 left, this
                // becomes a 20-byte final packet.
                if (pendingData.length - dataOffset >= 20) {
                    txBuffer = new byte[20];
                    txBuffer[0] = (byte) (packetIndex);
                    for (int i = 1; i < txBuffer.length; i++) {
                        txBuffer[i] = pendingData[dataOffset];
                        dataOffset++;
                    }
                } else {
                    lastPacket = true;
                    txBuffer = new byte[pendingData.length - dataOffset + 1];
                    txBuffer[0] = (byte) (packetIndex);
                    for (int i = 1; i < txBuffer.length; i++) {
                        txBuffer[i] = pendingData[dataOffset];
                        dataOffset++;
                    }
                }
                packetIndex++;
            }

            // Cleared before the write so that a callback left over from the previous packet
            // cannot end the wait below early.
            writeDone = false;
            // on a failed write, roll back and resend the same packet (up to maxRetry times)
            boolean written = writeRxCharacteristic(txBuffer);
            if (written) {
                retryCount = 0;
            } else if (retryCount < maxRetry) {
                retryCount++;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dataOffset = dataOffsetBackup;
                firstPacket = firstPacketBackup;
                lastPacket = false;
                if (!firstPacketBackup) {
                    packetIndex--;
                }
            } else {
                Log.e("hy_ota", "Packet write failed after retries, message aborted");
                break;
            }

            // Waits at most fifty 1 ms sleeps for writeDone before building the next packet.
            int counter = 0;
            // A write that does not confirm within about 50 ms does not stop the loop; the next
            // packet is sent anyway.
            while (counter < 50) {
                if (writeDone) {
                    break;
                } else {
                    try {
                        Thread.sleep(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    counter++;
                }
            }
        }

        // transmission finished
        lastPacket = false;

        // Both the normal end and the abort after retries reach this line, so sendData can start
        // the next message either way.
        writeInProgress = 0;
    }

    /**
     * Synchronized with pollPendingPackets, so the local-broadcast thread and the timer thread
     * never send at the same time; the caller stays blocked for the whole transmission. When the
     * link is busy or not connected, a new message is queued and the retry timer is started.
     */
    private synchronized void sendData(byte[] data, boolean isPollCall) {
        if (writeInProgress == 0 && connectionState == BluetoothProfile.STATE_CONNECTED) {
            writeInProgress = 1;
            // With messages already waiting, the new one goes to the tail and the head is sent
            // instead, so the send order stays first in, first out.
            if (pendingPackets.size() != 0) {
                if (!isPollCall) {
                    pendingPackets.add(data);
                }
                pendingData = pendingPackets.get(0);
                polling = false;
            } else {
                pendingData = data;
            }
            packetIndex = 0;
            dataOffset = 0;
            firstPacket = true;
            sendAllPackets();
            // When the queue was empty and the message was sent directly, nothing was queued and
            // nothing is removed here.
            if (pendingPackets.size() != 0) {
                pendingPackets.remove(0);
            }
            // An empty queue stops the retry timer; if messages are left, the timer keeps running
            // and sends the next head on a later tick.
            if (pendingPackets.size() == 0) {
                if (timer != null)
                    timer.cancel();
            }
        } else {
            // Timer ticks pass isPollCall true for the message that is already at the head, so it
            // is not added to the queue a second time.
            if (polling) {
                if (isPollCall == false) {
                    pendingPackets.add(data);
                }
            } else {
                pendingPackets.add(data);
                startPolling();
            }
        }
    }

    /**
     * Uses the global sendBroadcast, unlike the LocalBroadcastManager receiver that takes outgoing
     * data.
     */
    private void broadcastAction(final String action) {
        final Intent intent = new Intent(action);
        Log.i("hy_ota", "in " + action);
        sendBroadcast(intent);
    }

    /**
     * OTA and ISP receive characteristics pass their raw bytes in ARRAY_BYTE_DATA, and only when
     * the value is non-empty. The wake characteristic passes its value as it is in EXTRA_DATA. Any
     * other characteristic gets its text followed by a hex dump.
     */
    private void broadcastCharacteristic(final String action, final BluetoothGattCharacteristic characteristic) {
        Log.i("hy_ota", "uuid: " + characteristic.getUuid().toString());
        final Intent intent = new Intent(action);
        if (UUID_OTA_RX_DAT.equals(characteristic.getUuid())) {
            Log.i("hy_ota", "UUID_OTA_RX_DAT");
            final byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
                intent.putExtra("com.example.bluetooth.le.ARRAY_BYTE_DATA", data);
            }
        } else if (UUID_OTA_RX_CMD.equals(characteristic.getUuid())) {
            Log.i("hy_ota", "UUID_OTA_RX_CMD");
            final byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
                intent.putExtra("com.example.bluetooth.le.ARRAY_BYTE_DATA", data);
            }
        } else if (UUID_ISP_RX_CMD.equals(characteristic.getUuid())) {
            Log.i("hy_ota", "UUID_ISP_RX_CMD");
            final byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
                intent.putExtra("com.example.bluetooth.le.ARRAY_BYTE_DATA", data);
            }
        } else if (GattUuids.WAKE_TX_CHAR_UUID.equals(characteristic.getUuid())) {
            Log.i("hy_ota", "WAKE_TX_CHAR_UUID");
            Log.d("hy_ota", "received from ble:" + BytesLogUtil.bytes2Hex(characteristic.getValue()));
            intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", characteristic.getValue());
        } else {
            final byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
                // For bytes 0x41 0xFF the extra becomes the default-charset text, a newline and
                // then "41 FF "; %02X prints negative bytes as unsigned.
                final StringBuilder stringBuilder = new StringBuilder(data.length);
                for (byte byteChar : data)
                    stringBuilder.append(String.format("%02X ", byteChar));
                intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", new String(data) + "\n" + stringBuilder.toString());
            }
        }
        sendBroadcast(intent);
    }

    /**
     * Cancels any earlier timer, so at most one retry timer exists; the daemon timer does not keep
     * the process alive.
     */
    private void startPolling() {
        polling = true;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void run() {
                pollPendingPackets();
            }
        }, 100, pollPeriod);
    }

    /**
     * Runs on the timer thread. With pollCount starting at 0, the first 100 ticks only count up,
     * and the 101st clears writeInProgress and starts the count again. The count carries over from
     * one polling run to the next.
     */
    private synchronized void pollPendingPackets() {
        if (pendingPackets.size() != 0) {
            polling = true;
            sendData(pendingPackets.get(0), true);
        }
        if (pollCount < maxPollCount) {
            pollCount++;
        } else {
            writeInProgress = 0;
            pollCount = 0;
        }
    }

    /**
     * Releases the GATT client; the next connect must then build a new connection, because no GATT
     * remains to reuse.
     */
    public void close() {
        if (bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.close();
        bluetoothGatt = null;
    }

    /**
     * Returns true when a connection attempt was started, not when the link is up;
     * ACTION_GATT_CONNECTED reports that. The Handler built here uses the calling thread's Looper,
     * so callers need a thread that has one, such as the main thread.
     */
    public boolean connect(final String address) {
        if (bluetoothAdapter == null || address == null) {
            Log.w("hy_ota", "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // Reconnects the existing GATT client for the same address, which disconnect leaves open;
        // this path does not arm the five-second watchdog.
        if (bluetoothAddress != null && address.equals(bluetoothAddress) && bluetoothGatt != null) {
            Log.d("hy_ota", "Trying to use an existing mBluetoothGatt for connection.");
            if (bluetoothGatt.connect()) {
                return true;
            } else {
                return false;
            }
        }

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w("hy_ota", "Device not found.  Unable to connect.");
            return false;
        }
        // autoConnect false asks for a direct connection attempt to this device.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        Log.d("hy_ota", "Trying to create a new connection.");
        bluetoothAddress = address;
        connectCallbackReceived = false;

        // Watchdog: if no connection-state callback has arrived within 5000 ms, the attempt is
        // dropped and the same disconnect broadcast as a real disconnect is sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!connectCallbackReceived) {
                    if (bluetoothGatt != null) {
                        bluetoothGatt.disconnect();
                    }
                    connectionState = BluetoothProfile.STATE_DISCONNECTED;
                    broadcastAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
                }
            }
        }, 5000);

        return true;

    }

    /**
     * Keeps the GATT client, so connect with the same address can reuse it; the disconnected state
     * arrives later through onConnectionStateChange.
     */
    public void disconnect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w("hy_ota", "BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.disconnect();
    }


    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.cardview.ACTION_SEND_DATA_TO_BLE");
        // Registers the receiver for outgoing data with the local broadcast manager; onDestroy
        // unregisters it before closing the GATT.
        LocalBroadcastManager.getInstance(this).registerReceiver(sendDataReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("hy_ota","onDestroy");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sendDataReceiver);
        // Stops the retry timer so that queued messages are not sent after the service is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        close();
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * @return Return the list of supported GATT services on the connected device.
     * Will return null if there is any error.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        // Returns null before connect has created a GATT client.
        if (bluetoothGatt == null) {
            return null;
        }
        return bluetoothGatt.getServices();
    }

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public boolean initialize() {
        // Get a reference to BluetoothAdapter through BluetoothManager.
        if (bluetoothManager == null) {
            // The manager is cached after the first success, while the adapter is fetched again on
            // every call.
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e("hy_ota", "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.e("hy_ota", "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    /**
     * Turns notifications on or off in the local stack and then writes the client configuration
     * descriptor so the peripheral starts or stops sending; the return value only says whether the
     * descriptor write started.
     */
    @SuppressLint("MissingPermission")
    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {

        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w("hy_ota", "BluetoothAdapter not initialized");
            return false;
        }
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);

        BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(GattUuids.CLIENT_CHARACTERISTIC_CONFIG));
        clientConfig.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return bluetoothGatt.writeDescriptor(clientConfig);
    }

    /**
     * Blocks until the shared permit is free, so only one write made through this method is in
     * flight at a time. If the wait is interrupted, no permit is held and the write goes ahead
     * anyway.
     */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        try {
            writeSemaphore.acquire(1);
            writePermitTaken.set(true);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        if (bluetoothGatt == null) {
            releaseWritePermit();
            return false;
        }
        // A false result means the stack did not queue the write and no callback will follow, so
        // the permit is returned at once.
        boolean started = bluetoothGatt.writeCharacteristic(characteristic);
        if (!started) {
            releaseWritePermit();
        }
        return started;
    }

    /**
     * compareAndSet makes the release happen only while this instance holds the permit, so a later
     * or repeated write callback cannot push the semaphore above one permit.
     */
    private void releaseWritePermit() {
        if (writePermitTaken.compareAndSet(true, false)) {
            writeSemaphore.release(1);
        }
    }

    /**
     * Becomes true only after the connected callback and false after a disconnect or a connect
     * timeout; service discovery may still be running.
     */
    public boolean isConnected() {
        return connectionState == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * Gives bound clients in the same process direct access to this service instance.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    /**
     * Ignores intents that carry no byte array; otherwise sendData runs on the receiver's thread.
     */
    private final BroadcastReceiver sendDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.example.cardview.ACTION_SEND_DATA_TO_BLE")) {
                Log.i("hy_ota","收到广播--发送数据到蓝牙设备");
                byte[] data = intent.getByteArrayExtra("com.example.cardview.EXTRA_SEND_DATA_TO_BLE");
                if(data != null){
                    sendData(data,false);
                }
            }
        }
    };

    /**
     * Returns false when the GATT client, the RX service or the RX characteristic is missing,
     * which makes sendAllPackets retry. It does not wait for the peripheral: true only means the
     * write was queued.
     */
    public boolean writeRxCharacteristic(byte[] value) {

        if (bluetoothGatt == null)
            return false;
        BluetoothGattService RxService = bluetoothGatt.getService(GattUuids.RX_SERVICE_UUID);
        if (RxService == null) {
            Log.e("hy_ota", "Rx service not found!");
            return false;
        }
        BluetoothGattCharacteristic RxChar = RxService.getCharacteristic(GattUuids.RX_CHAR_UUID);
        if (RxChar == null) {
            Log.e("hy_ota", "Rx charateristic not found!");
            return false;
        }
        RxChar.setValue(value);
        boolean status = bluetoothGatt.writeCharacteristic(RxChar);

        Log.d("hy_ota", "write TXchar - status=" + status + BytesLogUtil.bytes2Hex(value));
        return status;
    }


}
