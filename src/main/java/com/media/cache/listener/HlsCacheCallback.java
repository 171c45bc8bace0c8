/*
 * Receives events from an HLS caching run: cache info ready or failed, caching errors, caching
 * start, a parsed M3U8 playlist with its info, and status text changes.
 */
package com.media.cache.listener;

import com.media.cache.hls.M3U8;
import com.media.cache.model.VideoCacheInfo;

/**
 * HLS 缓存回调
 */
public interface HlsCacheCallback {

    void onInfoReady(VideoCacheInfo info);

    void onInfoError(Throwable throwable);

    void onCacheError(Throwable throwable);

    /**
     * 缓存开始
     */
    void onCacheStart(VideoCacheInfo info);

    /**
     * 解析 M3U8数据 完成
     */
    void onPlaylistParsed(VideoCacheInfo info, M3U8 m3u8);

    /**
     * 状态变化
     */
    void onStatusChanged(String status);

}
