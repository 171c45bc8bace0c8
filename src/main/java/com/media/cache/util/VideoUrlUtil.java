/*
 * Turns a URL into a fixed-length name: the MD5 of its UTF-8 bytes as 32 lowercase hex digits,
 * leading zeros kept.
 */
package com.media.cache.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 视频地址 → 缓存子目录名（地址的 MD5）
 */
public class VideoUrlUtil {
    public static String urlToFileName(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            // Falls back to the decimal String.hashCode, which may be negative.
            return String.valueOf(url.hashCode());
        }
    }
}
