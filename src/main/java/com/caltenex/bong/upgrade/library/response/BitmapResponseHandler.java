/*
 * Decodes an HTTP response body into a Bitmap and downscales it when a target size is known. The
 * target comes from an explicit width and height or from an ImageView's laid-out size. With no
 * target the stream is decoded directly. Otherwise the bytes are read into memory, measured with a
 * bounds-only decode, and decoded again with a sample size.
 */
package com.caltenex.bong.upgrade.library.response;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.caltenex.bong.upgrade.library.http.HttpResponse2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BitmapResponseHandler extends ResponseHandler {
    /**
     * Zero in either field means no size limit, which is the state the no-arg constructor leaves.
     */
    private int reqWidth, reqHeight;

    public BitmapResponseHandler() {
    }

    /**
     * 适用于解析不需要设置在ImageView上的bitmap，只需要获取到对象bitmap进行其他处理的场景
     *
     * @param width  要请求显示的Bitmap的最大宽度
     * @param height 要请求显示的Bitmap的最大高度
     */
    public BitmapResponseHandler(int width, int height) {
        this.reqWidth = width;
        this.reqHeight = height;
    }

    /**
     * 以ImageView的宽高作为请求的Bitmap的最大尺寸
     *
     * @param imageView 用于获取宽高的ImageView
     */
    public BitmapResponseHandler(ImageView imageView) {
        int width = imageView.getWidth();
        int height = imageView.getHeight();

        // A view that has not been laid out yet reports 0, so it is rejected here rather than
        // silently leading to a full-size decode.
        if (width > 0 && height > 0) {
            this.reqWidth = width;
            this.reqHeight = height;
        } else {
            throw new RuntimeException("Can not get the width or height of ImageView");
        }

    }

    @Override
    public Object parseResponse(HttpResponse2 httpResponse) {
        return decodeBitmap(httpResponse);
    }

    public Bitmap decodeBitmap(HttpResponse2 httpResponse) {
        if (reqWidth == 0 || reqHeight == 0) {
            return BitmapFactory.decodeStream(httpResponse.inputStream);
        } else {
            return decodeSampledBitmap(httpResponse.inputStream);
        }
    }

    /**
     * 从资源中读取输入流，并采样计算出对应的bitmap
     *
     * @param is
     * @return
     */
    private Bitmap decodeSampledBitmap(InputStream is) {
        byte[] data = null;
        try {
            // The bytes are kept in memory because the stream can be read only once but is decoded
            // twice.
            data = readBytes(is);
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // Example: a 1000x600 image with a 300x300 target gives floor(3.33)=3 and floor(2.0)=2, so
        // inSampleSize becomes 3.
        int widthSampleSize = (int) Math.floor((float) width / reqWidth);
        int heightSampleSize = (int) Math.floor((float) height / reqHeight);
        options.inSampleSize = 1;
        // An image no larger than the target in both directions gives ratios of at most 1, so it
        // is decoded at full size.
        if (widthSampleSize > 1 || heightSampleSize > 1) {
            options.inSampleSize = Math.max(widthSampleSize, heightSampleSize);
        }
        options.inJustDecodeBounds = false;

        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bm == null) {
            throw new RuntimeException("Failed to decode stream.");
        }
        return bm;
    }

    private static final byte[] readBytes(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[100];
        int len = 0;
        // Reads in 100-byte chunks until read returns no more bytes.
        while ((len = is.read(buffer, 0, 100)) > 0) {
            baos.write(buffer, 0, len);
        }
        return baos.toByteArray();
    }

}
