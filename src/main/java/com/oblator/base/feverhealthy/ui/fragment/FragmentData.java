/*
 * Drives the home data screen: a pager of summary cards sits above a list of data rows, and the
 * list header shows binding and sync state; all of it is built once in onCreate and handed back by
 * onCreateView. Device events arrive through local broadcasts, scanner callbacks and the data
 * listeners of four sync helpers, and each one becomes a message for dataHandler, which refreshes
 * cards and rows, redraws the sync header and reacts when a sync completes. A sync starts from
 * pull-to-refresh or one second after onCreate, runs as a TaskExecutor task and picks its entry
 * point by the current band type. When a sync finishes, the handler reloads the stored firmware
 * version, may offer an upgrade while TabMainActivity.isShownOtaInfo is still false, and uploads
 * the data. Card positions always come from fragmentCardList, which has to be rebuilt by initList,
 * followed by a new adapter, whenever the bound devices change.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.oblator.base.feverhealthy.AppActivityManager;
import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.bluetooth.BleScanner;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.bluetooth.ScanListenerHolder;
import com.oblator.base.feverhealthy.bluetooth.health.Hw07DataManager;
import com.oblator.base.feverhealthy.bluetooth.data.sleep.ProtocolSyncHelper;
import com.oblator.base.feverhealthy.bluetooth.ota.BandDataSyncManager;
import com.oblator.base.feverhealthy.bluetooth.ota.OtaUpgradeHelper;
import com.oblator.base.feverhealthy.bluetooth.devices.hw25.Hw25DataSyncHelper;
import com.oblator.base.feverhealthy.bluetooth.devices.hw25.UpgradeDialogManager;
import com.oblator.base.feverhealthy.bluetooth.sync.SyncState;
import com.oblator.base.feverhealthy.bluetooth.ota.dialog.DeviceActivity;
import com.oblator.base.feverhealthy.bluetooth.ota.nordic.dfu.OfficialDfuActivity;
import com.oblator.base.feverhealthy.bluetooth.ota.qingcheng.QingChengDfuActivity;
import com.oblator.base.feverhealthy.bluetooth.ota.sydtek.SydDfuActivity;
import com.oblator.base.feverhealthy.googlefit.GoogleFitSync;
import com.oblator.base.feverhealthy.net.NetworkManager;
import app.executor.TaskExecutor;
import com.oblator.base.feverhealthy.util.DensityUtil2;
import com.oblator.base.feverhealthy.util.LanguageUtil;
import com.oblator.base.feverhealthy.util.LocationPermissionUtil;
import com.oblator.base.feverhealthy.util.OtaState;
import com.oblator.base.feverhealthy.util.PermissionJumper;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.util.RuntimeFlags;
import com.oblator.base.feverhealthy.util.ScaleHolder;
import com.oblator.base.feverhealthy.util.ScreenUtil2;
import com.oblator.base.feverhealthy.util.SystemStateUtil;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.oblator.base.feverhealthy.ui.Activities.HeartRateContentActivity;
import com.oblator.base.feverhealthy.ui.Activities.HelpActivityEng;
import com.oblator.base.feverhealthy.ui.Activities.PaiDetailActivity;
import com.oblator.base.feverhealthy.ui.Activities.PermissionActivity;
import com.oblator.base.feverhealthy.ui.Activities.ScaleDataListActivity;
import com.oblator.base.feverhealthy.ui.Activities.SleepHistoryNewActivity;
import com.oblator.base.feverhealthy.ui.Activities.SportHistoryNewActivity;
import com.oblator.base.feverhealthy.ui.Activities.food.IntakeAndConsumeActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.BindDeviceActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.BloodOxygenHistoryActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.RunHistoryActivityNew;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.UnSelectDataPickActivity;
import com.oblator.base.feverhealthy.ui.Activities.privacy.AcPrivacyDisClaimer;
import com.oblator.base.feverhealthy.ui.TabMainActivity;
import com.oblator.base.feverhealthy.ui.adapter.CardFragment;
import com.oblator.base.feverhealthy.ui.adapter.DataDragGridAdapter;
import com.oblator.base.feverhealthy.ui.adapter.DataPagerAdapter;
import com.oblator.base.feverhealthy.ui.widget.DrawerLayout;
import com.oblator.base.feverhealthy.ui.widget.ScaleTransformer;

import app.executor.TaskExecutor;
import band.hy.HyBandManager;
import band.hw25.HW25CommandHelper;
import app.config.BandBleManager;

import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DeviceVersion;
import ixdevia.desaypatterns.patterns.GridViewData;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HyWeather;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.PagerDataHeartRate;
import ixdevia.desaypatterns.patterns.PagerDataSleep;
import ixdevia.desaypatterns.patterns.PagerDataSports;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.ScaleSelectData;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * Shared state lives in fields that the broadcast receiver, the scanner listener, the sync-helper
 * listeners and dataHandler all read, so almost every UI change is queued on dataHandler rather
 * than made directly by the caller.
 */
public class FragmentData extends HyBaseMainFragment {
    /**
     * Ordered cards currently shown in the pager. Every position lookup goes through
     * gerPagerPosition against this list, so the list and the adapter built from it must stay in
     * step; initList replaces it with a fresh list each time it runs.
     */
    List<CardFragment> fragmentCardList;
    /**
     * The five card wrappers are created once in initViewPager and reused by every initList
     * rebuild, which lets initList drop a card with remove() by object identity.
     */
    CardFragment fragmentSports;
    CardFragment fragmentHeartRate;
    CardFragment fragmentSleep;
    CardFragment fragmentScale;
    CardFragment fragmentPai;
    AlertDialog showConnectErrorDialog;

    /**
     * Root view inflated only once in onCreate; the null check there stops a second inflation, and
     * onCreateView returns this same instance every time.
     */
    private View dataView = null;
    private ListView main_data_list;
    /**
     * Header widgets are looked up in addListViewHeader and stay null until then;
     * changeListViewItem tests ll_can_not_sync for null to detect that the header does not exist
     * yet.
     */
    private LinearLayout ll_bind_content, ll_add_device, ll_can_not_sync, ll_sync_no_progress;
    private TextView tv_sync_progress;
    private TextView tv_temperature;
    private TextView tv_temperature_desc;
    private ImageView iv_weather_icon;
    private RelativeLayout rl_view_pager;
    private View listHeaderView;//listview的头部view
    private ImageView iv_dot_one, iv_dot_two, iv_dot_three;
    private View v_status_bar;
    private ViewPager dataPager;
    private DrawerLayout mDrawerLayout;
    private AlertDialog upgradeDialog;
    private DataDragGridAdapter mDataDragGridAdapter;
    private AlertDialog remoteServiceDialog;
    /**
     * Latest stored firmware version for the bound band's manufacturer, loaded by initBandVersion.
     * It stays null while no band is bound, and the OTA paths in the receiver, the scan callbacks
     * and the sync-finish handler only act when it is set.
     */
    private BandVersion version;
    private DeviceVersionsOperator mDeviceVersionsOperator;
    private BleScanner mBtScanner;
    private BleCommandSender mBtCommandExecutor;
    private SwipeRefreshLayout swipe_refresh_layout;
    /**
     * Message codes for dataHandler. 6001 to 6005 refresh one data type, 6007 to 6011 tell the
     * newly selected pager card that it is selected, and the rest drive the header, dialogs and
     * permission prompts.
     */
    private final static int MSG_SPORTS_UPDATE = 6001;
    private final static int MSG_HEART_UPDATE = 6002;
    private final static int MSG_SLEEP_UPDATE = 6003;
    private final static int MSG_WEIGHT_UPDATE = 6004;
    private final static int MSG_PAI_UPDATE = 6005;
    private final static int SYN_MSG_DATA_SYN = 6006;
    private final static int PAGER_MSG_SELECT_SPORTS = 6007;
    private final static int PAGER_MSG_SELECT_HEART = 6008;
    private final static int PAGER_MSG_SELECT_SLEEP = 6009;
    private final static int PAGER_MSG_SELECT_SCALE = 6010;
    private final static int PAGER_MSG_SELECT_PAI = 6011;
    private final static int MSG_LAYOUT_ON_TOUCH = 6012;
    private final static int MSG_LAYOUT_ON_FOLD = 60013;
    private final static int MSG_LAYOUT_ON_EXPAND = 6014;
    private final static int MSG_DATA_REFRESH = 6015;
    private final static int MSG_SYSTEM_BOND = 6016;
    private final static int NO_SCAN_WITHOUT_ACCESS = 6017;//没有授权访问位置，无法扫描Ble设备
    private final static int AUTO_CONNECT_FAIL = 6018;//自动连接失败
    private final static int SYN_MSG_DATA_SYN_FINISH = 6019;//同步完成
    private final static int CONNECT_MSG_CONNECTED = 6020;//连接完成
    private final static int MSG_OTA_MODE = 6021;
    private final static int BAND_REFRESH_DATA = 6023;
    private final static int SHOW_USER_GUIDE = 6024;
    private final static int SET_WEATHER_ICON = 6025;
    private final static int SHOW_REMOTE_SERVICE_PERMISSION_DIALOG = 6028;
    /**
     * Public dot-animation code, sent by postDotColor with the index of the dot to highlight in
     * arg1; it lies outside the 6000 range that the private codes use.
     */
    public final static int SET_DOT_VIEW = 259;
    /**
     * Bundle keys used to pass sync progress, the sync event and the scale update type from the
     * broadcast receiver to dataHandler.
     */
    private static final String KEY_MSG_DATA_SYN_PROGRESS = "key_msg_data_sync_progress";
    private static final String KEY_MSG_DATA_SYN_EVENT = "key_msg_data_sync_event";
    private static final String KEY_MSG_DATA_SCALE = "key_msg_scale_data";


