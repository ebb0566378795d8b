/*
 * Shows custom toast messages by posting messages to a static Handler. initToastHandler must run
 * first, on a thread with a Looper, because the handler binds to the looper of the thread that
 * creates it. showToast and showToastWithDuration then send message 260. The handler shows a
 * ToastFragment in the current activity and hides it after toastDuration milliseconds.
 */
package com.oblator.base.feverhealthy.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.oblator.base.feverhealthy.manager.AppManager;
import com.oblator.base.feverhealthy.ui.Activities.AdvertisementActivity;
import com.oblator.base.feverhealthy.ui.fragment.ToastFragment;

public class ToastUtil2 {
    private static ToastHandler toastHandler;
    /**
     * This field is shared by all calls and is read when message 260 is handled, not when it is
     * sent, so two quick calls both use the later duration.
     */
    private static int toastDuration=1000;
    public static void initToastHandler() {
        toastHandler=createToastHandler();
    }

    private static ToastHandler createToastHandler() {
        toastHandler = new ToastHandler();
        return toastHandler;
    }

    public static void showToast(String str) {
        toastDuration=1000;
        Message msg = Message.obtain();
        msg.what = 260;
        Bundle b = new Bundle();
        b.putString("string", str);
        msg.setData(b);
        // initToastHandler must have run before this call, or toastHandler is still null here.
        toastHandler.sendMessage(msg);
    }
    public static void showToastWithDuration(String str,int duration) {
        toastDuration=duration;
        Message msg = Message.obtain();
        msg.what = 260;
        Bundle b = new Bundle();
        b.putString("string", str);
        msg.setData(b);
        toastHandler.sendMessage(msg);
    }

    private static class ToastHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 256 sets the text of the TextView in obj from the "text" extra, and 257 applies
                // the visibility in arg1 to the View in obj.
                case 256:
                    TextView tv = (TextView) msg.obj;
                    String text = msg.getData().getString("text");
                    tv.setText(text);
                    break;
                case 257:
                    View view = (View) msg.obj;
                    if (view != null) {
                        view.setVisibility(msg.arg1);
                    }
                    break;
                case 260:
                    try {
                        LogUtil2.logInfo("SHOW_CUSTOM_TOAST:" + AppManager.getInstance().getCurrentActivity());
                        FragmentActivity activity = (FragmentActivity) AppManager.getInstance().getCurrentActivity();
                        // No toast is shown while the current activity is an
                        // AdvertisementActivity.
                        if (AppManager.getInstance().getCurrentActivity() instanceof AdvertisementActivity) {

                        } else {
                            String string = msg.getData().getString("string");
                            ToastFragment toastFragment =  ToastUtil3.showToastFragment(activity,string, ToastFragment.TOAST_TOP);
                            // The hide runs on this same handler after toastDuration milliseconds,
                            // and a null fragment from ToastUtil3 is skipped.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (toastFragment != null) {
                                        toastFragment.hideView();
                                    }
                                }
                            },toastDuration);
                        }
                    } catch (Exception e) {
                        // A failing cast when the current activity is not a FragmentActivity, or
                        // any other error, is printed here and the toast is dropped.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
