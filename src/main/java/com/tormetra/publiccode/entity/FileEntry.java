/*
 * Mutable bean describing one file record, with its location, an MD5 value and match-related
 * fields, all set and read through plain accessors with no logic of their own.
 */
package com.tormetra.publiccode.entity;

public class FileEntry {
    private String filePath;
    private int position;
    private String fileName;
    private String fileType;
    private String md5;
    private String rule;
    /**
     * Stored exactly as given; setHitCount does no range check, so negative or reset values are
     * kept as they are.
     */
    private int hitCount;

    /**
     * Empty constructor: every String field starts as null and both int fields start at 0 until
     * their setters are called.
     */
    public FileEntry() {

    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFileType(String type) {
        this.fileType = type;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public int getHitCount() {
        return hitCount;
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }
}
