package com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.app.notification;

import java.util.HashSet;

/**
 * 用户屏蔽的应用包名
 */
public class BlockedAppList {
    private static BlockedAppList instance;
    private final HashSet<CharSequence> blockedPackageNames = new HashSet<>();

    public static synchronized BlockedAppList getInstance() {
        if (instance == null) {
            instance = new BlockedAppList();
        }
        return instance;
    }

    public HashSet<CharSequence> getBlockedPackageNames() {
        return blockedPackageNames;
    }
}
