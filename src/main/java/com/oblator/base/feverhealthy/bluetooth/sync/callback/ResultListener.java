/*
 * Single callback reporting an outcome as a boolean success flag.
 */
package com.oblator.base.feverhealthy.bluetooth.sync.callback;

public interface ResultListener {
    void onResult(boolean success);
}
