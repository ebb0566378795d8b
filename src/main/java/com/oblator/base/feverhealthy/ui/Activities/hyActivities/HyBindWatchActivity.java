/*
 * Finds and binds one watch or band of the model named in AppStrings.value. It runs a 30-second
 * BLE scan, keeps band or watch results whose names fit that model, drops repeat addresses, and
 * lists them strongest signal first. Tapping a row either offers a firmware update (device mode 1)
 * or starts a connect, which is abandoned if no state other than 1 arrives within 40 seconds. Scan
 * results, connect-state broadcasts and bond-result broadcasts are mostly routed through the two
 * Handlers, so the shared device list and the views change on the activity's thread. A successful
 * bind stores the device on the logged-in user, passes it to NetworkManager.bindMac and opens
 * TabMainActivity; failure or timeout shows the fail panel and brings back the rescan control.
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
import android.provider.Settings;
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

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.bluetooth.BleScanner;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.bluetooth.ScanListenerHolder;
import com.oblator.base.feverhealthy.bluetooth.ota.nordic.dfu.OfficialDfuActivity;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.TabMainActivity;
import com.oblator.base.feverhealthy.util.AppStrings;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.base.feverhealthy.util.LocaleUtil;
import com.oblator.base.feverhealthy.util.LocationPermissionUtil;
import com.oblator.base.feverhealthy.util.SystemStateUtil;

import band.hw25.HW25CommandHelper;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import dolphin.tools.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The lifecycle order matters: onCreate calls init, which registers the broadcast receiver and
 * starts the first scan, and then onResume reattaches the scan listener. onDestroy releases the
 * receiver and the listener.
 */
public class HyBindWatchActivity extends BaseActivity implements View.OnClickListener{

	private ListView hy_bind_list;
	private TextView hy_search_tip;
	private ImageView bind_watch_icon;
	private LinearLayout bind_watch_ly_icon;
	private LinearLayout bind_watch_ly_connect_fail;
	private LinearLayout bind_watch_ly_scan_null;
	private LinearLayout bind_rescan_ly;
	private ContentLoadingProgressBar bind_bar_progress;
	private Dialog connectDialog;
	private ImageView imageView_refresh;
	/**
	 * Set only for HX07 targets. A scan result whose name equals this value, ignoring case, is
	 * listed even though it fails the model filter.
	 */
	private String deviceOTAName = null;
	LocalBroadcastManager mLocalBroadcastManager;
	private BleScanner mBtScanner;
	private BleCommandSender mBtCommandExecutor;
	/**
	 * Holds the last address reported by a connect-state broadcast. Each such broadcast overwrites
	 * it, with null when the broadcast had no address, and BindResultHandle stores it with
	 * connect_DeviceName.
	 */
	private String connected_address;
	private NetworkManager mNetWorkManager;
	private AlertDialog quitDialog = null;
	public final static String ACTION_TIP = "action_tip";
	/**
	 * Drives the model filter in handler, the header image and the fallback exact-name match. A
	 * null value ends the activity in onCreate.
	 */
	private String deviceName = ""; //需要连接的设备名称
	private static final int SCANNER_MSG_GPS_DISABLE = 2011;
	private static final int SCANNER_MSG_GPS_UPDATE_LIST = 2012;
	private static final int CONNECT_MSG_CONNECT_STATE_CHANGE = 2013;
	private static final String CONNECT_MSG_BUNDLE_KEY_STATE = "bundle_connect_state";
	private static final String CONNECT_MSG_BUNDLE_KEY_ADDRESS = "bundle_connect_state_address";
	private static final String BIND_RESULT_KEY = "bind_device_result";
	private static final int BIND_RESULT_MSG = 2014;
	/**
	 * SCANNER_UPDATE, SCAN_TIMEOUT, BIND_RESULT_MSG and the connect-state id go to
	 * deviceBindCallbackHandler, while UPDATE_ADAPTER, CLEAR_DATA and CONNECTTING_TIMEOUT go to
	 * handler. That is why SCANNER_UPDATE and CONNECTTING_TIMEOUT can both be 5 without colliding.
	 */
	private static final int SCANNER_UPDATE = 5;
	private static final int STOP_REFRESH = 6;
	private static final int SCAN_TIMEOUT = 7;
	private final int UPDATE_ADAPTER = 0x00;
	private final int CLEAR_DATA = 0x01;
	/**
	 * The same holder instance is passed to attachListener, startScan and removeListener.
	 */
	private ScanListenerHolder listener;
	private AlertDialog unpairDialog;
	private AlertDialog showScannerErrorDialog;


