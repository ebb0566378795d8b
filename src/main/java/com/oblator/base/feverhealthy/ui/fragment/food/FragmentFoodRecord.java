/*
 * Records one eaten food. It shows the food's image, name and calorie label, a four-way meal
 * selector and a ruler for the weight; on confirm it builds an EatFoodHistoryEntity and hands it
 * to an OnRecordOnClickListener. Callers set the food fields, meal type, optional category,
 * timestamp and listener before showing the dialog, since init reads them while the view is built.
 * The ruler writes the chosen weight into tv_select_food_weight, and the record button parses that
 * text back. Tapping outside slides the panel down before dismissing; a successful record
 * dismisses at once.
 */
package com.oblator.base.feverhealthy.ui.fragment.food;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryEntity;
import com.oblator.base.feverhealthy.util.AnimationUtil;
import com.oblator.base.feverhealthy.util.DietCalculator;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.oblator.base.feverhealthy.ui.Activities.food.AIDetectActivity;
import com.oblator.base.feverhealthy.ui.widget.RecordFoodRulerView;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;

public class FragmentFoodRecord extends DialogFragment implements View.OnClickListener {

    private View root;
    public static boolean exit = false;
    private LinearLayout ll_content;
    private RelativeLayout rl_root;

    private boolean showAsAnimation = true;
    private int animationTime = 200;
    private ListView lv_detect_food;
    private TextView tv_breakfast, tv_dinner, tv_lunch, tv_food_record, tv_select_food_weight, tv_other;
    private RecordFoodRulerView rv_food_record;

    private SimpleDraweeView sd_food_item;
    private TextView tv_food_name, tv_food_calorie;
    /**
     * A web address, a local path or empty; init chooses how to load the image from which of these
     * it is.
     */
    private String imageURL = "";
    private String foodName = "";
    private String calorie = "";
    private int diningType = 0;
    /**
     * -1 means unset; createEatFoodHistoryEntity then derives the category from the food name.
     */
    private int foodType = -1;
    /**
     * 0 means unset, and the record keeps the current time.
     */
    private long timestamp = 0;
    /**
     * Meal written to the record: 0 breakfast, 1 lunch, 2 dinner, 3 other. setDiningType sets it
     * first, and each meal tap changes it.
     */
    private int eatTypeIndex = 0;
    private int defaultRulerValue = 100;

    private void init() {
        lv_detect_food = root.findViewById(R.id.lv_detect_food);
        ll_content = root.findViewById(R.id.ll_content);
        rl_root = root.findViewById(R.id.rl_root);
        tv_breakfast = root.findViewById(R.id.tv_breakfast);
        tv_dinner = root.findViewById(R.id.tv_dinner);
        tv_lunch = root.findViewById(R.id.tv_lunch);
        tv_food_record = root.findViewById(R.id.tv_food_record);
        rv_food_record = root.findViewById(R.id.rv_food_record);
        tv_select_food_weight = root.findViewById(R.id.tv_select_food_weight);

        sd_food_item = root.findViewById(R.id.sd_food_item);
        tv_food_name = root.findViewById(R.id.tv_food_name);
        tv_food_calorie = root.findViewById(R.id.tv_food_calorie);

        tv_other = root.findViewById(R.id.tv_other);

        // A value containing "http" is loaded as is. Any other non-empty value is treated as a
        // file path and given the file URI scheme. An empty value shows the default food drawable
        // as background.
        if (imageURL.contains("http")) {
            sd_food_item.setImageURI(imageURL);
        } else if (imageURL.length() > 0) {
            sd_food_item.setImageURI("file:///" + imageURL);
        } else {
            sd_food_item.setBackground(getResources().getDrawable(R.drawable.diet_defaultfood_114));
        }

        tv_food_name.setText(foodName);
        tv_food_calorie.setText(calorie + getString(R.string.diet_cal_100_g));
        setTextBg(diningType);
    }

