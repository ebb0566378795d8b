/*
 * Binds a list of eaten-food history records to list rows that show a picture, name, calories,
 * weight and meal label, and lets the user edit or delete each record. Rows are reused through a
 * Holder kept in the view tag. A record can be deleted from the swipe menu's delete button, or by
 * confirming a dialog after a long press. Either way it is removed from the database and from the
 * shared list, the rows are redrawn, and the remaining records are passed to an optional
 * OnDeleteItemListener. Editing opens a food-record dialog filled from the record; on save, the
 * edited record replaces that row in a new list and is written back through
 * EatFoodHistoryOperator.
 */
package com.oblator.base.feverhealthy.ui.adapter.food;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.oblator.base.feverhealthy.ui.fragment.food.FragmentFoodRecord;
import com.oblator.base.feverhealthy.ui.widget.RecordFoodRulerView;
import com.oblator.base.feverhealthy.ui.widget.SwipeMenuLayout;

import ixdevia.desaypatterns.patterns.HyLog;

import java.util.ArrayList;
import java.util.List;

public class EatFoodHistoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private OnDeleteItemListener onDeleteItemListener;

    /**
     * Starts empty, so the one-argument constructor gives zero rows. The other constructor and
     * setData keep the caller's list object itself, so deletions made here also remove entries
     * from the caller's list.
     */
    private List<EatFoodHistoryEntity> foodItems = new ArrayList<EatFoodHistoryEntity>();

    /**
     * Caches a row's child views so findViewById runs only when a row view is first inflated, not
     * on every bind.
     */
    public class Holder {
        public SimpleDraweeView sd_food_item;
        public TextView tv_food_name;
        public TextView tv_food_calorie;
        public View v_divider;
        public RelativeLayout rl_item;
        private TextView tv_eat_type;
        public TextView tv_food_weight;
        public Button btn_delete;
        public Button btn_edit;
        public SwipeMenuLayout sl_menu;
    }

    public EatFoodHistoryAdapter(Context context, List<EatFoodHistoryEntity> foodItems) {
        this.foodItems = foodItems;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public EatFoodHistoryAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * A long press opens a confirm dialog, and the record is deleted only when the user confirms.
     * It is then removed from storage and the list, the rows are redrawn, and the listener gets
     * the remaining records. The dialog is shown on the context's support fragment manager, so the
     * context must be a FragmentActivity or the cast throws ClassCastException.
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
                        if (onDeleteItemListener != null) {
                            onDeleteItemListener.onDelete(foodItems);
                        }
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
        // Ids are plain positions, so after a deletion every later row's id shifts down by one.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final Holder holder;
        // A null view means there is no row to recycle, so the row is inflated and its children
        // cached; otherwise the holder stored in the tag is reused.
        if (view == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.intake_food_history_item, parent, false);
            holder.sd_food_item = view.findViewById(R.id.sd_food_item);
            holder.tv_food_name = view.findViewById(R.id.tv_food_name);
            holder.tv_food_calorie = view.findViewById(R.id.tv_food_calorie);
            holder.v_divider = view.findViewById(R.id.v_divider);
            holder.rl_item = view.findViewById(R.id.rl_item);
            holder.tv_eat_type = view.findViewById(R.id.tv_eat_type);
            holder.tv_food_weight = view.findViewById(R.id.tv_food_weight);
            holder.btn_delete = view.findViewById(R.id.btn_delete);
            holder.btn_edit = view.findViewById(R.id.btn_edit);
            holder.sl_menu = view.findViewById(R.id.sl_menu);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Reset on every bind because a recycled view may still have GONE from when it was the
        // last row.
        holder.v_divider.setVisibility(View.VISIBLE);
        final EatFoodHistoryEntity foodItem = foodItems.get(position);

        if(foodItem.getImageURL().contains("http")){
            holder.sd_food_item.setImageURI(foodItem.getImageURL());
        }else if (foodItem.getImageURL().length()>0){
            holder.sd_food_item.setImageURI("file:///"+foodItem.getImageURL());
        }else
        if (foodItem.getImageURL().toString().trim().length()==0) {//设置空的图片
            HyLog.i("foodItem.getImageURL() 设置空白图片...");
            holder.sd_food_item.setImageDrawable(context.getDrawable(R.drawable.diet_defaultfood_114));
        }

        holder.tv_food_calorie.setText(DietCalculator.getFoodCalories(foodItem) + context.getResources().getString(R.string.kk));
        holder.tv_food_name.setText(foodItem.getFoodName());
        holder.tv_food_weight.setText(foodItem.getFoodWeight() + context.getResources().getString(R.string.info_g));
        String type = DietCalculator.getMealName(context, foodItem.getDiningCategory());
        holder.tv_eat_type.setText(type);

        // Only the last row hides its divider, e.g. with 3 records only position 2.
        if (position == foodItems.size() - 1) {
            holder.v_divider.setVisibility(View.GONE);
        }

        // Listeners are attached again on every bind so they capture this row's position and
        // record rather than those the recycled view showed before.
        setRootLongClickListener(holder.rl_item, foodItem);
        // Final copies let the anonymous listeners below reach this row's swipe menu.
        final SwipeMenuLayout tempSL = holder.sl_menu;
        final Holder tempHolder = holder;
        holder.btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final FragmentFoodRecord fragmentFoodRecord = new FragmentFoodRecord();
                FragmentActivity activity = (FragmentActivity) context;
                fragmentFoodRecord.setImageURL(foodItem.getImageURL());
                //totalIntakeCalorie(kal) = per100InCalorie(kal/100g) * (foodCellCountOrWeight(g) / 100
                //&& per100InCalorie(kal/100g) = totalIntakeCalorie(kal) / (foodCellCountOrWeight(g) / 100)
                int totalIntakeCalorie = Integer.valueOf(DietCalculator.getFoodCalories(foodItem));
                HyLog.i("totalIntakeCalorie:" + totalIntakeCalorie);
                // Reverses the formula above to get calories per 100 g: 150 kcal at 200 g gives
                // 150 / 2.0 = 75.0. The float cast keeps fractional weights, so 50 g gives 0.5
                // rather than 0. A weight of 0 gives Infinity, or NaN when calories are also 0.
                float per100InCalorie = totalIntakeCalorie / ((float) foodItem.getFoodWeight() / 100);

                // Math.ceil returns a double, so the dialog gets text such as 75.0, and 74.2 is
                // rounded up to 75.0.
                fragmentFoodRecord.setCalorie(Math.ceil(per100InCalorie) + "");
                fragmentFoodRecord.setFoodName(foodItem.getFoodName());
                fragmentFoodRecord.setTimestamp(foodItem.getTimeStamp());
                fragmentFoodRecord.setDiningType(foodItem.getDiningCategory());
                fragmentFoodRecord.setFoodType(foodItem.getCategory());


                HyLog.i("foodItem.getDiningCategory():" + foodItem.getDiningCategory());
                // mFirstScale is static, so this weight is shared by every ruler view; it is set
                // here so the value is in place before the dialog is shown.
                RecordFoodRulerView.mFirstScale = foodItem.getFoodWeight();

                // On save, a new list is built that holds the edited record at the position
                // captured at bind time and copies every other record. The list is then shown and
                // persisted, and the row's swipe menu is closed.
                fragmentFoodRecord.setOnRecordOnClickListener(new FragmentFoodRecord.OnRecordOnClickListener() {
                    @Override
                    public void onRecord(EatFoodHistoryEntity eatFoodHistoryEntity) {

                        HyLog.i("eatFoodHistoryEntity");
                        List<EatFoodHistoryEntity> updateEatFoodHistorys = new ArrayList<EatFoodHistoryEntity>();
                        for (int i = 0; i < foodItems.size(); i++) {
                            if (i == position) {
                                HyLog.i("更新EatFoodHistoryEntity :" + eatFoodHistoryEntity.getFoodWeight());
                                updateEatFoodHistorys.add(eatFoodHistoryEntity);
                            } else {
                                updateEatFoodHistorys.add(foodItems.get(i));
                            }
                        }
                        // setData does not refresh the rows by itself, so notifyDataSetChanged
                        // follows it.
                        setData(updateEatFoodHistorys);
                        notifyDataSetChanged();
                        EatFoodHistoryOperator.addEatFoodHistoryEntity(context, eatFoodHistoryEntity);
                        if (tempHolder != null)
                            tempHolder.sl_menu.quickClose();
                    }
                });
                fragmentFoodRecord.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
                fragmentFoodRecord.show(activity.getSupportFragmentManager(), "fix_type");
            }
        });

        // This delete acts at once, with no confirmation, unlike the long-press path. It closes
        // the swipe menu before the refresh and then reports the remaining records to the
        // listener.
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EatFoodHistoryOperator.deleteFoodHistoryEntity(foodItem);
                foodItems.remove(foodItem);
                tempSL.quickClose();
                notifyDataSetChanged();
                if (onDeleteItemListener != null) {
                    onDeleteItemListener.onDelete(foodItems);
                }
            }
        });
        return view;
    }

    /**
     * Only replaces the list reference; callers must call notifyDataSetChanged for the visible
     * rows to change.
     */
    public void setData(List<EatFoodHistoryEntity> foodItems) {
        this.foodItems = foodItems;
    }

    public void setOnDeleteItemListener(OnDeleteItemListener onDeleteItemListener) {
        this.onDeleteItemListener = onDeleteItemListener;
    }

    /**
     * Receives the adapter's own list after each deletion, the same object the adapter keeps
     * using.
     */
    public interface OnDeleteItemListener {
        void onDelete(List<EatFoodHistoryEntity> data);
    }
}
