package com.caltenex.bong.upgrade.library.check;

import com.caltenex.bong.upgrade.library.check.callback.MYFirmwareVersionCallbck;
import com.caltenex.bong.upgrade.library.check.request.FirmwareQuery;

public class MYFirmwareVersionHelper {

    /**
     * 查询固件版本
     *
     * @param firmwareVersion   手环固件版本
     * @param deviceMacAddress  设备蓝牙Mac地址
     * @param upgradeType       升级类型
     * @param callbck           查询回调
     */
    public void queryFirmware(String firmwareVersion, String deviceMacAddress, MYUpgradeType upgradeType, MYFirmwareVersionCallbck callbck) {
        new FirmwareQuery().query(firmwareVersion, deviceMacAddress, upgradeType, callbck);
    }
}
