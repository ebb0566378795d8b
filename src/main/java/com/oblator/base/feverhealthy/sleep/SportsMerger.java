/*
 * Merges sports chips that lie close together in time and turns each remaining chip into a
 * DataSports entry whose mode depends on its step rate. mergeSportsChips changes the caller's list
 * in place: it folds chains of close chips forward into the last chip of each chain, removes the
 * absorbed chips and then converts the rest. The static sports list is replaced on every call.
 */
package com.oblator.base.feverhealthy.sleep;

import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataSportsChips;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.HyLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SportsMerger {
    private static List<DataSports> sports;
    /**
     * 900000 ms, which is 15 minutes.
     */
    private static long mergeGapMs = 1000 * 60 * 15;

    //相邻碎片间隔小于mergeGapMs时合并到后一个碎片，前一个碎片随后移除
    public static List<DataSports> mergeSportsChips(List<DataSportsChips> chips) {
        sports = new ArrayList<>();
        List<DataSportsChips> SportsChipsRemoveList = new ArrayList<>();
        // Chip i+1 is replaced by the merged chip, so the next iteration compares that merged chip
        // with the chip after it, and a whole chain folds into one. For example, 10:00-10:10 with
        // 1000 steps and 10:20-10:30 with 500 steps are 10 minutes apart and become 10:00-10:30
        // with 1500 steps.
        for (int i = 0; i < chips.size()-1; i++) {
            DataSportsChips mSportsChips = chips.get(i);
            DataSportsChips mSportsChips1 = chips.get(i+1);
            if (mSportsChips.getTime().getStartTime().getHours() == 23 && mSportsChips1.getTime().getStartTime().getHours() == 0) {//防止跨夜
                HyLog.e("跨夜了，不整合");
            } else if (mSportsChips1.getTime().getStartTime().getTime() - mSportsChips.getTime().getEndTime().getTime() < mergeGapMs) {
                String account = mSportsChips.getUserAccount();
                Date startTime = new Date(mSportsChips.getTime().getStartTime().getTime());
                Date endTime = new Date(mSportsChips1.getTime().getEndTime().getTime());
                DataTime time = new DataTime(startTime, endTime);
                int SportsChipSteps = mSportsChips.getSportsChipSteps() + mSportsChips1.getSportsChipSteps();
                chips.set(i + 1, new DataSportsChips(account, time, SportsChipSteps));
                SportsChipsRemoveList.add(chips.get(i));
            }
        }
        chips.removeAll(SportsChipsRemoveList);
        for(DataSportsChips sp:chips){
            String account = sp.getUserAccount();
            int steps = sp.getSportsChipSteps();
            // This is integer division, and a duration under 1000 is counted as one second.
            // For example, 1800 steps over 600000 gives 3, which is mode 2.
            long stepsPerSecond = steps / Math.max(1L, sp.getTime().getDataLong() / 1000);
            int mode = 1;
            if (stepsPerSecond > 2) {
                mode = 2;
            } else {
                mode = 1;
            }
            DataSports dataSports = new DataSports(account, sp.getTime(), steps, mode,false);
            sports.add(dataSports);
        }
        return sports;
    }
}
