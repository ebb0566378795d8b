package com.oblator.base.feverhealthy.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the activity in front (for toasts and dialogs) and the screens of one flow (the run plan
 * screens) that are closed together once the flow ends.
 */
public class AppManager {
    private static AppManager instance;
    private WeakReference<Activity> currentActivity;
    private final List<Activity> activities = new LinkedList<>();

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** Finishes every registered screen of the flow and forgets them. */
    public void finishActivities() {
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public void finishAll() {
        finishActivities();
    }

    public void finishAllActivities() {
        finishActivities();
    }

    public void refresh() {
        finishActivities();
    }
}
