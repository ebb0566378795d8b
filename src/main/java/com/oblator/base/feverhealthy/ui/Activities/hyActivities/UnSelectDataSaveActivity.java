/*
 * Shows a pending scale reading held in ScaleHolder.scaleSelectData and lets the user keep or
 * dismiss it. The screen shows the weight in kg or lb, the user name and a circular portrait.
 * onCreate builds the views, then initData closes the screen at once if no reading is pending.
 * Confirm turns the reading into a BodyData for the login user or a matching WeightUserInfo,
 * stores it, updates the home weight card and, for the login user, the saved weight. Cancel only
 * marks the reading as picked. Both buttons clear the shared ScaleHolder slot and finish.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.BodyDataCalc;
import com.oblator.base.feverhealthy.util.RefreshMessage;
import com.oblator.base.feverhealthy.util.ScaleHolder;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.adapter.CropCircleTransformation;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.ScaleDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.HystUtils.WeightUsersUtil;
import ixdevia.desaypatterns.patterns.PagerDataWeight;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.ScaleSelectData;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

import org.apache.commons.lang.StringUtils;

/**
 * Data selection confirmation interface
 */
public class UnSelectDataSaveActivity extends BaseActivity implements View.OnClickListener {
    private TextView dialog_unselect_weight;
    private TextView dialog_unselect_weight_unit;
    private RelativeLayout dialog_cancel_bt;
    private RelativeLayout dialog_ok_bt;
    private TextView unselect_user_name;
    private ImageView unselect_user_photo;

