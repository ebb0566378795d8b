/*
 * Shows a home-pager card with the latest scale reading: BMI, weight in kg or lb, body score, a
 * dial pointer rotated by weight, and the chosen user's portrait. The view is inflated once in
 * onCreate and returned from every onCreateView, so one widget tree outlives pager detach and
 * reattach. Values come from static state in HyCardPagerDataUtils and HyUserUtil. Text refreshes
 * from onResume, onSelect and update all go through a Handler message that ends in
 * updateScaleText. A PortraitManager listener, added in onCreate and removed in onDestroy, swaps
 * in a new portrait whenever one changes, and taps on the card, the user badge and the bubble each
 * open an activity.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.manager.PortraitManager;
import com.oblator.base.feverhealthy.photo.PhotoPicker;
import com.oblator.base.feverhealthy.ui.Activities.ScaleDataListActivity;
import com.oblator.base.feverhealthy.ui.Activities.SelectWeightUserActivity;
import com.oblator.base.feverhealthy.ui.Activities.WeightDataSelectActivity;
import com.oblator.base.feverhealthy.util.BitmapUtil;
import com.oblator.base.feverhealthy.util.LogUtil2;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.PagerDataWeight;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

import org.apache.commons.lang.StringUtils;

public class FragmentScaleCard extends HyBaseFragment implements View.OnClickListener{
    /**
     * Inflated once per instance in onCreate and reused after that; it stays null only if no
     * activity was present there.
     */
    private View view = null;
    private ImageView body_card_pointer;
    private ImageView scale_user_chosen;
    private ImageView scale_fragment_bubble;
    private TextView body_card_bmi,body_card_weight,body_card_weight_unit,body_card_score;
    private RelativeLayout rl_scale_user_chosen;
    private LinearLayout card_scale_ly,fragment_card_scale_root;

    private AnimationSet animationSet;

    private final int UPDATE_TEXT=0;

    private boolean isCreated = false;

    /**
     * Built without an explicit Looper, so it posts to the looper of the thread that constructs
     * the fragment. Each UPDATE_TEXT runs updateScaleText on a later pass of that loop rather than
     * inside the caller. Returning false lets Handler's own handleMessage run as well, and that
     * method does nothing here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == UPDATE_TEXT) {
                updateScaleText();
            }
            return false;
        }
    });

    /**
     * Holds the most recently registered listener so that onDestroy removes that same object; each
     * call to addPortraitChangeListener replaces it.
     */
    private PortraitManager.PortraitChangeListener portraitChangeListener;

    private void addPortraitChangeListener() {
        PortraitManager.getInstance().addPortraitChangeListener(portraitChangeListener = new PortraitManager.PortraitChangeListener() {
            @Override
            public void portraitChange(String url) {
                // Skips the update while detached from an activity. The url is stored on the
                // shared selected user first, so a later initPortrait decodes the same file.
                if (getActivity() != null) {
                    HyUserUtil.selectUserWeightInfo.setUserPortraitUrl(url);
                    // The decoded source is recycled right after conversion, which needs
                    // toPortraitBitmap to return a bitmap other than its input. If decoding yields
                    // null, the old portrait stays.
                    Bitmap bitmap = PhotoPicker.decodeBitmap(url, 4);
                    if (bitmap != null) {
                        scale_user_chosen.setImageBitmap(BitmapUtil.toPortraitBitmap(bitmap));
                        bitmap.recycle();
                    }
                }
            }
        });
    }

    private void gotoScaleDetail(){
        startActivity(new Intent(getActivity(), ScaleDataListActivity.class));
    }

    private void gotoScaleWeightUserSelect(){
        startActivity(new Intent(getActivity(), SelectWeightUserActivity.class));
    }

    private void gotoScaleWeightDataSelect(){
        startActivity(new Intent(getActivity(), WeightDataSelectActivity.class));
    }

    /**
     * Builds the bubble entrance: the bubble grows from 10% to full size around its centre while
     * it moves up from 200 px below its place, both over 1000 ms. AnimationSet(false) lets each
     * child keep its own interpolator, and fill-after holds the end pose.
     */
    private void initAnimate(){
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f,1f,0.1f,1f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,Animation.ABSOLUTE,200f,Animation.ABSOLUTE,0);
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);
        animationSet.setDuration(1000);
    }

    /**
     * Rotates the pointer from 0 degrees to the angle for the weight, pivoting at its horizontal
     * centre and 88% of the way down the view. The duration is 20 ms per degree, clamped to
     * 500..1000 ms.
     */
    private void rotateStart(int weight) {
        if (!isAdded())
            return;

        // maps a weight of 0..150 onto a pointer angle of -90..90 degrees
        float degrees = weight / 150.0f * 180.0f - 90.0f;
        // Only the upper end is capped: a weight of 200 gives 240 - 90 = 150 degrees, which is cut
        // to 90.
        if (degrees > 90) {
            degrees = 90;
        }
        // Example: weight 50 gives 60 - 90 = -30 degrees and 600 ms. Weight 75 gives 0 degrees and
        // 0 ms, raised to 500. Weight 150 gives 90 degrees and 1800 ms, lowered to 1000.
        long time = (long) (Math.abs(degrees) * 20.0f);

        if (time < 500)
            time = 500;

        if (time > 1000)
            time = 1000;

        Animation rotateAnimation = new RotateAnimation(0, degrees, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.88f);

        // Fill-after keeps the pointer at the target angle after the run, until stopAnimal clears
        // it.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(time);
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        if (body_card_pointer != null) {
            HyLog.e("rotateStart weight = " + weight);
            body_card_pointer.startAnimation(rotateAnimation);
        }

    }

    /**
     * Reached only through the handler. It returns early once the fragment is detached, because
     * getString needs an attached context.
     */
    private void updateScaleText(){
        if(!isAdded()){
           return ;
        }
        HyLog.e("updateScaleText  HyCardPagerDataUtils.mPagerDataWeight = " + HyCardPagerDataUtils.mPagerDataWeight);
        // With no reading yet, the three values keep whatever the layout or the last update put
        // there; the bubble and the unit label are still updated below.
        if(HyCardPagerDataUtils.mPagerDataWeight != null){
            body_card_bmi.setText("" + HyCardPagerDataUtils.mPagerDataWeight.getBMI());
            float wg = HyCardPagerDataUtils.mPagerDataWeight.getWeight();
            // Readings are held in kilograms; the pound value is shown only when the metric flag
            // is off.
            if(!UnitUtil.unit_weight_Metric){
                wg = UnitUtil.kgToPound(wg);
            }
            body_card_weight.setText("" + wg);
            HyCardPagerDataUtils.mPagerDataWeight.getBodyScore();
            // A score of zero or below shows as --, so 0 prints -- and 82 prints 82.
            if(HyCardPagerDataUtils.mPagerDataWeight.getBodyScore() > 0) {
                body_card_score.setText("" + HyCardPagerDataUtils.mPagerDataWeight.getBodyScore());
            }else{
                body_card_score.setText("--");
            }
            HyLog.e("updateScaleText  Weight = " + HyCardPagerDataUtils.mPagerDataWeight.getWeight());
        }
        HyLog.e("HyCardPagerDataUtils.isWeightDataSelect() = " + HyCardPagerDataUtils.isWeightDataSelect());
        // While a weight reading is waiting to be picked, the bubble appears and replays its
        // entrance each time this runs. Otherwise any running entrance is stopped and the bubble
        // is taken out of the layout.
        if(HyCardPagerDataUtils.isWeightDataSelect()){
            if (animationSet != null) {
                scale_fragment_bubble.setVisibility(View.VISIBLE);
                scale_fragment_bubble.startAnimation(animationSet);
            }
        }else{
            scale_fragment_bubble.clearAnimation();
            scale_fragment_bubble.setVisibility(View.GONE);
        }

        if (UnitUtil.unit_weight_Metric) {
            body_card_weight_unit.setText(getString(R.string.info_kg));
        } else {
            body_card_weight_unit.setText(getString(R.string.info_lb));
        }
    }

    /**
     * Loads the selected user's portrait from the stored path with no sampling options. With no
     * user or an empty path it shows the default icon, and a path that fails to decode leaves the
     * current image in place.
     */
    public void initPortrait() {
        HyLog.e("scale_user_chosen = " + scale_user_chosen);
        if (!isAdded())
            return;

        if(scale_user_chosen != null){
            WeightUserInfo selectUserWeightInfo = HyUserUtil.selectUserWeightInfo;
            if(selectUserWeightInfo != null && !StringUtils.isEmpty(selectUserWeightInfo.getUserPortraitUrl())) {
                Bitmap mBitmap = BitmapFactory.decodeFile(HyUserUtil.selectUserWeightInfo.getUserPortraitUrl());
                if(mBitmap!=null){
                    scale_user_chosen.setImageBitmap(BitmapUtil.toPortraitBitmap(mBitmap));
                    mBitmap.recycle();
                }
                HyLog.e("mBitmap = " + mBitmap);
            }else{
                HyLog.e("设置为默认图标");
                scale_user_chosen.setImageDrawable(getResources().getDrawable(R.drawable.home_user_icon));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each target id opens its own screen; any other id does nothing.
        switch (v.getId()){
            case R.id.scale_fragment_bubble:
                gotoScaleWeightDataSelect();
                break;
            case R.id.rl_scale_user_chosen:
                gotoScaleWeightUserSelect();
                break;
            case R.id.fragment_card_scale_root:
                gotoScaleDetail();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (view == null) {
            if (getActivity() != null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.fragment_ly_card_scale, (ViewGroup) getActivity().findViewById(R.id.home_viewpager), false);
                body_card_pointer = view.findViewById(R.id.body_card_pointer);
                scale_user_chosen = view.findViewById(R.id.scale_user_chosen);
                scale_fragment_bubble = view.findViewById(R.id.scale_fragment_bubble);
                body_card_bmi = view.findViewById(R.id.body_card_bmi);
                body_card_weight = view.findViewById(R.id.body_card_weight);
                rl_scale_user_chosen = view.findViewById(R.id.rl_scale_user_chosen);
                body_card_weight_unit = view.findViewById(R.id.body_card_weight_unit);
                body_card_score = view.findViewById(R.id.body_card_score);
                fragment_card_scale_root = view.findViewById(R.id.fragment_card_scale_root);

                // Text and portrait are filled before the first onCreateView, so the card shows
                // current values when it first appears.
                updateScaleText();
                initPortrait();
                rl_scale_user_chosen.setOnClickListener(this);
                LogUtil2.logInfo("portraitChange addPortraitChangeListener");
                addPortraitChangeListener();
                scale_fragment_bubble.setOnClickListener(this);
                fragment_card_scale_root.setOnClickListener(this);
            }
        } else {
            // The pager re-adds this instance after onDestroy took its listener off.
            addPortraitChangeListener();
        }

        // Built once and shared by every bubble entrance.
        if(animationSet == null){
            initAnimate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same view is returned each time, and a View can have only one parent, so it is
        // detached from its old parent first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        isCreated = true;

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes through the handler on every resume, which picks up readings or unit changes
        // made while the card was away.
        handler.sendEmptyMessage(UPDATE_TEXT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener stored by the latest addPortraitChangeListener call, so an instance
        // that was added again unregisters the right object.
        PortraitManager.getInstance().removePortraitChangeListener(portraitChangeListener);
    }

    @Override
    public void onSelect() {
        super.onSelect();
        HyLog.e("scale onSelect");
        PagerDataWeight mPagerDataWeight = HyCardPagerDataUtils.mPagerDataWeight;
        if(mPagerDataWeight != null && mPagerDataWeight.getWeight() > 0){
            updateAnimal((int) HyCardPagerDataUtils.mPagerDataWeight.getWeight());
        }
        handler.sendEmptyMessage(UPDATE_TEXT);
    }

    @Override
    public void stopAnimal() {
        super.stopAnimal();
        if(!isAdded()){
            return;
        }
        if(body_card_pointer != null)
            body_card_pointer.clearAnimation();
    }

    @Override
    public void update() {
        super.update();
        HyLog.e("scale fragment update!");
        handler.sendEmptyMessage(UPDATE_TEXT);
        initPortrait();
    }

    @Override
    public void updateAnimal(int weight) {
        super.updateAnimal(weight);
        rotateStart(weight);
    }

    @Override
    public void updateSynProgress(int synProgress) {
        super.updateSynProgress(synProgress);
    }
}
