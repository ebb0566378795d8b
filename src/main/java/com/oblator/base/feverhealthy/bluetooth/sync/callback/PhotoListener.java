/*
 * Declares two no-argument callbacks, onTakePhoto and onFinish, for implementers to supply.
 */
package com.oblator.base.feverhealthy.bluetooth.sync.callback;

public interface PhotoListener {
    void onTakePhoto();

    void onFinish();
}
