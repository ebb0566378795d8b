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
    void onAck(int cmd);

    void onResultCode(int cmd, int code);

    void onCode(int code);

    void onFlagValue(int cmd, boolean flag, int value);

    void onFlagText(int cmd, boolean flag,String text);

    void onPair(int cmd, int ret);

    void onSettingStatus(int cmd, boolean flag,int value);

    void onTimedRecords(int cmd, List<TimedRecord> records);

    void onK2Records(int cmd,List<K2Record> records);

    void onI2Records(int cmd,List<I2Record> records);

    /**
     * Sports records and their points arrive together in one call.
     */
    void onRecordPairs(int cmd,List<SportsRecord> sr,List<RecordPoint> rp);

    void onBandPais(int cmd, List<BandPai> pais);

    /**
     * 同步进度提示为一个整数
     * @param cmd
     * @param value
     */
    void onProgress(int cmd, int value);


    /**
     * 查询手环的电量和固件版本信息
     * @param cmd
     * @param code 电池电量
     * @param text 固件版本信息
     */
    void onInfo(int cmd, int code, String text);


    void onMRecords(int cmd, List<MRecord> records);

    void onStatus(int cmd);

}
