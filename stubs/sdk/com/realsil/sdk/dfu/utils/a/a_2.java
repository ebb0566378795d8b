/*
 * Stand-in for the Realtek DFU SDK (obfuscated names; no registry serves it): the DFU listener;
 * a = error, b = process state (258 done), c = progress, d = controller state (258 ready,
 * 1024 connected, 2049 disconnected), e = target info.
 */
package com.realsil.sdk.dfu.utils.a;

import com.realsil.sdk.dfu.s.d_2;
import com.realsil.sdk.dfu.s.f_2;
import com.realsil.sdk.dfu.s.h_2;

public class a_2 {
    public void a(int errorType, int errorCode) { }
    public void b(int state, h_2 throughput) { }
    public void c(d_2 progress) { }
    public void d(int state) { }
    public void e(f_2 targetInfo) { }
}
