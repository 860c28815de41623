/*
 * Wraps the JDK Base64 codecs so that null input gives an empty result instead of an exception.
 */
package com.welsalia.plugin.util;

import java.util.Base64;

/**
 * Base64 编解码（解码时忽略换行等非 Base64 字符）。
 */
public final class Base64Codec {

    private Base64Codec() {
    }

    public static byte[] decode(String data) {
        if (data == null) {
            return new byte[0];
        }
        return Base64.getMimeDecoder().decode(data);
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        // The basic encoder writes one unbroken line, with no line separators.
        return Base64.getEncoder().encodeToString(data);
    }
}
