package ixdevia.desaypatterns.patterns.HystUtils;

import ixdevia.desaypatterns.patterns.PagerBloodOxygen;
import ixdevia.desaypatterns.patterns.PagerDataHeartRate;
import ixdevia.desaypatterns.patterns.PagerDataPAI;
import ixdevia.desaypatterns.patterns.PagerDataRunHistory;
import ixdevia.desaypatterns.patterns.PagerDataSleep;
import ixdevia.desaypatterns.patterns.PagerDataSports;
import ixdevia.desaypatterns.patterns.PagerDataWeight;

/**
 * 首页卡片数据 The latest values the main screen's cards show.
 */
public class HyCardPagerDataUtils {
    public static PagerDataSports mPagerDataSports;
    public static PagerDataHeartRate mPagerDataHeartRate;
    public static PagerDataSleep mPagerDataSleep;
    public static PagerDataPAI mPagerDataPAI;
    public static PagerDataWeight mPagerDataWeight;
    public static PagerDataRunHistory mPagerDataRunHistory;
    public static PagerBloodOxygen mPagerBloodOxygen;
    /**
     * True when the weight card shows a weighing the user picked rather than the latest one.
     */
    private static boolean weightDataSelect = false;

    public static PagerDataSports getPagerDataSports() {
        return mPagerDataSports;
    }

    public static void setPagerDataSports(PagerDataSports pagerDataSports) {
        mPagerDataSports = pagerDataSports;
    }

    public static PagerDataHeartRate getPagerDataHeartRate() {
        return mPagerDataHeartRate;
    }

    public static void setPagerDataHeartRate(PagerDataHeartRate pagerDataHeartRate) {
        mPagerDataHeartRate = pagerDataHeartRate;
    }

    public static void setPagerDataSleep(PagerDataSleep pagerDataSleep) {
        mPagerDataSleep = pagerDataSleep;
    }

    public static void setPagerDataPAI(PagerDataPAI pagerDataPAI) {
        mPagerDataPAI = pagerDataPAI;
    }

    public static void setPagerDataWeight(PagerDataWeight pagerDataWeight) {
        mPagerDataWeight = pagerDataWeight;
    }

    public static PagerDataRunHistory getRunHistoryEntity() {
        return mPagerDataRunHistory;
    }

    public static void setRunHistoryEntity(PagerDataRunHistory pagerDataRunHistory) {
        mPagerDataRunHistory = pagerDataRunHistory;
    }

    public static PagerBloodOxygen getmPagerBloodOxygen() {
        return mPagerBloodOxygen;
    }

    public static void setmPagerBloodOxygen(PagerBloodOxygen pagerBloodOxygen) {
        mPagerBloodOxygen = pagerBloodOxygen;
    }

    public static boolean isWeightDataSelect() {
        return weightDataSelect;
    }

    public static void setWeightDataSelect(boolean select) {
        weightDataSelect = select;
    }
}
