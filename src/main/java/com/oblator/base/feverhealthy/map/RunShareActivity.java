/*
 * Shows the figures of a finished run as shareable pictures and sends the chosen picture to a
 * social app. onCreate binds the views, then initData does several things: it decodes three
 * pre-rendered images whose file paths arrive in the launch intent, looks up the run record by
 * start time for the logged-in account, fills avatar, nickname, start time, distance, duration and
 * pace into two sets of views, and renders the square card to a file. Four selector tabs set
 * shareMode (0 custom, 1 square, 2 short, 3 long) and show the matching preview. The share button
 * toggles a bottom popup whose items resolve currentSharePath from shareMode and hand that file to
 * the chosen platform. The custom card's background cycles through three bundled images on tap, or
 * is replaced by a camera, crop or gallery result in onActivityResult.
 */
package com.oblator.base.feverhealthy.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.location.geo.BaiduMapManager;
import com.oblator.base.feverhealthy.photo.PhotoPicker;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.util.AppInstallUtil;
import com.oblator.base.feverhealthy.util.MusicCommandUtil;
import com.oblator.base.feverhealthy.util.ShareUtil;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.util.TimeUtil;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.adapter.CropCircleTransformation;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;

import dolphin.tools.util.DensityUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 跑步结束分享界面
 * 跑步成功后，显示当前的运动状态数值，支持分享到第三方平台，如：微信，微博，QQ，Twitter，Facebook
 */

public class RunShareActivity extends BaseActivity implements View.OnClickListener {

    /** 跑步记录 */
    private RunHistoryEntity runRecord;
    /**
     * The first three paths come from the intent, and squareWholePath is the rendered square card
     * written in initData. currentSharePath is the file the next share item sends: the share
     * button sets it in custom mode, and the share listener sets it in the other modes.
     */
    private String longPicturePath,shortPicturePath,squarePicturePath,squareWholePath,currentSharePath;

    /**
     * Decoded previews of the three intent pictures. The long one is decoded at half size in each
     * dimension and the others at full size; any of them is null when its file cannot be read.
     */
    private Bitmap longBitmap, shortBitmap,squareBitmap;

