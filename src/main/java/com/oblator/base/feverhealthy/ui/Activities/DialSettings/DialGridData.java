/*
 * Mutable entry for one watch face in the dial grid, holding a name, a display name, a preview
 * image URL and a file URL. The fields are public and also reachable through getters and setters.
 */
package com.oblator.base.feverhealthy.ui.Activities.DialSettings;

/**
 * 表盘数据
 */
public class DialGridData {
    /**
     * Only the four-argument constructor sets this field; with the three-argument one it stays
     * null.
     */
    public String name;
    public String dialImgUrl;
    public String dialName;
    public String dialFileUrl;

    /**
     * DialMarketAc uses this form for CRP store and server dials, so getName() returns null for
     * those entries and DialTransportAc receives a null name extra.
     */
    public DialGridData(String dialName, String dialImgUrl, String dialFileUrl) {
        this.dialName = dialName;
        this.dialImgUrl = dialImgUrl;
        this.dialFileUrl = dialFileUrl;
    }

    public String getDialFileUrl() {
        return dialFileUrl;
    }

    public String getDialImgUrl() {
        return dialImgUrl;
    }

    public String getDialName() {
        return dialName;
    }

    public String getName() {
        return name;
    }

    public void setDialFileUrl(String dialFileUrl) {
        this.dialFileUrl = dialFileUrl;
    }

    public void setDialImgUrl(String dialImgUrl) {
        this.dialImgUrl = dialImgUrl;
    }

    public void setDialName(String dialName) {
        this.dialName = dialName;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Same argument order as the three-argument form with name in front; DialMarketAc uses it for
     * Qingcheng local faces, passing the entity id as dialName.
     */
    public DialGridData(String name, String dialName, String dialImgUrl, String dialFileUrl) {
        this.name = name;
        this.dialImgUrl = dialImgUrl;
        this.dialName = dialName;
        this.dialFileUrl = dialFileUrl;
    }
}
