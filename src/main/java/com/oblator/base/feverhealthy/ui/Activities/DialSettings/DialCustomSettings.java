/*
 * Mutable bean for custom watch-face settings: an image path, four int settings and an md5 string,
 * each with a getter and setter that store values as given, with no checks.
 */
package com.oblator.base.feverhealthy.ui.Activities.DialSettings;

/**
 * 获取自定义表盘属性
 */
public class DialCustomSettings {

    /**
     * Starts as an empty string, while md5 starts null, so toString prints md5='null' until setMd5
     * is called.
     */
    private String imagePath = "";
    /**
     * The int defaults are what a new instance reports until a setter overrides them; setters
     * accept any int, with no range check.
     */
    private int timePosition = 0;
    private int timeUpContent = 1;
    private int timeDownCotent = 4;
    private int textColor = 3;
    private String md5;

    public String getImagePath() {
        return imagePath;
    }

    public String getMd5() {
        return md5;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTimeDownCotent() {
        return timeDownCotent;
    }

    public int getTimePosition() {
        return timePosition;
    }

    public int getTimeUpContent() {
        return timeUpContent;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTimeDownCotent(int timeDownCotent) {
        this.timeDownCotent = timeDownCotent;
    }

    public void setTimePosition(int timePosition) {
        this.timePosition = timePosition;
    }

    public void setTimeUpContent(int timeUpContent) {
        this.timeUpContent = timeUpContent;
    }

    /**
     * Every field is printed, including null ones, so the output is intended for logs only.
     */
    @Override
    public String toString() {
        return "DialCustomSettings{" +
                "imagePath='" + imagePath + '\'' +
                ", timePosition=" + timePosition +
                ", timeUpContent=" + timeUpContent +
                ", timeDownCotent=" + timeDownCotent +
                ", textColor=" + textColor +
                ", md5='" + md5 + '\'' +
                '}';
    }
}
