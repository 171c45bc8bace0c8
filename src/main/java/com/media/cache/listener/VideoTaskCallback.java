/*
 * Listener for a video task's lifecycle events, each method receiving the VideoTaskItem concerned:
 * creation, pending, start, pause, resume, cancel, failure, completion, progress, deletion,
 * removal and update.
 */
package com.media.cache.listener;

import com.media.cache.model.VideoTaskItem;

/**
 * 任务回调
 */
public interface VideoTaskCallback {

    void onTaskCreated(VideoTaskItem info);

    void onTaskPending(VideoTaskItem info);

    void onTaskStarted(VideoTaskItem info);

    void onTaskPaused(VideoTaskItem info);

    void onTaskResumed(VideoTaskItem info);

    void onTaskCancelled(VideoTaskItem info);

    void onTaskFailed(VideoTaskItem info);

    void onTaskCompleted(VideoTaskItem info);

    void onTaskProgress(VideoTaskItem info);

    void onTaskDeleted(VideoTaskItem info);

    void onTaskRemoved(VideoTaskItem info);

    void onTaskUpdated(VideoTaskItem info);

}
