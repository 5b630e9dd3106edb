package com.selriria.selriria.utils;

/**
 * Base64 encoding (RFC 4648 standard alphabet, with padding) on one line, as used in Basic
 * authentication headers and "{SHA}" password digests.
 */
public class Base64 {

    private Base64() {
    }

    /**
     * @return the Base64 form of the bytes, without line breaks
     */
    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
