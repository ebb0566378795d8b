/*
 * Deletes either the logged-in user's account or their data on the server; an int flag in the
 * intent picks which. The delete button takes a confirmation value: the text typed in the edit box
 * for email accounts, otherwise the account name itself. When the network is connected, the button
 * calls NetworkManager and shows a progress layout. NetworkManager reports back through the
 * EventCallback, which apart from logging only posts messages to mNetWorkHandler. The handler then
 * shows the error, or on success finishes the screen for data deletion, or clears the local user,
 * disconnects the band and stops scanning for account deletion.
 */
package com.oblator.base.feverhealthy.ui.Activities.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.AppActivityManager;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.bluetooth.BleScanner;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.util.EmailValidator;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.HyStartActivity;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HyWeather;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.NetworkMsgData;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.dsnetwork.NetworkUtils.SystemUtil;

import org.apache.commons.lang.StringUtils;

//删除用户
//删除数据
public class AcPrivacyDelete extends BaseActivity implements View.OnClickListener {
    //ac类型
    public static final int FLAG_DELETE_ACTIVITY_TYPE_DATA = 601;
    /**
     * Flag values for the two modes; a missing intent extra falls back to the data mode.
     */
    public static final int FLAG_DELETE_ACTIVITY_TYPE_USER = 602;
    /**
     * Read once in onCreate; onClick copies it before branching, and only the data value is tested
     * there.
     */
    private int mFlag = FLAG_DELETE_ACTIVITY_TYPE_DATA;
    private TextView privacy_delete_bt;
    private EditText privacy_delete_et;
    private TextView privacy_delete_hint;
    private LinearLayout privacy_deleting_ly;
    private ContentLoadingProgressBar privacy_delete_progress;
    /**
     * Set in initView when the account looks like an email. It decides whether the user must type
     * the confirmation or the account name is used.
     */
    private boolean isEmailAccount = false;

