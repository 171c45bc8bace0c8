/*
 * Receives a download's state changes as separate methods, one per state, each passed the task
 * whose state changed so the implementer can read its fields.
 */
package com.media.cache.listener;

import com.media.cache.model.VideoTaskItem;

/**
 * 播放器页关心的下载状态变化（主线程回调）
 */
public interface VideoDownloadListener {
    void onDownloadDefault(VideoTaskItem item);

    void onDownloadPending(VideoTaskItem item);

    void onDownloadQueued(VideoTaskItem item);

    void onDownloadStart(VideoTaskItem item);

    void onDownloadError(VideoTaskItem item);

    void onDownloadProgress(VideoTaskItem item);

    void onDownloadSuccess(VideoTaskItem item);

    void onDownloadPause(VideoTaskItem item);

    void onDownloadResume(VideoTaskItem item);

    void onDownloadCancel(VideoTaskItem item);

    void onDownloadDeleted(VideoTaskItem item);

    void onDownloadIdle(VideoTaskItem item);
}
