/*
 * Single callback that delivers one integer value to the implementer.
 */
package com.oblator.base.feverhealthy.bluetooth.sync.callback;

public interface ValueListener {
    void onValue(int value);
}
