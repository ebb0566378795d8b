package com.oblator.base.feverhealthy.listener;

/**
 * 手环主动上报的事件：按键控制音乐、心率测量结果、实时步数
 */
public interface DeviceEventListener {

    /** 1 播放，2 暂停，3 下一曲，4 上一曲，5 音量加，6 音量减 */
    void onMediaControl(int action);

    /** 0 或 255 表示测量失败 */
    void onHeartRate(int heartRate);

    void onSteps(int steps);
}
