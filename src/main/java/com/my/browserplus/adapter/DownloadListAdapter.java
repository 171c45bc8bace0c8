/*
 * Drives a RecyclerView list that mixes plain file downloads (DownloadEntity) with video cache
 * tasks (VideoTaskItem), telling them apart with instanceof and treating anything that is not a
 * DownloadEntity as a VideoTaskItem. onBindViewHolder sets up each row for its type and wires tap,
 * long-press, play and download-button listeners. A long press turns on selection mode; after
 * that, taps move rows in and out of the shared selectedItems list and report the count to the
 * selection listener. The download button pauses or resumes work, either through the service
 * binder or through the video cache manager, and writes the pause flag to the download database.
 * Deletion runs on a worker thread and posts messages to a main-thread handler, which removes rows
 * and then finishes the batch.
 */
package com.my.browserplus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.AgreementListener;
import com.tormetra.publiccode.view.FileActionDialog;
import com.media.cache.model.VideoTaskItem;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.DownloadManagerActivity;
import com.my.browserplus.VideoFullScreenPlayActivity;
import com.my.browserplus.ServiceUtil;
import com.my.browserplus.utils.FileUtils;
import com.my.browserplus.utils.AppConfig;
import com.my.browserplus.utils.BrowserUtils;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.view.dialog.ConfirmDialog;
import com.my.browserplus.webViewVideo.DownloadVideoUtil;
import com.tc.lib.core.DownloadService;
import com.tc.lib.entity.DownloadEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.adblockplus.libadblockplus.R;

import video.download.db.DownloadDatabase;

/**
 * 下载列表适配器，支持普通下载和视频下载
 */