    /**
     * Database helpers, created in initData only after a pending reading is found, and used later
     * by the click handlers.
     */
    private BodyDataOperator mBodyDataOperator;
    private UserDataOperator mUserDataOperator;
    private ScaleDataOperator mScaleDataOperator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(UnSelectDataSaveActivity.this,this.getResources().getColor(R.color.status_light_blue));
        setContentView(R.layout.layout_unselect_data_save);
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        HyLog.e("UnSelectDataSaveActivity onNewIntent");
        super.onNewIntent(intent);
    }

    private void initView() {
        dialog_unselect_weight = findViewById(R.id.dialog_unselect_weight);
        dialog_unselect_weight_unit = findViewById(R.id.dialog_unselect_weight_unit);
        unselect_user_name = findViewById(R.id.unselect_user_name);
        dialog_cancel_bt = findViewById(R.id.dialog_cancel_bt);
        unselect_user_photo = findViewById(R.id.unselect_user_photo);
        dialog_ok_bt = findViewById(R.id.dialog_ok_bt);

        dialog_cancel_bt.setOnClickListener(this);
        dialog_ok_bt.setOnClickListener(this);
    }

    private void initData() {
        // With no pending reading there is nothing to show, so the screen closes before any helper
        // is created or any field of the reading is read.
        if(ScaleHolder.scaleSelectData == null){
            finish();
            return;
        }
        mScaleDataOperator = new ScaleDataOperator(UnSelectDataSaveActivity.this);
        mUserDataOperator = new UserDataOperator(UnSelectDataSaveActivity.this);
        mBodyDataOperator = new BodyDataOperator(UnSelectDataSaveActivity.this);

        // The reading is stored in kilograms and is converted to pounds only when
        // unit_weight_Metric is false.
        float unSelectWeight = ScaleHolder.scaleSelectData.getWeight();
        String weightUnitStr = getString(R.string.info_kg);
        if (!UnitUtil.unit_weight_Metric) {
            weightUnitStr = getString(R.string.info_lb);
            unSelectWeight = UnitUtil.kgToPound(unSelectWeight);
        }

        // Concatenation prints the raw float, so a converted weight can show many decimal digits.
        dialog_unselect_weight.setText("" + unSelectWeight);
        dialog_unselect_weight_unit.setText(weightUnitStr);

        // An equal nickname means the reading belongs to the login user; otherwise the portrait
        // comes from the weight user with that nickname.
        if (ScaleHolder.scaleSelectData.getUserNikeName().equals(HyUserUtil.loginUser.getUserNikeName())) {
            if ((HyUserUtil.loginUser != null) && !StringUtils.isEmpty(HyUserUtil.loginUser.getUserPortraitUrl())) {
                // Glide crops the image to a circle and shows photo_select if loading fails; with
                // no URL the layout's default image stays.
                com.bumptech.glide.Glide.with(UnSelectDataSaveActivity.this)
                        .load(HyUserUtil.loginUser.getUserPortraitUrl())
                        .bitmapTransform(new CropCircleTransformation(UnSelectDataSaveActivity.this))
                        .error(R.drawable.photo_select)
                        .into(unselect_user_photo);
            }
        } else {
            // If no weight user has this nickname, the photo view keeps its default image.
            WeightUserInfo weightUserInfo = WeightUsersUtil.getWeightUser(ScaleHolder.scaleSelectData.getUserNikeName());
            if ((weightUserInfo != null) && !StringUtils.isEmpty(weightUserInfo.getUserPortraitUrl())) {
                com.bumptech.glide.Glide.with(UnSelectDataSaveActivity.this)
                        .load(weightUserInfo.getUserPortraitUrl())
                        .bitmapTransform(new CropCircleTransformation(UnSelectDataSaveActivity.this))
                        .error(R.drawable.photo_select)
                        .into(unselect_user_photo);
            }
        }

        unselect_user_name.setText(ScaleHolder.scaleSelectData.getUserNikeName());
    }

    /**
     * Update pagerData in main homepage
     */
    private void initWeightPager(BodyData bodyData, String userName){
        // The home weight card is changed only when the home page is showing the same user as this
        // record (selectUserWeightInfo nickname equals userName). An existing PagerDataWeight is
        // updated in place with score, weight and BMI; otherwise a new one is created from the
        // same three values.
        HyLog.e("HyUserUtil.selectUserWeightInfo = "+(HyUserUtil.selectUserWeightInfo == null ? null : HyUserUtil.selectUserWeightInfo.getNikeName())+",bodyData.getUserName() = "+bodyData.getUserName());
        if ((HyUserUtil.selectUserWeightInfo != null)
                && (HyUserUtil.selectUserWeightInfo.getNikeName().equals(userName))){
            if (HyCardPagerDataUtils.mPagerDataWeight != null){
                HyCardPagerDataUtils.mPagerDataWeight.setBodyScore(bodyData.getBodyScore());
                HyCardPagerDataUtils.mPagerDataWeight.setWeight(bodyData.getWeight());
                HyCardPagerDataUtils.mPagerDataWeight.setBMI(bodyData.getBmi());
            }else {
                HyCardPagerDataUtils.setPagerDataWeight(new PagerDataWeight(bodyData.getWeight(), bodyData.getBmi(), bodyData.getBodyScore()));
            }
        }

    }

    private void saveBodyData(ScaleSelectData scaleSelectData){
        if (scaleSelectData != null){
            // 501 is the default model value, used when the login user has no bound scale;
            // otherwise the model comes from the bound scale's name.
            int scaleModel = 501;
            if (HyUserUtil.loginUser.getBindScale() != null){
                scaleModel = Producter.getScaleModel(HyUserUtil.loginUser.getBindScale().getScaleName());
            }
            BodyData bodyData = null;
            // A login-user reading is computed with the login user's profile, and any other
            // reading with the matching weight user's profile.
            if (scaleSelectData.getUserNikeName().equals(HyUserUtil.loginUser.getUserNikeName())) {
                bodyData = BodyDataCalc.getBodyDetail(scaleModel, HyUserUtil.loginUser, scaleSelectData.getWeight(), scaleSelectData.getImpedance(), scaleSelectData.getDate());
            } else {
                WeightUserInfo weightUserInfo = WeightUsersUtil.getWeightUser(scaleSelectData.getUserNikeName());
                // When no weight user matches, bodyData stays null and nothing is stored, but the
                // reading is still marked selected below.
                if (weightUserInfo != null){
                    bodyData = BodyDataCalc.getBodyDetailWeight(scaleModel, weightUserInfo, scaleSelectData.getWeight(), scaleSelectData.getImpedance(), scaleSelectData.getDate());
                }

            }
            // The home card is updated before the insert, so it changes even if the insert fails.
            if (bodyData != null){
                initWeightPager(bodyData, bodyData.getUserName());
                boolean result = mBodyDataOperator.insertBodyData(bodyData);
                // Only a successful insert for the login user updates that user's weight. The
                // weight is truncated to an int (65.8 becomes 65) and saved both in memory and in
                // the database.
                if (result && scaleSelectData.getUserNikeName().equals(HyUserUtil.loginUser.getUserNikeName())) {
                    HyUserUtil.loginUser.setUserWeight((int) bodyData.getWeight());
                    HyUserUtil.setLoginUser(HyUserUtil.loginUser);
                    mUserDataOperator.updateUserInfo(HyUserUtil.loginUser);
                }
            }
            // Runs whether or not a BodyData was built, so a reading with no matching user is
            // still marked as handled.
            updateSelectDataPick(scaleSelectData);
        }
        // The shared refresh code is set to 807 on every call, even when the reading is null.
        RefreshMessage.what = 807;
    }

    /**
     * Mark the data as selected and save it
     */
    private void updateSelectDataPick(ScaleSelectData scaleSelectData){
        // The reading is flagged and inserted again, then the login account is checked for
        // readings still unselected. The flag passed to setWeightDataSelect is true while at least
        // one such reading remains.
        scaleSelectData.setSelect(true);
        mScaleDataOperator.insertScaleData(scaleSelectData);
        boolean selected = mScaleDataOperator.getUnSelectedData(HyUserUtil.loginUser.getUserAccount()).size() > 0;
        HyCardPagerDataUtils.setWeightDataSelect(selected);
    }

    @Override
    public void onClick(View v) {
        // Both buttons hand the pending reading on before clearing ScaleHolder.scaleSelectData.
        // Clearing first would pass null to updateSelectDataPick or saveBodyData.
        switch (v.getId()){
            case R.id.dialog_cancel_bt:
                updateSelectDataPick(ScaleHolder.scaleSelectData);
                ScaleHolder.scaleSelectData = null;
                finish();
                break;

            case R.id.dialog_ok_bt:
                saveBodyData(ScaleHolder.scaleSelectData);
                ScaleHolder.scaleSelectData = null;
                finish();
                break;

            default:
                break;
        }

    }
}