    private SQLiteHelper dbHelper;
    private BleCommandSender mBtCommandExecutor;
    private NetworkManager mNetWorkManager;
    /**
     * Intent key under which the flag is stored, for either delete mode.
     */
    public static final String KEY_DELETE_ACTIVITY_TYPE_USER = "privacy_delete";
    /**
     * The Bundle key and message codes below carry network results from the callback to the
     * handler.
     */
    private final String MSG_KEY_DELETE_FAIL = "delete_fail";
    private final int MSG_WHAT_DELETE_FAIL = 301;
    private final int MSG_WHAT_DELETE_USER_SUCCESS = 302;
    private final int MSG_WHAT_DELETE_DATA_SUCCESS = 303;
    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity,
     * and results are handled on that thread.
     */
    private Handler mNetWorkHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                //删除用户&数据失败
                case MSG_WHAT_DELETE_FAIL:
                    // The error text comes from the Bundle filled in the String callback, so it is
                    // whatever message the network layer passed.
                    Bundle data = msg.getData();
                    String errorMsg = data.getString(MSG_KEY_DELETE_FAIL);
                    showToastPop(errorMsg);
                    showDeletingLy(false);
                    break;
                //删除用户成功
                case MSG_WHAT_DELETE_USER_SUCCESS:
                    // On account deletion, the local database user, the logged-in user, the band
                    // connection and BLE scanning are dropped in that order, and then
                    // AppActivityManager is told about the change.
                    dbHelper.onDeleteUser(AcPrivacyDelete.this);
                    HyUserUtil.setLoginUser(null);
                    mBtCommandExecutor.sendDisconnectBand();
                    BleScanner.getInstance(AcPrivacyDelete.this).stopScan();
                    AppActivityManager.getInstance().onLocalChange();
                    showDeletingLy(false);
                    break;
                //删除数据成功
                case MSG_WHAT_DELETE_DATA_SUCCESS:
                    // Data deletion keeps the user logged in and just leaves the screen.
                    showToastPop(getString(R.string.privacy_delete_data_success));
                    showDeletingLy(false);
                    finish();
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run as well; it is not overridden here.
            return false;
        }
    });
    /**
     * Two overloads split the outcomes. The String one turns result 0 into a failure message for
     * both events, and the int one turns result 1 into the matching success message. Other events
     * are only logged.
     */
    NetworkManager.EventCallback mOnNetWorkManagerCallBackListener = new NetworkManager.EventCallback() {
        @Override
        public void OnNetworkEventCallBack(int event, int result, String msg) {
            HyLog.e("event = " + event + ",result = " + result + ",msg = " + msg);
            switch (event) {
                //删除用户
                case 2031:
                //删除数据
                case 2032:
                    if (result == 0) {
                        Bundle b = new Bundle();
                        b.putString(MSG_KEY_DELETE_FAIL, msg);
                        Message m = new Message();
                        m.setData(b);
                        m.what = MSG_WHAT_DELETE_FAIL;
                        mNetWorkHandler.sendMessage(m);
                    }
                    HyLog.e("NETWORK_EVENT_DELETE_ACCOUNT_DATA msg = " + msg);
                    break;
            }
        }


        @Override
        public void OnNetworkEventCallBack(int event, int result, int msg) {
            HyLog.e("event = " + event + ",result = " + result + ",msg = " + msg);
            switch (event) {
                //删除用户
                case 2031:
                    if (result == 1) {
                        mNetWorkHandler.sendEmptyMessage(MSG_WHAT_DELETE_USER_SUCCESS);
                    }
                    break;
                //删除数据
                case 2032:
                    if (result == 1) {
                        mNetWorkHandler.sendEmptyMessage(MSG_WHAT_DELETE_DATA_SUCCESS);
                    }
                    HyLog.e("NETWORK_EVENT_DELETE_ACCOUNT_DATA msg = " + msg);
                    break;
            }
        }

        // Left empty: this screen only reacts to the two deletion events.
        public void onServerMsg(int type, int msgNum, NetworkMsgData mNetworkMsgData) {

        }

        @Override
        public void onDataCallBack(int type, int result, Object object) {

        }

        @Override
        public void onNetworkDataHandleCallBack(int type, int result) {

        }

        @Override
        public void onWeatherCallBack(int type, int result, HyWeather weather) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_privacy_delete);
        dbHelper = SQLiteHelper.getInstance(this);
        // A missing extra gives the data-deletion mode.
        mFlag = getIntent().getIntExtra(KEY_DELETE_ACTIVITY_TYPE_USER, FLAG_DELETE_ACTIVITY_TYPE_DATA);
        mBtCommandExecutor = new BleCommandSender(this);
        mNetWorkManager = new NetworkManager(this);
        // The listener is registered before the button can send any request.
        mNetWorkManager.setEventListener(mOnNetWorkManagerCallBackListener);
        initView();
    }

    private void initView() {
        privacy_delete_bt = findViewById(R.id.privacy_delete_bt);
        privacy_delete_hint = findViewById(R.id.privacy_delete_hint);
        privacy_delete_et = findViewById(R.id.privacy_delete_et);
        privacy_deleting_ly = findViewById(R.id.privacy_deleting_ly);
        privacy_delete_progress = findViewById(R.id.privacy_delete_progress);
        // Only the hint text differs for account deletion.
        if (mFlag == FLAG_DELETE_ACTIVITY_TYPE_USER) {
            privacy_delete_hint.setText(getString(R.string.delete_user_account_hint));
        }

        UserInfo info = HyUserUtil.loginUser;
        // With no logged-in user, isEmailAccount stays false and the edit box stays hidden.
        if (info != null) {
            isEmailAccount = EmailValidator.isValidEmail(info.getUserAccount());
        }

        if (isEmailAccount) {
            privacy_delete_et.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.privacy_delete_back).setOnClickListener(this);
        privacy_delete_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_delete_back:
                finish();
                break;
            case R.id.privacy_delete_bt:
                // The confirmation value is the trimmed typed text for email accounts, else the
                // account name. An empty value, including when no user is logged in, stops here
                // with a toast.
                int mFlagTemp = mFlag;
                String content = "";
                if (isEmailAccount) {
                    content = privacy_delete_et.getText().toString().trim();
                } else {
                    UserInfo info = HyUserUtil.loginUser;
                    if (info != null) {
                        content = info.getUserAccount();
                    }
                }

                if (StringUtils.isEmpty(content)) {
                    showToastPop(getString(R.string.toast_password_null));
                    return;
                }

                // Without a connection nothing is sent and the button stays visible. With one, the
                // request starts and the progress layout replaces the button until the handler
                // hides it again.
                if (SystemUtil.isNetworkConnected(this)) {
                    if (mFlagTemp == FLAG_DELETE_ACTIVITY_TYPE_DATA) {
                        deleteUserData(content);
                    } else {
                        deleteAccount(content);
                    }
                    showDeletingLy(true);
                } else {
                    showToastPop(getString(R.string.toast_network_error));
                }
                break;
            default:
                break;
        }
    }

    private void showDeletingLy(boolean ifShow) {
        if (ifShow) {
            privacy_delete_progress.show();
            privacy_deleting_ly.setVisibility(View.VISIBLE);
            privacy_delete_bt.setVisibility(View.GONE);
        } else {
            privacy_delete_progress.hide();
            privacy_deleting_ly.setVisibility(View.GONE);
            privacy_delete_bt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the screen with a flag. Any value other than FLAG_DELETE_ACTIVITY_TYPE_DATA takes the
     * account path in onClick, because only the data flag is tested there.
     */
    public static void gotoAcPrivacyDeleteActivity(Context context, int flag) {
        Intent intent = new Intent(context, AcPrivacyDelete.class);
        intent.putExtra(KEY_DELETE_ACTIVITY_TYPE_USER, flag);
        context.startActivity(intent);
    }

    /**
     * Sends the account name plus the confirmation value as the token; does nothing when there is
     * no manager or no logged-in user.
     */
    private void deleteUserData(String token) {
        if (mNetWorkManager != null) {
            UserInfo info = HyUserUtil.loginUser;
            if (info != null) {
                mNetWorkManager.deleteUserData(info.getUserAccount(), token);
            }
        }
    }

    /**
     * Same checks as deleteUserData, but requests deletion of the whole account.
     */
    private void deleteAccount(String token) {
        if (mNetWorkManager != null) {
            UserInfo info = HyUserUtil.loginUser;
            if (info != null) {
                mNetWorkManager.deleteUser(info.getUserAccount(), token);
            }
        }
    }

    private void showToastPop(String msg) {
        ToastUtil3.showToast(msg);
    }

    private void gotoStartAc() {
        Intent intent = new Intent(this, HyStartActivity.class);
        startActivity(intent);
    }
}
