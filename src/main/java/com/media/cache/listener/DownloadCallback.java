package com.media.cache.listener;

import com.media.cache.hls.M3U8;

/**
 * 下载回调
 */
public interface DownloadCallback {

    /**
     * 监听异常
     */
    void onException(Throwable throwable);

    /**
     * 监听信息
     */
    void onMessage(String msg);

    /**
     * 监听文件名
     */
    void onFileName(String name);

    /**
     * 监听文件大小
     */
    void onTotalSize(long size);

    /**
     * 监听下载速度
     */
    void onSpeed(float speed);

    /**
     * 监听下载结束
     */
    void onFinish();

    /**
     * 监听下载进度
     */
    void onProgress(float percent, long cacheLength, M3U8 m3u8);

}
