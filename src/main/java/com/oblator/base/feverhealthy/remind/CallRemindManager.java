/*
 * Turns phone call states into band reminders. A PhoneStateListener, registered by startListening
 * or restartListening, reacts to a ringing call by finding a contact name or the number and
 * posting it to a Handler. The Handler's handleMessage then hands that text to the
 * ReminderCallback. Any other call state clears the reminding flag, tells the callback to stop and
 * sends a stop command for the WeiKe or MoYoung band protocol. The reminding flag is the state the
 * listener and handleMessage share: text reaches the callback only while it is true.
 */
package com.oblator.base.feverhealthy.remind;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;

import app.config.BandBleManager;
import band.command.BandCommandSender;
import band.hw25.HW25CommandHelper;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import dolphin.tools.util.StringUtil;

import org.apache.commons.lang.StringUtils;

public class CallRemindManager implements Handler.Callback {
    /**
     * Created once by getInstance and never reset in this class.
     */
    private static CallRemindManager sInstance;
    private Context context;
    private TelephonyManager telephonyManager;
    /**
     * Set when a ringing call passes the settings and connection checks, and cleared by any other
     * call state. handleMessage drops text while it is false.
     */
    private boolean reminding = false;
    private final int initState = 0;
    private ReminderCallback callback;
    /**
     * Built in the constructor with no Looper argument, so it is bound to the Looper of the thread
     * that first calls getInstance, and handleMessage runs on that thread.
     */
    private android.os.Handler handler ;

    private CallRemindManager(Context context) {
        this.context = context;
        handler = new Handler(this);
    }

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from building two instances. Only the
     * Context passed on the first call is kept; later ones are ignored.
     */
    public static CallRemindManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CallRemindManager.class) {
                if (sInstance == null) {
                    sInstance = new CallRemindManager(context);
                }
            }
        }

        return sInstance;
    }

    private void setCallback(ReminderCallback callback) {
        this.callback = callback;
    }

    private PhoneStateListener phoneStateListener = new PhoneStateListener() { // 来电监听

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            HyLog.e("来电onCallStateChanged state:" + state + " , incomingNumber : " + phoneNumber);
            // IDLE and OFFHOOK have no break, so they fall through to default, and every state
            // except RINGING runs the stop path below.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    HyLog.e( "CALL_STATE_IDLE");
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    HyLog.e( "CALL_STATE_OFFHOOK");
                default:
                    if (reminding) {
                        if (CallRemindManager.this.callback != null) {
                            CallRemindManager.this.callback.onReminderStop();
                        }
                        reminding = false;
                        HyLog.e( "停止来电提醒");
                    }
                    // The band stop commands are sent whether or not reminding was set here, so
                    // any non-ringing event clears the band's reminder.
                    if(Producter.isWeiKeProtocol(BandBleManager.currentBandType)) {
                        //停止来电提醒
                        BandCommandSender.getInstance().sendReminder(12,null);
                    }
                    if(Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {
                        //停止来电提醒
                        HW25CommandHelper.getInstance().stopCallReminder();

                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    HyLog.e( "来电 :" + phoneNumber + " , " + this.toString());
                    SettingDataOperator dataOperator = new SettingDataOperator(context);
                    UserInfo userInfo = new UserDataOperator(context).getLoginUser();
                    HyLog.e( "来电 loginUser = " + userInfo);
                    // No logged-in user or no stored settings counts as reminders switched off.
                    UserSettings userSettings = (userInfo == null ? null : dataOperator.getUserSettings(userInfo.getUserAccount()));
                    if (userSettings == null ? true : !userSettings.getPhoneCallRemind()) {
                        HyLog.e( "未打开来电提醒");
                        // Returning here also skips the super.onCallStateChanged call at the end.
                        return;
                    }
                    if (!HyBluetoothLoaderService.isConnected()) {
                        HyLog.e( "未连接设备");
                        return;
                    }

                    reminding = true;
                    // what and arg1 are both 0. handleMessage forwards text only when arg1 is 0,
                    // and removeMessages below takes a what value, so passing arg1 (0) drops any
                    // text still queued from an earlier ring.
                    Message message = new Message();
                    message.what = 0;
                    message.arg1 = 0;
                    HyLog.e( "来电 incomingNumber = " + phoneNumber);
                    String sendStr;
                    if (!StringUtils.isBlank(phoneNumber)) {
                        String name = getContactName(context, phoneNumber);
                        HyLog.e( "来电 name = " + name + " , " + StringUtils.isBlank(name));
                        // A matched contact name has all its spaces removed, so "Home Office" is
                        // sent as "HomeOffice". With no match, getContactName returns the number
                        // itself, which is sent unchanged.
                        sendStr = (StringUtils.isBlank(name) ? phoneNumber : name.replace(" ", ""));
                    } else {
                        // A hidden or blank caller number sends a default string from resources
                        // instead.
                        sendStr = context.getResources().getString(R.string.notify_no_phone_num_default);
                    }
                    handler.removeMessages(message.arg1);
                    message.obj = sendStr;

                    handler.sendMessage(message);

                    break;
            }

            super.onCallStateChanged(state, phoneNumber);
        }
    };

    /**
     * Looks the number up in the Contacts PhoneLookup table and returns the first match's display
     * name. An empty string, no match, a null cursor or any exception returns the input instead. A
     * null number throws inside the try, so it comes back as null. Without contacts read access
     * the query throws and the number is returned.
     */
    public String getContactName(Context context, String phoneNumber) {
        try {
            if (phoneNumber.length() == 0) {
                return phoneNumber;
            }
            ContentResolver mContentResolver = context.getContentResolver();

            String[] projection = {ContactsContract.PhoneLookup.DISPLAY_NAME
                    , ContactsContract.PhoneLookup.NUMBER};

            Cursor cursor = mContentResolver.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)), projection, null,
                            null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int nameColumn = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                    phoneNumber = cursor.getString(nameColumn);
                }
                cursor.close();
            }
        } catch (Exception ex) {
            return phoneNumber;
        }
        return phoneNumber;
    }

    /**
     * Stores the callback, then registers the listener for call-state changes. If getting the
     * service or registering throws, the callback gets onPermissionDenied instead.
     */
    public void startListening(ReminderCallback callback) {
        setCallback(callback);
        //创建TelephonyManager对象
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            HyLog.e( "no phone call permission");
            if (callback != null) {
                callback.onPermissionDenied();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Blank text is forwarded as an empty string, and any other text only when arg1 is 0.
        // Either way nothing is sent once reminding has been cleared, so a message still queued
        // when the call ends is dropped.
        String sendStr = (String) msg.obj;
        HyLog.e("sendStr = " + sendStr + ",flag = " + reminding + ",msg.arg1 = " + msg.arg1);
        if ((reminding) && StringUtil.isBlank(sendStr)) {
            if (callback != null) {
                callback.onReminderText(0, "");
            }
        } else if ((reminding) && msg.arg1 == 0) {//在提醒中的话，继续发送提示
            if (callback != null) {
                callback.onReminderText(0, sendStr);
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * Registers the listener again without changing the stored callback, which still gets
     * onPermissionDenied on failure.
     */
    public void restartListening() {
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            HyLog.e( "no phone call permission");
            if (callback != null) {
                callback.onPermissionDenied();
            }
        }
    }

    /**
     * Implemented by the caller of startListening. This class always calls onReminderText with
     * type 0, and calls onReminderStop only when a reminder was active.
     */
    public interface ReminderCallback {
        public void onPermissionDenied();

        public void onReminderText(int type, String text);

        public void onReminderStop();
    }
}
