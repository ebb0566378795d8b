/*
 * Shows a heart-rate card with minimum, maximum and current values, taken from the shared
 * HyCardPagerDataUtils.mPagerDataHeartRate. It also has a pulsing heart icon and a measure button.
 * The view is inflated once in onCreate, and onCreateView hands back that same cached view. Text
 * refreshes are posted to handler as UPDATE_TEXT from onCreate, onSelect and update, while
 * onResume refreshes directly. Pressing measure checks the bound device, the connection and the
 * HX07 auto-measure setting. It then starts the blink animation and sends a start command chosen
 * from BandBleManager.currentBandType.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.ui.Activities.HeartRateContentActivity;
import com.oblator.base.feverhealthy.util.LanguageUtil;
import com.oblator.base.feverhealthy.util.ToastUtil3;

import app.config.BandBleManager;
import band.hy.HyBandManager;
import band.command.BandCommandSender;
import band.hw25.HW25CommandHelper;

import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;

/**
 * 心率卡片
 */
public class FragmentHeartRateCard extends HyBaseFragment implements View.OnClickListener {
    private LinearLayout fragment_card_heart_root;
    private View view = null;
    private ImageView card_heart_rate_animal;
    private ImageView card_heart_rate;
    private TextView card_heart_rate_min;
    private TextView card_heart_rate_max;
    private TextView card_heart_rate_current;
    private LinearLayout heart_rate_measure;
    private ScaleAnimation heartBlinkAnimal;
    private BleCommandSender mBtCommandExecutor;
    /**
     * Message codes for handler: 0 refreshes the texts and 1 hides the measure button.
     */
    private final int UPDATE_TEXT = 0;
    private final int HIDE_HEART_MEASURE = 1;

    private boolean isCreated = false;
    private final int SET_TEXTVIEW_TEXT = 0x0100;

    private TextView tv_heart_rate_title;

    /**
     * Only the two codes are handled; any other message code is ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TEXT:
                    updateHeartRateText();
                    break;
                case HIDE_HEART_MEASURE:
                    // Null check because hideHeartMeasure can post this before onCreate has looked
                    // up the view.
                    if (heart_rate_measure != null)
                        heart_rate_measure.setVisibility(View.INVISIBLE);
                    break;
            }
            return false;
        }
    });

    public FragmentHeartRateCard() {
        super();
    }

    private void initViewData() {
        card_heart_rate.setOnClickListener(FragmentHeartRateCard.this);
        // Scales the heart from 80% to 100% around its centre over 400 ms. REVERSE makes each
        // repeat swap between growing and shrinking, and callers set the repeat count before each
        // start.
        heartBlinkAnimal = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        heartBlinkAnimal.setDuration(400);
        heartBlinkAnimal.setRepeatMode(ScaleAnimation.REVERSE);
        // In a Chinese locale the title is drawn at 13 sp.
        if (LanguageUtil.isChineseLanguage(getContext())) {
            tv_heart_rate_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        }
    }

    /**
     * Only the first matching protocol branch runs, and a band type that matches none sends
     * nothing. Weike bands get a sync query on HX07 and a reset query otherwise, and Ixdevia bands
     * skip the command if the sender is missing.
     */
    private void measureHeartRate() {
        if (Producter.isWeiKeProtocol(BandBleManager.currentBandType)) {
            if (Producter.isHX07(BandBleManager.currentBandType)) {
                BandCommandSender.getInstance().sendSyncQuery();
            } else {
                BandCommandSender.getInstance().sendResetQuery();
            }
        } else if (Producter.isIxdeviaProtocol(BandBleManager.currentBandType)) {
            if (mBtCommandExecutor != null) {
                mBtCommandExecutor.sendStartHeartRateCheck();
            }
        } else if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {
            HW25CommandHelper.getInstance().setLiftWristSwitch(true);
        } else if (Producter.isHYProtocolBand(BandBleManager.currentBandType)) {
            HyBandManager.getInstance().measureHeartRate();
        }
    }

