/*
 * Shows a run statistics card with the user's nickname and avatar and the values passed in the
 * launching intent, then lets the user change the card background and share a snapshot of the card
 * to a social app. Tapping the card steps through three built-in backgrounds. The add button leads
 * to gallery, camera or crop results, which arrive in onActivityResult and replace the background
 * with a picked photo. Each share first renders the card to a PNG through saveShareImage, which
 * stores its path in imagePath, and then hands that path to ShareUtil. bgIndex is shared between
 * the built-in cycling and the photo results, which reset it.
 */
package com.oblator.base.feverhealthy.map;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.adapter.CropCircleTransformation;
import com.oblator.base.feverhealthy.util.AppInstallUtil;
import com.oblator.base.feverhealthy.util.ShareUtil;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.oblator.base.feverhealthy.photo.PhotoPicker;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang.StringUtils;

public class RunStatisticShareActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_custom_bg , iv_user_custom;
    private TextView tv_nickname , tv_time_custom , tv_custom_distance , tv_custom_distance_unit ,
            tv_custom_time , tv_custom_time_unit , tv_custom_times , tv_custom_times_unit;

    private LinearLayout ll_custom_add;

    /**
     * Written only by saveShareImage, which every share branch calls just before reading this
     * path.
     */
    private String imagePath ;

    /**
     * The order of these ids is the order in which switchBackground cycles through them.
     */
    private int[] custom_bg_id;

    {
        custom_bg_id = new int[]{R.drawable.share_custom_bg1, R.drawable.share_custom_bg2,
                R.drawable.share_custom_bg3};
    }
    /**
     * Index of the background the next switchBackground call will show, kept within
     * 0..custom_bg_id.length-1.
     */
    private int bgIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.run_share_bg));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_statistic_share);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.rl_back).setOnClickListener(this);

        findViewById(R.id.layout_custom).setOnClickListener(this);
        iv_custom_bg = findViewById(R.id.iv_custom_bg);
        iv_user_custom = findViewById(R.id.iv_user_custom);
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_time_custom = findViewById(R.id.tv_time_custom);
        tv_custom_distance = findViewById(R.id.tv_custom_distance);
        tv_custom_distance_unit = findViewById(R.id.tv_custom_distance_unit);
        // Only the unit label changes to miles. The distance text is shown exactly as the intent
        // supplies it.
        if (!UnitUtil.unit_length_Metric){
            tv_custom_distance_unit.setText(getResources().getString(R.string.mi));
        }
        tv_custom_time = findViewById(R.id.tv_custom_time);
        tv_custom_time_unit = findViewById(R.id.tv_custom_time_unit);
        tv_custom_times = findViewById(R.id.tv_custom_times);
        tv_custom_times_unit = findViewById(R.id.tv_custom_times_unit);

        ll_custom_add = findViewById(R.id.ll_custom_add);
        ll_custom_add.setOnClickListener(this);

        findViewById(R.id.ll_wechat).setOnClickListener(this);
        findViewById(R.id.ll_qq).setOnClickListener(this);
        findViewById(R.id.ll_weibo).setOnClickListener(this);
        findViewById(R.id.ll_twitter).setOnClickListener(this);
        findViewById(R.id.ll_facebook).setOnClickListener(this);
        // This shows background 0 and leaves bgIndex at 1, so the first tap on the card shows the
        // second image.
        switchBackground();
    }

    /**
     * The four texts come straight from the string extras "time", "Distance", "useTime" and
     * "Times". A missing extra gives null, which the TextView shows as empty text.
     */
    private void initData() {
        UserInfo loginUser = HyUserUtil.loginUser;
        if (loginUser != null) {
            tv_nickname.setText(loginUser.getUserNikeName());
            // The avatar is requested only for a non-empty URL. Otherwise the layout's own image
            // stays, and a failed load shows photo_normal.
            if (!StringUtils.isEmpty(HyUserUtil.loginUser.getUserPortraitUrl())) {
                Glide.with(this).load(HyUserUtil.loginUser.getUserPortraitUrl())
                        .bitmapTransform(new CropCircleTransformation(this))
                        .error(R.drawable.photo_normal)
                        .into(iv_user_custom);

            }
        }

        getIntent().getStringExtra("type");
        String time = getIntent().getStringExtra("time");
        String Distance = getIntent().getStringExtra("Distance");
        String useTime = getIntent().getStringExtra("useTime");
        String Times = getIntent().getStringExtra("Times");
        tv_time_custom.setText(time);
        tv_custom_distance.setText(Distance);
        tv_custom_time.setText(useTime);
        tv_custom_times.setText(Times);

    }

    /**
     * Decodes the current built-in background, rounds its corners and advances the index with
     * wrap-around. With three ids, successive calls show 0, 1, 2, 0, and so on.
     */
    private void switchBackground() {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), custom_bg_id[bgIndex]);
        RoundedBitmapDrawable cropDrawable = buildRoundedDrawable(bmp);
        iv_custom_bg.setBackground(cropDrawable);
        bgIndex++;
        if (bgIndex > custom_bg_id.length - 1) {
            bgIndex = 0;
        }
    }

    /**
     * Wraps the bitmap in an anti-aliased drawable with a 15 px corner radius. Built-in and picked
     * backgrounds both go through this, so they look the same.
     */
    private RoundedBitmapDrawable buildRoundedDrawable(Bitmap bmp) {
        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(), bmp);
        roundedDrawable.setAntiAlias(true);
        roundedDrawable.setCornerRadius(15f);
        return roundedDrawable;
    }

    /**
     * Renders layout_custom_in to a bitmap and writes it to a fixed file name, so each share
     * overwrites the previous image. The file name is appended directly to the directory string,
     * so that string must already end with a separator.
     */
    private void saveShareImage() {
        String filename = "Share_StatisticCustom.png";
        RelativeLayout layout = findViewById(R.id.layout_custom_in);
        Bitmap originBmp = ViewSnapshotHelper.captureView(layout);
        imagePath = StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE) + filename;
        ViewSnapshotHelper.saveBitmap(originBmp, imagePath);
    }


    /**
     * Each share button checks that its target app is installed, writes a fresh snapshot so
     * imagePath matches the card as it looks now, and otherwise shows a not-installed toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_wechat:
                if (AppInstallUtil.isWechatInstalled(this)) {
                    saveShareImage();
                    ShareUtil.shareWechatImage(this, imagePath);
                } else
                    ToastUtil3.show(getString(R.string.app_not_install));
                break;
            case R.id.ll_qq:
                if (AppInstallUtil.isQqInstalled(this) ) {
                    saveShareImage();
                    ShareUtil.shareQzoneImage(this, imagePath);
                } else
                    ToastUtil3.show(getString(R.string.app_not_install));
                break;
            case R.id.ll_weibo:
                if (AppInstallUtil.isWeiboInstalled(this)) {
                    saveShareImage();
                    ShareUtil.shareWeiboImage(this, imagePath);
                } else
                    ToastUtil3.show(getString(R.string.app_not_install));
                break;
            case R.id.ll_twitter:
                if (AppInstallUtil.isTwitterInstalled(this)) {
                    saveShareImage();
                    ShareUtil.shareTwitterImage(this, imagePath);
                } else
                    ToastUtil3.show(getString(R.string.app_not_install));
                break;
            case R.id.ll_facebook:
                if (AppInstallUtil.isFacebookInstalled(this)) {
                    saveShareImage();
                    ShareUtil.shareFacebookImage(this, imagePath);
                } else
                    ToastUtil3.show(getString(R.string.app_not_install));
                break;

            case R.id.layout_custom:
                switchBackground();
                break;
            case R.id.ll_custom_add:
                // From Android M on, the photo dialog is not shown here. It appears from
                // onRequestPermissionsResult once the camera permission request comes back
                // granted. Older versions show the dialog at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    saveShareImage();
                    PhotoPicker.requestCameraPermission(this);
                }else {
                    PhotoPicker.showSetPhotoDialog(this);
                }

                break;

        }
    }

    /**
     * Handles the gallery, camera and crop results that PhotoPicker started. Each cancel path
     * returns before the super call at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        HyLog.e("requestCode==" + requestCode + ",resultCode==" + resultCode + ", data = " + data);
        switch (requestCode) {
            case PhotoPicker.REQUEST_GALLERY:
                if (resultCode == Activity.RESULT_CANCELED) return;
                // Only reached when the result is not a cancel, so data is expected to carry the
                // picked image's Uri.
                Uri dataUri = data.getData();
                HyLog.e("dataUri:" + dataUri);
                PhotoPicker.prepareOutputUri(this, dataUri);
                try {
                    Bitmap bitmap = loadSampledBitmap(this, dataUri);
                    RoundedBitmapDrawable cropDrawable = buildRoundedDrawable(bitmap);
                    iv_custom_bg.setBackground(cropDrawable);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // After a photo replaces the background, the next tap on the card starts again
                // from the first built-in image.
                bgIndex = 0;
                break;
            case PhotoPicker.REQUEST_CAMERA:

                if (resultCode == Activity.RESULT_CANCELED){
                    // A cancelled capture still left an output Uri reserved, so it is deleted
                    // here.
                    PhotoPicker.deleteImageUri(this, PhotoPicker.getResultUri());
                    return;
                }
                try {
                    Bitmap bitmap = loadSampledBitmap(this, PhotoPicker.cameraUri);
                    RoundedBitmapDrawable cropDrawable = buildRoundedDrawable(bitmap);
                    iv_custom_bg.setBackground(cropDrawable);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bgIndex = 0;
                break;
            case PhotoPicker.REQUEST_CROP:

                if (resultCode == Activity.RESULT_CANCELED) return;
                Uri imageUri = PhotoPicker.getResultUri();
                if (imageUri != null) {
                    HyLog.e("imageUri = " + imageUri);
                    Bitmap photo = null;
                    // try-with-resources closes the stream. If it cannot be opened or decoded,
                    // photo stays null and the background is not changed.
                    try (InputStream in = this.getContentResolver().openInputStream(imageUri)) {
                        photo = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (photo != null) {
                        RoundedBitmapDrawable cropDrawable = buildRoundedDrawable(photo);
                        iv_custom_bg.setBackground(cropDrawable);
                        bgIndex = 0;
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes in two passes to limit memory use. The first pass reads only the size; the second
     * decodes with a sample size from the ratio below. Landscape images are scaled against a 720
     * width, portrait against a 1280 height and square against 300. For example, 3000x2000 gives a
     * ratio of about 4.17, an inSampleSize of 4 and roughly 750x500 pixels. An image of 1000x800
     * gives 1.39, truncated to 1, so it loads at full size.
     */
    private Bitmap loadSampledBitmap(Activity activity,Uri dataUri) throws IOException {
        InputStream is = activity.getContentResolver().openInputStream(dataUri);
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        // 图片颜色失真解决方法。注意,在同一张图片上防止某个颜色失真之前要先控制op每次都new出来或者每次都要复原op属性
        op.inDither = true;
        op.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(is, null, op);
        is.close();
        int w = op.outWidth;
        int h = op.outHeight;
        // 防止图片太大而dalvik抛出内存溢出异常.如果图片大，那就根据实际情况加载适当比例的图片
        if (w == -1 || h == -1) {
            return null;
        }
        Log.e("mytest", w + "..." + h);
        float ratio = 1;
        if (w > h && w > 720) {
            ratio = (float) (w / 720.0);
        } else if (w < h && h > 1280) {
            ratio = (float) (h / 1280.0);
        } else if (w == h && w > 300) {
            ratio = (float) (w / 300.0);
        }
        int inSampleSize = (int) ratio;

        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        Log.e("mytest", "" + inSampleSize);
        // New Options are needed because the first set still has inJustDecodeBounds, which would
        // make this pass return sizes only and no bitmap.
        op = new BitmapFactory.Options();
        op.inSampleSize = inSampleSize;
        op.inDither = true;
        op.inPreferredConfig = Bitmap.Config.ARGB_8888;

        is = activity.getContentResolver().openInputStream(dataUri);
        Bitmap btp = BitmapFactory.decodeStream(is, null, op);
        is.close();
        return btp;
    }

    /**
     * The photo dialog opens only if every entry in grantResults is PERMISSION_GRANTED. An empty
     * array leaves the flag true.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode==PhotoPicker.REQUEST_PERMISSION){
            boolean is_get_all_permissionSucess=true;
            for (int i=0; i<grantResults.length; i++){
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    is_get_all_permissionSucess = false;
                }
            }
            if (is_get_all_permissionSucess){
                PhotoPicker.showSetPhotoDialog(this);
            }
        }
    }
}
