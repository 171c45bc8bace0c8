/*
 * Chapter data produced by FictionParser. All fields are fixed at construction except nextUrl,
 * which is set afterwards.
 */
package com.tormetra.publiccode.noveltranscode;

/**
 * 转码得到的一章：书名、正文、本章网址和目录网址
 */
public class FictionBean {
    private String title;
    private String content;
    private String currentUrl;
    /**
     * catalogUrl and nextUrl hold absolute links, or empty strings when FictionParser found no
     * matching link.
     */
    private String catalogUrl;
    private String nextUrl;

    public FictionBean(String title, String content, String currentUrl, String catalogUrl) {
        this.title = title;
        this.content = content;
        this.currentUrl = currentUrl;
        this.catalogUrl = catalogUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public String getCatalogUrl() {
        return catalogUrl;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }
}