    private void updateHeartRateText() {
        // A queued UPDATE_TEXT message can arrive after the fragment is detached, and getString
        // needs an attached fragment.
        if (!isAdded()) return;
        if (HyUserUtil.loginUser != null) {
            BindDevice device = HyUserUtil.loginUser.getBindDevice();
            // With a bound, connected device, the button shows unless the protocol is MTK; HW25H
            // and HW25S then hide it. With no bound device or no connection it is shown. With no
            // logged-in user its visibility is not changed.
            if (device != null && HyBluetoothLoaderService.isConnected()) {
                if (!Producter.isMTKProtocol(BandBleManager.currentBandType))
                    heart_rate_measure.setVisibility(View.VISIBLE);
                if (Producter.isHW25H(BandBleManager.currentBandType) || Producter.isHW25S(BandBleManager.currentBandType)) {
                    heart_rate_measure.setVisibility(View.INVISIBLE);
                }
            } else {
                heart_rate_measure.setVisibility(View.VISIBLE);
            }
        }
        if (HyCardPagerDataUtils.mPagerDataHeartRate != null) {
            // A stored 0 is shown as "--" for no reading; for example a minimum of 58 shows "58".
            if (HyCardPagerDataUtils.mPagerDataHeartRate.getHeartRateMin() == 0)
                card_heart_rate_min.setText("--");
            else
                card_heart_rate_min.setText(HyCardPagerDataUtils.mPagerDataHeartRate.getHeartRateMin() + "");

            if (HyCardPagerDataUtils.mPagerDataHeartRate.getHeartRateMax() == 0)
                card_heart_rate_max.setText("--");
            else
                card_heart_rate_max.setText(HyCardPagerDataUtils.mPagerDataHeartRate.getHeartRateMax() + "");

            // -1 marks a failed measurement and shows the failure tip, 0 shows "--", and any other
            // value, such as 72, shows the number.
            if (HyCardPagerDataUtils.mPagerDataHeartRate.getHeartRateCurrent() == -1)
                card_heart_rate_current.setText(getString(R.string.heart_faile_tip));
            else if (HyCardPagerDataUtils.mPagerDataHeartRate.getHeartRateCurrent() == 0)
                card_heart_rate_current.setText("--");
            else
                card_heart_rate_current.setText(HyCardPagerDataUtils.mPagerDataHeartRate.getHeartRateCurrent() + "");
        }
    }

