/*
 * Wraps one Bluetooth LE GATT connection. connect opens it on the main looper, and the callback
 * then discovers services and enables notifications on the notify characteristic; only a
 * successful descriptor write reports onGattConnected to the OtaGattListener. Write messages run
 * on a private HandlerThread and are serialized by writeLock, which write completion, connection
 * changes and release wake. The gatt handle is static and shared by every instance. Any connection
 * change other than connected reports onDisconnected.
 */
package com.oblator.base.feverhealthy.bluetooth.ota.qingcheng.pods;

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
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.oblator.base.feverhealthy.bluetooth.ota.qingcheng.listener.OtaGattListener;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.BytesLogUtil;

import java.util.Formatter;
import java.util.List;

public class HyCqConnector {

    private final String logTag = "HyCqConnector.ota";
    Handler handler;

    OtaGattListener listener = null;

    /**
     * handleWriteMessage acts on this code only; no other code has a case there.
     */
    private final int writeWhat = 1011;        //写数据
    private final int retryWhat = 1012;
    private final int connectWhat = 1013;
    private final int disconnectWhat = 1013;
    private final int mtuWhat = 1014;


    /**
     * Bundle key from which a write message's payload is read.
     */
    private final String byteExtraKey = "extra_byte";
    private final String intExtraKey = "extra_int";

    private  final String threadName = "hy_pods_gatt_thread";
    /**
     * Each instance starts its own looper thread; release quits it, after which posts to handler
     * are not run.
     */
    private  HandlerThread gattThread = new HandlerThread(threadName);

    private Context context;

    private BluetoothAdapter adapter = null;

    /**
     * Static, so every connector shares one handle, and a connect or release on any instance
     * replaces it for all of them.
     */
    private static BluetoothGatt gatt;


    private final Object writeLock = new Object();            /*发送锁*/

