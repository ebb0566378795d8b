/*
 * Holds a device name, an int image value and an int connection state, set only through the
 * constructor.
 */
package com.oblator.base.feverhealthy.ui.bean;

public class HomeDevice {
    String name;
    int image;
    int connectState;  // 是否已连接

    public HomeDevice(String name, int image, int connectState){
        this.name = name;
        this.image = image;
        this.connectState = connectState;
    }
}
