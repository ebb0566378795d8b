/*
 * Holds version data: a list of DeviceVer entries and two int versions, noticeVer and goldVer.
 * toString prints all three.
 */
package ixdevia.dsnetwork.response;

import java.util.List;

public class VersionData {
    /**
     * deviceVer has no initializer, so it is null until set, and toString then prints
     * deviceVer=null.
     */
    private List<DeviceVer> deviceVer;
    /**
     * noticeVer and goldVer both read 0 until they are set.
     */
    private int noticeVer;
    private int goldVer;

    public VersionData() {
    }

    public List<DeviceVer> getDeviceVer() {
        return deviceVer;
    }

    public int getGoldVer() {
        return goldVer;
    }

    public int getNoticeVer() {
        return noticeVer;
    }

    public void setDeviceVer(List<DeviceVer> deviceVer) {
        this.deviceVer = deviceVer;
    }

    public void setGoldVer(int goldVer) {
        this.goldVer = goldVer;
    }

    public void setNoticeVer(int noticeVer) {
        this.noticeVer = noticeVer;
    }

    @Override
    public String toString() {
        return "VersionData{" +
                "deviceVer=" + deviceVer +
                ", noticeVer=" + noticeVer +
                ", goldVer=" + goldVer +
                '}';
    }
}
