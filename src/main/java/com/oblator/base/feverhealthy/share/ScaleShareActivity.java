/*
 * Shows one body-scale measurement, passed in through Intent extras, on a share card and lets the
 * user send a picture of that card to a social app. onCreate binds the views, stops early when
 * HyUserUtil.loginUser is null, then wires the click handlers, fills two parallel sets of card
 * views with the same values and loads the portrait into both. A share tap first checks that the
 * target app is installed, then saveShareImage renders rootLayout into an image file, and the
 * file's path goes to ShareUtil. The picture is whatever rootLayout draws at tap time, so the text
 * and portrait must already be set.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.AppInstallUtil;
import com.oblator.base.feverhealthy.util.FileUtil;
import com.oblator.base.feverhealthy.util.LocaleUtil;
import com.oblator.base.feverhealthy.util.ShareUtil;
import com.oblator.base.feverhealthy.util.StatusBarUtil;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Views ending in Second, and the buttons whose ids end in 1, form a second set that receives the
 * same data and the same click handling as the first set.
 */
public class ScaleShareActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private ImageView wechatButton;
    private ImageView qqButton;
    private ImageView weiboButton;
    private ImageView facebookButton;
    private ImageView twitterButton;
    private LinearLayout rootLayout;
    private SimpleDraweeView portraitView;
    private TextView weightText;
    private TextView scoreText;
    private TextView scoreUnitText;
    private TextView bmiText;
    private TextView dateText;
    private TextView muscleRateText;
    private TextView weightUnitText;
    private TextView weightTextSecond;
    /**
     * Receives the same image as portraitView in loadPortrait.
     */
    private SimpleDraweeView portraitViewSecond;
    private TextView scoreTextSecond;
    private TextView bmiTextSecond;
    private TextView dateTextSecond;
    private TextView muscleRateTextSecond;
    private TextView weightUnitTextSecond;
    /**
     * Only one of these two rows is visible at a time, chosen by locale in initView.
     */
    private LinearLayout shareLayoutCn;
    private LinearLayout shareLayoutEn;
    private ImageView wechatButtonSecond;
    private ImageView qqButtonSecond;
    private ImageView weiboButtonSecond;
    private ImageView facebookButtonSecond;
    private ImageView twitterButtonSecond;

    /**
     * Copied from HyUserUtil.loginUser in initView; null makes onCreate return right after
     * initView.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_share);

        initView();
        // initView has already called finish() in this case, but finish() does not end onCreate,
        // so this return is what keeps setListener, initData and loadPortrait from running;
        // loadPortrait reads HyUserUtil.loginUser directly.
        if (userInfo == null) return;
        setListener();
        initData();
        loadPortrait(portraitView);
        StatusBarUtil.setStatusBarColorFitting(1, this, false);
    }

    private void initData() {
        // Each extra falls back to a fixed default when the caller did not put it, so a missing
        // scale_weight shows as 60.0 and a missing scale_score as 90.
        float weight = getIntent().getFloatExtra("scale_weight", 60.0f);
        float bmi = getIntent().getFloatExtra("scale_bmi", 20.0f);
        float muscleRate = getIntent().getFloatExtra("scale_muscle_rate", 65.0f);
        int score = getIntent().getIntExtra("scale_score", 90);

        // A missing date extra means the card shows the current time.
        long time = getIntent().getLongExtra("date", new Date().getTime());
        HyLog.e("score = " + score + ",time = " + new Date(time) + ",Weight = " + weight + ",Bmi = " + bmi + ",Muscle = " + muscleRate);
        String timeString = SystemContant.timeFormat13c.format(new Date(time));
        String weightUnitString;
        // Only the unit label follows the metric setting; the weight number is shown as passed,
        // with no conversion.
        if (!UnitUtil.unit_weight_Metric) {
            weightUnitString = "(lb)";
        } else {
            weightUnitString = "(kg)";
        }

        // String concatenation uses Java's float formatting, so 60.0f appears as "60.0" and 72.35f
        // as "72.35".
        weightText.setText("" + weight);
        bmiText.setText("" + bmi);
        // A muscle rate of 0 is treated as absent: the view keeps whatever text the layout gave
        // it.
        if (muscleRate != 0) {
            muscleRateText.setText("" + muscleRate);
        }
        // A score of 0 shows "--" and hides the unit label on this card. The second card at
        // scoreTextSecond has no such branch and shows the number as given, 0 included.
        if (score != 0) {
            scoreText.setText("" + score);
            scoreUnitText.setVisibility(View.VISIBLE);
        } else {
            scoreText.setText("--");
            scoreUnitText.setVisibility(View.GONE);
        }
        dateText.setText(timeString);
        weightUnitText.setText(weightUnitString);

        weightTextSecond.setText("" + weight);
        bmiTextSecond.setText("" + bmi);
        if (muscleRate != 0) {
            muscleRateTextSecond.setText("" + muscleRate);
        }
        scoreTextSecond.setText("" + score);
        dateTextSecond.setText(timeString);
        weightUnitTextSecond.setText(weightUnitString);
    }

    /**
     * Renders rootLayout through its drawing cache and writes the bitmap to one fixed file in the
     * picture directory, so each share overwrites the previous image. Write errors are only
     * printed, so the path is returned whether or not the file was written.
     */
    private String saveShareImage() {
        // The cache must be enabled before getDrawingCache builds the bitmap. It is disabled again
        // after the write so the cached bitmap is not kept.
        rootLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = rootLayout.getDrawingCache();
        // The directory string is joined directly to the file name, so it must already end with a
        // separator.
        String imagePath = StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE) + "temp_share.png";
        File imageFile = new File(imagePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(fos);
        }
        rootLayout.setDrawingCacheEnabled(false);
        return imageFile.getAbsolutePath();
    }

    /**
     * Looks up every view and picks the locale-specific share row. When no user is logged in it
     * calls finish() but continues; onCreate checks userInfo afterwards.
     */
    private void initView() {
        userInfo = HyUserUtil.loginUser;
        if (userInfo == null) finish();
        backLayout = findViewById(R.id.rl_back);
        wechatButton = findViewById(R.id.iv_wechat);
        qqButton = findViewById(R.id.iv_qq);
        weiboButton = findViewById(R.id.iv_weibo);
        facebookButton = findViewById(R.id.iv_facebook);
        twitterButton = findViewById(R.id.iv_twitter);
        rootLayout = findViewById(R.id.ll_share_root);
        weightText = findViewById(R.id.tv_weight);
        portraitView = (SimpleDraweeView) findViewById(R.id.sdv_portrait);
        scoreText = findViewById(R.id.tv_score);
        scoreUnitText = findViewById(R.id.tv_score_unit);
        bmiText = findViewById(R.id.tv_bmi);
        dateText = findViewById(R.id.tv_date);
        muscleRateText = findViewById(R.id.tv_muscle_rate);
        weightUnitText = findViewById(R.id.tv_weight_unit);

        weightTextSecond = findViewById(R.id.tv_weight_2);
        portraitViewSecond = findViewById(R.id.sdv_portrait_2);
        scoreTextSecond = findViewById(R.id.tv_score_2);
        bmiTextSecond = findViewById(R.id.tv_bmi_2);
        dateTextSecond = findViewById(R.id.tv_date_2);
        muscleRateTextSecond = findViewById(R.id.tv_muscle_rate_2);
        weightUnitTextSecond = findViewById(R.id.tv_weight_unit_2);

        // A Chinese locale shows shareLayoutCn and hides shareLayoutEn; any other locale does the
        // reverse.
        boolean isCn = LocaleUtil.isChinese(this);
        shareLayoutCn = findViewById(R.id.share_layout_cn);
        shareLayoutEn = findViewById(R.id.share_layout_en);
        weiboButtonSecond = findViewById(R.id.iv_weibo1);
        qqButtonSecond = findViewById(R.id.iv_qq1);
        wechatButtonSecond = findViewById(R.id.iv_wechat1);
        facebookButtonSecond = findViewById(R.id.iv_facebook1);
        twitterButtonSecond = findViewById(R.id.iv_twitter1);
        if (isCn) {
            shareLayoutCn.setVisibility(View.VISIBLE);
            shareLayoutEn.setVisibility(View.GONE);
        } else {
            shareLayoutCn.setVisibility(View.GONE);
            shareLayoutEn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Both button sets get this activity as listener, even though only one row is visible. onClick
     * handles both ids of each pair in the same branch.
     */
    private void setListener() {
        backLayout.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);

        wechatButtonSecond.setOnClickListener(this);
        qqButtonSecond.setOnClickListener(this);
        weiboButtonSecond.setOnClickListener(this);
        facebookButtonSecond.setOnClickListener(this);
        twitterButtonSecond.setOnClickListener(this);

    }

    /**
     * Sets both portraitView and portraitViewSecond through the fields; the portraitView parameter
     * shadows the field, which is why this.portraitView is used. If no file exists at the
     * logged-in user's portrait path, both views load the bundled photo_normal drawable through a
     * res: URI built from its resource id.
     */
    public void loadPortrait(ImageView portraitView) {
        String portraitUrl = HyUserUtil.loginUser.getUserPortraitUrl();
        if (!new File(HyUserUtil.loginUser.getUserPortraitUrl()).exists()) {

            this.portraitView.setImageURI(new Uri.Builder().scheme("res")
                    .path(String.valueOf(R.drawable.photo_normal)).build());

            portraitViewSecond.setImageURI(new Uri.Builder().scheme("res")
                    .path(String.valueOf(R.drawable.photo_normal)).build());

        } else {

            this.portraitView.setImageURI("file:///" + portraitUrl);

            portraitViewSecond.setImageURI("file:///" + portraitUrl);

        }
    }

    /**
     * Each service has two button ids, one per share row, that share a branch. If the app is
     * missing, a toast is shown and no image is written.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_wechat:
            case R.id.iv_wechat1: {
                if (AppInstallUtil.isWechatInstalled(this)) {
                    // saveShareImage runs only after the install check passes, so the current card
                    // is captured at the moment of the tap.
                    ShareUtil.shareWechatImage(this, saveShareImage());
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
            }
            break;
            case R.id.iv_qq:
            case R.id.iv_qq1:
                if (AppInstallUtil.isQqInstalled(this)) {
                    // The QQ buttons share to Qzone.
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
        }
    }
}
