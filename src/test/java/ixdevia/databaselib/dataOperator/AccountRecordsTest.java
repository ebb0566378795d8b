package ixdevia.databaselib.dataOperator;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataStandard;
import ixdevia.desaypatterns.patterns.BodyDataTime;
import ixdevia.desaypatterns.patterns.DeviceVersion;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.NetworkMsg;
import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.PlanTime;
import ixdevia.desaypatterns.patterns.ScaleSelectData;
import ixdevia.desaypatterns.patterns.SportsPlan;
import ixdevia.desaypatterns.patterns.UserBirthday;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account, its settings, its weighing users and the other records kept beside them. */
@RunWith(RobolectricTestRunner.class)
public class AccountRecordsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static UserInfo user(String account, BindDevice device) {
        return new UserInfo(account, "Al", UserInfo.SEX_MAN, "1990-05-20", 175, 70, "", "", "", "",
                true, false, device, null);
    }

    @Test
    public void userKeepsItsBoundDeviceAndVersion() {
        UserDataOperator op = new UserDataOperator(context);
        DeviceVersion version = new DeviceVersion("123", 123, "17");
        assertTrue(op.insertUser(user("user@a", new BindDevice("HX11", "AA:BB:CC:DD:EE:FF",
                DeviceVersion.getVersionStringFromDeviceVersion(version), "sn1"))));

        UserInfo read = op.getUserInfo("user@a");
        assertEquals(175, read.getUserHeight());
        assertEquals("AA:BB:CC:DD:EE:FF", read.getBindDevice().getDeviceAddress());
        DeviceVersion readVersion = read.getBindDevice().getDeviceVersion();
        assertEquals(123, readVersion.getUpdateCode());
        assertEquals("17", readVersion.getProductCode());
        assertEquals("123", readVersion.getViewVersions());
    }

    @Test
    public void settingsKeepAlarmsAndAppReminders() {
        SettingDataOperator op = new SettingDataOperator(context);
        UserSettings settings = new UserSettings("settings@a");
        settings.setAlarms(Arrays.asList(new IxdeviaAlarm(true, "1111100", "0730", "gym"),
                new IxdeviaAlarm(false, "0000011", "0900", "alarm")));
        settings.setIxdeviaReminder(new IxdeviaReminder(true, false, false, false, false, true, false, false, false));
        settings.setGoalNumber(12000);
        assertTrue(op.insertSettings(settings));

        UserSettings read = op.getUserSettings("settings@a");
        assertEquals(12000, read.getGoalNumber());
        List<IxdeviaAlarm> alarms = read.getAlarms();
        assertTrue(alarms.get(0).getEnable());
        assertEquals("1111100", alarms.get(0).getCycleTime());
        assertEquals("0730", alarms.get(0).getAlarmTime());
        assertFalse(alarms.get(1).getEnable());
        assertTrue(read.getIxdeviaReminder().getReminderQq());
        assertTrue(read.getIxdeviaReminder().getReminderWhatsapp());
        assertFalse(read.getIxdeviaReminder().getReminderWechat());
    }

    @Test
    public void paiSettingsAreUpdatedInPlace() {
        PaiSettingDataOperator op = new PaiSettingDataOperator(context);
        PaiSettings settings = new PaiSettings("pai@a");
        settings.setRestingHeartRate(60);
        assertTrue(op.insertPaiSettings(settings));
        settings.setRestingHeartRate(55);
        op.insertPaiSettings(settings);
        assertEquals(55, op.getPaiSetting("pai@a").getRestingHeartRate());
    }

    @Test
    public void weighingUsersAndTheirMeasurements() {
        HyUserUtil.setLoginUser(user("scale@a", null));
        WeightUserDataOperator users = new WeightUserDataOperator(context);
        assertTrue(users.insertWeightUser(new WeightUserInfo("scale@a", "Kid", 0, new UserBirthday(2015, 2, 3),
                130, 30, 28, "", true, false)));
        WeightUserInfo kid = users.getWeightUser("scale@a", "Kid");
        assertEquals(2015, kid.getUserBirthday().getYear());
        assertEquals(30, kid.getUserWeight());

        BodyDataOperator bodies = new BodyDataOperator(context);
        Date time = new Date(System.currentTimeMillis() - 60_000);
        assertTrue(bodies.insertBodyData(new BodyData("scale@a", "Kid", new BodyDataTime(time), 30.5f, 480, 18.1f,
                20f, 35f, 55f, 1.5f, 2, 1100, 16f, 12f, 24f, 10f, 1, 6f, 9, 85, 29f, 1f, 2, 1,
                new BodyDataStandard(), false)));
        BodyData read = bodies.getBodyData("scale@a", "Kid");
        assertEquals(30.5f, read.getWeight(), 0.001f);
        assertEquals(time, read.getTime().getDate());
        List<BodyData> sent = bodies.getUnSyncBodyData("scale@a");
        Date later = new Date(time.getTime() + 30_000); // weighed while the upload runs
        bodies.insertBodyData(new BodyData("scale@a", "Kid", new BodyDataTime(later), 30.4f, 480, 18.1f,
                20f, 35f, 55f, 1.5f, 2, 1100, 16f, 12f, 24f, 10f, 1, 6f, 9, 85, 29f, 1f, 2, 1,
                new BodyDataStandard(), false));
        bodies.onCommitSuccess(sent);
        assertEquals(1, bodies.getUnSyncBodyData("scale@a").size());
        assertEquals(later, bodies.getUnSyncBodyData("scale@a").get(0).getTime().getDate());

        ScaleDataOperator picks = new ScaleDataOperator(context);
        picks.insertScaleData(new ScaleSelectData("scale@a", time, 1, 61.2f, 500, false));
        assertEquals(1, picks.getUnSelectedData("scale@a").size());
        picks.onDataSelected("scale@a");
        assertTrue(picks.getUnSelectedData("scale@a").isEmpty());
    }

    @Test
    public void runningPlanIsFound() {
        SportsPlanOperator op = new SportsPlanOperator(context);
        Date start = new Date(System.currentTimeMillis() - 86_400_000L);
        Date end = new Date(System.currentTimeMillis() + 20 * 86_400_000L);
        assertTrue(op.insertPlan(new SportsPlan("plan@a", 1, 5, new PlanTime(start, end, 3), 2, false)));
        SportsPlan plan = op.getRunningPlan("plan@a");
        assertEquals(5, plan.getDistance());
        assertEquals(21, plan.getTime().getPeriod());
        assertNull(op.getRunningPlan("other@a"));
    }

    @Test
    public void newestRemindedMessageAndLatestFirmware() {
        MsgDataOperator msgs = new MsgDataOperator(context);
        for (int id : new int[]{7, 9}) {
            NetworkMsg msg = new NetworkMsg(id);
            msg.setMsgType(2000);
            msg.setMsgTime(new Date(id * 1000L));
            msg.setTitle("v" + id);
            msg.setRemind(id == 7);
            assertTrue(msgs.insertMsg(msg));
        }
        assertEquals(7, msgs.getMsg().getMsgId());
        assertEquals(9, msgs.getAppVersion().getMsgId());

        DeviceVersionsOperator versions = new DeviceVersionsOperator(context);
        versions.insertBandVersion(new BandVersion("cn", "en", "/fw/a.bin", 120, 17));
        versions.insertBandVersion(new BandVersion("cn", "en", "/fw/b.bin", 125, 17));
        assertEquals("/fw/b.bin", versions.getBandLatestVersion(17).getVersionPath());
    }

    @Test
    public void firmwareListedAgainKeepsTheMakersOtherVersions() {
        DeviceVersionsOperator versions = new DeviceVersionsOperator(context);
        versions.insertBandVersion(new BandVersion("cn", "en", "/fw/a.bin", 120, 18));
        versions.insertBandVersion(new BandVersion("cn", "en", "/fw/b.bin", 125, 18));
        versions.insertBandVersion(new BandVersion("cn", "en", "/fw/a2.bin", 120, 18));
        assertEquals("/fw/a2.bin", versions.getBandVersion(18, 120).getVersionPath());
        assertEquals("/fw/b.bin", versions.getBandLatestVersion(18).getVersionPath());
    }
}
