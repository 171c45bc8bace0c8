/*
 * Runs a singleton download scheduler on its own thread: startTask and resumeTask queue
 * DownloadTasks in a bounded wait queue, and run polls that queue, moves each task into
 * activeTasks and executes it. Tasks that arrive when ten are active, or when the wait queue
 * already holds four, go to pendingTasks and are promoted one at a time as downloads finish or are
 * paused. Lifecycle events from the tasks come back through one internal DownloadListener2, which
 * sets entity state codes, writes the download database when one is attached, and forwards each
 * event to every registered DownloadListener. All task lists are matched by entity Url, and the
 * methods that change them lock on the manager itself.
 */
package com.tc.lib.core;

import android.content.Context;
import android.text.TextUtils;

import com.tc.lib.entity.DownloadEntity;

import video.download.app.util.AppLogger;
import com.my.browserplus.utils.AppConfig;
import video.download.db.AppServiceHolder;
import video.download.db.DownloadDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DownloadManager2 extends Thread {

    private final String logTag = DownloadManager2.class.getSimpleName();

    private final static String downloadDir = AppConfig.storageRoot + "DownloadDemo/";
    /**
     * Static, but the private constructor replaces it with an empty map, so listeners added before
     * stopAll are gone once getInstance builds a new manager. Keys are the caller's targetView
     * strings, and adding a key again replaces its listener.
     */
    private static HashMap<String, DownloadListener> listeners;
    /**
     * Null until attachContext or initHelper runs; every database call in the internal listener is
     * skipped while it is null, so downloads still run but nothing is recorded.
     */
    private DownloadDatabase dbHelper;
    /**
     * Loop flag for run; startDownloading sets it and stopAll clears it, which ends the polling
     * loop.
     */
    private Boolean running = false;
    /**
     * Holds at most four queued tasks; further offers are diverted into pendingTasks by
     * TaskQueue.offerTask.
     */
    private TaskQueue waitQueue = new TaskQueue();
    private Context context;
    private List<DownloadTask> activeTasks = new ArrayList<>();
    private List<DownloadTask> pausedTasks = new ArrayList<>();
    /**
     * Overflow list for tasks that could not enter the wait queue or arrived while ten were
     * active; it is not counted by getTotalCount and not searched by contains or deleteTask.
     */
    private List<DownloadTask> pendingTasks = new ArrayList<>();

    private static DownloadManager2 instance;

    /**
     * The one callback object handed to every DownloadTask, and from there to its FileDownloader,
     * so all task events pass through the handlers built in the private constructor.
     */
    private DownloadListener2 listener;

    private DownloadManager2() {
        this(downloadDir);
    }

    /**
     * Lazily creates the manager on first call; after stopAll clears instance, the next call
     * builds a fresh manager, which is also a fresh Thread that can be started.
     */
    public static synchronized DownloadManager2 getInstance() {
        if (instance == null)
            instance = new DownloadManager2();
        return instance;
    }

    /**
     * Called from the onFinished and onFailed handlers on whichever thread reported the event. It
     * stops and drops the matching active task, then promotes the oldest pending task into the
     * wait queue and marks it waiting (1002). Promotion happens before the total is checked, so a
     * pending task keeps the count above zero; only when waiting, active and paused are all empty
     * does every listener get onAllDownloadsComplete.
     */
    private synchronized void onTaskFinished(DownloadEntity entity) {
        for (int i = 0; i < activeTasks.size(); i++) {
            DownloadTask task = activeTasks.get(i);
            if (task.getEntity().Url.equals(entity.Url)) {
                task.stopDownloader(true);
                activeTasks.remove(task);
            }
        }
        if (pendingTasks.size() > 0) {
            DownloadTask task = pendingTasks.get(0);
            pendingTasks.remove(0);
            waitQueue.offerTask(task);
            task.getEntity().state = 1002;
        }

        if (getTotalCount() == 0) {
            for (String key : listeners.keySet()) {
                listeners.get(key).onAllDownloadsComplete();
            }
        }
    }

    private synchronized DownloadTask createTask(DownloadEntity entity, Context context) {
        return new DownloadTask(context, entity, listener);
    }

    @Override
    public void run() {
        // Thread.run does nothing here because the manager is not built with a Runnable.
        super.run();

        // Polls the queue repeatedly for as long as running is true; pollTask returns null when
        // nothing is waiting.
        while (running) {
            DownloadTask task = waitQueue.pollTask();
            if (task != null) {
                synchronized (this) {
                    // Added under the manager lock because pauseTask, deleteTask and
                    // onTaskFinished change activeTasks from other threads.
                    activeTasks.add(task);
                }
                listener.onStart(task.getEntity());
                // execute builds a FileDownloader whose constructor contacts the server, so that
                // probe runs on this thread before the next task is polled; the transfer itself
                // runs on the downloader's own thread.
                task.execute();
            }
        }
    }

    private DownloadManager2(String path) {
        listeners = new HashMap<>();
        // Forwards task events to every registered listener and keeps the database in sync
        listener = new DownloadListener2() {
            @Override
            public void onStart(DownloadEntity entity) {
                if (dbHelper != null) {
                    // The database returns the row id, which is kept in Notifiid and logged below.
                    entity.Notifiid = dbHelper.saveDownload(entity);
                }
                // State codes used here: 1002 for started or waiting, 1005 finished, 1003 failed,
                // 1006 held because ten tasks were active.
                entity.state = 1002;
                for (String key : listeners.keySet()) {
                    listeners.get(key).onDownloadStarted(entity);
                }
                AppLogger.log(logTag, "Start download: " + entity.Url + "  " + entity.Notifiid);
            }

            @Override
            public void onUpdated(DownloadEntity entity) {
                for (String key : listeners.keySet()) {
                    // The progress text is downloaded and total bytes joined by a slash, e.g. 512
                    // of 2048 gives "512/2048".
                    listeners.get(key).onDownloadProgress(entity, entity.downloadSize + "/" + entity.totalSize);
                }
            }

            @Override
            public void onFinished(DownloadEntity entity) {
                entity.state = 1005;
                // The finished state is set before the task leaves activeTasks, and the database
                // write that follows stores that state.
                onTaskFinished(entity);
                if (dbHelper != null) {
                    dbHelper.updateDownloadProgress(entity);
                }
                for (String key : listeners.keySet()) {
                    listeners.get(key).onDownloadComplete(entity);
                }
            }

            @Override
            public void onFailed(DownloadEntity entity) {
                // Unlike onFinished, the task is removed and a pending one promoted before the
                // failed state 1003 is set and saved.
                onTaskFinished(entity);
                entity.state = 1003;
                if (dbHelper != null) {
                    dbHelper.updateDownloadProgress(entity);
                }
                for (String key : listeners.keySet()) {
                    listeners.get(key).onDownloadError(entity);
                }
                AppLogger.log(logTag, "Fail download: " + entity.Url);
            }

            @Override
            public void onPaused(DownloadEntity entity) {
                for (String key : listeners.keySet()) {
                    listeners.get(key).onDownloadPaused(entity);
                }
            }

            @Override
            public void onWaiting(DownloadEntity entity) {
                entity.state = 1002;
                for (String key : listeners.keySet()) {
                    listeners.get(key).onDownloadWaiting(entity);
                }
            }

            @Override
            public void onDelete(DownloadEntity entity) {
                if (dbHelper != null) {
                    // Fills Notifiid from the stored record before it is deleted, so listeners and
                    // the log receive the entity with its id.
                    entity.Notifiid = dbHelper.getDownloadId(entity);
                }
                if (dbHelper != null) {
                    dbHelper.deleteDownload(entity);
                }
                for (String key : listeners.keySet()) {
                    listeners.get(key).onDownloadDeleted(entity);
                }
                AppLogger.log(logTag, "Delete download: " + entity.Url + "   " + entity.Notifiid);
            }
        };
    }

    public synchronized int getActiveCount() {
        return activeTasks.size();
    }

    /**
     * When ten tasks are active, matching paused tasks move to pendingTasks with state 1006;
     * otherwise the call returns early if the Url is already active, and matching paused tasks go
     * back to the wait queue. Both branches then call onWaiting, which sets state 1002 and
     * notifies listeners. The polling thread must already be running for a re-queued task to
     * start, since this method does not call startDownloading.
     */
    public synchronized void resumeTask(DownloadEntity entity, Context context) {
        if (entity == null || activeTasks.size() >= 10) {
            entity.state = 1006;
            for (int i = 0; i < pausedTasks.size(); i++) {
                DownloadTask task = pausedTasks.get(i);
                if (task != null) {
                    if (task.getEntity().Url.equals(entity.Url)) {
                        pausedTasks.remove(task);
                        pendingTasks.add(task);
                    }
                }
            }
        } else {
            for (int i = 0; i < activeTasks.size(); i++) {
                if (activeTasks.get(i).getEntity().Url.equals(entity.Url)) {
                    return;
                }
            }
            for (int i = 0; i < pausedTasks.size(); i++) {
                DownloadTask task = pausedTasks.get(i);
                if (task != null) {
                    if (task.getEntity().Url.equals(entity.Url)) {
                        pausedTasks.remove(task);
                        waitQueue.offerTask(task);
                    }
                }
            }
        }
        AppLogger.log(logTag, "Continue task: " + entity.Url + "   " + entity.Notifiid);
        listener.onWaiting(entity);
    }

    public void addListener(String targetView, DownloadListener listener) {
        listeners.put(targetView, listener);
    }

    public synchronized int getWaitingCount() {
        return this.waitQueue.size();
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * Clears the running flag first so the loop in run exits, then empties the wait queue, cancels
     * and drops active tasks, clears paused ones and interrupts the thread. Setting instance to
     * null makes getInstance build a new manager, since a Thread that has run cannot be started
     * again. Tasks in pendingTasks stay on this object.
     */
    public synchronized void stopAll() {
        this.running = false;
        DownloadTask task = null;
        for (int i = 0; i < waitQueue.size(); i++) {
            task = waitQueue.getTask(i);
            if (task == null)
                return;

            waitQueue.removeTask(task);
            // Stepping back after each removal keeps the scan on index 0 until the list is empty.
            i--;
        }
        for (int i = 0; i < activeTasks.size(); i++) {
            task = activeTasks.get(i);
            task.cancel();
            activeTasks.remove(task);
            i--;
        }
        for (int i = 0; i < pausedTasks.size(); i++) {
            task = pausedTasks.get(i);
            pausedTasks.remove(task);
            i--;
        }

        this.interrupt(); //通知线程中断
        instance = null;
    }

    public synchronized int getTotalCount() {
        return this.getWaitingCount() + this.getActiveCount() + getPausedCount();
    }

    public synchronized int getPausedCount() {
        return pausedTasks.size();
    }

    /**
     * Starts the polling thread at most once per manager: the running and isAlive checks prevent a
     * second start, and any exception from start is printed and swallowed.
     */
    public synchronized void startDownloading() {
        try {
            if (!this.running && !this.isAlive()) {
                this.running = true;
                this.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches active tasks by Url only; unlike canResume it is not synchronized.
     */
    public boolean isDownloading(DownloadEntity entity) {
        for (int i = 0; i < activeTasks.size(); i++) {
            if (activeTasks.get(i).getEntity().Url.equals(entity.Url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when a task with the same Url sits in the paused list, which is the list
     * resumeTask moves back into the queue.
     */
    public synchronized boolean canResume(DownloadEntity entity) {
        for (DownloadTask task : pausedTasks) {
            if (task.getEntity().Url.equals(entity.Url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the database helper from the context saved by attachContext, so it needs that call to
     * have run first.
     */
    public void initHelper() {
        dbHelper = new DownloadDatabase(AppServiceHolder.getInstance(context).getDatabase(), context);
    }

    /**
     * Stops the downloader of a matching active task and removes the Url from the wait queue and
     * the paused list, then calls onDelete, which deletes the database record. The stopped
     * downloader sends no failure callback because its stopped flag is set.
     */
    public synchronized void deleteTask(DownloadEntity entity, Context context) {
        for (int i = 0; i < activeTasks.size(); i++) {
            DownloadTask task = activeTasks.get(i);
            if (task.getEntity().Url.equals(entity.Url)) {
                task.stopDownloader(true);
                activeTasks.remove(task);
            }
        }
        DownloadTask task = null;
        if (waitQueue == null) return;
        for (int i = 0; i < waitQueue.size(); i++) {
            task = waitQueue.getTask(i);
            if (task == null)
                return;
            if (task.getEntity().Url.equals(entity.Url)) {
                waitQueue.removeTask(task);
            }
        }

        for (int i = 0; i < pausedTasks.size(); i++) {
            task = pausedTasks.get(i);
            if (task.getEntity().Url.equals(entity.Url)) {
                pausedTasks.remove(task);
            }
        }
        listener.onDelete(entity);
    }

    /**
     * Stores the context for initHelper and creates the database helper from it straight away.
     */
    public void attachContext(Context selectActivity) {
        this.context = selectActivity;
        dbHelper = new DownloadDatabase(AppServiceHolder.getInstance(selectActivity).getDatabase(), selectActivity);
    }


    /**
     * When ten tasks are active the entity is marked 1006 and parked in pendingTasks, and
     * listeners receive onDownloadDeleted for it. Otherwise a task is queued only for a non-empty
     * Url that is not already active, waiting or paused; a full wait queue diverts it to
     * pendingTasks, and startDownloading makes sure the polling thread is running.
     */
    public synchronized void startTask(DownloadEntity entity, Context context) {

        if (getActiveCount() >= 10) {
            for (String key : listeners.keySet()) {
                listeners.get(key).onDownloadDeleted(entity);
            }
            entity.state = 1006;
            pendingTasks.add(createTask(entity, context));
            return;
        }

        if (!TextUtils.isEmpty(entity.Url) && !contains(entity)) {
            waitQueue.offerTask(createTask(entity, context));
            startDownloading();
            AppLogger.log(logTag, "Add task: " + entity.Url + "   " + entity.Notifiid);
        }
    }

    /**
     * Searches active, waiting and paused tasks by Url, ending the waiting scan at the first null
     * slot.
     */
    public boolean contains(DownloadEntity entity) {
        for (int i = 0; i < activeTasks.size(); i++) {
            if (activeTasks.get(i).getEntity().Url.equals(entity.Url)) {
                return true;
            }
        }
        DownloadTask task = null;
        for (int i = 0; i < waitQueue.size(); i++) {
            task = waitQueue.getTask(i);
            if (task == null)
                return false;
            if (task.getEntity().Url.equals(entity.Url)) {
                return true;
            }
        }
        for (int i = 0; i < pausedTasks.size(); i++) {
            if (pausedTasks.get(i).getEntity().Url.equals(entity.Url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The matching active task is cancelled and replaced in pausedTasks by a new DownloadTask for
     * the same entity, and matching pending tasks move to paused the same way. If pending work
     * remains and fewer than ten tasks are active, the oldest pending task is offered to the wait
     * queue, which sends it back to the end of pendingTasks when four are already waiting. The
     * cancelled downloader leaves its loop without reporting failure.
     */
    public synchronized void pauseTask(DownloadEntity entity, Context context) {
        for (int i = 0; i < activeTasks.size(); i++) {
            DownloadTask task = activeTasks.get(i);
            if (task != null) {
                if (task.getEntity().Url.equals(entity.Url)) {
                    task.cancel();
                    task = createTask(entity, context);
                    pausedTasks.add(task);
                    activeTasks.remove(i);
                    break;
                }
            }
        }

        for (int i = 0; i < pendingTasks.size(); i++) {
            DownloadTask task = pendingTasks.get(i);
            if (task != null) {
                if (task.getEntity().Url.equals(entity.Url)) {
                    task.cancel();
                    pendingTasks.remove(task);
                    task = createTask(entity, context);
                    pausedTasks.add(task);
                }
            }
        }

        if (pendingTasks.size() > 0) {
            if (activeTasks.size() < 10) {
                DownloadTask task = pendingTasks.get(0);
                pendingTasks.remove(0);
                waitQueue.offerTask(task);
            }
        }

        listener.onPaused(entity);
    }

    /**
     * FIFO of tasks waiting for the polling thread, capped at maxSize 4; its synchronized methods
     * lock on the queue, separately from the manager lock.
     */
    private class TaskQueue {

        private Queue<DownloadTask> tasks;
        private int maxSize;

        public TaskQueue() {
            this.tasks = new LinkedList<DownloadTask>();
            this.maxSize = 4;
        }

        public int size() {
            return this.tasks.size();
        }

        /**
         * Index access used by scans; returns null when i is past the end, which callers treat as
         * the end of the queue.
         */
        public DownloadTask getTask(int i) {
            DownloadTask task = null;
            try {
                if (i < size()) {
                    if (tasks != null) {
                        task = ((LinkedList<DownloadTask>) tasks).get(i);
                    } else
                        return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return task;
        }

        public synchronized DownloadTask pollTask() {
            DownloadTask task = null;
            try {
                task = this.tasks.poll();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return task;
        }

        public synchronized boolean removeTask(DownloadTask task) {
            return this.tasks.remove(task);
        }

        /**
         * At capacity the task is appended to the manager's pendingTasks instead, so no offer is
         * dropped; e.g. a fifth offer with four waiting lands in pendingTasks.
         */
        public synchronized void offerTask(DownloadTask task) {

            if (tasks.size() >= maxSize) {
                pendingTasks.add(task);
                return;
            }

            this.tasks.offer(task);
        }
    }

}
