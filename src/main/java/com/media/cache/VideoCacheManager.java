package com.media.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.media.cache.hls.M3U8;
import com.media.cache.listener.DownloadCallback;
import com.media.cache.listener.VideoDownloadListener;
import com.media.cache.listener.VideoTaskListener;
import com.media.cache.model.VideoTaskItem;
import com.media.cache.util.VideoUrlUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import video.download.app.util.AppLogger;

/**
 * 网页视频缓存引擎：mp4 存为 <cacheRoot>/<urlToFileName>/1，HLS 分片存入同一目录并写出 localPlayList.m3u8
 */
public class VideoCacheManager {
    private static final String TAG = "VideoCacheManager";
    private static VideoCacheManager instance;
    private final DownloadQueue queue = new DownloadQueue();
    private final Map<String, VideoDownloadTask> running = new HashMap<>();
    private final List<VideoTaskListener> taskListeners = new CopyOnWriteArrayList<>();
    private final List<VideoDownloadListener> downloadListeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoCacheConfig config;
    private OkHttpClient client;

    /**
     * Lazily creates the single engine; synchronized so two threads can't each build one. Config
     * stays null until initConfig, and schedule, getSaveDir and log all read it.
     */
    public static synchronized VideoCacheManager getInstance() {
        if (instance == null) {
            instance = new VideoCacheManager();
        }
        return instance;
    }

    /**
     * Defaults are in milliseconds: 30000 connect, 30000 read, 60000 write, and at most 3
     * downloads at once.
     */
    public static class Builder {
        private File cacheRoot;
        private boolean logEnabled;
        private int connectTimeout = 30 * 1000;
        private int readTimeout = 30 * 1000;
        private int writeTimeout = 60 * 1000;
        private int concurrentCount = 3;
        private boolean filterInvalidSource;

        public Builder(Context context) {
            cacheRoot = new File(context.getExternalFilesDir(null), "m3u8Downloader");
        }

        public Builder setCacheRoot(File cacheRoot) {
            this.cacheRoot = cacheRoot;
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder setTimeout(int connectTimeout, int readTimeout, int writeTimeout) {
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
            this.writeTimeout = writeTimeout;
            return this;
        }

        public Builder setConcurrentCount(int concurrentCount) {
            this.concurrentCount = concurrentCount;
            return this;
        }

        public Builder setFilterInvalidSource(boolean filterInvalidSource) {
            this.filterInvalidSource = filterInvalidSource;
            return this;
        }

        public VideoCacheConfig build() {
            return new VideoCacheConfig(cacheRoot, logEnabled, connectTimeout, readTimeout, writeTimeout,
                    concurrentCount, filterInvalidSource);
        }
    }

