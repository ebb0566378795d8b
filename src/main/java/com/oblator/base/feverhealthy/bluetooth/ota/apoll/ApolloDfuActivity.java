/*
 * Drives a firmware update of a Bluetooth LE device from scanning to the last packet, with every
 * step passing through the main-thread handler. onResume starts a repeating scan, and a matching
 * advertisement connects through the bound ApolloBluetoothLeService, whose broadcasts come back
 * through gattReceiver. Once connected, OtaUpdater checks for and downloads the firmware and
 * reports through the OtaCallback methods, which post MSG_DOWNLOAD_RESULT and MSG_OTA_FILE. The
 * downloaded archive is unpacked and its files are sent one after another: MSG_START_FILE writes a
 * start frame, and each accepting reply from the device posts MSG_SEND_NEXT, which writes the next
 * packet. Counters, characteristics and mtu are fields shared by the receiver, the handler and
 * worker threads.
 */
package com.oblator.base.feverhealthy.bluetooth.ota.apoll;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleScanner;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.bluetooth.ScanListenerHolder;
import com.oblator.base.feverhealthy.bluetooth.ota.apoll.update.FirmwareFile;
import com.oblator.base.feverhealthy.bluetooth.ota.apoll.update.OtaCallback;
import com.oblator.base.feverhealthy.bluetooth.ota.apoll.update.OtaUpdater;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.base.feverhealthy.util.LocationPermissionUtil;
import com.oblator.base.feverhealthy.util.OtaState;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import app.executor.TaskExecutor;

import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.Producter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Also receives OtaUpdater's results, since it passes itself as the callback to upgrade.
 */
public class ApolloDfuActivity extends Activity implements OtaCallback {
    /**
     * Message codes posted by scanCallback to the handler.
     */
    private final int MSG_DEVICE_FOUND = 901;
    private final int MSG_SCAN_FINISHED = 902;
    private final int MSG_NO_ADDRESS = 903;
    /**
     * The target name and address come from the launching intent in onCreate, and scanCallback may
     * replace both when the HX07 condition matches.
     */
    private String deviceName;
    private String deviceAddress;
    private BleScanner scanner;
    private ScanListenerHolder scanRequest;
    /**
     * The pending 30-second connection timeout, or null when none is posted.
     */
    private Runnable timeoutRunnable;
    /**
     * Posts MSG_SCAN every 30 seconds while scanning. stopScanExecutor shuts it down and nulls it,
     * and startScan replaces it.
     */
    ScheduledThreadPoolExecutor timerExecutor;
    private ProgressBar progressBar;

    private TextView statusText;
    private ApolloBluetoothLeService bleService;

    /**
     * These are filled only on the first services-discovered broadcast and are used for every
     * later notification and write.
     */
    private BluetoothGattCharacteristic serviceCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;

    /**
     * scanning keeps onResume from starting a second scan schedule, and connected stops scanCount
     * from growing once the link is up.
     */
    private boolean scanning = false;
    private boolean connected = false;
    private final int MSG_SCAN = 102;
    private final int MSG_CHECK_VERSION = 103;
    private final int MSG_DOWNLOAD_RESULT = 104;
    private final int MSG_OTA_FILE = 105;
    private final int MSG_SEND_NEXT = 106;
    private final int MSG_START_FILE = 107;

    /**
     * dataTotal is the packet count summed over all files and scales the progress bar. sentCount
     * counts MSG_SEND_NEXT runs across all files, bagNumber is the index of the file being sent,
     * and bagTotal is the number of non-empty unpacked files.
     */
    private int dataTotal = 0;//升级总包数
    private int sentCount = 0;//已发升级包的包号
    private int bagNumber = 0;
    private int bagTotal = 0;//文件总数

    /**
     * Counts scan rounds without a connection. It is reset to zero on connect, and a round that
     * finds it above 3 ends the activity.
     */
    private int scanCount = 0;//扫描次数

    private String otaFileDir = null;

    /**
     * Used for packet sizing until an EXTRA_DATA_MTU broadcast supplies another value.
     */
    private int mtu = 100;//mtu
    /**
     * Set once every file has been sent, so that a later disconnect does not start a rescan.
     */
    private boolean otaFinished = false;


