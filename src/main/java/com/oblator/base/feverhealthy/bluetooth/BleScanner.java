/*
 * Runs Bluetooth LE scans and reports them to a static list of listener holders. startScan checks
 * the adapter, Bluetooth state and permissions, posts a timeout on the handler and starts the
 * platform scan. Each result goes through handleScanResult on TaskExecutor, which parses matching
 * devices and passes them to every listener. When scanForDevice has set a target MAC, the first
 * matching broadcast either reports 2008 or sends the band connect command through
 * BleCommandSender, and then the scan stops. Scan state reaches listeners as integer codes through
 * onScanStateCallback, and the scanning flag and listener list are static, so every instance
 * shares them.
 */
package com.oblator.base.feverhealthy.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import app.executor.TaskExecutor;
import com.oblator.base.feverhealthy.util.LocationPermissionUtil;

import ixdevia.blelab.BroadcastParser;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.Producter;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙扫描类，可添加监听回调
 */
public class BleScanner {

    /**
     * Cached only after Bluetooth setup succeeds; see getInstance.
     */
    private static BleScanner instance;

    /**
     * Static, so the list outlives any one scanner; addListener keeps at most one holder per id.
     */
    private static List<ScanListenerHolder> listeners = new ArrayList<ScanListenerHolder>();
    /**
     * Holds the last timeout in milliseconds that startScan stored after clamping it to at least
     * 10 s; starts at 30 s.
     */
    public static long scanPeriod = 1000 * 30;
    /**
     * Set true as soon as a start is posted, before the platform scan begins, and set false by
     * stopLeScan.
     */
    private static boolean scanning = false;

    private String tag = "BtScannerDebug";
    private Context context;
    /**
     * Set once from initBluetooth in the constructor; later initBluetooth calls do not update it.
     */
    private Boolean readyToScan = false;
    private boolean flagM = false, flagN = false;
    /**
     * Built on the thread that creates the scanner, which must have a Looper; posted scan starts
     * and timeouts run on that thread.
     */
    private Handler handler = new Handler();

    private BluetoothLeScanner leScanner;
    private ScanCallback scanCallback;
    private ScanSettings scanSettings;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    /**
     * True while timeoutRunnable is posted, so stopScan and reset know they must remove it.
     */
    private boolean timeoutPending = false;

    /**
     * A scanner whose Bluetooth setup failed is still returned but not cached, so the next call
     * builds a new one and retries setup.
     */
    public static BleScanner getInstance(Context context) {
        if (null == instance) {
            BleScanner scanner = new BleScanner(context);
            if (scanner.readyToScan) {
                instance = scanner;
            }
            return scanner;
        }
        return instance;
    }

    public static boolean isScanning() {
        return scanning;
    }

    /**
     * 构造方法
     *
     * @param context context
     */
    private BleScanner(Context context) {
        this.context = context;
        readyToScan = initBluetooth(context);
        if (!readyToScan) {
            instance = null;
        }
    }

    /**
     * Posted by startScan for the scan period. 2006 means a targeted connect scan found nothing in
     * time and 2007 means a plain scan ran out; stopLeScan then reports 2001. The target fields
     * stay set.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (scanning) {
                if (targetMac != null && connecting) {
                    notifyScanState(2006); // 指定设备连接超时
                } else {
                    notifyScanState(2007); // 普通扫描超时
                }
                timeoutPending = false;
                stopLeScan();
            }
        }
    };
    /**
     * Address that handleScanResult compares with each parsed broadcast; set by scanForDevice and
     * cleared only by reset.
     */
    private String targetMac = null;
    /**
     * True from scanForDevice until the target is matched or reset runs.
     */
    private boolean connecting = false;

