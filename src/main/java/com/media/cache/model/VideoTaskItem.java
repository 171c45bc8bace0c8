/*
 * Changeable state of one video cache task: a fixed URL and type, plus state, progress, speed,
 * timing and UI flags that callers set and read. isHls classifies the URL by its path suffix, and
 * getSpeedString formats the stored speed for display.
 */
package com.media.cache.model;

import java.util.Locale;

/**
 * 一条视频缓存任务。taskState：-1 等待, 0 默认, 1 准备, 2 开始, 3 下载中, 4 可边下边播, 5 完成, 6 出错, 7 暂停
 */
public class VideoTaskItem {
    private final String url;
    private final int taskType;
    private String fileName;
    private int taskState;
    private float percent;
    private long downloadSize;
    /**
     * Bytes per second; getSpeedString scales it by 1024 for display.
     */
    private float speed;
    private long downloadTime;
    private long firstTimestamp;
    private int ifPause;
    private int connectType;
    private boolean select;
    private int fullScreenOrientation;

    public VideoTaskItem(String url, int taskType) {
        this.url = url;
        this.taskType = taskType;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHls() {
        return url.toLowerCase(Locale.getDefault()).split("\\?")[0].endsWith(".m3u8");
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getTaskState() {
        return taskState;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public String getSpeedString() {
        // Switches to MB at 1,048,576 bytes/s: 2,097,152 gives 2.0MB/s, and 512,000 gives
        // 500.0KB/s.
        if (speed >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB/s", speed / 1024 / 1024);
        }
        // Locale.US keeps the decimal point a dot whatever the device locale.
        return String.format(Locale.US, "%.1fKB/s", speed / 1024);
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public long getFirstTimestamp() {
        return firstTimestamp;
    }

    public void setFirstTimestamp(long firstTimestamp) {
        this.firstTimestamp = firstTimestamp;
    }

    public int getIfPause() {
        return ifPause;
    }

    public void setIfPause(int ifPause) {
        this.ifPause = ifPause;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getFullScreenOrientation() {
        return fullScreenOrientation;
    }

    public void setFullScreenOrientation(int fullScreenOrientation) {
        this.fullScreenOrientation = fullScreenOrientation;
    }
}
