/*
 * Keeps one process-wide registry of activities so the app can close them all at once, either to
 * exit or to rebuild after a language change. Callers register activities with addActivity and
 * drop them with removeActivity. exitApp and onLocalChange finish every registered activity, and
 * first record the reason in applicationState so later code can read it back. A separate pending
 * list lets chosen activities be finished together later.
 */
package com.oblator.base.feverhealthy;

import android.app.Activity;

import ixdevia.desaypatterns.patterns.HyLog;

import java.util.LinkedList;
import java.util.List;

/**
 * 完全退出
 */
public class AppActivityManager {
    /**
     * exitApp and onLocalChange change this only when the registry is non-empty, and nothing here
     * resets it to 0.
     */
    private int applicationState = 0;
    /**
     * Allows duplicates, unlike pendingFinish; removeActivity drops only the first matching entry.
     */
    private List<Activity> activities = new LinkedList<>();
    private static AppActivityManager instance;
    private List<Activity> pendingFinish = new LinkedList<>();

    public static synchronized AppActivityManager getInstance() {
        if (instance == null)
            instance = new AppActivityManager();
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void addPendingFinish(Activity activity) {
        if (!pendingFinish.contains(activity)) {
            pendingFinish.add(activity);
        }
    }

    public void finishPendingActivities() {
        for (Activity activity : pendingFinish) {
            if (activity != null)
                activity.finish();
        }
        pendingFinish.clear();
    }

    public void exitApp() {
        try {
            HyLog.e("Exit exit");
            if (activities.size() != 0) {
                setApplicationState(1);
            }
            for (Activity activity : activities) {
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 0：正常
     * 1：exit
     * 2：locale change
     */
    public int getApplicationState() {
        return applicationState;
    }

    public void onLocalChange() {
        HyLog.e("localChange");
        try {
            HyLog.e("localChange");
            if (activities.size() != 0) {
                setApplicationState(2);
            }
            for (Activity activity : activities) {
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void setApplicationState(int state) {
        HyLog.e("setApplicationState = " + state);
        applicationState = state;
    }
}
