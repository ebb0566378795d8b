/*
 * Holds one account's PAI settings (a mode, a resting heart rate and a maximum heart rate) and
 * converts them to and from the text mode,resting,max. The field defaults 1, 60 and 180 match the
 * text returned for a null object, so a missing setting reads back the same either way.
 */
package ixdevia.desaypatterns.patterns;

public class PaiSettings {
    public final static int PAI_MODE_NORMAL=0;
    public final static int PAI_MODE_PAI=1;
    public final static int PAI_MODE_REAL_TIME=2;
    private String userAccount;
    private int resting_heart_rate=60;
    private int max_heart_rate=180;
    private int pai_mode=PAI_MODE_PAI;
    /**
     * Only the account comes from the constructor; mode and both heart rates keep their defaults
     * until a setter changes them.
     */
    public PaiSettings(String userAccount) {
        this.setUserAccount(userAccount);
    }

    private void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public static PaiSettings getPaiSettingFromString(String userAccount
            ,String paiSetting){
        // Starts from the defaults, so a null text or one without exactly three parts gives mode
        // 1, resting 60, max 180; a part that is not an integer makes Integer.parseInt throw
        // NumberFormatException.
        PaiSettings paiSettings=new PaiSettings(userAccount);
        if(paiSetting!=null){
            String[] paiSettingValues = paiSetting.split(",");
            if(paiSettingValues.length==3){
                paiSettings.setPaiMode(Integer.parseInt(paiSettingValues[0]));
                paiSettings.setRestingHeartRate(Integer.parseInt(paiSettingValues[1]));
                paiSettings.setMaxHeartRate(Integer.parseInt(paiSettingValues[2]));
            }
        }
        return paiSettings;
    }
    public static String getPaiSettingString(PaiSettings paiSettings){
        // Writes mode,resting,max, e.g. mode 2, resting 55, max 190 gives "2,55,190", which
        // getPaiSettingFromString reads back to the same values.
        if(paiSettings!=null)
            return ""+paiSettings.getPaiMode()+","+paiSettings.getRestingHeartRate()+","+paiSettings.getMaxHeartRate();
        else
            return "1,60,180";
    }

    public int getMaxHeartRate() {
        return max_heart_rate;
    }

    public int getPaiMode() {
        return pai_mode;
    }

    public int getRestingHeartRate() {
        return resting_heart_rate;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setMaxHeartRate(int max_heart_rate) {
        this.max_heart_rate = max_heart_rate;
    }

    public void setPaiMode(int pai_mode) {
        this.pai_mode = pai_mode;
    }

    public void setRestingHeartRate(int resting_heart_rate) {
        this.resting_heart_rate = resting_heart_rate;
    }
}
