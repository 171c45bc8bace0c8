/*
 * Read-only chapter entry whose title getter returns the URL-decoded text and falls back to the
 * raw title when decoding fails.
 */
package com.tormetra.publiccode.bean.chapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 目录中的一章：标题（页面脚本按 encodeURIComponent 编码）和链接
 */
public class ChapterEntity {
    private String title;
    private String link;

    public String getTitle() {
        try {
            // Besides %XX sequences, '+' becomes a space. A malformed % sequence throws
            // IllegalArgumentException, which is caught.
            return URLDecoder.decode(title, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return title;
        }
    }

    public String getLink() {
        return link;
    }
}
