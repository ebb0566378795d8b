/*
 * Stand-in for the MediaTek LE profiles SDK (not served by any registry): battery service listener.
 */
package com.mediatek.leprofiles.bas;

public interface BatteryChangeListener {
    void onBatteryValueChanged(int level, boolean fromRemote);
}
