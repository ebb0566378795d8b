package com.oblator.base.feverhealthy.bluetooth.ota.health;

/**
 * Today's totals from the band's summary packet (PacketParser.parseSummaryRecord).
 */
public class CurrentRecord {
    public int steps;
    public int calories;
    public int distance;
    public int sportTime;
    public int sleepTime;
    public int heartRate;
    public int status;
}
