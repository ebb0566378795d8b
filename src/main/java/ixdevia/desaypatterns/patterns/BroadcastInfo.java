/*
 * Describes one device found in a Bluetooth scan: address, name, mode (normal or OTA), RSSI,
 * product type, the BluetoothDevice, and optional scale broadcast data. The constructor sets
 * everything except the scale data, which is attached later through setScaleData. The address,
 * RSSI and device have only private setters and stay fixed, while mode, name and scale data can
 * still change.
 */
package ixdevia.desaypatterns.patterns;

import android.bluetooth.BluetoothDevice;

public class BroadcastInfo {
    // 设备模式
    public static final int DEVICE_MODE_NORMAL = 0;
    /**
     * Written as NORMAL + 1, so OTA is 1.
     */
    public static final int DEVICE_MODE_OTA = DEVICE_MODE_NORMAL+1;
    // 设备地址
    private String device_address = "";
    // 设备名称
    private String device_name = "";
    // 设备模式 0-正常模式 1-ota模式
    private int device_mode = DEVICE_MODE_NORMAL;
    //rssi 数值
    private int rssi = 0;
    // 设备类型
    private int productType = Producter.PRODUCT_BAND_OR_WATCH;
    // 设备
    private BluetoothDevice device;
    // 广播数据
    private ScaleBroadCastData mScaleBroadCastData;

    /**
     * first_name becomes the device name, and it can be replaced later through setDeviceName.
     */
    public BroadcastInfo(BluetoothDevice device, String address, String first_name, int mode, int rssi,
                         int productType) {
        this.setDeviceAddress(address);
        this.setDeviceMode(mode);
        this.setDeviceName(first_name);
        this.setDeviceRSSI(rssi);
        this.setDevice(device);
        this.productType = productType;
    }

    private void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    private void setDeviceAddress(String address) {
        this.device_address = address;
    }

    private void setDeviceRSSI(int rssi) {
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getDeviceAddress() {
        return this.device_address;
    }

    public int getDeviceMode() {
        return this.device_mode;
    }

    public String getDeviceName() {
        return this.device_name;
    }

    public int getDeviceRSSI() {
        return rssi;
    }

    public int getProductType() {
        return this.productType;
    }

    /**
     * Returns null for any instance whose scale data was never attached.
     */
    public ScaleBroadCastData getScaleData() {
        return mScaleBroadCastData;
    }

    public void setDeviceMode(int mode) {
        this.device_mode = mode;
    }

    public void setDeviceName(String name) {
        this.device_name = name;
    }

    public void setScaleData(ScaleBroadCastData data) {
        mScaleBroadCastData = data;
    }

    /**
     * Includes the toString of the BluetoothDevice and of the scale data. Either one prints as
     * null when unset.
     */
    @Override
    public String toString() {
        return "BroadcastInfo{" +
                "device_address='" + device_address + '\'' +
                ", device_name='" + device_name + '\'' +
                ", device_mode=" + device_mode +
                ", rssi=" + rssi +
                ", productType=" + productType +
                ", device=" + device +
                ", mScaleBroadCastData=" + mScaleBroadCastData +
                '}';
    }
}
