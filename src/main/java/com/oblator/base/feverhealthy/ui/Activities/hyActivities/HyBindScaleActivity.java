/*
 * Runs the screen that scans for nearby Bluetooth scales, lists the matches strongest signal
 * first, connects to the one the user taps and stores that scale as the logged-in user's binding.
 * Scanner callbacks add deduplicated results through the Handler `handler`, which sorts
 * `mBroadcastInfoList` and refreshes the ListView adapter. Connection progress arrives as a local
 * broadcast, is repacked into a Message for `deviceBindCallbackHandler`, and ends in
 * `connectStateHandle`. Success goes through `BindResultHandle`, which saves the binding, reports
 * it through `NetworkManager` and opens `TabMainActivity`. The scan list, the found-address list
 * and the connect fields are shared state written by these callbacks.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.bluetooth.BleScanner;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.bluetooth.ScanListenerHolder;
import com.oblator.base.feverhealthy.net.NetworkManager;
import app.executor.TaskExecutor;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.TabMainActivity;
import com.oblator.base.feverhealthy.util.AppStrings;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.base.feverhealthy.util.LocaleUtil;
import com.oblator.base.feverhealthy.util.LocationPermissionUtil;
import com.oblator.base.feverhealthy.util.SystemStateUtil;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;

import dolphin.tools.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HyBindScaleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bundle key for a bind result read by `deviceBindCallbackHandler`; it pairs with the
     * what-code `BIND_RESULT_MSG`.
     */
    private static final String BIND_RESULT_KEY = "bind_device_result";
    private static final int BIND_RESULT_MSG = 2014;
    /**
     * Keys under which `bindScaleBroadcastReceiver` copies the broadcast extras, so
     * `deviceBindCallbackHandler` can read them back out of the Message data.
     */
    private static final String CONNECT_MSG_BUNDLE_KEY_ADDRESS = "bundle_connect_state_address";
    private static final String CONNECT_MSG_BUNDLE_KEY_STATE = "bundle_connect_state";
    private static final int CONNECT_MSG_CONNECT_STATE_CHANGE = 2013;
    private static final int SCANNER_MSG_GPS_DISABLE = 2011;
    private static final int SCANNER_MSG_GPS_UPDATE_LIST = 2012;
    /**
     * A Message what-code for `deviceBindCallbackHandler`, not a time value; scanner state 2007
     * sends it to end the scan UI.
     */
    private static final int SCAN_TIMEOUT = 7;
    private ContentLoadingProgressBar bind_bar_progress;
    private LinearLayout bind_rescan_ly;
    private LinearLayout bind_watch_ly_connect_fail;
    private LinearLayout bind_watch_ly_icon;
    private LinearLayout bind_watch_ly_scan_null;
    private Dialog connectDialog;
    private String connected_address;
    private ImageView imageView_refresh;
    private ImageView iv_bind_scale_icon;
    private ScanListenerHolder listener;
    private BleCommandSender mBtCommandExecutor;
    private BleScanner mBtScanner;
    private ListView mListView;
    LocalBroadcastManager mLocalBroadcastManager;
    private NetworkManager mNetWorkManager;
    private MyListAdapter myListAdapter;
    private TextView search_tip;
    private AlertDialog showScannerErrorDialog;
    private AlertDialog unpairDialog;
    /**
     * Listens on the local broadcast manager and moves each connect-state event onto
     * `deviceBindCallbackHandler`, so all UI work for it happens in one place.
     */
    BroadcastReceiver bindScaleBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is acted on, although `init` also registers the receiver for two
            // other actions; those are received and dropped here.
            if (intent.getAction().equals("ixdevia_scale_connect_state")) {
                int connectState = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
                String connectAddress = intent.getStringExtra("ixdevia_broad_cast_event3");
                Bundle bundle = new Bundle();
                // A missing address extra is left out of the bundle, so the handler later reads
                // null and overwrites `connected_address` with it.
                if (connectAddress != null) {
                    bundle.putString(CONNECT_MSG_BUNDLE_KEY_ADDRESS, connectAddress);
                }
                // The default -1 marks an absent state; it is not copied, so the handler's own
                // default -1 applies and `connectStateHandle` ignores it.
                if (connectState != -1) {
                    bundle.putInt(CONNECT_MSG_BUNDLE_KEY_STATE, connectState);
                }
                Message message = new Message();
                message.what = CONNECT_MSG_CONNECT_STATE_CHANGE;
                message.setData(bundle);
                HyBindScaleActivity.this.deviceBindCallbackHandler.sendMessage(message);
            }
        }
    };
    private IntentFilter mainFilter = new IntentFilter();
    /**
     * Scan results shown in the list, kept sorted by `order` (strongest RSSI first); read by the
     * adapter and by `onItemClick` by position.
     */
    private List<BroadcastInfo> mBroadcastInfoList = new ArrayList();
    /**
     * Addresses already accepted in this scan; `onScanDeviceInfoCallback` uses it to drop repeated
     * advertisements from the same device.
     */
    private List<String> scanDeviceAddressList = new ArrayList();
    /**
     * What-codes for `handler` only; they cannot clash with the codes of
     * `deviceBindCallbackHandler` because each handler sees only its own messages.
     */
    private final int UPDATE_ADAPTER = 0;
    private final int CLEAR_DATA = 1;
    /**
     * Created while the activity is constructed, so it runs on the main thread and serialises
     * every list change with the adapter's reads.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            int what = message.what;
            if (what != UPDATE_ADAPTER) {
                if (what == CLEAR_DATA) {
                    // The null and size guards make a clear request on an already empty list a
                    // no-op, apart from the adapter refresh.
                    if (!(HyBindScaleActivity.this.mBroadcastInfoList == null || HyBindScaleActivity.this.mBroadcastInfoList.size() <= 0)) {
                        HyBindScaleActivity.this.mBroadcastInfoList.clear();
                    }
                    if (!(HyBindScaleActivity.this.scanDeviceAddressList == null || HyBindScaleActivity.this.scanDeviceAddressList.size() <= 0)) {
                        HyBindScaleActivity.this.scanDeviceAddressList.clear();
                    }
                    // The adapter is null after the quit dialog's confirm button, so the refresh
                    // is skipped once the screen is closing.
                    if (HyBindScaleActivity.this.myListAdapter != null) {
                        HyBindScaleActivity.this.myListAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                BroadcastInfo broadcastInfo = (BroadcastInfo) message.obj;
                // An empty or null `deviceName` lets every result through; otherwise the
                // advertised name must contain it, e.g. `deviceName` "HS11" accepts "Scale-HS11-A"
                // and rejects "Scale-HS26".
                if (HyBindScaleActivity.this.deviceName == null || HyBindScaleActivity.this.deviceName.length() <= 0 || broadcastInfo.getDeviceName().contains(HyBindScaleActivity.this.deviceName)) {
                    HyBindScaleActivity.this.mBroadcastInfoList.add(broadcastInfo);
                    // Sorting happens before the refresh so that positions in the list match what
                    // `onItemClick` later reads.
                    HyBindScaleActivity.this.updateDeviceList();
                    if (HyBindScaleActivity.this.myListAdapter != null) {
                        HyBindScaleActivity.this.myListAdapter.notifyDataSetChanged();
                    }
                }
            }
            return false;
        }
    });
    private boolean isScanning = false;
    /**
     * Receives scan events from `BleScanner` through the `ScanListenerHolder` built in `init`; UI
     * work from here is posted with `runOnUiThread` or a Handler.
     */
    private BleScanner.ScanListener mOnScannerCallBackListener = new BleScanner.ScanListener() {

        @Override
        public void onScanConnectCallback(int state, BroadcastInfo broadcastInfo) {
        }

        @Override
        public void onScanDeviceInfoCallback(BroadcastInfo broadcastInfo) {
            HyLog.e("BindActivity BroadcastInfo name = " + broadcastInfo.getDeviceName() + ",address = " + broadcastInfo.getDeviceAddress() + ",mode = " + broadcastInfo.getDeviceMode() + ",rssi = " + broadcastInfo.getDeviceRSSI());
            // A result is accepted only once per address and only when the name passes
            // `Producter.isLenovoScale`; a rejected device is not recorded, so its later
            // advertisements are checked again.
            if (!HyBindScaleActivity.this.scanDeviceAddressList.contains(broadcastInfo.getDeviceAddress()) && Producter.isLenovoScale(broadcastInfo.getDeviceName())) {
                HyBindScaleActivity.this.scanDeviceAddressList.add(broadcastInfo.getDeviceAddress());
                HyBindScaleActivity.this.updateBroadcastInfoList(broadcastInfo);
            }
        }

        @Override
        public void onScanStateCallback(int state) {
            // State codes are mapped one by one; any code not listed here is ignored.
            if (state != 2002) {
                if (state == 2003) {
                    HyLog.e("扫描未初始化");
                } else if (state == 2004) {
                    HyBindScaleActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            SystemStateUtil.postLocationEvent(HyBindScaleActivity.this);
                        }
                    });
                } else if (state == 2005) {
                    HyBindScaleActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            LocationPermissionUtil.requestLocationPermission(HyBindScaleActivity.this, 901);
                        }
                    });
                } else if (state == 2006) {
                    // Routed as connect state 3, so it shows the connect-failed panel and resets
                    // the scan UI just like a reported connection failure.
                    HyBindScaleActivity.this.connectStateHandle(3);
                } else if (state == 2007) {
                    // Scan end goes through the handler rather than calling `scanResultHandle`
                    // directly, so the views are changed on the main thread.
                    HyBindScaleActivity.this.deviceBindCallbackHandler.sendEmptyMessage(SCAN_TIMEOUT);
                } else if (state == 2009) {
                    HyLog.e("DEVICE_SYSTEM_BOND");
                    HyBindScaleActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            HyBindScaleActivity.this.systemDeviceDialog();
                        }
                    });
                }
            } else {
                HyLog.e("扫描中");
                HyBindScaleActivity.this.isScanning = true;
            }
        }
    };
    /**
     * Main-thread handler for scan timeout, bind result and connect-state messages; the receiver
     * and the scanner listener both send to it.
     */
    private Handler deviceBindCallbackHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            int what = message.what;
            if (what == SCAN_TIMEOUT) {
                HyLog.e("扫描停止");
                HyBindScaleActivity.this.isScanning = false;
                // Shows the "nothing found" panel only when the list is still empty at this point,
                // then switches the controls back to rescan mode.
                HyBindScaleActivity.this.scanResultHandle();
                HyBindScaleActivity.this.scanningStateSet(false);
            } else if (what != HyBindScaleActivity.CONNECT_MSG_CONNECT_STATE_CHANGE) {
                if (what == HyBindScaleActivity.BIND_RESULT_MSG) {
                    boolean bindResult = message.getData().getBoolean(HyBindScaleActivity.BIND_RESULT_KEY, false);
                    HyLog.e("bindResult = " + bindResult);
                    HyBindScaleActivity.this.BindResultHandle(bindResult);
                }
            } else {
                Bundle data = message.getData();
                // Overwritten on every connect-state message, including with null when the
                // broadcast had no address; `BindResultHandle` then skips saving.
                HyBindScaleActivity.this.connected_address = data.getString(HyBindScaleActivity.CONNECT_MSG_BUNDLE_KEY_ADDRESS, null);
                int connectState = data.getInt(HyBindScaleActivity.CONNECT_MSG_BUNDLE_KEY_STATE, -1);
                HyLog.e("连接状态 = " + connectState + ",connected_address = " + HyBindScaleActivity.this.connected_address);
                HyBindScaleActivity.this.connectStateHandle(connectState);
            }
            return false;
        }
    });
    /**
     * Model filter taken from `AppStrings.value` in `onCreate`; it also picks the header icon
     * through `setScaleIcon`.
     */
    private String deviceName = "";
    private AlertDialog quitDialog = null;
    /**
     * Name and type of the device last tapped, written by `connectDevice` and stored by
     * `BindResultHandle`.
     */
    private String connect_DeviceName = "";
    /**
     * Default type kept when the tapped result carries no scale data.
     */
    private int scale_type = 240;

    /**
     * Sorts by descending RSSI: for lhs -40 and rhs -70 it returns -70 - (-40) = -30, so the -40
     * device comes first. The subtraction cannot overflow for RSSI values in the usual negative
     * dBm range.
     */
    public class order implements Comparator<BroadcastInfo> {

        @Override
        public int compare(BroadcastInfo lhs, BroadcastInfo rhs) {
            return rhs.getDeviceRSSI() - lhs.getDeviceRSSI();
        }
    }

    /**
     * Wires the quit button and list taps; the rescan button gets its listener in `init`.
     */
    private void setListener() {
        findViewById(R.id.bind_connect_watch_quit).setOnClickListener(this);
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The list can be cleared by a queued handler message between drawing and tapping,
                // so a stale position is logged and ignored.
                if (position > HyBindScaleActivity.this.mBroadcastInfoList.size() - 1) {
                    HyLog.e("position = " + position + ",mBroadcastInfoList.size()-1 = " + (HyBindScaleActivity.this.mBroadcastInfoList.size() - 1));
                    return;
                }
                BroadcastInfo broadcastInfo = HyBindScaleActivity.this.mBroadcastInfoList.get(position);
                try {
                    // The scan controls are reset before connecting; `connectDevice` also stops
                    // the scanner itself.
                    HyBindScaleActivity.this.scanningStateSet(false);
                    HyBindScaleActivity.this.connectDevice(broadcastInfo);
                } catch (Exception e) {
                    HyLog.e("OnItemClickListener connect  e = " + e.toString());
                }
            }
        });
    }

    /**
     * Must run after `setContentView` because it looks up views, and before `setListener`, which
     * uses `mListView`. It registers the broadcast receiver that `onDestroy` unregisters.
     */
    private void init() {
        // The holder wraps the listener so `onResume` and `onDestroy` can attach and remove the
        // same object.
        this.listener = new ScanListenerHolder(3055, this.mOnScannerCallBackListener);
        this.mListView = findViewById(R.id.hy_bind_list);
        this.search_tip = findViewById(R.id.hy_search_tip);
        this.bind_bar_progress = findViewById(R.id.bind_bar_progress);
        this.bind_watch_ly_icon = findViewById(R.id.bind_watch_ly_icon);
        this.bind_watch_ly_connect_fail = findViewById(R.id.bind_watch_ly_connect_fail);
        this.bind_watch_ly_scan_null = findViewById(R.id.bind_watch_ly_scan_null);
        this.bind_rescan_ly = findViewById(R.id.bind_rescan_ly);
        this.bind_rescan_ly.setOnClickListener(this);
        this.mBtCommandExecutor = new BleCommandSender(this);
        this.mNetWorkManager = new NetworkManager(this);
        this.mBtScanner = BleScanner.getInstance(this);
        this.mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        this.mainFilter.addAction("ixdevia_ble_event");
        this.mainFilter.addAction("ixdevia_connect_state");
        this.mainFilter.addAction("ixdevia_scale_connect_state");
        this.mLocalBroadcastManager.registerReceiver(this.bindScaleBroadcastReceiver, this.mainFilter);
        this.myListAdapter = new MyListAdapter();
        this.mListView.setAdapter(this.myListAdapter);
        this.iv_bind_scale_icon = findViewById(R.id.bind_scale_icon);
        // With an empty `deviceName` no model matches, so the header shows the generic icon.
        setScaleIcon(this.deviceName, this.iv_bind_scale_icon);
    }

    /**
     * Clearing is queued on `handler` rather than done inline, so it is ordered after any result
     * additions already waiting in the queue.
     */
    private void deviceListClear() {
        this.handler.sendEmptyMessage(CLEAR_DATA);
    }

    /**
     * Builds the connect progress dialog once and reuses it; the listeners are set again on each
     * call, replacing the earlier ones.
     */
    private void showConnectDialog() {
        if (this.connectDialog == null) {
            this.connectDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        }
        this.connectDialog.setCanceledOnTouchOutside(false);
        // Any dismissal, whether after a failure, on back or in `onDestroy`, empties the scan
        // list, so the user must rescan before trying again.
        this.connectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                HyBindScaleActivity.this.deviceListClear();
                HyBindScaleActivity.this.myListAdapter.notifyDataSetChanged();
            }
        });
        this.connectDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Consumes the first back press so the dialog cannot be cancelled by the key;
                // `onKeyDown` decides when it is dismissed.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        // The content view is inflated only when the dialog is not yet showing, so a repeated call
        // does not restart the animation or replace the view.
        if (!this.connectDialog.isShowing()) {
            this.connectDialog.show();
            View inflate = LayoutInflater.from(this).inflate(R.layout.layout_bind_dialog, null);
            // The content is set on the window after `show()` and sized to 320 by 200 dp,
            // converted to pixels for this screen.
            this.connectDialog.getWindow().setContentView(inflate);
            this.connectDialog.getWindow().setLayout(DensityUtil.dip2px(this, 320.0f), DensityUtil.dip2px(this, 200.0f));
            this.imageView_refresh = inflate.findViewById(R.id.imageView_refresh);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.matta_0);
            // The linear interpolator gives the spinner animation an even speed with no easing.
            loadAnimation.setInterpolator(linearInterpolator);
            this.imageView_refresh.startAnimation(loadAnimation);
        }
    }

    /**
     * Opens the system Bluetooth settings through the platform's intent action, so the user can
     * act on a device already paired with the system.
     */
    private void gotoSystemBLESetting() {
        startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
    }

    /**
     * Sorts on the calling thread, which is the main thread when reached from `handler`, then
     * posts an adapter refresh.
     */
    private void updateDeviceList() {
        List<BroadcastInfo> list = this.mBroadcastInfoList;
        if (list != null) {
            Collections.sort(list, new order());
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (HyBindScaleActivity.this.myListAdapter != null) {
                    HyBindScaleActivity.this.myListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.hy_ac_band_scale);
        // The model filter comes from shared static state set elsewhere; a null value ends the
        // screen before any views or receivers are set up.
        this.deviceName = AppStrings.value;
        if (this.deviceName == null) {
            finish();
            return;
        }
        init();
        setListener();
    }

    /**
     * The null checks also cover the early `finish()` in `onCreate`, where `init` never ran and
     * these fields stay null.
     */
    @Override
    protected void onDestroy() {
        HyLog.e("bind scale activity onDestroy 注销掉广播");
        LocalBroadcastManager localBroadcastManager = this.mLocalBroadcastManager;
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(this.bindScaleBroadcastReceiver);
        }
        BleScanner bleScanner = this.mBtScanner;
        if (bleScanner != null) {
            bleScanner.removeListener(this.listener);
        }
        Dialog dialog = this.connectDialog;
        // Dismissed before `super.onDestroy()` so the dialog does not outlive the activity's
        // window.
        if (dialog != null && dialog.isShowing()) {
            this.connectDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        HyLog.e("HyBluetoothLoaderService.getConnectState() = " + HyBluetoothLoaderService.getConnectState());
        // Back dismisses the connect dialog only when the service reports state 0 or 3; in any
        // other state the dialog stays up.
        if (HyBluetoothLoaderService.getConnectState() == 0 || HyBluetoothLoaderService.getConnectState() == 3) {
            Dialog dialog = this.connectDialog;
            if (dialog != null && dialog.isShowing()) {
                this.connectDialog.dismiss();
            }
        }
        // Back is always consumed, so it never closes this activity; leaving goes through the quit
        // button and its dialog.
        return true;
    }

    /**
     * Re-attaches the scan listener on every resume and starts a scan only when `BleScanner`
     * reports none is running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LocationPermissionUtil.promptEnableGps(this);
        BleScanner bleScanner = this.mBtScanner;
        if (bleScanner != null) {
            bleScanner.attachListener(this.listener);
            if (!BleScanner.isScanning()) {
                startScanner();
            }
        }
        // Closes the unpair prompt when the user returns, for instance from the Bluetooth settings
        // opened by it.
        dismissUnpairDialog();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.bind_connect_watch_quit) {
            if (id == R.id.bind_rescan_ly) {
                // A rescan needs location permission first; without it, permission is requested
                // with the same request code 901 as scanner state 2005.
                if (LocationPermissionUtil.hasLocationPermission(this)) {
                    startScanner();
                } else {
                    LocationPermissionUtil.requestLocationPermission(this, 901);
                }
            }
        } else {
            BleScanner bleScanner = this.mBtScanner;
            if (bleScanner != null) {
                // The scan is stopped before the quit dialog opens, and it is not restarted if the
                // user cancels that dialog.
                bleScanner.stopScan();
            }
            quitDialog();
        }
    }

    /**
     * Builds the quit confirmation once and reuses it; views and listeners are set only when it is
     * not already showing.
     */
    private void quitDialog() {
        if (this.quitDialog == null) {
            this.quitDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        }
        this.quitDialog.setCanceledOnTouchOutside(false);
        if (!this.quitDialog.isShowing()) {
            this.quitDialog.show();
            View inflate = LayoutInflater.from(this).inflate(R.layout.layout_dialog_binding_quit, null);
            this.quitDialog.setContentView(inflate);
            RelativeLayout rl_privacy = inflate.findViewById(R.id.rl_privacy);
            inflate.findViewById(R.id.rl_done).setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    if (HyBindScaleActivity.this.quitDialog != null) {
                        HyBindScaleActivity.this.quitDialog.dismiss();
                    }
                    // Nulling the adapter makes later handler and dismiss refreshes skip the list
                    // while the activity finishes.
                    HyBindScaleActivity.this.myListAdapter = null;
                    HyBindScaleActivity.this.finish();
                }
            });
            rl_privacy.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    if (HyBindScaleActivity.this.quitDialog != null) {
                        HyBindScaleActivity.this.quitDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * With Bluetooth off, no scan starts and the controls keep their current state; only the
     * location event is posted.
     */
    private void startScanner() {
        if (!HyBluetoothLoaderService.isBluetoothOn()) {
            SystemStateUtil.postLocationEvent(this);
            return;
        }
        this.search_tip.setText(R.string.scaning);
        // The old results and found-address list are cleared, so devices seen in an earlier scan
        // can be listed again.
        deviceListClear();
        BleScanner bleScanner = this.mBtScanner;
        if (bleScanner != null) {
            // The holder passed here is the same one attached in `onResume` and removed in
            // `onDestroy`.
            bleScanner.startScan(true, 30000L, this.listener, false, this);
            scanningStateSet(true);
        }
    }

    /**
     * Starts the bind for a tapped result: sends a connect command or starts the delayed success
     * path, stops scanning, records the name and type, then shows the progress dialog.
     */
    private void connectDevice(BroadcastInfo broadcastInfo) {
        // Results without scale data, or of any type other than 15, get a real connect command;
        // their address is then set only by the connect-state message.
        if (broadcastInfo.getScaleData() == null || broadcastInfo.getScaleData().getScaleType() != 15) {
            this.mBtCommandExecutor.sendConnectScale(broadcastInfo.getDeviceAddress());
        } else {
            // Scale type 15 sends no connect command; the bind is reported as successful after a delay.
            TaskExecutor.execute(new TaskExecutor.Task() {

                @Override
                public void handle() {
                    try {
                        // `BindResultHandle(true)` runs after about 3 seconds on a `TaskExecutor`
                        // task, not on the main thread.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    HyBindScaleActivity.this.BindResultHandle(true);
                }
            });
            // Set here because this path gets no connect-state message to fill in the address.
            this.connected_address = broadcastInfo.getDeviceAddress();
        }
        this.mBtScanner.stopScan();
        scanningStateSet(false);
        this.connect_DeviceName = broadcastInfo.getDeviceName();
        if (broadcastInfo.getScaleData() != null) {
            // Type 15 is recorded here too, so the stored binding carries the type of the tapped
            // device.
            this.scale_type = broadcastInfo.getScaleData().getScaleType();
        }
        showConnectDialog();
    }

    /**
     * Built once and reused; shown when the scanner reports state 2009, and the settings button
     * leads to the system Bluetooth screen.
     */
    private void systemDeviceDialog() {
        if (this.unpairDialog == null) {
            this.unpairDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        }
        this.unpairDialog.setCanceledOnTouchOutside(false);
        if (!this.unpairDialog.isShowing()) {
            this.unpairDialog.show();
            View inflate = LayoutInflater.from(this).inflate(R.layout.layout_system_unbundle_dialog, null);
            this.unpairDialog.setContentView(inflate);
            RelativeLayout unpair_later = inflate.findViewById(R.id.system_unpair_later);
            RelativeLayout unpair_set = inflate.findViewById(R.id.system_unpair_set);
            ImageView imageView = inflate.findViewById(R.id.system_unpair_img);
            // In a Chinese locale the illustration is replaced; other locales keep the layout's
            // default image.
            if (LocaleUtil.isChineseLocale(this)) {
                imageView.setBackground(getResources().getDrawable(R.drawable.unpair_img_cn));
            }
            unpair_later.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    HyBindScaleActivity.this.unpairDialog.dismiss();
                }
            });
            unpair_set.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    HyBindScaleActivity.this.gotoSystemBLESetting();
                    HyBindScaleActivity.this.unpairDialog.dismiss();
                }
            });
        }
    }

    private void dismissUnpairDialog() {
        AlertDialog alertDialog = this.unpairDialog;
        if (alertDialog != null && alertDialog.isShowing()) {
            this.unpairDialog.dismiss();
        }
    }

    /**
     * INVISIBLE hides the rescan button without shifting the layout.
     */
    private void scanningStateSet(boolean scanning) {
        // The ContentLoadingProgressBar's `show()` and `hide()` are used instead of setting its
        // visibility directly.
        if (scanning) {
            this.search_tip.setText(R.string.scaning);
            this.bind_rescan_ly.setVisibility(View.INVISIBLE);
            this.bind_bar_progress.show();
            return;
        }
        this.search_tip.setText(R.string.connect_guide_scan_stop);
        this.bind_rescan_ly.setVisibility(View.VISIBLE);
        this.bind_bar_progress.hide();
    }

    /**
     * Swaps the header area to the connect-failed panel; the other two panels are hidden so only
     * one is visible.
     */
    private void connectFail() {
        this.bind_watch_ly_icon.setVisibility(View.GONE);
        this.bind_watch_ly_scan_null.setVisibility(View.GONE);
        this.bind_watch_ly_connect_fail.setVisibility(View.VISIBLE);
    }

    /**
     * A non-empty list leaves the panels as they are, so results stay in view after the scan ends.
     */
    private void scanResultHandle() {
        if (this.mBroadcastInfoList.size() == 0) {
            this.bind_watch_ly_icon.setVisibility(View.GONE);
            this.bind_watch_ly_scan_null.setVisibility(View.VISIBLE);
            this.bind_watch_ly_connect_fail.setVisibility(View.GONE);
        }
    }

    /**
     * Renders `mBroadcastInfoList` directly, so every change to the list must be followed by
     * `notifyDataSetChanged` on the main thread.
     */
    private class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return HyBindScaleActivity.this.mBroadcastInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return HyBindScaleActivity.this.mBroadcastInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Holder holder;
            // Recycled rows reuse the Holder stored in their tag, so the child views are looked up
            // only once per inflated row.
            if (view == null) {
                view = View.inflate(HyBindScaleActivity.this, R.layout.bind_item, null);
                holder = new Holder();
                holder.bind_img = view.findViewById(R.id.bind_img);
                holder.bind_name = view.findViewById(R.id.bind_name);
                holder.bind_address = view.findViewById(R.id.bind_address);
                holder.bind_rssi_img = view.findViewById(R.id.bind_rssi_img);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // A stale position returns the recycled row without rebinding it, rather than reading
            // past the end of the list.
            if (position > HyBindScaleActivity.this.mBroadcastInfoList.size() - 1) {
                return view;
            }
            BroadcastInfo broadcastInfo = HyBindScaleActivity.this.mBroadcastInfoList.get(position);
            holder.bind_name.setText(broadcastInfo.getDeviceName());
            holder.bind_address.setText(broadcastInfo.getDeviceAddress());
            int deviceRSSI = broadcastInfo.getDeviceRSSI();
            // The thresholds are strict and checked from strongest down: -45 gives bluetooth3, -60
            // gives bluetooth2, -80 gives bluetooth1, and exactly -90 gives bluetooth0.
            if (deviceRSSI > -50) {
                holder.bind_rssi_img.setImageResource(R.drawable.bluetooth3);
            } else if (deviceRSSI > -75) {
                holder.bind_rssi_img.setImageResource(R.drawable.bluetooth2);
            } else if (deviceRSSI > -90) {
                holder.bind_rssi_img.setImageResource(R.drawable.bluetooth1);
            } else {
                holder.bind_rssi_img.setImageResource(R.drawable.bluetooth0);
            }
            HyBindScaleActivity.this.setBandImage(broadcastInfo.getDeviceName(), holder.bind_img);
            return view;
        }

        class Holder {
            TextView bind_address;
            ImageView bind_img;
            TextView bind_name;
            ImageView bind_rssi_img;
        }
    }

    /**
     * Picks the header image by the first model code the name contains, in the order listed; any
     * name with no match gets the generic icon, and a null name leaves the image unchanged.
     */
    private void setScaleIcon(String name, ImageView imageView) {
        if (name != null) {
            if (name.contains("HS11")) {
                imageView.setImageResource(R.drawable.binding_scales_hs11);
            } else if (name.contains("HS26")) {
                imageView.setImageResource(R.drawable.binding_scales_hs26);
            } else if (name.contains("HS23")) {
                imageView.setImageResource(R.drawable.binding_scales_hs23);
            } else if (name.contains("HS25")) {
                imageView.setImageResource(R.drawable.binding_scales_hs25);
            } else if (name.contains("HS10")) {
                imageView.setImageResource(R.drawable.binding_scales_hs10);
            } else if (name.contains("HS03")) {
                imageView.setImageResource(R.drawable.binding_scales_hs03);
            } else if (name.contains("HS01")) {
                imageView.setImageResource(R.drawable.binding_scales_hs01);
            } else if (name.contains("HS02")) {
                imageView.setImageResource(R.drawable.binding_scales_hs02);
            } else if (name.contains("HS17")) {
                imageView.setImageResource(R.drawable.binding_scales_hs17);
            } else if (name.contains("HS12")) {
                imageView.setImageResource(R.drawable.binding_scales_hs12);
            } else if (name.contains("HS13")) {
                imageView.setImageResource(R.drawable.binding_scales_hs13);
            } else {
                imageView.setImageResource(R.drawable.binding_bodyfat_ic);
            }
        }
    }

    /**
     * Same matching order and fallback as `setScaleIcon`, but with the per-row list images.
     */
    private void setBandImage(String name, ImageView imageView) {
        if (name != null) {
            if (name.contains("HS11")) {
                imageView.setImageResource(R.drawable.scanning_scales_hs11);
            } else if (name.contains("HS26")) {
                imageView.setImageResource(R.drawable.scanning_scales_hs26);
            } else if (name.contains("HS23")) {
                imageView.setImageResource(R.drawable.scanning_scales_hs23);
            } else if (name.contains("HS25")) {
                imageView.setImageResource(R.drawable.scanning_scales_hs25);
            } else if (name.contains("HS10")) {
                imageView.setImageResource(R.drawable.scanning_scales_hs10);
            } else if (name.contains("HS03")) {
                imageView.setImageResource(R.drawable.scanning_scales_hs03);
            } else if (name.contains("HS01")) {
                imageView.setImageResource(R.drawable.scanning_scales_hs01);
            } else if (name.contains("HS02")) {
                imageView.setImageResource(R.drawable.scanning_scales_hs02);
            } else if (name.contains("HS17")) {
                imageView.setImageResource(R.drawable.scanning_scales_hs17);
            } else if (name.contains("HS12")) {
                imageView.setImageResource(R.drawable.scanning_scales_hs12);
            } else if (name.contains("HS13")) {
                imageView.setImageResource(R.drawable.scanning_scales_hs13);
            } else {
                imageView.setImageResource(R.drawable.binding_bodyfat_ic);
            }
        }
    }

    /**
     * A false result does nothing. A true result always opens the main tab screen and finishes,
     * even when the user, address or name is null and nothing is saved.
     */
    private void BindResultHandle(boolean bindResult) {
        if (bindResult) {
            UserDataOperator userDataOperator = new UserDataOperator(this);
            UserInfo userInfo = HyUserUtil.loginUser;
            HyLog.e("绑定成功 mUserInfo= " + userInfo + ",connected_address = " + this.connected_address + ",connect_DeviceName = " + this.connect_DeviceName);
            // Saving needs all three values; a connect message without an address nulls
            // `connected_address` and skips this block.
            if (!(userInfo == null || this.connected_address == null || this.connect_DeviceName == null)) {
                userInfo.setBindScale(new BindScale(this.connected_address, this.connect_DeviceName, this.scale_type));
                // The binding is written to the database before the static login user is replaced,
                // so both hold the same `BindScale`.
                userDataOperator.updateUserInfo(userInfo, UserDataOperator.USER_INFO_BIND_SCALE);
                HyUserUtil.setLoginUser(userInfo);
                ImageConfig.maxImageSize = 815;
                NetworkManager networkManager = this.mNetWorkManager;
                if (networkManager != null) {
                    // The binding is sent to the server with `bindMac` first and then checked with
                    // `checkMac`, both with the same account, name and address.
                    networkManager.bindMac(userInfo.getUserAccount(), this.connect_DeviceName, this.connected_address);
                    this.mNetWorkManager.checkMac(userInfo.getUserAccount(), this.connect_DeviceName, this.connected_address);
                }
            }
            startActivity(new Intent(this, TabMainActivity.class));
            finish();
        }
    }

    /**
     * State 0 and state 3 both end in the shared failure steps below; only 3 also shows the
     * connect-failed panel. State 1 is only logged, state 2 binds, and any other value, including
     * -1, is ignored.
     */
    private void connectStateHandle(int state) {
        if (state != 0) {
            if (state == 1) {
                HyLog.e("deviceBindCallbackHandler 正在连接");
                return;
            } else if (state == 2) {
                BindResultHandle(true);
                return;
            } else if (state != 3) {
                return;
            } else {
                connectFail();
            }
        }
        HyLog.e("连接失败");
        // Dismissing the dialog fires its dismiss listener, which also clears the scan list.
        Dialog dialog = this.connectDialog;
        if (dialog != null && dialog.isShowing()) {
            this.connectDialog.dismiss();
        }
        scanningStateSet(false);
    }

    /**
     * Results come from the scanner callback, so they are handed to `handler` and added to the
     * list on the main thread instead of here.
     */
    private void updateBroadcastInfoList(BroadcastInfo broadcastInfo) {
        Message message = Message.obtain();
        message.obj = broadcastInfo;
        message.what = UPDATE_ADAPTER;
        this.handler.sendMessage(message);
    }
}
