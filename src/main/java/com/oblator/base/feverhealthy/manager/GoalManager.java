package com.oblator.base.feverhealthy.manager;

/**
 * Holds the daily step goal that the goal screen last set, for this run of the app. The stored
 * copy lives in the user's settings.
 */
public class GoalManager {

    private static final GoalManager instance = new GoalManager();
    private int stepGoal;

    public static GoalManager getInstance() {
        return instance;
    }

    public void setStepGoal(int stepGoal) {
        this.stepGoal = stepGoal;
    }
}
