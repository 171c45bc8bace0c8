/*
 * Start of a page as a paragraph index plus a character offset within it. TextPool stores these
 * for paging back.
 */
package com.tormetra.publiccode.txtredbook.bean;

/**
 * 当前页的起始位置
 */
public class PageInfo {
    public int paragraph;
    public int offset;

    public PageInfo(int paragraph, int offset) {
        this.paragraph = paragraph;
        this.offset = offset;
    }
}
