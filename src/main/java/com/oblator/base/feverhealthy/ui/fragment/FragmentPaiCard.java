/*
 * Shows one card page of the home pager with the PAI total, today's earned PAI and the goal, read
 * from the shared HyCardPagerDataUtils.mPagerDataPAI object. onCreate inflates the card layout
 * once and keeps it, and onCreateView hands that same view back to the pager each time. The host
 * drives it through the HyBaseFragment hooks: update and onSelect refresh the three numbers,
 * updateAnimal spins the image about its Y axis, and stopAnimal clears the spin. Tapping the image
 * opens PaiDetailActivity.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.content.Intent;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.PaiDetailActivity;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;

public class FragmentPaiCard extends HyBaseFragment implements View.OnClickListener {

    /**
     * Built once in onCreate and reused for the fragment's whole life, so the widget fields below
     * stay bound to this one view.
     */
    private View view = null;

    private ImageView pai_card_img;
    private TextView pai_card_current_tv;
    private TextView pai_card_earn_tv;
    private TextView pai_card_goal_tv;

    private void gotoScaleDetail() {
        Intent it = new Intent(getActivity(), PaiDetailActivity.class);
        startActivity(it);
    }

    /**
     * A fresh animation is made on each call, so calling it mid-spin starts a new turn from zero.
     * fillAfter keeps the last frame, a 360° turn, which looks the same as the start.
     */
    private void rotateOnYCoordinate() {
        Animation mHyRotateAnimation = new HyRotateAnimation();
        mHyRotateAnimation.setFillAfter(true);
        pai_card_img.startAnimation(mHyRotateAnimation);
    }

    private void rotateStart() {
        // Does nothing while the fragment is not attached, so host hooks that arrive then have no
        // effect.
        if (!isAdded()) {
            return;
        }

        rotateOnYCoordinate();
    }

    private void updatePAIText() {
        if (!isAdded()) {
            return;
        }

        // The shared PAI data may still be null. The labels then keep their current text, which is
        // the layout text before the first load. Each number is turned into a string by appending
        // "".
        if (HyCardPagerDataUtils.mPagerDataPAI != null) {
            pai_card_current_tv.setText(HyCardPagerDataUtils.mPagerDataPAI.getPaiTotal() + "");
            pai_card_earn_tv.setText(HyCardPagerDataUtils.mPagerDataPAI.getPaiTodayEarn() + "");
            pai_card_goal_tv.setText(HyCardPagerDataUtils.mPagerDataPAI.getPaiGoal() + "");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the card image registers this listener, so that is the only id handled.
        switch (v.getId()) {
            case R.id.pai_card_img:
                gotoScaleDetail();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is created once and reused, so detach it from any previous parent first
        ViewGroup parent = (ViewGroup) view.getParent();
        // view is never null here, because a fragment's onCreate runs before its onCreateView.
        if (parent != null) {
            // Only this view is removed from the old parent, and a new layout pass is requested.
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check makes inflation and the view lookups happen only once for this instance.
        if (view == null) {
            // The pager is passed only so that inflation gets matching layout params. attachToRoot
            // is false, so the view is not added to it. This needs the activity's layout to be set
            // already.
            ViewGroup group = getActivity().findViewById(R.id.home_viewpager);
            view = getActivity().getLayoutInflater().inflate(R.layout.fragment_ly_card_pai, group, false);

            pai_card_img = view.findViewById(R.id.pai_card_img);
            pai_card_current_tv = view.findViewById(R.id.pai_card_current_tv);
            pai_card_earn_tv = view.findViewById(R.id.pai_card_earn_tv);
            pai_card_goal_tv = view.findViewById(R.id.pai_card_goal_tv);

            pai_card_img.setOnClickListener(this);

            updatePAIText();
        }
    }

    @Override
    public void update() {
        super.update();
        updatePAIText();
    }

    @Override
    public void updateSynProgress(int progress) {
        super.updateSynProgress(progress);
    }

    @Override
    public void onSelect() {
        super.onSelect();
        HyLog.e("pai onSelect");
        updateAnimal();
        updatePAIText();
    }

    @Override
    public void updateAnimal() {
        super.updateAnimal();
        rotateStart();
    }

    @Override
    public void stopAnimal() {
        super.stopAnimal();

        // stopAnimal may be called before onCreate has bound the image.
        if (pai_card_img != null) {
            pai_card_img.clearAnimation();
        }
    }

    /**
     * Turns the view one full revolution about its vertical centre line in 500 ms, slowing toward
     * the end.
     */
    public class HyRotateAnimation extends Animation {
        int centerX;            //锚点坐标X
        int centerY;            //锚点坐标Y
        Camera camera = new Camera();       //3D相机

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Filling the Transformation's own matrix applies each frame's rotation to the view.
            // At interpolatedTime 0.5 the camera turns 180°.
            Matrix matrix = t.getMatrix();
            //保存状态
            camera.save();
            //旋转
            camera.rotateY(360f * interpolatedTime);
            //获取变换的matrix
            camera.getMatrix(matrix);
            //移动到锚点
            matrix.preTranslate(-centerX, -centerY);
            //移动回来
            matrix.postTranslate(centerX,centerY);
            // Restoring drops this frame's rotation from the camera, so the next frame starts from
            // zero and turns do not add up.
            camera.restore();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // For an image 120 px wide and 80 px high, the pivot is (60, 40).
            centerX = width / 2;
            centerY = height / 2;
            // The animation calls initialize with the view's size before the first frame, so
            // duration and interpolator are set before they are used.
            this.setDuration(500);
            this.setInterpolator(new DecelerateInterpolator());
        }
    }
}
