/*
 * Builds the weight summary for a user. It uses the stored body data when some is found, and
 * otherwise the profile weight with a BMI computed from it.
 */
package com.oblator.base.feverhealthy.util;

import android.content.Context;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.PagerDataWeight;
import ixdevia.desaypatterns.patterns.UserInfo;

public class PagerDataFactory {

    public static PagerDataWeight createWeightData(Context context, UserInfo userInfo) {
        PagerDataWeight pagerDataWeight = null;
        // A null argument gives a null result, so callers must handle a missing summary.
        if (userInfo == null || context == null) {
            return null;
        } else {
            BodyDataOperator bodyDataOpt = new BodyDataOperator(context);
            float weightKG = 0;
            float bmi = 0;
            int bodyScore = 0;
            BodyData bodyData = null;
            // A selected weight user, when set, takes priority over the logged-in user's own
            // nickname for the lookup.
            if (HyUserUtil.selectUserWeightInfo != null) {
                bodyData = bodyDataOpt.getBodyData(userInfo.getUserAccount(), HyUserUtil.selectUserWeightInfo.getNikeName());//从本地裁检查是否有当前用户的身高体重信息
            } else {
                bodyData = bodyDataOpt.getBodyData(userInfo.getUserAccount(), userInfo.getUserNikeName());//从本地裁检查是否有当前用户的身高体重信息
            }
            if (bodyData != null) {
                weightKG = bodyData.getWeight();
                bmi = bodyData.getBmi();
                bodyScore = bodyData.getBodyScore();
            } else {
                int height = userInfo.getUserHeight();
                weightKG = userInfo.getUserWeight();
                // Height is in centimetres and becomes metres through the two 0.01 factors; e.g.
                // 65 kg at 170 cm is 65 / 2.89, about 22.49, before formatWeight. bodyScore stays
                // 0 on this path.
                bmi = UnitUtil.formatWeight(weightKG / (height * height * 0.01f * 0.01f));

            }
            pagerDataWeight = new PagerDataWeight(weightKG, bmi, bodyScore);
        }
        return pagerDataWeight;
    }

}
