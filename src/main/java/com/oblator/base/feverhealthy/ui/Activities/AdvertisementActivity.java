/*
 * Shows a full-screen advertisement with a four-second skip countdown. onCreate colours the status
 * bar, inflates the layout, and calls initView to wire clicks and show the starting count. It then
 * calls getLocalAdvertisement to load the stored ads that have a PNG on disk and display a random
 * one, and finally starts the timer. The screen closes either when the timer finishes or when the
 * countdown label is tapped, and both paths set ImageConfig.maxImageSize before calling finish.
 * The back key is swallowed. Tapping the image opens the ad's link, and the ad's jump type decides
 * how.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.AdvertiseOperator;
import com.oblator.base.feverhealthy.greenDao.AdvertisementEntity;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.desaypatterns.patterns.HyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdvertisementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Countdown length in seconds. It must be declared above timer, because field initializers run
     * in order and the timer reads this value when it is built.
     */
    private int time_count = 4;

    /**
     * Decodes the file at the given path into a Bitmap and closes the stream with
     * try-with-resources. Returns null when opening or reading the file throws IOException.
     */
    public static Bitmap getLoacalBitmap(String url) {
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs for 4 × 1000 = 4000 ms and ticks every 1000 ms.
     */
    private CountDownTimer timer = new CountDownTimer(time_count * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) { // 设置显示时间
            // Integer division truncates the seconds, so 2999 ms shows 2. Once the value reaches 0
            // the label is left unchanged.
            long secondsLeft = millisUntilFinished / 1000;
            if (secondsLeft != 0) {
                tv_count_time.setText(getString(R.string.fill_info_skip) + " " + secondsLeft);
            }
        }

        @Override
        public void onFinish() { // 结束
            HyLog.e("mytest", " 倒计时结束 onFinish ");
            // Uses the same value as the skip path in onClick, so either way of leaving the screen
            // ends in the same state.
            ImageConfig.maxImageSize = 817;
            finish();

        }
    };

    private TextView tv_count_time;
    private ImageView iv_advertisement;
    private List<AdvertisementEntity> localList = new ArrayList<>(); //本地广告列表
    private List<Bitmap> bitmaps = new ArrayList<>(); //本地广告图片
    /**
     * Kept parallel to bitmaps, so an index into one refers to the matching entry in the other.
     */
    private List<AdvertisementEntity> bitmapAds = new ArrayList<>(); //本地广告图片对应的广告
    private int showIndex = 0;

    private void getLocalAdvertisement() {
        localList = AdvertiseOperator.getAllAdvertisement();
        for (int i = 0; i < localList.size(); i++) {
            HyLog.e("mytest", localList.size() + " -- " + localList.get(i).toString());
            AdvertisementEntity entity = localList.get(i);
            // The image name is the ad id plus ".png", appended directly to the picture directory
            // string.
            String localImagePath = StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE) + entity.getAdvId() + ".png";
            File file = new File(localImagePath);
            // Ads with no image file are skipped, so bitmaps and bitmapAds can be shorter than
            // localList.
            if (file.exists()) {
                Bitmap bitmap = getLoacalBitmap(localImagePath);
                bitmaps.add(bitmap);
                bitmapAds.add(entity);
            }
            // Runs inside the loop, so a random image is picked again after each ad. The last pick
            // is the one shown, and showIndex matches it.
            if (bitmaps.size() > 0) {
                Random random = new Random();
                showIndex = random.nextInt(bitmaps.size());
                iv_advertisement.setImageBitmap(bitmaps.get(showIndex));
            }
        }

    }


    private void initView() {
        tv_count_time = findViewById(R.id.tv_count_time);
        iv_advertisement = findViewById(R.id.iv_advertisement);

        tv_count_time.setOnClickListener(this);
        iv_advertisement.setOnClickListener(this);
        tv_count_time.setText(getString(R.string.fill_info_skip) + " " + time_count);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_count_time:
                // Cancelling the timer stops onFinish from running later and calling finish a
                // second time.
                timer.cancel();
                ImageConfig.maxImageSize = 817;
                finish();
                break;
            case R.id.iv_advertisement:
                // When no image was loaded, showIndex stays 0 and bitmapAds is empty, so a tap on
                // the image does nothing.
                if (showIndex < bitmapAds.size()) {
                    AdvertisementEntity entity = bitmapAds.get(showIndex);
                    // Jump type 1 opens the in-app ProductPageActivity with the URL passed as the
                    // "url" extra. Type 2 opens an external viewer. Any other type is ignored.
                    if (entity.getJumpUrlType() == 1) {
                        Intent i = new Intent(this, ProductPageActivity.class);
                        i.putExtra("url", entity.getJumpUrl());
                        startActivity(i);
                    } else if(entity.getJumpUrlType() == 2) {
                        //跳转到外部浏览器
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(entity.getJumpUrl());
                        intent.setData(content_url);
                        // The query runs on the VIEW intent after its data is set. The browser is
                        // launched only if at least one activity matches.
                        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
                        if (list != null && list.size() > 0) {
                            // NEW_TASK is required because the activity is started from the
                            // application context, not from this activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplication().startActivity(intent);
                        }

                    }
                }
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.text_666));
        setContentView(R.layout.activity_advertisement);
        initView();
        getLocalAdvertisement();
        timer.start();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Swallowing the back key means only the timer or the skip label can close the
            // advertisement.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
