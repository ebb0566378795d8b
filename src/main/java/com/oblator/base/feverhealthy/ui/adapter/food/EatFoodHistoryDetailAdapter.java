/*
 * Shows eaten-food history records as read-only list rows with picture, name, calories, weight and
 * meal label, reusing row views through a Holder kept in the view tag. The only action is a long
 * press: once confirmed in a dialog, it deletes the record from the database and from the shared
 * list and redraws the rows. No listener is told of the deletion. The meal label is looked up from
 * the record's category.
 */
package com.oblator.base.feverhealthy.ui.adapter.food;

import android.content.Context;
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
import com.oblator.base.feverhealthy.util.DietCalculator;
import com.oblator.base.feverhealthy.ui.fragment.ConfirmToDeleteFragment;

import java.util.ArrayList;
import java.util.List;

public class EatFoodHistoryDetailAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Empty until a list is supplied. A supplied list is held by reference, so confirmed deletions
     * also remove items from the caller's list.
     */
    private List<EatFoodHistoryEntity> foodItems = new ArrayList<EatFoodHistoryEntity>();

    /**
     * Caches a row's child views so lookups happen only when a row is first inflated.
     */
    public class Holder {
        public SimpleDraweeView sd_food_item;
        public TextView tv_food_name;
        public TextView tv_food_calorie;
        public View v_divider;
        public RelativeLayout rl_item;
        private TextView tv_eat_type;
        public TextView tv_food_weight;
    }

    public EatFoodHistoryDetailAdapter(Context context, List<EatFoodHistoryEntity> foodItems) {
        this.foodItems = foodItems;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public EatFoodHistoryDetailAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Attached again on every bind so the dialog deletes the record the row shows now. The context
     * must be a FragmentActivity, or the cast throws when the dialog is shown.
     */
    private void setRootLongClickListener(RelativeLayout root, final EatFoodHistoryEntity runHistoryEntity) {

        root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ConfirmToDeleteFragment confirmToDeleteFragment = new ConfirmToDeleteFragment();
                confirmToDeleteFragment.setContent(context.getResources().getString(R.string.Confirm_to_delete));
                confirmToDeleteFragment.setConfirmHandler(new ConfirmToDeleteFragment.Handler() {
                    @Override
                    public void process() {
                        EatFoodHistoryOperator.deleteFoodHistoryEntity(runHistoryEntity);
                        foodItems.remove(runHistoryEntity);
                        notifyDataSetChanged();
                    }
                });

                FragmentActivity activity = (FragmentActivity) context;
                confirmToDeleteFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
                confirmToDeleteFragment.show(activity.getSupportFragmentManager(), "fix_type");
                return false;
            }
        });
    }

    @Override
    public int getCount() {
        return foodItems.size();
    }

    @Override
    public Object getItem(int i) {
        return foodItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they shift after a deletion.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Holder holder;
        // Inflate and cache when there is no view to recycle; otherwise take the holder back from
        // the tag.
        if (view == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.intake_food_history_detail_item, viewGroup, false);
            holder.sd_food_item = view.findViewById(R.id.sd_food_item);
            holder.tv_food_name = view.findViewById(R.id.tv_food_name);
            holder.tv_food_calorie = view.findViewById(R.id.tv_food_calorie);
            holder.v_divider = view.findViewById(R.id.v_divider);
            holder.rl_item = view.findViewById(R.id.rl_item);
            holder.tv_eat_type = view.findViewById(R.id.tv_eat_type);
            holder.tv_food_weight = view.findViewById(R.id.tv_food_weight);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Reset because a recycled row may have been the last row, with its divider hidden.
        holder.v_divider.setVisibility(View.VISIBLE);

        EatFoodHistoryEntity foodItem = foodItems.get(i);
        if(foodItem.getImageURL().contains("http")){
            holder.sd_food_item.setImageURI(foodItem.getImageURL());
        }else if (foodItem.getImageURL().length()>0){
            holder.sd_food_item.setImageURI("file:///"+foodItem.getImageURL());
        }else {
            holder.sd_food_item.setImageDrawable(context.getDrawable(R.drawable.diet_defaultfood_114));
        }

        holder.tv_food_calorie.setText(DietCalculator.getFoodCalories(foodItem) + context.getResources().getString(R.string.kk));
        holder.tv_food_name.setText(foodItem.getFoodName());
        holder.tv_food_weight.setText(foodItem.getFoodWeight()+ context.getResources().getString(R.string.info_g));
        // The category is passed to the same meal-name lookup that the editable adapter feeds with
        // the dining category.
        String type = DietCalculator.getMealName(context, foodItem.getCategory());
        holder.tv_eat_type.setText(type);

        // Only the final row hides its divider.
        if (i == foodItems.size() - 1) {
            holder.v_divider.setVisibility(View.GONE);
        }
        setRootLongClickListener(holder.rl_item,foodItem);
        return view;
    }


    /**
     * Swaps the list reference without refreshing; callers must call notifyDataSetChanged
     * afterwards.
     */
    public void setData(List<EatFoodHistoryEntity> foodItems) {
        this.foodItems = foodItems;
    }
}
