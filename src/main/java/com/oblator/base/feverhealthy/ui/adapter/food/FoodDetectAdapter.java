/*
 * Lists food recognition candidates, each with image, name, similarity percentage and calorie
 * text, and lets the user record one. A click on a row opens a record dialog prefilled from that
 * candidate. When the dialog records an entry, it is stored through EatFoodHistoryOperator and
 * AIIntakeHistoryActivity is started. The context must be a FragmentActivity, since it is cast to
 * reach the dialog's fragment manager.
 */
package com.oblator.base.feverhealthy.ui.adapter.food;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryOperator;
import com.oblator.base.feverhealthy.ui.Activities.food.AIIntakeHistoryActivity;
import com.oblator.base.feverhealthy.ui.fragment.food.FragmentFoodRecord;

import java.util.ArrayList;
import java.util.List;

public class FoodDetectAdapter extends BaseAdapter {
    private List<FoodItem> foodItems = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public FoodDetectAdapter( Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    public FoodDetectAdapter( Context context , List<FoodItem> foodItems) {
        this.foodItems = foodItems;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    /**
     * Replaces the list reference without notifying, so the caller must call notifyDataSetChanged.
     */
    public void setData(List<FoodItem> foodItems){
        this.foodItems = foodItems;
    }
    public class Holder{
        public SimpleDraweeView sd_food_item;
        public TextView tv_food_name;
        public RelativeLayout rl_item;
        public TextView tv_similar_percent;
        public TextView tv_food_calorie;
        public View v_divider;
    }
    /**
     * All values are strings. As a non-static inner class, it can only be created through an
     * adapter instance, as in adapter.new FoodItem(). similarPercent must parse as a float and is
     * read as a fraction, so 0.5 means 50%.
     */
    public class FoodItem{
        public String foodName;
        public String similarPercent;
        public String calorie;
        public String imageURL;
    }
    @Override
    public int getCount() {
        return foodItems.size() ;
    }

    @Override
    public Object getItem(int position) {
        return foodItems.get(position);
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
            convertView = inflater.inflate(R.layout.food_detect_item, parent, false);
            holder.sd_food_item = convertView.findViewById(R.id.sd_food_item);
            holder.tv_food_name = convertView.findViewById(R.id.tv_food_name);
            holder.tv_food_calorie = convertView.findViewById(R.id.tv_food_calorie);
            holder.tv_similar_percent = convertView.findViewById(R.id.tv_similar_percent);
            holder.v_divider =  convertView.findViewById(R.id.v_divider);
            holder.rl_item =  convertView.findViewById(R.id.rl_item);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        holder.v_divider.setVisibility(View.VISIBLE);
        FoodItem foodItem = foodItems.get(position);
        // The URL is passed to the drawee unchanged, with no local-file handling.
        holder.sd_food_item.setImageURI(foodItem.imageURL);
        // calorie is never parsed here. The same string is passed unchanged to the record dialog
        // on click.
        holder.tv_food_calorie.setText(foodItem.calorie+context.getString(R.string.diet_cal_100_g));
        holder.tv_food_name.setText(foodItem.foodName);
        // Float.valueOf throws NumberFormatException for non-numeric text. The fraction is scaled
        // and truncated: 0.873 gives 87, shown as "87%".
        int similarPer = (int) (Float.valueOf(foodItem.similarPercent)*100);
        String percent = similarPer+"%";
        // below 1% show one more digit, e.g. 0.5%
        if(similarPer == 0) percent = "0."+((int)(Float.valueOf(foodItem.similarPercent)*1000))+"%" ;
        holder.tv_similar_percent.setText(percent);
        // No divider below the last row. It was set visible above in case a recycled row had it
        // hidden.
        if(position == foodItems.size()-1){
            holder.v_divider.setVisibility(View.GONE);
        }
        // Bound again per row, so a recycled view opens the dialog for the candidate it now shows.
        setOnItemClickListener(holder.rl_item,foodItem);
        return convertView;
    }

    private void setOnItemClickListener(RelativeLayout rl_item, final FoodItem foodItem) {
        rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentFoodRecord foodRecordFragment = new FragmentFoodRecord();
                FragmentActivity activity = (FragmentActivity) context;
                foodRecordFragment.setImageURL(foodItem.imageURL);
                foodRecordFragment.setCalorie(foodItem.calorie);
                foodRecordFragment.setFoodName(foodItem.foodName);
                foodRecordFragment.setOnRecordOnClickListener(new FragmentFoodRecord.OnRecordOnClickListener() {
                    @Override
                    public void onRecord(EatFoodHistoryEntity foodItem) {
                        // The entity is saved first, then AIIntakeHistoryActivity is started from
                        // the same context.
                        EatFoodHistoryOperator.addEatFoodHistoryEntity(context,foodItem);
                        Intent intent = new Intent(context, AIIntakeHistoryActivity.class);
                        context.startActivity(intent);
                    }
                });
                foodRecordFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
                foodRecordFragment.show(activity.getSupportFragmentManager(), "fix_type");
            }
        });
    }
}
