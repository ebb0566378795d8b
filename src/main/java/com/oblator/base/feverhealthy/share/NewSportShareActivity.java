/*
 * Shows a share card for one sport session and, when a share icon is tapped, saves the card as an
 * image and hands its path to ShareUtil for the chosen app. onCreate binds views in initView,
 * registers clicks in setListener, copies intent extras into the card in initData, and then loads
 * the portrait. The card exists twice: a Chinese-locale layout and another layout, each with its
 * own stat fields and icon row. Only one is shown, but both are filled, and onClick treats the
 * matching icons of the two rows as one target.
 */
package com.oblator.base.feverhealthy.share;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.AppInstallUtil;
import com.oblator.base.feverhealthy.util.LocaleUtil;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.ShareUtil;
import com.oblator.base.feverhealthy.util.StatusBarUtil;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.adapter.CropCircleTransformation;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;

/**
 * The activity is its own click listener, so the back layout and all ten share icons end up in
 * onClick.
 */
public class NewSportShareActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    /**
     * Only one of these two containers is visible, chosen in initView from
     * LocaleUtil.isChineseLocale. Each one holds its own icon row.
     */
    private LinearLayout cnLayout;
    private LinearLayout enLayout;
    private LinearLayout shareRootLayout;
    private ImageView wechatIcon;
    private ImageView qqIcon;
    private ImageView weiboIcon;
    private ImageView facebookIcon;
    private ImageView twitterIcon;
    /**
     * The fields ending in 1 form the second icon row. onClick shares each of their ids with its
     * counterpart in the first row.
     */
    private ImageView weiboIcon1;
    private ImageView qqIcon1;
    private ImageView wechatIcon1;
    private ImageView facebookIcon1;
    private ImageView twitterIcon1;
    private TextView stepText;
    private TextView durationText;
    private TextView calorieText;
    private TextView distanceText;
    private SimpleDraweeView portraitImage;
    private TextView dateText;
    /**
     * The fields ending in 2 get the same extras as the first set, so whichever layout is visible
     * shows the data.
     */
    private TextView stepText2;
    private TextView durationText2;
    private TextView calorieText2;
    private TextView distanceText2;
    private SimpleDraweeView portraitImage2;
    private TextView dateView2;
    /**
     * Read from HyUserUtil.loginUser in initView. loadPortrait uses it only for the Glide request.
     */
    private UserInfo userInfo;
    /**
     * Set once in initView and used only to choose which layout is visible.
     */
    private boolean chineseLocale=false;
    /**
     * Both labels get the same unit string, chosen by UnitUtil.unit_length_Metric.
     */
    private TextView distanceUnitView,distanceUnitView2;

    /**
     * Draws the share card from the view's drawing cache into a file with a fixed name in
     * the TAB_PICTURE directory of StorageDirs, so each share overwrites the last one. It runs on each share
     * click, so the image shows the card as it is on screen at that moment.
     */
    private String saveShareImage() {
        String path = null;
        // getDrawingCache returns a bitmap only while the cache is enabled.
        shareRootLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = shareRootLayout.getDrawingCache();
        // The name is fixed, so each share replaces the file written by the previous one.
        path = StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE) + "temp_share.png";
        File file = new File(path);
        FileOutputStream fileOutputStream = null;
        try {
            // If the file cannot be opened, the trace is printed, the stream stays null, nothing
            // is written, and the path is still returned.
            fileOutputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (bitmap != null && fileOutputStream != null) {
            // Quality 100 is the highest setting the compress call accepts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            bitmap.recycle();
        }
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Disabling the cache discards it, so the next share captures the card fresh instead of
        // reusing an old bitmap.
        shareRootLayout.setDrawingCacheEnabled(false);
        return file.getAbsolutePath();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.sports_history_status_color));
        setContentView(R.layout.activity_sports_share);
        // initView must run before the calls below, because setListener, initData and loadPortrait
        // all use the views it binds.
        initView();
        setListener();
        initData();
        // Only the first portrait view gets the Glide request. loadPortrait also sets both drawee
        // views directly from the local file.
        loadPortrait(portraitImage);
        StatusBarUtil.setStatusBarColorFitting(1, this, false);
    }

    private void initData(){
        // Each stat is passed in as a ready-made string. A missing extra gives null, which the
        // TextView shows as empty text.
        stepText.setText(getIntent().getStringExtra("sport_step"));
        durationText.setText(getIntent().getStringExtra("sport_duration"));
        calorieText.setText(getIntent().getStringExtra("sport_calorie"));
        distanceText.setText(getIntent().getStringExtra("sport_distance"));
        dateText.setText(getIntent().getStringExtra("date"));
        // The same keys fill the second set, so both layouts show identical values.
        stepText2.setText(getIntent().getStringExtra("sport_step"));
         durationText2.setText(getIntent().getStringExtra("sport_duration"));
          calorieText2.setText(getIntent().getStringExtra("sport_calorie"));
           distanceText2.setText(getIntent().getStringExtra("sport_distance"));
            dateView2.setText(getIntent().getStringExtra("date"));
    }

    private void initView() {
        userInfo = HyUserUtil.loginUser;
        // finish() does not leave this method, so the view binding below still runs, and so does
        // the rest of onCreate.
        if(userInfo==null){
            finish();
        }
        chineseLocale= LocaleUtil.isChineseLocale(this);
        backLayout = findViewById(R.id.rl_back);
        cnLayout=findViewById(R.id.share_layout_cn);
        enLayout=findViewById(R.id.share_layout_en);

        wechatIcon = findViewById(R.id.iv_wechat);
        qqIcon = findViewById(R.id.iv_qq);
        weiboIcon = findViewById(R.id.iv_weibo);
        facebookIcon = findViewById(R.id.iv_facebook);
        twitterIcon = findViewById(R.id.iv_twitter);
        weiboIcon1 = findViewById(R.id.iv_weibo1);
        qqIcon1 = findViewById(R.id.iv_qq1);
        wechatIcon1 = findViewById(R.id.iv_wechat1);
        facebookIcon1 = findViewById(R.id.iv_facebook1);
        twitterIcon1 = findViewById(R.id.iv_twitter1);
        // The Chinese layout is shown for a Chinese locale. The other layout is shown for every
        // other locale.
        if(chineseLocale)
        {
            cnLayout.setVisibility(View.VISIBLE);
            enLayout.setVisibility(View.GONE);
        }else
        {
            cnLayout.setVisibility(View.GONE);
            enLayout.setVisibility(View.VISIBLE);
        }
        shareRootLayout = findViewById(R.id.ll_share_root);
        stepText = findViewById(R.id.tv_today_step);
        portraitImage = findViewById(R.id.sdv_portrait);
        durationText = findViewById(R.id.tv_sport_time);
        calorieText = findViewById(R.id.tv_sport_calories);
        distanceText = findViewById(R.id.tv_sport_distance);
        distanceUnitView=findViewById(R.id.tv_distance_unit);
        dateText = findViewById(R.id.tv_date);
        stepText2 = findViewById(R.id.tv_today_step_2);
         portraitImage2 = findViewById(R.id.sdv_portrait_2);
          durationText2 = findViewById(R.id.tv_sport_time_2);
         calorieText2 = findViewById(R.id.tv_sport_calories_2);
         distanceText2 = findViewById(R.id.tv_sport_distance_2);
        dateView2=findViewById(R.id.tv_date_2);
        distanceUnitView2=findViewById(R.id.tv_distance_unit_2);
        // A false flag selects the mile label and a true flag the kilometre label. The numbers
        // themselves come unchanged from the intent.
        if(!UnitUtil.unit_length_Metric)
        {
            distanceUnitView2.setText(getString(R.string.distance_mile));
            distanceUnitView.setText(getString(R.string.distance_mile));
        }else
        {
            distanceUnitView2.setText(getString(R.string.distance_km));
            distanceUnitView.setText(getString(R.string.distance_km));
        }


    }

    /**
     * Both icon rows are registered even though one row is hidden, so the code does not need to
     * know which layout is showing.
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

    /**
     * The portrait is set in two independent steps. Glide loads the URL into iv_photo. Then the
     * same value is treated as a local file path for both drawee views.
     */
    public void loadPortrait(final ImageView iv_photo) {
        String strPortrait = null;
        if (userInfo != null) {
            strPortrait = userInfo.getUserPortraitUrl();
        }
        // StringUtils.isEmpty is true for both null and "", so Glide runs only for a non-empty
        // value. A failed load shows photo_normal.
        if (!StringUtils.isEmpty(strPortrait)) {
            Glide.with(this)
                    .load(strPortrait)
                    .bitmapTransform(new CropCircleTransformation(this))
                    .error(R.drawable.photo_normal)
                    .into(iv_photo);
        }
        if(HyUserUtil.loginUser!=null&&HyUserUtil.loginUser.getUserPortraitUrl()!=null){
            LogUtil2.logInfo("user url:"+ HyUserUtil.loginUser.getUserPortraitUrl());
            File file=new File(HyUserUtil.loginUser.getUserPortraitUrl());
            // When no file exists at that path, both views get a res: URI built from the
            // drawable's resource id, which shows the default photo.
            if(!file.exists()){
                portraitImage.setImageURI(new Uri.Builder()
                        .scheme("res")
                        .path(String.valueOf(R.drawable.photo_normal))
                        .build());
                portraitImage2.setImageURI(new Uri.Builder()
                        .scheme("res")
                        .path(String.valueOf(R.drawable.photo_normal))
                        .build());
            }else{
                portraitImage.setImageURI("file:///"+ HyUserUtil.loginUser.getUserPortraitUrl());
                portraitImage2.setImageURI("file:///"+ HyUserUtil.loginUser.getUserPortraitUrl());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_wechat:
            case R.id.iv_wechat1:
                // The install check comes before saveShareImage, so the image file is written only
                // when the target app is present.
                if (AppInstallUtil.isWechatInstalled(this)) {
                    ShareUtil.shareWechatImage(this, saveShareImage());
                } else {
                    // When the app is missing, only a toast is shown and nothing is saved.
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;
            case R.id.iv_qq:
            case R.id.iv_qq1:
                if (AppInstallUtil.isQqInstalled(this)) {
                    ShareUtil.shareQzoneImage(this, saveShareImage());
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;
            case R.id.iv_weibo:
            case R.id.iv_weibo1:
                if (AppInstallUtil.isWeiboInstalled(this)) {
                    ShareUtil.shareWeiboImage(this, saveShareImage());
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;
            case R.id.iv_facebook:
            case R.id.iv_facebook1:
                if (AppInstallUtil.isFacebookInstalled(this)) {
                    ShareUtil.shareFacebookImage(this, saveShareImage());
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;
            case R.id.iv_twitter:
            case R.id.iv_twitter1:
                if (AppInstallUtil.isTwitterInstalled(this)) {
                    ShareUtil.shareTwitterImage(this, saveShareImage());
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;
            // Taps on any other view are ignored.
            default:
                break;
        }
    }

}
