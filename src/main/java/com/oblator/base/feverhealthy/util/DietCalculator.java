/*
 * Works out the logged-in user's daily diet figures: calories eaten from the food history,
 * calories burned from steps or runs plus basal metabolism, a suggested daily intake, per-meal
 * advice texts, calorie shares per food bucket, and a diet score out of 100. All user data comes
 * from the static HyUserUtil.loginUser together with the food, sports and run database operators,
 * so several methods need a logged-in user before they are called. Eaten calories flow from
 * getFoodCalories into the per-day and per-meal totals. Those totals feed the scores, the advice
 * and the category shares. The suggested intake always comes from getDailyEnergyExpenditure.
 */
package com.oblator.base.feverhealthy.util;

import android.content.Context;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryOperator;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.sleep.TimeUtils;
import com.oblator.base.feverhealthy.time.TimeConstants;

import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 饮食卡路里计算
 */

public class DietCalculator {

    /**
     * 获取主要营养素比例
     *
     * @param day 当天的时间戳
     * @return 主要营养比例
     */
    public static int[] getMacroPercents(long day) {
        // Each of the three results is a weighted sum of the four bucket percentages from
        // getCategoryPercents, each with its own four weights. The bucket order is: index 0
        // staples, 1 meat together with bean-milk-egg and drinks, 2 fruit and vegetables, 3 other.
        int[] categoryArr = getCategoryPercents(day);
        float categoryGrain = 0.75f;    //谷物
        float categoryBit = 0.01f;      //肉蛋奶豆及饮品
        float categoryBeans = 0.15f;    //果蔬
        float categoryVegetable = 0.15f;    //其他
        double fatPercent = categoryArr[0] * categoryGrain + categoryArr[1] * categoryBit + categoryArr[2] * categoryBeans + categoryArr[3] * categoryVegetable;
        float categoryGrain1 = 0.08f;
        float categoryBit1 = 0.18f;
        float categoryBeans1 = 0.01f;
        float categoryVegetable1 = 0.15f;
        double carbohydratePercent = categoryArr[0] * categoryGrain1 + categoryArr[1] * categoryBit1 + categoryArr[2] * categoryBeans1 + categoryArr[3] * categoryVegetable1;
        float categoryGrain2 = 0.02f;
        float categoryBit2 = 0.28f;
        float categoryBeans2 = 0.01f;
        float categoryVegetable2 = 0.1f;
        double proteinPercent = categoryArr[0] * categoryGrain2 + categoryArr[1] * categoryBit2 + categoryArr[2] * categoryBeans2 + categoryArr[3] * categoryVegetable2;
        // Normalises the three sums against their total. For buckets [50,30,20,0] the sums are
        // 40.8, 9.6 and 9.6, so the total is 60 and the results are 68, 16 and 16.
        double total = fatPercent + carbohydratePercent + proteinPercent;
        int[] macros = new int[3];
        // Each share is truncated, so the three may add up to less than 100. When every bucket is
        // 0 the total is 0, 0/0 gives NaN, and casting NaN to int gives 0.
        macros[0] = (int) (fatPercent / total * 100);
        macros[1] = (int) (carbohydratePercent / total * 100);
        macros[2] = (int) (proteinPercent / total * 100);
        return macros;
    }

    /**
     * 根据跑步距离计算消耗热量
     *
     * @param context
     * @param mills
     * @return
     */
    public static float getWalkCalories(Context context, long mills) {
        SportsDataOperator operator = new SportsDataOperator(context);
        List<DataSports> sportsList = operator.getSports(HyUserUtil.loginUser.getUserAccount(), new Date(mills));
        int totalStep = 0;
        if (sportsList != null && sportsList.size() > 0) {
            for (DataSports sports : sportsList) {
                totalStep += sports.getSteps();
            }
        }
        // The calorie figure comes from the run distance recorded for the day containing mills,
        // using the user's weight.
        float runDistance = RunHistoryOperator.getRunDistanceByDay(new Date(mills), HyUserUtil.loginUser.getUserAccount());

        // Runs are stored in metres; the calories are worked out from kilometres.
        float result = SportCalculator.calcWalkCalories(HyUserUtil.loginUser.getUserWeight(), runDistance / 1000);
        HyLog.i("totalStep:" + totalStep + "  result:" + result);
        return result;
    }

