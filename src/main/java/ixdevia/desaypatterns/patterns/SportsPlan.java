/*
 * Holds a running plan for an account: plan type, distance, a PlanTime, a result code, a progress
 * value and a server sync flag. The constructor derives a pattern string of 1s and 0s from the
 * plan type. Every other field has a public setter, but the pattern is set only at construction.
 */
package ixdevia.desaypatterns.patterns;

public class SportsPlan {
    private String account;
    private int planType=SPORTS_PLAN_CUSTOM;
    private int distance=0;
    private int planResult=SPORTS_PLAN_RESULT_RUNNING;
    private PlanTime time;
    private boolean syncServer=false;
    private int planProgress=0;
    public final static int SPORTS_PLAN_CUSTOM=200;
    public final static int SPORTS_PLAN_WEEK=201;
    public final static int SPORTS_PLAN_HALF_MONTH=202;
    public final static int SPORTS_PLAN_MONTH=203;
    public final static String SPORTS_PLAN_RUN_IN_CUSTOM="";
    /**
     * Pattern lengths are 7, 15 and 30 characters for the week, half-month and month plans; e.g.
     * the week pattern holds five 1s.
     */
    public final static String SPORTS_PLAN_RUN_IN_WEEK="1101110";
    public final static String SPORTS_PLAN_RUN_IN_HALF_MONTH="111001111001110";
    public final static String SPORTS_PLAN_RUN_IN_MONTH="101010101011011101110111011011";
    private String sportPlanTrainingDays;
    public final static int SPORTS_PLAN_RESULT_UNFINISHED=0;
    public final static int SPORTS_PLAN_RESULT_FINISH=1;
    public final static int SPORTS_PLAN_RESULT_RUNNING=2;
    /**
     * planProgress is not a constructor argument and starts at 0.
     */
    public SportsPlan(String account, int planType, int distance, PlanTime time, int planResult, boolean syncServer) {
        this.setAccount(account);
        this.setPlanType(planType);
        this.setDistance(distance);
        this.setTime(time);
        this.setPlanResult(planResult);
        this.setTrainingDays(planType);
        this.setSyncServer(syncServer);
    }
    /**
     * SPORTS_PLAN_CUSTOM and any other unmatched type leave sportPlanTrainingDays null, so
     * getTrainingDays returns null for them.
     */
    private void setTrainingDays(int planType){
        switch (planType){
            case SPORTS_PLAN_WEEK:
                sportPlanTrainingDays=SPORTS_PLAN_RUN_IN_WEEK;
                break;
            case SPORTS_PLAN_HALF_MONTH:
                sportPlanTrainingDays=SPORTS_PLAN_RUN_IN_HALF_MONTH;
                break;
            case SPORTS_PLAN_MONTH:
                sportPlanTrainingDays=SPORTS_PLAN_RUN_IN_MONTH;
                break;
        }
    }
    public String getAccount() {
        return account;
    }

    public int getDistance() {
        return distance;
    }

    public int getPlanProgress() {
        return planProgress;
    }

    public int getPlanResult() {
        return planResult;
    }

    public int getPlanType() {
        return planType;
    }

    public PlanTime getTime() {
        return time;
    }

    public String getTrainingDays() {
        return sportPlanTrainingDays;
    }

    public boolean isSyncServer() {
        return syncServer;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setPlanProgress(int planProgress) {
        this.planProgress = planProgress;
    }

    public void setPlanResult(int planResult) {
        this.planResult = planResult;
    }

    /**
     * Changes only the type; the pattern chosen in the constructor is not recomputed.
     */
    public void setPlanType(int planType) {
        this.planType = planType;
    }

    public void setSyncServer(boolean syncServer) {
        this.syncServer = syncServer;
    }

    public void setTime(PlanTime time) {
        this.time = time;
    }
}
