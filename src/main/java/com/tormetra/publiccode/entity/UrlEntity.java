/*
 * Serializable record of a saved URL: title, url, key, timestamp, ordering value, parent id, file
 * type, type and weight. It only holds data and performs no checks; callers fill it through the
 * setters.
 */
package com.tormetra.publiccode.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing
 * fields makes previously serialized instances unreadable.
 */
public class UrlEntity implements Serializable {
    private String title;
    private String url;
    private String urlkey;
    private long timestamp;
    private long orderby;
    private long parentfileid;
    private int filetype;
    private int type;
    private int weight;
    /**
     * This flag is public and is also reached through isCheck() and setCheck(), which read and
     * write the same field.
     */
    public boolean isCheck;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlkey() {
        return urlkey;
    }

    public void setUrlKey(String urlkey) {
        this.urlkey = urlkey;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getOrderby() {
        return orderby;
    }

    public void setOrderby(long orderby) {
        this.orderby = orderby;
    }

    public long getParentfileid() {
        return parentfileid;
    }

    public void setParentfileid(long parentfileid) {
        this.parentfileid = parentfileid;
    }

    public int getFiletype() {
        return filetype;
    }

    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
