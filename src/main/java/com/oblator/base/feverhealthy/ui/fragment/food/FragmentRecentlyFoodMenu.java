/*
 * Shows a sliding panel of foods taken from the recently eaten list, with a running count and
 * calorie total that change as the adapter reports foods added or deleted. The caller hands in the
 * list with setData and sets its listeners before the view is built, because init reads the list
 * to fill the count and the total. A tap on the background passes the current list to the hide
 * listener. The trash button empties the list and calls the clear-up listener, and the record
 * button merges duplicate entries, saves each one through EatFoodHistoryOperator and calls the
 * record listener. The calorie total is kept only as TextView text and is parsed back from it on
 * each change.
 */
package com.oblator.base.feverhealthy.ui.fragment.food;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryOperator;
import com.oblator.base.feverhealthy.ui.adapter.food.EatFoodRecentlyMenuAdapter;
import com.oblator.base.feverhealthy.util.AnimationUtil;
import com.oblator.base.feverhealthy.util.DietCalculator;

import ixdevia.desaypatterns.patterns.HyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App经常吃的食物列表
 */
public class FragmentRecentlyFoodMenu extends DialogFragment implements View.OnClickListener {

    private ListView lv_detect_food;
    private LinearLayout ll_content;
    private RelativeLayout rl_root;
    private RelativeLayout rl_recently_food_trash;
    private TextView tv_recently_food_record;
    /**
     * The text must always hold a plain integer, because onAdd and onDelete parse it back to
     * update the total.
     */
    private TextView tv_recently_food_calorie;//总卡路里
    private TextView tv_record_food_count;//食物个数
    private RelativeLayout rl_record_count;//食物数量区域

    private View root;
    private OnHideListener onHideListener;
    private OnClearUpListener onClearUpListener;
    private OnRecordListener onRecordListener;
    private ImageView iv_smile_face;

    private EatFoodRecentlyMenuAdapter foodDetectAdapter;
    /**
     * Slide-in is on by default, with 200 passed to AnimationUtil as the duration; onCreateView
     * sets the flag back to true after using it.
     */
    private boolean showAsAnimation = true;
    private int animationTime = 200;

    //食物数据
    private List<EatFoodHistoryEntity> foodItems = new ArrayList<>();

    public static boolean exit = false;

    /**
     * Must run after root is inflated and after setData, since it fills the count and the total
     * from foodItems; for example, three foods of 120, 80 and 200 calories show a count of 3 and a
     * total of 400.
     */
    private void init() {
        lv_detect_food = root.findViewById(R.id.lv_detect_food);
        ll_content = root.findViewById(R.id.ll_content);
        rl_root = root.findViewById(R.id.rl_root);
        rl_recently_food_trash = root.findViewById(R.id.rl_recently_food_trash);

        tv_record_food_count = root.findViewById(R.id.tv_record_food_count);
        tv_recently_food_record = root.findViewById(R.id.tv_recently_food_record);//记录事件
        tv_recently_food_calorie = root.findViewById(R.id.tv_recently_food_calorie);//总卡路里

        rl_record_count = root.findViewById(R.id.rl_record_count);
        iv_smile_face = root.findViewById(R.id.iv_smile_face);

        tv_record_food_count.setText(foodItems.size() + "");


        rl_root.setOnClickListener(this);
        // The panel gets a listener that matches no case in onClick, so taps inside it are
        // consumed and do not reach rl_root, which would close the menu.
        ll_content.setOnClickListener(this);
        rl_recently_food_trash.setOnClickListener(this);
        tv_recently_food_record.setOnClickListener(this);

        int calorie = 0;
        for (int i = 0; i < foodItems.size(); i++) {
            calorie =
                    calorie +
                            Integer.valueOf(DietCalculator.getFoodCalories(foodItems.get(i)));
        }
        tv_recently_food_calorie.setText(calorie + "");
    }

    /**
     * Keeps the index of the last match, so if two entries are both named rice, the later one is
     * removed.
     */
    private void removeItem(String foodName) {
        int removePosition = 0;
        for (int i = 0; i < foodItems.size(); i++) {
            if (foodItems.get(i).getFoodName().equals(foodName)) {
                removePosition = i;
            }
        }
        foodItems.remove(removePosition);
    }