    /**
     * 根据步数计算走路消耗热量
     *
     * @param context
     * @param mills
     * @return
     */
    public static float getStepCalories(Context context, long mills) {
        SportsDataOperator operator = new SportsDataOperator(context);
        List<DataSports> sportsList = operator.getSports(HyUserUtil.loginUser.getUserAccount(), new Date(mills));
        int totalStep = 0;
        if (sportsList != null && sportsList.size() > 0) {
            for (DataSports sports : sportsList) {
                totalStep += sports.getSteps();
            }
        }
        // Converts the day's summed step count to a distance using the user's height, then to
        // calories using the user's weight.
        float walkDistance = SportCalculator.calcStepDistance(totalStep, HyUserUtil.loginUser.getUserHeight());

        float result = SportCalculator.calcWalkCalories(HyUserUtil.loginUser.getUserWeight(), walkDistance);
        HyLog.i("totalStep:" + totalStep + "  result:" + result);
        return result;
    }

    /**
     * 获取运动总消耗
     *
     * @param context
     * @param mills
     * @return
     */
    public static float getTotalCalories(Context context, long mills) {
        // Returns 0 when nobody is logged in, before any database access. The later code
        // dereferences loginUser freely.
        if (HyUserUtil.loginUser == null) {
            return 0;
        }

        float result;
        SportsDataOperator operator = new SportsDataOperator(context);
        List<DataSports> sportsList = operator.getSports(HyUserUtil.loginUser.getUserAccount(), new Date(mills));
        int totalStep = 0;
        if (sportsList != null && sportsList.size() > 0) {
            for (DataSports sports : sportsList) {
                totalStep += sports.getSteps();
            }
        }
        // A user with a bound device is credited with step-based calories. Otherwise the day's run
        // distance is used, in metres divided by 1000, as in getWalkCalories.
        if (HyUserUtil.loginUser.getBindDevice() != null) {
            float walkDistance = SportCalculator.calcStepDistance(totalStep, HyUserUtil.loginUser.getUserHeight());
            result = SportCalculator.calcWalkCalories(HyUserUtil.loginUser.getUserWeight(), walkDistance);
        } else {

            float runDistance = RunHistoryOperator.getRunDistanceByDay(new Date(mills), HyUserUtil.loginUser.getUserAccount());

            result = SportCalculator.calcWalkCalories(HyUserUtil.loginUser.getUserWeight(), runDistance / 1000);
        }
        // Adds the hour-scaled BMR, so the total keeps rising through the day even with no
        // activity.
        result += getBasalMetabolism();//基础代谢
        return result;
    }

    /**
     * 已摄入热量总数
     *
     * @param timeMillis 一天开始的时间戳
     * @return
     */

    public static int getEatenCalories(long timeMillis) {
        // Each entry is truncated to whole kilocalories by getFoodCalories before summing. An
        // empty day gives 0.
        List<EatFoodHistoryEntity> historyEntityList = EatFoodHistoryOperator.getAllEatFoodHistoryEntityByDay(HyUserUtil.loginUser.getUserAccount(), timeMillis);
        int eatenCalory = 0;
        for (int i = 0; i < historyEntityList.size(); i++) {
            eatenCalory = eatenCalory + Integer.valueOf(getFoodCalories(historyEntityList.get(i)));
        }
        return eatenCalory;
    }

    /**
     * 食物总热量
     *
     * @param eatFoodHistoryEntity
     * @return
     */
    public static String getFoodCalories(EatFoodHistoryEntity eatFoodHistoryEntity) {
        // The food's calorie value is taken per 100 g and scaled by the eaten weight. For example,
        // 116 kcal/100 g at 150 g gives 174, returned as the string "174", which callers parse
        // back to int.
        return (int) (eatFoodHistoryEntity.getFoodCalorie() * (eatFoodHistoryEntity.getFoodWeight() / 100.0f))
                + "";
    }


