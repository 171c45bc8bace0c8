/*
 * Plain mutable record of one chapter: name, URL, tag, page index, hash, text content, file size,
 * word count and order. Setters store values exactly as given with no checks; ints default to 0
 * and strings to null.
 */
package com.my.browserplus.entity;

public class ChapterEntity2 {

    private String chapterName;
    private String chapterUrl ;
    private String tag;
    /**
     * pageIndex is a bare int with no range check, so negative or oversized values are kept as
     * given.
     */
    private int pageIndex;
    private String hash;


    private String content;
    private int fileSize;
    private int wordCount;
    private int order;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setChapterName(String s) {
        chapterName = s;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public void setChapterUrl(String s) {
        chapterUrl = s;
    }


    public void setFileSize(int i) {
        fileSize = i;
    }

    public int getFileSize() {
        return fileSize;
    }

    /**
     * Setting content does not recompute fileSize or wordCount; those stay at whatever was last
     * set, so callers keep them in step themselves.
     */
    public void setContent(String s) {
        content = s;
    }

    public String getContent() {
        return content;
    }

    public void setWordCount(int i) {
        wordCount = i;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setOrder(int i) {
        order = i;
    }
    public void setHash(String s){
        hash = s;
    }
    public String getHash(){
        return hash;
    }

}
