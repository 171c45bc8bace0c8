/*
 * Holds video tasks in insertion order and answers questions about them by scanning the list,
 * classifying each task by its numeric state: 1 through 4 count as active and -1 as failed.
 * Lookups that hit an exception log it and return null, or the count reached so far, instead of
 * throwing.
 */
package com.media.cache;

import com.android.baselib.log.LogUtils;
import com.media.cache.model.VideoTaskItem;

import java.util.ArrayList;
import java.util.List;

public class DownloadQueue {
    private List<VideoTaskItem> tasks;

    public DownloadQueue() {
        tasks = new ArrayList<>();
    }

    /**
     * Any other state, including 0 and -1, is not active.
     */
    public boolean isActive(VideoTaskItem task) {
        return task.getTaskState() == 1
                || task.getTaskState() == 2
                || task.getTaskState() == 3
                || task.getTaskState() == 4;
    }

    public boolean isFailed(VideoTaskItem task) {
        return task.getTaskState() == -1;
    }

    public void add(VideoTaskItem task) {
        tasks.add(task);
    }

    /**
     * List removal matches by equals and drops only the first equal task; false means nothing
     * matched.
     */
    public boolean remove(VideoTaskItem task) {
        if (contains(task)) {
            return tasks.remove(task);
        } else {
            return false;
        }
    }

    public boolean contains(VideoTaskItem task) {
        return tasks.contains(task);
    }

    public int getSize() {
        return tasks.size();
    }

    /**
     * Returns the earliest-added task whose URL equals the argument, or null when none does.
     */
    public VideoTaskItem getTaskByUrl(String url) {
        try {
            for (int i = 0; i < tasks.size(); i++) {
                VideoTaskItem item = tasks.get(i);
                if (item.getUrl().equals(url)) {
                    return tasks.get(i);
                }
            }
            return null;
        } catch (Exception ex) {
            LogUtils.error("DownloadQueue getTaskItem failed.");
            return null;
        }
    }

    /**
     * Scans in insertion order, so the earliest-added failed task wins.
     */
    public VideoTaskItem getFirstFailed() {
        try {
            for (int i = 0; i < tasks.size(); i++) {
                VideoTaskItem item = tasks.get(i);
                if (isFailed(item)) {
                    return item;
                }
            }
            return null;
        } catch (Exception ex) {
            LogUtils.error("DownloadQueue getDownloadingCount failed.");
            return null;
        }
    }

    /**
     * Counts the tasks that are in an active state.
     *
     * @return
     */
    public int getActiveCount() {
        // Stays at whatever was counted so far if the scan throws.
        int count = 0;
        try {
            for (int i = 0; i < tasks.size(); i++) {
                VideoTaskItem item = tasks.get(i);
                if (isActive(item)) {
                    count++;
                }
            }
        } catch (Exception ex) {
            LogUtils.error("DownloadQueue getDownloadingCount failed.");
        }
        return count;
    }
}
