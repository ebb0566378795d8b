/*
 * Drives a firmware update screen for one BLE device named in the launching intent. Each resume,
 * until a device is found, it picks a firmware file (the intent path, the newest stored version,
 * or a server query) and then scans for the intent's address. Scan and network callbacks only post
 * codes to the handler, which connects, rescans, or shows a toast and finishes. Connecting opens
 * GATT and hands the device and file to OtaFragment. Local broadcast receivers, live from onCreate
 * to onDestroy, pass GATT updates and progress to the fragment while it is page 1, and close
 * everything on disconnect.
 */
package com.oblator.base.feverhealthy.bluetooth.ota.dialog;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleScanner;
import com.oblator.base.feverhealthy.bluetooth.ScanListenerHolder;
import com.oblator.base.feverhealthy.bluetooth.ota.dialog.util.OtaDeviceHolder;
import com.oblator.base.feverhealthy.bluetooth.ota.dialog.fragment.OtaFragment;
import com.oblator.base.feverhealthy.bluetooth.ota.dialog.bluetooth.BluetoothGattReceiver;
import com.oblator.base.feverhealthy.bluetooth.ota.dialog.bluetooth.GattCallback;
import com.oblator.base.feverhealthy.bluetooth.ota.dialog.bluetooth.GattConnection;
import com.oblator.base.feverhealthy.bluetooth.ota.dialog.bluetooth.GattHelper;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.util.ImageConfig;

import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HyWeather;
import ixdevia.desaypatterns.patterns.Producter;

import java.io.File;

public class DeviceActivity extends SuotaActivity {

    /**
     * Codes that the scan and network callbacks post to the handler; each handled code either
     * moves the update on or ends the screen with a toast.
     */
    private final int msgConnect = 901;
    private final int msgScanTimeout = 902;
    private final int msgScanNotFound = 903;
    private final int msgDownloaded = 904;
    private final int msgLatestVersion = 905;
    private final int msgQueryFailed = 906;

    private OtaFragment otaFragment;
    private DeviceVersionsOperator versionsOperator;
    private NetworkManager networkClient;
    private BleScanner bleScanner;
    private ScanListenerHolder scanConfig;
    /**
     * Page last passed to showFragment; it is -1 until onCreate shows the update fragment as page
     * 1, and the GATT and progress receivers forward to the fragment only while it is 1.
     */
    private int pageState = -1;

    private BroadcastReceiver connectionStateReceiver;
    private BroadcastReceiver gattUpdateReceiver;
    private BroadcastReceiver progressReceiver;

