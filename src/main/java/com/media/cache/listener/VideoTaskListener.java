/*
 * Per-task notices for a download manager view: lifecycle changes, progress and speed updates each
 * arrive as their own method with the affected VideoTaskItem.
 */
package com.media.cache.listener;

import com.media.cache.model.VideoTaskItem;

/**
 * 下载管理界面关心的任务状态变化（主线程回调）
 */
public interface VideoTaskListener {
    void onTaskWaiting(VideoTaskItem item);

    void onTaskStarted(VideoTaskItem item);

    void onTaskPaused(VideoTaskItem item);

    void onTaskProgress(VideoTaskItem item);

    void onTaskSpeedChanged(VideoTaskItem item);

    void onTaskCompleted(VideoTaskItem item);

    void onTaskError(VideoTaskItem item);

    void onTaskCanceled(VideoTaskItem item);

    void onTaskResumed(VideoTaskItem item);

    void onTaskRemoved(VideoTaskItem item);

    void onTaskUpdated(VideoTaskItem item);

    void onTaskDeleted(VideoTaskItem item);
}
