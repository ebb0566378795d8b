/*
 * Converts a Bitmap into bytes for transfer: it rescales the image when its size differs from the
 * requested one, then writes a 4-byte width/height header followed by one 2-byte RGB565 value per
 * pixel.
 */
package com.branorel.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.nio.ByteBuffer;

public class ImageUtils {
    /**
     * 获取bitmap RGB565 数组
     *
     * @param bitmap bmp
     * @return byte[]
     */
    public static byte[] getRgb565ByteArray(Bitmap bitmap, int width, int height) {
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        //如果图片的size不等于规定大小，将图片强转成制定大小
        if (bmpWidth != width || bmpHeight != height) {
            bitmap = scaleBitmap(bitmap, width, height);
        }
        if (bitmap == null) {
            return null;
        }
        // Each pixel is expected as 4 bytes (R, G, B, then an ignored fourth), which the loop
        // stride and the length/2 output size rely on; 240x240 gives 230400 bytes and a
        // 115204-byte result.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        byte[] rgba = buffer.array();
        int pix;
        int bmpTotalLength = rgba.length;//整个图片的长度
        byte[] byteBuffer = new byte[bmpTotalLength / 2 + 4];//除以2是因为565颜色标准，4是前4个字节是文件的width和height
        byte[] widthByte = DataTransferUtils.shortToBytes((short) width);
        System.arraycopy(widthByte, 0, byteBuffer, 0, 2);
        byte[] heightByte = DataTransferUtils.shortToBytes((short) height);
        System.arraycopy(heightByte, 0, byteBuffer, 2, 2);
        int bufferIndex = 4;//前4个字节是文件的width和height
        for (int i = 0; i < bmpTotalLength; i += 4) {
            // Keeps the top 5, 6 and 5 bits of red, green and blue; pure red (255,0,0) becomes
            // 0xF800, stored low byte first as 0x00, 0xF8.
            pix = ((rgba[i] & 0xff) >>> 3) << 11 | ((rgba[i + 1] & 0xff) >>> 2) << 5 | ((rgba[i + 2] & 0xff) >>> 3);
            byteBuffer[bufferIndex++] = (byte) (pix & 0xff);
            byteBuffer[bufferIndex++] = (byte) (pix >> 8 & 0xff);
        }
        return byteBuffer;
    }


    /**
     * 缩放Bitmap到规定大小
     *
     * @param bitmap 规则及UI及要求得到一个符合要求size的新图
     * @return Bitmap
     * @description 后面的代码都是依据参数width，height自动变化
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // The x and y factors are independent, so the aspect ratio is not kept; 480x320 to
            // 240x240 scales by 0.5 and 0.75.
            matrix.postScale((float) width / w, (float) height / h); //长和宽放大缩小的比例
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }
        return bitmap;
    }
}
