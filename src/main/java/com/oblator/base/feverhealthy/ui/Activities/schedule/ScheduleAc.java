/*
 * Shows the stored schedule entries as a list grouped under month headers and opens AddScheduleAc
 * to add or edit one. On each resume, initScheduleData rebuilds scheduleDataList from the store
 * and inserts a header item with null title and content wherever the month changes. The adapter
 * holds that same list instance, so clearing and refilling the list changes what the adapter
 * shows. A tap opens the editor with the entry's time, and the add button opens it with no time. A
 * long press asks for confirmation, then deletes by that time and rebuilds.
 */
package com.oblator.base.feverhealthy.ui.Activities.schedule;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.ScheduleDataEntity;
import com.oblator.base.feverhealthy.greenDao.ScheduleDataOperator;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.ScheduleData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日程管理界面
 */
public class ScheduleAc extends BaseActivity implements View.OnClickListener {
    private final String TAG = ScheduleAc.class.getName();
    private RecyclerView schedule_recycle_view;
    private ScheduleListAdapter recycleViewAdapter;
    /**
     * Shared by reference with the adapter. Adapter positions index straight into this list,
     * headers included.
     */
    private List<ScheduleData> scheduleDataList = new ArrayList<>();
    private TextView schedule_delete_hint_text;

    /**
     * Built on first use and reused for every later delete prompt.
     */
    private AlertDialog deleteScheduleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_schedule_list_ly);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        initScheduleData();
    }

    /**
     * Only entry rows call this, since month header rows have no click listeners. The position
     * indexes scheduleDataList.
     */
    private ScheduleListAdapter.OnListItemClickListener mOnListItemClickListener = new ScheduleListAdapter.OnListItemClickListener() {
        @Override
        public void onItemClicked(View view, final int position) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ScheduleData scheduleData = scheduleDataList.get(position);
                    if (scheduleData != null) {
                        HyLog.e(TAG, "onclick position = " + position + ",Schedule.Time = " + scheduleData.getScheduleTime());

                        gotoScheduleView(scheduleData);
                    }
                }
            });
        }
    };

    private ScheduleListAdapter.OnListItemLongClickListener mOnListItemLongClickListener = new ScheduleListAdapter.OnListItemLongClickListener() {
        @Override
        public void onItemLongClicked(final int position) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ScheduleData scheduleData = scheduleDataList.get(position);
                    if (scheduleData != null) {
                        HyLog.e(TAG, "onclick position = " + position + ",Schedule.Time = " + scheduleData.getScheduleTime());

                        deleteConfirmDialog(scheduleData);
                    }
                }
            });
        }
    };

    private void deleteConfirmDialog(final ScheduleData data) {
        if (deleteScheduleDialog == null) {
            deleteScheduleDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
            // Touching outside does not cancel, so only the two buttons close the prompt.
            deleteScheduleDialog.setCanceledOnTouchOutside(false);
        }

        // A long press while the prompt is open is ignored. Otherwise the layout is inflated again
        // with new button listeners, so the confirm button deletes this call's data and not an
        // earlier one's.
        if (!deleteScheduleDialog.isShowing()) {
            deleteScheduleDialog.show();
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_schedule_delete_confirm, null);
            deleteScheduleDialog.setContentView(view);
            view.findViewById(R.id.schedule_delete_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteScheduleDialog.dismiss();
                }
            });
            view.findViewById(R.id.schedule_delete_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteSchedule(data);

                    deleteScheduleDialog.dismiss();
                }
            });
        }
    }

    /**
     * Deletes by the entry's time, the same key AddScheduleAc uses, then rebuilds from the store
     * so the row and any header left without entries disappear.
     */
    private void deleteSchedule(ScheduleData scheduleData) {
        ScheduleDataOperator.deleteByDateScheduleData(scheduleData.getScheduleTime());

        initScheduleData();
    }

    private void gotoScheduleView(ScheduleData scheduleData) {
        Intent intent = new Intent(this, AddScheduleAc.class);

        // With null no extra is put, so AddScheduleAc reads 0 and opens an empty new entry.
        if (scheduleData != null) {
            intent.putExtra(AddScheduleAc.KEY_SCHEDULE_TIME, scheduleData.getScheduleTime().getTime());
        }

        startActivity(intent);
    }

    /**
     * 从本地库中获取 现存的日程，并生成可展示的数据
     */
    private void initScheduleData() {

        scheduleDataList.clear();

        // Headers follow the order the operator returns. One is added whenever an entry's month
        // differs from the previous entry's, so entries in January, January and February give
        // header, entry, entry, header, entry.
        List<ScheduleDataEntity> scheduleDataEntityList = ScheduleDataOperator.getAllScheduleDataEntities();

        // One-based month of the previous non-null entity; null entities are skipped without
        // updating it.
        int tempMonth = 0;
        for (int i = 0; i < scheduleDataEntityList.size(); i++) {

            ScheduleDataEntity data = scheduleDataEntityList.get(i);

            if (data != null) {
                HyLog.e(TAG, "initScheduleData time = " + data.getScheduleTime() + ",title = " + data.getScheduleTitle());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(data.getScheduleTime());

                //月主题生成
                if (i == 0) {
                    // A header reuses the entry's time so the adapter can print its month. The
                    // null title and content are what mark it as a header.
                    scheduleDataList.add(new ScheduleData(data.getScheduleTime(), null, null, false));
                } else if (tempMonth != calendar.get(Calendar.MONTH) + 1) {
                    scheduleDataList.add(new ScheduleData(data.getScheduleTime(), null, null, false));
                }

                //日程生成
                scheduleDataList.add(new ScheduleData(data.getScheduleTime(),
                        data.getScheduleTitle(),
                        data.getScheduleContent(),
                        data.getSync()));

                tempMonth = calendar.get(Calendar.MONTH) + 1;
            }
        }

        for (int i = 0; i < scheduleDataList.size(); i++) {
            ScheduleData data = scheduleDataList.get(i);
            if (data != null) {
                HyLog.e(TAG, "最终生成的展示数据 initScheduleData time = " + data.getScheduleTime() + ",title = " + data.getScheduleTitle());
            }
        }

        if (recycleViewAdapter != null) {
            recycleViewAdapter.notifyData(scheduleDataList);
        }

        // The delete hint shows only while the list has at least one item, header or entry.
        if (scheduleDataList.size() > 0) {
            schedule_delete_hint_text.setVisibility(View.VISIBLE);
        } else {
            schedule_delete_hint_text.setVisibility(View.GONE);
        }
    }

    private void initView() {
        schedule_recycle_view = findViewById(R.id.schedule_recycle_view);
        schedule_delete_hint_text = findViewById(R.id.schedule_delete_hint_text);

        findViewById(R.id.schedule_list_back).setOnClickListener(this);
        findViewById(R.id.schedule_list_add).setOnClickListener(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The adapter receives scheduleDataList itself, which is what lets clear and add in
        // initScheduleData reach it.
        recycleViewAdapter = new ScheduleListAdapter(scheduleDataList, this);
        recycleViewAdapter.setOnItemClickListener(mOnListItemClickListener);
        recycleViewAdapter.setOnItemLongClickListener(mOnListItemLongClickListener);
        schedule_recycle_view.setAdapter(recycleViewAdapter);
        schedule_recycle_view.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.schedule_list_back:
                finish();
                break;
            case R.id.schedule_list_add:
                gotoScheduleView(null);
                break;
        }
    }
}
