/*
 * Plain holder of two string columns with getters and setters. The id is kept as a string, not a
 * number.
 */
package com.tormetra.publiccode.bean;

/**
 * 小说书名与编号（表 novelinfo）
 */
public class NovelInfoEntity {
    private String novelid;
    private String novelname;

    public String getNovelid() {
        return novelid;
    }

    public void setNovelid(String novelid) {
        this.novelid = novelid;
    }

    public String getNovelname() {
        return novelname;
    }

    public void setNovelname(String novelname) {
        this.novelname = novelname;
    }
}
