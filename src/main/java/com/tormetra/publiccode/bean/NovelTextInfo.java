/*
 * Holds per-tab reading state that callers change through setters. The constructor sets only the
 * chapter position and the mode flag. The chapter list stays null until setFictionBeanList is
 * called, and the page position starts at 0. No method checks that the positions fall within the
 * list.
 */
package com.tormetra.publiccode.bean;

import com.tormetra.publiccode.noveltranscode.FictionBean;

import java.util.List;

/**
 * 每个标签页的阅读状态：已加载的章节、当前章节和页码、是否处于阅读模式
 */
public class NovelTextInfo {
    /**
     * Held by reference and null until set.
     */
    private List<FictionBean> fictionBeanList;
    private int curChapterPos;
    /**
     * Left at 0 by the constructor.
     */
    private int curPagePos;
    private boolean showNovel;

    public NovelTextInfo(int curChapterPos, boolean showNovel) {
        this.curChapterPos = curChapterPos;
        this.showNovel = showNovel;
    }

    public List<FictionBean> getFictionBeanList() {
        return fictionBeanList;
    }

    public void setFictionBeanList(List<FictionBean> fictionBeanList) {
        this.fictionBeanList = fictionBeanList;
    }

    public int getCurChapterPos() {
        return curChapterPos;
    }

    public void setCurChapterPos(int curChapterPos) {
        this.curChapterPos = curChapterPos;
    }

    public int getCurPagePos() {
        return curPagePos;
    }

    public void setCurPagePos(int curPagePos) {
        this.curPagePos = curPagePos;
    }

    public boolean isShowNovel() {
        return showNovel;
    }

    public void setShowNovel(boolean showNovel) {
        this.showNovel = showNovel;
    }
}
