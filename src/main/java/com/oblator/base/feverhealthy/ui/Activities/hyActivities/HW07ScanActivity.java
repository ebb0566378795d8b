/*
 * Scans for watches whose advertised name exactly matches the configured device name, lists the
 * matches, and binds the one the user taps. When Bluetooth is on, onResume starts a 30-second
 * WearableManager scan and, in working mode 0, also feeds already-bonded devices into the list.
 * Every candidate travels as an UPDATE_HW07_ADAPTER message to handler, which drops duplicates,
 * filters by name and sorts mBroadcastInfoList before the adapter redraws. Tapping a row starts a
 * WearableManager or BleCommandSender connection, shows a spinner dialog and arms a 30-second
 * timeout. Progress arrives as a local broadcast, is repackaged for deviceBindCallbackHandler, and
 * ends in connectStateHandle, which either saves the bind and opens TabMainActivity or restores
 * the scan UI.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.bluetooth.health.Hw07DataManager;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.TabMainActivity;
import com.oblator.base.feverhealthy.util.AppStrings;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.base.feverhealthy.util.LocationPermissionUtil;
import com.oblator.base.feverhealthy.util.SystemStateUtil;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;

import device.session.DeviceSession;

import dolphin.tools.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Finishes through the quit dialog's confirm button, after a successful bind, or at once in
 * onCreate when no device name is configured; the back key never finishes it.
 */
