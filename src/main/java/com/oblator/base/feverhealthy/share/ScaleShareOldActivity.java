/*
 * Shows a stored body-scale record (weight, BMI and body fat) with ratings, a BMI indicator and
 * the logged-in user's photo and name, and offers to share a screenshot of that panel. onCreate
 * loads the record from BodyDataOperator for the logged-in account and the selected weighing user,
 * fills the views, and 500 ms later captures currentLayout to imagePath. On the first onResume
 * only, the bottom share popup opens after 200 ms. Tapping ll_share inside the popup shares
 * imagePath, capturing it first if the delayed capture has not yet run.
 */
package com.oblator.base.feverhealthy.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.holtek.libHTBodyfat.HTPeopleGeneral;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.BitmapUtil;
import com.oblator.base.feverhealthy.util.BodyDataCalc;
import com.oblator.base.feverhealthy.util.ScreenShotUtil;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.widget.ScaleIndicatorView;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

public class ScaleShareOldActivity extends BaseActivity implements View.OnClickListener {
    private ImageView userPhoto;
    private TextView usernameText;
    private ImageView backButton;
    private UserInfo userInfo;
    /**
     * The panel captured into the share image.
     */
    private LinearLayout currentLayout;

    private BodyDataOperator dataOperator;
    private BodyData bodyData;

    private TextView weightText;
    private TextView bmiText;
    private TextView bodyFatText;
    private TextView weightStateText;
    private TextView bmiStateText;
    private TextView bodyFatStateText;
    private TextView shareTimeText;
    private ScaleIndicatorView indicatorView;

    /**
     * These three arrays are read by index together: entry i gives the lower BMI bound, the colour
     * and the label of band i for the indicator.
     */
    private int[] bmiColors = new int[]{-7225779, -11812011, -804275, -689557};
    /**
     * Default boundaries 0, 18.5, 24 and 28, used when the body-fat library returns no BMI rating
     * list. showBodyData overwrites entries 1 to 3 in place, so new values persist for the life of
     * this activity.
     */
    private float[] bmiThresholds = new float[]{0, 18.5f, 24, 28};
    private int[] bmiLabels = {R.string.scale_weight_lean, R.string.scale_weight_standard, R.string.scale_weight_fat, R.string.scale_weight_fatter};

    private Handler handler = new Handler();
    /**
     * Set on the first onResume so the popup opens automatically only once.
     */
    private boolean popupShown = false;

    private PopupWindow sharePopup;
    private View popView;
    private LinearLayout shareActivityLayout, shareLayout;
    /**
     * Null until saveScreenshot runs; ll_share taps depend on it.
     */
    private String imagePath;

