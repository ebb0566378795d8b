/*
 * Shows food entries grouped so that entries with the same name and weight share one row with a
 * count. filterAllEatFoodItem builds the shared state in the list constructor. keys holds one
 * "name-weight" string per row in first-seen order, foodMap holds every entry under its key, and
 * foodItems keeps the first entry of each key. getView reads a row's group from foodMap, shows its
 * first entry with the count and summed calories, and wires an add icon, a delete icon and a long
 * press. These change foodMap in place, and change keys when a group empties, then report the
 * affected entity to the matching listener.
 */
package com.oblator.base.feverhealthy.ui.adapter.food;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryOperator;
import com.oblator.base.feverhealthy.ui.fragment.ConfirmToDeleteFragment;
import com.oblator.base.feverhealthy.util.DietCalculator;

import ixdevia.desaypatterns.patterns.HyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EatFoodRecentlyMenuAdapter extends BaseAdapter {
    /**
     * Holds the first entry seen for each key. Rows are driven by keys and foodMap, and this list
     * is changed again only by the long-press delete.
     */
    private List<EatFoodHistoryEntity> foodItems = new ArrayList<>();
    private LayoutInflater inflater;
    private onAddItemListener onAddItemListener;
    private onDeleteItemListener onDeleteItemListener;
    private Context context;
    /**
     * Row order, with one grouping key per row. getCount and getItem read this list, so any change
     * here must be followed by notifyDataSetChanged.
     */
    private List<String> keys  = new ArrayList<>();
    /**
     * Maps each grouping key to every entry that shares it. A key stays in keys only while its
     * list is non-empty, which getView relies on when it reads element 0.
     */
    private Map<String,List<EatFoodHistoryEntity>> foodMap  = new HashMap<>();

    public void setOnAddItemListener(EatFoodRecentlyMenuAdapter.onAddItemListener onAddItemListener) {
        this.onAddItemListener = onAddItemListener;
    }

    public void setOnDeleteItemListener(EatFoodRecentlyMenuAdapter.onDeleteItemListener onDeleteItemListener) {
        this.onDeleteItemListener = onDeleteItemListener;
    }

    public EatFoodRecentlyMenuAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    public EatFoodRecentlyMenuAdapter(Context context , List<EatFoodHistoryEntity> foodItems) {
        this.foodItems = filterAllEatFoodItem(foodItems);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    /**
     * Worked example: entries Rice/100, Rice/100 and Egg/50 give keys ["Rice-100", "Egg-50"]. The
     * returned list holds the first Rice and the Egg, and foodMap holds groups of 2 and 1. keys
     * and foodMap are fields that are appended to, never reset, so a second call would add to the
     * existing groups.
     */
    private List<EatFoodHistoryEntity> filterAllEatFoodItem(List<EatFoodHistoryEntity> foodItems) {

        List<EatFoodHistoryEntity> newItems = new ArrayList<>();
        for (int i = 0; i < foodItems.size(); i++) {
            String key = foodItems.get(i).getFoodName() + "-" + foodItems.get(i).getFoodWeight();
            if(!foodNameExist(keys ,key)){
                keys.add(key);
                newItems.add(foodItems.get(i));
            }
            List<EatFoodHistoryEntity> unitItemList = foodMap.get(key);
            if(unitItemList == null)
                unitItemList = new ArrayList<>();
            unitItemList.add(foodItems.get(i));
            foodMap.put(key ,unitItemList);
        }
        return newItems;
    }
    /**
     * Only keys is replaced, so getCount drops to 0 while foodMap and foodItems keep their
     * entries.
     */
    public void clearData(){
        keys = new ArrayList<>();
    }
    /**
     * A linear scan with equals, giving the same result as allKeys.contains(key).
     */
    private boolean foodNameExist(List<String> allKeys , String key) {
        for(int i = 0; i < allKeys.size() ; i ++)
            if(allKeys.get(i).equals(key))
                return true;
        return false;
    }

    public class Holder{
        public TextView tv_food_name;
        public RelativeLayout rl_item;
        public TextView tv_food_calorie;
        public View v_divider;
        public TextView tv_food_weight;
        public ImageView iv_menu_delete;
        public TextView tv_item_count;
        public ImageView iv_menu_add ;
    }

    public interface onAddItemListener{
        void onAdd(EatFoodHistoryEntity itemResult);
    }
    public interface onDeleteItemListener{
        void onDelete(EatFoodHistoryEntity itemResult);
    }
    @Override
    public int getCount() {
        return keys.size() ;
    }

    @Override
    public Object getItem(int position) {
        // Returns the grouping key string, not an entity.
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null ;
        if(convertView == null){
            holder = new Holder();
            convertView = inflater.inflate(R.layout.intake_food_recently_menu_item, parent, false);
            holder.tv_food_name = convertView.findViewById(R.id.tv_food_name);
            holder.tv_food_calorie = convertView.findViewById(R.id.tv_food_calorie);
            holder.v_divider =  convertView.findViewById(R.id.v_divider);
            holder.rl_item =  convertView.findViewById(R.id.rl_item);
            holder.tv_food_weight =  convertView.findViewById(R.id.tv_food_weight);
            holder.iv_menu_delete =  convertView.findViewById(R.id.iv_menu_delete);
            holder.iv_menu_add =  convertView.findViewById(R.id.iv_menu_add);
            holder.tv_item_count =  convertView.findViewById(R.id.tv_item_count);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        holder.v_divider.setVisibility(View.VISIBLE);
        // key, the group and its first entry are final, so the click handlers below capture this
        // position's values at bind time.
        final String key = keys.get(position);
        final List<EatFoodHistoryEntity> filterItems = foodMap.get(key);
        final EatFoodHistoryEntity foodItem = filterItems.get(0);
        // Row calories are the first entry's calories times the group size, e.g. 120 × 3 = 360.
        // Only name and weight form the key, so each entry is counted at the first entry's
        // calories. The weight shown is per entry, not summed.
        int totalCalorie = Integer.valueOf(DietCalculator.getFoodCalories(foodItem))*filterItems.size();
        int weight = Integer.valueOf(foodItem.getFoodWeight());
        holder.tv_food_calorie.setText(totalCalorie+context.getResources().getString(R.string.kk));

        holder.tv_food_name.setText(foodItem.getFoodName());
        holder.tv_food_weight.setText(weight+context.getResources().getString(R.string.info_g));
        if(position == keys.size()-1){
            holder.v_divider.setVisibility(View.GONE);
        }
        holder.tv_item_count.setText(""+foodMap.get(key).size());
        // Captured so the add handler can update the count and calorie text in place without
        // rebinding the list.
        final TextView tv_item_count = holder.tv_item_count ;
        final TextView tv_food_calorie = holder.tv_food_calorie ;
        setRootLongClickListener(holder.rl_item,foodItem,key);
        holder.iv_menu_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always removes the group's first element. When that empties the group, its key
                // is dropped as well, so no row points at an empty list. An already empty group is
                // left unchanged. notifyDataSetChanged then rebinds the visible rows from the new
                // state, and the listener gets the entry captured at bind time.
                List<EatFoodHistoryEntity> items = foodMap.get(key);
                if(items.size()>1){
                    items.remove(0);
                }else if(items.size()==1){
                    items.remove(0);
                    removeItem(key);
                }
                notifyDataSetChanged();
                if(onDeleteItemListener != null)
                    onDeleteItemListener.onDelete(foodItem);
            }
        });
        holder.iv_menu_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the same entity reference again, so the group grows by one. The visible
                // count and calories are recomputed from the new size: a group of 2 at 120 kcal
                // becomes 3 and 360. The list is not notified, and only this row's views change.
                foodMap.get(key).add(foodItem);
                tv_item_count.setText(""+foodMap.get(key).size());
                int totalCalorie = Integer.valueOf(DietCalculator.getFoodCalories(foodItem))*foodMap.get(key).size();
                int weightTotal = Integer.valueOf(foodItem.getFoodWeight()).intValue()*foodMap.get(key).size();
                tv_food_calorie.setText(totalCalorie + context.getResources().getString(R.string.kk));
                if(onAddItemListener != null){
                    HyLog.i("添加foodItem:"+getFoodKey(foodItem));
                    // The listener receives a new entity whose fields are copied one by one from
                    // the shown entry. The group in foodMap grows even when no listener is set.
                    EatFoodHistoryEntity eatFoodHistoryEntity = new EatFoodHistoryEntity();
                    eatFoodHistoryEntity.setFoodCalorie(foodItem.getFoodCalorie());
                    eatFoodHistoryEntity.setDiningCategory(foodItem.getDiningCategory());
                    eatFoodHistoryEntity.setFoodName(foodItem.getFoodName());
                    eatFoodHistoryEntity.setFoodWeight(foodItem.getFoodWeight());
                    eatFoodHistoryEntity.setImageURL(foodItem.getImageURL());
                    eatFoodHistoryEntity.setTimeStamp(foodItem.getTimeStamp());
                    eatFoodHistoryEntity.setUserAccount(foodItem.getUserAccount());
                    eatFoodHistoryEntity.setZeroTimestamp(foodItem.getZeroTimestamp());
                    eatFoodHistoryEntity.setCategory(foodItem.getCategory());

                    onAddItemListener.onAdd(eatFoodHistoryEntity);
                }
            }
        });
        return convertView;
    }
    public String getFoodKey(EatFoodHistoryEntity foodItem){
        // Concatenates dining category, name, weight and calories with no separator. The result
        // differs from the "name-weight" grouping key and is used here only in the add log line.
        return foodItem.getDiningCategory()+foodItem.getFoodName()+foodItem.getFoodWeight()+foodItem.getFoodCalorie();
    }
    /**
     * Confirming deletes the entry from the database, from foodItems and from its group in
     * foodMap; the key is dropped from keys when its group becomes empty. As with the delete icon,
     * the delete listener is told.
     */
    private void setRootLongClickListener(RelativeLayout rl_item, final EatFoodHistoryEntity runHistoryEntity, final String key) {
        rl_item.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                ConfirmToDeleteFragment confirmToDeleteFragment = new ConfirmToDeleteFragment();
                confirmToDeleteFragment.setContent(context.getResources().getString(R.string.Confirm_to_delete));
                confirmToDeleteFragment.setConfirmHandler(new ConfirmToDeleteFragment.Handler() {
                    @Override
                    public void process() {
                        // Runs only after the user confirms in the dialog. The entity is removed
                        // from storage first, then from the in-memory lists.
                        EatFoodHistoryOperator.deleteFoodHistoryEntity(runHistoryEntity);
                        foodItems.remove(runHistoryEntity);
                        List<EatFoodHistoryEntity> items = foodMap.get(key);
                        // The && short-circuits, so the key is dropped only when this entity was
                        // actually in its group and removing it left the group empty.
                        if(items.remove(runHistoryEntity) && items.isEmpty()){
                            removeItem(key);
                        }
                        notifyDataSetChanged();
                        if(onDeleteItemListener != null)
                            onDeleteItemListener.onDelete(runHistoryEntity);
                    }
                });
                FragmentActivity activity = (FragmentActivity) context;
                confirmToDeleteFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
                confirmToDeleteFragment.show(activity.getSupportFragmentManager(), "fix_type");
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    private void removeItem(String key) {
        // Finds key by equals and removes it from keys. If key is not present, removePosition
        // stays 0 and the first key is removed instead. Both callers pass the key of a group they
        // have just emptied.
        int removePosition = 0;
        for(int i =0 ; i < keys.size() ; i++){
            if(keys.get(i).equals(key)){
                removePosition = i ;
                break;
            }
        }
        keys.remove(removePosition);
        HyLog.i("剩下的KEYS...");
    }
}
