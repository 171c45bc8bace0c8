/*
 * Pairs a video URL with the directory its cached files go to; VideoDownloadTask saves HLS keys,
 * segments and the local playlist there.
 */
package com.media.cache.model;

import java.io.File;

/**
 * 一条视频在缓存目录中的位置
 */
public class VideoCacheInfo {
    private final String url;
    private final File saveDir;

    public VideoCacheInfo(String url, File saveDir) {
        this.url = url;
        this.saveDir = saveDir;
    }

    public String getUrl() {
        return url;
    }

    public File getSaveDir() {
        return saveDir;
    }
}
