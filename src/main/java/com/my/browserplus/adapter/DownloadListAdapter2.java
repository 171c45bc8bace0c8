/*
 * Shows finished file downloads (DownloadEntity) and cached video tasks (VideoTaskItem) in one
 * RecyclerView, sorted newest first, and handles opening, playing, selecting, redownloading and
 * deleting them. onBindViewHolder fills each row after checking on disk whether the file still
 * exists, then wires taps that either open or play the file, report it through the
 * OnItemSelectListener, or show a "file deleted" dialog offering redownload or removal. A long
 * press turns on select mode; a checked item is marked both by its own select flag and by its
 * presence in the static selectedItems list, which confirmBatchDelete deletes on a background
 * thread. That thread posts row indices to a Handler, which removes the rows and then clears the
 * selection and dismisses the loading dialog. The download binder and both listeners are used
 * without null checks, so their setters must run before any row is tapped or deleted.
 */
package com.my.browserplus.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.AgreementListener;
import com.tormetra.publiccode.view.BaseDialog;
import com.tormetra.publiccode.view.FileActionDialog;
import com.media.cache.model.VideoTaskItem;
import com.media.cache.VideoCacheManager;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.DownloadManagerActivity;
import com.my.browserplus.VideoFullScreenPlayActivity;
import com.my.browserplus.utils.FileUtils;
import com.my.browserplus.utils.BrowserUtils;
import com.my.browserplus.utils.AppConfig;
import com.my.browserplus.utils.MediaFileUtils;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.utils.TimeFormatUtil;
import com.my.browserplus.view.dialog.ConfirmDialog;
import com.my.browserplus.webViewVideo.DownloadVideoUtil;
import com.tc.lib.core.DownloadService;
import com.tc.lib.entity.DownloadEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.adblockplus.libadblockplus.R;

import video.download.db.DownloadDatabase;
import downloader.core.lib.config.AppContextProvider;

/**
 * 下载列表适配器V2
 * 用于显示下载或缓存的文件列表，支持批量操作
 */
public class DownloadListAdapter2 extends RecyclerView.Adapter<DownloadListAdapter2.ItemViewHolder> {
    
    /**
     * The only what value the handler reacts to: a message carrying an Integer obj removes that
     * row, and a message with no obj ends a batch delete.
     */
    private final int updateMessageId = 101;  // 更新消息ID
    private final Context context;
    /**
     * Every branch treats an element that is not a DownloadEntity as a VideoTaskItem and casts it,
     * so no other type may be stored here; getItemCount and onBindViewHolder allow the list to be
     * null.
     */
    private List<Object> items = new ArrayList<>();  // 可以是DownloadEntity或VideoTaskItem
    /**
     * Created in the constructor, so it runs on the looper of the thread that builds the adapter;
     * the delete thread posts to it so list changes and notify calls happen on that thread.
     */
    private Handler handler;
    /**
     * Collects the URL of each item that was deleted or sent for redownload, until
     * clearProcessedUrls empties it.
     */
    private final List<String> processedUrls = new ArrayList<>();  // 已处理的URL
    private DownloadDatabase videoTaskStore;
    /**
     * Starts as a plain placeholder Object so getLastTappedItem never returns null; replaced only
     * when a tap is reported through actionListener.
     */
    private Object lastTappedItem = new Object();
    private OnItemSelectListener actionListener;
    /**
     * Set by showLoading when a batch delete starts and dismissed and nulled by the handler's
     * final, obj-less message.
     */
    private FileActionDialog loadingDialog;
    private AgreementListener selectionListener;  // 选择状态监听器
    /**
     * Drives checkbox visibility in onBindViewHolder, and the click handlers read that visibility
     * to decide between opening a file and toggling its selection.
     */
    private boolean inSelectMode;  // 是否处于选择模式
    private DownloadService.DownloadBinder downloadService;  // 下载服务
    
    /**
     * Static, so the selection is shared by every instance of this adapter; it holds the same
     * objects as items, and removal relies on equals of those objects.
     */
    private static final List<Object> selectedItems = new ArrayList<>();  // 已选中的项目
    
