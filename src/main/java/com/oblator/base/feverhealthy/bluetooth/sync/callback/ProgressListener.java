/*
 * Single callback receiving an integer progress value; no range is enforced here.
 */
package com.oblator.base.feverhealthy.bluetooth.sync.callback;

public interface ProgressListener {
    void onProgress(int progress);
}
