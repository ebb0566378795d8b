package ixdevia.desaypatterns.patterns;

/**
 * 设备固件版本 显示版本("123" 显示为 V1.2.3) 升级版本号 产品代码(厂商代码)
 * Kept as text in the layout "viewVersions,updateCode,productCode", e.g. "123,123,17". A band's
 * own version text such as "1.2.3" reads as view "123", update code 123 and product "0".
 */
public class DeviceVersion {
    private String viewVersions;
    private int updateCode;
    private String productCode;

    /**
     * The view version keeps its digits only, so "1.2.3" and "123" are the same version.
     */
    public DeviceVersion(String viewVersions, int updateCode, String productCode) {
        this.viewVersions = viewVersions == null ? "" : viewVersions.replaceAll("[^0-9]", "");
        this.updateCode = updateCode;
        this.productCode = productCode;
    }

    /**
     * Null for null text or text that holds no version number.
     */
    public static DeviceVersion getDeviceVersionFromString(String version) {
        if (version == null) {
            return null;
        }
        String[] parts = version.split(",");
        try {
            if (parts.length == 3) {
                return new DeviceVersion(parts[0], Integer.parseInt(parts[1].trim()), parts[2].trim());
            }
            String digits = version.replaceAll("[^0-9]", "");
            if (parts.length == 1 && digits.length() > 0) {
                return new DeviceVersion(digits, Integer.parseInt(digits), "0");
            }
        } catch (NumberFormatException e) {
            HyLog.e("getDeviceVersionFromString version = " + version);
        }
        return null;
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
