package com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.bluetoothle;

import com.oblator.base.feverhealthy.bluetooth.health.Hw07Controller;

/**
 * 向 MTK 手表发送控制指令，格式与计步指令相同：头部 "KCT_PEDOMETER kct_pedometer 0 0 长度 " 加 "SET,指令"
 */
public class MtkBleManager {
    private static MtkBleManager instance;

    public static synchronized MtkBleManager getInstance() {
        if (instance == null) {
            instance = new MtkBleManager();
        }
        return instance;
    }

    public void sendCommand(int command) {
        byte[] postData = ("SET," + command).getBytes();
        String header = "KCT_PEDOMETER kct_pedometer 0 0 " + postData.length + " ";
        Hw07Controller.getInstance().send(header, postData, true, false, 0);
    }
}
