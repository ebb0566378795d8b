package com.branorel.sdk.bean;

public class WatchFaceBean {
    private int id;
    private String name;
    private String image;
    private String bin;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getBin() { return bin; }
    public void setBin(String bin) { this.bin = bin; }
}
