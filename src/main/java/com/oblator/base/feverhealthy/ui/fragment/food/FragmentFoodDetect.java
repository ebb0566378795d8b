/*
 * Shows a list of detected foods in a dialog whose content panel slides in from the bottom. The
 * list supplied through setData is wrapped in a FoodDetectAdapter when the view is created.
 * Tapping outside the panel slides it down and then dismisses. The error text opens
 * AICustomFoodActivity. showAsAnimation decides whether the slide-in runs and sets the duration
 * used for both slides.
 */
package com.oblator.base.feverhealthy.ui.fragment.food;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.AnimationUtil;
import com.oblator.base.feverhealthy.ui.Activities.food.AICustomFoodActivity;
import com.oblator.base.feverhealthy.ui.adapter.food.FoodDetectAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentFoodDetect extends DialogFragment implements View.OnClickListener {

    private View root;
    public static boolean exit = false;
    private LinearLayout ll_content;
    private RelativeLayout rl_root;
    private TextView tv_detect_error;
    private boolean showAsAnimation = true;
    private int animationTime = 200;
    private ListView lv_detect_food;
    private FoodDetectAdapter foodDetectAdapter;
    /**
     * setData only replaces this reference, so it must run before onCreateView for the adapter to
     * get the list.
     */
    private List<FoodDetectAdapter.FoodItem> foodItems = new ArrayList<>();

    private void init() {
        lv_detect_food = root.findViewById(R.id.lv_detect_food);
        ll_content = root.findViewById(R.id.ll_content);
        rl_root = root.findViewById(R.id.rl_root);
        tv_detect_error = root.findViewById(R.id.tv_detect_error);

        rl_root.setOnClickListener(this);
        // The listener makes ll_content clickable, so taps inside the panel stop there and fall to
        // the default branch instead of reaching rl_root and closing the dialog.
        ll_content.setOnClickListener(this);
        tv_detect_error.setOnClickListener(this);
    }

    private void setAdapter() {
        foodDetectAdapter = new FoodDetectAdapter(getActivity(), foodItems);
        lv_detect_food.setAdapter(foodDetectAdapter);
    }

    public interface Handler {
        void process();
    }

    public void hideSlideMenu(int time) {
        // dismiss waits for the slide-down callback, so the panel is seen leaving before the
        // dialog goes.
        AnimationUtil.slideDown(ll_content, time, new AnimationUtil.AnimationEndCallback() {
            @Override
            public void end() {
                dismiss();
            }
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_root:
                hideSlideMenu(animationTime);
                break;
            case R.id.tv_detect_error:
                startActivity(new Intent(getActivity(), AICustomFoodActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system, the list has lost its detected foods, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        root = inflater.inflate(R.layout.fr_food_detect_layout, container, false);
        init();
        if (showAsAnimation) {
            showSliderMenu(animationTime);
        }
        // Resets the flag to true and keeps the current duration, so the caller's choice applies
        // to this creation only.
        showAsAnimation(true, animationTime);
        setAdapter();
        return root;
    }

    public void setData(List<FoodDetectAdapter.FoodItem> foodItems) {
        this.foodItems = foodItems;
    }

    public void showAsAnimation(boolean showAsAnimation, int animationTime) {
        this.showAsAnimation = showAsAnimation;
        this.animationTime = animationTime;
    }

    public void showSliderMenu(int time) {
        AnimationUtil.slideInFromBottom(ll_content, time);
    }


}
