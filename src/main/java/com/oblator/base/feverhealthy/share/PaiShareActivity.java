/*
 * Shows a daily summary card with steps, calories, distance, sleep time and a PAI value, and
 * shares it as an image through one of five apps. onCreate calls initView, setListener, initData
 * and loadPortrait in that order, so the views are bound before they are filled or listened to.
 * initData copies intent extras into two matching sets of text views and builds the date from the
 * current time. A tap on a share icon checks that the app is installed, renders shareRootLayout to
 * a fixed file, and passes that path to ShareUtil.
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
import com.oblator.base.feverhealthy.util.DateUtil;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.ShareUtil;
import com.oblator.base.feverhealthy.util.StatusBarUtil;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.adapter.CropCircleTransformation;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;

/**
 * The activity handles its own clicks: the back layout and the five share icons all go to onClick.
 */
public class PaiShareActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private LinearLayout shareRootLayout;
    private ImageView wechatIcon;
    private ImageView qqIcon;
    private ImageView weiboIcon;
    private ImageView facebookIcon;
    private ImageView twitterIcon;
    private TextView stepText;
    private TextView calorieText;
    private TextView distanceText;
    private TextView sleepTimeText;
    /**
     * Holds the PAI value string exactly as received under the extra "today_pai_value". No
     * calculation happens here.
     */
    private TextView paiValueText;
    private SimpleDraweeView portraitImage;
    private TextView dateText;
    /**
     * The fields ending in 2 are filled with the same values as the first set.
     */
    private TextView stepText2;
    private TextView calorieText2;
    private TextView distanceText2;
    private TextView sleepTimeText2;
    private TextView paiValueText2;
    private SimpleDraweeView portraitImage2;
    private TextView dateText2;
    /**
     * Copied from HyUserUtil.loginUser in initView and read only by loadPortrait's Glide step.
     */
    private UserInfo userInfo;


    /**
     * Draws the share card from its drawing cache into a file with a fixed name in
     * the TAB_PICTURE directory of StorageDirs, overwritten on each share. A failed close is only printed, and
     * the path is still returned.
     */
    private String saveShareImage() {
        String path = null;
        // The cache must be enabled before getDrawingCache can return the layout's current pixels.
        shareRootLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = shareRootLayout.getDrawingCache();
        path = StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE) + "temp_share.png";
        File file = new File(path);
        FileOutputStream fileOutputStream = null;
        try {
            // If opening fails, the stream stays null and both the write and the close are
            // skipped.
            fileOutputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // With a null bitmap or stream, no image is written, but the same path is still returned
        // to the share call.
        if (bitmap != null && fileOutputStream != null) {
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
        // Turning the cache off discards the bitmap, so the next tap captures the card again.
        shareRootLayout.setDrawingCacheEnabled(false);
        return file.getAbsolutePath();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.pai_detail_color));
        setContentView(R.layout.activity_pai_share);
        // initView binds every field that the next three calls read, so it has to run first.
        initView();
        setListener();
        initData();
        loadPortrait(portraitImage);
        StatusBarUtil.setStatusBarColorFitting(1, this, false);
    }

    private void initData(){
        // The extra keys start with "today_". A missing key gives null, which the TextView shows
        // as empty.
        stepText.setText(getIntent().getStringExtra("today_step"));
        calorieText.setText(getIntent().getStringExtra("today_calorie"));
        distanceText.setText(getIntent().getStringExtra("today_distance"));
        sleepTimeText.setText(getIntent().getStringExtra("today_sleep_time"));
        paiValueText.setText(getIntent().getStringExtra("today_pai_value"));
        // The date does not come from the intent. It joins two formatNow calls with "/". If they
        // return "03" and "07", the label reads "03/07".
        dateText.setText(DateUtil.formatNow("MM") + "/" + DateUtil.formatNow("dd"));
        stepText2.setText(getIntent().getStringExtra("today_step"));
         calorieText2.setText(getIntent().getStringExtra("today_calorie"));
          distanceText2.setText(getIntent().getStringExtra("today_distance"));
         sleepTimeText2.setText(getIntent().getStringExtra("today_sleep_time"));
          paiValueText2.setText(getIntent().getStringExtra("today_pai_value"));
        // The second date label is built the same way. The two calls run at slightly different
        // moments, so they can differ if the day changes in between.
        dateText2.setText(DateUtil.formatNow("MM") + "/" + DateUtil.formatNow("dd"));
    }

    private void initView() {
        userInfo = HyUserUtil.loginUser;
        // finish() only closes the activity later, so the binding below and the rest of onCreate
        // still run.
        if(userInfo==null){
            finish();
        }
        backLayout = findViewById(R.id.rl_back);

        wechatIcon = findViewById(R.id.iv_wechat);
        qqIcon = findViewById(R.id.iv_qq);
        weiboIcon = findViewById(R.id.iv_weibo);
        facebookIcon = findViewById(R.id.iv_facebook);
        twitterIcon = findViewById(R.id.iv_twitter);
        shareRootLayout = findViewById(R.id.ll_share_root);
        stepText = findViewById(R.id.tv_today_step);
        portraitImage = findViewById(R.id.sdv_portrait);
        calorieText = findViewById(R.id.tv_calorie);
        distanceText = findViewById(R.id.tv_today_distance);
        sleepTimeText = findViewById(R.id.tv_today_sleep_time);
        paiValueText = findViewById(R.id.tv_pai_value_today);
        dateText = findViewById(R.id.tv_date);
        stepText2 = findViewById(R.id.tv_today_step_2);
         portraitImage2 = findViewById(R.id.sdv_portrait_2);
          calorieText2 = findViewById(R.id.tv_calorie_2);
         distanceText2 = findViewById(R.id.tv_today_distance_2);
          sleepTimeText2 = findViewById(R.id.tv_today_sleep_time_2);
          paiValueText2 = findViewById(R.id.tv_pai_value_today_2);
        dateText2 = findViewById(R.id.tv_date_2);

    }

    /**
     * Only one row of share icons exists here, so six views are registered.
     */
    private void setListener() {
        backLayout.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
        facebookIcon.setOnClickListener(this);
        twitterIcon.setOnClickListener(this);

    }


    /**
     * The Glide request goes only to the view passed in. The file-based step below sets both
     * drawee views.
     */
    public void loadPortrait(final ImageView iv_photo) {
        String strPortrait = null;
        if (userInfo != null) {
            strPortrait = userInfo.getUserPortraitUrl();
        }
        // isEmpty covers both null and "", so Glide is skipped when there is no portrait value.
        if (!StringUtils.isEmpty(strPortrait)) {
            Glide.with(this)
                    .load(strPortrait)
                    .bitmapTransform(new CropCircleTransformation(this))
                    .error(R.drawable.photo_normal)
                    .into(iv_photo);
        }
        // Without a logged-in user or a portrait value, only the Glide step above can have set an
        // image.
        if(HyUserUtil.loginUser==null||HyUserUtil.loginUser.getUserPortraitUrl()==null){
            return;
        }
        LogUtil2.logInfo("user url:"+HyUserUtil.loginUser.getUserPortraitUrl());
        File file=new File(HyUserUtil.loginUser.getUserPortraitUrl());
        // A path with no file behind it falls back to the photo_normal resource in both views.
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
            portraitImage.setImageURI("file:///"+HyUserUtil.loginUser.getUserPortraitUrl());
            portraitImage2.setImageURI("file:///"+HyUserUtil.loginUser.getUserPortraitUrl());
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
                // The image is saved only after the app check passes. Otherwise a toast appears
                // and no file is written.
                if (AppInstallUtil.isWechatInstalled(this)) {
                    ShareUtil.shareWechatImage(this, saveShareImage());
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;
            case R.id.iv_qq:
                if (AppInstallUtil.isQqInstalled(this)) {
                    ShareUtil.shareQzoneImage(this, saveShareImage());
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;
            case R.id.iv_weibo:
                if (AppInstallUtil.isWeiboInstalled(this)) {
                    ShareUtil.shareWeiboImage(this, saveShareImage());
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;
            case R.id.iv_facebook:
                if (AppInstallUtil.isFacebookInstalled(this)) {
                    ShareUtil.shareFacebookImage(this, saveShareImage());
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;
            case R.id.iv_twitter:
                if (AppInstallUtil.isTwitterInstalled(this)) {
                    ShareUtil.shareTwitterImage(this, saveShareImage());
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;
            // Clicks from any other view do nothing.
            default:
                break;
        }
    }
}
