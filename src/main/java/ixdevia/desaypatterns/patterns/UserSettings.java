/*
 * Holds one account's band and app settings: alarms, reminder objects, sleep mode, display,
 * brightness, vibration, units, heart-rate thresholds, goals and a set of on/off switches. Each
 * field starts with a default and has a public getter and setter that store values as given, with
 * no range checks. The only repaired value is the step goal, which getGoalNumber resets when it is
 * not positive. The account is set once by the constructor, since its setter is private, and the
 * int constants name the values meant for brightness, units, vibration, display mode and
 * raise-to-light.
 */
package ixdevia.desaypatterns.patterns;

import java.util.ArrayList;
import java.util.List;

public class UserSettings
{
    /**
     * Brightness values run from 0 to 255 with 128 in between; setBrightness accepts any int.
     */
    public static final int BAND_DISPLAY_LIGHT_HIGH = 255;
    public static final int BAND_DISPLAY_LIGHT_LOW = 0;
    public static final int BAND_DISPLAY_LIGHT_MID = 128;
    /**
     * Inch is 0 and metric is 1; setDistanceUnit takes any int, and the default is metric.
     */
    public static final int BAND_UNITS_INCH = 0;
    public static final int BAND_UNITS_METRIC = 1;
    public static final int BAND_VIBRATE_HIGH = 3;
    public static final int BAND_VIBRATE_LOW = 1;
    public static final int BAND_VIBRATE_MID = 2;
    /**
     * Display modes are numbered from 1 and vibration levels run 1 to 3, while raise-to-light uses
     * 0 for off, skips 1, and goes on to 2 and 3.
     */
    public static final int DISPLAY_MODE_HORIZONTAL_LEFT = 2;
    public static final int DISPLAY_MODE_HORIZONTAL_RIGHT = 3;
    public static final int DISPLAY_MODE_VERTICAL = 1;
    public static final int RAISE_LIGHT_CLOSE = 0;
    public static final int RAISE_LIGHT_LEFT = 2;
    public static final int RAISE_LIGHT_RIGHT = 3;
    /**
     * A raw ArrayList assigned to a typed list; getAlarms hands out this same list, so callers
     * that add or remove alarms change these settings directly.
     */
    private List<IxdeviaAlarm> alarms = new ArrayList();
    private boolean anti_lost = false;
    private boolean autoHeartRateTest = false;
    private int brightness = BAND_DISPLAY_LIGHT_MID;
    /**
     * Starts with all nine flags false; the reminder objects and the sleep mode below are built
     * with fixed arguments, and their setters replace them whole.
     */
    private IxdeviaReminder mIxdeviaReminder = new IxdeviaReminder(false, false, false, false, false, false, false, false, false);
    private SedentaryReminder mSedentaryReminder = new SedentaryReminder(60, "0800", "1800", false);
    private int display = DISPLAY_MODE_VERTICAL;
    private int distance_unit = BAND_UNITS_METRIC;
    private boolean drink_water = false;
    private boolean find_phone = false;
    /**
     * The default goal is 8000, while getGoalNumber falls back to 2000 once the value is zero or
     * negative.
     */
    private int goal_number = 8000;
    private boolean goal_remind = false;
    private boolean mms_remind = false;
    private boolean music_control = false;
    private boolean phone_call_remind = false;
    private int Raising_light = RAISE_LIGHT_LEFT;
    private int reminderHeartRate = 100;
    private int sportMaxHeartRate = 160;
    private boolean sportHeartRateState = false;
    private boolean settings_syn = false;
    private int vibrate = BAND_VIBRATE_MID;
    private int weight_aim = 50;
    /**
     * Weight unit defaults to 1, and this class defines no named constants for its values.
     */
    private int weight_unit = 1;
    private boolean timeFormat = true;
    private SleepMode sleepMode = new SleepMode("2200", "0700", true);
    private String user_account;

    /**
     * Only the account comes from the caller; every other setting starts at its field default.
     */
    public UserSettings(String userAccount)
    {
        setUserAccount(userAccount);
    }


    /**
     * Private, so the account cannot change after construction.
     */
    private void setUserAccount(String userAccount)
    {
        this.user_account = userAccount;
    }

    public List<IxdeviaAlarm> getAlarms()
    {
        return this.alarms;
    }

    public boolean getAntiLost()
    {
        return this.anti_lost;
    }

    public boolean getAutoHeartRateTest()
    {
        return this.autoHeartRateTest;
    }

    public int getBrightness()
    {
        return this.brightness;
    }

    public IxdeviaReminder getIxdeviaReminder()
    {
        return this.mIxdeviaReminder;
    }

    public int getDisplay()
    {
        return this.display;
    }

    public int getDistanceUnit()
    {
        return this.distance_unit;
    }

    public boolean getDrinkWater()
    {
        return this.drink_water;
    }

