/*
 * Stand-in for the Realtek DFU SDK (obfuscated names; no registry serves it): transfer speed.
 */
package com.realsil.sdk.dfu.s;

public class h_2 {
    final long bytesPerSecond;

    public h_2(long bytesPerSecond) {
        this.bytesPerSecond = bytesPerSecond;
    }

    @Override
    public String toString() {
        return bytesPerSecond + " B/s";
    }
}
