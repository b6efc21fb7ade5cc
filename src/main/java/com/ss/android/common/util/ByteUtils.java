package com.ss.android.common.util;

public class ByteUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Lower-case hex of len bytes from off.
     */
    public static String encode(byte[] bytes, int off, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = off; i < off + len && i < bytes.length; i++) {
            sb.append(HEX[(bytes[i] >> 4) & 0xf]).append(HEX[bytes[i] & 0xf]);
        }
        return sb.toString();
    }
}
