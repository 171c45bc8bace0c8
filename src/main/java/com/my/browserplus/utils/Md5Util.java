/*
 * Provides MD5 hex digests and builds signature source strings from query parameters.
 */
package com.my.browserplus.utils;

import java.security.MessageDigest;
import java.util.Arrays;

public class Md5Util {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Formats each byte as two lowercase hex digits, e.g. -1 becomes "ff", giving 32
                // characters in total.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure it returns an empty string instead of throwing.
            return "";
        }
    }

    /**
     * 签名原文：参数按名称排序后拼接
     */
    public static String signatureSource(String query) {
        String[] params = query.split("&");
        // Sorts each whole "name=value" piece as a string, so "b=2&a=1" becomes "a=1&b=2".
        Arrays.sort(params);
        return String.join("&", params);
    }
}
