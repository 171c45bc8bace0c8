package com.tormetra.publiccode.convertm3u8;

import java.net.URL;

/**
 * Segment's constructor fills method KEY_NONE, null keyUrl, empty iv and uri.
 */
class KeyInfo {
    public KeyType method; // 加密类型
    public URL keyUrl; // 密钥地址
    public String iv; // 偏移量
    public String uri; // 密钥地址
}
