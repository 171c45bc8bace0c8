/*
 * Returns the Chapter at an index of a book, either eagerly or lazily.
 */
package com.tormetra.publiccode.reader.callback;

public interface ChapterLoader {
    Chapter loadChapter(int bookId, int index);

    Chapter loadChapterLazy(int bookId, int index);
}
