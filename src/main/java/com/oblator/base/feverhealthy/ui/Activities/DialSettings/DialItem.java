package com.oblator.base.feverhealthy.ui.Activities.DialSettings;

/**
 * One dial of the dial list: a built-in picture, or a custom or market dial with its own image.
 */
public class DialItem {
    private boolean select;
    private int image;
    private boolean custom;
    private boolean dialMarket;
    private String imagePath;

    public DialItem(boolean select, int image, boolean custom) {
        this.select = select;
        this.image = image;
        this.custom = custom;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getImage() {
        return image;
    }

    public boolean isCustom() {
        return custom;
    }

    public boolean isDialMarket() {
        return dialMarket;
    }

    public void setDialMarket(boolean dialMarket) {
        this.dialMarket = dialMarket;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
