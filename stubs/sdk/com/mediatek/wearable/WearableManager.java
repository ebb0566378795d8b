/*
 * Stand-in for the MediaTek wearable SDK (not served by any registry): the watch link. It holds the
 * remote device, the working mode and the connection state, and tells listeners and controllers
 * about state changes. connect() opens a GATT link to the remote device (service ae00, write ae01,
 * notify ae02: our own values, the SDK's are not known) and reports it connected once the watch's
 * notifications are on. Controllers' messages go out as [length (2 bytes), header, data] in 20-byte
 * writes; the watch's come back the same way and reach every controller's onReceive.
 */
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class WearableManager {
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    /** the link dropped without disconnect() (the app reads it as 5) */
    static final int STATE_CONNECT_LOST = 5;

    private static WearableManager instance;

    private final List<WearableListener> listeners = new ArrayList<>();
    private final List<Controller> controllers = new ArrayList<>();
    private BluetoothDevice remoteDevice;
    private int workingMode;
    private int connectState = STATE_NONE;
    private int remoteDeviceVersion;

    static final UUID LINK_SERVICE = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    static final UUID LINK_WRITE = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");
    static final UUID LINK_NOTIFY = UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb");
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private Context context;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writer;
    private final LinkedList<byte[]> writes = new LinkedList<>();
    private boolean writing;
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();

    private final BluetoothGattCallback link = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && gatt != null) {
                gatt = null;
                postConnectState(STATE_CONNECT_LOST);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(LINK_SERVICE);
            if (service == null) {
                postConnectState(STATE_NONE);
                return;
            }
            writer = service.getCharacteristic(LINK_WRITE);
            BluetoothGattCharacteristic notify = service.getCharacteristic(LINK_NOTIFY);
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor descriptor = notify.getDescriptor(CCC);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(descriptor);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            postConnectState(STATE_CONNECTED);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            synchronized (writes) {
                writing = false;
            }
            writeNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            byte[] message = null;
            synchronized (incoming) {
                byte[] packet = ch.getValue();
                incoming.write(packet, 0, packet.length);
                byte[] all = incoming.toByteArray();
                int length = all.length < 2 ? -1 : ((all[0] & 0xFF) << 8) | (all[1] & 0xFF);
                if (length >= 0 && all.length >= length + 2) {
                    message = new byte[length];
                    System.arraycopy(all, 2, message, 0, length);
                    incoming.reset();
                }
            }
            if (message != null) {
                for (Controller controller : new ArrayList<>(controllers)) {
                    controller.onReceive(message);
                }
            }
        }
    };

    public static synchronized WearableManager getInstance() {
        if (instance == null) {
            instance = new WearableManager();
        }
        return instance;
    }

    public boolean init(boolean autoConnect, Context context, String tag, int configResId) {
        this.context = context.getApplicationContext();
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
        if (remoteDevice == null || context == null) {
            postConnectState(STATE_NONE);
            return;
        }
        setConnectState(STATE_CONNECTING);
        gatt = remoteDevice.connectGatt(context, false, link);
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
            gatt = null;
        }
        setConnectState(STATE_NONE);
    }

    /** A controller's message to the watch: [length (2 bytes), header, data], in 20-byte writes. */
    void send(String header, byte[] data) {
        if (gatt == null || writer == null) {
            return;
        }
        byte[] head = header == null ? new byte[0] : header.getBytes(StandardCharsets.UTF_8);
        int length = head.length + data.length;
        byte[] message = new byte[length + 2];
        message[0] = (byte) (length >> 8);
        message[1] = (byte) length;
        System.arraycopy(head, 0, message, 2, head.length);
        System.arraycopy(data, 0, message, 2 + head.length, data.length);
        synchronized (writes) {
            for (int i = 0; i < message.length; i += 20) {
                byte[] packet = new byte[Math.min(20, message.length - i)];
                System.arraycopy(message, i, packet, 0, packet.length);
                writes.add(packet);
            }
        }
        writeNext();
    }

    private void writeNext() {
        byte[] packet;
        synchronized (writes) {
            if (writing || writes.isEmpty() || gatt == null) {
                return;
            }
            packet = writes.poll();
            writing = true;
        }
        writer.setValue(packet);
        gatt.writeCharacteristic(writer);
    }

    /** The link comes up later, as a radio's does: the caller finishes its own setup first. */
    private void postConnectState(int state) {
        new Handler(Looper.getMainLooper()).post(() -> setConnectState(state));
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