    /**
     * 判断some是否已经在allStrings中出现过
     *
     * @param category       要判断的类型
     * @param seenCategories 所有已经出现过的类型
     * @return
     */
    private static boolean containsCategory(Integer category, List<Integer> seenCategories) {
        // Linear scan. getVarietyScore uses it to count each food category only once.
        for (int i = 0; i < seenCategories.size(); i++) {
            if (category == seenCategories.get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 计算每日建议摄入热量
     *
     * @param date
     * @return
     */

    private static double getDailyEnergyExpenditure(Context mContext, long date) {
        double dailyEnergyExpenditure;
        SportsDataOperator operator = new SportsDataOperator(mContext);
        // Activity is taken from the previous day's steps, while the BMR it multiplies is the
        // full-day value.
        List<DataSports> sportsList = operator.getSports(HyUserUtil.loginUser.getUserAccount(), new Date(date - TimeConstants.dayMillis));
        int totalStep = 0;
        if (sportsList != null && sportsList.size() > 0) {
            for (DataSports sports : sportsList) {
                totalStep += sports.getSteps();
            }
        }
        // Previous-day step bands select the activity factor: under 1000 gives 1.2, 1000–4999
        // gives 1.375, 5000–9999 gives 1.55, 10000–14999 gives 1.725, and 15000 or more gives 1.9.
        // For example, 7000 steps with a full-day BMR of 1600 gives 1600 * 1.55 = 2480.
        int sloth = 1000;
        int rare = 5000;
        int mild = 10000;
        int moderate = 15000;
        int energetic = 15000;
        double slothF = 1.2;
        double rareF = 1.375;
        double mildF = 1.550;
        double moderateF = 1.725;
        double energeticF = 1.9;
        if (totalStep < sloth) {
            // Passes false so the BMR is the full-day value, not the hour-scaled one that
            // getBasalMetabolism() returns.
            dailyEnergyExpenditure = getBasalMetabolism(false) * slothF;
        } else if (totalStep >= sloth && totalStep < rare) {
            dailyEnergyExpenditure = getBasalMetabolism(false) * rareF;
        } else if (totalStep >= rare && totalStep < mild) {
            dailyEnergyExpenditure = getBasalMetabolism(false) * mildF;
        } else if (totalStep >= mild && totalStep < moderate) {
            dailyEnergyExpenditure = getBasalMetabolism(false) * moderateF;
        } else if (totalStep >= energetic) {
            dailyEnergyExpenditure = getBasalMetabolism(false) * energeticF;
        } else {
            dailyEnergyExpenditure = getBasalMetabolism(false) * rareF;
        }
        return dailyEnergyExpenditure;
    }

    /**
     * 膳食建议
     *
     * @param meal 0为早餐，1为午餐，2位晚餐
     * @return 膳食建议
     */
    public static String getMealAdvice(Context mContext, int meal, long mills) {
        // The target for a meal is a share of the suggested daily intake (30%, 40%, 30%) with a
        // ±13% band. With 2000 kcal, breakfast's band is 522 to 678. A meal with no calories
        // logged returns the same text as an in-band meal.
        double dailyEnergyExpenditure = getDailyEnergyExpenditure(mContext, mills);
        double error = 0.13;
        int eatenCalories;
        if (meal == 0) {          // 早餐
            if ((eatenCalories = getBreakfastCalories(mills)) == 0) {
                return "美好心情从一天的早餐开始!"; // 表示当天还没有摄取过卡路里
            }
            double standard = 0.30 * dailyEnergyExpenditure;
            double lowerBound = standard * (1 - error);
            double upperBound = standard * (1 + error);
            // Below the band gives the "too little" text, inside it the positive text, above it
            // the "too much" text.
            if (eatenCalories < lowerBound) {
                return "长期不吃早餐会增加胆囊结石和其他疾病的风险，建议养成良好的饮食习惯。";
            } else if (eatenCalories >= lowerBound && eatenCalories < upperBound) {
                return "美好心情从一天的早餐开始!";
            } else if (eatenCalories > upperBound) {
                return "早餐摄入过多可能会影响午餐的食用，科学分配早餐热量将更利于健康的维护!";
            }
        }

        if (meal == 1) {          // 午餐
            if ((eatenCalories = getLunchCalories(mills)) == 0) {
                return "中餐和午休是下午工作的动力之源,吃过饭休息一下吧!"; // 表示当天还没有摄取过卡路里
            }
            double standard = 0.40 * dailyEnergyExpenditure;
            double lowerBound = standard * (1 - error);
            double upperBound = standard * (1 + error);
            if (eatenCalories < lowerBound) {
                return "充足的能量才能保证一下午工作的活力,请注意中餐吃饱。";
            } else if (eatenCalories >= lowerBound && eatenCalories < upperBound) {
                return "中餐和午休是下午工作的动力之源,吃过饭休息一下吧!";
            } else if (eatenCalories > upperBound) {
                return "午餐摄入过多，吃得太饱，血液都用来消化食物，工作效率容易被降低!";
            }
        }

        if (meal == 2) {          // 晚餐
            if ((eatenCalories = getDinnerCalories(mills)) == 0) {
                return "工作了一天，用一顿美好的晚餐奖励一下自己吧!"; // 表示当天还没有摄取过卡路里
            }
            double standard = 0.30 * dailyEnergyExpenditure;
            double lowerBound = standard * (1 - error);
            double upperBound = standard * (1 + error);
            if (eatenCalories < lowerBound) {
                return "晚餐虽要吃得少，但还是很重要的哟!";
            } else if (eatenCalories >= lowerBound && eatenCalories < upperBound) {
                return "工作了一天，用一顿美好的晚餐奖励一下自己吧!";
            } else if (eatenCalories > upperBound) {
                return "晚餐吃太多或者吃太晚容易导致肥胖，还易引发肥胖病和肠胃疾病!";
            }
        }
        // Reached for a meal index outside 0–2. It is also reached when the eaten value equals the
        // upper bound exactly, since that case matches none of the three branches.
        return "美好心情从一天的早餐开始!";
    }

    /**
     * 得分
     *
     * @param date
     * @return 饮食得分
     */
    public static int getDietScore(Context mContext, long date) {
        // Meals give up to 30, the base gives a fixed 30, and variety plus calorie intake give up
        // to 40, so the score ranges from 30 to 100.
        int result = 0;

        /** 三餐 30分 **/
        result += getMealsScore(date);

        /** 基础分 30分 **/
        result += 30;

        /** 食物多样性与卡路里摄入 40分 **/
        result += getVarietyScore(mContext, date);

        return result;
    }

    /**
     * 计算基础代谢（BMR）
     *
     * @return
     */

    public static int getBasalMetabolism() {
        return getBasalMetabolism(true);
    }

    /**
     * Returns 0 with no logged-in user, and also for a sex value other than 0 or 1, because BMR
     * then stays 0.
     */
    private static int getBasalMetabolism(boolean scaleByHour) {
        if (HyUserUtil.loginUser == null) {
            return 0;
        }
        UserInfo user = HyUserUtil.loginUser;
        double BMR = 0;
        double age = 0;
        int sex = user.getUserSex();
        double height = user.getUserHeight();
        double weight = user.getUserWeight();
        double currentYear = Integer.valueOf(TimeUtils.getYear(System.currentTimeMillis()));
        // The birthday is expected as a string whose text before the first '-' is the year. Age is
        // just the difference in calendar years.
        double birthYear = Integer.valueOf(user.getUserBirthday().split("-")[0]);
        age = currentYear - birthYear;

        // With 70 kg, 175 cm and age 30, a man gets 66 + 959 + 875 - 204 = 1696. A woman with 60
        // kg, 160 cm and age 30 gets 655 + 576 + 288 - 141 = 1378.
        switch (sex) {
            case 0: //女的
                BMR = 655 + 9.6 * weight + 1.8 * height - 4.7 * age;
                break;
            case 1: //男的
                BMR = 66 + 13.7 * weight + 5 * height - 6.8 * age;
                break;
            default:
                break;
        }
        Date d = new Date();
        // When scaleByHour is set, scales the full-day BMR by the hours already passed today, so
        // the value grows through the day: a 1696 kcal BMR at 18:00 gives 1696 * 18 / 24 = 1272,
        // and before 01:00 it is 0.
        if (scaleByHour) {
            BMR = BMR * d.getHours() / 24;
        }
        return (int) BMR;
    }

    /**
     * 早餐热量摄入最低标准
     *
     * @return
     */
    public static double getBreakfastLowerBound(Context mContext) {
        // Always uses the current time rather than a chosen day. With a 2000 kcal daily intake
        // this gives 2000 * 0.30 * 0.87 = 522.
        return getDailyEnergyExpenditure(mContext, System.currentTimeMillis()) * 0.30f * (1 - 0.13f);
    }

    /**
     * 早餐热量摄入最高标准
     *
     * @return
     */
    public static double getBreakfastUpperBound(Context mContext) {
        // Uses a +30% margin, unlike the +13% band in getMealAdvice. With 2000 kcal this gives
        // 780.
        return getDailyEnergyExpenditure(mContext, System.currentTimeMillis()) * 0.30f * (1 + 0.30f);
    }

    /**
     * 吃完早餐的建议热量
     *
     * @return
     */
    public static double getBreakfastTargetCalories(Context mContext) {
        // Equals the upper bound used by getMealAdvice for breakfast; with 2000 kcal that is 678.
        return getDailyEnergyExpenditure(mContext, System.currentTimeMillis()) * 0.30f * (1 + 0.13f);
    }

    /**
     * 早餐
     *
     * @param date 求得是那一天的
     * @return
     */
    private static double getBreakfastScore(long date) {
        // Scores breakfast's share p of the day's eaten calories. The score rises linearly to 10
        // at p = 0.3, then falls to 0 at p = 0.6. For example, p = 0.25 gives 8.33 and p = 0.45
        // gives 5.
        float eatenCalorie = getEatenCalories(date); // 已摄入卡路里
        float breakfastCalorie = getBreakfastCalories(date); // 早餐卡路里
        double standard = 0.6;
        double score = 10;
        // With no breakfast, or nothing eaten at all, the full 10 is given.
        if (breakfastCalorie == 0 || eatenCalorie == 0) {
            return score;
        }
        float breakfastPercentage = breakfastCalorie / eatenCalorie; // 早餐占比例
        if (breakfastPercentage < 0.3) {
            score = (breakfastPercentage * 10) / 0.3;
        } else if (breakfastPercentage >= 0.3) {
            score = ((standard - breakfastPercentage) * 10) / 0.3;
        }
        // Shares above 0.6 produce negative scores, which are clamped to 0.
        if (score <= 0) {
            return 0;
        }
        return score;
    }

    /**
     * 早餐摄入热量总数
     *
     * @return
     */
    public static int getBreakfastCalories(long date) {
        // Dining category 0 marks breakfast entries.
        List<EatFoodHistoryEntity> historyEntityList = EatFoodHistoryOperator.getAllEatFoodHistoryEntityByDay(HyUserUtil.loginUser.getUserAccount(), date);
        int eatenCalory = 0;
        for (int i = 0; i < historyEntityList.size(); i++) {
            if (historyEntityList.get(i).getDiningCategory() == 0) {
                eatenCalory = eatenCalory + Integer.valueOf(getFoodCalories(historyEntityList.get(i)));
            }

        }
        return eatenCalory;
    }

    /**
     * 获取食物种类(0 主食、1 肉类、2 豆奶蛋、3 果蔬、4 饮品、5 其他)
     *
     * @param foodName
     * @return
     */
    public static int getFoodCategory(String foodName) {

        // Each string is a list of keywords separated by '、'. The buckets are checked in order 0
        // to 4, and the first keyword found anywhere in the name decides the bucket.
        String category0 = "粉、米、面、饭、薯、饼、饺、糖、油条、卷、萨、堡、糕、三明治、粥、糊";//粉、米、面、饭、薯、饼、饺、糖、油条、卷、萨、堡、糕、三明治、粥、糊
        String category1 = "肉、鸡、鸭、鱼、鹅、牛、羊、马、猪、虾、蟹、蛙、兔、鸽、鸟、驴、狗、猫、丸、骨、心、肝、肺、肠、肾、肘、腿、翅、里脊、蛤、螺";//肉、鸡、鸭、鱼、鹅、牛、羊、马、猪、虾、蟹、蛙、兔、鸽、鸟、驴、狗、猫
        String category2 = "豆、奶、蛋、花生";//豆类、奶类、蛋类、花生
        String category3 = "果、苹、瓜、蕉、枣、梨、沙果、柿、海棠、莓、枇杷、楂、杏、桃、李、梅、菠萝、橘、桔、柠、柚、橙、栗子、椰、榴莲、甘蔗、百合、龙眼、荔枝、提、萄、山竹、枇杷、葚、菜、菇、藕、萝卜、芋、番茄、笋、苣、茄、土豆、汤、沙拉、秋葵、茭白、蔬";//水果、蔬菜
        String category4 = "汁、茶、水";//饮品

        String[] strArray0 = category0.split("、");//拆分字符为“category”插入到数组中
        String[] strArray1 = category1.split("、");//拆分字符为“category”插入到数组中
        String[] strArray2 = category2.split("、");//拆分字符为“category”插入到数组中
        String[] strArray3 = category3.split("、");//拆分字符为“category”插入到数组中
        String[] strArray4 = category4.split("、");//拆分字符为“category”插入到数组中
        int i, j;
        // Because of this order, "牛奶" matches "牛" in bucket 1 before "奶" in bucket 2 is tried, so
        // it returns 1.
        for (i = 0; i < strArray0.length; i++) {//循环判断开始，以StrArray数组为目标数组
            if (foodName.contains(strArray0[i])) {//循环查找字符串name是否包含category的字符
                return 0;
            }
        }

        for (j = 0; j < strArray1.length; j++) {
            if (foodName.contains(strArray1[j])) {
                return 1;
            }
        }
        for (j = 0; j < strArray2.length; j++) {
            if (foodName.contains(strArray2[j])) {
                return 2;
            }
        }
        for (j = 0; j < strArray3.length; j++) {
            if (foodName.contains(strArray3[j])) {
                return 3;
            }
        }
        for (i = 0; i < strArray4.length; i++) {//循环判断开始，以StrArray数组为目标数组
            if (foodName.contains(strArray4[i])) {//循环查找字符串name是否包含category的字符
                return 4;
            }
        }
        // A name that contains no keyword falls into bucket 5.
        return 5;
    }

    /**
     * 得分
     *
     * @return 饮食得分
     */
    private static int getVarietyScore(Context mContext, long date) {
        int result = 0;
        /** 食物多样性 20分**/

        List<Integer> tracklist = new ArrayList<>();// 用来保存匹配的食材类型
        // Adds 5 points for each distinct stored category among the day's entries, capped at 20.
        // The cap is reached with four distinct categories.
        List<EatFoodHistoryEntity> historyEntityList = EatFoodHistoryOperator.getAllEatFoodHistoryEntityByDay(HyUserUtil.loginUser.getUserAccount(), date);
        for (int i = 0; i < historyEntityList.size(); i++) {
            int foodCategory = historyEntityList.get(i).getCategory();
            if (!containsCategory(foodCategory, tracklist)) {
                result += 5;
                tracklist.add(foodCategory);
            }
        }
        if (result > 20) {
            result = 20;
        }

        /** 卡路里摄入 20分 **/
        double percentage = getEatenCalories(date) / getDailyEnergyExpenditure(mContext, date);
        double calorieScore = 0;
        if (percentage < 1) {
            calorieScore = percentage * 20;
        } else {
            calorieScore = (1.5 - percentage) * 40;
        }
        if (calorieScore < 0) {
            calorieScore = 0;
        }
        // The compound assignment truncates the double score into the int result.
        result += calorieScore;
        return result;
    }

    /**
     * 三餐得分
     *
     * @return 三餐得分
     */
    private static int getMealsScore(long date) {
        // The three meal scores, each from 0 to 10, are summed as doubles and truncated once at
        // the end.
        double result = 0;
        result += getBreakfastScore(date);  // 获取早餐得分
        result += getLunchScore(date);      // 获取午餐得分
        result += getDinnerScore(date);     // 获取晚餐得分
        return (int) result;
    }

    /**
     * 午餐热量摄入最低标准
     *
     * @return
     */

    public static double getLunchLowerBound(Context mContext) {
        // Lunch uses a 40% share of the current day's suggested intake. With 2000 kcal, the lower
        // bound is 696, the upper bound 1040 and the target 904.
        return getDailyEnergyExpenditure(mContext, System.currentTimeMillis()) * 0.40f * (1 - 0.13f);
    }

    /**
     * 午餐热量摄入最高标准
     *
     * @return
     */
    public static double getLunchUpperBound(Context mContext) {
        return getDailyEnergyExpenditure(mContext, System.currentTimeMillis()) * 0.40f * (1 + 0.30f);
    }

    /**
     * 吃完中餐的建议热量
     *
     * @return
     */
    public static double getLunchTargetCalories(Context mContext) {
        return getDailyEnergyExpenditure(mContext, System.currentTimeMillis()) * 0.40f * (1 + 0.13f);
    }

    /**
     * 午餐得分
     *
     * @param date
     * @return
     */
    private static double getLunchScore(long date) {
        // Same shape as breakfast, but peaking at a 0.4 share and reaching 0 at 0.8. For example,
        // p = 0.6 gives (0.8 - 0.6) * 10 / 0.4 = 5.
        float eatenCalorie = getEatenCalories(date); // 已摄入卡路里
        float lunchCalorie = getLunchCalories(date); // 午餐卡路里
        double standard = 0.8;
        double score = 10;
        if (lunchCalorie == 0 || eatenCalorie == 0) {
            return score;
        }
        float lunchPercentage = lunchCalorie / eatenCalorie; // 午餐占比例
        if (lunchPercentage < 0.4) {
            score = (lunchPercentage * 10) / 0.4;
        } else if (lunchPercentage >= 0.4) {
            score = ((standard - lunchPercentage) * 10) / 0.4;
        }
        if (score <= 0) {
            return 0;
        }
        return score;
    }

    /**
     * 午餐摄入热量总数
     *
     * @return 摄入卡路里
     */
    public static int getLunchCalories(long timeMillis) {
        // Dining category 1 marks lunch entries.
        List<EatFoodHistoryEntity> historyEntityList = EatFoodHistoryOperator.getAllEatFoodHistoryEntityByDay(HyUserUtil.loginUser.getUserAccount(), timeMillis);
        int eatenCalory = 0;
        for (int i = 0; i < historyEntityList.size(); i++) {
            if (historyEntityList.get(i).getDiningCategory() == 1) {
                eatenCalory = eatenCalory + Integer.valueOf(getFoodCalories(historyEntityList.get(i)));
            }
        }
        return eatenCalory;
    }

    /**
     * Maps 0 to 3 to breakfast, lunch, dinner and other. Any other value keeps the breakfast name
     * set as the initial value.
     */
    public static String getMealName(Context mContext, int meal) {
        String mealName = mContext.getResources().getString(R.string.diet_meat_breakfast);
        switch (meal) {
            case 0:
                mealName = mContext.getResources().getString(R.string.diet_meat_breakfast);
                break;
            case 1:
                mealName = mContext.getResources().getString(R.string.diet_meat_lunch);
                break;
            case 2:
                mealName = mContext.getResources().getString(R.string.diet_meat_dinner);
                break;
            case 3:
                mealName = mContext.getResources().getString(R.string.other);
                break;
            default:
                break;
        }
        return mealName;
    }

    /**
     * 获取该天存放食物类型占比
     *
     * @param date
     * @return 各类食物热量占比
     */
    public static int[] getCategoryPercents(long date) {
        // Sums calories into four buckets by the stored category. Categories 1, 2 and 4 share
        // index 1, and any category outside 0–5 is not counted.
        List<EatFoodHistoryEntity> historyEntityList = EatFoodHistoryOperator.getAllEatFoodHistoryEntityByDay(HyUserUtil.loginUser.getUserAccount(), date);
        int categoryGrain = 0;   //谷物
        int categoryBeans = 0;    //果蔬
        int categoryBit = 0;      //肉蛋奶豆及饮品
        int categoryVegetable = 0;    //其他
        EatFoodHistoryEntity entity;
        int foodCategory = 0;
        for (int i = 0; i < historyEntityList.size(); i++) {
            entity = historyEntityList.get(i);
            // Entries in dining category 3 are left out of every bucket and of the total.
            if (entity.getDiningCategory() == 3) {//其他餐次不算
                continue;
            }
            foodCategory = entity.getCategory();
            switch (foodCategory) {
                case 0:
                    //谷物
                    categoryGrain += Integer.valueOf(getFoodCalories(entity));
                    break;
                case 1:
                case 2:
                case 4:
                    //肉蛋奶豆及饮品
                    categoryBit += Integer.valueOf(getFoodCalories(entity));
                    break;
                case 3:
                    //果蔬
                    categoryBeans += Integer.valueOf(getFoodCalories(entity));
                    break;
                case 5:
                    //其他
                    categoryVegetable += Integer.valueOf(getFoodCalories(entity));
                    break;
                default:
                    break;
            }
        }
        // Shares are truncated. For example, 500, 300, 200 and 0 kcal give [50, 30, 20, 0]. An
        // empty day gives a total of 0, the NaN quotients cast to 0, and the result is all zeros.
        float total = categoryGrain + categoryBit + categoryBeans + categoryVegetable;
        int[] macros = new int[4];
        macros[0] = (int) (categoryGrain / total * 100);
        macros[1] = (int) (categoryBit / total * 100);
        macros[2] = (int) (categoryBeans / total * 100);
        macros[3] = (int) (categoryVegetable / total * 100);
        return macros;
    }

    /**
     * 晚餐热量摄入最低标准
     *
     * @return
     */
    public static double getDinnerLowerBound(Context mContext) {
        // Dinner uses the same 30% share and margins as breakfast, always for the current day.
        return getDailyEnergyExpenditure(mContext, System.currentTimeMillis()) * 0.30f * (1 - 0.13f);
    }

    /**
     * 晚餐热量摄入最高标准
     *
     * @return
     */
    public static double getDinnerUpperBound(Context mContext) {
        return getDailyEnergyExpenditure(mContext, System.currentTimeMillis()) * 0.30f * (1 + 0.30f);
    }

    /**
     * 吃完晚餐的建议热量
     *
     * @return
     */
    public static double getDinnerTargetCalories(Context mContext) {
        return getDailyEnergyExpenditure(mContext, System.currentTimeMillis()) * 0.30f * (1 + 0.13f);
    }

    /**
     * 晚餐得分
     *
     * @return
     */
    private static double getDinnerScore(long date) {
        // Dinner is scored exactly like breakfast: a 0.3 peak and 0 at a 0.6 share.
        float eatenCalorie = getEatenCalories(date); // 已摄入卡路里
        float dinnerCalorie = getDinnerCalories(date); // 晚餐卡路里
        double standard = 0.6;
        double score = 10;
        if (dinnerCalorie == 0 || eatenCalorie == 0) {
            return score;
        }
        float dinnerPercentage = dinnerCalorie / eatenCalorie; // 晚餐占比例
        if (dinnerPercentage < 0.3) {
            score = (dinnerPercentage * 10) / 0.3;
        } else if (dinnerPercentage >= 0.3) {
            score = ((standard - dinnerPercentage) * 10) / 0.3;
        }
        if (score <= 0) {
            return 0;
        }
        return score;
    }

    /**
     * 晚餐摄入热量总数
     *
     * @return
     */
    public static int getDinnerCalories(long date) {
        // Dining category 2 marks dinner entries.
        List<EatFoodHistoryEntity> historyEntityList = EatFoodHistoryOperator.getAllEatFoodHistoryEntityByDay(HyUserUtil.loginUser.getUserAccount(), date);
        int eatenCalory = 0;
        for (int i = 0; i < historyEntityList.size(); i++) {
            if (historyEntityList.get(i).getDiningCategory() == 2) {
                eatenCalory = eatenCalory + Integer.valueOf(getFoodCalories(historyEntityList.get(i)));
            }
        }
        return eatenCalory;
    }

    /**
     * 营养建议
     *
     * @param mTimeMillis
     * @return
     */
    public static String getNutritionAdvice(Context mContext, long mTimeMillis) {
        // Returns an empty string when nothing was eaten that day.
        String result = "";
        int totalCalories = getEatenCalories(mTimeMillis);
        if (totalCalories == 0) {
            return result;
        }
        double caloriesFloat = totalCalories / getDailyEnergyExpenditure(mContext, mTimeMillis);
        // The ratio is eaten over suggested intake. For example, 2800 / 2000 = 1.4 exceeds 1.3 and
        // returns the over-nutrition text.
        if (1.3 < caloriesFloat) {
            result = "营养过剩会导致肥胖病，多余的脂肪堆积起来，增加了身体的负担，使心肺机能减弱，同时，过多的脂肪还会妨碍其他营养素如蛋白质、钙、铁等的吸收。";
            return result;
        }

        result = "膳食中所含的营养素充足，但是种类较少、比例不够合理，不利于营养的吸收和利用。";
        // Only a ratio within 0.7–1.3, with all four category buckets above 0%, gives the balanced
        // text. Every other case keeps the generic text set just above, including ratios under
        // 0.7.
        if (0.7 <= caloriesFloat && caloriesFloat <= 1.3) {
            int[] categoryPercents = getCategoryPercents(mTimeMillis);
            int totalType = 0;
            for (int i = 0; i < categoryPercents.length; i++) {
                if (categoryPercents[i] > 0) {
                    totalType++;
                }
            }
            HyLog.i("totalType:" + totalType);
            if (totalType == 4) {
                result = "膳食中所含的营养素种类齐全、数量充足、比例适当，利于保持良好身材和营养的吸收利用!";
            }
        }
        return result;
    }

}
