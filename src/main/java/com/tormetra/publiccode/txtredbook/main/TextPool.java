/*
 * Stack of page start positions: push one when paging forward, and pop returns the most recently
 * pushed.
 */
package com.tormetra.publiccode.txtredbook.main;

import com.tormetra.publiccode.txtredbook.bean.PageInfo;

import java.util.ArrayDeque;

/**
 * 已翻过的页的起始位置，向前翻页时按原样退回
 */
public class TextPool {
    private final ArrayDeque<PageInfo> history = new ArrayDeque<>();

    public void push(PageInfo page) {
        history.push(page);
    }

    public PageInfo pop() {
        // poll returns null on an empty history rather than throwing, so callers must handle
        // having nothing to go back to.
        return history.poll();
    }

    public void reset() {
        history.clear();
    }
}
