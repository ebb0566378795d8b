/*
 * Stand-in for the MoYoung watch-face library (no registry serves it): turns a picture into the
 * bytes of a custom dial background.
 */
package com.caltenex.watchfacelibrary;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public abstract class CRPBaseWatchFaceBackgroudProxy {
    public abstract byte[] getBitmapBytes(Context context, Bitmap background);

    public abstract byte[] getBitmapBytes(Context context, Bitmap background, Bitmap thumbnail);

    /**
     * Width and height (2 bytes each, big-endian), then the pixels as RGB565, big-endian.
     */
    static void rgb565(Bitmap bitmap, ByteArrayOutputStream out) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        out.write(w >> 8);
        out.write(w);
        out.write(h >> 8);
        out.write(h);
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int c : px) {
            int v = ((c >> 8) & 0xf800) | ((c >> 5) & 0x07e0) | ((c >> 3) & 0x001f);
            out.write(v >> 8);
            out.write(v);
        }
    }
}
