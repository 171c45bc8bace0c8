/*
 * Page-indexed text access over a source given as a string, with a current page and start and end
 * indices for each page.
 */
package com.tormetra.publiccode.reader.callback;

public interface PageReader {
    void open();

    // 获取某页文本
    String getPageText(int page);

    // 获取总页数
    int getPageCount();

    // 当前页
    int getCurrentPage();

    // 获取某页起始索引
    int getPageStart(int page);

    // 获取某页结束索引
    int getPageEnd(int page);

    void setSource(String source);
}
