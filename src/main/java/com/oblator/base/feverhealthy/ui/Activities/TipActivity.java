/*
 * Shows a full-screen tip overlay with two arrow images that move up and down in an endless loop,
 * and lets the user step through one or two pages before it closes. onCreate sets the page count
 * to 2 only when the logged-in user's bound device name passes Producter.isPaiDevice; otherwise it
 * stays at 1. A tap on rl_click and the back key both go through tipFinish, which compares
 * currentPager with pagerSize. With one page, the first tap closes the screen. With two pages, the
 * first tap swaps the sync layout for the pai layout, and the second tap closes it.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblator.base.feverhealthy.R;

import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;

public class TipActivity extends BaseActivity {

    private ImageView iv_up, iv_down;
    private LinearLayout tip_sync_layout;
    private RelativeLayout tip_pai_layout,rl_click;
    /**************** param ***************/
    private boolean isPaiDevice = false;
    private UserInfo info;


    /**
     * Starts on the sync page. Page numbers count from 1, so currentPager equal to pagerSize means
     * the last page is showing.
     */
    private int currentPager = 1;
    private int pagerSize = 1;
    private final int PAGER_SYNC = 1;
    private final int PAGER_PAI_SETTING = 2;

    private void initView() {
        iv_up = findViewById(R.id.up);
        iv_down = findViewById(R.id.down);
        tip_sync_layout = findViewById(R.id.tip_sync_layout);
        tip_pai_layout = findViewById(R.id.tip_pai_layout);
        rl_click = findViewById(R.id.rl_click);

        tip_sync_layout.setVisibility(View.VISIBLE);
        // The offsets are relative to each image's own height: up slides to -1.6 heights and down
        // to +1.6 heights. Both run for 2000 ms and restart forever.
        final TranslateAnimation up = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1.6f);
        final TranslateAnimation down = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.6f);

        up.setDuration(2000);
        down.setDuration(2000);
        up.setRepeatMode(Animation.RESTART);
        down.setRepeatMode(Animation.RESTART);
        up.setRepeatCount(Animation.INFINITE);
        down.setRepeatCount(Animation.INFINITE);
        iv_up.startAnimation(up);
        iv_down.startAnimation(down);

        // A tap takes the same path as the back key, so both advance or close in the same way.
        rl_click.setOnClickListener(v->tipFinish());
    }

    /**
     * Acts only on the sync page, so a repeated call on page 2 does nothing.
     */
    private void nextPager() {
        if (currentPager == PAGER_SYNC) {
            tip_sync_layout.setVisibility(View.INVISIBLE);
            tip_pai_layout.setVisibility(View.VISIBLE);
            currentPager = PAGER_PAI_SETTING;
        }
    }

    private void tipFinish() {
        HyLog.e("currentPager = "+ currentPager+",pagerSize = "+ pagerSize);
        // Example: for a pai device pagerSize is 2, so the first call (1 != 2) goes to nextPager,
        // and the second call (2 == 2) finishes.
        if (currentPager == pagerSize) {
            finish();
        } else {
            //返回键进行page切换
            nextPager();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tip);

        // With no logged-in user or no bound device, pagerSize stays 1 and only the sync page is
        // ever shown.
        info = HyUserUtil.loginUser;
        if (info != null) {
            BindDevice bindDevice = info.getBindDevice();
            if (bindDevice != null) {
                isPaiDevice = Producter.isPaiDevice(bindDevice.getDeviceName());
                if (isPaiDevice) {
                    pagerSize = 2;
                }
            }
        }

        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Consumes back so it pages or closes through tipFinish instead of leaving directly.
            // Other keys get the default handling.
            case KeyEvent.KEYCODE_BACK:
                tipFinish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
