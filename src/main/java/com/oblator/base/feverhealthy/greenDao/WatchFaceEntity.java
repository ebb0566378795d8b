package com.oblator.base.feverhealthy.greenDao;

/**
 * 已下载的表盘 名称 预览图地址 表盘文件地址
 */
public class WatchFaceEntity {
    private Long id;
    private String name;
    private String image;
    private String bin;

    public WatchFaceEntity() {
    }

    public WatchFaceEntity(Long id, String name, String image, String bin) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.bin = bin;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBin() {
        return this.bin;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }
}
