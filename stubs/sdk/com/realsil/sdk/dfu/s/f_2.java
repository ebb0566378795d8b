/*
 * Stand-in for the Realtek DFU SDK (obfuscated names; no registry serves it): what the device
 * reports about itself.
 */
package com.realsil.sdk.dfu.s;

public class f_2 {
    final String address;

    public f_2(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        return "target " + address;
    }
}
