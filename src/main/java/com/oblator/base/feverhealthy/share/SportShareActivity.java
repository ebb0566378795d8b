/*
 * Builds a sport-history share screen that turns the date-stamped content area into an image and
 * shares it through ScreenShotUtil. onCreate sets the status bar colour and layout, finds the
 * views, hides the outer container and wires the back and share taps. It then schedules a capture
 * 500 ms later. A share tap made before that delayed capture takes the screenshot on the spot. The
 * other taps reuse the stored path.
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
 * 运动历史
 * 分享界面
 * 包含：生成图片分享以及跳到第三方APP分享
 */
public class SportShareActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backButton;
    private LinearLayout shareLayout;
    private LinearLayout currentLayout;
    private String screenshotPath;

    /**-------------------------截屏操作-----------------------**/
    private void saveScreenshot() {
        // Runs from the delayed runnable in onCreate, or earlier on a share tap while
        // screenshotPath is still null.
        screenshotPath = ScreenShotUtil.saveViewAsImage(currentLayout);
    }

    /**-------------------------初始化控件----------------------**/
    private void initView() {
        TextView sportStep = findViewById(R.id.tv_sport_step);
        TextView timeLengthView = findViewById(R.id.tv_time_length);

        ImageView imageView = findViewById(R.id.ib_photo);

        shareLayout = findViewById(R.id.ll_share);
        currentLayout = findViewById(R.id.ll_current);
        backButton = findViewById(R.id.btn_back);
        LinearLayout rootLayout = findViewById(R.id.share_activity);
        // The share_activity container is hidden at once, so only the content inside currentLayout
        // is used for the captured image.
        rootLayout.setVisibility(View.GONE);
        //获取日期然后显示
        TextView timeText = findViewById(R.id.tv_day_tip);
        Calendar calendar = Calendar.getInstance();
        // The label is the app name, a space, then the current date and time formatted by
        // SystemContant.timeFormat10.
        String time = getString(R.string.app_name) + " " + SystemContant.timeFormat10.format(calendar.getTime());
        timeText.setText(time);
    }

    private void init(){

    }

    /**------------------------监听器设置---------------------**/
    private void setListener() {
        backButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    /**-------------------------点击事件----------------------**/
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_share:
                if (screenshotPath == null) {
                    // Guarantees a path exists before shareContent is called, even when the user
                    // taps within the first 500 ms.
                    saveScreenshot();
                }
                // The image path is the only argument with content; the three text arguments are
                // passed empty.
                ScreenShotUtil.shareContent("","","",screenshotPath,this);
                break;
        }
    }

    /**----------------------生命周期操作-------------------**/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.sports_history_status_color));
        // Shares its layout with the sleep share screen; only the status bar colour differs
        // between the two.
        setContentView(R.layout.activity_sports_share);
        initView();//初始化控件
        setListener();//设置监听器
        init();

        //进行截图操作
        ScreenShotUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Always overwrites screenshotPath, even when a share tap already produced one.
                saveScreenshot();
            }
        },500);
    }
}