	// 接收配对结果和连接状态的广播
	BroadcastReceiver bindBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ixdevia_ble_event")) {
				int event = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
				int bondResult = intent.getIntExtra("ixdevia_broad_cast_event2", -1);
				if (event == 1004) { //配对回调
					HyLog.e("BindActivity 接收到 KEY_BAND_BOND 广播 intExtra2= " + bondResult);
					Bundle bundle = new Bundle();
					// A missing extra reads as -1, so it counts as a failed bond, just as 0 does.
					if (bondResult > 0){ //配对结果 > 0 配对成功
						bundle.putBoolean(BIND_RESULT_KEY,true);
					}else {
						bundle.putBoolean(BIND_RESULT_KEY,false);
					}
					Message msg = new Message();
					msg.what = BIND_RESULT_MSG;
					msg.setData(bundle);
					deviceBindCallbackHandler.sendMessage(msg);
				}
			} else if (intent.getAction().equals("ixdevia_connect_state")) {
					int result = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
					String address = intent.getStringExtra("ixdevia_broad_cast_event3");
					Bundle bundle = new Bundle();
					// Absent extras are left out of the Bundle. The handler then reads a null
					// address and a state of -1; connectStateHandle ignores -1, and its only
					// effect is to cancel the connect timeout.
					if (address != null) {
						bundle.putString(CONNECT_MSG_BUNDLE_KEY_ADDRESS,address);
					}
					if (result != -1) {
						bundle.putInt(CONNECT_MSG_BUNDLE_KEY_STATE, result);
					}
					Message msg = new Message();
					msg.what = CONNECT_MSG_CONNECT_STATE_CHANGE;
					msg.setData(bundle);
					deviceBindCallbackHandler.sendMessage(msg);
			}
		}
	};
	private MyListAdapter myListAdapter;
	private IntentFilter mainFilter = new IntentFilter();
	private List<BroadcastInfo> mBroadcastInfoList = new ArrayList<BroadcastInfo>();
	private List<String> scanDeviceAddressList = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deviceName = AppStrings.value;
		// Without a model name there is nothing to filter on, so the activity closes before any
		// view or scanner is set up. onDestroy still runs, and its null checks cover the fields
		// left unset.
		if (deviceName == null){
			finish();
			return;
		}
		HyLog.e("HyBindWatchActivity,deviceName = " + deviceName);
		// Example: a target named HX07 sets deviceOTAName, so a result advertising that name (any
		// case) is listed alongside the HX07 results.
		if (Producter.isHX07(deviceName)) {
			deviceOTAName = "Huntersun-BLE";
		}
		setContentView(R.layout.activity_bind_watch);
		init();
		setListener();
	}


	@Override
	protected void onResume(){
		super.onResume();

		boolean isOpenGps = LocationPermissionUtil.promptEnableGps(this);
		HyLog.e("isOpenGps :" + isOpenGps);

		// The scan restarts only when promptEnableGps returns true and no scan is already running.
		// Coming back with GPS on resumes scanning without starting a second scan over an active
		// one.
		if (mBtScanner != null && isOpenGps) {
			mBtScanner.attachListener(listener);
			if (!BleScanner.isScanning()) {
				startScanner();
			}
		}
		// Closes any prompt left open by systemDeviceDialog, for example after the user returns
		// from the Bluetooth settings it opens.
		dismissUnpairDialog();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void init() {
		// Built before startScanner at the end of init, which hands this holder to BleScanner.
		listener = new ScanListenerHolder(3054,mOnScannerCallBackListener);
		hy_bind_list = findViewById(R.id.hy_bind_list);

		hy_search_tip = findViewById(R.id.hy_search_tip);
		bind_watch_icon = findViewById(R.id.bind_watch_icon);
		bind_watch_ly_icon = findViewById(R.id.bind_watch_ly_icon);
		bind_watch_ly_connect_fail = findViewById(R.id.bind_watch_ly_connect_fail);
		bind_watch_ly_scan_null = findViewById(R.id.bind_watch_ly_scan_null);
		bind_rescan_ly = findViewById(R.id.bind_rescan_ly);
		bind_bar_progress = findViewById(R.id.bind_bar_progress);

		bind_rescan_ly.setOnClickListener(this);


		mBtCommandExecutor = new BleCommandSender(this);
		mNetWorkManager = new NetworkManager(this);
		mBtScanner = BleScanner.getInstance(this);

		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		mainFilter.addAction("ixdevia_ble_event");
		mainFilter.addAction("ixdevia_connect_state");
		// The receiver is registered before the first scan starts, so connect and bond events from
		// this screen reach deviceBindCallbackHandler.
		mLocalBroadcastManager.registerReceiver(bindBroadcastReceiver, mainFilter);
		// startScan posts CLEAR_DATA instead of clearing at once. That message is handled only
		// after init returns, and by then myListAdapter below already exists.
		startScanner();

		myListAdapter = new MyListAdapter();
		hy_bind_list.setAdapter(myListAdapter);
		setWatchIcon(deviceName);
	}

	private void setListener(){
		findViewById(R.id.bind_connect_watch_quit).setOnClickListener(this);
		hy_bind_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards against a tap that lands after CLEAR_DATA has emptied the list but before
				// the ListView has redrawn.
				if (position > mBroadcastInfoList.size() - 1){
					HyLog.e("position = " +position+",mBroadcastInfoList.size()-1 = "+(mBroadcastInfoList.size()-1));
					return;
				}
				BroadcastInfo info = mBroadcastInfoList.get(position);
				// Mode 1 devices get the firmware update dialog instead of a connect. Any
				// exception from connectDevice is only logged, so the list stays usable.
				if (info.getDeviceMode()==1) {
					forceToOTA(info);
				}else {
					try {
						connectDevice(info);
					}catch (Exception e){
						HyLog.e("OnItemClickListener connect  e = "+e.toString());
					}

				}
			}
		});
	}

	/**
	 * Picks the large header image for the target model. The Producter checks come first, so a
	 * name they accept never reaches the literal comparisons. A name that matches nothing keeps
	 * whatever image bind_watch_icon already shows.
	 */
	private void setWatchIcon(String name){
		if (Producter.isHW25(name)){
			bind_watch_icon.setImageResource(R.drawable.binding_watch_hw25p);
		}else if (Producter.isHX07(name)) {
			bind_watch_icon.setImageResource(R.drawable.binding_watch_hx07);
		}else if (Producter.isHX09(name)) {
			bind_watch_icon.setImageResource(R.drawable.binding_watch_hx09);
		}else if (Producter.isHW19(name)) {
			bind_watch_icon.setImageResource(R.drawable.binding_watch_hw19);
		}else if (Producter.isHW29(name)) {
			bind_watch_icon.setImageResource(R.drawable.binding_watch_hw29);
		}else if (Producter.isHW10F(name)) {
			bind_watch_icon.setImageResource(R.drawable.binding_watch_hw10f);
		}else if (Producter.isHW10H(name)) {
			bind_watch_icon.setImageResource(R.drawable.binding_watch_hw10h);
		}else if (Producter.isHW31(name)) {
			bind_watch_icon.setImageResource(R.drawable.binding_watch_hw31);
		}else if ("HX06H".equals(name) || "HX 06H".equals(name) || "HX06H BR".equals(name) || "HX06H PL".equals(name)) {
			bind_watch_icon.setImageResource(R.drawable.binding_wristband_hx06hhx06);
		}else if ("HX10".equals(name)) {
			bind_watch_icon.setImageResource(R.drawable.binding_wristband_hx10);
		}else if ("HX10S".equals(name)) {
			bind_watch_icon.setImageResource(R.drawable.binding_wristband_hx10);
		}else if ("HX11".equals(name) || "HX11 BR".equals(name) || "HX11 PL".equals(name) || "HX10F".equals(name)) {
			bind_watch_icon.setImageResource(R.drawable.binding_wristband_hx11);
		}else if ("HX03F".equals(name)) {
			bind_watch_icon.setImageResource(R.drawable.binding_wristband_hx03f);
		}else if ("HX 03F".equals(name)) {
			bind_watch_icon.setImageResource(R.drawable.binding_wristband_hx03f);
		}else if ("HX03W".equals(name)) {
			bind_watch_icon.setImageResource(R.drawable.binding_wristband_hx03w);
		}else if ("HX03".equals(name)) {
			bind_watch_icon.setImageResource(R.drawable.binding_wristband_hx03);
		}else if ("HW01".equals(name)) {
			bind_watch_icon.setImageResource(R.drawable.binding_wristband_hw01hw01plus);
		}else if ("HW02".equals(name)) {
			bind_watch_icon.setImageResource(R.drawable.binding_wristband_hw02hw02plus);
		}else if ("HW25H".equals(name) || "HW25H PL".equals(name) || "HW25H PL1".equals(name)) {
			bind_watch_icon.setImageResource(R.drawable.binding_watch_hw25h);
		}else if ("HW25S".equals(name)) {
			bind_watch_icon.setImageResource(R.drawable.binding_watch_hw25s);
		}
	}

	/**
	 * Sets the row icon for one scanned device. isHW25PPL is tested before isHW25, so it wins for
	 * any name both accept. The literal names cover spacing and Plus variants, such as HW01,
	 * HW01Plus and HW01 Plus, which share one image.
	 */
	private void setBandImage(String name,ImageView bind_img){
		if (Producter.isHW25PPL(name)){
			bind_img.setImageResource(R.drawable.scanning_hw25p_pl_ic);
		}else if (Producter.isHW25(name)){
			bind_img.setImageResource(R.drawable.scanning_hw25p_ic);
		}else if (Producter.isHX07(name)) {
			bind_img.setImageResource(R.drawable.scanning_hx07_ic);
		}else if (Producter.isHX09(name)) {
			bind_img.setImageResource(R.drawable.scanning_hx09_ic);
		}else if (Producter.isHW19(name)) {
			bind_img.setImageResource(R.drawable.scanning_hw19_ic);
		}else if (Producter.isHW29(name)) {
			bind_img.setImageResource(R.drawable.scanning_hw29_ic);
		}else if (Producter.isHW10H(name)) {
			bind_img.setImageResource(R.drawable.scanning_hw10h_ic);
		}else if (Producter.isHW10F(name)) {
			bind_img.setImageResource(R.drawable.scanning_hw10f_ic);
		}else if (Producter.isHW31(name)) {
			bind_img.setImageResource(R.drawable.scanning_hw31_ic);
		}else if ("HX06H".equals(name) || "HX 06H".equals(name) || "HX06H BR".equals(name) || "HX06H PL".equals(name)) {
			bind_img.setImageResource(R.drawable.scanning_wristband_hw06hhx06);
		}else if ("HX 06".equals(name)) {
			bind_img.setImageResource(R.drawable.scanning_wristband_hw06hhx06);
		}else if ("HX06".equals(name)) {
			bind_img.setImageResource(R.drawable.scanning_wristband_hw06hhx06);
		}else if ("HX10".equals(name)) {
			bind_img.setImageResource(R.drawable.scanning_wristband_hx10);
		}else if ("HX10S".equals(name)) {
			bind_img.setImageResource(R.drawable.scanning_wristband_hx10);
		}else if ("HX11".equals(name) || "HX11 BR".equals(name) || "HX11 PL".equals(name) || "HX10F".equals(name)) {
			bind_img.setImageResource(R.drawable.scanning_wristband_hx11);
		}else if ("HX03F".equals(name)) {
			bind_img.setImageResource(R.drawable.scanning_wristband_hx03f);
		}else if ("HX 03F".equals(name)) {
			bind_img.setImageResource(R.drawable.scanning_wristband_hx03f);
		}else if ("HX03W".equals(name)) {
			bind_img.setImageResource(R.drawable.scanning_wristband_hx03w);
		}else if ("HX03".equals(name)) {
			bind_img.setImageResource(R.drawable.scanning_wristband_hx03);
		}else if ("HW01".equals(name)) {
			bind_img.setImageResource(R.drawable.scanning_wristband_hw01hw01plus);
		}else if ("HW01Plus".equals(name)) {
			bind_img.setImageResource(R.drawable.scanning_wristband_hw01hw01plus);
		}else if ("HW01 Plus".equals(name)) {
			bind_img.setImageResource(R.drawable.scanning_wristband_hw01hw01plus);
		}else if ("HW02".equals(name)) {
			bind_img.setImageResource(R.drawable.scanning_wristband_hw02hw02plus);
		}else if ("HW02Plus".equals(name)) {
			bind_img.setImageResource(R.drawable.scanning_wristband_hw02hw02plus);
		}else if ("HW02 Plus".equals(name)) {
			bind_img.setImageResource(R.drawable.scanning_wristband_hw02hw02plus);
		}else if ("HW25H".equals(name) || "HW25H PL".equals(name) || "HW25H PL1".equals(name)) {
			bind_img.setImageResource(R.drawable.scanning_hw25h_ic);
		}else if ("HW25S".equals(name)) {
			bind_img.setImageResource(R.drawable.scanning_hw25s_ic);
		}
	}

	/**
	 * Handles changes to the device list on the activity's thread. mBroadcastInfoList is only
	 * added to, sorted and cleared inside this callback, and the adapter and click listener read
	 * it on the same thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_ADAPTER:
					BroadcastInfo broadcastInfo = (BroadcastInfo) msg.obj;
					// For HX07 targets, a device named like deviceOTAName is added before the
					// model filter runs, and the method returns at once. Returning false from a
					// Handler.Callback only lets the Handler fall through to its own empty
					// handleMessage.
					if (deviceOTAName != null&&broadcastInfo!=null&&broadcastInfo.getDeviceName()!=null){
						if (broadcastInfo.getDeviceName().equalsIgnoreCase(deviceOTAName)){
							mBroadcastInfoList.add(broadcastInfo);
							updateDeviceList();
							if (myListAdapter != null) {
								myListAdapter.notifyDataSetChanged();
							}
							return false;
						}
					}
					if (broadcastInfo != null)
						HyLog.e("HyBindWatchActivity " + "deviceName = " + deviceName + ",Producter = " + broadcastInfo.getDeviceName());
					boolean isAdd = false;
					// Most models match by substring. A target of HW25 therefore also accepts
					// HW25P, HW25H and HW25S names, while HW25P accepts only names containing
					// HW25P. A target not listed here must equal the advertised name, ignoring
					// case.
					if (broadcastInfo != null) {
						if ("HW01".equals(deviceName)) {
							isAdd = broadcastInfo.getDeviceName().contains("HW01");
						} else if ("HW02".equals(deviceName)) {
							isAdd = broadcastInfo.getDeviceName().contains("HW02");
						} else if ("HX03F".equals(deviceName)) {
							isAdd = broadcastInfo.getDeviceName().contains("HX03F") || broadcastInfo.getDeviceName().contains("HX 03F");
						} else if ("HX03".equals(deviceName)) {
							isAdd = broadcastInfo.getDeviceName().contains("HX03") || broadcastInfo.getDeviceName().contains("HX 03");
						} else if ("HX03W".equals(deviceName)) {
							isAdd = broadcastInfo.getDeviceName().contains("HX03W") || broadcastInfo.getDeviceName().contains(" HX03W");
						} else if ("HX06H".equals(deviceName)) {
							isAdd = broadcastInfo.getDeviceName().contains("HX06")
									|| broadcastInfo.getDeviceName().contains("HX 06")
									|| broadcastInfo.getDeviceName().contains("HX 06H")
									|| broadcastInfo.getDeviceName().contains("HX06H")
									|| broadcastInfo.getDeviceName().contains("HX06H BR")
									|| broadcastInfo.getDeviceName().contains("HX06H PL");
						} else if ("HW25".equals(deviceName)) {
							isAdd = broadcastInfo.getDeviceName().contains("HW25");
						} else if ("HW25P".equals(deviceName)) {
							isAdd = broadcastInfo.getDeviceName().contains("HW25P");
						} else if ("HW25H".equals(deviceName)) {
							isAdd = broadcastInfo.getDeviceName().contains("HW25H");
						} else if ("HW25S".equals(deviceName)) {
							isAdd = broadcastInfo.getDeviceName().contains("HW25S");
						} else if ("HX11".equals(deviceName)) {
							isAdd = Producter.isDeviceHX11Series(broadcastInfo.getDeviceName());
						} else if ("HX06H".equals(deviceName)) {
							isAdd = Producter.isDeviceHX06HSeries(broadcastInfo.getDeviceName());
						} else if ("HW10H".equals(deviceName)) {
							isAdd = Producter.isDeviceHW10HSeries(broadcastInfo.getDeviceName());
						} else if ("HX10F".equals(deviceName)) {
							isAdd = broadcastInfo.getDeviceName().contains("HX10F");
						} else {
							isAdd = broadcastInfo.getDeviceName() != null && broadcastInfo.getDeviceName().equalsIgnoreCase(deviceName);
						}
					}
						// Each accepted device is appended and then the whole list is re-sorted by
						// RSSI, so row positions can shift as new devices arrive.
						if (isAdd) {
						mBroadcastInfoList.add(broadcastInfo);
						updateDeviceList();
						if (myListAdapter != null) {
							myListAdapter.notifyDataSetChanged();
						}
					}
					break;
				case CLEAR_DATA:
					// The address list is cleared as well, so the next scan can report devices
					// seen before; otherwise they would be dropped as repeats.
					mBroadcastInfoList.clear();
					scanDeviceAddressList.clear();
					if (myListAdapter != null) {
						myListAdapter.notifyDataSetChanged();
					}
					break;
				// Runs CONNECTTING_TIMEOUT_TIME after connectDevice unless a state other than 1
				// arrived first. It disconnects, restores the stopped-scan controls and takes the
				// state-3 path, which calls connectFail again and dismisses the connect dialog.
				case CONNECTTING_TIMEOUT:
					HyLog.e("mytest", "连接超时");
					if (mBtCommandExecutor != null) {
						mBtCommandExecutor.sendDisconnectBand();
					}
					scanningStateSet(false);
					connectFail();
					connectStateHandle(3);
					break;
				default:
					break;
			}
			return false;
		}
	});
	private boolean isScanning = false;
	/**
	 * Receives callbacks from BleScanner. Results go through updateBroadcastInfoList to handler,
	 * scan end goes to deviceBindCallbackHandler, and the branches that open dialogs or settings
	 * prompts are wrapped in runOnUiThread.
	 */
	private BleScanner.ScanListener mOnScannerCallBackListener = new BleScanner.ScanListener() {
		@Override
		public void onScanDeviceInfoCallback(BroadcastInfo broadcastInfo) {
			HyLog.e("BindActivity BroadcastInfo name = " + broadcastInfo.getDeviceName() + ",address = " + broadcastInfo.getDeviceAddress()+",mode = "+broadcastInfo.getDeviceMode()+",rssi = "+broadcastInfo.getDeviceRSSI());
			// Only band or watch products pass. The first report for each address is kept, and
			// later reports for that address are dropped, even with a newer RSSI, until CLEAR_DATA
			// empties the address list.
			if (broadcastInfo.getProductType() == Producter.PRODUCT_BAND_OR_WATCH) {
				if (!scanDeviceAddressList.contains(broadcastInfo.getDeviceAddress())) {
					scanDeviceAddressList.add(broadcastInfo.getDeviceAddress());
				}else {
					return;
				}
			}else {
				return;
			}
			updateBroadcastInfoList(broadcastInfo);
		}

		@Override
		public void
		onScanStateCallback(int state) {
			switch (state) {
				case 2006:
					// Treated the same as connect state 3: fail panel, dialog dismissed, scan
					// controls shown as stopped.
					connectStateHandle(3);
					break;
				case 2004:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							SystemStateUtil.postLocationEvent(HyBindWatchActivity.this);
						}
					});
					break;
				case 2003:
					HyLog.e("扫描未初始化");
					break;
				case 2005:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LocationPermissionUtil.requestLocationPermission(HyBindWatchActivity.this, 901);
						}
					});

					break;
				case 2007: //扫描停止
					// SCAN_TIMEOUT then resets the controls and, if nothing matched, shows the
					// nothing-found panel.
					deviceBindCallbackHandler.sendEmptyMessage(SCAN_TIMEOUT);
					break;
				case 2002:
					HyLog.e("扫描中");
					isScanning = true;
					break;
				case 2009:
					HyLog.e("DEVICE_SYSTEM_BOND");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							systemDeviceDialog();
						}
					});
					break;
			}
		}

		@Override
		public void onScanConnectCallback(int connectState,BroadcastInfo broadcastInfo){

		}
	};

	private void updateBroadcastInfoList(BroadcastInfo broadcastInfo) {
		// Message.obtain takes a pooled message. Sending it to handler moves the list change onto
		// that handler's thread.
		Message msg = Message.obtain();
		msg.obj = broadcastInfo;
		msg.what = UPDATE_ADAPTER;
		handler.sendMessage(msg);
	}

	/**
	 * Sorts strongest signal first. Example: lhs -40 and rhs -70 give -70 - (-40) = -30, which is
	 * negative, so -40 sorts ahead of -70.
	 */
	public class order implements Comparator<BroadcastInfo> {

		@Override
		public int compare(BroadcastInfo lhs, BroadcastInfo rhs) {
			return rhs.getDeviceRSSI() - lhs.getDeviceRSSI();          //降序排列
		}

	}

	/**
	 * Sorts in place on the caller's thread, which is handler's, then requests a redraw on the UI
	 * thread. handler also notifies right after this call, so the adapter refreshes twice.
	 */
	private void updateDeviceList() {
		if (mBroadcastInfoList != null) {
			Collections.sort(mBroadcastInfoList, new order());
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (myListAdapter != null) {
					myListAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	private void startScanner(){
		// With Bluetooth off, no scan starts. SystemStateUtil.postLocationEvent is called instead,
		// and the scan controls keep their current state.
		if (!HyBluetoothLoaderService.isBluetoothOn()) {
			SystemStateUtil.postLocationEvent(this);
		}else {
			startScan();
		}
	}

	private void startScan() {
		Message message = deviceBindCallbackHandler.obtainMessage(STOP_REFRESH);
		deviceBindCallbackHandler.sendMessageDelayed(message, 1500);
		// Clears results from the previous run before scanning, so stale rows and addresses do not
		// survive a rescan.
		deviceListClear();
		if (mBtScanner != null && mOnScannerCallBackListener != null) {
			// 30 * 1000L is 30,000 ms. The controls switch to the scanning state only when a
			// scanner exists.
			mBtScanner.startScan(true,30 * 1000L,listener,false,this);
			scanningStateSet(true);
		}
	}
	/**
	 * 状态设置
	 * @param isScanning
	 */
	private void scanningStateSet(boolean isScanning) {
		// true shows the scanning text and the progress bar and hides rescan; false does the
		// reverse. Rescan is therefore offered only while no scan is shown as running.
		if (isScanning) {
			hy_search_tip.setText(R.string.scaning);
			bind_rescan_ly.setVisibility(View.INVISIBLE);
			bind_bar_progress.show();
		}else {
			hy_search_tip.setText(R.string.connect_guide_scan_stop);
			bind_rescan_ly.setVisibility(View.VISIBLE);
			bind_bar_progress.hide();
		}
	}
	private void deviceListClear() {
		handler.sendEmptyMessage(CLEAR_DATA);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bind_connect_watch_quit:
				quitDialog();
				break;
			case R.id.bind_rescan_ly:
				// Rescan needs location permission. Without it, a request with code 901 is made
				// and no scan starts on this tap.
				if (LocationPermissionUtil.hasLocationPermission(this)){
					startScanner();
				}else {
					LocationPermissionUtil.requestLocationPermission(this,901);
				}

				break;
		}
	}

	/**
	 * Reads mBroadcastInfoList directly, so every change to that list must be followed by
	 * notifyDataSetChanged on the UI thread, as handler does.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Inflates and caches the child views once per row view. Recycled rows get the cached
			// Holder back from the tag.
			if (convertView == null) {
				convertView = View.inflate(HyBindWatchActivity.this, R.layout.bind_item, null);
				holder = new Holder();
				holder.bind_img = convertView.findViewById(R.id.bind_img);
				holder.bind_name = convertView.findViewById(R.id.bind_name);
				holder.bind_address = convertView.findViewById(R.id.bind_address);
				holder.bind_rssi_img = convertView.findViewById(R.id.bind_rssi_img);
				holder.bind_weight_text = convertView.findViewById(R.id.bind_weight_text);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Returns the row unfilled if the list shrank after the ListView asked for this
			// position.
			if (position > mBroadcastInfoList.size() - 1){
				return convertView;
			}
			final BroadcastInfo broadcastInfo = mBroadcastInfoList.get(position);
			// Known series show a fixed or localized model name instead of the advertised one. The
			// order of these checks decides which label wins when a name fits more than one.
			if (Producter.isHX07(broadcastInfo.getDeviceName())) {
				holder.bind_name.setText(getString(R.string.band_hx07_name));
			}else if (Producter.isHW25P(broadcastInfo.getDeviceName())) {
				holder.bind_name.setText(getString(R.string.band_hw25p_name));
			}else if (Producter.isDeviceHX03F(broadcastInfo.getDeviceName())) {
				holder.bind_name.setText(getString(R.string.band_hx03f_name));
			}else if (Producter.isDeviceHX06HSeries(broadcastInfo.getDeviceName())) {
				holder.bind_name.setText("HX06H");
			}else if (Producter.isDeviceHX11Series(broadcastInfo.getDeviceName())) {
				holder.bind_name.setText("HX11");
			}else if (Producter.isDeviceHW10HSeries(broadcastInfo.getDeviceName())) {
				holder.bind_name.setText("HW10H");
			}else if (Producter.isDeviceHW25HSeries(broadcastInfo.getDeviceName())) {
				holder.bind_name.setText("HW25H");
			} else {
				holder.bind_name.setText(broadcastInfo.getDeviceName());
			}
			holder.bind_address.setText(broadcastInfo.getDeviceAddress());

			// Only scale products fill the weight text, with kg appended to getWeight().
			if (broadcastInfo.getProductType() == Producter.PRODUCT_SCALE) {
				holder.bind_weight_text.setText(broadcastInfo.getScaleData().getWeight() + "kg");
			}

			int rssi = broadcastInfo.getDeviceRSSI();
			// Strict comparisons set the bar edges. Example: -50 is not above -50, so it gets
			// bluetooth2; -89 gets bluetooth1; -90 and below get bluetooth0.
			if (rssi > -50) {
				holder.bind_rssi_img.setImageResource(R.drawable.bluetooth3);
			}else if (rssi > -75) {
				holder.bind_rssi_img.setImageResource(R.drawable.bluetooth2);
			}else if (rssi > -90) {
				holder.bind_rssi_img.setImageResource(R.drawable.bluetooth1);
			}else {
				holder.bind_rssi_img.setImageResource(R.drawable.bluetooth0);
			}

			setBandImage(broadcastInfo.getDeviceName(),holder.bind_img);
			return convertView;
		}

		class Holder{
			TextView bind_name;
			TextView bind_address;
			ImageView bind_img;
			ImageView bind_rssi_img;
			TextView bind_weight_text;

		}
	}

	/**
	 * 强制OTA
	 * @param broadcastInfo
	 */
	private void forceToOTA(BroadcastInfo broadcastInfo) {
		// A new dialog is created on every call. Its content is set after show() because
		// AlertDialog installs its own layout when first shown, which would replace content set
		// earlier.
		final Dialog bindChoose = new AlertDialog.Builder(HyBindWatchActivity.this, R.style.BaseDialog).create();
		if (!bindChoose.isShowing()) {
			bindChoose.show();
			View inflate = LayoutInflater.from(this).inflate(R.layout.layout_ota_dialog, null);
			bindChoose.getWindow().setContentView(inflate);
			RelativeLayout rl_cancel = inflate.findViewById(R.id.rl_cancel);
			RelativeLayout rl_update = inflate.findViewById(R.id.rl_update);

			rl_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					bindChoose.dismiss();
				}
			});
			// Update stops the scan and leaves this screen through gotoOTA. Cancel only closes the
			// dialog, and scanning carries on.
			rl_update.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					bindChoose.dismiss();
					gotoOTA(broadcastInfo.getDeviceName(),broadcastInfo.getDeviceAddress());
				}
			});
		}
	}

	private void gotoOTA(String name, String address) {
		if (mBtScanner != null) {
			mBtScanner.stopScan();
		}
		// Only B52-set and HX07 names open OfficialDfuActivity with the name and address extras.
		// Any other name just stops scanning, and the activity finishes in both cases.
		if (Producter.isB52Set(name) || Producter.isHX07(name)) {
			HyLog.e("gotoOTA  OfficialDfuActivity"+name);
			Intent mIntent = new Intent(this, OfficialDfuActivity.class);
			mIntent.putExtra("hy_ota_device_name", name);
			mIntent.putExtra("hy_ota_device_address", address);
			startActivity(mIntent);
		}
		finish();
	}

	//绑定结果判断
	private void BindResultHandle(boolean bindResult) {
		// On success the data is saved only when a logged-in user exists and both
		// connected_address and connect_DeviceName are set. The move to TabMainActivity happens in
		// every success case.
		if (bindResult) {
			UserDataOperator mOperator = new UserDataOperator(this);
			UserInfo mUserInfo = mOperator.getLoginUser();
			HyLog.e("绑定成功 mUserInfo= " + mUserInfo+",connected_address = "+connected_address+",connect_DeviceName = "+connect_DeviceName);
			if (mUserInfo != null) {
				if (connected_address!=null&&connect_DeviceName!=null){
					// The stored bind record holds the name and address; the other two BindDevice
					// arguments are null.
					mUserInfo.setBindDevice(new BindDevice(connect_DeviceName,connected_address,null,null));
					mOperator.updateUserInfo(mUserInfo, UserDataOperator.USER_INFO_BIND_DEVICE);
					HyUserUtil.setLoginUser(mUserInfo);
					// HW25H and HW25S bindings also switch on automatic heart-rate testing for
					// this account and set the HW25 command helper flag.
					if (Producter.isHW25H(connect_DeviceName)||Producter.isHW25S(connect_DeviceName)){
						UserSettings mSettings = new UserSettings(mUserInfo.getUserAccount());
						mSettings.setAutoHeartRateTest(true);
						SettingDataOperator mSettingDataOperator = new SettingDataOperator(this);
						mSettingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_AUTO_HEARTRATE_TEST, mSettings);
						HW25CommandHelper.getInstance().setOtherFlag(true);
					}
					if (mNetWorkManager != null) {
						mNetWorkManager.bindMac(mUserInfo.getUserAccount(), connect_DeviceName, connected_address);
					}
				}
			}

			ImageConfig.maxImageSize = 801;
			Intent mIntent = new Intent(this, TabMainActivity.class);
			startActivity(mIntent);
			finish();
		}else {
			HyLog.e("绑定失败，断开连接");
			if (mBtCommandExecutor != null) {
				mBtCommandExecutor.sendDisconnectBand();
			}
			// Dismissing connectDialog below triggers its dismiss listener, which clears the
			// scanned list and address set.
			Toast.makeText(this, getString(R.string.sdk_band_fail), Toast.LENGTH_LONG).show();
			if (connectDialog != null && connectDialog.isShowing()) {
				connectDialog.dismiss();
			}
		}
	}

	private final int CONNECTTING_TIMEOUT = 0X05;
	/**
	 * 1000 * 40 is 40,000 ms, the wait before a connect attempt is abandoned.
	 */
	private final int CONNECTTING_TIMEOUT_TIME = 1000 * 40;
	/**
	 * Name of the device last tapped for connect, read by BindResultHandle when it saves the
	 * binding.
	 */
	private String connect_DeviceName = null;
	/**
	 * Needs mBtCommandExecutor. The scan is stopped before connecting. A device with a null name
	 * is not connected, and the scan stays stopped with the rescan control shown.
	 */
	private void connectDevice(BroadcastInfo broadcastInfo) {
		if (mBtCommandExecutor != null) {
			if (mBtScanner != null) {
				HyLog.e("connectDevice 停止扫描");
				mBtScanner.stopScan();
				scanningStateSet(false);
			}
			connect_DeviceName = broadcastInfo.getDeviceName();
			if (connect_DeviceName != null) {
				HyBluetoothLoaderService.setWhoConnect(5002);
				showConnectDialog();
				mBtCommandExecutor.sendConnectBand(broadcastInfo.getDeviceName(), broadcastInfo.getDeviceAddress());
				Message mMessage = new Message();
				mMessage.what = CONNECTTING_TIMEOUT;
				// The timeout is queued on handler, but it is cancelled by handler.removeMessages
				// from deviceBindCallbackHandler, so both places must use the same what value.
				handler.sendMessageDelayed(mMessage, CONNECTTING_TIMEOUT_TIME);
			}
		} else {
			HyLog.e("bind connectDevice mBtScanner = "+mBtScanner);
		}
	}

	private void showConnectDialog() {
		// The dialog is created once and then reused. Its listeners are set again on each call,
		// and the view is inflated only when the dialog is not already showing.
		if (connectDialog == null) {
			connectDialog = new AlertDialog.Builder(this,R.style.BaseDialog).create();
		}
		connectDialog.setCanceledOnTouchOutside(false);
		// Any dismissal empties the scanned list and address set through CLEAR_DATA. This includes
		// dismissals after a failure, a timeout, a bind failure or onDestroy.
		connectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				deviceListClear();
				if (myListAdapter!=null) {
					myListAdapter.notifyDataSetChanged();
				}
			}
		});

		DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				// The first back press is consumed. Key events repeated by holding the key return
				// false and are left to the default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		};

		//返回键屏蔽
		connectDialog.setOnKeyListener(onKeyListener);
		if (!connectDialog.isShowing()) {
			// show() is wrapped because it can throw when the activity window is no longer valid.
			// The content is still set afterwards.
			try {
				connectDialog.show();
			}catch (Exception e){
				e.printStackTrace();
			}
			View inflate = LayoutInflater.from(this).inflate(R.layout.layout_bind_dialog, null);
			connectDialog.getWindow().setContentView(inflate);
			// 320 by 200 dp are converted to pixels for this screen's density.
			connectDialog.getWindow().setLayout(DensityUtil.dip2px(this, 320.0F),
					DensityUtil.dip2px(this, 200.0F));
			imageView_refresh = inflate.findViewById(R.id.imageView_refresh);
			Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.matta_0);
			loadAnimation.setInterpolator(new LinearInterpolator());
			imageView_refresh.startAnimation(loadAnimation);
		}
	}

	private void connectFail() {
		// Shows the connect-failed panel and hides the header image and the nothing-found panel.
		bind_watch_ly_icon.setVisibility(View.GONE);
		bind_watch_ly_scan_null.setVisibility(View.GONE);
		bind_watch_ly_connect_fail.setVisibility(View.VISIBLE);
	}

	private void scanResultHandle() {
		// Only an empty result switches to the nothing-found panel; when there are results, the
		// panels stay as they are.
		if (mBroadcastInfoList.size() == 0) {
			bind_watch_ly_icon.setVisibility(View.GONE);
			bind_watch_ly_scan_null.setVisibility(View.VISIBLE);
			bind_watch_ly_connect_fail.setVisibility(View.GONE);
		}
	}
	/**
	 * Second handler, for connection state, bond result and scan end. Each case returns false,
	 * which lets the Handler fall through to its empty handleMessage.
	 */
	private Handler deviceBindCallbackHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case CONNECT_MSG_CONNECT_STATE_CHANGE:
					Bundle extras = msg.getData();
					connected_address = extras.getString(CONNECT_MSG_BUNDLE_KEY_ADDRESS, null);
					int state = extras.getInt(CONNECT_MSG_BUNDLE_KEY_STATE, -1);

					HyLog.e("连接状态 = " + state + ",connected_address = " + connected_address);
					// Any state except 1, including -1 for a missing one, cancels the pending
					// connect timeout.
					if (state != 1){
						handler.removeMessages(CONNECTTING_TIMEOUT);
					}
					connectStateHandle(state);
					break;
				case BIND_RESULT_MSG:
					Bundle bundle = msg.getData();
					boolean result = bundle.getBoolean(BIND_RESULT_KEY, false);
					HyLog.e("bindResult = " + result);
					BindResultHandle(result);
					break;
				case SCAN_TIMEOUT:
					HyLog.e("扫描停止");
					isScanning = false;
					scanResultHandle();
					scanningStateSet(false);
					break;
				case SCANNER_UPDATE:
					HyLog.e("SCANNER_UPDATE更新");
					break;
			}
			return false;
		}
	});
	/**
	 * Called from state broadcasts, the connect timeout and scan state 2006. States 1 and 4 only
	 * log. State 2 counts as a completed bind without waiting for the bond broadcast. States 0 and
	 * 3 close the connect dialog and show the stopped-scan controls.
	 */
	private void connectStateHandle(int state) {
		switch (state) {
			case 1:
				HyLog.e("deviceBindCallbackHandler 正在连接");
				break;
			case 4:
				HyLog.e("deviceBindCallbackHandler 正在连接");
				break;
			case 2:

				BindResultHandle(true);
				break;
			case 3:
				connectFail();
				// 继续执行连接失败处理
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

	@Override
	protected void onDestroy(){
		// Releases what init registered. Dismissing a showing connectDialog avoids leaking its
		// window once the activity is gone.
		HyLog.e("bind activity onDestroy 注销掉广播");
		if (mLocalBroadcastManager!=null){
			mLocalBroadcastManager.unregisterReceiver(bindBroadcastReceiver);
		}
		if (mBtScanner!=null){
			mBtScanner.removeListener(listener);
		}
		if (connectDialog != null && connectDialog.isShowing()) {
			connectDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Reused exit prompt. Done stops scanning and drops the adapter reference, so queued handler
	 * messages skip notifyDataSetChanged, then finishes. The other button only closes the prompt.
	 */
	private void quitDialog() {

		if (quitDialog == null) {
			quitDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
		}
		quitDialog.setCanceledOnTouchOutside(false);
		if (!quitDialog.isShowing()) {
			quitDialog.show();
			View inflate = LayoutInflater.from(this).inflate(R.layout.layout_dialog_binding_quit, null);
			quitDialog.setContentView(inflate);
			RelativeLayout rl_privacy = inflate.findViewById(R.id.rl_privacy);
			RelativeLayout rl_done = inflate.findViewById(R.id.rl_done);

			rl_privacy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (quitDialog != null) {
						quitDialog.dismiss();
					}
				}
			});

			rl_done.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mBtScanner != null) {
						mBtScanner.stopScan();
					}
					if (quitDialog != null) {
						quitDialog.dismiss();
					}
					myListAdapter = null;
					finish();
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back alone never leaves this screen, since this branch always returns true. When the
		// service reports connect state 0 or 3, a connect dialog that is still showing is closed
		// instead.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			HyLog.e("HyBluetoothLoaderService.getConnectState() = "+ HyBluetoothLoaderService.getConnectState());
			if (HyBluetoothLoaderService.getConnectState()==0||HyBluetoothLoaderService.getConnectState()==3){
				if (connectDialog!=null&&connectDialog.isShowing()){
					connectDialog.dismiss();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Shown when the scanner reports state 2009 and reused like quitDialog. On a Chinese locale a
	 * localized image is used; the settings button opens the system Bluetooth screen, and onResume
	 * closes the prompt when the user returns.
	 */
	private void systemDeviceDialog() {
		if (unpairDialog == null){
			unpairDialog = new AlertDialog.Builder(this,R.style.BaseDialog).create();
		}

		unpairDialog.setCanceledOnTouchOutside(false);
		if (!unpairDialog.isShowing()) {
			unpairDialog.show();
			View inflate = LayoutInflater.from(this).inflate(R.layout.layout_system_unbundle_dialog, null);
			unpairDialog.setContentView(inflate);

			RelativeLayout unpair_later = inflate.findViewById(R.id.system_unpair_later);
			RelativeLayout unpair_set = inflate.findViewById(R.id.system_unpair_set);
			ImageView imageView = inflate.findViewById(R.id.system_unpair_img);
			if (LocaleUtil.isChineseLocale(this)) {
				imageView.setBackground(getResources().getDrawable(R.drawable.unpair_img_cn));
			}

			unpair_later.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					unpairDialog.dismiss();
				}
			});

			unpair_set.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoSystemBLESetting();
					unpairDialog.dismiss();
				}
			});
		}
	}
	/**
	 * 跳转到系统蓝牙设置界面
	 */
	private void gotoSystemBLESetting() {
		Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
		startActivity(intent);
	}

	/**
	 * 关闭绑定系统提示框
	 */
	private void dismissUnpairDialog(){
		if (unpairDialog!=null&&unpairDialog.isShowing()){
			unpairDialog.dismiss();
		}
	}
}