public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.ViewHolder> {
    /**
     * A single message code serves two cases. A message whose obj holds a boxed row index removes
     * that row. A message with a null obj, sent by sendEmptyMessage once the worker is done, ends
     * the whole delete pass.
     */
    private final int updateMessage = 102;
    // 元素间防抖时间（实体和缓存）
    private long lastClickTime = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter. Messages
     * posted by the delete worker are therefore handled on that thread, so the list change and the
     * notify call run there and not on the worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == updateMessage) {
                if (msg.obj != null) {
                    // The worker visits rows from the last index down to the first, so removing a
                    // row never shifts the index of a row still waiting to be removed. For
                    // example, with rows 1 and 3 selected in a five-row list, the messages arrive
                    // as 3 and then 1, and removing 3 leaves index 1 pointing at the same row.
                    int position = (int) msg.obj;
                    items.remove(position);
                    notifyItemRemoved(position);
                } else {
                    // The handler processes messages in the order they were sent, and the empty
                    // message is sent after every per-row message. This branch therefore runs only
                    // after all removals are done. The cast requires the context to be a
                    // DownloadManagerActivity.
                    selectedItems.clear();
                    ((DownloadManagerActivity) context).updateTabVisibility();
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                        waitDialog = null;
                    }
                }
            }
        }

    };

    private void playVideo(VideoTaskItem task, View view) {
        // The player starts only when a cached file is found for the task. It receives the task
        // URL and file name, not the file path.
        File videoFile = DownloadVideoUtil.getCachedVideoFile(task);
        if (videoFile != null) {
            VideoFullScreenPlayActivity.startFromPath(context, task.getUrl(), task.getFileName(), false);
        } else {
            Toast.makeText(context, "情况异常，不可播放", Toast.LENGTH_SHORT).show();
        }
    }

    private void toggleVideoSelection(ViewHolder holder, VideoTaskItem task, View view) {
        // While the checkbox is hidden, meaning selection mode was off at the last bind, a tap on
        // the row does nothing.
        if (holder.checkBox.getVisibility() == View.GONE) {
            return;
        }
        // The checkbox, the task's select flag and the selectedItems list are flipped together.
        // The listener then gets the count and whether it equals the item count. For example, with
        // three rows, picking a second one reports (2, false) and picking the third reports (3,
        // true).
        boolean isChecked = holder.checkBox.isChecked();
        holder.checkBox.setChecked(!isChecked);
        task.setSelect(!isChecked);

        if (!isChecked) {
            selectedItems.add(task);
        } else {
            selectedItems.remove(task);
        }

        selectionListener.onItemChecked(selectedItems.size(), selectedItems.size() == items.size());
    }

    /**
     * 操作下载任务
     */
    private void toggleVideoTask(VideoTaskItem task, ViewHolder holder, View view) {
        // A null result means there is no connection and stops the action. A false result still
        // lets the action go ahead but shows the mobile-data notice further down.
        Boolean networkState = BrowserUtils.getNetworkState(context);
        if (networkState == null) {
            BrowserUtils.showToastDelayed((Activity) context, "网络未连接，请检查网络设置", 4000);
            return;
        }
        // This is a one-second debounce that only the video button uses. A rejected tap does not
        // move lastClickTime. With taps at 5000 ms and 5600 ms, the second is refused; a tap at
        // 6100 ms is accepted because it is measured against 5000.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 1000) {
            BrowserUtils.showCustomToast((Activity) context, "你点太快了");
            return;
        } else {
            lastClickTime = currentTime;
        }
        // States -1, 0 and 1 only show a waiting toast. States 3 and 4 pause the task, and states
        // 6 and 7 enqueue it again; onBindViewHolder shows 6 as failed and 7 as paused. States 2
        // and 5 fall through with no effect.
        int taskState = task.getTaskState();
        if (taskState == -1 || taskState == 0 || taskState == 1) {
            Toast.makeText(context, "等待中…", Toast.LENGTH_LONG).show();
        } else if (taskState == 3 || taskState == 4) {
            holder.stateIcon.setImageResource(2131231354);
            holder.statusText.setText("已暂停");
            com.media.cache.VideoCacheManager.getInstance().pauseDownloadTask(task);
            // Flag 1 records the pause in the database, and the resume branch below writes 0. The
            // current network result is stored with it.
            downloadDatabase.updateVideoPauseState(1, task.getUrl(), networkState);
        } else if (taskState == 6 || taskState == 7) {
            // 开始任务的动画
            startLoadingAnimation(holder.stateIcon, holder.statusText);
            com.media.cache.VideoCacheManager.getInstance().enqueue(task);
            if (!networkState) {
                BrowserUtils.showToastDelayed((Activity) context, "正在使用移动数据下载", 4000);
            }
            downloadDatabase.updateVideoPauseState(0, task.getUrl(), networkState);
        }
    }

    /**
     * The icon and text are set to the waiting look straight away, before the cache manager
     * reports any state. The fill-after option keeps the icon at the animation's last frame.
     * onBindViewHolder clears this animation before it rebinds the row.
     */
    private void startLoadingAnimation(ImageView stateIcon, TextView statusText) {
        stateIcon.setImageResource(2131231359);
        Animation loadingAnim = AnimationUtils.loadAnimation(context, R.anim.download_loading);
        loadingAnim.setFillEnabled(true);
        loadingAnim.setFillAfter(true);
        loadingAnim.setInterpolator(new LinearInterpolator());
        stateIcon.setAnimation(loadingAnim);
        loadingAnim.start();
        statusText.setTextColor(Color.parseColor("#666666"));
        statusText.setText("等待中…");
    }

    /**
     * These are the state codes for DownloadEntity. changeState and toggleDownload switch a task
     * between GOING and STOPPED, and FAIL is only shown, never set in this class.
     */
    private static final int STATE_STOPPED = 1004;// 暂停下载
    private static final int STATE_BEGIN = 1001;
    private static final int STATE_GOING = 1002;// 正在下载
    private static final int STATE_FAIL = 1003;

    private final Context context;
    private final DownloadDatabase downloadDatabase;
    /**
     * The constructor stores the caller's list itself, so the caller and this adapter share one
     * list. It holds DownloadEntity and VideoTaskItem objects.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * These are the URLs deleted through this adapter. updateOrAddItem checks them so that later
     * progress updates cannot add a deleted task back, until clearRemovedUrls empties the list.
     */
    private final List<String> removedUrls = new ArrayList<>(); // 已删除的任务URL

    private AgreementListener selectionListener;

    /**
     * onBindViewHolder reads this flag to show or hide the checkboxes, and the hidden checkbox in
     * turn blocks tap selection.
     */
    private boolean selectMode = false; // 控制多选模式
    /**
     * This list holds the same object references as items. remove() finds them by equals, and the
     * delete pass uses each object's select flag rather than this list.
     */
    private final List<Object> selectedItems = new ArrayList<>();           // 缓存选中的任务

    /**
     * Stays null until setDownloadManager is called. toggleDownload checks for null, but
     * deleteItem calls it without a check.
     */
    private DownloadService.DownloadBinder downloadManager;

    /**
     * Non-null only from showWaitDialog until the handler's completion message dismisses it.
     */
    private FileActionDialog waitDialog;

    public DownloadListAdapter(Context context, ArrayList<Object> items, DownloadDatabase downloadDatabase) {
        this.context = context;
        this.items = items;
        this.downloadDatabase = downloadDatabase;
    }

    /**
     * BEGIN, FAIL and STOPPED become GOING, and GOING becomes STOPPED, after which the row is
     * refreshed. An index at or past the end returns without doing anything. Any exception,
     * including a failed cast when the row is a video, is printed and dropped.
     */
    private void changeState(int position, int downloadStatus) {
        if (items == null || items.size() <= 0 || position >= items.size()) {
            return;
        }
        try {
            DownloadEntity downloadTask = (DownloadEntity) items.get(position);
            switch (downloadStatus) {
                case STATE_BEGIN:
                case STATE_FAIL:
                case STATE_STOPPED:
                    downloadTask.state = STATE_GOING;
                    break;
                case STATE_GOING:
                    downloadTask.state = STATE_STOPPED;
                    break;
            }
            if (position >= 0) {
                notifyItemChanged(position);
            } else {
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按URL查找任务在列表中的位置
     */
    private Integer findItemIndex(String url, boolean isDownloadTask) {
        // This is a linear scan that returns a boxed index, or null when nothing matches. The type
        // flag limits matches to one kind of row, so a video task and a file download with the
        // same URL never match each other.
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Object item = items.get(i);
            if (item instanceof DownloadEntity) {
                DownloadEntity task = (DownloadEntity) item;
                if (task.Url.equals(url) && isDownloadTask) {
                    return i;
                }
            } else {
                VideoTaskItem task = (VideoTaskItem) item;
                if (task.getUrl().equals(url) && !isDownloadTask) {
                    return i;
                }
            }
        }
        return null;
    }

    /**
     * 切换普通任务的选中状态
     */
    private void toggleEntitySelection(@NonNull final ViewHolder holder, DownloadEntity task, View view) {
        // Works like toggleVideoSelection for file rows: nothing happens while the checkbox is
        // hidden, and otherwise the checkbox, the select flag and list membership flip together.
        if (holder.checkBox.getVisibility() == View.GONE) {
            return;
        }
        boolean isChecked = holder.checkBox.isChecked();
        holder.checkBox.setChecked(!isChecked);
        task.setSelect(!isChecked);

        if (isChecked) {
            selectedItems.remove(task);
        } else {
            selectedItems.add(task);
        }

        selectionListener.onItemChecked(selectedItems.size(), selectedItems.size() == items.size());
    }

    /**
     * 显示删除等待对话框
     */
    private void showWaitDialog() {
        // The dialog is kept in waitDialog so the handler can dismiss it once the background
        // delete pass ends.
        FileActionDialog.Builder builder = new FileActionDialog.Builder(context);
        builder.setType(7);
        waitDialog = builder.create();
        waitDialog.show();
    }

    /**
     * 删除选中的项目
     */
    private void deleteItemsAsync() {
        // Exceptions are caught for each item, so one failed deletion does not stop the rest. The
        // empty message is sent even when the list is empty, so the wait dialog is always closed.
        new Thread() {
            @Override
            public void run() {
                if (items != null && items.size() > 0) {
                    for (int i = items.size() - 1; i >= 0; i--) {
                        try {
                            Object item = items.get(i);
                            deleteItem(item, i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                handler.sendEmptyMessage(updateMessage);
            }
        }.start();
    }

    /**
     * 删除单个项目
     */
    private void deleteItem(Object item, int index) {
        // Unselected items return early and post no message. A selected file download is removed
        // through the binder, and its file name is deleted from two directories. A selected video
        // task is deleted from the database and from the cache manager. Both kinds then post a
        // removal message and record their URL.
        String deleteUrl = "";
        if (item instanceof DownloadEntity) {
            DownloadEntity task = (DownloadEntity) item;
            if (!task.isSelect()) {
                return;
            }
            downloadManager.getDownloadManager().deleteTask(task, context);
            // The first path is built from the storage root, channel and package key in AppConfig.
            // The second is the app storage path plus the Android download directory. The file is
            // deleted from both.
            String sDownLoadFileName = AppConfig.storageRoot + AppConfig.channelName + File.separator + AppConfig.packageNameKey + File.separator;
            String sDownLoadFileNameDir = BrowserApplication.storagePath + AppConfig.androidDownloadDir;
            // 删除文件
            FileUtils.deleteFileInDir(sDownLoadFileName, task.FileName);
            FileUtils.deleteFileInDir(sDownLoadFileNameDir, task.FileName);
            deleteUrl = task.Url;
        } else {
            VideoTaskItem task = (VideoTaskItem) item;
            if (!task.isSelect()) {
                return;
            }
            downloadDatabase.deleteVideoTask(task);
            com.media.cache.VideoCacheManager.getInstance().deleteTask(task);
            deleteUrl = task.getUrl();
        }

        // 从列表中移除并更新UI
        Message message = handler.obtainMessage();
        message.what = updateMessage;
        message.obj = index;
        handler.sendMessage(message);
        removedUrls.add(deleteUrl);
        // Each deletion sets the show-download-notice preference to false and clears
        // DownloadManagerActivity.needsRefresh.
        PreferenceUtils.setShowDownloadNotice(context, false);
        DownloadManagerActivity.needsRefresh = false;
    }

    /**
     * 切换所有项目的选中状态
     */
    public boolean toggleSelectAll() {
        // When every row is already selected, this clears them all; otherwise it selects them all.
        // The new state is returned. With three rows and one selected, a call selects all three
        // and returns true; a second call sees 3 == 3, clears them and returns false.
        boolean allSelected = true;
        if (selectedItems.size() == items.size()) {
            allSelected = false;
        }
        selectedItems.clear();
        for (Object item : items) {
            if (item instanceof DownloadEntity) {
                DownloadEntity task = (DownloadEntity) item;
                task.setSelect(allSelected);
                if (allSelected) {
                    selectedItems.add(task);
                }
            } else {
                VideoTaskItem task = (VideoTaskItem) item;
                task.setSelect(allSelected);
                if (allSelected) {
                    selectedItems.add(task);
                }
            }
        }
        notifyDataSetChanged();
        return allSelected;
    }

    /**
     * Nothing is added while the list is empty, so this method only ever grows a list that already
     * has rows. A new task goes to the top, and a known one is updated where it is.
     */
    public void updateOrAddItem(Object item) {
        if (items.size() == 0) {
            return;
        }
        if (item instanceof DownloadEntity) {
            // 普通下载任务
            DownloadEntity newTask = (DownloadEntity) item;
            // A file download that is already listed only has its three size fields copied, so its
            // state and select flag stay as they are. An unknown one is added unless its URL was
            // deleted earlier.
            Integer index = findItemIndex(newTask.Url, true);
            if (index == null) {
                // 没找到列表里对应的下载实体时，根据删除列表里是否存在，如果存在就不去添加列表
                if (removedUrls.contains(newTask.Url)) {
                    return;
                } else {
                    // 添加新下载任务到列表
                    items.add(0, newTask);
                    // This assigns the same list back to the field, so the reference does not
                    // change.
                    setItems(items);
                    notifyItemInserted(0);
                }
            } else {
                // 这里只更新了进度
                ((DownloadEntity) items.get(index)).downloadSize = newTask.downloadSize;
                ((DownloadEntity) items.get(index)).predownloadSize = newTask.predownloadSize;
                ((DownloadEntity) items.get(index)).totalSize = newTask.totalSize;
                if (index >= 0) {
                    notifyItemChanged(index);
                } else {
                    notifyDataSetChanged();
                }
            }
        } else {
            // 视频下载任务
            VideoTaskItem newTask = (VideoTaskItem) item;
            // Video updates are dropped when their URL was deleted, when their state is 5, or when
            // they report 100 percent. Those rows are neither added nor refreshed.
            Integer index = findItemIndex(newTask.getUrl(), false);
            if (removedUrls.contains(newTask.getUrl())//已删除
                    || newTask.getTaskState() == 5//已完成
                    || newTask.getPercent() == 100) {
                return;
            }
            if (index == null) {
                // 添加新下载任务到列表
                items.add(0, newTask);
                setItems(items);
                notifyItemInserted(0);
            } else {
                // The whole object is replaced, so fields such as the select flag now come from
                // newTask.
                items.set(index, newTask);
                if (index >= 0) {
                    notifyItemChanged(index);
                } else {
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Only a listed file download is changed, by setting it to STATE_STOPPED. An unknown URL is
     * ignored.
     */
    public void markPaused(DownloadEntity task) {
        Integer index = findItemIndex(task.Url, true);
        if (index != null) {
            ((DownloadEntity) items.get(index)).state = STATE_STOPPED;
            if (index >= 0) {
                notifyItemChanged(index);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 显示删除确认对话框
     */
    public void showDeleteDialog() {
        // Confirming opens the wait dialog and then starts the background deletion of the selected
        // rows. Cancelling does nothing.
        ConfirmDialog confirmDialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                try {
                    showWaitDialog();
                    deleteItemsAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
            }
        }, 2131821162);
        confirmDialog.setTitleText(context.getString(2131755469));
        confirmDialog.setCancelText("取消");
        confirmDialog.setConfirmText("确认");
        confirmDialog.setCancelable(true);
        confirmDialog.show();
        confirmDialog.showRootLayout();
    }

    /**
     * After this call, updates for URLs that were deleted earlier can add those tasks to the list
     * again.
     */
    public void clearRemovedUrls() {
        removedUrls.clear();
    }

    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout is inflated without a parent, so the parent's layout params are not
        // applied.
        View view = LayoutInflater.from(context).inflate(2131558730, null);
        return new ViewHolder(view);
    }

    /**
     * Only the task state of the matching video row is copied; the other fields stay as they were.
     */
    public void updateTaskState(VideoTaskItem task) {
        Integer index = findItemIndex(task.getUrl(), false);
        if (index != null) {
            if (index >= 0) {
                ((VideoTaskItem) items.get(index)).setTaskState(task.getTaskState());
                notifyItemChanged(index);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A position outside the list leaves the recycled row as it was.
        Object item = null;
        if (items != null && items.size() > position) {
            item = items.get(position);
        }
        if (item == null) {
            return;
        }

        holder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);

        if (item instanceof DownloadEntity) {
            DownloadEntity task = (DownloadEntity) item;
            // 配置普通下载任务视图
            holder.progressBar.setMax(task.totalSize);
            holder.sizeText.setText(task.downloadSize + "/" + task.totalSize);
            holder.fileNameText.setText(task.FileName);
            holder.stateIcon.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.VISIBLE);
            // This replaces the raw "downloaded/total" text set a few lines above with the
            // formatted progress.
            holder.sizeText.setText(BrowserUtils.formatProgress(task.downloadSize, task.totalSize));
            holder.hintText.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.GONE);
            int imageResource;
            // 配置文件图标
            if (task.FileName.endsWith(".apk")) {
                imageResource = R.drawable.browser_icon_apk;
            } else if (task.FileName.endsWith(".txt")) {
                imageResource = R.drawable.icon_txt;
            } else if (task.FileName.endsWith(".mp3") || task.FileName.endsWith(".wma")) {
                imageResource = 2131231605;
            } else if (task.FileName.endsWith(".rm") || task.FileName.endsWith(".rmvb") ||
                    task.FileName.endsWith(".avi") || task.FileName.endsWith(".mp4") ||
                    task.FileName.endsWith(".f4v") || task.FileName.endsWith(".mkv") ||
                    task.FileName.endsWith(".wmv") || task.FileName.endsWith(".mov") ||
                    task.FileName.endsWith(".webm") || task.FileName.endsWith(".flv") ||
                    task.FileName.endsWith(".swf") || task.FileName.endsWith(".3gp")) {
                imageResource = 2131231625;
            } else if (task.FileName.endsWith(".zip")) {
                imageResource = R.drawable.zip_icon;
            } else if (task.FileName.endsWith(".pdf")) {
                imageResource = R.drawable.pdf_icon;
            } else if (task.FileName.endsWith(".xls") || task.FileName.endsWith(".xlsx")) {
                imageResource = R.drawable.excel_icon;
            } else if (task.FileName.endsWith(".doc") || task.FileName.endsWith(".docx")) {
                imageResource = R.drawable.word_icon;
            } else if (task.FileName.endsWith(".ppt") || task.FileName.endsWith(".pptx")) {
                imageResource = R.drawable.excel_icon_copy;
            } else {
                imageResource = 2131231610;
            }
            holder.icon.setImageResource(imageResource);

            holder.itemLayout.setOnClickListener(v -> toggleEntitySelection(holder, task, v));


            // The speed is the change in downloadSize since predownloadSize, with a leading minus
            // removed. For example, 5000 and 3000 pass 2000 to formatSpeed. When predownloadSize
            // is 0, or the state is STATE_BEGIN, the status text is left as the recycled view had
            // it.
            switch (task.state) {
                case STATE_GOING:
                    holder.stateIcon.setImageResource(2131231354);
                    if (task.predownloadSize != 0) {
                        int overSize = task.downloadSize - task.predownloadSize;
                        holder.statusText.setText(stripMinusPrefix(BrowserUtils.formatSpeed(overSize)));
                    }
                    break;
                case STATE_STOPPED:
                    holder.stateIcon.setImageResource(2131231357);

                    holder.statusText.setText("已暂停");
                    break;
                case STATE_FAIL:
                    holder.stateIcon.setImageResource(2131231357);
                    holder.statusText.setText("失败,请重试");
                    break;
            }

            holder.progressBar.setProgress(task.downloadSize);

            // 设置点击监听器

            holder.downloadButton.setOnClickListener(v -> toggleDownload(task, holder, holder.getAdapterPosition(), v));


            // 长按监听器（进入多选模式）
            holder.itemLayout.setOnLongClickListener(v -> enterSelectionModeForEntity(task, v));


            // 更新多选状态
            boolean isSelected = task.isSelect();
            // The checkbox shows the task's own select flag, not whether the task is in
            // selectedItems.
            holder.checkBox.setChecked(isSelected);

            // 同步选中状态
            if (selectedItems.size() > 0) {
                // Binding any row while selection mode is off empties selectedItems. While it is
                // on, only this row is removed, and only if it is not flagged as selected.
                if (!selectMode) {
                    selectedItems.clear();
                } else if (!isSelected) {
                    selectedItems.remove(task);
                }
            }

        } else {
            // 配置视频下载任务视图
            VideoTaskItem task = (VideoTaskItem) item;

            // Video rows use a fixed 0–100 scale, because progress is given as a percent and the
            // total size is shown as unknown.
            holder.progressBar.setMax(100);
            holder.sizeText.setText(BrowserUtils.formatBytes(task.getDownloadSize()) + "/未知大小");
            holder.fileNameText.setText(task.getFileName());
            holder.stateIcon.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.VISIBLE);
            // The URL is lowercased and its query string removed before the extension check. For
            // example, "…/A.MP3?x=1" becomes "…/a.mp3".
            String url = task.getUrl().toLowerCase();
            url = url.split("\\?")[0];

            if (url.endsWith(".mp3")) {
                holder.icon.setImageResource(2131231605);
            } else {
                holder.icon.setImageResource(2131231625);
            }

            // In selection mode the hint and the play button are hidden. Otherwise the play button
            // appears only when a cached file exists and the URL is not an mp3.
            if (selectMode) {
                holder.hintText.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
            } else {
                holder.hintText.setVisibility(View.VISIBLE);
                File videoFile = DownloadVideoUtil.getCachedVideoFile(task);
                if (videoFile == null || url.endsWith(".mp3")) {
                    holder.playButton.setVisibility(View.GONE);
                } else {
                    holder.playButton.setVisibility(View.VISIBLE);
                }
            }

            // The color is reset on every bind, because state 6 turns it red and views are
            // recycled.
            holder.statusText.setTextColor(Color.parseColor("#666666"));

            // 设置点击监听器
            holder.itemLayout.setOnClickListener(v -> toggleVideoSelection(holder, task, v));
            holder.playButton.setOnClickListener(v -> playVideo(task, v));

            // 状态更新
            if (holder.stateIcon.getAnimation() != null) {
                // This clears any animation left on a recycled view by startLoadingAnimation. For
                // state 1 the animation is started again just below.
                holder.stateIcon.clearAnimation();
            }

            // States -1 and 0 show waiting with a still icon, and state 1 shows waiting with the
            // animation. States 2 to 4 show the speed string, 6 shows a red failure message and 7
            // shows paused. State 5, or any other value, leaves the recycled text and icon
            // unchanged.
            int taskState = task.getTaskState();
            if (taskState == -1 || taskState == 0) {
                holder.statusText.setText("等待中…");
                holder.stateIcon.setImageResource(2131231357);
            } else if (taskState == 1) {
                startLoadingAnimation(holder.stateIcon, holder.statusText);
                holder.statusText.setText("等待中…");
            } else if (taskState == 2
                    || taskState == 3
                    || taskState == 4) {
                holder.stateIcon.setImageResource(2131231354);
                String statusTxt = task.getSpeedString();
                holder.statusText.setText(statusTxt);
            } else if (taskState == 6) {
                holder.stateIcon.setImageResource(2131231357);
                holder.statusText.setTextColor(Color.RED);
                holder.statusText.setText("失败,请重试");
            } else if (taskState == 7) {
                holder.stateIcon.setImageResource(2131231357);
                holder.statusText.setText("已暂停");
            }


            // The cast drops the fraction, so 99.9 percent shows as 99.
            holder.progressBar.setProgress((int) task.getPercent());


            holder.downloadButton.setOnClickListener(v -> toggleVideoTask(task, holder, v));


            // 长按监听器（进入多选模式）
            holder.itemLayout.setOnLongClickListener(v -> enterSelectionModeForVideo(task, v));


            // 更新多选状态
            boolean isSelected = task.isSelect();
            holder.checkBox.setChecked(isSelected);

            // 同步选中状态
            if (selectedItems.size() > 0) {
                if (!selectMode) {
                    selectedItems.clear();
                } else if (!isSelected) {
                    selectedItems.remove(task);
                }
            }
        }
    }


    /**
     * 进入多选模式的公共逻辑
     */
    private boolean enterSelectionModeForEntity(DownloadEntity item, View view) {
        // A long press turns on selection mode, marks and adds this row, and tells the listener
        // through onConfirm and a count update. All rows are then rebound so their checkboxes
        // appear. Returning true consumes the long press, so no tap follows it.
        selectMode = true;
        item.setSelect(true);
        selectionListener.onConfirm(); // 通知外部
        selectedItems.add(item);
        // 更新选中数量
        selectionListener.onItemChecked(selectedItems.size(), selectedItems.size() == items.size());
        notifyDataSetChanged();
        return true;
    }

    /**
     * 进入多选模式的公共逻辑
     */
    private boolean enterSelectionModeForVideo(VideoTaskItem item, View view) {
        // This matches enterSelectionModeForEntity, but for video rows.
        selectMode = true;
        item.setSelect(true);
        selectionListener.onConfirm(); // 通知外部
        selectedItems.add(item);
        // 更新选中数量
        selectionListener.onItemChecked(selectedItems.size(), selectedItems.size() == items.size());
        notifyDataSetChanged();
        return true;
    }

    /**
     * One leading minus sign is removed, so "-1.2KB/s" becomes "1.2KB/s". Null or empty values are
     * returned unchanged.
     */
    private String stripMinusPrefix(String value) {
        if (!TextUtils.isEmpty(value) && value.startsWith("-")) {
            return value.substring(1);
        }
        return value;
    }

    /**
     * Only the flag is set here; rows pick it up the next time they are bound, so the caller has
     * to trigger a refresh.
     */
    public void setSelectMode(boolean isSelectMode) {
        this.selectMode = isSelectMode;
    }

    /**
     * The position is the holder's adapter position when the button is tapped. GOING pauses the
     * task. FAIL or STOPPED either resumes it or starts it again, depending on whether the service
     * is running and can resume it. When the service is not running, the task is started and the
     * service is launched.
     */
    private void toggleDownload(DownloadEntity entity, ViewHolder holder, int position, View view) {
        if (downloadManager == null || downloadManager.getDownloadManager() == null) {
            return;
        }
        Boolean networkState = BrowserUtils.getNetworkState(context);
        if (networkState == null) {
            BrowserUtils.showToastDelayed((Activity) context, "网络未连接，请检查网络设置", 4000);
            return;
        }
        switch (entity.state) {
            case STATE_GOING:    //点击 暂停
                holder.statusText.setText("已暂停");
                // changeState flips this row to STOPPED before the binder is asked to pause it.
                changeState(position, entity.state);
                downloadDatabase.updateDownloadPauseState(1, entity.Url, networkState);
                try {
                    // The task is fetched again from items at this position rather than taken from
                    // the bound entity.
                    downloadManager.getDownloadManager().pauseTask(((DownloadEntity) items.get(position)), context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case STATE_FAIL:
            case STATE_STOPPED:
                changeState(position, entity.state);
                // ifPause is cleared before restarting, alongside the database flag 0 written
                // below.
                entity.ifPause = 0;
                if (ServiceUtil.isServiceRunning(context.getApplicationContext(), DownloadService.class.getName())) {
                    if (downloadManager.getDownloadManager().isRunning() && downloadManager.getDownloadManager().canResume(entity)) {
                        try {
                            downloadManager.getDownloadManager().resumeTask((DownloadEntity) items.get(position), context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            downloadManager.getDownloadManager().startTask((DownloadEntity) items.get(position), context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    downloadManager.getDownloadManager().startTask((DownloadEntity) items.get(position), context);
                    Intent intent = new Intent(context.getApplicationContext(),
                            DownloadService.class);
                    // From Android 8.0 (API 26), a service started with startForegroundService
                    // must call startForeground soon after it starts.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent);
                    } else {
                        context.startService(intent);
                    }
                }
                if (!networkState) {
                    BrowserUtils.showToastDelayed((Activity) context, "正在使用移动数据下载", 4000);
                }
                downloadDatabase.updateDownloadPauseState(0, entity.Url, networkState);
                break;
        }
        // The progress is saved for every state, including states that no case handles.
        downloadDatabase.updateDownloadProgress(entity);
    }

    /**
     * The binder must be set before the download button or deletion can reach the download
     * manager.
     */
    public void setDownloadManager(DownloadService.DownloadBinder downloadManager) {
        this.downloadManager = downloadManager;
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Each view is looked up once when the row is created, and onBindViewHolder reuses it every
     * time the row is recycled.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView statusText;
        ImageView stateIcon;
        TextView fileNameText;
        TextView sizeText;

        CheckBox checkBox;

        LinearLayout downloadButton;
        RelativeLayout playButton;
        TextView hintText;
        ProgressBar progressBar;

        ImageView icon;


        public ViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.item_layout_re);
            icon = itemView.findViewById(R.id.icon);
            fileNameText = itemView.findViewById(R.id.file_name_text);
            progressBar = itemView.findViewById(R.id.progress_bar);
            sizeText = itemView.findViewById(R.id.size_text);
            statusText = itemView.findViewById(R.id.status_text);
            stateIcon = itemView.findViewById(R.id.state_icon);
            checkBox = itemView.findViewById(R.id.checkBox);
            downloadButton = itemView.findViewById(R.id.download_button);
            hintText = itemView.findViewById(R.id.hint_text);
            playButton = itemView.findViewById(R.id.play_rl);

        }
    }

    /**
     * The listener gets onConfirm when a long press starts selection mode. It gets
     * onItemChecked(count, allSelected) after each selection change. It is used without a null
     * check, so it must be set before any row is tapped or long-pressed.
     */
    public void setSelectionListener(AgreementListener listener) {
        this.selectionListener = listener;
    }

}