    /**
     * Used only below Android 5.0, where startLeScan and stopLeScan must receive this same object.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device == null) return;
            handleScanResult(device, rssi, scanRecord);
        }
    };

    /**
     * Parsing and listener callbacks run on TaskExecutor, not on the scan callback thread. Only
     * names accepted by the two Producter checks are parsed; all other devices are ignored.
     */
    private void handleScanResult(BluetoothDevice scanDevice, int rssi, byte[] scanRecord) {
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void handle() {
                BroadcastInfo broadcastInfo = null;
                if (scanDevice != null && (Producter.isLenovoDevice(scanDevice.getName()) || Producter.isLenovoScale(scanDevice.getName()))) {
                    broadcastInfo = BroadcastParser.parseBroadcast(scanDevice, scanRecord, rssi);
                }
                if (broadcastInfo != null) {
                    notifyDeviceInfo(broadcastInfo);
                    try {
                        HyLog.e(tag, "connectDeviceMac = " + targetMac + ",info.getDeviceAddress() = "
                                + broadcastInfo.getDeviceAddress() + ",listeners.zise =" + listeners.size());
                        // Only the first match acts, because connecting is set false afterwards;
                        // later broadcasts from the same device only reach
                        // onScanDeviceInfoCallback.
                        if (null != targetMac && targetMac.equals(broadcastInfo.getDeviceAddress()) && connecting) {
                            HyLog.e(tag, "scanner mContext = " + context);
                            if (null != context) {
                                HyLog.e(tag, "scanner 连接开始");
                                // Mode 1 is left to listeners through code 2008; any other mode
                                // makes the scanner send command 199 with the name and address
                                // itself.
                                if (broadcastInfo.getDeviceMode() == 1) {
                                    notifyConnectCallback(2008, broadcastInfo);
                                } else {
                                    if (null != broadcastInfo.getDeviceAddress() && broadcastInfo.getDeviceName() != null) {
                                        new BleCommandSender(context).sendConnectBand(broadcastInfo.getDeviceName(), broadcastInfo.getDeviceAddress());
                                    }
                                }
                                stopScan();
                            }
                            connecting = false;
                        }
                    } catch (Exception e) {
                        HyLog.e(tag, "e  = " + e);
                    }
                }
            }
        });
    }

    /**
     * Calls onScanConnectCallback on each holder in list order, skipping null holders.
     */
    private void notifyConnectCallback(int state, BroadcastInfo info) {
        if (listeners.size() > 0) {
            ScanListenerHolder listener = null;
            for (int i = 0; i < listeners.size(); i++) {
                listener = listeners.get(i);
                if (listener != null) {
                    listener.getListener().onScanConnectCallback(state, info);
                }
            }
        }
    }

    /**
     * isConnecting is only logged. The flag and code 2002 are set at once, while the platform call
     * is posted to the handler and skipped if Bluetooth is off by then, so listeners can see 2002
     * with no scan running.
     */
    @SuppressLint("NewApi")
    private void startLeScan(boolean isConnecting) {
        HyLog.e(tag, "startLeScan mBluetoothAdapter = " + bluetoothAdapter + isConnecting);
        if (bluetoothAdapter == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Created once and reused, because stopScan must get the same callback object that
            // started the scan.
            if (scanCallback == null) {
                scanCallback = new ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        if (result.getDevice() != null && result.getScanRecord() != null) {
                            handleScanResult(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
                        }
                    }

                    @Override
                    public void onBatchScanResults(List<ScanResult> results) {
                        for (ScanResult result : results) {
                            if (result.getDevice() != null && result.getScanRecord() != null) {
                                handleScanResult(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
                            }
                        }
                    }
                };
            }
            // On Android 8.0 and later, setLegacy(false) also delivers extended advertisements,
            // not only legacy ones.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                scanSettings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .setLegacy(false)
                        .build();
            } else {
                scanSettings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .build();
            }
            // initBluetooth may have stored null, because getBluetoothLeScanner returns null while
            // Bluetooth is off.
            if (leScanner == null) {
                leScanner = bluetoothAdapter.getBluetoothLeScanner();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (bluetoothAdapter.isEnabled()) {
                        HyLog.e(tag, "startLeScan 新版本扫描");
                        leScanner.startScan(buildScanFilters(), scanSettings, scanCallback);
                    }
                }
            });
        } else {
            HyLog.e(tag, "mBluetoothAdapter.startLeScan(mLeScanCallback) ");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (bluetoothAdapter.isEnabled()) {
                        bluetoothAdapter.startLeScan(leScanCallback);
                    }
                }
            });
        }
        scanning = true;
        notifyScanState(2002);
    }

    /**
     * Stops the platform scan only when scanning is set, but once an adapter exists it always
     * clears the flag and reports 2001, so a call while idle still notifies listeners.
     */
    @SuppressLint("NewApi")
    private void stopLeScan() {
        HyLog.e("停止扫描");
        if (bluetoothAdapter == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (scanning) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        } else {
            if (scanning && scanCallback != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            }
        }
        scanning = false;
        notifyScanState(2001);
    }

    private void notifyDeviceInfo(BroadcastInfo broadcastInfo) {
        if (listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                ScanListenerHolder listener = listeners.get(i);
                if (listener != null) {
                    listener.getListener().onScanDeviceInfoCallback(broadcastInfo);
                }
            }
        }
    }

    private void notifyScanState(int state) {
        if (listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                ScanListenerHolder listener = listeners.get(i);
                if (listener != null) {
                    listener.getListener().onScanStateCallback(state);
                }
            }
        }
    }

    /**
     * Identity is the id alone: a holder whose id is already listed is ignored even if it wraps a
     * different listener, and null is ignored.
     */
    private void addListener(ScanListenerHolder listenerHolder) {

        if (listenerHolder == null) {
            return;
        }
        boolean isExist = false;
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i).getId() == listenerHolder.getId()) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            listeners.add(listenerHolder);
        }
    }

    /**
     * Removes the first holder with the same id and then logs the ids that remain; an unknown id
     * changes nothing.
     */
    public void removeListener(ScanListenerHolder listenerHolder) {
        if (null != listenerHolder) {
            int position = -1;
            for (int j = 0; j < listeners.size(); j++) {
                if (listeners.get(j).getId() == listenerHolder.getId()) {
                    position = j;
                    break;
                }
            }
            if (position != -1) {
                listeners.remove(position);
            }
        }
        HyLog.e(tag, "removeListener size = " + listeners.size());
        for (int i = 0; i < listeners.size(); i++) {
            HyLog.e(tag, "listener id = " + listeners.get(i).getId());
        }
    }

    /**
     * From Android 8.1 this is one empty filter, which matches every device; below that it is
     * null, meaning no filter. Devices are narrowed later by name in handleScanResult.
     */
    private static List<ScanFilter> buildScanFilters() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            ScanFilter.Builder builder = new ScanFilter.Builder();
            List<ScanFilter> filters = new ArrayList<>(1);
            filters.add(builder.build());
            return filters;
        } else {
            return null;
        }
    }

    /**
     * 扫描蓝牙设备
     *
     * @param isScanPeriod isScanPeriod
     * @param scanPeriod   scanPeriod
     * @param listener     listener
     * @param isConnecting 连接或者非连接
     * @param context
     */
    public void startScan(boolean isScanPeriod, long scanPeriod, ScanListenerHolder listener, boolean isConnecting, Context
            context) {
        // Refreshes the manager, adapter and scanner with the passed context, but readyToScan
        // keeps its constructor value.
        initBluetooth(context);
        addListener(listener);
        // Clamped to at least 10 s: 5000 becomes 10000, while 45000 stays 45000.
        scanPeriod = scanPeriod < 10 * 1000 ? 10 * 1000 : scanPeriod;
        BleScanner.scanPeriod = scanPeriod;
        // A running scan is stopped first so the new timeout replaces the old one; with
        // isScanPeriod false it is left for the stopScan call below.
        if (scanning) {
            if (isScanPeriod) {
                stopScan();
            }
        }
        // The checks run in this order, and each failure reports one code and returns: 2003 not
        // set up, 2004 Bluetooth off, 2005 no location permission, 2010 no BLUETOOTH_CONNECT on
        // Android 12 and later. The listener was already added, so it hears the error.
        if (!readyToScan || bluetoothAdapter == null) {
            HyLog.e(tag, "scanLeDevice you must initialize BluetoothManager. isReadyToScan = " + readyToScan);
            notifyScanState(2003);
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            HyLog.e(tag, "scanLeDevice BluetoothAdapter is not enable!");
            notifyScanState(2004);
            return;
        }

        // Uses the context from the constructor, not the parameter.
        if (!LocationPermissionUtil.hasLocationPermission((this.context))) {
            HyLog.e(tag, "GPSPermissionCheck SCANNER_STATE_ERROR_GPS_PERMISSION");
            notifyScanState(2005);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(this.context, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            HyLog.e(tag, "GPSPermissionCheck SCANNER_STATE_ERROR_BLUETOOTH_CONNECT_PERMISSION");
            notifyScanState(2010);
            return;
        }

        // With isScanPeriod false no scan starts; any running one is stopped and 2001 is reported.
        if (isScanPeriod) {
            HyLog.e(tag, "Stops scanning after a pre-defined scan period SCAN_PERIOD = " + BleScanner.scanPeriod);
            handler.postDelayed(timeoutRunnable, BleScanner.scanPeriod);
            timeoutPending = true;
            startLeScan(isConnecting);
        } else {
            stopScan();
        }
    }

    /**
     * While a scan runs, this only adds the listener and restarts the timeout from now, and the
     * clamped period is not stored in the static scanPeriod. Otherwise it behaves like startScan.
     */
    public void refreshScan(boolean isScanPeriod, long scanPeriod, ScanListenerHolder listener, boolean isConnecting, Context
            context) {
        if (scanning) {
            addListener(listener);
            scanPeriod = scanPeriod < 10 * 1000 ? 10 * 1000 : scanPeriod;
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable,scanPeriod);
        } else {
            startScan(isScanPeriod, scanPeriod, listener, isConnecting, context);
        }
    }

    /**
     * Removes the pending timeout first, so a scan stopped here reports only 2001 and never 2006
     * or 2007.
     */
    public void stopScan() {
        if (timeoutPending) {
            handler.removeCallbacks(timeoutRunnable);
            timeoutPending = false;
        }
        stopLeScan();
    }

    public void reset() {
        if (timeoutPending) {
            handler.removeCallbacks(timeoutRunnable);
            timeoutPending = false;
        }
        stopLeScan();
        // Unlike stopScan, this also forgets the target device.
        targetMac = null;
        connecting = false;
    }

    /**
     * Registers a holder without starting or changing a scan.
     */
    public void attachListener(ScanListenerHolder listener) {
        addListener(listener);
    }

    /**
     * The 5 s floor here is raised again to 10 s by startScan, so 3000 becomes 5000 and then
     * 10000. connect only reaches the logged isConnecting. The target is stored even when the
     * scanner is not ready, and in that case nothing starts and no state is reported.
     */
    public void scanForDevice(String deviceMac, long scanPeriod, boolean connect, ScanListenerHolder
            broadcastCallback, Context context) {
        HyLog.e(tag, "scanner deviceMac = " + deviceMac + ",isReadyToScan = " + readyToScan);
        scanPeriod = scanPeriod < 5000 ? 5000 : scanPeriod;
        targetMac = deviceMac;
        connecting = true;
        if (readyToScan) {
            startScan(true, scanPeriod, broadcastCallback, connect, context);
        }
    }

    /**
     * 初始化Bluetooth
     *
     * @return sucess or failure
     */
    public boolean initBluetooth(Context context) {
        // Returns false when there is no manager or adapter. It returns true even while Bluetooth
        // is off, and in that case leScanner may be null.
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            HyLog.e("BtScannerDebug", "Unable to initialize BluetoothManager.");
            return false;
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            HyLog.e("BtScannerDebug", "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        leScanner = bluetoothAdapter.getBluetoothLeScanner();
        HyLog.e("BtScannerDebug", "scanner initialize");
        return true;
    }

    /**
     * Device and connect callbacks arrive on TaskExecutor threads. State callbacks arrive on the
     * thread that called start or stop, or on the handler thread for timeouts.
     */
    public interface ScanListener {

        /**
         * 扫描到一个广播类型的设备
         *
         * @param broadcastInfo 设备信息
         */
        void onScanDeviceInfoCallback(BroadcastInfo broadcastInfo);

        /**
         * 扫描状态变化（开始、结束、超时或错误）
         */
        void onScanStateCallback(int state);

        /**
         * The code shown sends only 2008 here, when the target device's broadcast mode is 1.
         */
        void onScanConnectCallback(int state, BroadcastInfo info);
    }
}
