/*
 * Runs a Bluetooth LE firmware update from an Android fragment: it starts and binds
 * BluetoothLeService, connects to the address given through setOtaParams either directly or when a
 * scan reports it, and has OtaController send the file at firmwarePath from a worker thread.
 * Service broadcasts reach gattReceiver, which tracks the link, picks out the OTA and ISP GATT
 * characteristics and hands incoming bytes to OtaController. OtaController answers through
 * otaHandler, whose messages carry outgoing chunks, progress, addresses and results, so the chunk
 * writes and view updates they cause run on that handler's thread. startHandler turns a START_OTA
 * message into one connect attempt, after which the connected broadcast schedules startOta two
 * seconds later. An optional DfuProgressListener is told of start, progress, completion, errors
 * and disconnects.
 */
package com.oblator.base.feverhealthy.bluetooth.devices.hw19.hs.views;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.otalib.core.OtaController;
import com.example.otalib.core.OtaFileHelper;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.devices.hw19.hs.ble.BluetoothLeService;
import com.oblator.base.feverhealthy.bluetooth.devices.hw19.hs.ble.DeviceListAdapter;
import com.oblator.base.feverhealthy.bluetooth.devices.hw19.hs.ble.GattUuids;
import com.oblator.base.feverhealthy.bluetooth.ota.device.tools.command.OtaManager;
import com.oblator.base.feverhealthy.bluetooth.ota.device.tools.util.PacketCodec;
import com.oblator.base.feverhealthy.bluetooth.ota.device.tools.util.PrefsHelper;

import app.animation.core.Animator;
import anim.compat.animator.CompatAnimatorListener;
import app.animation.compat.CompatAnimatorBase;
import app.animation.compat.view.ViewTransformAnimation;

import ixdevia.desaypatterns.patterns.HyLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.dfu.DfuProgressListener;

/**
 * Implements View.OnClickListener only so onViewCreated can register this fragment on
 * autoOtaButton; the onClick below has an empty body.
 */
public class OTAFragment extends Fragment implements View.OnClickListener {

    /**
     * Both tags hold the same text; hyTag is used with HyLog and logTag with android.util.Log.
     */
    public static String hyTag = "hy_ota";
    public static String logTag = "hy_ota";
    /**
     * When true, case 1004 in otaHandler appends every outgoing chunk, full-size and tail alike,
     * as hex to HSOTAsendLog.txt at the root of external storage.
     */
    public static boolean sendLogEnabled = false;// 是否保存OTA的log
    /**
     * Static, so one value is shared by all instances; the connected and disconnected broadcasts
     * set it, and the chunk writes, the disconnect calls and the scan and reset buttons check it
     * first.
     */
    public static boolean connected = false;

    /**
     * Receives the colon-separated address built from incoming packets in the
     * ACTION_DATA_AVAILABLE branch, which also copies it into macAddressText.
     */
    private String ispMac;//ISP地址
    private TextView macAddressText;

    private TextView userDataAddrText;

    /**
     * Request codes 0 to 3 handed to chooseFile; onActivityResult compares the returned code with
     * each to pick the Uri field and text box that the chosen file fills.
     */
    private int requestApp = 0;
    private int requestConfig = 1;
    private int requestPatch = 2;
    private int requestUserData = 3;

    /**
     * Filled from the file picker and cleared by the reset button; startOta sends the file at
     * firmwarePath, not any of these Uris.
     */
    private Uri appUri = null;
    private Uri configUri = null;
    private Uri patchUri = null;
    private Uri userDataUri = null;

    private TextView appAddrText;
    private TextView patchAddrText;
    private TextView configAddrText;

    private Button scanButton;
    private Button getMacButton;
    private Button findBandButton;
    private Button startOtaButton;

    private Button downloadButton;
    private Button entryIspButton;
    private EditText ispAddrEdit;
    private Button autoOtaButton;
    private TextView infoText;

    /**
     * Checked by the list item click and the reset button to decide whether a scan must be
     * stopped; the auto OTA branches in gattReceiver also set it to true without starting a scan.
     */
    private boolean scanning;
    private DeviceListAdapter deviceAdapter;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Replaced on each services-discovered broadcast and walked once to find the characteristics
     * this fragment writes to.
     */
    private List<BluetoothGattService> gattServices;
    /**
     * Address of the last tapped list entry; only the manual connect in the item click uses it.
     */
    private String selectedAddress;
    private ListView deviceList;

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, which is why most
     * callers test it before use.
     */
    public BluetoothLeService bluetoothService;
    /**
     * Bound with BIND_AUTO_CREATE in onCreateView and unbound in onDestroy; Android delivers its
     * callbacks on the main thread.
     */
    private final ServiceConnection serviceConnection =
            new ServiceConnection() {
                @Override
                public void onServiceConnected(
                        ComponentName componentName, IBinder service) {
                    // The cast holds only when the bound service runs in this process and its
                    // onBind returns a BluetoothLeService.LocalBinder.
                    bluetoothService =
                            ((BluetoothLeService.LocalBinder) service).getService();
                    Log.i(tag, "in onServiceConnected!!!");
                    // If initialize fails the hosting activity is finished; context must be an
                    // Activity here, as in the other places that cast it.
                    if (!bluetoothService.initialize()) {
                        Log.e(tag, "Unable to initialize Bluetooth");
                        ((Activity) context).finish();

                    }
                }

                @Override
                public void onServiceDisconnected(
                        ComponentName componentName) {
                    Log.i(tag, "in onServiceDisconnected!!!");
                    bluetoothService = null;

                }
            };

    private String tag = "OTAFragment";

    /**
     * Target address from setOtaParams. The scan callback compares results against it and
     * START_OTA connects to it, so it has to be set before either happens.
     */
    private String otaMacAddress;

    /**
     * Of these four flags only sendApp is read by startOta: when true the worker sends the file at
     * firmwarePath. The reset button sets all four to false, after which startOta still runs its
     * setup commands but sends no file.
     */
    private boolean sendApp = true;
    private boolean sendConfig = false;
    private boolean sendPatch = false;
    private boolean sendUserData = false;

    private byte[] dataBuffer = new byte[1];
    /**
     * Path given to setOtaParams; the download button and the delayed start after a connect both
     * pass it to startOta.
     */
    private String firmwarePath;

