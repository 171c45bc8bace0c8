/*
 * Read-only title, id and counts of a book, with a settable integer progress.
 */
package com.tormetra.publiccode.reader.callback;

// 书籍信息接口
public interface BookInfo {
    String getTitle();
    int getId();
    int getChapterCount();
    int getWordCount();
    int getProgress();
    void setProgress(int p);
}
