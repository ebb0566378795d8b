/*
 * Serializable holder for one captchaImg string, readable through the public field or its getter
 * and setter.
 */
package com.oblator.base.feverhealthy.ui.bean;

import java.io.Serializable;

public class Captcha implements Serializable{
    /**
     * captchaImg : string
     */

    public String captchaImg;

    public String getCaptchaImg() {
        return captchaImg;
    }

    public void setCaptchaImg(String captchaImg) {
        this.captchaImg = captchaImg;
    }
}
