/*
 * Stand-in for the Realtek DFU SDK (obfuscated names; no registry serves it): what to upgrade,
 * the file (O), the device address (M) and three options.
 */
package com.realsil.sdk.dfu.s;

public class c_2 {
    String filePath;
    String address;
    int fileLocation;
    int ioType;
    int flags;

    public void O(String filePath) { this.filePath = filePath; }
    public void M(String address) { this.address = address; }
    public void N(int v) { fileLocation = v; }
    public void P(int v) { ioType = v; }
    public void Q(int v) { flags = v; }
    public String getFilePath() { return filePath; }
}
