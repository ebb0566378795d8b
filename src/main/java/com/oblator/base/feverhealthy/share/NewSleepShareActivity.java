/*
 * Shows a sleep summary and shares it as an image to a social app. createIntent packs the sleep
 * figures into extras and swaps empty strings for placeholder values. onCreate then binds the
 * views, copies every non-placeholder value into two parallel sets of text views, shows the
 * Chinese or the other-language share bar and wires the icons. A tap on a platform icon checks
 * that the app is installed, renders shareRoot into an image file with saveShareImage and passes
 * the file path to ShareUtil; the back layout closes the screen.
 */
package com.oblator.base.feverhealthy.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.AppInstallUtil;
import com.oblator.base.feverhealthy.util.LocaleUtil;
import com.oblator.base.feverhealthy.util.ShareUtil;
import com.oblator.base.feverhealthy.util.StatusBarUtil;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.widget.BaseTextView;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class NewSleepShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Builds the launch Intent. sleepTotal, deepSleepTotal, lightSleepTotal, fallSleepTime and
     * wakeUpTime must not be null, since each is compared with equals(""). Empty values become "0"
     * or "0h0m", the same placeholders initView skips, so an empty field keeps the layout's
     * default text. sportStep is stored under "sleepType", and shareType travels as the Intent's
     * MIME type, read back with getType().
     */
    public static Intent createIntent(Context context, String shareType, String sportStep, int progress, int km,
                                      String sportTime, float distance, float totalCalories, String address,
                                      String sleepTotal, String deepSleepTotal, String lightSleepTotal,
                                      String fallSleepTime, String wakeUpTime, String sleepDate, int paiValue) {
        Intent intent = new Intent(context, NewSleepShareActivity.class);
        intent.putExtra("total_steps", progress); //总计步数
        intent.putExtra("time", sportTime);//运动时间
        intent.putExtra("distance", distance);//总计距离
        intent.putExtra("todat_ca_bu", totalCalories);//总计消耗 大卡
        intent.putExtra("sport_desc", address);
        if (sleepTotal.equals("")) {
            sleepTotal = "0";
        }
        if (deepSleepTotal.equals("")) {
            deepSleepTotal = "0";
        }
        if (lightSleepTotal.equals("")) {
            lightSleepTotal = "0";
        }
        // The two time-of-day fields use "0h0m" as their placeholder instead of "0"; initView
        // checks each field against its own placeholder.
        if (fallSleepTime.equals("")) {
            fallSleepTime = "0h0m";
        }
        if (wakeUpTime.equals("")) {
            wakeUpTime = "0h0m";
        }

        intent.putExtra("sleep_time", sleepTotal);
        intent.putExtra("sleep_date", sleepDate);
        intent.putExtra("deep_sleep", deepSleepTotal);
        intent.putExtra("light_sleep", lightSleepTotal);
        intent.putExtra("fell_sleep", fallSleepTime);
        intent.putExtra("wokeup_sleep", wakeUpTime);
        intent.putExtra("sleepType", sportStep);
        intent.putExtra("paiValue", paiValue);
        intent.setType(shareType);
        return intent;
    }


    private BaseTextView titleText;

    private RelativeLayout backLayout;
    private ImageView wechatIcon;
    private ImageView qqIcon;
    private ImageView weiboIcon;
    private ImageView facebookIcon;
    private ImageView twitterIcon;
    private FrameLayout shareFrame;
    private DecimalFormat decimalFormat = new DecimalFormat("#.#");
    private UserInfo loginUser;
    private LinearLayout currentLayout;
    /**
     * The view whose drawing cache saveShareImage writes out as the shared picture.
     */
    private LinearLayout shareRoot;

    /**
     * Two share bars, each with its own icon set. initView shows just one of them depending on the
     * language, and setListener wires both sets, so either one works.
     */
    private LinearLayout cnLayout;
    private LinearLayout enLayout;
    private ImageView weiboIcon1;
    private ImageView qqIcon1;
    private ImageView wechatIcon1;
    private ImageView facebookIcon1;
    private ImageView twitterIcon1;

    private TextView sportDistance;
    private TextView sportCalories;
    private TextView sportTime;
    private TextView todayStep;
    private SimpleDraweeView portrait;

    private TextView deepSleep;
    private TextView lightSleep;
    private TextView sleepTotal;
    private TextView fallSleep;
    private TextView wakeUp;
    private TextView date;

    private TextView deepSleepTitle;
    private TextView lightSleepTitle;

    /**
     * Second copy of the sleep views, with ids ending in _2; initView writes every value into both
     * copies.
     */
    private TextView deepSleep2;
    private TextView lightSleep2;
    private TextView sleepTotal2;
    private TextView fallSleep2;
    private TextView wakeUp2;
    private TextView date2;

    private SimpleDraweeView portrait2;

    private TextView deepSleepTitle2;
    private TextView lightSleepTitle2;


    /**
     * 保存分享图片
     *
     * @return 保存路径
     */
    private String saveShareImage() {
        // With the drawing cache enabled, getDrawingCache builds a bitmap of the view as it is
        // laid out now. It can return null, and then nothing is written to the file.
        shareRoot.setDrawingCacheEnabled(true);
        Bitmap bitmap = shareRoot.getDrawingCache();
        // Every share overwrites the same file. The directory string is joined with no separator,
        // so the TAB_PICTURE directory has to end with one.
        File jpgFile = new File(StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE) + "temp_share.png");
        FileOutputStream outputStream = null;
        try {
            // If the file cannot be opened, the error is only printed and the method still goes on
            // to return the path.
            outputStream = new FileOutputStream(jpgFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (bitmap != null && outputStream != null) {
            // Quality 100 is the highest JPEG setting. The cache bitmap is recycled after writing,
            // and the cache is turned off below so the next share builds a fresh one.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            bitmap.recycle();
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        shareRoot.setDrawingCacheEnabled(false);
        // The path is returned whether or not an image was written to it.
        return jpgFile.getAbsolutePath();
    }

    /**
     * Shows the first five characters at normal size and the rest at half size; a string of five
     * characters or fewer is set plain. Example: "10:45pm" has length 7, so "10:45" (0 to 5) is
     * drawn at 1x and "pm" (5 to 7) at 0.5x.
     */
    private void setSleepText(String sleepTotal, TextView textView) {
        SpannableString spannableString = new SpannableString(sleepTotal);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1f);
        RelativeSizeSpan sizeSpan2 = new RelativeSizeSpan(0.5f);
        if (sleepTotal != null && sleepTotal.length() > 5) {
            spannableString.setSpan(sizeSpan, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(sizeSpan2, 5, sleepTotal.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        } else {
            textView.setText(sleepTotal);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.sleep_history_status_color));
        setContentView(R.layout.activity_sleep_share);
        // initView must run before setListener, which sets click listeners on the icon views that
        // initView looks up.
        initView();
        init();
        setListener();
        StatusBarUtil.setStatusBarColorFitting(1, this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        String shareType = getIntent().getType();
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        if (shareType != null && !"1".equals(shareType) && !"2".equals(shareType)) {
            shareType.equals("3");
        }
    }


    private void initView() {
        // HyUserUtil.loginUser is a static field. finish() only asks the activity to close, so
        // when it is null the rest of this method still runs.
        loginUser = HyUserUtil.loginUser;
        if (loginUser == null) {
            finish();
        }
        shareRoot = findViewById(R.id.ll_share_root);
        shareFrame = findViewById(R.id.fl_share);
        currentLayout = findViewById(R.id.ll_current);
        titleText = findViewById(R.id.tv3);
        backLayout = findViewById(R.id.sleep_share_back);
        wechatIcon = findViewById(R.id.iv_wechat);
        qqIcon = findViewById(R.id.iv_qq);
        weiboIcon = findViewById(R.id.iv_weibo);
        facebookIcon = findViewById(R.id.iv_facebook);
        twitterIcon = findViewById(R.id.iv_twitter);
        sportDistance = findViewById(R.id.tv_sport_distance);
        sportCalories = findViewById(R.id.tv_sport_calories);
        sportTime = (TextView) findViewById(R.id.tv_sport_time);
        todayStep = findViewById(R.id.tv_today_step);
        portrait = findViewById(R.id.sdv_portrait);

        deepSleep = findViewById(R.id.tv_deep_sleep);
        lightSleep = findViewById(R.id.tv_light_sleep);
        sleepTotal = (TextView) findViewById(R.id.tv_sleep_total);
        fallSleep = findViewById(R.id.tv_fall_sleep);
        wakeUp = findViewById(R.id.tv_wake_up);
        date = findViewById(R.id.tv_date);

        deepSleepTitle = findViewById(R.id.tv_deep_sleep_title);
        lightSleepTitle = findViewById(R.id.tv_light_sleep_title);

        deepSleep2 = findViewById(R.id.tv_deep_sleep_2);
        lightSleep2 = findViewById(R.id.tv_light_sleep_2);
        sleepTotal2 = findViewById(R.id.tv_sleep_total_2);
        fallSleep2 = findViewById(R.id.tv_fall_sleep_2);
        wakeUp2 = findViewById(R.id.tv_wake_up_2);
        date2 = findViewById(R.id.tv_date_2);

        portrait2 = findViewById(R.id.sdv_portrait_2);

        deepSleepTitle2 = findViewById(R.id.tv_deep_sleep_title2);
        lightSleepTitle2 = findViewById(R.id.tv_light_sleep_title2);

        String sleepTotalStr = getIntent().getStringExtra("sleep_time");
        String deepSleepTotal = getIntent().getStringExtra("deep_sleep");
        String lightSleepTotal = getIntent().getStringExtra("light_sleep");
        String fallSleepTime = getIntent().getStringExtra("fell_sleep");
        String wakeUpTime = getIntent().getStringExtra("wokeup_sleep");
        String sleepDate = getIntent().getStringExtra("sleep_date");

        HyLog.e("share sleep sleepTotal = " + sleepTotalStr + ",deepSleepTotal = " + deepSleepTotal + ",lightSleepTotal = " + lightSleepTotal + ",fallSleepTime = " + fallSleepTime + ",wakeUpTime = " + wakeUpTime + ",sleepDate = " + sleepDate);
        // Each value is written only when it is present and not its placeholder ("0", or "0h0m"
        // for the two times); otherwise the layout's default text stays. Both view copies always
        // get the same value.
        if (sleepTotalStr != null && !sleepTotalStr.equals("0")) {
            sleepTotal.setText(sleepTotalStr);
            sleepTotal2.setText(sleepTotalStr);
        }
        if (deepSleepTotal != null && !deepSleepTotal.equals("0")) {
            deepSleep.setText(deepSleepTotal);
            deepSleep2.setText(deepSleepTotal);
        }
        if (lightSleepTotal != null && !lightSleepTotal.equals("0")) {
            lightSleep.setText(lightSleepTotal);
            lightSleep2.setText(lightSleepTotal);
        }
        // The fall-asleep and wake-up times go through setSleepText, so anything after the fifth
        // character is drawn at half size.
        if (fallSleepTime != null && !fallSleepTime.equals("0h0m")) {
            setSleepText(fallSleepTime, fallSleep);
            setSleepText(fallSleepTime, fallSleep2);

        }
        if (wakeUpTime != null && !wakeUpTime.equals("0h0m")) {
            setSleepText(wakeUpTime, wakeUp);
            setSleepText(wakeUpTime, wakeUp2);
        }
        if (sleepDate != null && !sleepDate.equals("0")) {
            date.setText(sleepDate);
            date2.setText(sleepDate);
        }
        // True shows the Chinese share bar and false the other one; the other bar is set to GONE.
        boolean language = LocaleUtil.isChineseLanguage(this);

        cnLayout = findViewById(R.id.share_layout_cn);
        enLayout = findViewById(R.id.share_layout_en);
        weiboIcon1 = findViewById(R.id.iv_weibo1);
        qqIcon1 = findViewById(R.id.iv_qq1);
        wechatIcon1 = findViewById(R.id.iv_wechat1);
        facebookIcon1 = findViewById(R.id.iv_facebook1);
        twitterIcon1 = findViewById(R.id.iv_twitter1);

        if (language) {
            cnLayout.setVisibility(View.VISIBLE);
            enLayout.setVisibility(View.GONE);
        } else {

            cnLayout.setVisibility(View.GONE);
            enLayout.setVisibility(View.VISIBLE);
        }

        // createIntent does not put this extra, so it is false unless the caller adds it. When
        // true, both copies of the deep and light sleep titles switch to the average labels.
        boolean isShareMonth = getIntent().getBooleanExtra("shareMonthOrWeek", false);
        if(isShareMonth){
            lightSleepTitle.setText(getString(R.string.average_light_sleep));
            lightSleepTitle2.setText(getString(R.string.average_light_sleep));

            deepSleepTitle.setText(getString(R.string.average_deep_sleep));
            deepSleepTitle2.setText(getString(R.string.average_deep_sleep));
        }

        // The portrait is loaded from the stored local path as a file URI when that file exists;
        // otherwise both portraits show the default photo.
        if (HyUserUtil.loginUser != null && new File(HyUserUtil.loginUser.getUserPortraitUrl()).exists()) {
            portrait.setImageURI("file:///" + HyUserUtil.loginUser.getUserPortraitUrl());
            portrait2.setImageURI("file:///" + HyUserUtil.loginUser.getUserPortraitUrl());
        } else {
            portrait.setImageDrawable(getResources().getDrawable(R.drawable.photo_normal));
            portrait2.setImageDrawable(getResources().getDrawable(R.drawable.photo_normal));
        }
    }

    /**
     * Both icon sets share this one listener, and onClick maps each pair of ids to the same
     * platform.
     */
    private void setListener() {
        backLayout.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
        facebookIcon.setOnClickListener(this);
        twitterIcon.setOnClickListener(this);

        wechatIcon1.setOnClickListener(this);
        qqIcon1.setOnClickListener(this);
        weiboIcon1.setOnClickListener(this);
        facebookIcon1.setOnClickListener(this);
        twitterIcon1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each platform case first checks that its app is installed. Only then is the image
        // rendered and saved, so a missing app causes no file write and shows a toast instead.
        switch (v.getId()) {
            case R.id.iv_facebook:
            case R.id.iv_facebook1:
                if (AppInstallUtil.isFacebookInstalled(this)) {
                    String shareImage = saveShareImage();
                    ShareUtil.shareFacebookImage(this, shareImage);
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;
            case R.id.iv_wechat:
            case R.id.iv_wechat1:
                if (AppInstallUtil.isWechatInstalled(this)) {
                    String shareImage = saveShareImage();
                    ShareUtil.shareWechatImage(this, shareImage);
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;
            case R.id.iv_qq:
            case R.id.iv_qq1:
                // The QQ icons share to Qzone through shareQzoneImage.
                if (AppInstallUtil.isQqInstalled(this)) {
                    String shareImage = saveShareImage();
                    ShareUtil.shareQzoneImage(this, shareImage);
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;
            case R.id.iv_weibo:
            case R.id.iv_weibo1:
                if (AppInstallUtil.isWeiboInstalled(this)) {
                    String shareImage = saveShareImage();
                    ShareUtil.shareWeiboImage(this, shareImage);
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;
            case R.id.iv_twitter:
            case R.id.iv_twitter1:
                if (AppInstallUtil.isTwitterInstalled(this)) {
                    String shareImage = saveShareImage();
                    ShareUtil.shareTwitterImage(this, shareImage);
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;

            // Back closes the screen without saving anything.
            case R.id.sleep_share_back:
                finish();
                break;
        }
    }
}
