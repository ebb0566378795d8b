package ixdevia.blelab;

import ixdevia.desaypatterns.patterns.BandPai;

import java.util.List;

/**
 * 用来作为手环操作反馈的回调
 */
public interface BandResultListener {

    /**
     * Most callbacks pass the cmd they answer, so a handler can branch on it. onFindPhone carries
     * only a code.
     */
    void onTakePhoto(int code);

    void onErrorCallBack(int event, int errorCode);

    void onFindPhone(int code);

    void onValueCallBack(int key, boolean success, int value);

    void onStringResultCallBack(int key, boolean success, String value);

    void onMusicControl(int code, int action);

    void onResultCallBack(int event, boolean success, int state);

    void onTimedDataCallBack(int code, List<TimedRecord> records);

    void onAlarmDataCallBack(int code, List<K2Record> records);

    void onBandDataCallBack(int code, List<I2Record> records);

    /**
     * Sports records and their points arrive together in one call.
     */
    void onSpecialSportDataCallBack(int code, List<SportsRecord> specialSportsData, List<RecordPoint> tempSportData);

    void onPaiDataCallBack(int code, List<BandPai> bandPai);

    /**
     * 同步进度提示：当前数据包与总包数
     * @param current
     * @param total
     */
    void onPacketProgress(int current, int total);


    /**
     * 连接状态变化
     * @param code
     * @param state 连接状态
     * @param address 设备地址
     */
    void onConnectStateCallBack(int code, int state, String address);


    void onHeartDataCallBack(int code, List<MRecord> records);

    void onStateNotify(int code);

}
