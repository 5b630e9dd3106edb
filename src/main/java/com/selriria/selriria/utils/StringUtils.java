package com.selriria.selriria.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {

    /**
     * Logcat cuts longer messages, so long strings are logged in pieces of this size.
     */
    private static final int LOG_CHUNK_SIZE = 4000;

    private StringUtils() {
    }

    /**
     * URL-encode a string in UTF-8, e.g. "José Dupré" gives "Jos%C3%A9+Dupr%C3%A9".
     */
    public static String encodeUtf8String(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Log a string of any length at verbose level, in consecutive pieces.
     */
    public static void logLargeString(String tag, String message) {
        for (int start = 0; start < message.length(); start += LOG_CHUNK_SIZE) {
            Log.v(tag, message.substring(start, Math.min(message.length(), start + LOG_CHUNK_SIZE)));
        }
    }
}