    private void setListener() {

        rl_root.setOnClickListener(this);

        tv_dinner.setOnClickListener(this);
        tv_lunch.setOnClickListener(this);
        tv_breakfast.setOnClickListener(this);
        // Making ll_content clickable keeps taps inside the panel from reaching rl_root and
        // closing the dialog.
        ll_content.setOnClickListener(this);
        tv_other.setOnClickListener(this);

        tv_food_record.setOnClickListener(this);
        // Both callbacks keep tv_select_food_weight in step with the ruler and drop the fraction,
        // e.g. a result of "152.7" shows as 152. A non-numeric result is printed and leaves the
        // text unchanged.
        rv_food_record.setOnChooseResulterListener(new RecordFoodRulerView.OnChooseResulterListener() {
            @Override
            public void onEndResult(String result) {
                HyLog.e("onEndResult result = " + result);
                try {
                    float weight = Float.valueOf(result);
                    tv_select_food_weight.setText("" + (int) weight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrollResult(String result) {

                HyLog.e("onScrollResult result 222= " + result);
                try {
                    float weight = Float.valueOf(result);
                    tv_select_food_weight.setText("" + (int) weight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 通过饮食类型对字体显示颜色以及显示背景进行。变化
     *
     * @param diningType 饮食类型 0早，1中，2晚，3其他
     */
    private void setTextBg(int diningType) {
        // All four labels are cleared to no background and gray text first, so only the chosen one
        // ends up highlighted; a type outside 0 to 3 leaves none highlighted.
        tv_breakfast.setBackground(null);
        tv_lunch.setBackground(null);
        tv_dinner.setBackground(null);
        tv_other.setBackground(null);
        tv_breakfast.setTextColor(getResources().getColor(R.color.main_settings_text_gray));
        tv_lunch.setTextColor(getResources().getColor(R.color.main_settings_text_gray));
        tv_dinner.setTextColor(getResources().getColor(R.color.main_settings_text_gray));
        tv_other.setTextColor(getResources().getColor(R.color.main_settings_text_gray));
        switch (diningType) {
            case 0:
                tv_breakfast.setBackgroundResource(R.drawable.bg_dinner);
                tv_breakfast.setTextColor(getResources().getColor(R.color.color_white));
                break;
            case 1:
                tv_lunch.setBackgroundResource(R.drawable.bg_dinner);
                tv_lunch.setTextColor(getResources().getColor(R.color.color_white));

                break;
            case 2:
                tv_dinner.setBackgroundResource(R.drawable.bg_dinner);
                tv_dinner.setTextColor(getResources().getColor(R.color.color_white));
                break;
            case 3:
                tv_other.setBackgroundResource(R.drawable.bg_dinner);
                tv_other.setTextColor(getResources().getColor(R.color.color_white));
                break;
            default:

                break;
        }
    }

    public interface Handler {
        void process();
    }

    public void hideSlideMenu(int time) {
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
            // Meal taps change the highlight and eatTypeIndex but not diningType.
            case R.id.tv_breakfast:
                setTextBg(0);
                eatTypeIndex = 0;
                HyLog.i("eatTypeIndex = 0");
                break;
            case R.id.tv_lunch:
                setTextBg(1);
                eatTypeIndex = 1;
                HyLog.i("eatTypeIndex = 1");
                break;
            case R.id.tv_dinner:
                setTextBg(2);
                eatTypeIndex = 2;
                HyLog.i("eatTypeIndex = 2");
                break;
            case R.id.tv_other:
                setTextBg(3);
                eatTypeIndex = 3;
                HyLog.i("eatTypeIndex = 3");
                break;
            case R.id.tv_food_record:
                // Nothing happens unless calorie and foodName are both non-empty. A calorie that
                // is not a number throws into the catch and shows the toast asking for a number in
                // the quantity field.
                if (calorie.length() > 0) {
                    try {
                        float value = Float.valueOf(calorie);
                        if (foodName.length() > 0) {
                            // validates the weight field, throws on non-numeric input
                            Float.valueOf(tv_select_food_weight.getText().toString().trim()).floatValue();
                            HyLog.i("imageURL:" + imageURL);
                            HyLog.i("eatTypeIndex = final:" + eatTypeIndex);

                            // A web address containing both checked substrings is replaced by
                            // AIDetectActivity.currentImageUrl before it is stored.
                            if (imageURL.contains("http") && imageURL.contains("baidu")) {
                                imageURL = AIDetectActivity.currentImageUrl;
                            }

                            // The weight is parsed again as an integer, so text the float check
                            // accepts, such as "12.5", still throws here and shows the toast. The
                            // calorie is truncated, e.g. "52.9" is stored as 52.
                            EatFoodHistoryEntity eatFoodHistoryEntity = createEatFoodHistoryEntity(
                                    foodName,
                                    Integer.valueOf(tv_select_food_weight.getText().toString().trim()),
                                    imageURL,
                                    (int) value,
                                    eatTypeIndex,
                                    timestamp);
                            if (onRecordOnClickListener != null) {
                                onRecordOnClickListener.onRecord(eatFoodHistoryEntity);
                            }
                            // Closes without the slide-down animation, after the listener has
                            // received the entry.
                            dismiss();
                        }
                    } catch (NumberFormatException e) {
                        ToastUtil3.showToast("数量栏请输入数字");
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the account from HyUserUtil.loginUser, which must be non-null or the call throws. The
     * time stamp starts as the current time and is overwritten when the passed timestamp is not 0.
     * A foodType of -1 falls back to the category DietCalculator gives for the name.
     */
    private EatFoodHistoryEntity createEatFoodHistoryEntity(String name, int weight, String photoURL, int calorie, int type, long timestamp) {
        EatFoodHistoryEntity eatFoodHistoryEntity = new EatFoodHistoryEntity();
        eatFoodHistoryEntity.setUserAccount(HyUserUtil.loginUser.getUserAccount());
        eatFoodHistoryEntity.setFoodName(name);
        eatFoodHistoryEntity.setImageURL(photoURL);
        eatFoodHistoryEntity.setFoodWeight(weight);
        eatFoodHistoryEntity.setFoodCalorie(calorie);
        eatFoodHistoryEntity.setTimeStamp(System.currentTimeMillis());
        if (foodType == -1) {
            eatFoodHistoryEntity.setCategory(DietCalculator.getFoodCategory(name));
        } else {
            eatFoodHistoryEntity.setCategory(foodType);
        }
        eatFoodHistoryEntity.setDiningCategory(type);
        if (timestamp != 0) {
            eatFoodHistoryEntity.setTimeStamp(timestamp);
        }
        return eatFoodHistoryEntity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system, the dialog has lost its food and listener, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        root = inflater.inflate(R.layout.fr_food_record_layout, container, false);
        init();
        setListener();
        // The flag and duration come from showAsAnimation, which callers may set before the view
        // is created.
        if (showAsAnimation) {
            showSliderMenu(animationTime);
        }
        // Restores the flag to true with the same duration once this creation has used it.
        showAsAnimation(true, animationTime);
        return root;
    }

    @Override
    public void onDestroy() {
        // mFirstScale is static, so resetting it here affects every RecordFoodRulerView created
        // afterwards.
        RecordFoodRulerView.mFirstScale = 100;
        HyLog.i("RecordFoodRulerView.mFirstScale=100");
        super.onDestroy();
    }

    public void showAsAnimation(boolean animate, int time) {
        showAsAnimation = animate;
        animationTime = time;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    /**
     * Sets both the initially highlighted meal and the meal recorded if the user taps none.
     */
    public void setDiningType(int diningType) {
        this.diningType = diningType;
        eatTypeIndex = diningType;
    }

    public void setFoodType(int foodType) {
        this.foodType = foodType;
    }

    public void showSliderMenu(int time) {
        AnimationUtil.slideInFromBottom(ll_content, time);
    }

    public interface OnRecordOnClickListener {
        void onRecord(EatFoodHistoryEntity eatFoodHistoryEntity);
    }

    /**
     * Optional; when null, a confirmed record is still built and the dialog closed, but the entry
     * goes nowhere.
     */
    private OnRecordOnClickListener onRecordOnClickListener;

    public void setOnRecordOnClickListener(OnRecordOnClickListener listener) {
        this.onRecordOnClickListener = listener;
    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
