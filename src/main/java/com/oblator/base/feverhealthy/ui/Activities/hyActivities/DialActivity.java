/*
 * Lets the user pick one of up to five watch dial rows for the bound band and sends that choice to
 * the device. onCreate first binds the views and click handlers in setListener, then initData
 * hides rows and sets thumbnails by device name and restores the saved choice; setListener must
 * come first because initData uses the view fields. A click calls setDial, which sends a
 * zero-based index to the band, then setCheck, which highlights the row and saves its one-based
 * key. A local broadcast can later show or hide the third row.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;

import band.hw25.HW25CommandHelper;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;

public class DialActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_DIAL_ID = "KEY_DIAL_ID";
    private LinearLayout dial_one_ly, dial_two_ly, dial_three_ly, dial_four_ly, dial_five_ly;
    private ImageView iv_dial_1, iv_dial_2, iv_dial_3, iv_dial_4, iv_dial_5;
    private BleCommandSender mBtCommandExecutor;
    /**
     * One-based row keys, saved in preferences and matched in setCheck; they differ by one from
     * the zero-based indices that onClick passes to setDial.
     */
    private final int DIAL_KY_ONE = 1, DIAL_KY_TWO = 2, DIAL_KY_THREE = 3, DIAL_KY_FOUR = 4, DIAL_KY_FIVE = 5;
    /**
     * Starts at the first row but is replaced in initData by the stored key.
     */
    private int dialNumber = DIAL_KY_ONE;
    /**
     * Stays empty when there is no logged-in user or bound device, so the literal name comparisons
     * in initData fail.
     */
    private String deviceName = "";


    private void initData() {
        // The sender is used only by setDial, for devices that take the raw dial index.
        mBtCommandExecutor = new BleCommandSender(this);
        // Both null checks are needed because either the user or their bound device may be absent.
        if (HyUserUtil.loginUser != null && HyUserUtil.loginUser.getBindDevice() != null)
            deviceName = HyUserUtil.loginUser.getBindDevice().getDeviceName();
        // Branches are tried in order and only the first match applies, so the exact "HW25" check
        // wins over the broader Producter.isHW25P test. A device that matches no branch keeps
        // every row and image as the layout defines them.
        if ("HW25".equalsIgnoreCase(deviceName)) {
            dial_four_ly.setVisibility(View.GONE);
            dial_five_ly.setVisibility(View.GONE);
            iv_dial_1.setBackground(getResources().
                    getDrawable(R.drawable.hw25_1));

            iv_dial_2.setBackground(getResources().
                    getDrawable(R.drawable.hw25_2));
            iv_dial_3.setBackground(getResources().
                    getDrawable(R.drawable.hw25_3));
        } else if (Producter.isHW25P(deviceName)) {
            dial_four_ly.setVisibility(View.GONE);
            dial_five_ly.setVisibility(View.GONE);
            iv_dial_1.setBackground(getResources().
                    getDrawable(R.drawable.dial_hw25_1));
            iv_dial_2.setBackground(getResources().
                    getDrawable(R.drawable.dial_hw25_2));
            iv_dial_3.setBackground(getResources().
                    getDrawable(R.drawable.dial_hw25_3));
        } else if ("HX10".equalsIgnoreCase(deviceName) || "HX10S".equalsIgnoreCase(deviceName)) {
            dial_four_ly.setVisibility(View.GONE);
            dial_five_ly.setVisibility(View.GONE);
            iv_dial_1.setBackground(getResources().
                    getDrawable(R.drawable.dial_1_hx10));
            iv_dial_2.setBackground(getResources().
                    getDrawable(R.drawable.dial_2_hx10));
            iv_dial_3.setBackground(getResources().
                    getDrawable(R.drawable.dial_3_hx10));
        } else if (Producter.isHW10H(deviceName)) {
            // This branch hides the third row as well, leaving two choices; images set on the
            // hidden rows below are never seen.
            dial_three_ly.setVisibility(View.GONE);
            dial_four_ly.setVisibility(View.GONE);
            dial_five_ly.setVisibility(View.GONE);
            iv_dial_1.setBackground(getResources().
                    getDrawable(R.drawable.dial_hw10h_1));
            iv_dial_2.setBackground(getResources().
                    getDrawable(R.drawable.dial_hw10h_3));
            iv_dial_3.setBackground(getResources().
                    getDrawable(R.drawable.dial_hw10h_4));
            iv_dial_4.setBackground(getResources().
                    getDrawable(R.drawable.dial_hw10h_4));
        } else if (Producter.isHX10FData(deviceName)) {
            // Same three-row setup as the branches above, with the rows hidden after the images
            // are set; the order does not change the result.
            iv_dial_1.setBackground(getResources().
                    getDrawable(R.drawable.dial_1_hx10f));
            iv_dial_2.setBackground(getResources().
                    getDrawable(R.drawable.dial_2_hx10f));
            iv_dial_3.setBackground(getResources().
                    getDrawable(R.drawable.dial_3_hx10f));
            dial_four_ly.setVisibility(View.GONE);
            dial_five_ly.setVisibility(View.GONE);
        }

        // The stored key is passed back through setCheck, which highlights it and writes the same
        // value back.
        dialNumber = PreferenceStore.getInstance(this).getDialCheck();
        setCheck(dialNumber);
        HyLog.e("dialNumber = " + dialNumber);
    }

    /**
     * Highlights exactly one row in light green and clears the other four, including rows that are
     * hidden. A key outside 1 to 5 matches no case, so the backgrounds stay as they were, but the
     * key is still saved.
     */
    private void setCheck(int dialKey) {
        switch (dialKey) {
            case DIAL_KY_ONE:
                dial_one_ly.setBackgroundColor(getResources().getColor(R.color.light_green));
                dial_two_ly.setBackgroundColor(getResources().getColor(R.color.transparentAlpha0));
                dial_three_ly.setBackgroundColor(getResources().getColor(R.color.transparentAlpha0));
                dial_four_ly.setBackgroundColor(getResources().getColor(R.color.transparentAlpha0));
                dial_five_ly.setBackgroundColor(getResources().getColor(R.color.transparentAlpha0));
                break;
            case DIAL_KY_TWO:
                dial_one_ly.setBackgroundColor(getResources().getColor(R.color.transparentAlpha0));
                dial_two_ly.setBackgroundColor(getResources().getColor(R.color.light_green));
                dial_three_ly.setBackgroundColor(getResources().getColor(R.color.transparentAlpha0));
                dial_four_ly.setBackgroundColor(getResources().getColor(R.color.transparentAlpha0));
                dial_five_ly.setBackgroundColor(getResources().getColor(R.color.transparentAlpha0));
                break;
            case DIAL_KY_THREE:
                dial_one_ly.setBackgroundColor(getResources().getColor(R.color.transparentAlpha0));
                dial_two_ly.setBackgroundColor(getResources().getColor(R.color.transparentAlpha0));
                dial_three_ly.setBackgroundColor(getResources().getColor(R.color.light_green));
                dial_four_ly.setBackgroundColor(getResources().getColor(R.color.transparentAlpha0));
                dial_five_ly.setBackgroundColor(getResources().getColor(R.color.transparentAlpha0));
                break;
            case DIAL_KY_FOUR:
                dial_one_ly.setBackgroundColor(getResources().getColor(R.color.transparentAlpha0));
                dial_two_ly.setBackgroundColor(getResources().getColor(R.color.transparentAlpha0));
                dial_three_ly.setBackgroundColor(getResources().getColor(R.color.transparentAlpha0));
                dial_four_ly.setBackgroundColor(getResources().getColor(R.color.light_green));
                dial_five_ly.setBackgroundColor(getResources().getColor(R.color.transparentAlpha0));
                break;
            case DIAL_KY_FIVE:
                dial_one_ly.setBackgroundColor(getResources().getColor(R.color.transparentAlpha0));
                dial_two_ly.setBackgroundColor(getResources().getColor(R.color.transparentAlpha0));
                dial_three_ly.setBackgroundColor(getResources().getColor(R.color.transparentAlpha0));
                dial_four_ly.setBackgroundColor(getResources().getColor(R.color.transparentAlpha0));
                dial_five_ly.setBackgroundColor(getResources().getColor(R.color.light_green));
                break;
        }
        // Saving here is what lets initData restore the same row the next time the screen opens.
        PreferenceStore.getInstance(this).setDialCheck(dialKey);
    }


    /**
     * Receives a zero-based index. HX11-model and HX10F devices get it unchanged through the
     * command sender. MoYoung-protocol devices get it plus one, so the third row (0x02) requests
     * face 3. Other devices get no command, yet onClick still highlights and saves the row.
     */
    private void setDial(int dialNumer) {
        if (Producter.isModelHX11(deviceName)|| Producter.isHX10FData(deviceName)) {
            mBtCommandExecutor.sendDialNumber(dialNumer);
        } else if(Producter.isMoYoungProtocol(deviceName)){
            HW25CommandHelper.getInstance().requestWatchFaceList(dialNumer+1);
        }
    }

    /**
     * Binds all row and image views as well as attaching the listeners, so every later method
     * depends on this having run.
     */
    private void setListener() {
        dial_one_ly = findViewById(R.id.dial_one_ly);
        dial_two_ly = findViewById(R.id.dial_two_ly);
        dial_three_ly = findViewById(R.id.dial_three_ly);
        dial_four_ly = findViewById(R.id.dial_four_ly);
        dial_five_ly = findViewById(R.id.dial_five_ly);

        iv_dial_1 = findViewById(R.id.iv_dial_1);
        iv_dial_2 = findViewById(R.id.iv_dial_2);
        iv_dial_3 = findViewById(R.id.iv_dial_3);
        iv_dial_4 = findViewById(R.id.iv_dial_4);
        iv_dial_5 = findViewById(R.id.iv_dial_5);

        findViewById(R.id.hy_dial_back).setOnClickListener(this);
        dial_one_ly.setOnClickListener(this);
        dial_two_ly.setOnClickListener(this);
        dial_three_ly.setOnClickListener(this);
        dial_four_ly.setOnClickListener(this);
        dial_five_ly.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row sends its key minus one, for example dial_four_ly sends 0x03 and saves
        // DIAL_KY_FOUR. The command is sent before the highlight changes.
        switch (v.getId()) {
            case R.id.hy_dial_back:
                finish();
                break;
            case R.id.dial_five_ly:
                setDial(0x04);
                setCheck(DIAL_KY_FIVE);
                break;
            case R.id.dial_four_ly:
                setDial(0x03);
                setCheck(DIAL_KY_FOUR);
                break;
            case R.id.dial_one_ly:
                setDial(0x00);
                setCheck(DIAL_KY_ONE);
                break;
            case R.id.dial_three_ly:
                setDial(0x02);
                setCheck(DIAL_KY_THREE);
                break;
            case R.id.dial_two_ly:
                setDial(0x01);
                setCheck(DIAL_KY_TWO);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial);
        setListener();
        initData();
        // The receiver is registered after initData, so a later result can override the visibility
        // that initData gave the third row.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CHECK_DIAL_NUMBER_RESULT");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here balances the registration in onCreate, so the receiver is not left
        // holding this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Listens for dial-check results on the app's local broadcast channel and acts only on the one
     * action it was registered for.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equalsIgnoreCase("CHECK_DIAL_NUMBER_RESULT")){
                    // A missing "isOtaDial" extra defaults to false, which hides the third row
                    // even on devices where initData left it visible.
                    if(intent.getBooleanExtra("isOtaDial",false)) dial_three_ly.setVisibility(View.VISIBLE);
                    else dial_three_ly.setVisibility(View.GONE);
                }
            }
        }
    };
}
