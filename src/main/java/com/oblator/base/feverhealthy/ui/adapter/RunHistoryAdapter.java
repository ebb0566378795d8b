/*
 * Lists recorded workouts, one RunHistoryEntity per row. Each row shows start time and day,
 * distance in kilometres or miles, pace or speed, duration, and a sport-specific mask and icon. It
 * also shows a route snapshot that Glide loads from a cached PNG or, failing that, from a remote
 * URL. Tapping a row opens a detail screen chosen by whether the workout has distance. A long
 * press asks for confirmation, then deletes the record locally and on the server, removes it from
 * the list and asks the hosting RunHistoryActivityNew to reload the stored month, so the context
 * must be that activity for deletion to work.
 */
package com.oblator.base.feverhealthy.ui.adapter;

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
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.util.MusicCommandUtil;
import com.oblator.base.feverhealthy.map.CacheDirHelper;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.map.RunningDetailActivity;
import com.oblator.base.feverhealthy.map.RunningOtherActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.RunHistoryActivityNew;
import com.oblator.base.feverhealthy.ui.fragment.ConfirmToDeleteFragment;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RunHistoryAdapter extends BaseAdapter {
    /**
     * The constructor keeps the caller's list instance, so removing a deleted entity here also
     * removes it from the caller's list.
     */
    private List<RunHistoryEntity> runHistoryEntities = new ArrayList<>();
    private LayoutInflater inflater;
    private FragmentActivity context;
    /**
     * Passed back to RunHistoryActivityNew.initViewData after a deletion so the screen reloads the
     * same period.
     */
    private int month;

    public RunHistoryAdapter(int month, FragmentActivity context, List<RunHistoryEntity> runHistoryEntities) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.runHistoryEntities = runHistoryEntities;
        this.month = month;
    }

    /**
     * Both formatters are shared static instances from SystemContant, applied to the record's
     * start time in milliseconds.
     */
    private String getFormatDate(long timeInMills) {
        return SystemContant.timeFormat0.format(timeInMills);
    }

    private String getFormatDayTime(long timeInMills) {
        return SystemContant.timeFormat13c.format(timeInMills);
    }

    private List<String> getLocList(RunHistoryEntity runHistoryEntity) {
        return runHistoryEntity.getLocations();
    }

    @Override
    public int getCount() {
        return runHistoryEntities.size();
    }

    /**
     * Rows are not selected through the list; click and long-click listeners sit on each row's
     * content root instead.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public Object getItem(int position) {
        return runHistoryEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RunHistoryEntity runHistoryEntity = runHistoryEntities.get(position);
        Holder holder = null;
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
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_run_start_time.setText(getFormatDate(runHistoryEntity.getTimeStart()));
        holder.tv_start_day.setText(getFormatDayTime(runHistoryEntity.getTimeStart()));
        // Total distance is divided by 1000 before display, then converted to miles when the
        // metric flag is off; for example 5234 gives 5.234, shown as "5.23" after truncation.
        float dis = runHistoryEntity.getTotalDistance() / 1000f;
        if (!UnitUtil.unit_length_Metric) {
            dis = SportCalculator.kmToMilesPrecise(dis);// 英里
            holder.tv_run_distance_unit.setText(context.getString(R.string.mi));
        }
        holder.tv_run_distance.setText(saveTwoDecimal(String.valueOf(dis)));
        //跑步距离为0，显示”--”，其他两项不变，不显示为0
        if(dis == 0 ){
            holder.tv_run_distance.setText("--");
        }
        // Pace is set before the switch, so a recycled row that last showed a speed value for type
        // "2" is overwritten; only type "2" replaces it with speed.
        holder.tv_run_pace.setText(MusicCommandUtil.formatMinutesSeconds(runHistoryEntity.getPace()));
        holder.tv_run_time.setText(MusicCommandUtil.formatHms(runHistoryEntity.getRunTime()));

        // Cancels any Glide load still pending for this recycled ImageView, so an image requested
        // for a previous row cannot arrive after rebinding and show on the wrong record.
        Glide.clear(holder.iv_default);
        // Image shown when loading the snapshot fails
        int errorResId = R.drawable.other;
        // Case "0" and unknown types share the running visuals and error image, while "11" keeps
        // "other".
        switch (runHistoryEntity.getSportsType()) {
            default:
            case "0":
                holder.iv_map_cover_layout.setImageDrawable(context.getDrawable(R.drawable.trainhistory_run_mask));
                holder.tv_run_pace.setText(MusicCommandUtil.formatMinutesSeconds(runHistoryEntity.getPace()));
                holder.iv_run_pace.setImageResource(R.drawable.sportshistory_pace_ic);
                holder.iv_default.setImageResource(R.drawable.running);
                errorResId = R.drawable.running;
                break;
            case "1":
                holder.iv_map_cover_layout.setImageDrawable(context.getDrawable(R.drawable.trainhistory_walk_mask));
                holder.iv_run_pace.setImageResource(R.drawable.sportshistory_step_ic);
                holder.iv_default.setImageResource(R.drawable.walking);
                errorResId = R.drawable.walking;
                break;
            case "3":
                holder.iv_map_cover_layout.setImageDrawable(context.getDrawable(R.drawable.trainhistory_ride_mask));
                holder.iv_run_pace.setImageResource(R.drawable.sportshistory_step_ic);
                holder.iv_default.setImageResource(R.drawable.bicycle);
                errorResId = R.drawable.bicycle;
                break;
            case "2":
                holder.iv_map_cover_layout.setImageDrawable(context.getDrawable(R.drawable.trainhistory_climb_mask));
                // Speed is computed by MusicCommandUtil from the raw total distance and run time,
                // then appended to an empty string to become text.
                holder.tv_run_pace.setText(MusicCommandUtil.calculateSpeed(runHistoryEntity.getTotalDistance(), runHistoryEntity.getRunTime()) + "");
                holder.iv_run_pace.setImageResource(R.drawable.sportshistory_speed_ic);
                holder.iv_default.setImageResource(R.drawable.climbing);
                errorResId = R.drawable.climbing;
                break;
            case "11":
                holder.iv_map_cover_layout.setImageDrawable(context.getDrawable(R.drawable.trainhistory_walk_mask));
                holder.iv_run_pace.setImageResource(R.drawable.sportshistory_step_ic);
                holder.iv_default.setImageResource(R.drawable.other);
                break;
        }

        // The cached snapshot is named by the record's start time, the same value the detail
        // screens receive. It is drawn into iv_default while iv_map stays hidden.
        String path = CacheDirHelper.snapshotDir + File.separator + runHistoryEntity.getTimeStart() + ".png";
        holder.iv_map.setVisibility(View.GONE);
        File file = new File(path);
        // With no cached file, a remote image is loaded only when runShot contains "http" in any
        // letter case; otherwise the sport drawable set in the switch remains. Either load shows
        // errorResId if it fails.
        if (!file.exists()) {
            if(runHistoryEntity.getRunShot()!=null && runHistoryEntity.getRunShot().toLowerCase().contains("http")){
                HyLog.e("runHistoryEntity.imageUrl():"+runHistoryEntity.getRunShot());
                Glide.with(context).load(runHistoryEntity.getRunShot()).error(errorResId).into(holder.iv_default);
            }
        }else {
            Glide.with(context).load(file).error(errorResId).into(holder.iv_default);
        }
        // Listeners are reattached on every bind so they capture this position's entity rather
        // than the one a recycled view showed before.
        setPicOnclickListener(holder.ll_content_root, runHistoryEntity);
        setRootLongClickListener(holder.ll_content_root, runHistoryEntity);
        return convertView;
    }


    /**
     * Caches the row's child views, found once at inflation and kept as the view tag, so rebinding
     * a recycled row skips findViewById.
     */
    public class Holder {
        public SimpleDraweeView iv_map;
        public TextView tv_run_start_time;
        public TextView tv_run_distance;
        public TextView tv_run_distance_unit;
        public TextView tv_run_pace;
        public TextView tv_run_time;
        public TextView tv_start_day;
        public LinearLayout ll_content_root;
        public RelativeLayout rl_no_pic;
        public ImageView iv_map_cover_layout;
        public ImageView iv_run_pace;
        public ImageView iv_default;
    }

    /**
     * 是否为中文环境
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
     * 保留两位小数
     */
    private String saveTwoDecimal(String str) {
        // Truncates rather than rounds: "5.239" becomes "5.23", while "5.2" and "5" have no second
        // decimal digit to cut and come back unchanged.
        String[] sourStr = str.split("\\.");
        if (sourStr.length > 1)
            if (sourStr[1].length() > 1)
                return sourStr[0] + "." + sourStr[1].substring(0, 2);
        return str;
    }

    /**
     * Records with zero or negative total distance open RunningOtherActivity and the others open
     * RunningDetailActivity; both receive the start time under KEY_RUN_START_TIME as their only
     * extra.
     */
    private void setPicOnclickListener(LinearLayout ll_pic_root, final RunHistoryEntity runHistoryEntity) {
        ll_pic_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runHistoryEntity != null) {
                    if(runHistoryEntity.getTotalDistance() <= 0){
                        Intent intent = new Intent(context, RunningOtherActivity.class);
                        intent.putExtra("KEY_RUN_START_TIME", runHistoryEntity.getTimeStart());
                        context.startActivity(intent);
                    }else{
                        Intent intent = new Intent(context, RunningDetailActivity.class);
                        intent.putExtra("KEY_RUN_START_TIME", runHistoryEntity.getTimeStart());
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * On confirm, the record is deleted from the local store, removed from the adapter's list with
     * a redraw, and deleted on the server through NetworkManager. The hosting activity then
     * reloads the month; the cast throws ClassCastException if the context is not a
     * RunHistoryActivityNew.
     */
    private void setRootLongClickListener(LinearLayout ll_content_root, final RunHistoryEntity runHistoryEntity) {
        ll_content_root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ConfirmToDeleteFragment confirmToDeleteFragment = new ConfirmToDeleteFragment();
                confirmToDeleteFragment.setContent(context.getResources().getString(R.string.Confirm_to_delete));
                confirmToDeleteFragment.setConfirmHandler(new ConfirmToDeleteFragment.Handler() {
                    @Override
                    public void process() {
                        RunHistoryOperator.deleteRunHistoryEntity(runHistoryEntity);
                        runHistoryEntities.remove(runHistoryEntity);
                        notifyDataSetChanged();
                        //删除训练数据
                        NetworkManager networkManager = new NetworkManager(context);
                        networkManager.deleteTrainingData(runHistoryEntity);
                        ((RunHistoryActivityNew) context).initViewData(month);
                    }
                });
                confirmToDeleteFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
                confirmToDeleteFragment.show(context.getSupportFragmentManager(), "fix_type");
                // Returning true consumes the long press, so the row's click listener does not
                // also fire and open a detail screen.
                return true;
            }
        });
    }

}