    private ProgressBar progressBar;
    /**
     * Read only in the disconnect branch, where true sets scanning back to true.
     */
    private boolean autoOtaEnabled;//自动ota开启标志
    private int rssiThreshold;
    private boolean firstRun = true;
    /**
     * Gate for START_OTA: set when the connect is issued and cleared only by a disconnect that
     * finds startOtaPending true, so later START_OTA messages are ignored until that happens.
     */
    private boolean enteredOta;//是否进入OTA模式【是否连接上】
    private boolean autoOtaPending;// 是否自动开始ota
    /**
     * Set by START_OTA; the next connected broadcast sees it and schedules startOta 2000 ms later,
     * and a disconnect clears it.
     */
    private boolean startOtaPending;

    /**
     * Filled by UUID when services are discovered. otaHandler writes arg1 1004 chunks to
     * writeCharacteristic and arg1 1000 chunks to dataCharacteristic, and drops the whole buffer
     * when the one it needs is still null.
     */
    public BluetoothGattCharacteristic writeCharacteristic = null;
    public BluetoothGattCharacteristic notifyCharacteristic = null;
    public BluetoothGattCharacteristic dataCharacteristic = null;
    public BluetoothGattCharacteristic ackCharacteristic = null;
    public BluetoothGattCharacteristic wakeCharacteristic = null;
    /**
     * Worker created by each startOta call that gets past the otaRunning check.
     */
    private Thread otaThread = null;

    /**
     * Set by startOta and cleared on success (arg1 4), by reportResult, by a file read error and
     * by a disconnect; while it is true startOta returns without doing anything.
     */
    private boolean otaRunning = false;
    /**
     * Set in onAttach and replaced by setOtaParams; it is cast to Activity in onServiceConnected,
     * the scan callback and onCreateView.
     */
    private Context context;
    private View mainView;
    private View rootView;

