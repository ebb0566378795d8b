/*
 * Stand-in for the Realtek DFU SDK's controller (obfuscated names; no registry serves it; the
 * real one drives a Realtek watch over GATT). Plain: after u() it reports ready (258); n() "connects"
 * (1024) and reports the target; x() reads the upgrade file in 4 KB blocks, reporting progress,
 * and ends with state 258, or error (1, 0) when the file can't be read. Callbacks come on the
 * main thread.
 */
package com.realsil.sdk.dfu.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.realsil.sdk.dfu.s.c_2;
import com.realsil.sdk.dfu.s.f_2;
import com.realsil.sdk.dfu.s.h_2;
import com.realsil.sdk.dfu.utils.a.a_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class d_2 {
    private static d_2 instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private a_2 listener = new a_2();

    public static synchronized d_2 T(Context context) {
        if (instance == null) instance = new d_2();
        return instance;
    }

    public boolean u(a_2 l) {
        listener = l;
        main.post(new Runnable() { public void run() { listener.d(258); } });
        return true;
    }

    public boolean n(final String address) {
        main.post(new Runnable() {
            public void run() {
                listener.e(new f_2(address));
                listener.d(1024);
            }
        });
        return true;
    }

    public boolean x(final c_2 procedure) {
        new Thread(new Runnable() {
            public void run() {
                File file = new File(procedure.getFilePath() == null ? "" : procedure.getFilePath());
                long start = System.currentTimeMillis();
                try {
                    InputStream in = new FileInputStream(file);
                    byte[] block = new byte[4096];
                    long sent = 0;
                    for (int n; (n = in.read(block)) != -1; ) {
                        sent += n;
                        final com.realsil.sdk.dfu.s.d_2 p = new com.realsil.sdk.dfu.s.d_2(sent, file.length());
                        main.post(new Runnable() { public void run() { listener.c(p); } });
                    }
                    in.close();
                    final long rate = sent * 1000 / Math.max(1, System.currentTimeMillis() - start);
                    main.post(new Runnable() { public void run() { listener.b(258, new h_2(rate)); } });
                } catch (Exception e) {
                    main.post(new Runnable() { public void run() { listener.a(1, 0); } });
                }
            }
        }).start();
        return true;
    }
}
