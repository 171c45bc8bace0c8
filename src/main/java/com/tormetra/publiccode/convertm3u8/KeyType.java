package com.tormetra.publiccode.convertm3u8;

/**
 * 分片的加密方式（#EXT-X-KEY 的 METHOD）
 */
enum KeyType {
    KEY_NONE,
    KEY_AES_128
}
