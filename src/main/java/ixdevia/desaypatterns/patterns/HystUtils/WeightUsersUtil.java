package ixdevia.desaypatterns.patterns.HystUtils;

import java.util.ArrayList;
import java.util.List;

import ixdevia.desaypatterns.patterns.WeightUserInfo;

/**
 * 体脂用户 The weighing users of the account, the main user included.
 */
public class WeightUsersUtil {
    public static List<WeightUserInfo> WeightUsers = new ArrayList<>();

    public static void setWeightUserInfo(List<WeightUserInfo> weightUsers) {
        WeightUsers = weightUsers != null ? weightUsers : new ArrayList<WeightUserInfo>();
    }

    /**
     * The first user with this nickname, or null.
     */
    public static WeightUserInfo getWeightUser(String nikeName) {
        for (WeightUserInfo user : WeightUsers) {
            if (user != null && user.getNikeName() != null && user.getNikeName().equals(nikeName)) {
                return user;
            }
        }
        return null;
    }
}
