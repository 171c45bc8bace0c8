/*
 * Holds one segment's timing, byte range, discontinuity flag and key; each new segment starts
 * unencrypted, with a null key URL and an empty IV and URI.
 */
package com.tormetra.publiccode.convertm3u8;

class Segment {
    public KeyInfo key;
    public double startTime = 0;
    public double duration; // 分段实际长度
    public long byteOffset = 0; // 偏移量
    public long byteLength = 0; // 分段实际长度
    public boolean discontinuity = false;

    public Segment() {
        key = new KeyInfo();
        key.method = KeyType.KEY_NONE; // 加密方式：无
        key.keyUrl = null; // 密钥地址
        key.iv = ""; // 偏移量
        key.uri = "";
    }
}
