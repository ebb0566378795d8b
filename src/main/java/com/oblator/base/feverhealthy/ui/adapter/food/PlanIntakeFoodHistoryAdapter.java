/*
 * Lists eaten-food history records in a ListView and lets the user delete one by long-pressing its
 * row. getView builds or reuses a row through the Holder, fills it from the EatFoodHistoryEntity
 * at that position, and attaches a long-press handler for that entity. Confirming the delete
 * dialog removes the record through EatFoodHistoryOperator and from foodItems, refreshes the list,
 * then passes the remaining items to the optional OnDeleteItemListener. foodItems is the single
 * list that the count, the rows and deletion all read and change.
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
import com.oblator.base.feverhealthy.ui.widget.SwipeMenuLayout;

import ixdevia.desaypatterns.patterns.HyLog;

import java.util.ArrayList;
import java.util.List;

public class PlanIntakeFoodHistoryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty so getCount returns 0 before any data arrives; the second constructor and
     * setData store the caller's list itself without copying it, so deletions here also shrink the
     * caller's list.
     */
    private List<EatFoodHistoryEntity> foodItems = new ArrayList<>();
    public PlanIntakeFoodHistoryAdapter(Context context) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    public PlanIntakeFoodHistoryAdapter(Context context, List<EatFoodHistoryEntity> foodItems){
        this.foodItems = foodItems;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Called on every bind, so each recycled row's handler always points at the entity now shown
     * in it rather than the one it showed before.
     */
    private void setRootLongClickListener(final RelativeLayout rl_item, final EatFoodHistoryEntity runHistoryEntity) {
        rl_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ConfirmToDeleteFragment pwdFragment = new ConfirmToDeleteFragment();
                pwdFragment.setContent(context.getResources().getString(R.string.Confirm_to_delete));
                pwdFragment.setConfirmHandler(new ConfirmToDeleteFragment.Handler() {
                    @Override
                    public void process() {
                        // The record is deleted from the database before it is removed from the
                        // list, and the list before notifyDataSetChanged, so the redraw and the
                        // listener both see the list without it; List.remove(Object) drops only
                        // the first element equal to the entity.
                        EatFoodHistoryOperator.deleteFoodHistoryEntity(runHistoryEntity);
                        foodItems.remove(runHistoryEntity);
                        notifyDataSetChanged();
                        if (onDeleteItemListener != null) {
                            onDeleteItemListener.onDelete(foodItems);
                        }
                    }
                });
                // The adapter's context must be a FragmentActivity, or this cast throws
                // ClassCastException when the user long-presses a row.
                FragmentActivity fa = (FragmentActivity) context;
                pwdFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
                pwdFragment.show(fa.getSupportFragmentManager(), "fix_type");
                // Returning false reports the long press as not consumed, so the view's other
                // touch handling still goes ahead after the dialog is shown.
                return false;
            }
        });
    }

    @Override
    public int getCount() {
        return foodItems.size();
    }

    @Override
    public Object getItem(int position) {
        return foodItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes for the rows after a deleted item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        View rowView = convertView;
        if (convertView == null) {
            holder = new Holder();
            rowView = inflater.inflate(R.layout.plan_intake_food_history_item, parent, false);
            //封装Holder
            holder.sd_food_item = rowView.findViewById(R.id.sd_food_item);
            holder.tv_food_name = rowView.findViewById(R.id.tv_food_name);
            holder.tv_food_calorie = rowView.findViewById(R.id.tv_food_calorie);
            holder.v_divider = rowView.findViewById(R.id.v_divider);
            holder.rl_item = rowView.findViewById(R.id.rl_item);
            holder.tv_eat_type = rowView.findViewById(R.id.tv_eat_type);
            holder.tv_food_weight = rowView.findViewById(R.id.tv_food_weight);
            holder.sl_menu = rowView.findViewById(R.id.sl_menu);
            // 封装Holder结束
            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }

        // A recycled row may come from the former last row, where the divider was hidden, so it is
        // made visible again before the last-row check further down.
        holder.v_divider.setVisibility(View.VISIBLE);


        final EatFoodHistoryEntity foodItem = foodItems.get(position);
        if (foodItem.getImageURL().contains("http")) {
            holder.sd_food_item.setImageURI(foodItem.getImageURL());
        } else if (foodItem.getImageURL().length() > 0) {
            holder.sd_food_item.setImageURI("file:///" + foodItem.getImageURL());
        } else if (foodItem.getImageURL().toString().trim().length() == 0) {
            HyLog.i("foodItem.getImageURL() 设置空白图片...");
            holder.sd_food_item.setImageDrawable(context.getDrawable(R.drawable.diet_defaultfood_114));
        }
        holder.tv_food_calorie.setText(DietCalculator.getFoodCalories(foodItem) + context.getResources().getString(R.string.kk));
        holder.tv_food_name.setText(foodItem.getFoodName());
        holder.tv_food_weight.setText(foodItem.getFoodWeight() + context.getResources().getString(R.string.info_g));
        String EatType = DietCalculator.getMealName(context, foodItem.getDiningCategory());
        holder.tv_eat_type.setText(EatType);
        // Hides the divider under the final row only; with 3 items, the row at position 2 has no
        // divider.
        if (position == foodItems.size() - 1) {
            holder.v_divider.setVisibility(View.GONE);
        }
        setRootLongClickListener(holder.rl_item, foodItem);
        return rowView;
    }

    /**
     * Swaps the list reference without calling notifyDataSetChanged, so the ListView shows the new
     * data only after the caller calls it.
     */
    public void setData(List<EatFoodHistoryEntity> foodItemList){
        this.foodItems = foodItemList;
    }
    public class Holder {

        public SimpleDraweeView sd_food_item;
        public TextView tv_food_name, tv_food_calorie, tv_food_weight;
        public View v_divider;
        public RelativeLayout rl_item;
        public SwipeMenuLayout sl_menu;
        private TextView tv_eat_type;
    }

    /**
     * Receives the adapter's own list after the removal, not a copy.
     */
    public interface OnDeleteItemListener {
        void onDelete(List<EatFoodHistoryEntity> remainingData);
    }

    private OnDeleteItemListener onDeleteItemListener;
    public void setOnDeleteItemListener(OnDeleteItemListener onDeleteItemListener) {
        this.onDeleteItemListener = onDeleteItemListener;
    }
}
