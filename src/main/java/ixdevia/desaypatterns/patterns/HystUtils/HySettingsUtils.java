package ixdevia.desaypatterns.patterns.HystUtils;

import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.UserSettings;

/**
 * 当前设置 The logged-in user's settings and PAI settings.
 */
public class HySettingsUtils {
    public static UserSettings mUserSettings;
    public static PaiSettings mPaiSettings;

    public static UserSettings getUserSettings() {
        return mUserSettings;
    }

    public static void setUserSettings(UserSettings userSettings) {
        mUserSettings = userSettings;
    }

    public static void setPaiSettings(PaiSettings paiSettings) {
        mPaiSettings = paiSettings;
    }
}
