/*
 * Decodes Base64 text, in Android's DEFAULT mode, into raw bytes.
 */
package com.my.browserplus.utils;

import android.util.Base64;

public class Base64Codec {

    public static byte[] decodeToBytes(String data) {
        // Decodes the whole string.
        return decodeToBytes(data, 0, data.length());
    }

    public static byte[] decodeToBytes(String data, int offset, int length) {
        // Offset and length index the bytes of data.getBytes(); for ASCII Base64 text these match
        // the character positions.
        return Base64.decode(data.getBytes(), offset, length, Base64.DEFAULT);
    }
}
