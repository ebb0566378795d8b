/*
 * Stand-in for the Realtek DFU SDK (obfuscated names; no registry serves it): transfer progress;
 * j() is the percent done.
 */
package com.realsil.sdk.dfu.s;

public class d_2 {
    final long sent;
    final long total;

    public d_2(long sent, long total) {
        this.sent = sent;
        this.total = total;
    }

    public int j() {
        return total <= 0 ? 0 : (int) (sent * 100 / total);
    }

    @Override
    public String toString() {
        return sent + "/" + total;
    }
}
