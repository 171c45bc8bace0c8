/*
 * One report entry pairing a news id with an action. Its ordering lets a sorted collection treat
 * the same pair as a single entry.
 */
package com.tormetra.publiccode.entity;

public class MySelfReportNewsBean implements Comparable<MySelfReportNewsBean> {
    private String action;
    private String newsId;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    //同一新闻的同一行为只上报一次
    @Override
    public int compareTo(MySelfReportNewsBean other) {
        // Returns 0 exactly when both newsId and action match. A null field takes part as the text
        // "null".
        return (newsId + "|" + action).compareTo(other.newsId + "|" + other.action);
    }
}
