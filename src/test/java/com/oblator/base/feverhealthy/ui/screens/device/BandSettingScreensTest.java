package com.oblator.base.feverhealthy.ui.screens.device;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.ScheduleDataEntity;
import com.oblator.base.feverhealthy.greenDao.ScheduleDataOperator;
import com.oblator.base.feverhealthy.ui.Activities.AlarmSelectRepeatActivity;
import com.oblator.base.feverhealthy.ui.Activities.DisplayModeActivity;
import com.oblator.base.feverhealthy.ui.Activities.HandUpActivity;
import com.oblator.base.feverhealthy.ui.Activities.HeartRateSettingActivity;
import com.oblator.base.feverhealthy.ui.Activities.HeartRateMonitorActivity;
import com.oblator.base.feverhealthy.ui.Activities.NewAlarmActivity;
import com.oblator.base.feverhealthy.ui.Activities.NoSleepActivity;
import com.oblator.base.feverhealthy.ui.Activities.NoticeActivity;
import com.oblator.base.feverhealthy.ui.Activities.RunPreActivity;
import com.oblator.base.feverhealthy.ui.Activities.PaiSettingsActivity;
import com.oblator.base.feverhealthy.ui.Activities.ProductActivity;
import com.oblator.base.feverhealthy.ui.Activities.SleepModeActivity;
import com.oblator.base.feverhealthy.ui.Activities.UnitsActivity;
import com.oblator.base.feverhealthy.ui.Activities.VibrationAndBrightnessActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.AcGoalSettingActivity;
import com.oblator.base.feverhealthy.ui.Activities.schedule.AddScheduleAc;
import com.oblator.base.feverhealthy.ui.Activities.schedule.ScheduleAc;
import com.oblator.base.feverhealthy.ui.fragment.FragmentSingleRunPicker;
import com.oblator.base.feverhealthy.ui.widget.NormalRulerView;
import com.oblator.base.feverhealthy.ui.widget.RulerView;
import com.oblator.base.feverhealthy.ui.states.AppStatusConstant;
import com.oblator.base.feverhealthy.ui.states.AppStatusManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import band.host.BandStandIn;
import ixdevia.blelab.Bands;
import ixdevia.databaselib.dataOperator.PaiSettingDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.SleepMode;
import ixdevia.desaypatterns.patterns.UserSettings;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The setting screens of a connected band, opened as the app opens them (from the device hub where it has a row): each shows the stored choice, stores a new one and sends it. */
@RunWith(RobolectricTestRunner.class)
public class BandSettingScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingDataOperator stored = new SettingDataOperator(app);
    @Rule
    public final Bands.Service service = new Bands.Service();
    private BandStandIn band;
    private String account;

    /** A user bound to a connected HX03 band, with the given settings stored. */
    private void connected(String address, UserSettings settings) throws Exception {
        connected(new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX03", address), settings);
    }

    private void connected(BandStandIn device, UserSettings settings) throws Exception {
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL); // as the launcher leaves it
        band = service.connect(Bands.inRangeAndBound(device, settings));
        account = settings.getUserAccount();
        band.received.clear();
    }

    /** Clicks a row of the hub and opens the screen that it starts. */
    private <T extends Activity> T fromHub(int row, Class<T> screen) {
        ProductActivity hub = Robolectric.buildActivity(ProductActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        service.deliver();
        band.received.clear();
        hub.findViewById(row).performClick();
        Intent next = Shadows.shadowOf(hub).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Leaves the screen by its back button and hands what it queued to the service. */
    private void back(Activity screen, int button) {
        screen.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        service.deliver();
    }

    private UserSettings saved() {
        return stored.getUserSettings(account);
    }

    @Test
    public void displayModeShowsStoresAndSendsTheOrientation() throws Exception {
        UserSettings settings = new UserSettings("display@example.com");
        settings.setDisplay(2);
        connected("11:22:33:44:55:B0", settings);

        DisplayModeActivity screen = fromHub(R.id.rl_display, DisplayModeActivity.class);
        assertTrue(((CheckBox) screen.findViewById(R.id.checkbox_2)).isChecked());
        screen.findViewById(R.id.display_right_ly).performClick();
        back(screen, R.id.display_back);

        assertEquals(3, saved().getDisplay());
        waitFor(() -> band.received.contains("3"), band);
    }

    @Test
    public void sleepModeShowsStoresAndSendsTheSwitch() throws Exception {
        connected("11:22:33:44:55:B1", new UserSettings("sleep@example.com"));

        SleepModeActivity screen = fromHub(R.id.rl_sleep_mode, SleepModeActivity.class);
        CheckBox onOff = screen.findViewById(R.id.checkbox);
        boolean was = saved().getSleepMode().isEnable();
        assertEquals(was, onOff.isChecked());
        onOff.performClick();
        back(screen, R.id.long_sit_back);

        SleepMode now = saved().getSleepMode();
        assertEquals(!was, now.isEnable());
        // the command's prefix is hidden (blank): the band gets start, end and the switch
        waitFor(() -> band.received.contains(now.getStartTime() + "," + now.getEndTime() + "," + (was ? 0 : 1)), band);
    }

    @Test
    public void wristRaiseStoresAndSendsTheHand() throws Exception {
        UserSettings settings = new UserSettings("hand@example.com");
        settings.setRaisingLight(0);
        connected("11:22:33:44:55:B2", settings);

        HandUpActivity screen = Robolectric.buildActivity(HandUpActivity.class).setup().get();
        assertFalse(((CheckBox) screen.findViewById(R.id.checkbox)).isChecked());
        ((CheckBox) screen.findViewById(R.id.checkbox)).performClick();
        ((CheckBox) screen.findViewById(R.id.checkbox_right)).performClick();
        back(screen, R.id.btn_back);

        assertEquals(3, saved().getRaisingLight());
        // the command's prefix is hidden (blank): the band gets the value alone
        waitFor(() -> band.received.contains("3"), band);
    }

    @Test
    public void heartRateMonitorStoresAndSendsAutomaticMeasuring() throws Exception {
        connected("11:22:33:44:55:B3", new UserSettings("monitor@example.com"));

        HeartRateMonitorActivity screen = Robolectric.buildActivity(HeartRateMonitorActivity.class).setup().get();
        assertFalse(((CheckBox) screen.findViewById(R.id.checkbox_auto)).isChecked());
        ((CheckBox) screen.findViewById(R.id.checkbox_auto)).performClick();
        back(screen, R.id.btn_back);

        assertTrue(saved().getAutoHeartRateTest());
        waitFor(() -> "1".equals(band.settings.get("AT+HRMONITOR")), band);
    }

    @Test
    public void alarmScreenShowsEditsStoresAndSendsTheAlarm() throws Exception {
        UserSettings settings = new UserSettings("alarm@example.com");
        settings.setAlarms(new ArrayList<>(Collections.singletonList(new IxdeviaAlarm(true, "0111110", "0730", "work"))));
        connected("11:22:33:44:55:B4", settings);

        NewAlarmActivity alarms = fromHub(R.id.rl_alarm, NewAlarmActivity.class);
        assertEquals(app.getString(R.string.alarm_work), ((TextView) alarms.findViewById(R.id.tv_day1)).getText().toString());
        alarms.findViewById(R.id.alarm1Layout1).performClick();

        // the repeat days: Monday to Friday stored, Saturday added
        alarms.findViewById(R.id.ll_setRepeat).performClick();
        Intent pick = Shadows.shadowOf(alarms).getNextStartedActivityForResult().intent;
        AlarmSelectRepeatActivity repeat = Robolectric.buildActivity(AlarmSelectRepeatActivity.class, pick).setup().get();
        assertTrue(((CheckBox) repeat.findViewById(R.id.rb_5)).isChecked());
        assertFalse(((CheckBox) repeat.findViewById(R.id.rb_6)).isChecked());
        repeat.findViewById(R.id.rb_6).performClick();
        repeat.findViewById(R.id.alarm_back).performClick();
        Shadows.shadowOf(alarms).receiveResult(pick, Shadows.shadowOf(repeat).getResultCode(), Shadows.shadowOf(repeat).getResultIntent());

        TimePicker time = alarms.findViewById(R.id.timePicker);
        time.setHour(6);
        time.setMinute(45);
        alarms.findViewById(R.id.alarm_edit_save).performClick();
        back(alarms, R.id.alarm_back);
        back(alarms, R.id.alarm_back);

        IxdeviaAlarm first = saved().getAlarms().get(0);
        assertEquals("0645", first.getAlarmTime());
        assertEquals("0111111", first.getCycleTime());
        // slot 00, the time, then the Sunday-first days with the enable bit as hex (0111111 1 = 7F)
        waitFor(() -> band.received.contains("AT+ALARM=0006457F"), band);
    }

    @Test
    public void vibrationAndBrightnessShareTheScreenAndSendTheirOwnCommand() throws Exception {
        UserSettings settings = new UserSettings("vibrate@example.com");
        settings.setVibrate(2);
        settings.setBrightness(255);
        connected("11:22:33:44:55:B5", settings);
        stored.updateSettings(SettingDataOperator.DATA_SETTING_BRIGHTNESS, settings); // the overwrite on login leaves it out

        Activity vibration = fromHub(R.id.rl_vibrate, VibrationAndBrightnessActivity.class);
        assertTrue(((CheckBox) vibration.findViewById(R.id.checkbox_middle)).isChecked());
        vibration.findViewById(R.id.vibration_high_ly).performClick();
        back(vibration, R.id.vibration_back);
        assertEquals(3, saved().getVibrate());
        waitFor(() -> band.received.contains("3"), band);

        Activity brightness = fromHub(R.id.rl_light_level, VibrationAndBrightnessActivity.class);
        assertTrue(((CheckBox) brightness.findViewById(R.id.checkbox_high)).isChecked());
        brightness.findViewById(R.id.vibration_low_ly).performClick();
        back(brightness, R.id.vibration_back);
        assertEquals(0, saved().getBrightness());
        assertEquals(3, saved().getVibrate());
        waitFor(() -> band.received.contains("0"), band);
    }

    @Test
    public void stepGoalShowsStoresAndSendsTheGoal() throws Exception {
        UserSettings settings = new UserSettings("goal@example.com");
        settings.setGoalNumber(9000);
        connected("11:22:33:44:55:B6", settings);

        AcGoalSettingActivity screen = Robolectric.buildActivity(AcGoalSettingActivity.class).setup().get();
        assertEquals("9000", ((TextView) screen.findViewById(R.id.tv_goal_step)).getText().toString());
        // the ruler ends its scroll at 12000 steps
        ((NormalRulerView) screen.findViewById(R.id.ac_set_ruler)).computeScrollTo(12000f);
        screen.findViewById(R.id.ac_set_confirm).performClick();
        service.deliver();

        assertEquals(12000, saved().getGoalNumber());
        waitFor(() -> "12000".equals(band.settings.get("AT+DEST")), band);
    }

    @Test
    public void unitsShowStoreAndSendTheDistanceUnit() throws Exception {
        connected("11:22:33:44:55:B7", new UserSettings("units@example.com"));

        UnitsActivity screen = Robolectric.buildActivity(UnitsActivity.class).setup().get();
        assertTrue(((CheckBox) screen.findViewById(R.id.checkbox_Metric_length)).isChecked());
        screen.findViewById(R.id.length_unit_imperial_ly).performClick();
        screen.findViewById(R.id.weight_unit_imperial_ly).performClick();
        back(screen, R.id.unit_back);

        assertEquals(0, saved().getDistanceUnit());
        assertEquals(0, saved().getWeightUnit());
        // the command's prefix is hidden (blank): the band gets the unit alone
        waitFor(() -> band.received.contains("0"), band);
    }

    @Test
    public void paiModeStoresAndSwitchesOnAutomaticHeartRate() throws Exception {
        connected("11:22:33:44:55:B8", new UserSettings("pai@example.com"));
        PaiSettings pai = new PaiSettings(account);
        pai.setPaiMode(0);
        pai.setRestingHeartRate(60);
        pai.setMaxHeartRate(180);
        new PaiSettingDataOperator(app).insertPaiSettings(pai);

        PaiSettingsActivity screen = Robolectric.buildActivity(PaiSettingsActivity.class).setup().get();
        assertTrue(((CheckBox) screen.findViewById(R.id.normal_mode_cb)).isChecked());
        assertEquals("180", ((TextView) screen.findViewById(R.id.max_heart_rate_value)).getText().toString());
        screen.findViewById(R.id.pai_mode_cb).performClick();
        back(screen, R.id.rl_back);

        assertEquals(1, new PaiSettingDataOperator(app).getPaiSetting(account).getPaiMode());
        // PAI needs the band to measure the heart rate by itself
        assertTrue(saved().getAutoHeartRateTest());
        waitFor(() -> "1".equals(band.settings.get("AT+HRMONITOR")), band);
    }

    @Test
    public void antiSleepStartsForTheChosenTimeAndStops() throws Exception {
        connected("11:22:33:44:55:B9", new UserSettings("awake@example.com"));

        NoSleepActivity screen = Robolectric.buildActivity(NoSleepActivity.class).setup().get();
        service.deliver();
        // the start button shows once the band has answered the status query
        View start = screen.findViewById(R.id.no_sleep_start);
        waitFor(() -> start.getVisibility() == View.VISIBLE, band);
        ((RulerView) screen.findViewById(R.id.no_sleep_ruler)).computeScrollTo(120f);
        start.performClick();
        service.deliver();
        waitFor(() -> band.received.contains("AT+NOSLEEP:120"), band);

        start.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_sign_out).performClick();
        service.deliver();
        waitFor(() -> band.received.contains("AT+NOSLEEP:0"), band);
    }

    @Test
    public void scheduleScreensEditAStoredEntryAndSendTheWeek() throws Exception {
        connected(new BandStandIn(BandStandIn.Kind.HY, "HX 03", "22:33:44:55:66:B0"), new UserSettings("plan@example.com"));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 9);
        tomorrow.set(Calendar.MINUTE, 30);
        tomorrow.clear(Calendar.SECOND);
        tomorrow.clear(Calendar.MILLISECOND);
        ScheduleDataEntity entry = new ScheduleDataEntity();
        entry.setScheduleTime(tomorrow.getTime());
        entry.setScheduleTitle("Dentist");
        entry.setScheduleContent("Bring the card");
        entry.setSync(false);
        ScheduleDataOperator.addScheduleData(entry);

        ScheduleAc list = fromHub(R.id.rl_schedule, ScheduleAc.class);
        RecyclerView rows = list.findViewById(R.id.schedule_recycle_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        View row = null;
        for (int i = 0; i < rows.getChildCount() && row == null; i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.schedule_title);
            if (title != null && "Dentist".contentEquals(title.getText())) {
                row = rows.getChildAt(i).findViewById(R.id.schedule_list_layout);
            }
        }
        row.performClick();
        ShadowLooper.idleMainLooper();
        Intent edit = Shadows.shadowOf(list).getNextStartedActivity();
        AddScheduleAc add = Robolectric.buildActivity(AddScheduleAc.class, edit).setup().get();
        EditText title = add.findViewById(R.id.schedule_edit_title);
        assertEquals("Dentist", title.getText().toString());
        title.setText("Doctor");
        add.findViewById(R.id.schedule_save_bt).performClick();
        service.deliver();

        assertEquals("Doctor", ScheduleDataOperator.getScheduleDataByDate(tomorrow.getTime()).getScheduleTitle());
        // one frame per entry: index, year-2000, month, day, hour, minute, then the title
        String frame = String.format("00 %02x %02x %02x 09 1e 44 6f 63 74 6f 72", tomorrow.get(Calendar.YEAR) - 2000,
                tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
        waitFor(() -> band.settings.containsKey("31 0b"), band);
        assertTrue(band.settings.get("31 0b"), band.settings.get("31 0b").endsWith(frame));
    }

    @Test
    public void aNewScheduleEntryIsStoredOnTheDayTheCalendarShows() throws Exception {
        connected(new BandStandIn(BandStandIn.Kind.HY, "HX 03", "22:33:44:55:66:B1"), new UserSettings("today@example.com"));
        ScheduleAc list = fromHub(R.id.rl_schedule, ScheduleAc.class);
        list.findViewById(R.id.schedule_list_add).performClick();
        AddScheduleAc add = Robolectric.buildActivity(AddScheduleAc.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.schedule_edit_title)).setText("Gym");
        ((EditText) add.findViewById(R.id.schedule_edit_content)).setText("Legs");
        Calendar shown = Calendar.getInstance();
        shown.setTimeInMillis(((CalendarView) add.findViewById(R.id.schedule_calendar)).getDate());
        add.findViewById(R.id.schedule_save_bt).performClick(); // no day tapped

        ScheduleDataEntity entry = null;
        for (ScheduleDataEntity row : ScheduleDataOperator.getAllScheduleDataEntities()) {
            if ("Gym".equals(row.getScheduleTitle())) {
                entry = row;
            }
        }
        Calendar saved = Calendar.getInstance();
        saved.setTime(entry.getScheduleTime());
        assertEquals(shown.get(Calendar.YEAR), saved.get(Calendar.YEAR));
        assertEquals(shown.get(Calendar.DAY_OF_YEAR), saved.get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void sportNoticeTellsTheBandARunStarts() throws Exception {
        connected("11:22:33:44:55:BA", new UserSettings("run@example.com"));

        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        notice.findViewById(R.id.btn_continue).performClick();
        service.deliver();

        assertEquals(RunPreActivity.class.getName(), Shadows.shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> "1".equals(band.settings.get("AT+RUN")), band);
    }

    @Test
    public void heartRateSettingsStoreAndSendTheSportLimitAndAutomaticMeasuring() throws Exception {
        UserSettings settings = new UserSettings("limit@example.com");
        settings.setSportHeartRateState(true);
        settings.setSportMaxHeartRate(150);
        settings.setAutoHeartRateTest(false);
        connected(new BandStandIn(BandStandIn.Kind.HY, "HX 03", "22:33:44:55:66:B1"), settings);

        HeartRateSettingActivity screen = Robolectric.buildActivity(HeartRateSettingActivity.class).setup().get();
        assertEquals("150", ((TextView) screen.findViewById(R.id.btv_heart)).getText().toString());
        screen.findViewById(R.id.rl_hhr).performClick();
        ShadowLooper.idleMainLooper();
        FragmentSingleRunPicker picker = (FragmentSingleRunPicker) screen.getSupportFragmentManager().findFragmentByTag("fix_type");
        picker.setPickerIndex(7); // 135, 140, ... 170
        picker.getView().findViewById(R.id.tv_confirm).performClick();
        CheckBox auto = screen.findViewById(R.id.checkbox_autoorme);
        auto.setPressed(true);
        auto.performClick();
        back(screen, R.id.rl_back);

        assertEquals(170, saved().getSportMaxHeartRate());
        assertTrue(saved().getAutoHeartRateTest());
        // the settings frame: sport limit on, 170 (aa), automatic measuring on
        waitFor(() -> String.valueOf(band.settings.get("31 09")).startsWith("01 aa 01"), band);
    }
}