    /**
     * Built with Handler(Callback), so it runs on the looper of the thread that constructs the
     * fragment. START_OTA reaches it from onCreateView after 5000 ms, from a matching scan result
     * and from every setScanning call.
     */
    Handler startHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case START_OTA:
                    // Only a START_OTA that finds enteredOta false connects; any other falls
                    // through to return false.
                    if (!enteredOta) {
                        Log.i(logTag, "START_OTA");
                        // setScanning posts another START_OTA; by the time the queue reaches it
                        // enteredOta is true, so it does nothing.
                        setScanning(false);
                        scanning = false;
                        startOtaPending = true;
                        enteredOta = true;
                        HyLog.e(hyTag, "自动连接地址:" + otaMacAddress);
                        // Connects straight to otaMacAddress whether or not a scan has seen it;
                        // bluetoothService must already be bound, since it is not checked for null
                        // here.
                        bluetoothService.connect(otaMacAddress);
                    }
                    break;
            }
            return false;
        }
    });

    private void bindViews(View root) {
        // A clickable root with a no-op listener consumes taps on its empty areas, so they do not
        // fall through to views underneath; the reset button turns this off before its closing
        // animation.
        root.setClickable(true);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The layout must provide every id looked up here; a missing one gives a null field, and
        // the first call made on it throws a NullPointerException.
        appAddrText = root.findViewById(R.id.app_addr);
        patchAddrText = root.findViewById(R.id.patch_addr);
        configAddrText = root.findViewById(R.id.confg_addr);
        ispAddrEdit = root.findViewById(R.id.ispaddr);
        infoText = root.findViewById(R.id.textView);
        userDataAddrText = root.findViewById(R.id.user_data_addr);
        deviceList = root.findViewById(R.id.list_device);
        downloadButton = root.findViewById(R.id.downloadBtn);
        entryIspButton = root.findViewById(R.id.entryIsp);
        scanButton = root.findViewById(R.id.scanBtn);
        getMacButton = root.findViewById(R.id.getMac);
        findBandButton = root.findViewById(R.id.findBand);
        startOtaButton = root.findViewById(R.id.startOta);
        macAddressText = root.findViewById(R.id.macAddress);

        // Download and ISP stay disabled until service discovery finds the OTA write or the ISP
        // data characteristic, which enable them.
        downloadButton.setEnabled(false);
        entryIspButton.setEnabled(false);

        progressBar = root.findViewById(R.id.progressBar);
        // The bar is shown at once; it is hidden and set back to 0 on disconnect and on a finished
        // transfer.
        progressBar.setVisibility(View.VISIBLE);

        // Each picker button passes its own request code, which onActivityResult uses to route the
        // chosen file.
        root.findViewById(R.id.applicationBtn).setOnClickListener(
                new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseFile(requestApp);
                    }
                });
        root.findViewById(R.id.configurationBtn).setOnClickListener(
                new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseFile(requestConfig);
                    }
                });
        root.findViewById(R.id.patchBtn).setOnClickListener(
                new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseFile(requestPatch);
                    }
                });

        // User Data
        root.findViewById(R.id.userBtn).setOnClickListener(
                new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseFile(requestUserData);
                    }
                });

        root.findViewById(R.id.scanBtn).setOnClickListener(
                new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any current link is dropped first. setScanning(true) also posts
                        // START_OTA, so if no OTA connect has been made yet, handling that message
                        // stops this scan and connects to otaMacAddress directly.
                        if (connected && bluetoothService != null) {
                            bluetoothService.disconnect();
                            bluetoothService.close();
                        }
                        downloadButton.setEnabled(false);
                        entryIspButton.setEnabled(false);
                        downloadButton.setText("Start Download");
                        setScanning(true);
                        Log.i(logTag, "Start scan");
                    }
                });

        root.findViewById(R.id.entryIsp).setOnClickListener(
                new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Command 1006 goes out through OtaController; the device's reply comes
                        // back as OTA_RX_ISP_CMD_ACTION, whose branch shows the address and sends
                        // 1007.
                        otaController.sendCommand(1006);
                        entryIspButton.setEnabled(false);
                    }
                });

        root.findViewById(R.id.downloadBtn).setOnClickListener(
                new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // send image
                        progressBar.setVisibility(View.VISIBLE);
                        // These view changes happen even when startOta returns early because a
                        // transfer is already running.
                        downloadButton.setEnabled(false);
                        scanButton.setText("StopDown");
                        startOta(firmwarePath);
                    }
                });

        getMacButton.setOnClickListener(
                new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These three buttons call the OtaManager singleton; gattReceiver enables
                        // getMac and startOta on connect and disables them on disconnect, while
                        // findBand is not touched there.
                        OtaManager.getInstance(getActivity()).getMac();
                    }
                });

        findBandButton.setOnClickListener(
                new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OtaManager.getInstance(getActivity()).findBand();
                    }
                });

        startOtaButton.setOnClickListener(
                new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OtaManager.getInstance(getActivity()).startOta();
                    }
                });


        deviceList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> adapterView,
                            View view,
                            int position,
                            long id) {
                        // getDevice may return null for the tapped position; in that case the tap
                        // is ignored and any scan keeps running.
                        final BluetoothDevice device =
                                deviceAdapter.getDevice(position);
                        if (device == null) {
                            return;
                        }
                        // The scan is stopped before connecting, and the list is emptied and the
                        // button relabelled even when connect returns false.
                        if (scanning) {
                            bluetoothAdapter.stopLeScan(leScanCallback);
                            scanning = false;
                        }
                        selectedAddress = device.getAddress();
                        // With no bound service the tapped address is remembered, but no connect
                        // is attempted and the list stays as it is.
                        if (bluetoothService == null) {
                            return;
                        }
                        if (!bluetoothService.connect(selectedAddress)) {
                            Log.i(tag, "call ble connect failed");
                        }
                        deviceAdapter.clear();
                        deviceAdapter.notifyDataSetChanged();
                        downloadButton.setText("Connecting...");
                    }
                });

        root.findViewById(R.id.button).setOnClickListener(
                new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resets the picker state and the link, then rotates the layout away;
                        // setScanning is called only while a scan is flagged.
                        appUri = null;
                        configUri = null;
                        patchUri = null;
                        userDataUri = null;

                        // Clearing sendApp means any later startOta runs only the setup commands
                        // until something sets it back to true.
                        sendUserData = sendApp = sendConfig = sendPatch = false;
                        if (scanning)
                            setScanning(false);
                        if (connected && bluetoothService != null) {
                            bluetoothService.disconnect();
                            bluetoothService.close();
                        }

                        downloadButton.setEnabled(false);
                        entryIspButton.setEnabled(false);

                        ((EditText) root
                                .findViewById(R.id.applicationText))
                                .setText("");
                        ((EditText) root
                                .findViewById(R.id.configurationText))
                                .setText("");
                        ((EditText) root
                                .findViewById(R.id.patchText)).setText("");
                        ((EditText) root
                                .findViewById(R.id.user_data_text))
                                .setText("");
                        appAddrText.setText("");
                        configAddrText.setText("");
                        patchAddrText.setText("");
                        userDataAddrText.setText("");

                        ispAddrEdit.setText("isp Addr");
                        // The root stops consuming taps while it rotates to -90 degrees over 200
                        // ms; onEnd clears the animation and re-enables mainView when there is
                        // one.
                        root.setClickable(false);
                        CompatAnimatorBase.animate(root).rotation(-90f).setDuration(200)
                                .setListener(new CompatAnimatorListener() {
                                    @Override
                                    public void onEnd(
                                            Animator animation) {
                                        root.clearAnimation();
                                        if (mainView != null) {
                                            mainView.setEnabled(true);
                                        }
                                    }
                                });
                    }
                });

        // The opening animation needs mainView; when it is null bindViews returns here without any
        // rotation setup.
        if (null == mainView) {
            return;
        }
        // mainView turns to 90 degrees over 300 ms on an accelerating curve while root, placed at
        // -90, turns to 0 over 200 ms after a 300 ms delay, so the two turns run back to back and
        // end 500 ms after the start.
        ViewTransformAnimation.getInstance(mainView).setRotation(0);
        ViewTransformAnimation.getInstance(root).setRotation(-90);
        root.setVisibility(View.VISIBLE);
        CompatAnimatorBase.animate(mainView).rotation(90f)
                .setDuration(300).setListener(null)
                .setInterpolator(new AccelerateInterpolator());
        CompatAnimatorBase.animate(root).rotation(0f).setDuration(200).setStartDelay(300)
                .setListener(new CompatAnimatorListener() {
                    @Override
                    public void onEnd(Animator animation) {
                        // Once root is in place, mainView is set back to 0 degrees.
                        ViewTransformAnimation.getInstance(mainView).setRotation(0);
                    }
                });
        TextView settingText = root.findViewById(R.id.setting);
        settingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    // 接收广播
    private final BroadcastReceiver gattReceiver =
            new BroadcastReceiver() {
                // Registered without a Handler, so onReceive runs on the main thread and the
                // sleeps in the discovery branch block it. The branches compare the action string
                // in turn and each handles one action.
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Marks the link up, resets the labels and device list, and enables the getMac
                    // and startOta buttons before choosing the auto or the manual path.
                    if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                        HyLog.e(hyTag, "HX07 蓝牙设备连接成功...");
                        connected = true;
                        downloadButton.setText("Start Download");
                        scanButton.setText("Start Scan");
                        deviceAdapter.clear();
                        deviceAdapter.notifyDataSetChanged();

                        getMacButton.setEnabled(true);
                        startOtaButton.setEnabled(true);

                        // Auto path: findBand at 1500 ms and OtaManager.startOta at 2000 ms, both
                        // on startHandler's thread, which the 1000 ms sleep after startOta then
                        // holds before the flags change.
                        if (autoOtaPending) {
                            startHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        OtaManager.getInstance(getActivity()).findBand();
                                    }
                                }
                            }, 1500);
                            // to start update
                            startHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        OtaManager.getInstance(getActivity()).startOta();
                                        Thread.sleep(1000);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    autoOtaPending = false;
                                    scanning = true;
                                }
                            }, 2000);
                        } else if (startOtaPending) {
                            // Manual path begun by START_OTA: the worker is started 2000 ms after
                            // the connected broadcast, using firmwarePath.
                            startHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startOta(firmwarePath);
                                }
                            }, 2000);
                        }
                    } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
                            .equals(action)) {
                        HyLog.e(hyTag, "HX07 蓝牙设备断开连接...");
                        // The listener is told of the disconnect with a null address.
                        if (dfuListener != null) {
                            dfuListener.onDeviceDisconnected(null);
                        }
                        if (bluetoothService != null) bluetoothService.close();
                        Log.e("jordan", "receiver disconnect");
                        connected = false;
                        downloadButton.setText("Start Download");
                        scanButton.setText("Start Scan");
                        entryIspButton.setEnabled(false);
                        downloadButton.setEnabled(false);
                        // A link lost mid-transfer clears otaRunning, so a later startOta can
                        // begin once the device is reconnected.
                        if (otaRunning) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(),
                                        "The connection is lost while OTA is working!",
                                        Toast.LENGTH_SHORT).show();
                            }

                            otaRunning = false;
                        }
                        // 断开时OTA进度条恢复默认
                        progressBar.setProgress(0);
                        progressBar.setVisibility(View.INVISIBLE);
                        // 蓝牙断开时禁按钮
                        getMacButton.setEnabled(false);
                        startOtaButton.setEnabled(false);
                        // 断开时，判断ota标志
                        if (autoOtaPending) {
                            Log.i(logTag, "now_is_enter_ota--auto_ota_open: " + autoOtaEnabled);
                            if (autoOtaEnabled) {
                                scanning = true;
                            }
                            autoOtaPending = false;
                        } else if (startOtaPending) {
                            Log.i(logTag, "now_is_start_ota--auto_ota_open: " + autoOtaEnabled);
                            if (autoOtaEnabled) {
                                scanning = true;
                            }
                            // Clearing both flags lets the next START_OTA connect again; the auto
                            // path above clears only autoOtaPending and leaves enteredOta set.
                            startOtaPending = false;
                            enteredOta = false;
                        }
                    } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                            .equals(action)) { // 查找GATT服务
                        // Matches each characteristic's UUID string against GattUuids. OTA data
                        // and ISP data both fill dataCharacteristic, and OTA ack and ISP ack both
                        // fill ackCharacteristic, so when a device offers both, the one met last
                        // in the walk is kept.
                        Log.i(logTag, "ACTION_GATT_SERVICES_DISCOVERED");
                        // bluetoothService must be bound when this broadcast arrives; it is used
                        // here without a null check.
                        gattServices = bluetoothService.getSupportedGattServices();
                        for (BluetoothGattService service : gattServices) {
                            List<BluetoothGattCharacteristic> gattCharacteristics =
                                    service.getCharacteristics();
                            List<BluetoothGattCharacteristic> characteristics =
                                    new ArrayList<BluetoothGattCharacteristic>();
                            for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                                Log.e(logTag, "uuid:" + gattCharacteristic.getUuid().toString());
                                // Finding the OTA write characteristic is what enables the
                                // download button.
                                if (GattUuids.OTA_WRITE_CHAR_UUID.equals(gattCharacteristic.getUuid().toString())) {
                                    writeCharacteristic = gattCharacteristic;
                                    downloadButton.setEnabled(true);
                                    final int charaProp = writeCharacteristic.getProperties();
                                    // The OTA cases test the NOTIFY bit with a mask, so a
                                    // characteristic that also has other properties still gets
                                    // notifications enabled.
                                    if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                        if (bluetoothService.setCharacteristicNotification(gattCharacteristic, true)) {
                                            Log.i(tag,
                                                    "Set Notify Success");
                                        } else {
                                            Log.i(tag,
                                                    "Notify failed!!");
                                        }
                                    }
                                } else if (GattUuids.OTA_NOTIFY_CHAR_UUID.equals(gattCharacteristic.getUuid().toString())) {
                                    try {
                                        // Waits 350 ms on the main thread before enabling
                                        // notifications on this characteristic.
                                        Thread.sleep(350);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    notifyCharacteristic = gattCharacteristic;
                                    final int charaProp = gattCharacteristic.getProperties();
                                    if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                        if (bluetoothService.setCharacteristicNotification(gattCharacteristic, true)) {
                                            Log.i(tag,
                                                    "Set Notify Success");
                                        } else {
                                            Log.i(tag,
                                                    "Notify failed!!");
                                        }
                                    }
                                } else if (GattUuids.OTA_ACK_CHAR_UUID.equals(gattCharacteristic.getUuid().toString())) {
                                    ackCharacteristic = gattCharacteristic;
                                    final int charaProp = gattCharacteristic.getProperties();
                                    if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                        if (bluetoothService.setCharacteristicNotification(gattCharacteristic, true)) {
                                            Log.i(tag,
                                                    "Set Notify Success");
                                        } else {
                                            Log.i(tag,
                                                    "Notify failed!!");
                                        }
                                    }
                                } else if (GattUuids.OTA_DATA_CHAR_UUID.equals(gattCharacteristic.getUuid().toString())) {
                                    dataCharacteristic = gattCharacteristic;
                                    final int charaProp = gattCharacteristic.getProperties();
                                    if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                        if (bluetoothService.setCharacteristicNotification(gattCharacteristic, true)) {
                                            Log.i(tag, "Set Notify Success"
                                            );
                                        } else {
                                            Log.i(tag, "Notify failed!!"
                                            );
                                        }
                                    }
                                } else if (GattUuids.ISP_DATA_CHAR_UUID.equals((gattCharacteristic.getUuid().toString()))) {
                                    dataCharacteristic = gattCharacteristic;
                                    entryIspButton.setEnabled(true);
                                    // The ISP and wake cases compare the whole property value with
                                    // PROPERTY_NOTIFY, so notifications are enabled only when
                                    // NOTIFY is the only property set.
                                    if (dataCharacteristic.getProperties() == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
                                        if (bluetoothService.setCharacteristicNotification(dataCharacteristic, true)) {
                                            Log.i(tag, "Set Notify Success");
                                        } else {
                                            Log.i(tag, "Notify failed!!");
                                        }
                                    }
                                }else if (GattUuids.ISP_ACK_CHAR_UUID.equals((gattCharacteristic.getUuid().toString()))) {
                                    ackCharacteristic = gattCharacteristic;
                                    if (gattCharacteristic.getProperties() == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
                                        if (bluetoothService.setCharacteristicNotification(gattCharacteristic, true)) {
                                            Log.i(tag, "Set Notify Success");
                                        } else {
                                            Log.i(tag, "Notify failed!!");
                                        }
                                    }
                                } else if (GattUuids.WAKE_TX_CHAR_UUID.equals(gattCharacteristic.getUuid())) {
                                    Log.i(logTag, "WAKE_TX_CHAR_UUID");
                                    wakeCharacteristic = gattCharacteristic;
                                    if (wakeCharacteristic.getProperties() == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
                                        if (bluetoothService.setCharacteristicNotification(gattCharacteristic, true)) {
                                            Log.i(logTag,
                                                    "enableTXNotification Success");
                                        } else {
                                            Log.i(logTag,
                                                    "enableTXNotification failed!!");
                                        }
                                    }

                                }
                            }
                        }
                    } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE"
                            .equals(action)) {
                        // A missing extra ends handling here; otherwise the bytes are read both as
                        // a hex string and as a list of int values, and the first value selects
                        // the packet type.
                        final byte[] data = intent
                                .getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");

                        if (data == null) {
                            return;
                        }
                        String hex = PacketCodec.bytesToHexString(data);

                        List<Integer> list = PacketCodec.bytesToIntList(data);

                        Log.d(logTag, "接收的数据：" + hex);
                        if(hex != null){
                            // Type 0x01: the hex tokens from index 2 to the end are read from last
                            // to first and joined with colons. Example: "01 06 11 22 33 44 55 66"
                            // gives tokens 11 to 66, which become "66:55:44:33:22:11".
                            if(list.get(0) == 0x01){
                                String[] split = hex.split(" ");
                                StringBuilder idBuilder = new StringBuilder();
                                for (int i = split.length - 1; i >= 2; i--) {
                                    Log.i(logTag, split[i]);
                                    idBuilder.append(split[i]);
                                    if(i != 2){
                                        idBuilder.append(":");
                                    }
                                }
                                ispMac = idBuilder.toString().toUpperCase();
                                Log.i(logTag,"ispMac："+ ispMac);
                                macAddressText.setText(ispMac);
                            }else if(list.get(0) == 0xAB){
                                if(list.get(4) == 0x28 && list.get(5) == 0x80){
                                    String[] split = hex.split(" ");
                                    StringBuilder idBuilderX = new StringBuilder();
                                    for (int i = split.length - 1; i >= 9; i--) {
                                        Log.i(logTag, split[i]);
                                        idBuilderX.append(split[i]);
                                        if(i != 9){
                                            idBuilderX.append(":");
                                        }
                                    }
                                    ispMac = idBuilderX.toString().toUpperCase();
                                    Log.i(logTag,"ispMac："+ ispMac);
                                    macAddressText.setText(ispMac);
                                }
                            }
                        }
                    } else if ("com.example.bluetooth.le.ACTION_GATT_CHARACTER_NOTIFY"
                            .equals(action)) {
                        final String data = intent
                                .getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                    } else if ("com.hs.bluetooth.le.OTA_RX_DAT_ACTION".equals(action)) {
                        Log.i(logTag, "OTA_RX_DAT_ACTION");
                        final byte[] rxData =
                                intent.getByteArrayExtra("com.example.bluetooth.le.ARRAY_BYTE_DATA");
                        if (rxData != null) {
                            // The second argument tells OtaController which action delivered the
                            // bytes: 1 here for the data action, 0 in the command branch below.
                            otaController.handleReceivedData(rxData, 1);
                        }
                    } else if ("com.hs.bluetooth.le.OTA_RX_CMD_ACTION".equals(action)) {
                        final byte[] rxData = intent
                                .getByteArrayExtra("com.example.bluetooth.le.ARRAY_BYTE_DATA");
                        if (rxData != null) {
                            otaController.handleReceivedData(rxData, 0);
                        }
                    } else if ("com.hs.bluetooth.le.OTA_RX_ISP_CMD_ACTION".equals(action)) {
                        final byte[] rxData = intent
                                .getByteArrayExtra("com.example.bluetooth.le.ARRAY_BYTE_DATA");
                        // Spaces are removed and the first two hex characters dropped before the
                        // text is shown; a string such as "05 00 10" becomes "050010" and then
                        // "0010". Command 1007 then goes back through OtaController.
                        ispAddrEdit.setText(OtaFileHelper.bytesToHexString(rxData).replace(" ", "").substring(2));
                        otaController.sendCommand(1007);
                    }
                }
            };

    /**
     * Lists the eight actions gattReceiver tests; an action handled there but missing here would
     * never be delivered to it.
     */
    private static IntentFilter createIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CHARACTER_NOTIFY");
        intentFilter.addAction("com.hs.bluetooth.le.OTA_RX_CMD_ACTION");
        intentFilter.addAction("com.hs.bluetooth.le.OTA_RX_DAT_ACTION");
        intentFilter.addAction("com.hs.bluetooth.le.OTA_RX_ISP_CMD_ACTION");
        return intentFilter;
    }

    /**
     * Full-scale value for the progress carried by arg1 1003 messages; the percentage conversion
     * there divides by it.
     */
    private int maxProgress = 100;


    private void confirmErase(String text) {
    }

    // 显示升级情况
    public Handler otaHandler = new Handler(new Handler.Callback() {
        // Every message passes through both switches: the first keys on what (1005 and 10), the
        // second on arg1 (4, 5, 9, 16, 1004, 1000 and 1003). OtaController, which is given this
        // handler, and reportResult post here, so the writes and view changes below run on this
        // handler's looper.
        @Override
        public boolean handleMessage(Message message) {
            if (message == null) {
                return false;
            }
            switch (message.what) {
                // arg1 is the address and obj an Integer choosing the field: 0 application, 1
                // configuration, 2 patch. Example: arg1 4096 with obj 0 shows "0x1000" in
                // appAddrText; other obj values change nothing, and a non-Integer obj throws
                // ClassCastException.
                case 1005: {
                    final int address = message.arg1;
                    switch (((Integer) message.obj)
                            .intValue()) {
                        case 0:
                            appAddrText.setText("0x"
                                    + Integer.toHexString(address));
                            break;
                        case 1:
                            configAddrText.setText("0x"
                                    + Integer.toHexString(address));
                            break;
                        case 2:
                            patchAddrText.setText("0x"
                                    + Integer.toHexString(address));
                            break;
                    }
                }
                break;
                // obj carries a String shown as a short toast; startOta uses this for its read
                // errors. A null obj or a detached fragment shows nothing.
                case 10:
                {
                    if (message.obj != null) {
                        String text = (String) message.obj;
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
                default:
                    break;
            }
            switch (message.arg1) {
                // A finished transfer: clears otaRunning, announces success, drops the link and
                // returns the buttons and progress bar to their idle state.
                case 4:
                    otaRunning = false;
                    if(getActivity() != null) {
                        Toast.makeText(
                                getActivity(),
                                "OTA has done and success!",
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                    if (connected && bluetoothService != null) {
                        bluetoothService.disconnect();
                        bluetoothService.close();
                    }
                    downloadButton.setEnabled(false);
                    scanButton.setText("Start Scan");
                    downloadButton.setText("Start Download");
                    // 完成后进度恢复默认
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case 5:
                    confirmErase("The Board flash is empty, Are you sure to erase flash now!!!");
                    break;
                // Carries the text chosen by reportResult; it is shown only while the fragment is
                // attached.
                case 9: {
                    Object obj = message.obj;
                    if (obj != null && getActivity() != null) {
                        Toast.makeText(getActivity(), obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                // Posted by the worker thread as its last step; it disables download and restores
                // the ISP placeholder text.
                case 16:
                    downloadButton.setEnabled(false);
                    ispAddrEdit.setText("isp Addr");
                    break;
                case 1004: {
                    // arg2 is the byte count held in obj. The data leaves in 20-byte writes, the
                    // payload of a default-MTU BLE write, plus one shorter tail. Example: arg2 =
                    // 45 gives chunks at offsets 0 and 20, then tailLength = 5 bytes from offset 40.
                    int tailLength = message.arg2 % 20;
                    final byte[] data = (byte[])message.obj;
                    // Without the write characteristic the whole buffer is dropped and the
                    // controls go back to their pre-scan state.
                    if (writeCharacteristic == null) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(),
                                    "OTA has not discover the right character!",
                                    Toast.LENGTH_SHORT).show();
                        }
                        downloadButton.setEnabled(false);
                        scanButton.setText("Start Scan");
                        return false;
                    }
                    // Counts refused writes since the last accepted one; each accepted write
                    // resets it to 0.
                    int retries = 0;
                    for (int i = 0;i < message.arg2/20; i ++) {

                        final byte[] temp = new byte[20];
                        System.arraycopy(data, i*20, temp, 0, 20);
                        if (connected && bluetoothService != null) {
                            if(sendLogEnabled){
                                String fileName="HSOTAsendLog.txt";
                                String logPath= Environment.getExternalStorageDirectory().getPath()+"/"+fileName;
                                new OtaFileHelper().appendToFile(logPath, "[HS_OTA Send]-> " + OtaFileHelper.bytesToHexString(temp)+"\r\n");
                            }

                            // Added before the write, so a chunk that is retried is counted once
                            // per try.
                            totalSentOne = totalSentOne + 20;
                            Log.i("DEBUG_OTA", "ota send lenth one:20   totalSendOne:" + totalSentOne);
                            // A failed setValue or writeCharacteristic decrements i so the same
                            // chunk is tried again. A write still refused after three retries
                            // drops the rest of the buffer, and OtaController then reports the
                            // missing reply. When not connected the chunk is skipped and the loop
                            // moves on.
                            if (!writeCharacteristic.setValue(temp)) {
                                i --;
                                Log.i(tag,
                                        "setValue() failed!!!");
                            } else {
                                writeCharacteristic
                                        .setWriteType(
                                                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                                if (!bluetoothService
                                        .writeCharacteristic(writeCharacteristic)) {
                                    if (bluetoothService.isConnected() && retries++ == 3) return false;
                                    if (bluetoothService.isConnected()) i --;
                                    Log.i(tag,
                                            "writeCharacteristic() failed!!!");
                                } else retries = 0;
                            }
                        }

                    }
                    // The tail gets one try: a failed setValue is only logged and the write is
                    // still issued, and a refused write is not repeated.
                    if (tailLength != 0) {// no enough to 20

                        final byte[] temp = new byte[tailLength];
                        System.arraycopy(data, message.arg2 - tailLength, temp, 0, tailLength);
                        if (connected && bluetoothService != null) {
                            if(sendLogEnabled){
                                String fileName="HSOTAsendLog.txt";
                                String logPath= Environment.getExternalStorageDirectory().getPath()+"/"+fileName;
                                new OtaFileHelper().appendToFile(logPath, "[HS_OTA Send]-> " + OtaFileHelper.bytesToHexString(temp)+"\r\n");
                            }

                            // Counts only tail bytes, apart from totalSentOne, for the debug log.
                            totalSent = totalSent + tailLength;
                            Log.i("DEBUG_OTA", "ota send lenth:" + tailLength + "  totalSend:" + totalSent);
                            if(!writeCharacteristic.setValue(temp)){
                                Log.i(tag,
                                        "setValue() failed!!!");
                            }

                            writeCharacteristic
                                    .setWriteType(
                                            BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            if(!bluetoothService
                                    .writeCharacteristic(writeCharacteristic)){
                                Log.i(tag,
                                        "writeCharacteristic() failed!!!");
                            }
                        }

                    }
                } break;
                // Same 20-byte split as case 1004, but written to dataCharacteristic with an 8 ms
                // sleep before every even-numbered chunk. Example: arg2 = 100 gives five chunks,
                // with sleeps before chunks 0, 2 and 4, 24 ms in all when nothing is retried.
                case 1000: {
                    int tailLength = message.arg2 % 20;
                    final byte[] data = (byte[])message.obj;
                    // Unlike case 1004, a missing characteristic only shows a toast; the buttons
                    // keep their state.
                    if (dataCharacteristic == null) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(),
                                    "OTA has not discover the right character!",
                                    Toast.LENGTH_SHORT).show();
                        }
                        return false;
                    }

                    int retries = 0;
                    for (int i = 0;i < message.arg2/20; i ++) {
                        // A retry steps i back, so a retried even-numbered chunk sleeps again
                        // before its next try.
                        if(i % 2 == 0) {
                            try {
                                Thread.sleep(8);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        final byte[] temp = new byte[20];
                        System.arraycopy(data, i*20, temp, 0, 20);
                        if (connected && bluetoothService != null) {
                            // Unlike case 1004, the setValue result is not checked and no write
                            // type is set, so the characteristic's current write type applies. A
                            // refused write is retried as in case 1004.
                            dataCharacteristic
                                    .setValue(temp);
                            if (!bluetoothService
                                    .writeCharacteristic(dataCharacteristic)) {
                                if (bluetoothService.isConnected() && retries++ == 3) return false;
                                if (bluetoothService.isConnected()) i --;
                                Log.i(tag,
                                        "Write value failed!!!");
                            }
                            else {
                                retries = 0;
                                Log.i(tag, temp.toString());
                            }
                        }
                    }
                    // The tail waits 8 ms and is written once; a refused write is only logged.
                    if (tailLength != 0) {// no enough to 20
                        try {
                            Thread.sleep(8);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        final byte[] temp = new byte[tailLength];
                        System.arraycopy(data, message.arg2 - tailLength, temp, 0, tailLength);
                        if (connected && bluetoothService != null) {
                            dataCharacteristic
                                    .setValue(temp);
                            if (!bluetoothService
                                    .writeCharacteristic(dataCharacteristic)) {
                                Log.i(tag,
                                        "Write value failed!!!");
                            }
                            Log.i(tag, temp.toString());
                        }

                    }
                }
                break;
                case 1003: {
                    // arg2 is progress on a 0 to maxProgress scale; the bar gets the raw value,
                    // and the value 1 is taken as the start signal for the listener.
                    int progress = message.arg2;
                    progressBar.setProgress(progress);
                    if (progress == 1 && dfuListener != null) {
                        dfuListener.onDfuProcessStarted(null);
                    }
                    if (dfuListener != null) {
                        // Scales progress from 0..maxProgress to a percentage for the listener.
                        // With maxProgress 100 the value passes through unchanged; with 200,
                        // progress 50 gives 25.
                        float percent = (100.0f / maxProgress) * progress;
                        dfuListener.onProgressChanged(
                                null, (int) percent, 0, 0, 0, 0
                        );
                    }
                    Log.i("ota", "设置HX07升级进度:" + (int)((100.0f / maxProgress) * progress));
                }
                break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * The attaching activity becomes context until setOtaParams replaces it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    /**
     * Set when a scan result matches otaMacAddress; the connect itself uses otaMacAddress.
     */
    private String foundAddress;
    /**
     * Optional, set through setDfuListener; every call site checks it for null and passes null as
     * the device address.
     */
    private DfuProgressListener dfuListener;
    // Device scan callback.
    private BluetoothAdapter.LeScanCallback leScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                // runOnUiThread moves each result onto the main thread before any field is read,
                // so the checks below run there.
                @Override
                public void onLeScan(final BluetoothDevice device,
                                     final int rssi, byte[] scanRecord) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A result at -85 dBm is dropped while one at -80 dBm is kept.
                            if (rssi < -80) {// ignore weak signal
                                return;
                            }

                            HyLog.e(hyTag, "扫描设备:" + device.getName() + "  address:" + device.getAddress() + "  otaMacAddress:" + otaMacAddress + "  HW19OTAHelper.otaMacAddress");
                            // The address match ignores case, and otaMacAddress must be non-null
                            // here. A match posts START_OTA, which stops the scan and connects if
                            // no OTA connect has been made yet.
                            if(otaMacAddress.equalsIgnoreCase(device.getAddress())) {
                                foundAddress = device.getAddress();
                                startHandler.sendEmptyMessage(START_OTA);
                            }


                        }
                    });
                }
            };

    /**
     * Field initializers run in declaration order, so otaHandler above is already built when this
     * runs; moving this field above it would pass a null handler.
     */
    private OtaController otaController = new OtaController(context, otaHandler);

    /**
     * Byte counters for the debug log only: totalSent for tail chunks, totalSentOne for full
     * 20-byte chunks.
     */
    private int totalSent = 0;
    private int totalSentOne = 0;

    /**
     * Every call posts START_OTA first, so a manual scan request also gives START_OTA a chance to
     * connect directly. With true, any running scan is stopped and the list emptied before a new
     * scan begins; with false, the scan is just stopped.
     */
    private void setScanning(final boolean isScanning) {
        startHandler.sendEmptyMessage(START_OTA);
        if (isScanning) {
            bluetoothAdapter.stopLeScan(leScanCallback);
            deviceAdapter.clear();
            deviceAdapter.notifyDataSetChanged();

            // A scan started here ends itself after 10000 ms through a runnable posted on
            // otaHandler, which also clears scanning.
            otaHandler.postDelayed(new Runnable() {
                public void run() {
                    scanning = false;
                    bluetoothAdapter.stopLeScan(leScanCallback);
                }
            }, 10000);
            scanning = true;
            bluetoothAdapter.startLeScan(leScanCallback);
        } else {
            scanning = false;
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    /**
     * Opens the system chooser for any openable file type; the request code comes back to
     * onActivityResult with the pick, and when no app can handle the intent a toast is shown
     * instead.
     */
    private void chooseFile(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(
                    Intent.createChooser(intent, "请选择一个要上传的文件"),
                    requestCode);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "请安装文件管理器", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Must be called before the first START_OTA, which onCreateView schedules 5000 ms after the
     * view is made, and before any scan result arrives. The context passed replaces the one from
     * onAttach and must also be an Activity.
     */
    public void setOtaParams(Context context, String path, String macAdd) {
        firmwarePath = path;
        this.context = context;
        otaMacAddress = macAdd;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as from a cancelled picker, leaves every field unchanged.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            uri.getEncodedPath();
            uri.getLastPathSegment();
            // The shown name is the part of the path after the last slash: "/storage/fw/app.bin"
            // gives "app.bin", and a path with no slash is kept whole because lastIndexOf returns
            // -1.
            String uriPath = uri.getPath();
            String fileName = uriPath
                    .substring(uriPath.lastIndexOf("/") + 1);
            Toast.makeText(getActivity(), uri.toString(),
                    Toast.LENGTH_SHORT).show();
            // The code is matched against the four request fields; a code from another request
            // only reaches the super call.
            if (requestCode == requestApp) {
                appUri = uri;
                EditText text = (EditText) rootView
                        .findViewById(R.id.applicationText);
                text.setText("");
                text.setText(fileName);
            } else if (requestCode == requestConfig) {
                configUri = uri;
                EditText text = (EditText) rootView
                        .findViewById(R.id.configurationText);
                text.setText("");
                text.setText(fileName);
            } else if (requestCode == requestPatch) {
                patchUri = uri;
                EditText text = (EditText) rootView
                        .findViewById(R.id.patchText);
                text.setText("");
                text.setText(fileName);
            } else if (requestCode == requestUserData) {
                userDataUri = uri;
                EditText text = (EditText) rootView
                        .findViewById(R.id.user_data_text);
                text.setText(fileName);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Views are bound and the list adapter set before the Bluetooth checks, so rootView is
     * returned even when the activity is being finished.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ota_frag_layout, container, false);
        bindViews(rootView);
        deviceAdapter = new DeviceListAdapter((Activity) context);
        deviceList.setAdapter(deviceAdapter);

        // Ensures Bluetooth LE is available on the device
        if (!context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            ((Activity) context)
                    .finish();
        }

        // Without Bluetooth LE the activity is finished but setup still reaches this point; a null
        // adapter returns early, before the service and receiver are set up.
        BluetoothManager bluetoothManager =
                (BluetoothManager) context
                        .getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            ((Activity) context).finish();
            return rootView;
        }
        // Asks the system to switch Bluetooth on; the call returns before the radio is ready.
        bluetoothAdapter.enable();

        Intent gattServiceIntent = new Intent(context,
                BluetoothLeService.class);
        // The service is started as well as bound, so under Android's service rules it keeps
        // running after onDestroy unbinds it, until it is stopped.
        context.startService(gattServiceIntent);
        HyLog.e("hy_ota", "HX07 OTA绑定蓝牙服务..." + serviceConnection);
        context.bindService(gattServiceIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);
        serviceIntent = gattServiceIntent;

        // RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver, so the
        // service's broadcasts must come from this app.
        context.registerReceiver(gattReceiver, createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);

        // GattUuids is initialised here, before any services-discovered broadcast compares against
        // it.
        GattUuids.init();

        // open auto ota enter ota mode
        Message msg = new Message();
        // The first START_OTA fires 5000 ms after the view is created and connects to
        // otaMacAddress unless an earlier message already did.
        msg.what = START_OTA;
        startHandler.sendMessageDelayed(msg, 5000);
        return rootView;
    }

    /**
     * Holds the intent used to start and bind the service.
     */
    private Intent serviceIntent;

    /**
     * Undoes the receiver registration and service binding from onCreateView and drops pending
     * START_OTA messages and delayed runnables on startHandler; work queued on otaHandler stays
     * queued.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(gattReceiver);
        context.unbindService(serviceConnection);
        startHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Receives clicks from autoOtaButton and does nothing with them.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Called on the worker thread with the sendFirmware result. It picks a message and a listener
     * callback for the code, posts the text as arg1 9 so otaHandler shows it, and clears
     * otaRunning; only an unlisted code also drops the link.
     */
    private void reportResult(int result) {
        String text = "";
        switch (result) {
            case 0:
                // 0 is the only success code; each listed negative code and any other value count
                // as failures.
                HyLog.e(hyTag, "HX07升级成功...");
                if (dfuListener!= null) {
                    dfuListener.onDfuCompleted(null);
                }
                text = "OTA has been successful!";
                break;
            case -1401:
                text = "Send load binary file error!";
                if (dfuListener!= null) {
                    dfuListener.onError(null, 100, 100, null);
                }
                break;
            case -1402:
                text = "Error sending upgrade package format!";
                if (dfuListener!= null) {
                    dfuListener.onError(null, 100, 100, null);
                }
                break;
            case -1202:
                text = "Send parameter error!";
                if (dfuListener!= null) {
                    dfuListener.onError(null, 100, 100, null);
                }
                break;
            case -1403:
                text = "User Addr error !";
                if (dfuListener!= null) {
                    dfuListener.onError(null, 100, 100, null);
                }
                break;
            case -1201:
                text = "OTA is not response!";
                if (dfuListener!= null) {
                    dfuListener.onError(null, 100, 100, null);
                }
                break;
            case -1203:
                text = "Too large a file to send!";
                if (dfuListener!= null) {
                    dfuListener.onError(null, 100, 100, null);
                }
                break;
            // Any code not listed above, positive or negative, lands here and also disconnects
            // while a link is up.
            default:
                text = "OTA Send failed!!!";
                if (dfuListener!= null) {
                    dfuListener.onError(null, 100, 100, null);
                }

                if (connected && bluetoothService != null) {
                    bluetoothService.disconnect();
                }
                break;
        }
        // msg.what stays 0, so the first switch in otaHandler ignores the message and only arg1 9
        // acts.
        HyLog.e(hyTag, "detail = " + text);
        Message msg = new Message();
        msg.arg1 = 9;
        msg.obj = text;
        otaHandler.sendMessage(msg);
        otaRunning = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read from preferences on each resume, -55 when nothing is stored.
        rssiThreshold = PrefsHelper.getInt(getActivity(),
                PrefsHelper.RSSI_KEY, -55);

        // AUTO_OTA decides whether autoOtaButton shows; onViewCreated runs before onResume, so the
        // button is already bound.
        boolean autoOta = PrefsHelper.getBoolean(getActivity(), "AUTO_OTA", false);
        autoOtaButton.setVisibility(autoOta ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // autoOtaButton is bound here, not in bindViews, and its clicks go to this fragment's
        // onClick.
        autoOtaButton = view.findViewById(R.id.auto_ota);
        autoOtaButton.setOnClickListener(this);
    }

    /**
     * The what code of the single message startHandler handles.
     */
    private static final int START_OTA = 0x01;

    /**
     * May be given null; every call site checks before calling.
     */
    public void setDfuListener(DfuProgressListener dfuListener) {
        this.dfuListener = dfuListener;
    }

    /**
     * The otaRunning check and set happen on the caller's thread before the worker starts, so a
     * second call while one runs returns at once. The worker runs init, a 500 ms pause, then
     * commands 2, 0 and 1; only command 2's result is kept, and a negative one posts an error
     * toast but does not stop the run.
     */
    public void startOta(final String firmwarePath) {
        Log.d(logTag, "startOta------");
        if (otaRunning) {
            return;
        }
        Log.d(logTag, "startOta1------");
        otaRunning = true;
        otaThread = new Thread(new Runnable() {
            @Override
            public void run() {
                otaController.init(false);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // result is overwritten below by sendFirmware when sendApp is true.
                int result = otaController.executeCommand(2);
                otaController.executeCommand(0);
                otaController.executeCommand(1);
                if (result < 0) {
                    if (dfuListener != null) {
                        dfuListener.onError(null, 0, 0, null);
                    }
                    Message msg = Message.obtain();
                    msg.what = 10;
                    msg.obj = "read part error!";
                    otaHandler.sendMessage(msg);
                }

                // The whole file is read into memory and handed to sendFirmware, whose result goes
                // to reportResult.
                if (sendApp) {
                    OtaFileHelper otaFileHelper = new OtaFileHelper();
                    byte[] temp;
                    final String path = firmwarePath;
                    HyLog.e(hyTag, "hx07 upgrade has_app");
                    try {
                        temp = otaFileHelper.readFile(path);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A read failure reports an error, closes the controller, clears
                        // otaRunning and returns before the arg1 16 message.
                        if (dfuListener != null) {
                            dfuListener.onError(null, 0, 0, null);
                        }
                        Message errMsg = Message.obtain();
                        errMsg.what = 10;
                        errMsg.obj = "read file error!";
                        otaHandler.sendMessage(errMsg);
                        otaController.close();
                        otaRunning = false;
                        return;
                    }
                    result = otaController.sendFirmware(temp, 0);
                    reportResult(result);
                }

                // close and the arg1 16 message end every path except the file read error, which
                // closes and returns on its own.
                otaController.close();
                Message msg = Message.obtain();
                msg.arg1 = 16;
                otaHandler.sendMessage(msg);
            }
        });
        otaThread.start();
    }
}
