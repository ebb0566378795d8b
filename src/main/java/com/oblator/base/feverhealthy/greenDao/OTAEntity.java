package com.oblator.base.feverhealthy.greenDao;

/**
 * 升级中设备(HW19)的MAC地址
 */
public class OTAEntity {
    private Long id;
    private String macAddress;

    public OTAEntity() {
    }

    public OTAEntity(Long id, String macAddress) {
        this.id = id;
        this.macAddress = macAddress;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
