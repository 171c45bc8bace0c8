/*
 * Shows the finished downloads of one category and lets the user open, sort, share, rename and
 * delete them. The list mixes DownloadEntity records and VideoTaskItem tasks. onCreate builds the
 * DownloadDatabase helper. initViews then loads and filters the records through filterByCategory,
 * sorts them by time and binds them to DownloadAdapter. The activity and the adapter share two
 * lists. One is items, which the adapter holds as its data, so in-place sorts and removals show up
 * after notifyDataSetChanged. The other is selectedItems, which long-press and click handlers fill
 * and the bottom-bar actions read. Edit mode starts with a long-press and a listener callback that
 * shows the bottom bar. It ends in exitEditMode, which clears every item's select flag and hides
 * the bar again.
 */
package com.my.browserplus;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.AgreementListener;
import com.tormetra.publiccode.util.CustomDialog;
import com.tormetra.publiccode.util.FileUtils;
import com.tormetra.publiccode.view.BaseDialog;
import com.media.cache.VideoCacheManager;
import com.media.cache.model.VideoTaskItem;
import com.my.browserplus.utils.AppConfig;
import com.my.browserplus.utils.BrowserUtils;
import com.my.browserplus.utils.MediaFileUtils;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.utils.TimeFormatUtil;
import com.my.browserplus.view.dialog.ConfirmDialog;
import com.my.browserplus.webViewVideo.DownloadVideoUtil;
import com.tc.lib.entity.DownloadEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.adblockplus.libadblockplus.R;

import downloader.core.lib.config.AppContextProvider;
import video.download.db.AppServiceHolder;
import video.download.db.DownloadDatabase;

/**
 * Layout and lifecycle plumbing come from RootActivity. This class handles the clicks on the
 * arrow, the cancel text and the four bottom-bar actions itself through onClick.
 */
public class DownloadDetailActivity extends RootActivity implements View.OnClickListener {

    private ImageView arrowImage;
    /**
     * Sort direction flag shared by the three sort methods. With false, the comparators put the
     * newest, largest or lexically greatest item first. With true, they reverse that order.
     */
    private boolean expanded = false;
    private RadioButton dataRadio;
    private RadioButton nameRadio;
    private RadioButton sizeRadio;
    private RadioGroup topRadioGroup;
    private View line1, line2;
    /**
     * The same list object is returned by DownloadAdapter.getSelectedItems, so the activity and
     * the adapter both read and change it. Each item also carries its own isSelect flag, and
     * deleteItem goes by that flag rather than by this list.
     */
    private List<Object> selectedItems = new ArrayList<>();
    private Context context;
    private View noTaskLayout;
    private String category;
    private RecyclerView recyclerView;
    private DownloadAdapter adapter;
    /**
     * The adapter receives this exact list, both at construction and again in exitEditMode, so
     * sorting it in place and removing from it inside the adapter affect both sides.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private String downloadDir;
    /**
     * Separate from the adapter's own selectMode. It is only written by updateSelectionButtons,
     * which copies its allSelected argument, and it gates both deleting and sharing.
     */
    private boolean selectMode;
    private TextView selectCancelText;
    private TextView shapeText;
    private TextView renameText;
    private TextView cancelText;
    private TextView selectAllText;
    /**
     * Its visibility doubles as the edit-mode indicator that onBackClick and onKeyDown test before
     * deciding whether back leaves the screen.
     */
    private View optionLayout;

    private SQLiteDatabase database;

    private DownloadDatabase dbHelper;
    /**
     * Kept so the rename action can refuse to open a second dialog while one is showing, and so
     * renameItem can dismiss it.
     */
    private CustomDialog renameDialog ;

    /**
     * Recolours the bottom bar. allSelected means at least one item is selected and drives the
     * delete colour and selectMode. isSelected picks the select-all label "取消全选" or "全选".
     * isAllSelected (exactly one item selected, from the listener) drives the rename colour. empty
     * greys out share and rename and makes them unclickable. Example: 2 of 5 rows selected, all
     * files present, gives share and delete in the title colour, rename dimmed but clickable, and
     * selectMode true.
     */
    private void updateSelectionButtons(boolean allSelected, boolean isSelected, boolean isAllSelected, boolean empty) {
        selectAllText.setText(isSelected ? "取消全选" : "全选");
        int colorId = BrowserApplication.nightMode ? R.color.tv_title_color_night : R.color.tv_title_color;
        selectAllText.setTextColor(getResources().getColor(colorId));
        int colorId1;
        int colorId2;
        if (empty){
            colorId1 = BrowserApplication.nightMode? R.color.tv_title_color_night : R.color.tv_title_color;
            colorId2 = BrowserApplication.nightMode? R.color.download_tv_shape_n_night : R.color.download_tv_shape_n;
            // Inside this branch empty is true, so the dimmed download_tv_shape_n colour is the
            // one applied to both share and rename.
            int dn = getResources().getColor(empty?colorId2:colorId1);
            shapeText.setTextColor(dn);
            renameText.setTextColor(dn);
            shapeText.setClickable(false);
            renameText.setClickable(false);
        }else{
            colorId1 = BrowserApplication.nightMode? R.color.tv_title_color_night : R.color.tv_title_color;
            colorId2 = BrowserApplication.nightMode? R.color.download_tv_shape_n_night : R.color.download_tv_shape_n;
            // Each ternary's night and day arms evaluate the same expression. The colours already
            // depend on night mode through colorId1 and colorId2, so only allSelected or
            // isAllSelected decides between title colour and dimmed colour.
            int shapeTextColor = BrowserApplication.nightMode? getResources().getColor(allSelected?colorId1:colorId2) : getResources().getColor(allSelected?colorId1:colorId2);
            int renameTextColor = BrowserApplication.nightMode? getResources().getColor(isAllSelected?colorId1:colorId2) : getResources().getColor(isAllSelected?colorId1:colorId2);
            shapeText.setTextColor(shapeTextColor);
            renameText.setTextColor(renameTextColor);
            shapeText.setClickable(true);
            renameText.setClickable(true);
        }
        colorId1 = BrowserApplication.nightMode? R.color.tv_title_color_night : R.color.tv_title_color;
        colorId2 = BrowserApplication.nightMode? R.color.download_tv_shape_n_night : R.color.download_tv_shape_n;
        // The delete action uses the title colour only when something is selected, and the dimmed
        // colour otherwise.
        int cancelColor = BrowserApplication.nightMode ? getResources().getColor(allSelected?colorId1:colorId2) : getResources().getColor(allSelected?colorId1:colorId2);
        cancelText.setTextColor(cancelColor);
        // After this, onClick's delete case and shareSelected act only while at least one item was
        // reported selected.
        selectMode = allSelected;
    }

