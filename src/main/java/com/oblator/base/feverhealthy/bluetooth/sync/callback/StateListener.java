/*
 * Single callback that receives the synced flag when the sync state changes.
 */
package com.oblator.base.feverhealthy.bluetooth.sync.callback;

public interface StateListener {
    void onStateChanged(boolean isSynced);
}
