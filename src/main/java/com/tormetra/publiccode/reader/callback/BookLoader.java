/*
 * Produces a BookInfo from a source string and a numeric book id.
 */
package com.tormetra.publiccode.reader.callback;

public interface BookLoader {
    BookInfo loadBook(String source, int bookId);
}
