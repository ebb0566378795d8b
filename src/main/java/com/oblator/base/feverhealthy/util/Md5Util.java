package com.oblator.base.feverhealthy.util;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Passwords leave the phone only as the lowercase hex MD5 of their UTF-8 bytes.
 */
public class Md5Util {

    public static String md5Digest(String text) {
        return DigestUtils.md5Hex(text);
    }
}
