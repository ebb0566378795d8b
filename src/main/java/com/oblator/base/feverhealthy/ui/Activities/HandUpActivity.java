/*
 * Edits the raise-to-light setting for the logged-in user with three checkboxes: a master switch
 * plus mutually exclusive left and right hand choices. The setting is an int code: 0 for off, 2
 * for left, 3 for right. initData reads the stored code into the checkboxes. Leaving through the
 * back button or the back key calls setToDevice, which rebuilds the code from the checkboxes,
 * saves it and sends it to the device over BLE.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.util.ViewUtils;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

public class HandUpActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private CheckBox checkBox_switch;
    private CheckBox checkBox_left;
    private CheckBox checkBox_right;

    private TextView hand_tips;
    private ImageView iv_left;
    private ImageView iv_right;
    private LinearLayout ll_text;

    private SettingDataOperator mSettingDataOperator;
    private UserSettings userSettings;

    private UserInfo loginUser;
    /**
     * Holds the raise-to-light code: 0 off, 2 left hand, 3 right hand. setToDevice recomputes it
     * from the checkboxes.
     */
    private int handUp = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_up);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        checkBox_switch = findViewById(R.id.checkbox);
        checkBox_left = findViewById(R.id.checkbox_left);
        checkBox_right = findViewById(R.id.checkbox_right);
        hand_tips = findViewById(R.id.hand_tips);
        ll_text = findViewById(R.id.text);

        iv_left = findViewById(R.id.iv_left);
        iv_right = findViewById(R.id.iv_right);

        // Listeners are attached before initData runs, so every programmatic setChecked there also
        // goes through onCheckedChanged.
        checkBox_right.setOnCheckedChangeListener(this);
        checkBox_left.setOnCheckedChangeListener(this);
        checkBox_switch.setOnCheckedChangeListener(this);
    }

    private void initData() {
        mSettingDataOperator = new SettingDataOperator(this);
        loginUser = HyUserUtil.loginUser;
        // Without a login user, userSettings stays null, and setToDevice later saves and sends
        // nothing.
        if (loginUser == null) {
            finish();
            return;
        }
        checkBox_switch.setChecked(false);
        ViewUtils.setLayoutEnabled(ll_text,false,this);
        hand_tips.setTextColor(Color.parseColor("#505050"));

        // These defaults remain for a code outside 0, 2 and 3. For example, a stored value of 1
        // shows the switch off with left ticked, and on exit that becomes 0.
        checkBox_left.setChecked(true);
        checkBox_left.setEnabled(false);

        userSettings = mSettingDataOperator.getUserSettings(loginUser.getUserAccount());
        // A user with no stored settings gets fresh UserSettings, so the screen still works and
        // the first exit creates the saved value.
        if (userSettings==null) {
            userSettings = new UserSettings(loginUser.getUserAccount());
        }
        handUp = userSettings.getRaisingLight();
        HyLog.e("handUp = "+handUp);


        // Setting the switch on triggers the handler, which ticks left. In case 3, ticking right
        // afterwards unticks left and re-enables it.
        switch (handUp) {
            case 0:
                checkBox_switch.setChecked(false);
                checkBox_left.setChecked(false);
                checkBox_left.setEnabled(false);
                checkBox_right.setChecked(false);
                checkBox_right.setEnabled(false);
                break;
            case 2:
                checkBox_switch.setChecked(true);
                checkBox_left.setChecked(true);
                checkBox_left.setEnabled(false);
                checkBox_right.setChecked(false);
                checkBox_right.setEnabled(true);
                break;
            case 3:
                checkBox_switch.setChecked(true);
                checkBox_left.setChecked(false);
                checkBox_left.setEnabled(true);
                checkBox_right.setChecked(true);
                checkBox_right.setEnabled(false);
                break;
        }

    }
    private void setListener(){
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setToDevice();
                finish();
            }
        });

    }

    /**
     * The switch state wins over the hand choice. With the switch on and left unticked, the code
     * is 3; with the switch off, it is 0 whatever the hands show.
     */
    private void setToDevice(){
        if (!checkBox_switch.isChecked()) {
            handUp = 0;
        }else if (checkBox_left.isChecked()) {
            handUp = 2;
        }else {
            handUp = 3;
        }
        if (mSettingDataOperator==null) {
            mSettingDataOperator = new SettingDataOperator(this);
        }
        if (userSettings!=null) {
            userSettings.setRaisingLight(handUp);
            // The code is saved locally first and then sent to the device. Both happen on every
            // exit, even when nothing changed.
            mSettingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_RAISE_LIGHT, userSettings);
            //发送到设备
            new BleCommandSender(this).sendHandUpParam(handUp);
        }else {
            HyLog.e("setToDevice() userSettings = null");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Left and right act like radio buttons: ticking one unticks the other and disables
        // itself, so only ticking the other side can change the choice.
        switch (buttonView.getId()) {

            case R.id.checkbox:
                if (isChecked) {
                    Log.i("onCheckedChanged","onCheckedChangedcheckbox="+isChecked);
                    ViewUtils.setLayoutEnabled(ll_text,true,this);

                    hand_tips.setTextColor(getResources().getColor(R.color.info_item_mail));

                    // Turning the switch on always selects left. A right-hand choice made before
                    // the switch was turned off is not restored.
                    checkBox_left.setChecked(true);



                    if (checkBox_left.isChecked()) {
                        iv_left.setVisibility(View.GONE);
                        checkBox_left.setVisibility(View.VISIBLE);

                    }

                    if (checkBox_right.isChecked()) {
                        iv_right.setVisibility(View.GONE);
                        checkBox_right.setVisibility(View.VISIBLE);

                    }
                } else {
                    // Turning the switch off clears both hands and greys out the option area,
                    // which setToDevice reads as code 0.
                    checkBox_left.setChecked(false);
                    checkBox_right.setChecked(false);

                    ViewUtils.setLayoutEnabled(ll_text,false,this);

                    hand_tips.setTextColor(Color.parseColor("#505050"));

                    if (checkBox_left.isChecked()) {
                        iv_left.setVisibility(View.VISIBLE);
                        checkBox_left.setVisibility(View.GONE);

                    }

                    if (checkBox_right.isChecked()) {
                        iv_right.setVisibility(View.VISIBLE);
                        checkBox_right.setVisibility(View.GONE);

                    }
                }
                break;
            case R.id.checkbox_left:// 左手抬腕
                if (isChecked) {
                    checkBox_right.setChecked(false);
                    checkBox_left.setEnabled(false);
                    checkBox_right.setEnabled(true);


                }
                break;
            case R.id.checkbox_right:// 右手
                if (isChecked) {
                    checkBox_left.setChecked(false);
                    checkBox_left.setEnabled(true);
                    checkBox_right.setEnabled(false);

                }
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back behaves like the on-screen back button: the current choice is saved and sent
            // before closing.
            case KeyEvent.KEYCODE_BACK:
                setToDevice();
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
