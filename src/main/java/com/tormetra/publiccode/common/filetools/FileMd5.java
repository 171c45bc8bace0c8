/*
 * Computes a file's MD5 digest by streaming it in 1 KB blocks and renders it as 32 lowercase hex
 * characters.
 */
package com.tormetra.publiccode.common.filetools;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileMd5 {
    private static byte[] computeMd5(String path) throws Exception {
        InputStream fis = new FileInputStream(path);
        byte[] buffer = new byte[1024];
        int numRead = 0;
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        while ((numRead = fis.read(buffer)) != -1) {
            if (numRead > 0) {
                messageDigest.update(buffer, 0, numRead);
            }
        }
        fis.close();
        return messageDigest.digest();
    }

    public static String md5Hex(String path) throws Exception {
        byte[] bytes = computeMd5(path);
        String ret = "";
        for (int i = 0; i < bytes.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair: byte
            // 0x0A becomes "10a", then "0a".
            ret += Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1);
        }
        return ret;
    }
}