    /**
     * Reset when the service timeout starts and set by a successful notify descriptor write; the
     * timeout task disconnects while it is still false.
     */
    private boolean servicesFound = false;
    /**
     * The result of initBluetooth is ignored; if it fails, adapter stays null and connect returns
     * false.
     */
    public HyCqConnector(Context context, OtaGattListener listener) {

        this.listener = listener;
        this.context = context;
        initBluetooth(context);

        if (!gattThread.isAlive())gattThread.start();

        handler = new Handler(gattThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                handleWriteMessage(msg);
            }
        };
        HyLog.e(logTag,"HyCqConnector 执行完了 线程状态" + gattThread.isAlive());

    }

    private boolean initBluetooth(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            HyLog.e(logTag,"Unable to initialize BluetoothManager.");
            return false;
        }
        adapter = bluetoothManager.getAdapter();
        if (adapter == null) {
            HyLog.e(logTag,"Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }


    /**
     * Enabling writes ENABLE_NOTIFICATION_VALUE and disabling writes two zero bytes. True means
     * only that the write started; onDescriptorWrite reports the outcome.
     */
    private boolean enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enable){
        BluetoothGattDescriptor descriptor = null;
        if (characteristic != null) {
            descriptor = characteristic.getDescriptor(GattUuids.DESCRIPTOR_UUID);
        }
        if (descriptor != null) {
            byte[] val = (enable) ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE:new byte[]{0x00, 0x00};
            descriptor.setValue(val);
            if (gatt!= null) return  gatt.writeDescriptor(descriptor);
        }
        return false;
    }
    private void onConnected(BluetoothGatt gatt){
        if (listener!= null) listener.onGattConnected(this,gatt);
    }

    private void onDisconnected() {
        if (listener!= null) listener.onDisconnected(this);
    }

    /**
     * setCharacteristicNotification turns on local delivery to onCharacteristicChanged, and the
     * descriptor write tells the remote device. The result comes from the last service holding the
     * notify characteristic, and is false if there is none.
     */
    private boolean setNotify(BluetoothGatt gatt, boolean enable) {
        if (gatt == null) return false;
        boolean result = false;
        List<BluetoothGattService> services = gatt.getServices();

        for (BluetoothGattService service : services) {
            // notification characteristic
            BluetoothGattCharacteristic notifyCharacteristic = service
                    .getCharacteristic(GattUuids.NOTIFY_UUID);
            if (notifyCharacteristic != null) {
                // set notification
                if (gatt.setCharacteristicNotification(notifyCharacteristic,
                        enable)) {
                    result = enableNotification(gatt, notifyCharacteristic,
                            enable);
                } else {
                    result = false;
                }
            }
        }
        return result;
    }




    /**
     * True means only that the write was started; the outcome comes back in onCharacteristicWrite.
     */
    private boolean writeCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, byte[] b) {
        if (gatt == null){
            return false;
        } else if (bluetoothGattCharacteristic == null){
            return  false;
        }else {
            bluetoothGattCharacteristic.setValue(b);
            return gatt.writeCharacteristic(bluetoothGattCharacteristic);
        }
    }


    private void handleWriteMessage(Message msg) {
        int what = msg.what;

        switch (what){
            case writeWhat:
                // Writes are serialized. After a 100 ms pause, if the write was started, the handler
                // thread waits here until onCharacteristicWrite or a connection-state change calls
                // notifyAll, so later messages queue behind it.
                synchronized (writeLock) {
                    try {
                        HandlerThread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    HyLog.e(logTag,"mWriteLock lock now");
                    // Written is false when gatt is null or no write characteristic exists, and
                    // then the thread does not wait.
                    boolean written = writeData(msg.getData().getByteArray(byteExtraKey));
                    try {
                        if (written) writeLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        HyLog.e(logTag,"mWriteLock e = " + e.toString());
                    }
                }
                break;
        }
    }

    private void onDataReceived(byte[] data){
        if (listener!= null)listener.onDataReceived(data);
    }
    private void reportMtuChanged(int mtu){
        if (listener!= null)listener.onMtuChanged(mtu);
    }






    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            HyLog.e(logTag,"onCharacteristicChanged bytes = " + BytesLogUtil.bytes2Hex(characteristic.getValue()));
            onDataReceived(characteristic.getValue());
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            // A failed write disconnects, which leads through onConnectionStateChange to
            // onDisconnected.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] result = characteristic.getValue();
                if (result == null || result.length <= 0) {
                }else {
                    Formatter formatter = new Formatter(new StringBuilder(result.length));
                    for (byte byteChar : result) {
                        formatter.format("%02X ", byteChar);
                    }
                    HyLog.e(logTag, "onCharacteristicWrite = " + formatter.toString());
                }
            } else {
                gatt.disconnect();
            }


            // Both outcomes wake the handler thread so the next queued write can run.
            synchronized (writeLock){
                writeLock.notifyAll();
            }

            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            HyLog.e(logTag,"Pods------------->onConnectionStateChange received: "
                    + newState +" ,status :"+status);

            // The 6000 ms timeout starts with discovery and runs until a successful notify
            // descriptor write.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();// Attempts to discover services after successful connection.
                startServiceTimeout(gatt);  //服务未在超时内发现则断开
            } else {
                // connect sets 1; a non-connected change while 1 sets 3, otherwise 0. connect
                // refuses only 1 and 2.
                if (state ==1){
                    state = 3;
                } else {
                    state = 0;
                }
                // Every state other than CONNECTED, a failed first attempt included, is reported
                // as onDisconnected.
                onDisconnected();

                // Wakes a writer parked in handleWriteMessage, because no write completion will
                // arrive after the link drops.
                synchronized (writeLock) {
                    writeLock.notifyAll();
                }
                HyLog.e(logTag,"断开了，解锁");
            }
        }
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            HyLog.e(logTag,"pods - onDescriptorWrite + UUID = "+descriptor.getCharacteristic().getUuid().toString());
            // Only a successful notify descriptor write completes setup: it stops the service
            // timeout and reports the connection.
            if (status == BluetoothGatt.GATT_SUCCESS && descriptor.getCharacteristic().getUuid().toString().equals(GattUuids.NOTIFY_UUID.toString())){
                servicesFound = true;
                cancelServiceTimeout();
                onConnected(gatt);
            }
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            HyLog.e(logTag,"onMtuChanged mtu = "+ mtu);
            reportMtuChanged(mtu);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            HyLog.e(logTag,"Pods------------>onServicesDiscovered received: " + status);
            // setNotify runs on this instance's handler thread 500 ms later and uses the shared
            // static gatt, not this callback's argument. If it fails, nothing disconnects here,
            // and the 6000 ms timeout ends the attempt.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HyLog.e(logTag,"设置通知");
                        boolean notify = setNotify(HyCqConnector.gatt, true);
                        HyLog.e(logTag,"setNotify = "+notify);

                    }
                },500);
            }else {
                // Failed discovery disconnects, and the manager then receives onDisconnected.
                gatt.disconnect();
            }
        }
    };


    /**
     * Every characteristic across all services whose UUID matches WRITE_UUID is written, and the
     * result is that of the last match; with no match it is false.
     */
    private boolean writeData(byte[] data) {
        if (gatt == null){
            return false;
        }

        List<BluetoothGattService> services = gatt.getServices();
        if (services == null){
            return false;
        }

        boolean isWriteSuccess = false;

        //循环服务,注意cmd特征
        for (int i = 0;i<services.size();i++){
            BluetoothGattService bluetoothGattService = services.get(i);
            int size = bluetoothGattService.getCharacteristics().size();
            for (int ii = 0; ii< size; ii++){
                String uuid = bluetoothGattService.getCharacteristics().get(ii).getUuid().toString();
                if (uuid.equals(GattUuids.WRITE_UUID.toString())){
                    BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothGattService.getCharacteristics().get(ii);
                    isWriteSuccess = writeCharacteristic(gatt,bluetoothGattCharacteristic,data);
                }
            }
        }

        return isWriteSuccess;
    }


    private int state = 0;  // 0 未连接， 1 正在连接, 2 连接

    private Runnable timeoutTask;

    /**
     * The task holds the gatt passed in, so it disconnects that connection even if the shared
     * field has changed.
     */
    private void startServiceTimeout(BluetoothGatt gatt) {

        servicesFound = false;
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (!servicesFound){
                    gatt.disconnect();
                    HyLog.e(logTag,"------------->未能发现服务，请重新连接 ");
                }
            }
        };
        // Example: with discovery taking 1 s and the 500 ms delay before setNotify, the descriptor
        // write has about 4.5 s left before this fires.
        handler.postDelayed(timeoutTask, 6000);
    }

    /**
     * Only the most recently posted task is removed.
     */
    private void cancelServiceTimeout() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * Because gatt is static, close and the null assignment act on whichever connection the shared
     * handle holds. quitSafely runs messages already due and drops delayed ones, such as a pending
     * service timeout.
     */
    public void release(){
        HyLog.e(logTag,"release() this = " + toString());

        if (gatt != null){
            gatt.close();
        }
        synchronized (writeLock) {
            writeLock.notifyAll();
        }

        if (gattThread.isAlive()){
            gattThread.quitSafely();
        }
        adapter = null;
        context = null;
        gattThread = null;
        gatt = null;
    }
    /**
     * Calls below API 21, values of 20 or less, or a null gatt return false without a request;
     * requestMtu(500) with a gatt returns whether the request started.
     */
    public boolean requestMtu(int mtu){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            HyLog.e(logTag,"connecter setMTU= "+mtu+",mGatt = "+ gatt);
            if (mtu <= 20){
            }else {
                if (gatt != null){
                    return  gatt.requestMtu(mtu);
                }
            }
        }
        return false;
    }

    /**
     * Returns true once the connect is posted, before any connection exists. An invalid address
     * makes getRemoteDevice throw IllegalArgumentException to the caller.
     */
    public boolean connect(String address) {

        HyLog.e(logTag,"connect start");

        if (state == 1) {
            HyLog.e(logTag,"connecting");
            return  false;
        } else if (state == 2) {
            HyLog.e(logTag,"connected");
            return  false;
        }

        if (this.adapter == null || address == null) {
            HyLog.e(logTag,"BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        if (!this.adapter.isEnabled()) {
            HyLog.e(logTag,"BluetoothAdapter not initialized or unspecified address.");
            return false;
        }


        final BluetoothDevice device = this.adapter.getRemoteDevice(address);
        if (device == null) {
            HyLog.e(logTag,"Device not found.  Unable to connect.");
            return false;
        }
        // connectGatt runs on the main looper, so gatt is set later. Until then getGatt and
        // getAddress still show the previous shared value.
        if (context!= null){
            state = 1;
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The previous shared handle is closed before it is replaced. autoConnect
                    // false makes a direct connection attempt.
                    if (gatt != null) gatt.close();
                    gatt = device.connectGatt(context, false,gattCallback);
                }
            });
        }

        return true;
    }

    /**
     * Acts on the shared handle; the result arrives through onConnectionStateChange.
     */
    public void disconnect(){
        if(gatt!= null) gatt.disconnect();
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    /**
     * The address is read from the shared gatt and is null before connectGatt has run or after
     * release.
     */
    public String getAddress(){
        BluetoothGatt gatt = getGatt();
        if (gatt != null ){
            BluetoothDevice device = gatt.getDevice();
            return device.getAddress();
        }
        return null;
    }
}
