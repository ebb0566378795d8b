/*
 * Two callbacks, onStart and onEnd, each receiving an integer sync action code.
 */
package com.oblator.base.feverhealthy.bluetooth.sync.callback;

public interface SyncListener {
    void onStart(int syncAction);

    void onEnd(int syncAction);
}
