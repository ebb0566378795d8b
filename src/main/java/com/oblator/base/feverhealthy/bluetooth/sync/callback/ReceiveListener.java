/*
 * Single callback that hands received data to the implementer as a String.
 */
package com.oblator.base.feverhealthy.bluetooth.sync.callback;

public interface ReceiveListener {
    void onReceive(String bytes);
}
