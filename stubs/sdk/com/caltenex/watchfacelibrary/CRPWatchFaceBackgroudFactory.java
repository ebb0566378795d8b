/*
 * Stand-in for the MoYoung watch-face library (no registry serves it): the background encoder
 * for a watch type. NORMAL sends the picture alone; RTK (Realtek watches) sends the background
 * followed by its thumbnail.
 */
package com.caltenex.watchfacelibrary;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class CRPWatchFaceBackgroudFactory {
    public enum WatchFaceType { NORMAL, RTK }

    public static CRPBaseWatchFaceBackgroudProxy create(final WatchFaceType type) {
        return new CRPBaseWatchFaceBackgroudProxy() {
            @Override
            public byte[] getBitmapBytes(Context context, Bitmap background) {
                return getBitmapBytes(context, background, null);
            }

            @Override
            public byte[] getBitmapBytes(Context context, Bitmap background, Bitmap thumbnail) {
                if (background == null) return null;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                rgb565(background, out);
                if (type == WatchFaceType.RTK && thumbnail != null) {
                    rgb565(thumbnail, out);
                }
                return out.toByteArray();
            }
        };
    }
}
