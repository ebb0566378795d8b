/*
 * Shows the signed-in user's eating history as a list with one row per food name, lets the user
 * pick rows into a pending selection, and writes that selection back to the history. Each pick
 * arrives through the adapter's add callback, which appends to currentAddFoodList and refreshes
 * the count badge, the summed calorie total and the face icon. The menu fragment opened from the
 * face area can replace that list or clear it. Tapping record merges entries with identical keys
 * by summing their weights, stores each merged entry through EatFoodHistoryOperator and closes the
 * screen. The list is rebuilt from storage in onCreate and again in every onResume, while the
 * pending selection is left untouched by those rebuilds.
 */
package com.oblator.base.feverhealthy.ui.Activities.food;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryOperator;
import com.oblator.base.feverhealthy.util.DietCalculator;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.adapter.food.EatFoodRecentlyAdapter;
import com.oblator.base.feverhealthy.ui.fragment.food.FragmentRecentlyFoodMenu;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AIRecentlyFoodActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_smile_face;
    private EatFoodRecentlyAdapter eatFoodRecentlyAdapter;
    /**
     * Pending selection read by the face, record and count widgets. The clear-up and hide
     * callbacks reassign it rather than mutate it, so any code that keeps the list reference must
     * re-read this field.
     */
    private List<EatFoodHistoryEntity>   currentAddFoodList = new ArrayList<>();
    private RelativeLayout rl_eat_history_back;
    private ListView   lv_eat_recently;

    private RelativeLayout   rl_record_count;  //添加食物数量
    private TextView tv_record_food_count;

    private RelativeLayout   rl_recently_food_smile;
    private TextView   tv_recently_food_calorie;
    private TextView   tv_recently_food_record;
    private View         v_divider;
    private TextView   tv_recently_food_toal;
    private TextView   tv_recently_food_unit;

    private void initView(){

        rl_eat_history_back = findViewById(R.id.rl_eat_history_back);
        lv_eat_recently     = findViewById(R.id.lv_eat_recently);

        rl_record_count     = findViewById(R.id.rl_record_count);
        tv_record_food_count= findViewById(R.id.tv_record_food_count);

        rl_recently_food_smile = findViewById(R.id.rl_recently_food_smile);
        tv_recently_food_calorie = findViewById(R.id.tv_recently_food_calorie);
        tv_recently_food_record = findViewById(R.id.tv_recently_food_record);
        v_divider               = findViewById(R.id.v_divider);
        tv_recently_food_toal   = findViewById(R.id.tv_recently_food_toal);
        tv_recently_food_unit   = findViewById(R.id.tv_recently_food_unit);

        iv_smile_face           = findViewById(R.id.iv_smile_face);
    }

    /**
     * Full white marks that a selection exists; setMenuEditDisable below switches the same five
     * views to translucent white when the selection is empty.
     */
    private void setMenuEditEnable(){
        v_divider.setBackgroundColor(getResources().getColor(R.color.color_white));
        tv_recently_food_calorie.setTextColor(getResources().getColor(R.color.color_white));
        tv_recently_food_toal.setTextColor(getResources().getColor(R.color.color_white));
        tv_recently_food_unit.setTextColor(getResources().getColor(R.color.color_white));
        tv_recently_food_record.setTextColor(getResources().getColor(R.color.color_white));
    }

    private void setMenuEditDisable(){
        v_divider.setBackgroundColor(getResources().getColor(R.color.color_white_translucent));
        tv_recently_food_calorie.setTextColor(getResources().getColor(R.color.color_white_translucent));
        tv_recently_food_toal.setTextColor(getResources().getColor(R.color.color_white_translucent));
        tv_recently_food_unit.setTextColor(getResources().getColor(R.color.color_white_translucent));
        tv_recently_food_record.setTextColor(getResources().getColor(R.color.color_white_translucent));
    }

    /**
     * A fresh adapter and listener are created on every call, so the add callback always writes
     * into whatever list currentAddFoodList holds at that moment.
     */
    private void setAdapter(){

        eatFoodRecentlyAdapter = new EatFoodRecentlyAdapter(this);
        eatFoodRecentlyAdapter.setOnAddRecentlyFoodListener(new EatFoodRecentlyAdapter.OnAddRecentlyFoodListener() {
            @Override
            public void onAddFood(EatFoodHistoryEntity eatFoodHistoryEntity) {
                // Nothing stops the same history row from being added more than once, so the badge
                // counts taps rather than distinct foods.
                currentAddFoodList.add(eatFoodHistoryEntity);
                rl_record_count.setVisibility(View.VISIBLE);
                tv_record_food_count.setText(currentAddFoodList.size()+"");
                tv_recently_food_calorie.setVisibility(View.VISIBLE);
                tv_recently_food_unit.setVisibility(View.VISIBLE);
                // The total is summed over the whole list on every tap instead of being
                // incremented, e.g. picks of 120 and 80 calories show 200.
                int calorie = 0;
                for(int i=0;i < currentAddFoodList.size();i++){
                    calorie = calorie + Integer.valueOf(DietCalculator.getFoodCalories(currentAddFoodList.get(i)));
                }
                tv_recently_food_calorie.setText("" + calorie);
                setMenuEditEnable();
                iv_smile_face.setImageDrawable(getResources().getDrawable(R.drawable.recentfood_smileface_ic));
            }
        });
        // HyUserUtil.loginUser must be set before this screen opens, because its account is
        // dereferenced directly to select the history.
        List<EatFoodHistoryEntity> origins = EatFoodHistoryOperator.getAllEatFoodHistoryEntity(HyUserUtil.loginUser.getUserAccount());
        List<EatFoodHistoryEntity>  recentFoodList = filterAllEatFoodItem(origins);

        eatFoodRecentlyAdapter.setData(recentFoodList);
        lv_eat_recently.setAdapter(eatFoodRecentlyAdapter);
        eatFoodRecentlyAdapter.notifyDataSetChanged();
    }

    /**
     * Matches on food name alone with equals and returns on the first hit. Weight, calorie and
     * category are ignored.
     */
    private boolean recentlyFoodExist(List<EatFoodHistoryEntity> recentlyFoodList,EatFoodHistoryEntity recentlyFoodItem){

        boolean exist = false;

        for(int index = 0; index < recentlyFoodList.size(); index++){

            if( recentlyFoodList.get(index).getFoodName().equals(recentlyFoodItem.getFoodName()) )
                return true;
        }
        return  exist;
    }
    //过滤出所有的最近食物项
    private List<EatFoodHistoryEntity>  filterAllEatFoodItem(List<EatFoodHistoryEntity> origin){
        //对结果做一次过滤
        List<EatFoodHistoryEntity> recentlyFoodList = new ArrayList<>();

        // Keeps the first entry for each food name in the order the history is returned and drops
        // later ones, e.g. [Rice 100g, Apple, Rice 200g] becomes [Rice 100g, Apple]. The scan is
        // quadratic in the history size.
        for(int index = 0; index < origin.size();index++){
            if( !recentlyFoodExist(recentlyFoodList,origin.get(index)))
                recentlyFoodList.add(origin.get(index));
        }
        return recentlyFoodList;
    }

    private void setListener(){
        rl_eat_history_back.setOnClickListener(this);
        rl_recently_food_smile.setOnClickListener(this);
        tv_recently_food_record.setOnClickListener(this);
    }

    /**
     * Merges entries whose full key matches and sums their weights. Because the key includes
     * weight, only entries with the same category, name, weight and calorie merge, e.g. two lunch
     * Rice 100g entries become one Rice 200g entry. The first entity seen for each key is changed
     * in place rather than copied.
     */
    public List<EatFoodHistoryEntity> filterFoodEntity(List<EatFoodHistoryEntity> origins){
        List<String> finalFoodKeyList = new ArrayList<>();
        Map<String,EatFoodHistoryEntity>  mapFood = new HashMap<>();
        List<EatFoodHistoryEntity> result = new ArrayList<>();

        for(int index = 0; index < origins.size(); index++){
            // The key is computed before any merge, from the entry's weight as it stands at that
            // moment.
            String foodKey = getFoodKey(origins.get(index));
            HyLog.i("key为:"+foodKey);
            if( !keyExist(foodKey,finalFoodKeyList) ){
                mapFood.put(foodKey,origins.get(index));
                finalFoodKeyList.add(foodKey);
            }else{
                //更新map中原来数据的份量
                EatFoodHistoryEntity foodItem = mapFood.get(foodKey);
                int originWeight = foodItem.getFoodWeight();
                foodItem.setFoodWeight(originWeight+origins.get(index).getFoodWeight());
                //put back to map
                mapFood.put(foodKey,foodItem);
            }
        }
        //最终可以写入EatFoodHistory的食物项，已经过滤好
        for(int position = 0; position < finalFoodKeyList.size(); position++){
            result.add(mapFood.get(finalFoodKeyList.get(position)));
        }
        HyLog.i("过滤后的大小:"+result.size());
        return result;
    }

    /**
     * Plain concatenation of the four fields with no separator between them.
     */
    public String getFoodKey(EatFoodHistoryEntity foodHistoryEntity){
        return (foodHistoryEntity.getDiningCategory() + foodHistoryEntity.getFoodName()+foodHistoryEntity.getFoodWeight()
                +foodHistoryEntity.getFoodCalorie());
    }

    /**
     * This compares the exact key, as the map lookups do.
     */
    public boolean keyExist(String  key, List<String> keyList){
        for(int i=0;i<keyList.size();i++){
            if(key.equals(keyList.get(i))){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_eat_history_back:
                finish();
                break;
            case R.id.rl_recently_food_smile:
                // The menu opens only when at least one food is pending; otherwise the tap does
                // nothing.
                if( currentAddFoodList.size() > 0  ){

                    FragmentRecentlyFoodMenu recentlyFoodMenu = new FragmentRecentlyFoodMenu();
                    // The fragment receives the current list; its hide callback hands back the
                    // list that becomes the new selection.
                    recentlyFoodMenu.setData(currentAddFoodList);
                    recentlyFoodMenu.setOnRecordListener(new FragmentRecentlyFoodMenu.OnRecordListener() {
                        @Override
                        public void onRecord() {
                            finish();
                        }
                    });
                    recentlyFoodMenu.setOnClearUpListener(new FragmentRecentlyFoodMenu.OnClearUpListener() {
                        @Override
                        public void onClearUp() {
                            // A new empty list is assigned instead of clearing the old one, so the
                            // list already handed to the fragment keeps its items.
                            currentAddFoodList = new ArrayList<EatFoodHistoryEntity>();
                            rl_record_count.setVisibility(View.INVISIBLE);
                            tv_record_food_count.setText(currentAddFoodList.size()+"");
                            tv_recently_food_calorie.setVisibility(View.INVISIBLE);
                            tv_recently_food_unit.setVisibility(View.INVISIBLE);
                            setMenuEditDisable();
                            iv_smile_face.setImageDrawable(getResources().getDrawable(R.drawable.recentfood_smileface_unchecked));
                        }
                    });
                    recentlyFoodMenu.setOnHideListener(new FragmentRecentlyFoodMenu.OnHideListener() {
                        @Override
                        public void onHide(List<EatFoodHistoryEntity> entities) {
                            HyLog.i("onHide ...");
                            // The returned list is adopted as is, and the calorie total and count
                            // are recomputed from it.
                            currentAddFoodList = entities;
                            if( currentAddFoodList.size() > 0 ){
                                int calorie = 0;
                                for(int position = 0; position < currentAddFoodList.size(); position++){
                                    calorie = calorie + Integer.valueOf(DietCalculator.getFoodCalories(currentAddFoodList.get(position)));
                                }
                                tv_recently_food_calorie.setText(""+calorie);
                                setMenuEditEnable();
                                rl_record_count.setVisibility(View.VISIBLE);
                                tv_record_food_count.setText(currentAddFoodList.size()+"");
                                iv_smile_face.setImageDrawable(getResources().getDrawable(R.drawable.recentfood_smileface_ic));
                            }else{
                                // In the empty case the calorie text is reset to "0", but unlike
                                // clear-up the calorie and unit views keep their current
                                // visibility.
                                setMenuEditDisable();
                                tv_recently_food_calorie.setText("0");
                                rl_record_count.setVisibility(View.INVISIBLE);
                                tv_record_food_count.setText(currentAddFoodList.size()+"");
                                iv_smile_face.setImageDrawable(getResources().getDrawable(R.drawable.recentfood_smileface_unchecked));
                            }
                        }
                    });
                    recentlyFoodMenu.setStyle( 0, R.style.Translucent_Origin);
                    recentlyFoodMenu.show(getSupportFragmentManager(),"fix_type");
                }
                break;
            case R.id.tv_recently_food_record:
                //点击了记录，把currentAddFoodList中的元素存储到EatFoodHistory中
                //过滤foodItem中Weight相同的一样
                if(  currentAddFoodList.size() > 0  ){
                    currentAddFoodList = filterFoodEntity(currentAddFoodList);
                    for(int index = 0; index < currentAddFoodList.size(); index++){
                        HyLog.i("eatFoodHistoryEntity's imageURL:"+currentAddFoodList.get(index).getImageURL());
                        EatFoodHistoryOperator.addEatFoodHistoryEntity(this,currentAddFoodList.get(index));
                    }
                    finish();
                }
                break;
            case R.id.rl_add_detail:
                startActivity(new Intent(this, AISelectFoodActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.activity_ai_detect));
        setContentView(R.layout.activity_ai_recenntly_food);
        initView();
        setListener();
        // onResume follows onCreate in the activity lifecycle, so on first launch the list is
        // built twice.
        setAdapter();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading storage here brings in history written by other screens while this one was in
        // the background.
        setAdapter();
    }
}
