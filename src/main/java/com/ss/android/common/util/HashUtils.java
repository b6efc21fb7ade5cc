package com.ss.android.common.util;

import java.security.MessageDigest;

public class HashUtils {
    /**
     * MD5 of the text as lower-case hex; null for null.
     */
    public static String hash(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return ByteUtils.encode(d, 0, d.length);
        } catch (Exception e) {
            return text;
        }
    }
}
