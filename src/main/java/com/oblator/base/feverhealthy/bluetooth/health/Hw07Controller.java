/*
 * A single shared wearable controller that reacts to received device data and passes it on. When
 * the payload text contains the alarm-on or alarm-off command, it starts or stops the shared alarm
 * sound, and then it hands the raw bytes to one optional listener. Sending only logs the payload
 * as text before delegating, and every other override just calls the superclass.
 */
package com.oblator.base.feverhealthy.bluetooth.health;

import com.oblator.base.feverhealthy.util.LogUtil2;
import com.mediatek.wearable.Controller;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.BytesLogUtil;

import java.util.HashSet;

public class Hw07Controller extends Controller {
    private static Hw07Controller instance;
    private DataListener        receiveListener;

    private Hw07Controller(String tag, int type) {
        super(tag, type);
    }


    public static Hw07Controller getInstance() {
        if (instance == null) {
            // Created on first use with tag "HW07Controler" and type 9; later calls return the
            // same object.
            instance = new Hw07Controller("HW07Controler", 9);
        }
        return instance;
    }

    /**
     * Only one listener is kept, so a new call replaces the previous one and passing null stops
     * forwarding.
     */
    public void setReceiveDataListener(DataListener listener) {
        this.receiveListener = listener;
        LogUtil2.logInfo("设置setReceiveDataListener");
    }

    @Override
    public int getCmdType() {
        return super.getCmdType();
    }

    @Override
    public String getControllerTag() {
        return super.getControllerTag();
    }

    @Override
    public HashSet getReceiverTags() {
        return super.getReceiverTags();
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    protected void onConnectionStateChange(int state) {
        super.onConnectionStateChange(state);
    }

    @Override
    protected void onProgress(float progress) {
        super.onProgress(progress);
    }

    @Override
    protected void onReceive(byte[] buf) {
        // The bytes are decoded with the platform default charset and matched by substring, so a
        // command anywhere in the buffer triggers the alarm action.
        super.onReceive(buf);
        LogUtil2.logInfo("HW07Controler 收到信息:" + BytesLogUtil.bytes2Hex(buf) + "  hw07ReceiveDataListener:" + receiveListener);
        String str = new String(buf);
        if (str.contains("kct_pedometer 0 8 SET,40,1")) {//闹钟键按键
            HyLog.i("play music");
            // Depends on AlarmPlayer.init having run earlier, since play uses the player that init
            // creates.
            AlarmPlayer.getInstance().play();
        } else if (str.contains("kct_pedometer 0 8 SET,40,0")) {//闹钟取消
            HyLog.i("play stop music");
            AlarmPlayer.getInstance().stop();
        }
        // Every buffer is forwarded after the alarm check, including buffers that carried an alarm
        // command.
        if (receiveListener != null) {
            receiveListener.onDataReceived(buf);
        }
    }

    @Override
    public void send(String receiveDeviceTag, byte[] sendData, boolean checkSum, boolean frameItems, int disconnectDelay) {
        HyLog.i("HW07Controler发送数据:" + new String(sendData));
        super.send(receiveDeviceTag, sendData, checkSum, frameItems, disconnectDelay);
    }

    @Override
    public void setCmdType(int cmdType) {
        super.setCmdType(cmdType);
    }

    @Override
    public void setControllerTag(String tag) {
        super.setControllerTag(tag);
    }

    @Override
    public void setReceiverTags(HashSet tags) {
        super.setReceiverTags(tags);
    }

    @Override
    public void tearDown() {
        super.tearDown();
    }


    /**
     * Callback that receives the raw bytes of each buffer passed to onReceive.
     */
    public interface DataListener {
        void onDataReceived(byte[] data);
    }

}
