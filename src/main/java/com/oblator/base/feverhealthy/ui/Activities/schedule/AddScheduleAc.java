/*
 * Creates or edits one schedule entry, taking the date from a CalendarView, the hour and minute
 * from a picker dialog, and the title and content from two text fields. The sc_* fields hold the
 * chosen moment. They are written by initCalendar, the calendar listener and the picker listener,
 * and read by saveAndSetToDevice. A nonzero time extra loads the stored entry at that time, and
 * saving then replaces that entry. Saving also sends a fresh list to the band manager and closes
 * the screen.
 */
package com.oblator.base.feverhealthy.ui.Activities.schedule;

import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.ScheduleDataEntity;
import com.oblator.base.feverhealthy.greenDao.ScheduleDataOperator;
import com.oblator.base.feverhealthy.util.PickerDialogs;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.fragment.FragmentScheduleTimePicker;

import band.hy.HyBandManager;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.ScheduleData;

import dolphin.tools.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddScheduleAc extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra holding the entry's time in epoch milliseconds. A missing extra reads as 0,
     * which selects new-entry mode.
     */
    public final static String KEY_SCHEDULE_TIME = "key_schedule_time";
    private final String TAG = AddScheduleAc.class.getName();
    CalendarView schedule_calendar;
    private RelativeLayout schedule_ly_hour_set;
    private TextView schedule_time_text_day;
    private TextView schedule_time_text_hour;
    private EditText schedule_edit_title;
    private EditText schedule_edit_content;

    private int sc_year = 2019;
    /**
     * Zero-based like Calendar.MONTH and CalendarView. These values stay in use until the calendar's
     * initial date, a passed-in time or a calendar tap replaces them.
     */
    private int sc_month = 8;
    private int sc_day = 26;

    /**
     * Hour and minute keep the 8:00 start unless a passed-in time or the picker replaces them, so
     * a new entry shows 08:00 until the user picks a time.
     */
    private int sc_hour = 8;

    private int sc_minutes = 0;

    /**
     * Time of the entry being edited, or 0. When it is nonzero, saving first deletes the stored
     * entry at this time, so an edit replaces the entry instead of leaving a copy.
     */
    private long deleteScheduleTime = 0;

    /**
     * Called by the time picker. The picked values are stored before the label refresh, which
     * runOnUiThread runs at once on the UI thread and posts otherwise.
     */
    FragmentScheduleTimePicker.onTimeChangeListener listener = new FragmentScheduleTimePicker.onTimeChangeListener() {
        @Override
        public void onTimeChange(int hourOfDay, int minute) {
            HyLog.e(TAG, "listener hourOfDay = " + hourOfDay + ",minute = " + minute);
            sc_hour = hourOfDay;
            sc_minutes = minute;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTime(sc_hour, sc_minutes);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_schedule_ly);

        deleteScheduleTime = getIntent().getLongExtra(KEY_SCHEDULE_TIME, 0);

        initView(deleteScheduleTime);
    }

    /**
     * 初始化日历，若传入的时间不为0，则定位到该时间
     * 并展示该时间在本地存在的日程数据
     */
    private void initCalendar(long appointDateTime) {
        // Edit mode: the calendar, the sc_* fields and the day label all move to the passed time,
        // and the text fields are filled from the stored entry.
        if (appointDateTime != 0) {
            schedule_calendar.setDate(appointDateTime);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(appointDateTime));

            sc_year = calendar.get(Calendar.YEAR);
            sc_month = calendar.get(Calendar.MONTH);
            sc_day = calendar.get(Calendar.DAY_OF_MONTH);
            sc_hour = calendar.get(Calendar.HOUR_OF_DAY);
            sc_minutes = calendar.get(Calendar.MINUTE);
            // Month is zero-based, so one is added for display; a MONTH of 8 with day 26 reads
            // 9/26/ followed by the year.
            schedule_time_text_day.setText("" + (calendar.get(Calendar.MONTH) + 1) + "/"
                    + calendar.get(Calendar.DAY_OF_MONTH) + "/"
                    + calendar.get(Calendar.YEAR));

            // The lookup uses the exact passed Date. If nothing is stored there, the fields stay
            // empty.
            ScheduleDataEntity scheduleDataEntity = ScheduleDataOperator.getScheduleDataByDate(new Date(appointDateTime));
            if (scheduleDataEntity != null) {
                schedule_edit_title.setText(scheduleDataEntity.getScheduleTitle());
                schedule_edit_content.setText(scheduleDataEntity.getScheduleContent());
            }
        } else {
            // New-entry mode copies the date the calendar already shows, so saving without tapping
            // a day uses that date. Hour and minute are left unchanged.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(schedule_calendar.getDate());

            sc_year = calendar.get(Calendar.YEAR);
            sc_month = calendar.get(Calendar.MONTH);
            sc_day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        // The listener's month is zero-based like sc_month, so it goes straight into Calendar.set
        // when saving.
        schedule_calendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                HyLog.e(TAG, "year = " + year + ",month = " + month + ",dayOfMonth = " + dayOfMonth);

                sc_year = year;
                sc_month = month;
                sc_day = dayOfMonth;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        schedule_time_text_day.setText("" + (month + 1) + "/" + dayOfMonth + "/" + year);
                    }
                });
            }
        });
    }

    /**
     * Views must be looked up before initCalendar writes to them. setTime runs after initCalendar
     * so the hour label reflects a loaded entry's time.
     */
    private void initView(long appointDateTime) {
        findViewById(R.id.dial_schedule_back).setOnClickListener(this);
        findViewById(R.id.schedule_save_bt).setOnClickListener(this);

        schedule_calendar = findViewById(R.id.schedule_calendar);
        schedule_ly_hour_set = findViewById(R.id.schedule_ly_hour_set);
        schedule_time_text_day = findViewById(R.id.schedule_time_text_day);
        schedule_time_text_hour = findViewById(R.id.schedule_time_text_hour);
        schedule_edit_title = findViewById(R.id.schedule_edit_title);
        schedule_edit_content = findViewById(R.id.schedule_edit_content);

        schedule_ly_hour_set.setOnClickListener(this);

        initCalendar(appointDateTime);

        setTime(sc_hour, sc_minutes);
    }

    private void saveAndSetToDevice() {
        String scheduleTitle = schedule_edit_title.getText().toString();
        String scheduleContent = schedule_edit_content.getText().toString();

        // A blank title or content shows a toast and returns before anything is deleted or stored.
        if (StringUtil.isBlank(scheduleTitle)){
            ToastUtil3.showToast(getString(R.string.schedule_toast_input_tile));
            return;
        }
        if (StringUtil.isBlank(scheduleContent)){
            ToastUtil3.showToast(getString(R.string.schedule_toast_input_content));
            return;
        }

        //删除 同一个日历的数据
        if (deleteScheduleTime != 0) {
            // The old entry is removed by its original time, so moving an edited entry to another
            // date or hour does not leave it under the old time.
            ScheduleDataOperator.deleteByDateScheduleData(new Date(deleteScheduleTime));
        }

        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance starts at the current moment, and set() leaves seconds and
        // milliseconds untouched. They are cleared so the entry lands exactly on the chosen
        // minute, and two saves at the same picked minute give equal Dates.
        calendar.set(sc_year, sc_month, sc_day, sc_hour, sc_minutes);
        calendar.clear(Calendar.MILLISECOND);
        calendar.clear(Calendar.SECOND);

        ScheduleDataEntity entity = new ScheduleDataEntity();
        entity.setScheduleTime(calendar.getTime());
        entity.setScheduleTitle(scheduleTitle);
        entity.setScheduleContent(scheduleContent);
        entity.setSync(false);

        ScheduleDataOperator.addScheduleData(entity);

        List<ScheduleData> scheduleData = new ArrayList<>();

        // The band receives what the operator returns for the current time and 7, not only the
        // entry just saved. Each item is copied into a ScheduleData together with its sync flag.
        List<ScheduleDataEntity> entities = ScheduleDataOperator.getAllScheduleDataEntitiesByTimeAcrea(new Date(), 7);
        HyLog.e(TAG, "saveAndSetToDevice entities.size = " + entities.size());
        for (int i = 0; i < entities.size(); i++) {
            ScheduleDataEntity data = entities.get(i);
            HyLog.e(TAG, "data.time = " + data.getScheduleTime().getTime()
                    + ",title = " + data.getScheduleTitle()
                    + ",content = " + data.getScheduleContent()
                    + ",sync = " + data.getSync());
            scheduleData.add(new ScheduleData(data.getScheduleTime(),
                    data.getScheduleTitle(),
                    data.getScheduleContent(),
                    data.getSync()));
        }
        HyBandManager.getInstance().setScheduleData(scheduleData);

        // The screen closes straight after the hand-off, and ScheduleAc rebuilds its list in
        // onResume.
        finish();
    }

    /**
     * Pads hour and minute below 10 with a zero: 8 and 5 give 08:05, while 14 and 30 give 14:30.
     */
    private void setTime(int hour, int minutes) {
        String hourText = hour + "";
        if (hour < 10) {
            hourText = "0" + hour;
        }
        String minuteText = minutes + "";
        if (minutes < 10) {
            minuteText = "0" + minutes;
        }

        schedule_time_text_hour.setText("" + hourText + ":" + minuteText + "");
    }

    private void testAPI() {
        if (HyUserUtil.loginUser != null
                && HyUserUtil.loginUser.getBindDevice() != null
                && Producter.isHW31(HyUserUtil.loginUser.getBindDevice().getDeviceName())) {

            List<ScheduleData> list = new ArrayList<ScheduleData>();

            for (int i = 0; i < 1; i++) {
                Date time = new Date(new Date().getTime() + i * 24 * 60 * 60 * 1000);

                ScheduleData data = new ScheduleData(time, "日程title" + i,
                        "日程content" + i, true);

                list.add(data);
            }
            //设置到手环上
            HyBandManager.getInstance().setScheduleData(list);
        }
    }

    @Override
    public void onClick(View v) {
        // The time picker is seeded with the current sc_hour and sc_minutes and reports back
        // through listener.
        switch (v.getId()) {
            case R.id.dial_schedule_back:
                finish();
                break;
            case R.id.schedule_ly_hour_set:
                PickerDialogs.showScheduleTimePicker(this, sc_hour, sc_minutes, listener);
                break;
            case R.id.schedule_save_bt:
                saveAndSetToDevice();
                break;
        }
    }
}