    /**
     * Callbacks never act directly but post a code here, so connecting, rescanning, toasts and
     * finish run one message at a time on the looper of the thread that built the activity.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what){
                case msgConnect :
                    HyLog.e("dialog 开始OTA doConnect");
                    // The scan callback sets connectDevice just before it posts this code; a null
                    // here ends the update.
                    if(connectDevice!=null) {
                        connectDevice(connectDevice);
                    }else{
                        Toast.makeText(DeviceActivity.this,getString(R.string.ota_update_fail),Toast.LENGTH_LONG).show();
                        HyLog.e("SCAN_MSG_FOUND_TARGET connect_device = " + connectDevice);
                        DeviceActivity.this.finish();
                    }
                    break;
                case msgScanTimeout :{
                    Toast.makeText(DeviceActivity.this,getString(R.string.ota_update_fail),Toast.LENGTH_LONG).show();
                    HyLog.e("扫描超时");
                    DeviceActivity.this.finish();
                    break;
                }
                case msgDownloaded:
                    HyLog.e("dfuActivity,下载版本成功");
                    // The downloaded version is now the newest stored one for this device type.
                    BandVersion downloaded = versionsOperator.getBandLatestVersion(
                            Integer.parseInt(Producter.deviceTypeToManufacturer(deviceName)));
                    // Uses the same scanner listener that initData set up; if there is no scanner,
                    // or no stored version after the download, the update fails.
                    if(bleScanner!=null&&downloaded!=null) {
                        filePath = downloaded.getVersionPath();
                        bleScanner.startScan(true, 60000, scanConfig, false, DeviceActivity.this);
                    }else{
                        Toast.makeText(DeviceActivity.this,getString(R.string.ota_update_fail),Toast.LENGTH_LONG).show();
                        DeviceActivity.this.finish();
                    }
                    break;
                case msgLatestVersion:{
                    Toast.makeText(DeviceActivity.this,getString(R.string.version_latest),Toast.LENGTH_LONG).show();
                    DeviceActivity.this.finish();
                    break;
                }
                case msgQueryFailed:
                    Toast.makeText(DeviceActivity.this,getString(R.string.ota_update_fail),Toast.LENGTH_LONG).show();
                    DeviceActivity.this.finish();
                    break;
                default:break;
            }
            // Returning false leaves the message unmarked, so Handler's own handleMessage also
            // runs; for this plain Handler that method does nothing.
            return false;
        }
    });

    /**
     * Must run before the first onResume, which reads every field set here. Any intent extra may
     * be missing and then stays null: a null file path falls back to stored versions, and a null
     * name skips the firmware lookup.
     */
    private void initData(){
        versionsOperator = new DeviceVersionsOperator(this);
        networkClient = new NetworkManager(this);
        bleScanner = BleScanner.getInstance(this);
        // Registers with the shared scanner singleton; onDestroy removes the listener so the
        // singleton stops calling back into a finished activity.
        scanConfig = new ScanListenerHolder(3052,scanCallback);
        bleScanner.attachListener(scanConfig);
        networkClient.setEventListener(networkCallback);
        ImageConfig.maxImageSize = 806;
        deviceName = getIntent().getStringExtra("hy_ota_device_name");
        filePath = getIntent().getStringExtra("hy_ota_file_path");
        deviceAddress = getIntent().getStringExtra("hy_ota_device_address");
        HyLog.e("103 ota 传过来的地址 device_address = "+deviceAddress +",device_name = "+deviceName+",filePath = "+filePath);
    }
    private void initOtaFragment(){
        otaFragment = new OtaFragment();
    }
    /**
     * commit only schedules the replacement, so the fragment may not be attached yet when
     * pageState already holds the new page.
     */
    public void showFragment(Fragment newFragment, int page) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Replace whatever is in the fragment_container view with this fragment
        transaction.replace(R.id.fragment_container, newFragment);
        // Commit the transaction
        transaction.commit();
        pageState = page;
    }
    /**
     * Acts only on STATE_DISCONNECTED. It marks the fragment, disconnects GATT only if the helper
     * still reports a connection, closes GATT in any case, clears the shared device and finishes.
     * It reads the device that connectDevice stored in OtaDeviceHolder.
     */
    private void onConnectionState(int state) {
        if (state == BluetoothProfile.STATE_DISCONNECTED) {
            Toast.makeText(this, OtaDeviceHolder.device.getName() + " disconnected", Toast.LENGTH_LONG).show();
            otaFragment.setDisconnected(true);
            if (GattConnection.getGatt() != null) {
                if (otaFragment.helper.isConnected())
                    GattHelper.disconnectGatt(GattConnection.getGatt());
                GattConnection.getGatt().close();
            }
            OtaDeviceHolder.clear();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity_device);
        ImageConfig.maxImageSize = 806;
        initData();
        initOtaFragment();
        connectionStateReceiver = new BluetoothGattReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                // A missing state extra gives 0, which equals STATE_DISCONNECTED, so such a
                // broadcast also ends the screen.
                int state = intent.getIntExtra("state", 0);
                onConnectionState(state);
            }
        };

        gattUpdateReceiver = new BluetoothGattReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                // While page 1 is shown, every intent reaches the fragment before the step check
                // below.
                if (pageState == 1)
                    otaFragment.onGattIntent(intent);
                HyLog.e("gatt receiver intent.action = " + intent.getAction());
                if (intent.getAction().equals("BluetoothGattUpdate")) {
                    // The default of -10 keeps an intent without a step from matching step 0.
                    int step = intent.getIntExtra("step", -10);
                    HyLog.e("receiver action BLUETOOTH_GATT_UPDATE step = " +step );
                    if (otaFragment != null &&  step == 0){
                        // LocalBroadcastManager delivers on the main thread, so this handler posts
                        // there; step 0 starts the upgrade 5000 ms later on the same fragment
                        // instance.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                otaFragment.startUpgrade();
                            }
                        },5000);
                    }
                }
            }
        };

        progressReceiver = new BluetoothGattReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                int progress = intent.getIntExtra("progress", 0);

                // Progress is dropped when another page is shown or the fragment has no bar yet; a
                // missing extra sets the bar to 0.
                if (pageState == 1)
                    if (otaFragment.progressBar != null) {
                        otaFragment.progressBar.setProgress(progress);
                    }
            }
        };

        // Each filter action must equal the action its senders broadcast; each receiver hears only
        // its own action.
        LocalBroadcastManager.getInstance(this).registerReceiver(connectionStateReceiver, new IntentFilter("ConnectionState"));
        LocalBroadcastManager.getInstance(this).registerReceiver(gattUpdateReceiver, new IntentFilter("BluetoothGattUpdate"));
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, new IntentFilter("ProgressUpdate"));

        // Shown after the receivers are registered; page 1 turns on their forwarding.
        showFragment(otaFragment, 1);
    }

    @Override
    protected void onDestroy() {
        HyLog.e("onDestroy");
        // Releases the fragment's helper, then unregisters the three receivers that onCreate
        // registered.
        otaFragment.helper.release();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectionStateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gattUpdateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        // Detaches the listener from the singleton scanner, which outlives this activity.
        if(bleScanner!=null)bleScanner.removeListener(scanConfig);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so back never closes this screen; every other key gets the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens GATT without autoConnect and keeps it in GattConnection, where onConnectionState later
     * closes it. The device is stored in OtaDeviceHolder before the fragment starts the update
     * with the label "new_version" and the chosen file path.
     */
    private void connectDevice(BluetoothDevice SelectedDevice) {
        if (SelectedDevice != null) {
            HyLog.e("dialog 连接开始");
            GattConnection.setGatt(SelectedDevice.connectGatt(
                    DeviceActivity.this, false, new GattCallback(this)));

            OtaDeviceHolder.device = SelectedDevice;
            HyLog.e("ApolloOtaUtils.device = "+OtaDeviceHolder.device);
            if (otaFragment != null)
                otaFragment.startUpdate(SelectedDevice, "new_version", filePath);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once a device has been found, a resume leaves the running update alone.
        if (connectDevice != null) return;
        // Runs on every resume until then, so returning to this screen repeats the lookup and starts
        // another scan. Firmware source, in order: an existing file at the intent path, then the newest
        // stored version for this device type, then a server query.
        File ffile = null;
        if(filePath!=null)ffile = new File(filePath);
        if(ffile!=null&&ffile.exists()) {
            HyLog.e("mFilePath != null,开始扫描");
            if(bleScanner!=null) {
                bleScanner.startScan(true, 60000, scanConfig, false, DeviceActivity.this);
            }else{
                Toast.makeText(DeviceActivity.this,getString(R.string.ota_update_fail),Toast.LENGTH_LONG).show();
                DeviceActivity.this.finish();
            }
        }else {
            // With no device name nothing starts and the screen stays open. Integer.parseInt
            // throws NumberFormatException if the manufacturer string is not a plain integer.
            if(deviceName!=null&&versionsOperator!=null){
                int manufCode = Integer.parseInt(Producter.deviceTypeToManufacturer(deviceName));
                BandVersion bandVersion = versionsOperator.getBandLatestVersion(manufCode);
                if (bandVersion != null) {
                    filePath = bandVersion.getVersionPath();
                    if(bleScanner!=null) {
                        bleScanner.startScan(true, 60000, scanConfig, false, DeviceActivity.this);
                    }else{
                        Toast.makeText(DeviceActivity.this,getString(R.string.ota_update_fail),Toast.LENGTH_LONG).show();
                        DeviceActivity.this.finish();
                    }
                } else {
                    HyLog.e("数据库内无这个版本");
                    if(networkClient!=null){
                        // The reply (see networkCallback) closes the screen, or scans once the
                        // new version is stored.
                        networkClient.commitMac(manufCode, deviceAddress);
                    }else{
                        Toast.makeText(DeviceActivity.this,getString(R.string.ota_update_fail),Toast.LENGTH_LONG).show();
                        DeviceActivity.this.finish();
                    }
                }
            }
        }

    }
    /**
     * Set from the intent in initData; the scan callback compares each result's address with this
     * value using an exact, case-sensitive equals.
     */
    private String deviceAddress = null;
    private String deviceName = null;
    private String filePath = null;
    /**
     * Null until a scan result matches; once it is set, onResume returns early and the handler
     * connects to this device.
     */
    private BluetoothDevice connectDevice = null;
    /**
     * Scanner listener registered through scanConfig. Results whose address differs are ignored; a
     * match stops the scan and posts msgConnect.
     */
    private BleScanner.ScanListener scanCallback = new BleScanner.ScanListener() {
        @Override
        public void onScanDeviceInfoCallback(BroadcastInfo broadcastInfo) {
            HyLog.e("DeviceActivity 扫描回调 info.mac = "+broadcastInfo.getDeviceAddress()+",要连接的地址 device_address = "+deviceAddress);
            if (deviceAddress != null){
                if(broadcastInfo.getDeviceAddress().equals(deviceAddress)) {//扫描到指定设备
                    // Replaces the stored address with the device object's own address before the
                    // connect.
                    deviceAddress = broadcastInfo.getDevice().getAddress();
                    connectDevice = broadcastInfo.getDevice();
                    bleScanner.stopScan();
                    handler.sendEmptyMessage(msgConnect);
                }
            }else {
                handler.sendEmptyMessage(msgScanNotFound);
            }
        }

        @Override
        public void onScanStateCallback(int state) {
            // Every other scan state is ignored.
            if (state == 2007) {// 扫描结束，没找到
                handler.sendEmptyMessage(msgScanTimeout);
            }
        }

        // The scanner's connection events are not used; connecting goes through connectGatt
        // instead.
        @Override
        public void onScanConnectCallback(int state, BroadcastInfo broadcastInfo) {

        }
    };

    /**
     * Only event 2014 is acted on; every other event is ignored, and the screen keeps waiting.
     */
    private NetworkManager.EventCallback networkCallback = new NetworkManager.EventCallback() {
        @Override
        public void OnNetworkEventCallBack(int event, int val, int error) {
            // 506: the new version was downloaded and stored; any other reply to the query fails.
            if(event == 2014 && val == 1 && error == 503){//无更新
                handler.sendEmptyMessage(msgLatestVersion);
            }else if(event == 2014 && val == 1 && error == 506){
                handler.sendEmptyMessage(msgDownloaded);
            }else if(event == 2014){
                handler.sendEmptyMessage(msgQueryFailed);
            }
        }

        @Override
        public void OnNetworkEventCallBack(int i, int i1, String s) {
            // The server's refusal or a network error of the query.
            if(i == 2014){
                handler.sendEmptyMessage(msgQueryFailed);
            }
        }

        // The remaining callbacks are empty; this screen uses only the two event replies above.
        @Override
        public void onDataCallBack(int i, int i1, Object o) {

        }

        @Override
        public void onNetworkDataHandleCallBack(int i, int i1) {

        }

        @Override
        public void onWeatherCallBack(int i, int i1, HyWeather hyWeather) {

        }
    };

}