    /**
     * Runs on the main thread and steers the flow from connection state and device replies.
     */
    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                connected = true;
                // Reaching the device ends both the connection timeout and the scan-round limit.
                cancelTimeout();
                scanCount = 0;
                HyLog.e("hy_hw31_ota", "ACTION_GATT_CONNECTED连接成功");
                // Starts the version check and download through OtaUpdater.
                handler.sendEmptyMessage(MSG_CHECK_VERSION);
            }
            else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                connected = false;
                // The attempt has ended, so its timeout gives way to the rescan's own limit.
                cancelTimeout();
                // A drop before all files are sent restarts the scan schedule after one second, so
                // the device is searched for and connected again.
                if (scanner != null && !otaFinished) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            startScan();
                            statusText.setText(getString(R.string.scaning));
                        }
                    }, 1000);

                }
            }
            else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                if (bleService != null) {
                    List<BluetoothGattService> gattServices = bleService.getGattServices(GattUuids.SERVICE_UUID);

                    // Later discoveries keep the characteristics already stored. With no matching
                    // service the activity ends.
                    if (serviceCharacteristic == null) {
                        if (gattServices != null && gattServices.size() > 0) {
                            BluetoothGattService mGattService = gattServices.get(0);
                            BluetoothGattCharacteristic characteristic = null;
                            characteristic = mGattService.getCharacteristic(GattUuids.SERVICE_CHARACTERISTIC_UUID);
                            BluetoothGattCharacteristic characteristic1 = null;
                            characteristic1 = mGattService.getCharacteristic(GattUuids.WRITE_CHARACTERISTIC_UUID);
                            // Notifications and the service characteristic share one object, and
                            // data goes to the separate WRITE_CHARACTERISTIC_UUID characteristic.
                            serviceCharacteristic = characteristic;
                            //订阅notification
                            notifyCharacteristic = characteristic;
                            //写命令特征
                            writeCharacteristic = characteristic1;
                        } else {
                            HyLog.e("hy_hw31_ota", "HW31 OTA发现服务失败");
                            finish();
                        }
                    }

                }
            }

            // 收到的 返回的数据
            else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                //取出来的字符串是 00 01 02 03 04 05\n 形式的字符串，传进来后要替换掉空格
                String valus = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                // Example: a payload "AA 00 01\n" trims to "AA 00 01", becomes "AA_00_01" and
                // splits into three parts, so strings[1] is "00", the second byte, which carries
                // the device's verdict.
                valus = valus.trim();
                valus = valus.replaceAll(" ", "_");
                String[] strings = valus.split("_");
                // The replies to the start frame and to each data packet arrive here, so an
                // accepting reply is what triggers each MSG_SEND_NEXT.
                if (strings[1].contains("00")) {
                    //00=可以
                    //发送 继续升级标志
                    HyLog.e("hy_hw31_ota", "HW31 升级被同意");
                    handler.sendEmptyMessage(MSG_SEND_NEXT);
                } else if (strings[1].contains("01")) {
                    //1=不可以，
                    HyLog.e("hy_hw31_ota", "HW31 升级被拒绝");

                    otaFinished = false;
                    ToastUtil3.show(getString(R.string.update_fail));
                    finish();
                }
            }
            else if ("com.example.bluetooth.le.EXTRA_DATA_MTU".equals(action)) {
                String valus = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA_MTU");
                HyLog.e("hy_hw31_ota", "接收到MTU设置值 valus = " + valus);
                // A value that does not parse as an integer is logged, and the previous mtu stays.
                try {
                    mtu = Integer.valueOf(valus);
                } catch (Exception e) {
                    HyLog.e("hy_hw31_ota", "EXTRA_DATA_MTU Integer.valueOf(valus) e = " + e);
                }
            }
        }
    };

    ArrayList<String> otaFilePaths = new ArrayList<>();
    /**
     * Binding is asynchronous, so bleService stays null until onServiceConnected runs.
     * connectToDevice skips the connect call while it is null but still starts the timeout.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName componentname) {
            bleService = null;
        }

        @Override
        public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
            bleService = ((ApolloBluetoothLeService.LocalBinder) ibinder).getService();
            bleService.startDiscovery();
        }

    };

    /**
     * Called once from onCreate, and onDestroy undoes both registrations.
     */
    private void registerServices() {
        Intent intent = new Intent(this, ApolloBluetoothLeService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        registerReceiver(gattReceiver, createGattFilter(), Context.RECEIVER_NOT_EXPORTED);
    }

    private static IntentFilter createGattFilter() {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentfilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentfilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentfilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentfilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        intentfilter.addAction("com.example.bluetooth.le.EXTRA_DATA_MTU");
        return intentfilter;
    }

    /**
     * Attached through scanRequest in onCreate. Results are posted to the handler so the main
     * thread does the work.
     */
    private BleScanner.ScanListener scanCallback = new BleScanner.ScanListener() {
        @Override
        public void onScanConnectCallback(int code, BroadcastInfo broadcastInfo) {

        }

        @Override
        public void onScanDeviceInfoCallback(BroadcastInfo broadcastInfo) {
            // When both the wanted name and the advertised name pass Producter.isHX07 and the
            // advertisement has device mode 1, the target becomes "Huntersun-BLE" at the
            // advertised address.
            if (deviceName != null && broadcastInfo.getDeviceMode() == 1 &&
                    Producter.isHX07(broadcastInfo.getDeviceName()) && Producter.isHX07(deviceName)) {
                deviceName = "Huntersun-BLE";
                deviceAddress = broadcastInfo.getDeviceAddress();
            }
            HyLog.e("hy_hw31_ota", "dfuActivity 扫描回调 info.mac = " + broadcastInfo.getDeviceAddress() + ",要连接的地址 device_address = " + deviceAddress);
            // Only an advertisement whose address equals the target posts MSG_DEVICE_FOUND. With
            // no target address, every advertisement posts MSG_NO_ADDRESS.
            if (deviceAddress != null) {
                if (broadcastInfo.getDeviceAddress().equals(deviceAddress)) {
                    deviceAddress = broadcastInfo.getDevice().getAddress();
                    handler.sendEmptyMessage(MSG_DEVICE_FOUND);
                }
            } else {
                handler.sendEmptyMessage(MSG_NO_ADDRESS);
            }

        }

        @Override
        public void onScanStateCallback(int state) {
            if (state == 2007) {
                handler.sendEmptyMessage(MSG_SCAN_FINISHED);
            }
        }
    };

    /**
     * Created on the main thread, so every case runs there, while the worker threads and the scan
     * timer only post to it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_DEVICE_FOUND:
                    HyLog.e("hy_hw31_ota", "开始OTA goUpgradeService  device_name = " + deviceName);
                    // Only HW31 names lead to a connection; for any other name the scan simply
                    // stops. An earlier attempt's timeout is cancelled before connectToDevice
                    // starts this attempt's, which runs until the link connects or drops.
                    cancelTimeout();
                    if (Producter.isHW31(deviceName)) {
                        connectToDevice();
                    }
                    if (scanner != null) {
                        //当找到对应的设备后，应立即停止扫描。
                        scanning = false;
                        scanner.stopScan();
                        stopScanExecutor();
                    }
                    break;

                case MSG_SCAN:
                    // Trace: the timer posts MSG_SCAN at 0, 30, 60 and 90 seconds with scanCount 0
                    // to 3, each starting a 30-second scan and raising the count. At 120 seconds
                    // the count is 4 and the update fails.
                    if (scanCount > 3) {
                        //多次扫描仍未连接上
                        Toast.makeText(ApolloDfuActivity.this,
                                getString(R.string.ota_update_fail),
                                Toast.LENGTH_LONG).show();
                        HyLog.e("hy_hw31_ota", "扫描超时");
                        cleanUp();
                        finish();
                    } else {
                        //开始扫描
                        if (LocationPermissionUtil.hasLocationPermission(ApolloDfuActivity.this)) {
                            scanning = true;
                            scanner.startScan(true, 30 * 1000, scanRequest, false, ApolloDfuActivity.this);
                        } else {
                            LocationPermissionUtil.requestLocationPermission(ApolloDfuActivity.this, MSG_DEVICE_FOUND);
                        }
                    }
                    if (!connected) {
                        scanCount++;
                    }
                    break;
                case MSG_CHECK_VERSION:
                    statusText.setText(getString(R.string.hw31_check_version));
                    HyLog.e("hy_hw31_ota", "START_CHECK_VERSION");
                    // upgrade runs on its own thread after a two-second pause, keeping it off the
                    // main thread, and its outcome returns through the OtaCallback methods.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            otaManager.upgrade(ApolloDfuActivity.this, ApolloDfuActivity.this, "OTA_PRODUCT_ID", "SW01_20161201", "Cytedor", "M001");
                        }
                    }.start();
                    break;
                case MSG_DOWNLOAD_RESULT:
                    String result = msg.obj.toString();
                    // A result text containing ¥ starts the download two seconds later. Any other
                    // text ends this stage, and only text containing 下载成功 (download succeeded)
                    // goes on to logResult on a TaskExecutor thread.
                    if (result.contains("¥")) {
                        HyLog.e("hy_hw31_ota", "START_DOWNLOAD_VERSION");
                        statusText.setText(getString(R.string.hw31_download_version));
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
                                otaManager.download();
                            }
                        }.start();
                    } else {
                        HyLog.e("hy_hw31_ota", "DOWNLOAD_RESULT = " + result);
                        statusText.setText(getString(R.string.hw31_download_version_finish));
                        if (result.contains("下载成功")) {
                            statusText.setText(getString(R.string.hw31_install_start));
                            TaskExecutor.execute(new TaskExecutor.Task() {
                                @Override
                                public void handle() {
                                    otaManager.logResult();
                                }
                            });
                        }
                    }
                    break;

                case MSG_OTA_FILE:
                    String path = msg.obj.toString();
                    HyLog.e("hy_hw31_ota", "ota文件路径 :" + path);
                    // Reads the downloaded file, copies it to OTA_GFX.zip in the version
                    // directory, and unpacks it there.
                    FirmwareFile firmwareFile = FirmwareFile.getInstance();
                    byte[] packageBytes = firmwareFile.readFile(path);
                    HyLog.e("hy_hw31_ota", "ota文件路径 ddd = " + packageBytes);
                    //用于存协议包的文件夹
                    String dirPath = StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_HW31S_VERSION);
                    File dirFile = new File(dirPath);
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    String filePath = dirPath + "OTA_GFX.zip";

                    HyLog.e("hy_hw31_ota", "ota文件路径 path = " + filePath);
                    //将文件写入本地，并进行解压
                    firmwareFile.writeFile(filePath, packageBytes);
                    File file = new File(filePath);
                    HyLog.e("hy_hw31_ota", "file.exists " + file.exists());
                    if (file.exists()) {
                        //解压后文件
                        HyLog.e("hy_hw31_ota", "ota文件路径 解压后文件:" + FirmwareFile.unzip(file, dirPath));
                        //获取解包后文件列表
                        ArrayList<String> filePathArray = FirmwareFile.listFilePaths(otaFileDir);

                        // dataTotal, bagTotal and sentCount start from zero for every unpacked
                        // package.
                        bagNumber = 0;
                        dataTotal = 0;
                        bagTotal = 0;
                        sentCount = 0;
                        for (String s : filePathArray) {
                            byte[] fileBytes = firmwareFile.readFile(s);
                            if (fileBytes != null && fileBytes.length > 0) {
                                // The packets per file are the file length divided by mtu - 6,
                                // rounded up. With mtu 100 each packet carries 94 bytes, so a
                                // 1000-byte file needs 10 full packets plus one for the remaining
                                // 60 bytes, 11 in all.
                                int flagCounts = fileBytes.length / (mtu - 3 - 3);
                                HyLog.e("hy_hw31_ota", "counts = " + flagCounts + ",DATA_TOTAL = " + dataTotal);
                                if (fileBytes.length % (mtu - 3 - 3) != 0) {
                                    flagCounts = flagCounts + 1;
                                }
                                dataTotal = dataTotal + flagCounts;
                                // Unreadable or empty files add nothing to dataTotal or bagTotal,
                                // so bagTotal counts only files with data.
                                bagTotal++;
                                HyLog.e("hy_hw31_ota", "counts = " + flagCounts + ",DATA_TOTAL = " + dataTotal + ",MTU_VALUE = " + mtu);
                            }
                        }
                        HyLog.e("hy_hw31_ota", "总文件传输包数 DATA_TOTAL= " + dataTotal + ",开始OTA ota文件路径 所有文件:" + filePathArray.toString());
                        otaFilePaths = filePathArray;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                statusText.setText("升级准备完成，当前可进行升级");
                            }
                        });
                        // Starts the first file, with bagNumber 0, one second later.
                        handler.sendEmptyMessageDelayed(MSG_START_FILE, 1000);
                    }
                    break;
                case MSG_SEND_NEXT:

                    // Progress spans all files. With dataTotal 11, the fifth run shows 5 * 100 /
                    // 10 = 50 percent.
                    sentCount++;
                    HyLog.e("hy_hw31_ota", "当前进度:" + sentCount + "/" + dataTotal);
                    progressBar.setProgress(sentCount * 100 / (dataTotal - 1));

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            statusText.setText(sentCount + "/" + dataTotal);
                        }
                    });
                    FirmwareFile firmware = FirmwareFile.getInstance();
                    // Each packet is tagged with three bytes: the last byte of the file number's
                    // array and the last two bytes of the frame index's array.
                    byte[] bagBytes = FirmwareFile.intToBytes(bagNumber);
                    // MSG_START_FILE resets frameIndex to 1 for its start frame, so the first run
                    // here raises it to 2 and loads the current file's data into FirmwareFile with
                    // the current mtu. Later runs only feed.
                    ++frameIndex;
                    byte[] frameBytes = FirmwareFile.intToBytes(frameIndex);
                    byte[] flags = {bagBytes[3], frameBytes[2], frameBytes[3]};
                    //第一包数据，开始升级
                    if (frameIndex == 2) {
                        firmware.load(otaData, mtu);
                    }
                    // An empty result from feed marks the end of this file. The next file starts
                    // two seconds later, or after the last file the update is marked finished and
                    // the activity closes.
                    byte[] packet = firmware.feed(flags);
                    if (packet == null || packet.length <= 0) {
                        HyLog.e("hy_hw31_ota", "一包数据发送完成,开始其他传输 开始OTA BAG_NUMBER = " + bagNumber + ",BAG_TOTAL = " + bagTotal);
                        bagNumber++;
                        if (bagNumber < bagTotal) {
                            handler.sendEmptyMessageDelayed(MSG_START_FILE, 2000);
                        } else {
                            otaFinished = true;
                            ToastUtil3.show(getString(R.string.update_success));
                            finish();
                            HyLog.e("hy_hw31_ota", "所有安装包已安装完成" + bagNumber + ",BAG_TOTAL = " + bagTotal);
                        }
                    } else {
                        // The next MSG_SEND_NEXT comes only when the device accepts this packet
                        // through gattReceiver.
                        bleService.writeData(writeCharacteristic, true, packet);
                    }

                    break;

                case MSG_START_FILE:
                    FirmwareFile firmwareFile1 = FirmwareFile.getInstance();
                    // The file list is read again here, so each file start sees the directory as
                    // it is at that moment.
                    final ArrayList<String> filePathArray = FirmwareFile.listFilePaths(otaFileDir);

                    HyLog.e("hy_hw31_ota", "开始OTA BAG_NUMBER = " + bagNumber + ",BAG_TOTAL = " + bagTotal + ",filePathArray.ZISE = " + filePathArray.size());
                    frameIndex = 1;
                    final String bagFilePath = selectFilePath(filePathArray, bagNumber);
                    HyLog.e("hy_hw31_ota", "发送升级包：" + bagFilePath);
                    byte[] byteArrays = firmwareFile1.readFile(bagFilePath);
                    // An unreadable file ends this case without writing a start frame, so no
                    // further packets follow.
                    if (byteArrays == null) {
                        HyLog.e("hy_hw31_ota", "当前OTA升级包为空：" + bagFilePath);
                        return false;
                    }
                    HyLog.e("hy_hw31_ota", "发送升级包长度：" + byteArrays.length);
                    otaData = byteArrays;
                    // The same rounded-up packet count as in MSG_OTA_FILE, here for the one file
                    // being started.
                    int flagCounts = otaData.length / (mtu - 3 - 3);
                    if (otaData.length % (mtu - 3 - 3) != 0) {
                        flagCounts = flagCounts + 1;
                    }
                    final int finalFlagCounts = flagCounts;
                    // Enabling notification, waiting one second and writing the start frame all
                    // happen on a TaskExecutor thread, so the main thread is not held. The frame
                    // carries the file number and flagCounts + 1.
                    TaskExecutor.execute(new TaskExecutor.Task() {
                        @Override
                        public void handle() {
                            boolean notificationEnabled = bleService.enableNotification(notifyCharacteristic, true);
                            HyLog.e("hy_hw31_ota", ",isS2 = " + notificationEnabled + ",flagCounts = " + finalFlagCounts);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            byte[] sflags = firmwareFile1.buildFrame(bagNumber, finalFlagCounts + 1, 1, 2);
                            boolean startFrameWritten = bleService.writeData(writeCharacteristic, true, sflags);
                            HyLog.e("hy_hw31_ota", ",isS = " + startFrameWritten);
                        }
                    });

                    break;
            }


            return false;
        }
    });

    /**
     * Picks the file for position ota_sn by name: 0 looks for "A.", 1 for "B.", and any higher
     * number for "C.". With no name match, it falls back to the entry at index ota_sn.
     */
    private String selectFilePath(ArrayList<String> filePathArray, int ota_sn) {
        String type = "";
        if (ota_sn == 0)
            type = "A.";
        else if (ota_sn == 1)
            type = "B.";
        else
            type = "C.";
        for (int i = 0; i < filePathArray.size(); i++) {
            String filePath = filePathArray.get(i);
            if (filePath != null && filePath.contains(type)) {
                return filePath;
            }
        }
        return filePathArray.get(ota_sn);
    }

    /**
     * 开始连接OTA设备
     */
    private void connectToDevice() {

        // The timeout starts even when the service is not bound, so the activity still ends after
        // 30 seconds without a connection.
        statusText.setText(getString(R.string.connect_to_device));
        if (bleService != null) {
            bleService.connect(deviceAddress);
        }
        startTimeout();
    }

    /**
     * Ends the activity unless a connect or disconnect broadcast cancels it within 30 seconds.
     * Callers cancel any earlier timeout first, since the field tracks only the latest runnable.
     */
    private void startTimeout() {
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {

                cleanUp();
                finish();
            }
        };
        handler.postDelayed(timeoutRunnable, 30 * 1000);
    }

    private void cancelTimeout() {
        if (null != timeoutRunnable) {
            handler.removeCallbacks(timeoutRunnable);
            HyLog.e("hy_hw31_ota", " disableTimeout");
            timeoutRunnable = null;
        }
    }

    /**
     * otaData holds the bytes of the file being sent, set in MSG_START_FILE and loaded on the
     * first MSG_SEND_NEXT. frameIndex numbers the frames within that file.
     */
    byte[] otaData;
    int frameIndex = 1;
    OtaUpdater otaManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on for the whole transfer.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ota_hw31);
        // Global flag marking an update in progress, cleared in onDestroy.
        OtaState.otaInProgress = true;
        registerServices();
        otaFileDir = StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_HW31S_VERSION) + "brand_ota_file/";
        // Removes otaFileDir and everything in it, so no files from an earlier run are sent.
        deleteRecursive(new File(otaFileDir));
        otaManager = OtaUpdater.getInstance();
        statusText = findViewById(R.id.tv_file_name);
        progressBar = findViewById(R.id.progress_bar);
        scanRequest = new ScanListenerHolder(3053, scanCallback);
        scanner = BleScanner.getInstance(this);
        scanner.attachListener(scanRequest);
        ImageConfig.maxImageSize = 806;
        deviceName = getIntent().getStringExtra("hy_ota_device_name");
        deviceAddress = getIntent().getStringExtra("hy_ota_device_address");
        if (!HyBluetoothLoaderService.isBluetoothOn()) {
            ToastUtil3.show(getString(R.string.shoes_btNotOpen));
            cleanUp();
            finish();
        }
        HyLog.e("hy_hw31_ota", "mMacname:" + deviceName + " mMacAddress:" + deviceAddress);
    }

    @Override
    protected void onDestroy() {
        HyLog.e("hy_hw31_ota", "apolloDfuActivity onDestroy");
        // This undoes what onCreate set up, including the scan listener.
        cleanUp();
        unregisterReceiver(gattReceiver);
        unbindService(serviceConnection);
        OtaState.otaInProgress = false;
        super.onDestroy();
    }

    /**
     * The back key is ignored, so it cannot interrupt the update.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Stops the timeout, the scan timer and any running scan, and detaches scanRequest. Several
     * finish paths call it, and onDestroy calls it as well.
     */
    private void cleanUp() {
        cancelTimeout();
        stopScanExecutor();
        if (scanner != null) {
            HyLog.e("hy_hw31_ota", "onDestroy remove listener");
            scanning = false;
            scanner.stopScan();
            scanner.removeListener(scanRequest);
        }
    }

    /**
     * Cancels further MSG_SCAN ticks. shutdownNow also interrupts a tick that is in progress.
     */
    private void stopScanExecutor() {
        if (timerExecutor != null) {
            timerExecutor.shutdownNow();
            timerExecutor = null;
        }
    }

    /**
     * Returns false only when the path neither exists nor can be created. A missing path is
     * created as a directory and then deleted, so nothing is left in either case. Children go
     * first because File.delete fails on a non-empty directory.
     */
    boolean deleteRecursive(File file) {
        if (!file.exists())
            file.mkdir();
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return file.delete();
        }

        for (File file2 : file.listFiles()) {
            deleteRecursive(file2);
        }
        return file.delete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        HyLog.e("hy_hw31_ota", " onResume　mMacname:" + deviceName + " mMacAddress:" + deviceAddress);
        HyLog.e("hy_hw31_ota", "mFilePath != null,开始扫描" + OtaState.otaInProgress + "  , scanning : " + scanning + " , scanCount : " + scanCount);
        //开启定位
        LocationPermissionUtil.promptEnableGps(this);
        // scanning is set at once rather than when the delayed scan starts, so resuming again
        // within that second posts no second scan.
        if (scanner != null) {
            if (!scanning && !connected) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startScan();
                        statusText.setText(getString(R.string.scaning));
                    }
                }, 1000);

                scanning = true;
            }
        } else {
            cleanUp();
            finish();
        }
    }

    /**
     * All four outcome callbacks route their text to MSG_DOWNLOAD_RESULT, which acts on its
     * content. Posting through the handler moves the result onto the main thread. These two wait
     * three seconds, and onFinish and onError wait five.
     */
    @Override
    public void onSuccess(String content) {

        HyLog.e("hy_hw31_ota", "download_Success content = " + content);
        Message m = handler.obtainMessage(MSG_DOWNLOAD_RESULT);
        m.obj = content;
        handler.sendMessageDelayed(m, 3000);
    }

    @Override
    public void onFailure(String content) {
        HyLog.e("hy_hw31_ota", "download_Fail content = " + content);
        Message m = handler.obtainMessage(MSG_DOWNLOAD_RESULT);
        m.obj = content;
        handler.sendMessageDelayed(m, 3000);
    }

    @Override
    public void onFinish(String content) {

        HyLog.e("hy_hw31_ota", "checkOtaIsNeedUpload_Fail content = " + content);
        Message m = handler.obtainMessage(MSG_DOWNLOAD_RESULT);
        m.obj = content;
        handler.sendMessageDelayed(m, 5000);
    }

    @Override
    public void onError(String content) {
        HyLog.e("hy_hw31_ota", "checkOtaIsNeedUpload_Success content = " + content);
        Message m = handler.obtainMessage(MSG_DOWNLOAD_RESULT);
        m.obj = content;
        handler.sendMessageDelayed(m, 5000);
    }

    /**
     * Replaces any running timer. The first MSG_SCAN fires at once and then every 30 seconds,
     * matching the 30-second scan length set in MSG_SCAN.
     */
    public void startScan() {
        stopScanExecutor();
        timerExecutor = new ScheduledThreadPoolExecutor(2);
        timerExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_SCAN);
            }
        }, 0, 30, TimeUnit.SECONDS);
    }

    @Override
    public void onFileDownloaded(String content) {
        HyLog.e("hy_hw31_ota", "getOtaFilePath content = " + content);
        Message m = handler.obtainMessage(MSG_OTA_FILE);
        m.obj = content;
        handler.sendMessageDelayed(m, 1000);
    }
}