    private ImageView ivShareSquare, ivShareLong, ivShareShort,ivCustomBg,ivCustom,ivSquare,ivShort,ivLong;
    private LinearLayout llSquare;
    private RelativeLayout layoutLong,layoutCustom;
    private ScrollView scrollLong;
    private LinearLayout llCustomAdd,llSelectCustom,llSelectSquare,llSelectShort,llSelectLong;
    private PopupWindow sharePopup;
    private TextView tvCustom,tvSquare,tvShort,tvLong,tvShare;
    /**
     * shareMode picks the picture to share: 0 custom card (the default), 1 square, 2 short, 3
     * long, and only the selector tabs change it. backgroundIndex is the entry of backgroundResIds
     * that nextCustomBackground will show next.
     */
    private int shareMode =0,backgroundIndex=0;
    private int[] backgroundResIds = {R.drawable.share_custom_bg1,R.drawable.share_custom_bg2,R.drawable.share_custom_bg3};
    /**
     * Replaced on each share item click by showLoadingDialog and dismissed in onResume, which runs
     * when the user comes back from the target app.
     */
    private Dialog loadingDialog;
    /** 初始化获取临时图路径 */
    private void initData() {
        longPicturePath = getIntent().getStringExtra("longPicture");
        shortPicturePath = getIntent().getStringExtra("shortPicture");
        squarePicturePath = getIntent().getStringExtra("squarePicture");

        // The long picture is decoded with inSampleSize 2 to cut memory; for example a 1080x6000
        // file becomes 540x3000, a quarter of the pixels.
        longBitmap = loadHalfSizeBitmap(longPicturePath);
        shortBitmap = getLoacalBitmap(shortPicturePath);
        squareBitmap = getLoacalBitmap(squarePicturePath);
        ivShareSquare.setImageBitmap(squareBitmap);
        ivShareShort.setImageBitmap(shortBitmap);
        ivShareLong.setImageBitmap(longBitmap);

        // 0 is the default when the extra is missing, and it skips the lookup so runRecord stays
        // null.
        long runStartTime = getIntent().getLongExtra("KEY_RUN_START_TIME", 0);

        if (runStartTime != 0 && HyUserUtil.loginUser!=null){
            // The start time is matched as a string against the logged-in account's records; when
            // several match, the first one returned is used.
            List<RunHistoryEntity> runHistoryEntityList = RunHistoryOperator.getRunHistoryEntityByStartTime(HyUserUtil.loginUser.getUserAccount(),runStartTime+"");
            if(runHistoryEntityList.size()>0){
                runRecord = runHistoryEntityList.get(0);
            }
        }

        // Without a run record none of the figures below are filled and squareWholePath stays
        // null, so square sharing later falls back to squarePicturePath.
        if (runRecord == null) return;
        ImageView ivAvatarShortTime = findViewById(R.id.iv_user);
        TextView tvUserAccountShortTime = findViewById(R.id.tv_user_account);
        TextView tvTimeShortTime = findViewById(R.id.tv_time);

        TextView tvDistanceInDistance = findViewById(R.id.tv_distance_in);
        TextView distanceUnitIn = findViewById(R.id.tv_run_distance_unit_in);
        TextView tvTimeEscapeIn = findViewById(R.id.tv_time_escape_in);
        TextView tvSpeedIn = findViewById(R.id.tv_speed_in);
        TextView tvSpeedInUnit = findViewById(R.id.tv_speed_unit_in);
        // The avatar is loaded only when a portrait URL exists; it is cropped to a circle, and
        // photo_normal is shown if loading fails, otherwise the layout's own image stays.
        if(HyUserUtil.loginUser!=null&&!StringUtils.isEmpty(HyUserUtil.loginUser.getUserPortraitUrl()))
            Glide.with(this).load(HyUserUtil.loginUser.getUserPortraitUrl()).bitmapTransform(new CropCircleTransformation(this)).error(R.drawable.photo_normal).into(ivAvatarShortTime);
        tvUserAccountShortTime.setText(HyUserUtil.loginUser.getUserNikeName());
        tvTimeShortTime.setText(SystemContant.timeFormat12.format(runRecord.getTimeStart()));
        //跑步时长
        tvTimeEscapeIn.setText(TimeUtil.formatDuration(runRecord.getRunTime()));
        //配速
        tvSpeedIn.setText(MusicCommandUtil.formatMinutesSeconds(runRecord.getPace()));
        // Imperial branch: the stored distance is divided by 1000 to get kilometres and then
        // converted to miles, and the per-kilometre pace is divided by 0.621 to get a per-mile
        // pace, e.g. 300 becomes (int)483.09 = 483. The pace set just above is overwritten here.
        if(!UnitUtil.unit_length_Metric){
             tvDistanceInDistance.setText(BaiduMapManager.getInstance().formatNumber(String.valueOf(SportCalculator.kmToMile(runRecord.getTotalDistance() / 1000.0F))));
             distanceUnitIn.setText(getResources().getString(R.string.mi));
             tvSpeedIn.setText(MusicCommandUtil.formatMinutesSeconds(((int)(runRecord.getPace()/0.621))));
             tvSpeedInUnit.setText(getString(R.string.min)+"/"+ getString(R.string.mi));
         }else
         {
             // Metric branch: the distance is only divided by 1000, so 5230 is formatted from 5.23
             // and labelled in kilometres; the pace keeps the value set above and the layout's own
             // unit text.
             tvDistanceInDistance.setText(BaiduMapManager.getInstance().formatNumber(String.valueOf(runRecord.getTotalDistance() / 1000.0F)));
             distanceUnitIn.setText(getResources().getString(R.string.unit_kilometer));
         }
        //定制分享界面
        ImageView ivAvatarCustomizationTime = findViewById(R.id.iv_user_custom);
        TextView tvUserAccountCustomizationTime = findViewById(R.id.tv_nickname);
        TextView tvCustomizationTime = findViewById(R.id.tv_time_custom);

        TextView tvCustomDistance = findViewById(R.id.tv_custom_distance);
        TextView tvCustomDistanceUnit = findViewById(R.id.tv_custom_distance_unit);
        TextView tvCustomTime = findViewById(R.id.tv_custom_time);
        TextView tvCustomPace = findViewById(R.id.tv_custom_pace);
        TextView tvCustomPaceUnit = findViewById(R.id.tv_custom_pace_unit);
        if(HyUserUtil.loginUser!=null&&!StringUtils.isEmpty(HyUserUtil.loginUser.getUserPortraitUrl()))
            Glide.with(this).load(HyUserUtil.loginUser.getUserPortraitUrl()).bitmapTransform(new CropCircleTransformation(this)).error(R.drawable.photo_normal).into(ivAvatarCustomizationTime);
        tvUserAccountCustomizationTime.setText(HyUserUtil.loginUser.getUserNikeName());
        tvCustomizationTime.setText(SystemContant.timeFormat12.format(runRecord.getTimeStart()));
        tvCustomTime.setText(TimeUtil.formatDuration(runRecord.getRunTime()));
        // Same unit rule for the second set of views, except that here the metric branch also sets
        // the pace itself.
        if(!UnitUtil.unit_length_Metric){

            tvCustomDistance.setText(BaiduMapManager.getInstance().formatNumber(String.valueOf(SportCalculator.kmToMile(runRecord.getTotalDistance() / 1000.0F))));
            tvCustomDistanceUnit.setText(getResources().getString(R.string.mi));
            tvCustomPace.setText(MusicCommandUtil.formatMinutesSeconds(((int)(runRecord.getPace()/0.621))));
            tvCustomPaceUnit.setText(getString(R.string.min)+"/"+ getString(R.string.mi));
        }else
        {
            tvCustomDistance.setText(BaiduMapManager.getInstance().formatNumber(String.valueOf(runRecord.getTotalDistance() / 1000.0F)));
            tvCustomDistanceUnit.setText(getResources().getString(R.string.unit_kilometer));
            tvCustomPace.setText(MusicCommandUtil.formatMinutesSeconds(runRecord.getPace()));
        }
        // Runs after all the text above is filled, so the square layout is prepared, drawn into a
        // bitmap and saved as Share_Square_Whole.png with the run figures on it; square sharing
        // then sends this whole card instead of only the intent's square picture.
        ViewSnapshotHelper.prepareLayout(llSquare,this);
        squareWholePath = StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE) + "Share_Square_Whole.png";
        ViewSnapshotHelper.saveBitmap(ViewSnapshotHelper.getLinearLayoutBitmap(llSquare),squareWholePath);

    }


    /**
     * Finds every view field and sets the click listeners. It must run before initData, which
     * writes into the ivShare views and renders llSquare. It also shows the first bundled
     * background, leaving backgroundIndex at 1.
     */
    private void initView() {

        findViewById(R.id.rl_back).setOnClickListener(this);
        layoutCustom = findViewById(R.id.layout_custom);
        layoutCustom.setOnClickListener(this);
        llSquare = findViewById(R.id.ll_square);
        layoutLong = findViewById(R.id.layout_long);
        scrollLong = findViewById(R.id.scroll_long);
        ivShareSquare = findViewById(R.id.iv_share_square);
        ivShareLong = findViewById(R.id.iv_share_long);
        ivShareShort = findViewById(R.id.iv_share_short);

        llCustomAdd = findViewById(R.id.ll_custom_add);
        llCustomAdd.setOnClickListener(this);
        llSelectCustom = findViewById(R.id.ll_select_custom);
        llSelectSquare = findViewById(R.id.ll_select_square);
        llSelectShort = findViewById(R.id.ll_select_short);
        llSelectLong = findViewById(R.id.ll_select_long);

        ivCustom = findViewById(R.id.iv_custom);
        ivSquare = findViewById(R.id.iv_square);
        ivShort = findViewById(R.id.iv_short);
        ivLong = findViewById(R.id.iv_long);

        tvCustom = findViewById(R.id.tv_custom);
        tvSquare = findViewById(R.id.tv_square);
        tvShort = findViewById(R.id.tv_short);
        tvLong = findViewById(R.id.tv_long);
        llSelectCustom.setOnClickListener(this);
        llSelectSquare.setOnClickListener(this);
        llSelectShort.setOnClickListener(this);
        llSelectLong.setOnClickListener(this);

        ivCustomBg = findViewById(R.id.iv_custom_bg);
        nextCustomBackground();
        tvShare = findViewById(R.id.tv_share);
        tvShare.setOnClickListener(this);
    }
    /**
     * Decodes the file at full size. An IOException, including a missing file, is printed and
     * gives null, and setImageBitmap then shows no image.
     */
    public Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);  //把流转化为Bitmap图片
            fis.close();
            return bitmap;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Same as getLoacalBitmap, but the decoder keeps every second pixel in each direction, which
     * gives half the width and half the height.
     */
    public  Bitmap loadHalfSizeBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
            fis.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Makes two passes over the same URI. The first decodes only the bounds and consumes the
     * stream, so the stream is reopened for the real decode with the computed inSampleSize. It
     * throws IOException if opening or closing fails, and returns null when the bounds could not
     * be read.
     */
    private Bitmap loadScaledBitmap(Activity activity, Uri uri) throws IOException {
        InputStream input = activity.getContentResolver().openInputStream(uri);
        int w = 720, h = 1280;
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        // outWidth and outHeight stay -1 when the stream is not a decodable image.
        if ((originalWidth == -1) || (originalHeight == -1))
            return null;

        Log.e("mytest",originalWidth+"..."+originalHeight);
        //图片分辨率以720*1280为标准

        int inSampleSize = 1;//inSampleSize=1表示不缩放
        // Integer division against the limit of the longer side: landscape images use width over
        // 720, portrait images height over 1280, and squares side over 300. So 1920x1080 gives 2,
        // 1080x1920 gives 1920/1280 = 1 (no scaling), 1200x1200 gives 4, and images within the
        // limit keep 1.
        if (originalWidth > originalHeight && originalWidth > w) {//如果宽度大的话根据宽度固定大小缩放
            inSampleSize = originalWidth / w;
        } else if (originalWidth < originalHeight && originalHeight > h) {//如果高度高的话根据高度固定大小缩放
            inSampleSize = originalHeight / h;
        }else if(originalWidth == originalHeight && originalWidth > 300){
            inSampleSize = originalWidth/300;
        }
        if (inSampleSize <= 0) inSampleSize = 1;
        Log.e("mytest",inSampleSize+"");
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = inSampleSize;//设置缩放比例
        bitmapOptions.inDither = true;//optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        input = activity.getContentResolver().openInputStream(uri);
        // The decoder may use a power of two at or below inSampleSize, so a computed 3 can still
        // yield a half-size image.
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();

        return bitmap;
    }
    /**
     * Wraps the bitmap in a drawable with anti-aliased corners of radius 15 pixels; every custom
     * background, bundled or picked, goes through this.
     */
    private RoundedBitmapDrawable makeRoundedDrawable(Bitmap bmp){
        RoundedBitmapDrawable roundedDra = RoundedBitmapDrawableFactory.create(getResources(),bmp);
        roundedDra.setAntiAlias(true);
        roundedDra.setCornerRadius(15);
        return roundedDra;
    }
    /**
     * Changes the alpha of this activity's whole window: 0.618 dims it behind the share popup and
     * 1 restores it.
     */
    private void setWindowAlpha(float alpha){
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }
    /**
     * Shows backgroundResIds[backgroundIndex] and advances the index, wrapping after the last
     * entry, so taps show images 1, 2, 3, 1 and so on. Because a picked photo resets the index to
     * 0, the next tap after a photo returns to the first bundled image.
     */
    private void nextCustomBackground(){
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),backgroundResIds[backgroundIndex]);
        ivCustomBg.setBackground(makeRoundedDrawable(bitmap));
        backgroundIndex++;
        if (backgroundIndex>backgroundResIds.length-1) {
            backgroundIndex = 0;
        }

    }

    /**
     * Builds a new dialog on every call and overwrites loadingDialog, so onResume dismisses only
     * the latest one.
     */
    private void showLoadingDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BaseDialog);
        loadingDialog = builder.create();
        loadingDialog.setCanceledOnTouchOutside(true);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            // The content view is set after show() because AlertDialog installs its own layout
            // when first shown, which would replace a view set earlier.
            View view = View.inflate(this, R.layout.layout_login_dialog, null);
            ((TextView) view.findViewById(R.id.bind_tip_title)).setText(getString(R.string.run_share_loading_tip));
            loadingDialog.setContentView(view);
            loadingDialog.getWindow().setBackgroundDrawableResource(R.drawable.bind_dialog_bg);
            loadingDialog.getWindow().setLayout(DensityUtil.dip2px(this, 250),
                    DensityUtil.dip2px(this, 150));
            ImageView refreshImg = view.findViewById(R.id.imageView_refresh);
            // matta_0 runs with a linear interpolator so the refresh image animates at a steady
            // rate with no easing.
            Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.matta_0);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            refreshImg.startAnimation(operatingAnim);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        HyLog.e("requestCode=="+requestCode+",resultCode=="+resultCode+", data = "+data);
        switch (requestCode){
            // Camera result read from PhotoPicker.cameraUri. On cancel the placeholder image at
            // PhotoPicker.getResultUri() is deleted. Any non-cancel result resets the background
            // cycle, even when decoding throws.
            case PhotoPicker.REQUEST_CAMERA:
                if(resultCode == Activity.RESULT_CANCELED){

                    PhotoPicker.deleteImageUri(this, PhotoPicker.getResultUri());
                    return;
                }else {
                    try {
                        Bitmap bitmap = loadScaledBitmap(this,PhotoPicker.cameraUri);
                        RoundedBitmapDrawable roundDrawable = makeRoundedDrawable(bitmap);
                        ivCustomBg.setBackground(roundDrawable);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    backgroundIndex = 0;
                }
                break;
            // The crop result is read from PhotoPicker.getResultUri(). A null URI or a failed
            // decode leaves the current background and backgroundIndex unchanged, unlike the
            // camera and gallery cases.
            case PhotoPicker.REQUEST_CROP:
                Bitmap bitmap = null;
                if(resultCode == Activity.RESULT_CANCELED){
                    return;
                }else {
                    Uri imageUri = PhotoPicker.getResultUri();
                    if (imageUri != null) {
                        HyLog.e("imageUri = " + imageUri);
                        try {
                            InputStream input = getContentResolver().openInputStream(imageUri);
                            bitmap = BitmapFactory.decodeStream(input);
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            RoundedBitmapDrawable roundDrawable = makeRoundedDrawable(bitmap);
                            ivCustomBg.setBackground(roundDrawable);
                            backgroundIndex = 0;
                        }
                    }
                }
                break;
            // data is read only when the result is not cancelled. prepareOutputUri receives the
            // picked URI before loadScaledBitmap decodes it at reduced size, and, as with the
            // camera, backgroundIndex resets even if decoding throws.
            case PhotoPicker.REQUEST_GALLERY:{
                if(resultCode == Activity.RESULT_CANCELED){
                    return;
                }else {
                    Uri dataUri = data.getData();
                    HyLog.e("dataUri:"+dataUri);
                    PhotoPicker.prepareOutputUri(this, dataUri);
                    try {
                        Bitmap bitmap1 = loadScaledBitmap(this, dataUri);
                        RoundedBitmapDrawable drawable = makeRoundedDrawable(bitmap1);
                        ivCustomBg.setBackground(drawable);
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                    backgroundIndex = 0;
                }
            }
            break;
        }
        // All three cancelled cases return early, so super.onActivityResult sees only completed
        // results and unrelated request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The share button toggles the popup: the first click builds and shows it, and later
            // clicks show or hide it. The window is dimmed while the popup is shown, and the
            // dismiss listener restores full alpha however the popup closes.
            case R.id.tv_share:
                if(sharePopup == null){
                    View popupLayout = getLayoutInflater().inflate(R.layout.run_share_list,null);
                        popupLayout.findViewById(R.id.ll_wechat).setOnClickListener(shareItemClickListener);
                        popupLayout.findViewById(R.id.ll_wechat_circle).setOnClickListener(shareItemClickListener);
                        popupLayout.findViewById(R.id.ll_qq).setOnClickListener(shareItemClickListener);
                        popupLayout.findViewById(R.id.ll_weibo).setOnClickListener(shareItemClickListener);
                        popupLayout.findViewById(R.id.ll_twitter).setOnClickListener(shareItemClickListener);
                        popupLayout.findViewById(R.id.ll_facebook).setOnClickListener(shareItemClickListener);
                    sharePopup = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A background drawable is set so that outside touches and the back key can
                    // dismiss the popup.
                    sharePopup.setBackgroundDrawable(new BitmapDrawable());
                    sharePopup.setTouchable(true);
                    sharePopup.setFocusable(true);
                    sharePopup.setOutsideTouchable(true);
                    sharePopup.setAnimationStyle(R.style.pop_run_share);
                    sharePopup.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM, 0, 0);
                    setWindowAlpha(0.618f);
                    sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            setWindowAlpha(1f);
                        }
                    });
                }else if(!sharePopup.isShowing()){
                    setWindowAlpha(0.618f);
                    sharePopup.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM, 0, 0);
                }else {
                    setWindowAlpha(1f);
                    sharePopup.dismiss();
                }
                // In custom mode the custom card is snapshotted to Share_Custom.png on every
                // click, including the click that hides the popup, so the file always matches the
                // current background. The share listener's case 0 relies on this path being set
                // here.
                if(shareMode==0){
                    Bitmap customBitmap = ViewSnapshotHelper.getRelativeLayoutBitmap((RelativeLayout) findViewById(R.id.layout_custom_in));
                    currentSharePath = StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE) + "Share_Custom.png";
                    ViewSnapshotHelper.saveBitmap(customBitmap, currentSharePath);
                }
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.layout_custom:
                // Tapping the custom card cycles to the next bundled background.
                nextCustomBackground();
                break;
            case R.id.ll_custom_add:
                // On API 23 and later the picker first asks for runtime permission, and
                // onRequestPermissionsResult opens the photo dialog; earlier versions open the
                // dialog directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PhotoPicker.requestCameraPermission(this);
                }else{
                    PhotoPicker.showSetPhotoDialog(this);
                }
                break;
            // Each selector case highlights its own icon and label, shows its preview, hides the
            // other three and sets shareMode. The four mode values must stay in step with those
            // read by shareItemClickListener.
            case R.id.ll_select_custom:
                ivCustom.setImageResource(R.drawable.share_custom_selected);
                ivSquare.setImageResource(R.drawable.share_squarepicture_ic);
                ivShort.setImageResource(R.drawable.share_shortpicture_ic);
                ivLong.setImageResource(R.drawable.share_longpicture_ic);
                tvCustom.setTextColor(getResources().getColor(R.color.run_share_select));
                tvSquare.setTextColor(getResources().getColor(R.color.color_white));
                tvShort.setTextColor(getResources().getColor(R.color.color_white));
                tvLong.setTextColor(getResources().getColor(R.color.color_white));
                layoutCustom.setVisibility(View.VISIBLE);
                llSquare.setVisibility(View.GONE);
                ivShareShort.setVisibility(View.GONE);
                layoutLong.setVisibility(View.GONE);
                shareMode = 0;
                break;
            case R.id.ll_select_square:
                ivCustom.setImageResource(R.drawable.share_custom_ic);
                ivSquare.setImageResource(R.drawable.share_squarepicture_selected);
                ivShort.setImageResource(R.drawable.share_shortpicture_ic);
                ivLong.setImageResource(R.drawable.share_longpicture_ic);
                tvCustom.setTextColor(getResources().getColor(R.color.color_white));
                tvSquare.setTextColor(getResources().getColor(R.color.run_share_select));
                tvShort.setTextColor(getResources().getColor(R.color.color_white));
                tvLong.setTextColor(getResources().getColor(R.color.color_white));
                layoutCustom.setVisibility(View.GONE);
                llSquare.setVisibility(View.VISIBLE);
                ivShareShort.setVisibility(View.GONE);
                layoutLong.setVisibility(View.GONE);
                shareMode = 1;
                break;
            case R.id.ll_select_short:
                ivCustom.setImageResource(R.drawable.share_custom_ic);
                ivSquare.setImageResource(R.drawable.share_squarepicture_ic);
                ivShort.setImageResource(R.drawable.share_shortpicture_selected);
                ivLong.setImageResource(R.drawable.share_longpicture_ic);
                tvCustom.setTextColor(getResources().getColor(R.color.color_white));
                tvSquare.setTextColor(getResources().getColor(R.color.color_white));
                tvShort.setTextColor(getResources().getColor(R.color.run_share_select));
                tvLong.setTextColor(getResources().getColor(R.color.color_white));
                layoutCustom.setVisibility(View.GONE);
                llSquare.setVisibility(View.GONE);
                ivShareShort.setVisibility(View.VISIBLE);
                layoutLong.setVisibility(View.GONE);
                shareMode = 2;
                break;
            case R.id.ll_select_long:
                ivCustom.setImageResource(R.drawable.share_custom_ic);
                ivSquare.setImageResource(R.drawable.share_squarepicture_ic);
                ivShort.setImageResource(R.drawable.share_shortpicture_ic);
                ivLong.setImageResource(R.drawable.share_longpicture_selected);
                tvCustom.setTextColor(getResources().getColor(R.color.color_white));
                tvSquare.setTextColor(getResources().getColor(R.color.color_white));
                tvShort.setTextColor(getResources().getColor(R.color.color_white));
                tvLong.setTextColor(getResources().getColor(R.color.run_share_select));
                layoutCustom.setVisibility(View.GONE);
                llSquare.setVisibility(View.GONE);
                ivShareShort.setVisibility(View.GONE);
                layoutLong.setVisibility(View.VISIBLE);
                shareMode = 3;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar colour is set before the layout. initView must come before initData,
        // because initData writes into views that initView looks up.
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.run_share_bg));

        setContentView(R.layout.activity_run_share);
        initView();
        initData();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the photo dialog only when every requested permission was granted; a single denial
        // leaves it closed, and an empty result array counts as granted.
        if(requestCode == PhotoPicker.REQUEST_PERMISSION){
            boolean granted = true;
            for(int i=0;i<grantResults.length;i++){
                if(grantResults[i]!= PackageManager.PERMISSION_GRANTED){
                    granted = false;
                }
            }
            if(granted){
                PhotoPicker.showSetPhotoDialog(this);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a share target resumes this activity, so any loading dialog and the share
        // popup are closed here.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if(sharePopup!=null){
            sharePopup.dismiss();
        }
    }

    /**
     * Handles the six platform items. It resolves the file for the current shareMode, shows the
     * loading dialog, then either sends the file to the chosen platform if its app is installed or
     * shows a not-installed toast.
     */
    private View.OnClickListener shareItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (shareMode) {
                case 0:
                    break;
                case 1:
                    // Square mode prefers the rendered whole card, which exists only when initData
                    // found a run record.
                    currentSharePath = squareWholePath != null ? squareWholePath : squarePicturePath;
                    break;
                case 2:
                    currentSharePath = shortPicturePath;
                    break;
                case 3:
                    currentSharePath = longPicturePath;
                    break;
                default:
                    break;
            }
            showLoadingDialog();
            switch (v.getId()) {
                case R.id.ll_wechat:
                    if(AppInstallUtil.isWechatInstalled(RunShareActivity.this))
                    ShareUtil.shareWechatImage(RunShareActivity.this, currentSharePath);
                    else
                        ToastUtil3.showToast(getString(R.string.app_not_install));
                    break;
                // Moments goes straight through ShareSDK as an image share of the local file,
                // while the other items use the ShareUtil helpers.
                case R.id.ll_wechat_circle:
                    if(AppInstallUtil.isWechatInstalled(RunShareActivity.this)) {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setShareType(Platform.SHARE_IMAGE);
                        sp.setImagePath(currentSharePath);
                        ShareSDK.getPlatform(WechatMoments.NAME).share(sp);
                    } else
                        ToastUtil3.showToast(getString(R.string.app_not_install));
                    break;
                // The QQ item checks that QQ is installed and shares through the Qzone helper.
                case R.id.ll_qq:
                    if(AppInstallUtil.isQqInstalled(RunShareActivity.this))
                    ShareUtil.shareQzoneImage(RunShareActivity.this, currentSharePath);
                    else
                        ToastUtil3.showToast(getString(R.string.app_not_install));
                    break;
                case R.id.ll_weibo:
                    if(AppInstallUtil.isWeiboInstalled(RunShareActivity.this))
                    ShareUtil.shareWeiboImage(RunShareActivity.this, currentSharePath);
                    else
                        ToastUtil3.showToast(getString(R.string.app_not_install));
                    break;
                case R.id.ll_twitter:
                    if(AppInstallUtil.isTwitterInstalled(RunShareActivity.this))
                    ShareUtil.shareTwitterImage(RunShareActivity.this, currentSharePath);
                    else
                        ToastUtil3.showToast(getString(R.string.app_not_install));
                    break;
                case R.id.ll_facebook:
                    if(AppInstallUtil.isFacebookInstalled(RunShareActivity.this))
                    ShareUtil.shareFacebookImage(RunShareActivity.this, currentSharePath);
                    else
                        ToastUtil3.showToast(getString(R.string.app_not_install));
                    break;
            }
        }
    };
}
