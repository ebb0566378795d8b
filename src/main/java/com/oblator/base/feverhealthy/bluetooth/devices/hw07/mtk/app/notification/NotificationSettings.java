package com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.app.notification;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用编号表：包名与发给手表的应用编号一一对应，"MaxApp" 记录已用的最大编号
 */
public class NotificationSettings {
    private static NotificationSettings instance;
    private final Map<Object, Object> allAppIdMap = new HashMap<>();

    public static synchronized NotificationSettings getInstance() {
        if (instance == null) {
            instance = new NotificationSettings();
            instance.allAppIdMap.put("MaxApp", 0);
        }
        return instance;
    }

    public Map<Object, Object> getAllAppIdMap() {
        return new HashMap<>(allAppIdMap);
    }

    public void saveAllAppIdMap(Map<Object, Object> map) {
        allAppIdMap.clear();
        allAppIdMap.putAll(map);
    }
}
