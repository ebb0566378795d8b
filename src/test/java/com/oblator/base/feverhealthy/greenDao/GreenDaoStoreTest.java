package com.oblator.base.feverhealthy.greenDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What the app keeps in its greenDAO database: runs, ads, account extras, schedules, watch faces. */
@RunWith(RobolectricTestRunner.class)
public class GreenDaoStoreTest {

    @Before
    public void openDatabase() {
        DaoSessionManager.getInstance().setupDatabase(RuntimeEnvironment.getApplication());
        HyUserUtil.setLoginUser(new UserInfo("run@a", "Al", UserInfo.SEX_MAN, "1990-05-20", 175, 70, "", "", "", "",
                true, false, null, null));
    }

    @Test
    public void aRunKeepsItsTrackPoints() {
        List<String> points = Arrays.asList("22.54,113.95,2.5", "22.55,113.96,2.7");
        long start = 1_700_000_000_123L;
        RunHistoryOperator.addRunHistoryEntity("run@a", 140, 5000, 1800, 360, 320, start, start + 1_800_000L,
                points, "1", 5, false, "");

        List<RunHistoryEntity> runs = RunHistoryOperator.getRunHistoryEntityByTimeStart("run@a", 1_700_000_000_000L);
        assertEquals(1, runs.size());
        DaoSessionManager.getInstance().getDaoSession().clear();
        RunHistoryEntity run = RunHistoryOperator.getRunHistoryEntityByTimeStart("run@a", 1_700_000_000_000L).get(0);
        assertEquals(points, run.getLocations());
        assertEquals(5000, run.getTotalDistance());
        assertEquals(0, run.getSync());
        assertTrue(run.getIsFinish());
    }

    @Test
    public void listConverterKeepsCommasAndEmptyItems() {
        StringConverter converter = new StringConverter();
        List<String> items = Arrays.asList("1,2,3", "", "4");
        assertEquals(items, converter.convertToEntityProperty(converter.convertToDatabaseValue(items)));
        assertTrue(converter.convertToEntityProperty(converter.convertToDatabaseValue(Arrays.<String>asList())).isEmpty());
        assertNull(converter.convertToDatabaseValue(null));
    }

    @Test
    public void anAdIsUpdatedByItsId() {
        AdvertiseOperator.addAdvertisement(new AdvertisementEntity(null, "ad1", "http://127.0.0.1/a.png", "md5", "", 0, "cn"));
        AdvertiseOperator.addAdvertisement(new AdvertisementEntity(null, "ad1", "http://127.0.0.1/b.png", "md5", "", 1, "cn"));
        List<AdvertisementEntity> ads = AdvertiseOperator.getAllAdvertisement();
        assertEquals(1, ads.size());
        assertEquals("http://127.0.0.1/b.png", ads.get(0).getImgUrl());
        assertTrue(AdvertiseOperator.isAdvertisementExist("ad1"));
    }

    @Test
    public void loginTokenIsFoundByAccountAndUserId() {
        ExtraInfoEntity info = new ExtraInfoEntity();
        info.setLoginUser("token@a");
        info.setUserID("42");
        info.setToken("t1");
        ExtraInfoOperator.addExtraInfoEntity(info);
        ExtraInfoEntity stored = ExtraInfoOperator.getExtraInfoEntityByUserID("42");
        stored.setToken("t2");
        ExtraInfoOperator.updateExtraInfoEntity(stored);

        assertEquals("t2", ExtraInfoOperator.getExtraInfoEntityByUserAccount("token@a").getToken());
        assertNull(ExtraInfoOperator.getExtraInfoEntityByUserAccount("other@a"));

        ExtraInfoOperator.addHW19OTAMacAddress("AA:BB:CC:DD:EE:01");
        ExtraInfoOperator.addHW19OTAMacAddress("AA:BB:CC:DD:EE:02");
        assertEquals("AA:BB:CC:DD:EE:02", ExtraInfoOperator.getHW19OTAAddress());

        HYDataEntity extras = new HYDataEntity(null, "token@a", true);
        HYDataOperator.addHYDataEntity(extras);
        HYDataOperator.addHYDataEntity(new HYDataEntity(null, "token@a", false));
        assertFalse(HYDataOperator.getHYDataByUser("token@a").getGoalRemind());
    }

    @Test
    public void schedulesOfTheComingWeekInTimeOrder() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, 1);
        Date later = c.getTime();
        c.add(Calendar.HOUR_OF_DAY, -2);
        Date sooner = c.getTime();
        c.add(Calendar.DAY_OF_MONTH, 10);
        Date farOff = c.getTime();
        for (Date d : new Date[]{later, farOff, sooner}) {
            ScheduleDataOperator.addScheduleData(new ScheduleDataEntity(null, d, "t" + d.getTime(), "c", false));
        }
        ScheduleDataOperator.addScheduleData(new ScheduleDataEntity(null, later, "edited", "c", false));

        List<ScheduleDataEntity> week = ScheduleDataOperator.getAllScheduleDataEntitiesByTimeAcrea(new Date(), 7);
        assertEquals(2, week.size());
        assertEquals(sooner, week.get(0).getScheduleTime());
        assertEquals("edited", ScheduleDataOperator.getScheduleDataByDate(later).getScheduleTitle());

        ScheduleDataOperator.deleteByDateScheduleData(later);
        assertNull(ScheduleDataOperator.getScheduleDataByDate(later));
        assertEquals(2, ScheduleDataOperator.getAllScheduleDataEntities().size());
    }

    @Test
    public void watchFacesAreKeptByServerId() {
        WatchFaceOperator.addWatchFace(new WatchFaceEntity(7L, "Blue", "http://127.0.0.1/7.png", "http://127.0.0.1/7.bin"));
        WatchFaceOperator.addWatchFace(new WatchFaceEntity(7L, "Blue 2", "http://127.0.0.1/7.png", "http://127.0.0.1/7b.bin"));
        List<WatchFaceEntity> faces = WatchFaceOperator.getAllwatchFace();
        assertEquals(1, faces.size());
        assertEquals("http://127.0.0.1/7b.bin", faces.get(0).getBin());
    }
}
