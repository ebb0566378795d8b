/*
 * Keeps a bound device's name, address, version string and serial number, all with public setters.
 * The version is stored raw and turned into a DeviceVersion only when it is asked for.
 */
package ixdevia.desaypatterns.patterns;

public class BindDevice {
    /**
     * These "" defaults are overwritten at once by the constructor, so a null argument leaves the
     * field null.
     */
    private String device_address = "";
    private String device_name = "";
    private String device_version = "";
    private String device_sn = "";

    public BindDevice(String name, String address, String version, String sn) {
        this.setDeviceAddress(address);
        this.setDeviceName(name);
        this.setDeviceVersion(version);
        this.setDeviceSn(sn);
    }

    public String getDeviceAddress() {
        return this.device_address;
    }

    public String getDeviceName() {
        return this.device_name;
    }

    public String getDeviceSn() {
        return this.device_sn;
    }

    /**
     * Parses device_version again on every call through DeviceVersion.getDeviceVersionFromString.
     * The result is not cached, so a later setDeviceVersion shows up on the next call.
     */
    public DeviceVersion getDeviceVersion() {
        return DeviceVersion.getDeviceVersionFromString(device_version);
    }

    /**
     * Gives back the unparsed text that setDeviceVersion last stored.
     */
    public String getDeviceVersionString() {
        return this.device_version;
    }

    public void setDeviceAddress(String address) {
        this.device_address = address;
    }

    public void setDeviceName(String name) {
        this.device_name = name;
    }

    public void setDeviceSn(String sn) {
        this.device_sn = sn;
    }

    public void setDeviceVersion(String version) {
        this.device_version = version;
    }

    @Override
    public String toString() {
        return "BindDevice{" +
                "device_address='" + device_address + '\'' +
                ", device_name='" + device_name + '\'' +
                ", device_version='" + device_version + '\'' +
                ", device_sn='" + device_sn + '\'' +
                '}';
    }
}
