/*
 * Holds a weight-scale user's profile: account, nickname, sex, birthday, height, weight, target
 * weight, plan weight and plan days, portrait link, show and sync flags, plus an age. The age is
 * either derived from the birthday and the current calendar year by setUserAge, or passed in
 * directly by the eleven-argument constructor. setUserBirthday alone never changes the age. Other
 * fields are plain values reached through getters and setters.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Calendar;

public class WeightUserInfo
{
    public static final String MAIN_USER = "main_user";
    public static final int SEX_FEMALE = 0;
    public static final int SEX_MAN = 1;
    private String account;
    private String nike_name;
    private boolean show_state = true;
    private boolean syn_state = false;
    private String user_portrait_url = "";
    /**
     * Age 25 remains only for the two-argument constructor, which neither sets a birthday nor
     * derives an age.
     */
    private int user_age = 25;
    private UserBirthday user_birthday;
    private int user_height = 170;
    private int user_sex = SEX_MAN;
    private int user_weight = 50;
    /**
     * No constructor sets the plan weight or plan days, so they stay at 50 and 30 until their
     * setters are called.
     */
    private int weight_InPlan = 50;
    private int weight_PlanDays = 30;
    private int weight_aim = 50;

    /**
     * Assigns the fields through their setters and derives the age last from userBirthday; a null
     * birthday makes setUserAge throw NullPointerException when it calls getYear.
     */
    public WeightUserInfo(String account, String nikeName, int sex, UserBirthday userBirthday, int userHeight, int userWeight, int weightAim, String portraitUrl, boolean showState, boolean synState)
    {
        setAccount(account);
        setUserBirthday(userBirthday);
        setUserHeight(userHeight);
        setUserWeight(userWeight);
        setUserSex(sex);
        setUserPortraitUrl(portraitUrl);
        setSynState(synState);
        setShowState(showState);
        setNikeName(nikeName);
        setWeightAim(weightAim);
        setUserAge(userBirthday);
    }

    /**
     * Sets only nickname and account; the birthday stays null, so getUserBirthdayString returns
     * null.
     */
    public WeightUserInfo(String account, String nikeName)
    {
        setNikeName(nikeName);
        setAccount(account);
    }

    // Age is the difference between the current year and the birth year, less one before the birthday
    private void setUserAge(UserBirthday userBirthday)
    {
        // Calendar.getInstance reads the current time in the default time zone, so the derived age
        // depends on the system clock and zone at construction.
        Calendar calendar = Calendar.getInstance();
        // A year is subtracted while this year's birthday has not yet
        // occurred. A birth year later than the current year yields a negative age.
        int age = calendar.get(Calendar.YEAR) - userBirthday.getYear();
        if (userBirthday.isStillToComeThisYear())
        {
            age--;
        }
        this.user_age = age;
        // Writes the computed age through HyLog.e on each derivation.
        HyLog.e("user_age = " + this.user_age);
    }

    public String getAccount()
    {
        return this.account;
    }

    public String getNikeName()
    {
        return this.nike_name;
    }

    public boolean getShowState()
    {
        return this.show_state;
    }

    public boolean getSynState()
    {
        return this.syn_state;
    }

    public int getUserAge()
    {
        return this.user_age;
    }

    public UserBirthday getUserBirthday()
    {
        return this.user_birthday;
    }

    /**
     * Joins year, month and day with hyphens using their string forms and adds no padding; returns
     * null when no birthday is set.
     */
    public String getUserBirthdayString()
    {
        String birthday = null;
        if (this.user_birthday != null)
        {
            birthday = this.user_birthday.getYear() + "-" + this.user_birthday.getMonth() + "-" + this.user_birthday.getDay();
        }
        return birthday;
    }

    public int getUserHeight()
    {
        return this.user_height;
    }

    public String getUserPortraitUrl()
    {
        return this.user_portrait_url;
    }

    public int getUserSex()
    {
        return this.user_sex;
    }

    public int getUserWeight()
    {
        return this.user_weight;
    }


    public int getWeightAim()
    {
        return this.weight_aim;
    }

    public int getWeight_InPlan()
    {
        return this.weight_InPlan;
    }

    public int getWeight_PlanDays()
    {
        return this.weight_PlanDays;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public void setNikeName(String nikeName)
    {
        this.nike_name = nikeName;
    }

    public void setShowState(boolean showState)
    {
        this.show_state = showState;
    }

    public void setSynState(boolean synState)
    {
        this.syn_state = synState;
    }


    /**
     * Replaces the birthday only; user_age keeps its previous value.
     */
    public void setUserBirthday(UserBirthday userBirthday)
    {
        this.user_birthday = userBirthday;
    }

    public void setUserHeight(int userHeight)
    {
        this.user_height = userHeight;
    }

    public void setUserPortraitUrl(String userPortraitUrl)
    {
        this.user_portrait_url = userPortraitUrl;
    }

    public void setUserSex(int userSex)
    {
        this.user_sex = userSex;
    }

    public void setUserWeight(int userWeight)
    {
        this.user_weight = userWeight;
    }

    public void setWeightAim(int weightAim)
    {
        this.weight_aim = weightAim;
    }

    public void setWeight_InPlan(int weightInPlan)
    {
        this.weight_InPlan = weightInPlan;
    }

    public void setWeight_PlanDays(int weightPlanDays)
    {
        this.weight_PlanDays = weightPlanDays;
    }

    /**
     * Stores userAge as given instead of deriving it, so the age may disagree with userBirthday,
     * and a null birthday is accepted here.
     */
    public WeightUserInfo(String account, String nikeName, int sex, UserBirthday userBirthday, int userHeight, int userWeight, int weightAim, int userAge, String portraitUrl, boolean showState, boolean synState)
    {
        setAccount(account);
        setUserBirthday(userBirthday);
        setUserHeight(userHeight);
        setUserWeight(userWeight);
        setUserSex(sex);
        setUserPortraitUrl(portraitUrl);
        setSynState(synState);
        setShowState(showState);
        setNikeName(nikeName);
        setWeightAim(weightAim);
        this.user_age = userAge;
    }
}
