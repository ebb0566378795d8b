/*
 * Stand-in for the MediaTek wearable SDK (not served by any registry): the watch link. It holds the
 * remote device, the working mode and the connection state, and tells listeners and controllers
 * about state changes. There is no watch behind it: connect() reports the link as connected only
 * when a remote device is set.
 */
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WearableManager {
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_DISCONNECTING = 4;

    private static WearableManager instance;

    private final List<WearableListener> listeners = new ArrayList<>();
    private final List<Controller> controllers = new ArrayList<>();
    private BluetoothDevice remoteDevice;
    private int workingMode;
    private int connectState = STATE_NONE;
    private int remoteDeviceVersion;

    public static synchronized WearableManager getInstance() {
        if (instance == null) {
            instance = new WearableManager();
        }
        return instance;
    }

    public boolean init(boolean autoConnect, Context context, String tag, int configResId) {
        return true;
    }

    public BluetoothDevice getRemoteDevice() {
        return remoteDevice;
    }

    public void setRemoteDevice(BluetoothDevice device) {
        remoteDevice = device;
        for (WearableListener listener : new ArrayList<>(listeners)) {
            listener.onDeviceChange(device);
        }
    }

    public int getWorkingMode() {
        return workingMode;
    }

    public void switchMode() {
        workingMode = workingMode == 0 ? 1 : 0;
        for (WearableListener listener : new ArrayList<>(listeners)) {
            listener.onModeSwitch(workingMode);
        }
    }

    public void addController(Controller controller) {
        if (!controllers.contains(controller)) {
            controllers.add(controller);
        }
    }

    public void registerWearableListener(WearableListener listener) {
        listeners.add(listener);
    }

    public void unregisterWearableListener(WearableListener listener) {
        listeners.remove(listener);
    }

    public void scanDevice(boolean start) {
    }

    public void connect() {
        setConnectState(remoteDevice != null ? STATE_CONNECTED : STATE_NONE);
    }

    public void disconnect() {
        setConnectState(STATE_NONE);
    }

    public int getConnectState() {
        return connectState;
    }

    public int getRemoteDeviceVersion() {
        return remoteDeviceVersion;
    }

    private void setConnectState(int state) {
        int old = connectState;
        connectState = state;
        for (WearableListener listener : new ArrayList<>(listeners)) {
            listener.onConnectChange(old, state);
        }
        for (Controller controller : controllers) {
            controller.onConnectionStateChange(state);
        }
    }
}
