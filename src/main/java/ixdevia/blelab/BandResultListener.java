package ixdevia.blelab;

import ixdevia.desaypatterns.patterns.BandPai;

import java.util.List;

/**
 * 用来作为手环操作反馈的回调
 */
public interface BandResultListener {

    /**
     * Most callbacks pass the cmd they answer, so a handler can branch on it. onCode carries only
     * a code.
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
     * 同步进度提示为一个整数
     * @param cmd
     * @param value
     */
    void onPacketProgress(int current, int total);


    /**
     * 查询手环的电量和固件版本信息
     * @param cmd
     * @param code 电池电量
     * @param text 固件版本信息
     */
    void onConnectStateCallBack(int code, int state, String address);


    void onHeartDataCallBack(int code, List<MRecord> records);

    void onStateNotify(int code);

}
