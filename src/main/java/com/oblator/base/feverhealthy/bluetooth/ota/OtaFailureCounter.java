package com.oblator.base.feverhealthy.bluetooth.ota;

/**
 * Failed transfers to a Qingcheng watch in a row; from one failure on, the next transfer is sent
 * more slowly.
 */
public class OtaFailureCounter {
    public static int otaFailedTimes;
}