    /**
     * The caller's list is stored directly, and the handler below removes rows from this same
     * reference.
     */
    public DownloadListAdapter2(Context context, List<Object> items, DownloadDatabase videoTaskStore) {
        this.context = context;
        this.items = items;
        this.videoTaskStore = videoTaskStore;
        
        // Handles two kinds of message from deleteSelectedInBackground: one per deleted row, then
        // a single final message once the loop has finished.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == updateMessageId) {
                    if (msg.obj != null) {
                        // The index comes from deleteItem. Because the delete thread walks from
                        // the last index down and the handler processes messages in order, each
                        // removal leaves the lower indices valid; with rows 1 and 3 of 5 selected,
                        // row 3 is removed first, then row 1.
                        int removedIndex = (Integer) msg.obj;
                        items.remove(removedIndex);
                        notifyItemRemoved(removedIndex);
                    } else {
                        // The obj-less message is sent after the loop, so it arrives after every
                        // removal message; casting context here requires that the adapter lives in
                        // a DownloadManagerActivity.
                        selectedItems.clear();
                        ((DownloadManagerActivity) context).updateTabVisibility();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                }
            }
        };
    }

    /**
     * 显示文件已删除对话框，可重新下载或删除
     */
    private void showDeleteDialog(Object item, int position) {
        // Back-key dismissal is turned off, so the dialog closes only through the close icon or
        // one of its two buttons.
        final BaseDialog dialog = new BaseDialog(context, R.style.dialog_style);
        dialog.setCancelable(false);
        dialog.show();
        
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.delete_downloaded_file_notice);
        
        // The layout's cancel button is relabelled as "redownload" and the confirm button as
        // "delete", so the left action redownloads and the right one removes.
        ImageView btn_my_close = (ImageView) window.findViewById(R.id.btn_my_close);
        ((TextView) window.findViewById(R.id.tv_tittle)).setText("文件已删除");
        TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
        tvCancel.setText("重新下载");
        TextView tvConfirm = (TextView) window.findViewById(R.id.tv_confirm);
        tvConfirm.setText("删除");
        
        btn_my_close.setOnClickListener(view -> dialog.cancel());
        // The position is captured when the dialog opens and passed unchanged to removeItemAt
        // after the chosen action.
        tvCancel.setOnClickListener(view -> redownloadItem(item, position, dialog, view));
        tvConfirm.setOnClickListener(view -> deleteAndRemove(item, position, dialog, view));
    }

    /**
     * 处理实体项目点击事件
     */
    private void onEntityClicked(ItemViewHolder holder, DownloadEntity item, int position, View view) {
        // Acts only outside select mode (checkbox hidden); in select mode a tap on the action area
        // does nothing. If the file is still on disk it is reported with false as the third
        // argument and remembered, otherwise the deleted-file dialog is shown.
        if (holder.checkBox.getVisibility() == View.GONE) {
            File existingFile = findDownloadedFile(item.FileName);
            if (existingFile != null) {
                actionListener.onItemSelect(view, position, false);
                lastTappedItem = item;
            } else {
                showDeleteDialog(item, position);
            }
        }
    }

    /**
     * 在后台线程中删除选中的项目
     */
    private void deleteSelectedInBackground() {
        // Every row is visited, but deleteItem returns early for any item whose select flag is
        // off, so only checked items are deleted.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // An empty or null list still sends the final message, so the loading dialog
                // opened by confirmBatchDelete is always dismissed.
                if (items == null || items.size() <= 0) {
                    handler.sendEmptyMessage(updateMessageId);
                    return;
                }
                
                // 从后往前遍历，避免索引问题
                for (int i = items.size() - 1; i >= 0; i--) {
                    try {
                        Object item = items.get(i);
                        deleteItem(item, i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                handler.sendEmptyMessage(updateMessageId);
            }
        };
        thread.start();
    }

    /**
     * 查找已下载的文件
     */
    private File findDownloadedFile(String fileName) {
        // Builds storageRoot + channelName + separator + package name + separator; for file name
        // a.apk the result is that directory followed by a.apk. Returns null when nothing exists
        // at that path.
        String downloadDir = AppConfig.storageRoot + AppConfig.channelName + File.separator
                + AppContextProvider.getInstance().getApp().getPackageName() + File.separator;
        String filePath = downloadDir + fileName;
        File file = new File(filePath);
        if (file.exists()) {
            return file;
        }
        return null;
    }

    /**
     * 处理视频项目点击事件
     */
    private void onVideoItemClicked(ItemViewHolder holder, VideoTaskItem item, int position, View view) {
        // Outside select mode, playback tries the HLS cache first, then the MP4 cache, and falls
        // back to the deleted-file dialog when neither exists.
        if (holder.checkBox.getVisibility() == View.GONE) {
            // 尝试从HLS缓存播放
            File videoFile = DownloadVideoUtil.getCachedVideoFile(item);
            if (videoFile != null) {
                VideoFullScreenPlayActivity.startFromTask(context, item, videoFile.getAbsolutePath());
                String str1 = "onBindViewHolder1:   " + videoFile.getAbsolutePath();
            } else {
                // 尝试从MP4缓存播放
                final File mp4File = DownloadVideoUtil.getCachedMp4File(item);
                String str2 = "onBindViewHolder2:   " + mp4File;
                if (mp4File != null) {
                    VideoFullScreenPlayActivity.startFromTask(context, item, mp4File.getAbsolutePath());
                } else {
                    showDeleteDialog(item, position);
                }
            }
        } else {
            // 选择模式下切换选中状态
            boolean nowChecked = !holder.checkBox.isChecked();
            holder.checkBox.setChecked(nowChecked);
            item.setSelect(nowChecked);
            if (!nowChecked) {
                selectedItems.remove(item);
            } else {
                selectedItems.add(item);
            }
            // The second argument is true only when every row is selected, for example 3 selected
            // out of 3 rows.
            selectionListener.onItemChecked(selectedItems.size(), selectedItems.size() == items.size());
        }
    }

    /**
     * 从列表中移除指定位置的项目
     */
    private void removeItemAt(int position) {
        // Any exception thrown while removing the row, such as an index outside the list, is
        // ignored, leaving the list and rows as they were.
        try {
            items.remove(position);
            if (position >= 0) {
                notifyItemRemoved(position);
            } else {
                notifyDataSetChanged();
            }
            ((DownloadManagerActivity) context).updateTabVisibility();
        } catch (Exception e) {
        }
    }

    /**
     * 处理视频操作按钮点击事件
     */
    private void onVideoDownloadClick(ItemViewHolder holder, VideoTaskItem item, int position, View view) {
        // Outside select mode a cached HLS file is reported with true as the third argument and an
        // MP4 file with false, so the listener can tell the two formats apart; with neither
        // present, the deleted-file dialog opens.
        if (holder.checkBox.getVisibility() == View.GONE) {
            // 检查是否可以播放
            File videoFile = DownloadVideoUtil.getCachedVideoFile(item);
            if (videoFile != null) {
                actionListener.onItemSelect(view, position, true);
                lastTappedItem = item;
            } else {
                final File mp4File = DownloadVideoUtil.getCachedMp4File(item);
                String str2 = "onBindViewHolder2:   " + mp4File;
                if (mp4File != null) {
                    actionListener.onItemSelect(view, position, false);
                    lastTappedItem = item;
                } else {
                    showDeleteDialog(item, position);
                }
            }
        }
    }

    /**
     * 删除指定项目
     */
    private void deleteItem(Object item, int index) {
        // Runs on the delete thread. An entity has its task removed from the download manager and
        // its file deleted from two directories, while a video task is deleted from the database
        // and evicted from the cache; both then post their row index and send the refresh
        // broadcast.
        try {
            String url = "";
            
            // An item whose select flag is off returns before any message is posted, so it keeps
            // its row.
            if (item instanceof DownloadEntity) {
                DownloadEntity entity = (DownloadEntity) item;
                if (!entity.isSelect()) {
                    return;
                }
                downloadService.getDownloadManager().deleteTask(entity, context);
                FileUtils.deleteFileInDir(AppConfig.storageRoot + AppConfig.channelName 
                        + File.separator + AppConfig.packageNameKey + File.separator, entity.FileName);
                FileUtils.deleteFileInDir(BrowserApplication.storagePath + AppConfig.androidDownloadDir, entity.FileName);
                url = entity.Url;
            } else {
                VideoTaskItem task = (VideoTaskItem) item;
                if (!task.isSelect()) {
                    return;
                }
                videoTaskStore.deleteVideoTask(task);
                VideoCacheManager.getInstance().removeFromCache(task);
                url = task.getUrl();
            }
            
            // The removal is posted before the remaining steps, so the row still disappears if a
            // later step throws.
            Message msg = handler.obtainMessage();
            msg.what = updateMessageId;
            msg.obj = index;
            handler.sendMessage(msg);
            
            processedUrls.add(url);
            PreferenceUtils.setShowDownloadNotice(context, false);
            
            Intent intent = new Intent();
            intent.setAction("refresh_notice");
            context.sendBroadcast(intent);
            // Sets a static flag on the activity so it knows to reload when it next checks.
            DownloadManagerActivity.needsRefresh = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新下载项目
     */
    private void redownloadItem(Object item, int position, BaseDialog dialog, View view) {
        // Runs on the UI thread from the dialog. An entity is sent back to the downloader through
        // a broadcast before its task is deleted; a video task has its cache entry and cached data
        // cleared and a UI refresh broadcast sent. In both cases the row is removed at once,
        // without waiting for the handler.
        try {
            if (item instanceof DownloadEntity) {
                DownloadEntity entity = (DownloadEntity) item;
                Intent intent = new Intent("download_file_redownload_fast");
                intent.putExtra("downloadEntity", entity);
                context.sendBroadcast(intent);
                downloadService.getDownloadManager().deleteTask(entity, context);
                processedUrls.add(entity.Url);
            } else {
                VideoTaskItem task = (VideoTaskItem) item;
                processedUrls.add(task.getUrl());
                VideoCacheManager.getInstance().removeFromCache(task);
                VideoCacheManager.getInstance().clearCache(task);
                Intent intent = new Intent("cy.browser.core.controller.sendbroadrefreshui");
                intent.putExtra("type", 3);
                context.sendBroadcast(intent);
            }
            removeItemAt(position);
            PreferenceUtils.setShowDownloadNotice(context, false);
            dialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除并移除项目
     */
    private void deleteAndRemove(Object item, int position, BaseDialog dialog, View view) {
        // Removes the record without redownloading: the entity's task is dropped from the download
        // manager, or the video task is evicted from the cache and deleted from the database, and
        // then the row is removed right away.
        try {
            if (item instanceof DownloadEntity) {
                DownloadEntity entity = (DownloadEntity) item;
                downloadService.getDownloadManager().deleteTask(entity, context);
                processedUrls.add(entity.Url);
            } else {
                VideoTaskItem task = (VideoTaskItem) item;
                processedUrls.add(task.getUrl());
                VideoCacheManager.getInstance().removeFromCache(task);
                videoTaskStore.deleteVideoTask(task);
            }
            removeItemAt(position);
            PreferenceUtils.setShowDownloadNotice(context, false);
            dialog.cancel();
            // Sends the same refresh_notice broadcast as a batch delete, once the dialog has
            // closed.
            Intent intent = new Intent();
            intent.setAction("refresh_notice");
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理实体项目长按事件
     */
    private boolean onEntityLongClick(DownloadEntity item, View view) {
        // Only the first long press enters select mode and checks the pressed item; later long
        // presses are still consumed by returning true, so no click follows them.
        if (!inSelectMode) {
            inSelectMode = true;
            item.setSelect(true);
            selectedItems.add(item);
            selectionListener.onConfirm();
            selectionListener.onItemChecked(selectedItems.size(), selectedItems.size() == items.size());
            // Rebinds every row so that all checkboxes become visible together.
            notifyDataSetChanged();
        }
        return true;
    }

    /**
     * 显示加载对话框
     */
    private void showLoading() {
        // The loading dialog is kept in a field so the handler can dismiss it after the background
        // delete.
        FileActionDialog.Builder builder = new FileActionDialog.Builder(context);
        builder.setType(7);
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.downloaded_file_item, null);
        return new ItemViewHolder(view);
    }

    /**
     * 设置选择监听器
     */
    public void setSelectionListener(AgreementListener listener) {
        selectionListener = listener;
    }

    /**
     * 设置下载服务
     */
    public void setDownloadService(DownloadService.DownloadBinder binder) {
        downloadService = binder;
    }

    /**
     * 设置列表项目
     */
    public void setItems(List<Object> data) {
        // 按时间排序
        Collections.sort(data, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                // Sorts newest first by each item's own timestamp field; an entity stamped 2000
                // comes before a video stamped 1000.
                long time1 = 0;
                long time2 = 0;
                if (o1 instanceof DownloadEntity) {
                    time1 = ((DownloadEntity) o1).lastTimestamp;
                } else {
                    time1 = ((VideoTaskItem) o1).getDownloadTime();
                }
                if (o2 instanceof DownloadEntity) {
                    time2 = ((DownloadEntity) o2).lastTimestamp;
                } else {
                    time2 = ((VideoTaskItem) o2).getDownloadTime();
                }
                return time1 > time2 ? -1 : 1;
            }
        });
        // The list is sorted in place, and that same list object becomes the adapter's data.
        items = data;
        notifyDataSetChanged();
    }

    /**
     * 设置选择模式
     */
    public void setSelectMode(boolean enabled) {
        // Only stores the flag; checkboxes change on the next bind, so the caller must trigger a
        // rebind.
        inSelectMode = enabled;
    }

    /**
     * 获取最后点击的项目
     */
    public Object getLastTappedItem() {
        return lastTappedItem;
    }

    /**
     * 确认批量删除
     */
    public void confirmBatchDelete() {
        // Nothing happens when no item is selected; otherwise a confirm dialog appears, and
        // confirming shows the loading dialog before the delete thread starts, so the handler has
        // a dialog to dismiss.
        if (selectedItems.size() > 0) {
            final ConfirmDialog dialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    try {
                        showLoading();
                        deleteSelectedInBackground();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                }
            }, R.style.dialog_style);
            dialog.setMessage(context.getString(R.string.delete_downloaded_file_notice));
            dialog.setCancelText("取消");
            dialog.setConfirmText("确认");
            dialog.setCancelable(true);
            dialog.show();
            dialog.showRootLayout();
        }
    }

    /**
     * 检查是否有缺失的文件
     */
    public boolean hasMissingFiles() {
        // Returns true at the first entry whose file is gone. Video tasks are checked only against
        // the HLS cache, so a task cached only as MP4 also counts as missing. An exception is
        // logged and the method returns false.
        try {
            for (Object item : items) {
                if (item instanceof DownloadEntity) {
                    File file = findDownloadedFile(((DownloadEntity) item).FileName);
                    if (file == null) {
                        return true;
                    }
                } else {
                    File file = DownloadVideoUtil.getCachedVideoFile((VideoTaskItem) item);
                    if (file == null) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置操作监听器
     */
    public void setActionListener(OnItemSelectListener listener) {
        actionListener = listener;
    }

    /**
     * 清除已处理的URL列表
     */
    public void clearProcessedUrls() {
        processedUrls.clear();
    }

    /**
     * 获取已选中的项目
     */
    public List<Object> getSelectedItems() {
        // Returns the live static list, so changes made by the caller affect the adapter's
        // selection.
        return selectedItems;
    }

    /**
     * 切换全选/取消全选
     */
    public boolean toggleSelectAll() {
        // Selects all rows unless every row is already selected, in which case it clears them all:
        // with 2 of 5 selected, all 5 become selected; with 5 of 5, none remain. Returns the new
        // state.
        boolean selectAll = selectedItems.size() != items.size();
        selectedItems.clear();
        
        for (Object item : items) {
            if (item instanceof DownloadEntity) {
                DownloadEntity entity = (DownloadEntity) item;
                entity.setSelect(selectAll);
                if (selectAll) {
                    selectedItems.add(entity);
                }
            } else {
                VideoTaskItem task = (VideoTaskItem) item;
                task.setSelect(selectAll);
                if (selectAll) {
                    selectedItems.add(task);
                }
            }
        }
        
        notifyDataSetChanged();
        return selectAll;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        // A position beyond the list, or a null list, leaves the row bound as it was before.
        Object item = null;
        if (items != null && items.size() > position) {
            item = items.get(position);
        }
        if (item == null) {
            return;
        }
        
        if (item instanceof DownloadEntity) {
            // 下载实体处理
            final DownloadEntity entity = (DownloadEntity) item;
            holder.nameText.setText(entity.FileName);
            holder.warningIcon.setVisibility(View.GONE);
            
            // 查找文件
            final File file = findDownloadedFile(entity.FileName);
            if (file == null) {
                // 文件已删除
                holder.statusText.setVisibility(View.VISIBLE);
                holder.actionArea.setVisibility(View.GONE);
                holder.statusText.setText("已删除");
            } else {
                holder.statusText.setVisibility(View.GONE);
                holder.actionArea.setVisibility(View.VISIBLE);
            }
            
            // 设置日期和时间
            holder.dateText.setText(TimeFormatUtil.formatDate(entity.lastTimestamp / 1000L));
            holder.timeText.setText(TimeFormatUtil.formatTime(entity.lastTimestamp / 1000L));
            holder.sizeText.setText(BrowserUtils.formatSize(entity.totalSize));
            
            // 设置图标
            int iconResId = 0;
            // An APK shows its own icon read from the file. If that read fails, including when the
            // file is missing and file is null, the generic APK icon is used; iconResId stays 0 so
            // the resource is not set again below.
            if (MediaFileUtils.isApkFile(entity.FileName)) {
                try {
                    Drawable drawable = FileUtils.getApkIcon(context, file.getAbsolutePath());
                    holder.icon.setImageDrawable(drawable);
                } catch (Exception e) {
                    holder.icon.setImageResource(R.drawable.apk_icon);
                }
                iconResId = 0;
            } else if (entity.FileName.endsWith(".txt")) {
                iconResId = R.drawable.text_icon;
            } else if (MediaFileUtils.isAudioFile(entity.FileName)) {
                iconResId = R.drawable.audio_icon;
            } else if (MediaFileUtils.isVideoFile(entity.FileName)) {
                iconResId = R.drawable.video_icon;
            } else if (entity.FileName.endsWith(".rar")) {
                iconResId = R.drawable.rar_icon;
            } else if (entity.FileName.endsWith(".zip")) {
                iconResId = R.drawable.zip_icon;
            } else if (entity.FileName.endsWith(".pdf")) {
                iconResId = R.drawable.pdf_icon;
            } else if (entity.FileName.endsWith(".xls") || entity.FileName.endsWith(".xlsx")) {
                iconResId = R.drawable.excel_icon;
            } else if (entity.FileName.endsWith(".doc") || entity.FileName.endsWith(".docx")) {
                iconResId = R.drawable.word_icon;
            } else if (entity.FileName.endsWith(".ppt") || entity.FileName.endsWith(".pptx")) {
                iconResId = R.drawable.excel_icon_copy;
            } else {
                iconResId = R.drawable.other_icon;
            }
            if (iconResId != 0) {
                holder.icon.setImageResource(iconResId);
            }
            
            // 操作按钮点击
            holder.actionArea.setOnClickListener(v -> onEntityClicked(holder, entity, holder.getAdapterPosition(), v));
            
            // 项目点击
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside select mode a tap opens the file, or shows the deleted-file dialog
                    // if it has disappeared since bind; in select mode it toggles the selection in
                    // the same way as onVideoItemClicked.
                    if (holder.checkBox.getVisibility() == View.GONE) {
                        File downloadFile = findDownloadedFile(entity.FileName);
                        if (downloadFile != null) {
                            FileUtils.openFile(context, downloadFile, entity);
                        } else {
                            showDeleteDialog(entity, holder.getAdapterPosition());
                        }
                    } else {
                        boolean nowChecked = !holder.checkBox.isChecked();
                        holder.checkBox.setChecked(nowChecked);
                        entity.setSelect(nowChecked);
                        if (!nowChecked) {
                            selectedItems.remove(entity);
                        } else {
                            selectedItems.add(entity);
                        }
                        selectionListener.onItemChecked(selectedItems.size(), selectedItems.size() == items.size());
                    }
                }
            });
            
            // 设置状态文本
            switch (entity.state) {
                // Only these two state values change the status text. The first shows downloadSize
                // minus predownloadSize as a speed, but only when predownloadSize is non-zero; the
                // second shows the paused label.
                case 1002:
                    // For example, downloadSize 5000 and predownloadSize 3000 give 2000, which is
                    // passed to formatSpeed.
                    int downloadedSize = entity.downloadSize - entity.predownloadSize;
                    if (entity.predownloadSize != 0) {
                        holder.statusText.setText(BrowserUtils.formatSpeed(downloadedSize));
                    }
                    break;
                case 1004:
                    holder.statusText.setText("已暂停");
                    break;
            }
            
            // 长按进入选择模式
            holder.container.setOnLongClickListener(v -> onEntityLongClick(entity, v));
            
            // 设置选择框
            holder.checkBox.setVisibility(inSelectMode ? View.VISIBLE : View.GONE);
            // A recycled row takes its checkbox state from the item's own flag, not from the state
            // the view held before.
            boolean isChecked = entity.isSelect();
            holder.checkBox.setChecked(isChecked);
            
            // Reconciles the static list during binding: outside select mode any leftover
            // selection is dropped, and in select mode an unchecked entity is removed.
            if (selectedItems.size() > 0) {
                if (!inSelectMode) {
                    selectedItems.clear();
                } else if (!isChecked) {
                    selectedItems.remove(entity);
                }
            }
        } else {
            // 视频项目处理
            final VideoTaskItem task = (VideoTaskItem) item;
            // The name suffix follows the cache that was found: .m3u8 for HLS, .mp4 for MP4, or
            // the bare name with the deleted label when neither exists.
            holder.warningIcon.setVisibility(View.GONE);
            
            File hlsFile = DownloadVideoUtil.getCachedVideoFile(task);
            if (hlsFile == null) {
                File mp4File = DownloadVideoUtil.getCachedMp4File(task);
                if (mp4File == null) {
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText("已删除");
                    holder.nameText.setText(task.getFileName());
                } else {
                    holder.statusText.setVisibility(View.GONE);
                    holder.nameText.setText(task.getFileName() + ".mp4");
                }
            } else {
                holder.nameText.setText(task.getFileName() + ".m3u8");
                holder.statusText.setVisibility(View.GONE);
            }
            
            // 设置日期和时间
            holder.dateText.setText(TimeFormatUtil.formatDate(task.getDownloadTime() / 1000L));
            // Same conversion from milliseconds to seconds as for entities.
            holder.timeText.setText(TimeFormatUtil.formatTime(task.getDownloadTime() / 1000L));
            holder.sizeText.setText(BrowserUtils.formatSize(task.getDownloadSize()));
            
            // 设置图标
            String url = task.getUrl().toLowerCase().split("\\?")[0];
            // The icon is chosen from the lowercased URL with its query string cut off, so a URL
            // such as a.MP3?x=1 becomes a.mp3 and gets the audio icon; anything else gets the
            // video icon.
            holder.icon.setImageResource(url.endsWith(".mp3") ? R.drawable.audio_icon : R.drawable.video_icon);
            
            // 项目点击
            holder.container.setOnClickListener(v -> onVideoItemClicked(holder, task, holder.getAdapterPosition(), v));
            // 操作按钮点击
            holder.actionArea.setOnClickListener(v -> onVideoDownloadClick(holder, task, holder.getAdapterPosition(), v));
            
            // 长按进入选择模式
            holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Same entry into select mode as onEntityLongClick, written out for video
                    // tasks.
                    if (!inSelectMode) {
                        inSelectMode = true;
                        task.setSelect(true);
                        selectedItems.add(task);
                        selectionListener.onConfirm();
                        selectionListener.onItemChecked(selectedItems.size(), selectedItems.size() == items.size());
                        notifyDataSetChanged();
                    }
                    return true;
                }
            });
            
            // 设置选择框
            holder.checkBox.setVisibility(inSelectMode ? View.VISIBLE : View.GONE);
            // Same reconciliation as for entities: the checkbox follows the task's flag, and
            // selectedItems is trimmed below.
            boolean isChecked = task.isSelect();
            holder.checkBox.setChecked(isChecked);
            
            // Outside select mode the whole selection is cleared; in select mode only an unchecked
            // task is removed.
            if (selectedItems.size() > 0) {
                if (!inSelectMode) {
                    selectedItems.clear();
                } else if (!isChecked) {
                    selectedItems.remove(task);
                }
            }
        }
    }

    /**
     * 列表项ViewHolder
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * The row's views are looked up once in the constructor, and recycled rows reuse them.
         */
        ImageView icon;           // 文件图标
        TextView nameText;        // 文件名
        TextView dateText;        // 日期
        TextView timeText;        // 时间
        TextView sizeText;        // 文件大小
        TextView statusText;      // 状态文本
        ImageView warningIcon;    // 警告图标
        LinearLayout actionArea;  // 操作区域
        CheckBox checkBox;        // 选择框
        RelativeLayout container; // 容器

        /**
         * container receives the whole-row tap and long press, while actionArea receives the
         * separate button tap; the checkbox's visibility is what the click handlers read to detect
         * select mode.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            icon = itemView.findViewById(R.id.icon);
            actionArea = itemView.findViewById(R.id.rl_action_area);
            nameText = itemView.findViewById(R.id.nameText);
            sizeText = itemView.findViewById(R.id.sizeText);
            dateText = itemView.findViewById(R.id.dateText);
            timeText = itemView.findViewById(R.id.timeText);
            statusText = itemView.findViewById(R.id.statusText);
            warningIcon = itemView.findViewById(R.id.warningIcon);
            checkBox = itemView.findViewById(R.id.checkBox);
        }
    }
}
