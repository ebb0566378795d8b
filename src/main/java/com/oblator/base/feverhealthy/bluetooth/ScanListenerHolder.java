/*
 * Pairs a scan listener with an integer id; BleScanner uses only the id to detect duplicates and
 * to find the holder to remove.
 */
package com.oblator.base.feverhealthy.bluetooth;

public class ScanListenerHolder {
    private int id;
    private BleScanner.ScanListener listener;

    public ScanListenerHolder(int id, BleScanner.ScanListener listener) {
        setId(id);
        setListener(listener);
    }

    public BleScanner.ScanListener getListener() {
        return listener;
    }

    public int getId() {
        return id;
    }

    public void setListener(BleScanner.ScanListener listener) {
        this.listener = listener;
    }

    public void setId(int id) {
        this.id = id;
    }
}
