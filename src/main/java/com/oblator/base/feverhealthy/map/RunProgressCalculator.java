/*
 * Works out the logged-in user's running plan progress from recorded daily run distances over the
 * plan's date range. Type 200 sums the distance over all days against the plan distance. Types
 * 201, 202 and 203 count scheduled days, chosen by a fixed 1-based day list per type, on which
 * that day's distance reaches the plan distance times 1000. After the plan's end day has passed,
 * an unsettled plan is marked as met or not and saved. The plan is always stored in
 * SportsPlanHolder, and the holder's value is returned, so when no plan is found the caller gets
 * whatever the holder held before.
 */
package com.oblator.base.feverhealthy.map;

import android.content.Context;

import com.oblator.base.feverhealthy.time.TimeConstants;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.hyUtils.camera.SportsPlanHolder;
import com.oblator.base.feverhealthy.util.LogUtil2;

import ixdevia.databaselib.dataOperator.SportsPlanOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.PlanTime;
import ixdevia.desaypatterns.patterns.SportsPlan;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RunProgressCalculator {


    public static SportsPlan getRunningPlanProgress(Context context) {
        SportsPlanOperator operator = new SportsPlanOperator(context);
        // Requires HyUserUtil.loginUser to be set, since its account selects the plan.
        SportsPlan plan = operator.getRunningPlan(HyUserUtil.loginUser.getUserAccount());
        if (plan != null) {
            // Plan-day numbers for the end date and for now decide below whether the plan can be
            // settled yet.
            long planExeDay = PlanTime.getPlanDayFromDate(plan.getTime().getEnd());
            long nowExeDay = PlanTime.getPlanDayFromDate(new Date(System.currentTimeMillis()));

            int planPeriod = plan.getTime().getTrainingPeriod();
            long distance = plan.getDistance();

            LogUtil2.logInfo("计划距离:"+distance);

            Date startTime = plan.getTime().getStart();
            Date endTime = plan.getTime().getEnd();
            long startDay = com.oblator.base.feverhealthy.util.DateUtil.getDayMillis(startTime);
            long endDay = com.oblator.base.feverhealthy.util.DateUtil.getDayMillis(endTime);

            List<Long> days = new ArrayList<>();
            // Whole days between the start and end day starts. The loop below covers start up to
            // but not including the end day, so a start of Monday 00:00 and an end of Friday 00:00
            // give 4 days, Monday to Thursday.
            long day = (endDay - startDay) / TimeConstants.dayMillis;

            LogUtil2.logInfo("需要运动的天数:"+day);

            for (int i = 0; i < day; i++) {
                days.add(startDay + TimeConstants.dayMillis * i);
            }

            int reach = 0;
            float distanceTotal = 0.0f;
            switch (plan.getPlanType()){
                // Only days 1, 2, 4, 5 and 6 are checked. Indices beyond days.size() are never
                // reached, and distanceTotal holds just the latest checked day.
                case 201:
                    for (int i = 0; i < days.size(); i++) {
                        switch (i + 1) {
                            case 1:
                            case 2:
                            case 4:
                            case 5:
                            case 6:
                                distanceTotal = RunHistoryOperator.getRunDistanceByDay(new Date(days.get(i)), HyUserUtil.loginUser.getUserAccount());
                                // The plan distance is scaled by 1000 before comparing with a
                                // day's recorded distance, so a plan distance of 3 needs 3000 on
                                // that day.
                                if (distanceTotal >= distance * 1000){
                                    reach++;
                                }
                                break;

                        }

                    }

                    break;
                // Distances are summed over every day rather than counted per day, so reach stays
                // 0 for this type.
                case 200:
                    for (int i = 0; i < days.size(); i++) {
                        reach = 0;
                        distanceTotal += RunHistoryOperator.getRunDistanceByDay(new Date(days.get(i)), HyUserUtil.loginUser.getUserAccount());
                    }
                    break;
                // Days 1-3, 6-9 and 12-14 are checked, the same way as for type 201.
                case 202:

                    for (int i = 0; i < days.size(); i++) {
                        switch (i + 1) {

                            case 1:
                            case 2:
                            case 3:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 12:
                            case 13:
                            case 14:
                                distanceTotal = RunHistoryOperator.getRunDistanceByDay(new Date(days.get(i)), HyUserUtil.loginUser.getUserAccount());
                                if (distanceTotal >= distance * 1000) {
                                    reach++;
                                }
                                break;

                        }
                    }
                    break;
                // The checked days follow the listed 1-based indices up to 30; days not listed are
                // not checked.
                case 203:

                    for (int i = 0; i < days.size(); i++) {
                        switch (i + 1) {

                            case 1:
                            case 3:
                            case 5:

                            case 7:
                            case 9:
                            case 11:
                            case 12:

                            case 14:
                            case 15:
                            case 16:
                            case 18:
                            case 19:
                            case 20:
                            case 22:
                            case 23:
                            case 24:
                            case 26:
                            case 27:
                            case 29:
                            case 30:
                                distanceTotal = RunHistoryOperator.getRunDistanceByDay(new Date(days.get(i)), HyUserUtil.loginUser.getUserAccount());
                                if (distanceTotal >= distance * 1000) {
                                    reach++;
                                }
                                break;

                        }
                    }
                    break;
            }

            float distanceProgress = 0.0f;
            float durationProgress = 0.0f;
            int progress = 0;
            if (plan.getPlanType() == 200) {//按照对应的目标距离计算进度
                // For example, 2500 summed over the days with a plan distance of 5 gives 2.5 * 100
                // / 5 = 50.
                distanceProgress = (distanceTotal / 1000.0f) * 100 / plan.getDistance();
                progress = (int) distanceProgress;
            }else {
                // Reached days over the plan's workout days (the '1's of its training days), in
                // integer division, so 3 reached days of 5 workout days give 60.
                durationProgress = reach * 100 / plan.getTrainingDays().replace("0", "").length();
                progress = (int) durationProgress;
            }
            // Capped so neither branch can report more than 100.
            if (progress > 100) {
                progress = 100;
            }

            // Settlement only starts once today's plan day is later than the end date's plan day.
            if (nowExeDay > planExeDay) {//可以进行结算了
                // Only a plan whose result is still 2 is settled. It becomes 1 at 100 progress or
                // 0 otherwise and is saved, so later calls do not settle it again.
                if (plan.getPlanResult() == 2) {//重新结算一下当前计划的进度以及完成情况
                    if (progress >= 100) {
                        plan.setPlanResult(1);
                        progress = 100;
                    } else {
                        plan.setPlanResult(0);
                    }
                    operator.updatePlanInfo(plan);
                }
            }
            // Progress is set on the returned object every call but only saved to the database in
            // the settlement branch above.
            plan.setPlanProgress(progress);
            SportsPlanHolder.sportsPlan = plan;
            HyLog.e("reachDays = " + reach + ",planPeriod = " +planPeriod + ",progress = " + SportsPlanHolder.sportsPlan.getPlanProgress());
        }
        return SportsPlanHolder.sportsPlan;
    }

}
