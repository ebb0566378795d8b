package ixdevia.desaypatterns.patterns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

import ixdevia.desaypatterns.patterns.HystUtils.DataHandleUtils;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the stored records rest on: day keys, the text forms of settings, the band's numbers. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    private static Date at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTime();
    }

    @Test
    public void dayKeyChangesAtMidnightAndFollowsTheEnd() {
        assertEquals(DataTime.getDayFromDate(at(2024, 3, 5, 0, 0)), DataTime.getDayFromDate(at(2024, 3, 5, 23, 59)));
        assertEquals(DataTime.getDayFromDate(at(2024, 3, 4, 23, 59)) + 1, DataTime.getDayFromDate(at(2024, 3, 5, 0, 0)));
        DataTime night = new DataTime(at(2024, 3, 4, 23, 0), at(2024, 3, 5, 7, 0));
        assertEquals(DataTime.getDayFromDate(at(2024, 3, 5, 12, 0)), night.getDay());
        assertEquals(8 * 3600_000L, night.getDataLong());
    }

    @Test
    public void dayKeyReadsBackToItsDay() {
        assertEquals(PaiTime.getDayFromDate(at(2024, 12, 31, 10, 0)) + 1, PaiTime.getDayFromDate(at(2025, 1, 1, 10, 0)));
        assertEquals(BodyDataTime.getDayFromDate(at(2024, 12, 31, 10, 0)) + 1, BodyDataTime.getDayFromDate(at(2025, 1, 1, 10, 0)));
        assertEquals(SleepChipsTime.getDayFromDate(at(2024, 12, 31, 10, 0)) + 1, SleepChipsTime.getDayFromDate(at(2025, 1, 1, 10, 0)));
        for (Date date : new Date[]{at(2023, 1, 1, 10, 0), at(2023, 7, 15, 10, 0), at(2023, 12, 31, 10, 0), at(2024, 12, 31, 10, 0)}) {
            long key = DataTime.getDayFromDate(date);
            Calendar back = Calendar.getInstance();
            back.setTime(DataTime.getDateFromDay(key));
            Calendar want = Calendar.getInstance();
            want.setTime(date);
            assertEquals(want.get(Calendar.DAY_OF_YEAR), back.get(Calendar.DAY_OF_YEAR));
            assertEquals(want.get(Calendar.YEAR), back.get(Calendar.YEAR));
            assertEquals(at(want.get(Calendar.YEAR), want.get(Calendar.MONTH) + 1, want.get(Calendar.DAY_OF_MONTH), 0, 0).getTime(),
                    DataTime.getTimeFromDay(key));
        }
    }

    @Test
    public void reminderTextRoundTripsAndBadTextTurnsAllOff() {
        IxdeviaReminder reminder = new IxdeviaReminder(true, false, true, false, false, false, false, false, true);
        String text = IxdeviaReminder.getStringFromReminder(reminder);
        assertEquals("1,0,1,0,0,0,0,0,1", text);
        IxdeviaReminder back = IxdeviaReminder.getReminderFromString(text);
        assertTrue(back.getReminderQq());
        assertTrue(back.getReminderEmail());
        assertTrue(back.getReminderSkype());
        assertFalse(back.getReminderWechat());
        assertFalse(IxdeviaReminder.getReminderFromString("1,1").getReminderQq());
        assertFalse(IxdeviaReminder.getReminderFromString(null).getReminderQq());
    }

    @Test
    public void sedentaryTextRoundTrips() {
        SedentaryReminder back = SedentaryReminder.getSedentaryFromString(
                SedentaryReminder.getStringFromSedentary(new SedentaryReminder(45, "0900", "1700", true)));
        assertEquals(45, back.getSedentaryLong());
        assertEquals("0900", back.getSedentaryStartTime());
        assertEquals("1700", back.getSedentaryEndTime());
        assertTrue(back.getSedentaryEnable());
    }

    @Test
    public void deviceVersionTextRoundTripsAndReadsTheBandsOwnText() {
        DeviceVersion version = DeviceVersion.getDeviceVersionFromString(
                DeviceVersion.getVersionStringFromDeviceVersion(new DeviceVersion("210", 210, "23")));
        assertEquals(210, version.getUpdateCode());
        assertEquals("23", version.getProductCode());
        DeviceVersion band = DeviceVersion.getDeviceVersionFromString("1.2.3");
        assertEquals("123", band.getViewVersions());
        assertEquals(123, band.getUpdateCode());
        assertEquals("0", band.getProductCode());
        assertNull(DeviceVersion.getDeviceVersionFromString("210,x,23"));
        assertNull(DeviceVersion.getDeviceVersionFromString(""));
        assertNull(DeviceVersion.getVersionStringFromDeviceVersion(null));
    }

    @Test
    public void sleepDetailCodesAreChipTypesOneToTwelve() {
        assertTrue(DataSleepChip.isSleepChip("1"));
        assertTrue(DataSleepChip.isSleepChip("12"));
        assertFalse(DataSleepChip.isSleepChip("0"));
        assertFalse(DataSleepChip.isSleepChip("13"));
        assertFalse(DataSleepChip.isSleepChip("deep"));
    }

    @Test
    public void bandNumbersAndUnits() {
        assertEquals(258, DataHandleUtils.getInt(new byte[]{0x01, 0x02, 0x7F}, 2));
        assertEquals(0xFFFE, DataHandleUtils.getInt(new byte[]{(byte) 0xFF, (byte) 0xFE}, 2));
        assertEquals(85, DataHandleUtils.getIntFromStr("85%"));
        assertEquals(0, DataHandleUtils.getIntFromStr("err"));
        assertEquals("81", NumberConversion.binaryToHex("10000001"));
        assertEquals("3F", NumberConversion.binaryToHex("111111"));

        UnitUtil.setUnit(2, 2);
        assertFalse(UnitUtil.unit_length_Metric);
        assertEquals(154.3f, UnitUtil.kgToLBForFatScale(70f), 0.001f);
        assertEquals("328", UnitUtil.formatFtAndMDistanceToString(100f));
        UnitUtil.setUnit(1, 1);
        assertEquals("100", UnitUtil.formatFtAndMDistanceToString(100f));
        assertEquals(69, UnitUtil.inchToCm(27));
    }
}