    /**
     * Must run after init, because both callbacks write to the text views and the face icon that
     * init looks up.
     */
    private void setAdapter() {
        foodDetectAdapter = new EatFoodRecentlyMenuAdapter(getActivity(), foodItems);
        foodDetectAdapter.setOnAddItemListener(new EatFoodRecentlyMenuAdapter.onAddItemListener() {
            @Override
            public void onAdd(EatFoodHistoryEntity eatFoodHistoryEntity) {
                // The previous total is read from the TextView rather than a field; for example, a
                // total of 400 plus a 150-calorie food shows 550.
                int calorie = Integer.valueOf(tv_recently_food_calorie.getText().toString());
                tv_recently_food_calorie.setText(
                        (calorie + Integer.valueOf(DietCalculator.getFoodCalories(eatFoodHistoryEntity))) + "");
                foodItems.add(eatFoodHistoryEntity);
                tv_record_food_count.setText(foodItems.size() + "");

                // Shows the count area and the smiling face as soon as a food is picked.
                rl_record_count.setVisibility(View.VISIBLE);
                iv_smile_face.setImageDrawable(
                        getResources().getDrawable(R.drawable.recentfood_smileface_ic));
            }
        });

        foodDetectAdapter.setOnDeleteItemListener(new
                                                          EatFoodRecentlyMenuAdapter.onDeleteItemListener() {
                                                              @Override
                                                              public void onDelete(EatFoodHistoryEntity eatFoodHistoryEntity) {
                                                                  // The calories are subtracted before removal, and
                                                                  // removal goes by food name rather than by the
                                                                  // entity passed in.
                                                                  int calorie = Integer.valueOf(tv_recently_food_calorie.getText().toString());
                                                                  tv_recently_food_calorie.setText(
                                                                          (calorie - Integer.valueOf(DietCalculator.getFoodCalories(eatFoodHistoryEntity))) + "");
                                                                  removeItem(eatFoodHistoryEntity.getFoodName());
                                                                  tv_record_food_count.setText(foodItems.size() + "");

                                                                  // Once the last food is gone, the count area is
                                                                  // hidden and the face returns to the unchecked
                                                                  // image.
                                                                  if (foodItems.size() == 0) {
                                                                      rl_record_count.setVisibility(View.INVISIBLE);

                                                                      iv_smile_face.setImageDrawable(
                                                                              getResources().getDrawable(R.drawable.recentfood_smileface_unchecked));
                                                                  }
                                                              }
                                                          });
        lv_detect_food.setAdapter(foodDetectAdapter);
    }

    /**
     * Merges entries with equal keys by adding their weights into the first one seen, and keeps
     * the order in which keys first appear. Weight is part of the key, so only entries equal in
     * category, name, weight and calorie merge: two 100 g rice entries of 130 calories in the same
     * meal become one 200 g entry. The first entity is changed in place, so the input list also
     * sees the new weight.
     */
    public List<EatFoodHistoryEntity> filterFoodEntity(List<EatFoodHistoryEntity> eatFoodHistoryEntities) {


        for (int i = 0; i < eatFoodHistoryEntities.size(); i++) {
            String key = getFoodKey(eatFoodHistoryEntities.get(i));
            HyLog.i("添加食物选项:" + i + "  key:" + key);
        }
        // The HashMap alone does not keep order, so keyRecord holds the keys in the order they
        // were first seen.
        List<String> keyRecord = new ArrayList<String>();
        Map<String, EatFoodHistoryEntity> foodRecord = new HashMap<String, EatFoodHistoryEntity>();

        List<EatFoodHistoryEntity> legalData = new ArrayList<EatFoodHistoryEntity>();

        for (int i = 0; i < eatFoodHistoryEntities.size(); i++) {
            String keyFood = getFoodKey(eatFoodHistoryEntities.get(i));

            HyLog.i("获取到的Key:" + keyFood);
            if (!keyExist(keyFood, keyRecord)) {
                foodRecord.put(keyFood, eatFoodHistoryEntities.get(i));
                keyRecord.add(keyFood);
            } else {
                EatFoodHistoryEntity eatFoodHistoryEntity = foodRecord.get(keyFood);
                eatFoodHistoryEntity.setFoodWeight(
                        eatFoodHistoryEntity.getFoodWeight() + eatFoodHistoryEntities.get(i).getFoodWeight());

                foodRecord.put(keyFood, eatFoodHistoryEntity);
            }
        }

        for (int i = 0; i < keyRecord.size(); i++) {
            EatFoodHistoryEntity entity = foodRecord.get(keyRecord.get(i));
            legalData.add(entity);
        }
        return legalData;
    }

