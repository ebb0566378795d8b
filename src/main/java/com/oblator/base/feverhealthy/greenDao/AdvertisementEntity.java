package com.oblator.base.feverhealthy.greenDao;

/**
 * 广告 广告ID 图片地址 图片MD5 跳转地址 跳转类型 地区
 */
public class AdvertisementEntity {
    private Long id;
    private String advId;
    private String imgUrl;
    private String imgMd5;
    private String jumpUrl;
    private int jumpUrlType;
    private String region;

    public AdvertisementEntity() {
    }

    public AdvertisementEntity(Long id, String advId, String imgUrl, String imgMd5, String jumpUrl, int jumpUrlType, String region) {
        this.id = id;
        this.advId = advId;
        this.imgUrl = imgUrl;
        this.imgMd5 = imgMd5;
        this.jumpUrl = jumpUrl;
        this.jumpUrlType = jumpUrlType;
        this.region = region;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAdvId() {
        return this.advId;
    }

    public void setAdvId(String advId) {
        this.advId = advId;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgMd5() {
        return this.imgMd5;
    }

    public void setImgMd5(String imgMd5) {
        this.imgMd5 = imgMd5;
    }

    public String getJumpUrl() {
        return this.jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getJumpUrlType() {
        return this.jumpUrlType;
    }

    public void setJumpUrlType(int jumpUrlType) {
        this.jumpUrlType = jumpUrlType;
    }

    public String getRegion() {
        return this.region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
