/*
 * Binds a list of run history records to list rows, reusing row views through a Holder kept in
 * each view's tag. Each row shows the start time and day, the distance in km or miles, the pace
 * (or speed for climbing), the duration, and a picture. The picture comes from a cached snapshot
 * file named after the start time, else from a remote URL, else from the sport's default drawable.
 * Tapping a row opens a detail screen, and a long press asks for confirmation before the record is
 * deleted from the local database, the adapter's list and the server. The long press needs the
 * Context to be a RunStatisticActivity.
 */
package com.oblator.base.feverhealthy.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.map.CacheDirHelper;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.util.MusicCommandUtil;
import com.oblator.base.feverhealthy.map.RunStatisticActivity;
import com.oblator.base.feverhealthy.map.RunningDetailActivity;
import com.oblator.base.feverhealthy.map.RunningOtherActivity;
import com.oblator.base.feverhealthy.ui.fragment.ConfirmToDeleteFragment;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RunStatisticAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context context;

    /**
     * Holds the caller's list reference, not a copy, because the constructor and setData assign it
     * directly; removals made by the delete handler therefore also change the caller's list.
     */
    private List<RunHistoryEntity> runHistoryEntities = new ArrayList<>();

    public RunStatisticAdapter(Context context, List<RunHistoryEntity> runHistoryEntities) {
        this.inflater= LayoutInflater.from(context);
        this.context = context;
        this.runHistoryEntities = runHistoryEntities;
    }

    private String getFormatDate(long time) {
        return SystemContant.timeFormat0.format(time);
    }
    private String getFormatDayTime(long time) {
        return SystemContant.timeFormat13c.format(time);
    }


    /**
     * Together with isEnabled returning false, rows are not clickable as list items, so all taps
     * and long presses are handled by the listeners set on ll_content_root in getView.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getCount() {
        return runHistoryEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return runHistoryEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts for later rows after a deletion and cannot
        // identify a record.
        return position;
    }
    public class Holder {
        public SimpleDraweeView iv_map;
        public TextView tv_run_start_time,tv_start_day;
        public TextView tv_run_distance,tv_run_distance_unit,tv_run_pace,tv_run_time;
        public LinearLayout ll_content_root;
        public RelativeLayout rl_no_pic;
        public ImageView iv_map_cover_layout,iv_run_pace,iv_default;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Throws IndexOutOfBoundsException if the position is outside the current list.
        RunHistoryEntity runHistoryEntity = runHistoryEntities.get(position);
        Holder holder = null;
        String image = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.run_history_item, parent, false);
            holder.iv_map = convertView.findViewById(R.id.iv_map);
            holder.tv_run_start_time = convertView.findViewById(R.id.tv_run_start_time);
            holder.tv_run_distance = convertView.findViewById(R.id.tv_run_distance);
            holder.tv_run_distance_unit = convertView.findViewById(R.id.tv_run_distance_unit);
            holder.tv_run_pace = convertView.findViewById(R.id.tv_run_pace);
            holder.tv_run_time = convertView.findViewById(R.id.tv_run_time);
            holder.tv_start_day = convertView.findViewById(R.id.tv_start_day);
            holder.ll_content_root = convertView.findViewById(R.id.ll_content_root);
            holder.rl_no_pic = convertView.findViewById(R.id.rl_no_pic);
            holder.iv_map_cover_layout = convertView.findViewById(R.id.iv_map_cover_layout);
            holder.iv_run_pace = convertView.findViewById(R.id.iv_run_pace);
            holder.iv_default = convertView.findViewById(R.id.iv_default);
            // The tag stores the Holder so a recycled convertView skips the findViewById lookups
            // in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        //运动时间
        holder.tv_run_start_time.setText(getFormatDate(runHistoryEntity.getTimeStart()));
        holder.tv_start_day.setText(getFormatDayTime(runHistoryEntity.getTimeStart()));
        // Divides the stored total by 1000 to get km, for example 5234 becomes 5.234; in imperial
        // mode it is converted to miles and the unit label is changed.
        float run_distance_km = runHistoryEntity.getTotalDistance() / 1000f;
        if(!UnitUtil.unit_length_Metric){//imperial units
            run_distance_km = SportCalculator.kmToMilesPrecise(run_distance_km);
            holder.tv_run_distance_unit.setText(context.getString(R.string.mi));
        }
        // The string is cut, not rounded, to two decimals, so 5.239 is shown as 5.23.
        holder.tv_run_distance.setText(saveTwoDecimal(String.valueOf(run_distance_km)));
        // Only an exact 0 is replaced by "--"; a small non-zero distance still shows its truncated
        // digits.
        if (run_distance_km == 0) {
            holder.tv_run_distance.setText("--");
        }
        holder.tv_run_pace.setText(MusicCommandUtil.formatMinutesSeconds(runHistoryEntity.getPace()));
        holder.tv_run_time.setText(MusicCommandUtil.formatHms(runHistoryEntity.getRunTime()));
        int defaultPic = R.drawable.running;
        // sport type codes: "0" running, "1" walking, "2" climbing, "3" cycling, "11" other
        switch (runHistoryEntity.getSportsType()) {
            default:
            case "0":
                holder.iv_map_cover_layout.setImageDrawable(context.getDrawable(R.drawable.trainhistory_run_mask));
                holder.tv_run_pace.setText(MusicCommandUtil.formatMinutesSeconds(runHistoryEntity.getPace()));
                holder.iv_run_pace.setImageResource(R.drawable.sportshistory_pace_ic);
                holder.iv_default.setImageResource(R.drawable.running);
                defaultPic = R.drawable.running;
                break;
            case "1":
                holder.iv_map_cover_layout.setImageDrawable(context.getDrawable(R.drawable.trainhistory_walk_mask));
                holder.iv_run_pace.setImageResource(R.drawable.sportshistory_step_ic);
                holder.iv_default.setImageResource(R.drawable.walking);
                defaultPic = R.drawable.walking;
                break;
            case "3":
                holder.iv_map_cover_layout.setImageDrawable(context.getDrawable(R.drawable.trainhistory_ride_mask));
                holder.iv_run_pace.setImageResource(R.drawable.sportshistory_step_ic);
                holder.iv_default.setImageResource(R.drawable.bicycle);
                defaultPic = R.drawable.bicycle;
                break;
            case "2":
                holder.iv_map_cover_layout.setImageDrawable(context.getDrawable(R.drawable.trainhistory_climb_mask));
                // Climbing replaces the pace text set earlier with a speed computed from total
                // distance and run time; walking, cycling and other keep the pace text but show
                // the step icon.
                holder.tv_run_pace.setText(MusicCommandUtil.calculateSpeed(runHistoryEntity.getTotalDistance(), runHistoryEntity.getRunTime()) + "");
                holder.iv_run_pace.setImageResource(R.drawable.sportshistory_speed_ic);
                holder.iv_default.setImageResource(R.drawable.climbing);
                defaultPic = R.drawable.climbing;
                break;
            case "11":
                holder.iv_map_cover_layout.setImageDrawable(context.getDrawable(R.drawable.trainhistory_walk_mask));
                holder.iv_run_pace.setImageResource(R.drawable.sportshistory_step_ic);
                holder.iv_default.setImageResource(R.drawable.other);
                defaultPic = R.drawable.other;
                break;
        }
        // The cached snapshot path is the snapshot directory plus the start time plus ".png", for
        // example a start time of 1500 gives "<snapshotDir>/1500.png".
        String picUrl = CacheDirHelper.snapshotDir + File.separator + runHistoryEntity.getTimeStart() + ".png";
        // iv_map is always hidden, so every picture, cached or remote, is drawn into iv_default.
        holder.iv_map.setVisibility(View.GONE);
        if (new File(picUrl).exists()) {
            // If the cached file fails to decode, Glide shows the sport's default drawable
            // instead.
            Glide.with(context).load(new File(picUrl)).error(defaultPic).into(holder.iv_default);
        } else {
            image = runHistoryEntity.getRunShot();
            // Only values containing "http" are loaded; otherwise iv_default shows the sport's
            // default icon.
            if (image != null && image.toLowerCase().contains("http")) {
                HyLog.e("runHistoryEntity.imageUrl():" + image);
                Glide.with(context).load(image).error(defaultPic).into(holder.iv_default);
            } else {
                Glide.with(context).load(defaultPic).into(holder.iv_default);
            }
        }

        // Listeners are set again on every bind so a recycled row acts on the record it now shows,
        // not the one it showed before.
        setPicOnclickListener(holder.ll_content_root,runHistoryEntity);

        setRootLongClickListener(holder.ll_content_root, runHistoryEntity);
        return convertView;
    }

    /**
     * Reads the language from the current configuration locale; "zh" matches, and so does any
     * language code ending in "zh".
     */
    public boolean isZh() {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    /**
     * Returns the record's own locations list without copying it.
     */
    private List<String> getLocList(RunHistoryEntity runHistoryEntity) {
        return runHistoryEntity.getLocations();
    }
    /**
     * Splits on a literal dot and keeps at most two fractional digits: "1.999" becomes "1.99",
     * while "3.5" and "3" are returned unchanged.
     */
    private String saveTwoDecimal(String str) {
        String[] s = str.split("\\.");
        if (s.length > 1 && s[1].length() > 1) {
            s[1] = s[1].substring(0, 2);
            str = s[0] + "." + s[1];
        }
        return str;
    }
    private void setPicOnclickListener(LinearLayout ll_content_root, final RunHistoryEntity runHistoryEntity) {
        ll_content_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runHistoryEntity != null) {
                    Intent intent;
                    // A record with zero or negative distance opens RunningOtherActivity, and any
                    // positive distance opens RunningDetailActivity. Both receive the start time
                    // under KEY_RUN_START_TIME, so the start time serves as the key for finding
                    // the record.
                    if(runHistoryEntity.getTotalDistance() <=0){
                        intent = new Intent(context, RunningOtherActivity.class);
                        intent.putExtra("KEY_RUN_START_TIME", runHistoryEntity.getTimeStart());
                        context.startActivity(intent);
                    }
                    else {
                        intent = new Intent(context, RunningDetailActivity.class);
                        intent.putExtra("KEY_RUN_START_TIME", runHistoryEntity.getTimeStart());
                        context.startActivity(intent);
                    }
                }
            }
        });
    }
    private void setRootLongClickListener(LinearLayout ll_content_root, final RunHistoryEntity runHistoryEntity) {
        ll_content_root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ConfirmToDeleteFragment confirmFragment = new ConfirmToDeleteFragment();
                confirmFragment.setContent(context.getResources().getString(R.string.Confirm_to_delete));
                confirmFragment.setConfirmHandler(new ConfirmToDeleteFragment.Handler() {
                    @Override
                    public void process() {
                        // The local row is deleted first, then the record is removed from the
                        // adapter's list and the list is redrawn, and the server delete comes
                        // last. A failing network request therefore does not keep the row on
                        // screen.
                        RunHistoryOperator.deleteRunHistoryEntity(runHistoryEntity);
                        runHistoryEntities.remove(runHistoryEntity);
                        notifyDataSetChanged();
                        new NetworkManager(context).deleteTrainingData(runHistoryEntity);
                    }
                });
                confirmFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
                // The cast throws ClassCastException unless the adapter was created with a
                // RunStatisticActivity as its Context.
                confirmFragment.show(((RunStatisticActivity) context).getSupportFragmentManager(), "fix_type");
                // Returning true consumes the long press, so the row's click listener does not
                // fire when the finger lifts.
                return true;
            }
        });
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the caller must call it
     * for the rows to refresh.
     */
    public void setData(List<RunHistoryEntity> orderList) {
        this.runHistoryEntities = orderList;
    }
}
