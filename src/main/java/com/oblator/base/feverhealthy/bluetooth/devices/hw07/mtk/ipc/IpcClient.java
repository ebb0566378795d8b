package com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.ipc;

/**
 * 与手表服务进程通信的客户端；只需初始化一次
 */
public class IpcClient {
    private static IpcClient instance;
    private boolean initialized;

    public static synchronized IpcClient getInstance() {
        if (instance == null) {
            instance = new IpcClient();
        }
        return instance;
    }

    public void init() {
        initialized = true;
    }
}
