package com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.app.notification;

import java.util.HashSet;

/**
 * 需要二次判断的应用：白名单（即时通讯类）与黑名单（系统类）
 */
public class AppFilterList {
    private static AppFilterList instance;
    private final HashSet<String> whiteAppList = new HashSet<>();
    private final HashSet<String> blackAppList = new HashSet<>();

    public static synchronized AppFilterList getInstance() {
        if (instance == null) {
            instance = new AppFilterList();
        }
        return instance;
    }

    public HashSet<String> getWhiteAppList() {
        return whiteAppList;
    }

    public HashSet<String> getBlackAppList() {
        return blackAppList;
    }
}