    /**
     * Runs from the delayed capture, or earlier on a share tap while imagePath is still null.
     */
    private void saveScreenshot() {
        // Runs after the 500 ms delay posted in onCreate, or earlier from a share tap while
        // imagePath is still null.
        imagePath = ScreenShotUtil.saveViewAsImage(currentLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_scale);

        userInfo = HyUserUtil.loginUser;
        dataOperator = new BodyDataOperator(this);
        // Both the logged-in user and the selected weighing user are needed to look up a record.
        // Otherwise bodyData stays null and showBodyData leaves every view as the layout defines
        // it.
        if (HyUserUtil.selectUserWeightInfo != null && userInfo != null) {
            bodyData = dataOperator.getBodyData(userInfo.getUserAccount(), HyUserUtil.selectUserWeightInfo.getNikeName());
        }

        initView();
        init();
        setListener();
        // The capture is posted rather than run here, because views set up in onCreate have not
        // yet been laid out or drawn.
        ScreenShotUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                saveScreenshot();
            }
        }, 500);
    }

    private void initView() {
        userPhoto = (ImageView) findViewById(R.id.share_user_photo);
        usernameText = findViewById(R.id.username);
        backButton = findViewById(R.id.btn_back);
        currentLayout = findViewById(R.id.ll_current);
        shareActivityLayout = findViewById(R.id.share_activity);

        // Inflated once and reused by every PopupWindow that initPopView creates, so shareLayout's
        // listener set in setListener stays valid.
        popView = getLayoutInflater().inflate(R.layout.pop_share_ly, null);
        shareLayout = popView.findViewById(R.id.ll_share);


        weightText = findViewById(R.id.tv_weight);
        bmiText = findViewById(R.id.tv_bmi);
        bodyFatText = findViewById(R.id.tv_body_fat);
        weightStateText = findViewById(R.id.weight_state);
        bmiStateText = findViewById(R.id.bmi_state);
        bodyFatStateText = findViewById(R.id.body_fat_state);
        indicatorView = findViewById(R.id.indicator);
        shareTimeText = findViewById(R.id.share_time);

        // Filling the views here, inside onCreate, puts the data on screen before the delayed
        // capture runs.
        bindUserInfo(userPhoto, usernameText);
        showBodyData(bodyData);
    }

    private void setListener() {
        backButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        shareActivityLayout.setOnClickListener(this);
    }

    private void init() {

    }

    /**
     * Rates BMI and body fat against boundaries taken from the HTPeopleGeneral result and writes
     * both the values and their ratings. Nothing is written when data is null or no
     * HTPeopleGeneral could be built.
     */
    public void showBodyData(BodyData data) {
        bodyData = data;
        if (bodyData != null) {
            WeightUserInfo info = HyUserUtil.selectUserWeightInfo;
            // The profile of the selected weighing user is preferred; the logged-in user is the
            // fallback.
            HTPeopleGeneral people = null;
            if (info != null) {
                people = BodyDataCalc.newPeopleGeneralWeight(info, bodyData.getWeight(), bodyData.getImpedance());
            } else {
                people = BodyDataCalc.newPeopleGeneral(HyUserUtil.loginUser, bodyData.getWeight(), bodyData.getImpedance());
            }
            if (people != null) {
                weightText.setText(bodyData.getWeight() + "kg");
                bmiText.setText(bodyData.getBmi() + "");
                bodyFatText.setText(bodyData.getBodyFatPercent() + "%");
                shareTimeText.setText(SystemContant.timeFormat2a.format(bodyData.getTime().getDate()));
                // Each of the three boundary keys must be present in the map, because
                // Float.parseFloat throws on null.
                if (people.htBMIRatingList != null) {
                    bmiThresholds[1] = Float.parseFloat(people.htBMIRatingList.get("瘦-普通"));
                    bmiThresholds[2] = Float.parseFloat(people.htBMIRatingList.get("普通-偏胖"));
                    bmiThresholds[3] = Float.parseFloat(people.htBMIRatingList.get("偏胖-肥胖"));
                }
                // Upper bounds are inclusive. With the default boundaries, a BMI of 24.0 rates as
                // standard and 24.1 as fat.
                if (bodyData.getBmi() <= bmiThresholds[1]) {
                    weightStateText.setText(R.string.scale_weight_lean);
                    bmiStateText.setText(R.string.scale_weight_lean);
                } else if (bodyData.getBmi() <= bmiThresholds[2]) {
                    weightStateText.setText(R.string.scale_weight_standard);
                    bmiStateText.setText(R.string.scale_weight_standard);
                } else if (bodyData.getBmi() <= bmiThresholds[3]) {
                    weightStateText.setText(R.string.scale_weight_fat);
                    bmiStateText.setText(R.string.scale_weight_fat);
                } else {
                    weightStateText.setText(R.string.scale_weight_fatter);
                    bmiStateText.setText(R.string.scale_weight_fatter);
                }
                // Call this only after the thresholds are final, so the
                // indicator and the text rating use the same boundaries.
                indicatorView.setInitdata(bmiThresholds, bmiColors, bmiLabels, false, false, false);
                indicatorView.setDrawableAndValue(1, bodyData.getBmi());
                // Four boundary keys split body fat into five ratings, each upper bound inclusive.
                // An empty or missing list replaces the body-fat value with "--" and leaves
                // bodyFatStateText unchanged.
                if (people.htBodyfatRatingList != null && people.htBodyfatRatingList.size() > 0) {
                    if (bodyData.getBodyFatPercent() <= Float.parseFloat(people.htBodyfatRatingList.get("偏瘦-标准"))) {
                        bodyFatStateText.setText(R.string.scale_weight_lean);
                    } else if (bodyData.getBodyFatPercent() <= Float.parseFloat(people.htBodyfatRatingList.get("标准-警惕"))) {
                        bodyFatStateText.setText(R.string.scale_weight_standard1);
                    } else if (bodyData.getBodyFatPercent() <= Float.parseFloat(people.htBodyfatRatingList.get("警惕-偏胖"))) {
                        bodyFatStateText.setText(R.string.scale_weight_standard2);
                    } else if (bodyData.getBodyFatPercent() <= Float.parseFloat(people.htBodyfatRatingList.get("偏胖-肥胖"))) {
                        bodyFatStateText.setText(R.string.scale_weight_fat);
                    } else {
                        bodyFatStateText.setText(R.string.scale_weight_fatter);
                    }
                } else {
                    bodyFatText.setText("--");
                }

            }
        }
    }

    /**
     * Fills the name from userInfo and decodes the portrait file into a round bitmap. The decoded
     * bitmap is recycled right after toRoundBitmap returns.
     */
    public void bindUserInfo(ImageView userIcon, TextView usernameText) {
        String imagePath = null;
        if (userInfo != null) {
            usernameText.setText(userInfo.getUserNikeName());
            imagePath = userInfo.getUserPortraitUrl();
        }
        // A null or empty path, or a file that does not decode, leaves the icon at its layout
        // image.
        if (imagePath != null && !imagePath.isEmpty()) {
            Bitmap userPhoto = BitmapFactory.decodeFile(imagePath);
            if (userPhoto != null) {
                userIcon.setImageBitmap(BitmapUtil.toRoundBitmap(userPhoto));
                userPhoto.recycle();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.share_activity://初始化PopupWindow
                initPopView();
                break;
            case R.id.ll_share:
                // A share tapped before the delayed capture has run captures the panel now, so
                // that imagePath is not null.
                if (imagePath == null) {
                    saveScreenshot();
                }
                // Only the image path carries content; the three text arguments are empty.
                ScreenShotUtil.shareContent("", "", "", imagePath, ScaleShareOldActivity.this);
                break;
            default:
                break;
        }
    }

    //初始化底部菜单
    private void initPopView() {
        // Builds a new focusable popup on each call around the shared popView, anchored at the
        // bottom of the decor view.
        sharePopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that setOutsideTouchable lets touches outside the popup
        // dismiss it.
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        sharePopup.setTouchable(true);
        sharePopup.setOutsideTouchable(true);
        sharePopup.setAnimationStyle(R.style.anim_bottom_bar);
        View v = getWindow().getDecorView();
        sharePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//设置PopupWindow
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set when the post is made, not when the popup opens, so later resumes never
        // reopen it even if the first post has not run.
        if (!popupShown) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //初始化PopupWindow
                    initPopView();
                }
            }, 200);
            popupShown = true;
        }
    }


}
