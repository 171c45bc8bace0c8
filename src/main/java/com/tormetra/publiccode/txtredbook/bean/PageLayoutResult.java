/*
 * One laid-out page under the Chapter interface, built as an ordered list of lines (Page objects).
 * AltPageLayout appends lines until maxLines is reached and then sets loaded. The start and end
 * sections come from the first and last line.
 */
package com.tormetra.publiccode.txtredbook.bean;

import com.tormetra.publiccode.reader.callback.Chapter;
import com.tormetra.publiccode.reader.callback.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页的排版结果：按顺序的若干行；loaded 表示页面已排满
 */
public class PageLayoutResult implements Chapter {
    private List<Page> pages = new ArrayList<>();
    private boolean loaded;

    @Override
    public List<Page> getPages() {
        return pages;
    }

    @Override
    public void setPages(List<Page> pages) {
        // Replaces the live list. getPages returns that same list, so callers such as
        // AltPageLayout can reorder it in place.
        this.pages = pages;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public Section getStartSection() {
        // Returns null when the page has no lines, and also when its first line has no sections.
        return pages.isEmpty() ? null : pages.get(0).getStart();
    }

    @Override
    public Page getPage(int level) {
        // There is no bounds check: an index outside 0..size-1 throws IndexOutOfBoundsException.
        return pages.get(level);
    }

    @Override
    public Section getEndSection() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1).getEnd();
    }

    @Override
    public int getPageTotal() {
        return pages.size();
    }

    @Override
    public void setLoaded(boolean b) {
        loaded = b;
    }

    @Override
    public void addPage(Page p) {
        pages.add(p);
    }

    @Override
    public Page getFirstPage() {
        return pages.isEmpty() ? null : pages.get(0);
    }

    /**
     * 是否有内容
     */
    @Override
    public Boolean isDirty() {
        return !pages.isEmpty();
    }
}