    public boolean getFindPhone()
    {
        return this.find_phone;
    }

    /**
     * Writes the fallback back into the field, so this getter changes state. After
     * setGoalNumber(0) or setGoalNumber(-5), this call and every later call return 2000 until a
     * positive goal is set. A positive goal such as 6000 is returned unchanged.
     */
    public int getGoalNumber()
    {
        if (this.goal_number <= 0)
        {
            this.goal_number = 2000;
        }
        return this.goal_number;
    }

    public boolean getGoalRemind()
    {
        return this.goal_remind;
    }

    public boolean getMmsRemind()
    {
        return this.mms_remind;
    }

    public boolean getMusicControl()
    {
        return this.music_control;
    }

    public boolean getPhoneCallRemind()
    {
        return this.phone_call_remind;
    }

    public int getRaisingLight()
    {
        return this.Raising_light;
    }

    public int getReminderHeartRate()
    {
        return this.reminderHeartRate;
    }

    public SedentaryReminder getSedentaryReminder()
    {
        return this.mSedentaryReminder;
    }

    public boolean getSettingsSyn()
    {
        return this.settings_syn;
    }

    public SleepMode getSleepMode()
    {
        return this.sleepMode;
    }

    public int getSportMaxHeartRate()
    {
        return this.sportMaxHeartRate;
    }

    public boolean getTimeFormat()
    {
        return this.timeFormat;
    }

    public String getUserAccount()
    {
        return this.user_account;
    }

    public int getVibrate()
    {
        return this.vibrate;
    }

    public int getWeightAim()
    {
        return this.weight_aim;
    }

    public int getWeightUnit()
    {
        return this.weight_unit;
    }

    public boolean isSportHeartRateState()
    {
        return this.sportHeartRateState;
    }

    /**
     * Keeps the given list itself; a null list makes getAlarms return null.
     */
    public void setAlarms(List<IxdeviaAlarm> alarms)
    {
        this.alarms = alarms;
    }

    public void setAntiLost(boolean antiLost)
    {
        this.anti_lost = antiLost;
    }

    public void setAutoHeartRateTest(boolean autoHeartRateTest)
    {
        this.autoHeartRateTest = autoHeartRateTest;
    }

    public void setBrightness(int brightness)
    {
        this.brightness = brightness;
    }

    public void setIxdeviaReminder(IxdeviaReminder ixdeviaReminder)
    {
        this.mIxdeviaReminder = ixdeviaReminder;
    }

    public void setDisplay(int display)
    {
        this.display = display;
    }

    public void setDistanceUnit(int mode)
    {
        this.distance_unit = mode;
    }

    public void setDrinkWater(boolean drinkWater)
    {
        this.drink_water = drinkWater;
    }

    public void setFindPhone(boolean findPhone)
    {
        this.find_phone = findPhone;
    }

    /**
     * Stores the value without checking it; zero or a negative value is only corrected on the next
     * getGoalNumber call.
     */
    public void setGoalNumber(int goalNumber)
    {
        this.goal_number = goalNumber;
    }

    public void setGoalRemind(boolean goalRemind)
    {
        this.goal_remind = goalRemind;
    }

    public void setMmsRemind(boolean mmsRemind)
    {
        this.mms_remind = mmsRemind;
    }

    public void setMusicControl(boolean musicControl)
    {
        this.music_control = musicControl;
    }

    public void setPhoneCallRemind(boolean phoneCallRemind)
    {
        this.phone_call_remind = phoneCallRemind;
    }

    public void setRaisingLight(int mode)
    {
        this.Raising_light = mode;
    }

    public void setReminderHeartRate(int reminderHeartRate)
    {
        this.reminderHeartRate = reminderHeartRate;
    }

    public void setSedentaryReminder(SedentaryReminder sedentaryReminder)
    {
        this.mSedentaryReminder = sedentaryReminder;
    }

    /**
     * Only records the flag; no other field reacts to it here.
     */
    public void setSettingsSyn(boolean syn)
    {
        this.settings_syn = syn;
    }

    public void setSleepMode(SleepMode sleepMode)
    {
        this.sleepMode = sleepMode;
    }

    public void setSportHeartRateState(boolean sportHeartRateState)
    {
        this.sportHeartRateState = sportHeartRateState;
    }

    public void setSportMaxHeartRate(int sportMaxHeartRate)
    {
        this.sportMaxHeartRate = sportMaxHeartRate;
    }

    public void setTimeFormat(boolean timeFormat)
    {
        this.timeFormat = timeFormat;
    }

    public void setVibrate(int vibrate)
    {
        this.vibrate = vibrate;
    }

    public void setWeightAim(int weightAim)
    {
        this.weight_aim = weightAim;
    }

    public void setWeightUnit(int weightUnit)
    {
        this.weight_unit = weightUnit;
    }
}
