/*
 * Compresses a byte array with MiniLZO's LZO1X-1 and trims the output buffer to the length left in
 * new_len.
 */
package com.branorel.sdk.util;

import android.util.Log;

import com.branorel.sdk.compress.MInt;
import com.branorel.sdk.compress.MiniLZO;

import java.util.Arrays;

public class CompressUtils {

    private final static String TAG = "Jxr35";


    public static byte[] compress(byte[] in) {
        try {
            // Sized for the LZO1X worst case on incompressible input: 1600 bytes gives 1600 + 100
            // + 64 + 3 = 1767.
            byte[] out = new byte[in.length + in.length / 16 + 64 + 3];//压缩输出缓冲区
            int[] wrkmem = new int[16384 * 4]; // This is a 64 kB working memory
            MInt new_len = new MInt();
            MiniLZO.lzo1x_1_compress(in, in.length, out, new_len, wrkmem);
            return Arrays.copyOfRange(out, 0, new_len.v);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "compress.. FileNotFoundException");
            return new byte[0];
        }
    }
}
