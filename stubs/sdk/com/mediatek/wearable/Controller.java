/*
 * Stand-in for the MediaTek wearable SDK (not served by any registry): a channel to the watch.
 * What the app sends is kept in sent and goes to the watch through WearableManager, which hands the
 * watch's messages to onReceive.
 */
package com.mediatek.wearable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class Controller {
    private String tag;
    private int cmdType;
    private HashSet receiverTags = new HashSet();
    /** Every buffer sent to the watch, in order. */
    public final List<byte[]> sent = new ArrayList<>();

    public Controller(String tag, int cmdType) {
        this.tag = tag;
        this.cmdType = cmdType;
    }

    public int getCmdType() {
        return cmdType;
    }

    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }

    public String getControllerTag() {
        return tag;
    }

    public void setControllerTag(String tag) {
        this.tag = tag;
    }

    public HashSet getReceiverTags() {
        return receiverTags;
    }

    public void setReceiverTags(HashSet tags) {
        this.receiverTags = tags;
    }

    public void init() {
    }

    public void tearDown() {
    }

    protected void onConnectionStateChange(int state) {
    }

    protected void onProgress(float progress) {
    }

    protected void onReceive(byte[] buf) {
    }

    public void send(String receiveDeviceTag, byte[] sendData, boolean checkSum, boolean frameItems, int disconnectDelay) {
        sent.add(sendData);
        WearableManager.getInstance().send(receiveDeviceTag, sendData);
    }
}
