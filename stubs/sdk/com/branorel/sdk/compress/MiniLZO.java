/*
 * Stand-in for the Qingcheng SDK's MiniLZO (no registry serves that SDK): LZO1X-1 compression,
 * handed on to the served org.anarres.lzo library.
 */
package com.branorel.sdk.compress;

import org.anarres.lzo.LzoCompressor1x_1;
import org.anarres.lzo.lzo_uintp;

public class MiniLZO {
    /**
     * Compresses in[0, inLen) into out and stores the compressed length in outLen.v; wrkmem is
     * the caller's working memory (the library keeps its own).
     */
    public static int lzo1x_1_compress(byte[] in, int inLen, byte[] out, MInt outLen, int[] wrkmem) {
        lzo_uintp len = new lzo_uintp(out.length);
        int r = new LzoCompressor1x_1().compress(in, 0, inLen, out, 0, len);
        outLen.v = len.value;
        return r;
    }
}
