/*
 * Holds one download task as public fields that callers read and write directly. The exception is
 * the select flag, which is private and reached only through isSelect and setSelect. Implementing
 * Serializable lets whole instances go through Java serialization, select included, since it is
 * not transient.
 */
package com.tc.lib.entity;

import java.io.Serializable;

/**
 * 一条文件下载任务，字段对应表 filedownload
 */
public class DownloadEntity implements Serializable {
    public int Notifiid;
    public String Url;
    public String FileName;
    public int totalSize;
    public int downloadSize;
    public int predownloadSize;
    public int state;
    public long firstTimestamp;
    public long lastTimestamp;
    public int ifPause;
    public int connectType;
    public int downloadType;
    public String packgeName;
    public String versionName;
    public String versionCode;
    public int id;
    public String gameName;
    /**
     * The only private field; no constructor or method sets it apart from setSelect.
     */
    private boolean select;

    public String getUrl() {
        return Url;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
