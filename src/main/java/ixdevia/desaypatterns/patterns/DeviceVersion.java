package ixdevia.desaypatterns.patterns;

/**
 * 设备固件版本 显示版本("123" 显示为 V1.2.3) 升级版本号 产品代码(厂商代码)
 * Kept as text in the layout "viewVersions,updateCode,productCode", e.g. "123,123,17".
 */
public class DeviceVersion {
    private String viewVersions;
    private int updateCode;
    private String productCode;

    public DeviceVersion(String viewVersions, int updateCode, String productCode) {
        this.viewVersions = viewVersions;
        this.updateCode = updateCode;
        this.productCode = productCode;
    }

    /**
     * Null for null, blank or malformed text.
     */
    public static DeviceVersion getDeviceVersionFromString(String version) {
        if (version == null) {
            return null;
        }
        String[] parts = version.split(",");
        if (parts.length != 3) {
            return null;
        }
        try {
            return new DeviceVersion(parts[0], Integer.parseInt(parts[1].trim()), parts[2]);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String getVersionStringFromDeviceVersion(DeviceVersion version) {
        if (version == null) {
            return null;
        }
        return version.getViewVersions() + "," + version.getUpdateCode() + "," + version.getProductCode();
    }

    public String getViewVersions() {
        return viewVersions;
    }

    public int getUpdateCode() {
        return updateCode;
    }

    public String getProductCode() {
        return productCode;
    }
}
