/*
 * Keeps one process-wide holder for the current BluetoothDevice and a DeviceCallback, created on
 * the first getInstance call. The device is also a public field, so code can read or replace it
 * without the accessors.
 */
package device.session;

import android.bluetooth.BluetoothDevice;

public class DeviceSession {

    private static DeviceSession instance;
    public BluetoothDevice device; // 蓝牙设备
    private DeviceCallback callback; // 回调

    private DeviceSession() {
    } // 私有构造函数保证单例

    // 获取单例实例
    public static DeviceSession getInstance() {
        if (instance == null) {
            instance = new DeviceSession();
        }
        return instance;
    }

    // Getter方法
    public BluetoothDevice getDevice() {
        return device;
    }

    public DeviceCallback getCallback() {
        return callback;
    }

    // Setter方法
    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public void setCallback(DeviceCallback callback) {
        this.callback = callback;
    }

    // 设备回调接口
    public interface DeviceCallback {
        /**
         * Receives the device with an event code and a status code.
         */
        void onDeviceEvent(BluetoothDevice device, int eventType, int statusCode);
    }
}
