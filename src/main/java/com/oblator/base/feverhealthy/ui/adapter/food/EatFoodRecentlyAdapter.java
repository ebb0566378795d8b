/*
 * Binds previously eaten food history entries to rows that show image, name, weight and calories,
 * and lets the user log one again. getView inflates or recycles a row, fills it from foodItems and
 * attaches a click handler to the add area. That handler opens a record dialog prefilled with the
 * food's image, name and calories per 100 g. Whatever the dialog records is passed on to the
 * registered OnAddRecentlyFoodListener. The context must be a FragmentActivity, because the dialog
 * is shown through its support fragment manager.
 */
package com.oblator.base.feverhealthy.ui.adapter.food;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryEntity;
import com.oblator.base.feverhealthy.ui.fragment.food.FragmentFoodRecord;
import com.oblator.base.feverhealthy.util.DietCalculator;

import ixdevia.desaypatterns.patterns.HyLog;

import java.util.ArrayList;
import java.util.List;

public class EatFoodRecentlyAdapter extends BaseAdapter {
    /**
     * Backing rows. The list starts empty, so getCount returns 0 until data is supplied.
     */
    private List<EatFoodHistoryEntity> foodItems = new ArrayList<>();
    private LayoutInflater inflater;
    private OnAddRecentlyFoodListener onAddRecentlyFoodListener;
    private Context context;

    public EatFoodRecentlyAdapter( Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    public EatFoodRecentlyAdapter( Context context , List<EatFoodHistoryEntity> foodItems) {
        this.foodItems = foodItems;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    /**
     * Only swaps the list reference and does not call notifyDataSetChanged, so the caller must do
     * that for the list to redraw.
     */
    public void setData(List<EatFoodHistoryEntity> foodItems){
        this.foodItems = foodItems;
    }
    public class Holder{
        public SimpleDraweeView sd_food_item;
        public TextView tv_food_name;
        public RelativeLayout rl_item;
        public TextView tv_food_calorie;
        public Button btn_edit;
        public Button btn_delete;
        public View v_divider;
        private LinearLayout ll_add_food;
        public TextView tv_food_weight;
    }
    /**
     * Receives the entity that the record dialog produces once the user confirms it. It is
     * registered through setOnAddRecentlyFoodListener.
     */
    public interface OnAddRecentlyFoodListener{
        void onAddFood(EatFoodHistoryEntity foodItem);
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
        // Child views are looked up once per inflated row and cached in its tag, then reused when
        // the ListView hands back a recycled row.
        if(convertView == null){
            holder = new Holder();
            convertView = inflater.inflate(R.layout.intake_food_recently_item, parent, false);
            holder.sd_food_item = convertView.findViewById(R.id.sd_food_item);
            holder.tv_food_name = convertView.findViewById(R.id.tv_food_name);
            holder.tv_food_calorie = convertView.findViewById(R.id.tv_food_calorie);
            holder.v_divider =  convertView.findViewById(R.id.v_divider);
            holder.rl_item =  convertView.findViewById(R.id.rl_item);
            holder.tv_food_weight =  convertView.findViewById(R.id.tv_food_weight);
            holder.ll_add_food =  convertView.findViewById(R.id.ll_add_food);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        // Reset first, because a recycled row may come from the last position, where the divider
        // was hidden.
        holder.v_divider.setVisibility(View.VISIBLE);
        EatFoodHistoryEntity foodItem = foodItems.get(position);
        if(foodItem.getImageURL().contains("http")){
            holder.sd_food_item.setImageURI(foodItem.getImageURL());
        }else{
            if(foodItem.getImageURL().length()>0){
                holder.sd_food_item.setImageURI("file:///"+foodItem.getImageURL());
            }else{
                holder.sd_food_item.setImageDrawable(context.getDrawable(R.drawable.diet_defaultfood_114));
            }

        }
        holder.tv_food_calorie.setText(DietCalculator.getFoodCalories(foodItem)+context.getResources().getString(R.string.kk));

        holder.tv_food_name.setText(foodItem.getFoodName());
        holder.tv_food_weight.setText(foodItem.getFoodWeight()+context.getResources().getString(R.string.info_g));
        // The last row has no divider below it.
        if(position == foodItems.size()-1){
            holder.v_divider.setVisibility(View.GONE);
        }
        // Registered again on every bind, so a recycled row always acts on the entity it now
        // shows.
        setAddFoodListener(holder.ll_add_food,foodItem);
        return convertView;
    }
    private void setAddFoodListener(LinearLayout ll_add_food, final EatFoodHistoryEntity foodItem) {
        ll_add_food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentFoodRecord foodRecordFragment = new FragmentFoodRecord();
                // The cast throws ClassCastException if the adapter was built with a context that
                // is not a FragmentActivity.
                FragmentActivity activity = (FragmentActivity) context;
                foodRecordFragment.setImageURL(foodItem.getImageURL());
                int totalIntakeCalorie = Integer.valueOf(DietCalculator.getFoodCalories(foodItem));
                HyLog.i("totalIntakeCalorie:"+totalIntakeCalorie);
                // Converts the entry's total calories to calories per 100 g and rounds up. For
                // example, 250 kcal at 200 g gives 250 / 2.0 = 125.0, passed as the string
                // "125.0". With a positive calorie total and a weight of 0, the divisor is 0.0f,
                // so the float quotient is infinite rather than an exception.
                foodRecordFragment.setCalorie( ""+Math.ceil((Float.valueOf(totalIntakeCalorie)/(foodItem.getFoodWeight()/100.0f))) );
                foodRecordFragment.setFoodName(foodItem.getFoodName());
                foodRecordFragment.setOnRecordOnClickListener(new FragmentFoodRecord.OnRecordOnClickListener() {
                    @Override
                    public void onRecord(EatFoodHistoryEntity foodItem) {
                        // Without a registered listener, the recorded entry goes nowhere.
                        if(onAddRecentlyFoodListener!=null){
                            onAddRecentlyFoodListener.onAddFood(foodItem);
                        }
                    }
                });
                foodRecordFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
                foodRecordFragment.show(activity.getSupportFragmentManager(), "fix_type");
            }
        });
    }

    public void setOnAddRecentlyFoodListener(OnAddRecentlyFoodListener onAddRecentlyFoodListener) {
        this.onAddRecentlyFoodListener = onAddRecentlyFoodListener;
    }
}
