/*
 * Weight-loss plan screen with two swipeable pages, one for calories burned and one for food eaten
 * today, plus shortcuts to intake history, adding food and recording weight. The pages live in a
 * ViewPager fed by ConsumeAndIntakePageAdapter; a slider bar under the two tab labels follows the
 * current page, and lastIndex remembers where it sits so each slide starts from the right place.
 * The consume page shows step and walk calories and basal metabolism from DietCalculator and can
 * expand a breakdown, while the intake page lists the logged-in user's food history for the
 * current day. onCreate must run initView, setAdapter and setListener in that order, because
 * rl_sport, tv_go_to_history and tv_add_food are only found while setAdapter inflates the pages.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities.loseWeight;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryOperator;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.Activities.food.AIRecentlyFoodActivity;
import com.oblator.base.feverhealthy.ui.Activities.food.IntakeHistoryDetailActivity;
import com.oblator.base.feverhealthy.ui.adapter.food.PlanIntakeFoodHistoryAdapter;
import com.oblator.base.feverhealthy.ui.fragment.ConfirmToDeleteFragment;
import com.oblator.base.feverhealthy.util.DietCalculator;
import com.oblator.base.feverhealthy.util.ScreenUtil2;
import com.oblator.base.feverhealthy.util.StatusBarUtil;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;

import java.util.ArrayList;
import java.util.List;

public class LoseWeightPlanActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_make_plan;
    private TextView tv_weight_score;
    private TextView tv_bmi_desc;

    private LinearLayout ll_top_make_plan;

    private LinearLayout ll_slider_root;
    private View v_consume;
    private View v_intake;

    private ListView lv_intake_history;
    private View v_slider;

    private TextView tv_consume;
    private TextView tv_intake;
    private View v_status;
    /**
     * Index of the page the slider currently sits under: 0 for consume, 1 for intake; only
     * setSliderPosition changes it.
     */
    private int lastIndex = 0;
    private PlanIntakeFoodHistoryAdapter planIntakeFoodHistoryAdapter;
    private ViewPager vp_consume_intake;
    private ConsumeAndIntakePageAdapter consumeAndIntakePageAdapter;
    private RelativeLayout custom_plan_back;
    private RelativeLayout rl_three_dot;
    private RelativeLayout rl_record_weight;


    private TextView tv_sport_consume_total;//运动消耗
    private RelativeLayout rl_sport;//运动,可以展开收起
    private ImageView iv_consume_arrow;//向上、向下的箭头

    private RelativeLayout rl_expand_run;//运动
    private RelativeLayout rl_expand_active;//活动
    private TextView tv_sport_consume;
    private TextView tv_run_consume;
    private TextView tv_mbr;
    private TextView tv_go_to_history;
    private TextView tv_add_food;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_plan_custom);
        StatusBarUtil.setStatusBarColorFitting(getResources().getColor(R.color.color_white),this,false);
        initView();
        setAdapter();
        setListener();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        ll_make_plan = findViewById(R.id.ll_make_plan);
        tv_weight_score = findViewById(R.id.tv_weight_score);
        tv_bmi_desc = findViewById(R.id.tv_bmi_desc);
        ll_top_make_plan = findViewById(R.id.ll_top_make_plan);
        ll_slider_root = findViewById(R.id.ll_slider_root);
        v_slider = findViewById(R.id.v_slider);
        tv_consume = findViewById(R.id.tv_consume);
        tv_intake = findViewById(R.id.tv_intake);
        v_status = findViewById(R.id.v_status);
        vp_consume_intake = findViewById(R.id.vp_consume_intake);
        custom_plan_back = findViewById(R.id.custom_plan_back);
        rl_three_dot = findViewById(R.id.rl_three_dot);
        rl_record_weight = findViewById(R.id.rl_record_weight);

        // The spacer's height is set to the status bar height so the content below it starts under
        // the status bar area.
        v_status.getLayoutParams().height = ScreenUtil2.getStatusBarHeight(this);

        initSliderPosition();

    }

    /**
     * 初始化滑块(减肥计划的滑动按钮) 的位置
     */
    private void initSliderPosition() {
        int sw = ScreenUtil2.getScreenWidth(this);
        int w = v_slider.getLayoutParams().width;
        int h = v_slider.getLayoutParams().height;
        // Centers the slider inside the left half of the screen: with a screen 1080 px wide and a
        // slider 100 px wide, (540 - 100) / 2 = 220 px left margin. w and h come from the layout's
        // params, so this needs a fixed pixel width; WRAP_CONTENT or MATCH_PARENT would make w
        // negative.
        int defaultSW = (sw / 2 - w) / 2;
        // The new params replace the layout's own, keeping only width, height, this margin and
        // bottom alignment, and they assume the slider's parent is a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        HyLog.i("defaultPosition:" + defaultSW);
        params.leftMargin = defaultSW;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        v_slider.setLayoutParams(params);
    }

    /**
     * 设置页面的监听事件
     */
    private void setListener() {
        ll_make_plan.setOnClickListener(this);
        tv_consume.setOnClickListener(this);
        tv_intake.setOnClickListener(this);
        custom_plan_back.setOnClickListener(this);
        rl_three_dot.setOnClickListener(this);
        rl_sport.setOnClickListener(this);
        tv_go_to_history.setOnClickListener(this);
        tv_add_food.setOnClickListener(this);
        rl_record_weight.setOnClickListener(this);
        // Swipes reach the slider through onPageSelected, while tab taps move it directly in
        // onClick.
        vp_consume_intake.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setSliderPosition(lastIndex, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 设置 '自定义减重计划' 的适配器
     */
    private void setAdapter() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Both pages are inflated once with attachToRoot false, since the adapter adds them to and
        // removes them from the ViewPager itself.
        v_consume = inflater.inflate(R.layout.lose_weight_plan_consume_layout, vp_consume_intake, false);
        v_intake = inflater.inflate(R.layout.lose_weight_plan_intake_layout, vp_consume_intake, false);
        initConsumeView(v_consume);
        initIntakeView(v_intake);
        List<View> viewList = new ArrayList<>();
        viewList.add(v_consume);
        viewList.add(v_intake);
        consumeAndIntakePageAdapter = new ConsumeAndIntakePageAdapter(viewList);
        vp_consume_intake.setAdapter(consumeAndIntakePageAdapter);
    }

    /**
     * 初始化摄入view
     *
     * @param vIntake
     */
    private void initIntakeView(View vIntake) {
        lv_intake_history = vIntake.findViewById(R.id.lv_intake_history);
        tv_add_food = vIntake.findViewById(R.id.tv_add_food);
        planIntakeFoodHistoryAdapter = new PlanIntakeFoodHistoryAdapter(this);
        // The list is loaded once here for the day of the current time; setData is not called
        // again in this class, so entries added elsewhere show only when the activity is created
        // again.
        List<EatFoodHistoryEntity> allEatFoodHistoryEntityByDay = EatFoodHistoryOperator.getAllEatFoodHistoryEntityByDay(HyUserUtil.loginUser.getUserAccount(), System.currentTimeMillis());
        planIntakeFoodHistoryAdapter.setData(allEatFoodHistoryEntityByDay);
        lv_intake_history.setAdapter(planIntakeFoodHistoryAdapter);
    }

    /**
     * 初始化消耗view
     *
     * @param vConsume
     */
    private void initConsumeView(View vConsume) {
        rl_sport = vConsume.findViewById(R.id.rl_sport);//运动
        tv_sport_consume_total = vConsume.findViewById(R.id.tv_sport_consume_total);
        iv_consume_arrow = vConsume.findViewById(R.id.iv_consume_arrow);

        rl_expand_run = vConsume.findViewById(R.id.rl_expand_run);
        rl_expand_active = vConsume.findViewById(R.id.rl_expand_active);
        tv_sport_consume = vConsume.findViewById(R.id.tv_sport_consume);
        tv_run_consume = vConsume.findViewById(R.id.tv_run_consume);
        tv_go_to_history = vConsume.findViewById(R.id.tv_go_to_history);
        double stepCalories = DietCalculator.getStepCalories(this, System.currentTimeMillis());
        double walkCalories = DietCalculator.getWalkCalories(this, System.currentTimeMillis());


        // Each calorie value is cut to an int before adding, and since + runs left to right the
        // two ints are summed before the unit string is appended: 120.7 and 30.9 give 120 + 30 =
        // 150, shown as "150" followed by R.string.kk.
        tv_sport_consume_total.setText((int) stepCalories + (int) walkCalories + getResources().getString(R.string.kk));
        tv_mbr = vConsume.findViewById(R.id.tv_mbr);
        tv_mbr.setText(DietCalculator.getBasalMetabolism() + getResources().getString(R.string.kk));
    }

    /**
     * 设置减肥计划的滑块位置
     *
     * @param lastIndex
     * @param position
     */
    private void setSliderPosition(int lastIndex, int position) {
        int sw = ScreenUtil2.getScreenWidth(this);

        // Offsets are relative to the left margin from initSliderPosition, and each page is half a
        // screen wide; sw / 2 is integer division, so on a 1080 px screen going from page 0 to
        // page 1 moves the slider from 0 to 540 px.
        float fromX = lastIndex * (sw / 2);
        float toX = position * (sw / 2);
        Animation animation = new TranslateAnimation(fromX, toX, 0, 0);
        animation.setDuration(300);
        // A TranslateAnimation moves only the drawing, not the layout, so fillAfter keeps the
        // slider drawn at its end point instead of snapping back to the margin.
        animation.setFillAfter(true);
        v_slider.startAnimation(animation);
        // Stored so the next call slides from here; when setCurrentItem in onClick then changes
        // the page, onPageSelected passes this same index as both arguments and fromX equals toX,
        // so the slider does not move twice.
        this.lastIndex = position;
        setTextColor(position);
    }

    /**
     * 设置减肥计划页面根据滑块的位置显示不同的颜色
     *
     * @param position
     */
    private void setTextColor(int position) {
        // Both labels are reset to grey first, so only the label of the selected page gets the
        // highlight color; a position other than 0 or 1 leaves both grey.
        tv_intake.setTextColor(Color.parseColor("#666666"));
        tv_consume.setTextColor(Color.parseColor("#666666"));
        switch (position) {
            case 0:
                tv_consume.setTextColor(Color.parseColor("#3fd1c4"));
                break;
            case 1:
                tv_intake.setTextColor(Color.parseColor("#3fd1c4"));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_consume:
                HyLog.i("tv_consume");
                setSliderPosition(lastIndex, 0);
                vp_consume_intake.setCurrentItem(0);
                break;
            case R.id.tv_intake:
                HyLog.i("tv_intake");
                setSliderPosition(lastIndex, 1);
                vp_consume_intake.setCurrentItem(1);
                break;
            case R.id.custom_plan_back:
                finish();
                break;
            case R.id.rl_three_dot:
                ConfirmToDeleteFragment fragment = new ConfirmToDeleteFragment();
                fragment.setContent(getResources().getString(R.string.Confirm_to_delete));
                fragment.setConfirmHandler(new ConfirmToDeleteFragment.Handler() {
                    @Override
                    public void process() {

                    }
                });
                fragment.setStyle(0, R.style.Translucent_Origin);
                fragment.show(getSupportFragmentManager(), "fix_type");
                break;
            case R.id.rl_sport:
                // The expanded state is read from rl_expand_active alone; rl_expand_run is shown
                // and hidden together with it in this method, so the two stay in step. Calories
                // are recomputed on each expand, so the breakdown shows values from the time of
                // the tap, while the total set in initConsumeView is not refreshed.
                if (rl_expand_active.getVisibility() == View.GONE) {
                    rl_expand_active.setVisibility(View.VISIBLE);
                    rl_expand_run.setVisibility(View.VISIBLE);
                    iv_consume_arrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.intakeconsumption_list_up));

                    double stepCalories = DietCalculator.getStepCalories(this, System.currentTimeMillis());
                    tv_sport_consume.setText((int) stepCalories + getResources().getString(R.string.kk));
                    double walkCalories = DietCalculator.getWalkCalories(this, System.currentTimeMillis());
                    tv_run_consume.setText((int) walkCalories + getResources().getString(R.string.kk));
                } else {
                    rl_expand_active.setVisibility(View.GONE);
                    rl_expand_run.setVisibility(View.GONE);
                    iv_consume_arrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.intakeconsumption_list_down));
                }
                break;
            case R.id.tv_go_to_history://去历史界面
                startActivity(new Intent(LoseWeightPlanActivity.this, IntakeHistoryDetailActivity.class));
                break;
            case R.id.tv_add_food://添加食物
                startActivity(new Intent(LoseWeightPlanActivity.this, AIRecentlyFoodActivity.class));
                break;
            case R.id.rl_record_weight://记录体重界面
                startActivity(new Intent(LoseWeightPlanActivity.this, LoseWeightRecordWeightActivity.class));
                break;
        }
    }

    /**
     * Pages are a fixed list of prebuilt views: instantiateItem adds the view to the container and
     * returns it as its own key, which is why isViewFromObject compares by identity. destroyItem
     * only detaches the view and keeps it in the list, so a page that comes back is the same
     * instance with its state kept.
     */
    private class ConsumeAndIntakePageAdapter extends PagerAdapter {
        public List<View> views;

        public ConsumeAndIntakePageAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = this.views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ((TextView)views.get(position)).getText().toString();
        }
    }
}
