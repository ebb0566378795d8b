/*
 * Shows a sports summary (distance, calories, duration and today's steps) and shares a picture of
 * it to a chosen social app. Callers build the launch Intent with buildShareIntent, which also
 * copies steps, time, distance and calories into static fields. initView reads only those static
 * fields, so the numbers on screen come from the last buildShareIntent call in the process, not
 * from the Intent that started this instance. Each service button renders rootLayout to a file
 * through saveShareImage and passes that path to ShareUtil.
 */
package com.oblator.base.feverhealthy.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.FileUtil;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.ShareUtil;
import com.oblator.base.feverhealthy.util.StatusBarUtil;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.widget.BaseTextView;

import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    private ImageView userPhoto;
    private ImageView photoButton;
    private ImageView backButton;
    private UserInfo userInfo;
    private TextView usernameText;
    private FrameLayout shareFrame;
    private LinearLayout currentLayout;


    private TextView sportDistanceView; //运动距离
    private TextView caloriesView;      //卡路里
    private TextView sportTimeView; //运动时长
    private TextView todayStepView; //今日步数
    private TextView dayTipText;
    private TextView sportStepText;
    private TextView timeLengthText;
    private BaseTextView bottomText;
    private LinearLayout rootLayout;

    private RelativeLayout backLayout;
    private ImageView wechatButton;
    private ImageView qqButton;
    private ImageView weiboButton;
    private ImageView facebookButton;
    private ImageView twitterButton;

    private SimpleDraweeView portraitView;

    /**
     * Static, so the values are shared by all instances and last until the process ends; they read
     * "0" until buildShareIntent runs.
     */
    private static String todaySteps = "0";
    private static String sportTime = "0";
    private static String distanceValue = "0"; // 里程距离
    private static String distanceText = "0"; // 里程距离文本
    private static String caloriesText = "0"; // 卡路里文本

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports_share);


        initView();
        setListener();
        StatusBarUtil.setStatusBarColorFitting(1, this, false);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Packs the sport and sleep values into extras under fixed keys and stores steps, total time,
     * distance and calories as strings in the static fields. Note the key mapping: "time" holds
     * sportTypeDesc, "sleepType" holds sportType, and totalTime is kept only in the static
     * sportTime. For example, totalSteps 1200 and distance 3.5f become "1200" and "3.5".
     */
    public static Intent buildShareIntent(Context context, String mimeType, String sportType, int totalSteps, int totalTime,
                                          String sportTypeDesc, float distance, float calories, String description,
                                          String sleepTime, String deepSleep, String lightSleep, String shallowSleep, String rem, String sleepDate,
                                          int paiValue) {

        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("total_steps", totalSteps);
        intent.putExtra("time", sportTypeDesc);
        intent.putExtra("distance", distance);
        intent.putExtra("todat_ca_bu", calories);
        intent.putExtra("sport_desc", description);

        ShareActivity.todaySteps = totalSteps + "";
        ShareActivity.sportTime = totalTime + "";

        ShareActivity.distanceValue = distance + "";

        ShareActivity.distanceText = distance + "";
        ShareActivity.caloriesText = calories + "";

        intent.putExtra("sleep_time", sleepTime);
        intent.putExtra("sleep_date", sleepDate);
        intent.putExtra("deep_sleep", deepSleep);
        intent.putExtra("light_sleep", lightSleep);
        intent.putExtra("fell_sleep", shallowSleep);
        intent.putExtra("wokeup_sleep", rem);
        intent.putExtra("sleepType", sportType);
        intent.putExtra("paiValue", paiValue);
        // Adds a MIME type to the explicit intent; the target class is already fixed by the
        // constructor.
        intent.setType(mimeType);

        return intent;
    }

    private void initView() {
        userInfo = HyUserUtil.loginUser;
        // finish() does not stop this method; the lookups and text binding below still run.
        if (userInfo == null) finish();

        usernameText = findViewById(R.id.username);

        rootLayout = findViewById(R.id.ll_share_root);
        dayTipText = findViewById(R.id.tv_day_tip);
        sportStepText = findViewById(R.id.tv_sport_step);
        timeLengthText = findViewById(R.id.tv_time_length);
        userPhoto = findViewById(R.id.share_user_photo);
        photoButton = findViewById(R.id.ib_photo);
        backButton = findViewById(R.id.btn_back);
        shareFrame = findViewById(R.id.fl_share);
        currentLayout = findViewById(R.id.ll_current);
        bottomText = findViewById(R.id.tv3);


        backLayout = findViewById(R.id.rl_back);
        wechatButton = findViewById(R.id.iv_wechat);
        qqButton = findViewById(R.id.iv_qq);
        weiboButton = findViewById(R.id.iv_weibo);
        facebookButton = findViewById(R.id.iv_facebook);
        twitterButton = findViewById(R.id.iv_twitter);

        // 里程
        sportDistanceView = findViewById(R.id.tv_sport_distance);
        caloriesView = findViewById(R.id.tv_sport_calories);
        sportTimeView = findViewById(R.id.tv_sport_time);
        todayStepView = findViewById(R.id.tv_today_step);

        portraitView = findViewById(R.id.sdv_portrait);


        // The text comes from the static fields, so it reflects the last buildShareIntent call.
        sportDistanceView.setText(distanceText);
        caloriesView.setText(caloriesText);
        sportTimeView.setText(sportTime);
        todayStepView.setText(todaySteps);

    }

    /**
     * Only the single set of share buttons on this layout is registered.
     */
    private void setListener() {
        backButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
    }

    /**
     * Renders rootLayout through its drawing cache into one fixed file in the picture directory,
     * which each share overwrites. An IOException, including a failed open, is only printed, and
     * the path is returned anyway.
     */
    private String saveShareImage() {
        rootLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = rootLayout.getDrawingCache();
        String imagePath = StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE) + "temp_share.png";
        File imageFile = new File(imagePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(fos);
        }
        rootLayout.setDrawingCacheEnabled(false);
        return imageFile.getAbsolutePath();
    }

    @Override
    public void onClick(View v) {
        // Each service button writes a fresh image and hands it to ShareUtil right away; unlike
        // ScaleShareActivity, this method does not check whether the app is installed.
        switch (v.getId()) {
            case R.id.rl_back:
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_wechat: {
                LogUtil2.logInfo("微信分享...");
                ShareUtil.shareWechatImage(this, saveShareImage());
            }
            break;
            case R.id.iv_qq:
                // The QQ button shares to Qzone.
                ShareUtil.shareQzoneImage(this, saveShareImage());
                break;
            case R.id.iv_weibo:
                ShareUtil.shareWeiboImage(this, saveShareImage());
                break;
            case R.id.iv_facebook:
                ShareUtil.shareFacebookImage(this, saveShareImage());
                break;
            case R.id.iv_twitter:
                ShareUtil.shareTwitterImage(this, saveShareImage());
                break;
            default:
                break;
        }
    }


}
