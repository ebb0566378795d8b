/*
 * Stand-in for the MediaTek wearable SDK (not served by any registry): sends camera preview frames
 * to the watch; what was sent is kept in sent.
 */
package com.mediatek.ctrl.sync;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DataSyncController {
    private static DataSyncController instance;
    public final List<byte[]> sent = new ArrayList<>();

    public static synchronized DataSyncController getInstance(Context context) {
        if (instance == null) {
            instance = new DataSyncController();
        }
        return instance;
    }

    public void sendPreviewData(byte[] data) {
        sent.add(data);
    }
}