    /**
     * Joins the four fields into one string with no separator, and this string is the merge key.
     */
    public String getFoodKey(EatFoodHistoryEntity eatFoodHistoryEntity) {
        return eatFoodHistoryEntity.getDiningCategory()
                + eatFoodHistoryEntity.getFoodName()
                + eatFoodHistoryEntity.getFoodWeight()
                + eatFoodHistoryEntity.getFoodCalorie();
    }


    /**
     * Dismisses only when the slide-down animation reports its end, so the panel is seen leaving
     * first.
     */
    public void hideSlideMenu(int animdIn) {
        AnimationUtil.slideDown(ll_content, animdIn, new AnimationUtil.AnimationEndCallback() {
            @Override
            public void end() {
                dismiss();
            }
        });
    }

    /**
     * The comparison is exact, as the map lookups are, and is a linear scan, run once for each
     * input entry.
     */
    public boolean keyExist(String key, List<String> keyRecord) {
        boolean exist = false;
        for (int i = 0; i < keyRecord.size(); i++) {
            if (key.equals(keyRecord.get(i))) {
                return true;
            }
        }
        return exist;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_root:

                // The hide listener gets the live list, including any adds or deletes made while
                // the menu was open.
                if (onHideListener != null) {
                    onHideListener.onHide(foodItems);
                }
                hideSlideMenu(animationTime);
                break;
            case R.id.rl_recently_food_trash:
                //清空经常吃的食物

                foodItems = new ArrayList<>();
                // foodItems now points to a new list, so the adapter is emptied through its own
                // clearData call before the refresh.
                foodDetectAdapter.clearData();
                foodDetectAdapter.notifyDataSetChanged();
                dismiss();


                // The listener runs after dismiss has been requested.
                if (onClearUpListener != null) {
                    onClearUpListener.onClearUp();
                }
                break;
            case R.id.tv_recently_food_record:

                //记录
                List<EatFoodHistoryEntity> legalRecord = filterFoodEntity(foodItems);

                // Because duplicates are merged first, each distinct food is saved once, with its
                // summed weight.
                foodItems = legalRecord;
                for (int i = 0; i < foodItems.size(); i++) {
                    HyLog.i("foodItems.get(i):" + foodItems.get(i).getFoodCalorie());
                    EatFoodHistoryOperator.addEatFoodHistoryEntity(getContext(), foodItems.get(i));
                }

                dismiss();
                if (onRecordListener != null) {
                    onRecordListener.onRecord();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system, the menu has lost its foods and listeners, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        // init has to run before showSliderMenu, which animates the ll_content that init looks up.
        root = inflater.inflate(R.layout.fr_recently_food_menu, container, false);
        init();

        if (showAsAnimation) {
            showSliderMenu(animationTime);
        }
        // Resets the flag to true with the current time, so a false set by the caller applies to
        // this creation only.
        showAsAnimation(true, animationTime);
        setAdapter();
        return root;
    }

    /**
     * Keeps the caller's list itself, so adds and deletes made in the menu change that same list;
     * call it before the view is created.
     */
    public void setData(List<EatFoodHistoryEntity> foodItems) {
        this.foodItems = foodItems;
    }

    public void setOnClearUpListener(OnClearUpListener onClearUpListener) {
        this.onClearUpListener = onClearUpListener;
    }

    public void setOnHideListener(OnHideListener onHideListener) {
        this.onHideListener = onHideListener;
    }

    public void setOnRecordListener(OnRecordListener onRecordListener) {
        this.onRecordListener = onRecordListener;
    }

    /**
     * Takes effect only when called before onCreateView, which reads the flag and then sets it
     * back to true.
     */
    public void showAsAnimation(boolean asAnimation, int animationTime) {
        this.showAsAnimation = asAnimation;
        this.animationTime = animationTime;
    }

    public void showSliderMenu(int animeTime) {
        AnimationUtil.slideInFromBottom(ll_content, animeTime);
    }

    public interface Handler {
        void process();
    }

    public interface OnRecordListener {
        void onRecord();
    }

    public interface OnClearUpListener {
        void onClearUp();
    }

    /**
     * Receives the menu's current list when the menu is closed by a tap on rl_root.
     */
    public interface OnHideListener {
        void onHide(List<EatFoodHistoryEntity> data);
    }
}
