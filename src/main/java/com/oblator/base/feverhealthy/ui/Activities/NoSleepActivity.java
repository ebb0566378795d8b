/*
 * Drives the band's anti-sleep mode from the phone. The user picks a duration in minutes on a
 * ruler, starts or stops the mode, and watches a countdown and progress wheel. Device events
 * arrive through a local broadcast receiver. A status event (1039) restores the duration and
 * remaining time and resumes the countdown when a session is running. A disconnect closes the
 * screen. A single-thread executor posts a tick to mhadle once a minute; mhadle decrements runTime
 * and ends the mode at zero. functionTime, runTime, antSleepStart and timerStarted tie these paths
 * together.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.util.FormatUtil;
import com.oblator.base.feverhealthy.ui.widget.BaseTextView;
import com.oblator.base.feverhealthy.ui.widget.RulerView;
import com.oblator.base.feverhealthy.ui.widget.SuperProgressWheel;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.desaypatterns.patterns.HyLog;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NoSleepActivity extends BaseActivity implements View.OnClickListener {
    LocalBroadcastManager mLocalBroadcastManager;
    private IntentFilter mFilter = new IntentFilter();
    private BleCommandSender mBtCommandExecutor;
    /**
     * Values from the last 1039 event: sumM is the first field times 60, syM is the second field
     * as sent.
     */
    private int syM = 0;
    private int sumM = 0;
    private RulerView no_sleep_ruler;
    private TextView sleep_time_remain;
    private ImageButton no_sleep_start;
    /**
     * Listens for both actions registered in initView. Device status drives the UI, and connection
     * state 0x00 hands off to the CLOSE message.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ixdevia_ble_event")) {
                int event1 = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
                int event2 = intent.getIntExtra("ixdevia_broad_cast_event2", -1);
                String Extra = intent.getStringExtra("ixdevia_broad_cast_event3");
                switch (event1) {
                    case 1039://校对数据
                        no_sleep_start.setVisibility(View.VISIBLE);
                        if (Extra != null) {
                            String[] values = Extra.split(",");
                            // Example: Extra "360,5400" gives sumM 21600, syM 5400, functionTime
                            // 360 and runTime 5400/60+1 = 91. Because 21600 != 5400, reInIt
                            // resumes the running UI.
                            sumM = Integer.parseInt(values[0]) * 60;
                            syM = Integer.parseInt(values[1]);
                            functionTime = Integer.valueOf(values[0]);
                            runTime = syM / 60 + 1;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    HyLog.e("OnNoSleepCallBack event sumM= " + sumM + ",syM = " + syM + ",functionTime = " + functionTime + ",runTime = " + runTime);
                                    // Equal values are treated as no session in progress, so only
                                    // the start icon is shown.
                                    if (sumM != syM) {
                                        reInIt();
                                    } else {
                                        no_sleep_start.setBackground(getDrawable(R.drawable.no_sleep_start_ic));
                                    }
                                    no_sleep_ruler.computeScrollTo(functionTime);
                                    sleep_time_remain.setText(FormatUtil.formatHourMinute(runTime));
                                }
                            });
                        }
                        break;
                    case 1040://手环防睡眠
                        switch (event2) {
                            case 0x01://轻度睡眠
                                HyLog.e("手环防睡眠结果，轻微睡眠");
                                break;
                            case 0x02://正常睡眠
                                HyLog.e("手环防睡眠结果，浅睡眠");
                                break;
                            case 0x03://深度睡眠
                                HyLog.e("手环防睡眠结果，深睡眠");
                                break;
                            case 0x04://防睡眠开启
                                HyLog.e("手环防睡眠开启");
                                break;
                            case 0x05://防睡眠结束
                                HyLog.e("手环防睡眠结束");
                                break;
                        }
                        break;
                }
            } else if (intent.getAction().equals("ixdevia_connect_state")) {
                int event1 = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
                intent.getStringExtra("ixdevia_broad_cast_event3");
                switch (event1) {
                    case 0x00:
                        // Routed through the handler so the toast and finish run on the handler's
                        // thread, not inside the receiver call.
                        mhadle.sendEmptyMessage(CLOSE);
                        break;

                }
            }

        }
    };
    /**
     * Handler code for a lost connection; it differs from the small codes 1, 3 and 5.
     */
    private static final int CLOSE = 666;
    /**
     * Both start at 360 minutes, the ruler's initial position and the initial remaining-time text.
     */
    private int functionTime = 360;
    private int runTime = 360;
    ScheduledThreadPoolExecutor scheduled;
    private SuperProgressWheel spw;
    /**
     * Set only by startTimer and cleared only by stopTimer; reInIt reads it so a resumed session
     * does not restart a running executor.
     */
    boolean timerStarted = false;
    /**
     * Created while the activity is constructed, so it binds to that thread's looper. Executor
     * ticks therefore update views there.
     */
    private Handler mhadle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 5://校对数据
                    // Sent from onResume on every resume, asking the band for its current
                    // anti-sleep state.
                    mBtCommandExecutor.sendStartNoSleep();
                    break;
                // One tick per minute. Example: functionTime 360 and runTime 90 give remainingPercent 25, so
                // the wheel shows 75. When runTime reaches 0, exitMOde runs instead of updating.
                case 1:
                    runTime--;
                    if (runTime > 0) {
                        float remainingPercent = (runTime * 100f) / functionTime;
                        spw.setProgress(100 - (int) remainingPercent);
                        sleep_time_remain.setText(FormatUtil.formatHourMinute(runTime));
                    } else {
                        exitMOde();
                    }
                    break;
                case 3:
                    finish();
                    break;
                // Shows the disconnect notice and leaves the screen; the executor is stopped in
                // onDestroy.
                case CLOSE:
                    Toast.makeText(NoSleepActivity.this, getString(R.string.disconnected), Toast.LENGTH_LONG).show();
                    NoSleepActivity.this.finish();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * True while a session is shown as running; the start button uses it to choose between
     * starting and the stop dialog.
     */
    private boolean antSleepStart = false;

    /**
     * Resets the countdown to the chosen duration, locks the UI, starts the timer and sends the
     * duration to the band. The first tick fires at once, so runTime 360 drops to 359 immediately.
     */
    private void antSleepStart() {
        runTime = functionTime;
        reInIt();
        mBtCommandExecutor.sendNoSleepDuration(functionTime);
    }

    /**
     * User-requested stop: clears progress, cancels pending ticks, stops the executor, unlocks the
     * ruler, restores the blue text colour and tells the band to stop.
     */
    private void antSleepStop() {
        antSleepStart = false;
        no_sleep_start.setBackground(getDrawable(R.drawable.no_sleep_start_ic));
        spw.setProgress(0);
        mhadle.removeMessages(1);
        mhadle.removeMessages(2);
        stopTimer();
        no_sleep_ruler.setTouchAble(true);
        sleep_time_remain.setTextColor(getResources().getColor(R.color.ant_sleep_color_blue));
        mBtCommandExecutor.sendStopNoSleep();
    }

    /**
     * End-of-countdown path reached from tick message 1 when runTime hits 0. It does the same
     * teardown as antSleepStop but leaves the text colour unchanged.
     */
    private void exitMOde() {
        mBtCommandExecutor.sendStopNoSleep();
        spw.setProgress(0);
        mhadle.removeMessages(1);
        mhadle.removeMessages(2);
        stopTimer();
        antSleepStart = false;
        no_sleep_start.setBackground(getDrawable(R.drawable.no_sleep_start_ic));
        no_sleep_ruler.setTouchAble(true);
    }

    private void initView() {
        mBtCommandExecutor = new BleCommandSender(this);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mFilter.addAction("ixdevia_ble_event");
        mFilter.addAction("ixdevia_connect_state");
        // Registered here and unregistered in onDestroy, so events are received for the whole
        // lifetime of the activity.
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mFilter);

        no_sleep_start = findViewById(R.id.no_sleep_start);
        findViewById(R.id.no_sleep_back).setOnClickListener(this);
        no_sleep_ruler = findViewById(R.id.no_sleep_ruler);
        sleep_time_remain = findViewById(R.id.sleep_time_remain);
        sleep_time_remain.setText(FormatUtil.formatHourMinute(360));
        no_sleep_start.setOnClickListener(this);
        // Kept hidden until the first 1039 event makes it visible.
        no_sleep_start.setVisibility(View.GONE);
        spw = findViewById(R.id.spw);
        spw.setProgress(0);

        no_sleep_ruler.setRulerDigits(10);
        // Only the release callback changes functionTime. Integer.valueOf throws if the ruler
        // reports a non-numeric string.
        no_sleep_ruler.setOnChooseResulterListener(new RulerView.OnChooseResulterListener() {
            @Override
            public void onEndResult(String result) {//松手结果回调
                HyLog.e("onEndResult result = " + result);
                functionTime = Integer.valueOf(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sleep_time_remain.setText(FormatUtil.formatHourMinute(functionTime));
                    }
                });

            }

            @Override
            public void onScrollResult(String result) {//滑动结果回调
                HyLog.e("onScrollResult result = " + result);
            }
        });
        // Places the ruler at the default 360 to match the text set above.
        no_sleep_ruler.computeScrollTo(functionTime);
    }

    /**
     * Shared by a fresh start and a resumed session: ensures the ticking executor exists, locks
     * the ruler, greys the text and shows the stop icon.
     */
    private void reInIt() {
        if (!timerStarted) {
            startTimer();
        }
        no_sleep_ruler.setTouchAble(false);
        sleep_time_remain.setTextColor(getResources().getColor(R.color.card_fragment_text_gray));
        no_sleep_start.setBackground(getDrawable(R.drawable.preventsleep_stop_ic));
        antSleepStart = true;
    }

    /**
     * Confirmation before stopping a running session. Cancel only dismisses; the exit row calls
     * antSleepStop and then dismisses.
     */
    private void showExitDialog() {
        View customDialogView = View.inflate(this, R.layout.layout_dialog_exit_lenovo, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.getWindow().setContentView(customDialogView);

            TextView title = customDialogView.findViewById(R.id.bt_title);
            RelativeLayout cancel = customDialogView.findViewById(R.id.rl_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            RelativeLayout exit = customDialogView.findViewById(R.id.rl_sign_out);
            BaseTextView done = customDialogView.findViewById(R.id.done);
            done.setText(R.string.dialog_finish);
            done.setTextColor(getResources().getColor(R.color.ant_sleep_color_blue));
            exit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            antSleepStop();
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    /**
     * Safe to call when no executor exists. shutdownNow cancels the repeating tick, and the field
     * is nulled so startTimer always builds a new one.
     */
    private void stopTimer() {
        HyLog.e("no sleep stoptTimer1");
        timerStarted = false;
        if (scheduled != null) {
            scheduled.shutdownNow();
            scheduled = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_sleep_back:
                finish();
                break;
            case R.id.no_sleep_start:
                // The same button both starts the mode and, while it is running, asks to stop it.
                if (antSleepStart) {
                    showExitDialog();
                } else {
                    antSleepStart();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.status_blue));
        setContentView(R.layout.activity_no_sleep);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Done before super so no further broadcasts or ticks reach a destroyed activity.
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        stopTimer();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mhadle.sendEmptyMessage(5);
    }

    /**
     * Calls stopTimer first so at most one executor ever posts ticks. Initial delay 0 means the
     * first tick is immediate, then one every minute.
     */
    public void startTimer() {
        HyLog.e("no sleep startTimer1");
        //pool 线程池
        stopTimer();
        scheduled = new ScheduledThreadPoolExecutor(1);
        scheduled.scheduleAtFixedRate(new Runnable() {
                                          @Override
                                          public void run() {
                                              mhadle.sendEmptyMessage(1);
                                          }
                                      }, 0, 1,
                TimeUnit.MINUTES);
        timerStarted = true;
    }

    /**
     * Sets the remaining-time text to the given minutes, then queues the handler message with code
     * what.
     */
    public void updateUi(int minutes, int what) {
        sleep_time_remain.setText(FormatUtil.formatHourMinute(minutes));
        mhadle.sendEmptyMessage(what);
    }
}