    /**
     * timeView is bound to the ..._date id and dateView to the ..._time id. onBindViewHolder
     * writes the formatted date into timeView and the formatted time into dateView, which matches
     * those ids.
     */
    class DownloadViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        ImageView iconView;
        TextView statusView;
        TextView nameView;
        TextView timeView;
        TextView dateView;
        TextView sizeView;
        RelativeLayout  itemLayout;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.download_item_ll);
            checkBox = itemView.findViewById(R.id.download_item_cb);
            iconView = itemView.findViewById(R.id.download_item_v_icon);
            nameView = itemView.findViewById(R.id.download_item_v_name);
            timeView = itemView.findViewById(R.id.download_item_v_date);
            dateView = itemView.findViewById(R.id.download_item_v_time);
            sizeView = itemView.findViewById(R.id.download_item_v_size);
            statusView = itemView.findViewById(R.id.download_item_v_status);
        }
    }

    /**
     * Binds both record types into the same row layout and handles row clicks. It removes items
     * from data, which is the activity's items list, so removals are visible to the sorts and to
     * exitEditMode.
     */
    private class DownloadAdapter extends RecyclerView.Adapter<DownloadViewHolder> {

        private List<Object> data;
        private LayoutInflater inflater;
        private AgreementListener listener;
        /**
         * Controls whether rows show checkboxes. It turns true on the first long-press and goes
         * back to false only through setSelectMode, which exitEditMode calls.
         */
        private boolean selectMode = false;

        private DownloadAdapter(List<Object> values) {
            data = values;
            inflater = LayoutInflater.from(context);
        }

        private void setListener(AgreementListener agreementListener) {
            this.listener = agreementListener;
        }

        private List<Object> getSelectedItems() {
            return selectedItems;
        }

        /**
         * Opened when a tapped row's file cannot be found. It is not cancelable, so it closes only
         * through the close icon, the redownload button or the delete button. pos is the adapter
         * position captured when the row was last bound.
         */
        private void showDeletedDialog(final Object resultItem, int pos) {
            final int itemPosition = pos;
            final BaseDialog baseDialog = new BaseDialog(context, R.style.CustomDialog);
            baseDialog.setCancelable(false);
            baseDialog.show();


            Window dialogWindow = baseDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setContentView(R.layout.download_video_deleted_dialog);

            ImageView cancelDialogImg = (ImageView) dialogWindow.findViewById(R.id.download_delete_del_img);
            TextView dialogContentTextView = (TextView) dialogWindow.findViewById(R.id.download_delete_content_tv);
            dialogContentTextView.setText("文件已删除");

            TextView dialogLeftBtnTextView = (TextView) dialogWindow.findViewById(R.id.download_delete_left_btn_tv);
            dialogLeftBtnTextView.setText("重新下载");
            TextView dialogRightBtnTextView = (TextView) dialogWindow.findViewById(R.id.download_delete_right_btn_tv);
            dialogRightBtnTextView.setText("删除");

            cancelDialogImg.setOnClickListener(v -> {
                baseDialog.cancel();
            });

            dialogLeftBtnTextView.setOnClickListener(v -> {
                redownload(resultItem, itemPosition, baseDialog, v);
            });
            dialogRightBtnTextView.setOnClickListener(v -> {
                deleteFromDisk(resultItem, itemPosition, baseDialog, v);
            });
        }

        /**
         * A DownloadEntity is handed off by broadcasting the action
         * "download_file_redownload_fast" with the entity as the "downloadEntity" extra. A video
         * task is deleted from VideoCacheManager and enqueued again. In both cases the row then
         * leaves the list. Any exception is caught before baseDialog.cancel, so after a failure
         * the dialog stays open.
         */
        private void redownload(Object resultItem, int itemPosition, BaseDialog baseDialog, View v) {
            try {
                Object item = resultItem;
                if (item instanceof DownloadEntity) {
                    DownloadEntity result = (DownloadEntity) item;
                    Intent intent = new Intent();
                    intent.setAction("download_file_redownload_fast");
                    intent.putExtra("downloadEntity", result);
                    context.sendBroadcast(intent);
                } else {
                    // Any item that is not a DownloadEntity is cast to VideoTaskItem, because
                    // filterByCategory fills the list with only these two types.
                    VideoTaskItem videoTaskItem = (VideoTaskItem) item;
                    VideoCacheManager.getInstance().deleteTask(videoTaskItem);
                    VideoCacheManager.getInstance().enqueue(videoTaskItem);
                }

                removeAt(itemPosition);

                // 更新下载通知图标
                PreferenceUtils.setShowDownloadNotice(context, false);
                baseDialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Removes by index and then rebinds every row. The rebinding refreshes the positions
         * captured by the click lambdas. An emptied list swaps the RecyclerView for the no-task
         * layout and hides the bottom bar.
         */
        private void removeAt(int position) {
            try {
                data.remove(position);
                this.notifyDataSetChanged();
                if (data == null || data.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noTaskLayout.setVisibility(View.VISIBLE);
                    setBottomBarVisible(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Deletes the database record, and for a video also drops the VideoCacheManager task. Then
         * it removes the row, resets the download notice preference, closes the dialog and
         * broadcasts "refresh_notice". The file itself is not touched here; this dialog only
         * appears when the file is already missing.
         */
        private void deleteFromDisk(Object resultItem, int itemPosition, BaseDialog baseDialog, View v) {
            try {
                Object item = resultItem;
                int pos = itemPosition;
                if (item instanceof DownloadEntity) {
                    DownloadEntity downloadEntity = (DownloadEntity) item;
                    dbHelper.deleteDownload(downloadEntity);
                } else {
                    VideoTaskItem videoTaskItem = (VideoTaskItem) item;
                    VideoCacheManager.getInstance().deleteTask(videoTaskItem);
                    dbHelper.deleteVideoTask(videoTaskItem);
                }
                removeAt(pos);

                // 更新下载通知图标
                PreferenceUtils.setShowDownloadNotice(context, false);
                baseDialog.cancel();
                Intent intent = new Intent();
                intent.setAction("refresh_notice");
                sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Does nothing when no item is selected. On confirm it walks data from the end, because
         * deleteItem removes entries and backward indexing keeps the unvisited ones in place.
         * Example: data [A,B,C] with A and C flagged: i=2 removes C, i=1 skips B, i=0 removes A,
         * leaving [B].
         */
        private void confirmDelete() {
            if (selectedItems.size() > 0) {
                ConfirmDialog confirmDialog = new ConfirmDialog(
                        context,
                        new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                try {
                                    for (int i = data.size() - 1; i >= 0; i--) {
                                        Object item = data.get(i);
                                        deleteItem(item);
                                    }
                                    // The selection list is cleared by hand because deleteItem
                                    // only removes from data, not from selectedItems.
                                    selectedItems.clear();
                                    exitEditMode();
                                    DownloadAdapter.this.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        },R.style.CustomDialog);
                confirmDialog.setTitleText(context.getString(R.string.confirm_delete_tip));
                confirmDialog.setCancelText("取消");
                confirmDialog.setConfirmText("确认");
                confirmDialog.setCancelable(true);
                confirmDialog.show();
                confirmDialog.showRootLayout();
            }
        }

        /**
         * Returns early for any item whose isSelect flag is false, so selectedItems plays no part
         * in the decision. A DownloadEntity loses its database record and its file in two
         * directories: the app folder built with packageNameKey, and the Android download dir
         * under storagePath. A video task loses its record, its list entry and its cache-manager
         * task. Exceptions are printed and swallowed.
         */
        private void deleteItem(Object item) {
            try {
                if (item instanceof DownloadEntity) {
                    DownloadEntity downloadEntity = (DownloadEntity) item;
                    if (!downloadEntity.isSelect()) {
                        return;
                    }
                    //删除数据库记录
                    dbHelper.deleteDownload(downloadEntity);
                    String filePath = AppConfig.storageRoot + AppConfig.channelName + File.separator + AppConfig.packageNameKey + File.separator;
                    com.my.browserplus.utils.FileUtils.deleteFileInDir(filePath, downloadEntity.FileName);
                    com.my.browserplus.utils.FileUtils.deleteFileInDir(BrowserApplication.storagePath + AppConfig.androidDownloadDir, downloadEntity.FileName);
                    data.remove(downloadEntity);
                } else {
                    VideoTaskItem videoTaskItem = (VideoTaskItem) item;
                    if (!videoTaskItem.isSelect()) {
                        return;
                    }
                    dbHelper.deleteVideoTask(videoTaskItem);
                    data.remove(videoTaskItem);
                    VideoCacheManager.getInstance().deleteTask(videoTaskItem);
                }
                // Checked after every single removal, so the placeholder appears as soon as the
                // last row is gone, even in the middle of a batch.
                if (data == null || data.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noTaskLayout.setVisibility(View.VISIBLE);
                    setBottomBarVisible(false);
                }
                // 更新下载通知图标
                PreferenceUtils.setShowDownloadNotice(context, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Acts only when the adapter is not already in select mode. The pressed item becomes the
         * first selection, onConfirm shows the bottom bar, onItemChecked recolours it and the full
         * rebind reveals the checkboxes. Returning true consumes the press, so the click listener
         * does not also fire.
         */
        private boolean onEntityLongClick(DownloadEntity downloadEntity, View itemView) {
            if (!selectMode) {
                selectMode = true;
                downloadEntity.setSelect(true);
                selectedItems.add(downloadEntity);
                listener.onConfirm();
                listener.onItemChecked(selectedItems.size(), selectedItems.size() == data.size());
                notifyDataSetChanged();
            }
            return true;
        }

        /**
         * A hidden checkbox means normal mode. Playback first tries the cached video file, then an
         * already converted mp4, and falls back to the deleted dialog when neither exists. In
         * select mode a tap flips the checkbox, the item's flag and its membership in
         * selectedItems, then reports the new count and whether it equals the row count.
         */
        private void onVideoClick(DownloadViewHolder holder, VideoTaskItem videoTaskItem, int pos, View itemView) {
            if (holder.checkBox.getVisibility() == View.GONE) {
                // 播放视频
                File cacheFile = DownloadVideoUtil.getCachedVideoFile(videoTaskItem);
                if (cacheFile != null) {
                    // 缓存文件存在，开始播放
                    VideoFullScreenPlayActivity.startFromTask(context, videoTaskItem, cacheFile.getAbsolutePath());
                }else{
                    // 判断是否存在已经转码完成的文件
                    File cacheMp4File = DownloadVideoUtil.getCachedMp4File(videoTaskItem);
                    if (cacheMp4File != null) {
                        VideoFullScreenPlayActivity.startFromTask(context, videoTaskItem, cacheMp4File.getAbsolutePath());
                    } else {
                        showDeletedDialog(videoTaskItem, pos);
                    }
                }
            } else {
                boolean isChecked = holder.checkBox.isChecked();
                holder.checkBox.setChecked(!isChecked);
                videoTaskItem.setSelect(!isChecked);
                if (!isChecked) {
                    selectedItems.add(videoTaskItem);
                } else {
                    selectedItems.remove(videoTaskItem);
                }
                listener.onItemChecked(selectedItems.size(), selectedItems.size() == data.size());
            }
        }

        /**
         * Same flow as onEntityLongClick, for video tasks.
         */
        private boolean onVideoLongClick(VideoTaskItem videoTaskItem, View itemView){
            if (!selectMode) {
                selectMode = true;
                videoTaskItem.setSelect(true);
                selectedItems.add(videoTaskItem);
                listener.onConfirm();
                listener.onItemChecked(selectedItems.size(), selectedItems.size() == data.size());
                notifyDataSetChanged();
            }
            return true;
        }

        /**
         * In normal mode the file is looked up with findLocalFile and opened, or the deleted
         * dialog is shown when the lookup returns null. In select mode the checkbox toggle mirrors
         * onVideoClick.
         */
        private void onEntityClick(DownloadViewHolder holder, DownloadEntity downloadEntity, int pos, View itemView) {
            if (holder.checkBox.getVisibility() == View.GONE) {
                File file = findLocalFile(downloadEntity.FileName);
                if (file != null) {
                    com.my.browserplus.utils.FileUtils.openFile(context, file, downloadEntity);
                } else {
                    showDeletedDialog(downloadEntity, pos);
                }
            } else {
                boolean isChecked = holder.checkBox.isChecked();
                holder.checkBox.setChecked(!isChecked);
                downloadEntity.setSelect(!isChecked);
                if (!isChecked) {
                    selectedItems.add(downloadEntity);
                } else {
                    selectedItems.remove(downloadEntity);
                }
                listener.onItemChecked(selectedItems.size(), selectedItems.size() == data.size());
            }
        }

        @Override
        public int getItemCount() {
            // Guards against a null list so an adapter built without data reports zero rows.
            return data == null ? 0 : data.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @NonNull
        @Override
        public DownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = inflater.inflate(R.layout.activity_download_fragment_item, null);
            return new DownloadViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull DownloadViewHolder holder, int position) {
            // Each bind rebuilds icon, status, texts, listeners and checkbox state from the item
            // alone, because recycled holders carry the previous row's values.
            final Object item = data.get(position);
            if (item instanceof DownloadEntity) {
                DownloadEntity downloadEntity = (DownloadEntity) item;
                holder.nameView.setText(downloadEntity.FileName);

                // 判断文件是否被删除
                int iconId = 0;
                // When findLocalFile returns null, the row is marked with the "已删除" status, but it
                // stays in the list.
                File file = findLocalFile(downloadEntity.FileName);
                if (file == null) {
                    // 显示已删除状态
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText("已删除");
                }else{
                    holder.statusView.setVisibility(View.GONE);
                }
                // lastTimestamp is in milliseconds, and integer division turns it into seconds.
                // Example: 1234567890123 / 1000 = 1234567890.
                holder.timeView.setText(TimeFormatUtil.formatDate(downloadEntity.lastTimestamp / 1000)); // 需要是 10 位时间戳
                holder.dateView.setText(TimeFormatUtil.formatTime(downloadEntity.lastTimestamp / 1000)); // 需要是 10 位时间戳
                holder.sizeView.setText(BrowserUtils.formatSize(downloadEntity.totalSize));
                if (MediaFileUtils.isApkFile(downloadEntity.FileName)) {
                    try {
                        // When the file is missing, file is null and getAbsolutePath throws. The
                        // catch then shows default_app, just as it does for an icon that cannot be
                        // read.
                        Drawable appIcon = com.my.browserplus.utils.FileUtils.getApkIcon(context, file.getAbsolutePath());
                        holder.iconView.setImageDrawable(appIcon);
                    } catch (Exception e) {
                        holder.iconView.setImageResource(R.drawable.default_app);
                    }
                    // Zero skips the setImageResource call below, so the APK icon just set is not
                    // overwritten.
                    iconId = 0;
                } else if (downloadEntity.FileName.endsWith(".txt")) {
                    iconId = R.drawable.text_icon;
                } else if (MediaFileUtils.isAudioFile(downloadEntity.FileName)) {
                    iconId = R.drawable.dowload_type_icon_audio;
                } else if (MediaFileUtils.isVideoFile(downloadEntity.FileName)) {
                    iconId = R.drawable.dowload_type_icon_video;
                } else if (downloadEntity.FileName.endsWith(".rar"))
                    iconId = R.drawable.rar_icon;
                else if (downloadEntity.FileName.endsWith(".zip"))
                    iconId = R.drawable.zip_icon;
                else if (downloadEntity.FileName.endsWith(".pdf"))
                    iconId = R.drawable.pdf_icon;
                else if (downloadEntity.FileName.endsWith(".xls") || downloadEntity.FileName.endsWith(".xlsx"))
                    iconId = R.drawable.excel_icon;
                else if (downloadEntity.FileName.endsWith(".doc") || downloadEntity.FileName.endsWith(".docx"))
                    iconId = R.drawable.word_icon;
                else if (downloadEntity.FileName.endsWith(".ppt") || downloadEntity.FileName.endsWith(".pptx"))
                    iconId = R.drawable.excel_icon_copy;
                else
                    iconId = R.drawable.dowload_type_icon_defaultv;
                if (iconId != 0) {
                    holder.iconView.setImageResource(iconId);
                }

                final DownloadEntity finalDownloadEntity = downloadEntity;
                // Both lambdas capture this bind's position and entity. notifyDataSetChanged after
                // each removal rebinds them with fresh positions.
                holder.itemLayout.setOnClickListener(v -> onEntityClick(holder, finalDownloadEntity, position, v));
                holder.itemLayout.setOnLongClickListener(v -> onEntityLongClick(finalDownloadEntity, v));

                holder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
                boolean isChecked = downloadEntity.isSelect();
                holder.checkBox.setChecked(isChecked);
                // Binding also trims the shared selection. Outside select mode any leftovers are
                // cleared, as happens after exitEditMode. In select mode an unchecked item is
                // dropped from the list.
                if (selectedItems.size() > 0) {
                    if (!selectMode) {
                        selectedItems.clear();
                    } else {
                        if (!isChecked) {
                            selectedItems.remove(downloadEntity);
                        }
                    }
                }

            } else if (item instanceof VideoTaskItem) {
                VideoTaskItem videoTaskItem = (VideoTaskItem) item;
                holder.nameView.setText(videoTaskItem.getFileName());
                //判断文件是否被删除
                File m3u8File = DownloadVideoUtil.getCachedVideoFile(videoTaskItem);
                if (m3u8File == null) {
                    File cacheMp4File = DownloadVideoUtil.getCachedMp4File(videoTaskItem);
                    if (cacheMp4File == null){
                        // 显示已删除状态
                        holder.statusView.setVisibility(View.VISIBLE);
                        holder.statusView.setText("已删除");
                        holder.nameView.setText(videoTaskItem.getFileName());
                    }else{
                        holder.statusView.setVisibility(View.GONE);
                        holder.nameView.setText(videoTaskItem.getFileName()+".mp4");
                    }
                }else{
                    holder.statusView.setVisibility(View.GONE);
                    holder.nameView.setText(videoTaskItem.getFileName()+".m3u8");
                }
                holder.timeView.setText(TimeFormatUtil.formatDate(videoTaskItem.getDownloadTime() / 1000)); // 需要是 10 位时间戳
                holder.dateView.setText(TimeFormatUtil.formatTime(videoTaskItem.getDownloadTime() / 1000)); // 需要是 10 位时间戳
                holder.sizeView.setText(BrowserUtils.formatSize(videoTaskItem.getDownloadSize()));
                // The URL is lowercased and cut at the first '?', so a query string cannot hide
                // the extension. Example: ".../song.MP3?k=1" becomes ".../song.mp3" and gets the
                // audio icon.
                if (videoTaskItem.getUrl().toLowerCase().split("\\?")[0].endsWith(".mp3"))
                    holder.iconView.setImageResource(R.drawable.dowload_type_icon_audio);
                else
                    holder.iconView.setImageResource(R.drawable.dowload_type_icon_video);

                holder.itemLayout.setOnClickListener(v -> onVideoClick(holder, videoTaskItem, position, v));
                holder.itemLayout.setOnLongClickListener(v -> onVideoLongClick(videoTaskItem, v));
                holder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
                boolean isChecked = videoTaskItem.isSelect();
                holder.checkBox.setChecked(isChecked);
                if (selectedItems.size() > 0) {
                    if (!selectMode) {
                        selectedItems.clear();
                    } else {
                        if (!isChecked) {
                            selectedItems.remove(videoTaskItem);
                        }
                    }
                }
            }

        }

        /**
         * Only switches off checkbox visibility for later binds. The caller must rebind, as
         * exitEditMode does through setData.
         */
        public void setSelectMode(boolean i) {
            selectMode = i;
        }

        /**
         * If fewer than all rows are selected, every row gets selected. If all are selected, every
         * row is cleared. Example: 2 of 5 selected means 2 != 5, so all 5 are flagged and true is
         * returned; 5 of 5 returns false with an empty list. An empty data list gives 0 == 0, so
         * false.
         */
        public boolean toggleSelectAll() {
            boolean isAllSelect = selectedItems.size() != data.size();
            selectedItems.clear();
            for (Object item : data) {
                if (item instanceof DownloadEntity) {
                    DownloadEntity downloadEntity = (DownloadEntity) item;
                    downloadEntity.setSelect(isAllSelect);
                    if (isAllSelect) {
                        selectedItems.add(downloadEntity);
                    }
                } else {
                    VideoTaskItem videoTaskItem = (VideoTaskItem) item;
                    videoTaskItem.setSelect(isAllSelect);
                    if (isAllSelect) {
                        selectedItems.add(videoTaskItem);
                    }
                }
            }
            notifyDataSetChanged();
            return isAllSelect;
        }


        /**
         * Returns true at the first DownloadEntity whose file is not found or the first video task
         * without a cached video file. An mp4 copy is not checked here. onClick passes the result
         * as the empty flag of updateSelectionButtons.
         */
        public boolean hasExistingFile() {
            try {
                for (Object item : data) {
                    if (item instanceof DownloadEntity) {
                        DownloadEntity entity = (DownloadEntity) item;
                        if (findLocalFile(entity.FileName) == null) {
                            return true;
                        }
                    } else {
                        VideoTaskItem videoTaskItem = (VideoTaskItem) item;
                        File m3u8File = DownloadVideoUtil.getCachedVideoFile(videoTaskItem);
                        if (m3u8File == null) {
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
         * Replacing the list and notifying in one call is how exitEditMode forces every row to
         * rebind.
         */
        public void setData(List<Object> data) {
            this.data = data;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Looks only under storageRoot plus channelName plus the running app's package name. A name
     * with no file there returns null, which callers treat as a deleted download.
     */
    private File findLocalFile(String fileName) {
        String local = AppConfig.storageRoot + AppConfig.channelName + File.separator + AppContextProvider.getInstance().getApp().getPackageName() + File.separator + fileName;
        File file = new File(local);
        if (file.exists()) {
            return file;
        }
        return null;
    }

    /**
     * Items are loaded and sorted before the adapter exists, which is why the sort methods
     * null-check adapter. filterByCategory calls category.equals on each record, so the
     * "categryName" extra must be present whenever any record exists.
     */
    private void initViews() {
        findViewById(R.id.backLay).setOnClickListener(this::onBackClick);
        downloadDir = AppConfig.storageRoot + AppConfig.channelName + File.separator + AppConfig.packageNameKey + File.separator;
        Intent intent = getIntent();
        category = intent.getStringExtra("categryName");
        items = filterByCategory(category);
        sortByTime(expanded);


        dataRadio = findViewById(R.id.activity_download_detail_top_data_rb);
        nameRadio = findViewById(R.id.activity_download_detail_top_name_rb);
        sizeRadio = findViewById(R.id.activity_download_detail_top_size_rg);

        arrowImage = findViewById(R.id.activity_download_detail_iv);
        arrowImage.setOnClickListener(this);
        recyclerView = findViewById(R.id.activity_download_detail_recyclerView);
        topRadioGroup = findViewById(R.id.activity_download_detail_top_rg);

        topRadioGroup.setOnCheckedChangeListener(this::onSortChanged);

        line1 = findViewById(R.id.activity_download_detail_line1);
        line2 = findViewById(R.id.activity_download_detail_line2);

        // Nested scrolling is disabled and a vertical LinearLayoutManager is used. context is
        // already set, because onCreate assigns it before calling initViews.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DownloadAdapter(items);
        adapter.setListener(new AgreementListener() {
            @Override
            public void onItemChecked(final int count, final boolean isAllSelected) {
                // For each selected item, the flag changes as follows. An entity with a file
                // leaves it unchanged, and an entity without one sets it true. A video with a
                // cached file leaves it unchanged. A video with only an mp4 resets it to false,
                // and a video with neither sets it true.
                boolean isEmpty = false;
                List<Object> list = adapter.getSelectedItems();
                for (Object object : list) {
                    if (object instanceof DownloadEntity) {
                        DownloadEntity entity = (DownloadEntity) object;
                        File file = findLocalFile(entity.FileName);
                        if (file != null) {
                            continue;
                        } else {
                            isEmpty = true;
                            continue;
                        }
                    } else {
                        VideoTaskItem videoTaskItem = (VideoTaskItem) object;
                        File file = DownloadVideoUtil.getCachedVideoFile(videoTaskItem);
                        if (file != null) {
                            continue;
                        } else {
                            File cacheMp4File = DownloadVideoUtil.getCachedMp4File(videoTaskItem);
                            if (cacheMp4File != null) {
                                // 存在 mp4 文件时清除缺失标记
                                isEmpty = false;
                                continue;
                            }
                        }
                        isEmpty = true;
                    }
                }
                // count > 0 enables delete, isAllSelected picks the select-all label, and exactly
                // one selection enables the rename colour.
                updateSelectionButtons(count > 0, isAllSelected, list.size() == 1, isEmpty);
            }

            @Override
            public void onConfirm() {
                setBottomBarVisible(true);
            }

        });
        recyclerView.setAdapter(adapter);
        String categryName = TextUtils.isEmpty(category) ? "" : category;
        setTitleText(categryName);
        noTaskLayout = findViewById(R.id.download_no_task_rl);
        // An empty result shows the placeholder immediately, and the RecyclerView stays hidden.
        if (items == null || items.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noTaskLayout.setVisibility(View.VISIBLE);
        }

        selectCancelText = findViewById(R.id.download_cancel_tv);
        selectCancelText.setOnClickListener(this);
        optionLayout = findViewById(R.id.linear_download_option_home);
        // The bottom bar starts hidden. setBottomBarVisible(true) is only called through the
        // listener's onConfirm on the first long-press.
        optionLayout.setVisibility(View.GONE);
        optionLayout.setOnClickListener(this);
        shapeText = findViewById(R.id.linear_select_download_shape);
        shapeText.setOnClickListener(this);
        renameText = findViewById(R.id.linear_download_select_rename);
        renameText.setOnClickListener(this);
        selectAllText = findViewById(R.id.linear_download_select_all);
        selectAllText.setOnClickListener(this);
        cancelText = findViewById(R.id.linear_download_cancel) ;
        cancelText.setOnClickListener(this);
    }

    /**
     * Bolds the chosen tab, moves the divider lines, re-sorts with the current direction and then
     * leaves edit mode. Any selection is dropped whenever the sort key changes.
     */
    private void onSortChanged(RadioGroup radioGroup, int i) {
        if (dataRadio.isChecked()) {
            dataRadio.setTypeface(Typeface.DEFAULT_BOLD);
            nameRadio.setTypeface(null);
            sizeRadio.setTypeface(null);
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.VISIBLE);
            sortByTime(expanded);
        } else if (nameRadio.isChecked()) {
            dataRadio.setTypeface(null);
            nameRadio.setTypeface(Typeface.DEFAULT_BOLD);
            sizeRadio.setTypeface(null);
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.INVISIBLE);
            sortByName(expanded);
        } else {
            dataRadio.setTypeface(null);
            nameRadio.setTypeface(null);
            sizeRadio.setTypeface(Typeface.DEFAULT_BOLD);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.INVISIBLE);
            sortBySize(expanded);
        }
        exitEditMode();
    }

    /**
     * Compares time2 - time1 and clamps it to -1, 0 or 1 rather than casting the long difference.
     * A difference of 4294967296 would cast to 0 and wrongly report equality. Example with reverse
     * false: items at 2000 and 1000 give 1000 - 2000 < 0, so -1, and the newer item sorts first.
     */
    private void sortByTime(boolean reverse) {
        if (items != null && items.size() > 0) {
            Collections.sort(items, (oj1, oj2) -> {
                long time1 = 0;
                long time2 = 0;
                if (oj1 instanceof DownloadEntity) {
                    time1 = ((DownloadEntity) oj1).lastTimestamp;
                } else if (oj1 instanceof VideoTaskItem) {
                    time1 = ((VideoTaskItem) oj1).getDownloadTime();
                }
                if (oj2 instanceof DownloadEntity) {
                    time2 = ((DownloadEntity) oj2).lastTimestamp;
                } else if (oj2 instanceof VideoTaskItem) {
                    time2 = ((VideoTaskItem) oj2).getDownloadTime();
                }
                long tmp = time2 - time1;
                if (tmp > 0)
                    tmp = 1;
                else if (tmp < 0)
                    tmp = -1;
                // Reversing is done by negating the clamped result, so the arrow's state flips the
                // whole order.
                if (reverse) {
                    tmp = -tmp;
                }
                return (int) tmp;
            });
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same clamping scheme as sortByTime, applied to byte sizes, so the largest item comes first
     * when reverse is false.
     */
    private void sortBySize(boolean reverse) {
        if (items != null && items.size() > 0) {
            Collections.sort(items, (oj1, oj2) -> {
                long size1 = 0;
                long size2 = 0;
                if (oj1 instanceof DownloadEntity) {
                    size1 = ((DownloadEntity) oj1).totalSize;
                } else if (oj1 instanceof VideoTaskItem) {
                    size1 = ((VideoTaskItem) oj1).getDownloadSize();
                }
                if (oj2 instanceof DownloadEntity) {
                    size2 = ((DownloadEntity) oj2).totalSize;
                } else if (oj2 instanceof VideoTaskItem) {
                    size2 = ((VideoTaskItem) oj2).getDownloadSize();
                }
                long tmp = size2 - size1;
                if (tmp > 0)
                    tmp = 1;
                else if (tmp < 0)
                    tmp = -1;
                if (reverse) {
                    tmp = -tmp;
                }
                return (int) tmp;
            });
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * name2.compareTo(name1) gives descending lexical order when b is false. Example: "b.txt"
     * sorts before "a.txt". Passing true reverses that.
     */
    private void sortByName(boolean b) {
        if (items != null && items.size() > 0) {
            Collections.sort(items, (oj1, oj2) -> {
                String name1 = "";
                String name2 = "";
                if (oj1 instanceof DownloadEntity) {
                    name1 = ((DownloadEntity) oj1).FileName;
                } else if (oj1 instanceof VideoTaskItem) {
                    name1 = ((VideoTaskItem) oj1).getFileName();
                }

                if (oj2 instanceof DownloadEntity) {
                    name2 = ((DownloadEntity) oj2).FileName;
                } else if (oj2 instanceof VideoTaskItem) {
                    name2 = ((VideoTaskItem) oj2).getFileName();
                }
                int tmp = name2.compareTo(name1);
                if (b) {
                    tmp = -tmp;
                }
                return tmp;
            });
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * While the bottom bar is visible, back only leaves edit mode and re-sorts when the name sort
     * is active. Otherwise the activity finishes with RESULT_OK.
     */
    private void onBackClick(View view) {
        if (optionLayout != null && optionLayout.getVisibility() == View.VISIBLE) {
            exitEditMode();
            if (nameRadio.isChecked()) {
                sortByName(expanded);
            }
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * selectedItems is not cleared here. Rebinding after setData clears it in onBindViewHolder,
     * since the adapter is no longer in select mode. Exceptions are swallowed, which covers a null
     * adapter when initViews never ran.
     */
    private void exitEditMode() {
        try {
            adapter.setSelectMode(false);
            for (Object item : items) {
                if (item instanceof DownloadEntity) {
                    DownloadEntity downloadEntity = (DownloadEntity) item;
                    downloadEntity.setSelect(false);
                } else {
                    VideoTaskItem videoTaskItem = (VideoTaskItem) item;
                    videoTaskItem.setSelect(false);
                }
            }
            adapter.setData(items);
            setBottomBarVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While the bar is shown, the list gets a bottom margin of BrowserUtils.toPixels(50) so the
     * bar sits below its last rows, and the margin goes back to 0 when the bar is hidden. Layout
     * params that are not margin params are copied into new MarginLayoutParams before the margin
     * is set.
     */
    private void setBottomBarVisible(boolean isVisible) {
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            if (isVisible) {
                marginLayoutParams.setMargins(0, 0, 0, BrowserUtils.toPixels(50));
                selectCancelText.setVisibility(View.VISIBLE);
                optionLayout.setVisibility(View.VISIBLE);
                shapeText.setVisibility(View.VISIBLE);
                renameText.setVisibility(View.VISIBLE);
            } else {
                marginLayoutParams.setMargins(0, 0, 0, 0);
                selectCancelText.setVisibility(View.GONE);
                optionLayout.setVisibility(View.GONE);
                shapeText.setVisibility(View.GONE);
                renameText.setVisibility(View.GONE);
            }
            recyclerView.setLayoutParams(marginLayoutParams);
        } else {
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
            if (isVisible) {
                marginLayoutParams.setMargins(0, 0, 0, BrowserUtils.toPixels(50));
                selectCancelText.setVisibility(View.VISIBLE);
                optionLayout.setVisibility(View.VISIBLE);
                shapeText.setVisibility(View.VISIBLE);
                renameText.setVisibility(View.VISIBLE);
            } else {
                marginLayoutParams.setMargins(0, 0, 0, 0);
                selectCancelText.setVisibility(View.GONE);
                optionLayout.setVisibility(View.GONE);
                shapeText.setVisibility(View.GONE);
                renameText.setVisibility(View.GONE);
            }
            recyclerView.setLayoutParams(marginLayoutParams);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            // The icon is updated from the old state before the flip. The list is then re-sorted
            // by whichever tab is checked, and with no tab checked the order stays as it was.
            case R.id.activity_download_detail_iv:
                if (expanded) {
                    arrowImage.setImageResource(R.drawable.activity_download_icon_down_array);
                } else {
                    arrowImage.setImageResource(R.drawable.activity_download_icon_up_array);
                }
                expanded = !expanded;
                if (items != null && items.size() > 0) {
                    if (dataRadio.isChecked()) {
                        sortByTime(expanded);
                    } else if (nameRadio.isChecked()) {
                        sortByName(expanded);
                    } else if (sizeRadio.isChecked()) {
                        sortBySize(expanded);
                    }
                }
                break;

            // Same as pressing back in edit mode: leave edit mode and re-sort when the name sort
            // is active.
            case R.id.download_cancel_tv:
                exitEditMode();
                if (nameRadio.isChecked()) {
                    sortByName(expanded);
                }
                break;
            case R.id.linear_select_download_shape:
                shareSelected();
                break;
            // Rename only works with exactly one selection, and an already showing rename dialog
            // blocks another. The builder is preset with the item's current name. The chosen
            // option and new name come back through renameItem.
            case R.id.linear_download_select_rename:
                {
                    List<Object> mSelectedData = adapter.getSelectedItems();
                    if (mSelectedData.size() == 1) {
                        Object item = mSelectedData.get(0);
                        if (renameDialog != null && renameDialog.isShowing())
                            return;
                        CustomDialog.Builder builder = new CustomDialog.Builder(this);
                        builder.setType(3);
                        builder.setFilenameListener((option, filename) -> {
                            renameItem(item, option, filename);
                        });
                        String fileName = "";
                        if (item instanceof DownloadEntity) {
                            DownloadEntity downloadEntity = (DownloadEntity) item;
                            fileName = downloadEntity.getFileName();
                        } else {
                            VideoTaskItem downloadEntity =  (VideoTaskItem) item;
                            fileName = downloadEntity.getFileName();
                        }
                        builder.setDefaultFileName(fileName);
                        renameDialog = builder.create();
                        renameDialog.show();
                    }
                }
                break;
            // toggleSelectAll returns the new all-or-nothing state, which serves as both the
            // enable flag and the label flag. Passing false for the rename flag dims rename after
            // every select-all press.
            case R.id.linear_download_select_all:
                boolean allSelect = adapter.toggleSelectAll();
                boolean noEmpty = adapter.hasExistingFile();
                updateSelectionButtons(allSelect, allSelect, false, noEmpty);
                break;
            // Delete is ignored unless updateSelectionButtons last recorded a non-empty selection.
            case R.id.linear_download_cancel:
                if (selectMode) {
                    adapter.confirmDelete();
                }
                break;
        }

    }

    /**
     * Option 1 with a non-empty name means the user confirmed. Anything else just dismisses. For a
     * DownloadEntity, the file is renamed inside storeRoot first and the database is updated
     * second. If the update fails, the file is renamed back. The entity and the dialog change only
     * when both steps succeed. Example: "a.pdf" to "b.pdf" moves storeRoot + "a.pdf" to storeRoot
     * + "b.pdf".
     */
    private void renameItem(Object item, int option, String filename) {
        if (option == 1 && !TextUtils.isEmpty(filename)) {
            if (item instanceof DownloadEntity) {
                DownloadEntity downloadEntity = (DownloadEntity) item;
                // With no extra path, the root is the same folder findLocalFile searches.
                // Otherwise the app's storage path is used.
                String storeRoot = (AppContextProvider.getInstance().getApp().getExtraPath() == null) ? (AppConfig.storageRoot + AppConfig.channelName + File.separator + AppContextProvider.getInstance().getApp().getPackageName() + File.separator) : (
                        AppContextProvider.getInstance().getApp().getStoragePath());
                String filePath = storeRoot + downloadEntity.getFileName();
                String targetPath = storeRoot + filename;
                boolean successRename = FileUtils.renameFile(filePath, targetPath);
                String url = downloadEntity.getUrl();
                boolean successUpdate = successRename && dbHelper.updateDownloadFileName(url,filename);
                if (successRename && !successUpdate) {
                    FileUtils.renameFile(targetPath, filePath);
                }
                if(successRename && successUpdate){
                    downloadEntity.setFileName(filename);
                    adapter.notifyDataSetChanged();
                    renameDialog.dismiss();
                }
            }else{
                VideoTaskItem videoTaskItem = (VideoTaskItem) item;
                // A video task only has a file to rename when a converted mp4 exists. It is
                // renamed to filename + ".mp4" in the canonical parent directory. A failed rename
                // or a canonicalization error returns early, so the database is not touched.
                File cacheFile = DownloadVideoUtil.getCachedMp4File(videoTaskItem);
                boolean mp4Renamed = true;
                if (cacheFile != null) {
                    // 重命名已存在的 mp4 文件
                    try{
                        File f = cacheFile.getCanonicalFile();
                        String parentFile = f.getParent();
                        parentFile += File.separator;
                        mp4Renamed = FileUtils.renameFile(cacheFile.getAbsolutePath(), parentFile + filename + ".mp4");
                    }catch (IOException e){
                        mp4Renamed = false;
                        e.printStackTrace();
                    }
                }
                if (!mp4Renamed) {
                    return;
                }
                // The in-memory name changes before the database update. If the update fails, the
                // row keeps the new name but the dialog stays open.
                videoTaskItem.setFileName(filename);
                String url = videoTaskItem.getUrl();
                boolean successUpdate = dbHelper.updateVideoFileName(url, filename);
                if(successUpdate){
                    adapter.notifyDataSetChanged();
                    renameDialog.dismiss();
                }
            }
        }else{
            renameDialog.dismiss();
        }
    }

    /**
     * Requires selectMode and exactly one selection, and more than one selection shows a toast. A
     * DownloadEntity is shared from downloadDir plus its name through the package's
     * ".fileprovider" authority. A video is shared only as its converted mp4. If a cached video
     * file exists, the toast says sharing is unsupported.
     */
    private void shareSelected() {
        List<Object> selectedItems = adapter.getSelectedItems();
        if (selectedItems != null && selectMode) {
            if (selectedItems.size() > 1) {
                BrowserUtils.showCustomToast(this, "单次只能分享一个文件");
            } else if (selectedItems.size() == 1) {
                Object obj = selectedItems.get(0);
                if (obj instanceof DownloadEntity) {
                    DownloadEntity downloadEntity = (DownloadEntity) obj;
                    String fileName = downloadEntity.getFileName();
                    com.tormetra.publiccode.util.BrowserUtils.shareFile(this, fileName, (downloadDir + fileName), getPackageName() + ".fileprovider");
                }else if (obj instanceof VideoTaskItem) {
                    VideoTaskItem downloadEntity = (VideoTaskItem) obj;
                    File cacheFile = DownloadVideoUtil.getCachedVideoFile(downloadEntity);
                    if (cacheFile != null) {
                        BrowserUtils.showCustomToast(this, "暂不支持分享该文件");
                    }else{
                        File cacheMp4File = DownloadVideoUtil.getCachedMp4File(downloadEntity);
                        if (cacheMp4File != null) {
                            File cacheMp4 = DownloadVideoUtil.getCachedMp4File(downloadEntity);
                            com.tormetra.publiccode.util.BrowserUtils.shareFile(this, downloadEntity.getFileName(), cacheMp4.getAbsolutePath(), getPackageName() + ".fileprovider");
                        }else{
                            BrowserUtils.showCustomToast(this, "暂不支持分享该文件");
                        }
                    }
                }
            }
        }
    }

    /**
     * If the database is unavailable, onCreate returns before initViews, so the views and the
     * adapter stay unset. dbHelper and context must be assigned before initViews, because
     * filterByCategory uses the first and the adapter's inflater uses the second.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppServiceHolder appServiceHolder = AppServiceHolder.getInstance(this);
        database = appServiceHolder.getDatabase();
        if (database == null) {
            return;
        }
        dbHelper = new DownloadDatabase(database, this);
        context = this;
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the bottom bar showing, back is consumed to leave edit mode, the same as
        // onBackClick. Every other key sets RESULT_OK and falls through to the default handling.
        if (optionLayout != null && optionLayout.getVisibility() != View.GONE && keyCode == KeyEvent.KEYCODE_BACK) {
            exitEditMode();
            if (nameRadio.isChecked()) {
                sortByName(expanded);
            }
            return true;
        }
        setResult(RESULT_OK);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Merges DownloadEntity records of type 0 with completed video tasks. Each record is
     * classified into one bucket by priority: video, then APK, then audio, then document, then
     * archive, then "其它". Only records whose bucket matches category are kept. A record that
     * passes both the video and the audio checks appears only under "视频".
     */
    public ArrayList<Object> filterByCategory(String category) {
        ArrayList<Object> filteredItems = new ArrayList<>();

        List<DownloadEntity> downloadEntities = dbHelper.getDownloadsByType(0);
        List<VideoTaskItem> cacheVideoTaskItems = dbHelper.getCompletedVideoTasks();
        ArrayList<Object> result = new ArrayList<>();
        result.addAll(downloadEntities);
        result.addAll(cacheVideoTaskItems);

        for (int i = 0; i < result.size(); i++) {
            Object item = result.get(i);
            String fileName = "";
            String fileUrl = "";
            if (item instanceof DownloadEntity) {
                DownloadEntity downloadEntity = (DownloadEntity) item;
                fileName = downloadEntity.FileName;
                fileUrl = downloadEntity.Url;
            } else if (item instanceof VideoTaskItem) {
                VideoTaskItem videoTaskItem = (VideoTaskItem) item;
                fileName = videoTaskItem.getFileName();
                fileUrl = videoTaskItem.getUrl();
            }
            // Video and audio are detected from either the URL or the file name. APK, document and
            // archive detection looks only at the file name.
            boolean isVideo = MediaFileUtils.isVideoUrl(fileUrl) || MediaFileUtils.isVideoFile(fileName);
            boolean isAudio = MediaFileUtils.isAudioUrl(fileUrl) || MediaFileUtils.isAudioFile(fileName);
            boolean isApk = MediaFileUtils.isApkFile(fileName);
            boolean isDocument = MediaFileUtils.isDocumentFile(fileName);
            boolean isArchive = MediaFileUtils.isArchiveFile(fileName);

            if (isVideo) {
                if (category.equals("视频")) {
                    filteredItems.add(item);
                }
            } else if (isApk) {
                if (category.equals("安装包")) {
                    filteredItems.add(item);
                }
            } else if (isAudio) {
                if (category.equals("音频")) {
                    filteredItems.add(item);
                }
            } else if (isDocument) {
                if (category.equals("文档")) {
                    filteredItems.add(item);
                }
            } else if (isArchive) {
                if (category.equals("压缩文件")) {
                    filteredItems.add(item);
                }
            } else {
                if (category.equals("其它")) {
                    filteredItems.add(item);
                }
            }
        }

        return filteredItems;
    }

    /**
     * Layout resource for this screen. Every id that initViews looks up with findViewById must
     * exist in it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_download_detail;
    }
}
