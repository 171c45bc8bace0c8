/*
 * Getters only, with no defaults, so each list and the next link stay null until values are
 * assigned.
 */
package com.tormetra.publiccode.bean.chapter;

import java.util.List;

/**
 * 目录页脚本 getMenuInfo() 返回的 JSON：章节、下一页目录链接、分页选择
 */
public class ChapterListEntity {
    private List<ChapterEntity> chapter;
    private String next;
    private List<ChapterEntity> select;

    public List<ChapterEntity> getChapter() {
        return chapter;
    }

    public String getNext() {
        return next;
    }

    public List<ChapterEntity> getSelect() {
        return select;
    }
}