    /**
     * Filled with the four action names in initBroadcast; onCreate builds the view only once, so
     * those actions are added only once.
     */
    private IntentFilter mainFilter = new IntentFilter();
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Turns local broadcasts into dataHandler messages. Each action reads its event codes from the
     * extras ixdevia_broad_cast_event1 and event2, which default to -1 when they are absent.
     */
    BroadcastReceiver dataBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("ixdevia_ble_event")) {
                int event1 = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
                int event2 = intent.getIntExtra("ixdevia_broad_cast_event2", -1);
                // Taken from the message pool up front, but it is only sent in the branches that
                // set what.
                Message message = Message.obtain();
                switch (event1) {
                    // Event 1000 (logged as KEY_SYN_DATA_SLEEP) refreshes the sleep card and the
                    // sleep row; 1001 and 1018 do the same for heart rate.
                    case 1000:
                        HyLog.e("dataBroadcastReceiver ====== KEY_SYN_DATA_SLEEP");
                        message.what = MSG_SLEEP_UPDATE;
                        dataHandler.sendMessage(message);
                        break;
                    case 1001:
                        HyLog.e("dataBroadcastReceiver ======KEY_SYN_DATA_HEARTRATE");
                        message.what = MSG_HEART_UPDATE;
                        dataHandler.sendMessage(message);
                        break;
                    // Both 1041 and 1045 lead to the same PAI refresh, so a total-score update and
                    // a timely-score update are handled alike.
                    case 1041:
                        HyLog.e("dataBroadcastReceiver ======KEY_SYN_DATA_PAI");
                        message.what = MSG_PAI_UPDATE;
                        dataHandler.sendMessage(message);
                        break;
                    case 1045:
                        HyLog.e("dataBroadcastReceiver ====== KEY_PAI_TIMELY_SCORE");
                        message.what = MSG_PAI_UPDATE;
                        dataHandler.sendMessage(message);
                        break;
                    case 1009:
                        HyLog.e("dataBroadcastReceiver ====== KEY_BAND_STEPS intExtra2 = " + event2);
                        // A step event whose second extra is missing (-1) is ignored, so no sports
                        // refresh is queued for it.
                        if (event2 == -1) {
                            break;
                        }
                        message.what = MSG_SPORTS_UPDATE;
                        dataHandler.sendMessage(message);
                        break;
                    case 1013:
                        HyLog.e("dataBroadcastReceiver ====== KEY_SPORTS_AIM");
                        message.what = MSG_SPORTS_UPDATE;
                        dataHandler.sendMessage(message);
                        break;
                    // The scale event passes its second extra along under KEY_MSG_DATA_SCALE; the
                    // MSG_WEIGHT_UPDATE handler opens the unselected-data picker only when that
                    // value is 7101, so any other value ends up as a no-op.
                    case 7101:
                        HyLog.e("dataBroadcastReceiver ======KEY_SCALE_DATA");
                        message.what = MSG_WEIGHT_UPDATE;
                        Bundle bundle = new Bundle();
                        bundle.putInt(KEY_MSG_DATA_SCALE, event2);
                        message.setData(bundle);

                        dataHandler.sendMessage(message);
                        break;
                    case 1049:
                        //请求打开蓝牙开关
                        HyLog.e("onReceive 请求打开蓝牙开关");
                        // Only acts while the fragment is attached and the application is in the
                        // foreground; in that case SystemStateUtil.postLocationEvent is handed the
                        // activity, and background requests are logged and dropped.
                        if (getActivity() == null) {
                            break;
                        }
                        if (!MyApplication.getInstance().isBackground()) {
                            HyLog.e("应用在前台");
                            SystemStateUtil.postLocationEvent(getActivity());
                        } else {
                            HyLog.e("应用在后台 不处理");
                        }
                        break;
                    case 1018:
                        HyLog.e("dataBroadcastReceiver ====== KEY_TEST_HEARTRATE");
                        message.what = MSG_HEART_UPDATE;
                        dataHandler.sendMessage(message);
                        break;
                    case 1028:
                         HyLog.e("OTA 准备成功 version = " + version);
                        // A prepare result of 5003, the same value that the upgrade dialog passes
                        // to setConnectMode before sending sendOtaPrepare, starts the firmware
                        // activity through gotoOTA, but only when a stored version is known.
                        if (event2 == 5003) {
                            if (version != null) {
                                gotoOTA(version);
                            }
                        }
                        break;
                    default:

                        break;
                }


            } else if (intent.getAction().equals("ixdevia_service_state")) {
                int currentState = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
                if (currentState == 115) {
                    HyLog.e("远程服务无响应");
                    dataHandler.sendEmptyMessage(SHOW_REMOTE_SERVICE_PERMISSION_DIALOG);
                }
            } else if (intent.getAction().equals("ixdevia_sync_state")) {
                int syncState = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
                // Sync state 2053 marks completion: the finish message runs first, the syncing
                // flag is cleared, and a header refresh follows. The early return skips the
                // progress handling below.
                if (syncState == 2053) {
                    dataHandler.sendEmptyMessage(SYN_MSG_DATA_SYN_FINISH);
                    SyncState.getInstance().setSyncing(false);
                    HyLog.i("progress 同步完成...");

                    dataHandler.sendEmptyMessage(SYN_MSG_DATA_SYN);
                    return;
                }
                int syncProgress = intent.getIntExtra("ixdevia_broad_cast_event2", -1);
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_MSG_DATA_SYN_PROGRESS, syncProgress);
                bundle.putInt(KEY_MSG_DATA_SYN_EVENT, syncState);
                Message message = new Message();
                message.what = SYN_MSG_DATA_SYN;
                message.setData(bundle);
                // Only progress strictly between 0 and 100 is stored in SyncState; for example 45
                // sets syncing true and progress 45, while 100 or -1 leaves SyncState as it is. A
                // message is still sent in every case, so the header redraws anyway.
                if (syncProgress < 100 && syncProgress > 0) {
                    SyncState.getInstance().setSyncing(true);
                    SyncState.getInstance().setProgress(syncProgress);
                }
                dataHandler.sendMessage(message);
            } else if (intent.getAction().equals("ixdevia_connect_state")) {
                int connectState = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
                intent.getStringExtra("ixdevia_broad_cast_event3");

                // Connect states: 2 refreshes the sleep card, 0 and 5 only redraw the sync header,
                // 2005 asks for location permission through LocationPermissionUtil with request
                // code 901, and 1 and 3 are only logged.
                switch (connectState) {
                    case 1:
                         HyLog.e("main  connecting");
                        break;
                    case 2:
                         HyLog.e("main  STATE_CONNECTED");
                        dataHandler.sendEmptyMessage(CONNECT_MSG_CONNECTED);
                        break;
                    case 3:
                         HyLog.e("main  STATE_CONNECTED_FAIL");
                        break;
                    case 5:
                        dataHandler.sendEmptyMessage(SYN_MSG_DATA_SYN);
                         HyLog.e("连接失败");
                        break;
                    case 0:
                        dataHandler.sendEmptyMessage(SYN_MSG_DATA_SYN);
                        break;
                    case 2009:
                        dataHandler.sendEmptyMessage(MSG_SYSTEM_BOND);
                        break;
                    case 2005:
                        dataHandler.sendEmptyMessage(NO_SCAN_WITHOUT_ACCESS);
                        break;
                    default:

                        break;
                }
            }
        }
    };

    /**
     * Drawer state changes are forwarded as MSG_LAYOUT_* messages to dataHandler; touch-up sends
     * nothing.
     */
    DrawerLayout.DrawerStateCallBack drawer = new DrawerLayout.DrawerStateCallBack() {

        @Override
        public void OnStateExpand() {
            dataHandler.sendEmptyMessage(MSG_LAYOUT_ON_EXPAND);
        }

        @Override
        public void OnStateFold() {
            dataHandler.sendEmptyMessage(MSG_LAYOUT_ON_FOLD);
        }

        @Override
        public void OnStateTouchDown() {
            dataHandler.sendEmptyMessage(MSG_LAYOUT_ON_TOUCH);
        }

        @Override
        public void OnStateTouchUp() {

        }
    };

    /**
     * Scanner callbacks move their UI work onto the activity's UI thread with runOnUiThread.
     * getActivity is checked both before posting and inside the runnable, because the fragment can
     * detach between the two.
     */
    private BleScanner.ScanListener scanner = new BleScanner.ScanListener() {

        @Override
        public void onScanStateCallback(int state) {
            switch (state) {
                // State 2004 gets the same foreground-only handling as broadcast event 1049.
                case 2004:
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HyLog.e("请求打开蓝牙开关");
                            if (getActivity() == null) {
                                return;
                            }
                            if (!MyApplication.getInstance().isBackground()) {
                                HyLog.e("应用在前台");
                                SystemStateUtil.postLocationEvent(getActivity());
                            } else {
                                HyLog.e("应用在后台 不处理");
                            }
                        }
                    });
                    return;
                // State 2005 runs checkPermission, which asks for coarse location only while it is
                // denied.
                case 2005://需要定位权限
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkPermission();
                        }
                    });

                    break;
            }
        }


        @Override
        public void onScanConnectCallback(int state, BroadcastInfo info) {
            HyLog.e("DataFragment onScanConnectCallback info.address = " + info.getDeviceAddress() + ",info.name = " + info.getDeviceName());
            if (HyUserUtil.loginUser != null && info.getDeviceMode() == 1) {
                BindDevice bindDevice = HyUserUtil.loginUser.getBindDevice();
                if (bindDevice != null && bindDevice.getDeviceAddress().equals(info.getDeviceAddress())) {
                    if (version != null) {
                        dataHandler.sendEmptyMessage(MSG_OTA_MODE);
                    }
                }
            }
        }

        // For bound bands whose name passes Producter.isHX07, a mode-1 scan result queues the
        // upgrading prompt only while no upgrade is flagged and the service is not connected.
        // Setting OtaState.upgrading right after queuing stops further scan results from queuing
        // more prompts, until the prompt's cancel button clears the flag.
        @Override
        public void onScanDeviceInfoCallback(BroadcastInfo info) {
            if (info == null
                    || HyUserUtil.loginUser == null) {
                return;
            }
            BindDevice bindDevice = HyUserUtil.loginUser.getBindDevice();
            if (bindDevice != null
                    && info.getDeviceMode() == 1) {
                if (Producter.isHX07(bindDevice.getDeviceName())) {
                    if (!OtaState.upgrading
                            && !OtaState.upgrading
                            && !HyBluetoothLoaderService.isConnected()) {
                        dataHandler.sendEmptyMessage(MSG_OTA_MODE);
                        OtaState.upgrading = true;
                    }
                    HyLog.e("DataFragment onScanConnectCallback info.address = " + info.getDeviceAddress() + ",info.name = " + info.getDeviceName()
                            + ",deviceMode = " + info.getDeviceMode());
                }
            }
        }
    };

    /**
     * Wraps the scan listener with the id 3051 before it is attached to the shared BleScanner in
     * initBleCmd.
     */
    private ScanListenerHolder scannerListener = null;

    /**
     * Set to true in onCreate once the views and pager exist and back to false in onDestroy; the
     * dialog methods return early while it is false, so messages that are still queued after
     * destruction show nothing.
     */
    private boolean isCreate = false;

    /**
     * The spinner is stopped at once and the sync is started in the background; from then on
     * progress shows in the list header rather than in the refresh indicator.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            finishRefresh();
            syncData();
        }
    };

    /**
     * Also called when a sync finishes, so a spinner still showing for any reason is cleared there
     * too.
     */
    private void finishRefresh() {
        if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
            swipe_refresh_layout.setRefreshing(false);
        }
    }

    /**
     * Request code passed to requestPermissions in checkPermission and matched in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_FINE_LOCATION = 1051;

    /**
     * Backing data for the list adapter. initItemList replaces this reference with a new list,
     * which is why initGridView builds a new adapter every time instead of reusing the old one.
     */
    private List<GridViewData> mGridViewDataList = new ArrayList<>();
    /**
     * Ensures that at most one dot-animation loop runs; it is set before the task is queued and
     * cleared when the loop ends.
     */
    private boolean startPorgressThread = false;

    private AdapterView.OnItemClickListener mOnGridItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The list header occupies row 0, so the position is shifted down by one. Tapping the
            // first data row gives 1, which becomes index 0 (the steps entry); a tap on the header
            // becomes -1 and is ignored here because the header has its own click listener.
            position--;
            if (position == -1 ||
                    mGridViewDataList.size() <= position || mGridViewDataList.get(position) == null) {
                return;
            }

            // While a sync runs, taps only show a toast, and getString is guarded by isAdded;
            // otherwise the row's data type chooses the detail screen.
            boolean SyncDataState = TabMainActivity.getSynDataState();
            if (SyncDataState) {
                if (isAdded()) {
                    ToastUtil3.show(getString(R.string.syncing_already));
                }
            } else {
                gotoDataDetail(mGridViewDataList.get(position).getDataType());
            }
        }
    };

    /**
     * Rebuilds the card order from the current bindings. With nothing bound the order is sports,
     * heart rate, sleep, scale; with only a scale bound, scale comes first; with a band bound, PAI
     * is inserted before scale. The card fields must already exist (initViewPager creates them),
     * and when no user is logged in the list stays empty.
     */
    private void initList() {
        fragmentCardList = new ArrayList<>();

        if (HyUserUtil.loginUser == null) {
            return;
        }
        BindDevice bindDevice = HyUserUtil.loginUser.getBindDevice();
        BindScale bindScale = HyUserUtil.loginUser.getBindScale();

        if (bindDevice == null && bindScale == null) {
            fragmentCardList.add(fragmentSports);
            fragmentCardList.add(fragmentHeartRate);
            fragmentCardList.add(fragmentSleep);
            fragmentCardList.add(fragmentScale);
        } else if (bindDevice == null && bindScale != null) {
            fragmentCardList.add(fragmentScale);
            fragmentCardList.add(fragmentSports);
            fragmentCardList.add(fragmentHeartRate);
            fragmentCardList.add(fragmentSleep);
        } else {
            fragmentCardList.add(fragmentSports);
            fragmentCardList.add(fragmentHeartRate);
            fragmentCardList.add(fragmentSleep);
            fragmentCardList.add(fragmentPai);
            fragmentCardList.add(fragmentScale);
        }
        // PAI is shown only for bands that pass Producter.isPaiDevice, and heart rate is removed
        // for bands that Producter.noHeartRate names. For example a bound band without PAI or
        // heart rate ends up with sports, sleep, scale.
        if (bindDevice != null && !Producter.isPaiDevice(bindDevice.getDeviceName())) {
            fragmentCardList.remove(fragmentPai);
        }

        if (bindDevice != null && Producter.noHeartRate(bindDevice.getDeviceName()))
            fragmentCardList.remove(fragmentHeartRate);
    }

    /**
     * Type codes are the same ones that initItemList gives each row; a code without a case leaves
     * intent null and nothing starts.
     */
    private void gotoDataDetail(final int type) {
         HyLog.e("dataType = " + type);
        Intent intent = null;
        switch (type) {
            case 803://运动
                intent = new Intent(getActivity(), SportHistoryNewActivity.class);
                break;
            case 805://心率
                intent = new Intent(getActivity(), HeartRateContentActivity.class);
                break;
            case 804://睡眠
                intent = new Intent(getActivity(), SleepHistoryNewActivity.class);
                break;
            case 802://paI
                intent = new Intent(getActivity(), PaiDetailActivity.class);
                break;
            case 801:
                intent = new Intent(getActivity(), ScaleDataListActivity.class);
                break;
            case 808:
                intent = new Intent(getActivity(), IntakeAndConsumeActivity.class);
                break;
            case 809:
                intent = new Intent(getActivity(), RunHistoryActivityNew.class);
                break;
            case 810:
                intent = new Intent(getActivity(), BloodOxygenHistoryActivity.class);
                break;
            default:
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Registered with the local broadcast manager only, so only broadcasts sent inside this
     * process arrive; onDestroy unregisters the receiver.
     */
    private void initBroadcast() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        mainFilter.addAction("ixdevia_sync_state");
        mainFilter.addAction("ixdevia_ble_event");
        mainFilter.addAction("ixdevia_connect_state");
        mainFilter.addAction("ixdevia_service_state");
        mLocalBroadcastManager.registerReceiver(dataBroadcastReceiver, mainFilter);
         HyLog.e("main 注册广播");
    }

    /**
     * Stores the version in the static HW25CommandHelper.bandVersion before asking
     * UpgradeDialogManager to check it, passing false as its last argument.
     */
    private void MoYangOTA() {
        HW25CommandHelper.bandVersion = version;
        UpgradeDialogManager.getInstance().checkUpgrade(getActivity(), version, false);
    }

    /**
     * With a stored version the version is published on OtaUpgradeHelper and its upgrade dialog is
     * shown; without one the helper's showHw19UpgradeDialog is used.
     */
    private void WeiKeOTA() {
        if (version != null) {
            OtaUpgradeHelper.bandVersion = version;
            OtaUpgradeHelper.getInstance().showUpgradeDialog(getActivity(), version);
        } else {
            OtaUpgradeHelper.getInstance().showHw19UpgradeDialog(getActivity());
        }
    }

    /**
     * 检查定位权限
     */
    private void checkPermission() {
        //如果 API level 是大于等于 23(Android 6.0) 时
        //判断是否具有权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity() != null) {
            // Nothing is requested when coarse location is already granted; otherwise the result
            // comes back with request code 1051.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_DENIED) {

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_FINE_LOCATION);

            }
        }
    }

    /**
     * Registers the drawer callback so that drawer state changes reach dataHandler.
     */
    private void initDrawer() {
        mDrawerLayout.setDrawer(drawer);
    }

    /**
     * Called from onCreate, from changeBindItem on every resume, and from updateAll. The header
     * view is kept across these rebuilds because it is attached to the ListView itself, not to the
     * adapter.
     */
    private void initGridView() {
        initItemList();
        mDataDragGridAdapter = new DataDragGridAdapter(main_data_list, mGridViewDataList, getActivity());
        main_data_list.setAdapter(mDataDragGridAdapter);
        main_data_list.setOnItemClickListener(mOnGridItemClickListener);
    }

    /**
     * Every row starts at zero and is filled later through updateGridViewData by data type. The
     * order is steps, weight, sport chart, sleep, heart rate, then blood oxygen and PAI when they
     * apply; for a PAI band without heart rate the list becomes steps, weight, sport chart, sleep,
     * PAI, plus blood oxygen placed before PAI when supported.
     */
    private void initItemList() {
        mGridViewDataList = new ArrayList<>();
        GridViewData stepsGridData = new GridViewData(R.drawable.main_data_shoes_ic,
                getString(R.string.hy_main_steps), 0 + "",
                803);
        GridViewData heartRateGridData = new GridViewData(R.drawable.main_data_heart_ic,
                getString(R.string.hy_main_heart_rate), 0 + "",
                805);
        GridViewData paiGridData = new GridViewData(R.drawable.main_data_pai_ic,
                getString(R.string.main_title_pai), 0 + "",
                802);
        GridViewData weightGridData = new GridViewData(R.drawable.main_data_scale_ic,
                getString(R.string.weight), 0f + "",
                801);
        GridViewData sleepGridData = new GridViewData(R.drawable.main_data_sleep_ic,
                getString(R.string.hy_main_sleep), 0 + "",
                804);
        GridViewData dietGridData = new GridViewData(R.drawable.home_diet_ic,
                getString(R.string.hy_main_eat), 0 + "",
                808);
        GridViewData sportChartGridData = new GridViewData(R.drawable.home_sport_ic,
                getString(R.string.sport_chart_data), 0 + "",
                809);
        GridViewData bloodOxygenGridData = new GridViewData(R.drawable.icon_blood_oxygen,
                getString(R.string.blood_oxygen), 0 + "",
                810);

        HyLog.e("initGridView:" + SyncState.getInstance().isSyncing() + "   connectFailed:" + SyncState.getInstance().isSynced());

        mGridViewDataList.add(stepsGridData);
        mGridViewDataList.add(weightGridData);
        mGridViewDataList.add(sportChartGridData);
        mGridViewDataList.add(sleepGridData);
        mGridViewDataList.add(heartRateGridData);
        // Blood oxygen support is decided from the current band type, while the heart-rate and PAI
        // rows are decided from the bound device's name.
        if(Producter.isSupportBloodOxygen(BandBleManager.currentBandType)){
            mGridViewDataList.add(bloodOxygenGridData);
        }


        if (HyUserUtil.loginUser != null && HyUserUtil.loginUser.getBindDevice() != null &&
                Producter.noHeartRate(HyUserUtil.loginUser.getBindDevice().getDeviceName())) {
            mGridViewDataList.remove(heartRateGridData);
        }

        if (HyUserUtil.loginUser != null && HyUserUtil.loginUser.getBindDevice() != null &&
                Producter.isPaiDevice(HyUserUtil.loginUser.getBindDevice().getDeviceName())) {
            mGridViewDataList.add(paiGridData);
        }

    }

    /**
     * Linear search that returns the index of the last card with the given type, or -1 when there
     * is none (for example heart rate removed by initList). Each type appears at most once, so the
     * last match is the only match.
     */
    private int gerPagerPosition(int type) {
        int position = -1;
        for (int i = 0; i < fragmentCardList.size(); i++) {
            if (fragmentCardList.get(i).getDataType() == type) {
                position = i;
            }
        }
        return position;
    }


    private void permissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new AlertDialog.Builder(getActivity()).create();
        }
        permissionDialog.setCanceledOnTouchOutside(false);
        if (permissionDialog.isShowing()) {
            return;
        } else {
            permissionDialog.show();
        }

        View view;
        view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_permission_access, null);
        permissionDialog.setContentView(view);
        RelativeLayout rl_privacy = view.findViewById(R.id.rl_privacy);
        RelativeLayout rl_done = view.findViewById(R.id.rl_done);

        rl_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoDisclaimer();
            }
        });
        rl_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionJumper.jumpToPermissionPage(getActivity());
            }
        });
    }


    /**
     * Set to true just before the remote-service prompt is first shown and not cleared anywhere in
     * this class, so the prompt appears at most once per fragment instance.
     */
    private boolean showRemoteServiceDialog = false;

    /**
     * Shows the prompt only while the fragment is created and attached, the preference still asks
     * for it, and the activity is not destroyed. On either button a ticked checkbox switches the
     * preference off, so later state-115 broadcasts return early at the preference check.
     */
    private void remoteServiceDialog() {
        if (!isCreate) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (showRemoteServiceDialog) {
            return;
        }
        if (!PreferenceStore.getInstance(getActivity()).isRemoteServiceRun()) {
            return;
        }
        if (remoteServiceDialog == null) {
            remoteServiceDialog = new AlertDialog.Builder(getActivity()).create();
        }
        remoteServiceDialog.setCanceledOnTouchOutside(false);
        if (remoteServiceDialog.isShowing()) {
            return;
        }

        if (getActivity().isDestroyed()) {
            return;
        }
        showRemoteServiceDialog = true;
        // The content view is set after show(), so it replaces the layout that the AlertDialog
        // installs when it is first shown.
        remoteServiceDialog.show();

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_remote_service_dialog, null);
        remoteServiceDialog.setContentView(view);
        CheckBox cb = view.findViewById(R.id.remote_service_idle_cb);
        RelativeLayout cancelLayout = view.findViewById(R.id.setting_later);
        RelativeLayout doneLayout = view.findViewById(R.id.setting_now);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cb.isChecked()) {
                    PreferenceStore.getInstance(getActivity()).setRemoteServiceRun(false);
                }
                remoteServiceDialog.dismiss();
            }
        });
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cb.isChecked()) {
                    PreferenceStore.getInstance(getActivity()).setRemoteServiceRun(false);
                }
                gotoPermission();
                remoteServiceDialog.dismiss();
            }
        });
    }

    private Dialog UpgradingDialog = null;

    /**
     * Starts a scan through the shared scanner, then shows the OTA prompt, reusing one dialog
     * instance. Cancel clears OtaState.upgrading so a later scan result can queue the prompt
     * again; Update hands the given version to gotoOTA.
     */
    private void showUpgradingDialog(final BandVersion version) {
        if (!isCreate) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (mBtScanner != null) {
            mBtScanner.startScan(false, BleScanner.scanPeriod, null, false, getActivity());
        }

        if (UpgradingDialog == null) {
            UpgradingDialog = new AlertDialog.Builder(getActivity()).create();
        }
        if (UpgradingDialog.isShowing()) {
            return;
        }

        UpgradingDialog.show();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_ota_dialog, null);
        UpgradingDialog.setContentView(view);
        RelativeLayout cancelLayout = view.findViewById(R.id.rl_cancel);
        RelativeLayout doneLayout = view.findViewById(R.id.rl_update);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpgradingDialog.dismiss();
                OtaState.upgrading = false;
            }
        });
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpgradingDialog.dismiss();
                gotoOTA(version);
            }
        });
    }

    private void gotoPermission() {
        Intent intent = new Intent(getActivity(), PermissionActivity.class);
        startActivity(intent);
    }

    private void gotoDisclaimer() {
        Intent intent = new Intent(getActivity(), AcPrivacyDisClaimer.class);
        startActivity(intent);
    }

    private void gotoSystemBLESetting() {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(intent);
    }

    /**
     * Offers an upgrade only when the manufacturer of the current band type equals the version's
     * manufacturer code, compared as strings (for example "3" against 3 + ""), and the band's
     * update code is below the stored version code: a band at 12 against stored 13 sees the
     * dialog, 13 against 13 returns.
     */
    private void showUpgradeDialog(final BandVersion version) {
        if (!isCreate) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        String manufCode = Producter.deviceTypeToManufacturer(BandBleManager.currentBandType);
        if (!manufCode.equals(version.getManufCode() + "")) {
            return;
        }
        DeviceVersion deviceVersion = HyBluetoothLoaderService.getDeviceVersion();
        if (deviceVersion != null) {
             HyLog.e("versionNow = " + deviceVersion.getUpdateCode());
        }

        if (deviceVersion != null && this.version != null && deviceVersion.getUpdateCode() >= this.version.getVersionCode()) {
             HyLog.e("versionNow = " + deviceVersion.getUpdateCode() + ",version database = " + this.version.getVersionCode());
            return;
        }
        if (upgradeDialog == null) {
            upgradeDialog = new AlertDialog.Builder(getActivity()).create();
            // Outside-touch cancelling is switched off only when the dialog is created; the
            // setting stays in place across later reuses.
            upgradeDialog.setCanceledOnTouchOutside(false);
        }
        if (upgradeDialog.isShowing()) {
            return;
        }
        upgradeDialog.show();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_updata, null);
        upgradeDialog.setContentView(view);
        ListView listView = view.findViewById(R.id.list_view);
        RelativeLayout cancelLayout = view.findViewById(R.id.rl_cancel);
        RelativeLayout doneLayout = view.findViewById(R.id.rl_done);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (upgradeDialog.isShowing()) {
                    upgradeDialog.dismiss();
                }
            }
        });
        // Before branching, the connect mode is set to 5003. HY-protocol bands that pass
        // isQingchengDevice open QingChengDfuActivity, other HY-protocol bands are disconnected
        // and go to gotoOTA, SYDTEK bands open SydDfuActivity, and all remaining bands get
        // sendOtaPrepare, whose prepare result comes back as broadcast event 1028.
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HyUserUtil.loginUser != null) {
                    BindDevice bindDevice = HyUserUtil.loginUser.getBindDevice();
                    if (bindDevice != null) {
                        HyBluetoothLoaderService.setConnectMode(5003);
                        if (Producter.isHYProtocolBand(BandBleManager.currentBandType)) {
                            if (Producter.isQingchengDevice(BandBleManager.currentBandType)) {
                                BindDevice bindDevice1 = HyUserUtil.loginUser.getBindDevice();
                                if (bindDevice1 != null) {
                                    Intent starter = new Intent(getActivity(), QingChengDfuActivity.class);
                                    starter.putExtra("hy_ota_device_name", bindDevice1.getDeviceName());
                                    starter.putExtra("hy_ota_device_address", bindDevice1.getDeviceAddress());
                                    // The firmware path extra is added only when the manufacturer
                                    // derived from the device name matches the version's code;
                                    // otherwise the activity starts with just the name and
                                    // address.
                                    int manufCode = Integer.valueOf(Producter.deviceTypeToManufacturer(bindDevice1.getDeviceName()));
                                    if (manufCode == version.getManufCode()) {
                                        starter.putExtra("hy_ota_file_path", version.getVersionPath());
                                    }
                                    // Flagged before the activity starts so that the scan
                                    // callbacks do not queue the upgrading prompt while the
                                    // firmware activity runs.
                                    OtaState.upgrading = true;
                                    HyLog.e("OTA", "startActivity QingChengDfuActivity.class");
                                    startActivity(starter);
                                }

                            } else {
                                HyBandManager.getInstance().disconnect();
                                if (FragmentData.this.version != null) {
                                    gotoOTA(FragmentData.this.version);
                                }
                            }
                        } else if (Producter.isSYDTEK(BandBleManager.currentBandType)) {
                            if (HyUserUtil.loginUser != null) {
                                BindDevice bindDevice1 = HyUserUtil.loginUser.getBindDevice();
                                if (bindDevice1 != null) {
                                    Intent starter = new Intent(getActivity(), SydDfuActivity.class);
                                    starter.putExtra("hy_ota_device_name", bindDevice1.getDeviceName());
                                    starter.putExtra("hy_ota_device_address", bindDevice1.getDeviceAddress());
                                    int manufCode = Integer.valueOf(Producter.deviceTypeToManufacturer(bindDevice1.getDeviceName()));
                                    if (manufCode == version.getManufCode()) {
                                        starter.putExtra("hy_ota_file_path", version.getVersionPath());
                                    }
                                    OtaState.upgrading = true;
                                    HyLog.e("OTA", "startActivity SydDfuActivity.class");
                                    startActivity(starter);
                                }

                            }
                        } else {
                            mBtCommandExecutor.sendOtaPrepare();
                        }
                    }
                }
                if (upgradeDialog.isShowing()) {
                    upgradeDialog.dismiss();
                }
            }
        });
        // Only one description is shown, Chinese or English depending on the system language, as
        // the single item of the adapter.
        List<String> list = new ArrayList<>();
        if (LanguageUtil.isChineseSystem(getActivity())) {
            list.add(version.getVersionDescriptionCn());
        } else {
            list.add(version.getVersionDescriptionEn());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.layout_upgrade_textview);
        adapter.add(list.get(0));
        listView.setAdapter(adapter);
    }

    /**
     * Opens OfficialDfuActivity by default, or DeviceActivity for names that Producter.dialogOta
     * accepts, with the bound band's name and address. The path is included only when
     * manufacturers match, and nothing happens when no user or band is bound.
     */
    private void gotoOTA(BandVersion version) {
        if (HyUserUtil.loginUser == null) {
            return;
        }
        BindDevice bindDevice = HyUserUtil.loginUser.getBindDevice();
        if (bindDevice != null) {
            Intent starter = new Intent(getActivity(), OfficialDfuActivity.class);
            if (Producter.dialogOta(bindDevice.getDeviceName())) {
                starter = new Intent(getActivity(), DeviceActivity.class);
            }

            starter.putExtra("hy_ota_device_name", bindDevice.getDeviceName());
            starter.putExtra("hy_ota_device_address", bindDevice.getDeviceAddress());

            int manufCode = Integer.valueOf(Producter.deviceTypeToManufacturer(bindDevice.getDeviceName()));
            if (manufCode == version.getManufCode()) {
                starter.putExtra("hy_ota_file_path", version.getVersionPath());
            }
            HyLog.e("OTA", "startActivity OfficialDfuActivity.class");
            startActivity(starter);
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Records the selected card type, which updateSportsGoal checks, and queues the
            // matching PAGER_MSG_SELECT_* so that the card's onSelect runs from dataHandler. The
            // bound check ignores positions past the current list.
            if (position < fragmentCardList.size()) {
                currentDataType = fragmentCardList.get(position).getDataType();
                Message message = Message.obtain();
                switch (fragmentCardList.get(position).getDataType()) {

                    case CardFragment.FRAGMENT_DATA_TYPE_SPORTS:
                        message.what = PAGER_MSG_SELECT_SPORTS;
                        dataHandler.sendMessage(message);
                        break;
                    case CardFragment.FRAGMENT_DATA_TYPE_HEART_RATE:
                        message.what = PAGER_MSG_SELECT_HEART;
                        dataHandler.sendMessage(message);
                        break;
                    case CardFragment.FRAGMENT_DATA_TYPE_SLEEP:
                        message.what = PAGER_MSG_SELECT_SLEEP;
                        dataHandler.sendMessage(message);
                        break;
                    case CardFragment.FRAGMENT_DATA_TYPE_BODY:
                        message.what = PAGER_MSG_SELECT_SCALE;
                        dataHandler.sendMessage(message);
                        break;
                    case CardFragment.FRAGMENT_DATA_TYPE_PAI:
                        message.what = PAGER_MSG_SELECT_PAI;
                        dataHandler.sendMessage(message);
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Null until initViewPager runs; the public update methods check it before they look up a
     * card.
     */
    DataPagerAdapter cardPagerAdapter = null;

    /**
     * Creates each card wrapper only once, then orders the cards with initList. The offscreen
     * limit of 5 matches the largest card list initList can build, so no card page is destroyed
     * while swiping.
     */
    private void initViewPager() {
        if (fragmentSports == null) {
            fragmentSports = new CardFragment(new FragmentSportsCard(), CardFragment.FRAGMENT_DATA_TYPE_SPORTS);
        }
        if (fragmentHeartRate == null) {
            fragmentHeartRate = new CardFragment(new FragmentHeartRateCard(), CardFragment.FRAGMENT_DATA_TYPE_HEART_RATE);
        }
        if (fragmentSleep == null) {
            fragmentSleep = new CardFragment(new FragmentSleepCard(), CardFragment.FRAGMENT_DATA_TYPE_SLEEP);
        }
        if (fragmentScale == null) {
            fragmentScale = new CardFragment(new FragmentScaleCard(), CardFragment.FRAGMENT_DATA_TYPE_BODY);
        }
        if (fragmentPai == null) {
            fragmentPai = new CardFragment(new FragmentPaiCard(), CardFragment.FRAGMENT_DATA_TYPE_PAI);
        }
        initList();

        cardPagerAdapter = new DataPagerAdapter(getChildFragmentManager(), fragmentCardList);
        dataPager.setAdapter(cardPagerAdapter);

        dataPager.setOffscreenPageLimit(5);
        ScaleTransformer transformer = new ScaleTransformer();
        dataPager.setPageTransformer(false, transformer);
        dataPager.setOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Defaults to sports and is updated only by onPageSelected.
     */
    private int currentDataType = CardFragment.FRAGMENT_DATA_TYPE_SPORTS;

    /**
     * Rebuilds the data rows so that rows added or removed by a binding change show up, for
     * example on every resume.
     */
    public void changeBindItem() {
        HyLog.e("fragmentData update showBindItem ");

        initGridView();
    }

    private void initListViewHeader() {
        //设置高度
        RelativeLayout.LayoutParams params;
        // The spacer view is sized to the status bar height, so content starts below the status
        // bar; the header is added and its state applied right after.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil2.getStatusBarHeight(getActivity()));
        v_status_bar.setLayoutParams(params);
        HyLog.i("状态栏高度:" + ScreenUtil2.getStatusBarHeight(getActivity()));
        addListViewHeader();
        changeListViewItem();
    }

    private void addListViewHeader() {
        // Inflated against the list so that it gets list layout parameters, but not attached,
        // because addHeaderView attaches it as row 0.
        listHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.main_item_view_bind, main_data_list, false);
        ll_add_device = listHeaderView.findViewById(R.id.ll_add_device);
        ll_can_not_sync = listHeaderView.findViewById(R.id.ll_can_not_sync);
        ll_bind_content = listHeaderView.findViewById(R.id.ll_bind_content);
        tv_sync_progress = listHeaderView.findViewById(R.id.tv_sync_progress);
        ll_sync_no_progress = listHeaderView.findViewById(R.id.ll_sync_no_progress);
        iv_dot_one = listHeaderView.findViewById(R.id.iv_dot_one);
        iv_dot_two = listHeaderView.findViewById(R.id.iv_dot_two);
        iv_dot_three = listHeaderView.findViewById(R.id.iv_dot_three);
        main_data_list.addHeaderView(listHeaderView);
        listHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header with nothing bound opens the bind screen; once the synced
                // flag is set and something is bound it opens the help page. In any other state
                // the tap does nothing.
                if (HyUserUtil.loginUser.getBindDevice() == null && HyUserUtil.loginUser.getBindScale() == null
                ) {
                    showBindChooseDialog();
                } else if (SyncState.getInstance().isSynced()
                        && (HyUserUtil.loginUser.getBindDevice() != null || HyUserUtil.loginUser.getBindScale() != null)) {
                    Intent helpPageIntent = new Intent(getActivity(), HelpActivityEng.class);
                    startActivity(helpPageIntent);
                }
            }
        });
    }

    public void firstSyncData() {
        // The handler is created in onCreate and so posts to the main looper; after one second the
        // sync starts only if the band is not already connected and scanning is enabled.
        // firstSyncData runs on every onCreate, including when the view already existed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (HyBluetoothLoaderService.isConnected() || !HyBluetoothLoaderService.isScanEnabled()) {
                    return;
                }
                syncData();
            }
        }, 1000);

    }

    private void showBindChooseDialog() {
        Intent intent = new Intent(getActivity(), BindDeviceActivity.class);
        startActivity(intent);
    }

    private void syncData() {
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void handle() {
                // Runs as a background task. With a user but no bound band it stops, showing a
                // toast unless a scale is bound; a null user falls through to the connection
                // check.
                if (HyUserUtil.loginUser == null || HyUserUtil.loginUser.getBindDevice() != null) {
                    HyLog.e("data syncData() HyUserUtil.loginUser = " + HyUserUtil.loginUser + "," +
                            "HyUserUtil.loginUser.getBindDevice() = " + (HyUserUtil.loginUser == null ? null : HyUserUtil.loginUser.getBindDevice()) + "," +
                            "HyBluetoothLoaderService.isConnected() = " + HyBluetoothLoaderService.isConnected() + "," +
                            "BLESendCommandHelper.currentBandType  = " + BandBleManager.currentBandType);
                } else {
                    if (HyUserUtil.loginUser.getBindScale() == null) {
                        ToastUtil3.show(getString(R.string.no_bound_device));
                    }
                    return;
                }
                if (HyBluetoothLoaderService.isConnected()) {
                    HyLog.e("已连接，开始同步数据");
                    String band = BandBleManager.currentBandType;
                    // Each protocol has its own sync entry point. WeiKe bands sync only when
                    // getConnectState() reports 2. Ixdevia bands get command 238.
                    if (Producter.isHYProtocolBand(band)) {
                        ProtocolSyncHelper.getInstance().syncAllData(getActivity());
                        // The service counters are reset right after the HY protocol sync request
                        // is issued.
                        HyBluetoothLoaderService.resetCounters();
                    } else if (Producter.isMTKProtocol(band)) {
                        Hw07DataManager.getInstance().startSync();
                    } else if (Producter.isMoYoungProtocol(band)) {
                        Hw25DataSyncHelper.getInstance().syncAllData(getActivity());
                    } else if (Producter.isWeiKeProtocol(band)) {
                        if (HyBluetoothLoaderService.getConnectState() == BluetoothProfile.STATE_CONNECTED) {
                            BandDataSyncManager.getInstance().startSync(getActivity());
                        }
                    } else if (Producter.isIxdeviaProtocol(band)) {
                        mBtCommandExecutor.sendSyncData();
                    }
                } else {
                    // When not connected, a user and enabled scanning are required; a bound band
                    // then gets a connect request with its name and address, and a toast tells the
                    // user.
                    HyLog.e("未连接，开始连接");
                    if (HyUserUtil.loginUser == null || !HyBluetoothLoaderService.isScanEnabled()) {
                        return;
                    }
                    if (HyUserUtil.loginUser.getBindDevice() != null) {
                        mBtCommandExecutor.sendConnectBand(
                                HyUserUtil.loginUser.getBindDevice().getDeviceName(), HyUserUtil.loginUser.getBindDevice().getDeviceAddress());
                        ToastUtil3.show(getString(R.string.bind_tips_title1));
                    } else if (HyUserUtil.loginUser.getBindScale() != null) {
                        ToastUtil3.show(getString(R.string.sdk_data_syn_complete));
                    } else {
                        ToastUtil3.show(getString(R.string.no_bound_device));
                    }
                }
            }
        });
    }

    /**
     * Queues two separate background tasks: the server upload commits sleep, then sport, then
     * heart-rate data in one try block, so an exception skips the remaining commits, and the
     * GoogleFitSync inserts run only when both runtime flags are set.
     */
    private void syncDataToServerAndGoogleFit() {
        try {
            final NetworkManager mNetWorkManager = new NetworkManager(getActivity());
            TaskExecutor.execute(new TaskExecutor.Task() {
                @Override
                public void handle() {
                    try {
                        mNetWorkManager.commitSleepData();
                        mNetWorkManager.commitSportData();
                        mNetWorkManager.commitHeartRate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        HyLog.e("GoogleServiceUtils.isServiceAvailable = " + RuntimeFlags.serviceAvailable + ",GoogleServiceUtils.isGoogleFitEnable = " + RuntimeFlags.googleFitEnabled);
        try {
            if (RuntimeFlags.serviceAvailable && RuntimeFlags.googleFitEnabled) {
                TaskExecutor.execute(new TaskExecutor.Task() {
                    @Override
                    public void handle() {
                        GoogleFitSync.insertHeartRate(getActivity());
                        GoogleFitSync.insertSteps(getActivity());
                        GoogleFitSync.insertWeight(getActivity());
                    }
                });
            }

        } catch (Exception e) {
             HyLog.e("insertGoogleFitData e =" + e);
        }
    }

    /**
     * The order matters: the card wrappers must exist (initViewPager) before the list is built,
     * before setListener casts the heart-rate card, and before the header is added; isCreate
     * becomes true before the scanner listener that can open dialogs is attached.
     * initWeatherListener casts the host to TabMainActivity, so the fragment has to live there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dataView == null) {
            // The main tab pager is passed only to supply layout parameters; attachment is left to
            // onCreateView.
            dataView = getActivity().getLayoutInflater().inflate(R.layout.fragment_ly_data,
                    (ViewGroup) getActivity().findViewById(R.id.tab_main_viewpager), false);
            dataPager = dataView.findViewById(R.id.home_viewpager);
            main_data_list = dataView.findViewById(R.id.main_data_list);
            rl_view_pager = dataView.findViewById(R.id.rl_view_pager);
            mDrawerLayout = dataView.findViewById(R.id.mDrawerLayout);
            iv_weather_icon = dataView.findViewById(R.id.iv_weather_icon);
            swipe_refresh_layout = dataView.findViewById(R.id.swipe_refresh_layout);
            tv_temperature = dataView.findViewById(R.id.tv_temperature);
            tv_temperature_desc = dataView.findViewById(R.id.tv_temperature_desc);
            v_status_bar = dataView.findViewById(R.id.v_status_bar);
            initDrawer();
            initBroadcast();
            initViewPager();
            initGridView();
            initWaveView();
            initRefreshLayout();
            initBandVersion();
            isCreate = true;
            initBleCmd();
            setListener();
            initListViewHeader();
            initWeatherListener();
        }

        firstSyncData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view tree is built once in onCreate and handed back on every onCreateView. A View
        // can have only one parent, so it is detached from the previous container first.
        ViewGroup parent = (ViewGroup) dataView.getParent();
        if (parent != null) {
            parent.removeView(dataView);
        }
        return dataView;
    }


    @Override
    public void onDestroy() {
        // Stops broadcast delivery and clears isCreate so that dialog messages still in the queue
        // return early.
        mLocalBroadcastManager.unregisterReceiver(dataBroadcastReceiver);
        isCreate = false;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_FINE_LOCATION:
                // Result for request code 1051; the grant is only logged, and scanning is not
                // restarted here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    HyLog.e("定位权限请求权限成功");
                } else {
                    HyLog.e("定位权限提示权限已经被禁用");
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter refresh is followed by a full rebuild in changeBindItem, so bindings changed
        // in other screens show up when the user returns; the header state is then re-evaluated.
        if (mDataDragGridAdapter != null) {
            mDataDragGridAdapter.notifyDataSetChanged();
            changeBindItem();
        }
        changeListViewItem();
    }

    /**
     * The header container is shown when nothing is bound (the add-device row), while syncing, or
     * when the synced flag is set with something bound; it is hidden when no user is logged in and
     * in every other state.
     */
    private void changeListViewItem() {
        if (ll_can_not_sync == null) {
            return;
        }
        if (HyUserUtil.loginUser == null) {
            ll_bind_content.setVisibility(View.GONE);
        } else if ((HyUserUtil.loginUser.getBindDevice() == null && HyUserUtil.loginUser.getBindScale() == null)
                || SyncState.getInstance().isSyncing()
        ) {
            ll_bind_content.setVisibility(View.VISIBLE);
            setListViewItemContent();
        } else if (SyncState.getInstance().isSynced() &&
                (HyUserUtil.loginUser.getBindDevice() != null || HyUserUtil.loginUser.getBindScale() != null)) {
            ll_bind_content.setVisibility(View.VISIBLE);
            setListViewItemContent();
        } else {
            ll_bind_content.setVisibility(View.GONE);
        }
    }

    private int times = 0;

    /**
     * Picks one of four header rows. Syncing with progress 0 or more and not yet synced shows the
     * percentage, for example the sync prompt followed by " 45%"; syncing with progress -200 shows
     * the animated dots; the synced flag with a binding shows ll_can_not_sync; everything else
     * shows the add-device row.
     */
    private void setListViewItemContent() {
        if (SyncState.getInstance().isSyncing() && SyncState.getInstance().getProgress() >= 0 &&
                !SyncState.getInstance().isSynced()) {
            ll_can_not_sync.setVisibility(View.GONE);
            ll_add_device.setVisibility(View.GONE);
            ll_sync_no_progress.setVisibility(View.GONE);
            tv_sync_progress.setVisibility(View.VISIBLE);
            tv_sync_progress.setText(getString(R.string.user_sync_prompt) + " " + SyncState.getInstance().getProgress() + "%");
        } else if (SyncState.getInstance().isSyncing() && SyncState.getInstance().getProgress() == -200 &&
                !SyncState.getInstance().isSynced()) {
             HyLog.i(" SyncProgress.getInstance().getProgress():" + SyncState.getInstance().getProgress());
            ll_can_not_sync.setVisibility(View.GONE);
            ll_add_device.setVisibility(View.GONE);
            tv_sync_progress.setVisibility(View.GONE);
            ll_sync_no_progress.setVisibility(View.VISIBLE);
            showSyncDot();

        } else if (SyncState.getInstance().isSynced() &&
                (HyUserUtil.loginUser.getBindDevice() != null || HyUserUtil.loginUser.getBindScale() != null)) {
            ll_can_not_sync.setVisibility(View.VISIBLE);
            ll_add_device.setVisibility(View.GONE);
            tv_sync_progress.setVisibility(View.GONE);
            ll_sync_no_progress.setVisibility(View.GONE);
        } else {
            ll_can_not_sync.setVisibility(View.GONE);
            ll_add_device.setVisibility(View.VISIBLE);
            tv_sync_progress.setVisibility(View.GONE);
            ll_sync_no_progress.setVisibility(View.GONE);
        }
    }

    /**
     * Only one loop runs at a time because of the flag. The loop posts the dot indexes 0, 1, 2, 0
     * and so on every 300 ms for as long as SyncState reports syncing, and clears the flag when it
     * ends.
     */
    public void showSyncDot() {
        if (!startPorgressThread) {
            startPorgressThread = true;
            TaskExecutor.execute(new TaskExecutor.Task() {
                @Override
                public void handle() {
                    startPorgressThread = true;
                    int i = 0;
                    while (SyncState.getInstance().isSyncing()) {
                        postDotColor(i);
                        i++;
                        if (i == 3) {
                            i = 0;
                        }
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    startPorgressThread = false;
                }
            });
        }
    }

    /**
     * Dot index changes are sent through dataHandler so that the image views are touched only from
     * the handler's thread.
     */
    private void postDotColor(int dotIndex) {
        Message message = Message.obtain();
        message.arg1 = dotIndex;
        message.what = SET_DOT_VIEW;
        dataHandler.sendMessage(message);
    }

    /**
     * All three dots are reset to green first and then one is lit; a number outside 0 to 2 leaves
     * all three green. It returns when detached because both the drawables and getActivity are
     * needed.
     */
    private void setDotColor(int num) {
        if (!isAdded()||getActivity()==null) {
            return;
        }
        iv_dot_one.setImageDrawable(getActivity().getDrawable(R.drawable.green_dot));
        iv_dot_two.setImageDrawable(getActivity().getDrawable(R.drawable.green_dot));
        iv_dot_three.setImageDrawable(getActivity().getDrawable(R.drawable.green_dot));
        switch (num) {
            case 0:
                iv_dot_one.setImageDrawable(getActivity().getDrawable(R.drawable.light_green_dot));
                break;
            case 1:
                iv_dot_two.setImageDrawable(getActivity().getDrawable(R.drawable.light_green_dot));
                break;
            case 2:
                iv_dot_three.setImageDrawable(getActivity().getDrawable(R.drawable.light_green_dot));
                break;
        }
    }

    //更新步数
    public void updateSportsPlan() {
        // Copies today's steps into the steps row (type 803) once sports pager data exists and the
        // list adapter has been built.
        if (HyCardPagerDataUtils.mPagerDataSports != null && mDataDragGridAdapter != null) {
            HyLog.e("更新下半部分 list");
            mDataDragGridAdapter.updateGridViewData(803, HyCardPagerDataUtils.mPagerDataSports.getTodaySteps() + "");
        }
    }

    //更新单位
    public void updateSportsUnit() {
        // Refreshes the sports card through update(); nothing happens until the pager adapter
        // exists and weight pager data has been loaded.
        if (HyCardPagerDataUtils.mPagerDataWeight != null && cardPagerAdapter != null) {
            int position = gerPagerPosition(CardFragment.FRAGMENT_DATA_TYPE_SPORTS);
            if (position != -1) {
                HyBaseFragment dataFragment = (HyBaseFragment) cardPagerAdapter.getItem(position);
                if (dataFragment != null) {
                    dataFragment.update();
                }
            }
        }

    }

    //更新步数计划
    public void updateSportsGoal() {
        // The sports card is refreshed only while it is the selected page; a goal change made
        // elsewhere is picked up when the card is next updated.
        if (currentDataType == CardFragment.FRAGMENT_DATA_TYPE_SPORTS) {
            int position = gerPagerPosition(CardFragment.FRAGMENT_DATA_TYPE_SPORTS);
            if (position != -1) {
                HyBaseFragment dataFragment = (HyBaseFragment) cardPagerAdapter.getItem(position);
                if (dataFragment != null) {
                    dataFragment.update();
                }
            }
        }
    }

    //更新体重目标
    public void updateWeightGoal() {
        // Copies the current weight into the weight row (type 801).
        if (HyCardPagerDataUtils.mPagerDataWeight != null && mDataDragGridAdapter != null) {
            HyLog.e("更新下半部分 list");
            mDataDragGridAdapter.updateGridViewData(801, HyCardPagerDataUtils.mPagerDataWeight.getWeight() + "");
        }
    }

    //目标单位更换
    public void updateWeightUnit() {
        // Refreshes the scale card and then the weight row, so that both show values in the new
        // unit.
        if (HyCardPagerDataUtils.mPagerDataWeight != null && cardPagerAdapter != null) {
            int position = gerPagerPosition(CardFragment.FRAGMENT_DATA_TYPE_BODY);
            if (position != -1) {
                HyBaseFragment dataFragment = (HyBaseFragment) cardPagerAdapter.getItem(position);
                if (dataFragment != null) {
                    dataFragment.update();
                }
            }
        }
        if (mDataDragGridAdapter != null && HyCardPagerDataUtils.mPagerDataWeight != null) {
            mDataDragGridAdapter.updateGridViewData(801, HyCardPagerDataUtils.mPagerDataWeight.getWeight() + "");
        }
    }

    //更新体重计划
    public void updateWeightPlan() {
        // Copies the current weight into the weight row (type 801), as updateWeightGoal does.
        if (HyCardPagerDataUtils.mPagerDataWeight != null && mDataDragGridAdapter != null) {
            HyLog.e("更新下半部分 list");
            mDataDragGridAdapter.updateGridViewData(801, HyCardPagerDataUtils.mPagerDataWeight.getWeight() + "");
        }

    }

    //更新体重选择人
    public void updateWeightSelect() {
        // Refreshes the scale card and the weight row after a different person is selected for the
        // scale data.
        if (HyCardPagerDataUtils.mPagerDataWeight != null && cardPagerAdapter != null) {
            int position = gerPagerPosition(CardFragment.FRAGMENT_DATA_TYPE_BODY);
            if (position != -1) {
                HyBaseFragment dataFragment = (HyBaseFragment) cardPagerAdapter.getItem(position);
                if (dataFragment != null) {
                    dataFragment.update();
                }
            }
        }
        if (mDataDragGridAdapter != null && HyCardPagerDataUtils.mPagerDataWeight != null) {
            mDataDragGridAdapter.updateGridViewData(801, HyCardPagerDataUtils.mPagerDataWeight.getWeight() + "");
        }

    }

    public void onOwnerPortraitUpdate() {
        // Refreshes only the scale card, which is enough after a portrait change.
        if (HyCardPagerDataUtils.mPagerDataWeight != null && cardPagerAdapter != null) {
            int position = gerPagerPosition(CardFragment.FRAGMENT_DATA_TYPE_BODY);
            if (position != -1) {
                HyBaseFragment dataFragment = (HyBaseFragment) cardPagerAdapter.getItem(position);
                if (dataFragment != null) {
                    dataFragment.update();
                }
            }
        }
    }

    //更新上半部分数据
    private void WeightFragmentUpdate() {
        int position = gerPagerPosition(CardFragment.FRAGMENT_DATA_TYPE_BODY);
        if (position != -1) {
            HyBaseFragment dataFragment = (HyBaseFragment) cardPagerAdapter.getItem(position);
            if (dataFragment != null) {
                dataFragment.update();
            }
        }
        if (mDataDragGridAdapter != null && HyCardPagerDataUtils.mPagerDataWeight != null) {
            mDataDragGridAdapter.updateGridViewData(801, HyCardPagerDataUtils.mPagerDataWeight.getWeight() + "");
        }
    }

    /**
     * Has no explicit looper, so it uses the looper of the thread that constructs the fragment.
     * Broadcasts, scanner callbacks, sync-helper listeners and the dot loop all post here, so card
     * and list changes happen on that one thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler dataHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            HyBaseFragment dataFragment;
            switch (message.what) {
                case MSG_SPORTS_UPDATE:
                     HyLog.e("接到步数更新 currentDataType = " + currentDataType);
                    HyLog.e("cardPagerAdapter.updateData(CardFragment.FRAGMENT_DATA_TYPE_SPORTS)");
                    // Each data update refreshes the card when it is present in the pager, and
                    // separately updates the list row when both the cached pager data and the
                    // adapter exist; a missing card does not block the row update.
                    int position = gerPagerPosition(CardFragment.FRAGMENT_DATA_TYPE_SPORTS);
                    if (position != -1) {
                        dataFragment = (HyBaseFragment) cardPagerAdapter.getItem(position);
                        if (dataFragment != null) {
                            dataFragment.update();
                        }
                    }

                    if (HyCardPagerDataUtils.mPagerDataSports != null && mDataDragGridAdapter != null) {
                        HyLog.e("更新下半部分 list");
                        mDataDragGridAdapter.updateGridViewData(803, HyCardPagerDataUtils.mPagerDataSports.getTodaySteps() + "");
                    }
                    break;
                case MSG_HEART_UPDATE:
                     HyLog.e("data页 接到更新信息 MSG_HEART_UPDATE");
                    position = gerPagerPosition(CardFragment.FRAGMENT_DATA_TYPE_HEART_RATE);
                    if (position != -1) {
                        dataFragment =
                                (HyBaseFragment) cardPagerAdapter.getItem(position);
                        if (dataFragment != null) {
                            dataFragment.update();
                            // After new heart-rate data the card is also told to stop its
                            // animation.
                            dataFragment.stopAnimal();
                        }
                    }
                    if (HyCardPagerDataUtils.mPagerDataHeartRate != null && mDataDragGridAdapter != null) {
                        mDataDragGridAdapter.updateGridViewData(805, HyCardPagerDataUtils.mPagerDataHeartRate.getHeartRateCurrent() + "");
                    }
                    break;
                case MSG_SLEEP_UPDATE:

                    position = gerPagerPosition(CardFragment.FRAGMENT_DATA_TYPE_SLEEP);
                    if (position != -1) {
                        dataFragment = (HyBaseFragment) cardPagerAdapter.getItem(position);
                        if (dataFragment != null) {
                            dataFragment.update();
                        }
                    }
                    if (HyCardPagerDataUtils.mPagerDataSleep != null && mDataDragGridAdapter != null) {
                        mDataDragGridAdapter.updateGridViewData(804, HyCardPagerDataUtils.mPagerDataSleep.getSleepTime() + "");
                    }
                    break;
                case MSG_PAI_UPDATE:
                    position = gerPagerPosition(CardFragment.FRAGMENT_DATA_TYPE_PAI);
                    if (position != -1) {
                        dataFragment = (HyBaseFragment) cardPagerAdapter.getItem(position);
                        if (dataFragment != null) {
                            dataFragment.update();
                        }
                    }
                    if (HyCardPagerDataUtils.mPagerDataPAI != null && mDataDragGridAdapter != null) {
                        mDataDragGridAdapter.updateGridViewData(802, HyCardPagerDataUtils.mPagerDataPAI.getPaiTotal() + "");
                    }
                    break;
                case MSG_WEIGHT_UPDATE:
                    boolean isScaleOpen = true;
                    // A message without the scale key reads as 7102, so only the receiver's 7101
                    // path can open the picker. With no scale bound isScaleOpen stays true; with
                    // one bound it follows the stored check for that scale's MAC.
                    int changeMode = message.getData().getInt(KEY_MSG_DATA_SCALE, 7102);
                    HyLog.e("接到MSG_WEIGHT_UPDATE 更新体重通知  updateType = " + changeMode);
                    if (HyUserUtil.loginUser != null && HyUserUtil.loginUser.getBindScale() != null) {
                        String scaleMac = HyUserUtil.loginUser.getBindScale().getScaleMac();
                        isScaleOpen = PreferenceStore.getInstance(getActivity()).isMacResultChecked(scaleMac);
                        HyLog.e("当前绑定称：" + HyUserUtil.loginUser.getBindScale().getScaleName() + " , 地址：" + HyUserUtil.loginUser.getBindScale().getScaleMac() + " , 是否授权checkmac：" + isScaleOpen);
                    }
                    if (isScaleOpen && changeMode == 7101) {
                        if (HyUserUtil.loginUser == null) {
                            return false;
                        }
                        showScaleUnSelectData(ScaleHolder.scaleSelectData);
                    }
                    break;
                case SYN_MSG_DATA_SYN:
                    try {
                        // Redraws the header from SyncState; exceptions are caught so that a
                        // header problem cannot break message handling.
                        changeListViewItem();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Bundle bundle = message.getData();
                    if (bundle != null) {
                        bundle.getInt(KEY_MSG_DATA_SYN_PROGRESS, -1);
                    }
                    break;
                case PAGER_MSG_SELECT_SPORTS:
                    // Page-selection messages look the card up by type again instead of trusting
                    // the page index, because the list may have been rebuilt since the page was
                    // selected.
                    int selectPosition = gerPagerPosition(CardFragment.FRAGMENT_DATA_TYPE_SPORTS);
                    if (selectPosition != -1) {
                        dataFragment = (HyBaseFragment) cardPagerAdapter.getItem(selectPosition);
                        if (dataFragment != null) {
                            dataFragment.onSelect();
                        }
                    }
                    break;
                case PAGER_MSG_SELECT_HEART:
                    selectPosition = gerPagerPosition(CardFragment.FRAGMENT_DATA_TYPE_HEART_RATE);
                    if (selectPosition != -1) {
                        dataFragment = (HyBaseFragment) cardPagerAdapter.getItem(selectPosition);
                        if (dataFragment != null) {
                            dataFragment.onSelect();
                        }
                    }
                    break;
                case PAGER_MSG_SELECT_SLEEP:
                    selectPosition = gerPagerPosition(CardFragment.FRAGMENT_DATA_TYPE_SLEEP);
                    if (selectPosition != -1) {
                        dataFragment = (HyBaseFragment) cardPagerAdapter.getItem(selectPosition);
                        if (dataFragment != null) {
                            dataFragment.onSelect();
                        }
                    }
                    break;
                case PAGER_MSG_SELECT_SCALE:
                    selectPosition = gerPagerPosition(CardFragment.FRAGMENT_DATA_TYPE_BODY);
                    if (selectPosition != -1) {
                        dataFragment = (HyBaseFragment) cardPagerAdapter.getItem(selectPosition);
                        if (dataFragment != null) {
                            dataFragment.onSelect();
                        }
                    }
                    break;
                case PAGER_MSG_SELECT_PAI:
                    selectPosition = gerPagerPosition(CardFragment.FRAGMENT_DATA_TYPE_PAI);
                    if (selectPosition != -1) {
                        dataFragment = (HyBaseFragment) cardPagerAdapter.getItem(selectPosition);
                        if (dataFragment != null) {
                            dataFragment.onSelect();
                        }
                    }
                    break;

                case AUTO_CONNECT_FAIL:
                    showErrorDialog();
                    break;

                case NO_SCAN_WITHOUT_ACCESS:
                    LocationPermissionUtil.requestLocationPermission(getActivity(), 901);
                    break;

                case SYN_MSG_DATA_SYN_FINISH:
                     HyLog.e("数据同步完成");
                    // Order of completion steps: clear the spinner, reload the stored version (it
                    // may have changed), offer an upgrade, clear the syncing flag, show a toast,
                    // upload, then rebuild today's sleep summary.
                    finishRefresh();
                    initBandVersion();
                    if (version != null) {
                         HyLog.e("当前手环是否需要升级，version = " + version + ",path = " + version.getVersionPath()
                                + ",BLESendCommandHelper.currentBandType = " + BandBleManager.currentBandType
                                + " ,isShownOtaInfo:" + TabMainActivity.isShownOtaInfo);
                        // The static flag is set as soon as one of the dialog paths has been
                        // taken, even when that path returns early, so the upgrade is offered at
                        // most once while the flag stays true.
                        if (!TabMainActivity.isShownOtaInfo) {
                            if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {
                                 HyLog.i("显示HW25升级框...");
                                MoYangOTA();
                            } else if (Producter.isWeiKeProtocol(BandBleManager.currentBandType)) {
                                WeiKeOTA();
                            } else {
                                showUpgradeDialog(version);
                            }
                            TabMainActivity.isShownOtaInfo = true;
                        }
                    }
                    SyncState.getInstance().setSyncing(false);
                    if (isAdded()) {
                        ToastUtil3.show(getString(R.string.sdk_data_syn_complete));
                    }
                    //同步数据到本地数据库完成才上传
                    syncDataToServerAndGoogleFit();
                    //更新主页面sleep 信息
                    if (HyUserUtil.loginUser != null) {
                        // Reads today's sleep record for the logged-in account; without a record
                        // the totals stay zero and a zeroed summary is stored.
                        SleepDataOperator sleepDataOperator = new SleepDataOperator(getActivity());
                        DataSleep dataSleep = sleepDataOperator.getSleep(HyUserUtil.loginUser.getUserAccount(), new Date());

                        int sleepTotalTime = 0;
                        int lightSleepTime = 0;
                        int deepSleepTime = 0;
                        int wakeUpTime = 0;
                        if (dataSleep != null) {
                            sleepTotalTime = dataSleep.getSleepLong();
                            lightSleepTime = dataSleep.getLightSleepLong();
                            deepSleepTime = dataSleep.getDeepSleepLong();
                            wakeUpTime = dataSleep.getWakeUpLong();
                        }
                        PagerDataSleep pagerDataSleep = new PagerDataSleep();
                        pagerDataSleep.setSleepTime(sleepTotalTime);
                        pagerDataSleep.setDeepSleepTime(deepSleepTime);
                        pagerDataSleep.setLightSleepTime(lightSleepTime);
                        pagerDataSleep.setWakeUpTime(wakeUpTime);
                        HyCardPagerDataUtils.setPagerDataSleep(pagerDataSleep);
                    }

                    break;
                case CONNECT_MSG_CONNECTED:
                    // A new connection refreshes only the sleep card.
                    position = gerPagerPosition(CardFragment.FRAGMENT_DATA_TYPE_SLEEP);
                    if (position != -1) {
                        dataFragment = (HyBaseFragment) cardPagerAdapter.getItem(position);
                        if (dataFragment != null) {
                            dataFragment.update();
                        }
                         HyLog.e("CONNECT_MSG_CONNECTED 更新睡眠卡片 dataFragment = " + dataFragment);
                    }
                    break;
                case MSG_OTA_MODE:
                    // Passes the cached version, which the queuing scan callbacks may not have
                    // checked.
                    showUpgradingDialog(version);
                    break;
                case SET_DOT_VIEW:
                    setDotColor(message.arg1);
                    break;


                case SET_WEATHER_ICON:
                    // The condition code arrives in arg1 and the weather object in obj, both set
                    // by the weather listener.
                    setWeatherIcon((HyWeather) message.obj, message.arg1);
                    break;

                case 10000:
                    times++;
                    tv_temperature.setText("扫描设备数：" + times);
                    break;
                case SHOW_REMOTE_SERVICE_PERMISSION_DIALOG:

                    remoteServiceDialog();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Groups condition codes into four icon classes. For example 104 or 507 gives 1 (overcast
     * icon), 101 gives 2 (sunny), 305 gives 3 (rain), 404 gives 4 (snow); codes outside every
     * listed range, such as 800, fall back to 2.
     */
    private int getWeatherType(int code) {
        if (code == 104 || (code >= 205 && code <= 213) || (code >= 500 && code <= 515) || (code >= 900 && code <= 901) || code == 999//热、冷，未知
        ) {
            return 1;
        } else if ((code >= 100 && code <= 103) || (code >= 200 && code <= 204)) {
            return 2;
        } else if ((code >= 300 && code <= 318) || code == 399
        ) {
            return 3;
        } else if ((code >= 400 && code <= 410) || code == 499
        ) {
            return 4;
        } else {
            return 2;
        }
    }

    public void setWeatherIcon(HyWeather weather, int code) {
        // Returns before the view is inflated. The icon is set from the numeric code, then the
        // temperature with a °C suffix, then the description looked up from the condition code
        // string; the activity check keeps getString away from a detached fragment.
        if (iv_weather_icon == null || tv_temperature == null) {
            return;
        }
        int weatherType = getWeatherType(code);
        switch (weatherType) {
            case 1:
                iv_weather_icon.setImageResource(R.drawable.home_weather_overcast1);
                break;
            case 2:
                iv_weather_icon.setImageResource(R.drawable.home_weather_sunny1);
                break;
            case 3:
                iv_weather_icon.setImageResource(R.drawable.home_weather_rain1);
                break;
            case 4:
                iv_weather_icon.setImageResource(R.drawable.home_weather_snow1);
                break;
            default:
                break;
        }
        if (weather != null) {
            tv_temperature.setText(weather.getWeatherNow().getTmp() + "°C");
            if (getActivity() == null) {
                return;
            }
            tv_temperature_desc.setText(getWeatherValuesByCode(weather.getWeatherNow().getCond_code()));
        }

    }

    private String getWeatherValues(String desc) {
         HyLog.i("desc:" + desc);
        if (LanguageUtil.isChinese(getActivity())) {
             HyLog.i("isChinese desc:" + desc);
            return desc;
        }
        char[] buff = new char[1024 * 300];
        try {
            InputStream is = getContext().getAssets().open("weatherValues.txt");
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            int bytes = br.read(buff);
            JSONObject jsonObject = new JSONObject(new String(buff, 0, bytes));
            String weatherName = jsonObject.getString(desc);
            if (weatherName == null) {
                return "";
            }
            return weatherName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Maps a condition code string to a localized label. "0" is treated as 999 (unknown), codes
     * without a case such as 505 keep the unknown label, and a string that does not parse is
     * caught and also gives unknown; "305", for example, gives weather_light_rain.
     */
    private String getWeatherValuesByCode(String code) {
         HyLog.i("code:" + code);
        int source = R.string.weather_unknown;
        try {
            int value = Integer.valueOf(code);
            if (value == 0) {
                value = 999;
            }
            switch (value) {
                case 100:
                    source = R.string.weather_sunny_clear;
                    break;
                case 101:
                    source = R.string.weather_cloudy;
                    break;
                case 102:
                    source = R.string.weather_few_clouds;
                    break;
                case 103:
                    source = R.string.weather_partly_cloudy;
                    break;
                case 104:
                    source = R.string.weather_overcast;
                    break;
                case 200:
                    source = R.string.weather_windy;
                    break;
                case 201:
                    source = R.string.weather_calm;
                    break;
                case 202:
                    source = R.string.weather_light_breeze;
                    break;
                case 203:
                    source = R.string.weather_moderate_gentle_breeze;
                    break;
                case 204:
                    source = R.string.weather_fresh_breeze;
                    break;
                case 205:
                    source = R.string.weather_strong_breeze;
                    break;
                case 206:
                    source = R.string.weather_high_wind_near_gale;
                    break;
                case 207:
                    source = R.string.weather_gale;
                    break;
                case 208:
                    source = R.string.weather_strong_gale;
                    break;
                case 209:
                    source = R.string.weather_storm;
                    break;
                case 210:
                    source = R.string.weather_violent_storm;
                    break;
                case 211:
                    source = R.string.weather_hurricane;
                    break;
                case 212:
                    source = R.string.weather_tornado;
                    break;
                case 213:
                    source = R.string.weather_tropical_storm;
                    break;
                case 300:
                    source = R.string.weather_shower_rain;
                    break;
                case 301:
                    source = R.string.weather_heavy_shower_rain;
                    break;
                case 302:
                    source = R.string.weather_thundershower;
                    break;
                case 303:
                    source = R.string.weather_heavy_thunderstorm;
                    break;
                case 304:
                    source = R.string.weather_thundershower_with_hail;
                    break;
                case 305:
                    source = R.string.weather_light_rain;
                    break;
                case 306:
                    source = R.string.weather_moderate_rain;
                    break;
                case 307:
                    source = R.string.weather_heavy_rain;
                    break;
                case 308:
                    source = R.string.weather_extreme_rain;
                    break;
                case 309:
                    source = R.string.weather_drizzle_rain;
                    break;
                case 310:
                    source = R.string.weather_storm_rain;
                    break;
                case 311:
                    source = R.string.weather_heavy_storm;
                    break;
                case 312:
                    source = R.string.weather_severe_storm;
                    break;
                case 313:
                    source = R.string.weather_freezing_rain;
                    break;
                case 314:
                    source = R.string.weather_light_to_moderate_rain;
                    break;
                case 315:
                    source = R.string.weather_moderate_to_heavy_rain;
                    break;
                case 316:
                    source = R.string.weather_heavy_rain_to_storm;
                    break;
                case 317:
                    source = R.string.weather_storm_to_heavy_storm;
                    break;
                case 318:
                    source = R.string.weather_heavy_to_severe_storm;
                    break;
                case 399:
                    source = R.string.weather_rain;
                    break;
                case 400:
                    source = R.string.weather_light_snow;
                    break;
                case 401:
                    source = R.string.weather_moderate_snow;
                    break;
                case 402:
                    source = R.string.weather_heavy_snow;
                    break;
                case 403:
                    source = R.string.weather_snowstorm;
                    break;
                case 404:
                    source = R.string.weather_sleet;
                    break;
                case 405:
                    source = R.string.weather_rain_and_snow;
                    break;
                case 406:
                    source = R.string.weather_shower_snow;
                    break;
                case 407:
                    source = R.string.weather_snow_flurry;
                    break;
                case 408:
                    source = R.string.weather_light_to_moderate_snow;
                    break;
                case 409:
                    source = R.string.weather_moderate_to_heavy_snow;
                    break;
                case 410:
                    source = R.string.weather_heavy_snow_to_snowstorm;
                    break;
                case 499:
                    source = R.string.weather_snow;
                    break;
                case 500:
                    source = R.string.weather_mist;
                    break;
                case 501:
                    source = R.string.weather_foggy;
                    break;
                case 502:
                    source = R.string.weather_haze;
                    break;
                case 503:
                    source = R.string.weather_sand;
                    break;
                case 504:
                    source = R.string.weather_dust;
                    break;
                case 507:
                    source = R.string.weather_duststorm;
                    break;
                case 508:
                    source = R.string.weather_sandstorm;
                    break;
                case 509:
                    source = R.string.weather_dense_fog;
                    break;
                case 510:
                    source = R.string.weather_strong_fog;
                    break;
                case 511:
                    source = R.string.weather_moderate_haze;
                    break;
                case 512:
                    source = R.string.weather_heavy_haze;
                    break;
                case 513:
                    source = R.string.weather_severe_haze;
                    break;
                case 514:
                    source = R.string.weather_heavy_fog;
                    break;
                case 515:
                    source = R.string.weather_extra_heavy_fog;
                    break;
                case 900:
                    source = R.string.weather_hot;
                    break;
                case 901:
                    source = R.string.weather_cold;
                    break;
                case 999:
                    source = R.string.weather_unknown;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            return getString(source);
        }
        HyLog.i("当前显示天气： " + getString(source));
        return getString(source);
    }



    private void initRefreshLayout() {
        // Uses two colors for the refresh spinner; its refresh callback goes to
        // mOnRefreshListener.
        swipe_refresh_layout.setColorSchemeResources(R.color.grad_view_light_blue, R.color.grad_view_blue);
        swipe_refresh_layout.setOnRefreshListener(mOnRefreshListener);
    }

    /**
     * Registers one listener on each of the four sync helpers. All of them map data changes to the
     * same MSG_*_UPDATE messages, so the cards behave the same whichever protocol delivered the
     * data; only the completion handling differs between helpers.
     */
    private void setListener() {
        //同步数据监听
        ProtocolSyncHelper.getInstance().setDataChangeListener(new ProtocolSyncHelper
                .DataChangeListener() {
            public void onSportDataChange(final PagerDataSports sports) {
                dataHandler.sendEmptyMessage(MSG_SPORTS_UPDATE);
            }

            @Override
            public void onHeartRateDataChange(final PagerDataHeartRate heartRate) {
                dataHandler.sendEmptyMessage(MSG_HEART_UPDATE);
            }

            @Override
            public void onSleepDataChange(PagerDataSleep sleep) {
                 HyLog.i("hy 更新睡眠...");
                dataHandler.sendEmptyMessage(MSG_SLEEP_UPDATE);
            }

            @Override
            public void onTodayDataRequestComplete(final boolean complete) {
                 HyLog.i("hy 数据同步完成...");
                // On completion the syncing flag is cleared before the finish message and the
                // header redraw are queued, and the service counters are reset; an incomplete
                // result changes nothing.
                if (complete) {
                    SyncState.getInstance().setSyncing(false);
                    dataHandler.sendEmptyMessage(SYN_MSG_DATA_SYN_FINISH);
                    dataHandler.sendEmptyMessage(SYN_MSG_DATA_SYN);
                    HyBluetoothLoaderService.resetCounters();
                }
            }
        });

        Hw07DataManager.getInstance().setDataListener(new Hw07DataManager.DataListener() {
            @Override
            public void onSportDataChange(final PagerDataSports sports) {
                 HyLog.i("onSportDataChange");
                dataHandler.sendEmptyMessage(MSG_SPORTS_UPDATE);
            }

            @Override
            public void onHeartRateDataChange(final PagerDataHeartRate heartRate) {
                 HyLog.i("onHeartRateDataChange");
                dataHandler.sendEmptyMessage(MSG_HEART_UPDATE);
            }

            @Override
            public void onSleepDataChange(PagerDataSleep sleep) {
                 HyLog.i("onSleepDataChange");
                dataHandler.sendEmptyMessage(MSG_SLEEP_UPDATE);
            }

            @Override
            public void onTodayDataRequestComplete(final boolean complete) {
                 HyLog.i("数据同步完成...");
                // This helper also queues heart-rate and sleep refreshes on completion. Hiding the
                // heart measurement, the permission check and the counter reset run whether or not
                // the sync completed, and the cast needs the heart card's data fragment to be the
                // FragmentHeartRateCard created in initViewPager.
                if (complete) {
                    SyncState.getInstance().setSyncing(false);
                    dataHandler.sendEmptyMessage(MSG_HEART_UPDATE);
                    dataHandler.sendEmptyMessage(MSG_SLEEP_UPDATE);
                    dataHandler.sendEmptyMessage(SYN_MSG_DATA_SYN_FINISH);
                    dataHandler.sendEmptyMessage(SYN_MSG_DATA_SYN);
                }
                ((FragmentHeartRateCard) fragmentHeartRate.getDataFragment()).hideHeartMeasure();
                Hw07DataManager.getInstance().checkPermissions(getActivity());
                HyBluetoothLoaderService.resetCounters();
            }
        });

        Hw25DataSyncHelper.getInstance().setDataListener(new Hw25DataSyncHelper.DataListener() {
            public void onSportDataChange(final PagerDataSports sports) {
                 HyLog.i("onSportDataChange");
                dataHandler.sendEmptyMessage(MSG_SPORTS_UPDATE);
            }

            @Override
            public void onHeartRateDataChange(final PagerDataHeartRate heartRate) {
                 HyLog.i("onHeartRateDataChange");
                dataHandler.sendEmptyMessage(MSG_HEART_UPDATE);
            }

            @Override
            public void onSleepDataChange(PagerDataSleep sleep) {
                 HyLog.i("onSleepDataChange");
                dataHandler.sendEmptyMessage(MSG_SLEEP_UPDATE);
            }

            @Override
            public void onTodayDataRequestComplete(final boolean complete) {
                 HyLog.i("数据同步完成...");
                // Completion clears the syncing flag, refreshes heart rate and sleep, queues the
                // finish and header messages, and resets the service counters.
                if (complete) {
                    SyncState.getInstance().setSyncing(false);
                    dataHandler.sendEmptyMessage(MSG_HEART_UPDATE);
                    dataHandler.sendEmptyMessage(MSG_SLEEP_UPDATE);
                    dataHandler.sendEmptyMessage(SYN_MSG_DATA_SYN_FINISH);
                    dataHandler.sendEmptyMessage(SYN_MSG_DATA_SYN);
                    HyBluetoothLoaderService.resetCounters();
                }
            }
        });

        BandDataSyncManager.getInstance().setDataChangeListener(new BandDataSyncManager.DataChangeListener() {
            @Override
            public void onHeartRateDataChange(final PagerDataHeartRate heartRate) {
                 HyLog.i("onHeartRateDataChange");
                dataHandler.sendEmptyMessage(MSG_HEART_UPDATE);
            }

            @Override
            public void onSleepDataChange(PagerDataSleep sleep) {
                 HyLog.i("onSleepDataChange");
                dataHandler.sendEmptyMessage(MSG_SLEEP_UPDATE);
                // This helper resets the service counters on every sleep change, not on
                // completion.
                HyBluetoothLoaderService.resetCounters();
            }

            @Override
            public void onSportDataChange(final PagerDataSports sports) {
                 HyLog.i("onSportDataChange");
                dataHandler.sendEmptyMessage(MSG_SPORTS_UPDATE);
            }

            @Override
            public void onTodayDataRequestComplete(final boolean complete) {
                 HyLog.i("数据同步完成...");
                // Only finish and header messages are queued here; the syncing flag is cleared by
                // the finish handler itself.
                if (complete) {
                    dataHandler.sendEmptyMessage(SYN_MSG_DATA_SYN_FINISH);
                    dataHandler.sendEmptyMessage(SYN_MSG_DATA_SYN);
                }
            }
        });
    }


    private void initBleCmd() {
        // The scanner is a shared instance; this fragment's listener is added to it under the id
        // 3051, and commands go through a sender owned by this fragment.
        mBtScanner = BleScanner.getInstance(getActivity());
        scannerListener = new ScanListenerHolder(3051, scanner);
        mBtScanner.attachListener(scannerListener);
        mBtCommandExecutor = new BleCommandSender(getActivity());
    }

    private void initBandVersion() {
        // The manufacturer code is derived from the bound band's name. When no band is bound or
        // the code is empty, the field keeps whatever version it held before instead of being
        // cleared.
        mDeviceVersionsOperator = new DeviceVersionsOperator(getActivity());
        if (HyUserUtil.loginUser != null && HyUserUtil.loginUser.getBindDevice() != null && mDeviceVersionsOperator != null) {
            String type = Producter.deviceTypeToManufacturer(HyUserUtil.loginUser.getBindDevice().getDeviceName());
            if (!StringUtils.isEmpty(type)) {
                version = mDeviceVersionsOperator.getBandLatestVersion(Integer.parseInt(type));
            }
        }
    }

    public void showUserGuide() {
        // Returns when the guide is already flagged as shown. Otherwise it switches the main pager
        // to the first tab, sets the card area to 315 dp, converted to pixels, and shows the guide
        // as a dialog fragment.
        if (FragmentUserGuide.show) {
            return;
        }
        TabMainActivity activity = (TabMainActivity) getActivity();
        if (activity != null && activity.getMainViewPager() != null) {
            activity.getMainViewPager().setCurrentItem(0);//切换至首页
        }
        // The cast requires the card area's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_view_pager.getLayoutParams();
        if (getActivity() != null) {
            layoutParams.height = DensityUtil2.dp2px(getActivity(), 315.0F);
        }
        rl_view_pager.setLayoutParams(layoutParams);
        // 创建fragment对象
        FragmentUserGuide fragmentUserGuide = new FragmentUserGuide();
        // 指定style属性
        fragmentUserGuide.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
        // After the state has been saved, showing a dialog fragment would commit a transaction
        // that throws, so the guide is skipped; any other exception from show is caught and
        // printed.
        if (isStateSaved()) {//判断是否已经保存，如果是true , 则不需要调用show()方法了；
            return;
        }
        try {

            if (getActivity() != null) {

                fragmentUserGuide.show(getActivity().getSupportFragmentManager(), "fix_type");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initWeatherListener() {
        ((TabMainActivity) getActivity()).addOnWeatherChangeListener(new TabMainActivity.OnWeatherChangeListener() {
            @Override
            public void onWeatherChange(HyWeather hyWeather) {
                 HyLog.i("更新fragmentdata天气");
                int code = Integer.valueOf(hyWeather.getWeatherNow().getCond_code());
                Message message = Message.obtain();
                message.what = SET_WEATHER_ICON;
                message.arg1 = code;
                message.obj = hyWeather;
                dataHandler.sendMessage(message);
            }
        });
    }


    private void initWaveView() {

    }

    private void showErrorDialog() {
        if (!isCreate) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (showConnectErrorDialog == null) {
            showConnectErrorDialog = new AlertDialog.Builder(getActivity()).create();
        }
        if (showConnectErrorDialog == null) {
            return;
        }
        if (showConnectErrorDialog.isShowing()) {
            return;
        }
        showConnectErrorDialog.setCanceledOnTouchOutside(false);
        if (showConnectErrorDialog.isShowing()) {
            return;
        }
        showConnectErrorDialog.show();

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.connect_fail_dialog, null);
        showConnectErrorDialog.setContentView(view);
        RelativeLayout cancelLayout = view.findViewById(R.id.connectFailDialogBt);

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showConnectErrorDialog.isShowing()) {
                    showConnectErrorDialog.dismiss();
                }
                AppActivityManager.getInstance().exitApp();
            }
        });
    }


    private AlertDialog permissionDialog = null;

    /**
     * The selection data is only null-checked; the picker activity is started without extras.
     */
    private void showScaleUnSelectData(ScaleSelectData scaleSelectData) {
        if (scaleSelectData == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), UnSelectDataPickActivity.class);
        startActivity(intent);
    }

    private void requestPermissionDilog() {
        permissionDialog();
    }

    public void updateAll() {
        // Rebuilds the card pager first and then the data rows.
        HyLog.e("update all");
        updatePagerPosition();
        initGridView();
    }

    public void updatePagerPosition() {
        // Only rebuilds after the first adapter exists. A new adapter is built from the new card
        // list, so pages that were removed disappear, and the pager always jumps to the first card
        // without animation.
        if (cardPagerAdapter != null) {
            initList();
            HyLog.e("updatePagerPosition fragmentCardList.size = " + fragmentCardList.size());
            cardPagerAdapter = new DataPagerAdapter(getChildFragmentManager(), fragmentCardList);
            dataPager.setAdapter(cardPagerAdapter);

        }
        dataPager.setCurrentItem(0, false);
    }
}
