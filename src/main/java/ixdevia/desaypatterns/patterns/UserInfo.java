/*
 * Holds one user's profile: account, nickname, sex, birthday, height, weight, portrait link,
 * country, industry, job, login and sync flags, and the bound device and scale objects. Each field
 * is read and written through its own getter and setter. Both constructors fill fields through
 * those setters, so the hyphen rule in setUserNikeName also applies at construction. toString
 * prints every field in one line.
 */
package ixdevia.desaypatterns.patterns;

public class UserInfo
{
    private BindDevice mBindDevice;
    private BindScale mBindScale;
    private String user_account = "";
    private String user_nike_name;
    /**
     * Values meant for user_sex; setUserSex stores any int, so nothing limits the field to these
     * two.
     */
    public static final int SEX_MAN = 1;
    public static final int SEX_FEMALE = 0;
    private int user_sex = SEX_MAN;
    private String user_birthday;
    /**
     * These defaults, the empty portrait link and the "Other" country, industry and job below
     * survive only through the one-argument constructor, because the full constructor overwrites
     * every field, null arguments included.
     */
    private int user_height = 170;
    private int user_weight = 50;
    private String user_portrait_url = "";
    private String userCountry = "Other";
    private String userIndustries = "Other";
    private String userJob = "Other";
    private boolean login_state = false;
    private boolean syn_state = false;

    /**
     * Assigns every field through its setter and sets the nickname last. Because setUserNikeName
     * calls contains on its argument, a null nickname throws NullPointerException after all other
     * fields are assigned, so the object is never returned.
     */
    public UserInfo(String account, String nikeName, int sex, String birthday, int height, int weight, String portraitUrl, String country, String industries, String job, boolean loginState, boolean synState, BindDevice bindDevice, BindScale bindScale)
    {
        setBindDevice(bindDevice);
        setUserAccount(account);
        setUserBirthday(birthday);
        setUserHeight(height);
        setUserWeight(weight);
        setUserSex(sex);
        setUserPortraitUrl(portraitUrl);
        setUserCountry(country);
        setUserIndustries(industries);
        setUserJob(job);
        setLoginState(loginState);
        setSynState(synState);
        setBindScale(bindScale);
        setUserNikeName(nikeName);
    }

    public BindDevice getBindDevice()
    {
        return this.mBindDevice;
    }

    public BindScale getBindScale()
    {
        return this.mBindScale;
    }

    public boolean getLoginState()
    {
        return this.login_state;
    }

    public boolean getSynState()
    {
        return this.syn_state;
    }

    public String getUserAccount()
    {
        return this.user_account;
    }

    public String getUserBirthday()
    {
        return this.user_birthday;
    }

    public String getUserCountry()
    {
        return this.userCountry;
    }

    public int getUserHeight()
    {
        return this.user_height;
    }

    public String getUserIndustries()
    {
        return this.userIndustries;
    }

    public String getUserJob()
    {
        return this.userJob;
    }

    public String getUserNikeName()
    {
        return this.user_nike_name;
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


    public void setBindDevice(BindDevice bindDevice)
    {
        this.mBindDevice = bindDevice;
    }

    public void setBindScale(BindScale bindScale)
    {
        this.mBindScale = bindScale;
    }

    public void setLoginState(boolean loginState)
    {
        this.login_state = loginState;
    }

    public void setSynState(boolean synState)
    {
        this.syn_state = synState;
    }

    public void setUserAccount(String userAccount)
    {
        this.user_account = userAccount;
    }

    public void setUserBirthday(String userBirthday)
    {
        this.user_birthday = userBirthday;
    }

    public void setUserCountry(String userCountry)
    {
        this.userCountry = userCountry;
    }

    public void setUserHeight(int userHeight)
    {
        this.user_height = userHeight;
    }

    public void setUserIndustries(String userIndustries)
    {
        this.userIndustries = userIndustries;
    }

    public void setUserJob(String userJob)
    {
        this.userJob = userJob;
    }

    /**
     * Removes every hyphen, not just the first: "a-b-c" is stored as "abc". A name without hyphens
     * is stored unchanged, and null throws NullPointerException at contains.
     */
    public void setUserNikeName(String userNikeName)
    {
        if (userNikeName.contains("-"))
        {
            userNikeName = userNikeName.replace("-", "");
        }
        this.user_nike_name = userNikeName;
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

    /**
     * Null fields print as "null"; the bound device and scale appear through their own toString.
     */
    public String toString()
    {
        return "UserInfo{user_account='" + this.user_account
                + '\'' +
                ", user_nike_name='" + this.user_nike_name + '\'' +
                ", user_sex=" + this.user_sex +
                ", user_birthday='" + this.user_birthday + '\'' +
                ", user_height=" + this.user_height +
                ", user_weight=" + this.user_weight +
                ", user_portrait_url='" + this.user_portrait_url + '\'' +
                ", userCountry='" + this.userCountry + '\'' +
                ", userIndustries='" + this.userIndustries + '\'' +
                ", userJob='" + this.userJob + '\'' +
                ", mBindDevice=" + this.mBindDevice +
                ", login_state=" + this.login_state +
                ", syn_state=" + this.syn_state +
                ", mBindScale=" + this.mBindScale +
                '}';
    }

    /**
     * Leaves nickname, birthday, bound device and bound scale null and keeps the field defaults
     * for the rest; passing null replaces the empty-string account default with null.
     */
    public UserInfo(String userAccount)
    {
        setUserAccount(userAccount);
    }
}
