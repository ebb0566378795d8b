/*
 * Shows a diet analysis for the day picked by a timestamp. onCreate reads the timestamp from the
 * launching intent, falling back to the current time. initView then binds the views and fills the
 * meal and nutrition advice. setListener wires the back button, and setViewData draws three meal
 * bars, two pie charts and a score. Every figure comes from static DietCalculator calls keyed by
 * the same timestamp field, so that field must be set before initView and setViewData run.
 */
package com.oblator.base.feverhealthy.ui.Activities.food;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.DietCalculator;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.widget.CircleProgress;
import com.oblator.base.feverhealthy.ui.widget.LineProgress;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.desaypatterns.patterns.HyLog;

public class IntakeAnalyseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for a millisecond timestamp. onCreate reads it with getLongExtra, so a
     * missing extra falls back to the current time.
     */
    public static final String ANALYSE_TIMESTAMP = "analyse_timestamp";

    private RelativeLayout rl_ai_select_back;
    private CircleProgress cp_food_one;
    private CircleProgress cp_food_two;
    private LineProgress lp_breakfast;
    private LineProgress lp_lunch;
    private LineProgress lp_dinner;
    private TextView tv_main_food_scale;
    private TextView tv_main_bean_scale;
    private TextView tv_main_veg_scale;
    private TextView tv_main_other_scale;
    private TextView tv_nutrition_scale;
    private TextView tv_proteins_scale;
    private TextView tv_fats_scale;
    private TextView tv_analyse_score;
    private TextView tv_breakfast_advice;
    private TextView tv_lunch_advice;
    private TextView tv_dinner_advice;
    private TextView tv_nutrition_advice;

    /**
     * Day selector passed to every DietCalculator query. onCreate replaces this initial value
     * before any view is filled, so the value only matters if these methods run earlier.
     */
    private long timestamp = System.currentTimeMillis();

    /**
     * Binds every field before any is used. The advice texts are filled here, while the numeric
     * views wait for setViewData.
     */
    private void initView() {
        rl_ai_select_back = findViewById(R.id.rl_ai_select_back);
        lp_breakfast = findViewById(R.id.lp_breakfast);
        lp_lunch = findViewById(R.id.lp_lunch);
        lp_dinner = findViewById(R.id.lp_dinner);
        cp_food_one = findViewById(R.id.cp_food_one);
        cp_food_two = findViewById(R.id.cp_food_two);
        tv_breakfast_advice = findViewById(R.id.tv_breakfast_advice);
        tv_lunch_advice = findViewById(R.id.tv_lunch_advice);
        tv_dinner_advice = findViewById(R.id.tv_dinner_advice);
        tv_main_food_scale = findViewById(R.id.tv_main_food_scale);
        tv_main_bean_scale = findViewById(R.id.tv_main_bean_scale);
        tv_main_veg_scale = findViewById(R.id.tv_main_veg_scale);
        tv_main_other_scale = findViewById(R.id.tv_main_other_scale);
        tv_nutrition_scale = findViewById(R.id.tv_nutrition_scale);
        tv_proteins_scale = findViewById(R.id.tv_proteins_scale);
        tv_fats_scale = findViewById(R.id.tv_fats_scale);
        tv_analyse_score = findViewById(R.id.tv_analyse_score);
        tv_nutrition_advice = findViewById(R.id.tv_nutrition_advice);

        // Indexes 0, 1 and 2 select the advice for the three meal text views in turn. These reads
        // need timestamp already taken from the intent.
        tv_breakfast_advice.setText(DietCalculator.getMealAdvice(this, 0, timestamp));
        tv_lunch_advice.setText(DietCalculator.getMealAdvice(this, 1, timestamp));
        tv_dinner_advice.setText(DietCalculator.getMealAdvice(this, 2, timestamp));
        tv_nutrition_advice.setText(DietCalculator.getNutritionAdvice(this, timestamp));

    }

    private void setListener() {
        // Only the back row gets a listener, and onClick handles no other id.
        rl_ai_select_back.setOnClickListener(this);
    }


    /**
     * Each meal bar has three segments: up to the lower bound, lower bound to target, and target
     * to upper bound. For example, with lower 300, target 500, upper 700 and 400 eaten:
     * breakfastOverLower = 100 > 0 and breakfastOverTarget = -100 <= 0, so the segments are 1 and
     * (400 - 300) / (500 - 300) = 0.5, and setProgress gets 100, 50, 0.
     */
    private void setViewData() {
        //早餐
        double breakfastCalorie = DietCalculator.getBreakfastCalories(timestamp);
        // Each difference is positive once intake passes that threshold, and together the three
        // signs pick one branch below. With lower 300, target 500 and upper 700, eating 650 gives
        // 350, 150 and -50, so the third branch runs.
        double breakfastOverLower = breakfastCalorie - DietCalculator.getBreakfastLowerBound(this);//结果大于0，在第一段走向之后
        double breakfastOverTarget = breakfastCalorie - DietCalculator.getBreakfastTargetCalories(this);//结果大于0，在第二段走向之后
        double breakfastOverUpper = breakfastCalorie - DietCalculator.getBreakfastUpperBound(this);//结果大于0，在第三段走向之后
        HyLog.i("早餐最大值为:" + DietCalculator.getBreakfastUpperBound(this) + "  " + "当前值为:" + breakfastCalorie);

        double breakfastProgressOne = 0;
        double breakfastProgressTwo = 0;
        double breakfastProgressThree = 0;

        // At or below the lower bound only the first segment fills, as intake over the bound. 150
        // of 300 gives 0.5 and a bar of 50, 0, 0. Exactly 300 gives overLower 0, which still lands
        // here with a full first segment of 1.
        if (breakfastOverLower <= 0) {
            breakfastProgressOne = DietCalculator.getBreakfastCalories(timestamp) / DietCalculator.getBreakfastLowerBound(this);
        } else if (breakfastOverTarget <= 0) {
            breakfastProgressOne = 1;
            breakfastProgressTwo = (DietCalculator.getBreakfastCalories(timestamp) - DietCalculator.getBreakfastLowerBound(this)) / (DietCalculator.getBreakfastTargetCalories(this) - DietCalculator.getBreakfastLowerBound(this));
        } else if (breakfastOverUpper <= 0) {
            breakfastProgressOne = 1;
            breakfastProgressTwo = 1;
            // Between target and upper bound the first two segments are full and the third is the
            // share of that span. 650 with target 500 and upper 700 gives 150 / 200 = 0.75, so
            // setProgress gets 100, 100, 75.
            breakfastProgressThree = (DietCalculator.getBreakfastCalories(timestamp) - DietCalculator.getBreakfastTargetCalories(this)) / (DietCalculator.getBreakfastUpperBound(this) - DietCalculator.getBreakfastTargetCalories(this));
        } else if (breakfastOverUpper > 0) {
            // Past the upper bound every segment is full whatever the excess, so 900 and 2000 draw
            // the same bar. The real amount shows only through setProgressText.
            breakfastProgressOne = 1;
            breakfastProgressTwo = 1;
            breakfastProgressThree = 1;
        }

        if (breakfastOverTarget > 0) {
            breakfastProgressOne = 1;
        }
        if (breakfastOverUpper > 0) {
            breakfastProgressOne = 1;
            breakfastProgressTwo = 1;
        }

        HyLog.i("breakfastProgressOne:" + breakfastProgressOne);

        // Fractions become whole percentages by truncation, not rounding: 0.333 becomes 33 and
        // 0.999 becomes 99.
        lp_breakfast.setProgress(this, (int) (breakfastProgressOne * 100), (int) (breakfastProgressTwo * 100), (int) (breakfastProgressThree * 100));
        // The two labels show the lower bound and the target cut to whole numbers. This method
        // sets no label for the upper bound.
        lp_breakfast.setFirstValue("" + (int) DietCalculator.getBreakfastLowerBound(this));
        lp_breakfast.setSecondValue("" + (int) DietCalculator.getBreakfastTargetCalories(this));
        // The progress text is the calorie value concatenated as it is, without the int cast used
        // for the two bound labels.
        lp_breakfast.setProgressText(DietCalculator.getBreakfastCalories(timestamp) + "");

        //午餐
        double lunchCalorie = DietCalculator.getLunchCalories(timestamp);
        HyLog.i("lunchCalorie:" + lunchCalorie);
        // Lunch uses the same three-segment mapping as breakfast, with the lunch bounds and target
        // in place of breakfast's.
        double lunchOverLower = lunchCalorie - DietCalculator.getLunchLowerBound(this);//结果大于0，在第一段走向之后
        double lunchOverTarget = lunchCalorie - DietCalculator.getLunchTargetCalories(this);//结果大于0，在第二段走向之后
        double lunchOverUpper = lunchCalorie - DietCalculator.getLunchUpperBound(this);//结果大于0，在第三段走向之后

        double lunchProgressOne = 0;
        double lunchProgressTwo = 0;
        double lunchProgressThree = 0;
        if (lunchOverLower <= 0) {
            lunchProgressOne = lunchCalorie / DietCalculator.getLunchLowerBound(this);
        } else if (lunchOverTarget <= 0) {
            lunchProgressOne = 1;
            lunchProgressTwo = (DietCalculator.getLunchCalories(timestamp) - DietCalculator.getLunchLowerBound(this)) / (DietCalculator.getLunchTargetCalories(this) - DietCalculator.getLunchLowerBound(this));
        } else if (lunchOverUpper <= 0) {
            lunchProgressOne = 1;
            lunchProgressTwo = 1;
            lunchProgressThree = (DietCalculator.getLunchCalories(timestamp) - DietCalculator.getLunchTargetCalories(this)) / (DietCalculator.getLunchUpperBound(this) - DietCalculator.getLunchTargetCalories(this));
        } else if (lunchOverUpper > 0) {
            lunchProgressOne = 1;
            lunchProgressTwo = 1;
            lunchProgressThree = 1;
        }

        if (lunchProgressTwo > 0) {
            lunchProgressOne = 1;
        }
        if (lunchProgressThree > 0) {
            lunchProgressOne = 1;
            lunchProgressTwo = 1;
        }

        lp_lunch.setProgress(this, (int) (lunchProgressOne * 100), (int) (lunchProgressTwo * 100), (int) (lunchProgressThree * 100));
        lp_lunch.setFirstValue("" + (int) DietCalculator.getLunchLowerBound(this));
        lp_lunch.setSecondValue("" + (int) DietCalculator.getLunchTargetCalories(this));
        lp_lunch.setProgressText(DietCalculator.getLunchCalories(timestamp) + "");

        //晚餐
        double dinnerCalorie = DietCalculator.getDinnerCalories(timestamp);
        // Dinner repeats the same mapping with the dinner thresholds, so the worked numbers for
        // breakfast apply unchanged.
        double dinnerOverLower = dinnerCalorie - DietCalculator.getDinnerLowerBound(this);//结果大于0，在第一段走向之后
        double dinnerOverTarget = dinnerCalorie - DietCalculator.getDinnerTargetCalories(this);//结果大于0，在第二段走向之后
        double dinnerOverUpper = dinnerCalorie - DietCalculator.getDinnerUpperBound(this);//结果大于0，在第三段走向之后

        double dinnerProgressOne = 0;
        double dinnerProgressTwo = 0;
        double dinnerProgressThree = 0;
        if (dinnerOverLower <= 0) {
            dinnerProgressOne = dinnerCalorie / DietCalculator.getDinnerLowerBound(this);
        } else if (dinnerOverTarget <= 0) {
            dinnerProgressOne = 1;
            dinnerProgressTwo = (DietCalculator.getDinnerCalories(timestamp) - DietCalculator.getDinnerLowerBound(this)) / (DietCalculator.getDinnerTargetCalories(this) - DietCalculator.getDinnerLowerBound(this));
        } else if (dinnerOverUpper <= 0) {
            dinnerProgressOne = 1;
            dinnerProgressTwo = 1;
            dinnerProgressThree = (DietCalculator.getDinnerCalories(timestamp) - DietCalculator.getDinnerTargetCalories(this)) / (DietCalculator.getDinnerUpperBound(this) - DietCalculator.getDinnerTargetCalories(this));
        } else if (dinnerOverUpper > 0) {
            dinnerProgressOne = 1;
            dinnerProgressTwo = 1;
            dinnerProgressThree = 1;
        }

        if (dinnerProgressTwo > 0) {
            dinnerProgressOne = 1;
        }
        if (dinnerProgressThree > 0) {
            dinnerProgressOne = 1;
            dinnerProgressTwo = 1;
        }

        lp_dinner.setProgress(this, (int) (dinnerProgressOne * 100), (int) (dinnerProgressTwo * 100), (int) (dinnerProgressThree * 100));
        lp_dinner.setFirstValue("" + (int) DietCalculator.getDinnerLowerBound(this));
        lp_dinner.setSecondValue("" + (int) DietCalculator.getDinnerTargetCalories(this));
        lp_dinner.setProgressText(DietCalculator.getDinnerCalories(timestamp) + "");

        //膳食种类树（饼图一）
        int[] categoryPercents = DietCalculator.getCategoryPercents(timestamp);
        // The four category percentages become pie slices in array order, each scaled from percent
        // to degrees. 25 gives 25 / 100 * 360 = 90, and 33 gives 118.8, truncated to 118. The loop
        // reads indexes 0 to 3, so the array must hold at least four entries.
        for (int i = 0; i < 4; i++) {
            HyLog.i("index:" + i + "  " + categoryPercents[i]);
            switch (i) {
                case 0:
                    // Each index has its own fixed colour, and the slice order matches the order
                    // of the four percentage labels set below.
                    cp_food_one.addCircle(Color.parseColor("#529eea"), (int) (categoryPercents[0] / 100.0f * 360));
                    break;

                case 1:
                    cp_food_one.addCircle(Color.parseColor("#ff8635"), (int) (categoryPercents[1] / 100.0f * 360));
                    break;

                case 2:
                    cp_food_one.addCircle(Color.parseColor("#03bf69"), (int) (categoryPercents[2] / 100.0f * 360));
                    break;

                case 3:
                    cp_food_one.addCircle(Color.parseColor("#d06ad9"), (int) (categoryPercents[3] / 100.0f * 360));
                    break;
            }
        }
        // The labels show the raw percentages, while the slice angles were truncated. Percentages
        // of 33, 33, 33 and 1 sum to 100 but give 118 + 118 + 118 + 3 = 357 degrees.
        tv_main_food_scale.setText(categoryPercents[0] + "%");
        tv_main_bean_scale.setText(categoryPercents[1] + "%");
        tv_main_veg_scale.setText(categoryPercents[2] + "%");
        tv_main_other_scale.setText(categoryPercents[3] + "%");

        //营养搭配表（饼图二）
        int[] macroPercents = DietCalculator.getMacroPercents(timestamp);
        // The three macro percentages fill their labels first and then the second pie, with the
        // same percent-to-degree conversion. Indexes 0 to 2 must exist.
        tv_nutrition_scale.setText(macroPercents[0] + "%");
        tv_proteins_scale.setText(macroPercents[1] + "%");
        tv_fats_scale.setText(macroPercents[2] + "%");

        for (int i = 0; i < 3; i++) {
            switch (i) {
                case 0:
                    cp_food_two.addCircle(Color.parseColor("#3cc8a2"), (int) (macroPercents[0] / 100.0f * 360));
                    break;

                case 1:
                    cp_food_two.addCircle(Color.parseColor("#fdc93c"), (int) (macroPercents[1] / 100.0f * 360));
                    break;

                case 2:
                    cp_food_two.addCircle(Color.parseColor("#ff657b"), (int) (macroPercents[2] / 100.0f * 360));
                    break;
            }
        }

        cp_food_two.invalidate();

        //饮食评分
        int dietScore = DietCalculator.getDietScore(this, timestamp);
        // The score comes from DietCalculator with this activity as context and is shown as a bare
        // number.
        tv_analyse_score.setText(dietScore + "");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Finishing returns to whichever screen started this one.
            case R.id.rl_ai_select_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour is set before setContentView. The layout set here supplies every
        // view that initView looks up.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.activity_ai_detect));
        setContentView(R.layout.activity_intake_analyse);
        // Read before initView and setViewData, since both query by timestamp.
        timestamp = getIntent().getLongExtra(ANALYSE_TIMESTAMP, System.currentTimeMillis());
        // initView must come before setListener and setViewData, which use the fields it assigns.
        // Reversing the order would reach unassigned views.
        initView();
        setListener();
        setViewData();
    }

}