    /**
     * Must run before any enqueue or schedule. Replacing the client affects only tasks started
     * afterwards, because each task is handed the client when it is built.
     */
    public synchronized void initConfig(VideoCacheConfig config) {
        this.config = config;
        client = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(config.writeTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public String getCachePath() {
        // Null until initConfig has run.
        return config == null ? null : config.cacheRoot.getAbsolutePath();
    }

    public void addListener(VideoTaskListener listener) {
        taskListeners.add(listener);
    }

    public void removeListener(VideoTaskListener listener) {
        taskListeners.remove(listener);
    }

    public void addDownloadListener(VideoDownloadListener listener) {
        downloadListeners.add(listener);
    }

    /** 加入队列（新任务、重试或继续），并发数未满时立即开始 */
    public synchronized void enqueue(VideoTaskItem item) {
        // Tasks are keyed by URL. An active entry for the same URL makes this a no-op; otherwise
        // the stale entry is replaced by the passed item.
        VideoTaskItem known = queue.getTaskByUrl(item.getUrl());
        if (known != null && queue.isActive(known)) {
            return;
        }
        queue.remove(known);
        // -1 is the pending state; notifyState reports it as waiting or pending.
        item.setTaskState(-1);
        queue.add(item);
        notifyState(item);
        schedule();
    }

    public synchronized void pauseDownloadTask(VideoTaskItem item) {
        // stop takes the item out of the queue, so a paused task only resumes through a later
        // enqueue.
        stop(item);
        item.setTaskState(7);
        notifyState(item);
        schedule();
    }

    /** 停止任务并移出队列，缓存文件保留 */
    public synchronized void removeFromCache(VideoTaskItem item) {
        // Only the queue entry goes; the save directory is left in place.
        stop(item);
        post(() -> {
            for (VideoTaskListener l : taskListeners) l.onTaskCanceled(item);
            for (VideoDownloadListener l : downloadListeners) l.onDownloadCancel(item);
        });
        schedule();
    }

    /** 删除任务的缓存目录 */
    public void clearCache(VideoTaskItem item) {
        // File.delete removes only an empty directory, so this relies on trimCache with limit 0
        // having emptied it first.
        File dir = getSaveDir(item);
        CacheManager.getInstance().trimCache(dir, 0);
        dir.delete();
    }

    public synchronized void deleteTask(VideoTaskItem item) {
        // Cancelled before the directory is cleared, so the running task can't keep writing into
        // it.
        stop(item);
        clearCache(item);
        post(() -> {
            for (VideoTaskListener l : taskListeners) l.onTaskDeleted(item);
            for (VideoDownloadListener l : downloadListeners) l.onDownloadDeleted(item);
        });
        schedule();
    }

    /** 让引擎记住一个不在运行的任务（如换存储目录后被暂停的任务） */
    public synchronized void saveTask(VideoTaskItem item) {
        // Adds without changing state or scheduling; an existing entry for the URL wins.
        if (queue.getTaskByUrl(item.getUrl()) == null) {
            queue.add(item);
        }
    }

    public void updateTask(VideoTaskItem item) {
        // Only task listeners hear about updates; download listeners are not called.
        post(() -> {
            for (VideoTaskListener l : taskListeners) l.onTaskUpdated(item);
        });
    }

    private File getSaveDir(VideoTaskItem item) {
        // The directory name comes from the URL alone, so the same URL always reuses the same
        // cache directory.
        return new File(config.cacheRoot, VideoUrlUtil.urlToFileName(item.getUrl()));
    }

    private void stop(VideoTaskItem item) {
        // Removing from running before cancelling makes any late callback from this task fail the
        // running check in finish and onProgress, so it is dropped.
        VideoDownloadTask task = running.remove(item.getUrl());
        if (task != null) {
            task.cancel();
        }
        queue.remove(queue.getTaskByUrl(item.getUrl()));
        item.setSpeed(0);
    }

    private synchronized void schedule() {
        VideoTaskItem next;
        // The loop ends only if state 1 makes an item count in getActiveCount or drop out of
        // getFirstFailed; otherwise the same item would be started again and again.
        while (queue.getActiveCount() < config.concurrentCount && (next = queue.getFirstFailed()) != null) {
            next.setTaskState(1);
            notifyState(next);
            VideoDownloadTask task = new VideoDownloadTask(next, getSaveDir(next), client, config.filterInvalidSource, callbackFor(next));
            running.put(next.getUrl(), task);
            // Each download runs on its own new thread named TAG.
            new Thread(task, TAG).start();
        }
    }

    private synchronized void finish(VideoTaskItem item, int state) {
        // Runs at most once per started task: a task already stopped, paused or finished is
        // ignored, so its final state isn't overwritten.
        if (!running.containsKey(item.getUrl())) {
            return;
        }
        running.remove(item.getUrl());
        queue.remove(item);
        item.setTaskState(state);
        item.setSpeed(0);
        item.setDownloadTime(System.currentTimeMillis());
        notifyState(item);
        schedule();
    }

    private DownloadCallback callbackFor(final VideoTaskItem item) {
        return new DownloadCallback() {
            @Override
            public void onException(Throwable throwable) {
                log("download failed: " + item.getUrl() + " " + throwable);
                finish(item, 6);
            }

            @Override
            public void onMessage(String msg) {
                log(msg);
            }

            @Override
            public void onFileName(String name) {
                // Keeps the first name reported; a name already set is never replaced.
                if (item.getFileName() == null) {
                    item.setFileName(name);
                }
            }

            @Override
            public void onTotalSize(long size) {
                log(item.getUrl() + " size " + size);
            }

            @Override
            public void onSpeed(float speed) {
                item.setSpeed(speed);
                post(() -> {
                    for (VideoTaskListener l : taskListeners) l.onTaskSpeedChanged(item);
                });
            }

            @Override
            public void onFinish() {
                // Set before finish so completed listeners see 100.
                item.setPercent(100);
                finish(item, 5);
            }

            @Override
            public void onProgress(float percent, long cacheLength, M3U8 m3u8) {
                // Same lock as stop and finish, so a progress update can't land between a stop and
                // its queue removal.
                synchronized (VideoCacheManager.this) {
                if (!running.containsKey(item.getUrl())) {
                    return;
                }
                item.setPercent(percent);
                item.setDownloadSize(cacheLength);
                // The first progress call moves the task to state 3 and fires the started
                // callbacks once; later calls only report progress.
                if (item.getTaskState() != 3) {
                    item.setTaskState(3);
                    post(() -> {
                        for (VideoTaskListener l : taskListeners) l.onTaskStarted(item);
                        for (VideoDownloadListener l : downloadListeners) l.onDownloadStart(item);
                    });
                }
                notifyState(item);
                }
            }
        };
    }

    private void notifyState(final VideoTaskItem item) {
        // Captured now because the item may change state before the posted runnable runs.
        final int state = item.getTaskState();
        post(() -> {
            for (VideoTaskListener l : taskListeners) {
                // Task listeners see both -1 and 1 as waiting; download listeners tell pending
                // from queued. Any other state is not reported.
                if (state == -1 || state == 1) l.onTaskWaiting(item);
                else if (state == 3) l.onTaskProgress(item);
                else if (state == 5) l.onTaskCompleted(item);
                else if (state == 6) l.onTaskError(item);
                else if (state == 7) l.onTaskPaused(item);
            }
            for (VideoDownloadListener l : downloadListeners) {
                if (state == -1) l.onDownloadPending(item);
                else if (state == 1) l.onDownloadQueued(item);
                else if (state == 3) l.onDownloadProgress(item);
                else if (state == 5) l.onDownloadSuccess(item);
                else if (state == 6) l.onDownloadError(item);
                else if (state == 7) l.onDownloadPause(item);
            }
        });
    }

    private void post(Runnable runnable) {
        // All listener calls are delivered on the main looper.
        handler.post(runnable);
    }

    private void log(String msg) {
        if (config.logEnabled) {
            AppLogger.log(TAG, msg);
        }
    }
}