public class HW07ScanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * bind_watch_ly_icon, bind_watch_ly_scan_null and bind_watch_ly_connect_fail act as
     * alternative status panels: scanResultHandle and connectFail each show one and hide the other
     * two.
     */
    private LinearLayout bind_watch_ly_icon, bind_watch_ly_connect_fail, bind_watch_ly_scan_null, bind_rescan_ly;
    private TextView hy_search_tip;
    private ImageView bind_watch_icon, image_icon, imageView_refresh;
    private ListView hy_bind_list;
    private MyListAdapter myListAdapter;
    private TextView text_tip_title, text_tip_content;
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Needed even for watches reached through WearableManager, because connectDevice returns early
     * when it is null.
     */
    private BleCommandSender mBtCommandExecutor;
    private NetworkManager mNetWorkManager;
    /**
     * SCANNER_UPDATE shares the value 5 with CONNECTTING_TIMEOUT, which causes no clash because
     * they are delivered to different Handler instances; deviceBindCallbackHandler only logs
     * SCANNER_UPDATE and SCANNER_MSG_GPS_DISABLE.
     */
    private static final int SCANNER_UPDATE = 5;
    private static final int SCANNER_MSG_GPS_DISABLE = 2011;
    private static final int SCANNER_MSG_GPS_UPDATE_LIST = 2012;

    private static final int SCAN_TIMEOUT = 7;
    private static final int CONNECT_MSG_CONNECT_STATE_CHANGE = 2013;
    private static final String CONNECT_MSG_BUNDLE_KEY_STATE = "bundle_connect_state";
    private static final String CONNECT_MSG_BUNDLE_KEY_ADDRESS = "bundle_connect_state_address";
    /**
     * Overwritten on every connect-state message, with null when the broadcast carried no address;
     * BindResultHandle reads it to decide whether to store the bind.
     */
    private String connected_address;
    /**
     * Although init also registers ixdevia_ble_event, only the connect-state action is acted on
     * here.
     */
    BroadcastReceiver bindBroadcastReceiver = new BroadcastReceiver() {//蓝牙广播接收
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("ixdevia_connect_state")) {

                int connectState = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
                String connectAddress = intent.getStringExtra("ixdevia_broad_cast_event3");
                Bundle bundle = new Bundle();
                // Extras are copied only when present, so a missing value reaches
                // deviceBindCallbackHandler as its read defaults, a -1 state or a null address.
                if (connectAddress != null)
                    bundle.putString(CONNECT_MSG_BUNDLE_KEY_ADDRESS, connectAddress);
                if (connectState != -1) {
                    bundle.putInt(CONNECT_MSG_BUNDLE_KEY_STATE, connectState);
                }
                // The state is not handled here; it is queued to deviceBindCallbackHandler, so it
                // is processed in order with that handler's other messages.
                Message message = new Message();
                message.what = CONNECT_MSG_CONNECT_STATE_CHANGE;
                message.setData(bundle);
                deviceBindCallbackHandler.sendMessage(message);
            }
        }
    };
    private IntentFilter mainFilter = new IntentFilter();
    /**
     * Backing list for MyListAdapter; only handler's callback adds to or clears it, with one entry
     * per address and kept sorted by RSSI.
     */
    private List<BroadcastInfo> mBroadcastInfoList = new ArrayList<>();
    private List<String> scanDeviceAddressList = new ArrayList<String>();//扫描到的设备地址列表
    /**
     * Message codes for handler; CONNECTTING_TIMEOUT below is also sent to it.
     */
    private final int UPDATE_ADAPTER = 0;
    private final int CLEAR_DATA = 1;
    private final int UPDATE_HW07_ADAPTER = 2;

    /**
     * Filled from AppStrings.value in onCreate. It is compared exactly against scanned
     * names.
     */
    private String deviceName = "";//当前绑定设备名 （固定设备名称）

    private final int CONNECTTING_TIMEOUT = 5;//连接超时
    /**
     * Same 30000 ms length as the scan window in scanHW07Device.
     */
    private final int CONNECTTING_TIMEOUT_TIME = 30 * 1000;//30秒钟连接超时


    /**
     * Built during activity construction, so its messages run on the main thread in send order;
     * that is why a CLEAR_DATA queued by startScanner is applied before the bonded devices queued
     * right after it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CLEAR_DATA:
                    mBroadcastInfoList.clear();
                    scanDeviceAddressList.clear();
                    if (myListAdapter != null)
                        myListAdapter.notifyDataSetChanged();
                    break;
                case UPDATE_HW07_ADAPTER:
                    BroadcastInfo broadcastInfo = (BroadcastInfo) msg.obj;
                    if (broadcastInfo == null)
                        return false;

                    // An address already listed, even in different letter case or with surrounding
                    // spaces on the new entry, drops the new one, so a bonded device also seen by
                    // the live scan appears once.
                    for (int i = 0; i < mBroadcastInfoList.size(); i++) {
                        if (mBroadcastInfoList.get(i).getDeviceAddress().equalsIgnoreCase(broadcastInfo.getDeviceAddress().trim())) {
                            return false;
                        }
                    }
                    HyLog.i("broadcastInfo 's name:" + broadcastInfo.getDeviceName());
                    if (broadcastInfo.getDeviceName() == null) return false;
                    // The name must equal deviceName whole and case-sensitively; live results have
                    // already passed isMTKProtocol in onDeviceScan, so those must satisfy both
                    // tests.
                    if (broadcastInfo.getDeviceName().equals(deviceName)) {
                        mBroadcastInfoList.add(broadcastInfo);
                        updateDeviceList();
                        if (myListAdapter != null) {
                            myListAdapter.notifyDataSetChanged();
                        }
                    }

                    break;
                // Fires 30 s after connectDevice unless a state other than 1 arrives first. It
                // picks the disconnect path from connect_DeviceName the same way connectDevice
                // picked the connect path, then replays state 3 so the UI goes through the usual
                // failure handling.
                case CONNECTTING_TIMEOUT:
                    HyLog.e("mytest", "连接超时");
                    if (connect_DeviceName != null && Producter.isMTKProtocol(connect_DeviceName)) {
                        WearableManager.getInstance().disconnect();
                    } else if (mBtCommandExecutor != null) {
                        mBtCommandExecutor.sendDisconnectBand();
                    }
                    connectStateHandle(3);
                    break;
            }
            return false;
        }
    });


    /**
     * Runs the connect-state messages the broadcast receiver posts.
     */
    private Handler deviceBindCallbackHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SCANNER_UPDATE:
                    HyLog.e("SCANNER_UPDATE更新");
                    break;
                case SCANNER_MSG_GPS_DISABLE:
                    HyLog.e("GPS没有打开");
                    break;

                case CONNECT_MSG_CONNECT_STATE_CHANGE:
                    Bundle data = msg.getData();
                    connected_address = data.getString(CONNECT_MSG_BUNDLE_KEY_ADDRESS, null);
                    int connectState = data.getInt(CONNECT_MSG_BUNDLE_KEY_STATE, -1);
                    HyLog.e("连接状态 = " + connectState + ",connected_address = " + connected_address);
                    // Only state 1 keeps the pending timeout; every other value, including 4 and
                    // the -1 default, cancels it, so after a state-4 report the 30 s guard no
                    // longer runs.
                    if (connectState != 1) {
                        handler.removeMessages(CONNECTTING_TIMEOUT);
                    }
                    connectStateHandle(connectState);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Maps the numeric state used by the broadcasts and by the timeout: 2 binds, 1 and 4 only log,
     * 3 and 0 end the attempt, and any other value is ignored.
     */
    private void connectStateHandle(int connectState) {
        switch (connectState) {

            /*成功*/
            case 2:
                BindResultHandle(true);
                break;

            case 1:
            case 4:
                HyLog.e("deviceBindCallbackHandler 正在连接");
                break;

            /*失败 */
            case 3:
                // State 3 first switches to the connect-failed panel and then shares the 0 path,
                // so 0 ends the attempt without that panel; dismissing connectDialog also fires
                // its dismiss listener, which empties the list.
                connectFail();
                // fall through
            case 0:
                HyLog.e("连接失败");
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
                scanningStateSet(false);
                break;
            default:
                break;

        }
    }

    private void deviceListClear() {
        handler.sendEmptyMessage(CLEAR_DATA);
    }


    /**
     * With true, the bind is stored only when the logged-in user, connected_address and
     * connect_DeviceName are all present, yet the activity moves on to TabMainActivity and
     * finishes either way. With false, it asks the band to disconnect, shows the failure toast and
     * closes the dialog.
     */
    private void BindResultHandle(boolean result) {
        if (result) {
            UserDataOperator userDataOperator = new UserDataOperator(this);
            UserInfo mUserInfo = userDataOperator.getLoginUser();
            HyLog.e("绑定成功 mUserInfo= " + mUserInfo + ",connected_address = " + connected_address + ",connect_DeviceName = " + connect_DeviceName);

            if (mUserInfo != null && connected_address != null && connect_DeviceName != null) {
                // The bind record is written to the local user store, then set as the current
                // login user, then sent to the server through bindMac.
                mUserInfo.setBindDevice(new BindDevice(connect_DeviceName, connected_address, null, null));
                userDataOperator.updateUserInfo(mUserInfo, UserDataOperator.USER_INFO_BIND_DEVICE);
                HyUserUtil.setLoginUser(mUserInfo);
                if (mNetWorkManager != null) {
                    mNetWorkManager.bindMac(mUserInfo.getUserAccount(), connect_DeviceName, connected_address);
                }
            }
            ImageConfig.maxImageSize = 801;
            startActivity(new Intent(this,TabMainActivity.class));
            finish();
        } else {
            HyLog.e("绑定失败，断开连接");
            if (mBtCommandExecutor != null)
                mBtCommandExecutor.sendDisconnectBand();
            Toast.makeText(HW07ScanActivity.this, getString(R.string.sdk_band_fail), Toast.LENGTH_LONG).show();
            if (connectDialog != null && connectDialog.isShowing()) {
                connectDialog.dismiss();
            }
        }
    }

    /**
     * Created once by showConnectDialog and reused; its dismiss listener clears the scan list, so
     * every close path, including onDestroy, empties the list.
     */
    private Dialog connectDialog;

    /**
     * Kept from the tapped entry so the timeout and BindResultHandle know which name, and
     * therefore which transport, the attempt used.
     */
    private String connect_DeviceName = null;

    /**
     * The name is checked before the dialog is shown, so a nameless entry returns with no UI
     * change; the timeout is armed last, after the connect request has gone out.
     */
    private void connectDevice(BroadcastInfo broadcastInfo) {

        if (mBtCommandExecutor == null) {
            return;
        }
        connect_DeviceName = broadcastInfo.getDeviceName();
        if (connect_DeviceName == null) {
            return;
        }
        HyBluetoothLoaderService.setWhoConnect(5002);
        showConnectDialog();
        // MTK-protocol names go through WearableManager with the BluetoothDevice, which is also
        // stored in DeviceSession; other names go through BleCommandSender by name and address.
        // Either way the result must come back as an ixdevia_connect_state broadcast, since
        // mWearableListener's onConnectChange does nothing.
        if (Producter.isMTKProtocol(broadcastInfo.getDeviceName())) {
            WearableManager.getInstance().setRemoteDevice(broadcastInfo.getDevice());
            WearableManager.getInstance().connect();
            HyLog.i("连接HW07手表...:" + broadcastInfo.getDevice());
            DeviceSession.getInstance().setDevice(broadcastInfo.getDevice());
            WearableManager.getInstance().registerWearableListener(mWearableListener);
        } else {
            mBtCommandExecutor.sendConnectBand(broadcastInfo.getDeviceName(), broadcastInfo.getDeviceAddress());
        }

        Message message = new Message();
        message.what = CONNECTTING_TIMEOUT;
        handler.sendMessageDelayed(message, CONNECTTING_TIMEOUT_TIME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * listItem的适配器
     */
    private class MyListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mBroadcastInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mBroadcastInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder = null;
            if (convertView == null) {
                convertView = View.inflate(HW07ScanActivity.this, R.layout.bind_item, null);

                holder = new Holder();
                holder.bind_img = convertView.findViewById(R.id.bind_img);
                holder.bind_name = convertView.findViewById(R.id.bind_name);
                holder.bind_address = convertView.findViewById(R.id.bind_address);
                holder.bind_rssi_img = convertView.findViewById(R.id.bind_rssi_img);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            BroadcastInfo bean = mBroadcastInfoList.get(position);
            holder.bind_name.setText(bean.getDeviceName());
            holder.bind_address.setText(bean.getDeviceAddress());
            setBandImage(bean.getDeviceName(), holder.bind_img);
            holder.bind_rssi_img.setVisibility(View.INVISIBLE);


            return convertView;
        }

        class Holder {
            ImageView bind_img, bind_rssi_img;
            TextView bind_name, bind_address;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_connect_watch_quit:
                quitDialog();
                break;

            case R.id.bind_rescan_ly:
                // Scans only when location permission is already held; otherwise it requests it
                // with code 901 and does not scan in this call.
                if (LocationPermissionUtil.hasLocationPermission(this)) {
                    startScanner();
                } else {
                    LocationPermissionUtil.requestLocationPermission(this, 901);
                }
                break;
        }
    }

    /**
     * A null AppStrings.value finishes the activity before any views, receivers or listeners are
     * set up, which is why onDestroy null-checks mLocalBroadcastManager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_watch);
        deviceName = AppStrings.value;
        if (deviceName == null) {
            finish();
            return;
        }
        init();
        setListener();
        Hw07DataManager.getInstance().checkPermissions(this);

    }

    /**
     * Creates the command sender and network manager, registers the local receiver, and picks the
     * header image: HW07 and HW16 names get their own drawables, and any other name keeps the
     * layout's default.
     */
    private void init() {

        hy_bind_list = findViewById(R.id.hy_bind_list);
        bind_watch_icon = findViewById(R.id.bind_watch_icon);
        hy_search_tip = findViewById(R.id.hy_search_tip);
        bind_watch_ly_icon = findViewById(R.id.bind_watch_ly_icon);
        bind_watch_ly_connect_fail = findViewById(R.id.bind_watch_ly_connect_fail);
        bind_watch_ly_scan_null = findViewById(R.id.bind_watch_ly_scan_null);
        bind_rescan_ly = findViewById(R.id.bind_rescan_ly);
        bind_rescan_ly.setOnClickListener(this);

        mBtCommandExecutor = new BleCommandSender(this);
        mNetWorkManager = new NetworkManager(this);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(HW07ScanActivity.this);
        mainFilter.addAction("ixdevia_ble_event");
        mainFilter.addAction("ixdevia_connect_state");
        mLocalBroadcastManager.registerReceiver(bindBroadcastReceiver, mainFilter);

        myListAdapter = new MyListAdapter();
        hy_bind_list.setAdapter(myListAdapter);
        if (Producter.isHW07(deviceName)) {
            bind_watch_icon.setImageResource(R.drawable.binding_watch_hw07);
        } else if(Producter.isHW16(deviceName)){
            bind_watch_icon.setImageResource(R.drawable.binding_watch_hw16);
        }
    }

    private AlertDialog quitDialog = null;

    /**
     * Reuses one dialog but inflates and wires a fresh content view on each showing; the isShowing
     * guard keeps a second view from being set on an open dialog.
     */
    private void quitDialog() {
        if (quitDialog == null) {
            quitDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        }
        quitDialog.setCanceledOnTouchOutside(false);
        if (!quitDialog.isShowing()) {
            quitDialog.show();
            View rootView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_binding_quit, null);
            quitDialog.setContentView(rootView);
            RelativeLayout rl_privacy = rootView.findViewById(R.id.rl_privacy);
            RelativeLayout rl_done = rootView.findViewById(R.id.rl_done);
            rl_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (quitDialog != null)
                        quitDialog.dismiss();
                }
            });
            rl_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (quitDialog != null)
                        quitDialog.dismiss();
                    // With the adapter null, handler's update paths skip their notify calls while
                    // the activity finishes.
                    myListAdapter = null;
                    finish();
                }
            });

        }
    }

    private void setListener() {
        // Registered here for scan results; connectDevice registers the same object again before
        // an MTK connection.
        WearableManager.getInstance().registerWearableListener(mWearableListener);

        findViewById(R.id.bind_connect_watch_quit).setOnClickListener(this);
        hy_bind_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a position beyond the current list, which can occur when the list was
                // cleared before the view redrew.
                if (position > mBroadcastInfoList.size() - 1) return;
                BroadcastInfo broadcastInfo = mBroadcastInfoList.get(position);

                // Exceptions from starting the connection are logged and swallowed so one bad
                // entry does not end the activity.
                try {
                    connectDevice(broadcastInfo);
                } catch (Exception e) {
                    HyLog.e("OnItemClickListener connect  e = " + e.toString());
                }
            }
        });

    }


    /**
     * Stops the scan and detaches both the broadcast receiver and the wearable listener so no late
     * result reaches this activity; dismissing an open connectDialog also runs its list-clearing
     * listener.
     */
    @Override
    protected void onDestroy() {
        HyLog.e("bind activity onDestroy 注销掉广播");
        if (mLocalBroadcastManager != null)
            mLocalBroadcastManager.unregisterReceiver(bindBroadcastReceiver);
        WearableManager.getInstance().unregisterWearableListener(mWearableListener);
        WearableManager.getInstance().scanDevice(false);
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * With Bluetooth off it only posts a location event and leaves the list and tip unchanged;
     * with it on, the clear is queued before scanHW07Device queues new entries.
     */
    private void startScanner() {

        if (!HyBluetoothLoaderService.isBluetoothOn()) {
            SystemStateUtil.postLocationEvent(this);
        } else {
            hy_search_tip.setText(R.string.scaning);
            deviceListClear();
            scanHW07Device();
        }


    }


    /**
     * Schedules the stop 30 s after the scan starts; the stop turns scanning off, shows the empty
     * panel if nothing matched, and brings back the Rescan button.
     */
    private void scanHW07Device() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WearableManager.getInstance().scanDevice(false);
                scanResultHandle();
                scanningStateSet(false);
            }
        }, 30000L);
        scanningStateSet(true);
        WearableManager.getInstance().scanDevice(true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        Set<BluetoothDevice> bondDevices = adapter.getBondedDevices();
        if (bondDevices != null) {
            // bonded devices are only listed in working mode 0
            if (WearableManager.getInstance().getWorkingMode() == 0) {
                for (BluetoothDevice bluetoothDevice : bondDevices) {
                    if (bluetoothDevice == null) continue;
                    // Bonded devices use the same message as live scan results, so they pass the
                    // same duplicate and name checks, but they are not tested with isMTKProtocol.
                    BroadcastInfo broadcastInfo = new BroadcastInfo(bluetoothDevice, bluetoothDevice.getAddress(), bluetoothDevice.getName(), 0, -50, Producter.PRODUCT_BAND_OR_WATCH);
                    Message message = Message.obtain();
                    message.obj = broadcastInfo;
                    message.what = UPDATE_HW07_ADAPTER;
                    handler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Rescan is hidden while scanning, so the button cannot start another scan during the window.
     */
    private void scanningStateSet(boolean scanning) {
        if (scanning) {
            hy_search_tip.setText(R.string.scaning);
            bind_rescan_ly.setVisibility(View.GONE);
        } else {
            hy_search_tip.setText(R.string.connect_guide_scan_stop);
            bind_rescan_ly.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only acts on an empty list; with matches present the panels stay as they are.
     */
    private void scanResultHandle() {
        if (mBroadcastInfoList.size() == 0) {
            bind_watch_ly_icon.setVisibility(View.GONE);
            bind_watch_ly_scan_null.setVisibility(View.VISIBLE);
            bind_watch_ly_connect_fail.setVisibility(View.GONE);
        }
    }

    private void connectFail() {
        bind_watch_ly_icon.setVisibility(View.GONE);
        bind_watch_ly_scan_null.setVisibility(View.GONE);
        bind_watch_ly_connect_fail.setVisibility(View.VISIBLE);
    }


    /**
     * Only onDeviceScan does work; mode switches, connect changes and device changes are ignored.
     */
    WearableListener mWearableListener = new WearableListener() {
        @Override
        public void onModeSwitch(int state) {

        }

        @Override
        public void onDeviceScan(BluetoothDevice device) {
            if (device.getName() == null) return;
            if (device.getName() == null)
                return;
            // Matching results are posted to handler rather than added here, so only handler's
            // callback changes the list.
            if (Producter.isMTKProtocol(device.getName())) {
                HyLog.i("发现设备:" + device);
                BroadcastInfo broadcastInfo = new BroadcastInfo(device, device.getAddress(), device.getName(), 0, -50, Producter.PRODUCT_BAND_OR_WATCH);
                Message message = Message.obtain();
                message.obj = broadcastInfo;
                message.what = UPDATE_HW07_ADAPTER;
                handler.sendMessage(message);
            }
        }

        @Override
        public void onConnectChange(int changeType, int currentState) {

        }

        @Override
        public void onDeviceChange(BluetoothDevice device) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        LocationPermissionUtil.promptEnableGps(this);
        // Scanning restarts each time the activity returns to the foreground, which also clears
        // the list.
        startScanner();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            HyLog.e("HyBluetoothLoaderService.getConnectState() = " + HyBluetoothLoaderService.getConnectState());
            // The back key is always consumed; it closes connectDialog only when the service
            // reports state 0 or 3, the values connectStateHandle treats as an ended attempt.
            if (HyBluetoothLoaderService.getConnectState() == 0 || HyBluetoothLoaderService.getConnectState() == 3) {
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();

                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The dismiss and key listeners are set on every call, while the content view, its views and
     * the spinning animation are set up only when the dialog was not already open.
     */
    private void showConnectDialog() {
        if (connectDialog == null) {
            connectDialog = new AlertDialog.Builder(HW07ScanActivity.this, R.style.BaseDialog).create();
        }
        connectDialog.setCanceledOnTouchOutside(false);
        connectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                deviceListClear();
                myListAdapter.notifyDataSetChanged();
            }
        });
        DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Swallows a fresh Back press so it does not cancel the dialog; only repeated
                // events from holding Back fall through to the dialog's default handling.
                return (keyCode == KeyEvent.KEYCODE_BACK && event
                        .getRepeatCount() == 0);
            }
        };
        connectDialog.setOnKeyListener(onKeyListener);
        if (!connectDialog.isShowing()) {
            connectDialog.show();
            View rootView = LayoutInflater.from(this).inflate(R.layout.layout_bind_dialog, null);
            connectDialog.getWindow().setContentView(rootView);
            // Fixed 320 by 200 dp window, converted to pixels for the current screen density.
            connectDialog.getWindow().setLayout(DensityUtil.dip2px(HW07ScanActivity.this, 320), DensityUtil.dip2px(HW07ScanActivity.this, 200));
            imageView_refresh = rootView.findViewById(R.id.imageView_refresh);
            image_icon = rootView.findViewById(R.id.iv_bind_icon);
            text_tip_title = rootView.findViewById(R.id.bind_tip_title);
            text_tip_content = rootView.findViewById(R.id.bind_tip_content);

            Animation operatingAnim = AnimationUtils.loadAnimation(HW07ScanActivity.this, R.anim.matta_0);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            imageView_refresh.startAnimation(operatingAnim);
        }
    }

    /**
     * Depends on showConnectDialog having run, since image_icon and the two tip views are assigned
     * only there; only imageView_refresh is null-checked.
     */
    private void showBindTip() {
        if (imageView_refresh != null) {
            imageView_refresh.clearAnimation();
            imageView_refresh.setVisibility(View.GONE);
        }
        image_icon.setVisibility(View.VISIBLE);
        text_tip_title.setText(R.string.bind_tips_title2);
        text_tip_content.setText(R.string.bind_tips_content2);
    }

    private void setBandImage(String name, ImageView imageView) {
        // Any name that is not HW07 gets the HW16 scanning icon.
        if (Producter.isHW07(name)) {
            imageView.setImageResource(R.drawable.scanning_hw07_ic);
        } else {
            imageView.setImageResource(R.drawable.scanning_hw16_ic);
        }
    }

    /**
     * Sorts by descending RSSI: for -40 and -70, compare(-40, -70) returns -70 - (-40) = -30, so
     * -40 comes first; Collections.sort is stable, so entries with equal RSSI keep their arrival
     * order.
     */
    public class order implements Comparator<BroadcastInfo> {
        @Override
        public int compare(BroadcastInfo lhs, BroadcastInfo rhs) {
            return rhs.getDeviceRSSI() - lhs.getDeviceRSSI();
        }
    }

    /**
     * Called from handler's callback on the main thread, where runOnUiThread runs the notify at
     * once instead of posting it.
     */
    private void updateDeviceList() {
        //排序
        if (mBroadcastInfoList != null) {
            Collections.sort(mBroadcastInfoList, new order());
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (myListAdapter != null)
                    myListAdapter.notifyDataSetChanged();
            }
        });
    }
}
