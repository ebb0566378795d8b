package ixdevia.desaypatterns.patterns;

import java.util.Calendar;

/**
 * 用户生日 年 月 日
 */
public class UserBirthday {
    private int year = 1991;
    private int month = 1;
    private int day = 1;

    public UserBirthday() {
    }

    public UserBirthday(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Reads "yyyy-M-d", e.g. "1990-05-20" gives year 1990, month 5, day 20. Text that does not
     * hold three numbers gives the default birthday of the no-argument form.
     */
    public static UserBirthday getBirthday(String birthday) {
        try {
            String[] parts = birthday.split("-");
            return new UserBirthday(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                    Integer.parseInt(parts[2].trim()));
        } catch (Exception e) {
            return new UserBirthday();
        }
    }

    /** True while this year's birthday is still to come, so an age counted in calendar years is one too high. */
    public boolean isStillToComeThisYear() {
        Calendar today = Calendar.getInstance();
        int month = today.get(Calendar.MONTH) + 1;
        return month < this.month || (month == this.month && today.get(Calendar.DAY_OF_MONTH) < day);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
