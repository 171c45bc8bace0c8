/*
 * Answers whether scrolling up or down is possible at a vertical coordinate.
 */
package com.tormetra.publiccode.reader.callback;

public interface ScrollChecker {
    boolean canScrollUp(float y);

    boolean canScrollDown(float y);
}
