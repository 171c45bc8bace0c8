/*
 * Serializable holder for one playback-history entry (page URL, video URL, title, play position),
 * filled by VideoHistoryDao.getAll and read by VideoHistoryDao.save.
 */
package com.my.browserplus.webViewVideo;

import java.io.Serializable;

public class WebVideBean implements Serializable {
    private String videoUrl;
    /**
     * Mirrors the playtime column; getAll only yields entries where it is above zero.
     */
    private long playTime;
    private String title;
    private String pageUrl;  //视频所属网页

    public String getPageUrl() {
        return pageUrl;
    }

    public long getPlayTime() {
        return playTime;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
