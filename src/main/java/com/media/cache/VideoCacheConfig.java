/*
 * Package-private, unchangeable settings for the video cache: cache root, logging, three network
 * timeouts, concurrency and whether HTML replies are rejected.
 */
package com.media.cache;

import java.io.File;

/**
 * 视频缓存引擎的配置，由 VideoCacheManager.Builder 生成
 */
public class VideoCacheConfig {
    final File cacheRoot;
    final boolean logEnabled;
    final int connectTimeout;
    final int readTimeout;
    final int writeTimeout;
    final int concurrentCount;
    /**
     * When true, VideoDownloadTask fails any download whose response content subtype is html.
     */
    final boolean filterInvalidSource;

    VideoCacheConfig(File cacheRoot, boolean logEnabled, int connectTimeout, int readTimeout, int writeTimeout,
                     int concurrentCount, boolean filterInvalidSource) {
        this.cacheRoot = cacheRoot;
        this.logEnabled = logEnabled;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        this.concurrentCount = concurrentCount;
        this.filterInvalidSource = filterInvalidSource;
    }
}
