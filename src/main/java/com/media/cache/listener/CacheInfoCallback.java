package com.media.cache.listener;

import com.media.cache.hls.M3U8;
import com.media.cache.model.VideoCacheInfo;

/**
 * 解析M3U8 响应 回调
 */
public interface CacheInfoCallback {

    /**
     * 响应 M3U8 内容
     */
    void onM3u8Ready(VideoCacheInfo info, M3U8 m3u8);

    /**
     * Error counterpart of onM3u8Ready, reported for the same cache info.
     */
    void onM3u8Error(VideoCacheInfo info, Throwable throwable);

}
