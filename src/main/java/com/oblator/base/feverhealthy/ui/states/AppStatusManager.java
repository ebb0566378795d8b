package com.oblator.base.feverhealthy.ui.states;

/**
 * Holds the app's status (AppStatusConstant): STATUS_FORCE_KILLED until the start screen has run,
 * so a screen that the system recreates after the process was killed can send the user back
 * through the start.
 */
public class AppStatusManager {
    private static AppStatusManager instance;
    private int appStatus = AppStatusConstant.STATUS_FORCE_KILLED;

    public static synchronized AppStatusManager getInstance() {
        if (instance == null) {
            instance = new AppStatusManager();
        }
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
