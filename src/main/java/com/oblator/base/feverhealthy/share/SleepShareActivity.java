/*
 * Builds a sleep-history share screen that captures the date-stamped content area as an image and
 * hands its path to ScreenShotUtil for sharing. onCreate sets the status bar colour and layout,
 * finds the views, hides the outer container and wires the back and share taps. It then schedules
 * a capture 500 ms later. A share tap before that capture has run takes the screenshot at once, so
 * screenshotPath is filled before sharing.
 */
package com.oblator.base.feverhealthy.share;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.ScreenShotUtil;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;

import java.util.Calendar;

/**
 * 睡眠历史分享界面
 * 包含：生成图片分享以及跳到第三方APP分享
 */
public class SleepShareActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backButton;
    private LinearLayout rootLayout;
    private LinearLayout shareLayout;
    private LinearLayout currentLayout;
    private String screenshotPath;

    /**----------------------进行截图操作----------------------**/
    private void saveScreenshot() {
        // Runs on the main handler after the delay set in onCreate, or earlier on a share tap, so
        // the layout has been laid out before capture. Until then screenshotPath stays null.
        screenshotPath = ScreenShotUtil.saveViewAsImage(currentLayout);
    }

    /**----------------------这是初始化数据操作，主要用于初始化控件的--------------------**/
    private void init() {
        // The share_activity container is hidden for the whole life of this screen; the capture is
        // taken of currentLayout instead.
        rootLayout.setVisibility(View.GONE);
    }

    /**-------------------------初始化View--------------------**/
    private void initView() {
        rootLayout = findViewById(R.id.share_activity);
        backButton = findViewById(R.id.btn_back);
        shareLayout = findViewById(R.id.ll_share);
        currentLayout = findViewById(R.id.ll_current);

        //日期
        TextView timeText = findViewById(R.id.tv_day_tip);
        Calendar calendar = Calendar.getInstance();
        // Example result: the app name, one space, then today's date and time as rendered by
        // SystemContant.timeFormat10.
        String time = getString(R.string.app_name) + " " + SystemContant.timeFormat10.format(calendar.getTime());
        timeText.setText(time);
    }

    /**----------------------设置监听器--------------------**/
    private void setListener() {
        backButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    /**-----------------------点击按钮事件--------------------**/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_share:
                //进行分享操作，参数就是图片的路径，由于需要整个页面分享，所以直接分享图片即可
                if (screenshotPath == null) {
                    // Later taps reuse the stored path and take no new capture.
                    saveScreenshot();
                }
                // Only the image path has content; the three text arguments are empty strings.
                ScreenShotUtil.shareContent("","","",screenshotPath,this);
                break;
        }
    }

    /**-------------------生命周期方法------------------**/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.sleep_history_status_color));
        // Uses the same layout as the sport share screen, so every id looked up in initView comes
        // from activity_sports_share.
        setContentView(R.layout.activity_sports_share);
        initView();//初始化View
        init();//初始化数据
        setListener();//设置监听器

        //进行截图操作
        ScreenShotUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {//获取截图
                // Runs unconditionally, so if a share tap has already captured, this call captures
                // again and replaces screenshotPath.
                saveScreenshot();
            }
        },500);
    }
}
