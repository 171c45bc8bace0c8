/*
 * Plain holder for three values (a path, a thread id and a length) with getters and setters and no
 * checks.
 */
package com.tc.lib.entity;

/**
 * 每条下载线程已下载的长度，表 filedownlog
 */
public class FileDownLogEntity {
    private String downpath;
    private int threadid;
    /**
     * An int, so a length above 2^31-1 bytes cannot be stored.
     */
    private int downlength;

    public String getDownpath() {
        return downpath;
    }

    public void setDownpath(String downpath) {
        this.downpath = downpath;
    }

    public int getThreadid() {
        return threadid;
    }

    public void setThreadid(int threadid) {
        this.threadid = threadid;
    }

    public int getDownlength() {
        return downlength;
    }

    public void setDownlength(int downlength) {
        this.downlength = downlength;
    }
}
