package com.caltenex.bong.upgrade.library.check.callback;

import com.caltenex.bong.upgrade.library.check.bean.MYNewFirmwareInfo;

public interface MYFirmwareVersionCallbck {
    void onNewFirmwareVersion(MYNewFirmwareInfo info);

    void onLatestVersion();

    void onError(String message);
}