    /**
     * Posts to handler instead of touching the view directly, so the change runs on the handler's
     * looper rather than on the caller's thread.
     */
    public void hideHeartMeasure() {
        handler.sendEmptyMessage(HIDE_HEART_MEASURE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The heart icon and the card root both open the heart-rate detail screen.
            case R.id.card_heart_rate:
            case R.id.fragment_card_heart_root:
                getActivity().startActivity(new Intent(getActivity(), HeartRateContentActivity.class));
                break;
            case R.id.heart_rate_measure:
                BindDevice bindDevice = HyUserUtil.loginUser.getBindDevice();
                if (bindDevice == null) {
                    Toast.makeText(getActivity(), getString(R.string.no_bound_device), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!HyBluetoothLoaderService.isConnected()) {
                    Toast.makeText(getActivity(), getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Stays false when user settings are not loaded, so an HX07 band then gets the
                // auto-measure prompt.
                boolean autoMeasureHeartRate = false;
                if (HySettingsUtils.mUserSettings != null)
                    autoMeasureHeartRate = HySettingsUtils.mUserSettings.getAutoHeartRateTest();

                BindDevice bindDevice1 = null;
                if (HyUserUtil.loginUser != null && HyUserUtil.loginUser.getBindDevice() != null)
                    bindDevice1 = HyUserUtil.loginUser.getBindDevice();

                HyLog.e("device.name = " + bindDevice1.getDeviceName() + ",autoMeasureHeartRate = " + autoMeasureHeartRate);
                // On HX07 with automatic measurement switched off, the prompt is shown and the
                // method returns before any animation or command.
                if (Producter.isHX07(bindDevice1.getDeviceName()) && !autoMeasureHeartRate) {
                    ToastUtil3.showToast(getString(R.string.auto_measure_heart_rate_prompt));
                    return;
                }

                // The animation and the measure command both depend on the heart view being
                // present.
                if (card_heart_rate_animal != null) {
                    card_heart_rate_animal.clearAnimation();
                    // 60 repeats of 400 ms make the heart pulse for about 24 seconds.
                    heartBlinkAnimal.setRepeatCount(60);
                    card_heart_rate_animal.startAnimation(heartBlinkAnimal);
                    // The band command is sent only when heartRateMeasuring is false. Otherwise only
                    // the measuring toast appears.
                    if (!HyBluetoothLoaderService.heartRateMeasuring) {
                        measureHeartRate();
                    } else {
                        ToastUtil3.showToast(getString(R.string.hy_st_heart_rate_measuring));
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps the inflated view and its listeners for the life of this fragment
        // instance instead of rebuilding them.
        if (view == null) {
            // Inflates against the home view pager for layout parameters only; false keeps it
            // unattached so onCreateView can return it.
            view = getActivity().getLayoutInflater().inflate(R.layout.fragment_ly_card_heart, (ViewGroup) getActivity().findViewById(R.id.home_viewpager), false);
            card_heart_rate_animal = view.findViewById(R.id.card_heart_rate_animal);

            card_heart_rate = view.findViewById(R.id.card_heart_rate);
            card_heart_rate_min = view.findViewById(R.id.card_heart_rate_min);
            card_heart_rate_max = view.findViewById(R.id.card_heart_rate_max);
            card_heart_rate_current = view.findViewById(R.id.card_heart_rate_current);
            heart_rate_measure = view.findViewById(R.id.heart_rate_measure);
            fragment_card_heart_root = view.findViewById(R.id.fragment_card_heart_root);

            tv_heart_rate_title = view.findViewById(R.id.tv_heart_rate_title);

            // Must exist before measureHeartRate is used for Ixdevia bands.
            mBtCommandExecutor = new BleCommandSender(getActivity());
            heart_rate_measure.setOnClickListener(this);
            fragment_card_heart_root.setOnClickListener(this);

            // Queued instead of called, so the texts fill after onCreate returns;
            // updateHeartRateText skips the work if the fragment is not added by then.
            handler.sendEmptyMessage(UPDATE_TEXT);
            initViewData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view may still sit in an earlier parent, and returning it while attached
        // would fail. This removes only that view from its parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        this.isCreated = true;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the refresh directly, without the handler queue.
        updateHeartRateText();
    }

    @Override
    public void onSelect() {
        super.onSelect();
        // 3 gives 6 repeats of 400 ms, so the heart pulses for about 2.8 seconds when the card is
        // selected.
        updateAnimal(3);
        handler.sendEmptyMessage(UPDATE_TEXT);
    }

    @Override
    public void stopAnimal() {
        super.stopAnimal();
        // Skips clearing when the fragment is no longer added.
        if (!isAdded()) return;
        if (card_heart_rate_animal != null)
            card_heart_rate_animal.clearAnimation();
    }

    @Override
    public void update() {
        super.update();
        handler.sendEmptyMessage(UPDATE_TEXT);
    }

    @Override
    public void updateAnimal(int second) {
        super.updateAnimal();
        if (!isAdded()) return;
        if (card_heart_rate_animal != null) {
            card_heart_rate_animal.clearAnimation();
            // The repeat count is twice the argument, so each unit is two 400 ms halves; 5 gives
            // 10 repeats, about 4.4 seconds.
            heartBlinkAnimal.setRepeatCount(second * 2);
            card_heart_rate_animal.startAnimation(heartBlinkAnimal);
        }
    }

    @Override
    public void updateSynProgress(int progress) {
        // Adds nothing to the base class behaviour; the card shows no sync progress.
        super.updateSynProgress(progress);
    }
}
