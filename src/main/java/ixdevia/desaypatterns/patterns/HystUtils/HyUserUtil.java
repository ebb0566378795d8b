package ixdevia.desaypatterns.patterns.HystUtils;

import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserBirthday;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

/**
 * 当前用户 The logged-in user, the main user's own weighing profile and the weighing user now
 * selected. ScaleModel is the model code of the bound scale (502 for the XY scale, 0 for none).
 */
public class HyUserUtil {
    public static UserInfo loginUser;
    public static WeightUserInfo mainUserWeightInfo;
    public static WeightUserInfo selectUserWeightInfo;
    public static int ScaleModel = 0;

    /**
     * Also sets ScaleModel from the bound scale's name and builds the main user's weighing profile
     * from the account's own data; null clears both.
     */
    public static void setLoginUser(UserInfo userInfo) {
        loginUser = userInfo;
        ScaleModel = userInfo != null && userInfo.getBindScale() != null
                ? Producter.getScaleModel(userInfo.getBindScale().getScaleName()) : 0;
        if (userInfo == null) {
            mainUserWeightInfo = null;
            return;
        }
        int weightAim = HySettingsUtils.mUserSettings != null ? HySettingsUtils.mUserSettings.getWeightAim() : 0;
        mainUserWeightInfo = new WeightUserInfo(userInfo.getUserAccount(), userInfo.getUserNikeName(),
                userInfo.getUserSex(), UserBirthday.getBirthday(userInfo.getUserBirthday()), userInfo.getUserHeight(),
                userInfo.getUserWeight(), weightAim, userInfo.getUserPortraitUrl(), true, userInfo.getSynState());
    }

    /**
     * A user that is no family member (null: the start looks the main user's name up among the
     * family members) selects the main user.
     */
    public static void setSelectWeightUser(WeightUserInfo weightUserInfo) {
        selectUserWeightInfo = weightUserInfo != null ? weightUserInfo : mainUserWeightInfo;
    }

}
