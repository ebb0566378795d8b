/*
 * Shared int codes for app states and home actions, plus the string key under which a home action
 * code is passed.
 */
package com.oblator.base.feverhealthy.ui.states;

/**
 * 各种状态
 *
 */
public class AppStatusConstant {

    public static final int STATUS_FORCE_KILLED = -1;
    public static final int STATUS_KICK_OUT = 1;
    public static final int STATUS_NORMAL = 2;

    public static final int ACTION_BACK_TO_HOME = 0x06;
    public static final int ACTION_RESTART_APP = 0x09;
    public static final int ACTION_KICK_OUT = 0x0a;

    public static final String KEY_HOME_ACTION = "key_home_action";
}
