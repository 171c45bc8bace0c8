/*
 * Shows the app's downloads in three tabs: transfers still running, finished downloads, and a
 * count of finished files per category. Two sources feed the same lists: DownloadEntity records
 * come from the bound DownloadService, and VideoTaskItem records come from VideoCacheManager. Both
 * are read from DownloadDatabase into the shared downloadingItems and downloadedItems lists.
 * Service callbacks, video callbacks and broadcasts update those lists, and most list refreshes go
 * through the handler's message codes. onCreate must create downloadDao before initViews builds
 * the adapters, and must run reloadTasks, which clears both lists, before loadTasks, which appends
 * the video tasks to them.
 */
package com.my.browserplus;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.tormetra.publiccode.AgreementListener;
import com.tormetra.publiccode.db.CaptchaDbHelper;
import com.tormetra.publiccode.db.CaptchaDbManager;
import com.tormetra.publiccode.noveltranscode.bookmark.BookmarkOpenHelper;
import com.tormetra.publiccode.util.CaptchaHelper;
import com.tormetra.publiccode.util.ClipboardHelper;
import com.tormetra.publiccode.util.CustomDialog;
import com.tormetra.publiccode.util.FileUtils;
import com.tormetra.publiccode.util.PermissionHelper;
import com.tormetra.publiccode.view.M3u8ConvertDialog;
import com.media.cache.VideoCacheManager;
import com.media.cache.listener.VideoTaskListener;
import com.media.cache.model.VideoTaskItem;
import com.my.browserplus.adapter.DownloadListAdapter;
import com.my.browserplus.adapter.DownloadListAdapter2;
import com.my.browserplus.adapter.FileListAdapter;
import com.my.browserplus.adapter.OnItemSelectListener;
import com.my.browserplus.dao.DatabaseHelper;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.entity.FileManagerEntity;
import com.my.browserplus.utils.AppConfig;
import com.my.browserplus.utils.BrowserUtils;
import com.my.browserplus.utils.MediaFileUtils;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.view.WrapContentManager;
import com.my.browserplus.view.dialog.ActionDialog;
import com.my.browserplus.webViewVideo.DownloadVideoUtil;
import com.tc.lib.core.DownloadListener;
import com.tc.lib.core.DownloadService;
import com.tc.lib.entity.DownloadEntity;

import downloader.core.lib.config.AppContextProvider;
import video.download.db.AppServiceHolder;
import video.download.db.DownloadDatabase;
import video.download.core.db.VideoDbHelper;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.adblockplus.libadblockplus.R;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Handles clicks for the bottom edit bar, the action dialogs and the rename button through
 * onClick. Handles the per-item popup menu that the finished-downloads adapter opens through
 * onMenuItemClick.
 */
public class DownloadManagerActivity extends RootActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    /**
     * Used as the key under which the download listener is registered with the service's download
     * manager.
     */
    private final String logTag = DownloadManagerActivity.class.getSimpleName();
    private TextView copyUrlButton;
    /**
     * Both lists mix DownloadEntity and VideoTaskItem objects. Code throughout casts any element
     * that is not a DownloadEntity to VideoTaskItem, so no other type may be added.
     */
    private ArrayList<Object> downloadedItems = new ArrayList();
    private ArrayList<Object> downloadingItems = new ArrayList();
    /**
     * Rebuilt by refreshFileCategories as exactly six rows in a fixed order; its counts come from
     * downloadedItems.
     */
    private ArrayList<FileManagerEntity> fileCategories = new ArrayList();
    private RadioButton fileManagerRadio;
    private RadioButton downloadingRadio;
    private RadioButton downloadedRadio;
    private RadioGroup tabGroup;
    /**
     * Set after a successful request-code-100 result so that the next refreshTabs keeps the tab
     * the user is on; refreshTabs clears it again at its end, so only one refresh is affected.
     */
    private boolean suppressTabRestore = false;
    /**
     * Holds the hasSelection flag from the last updateSelectAllState call, that is, whether at
     * least one item is checked; the delete and multi-share actions do nothing while it is false.
     */
    private boolean allSelected;
    private RecyclerView downloadingListView;
    private RecyclerView downloadedListView;
    private RecyclerView fileManagerRecycler;
    private View detailLineTop;
    private View detailLineBottom;
    private DownloadListAdapter downloadingAdapter;
    private DownloadListAdapter2 downloadedAdapter;
    private FileListAdapter fileManagerAdapter;
    /**
     * Stays null until the service connection delivers the binder; reloadTasks checks for null
     * before asking it which entities are live.
     */
    private DownloadService.DownloadBinder downloadBinder;
    private SQLiteDatabase database;
    private DownloadDatabase downloadDao;
    /**
     * Message codes for the handler: refresh the tab titles, update one DownloadEntity row, or
     * redraw one of the three lists.
     */
    private final int MSG_REFRESH_TITLE = 0;
    private final int MSG_ITEM_CHANGED = 1;
    private final int MSG_DOWNLOADING_CHANGED = 2;
    private final int MSG_DOWNLOADED_CHANGED = 3;
    private final int MSG_FILE_MANAGER_CHANGED = 4;
    private View optionHomeView;
    private View downloadPathHome;
    private TextView selectAllButton;
    private TextView shareButton;
    private TextView cancelButton;
    private TextView renameButton;
    private TextView exitEditButton;
    private View noTaskView;
    private View newFolderView;
    private View downloadingLayout;
    private View downloadedLayout;
    private View fileManagerView;
    private TextView downloadPathView;
    private ImageView closeHintView;
    private TextView openSystemPermissionView;
    private RelativeLayout storagePermissionHint;
    private String downloadDirPath;
    /**
     * Taken from the "bookmarksUrl" intent extra; when present it opens the first action dialog,
     * and the dialog's share button parses the file this value points to.
     */
    private String bookmarksUrl;
    /**
     * These parsed pieces are kept as fields because the first dialog button parses them and a
     * later button of the second dialog reads h3Elements and paragraphElements again.
     */
    private Element dlElement;
    private Elements h3Elements;
    private Elements linkElements;
    private Elements paragraphElements;
    private ActionDialog menuDialog;
    private ActionDialog importDialog;
    private DownloadStatusReceiver statusReceiver;
    /**
     * For each H3 heading after the first, one list of DT groups; entries are appended on every
     * press of the pattern button and never cleared here.
     */
    private List<List<Elements>> parsedLinks = new ArrayList();

    /**
     * Static, so it outlives a single activity instance. moveToDownloaded sets it, and refreshTabs
     * then jumps to the finished tab when that tab has items. onDestroy and broadcast type 3 reset
     * it.
     */
    public static boolean needsRefresh = false;
    private CustomDialog renameDialog;

    /**
     * Binding completes asynchronously, and this callback runs on the main thread after onCreate
     * has built the adapters, so it can hand them the binder. Broadcast types 1 and 2 unbind and
     * rebind, which runs this method again.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = (DownloadService.DownloadBinder) service;

            // Entities loaded from the database do not carry live state, so each one the manager
            // reports as currently downloading is given state 1002, the same marking reloadTasks
            // applies when the binder already exists.
            for (int i = 0; i < downloadingItems.size(); i++) {
                if (downloadingItems.get(i) instanceof DownloadEntity) {
                    DownloadEntity entity = (DownloadEntity) downloadingItems.get(i);
                    if (downloadBinder.getDownloadManager().isDownloading(entity)) {
                        entity.state = 1002;
                    }
                }
            }

            // Paused, error, progress and started events are posted as MSG_ITEM_CHANGED so the
            // adapter is updated inside the handler. Completion moves the entity between lists
            // directly, and the waiting, canceled, deleted and all-complete events are ignored.
            DownloadListener downloadListener = new DownloadListener() {

                @Override
                public void onAllDownloadsComplete() {

                }

                @Override
                public void onDownloadPaused(DownloadEntity downloadEntity) {
                    Message message = new Message();
                    message.what = MSG_ITEM_CHANGED; //消息的标识
                    message.obj = downloadEntity;
                    handler.sendMessage(message);
                }

                @Override
                public void onDownloadComplete(DownloadEntity entity) {
                    // The timestamp is stamped again in addToDownloaded; moveToDownloaded then
                    // posts a title refresh so the tab counts follow the move.
                    entity.lastTimestamp = System.currentTimeMillis();
                    moveToDownloaded(entity);
                }

                @Override
                public void onDownloadError(DownloadEntity downloadEntity) {
                    Message message = new Message();
                    message.what = MSG_ITEM_CHANGED; //消息的标识
                    message.obj = downloadEntity;
                    handler.sendMessage(message);
                }

                @Override
                public void onDownloadProgress(DownloadEntity downloadEntity, String speed) {
                    Message message = new Message();
                    message.what = MSG_ITEM_CHANGED; //消息的标识
                    message.obj = downloadEntity;
                    handler.sendMessage(message);
                }

                @Override
                public void onDownloadStarted(DownloadEntity downloadEntity) {
                    Message message = new Message();
                    message.what = MSG_ITEM_CHANGED; //消息的标识
                    message.obj = downloadEntity;
                    handler.sendMessage(message);
                }

                @Override
                public void onDownloadWaiting(DownloadEntity downloadEntity) {

                }

                @Override
                public void onDownloadCanceled(DownloadEntity downloadEntity) {

                }

                @Override
                public void onDownloadDeleted(DownloadEntity downloadEntity) {

                }
            };
            // Each rebind registers a fresh listener under the same logTag key.
            downloadBinder.getDownloadManager().addListener(logTag, downloadListener);
            // The adapters receive the binder here, so any adapter action that needs the service
            // is available only once this callback has run.
            downloadingAdapter.setDownloadManager(downloadBinder);
            downloadedAdapter.setDownloadService(downloadBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_TITLE:
                    refreshTabs(); // 刷新 title
                    break;
                case MSG_ITEM_CHANGED: // 条目改变
                    // Only downloadType 0 entities reach the list, matching the type-0 queries in
                    // reloadTasks; other types are dropped silently.
                    DownloadEntity entity = (DownloadEntity) msg.obj;
                    if (entity.downloadType == 0) {
                        downloadingAdapter.updateOrAddItem(entity);
                    }
                    break;
                case MSG_DOWNLOADING_CHANGED: // 正在下载列表改变
                    if (downloadingAdapter != null) {
                        downloadingAdapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_DOWNLOADED_CHANGED: // 已经下载列表改变
                    if (downloadedAdapter != null) {
                        downloadedAdapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_FILE_MANAGER_CHANGED:
                    if (fileManagerAdapter != null) {
                        fileManagerAdapter.notifyDataSetChanged();
                    }
                    break;

            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 5000 is the request code openPermissionSettings passes when asking for all-files access.
        if (requestCode == 5000) {
            String dd = "onActivityResult：" + requestCode;
            // If storage permission is still missing, the method returns without reconfiguring
            // anything and without calling super.
            if (!BrowserUtils.hasPermissions(this, PermissionHelper.storagePermissions)) {
                return;
            }
            BrowserUtils.loadDatabaseData(this);
            PreferenceUtils.setManualStoragePermission(this, true);
            // Restricted devices store under the public Downloads directory, others under the
            // external storage root. Every derived path below is storageRoot + channelName +
            // separator; for example a root of R/ and a channel C give R/C/.
            if (com.tormetra.publiccode.util.BrowserUtils.isRestricted(this)) {
                AppConfig.storageRoot = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS) + File.separator;
                AppConfig.storageRoot = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS) + File.separator;
            } else {
                AppConfig.storageRoot = Environment.getExternalStorageDirectory() + File.separator;
            }
            AppConfig.packageNameKey = this.getPackageName();
            AppConfig.downloadDir = AppConfig.storageRoot + AppConfig.channelName + File.separator;
            AppConfig.cacheDir = AppConfig.storageRoot + AppConfig.channelName + File.separator;
            ClipboardHelper.dataDir = AppConfig.storageRoot + AppConfig.channelName + File.separator;
            // 执行存储设置
            BrowserUtils.setupDownloadConfig(this);
            DatabaseHelper.initPackagePath(this);
            DatabaseManager.setHelper(new DatabaseHelper(this));
            BookmarkOpenHelper.init(this);
            com.tormetra.publiccode.noveltranscode.bookmark.DatabaseHelper.init(new BookmarkOpenHelper(this));
            VideoDbHelper.init(this);
            AppServiceHolder.setDbHelper(new VideoDbHelper(this));

            CaptchaDbHelper captchaDbHelper = CaptchaDbHelper.openWithStorage(this, true);
            CaptchaDbManager.init(captchaDbHelper);
            CaptchaHelper.initDao(this);
            MediaFileUtils.downloadM3u8(null);

            BrowserUtils.saveDatabaseData(this);
            BrowserApplication.proxyEnabled = true;


            // Reopens the download database through the freshly set helper. If it is null, the
            // method returns and the lists keep their old contents.
            this.database = AppServiceHolder.getInstance(DownloadManagerActivity.this).getDatabase();
            if (database == null) {
                return;
            }
            this.downloadDao = new DownloadDatabase(database, this);
            // reloadTasks clears and refills both lists with DownloadEntity rows, and loadTasks
            // then appends the video tasks; running them in the other order would leave the lists
            // without the video tasks.
            reloadTasks();
            loadTasks(false);
            downloadedAdapter.setItems(downloadingItems);
            downloadedAdapter.setItems(downloadedItems);
            // Posts a redraw for all three lists and then hides the permission hint, since access
            // is now granted.
            handler.sendEmptyMessage(MSG_FILE_MANAGER_CHANGED);
            handler.sendEmptyMessage(MSG_DOWNLOADED_CHANGED);
            handler.sendEmptyMessage(MSG_DOWNLOADING_CHANGED);
            storagePermissionHint.setVisibility(View.GONE);
            return;
        } else if (resultCode == RESULT_OK && requestCode == 100) {
            suppressTabRestore = true;

            reloadTasks();
            loadTasks(false);
        }
        // Reached for every result except the request-5000 path, which returns early in all of its
        // branches.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Must run after downloadDao is set, because both list adapters are constructed with it.
     * setupRecyclerViews needs the three RecyclerViews found just before it is called, and
     * bindClickListeners needs the buttons found here.
     */
    private void initViews() {
        findViewById(R.id.backLay).setOnClickListener(this::onBackClick);
        setTitle(R.string.download_title);

        noTaskView = findViewById(R.id.download_no_task_rl);
        storagePermissionHint = findViewById(R.id.hintOpensetupStorePermission);
        openSystemPermissionView = findViewById(R.id.openSystemPermission);
        closeHintView = findViewById(R.id.closeHintView);
        // The storage hint is shown only when the user type is 1 or 2 and the storage permissions
        // are missing; every other case hides it.
        if (com.tormetra.publiccode.util.AppConfig.getAdapterAndroid11UserType(this) == 1 || com.tormetra.publiccode.util.AppConfig.getAdapterAndroid11UserType(this) == 2) {
            if (BrowserUtils.hasPermissions(this, PermissionHelper.storagePermissions)) {
                storagePermissionHint.setVisibility(View.GONE);
            } else {
                storagePermissionHint.setVisibility(View.VISIBLE);
            }
        } else {
            storagePermissionHint.setVisibility(View.GONE);
        }
        openSystemPermissionView.setOnClickListener(this::openPermissionSettings);
        closeHintView.setOnClickListener(this::hideStoragePermissionHint);
        // 正在下载
        downloadingListView = findViewById(R.id.downloading_listView);
        // 已经下载
        downloadedListView = findViewById(R.id.downloaded_listView);
        fileManagerRecycler = findViewById(R.id.downloaded_file_manager_recyclerview);
        setupRecyclerViews();
        // 布局
        downloadingLayout = findViewById(R.id.downloading_relativeLayout);    // 正在下载布局
        downloadedLayout = findViewById(R.id.downloaded_relativeLayout);    // 已经下载布局
        fileManagerView = findViewById(R.id.downloaded_file_manager);    // 文件管理器
        detailLineTop = findViewById(R.id.activity_download_detail_line1);
        detailLineBottom = findViewById(R.id.activity_download_detail_line2);
        // 初始化正在下载Adapter
        downloadingAdapter = new DownloadListAdapter(this, downloadingItems, downloadDao);
        // Items in the downloading list cannot be shared or renamed, so both the allowShare and
        // the missing-file arguments are passed as false; a non-zero count only enables the delete
        // colour.
        downloadingAdapter.setSelectionListener(new AgreementListener() {

            @Override
            public void onItemChecked(int checkedCount, boolean isAllSelected) {
                updateSelectAllState(checkedCount > 0, isAllSelected, false, false);
            }

            @Override
            public void onConfirm() {
                setBottomBarState(1);
            }
        });
        downloadedAdapter = new DownloadListAdapter2(this, downloadedItems, downloadDao);
        // Exactly one of the two entries is removed: when the flag is false the
        // document-conversion entry goes, otherwise the share entry goes. The remaining choices
        // are handled in onMenuItemClick.
        downloadedAdapter.setActionListener(new OnItemSelectListener() {
            @Override
            public void onItemSelect(View view, int type, boolean itemCount) {
                PopupMenu popupMenu = new PopupMenu(DownloadManagerActivity.this, view);
                popupMenu.getMenuInflater().inflate(R.menu.browser_download_broad_item_configuration, popupMenu.getMenu());
                if (!itemCount) {
                    popupMenu.getMenu().removeItem(R.id.broad_configuration_document_conversion);
                } else {
                    popupMenu.getMenu().removeItem(R.id.broad_configuration_share);
                }
                popupMenu.setOnMenuItemClickListener(DownloadManagerActivity.this);
                popupMenu.show();
            }
        });
        // 初始化已经下载Adapter
        downloadedAdapter.setSelectionListener(new AgreementListener() {
            @Override
            public void onItemChecked(int checkedCount, boolean isAllSelected) {
                // Becomes true as soon as any selected item has no file on disk: findLocalFile is
                // used for DownloadEntity and getCachedVideoFile for video tasks. Passed as the
                // fourth argument, it greys out share and rename and makes them unclickable.
                boolean canShare = false;
                for (Object item : downloadedAdapter.getSelectedItems()) {
                    if (item instanceof DownloadEntity) {
                        DownloadEntity entity = (DownloadEntity) item;
                        File localFile = findLocalFile(entity.FileName);
                        if (localFile == null) {
                            canShare = true;
                        }
                    } else {
                        VideoTaskItem taskItem = (VideoTaskItem) item;
                        File file = DownloadVideoUtil.getCachedVideoFile(taskItem);
                        if (file == null) {
                            canShare = true;
                        }
                    }
                }
                // The third argument is true only when exactly one item is selected, which is what
                // gives rename its enabled colour.
                updateSelectAllState(checkedCount > 0, isAllSelected, downloadedAdapter.getSelectedItems().size() == 1, canShare);
            }

            @Override
            public void onConfirm() {
                setBottomBarState(1);
            }
        });
        // 初始化文件管理器Adapter
        fileManagerAdapter = new FileListAdapter(this, fileCategories);
        downloadingListView.setAdapter(downloadingAdapter);
        downloadedListView.setAdapter(downloadedAdapter);
        fileManagerRecycler.setAdapter(fileManagerAdapter);
        downloadingRadio = (RadioButton) findViewById(R.id.activity_download_manager_downloading);
        downloadedRadio = (RadioButton) findViewById(R.id.activity_download_manager_downloaded);
        fileManagerRadio = findViewById(R.id.activity_download_manager_file_manager);
        tabGroup = (RadioGroup) findViewById(R.id.activity_download_manager_rg);
        tabGroup.setOnCheckedChangeListener((group, checkedId) -> onTabChanged(group, checkedId));
        selectAllButton = (TextView) findViewById(R.id.linear_download_select_all);
        shareButton = (TextView) findViewById(R.id.linear_select_download_shape);
        cancelButton = (TextView) findViewById(R.id.linear_download_cancel);
        exitEditButton = (TextView) findViewById(R.id.activity_download_exit_edit);
        optionHomeView = findViewById(R.id.linear_download_option_home);
        downloadPathHome = findViewById(R.id.relative_download_path_home);
        newFolderView = findViewById(R.id.relative_bottomview_new_folder);
        newFolderView.setOnClickListener(this);
        downloadPathView = (TextView) findViewById(R.id.tv_download_path);
        // Package directory under the storage root; for example root R/, channel C and package key
        // P give R/C/P/. It is shown to the user, copied by the copy button and used as the base
        // path when sharing a DownloadEntity.
        downloadDirPath = AppConfig.storageRoot + AppConfig.channelName + File.separator + AppConfig.packageNameKey + File.separator;
        downloadPathView.setText("下载目录：" + downloadDirPath);
        copyUrlButton = (TextView) findViewById(R.id.btn_copy_download_url);
        downloadPathHome.setVisibility(View.VISIBLE);
        renameButton = (TextView) findViewById(R.id.linear_download_select_rename);
        // Reads the "result" extra, defaulting to -1. refreshTabs treats 0 as the downloading tab,
        // 1 as the finished tab, and anything else as a choice based on which list has items.
        initialTab = getIntent().getIntExtra("result", -1);
    }

    /**
     * Builds the path from the storage root, the channel and the running app's package name,
     * rather than packageNameKey. Returns null when nothing exists at that path, and callers treat
     * null as a missing file.
     */
    private File findLocalFile(String fileName) {
        String path = AppConfig.storageRoot + AppConfig.channelName + File.separator +
            AppContextProvider.getInstance().getApp().getPackageName() + File.separator + fileName;
        File file = new File(path);
        if (file.exists()) {
            return file;
        }
        return null;
    }

    /**
     * Runs each time the checked radio button changes. It bolds the active tab, swaps the divider
     * lines, shows one layout or the no-task view when that list is empty, and recounts categories
     * for the file tab.
     */
    private void onTabChanged(RadioGroup group, int checkedId) {

        if (downloadingRadio.isChecked()) {
            downloadingRadio.setTypeface(Typeface.DEFAULT_BOLD);
            downloadedRadio.setTypeface(null);
            fileManagerRadio.setTypeface(null);
            detailLineTop.setVisibility(View.INVISIBLE);
            detailLineBottom.setVisibility(View.VISIBLE);
            downloadedLayout.setVisibility(View.GONE);
            fileManagerView.setVisibility(View.GONE);
            if (downloadingItems.size() > 0) {
                noTaskView.setVisibility(View.GONE);
                downloadingLayout.setVisibility(View.VISIBLE);
            } else {
                downloadingLayout.setVisibility(View.GONE);
                noTaskView.setVisibility(View.VISIBLE);
            }
        } else if (downloadedRadio.isChecked()) {
            downloadingRadio.setTypeface(null);
            downloadedRadio.setTypeface(Typeface.DEFAULT_BOLD);
            fileManagerRadio.setTypeface(null);
            detailLineTop.setVisibility(View.INVISIBLE);
            detailLineBottom.setVisibility(View.INVISIBLE);
            downloadingLayout.setVisibility(View.GONE);
            fileManagerView.setVisibility(View.GONE);
            if (downloadedItems.size() > 0) {
                noTaskView.setVisibility(View.GONE);
                downloadedLayout.setVisibility(View.VISIBLE);
            } else {
                downloadedLayout.setVisibility(View.GONE);
                noTaskView.setVisibility(View.VISIBLE);
            }
        } else if (fileManagerRadio.isChecked()) {
            downloadingRadio.setTypeface(null);
            downloadedRadio.setTypeface(null);
            fileManagerRadio.setTypeface(Typeface.DEFAULT_BOLD);
            detailLineTop.setVisibility(View.VISIBLE);
            detailLineBottom.setVisibility(View.INVISIBLE);
            noTaskView.setVisibility(View.GONE);
            downloadingLayout.setVisibility(View.GONE);
            downloadedLayout.setVisibility(View.GONE);
            fileManagerView.setVisibility(View.VISIBLE);
            refreshFileCategories();
        }

        // Runs last because exitSelectMode picks its reset path from the layout visibility set
        // just above; switching tabs therefore always drops any selection.
        exitSelectMode();
    }

    /**
     * Clears both lists and loads only type-0 DownloadEntity rows, so it must come before
     * loadTasks, which appends the video tasks.
     */
    private void reloadTasks() {
        downloadedItems.clear();
        downloadingItems.clear();
        downloadedItems.addAll(downloadDao.getDownloadsByType(0));
        downloadingItems.addAll(downloadDao.getUnfinishedDownloads(0));
        for (int i = 0; i < downloadingItems.size(); i++) {
            DownloadEntity downloadingItem = (DownloadEntity) downloadingItems.get(i);
            boolean isExitFile = com.my.browserplus.utils.FileUtils.fileExists(AppConfig.storageRoot + AppConfig.channelName + File.separator + AppConfig.packageNameKey + File.separator + downloadingItem.FileName);
            // An unfinished entry that has already received bytes but whose file exists in neither
            // the package directory nor the Android download directory is deleted from the
            // database and from the list. Entries with downloadSize 0 are kept even without a
            // file.
            if (!isExitFile && downloadingItem.downloadSize > 0) {
                boolean fileExists = com.my.browserplus.utils.FileUtils.fileExists(BrowserApplication.storagePath + AppConfig.androidDownloadDir + downloadingItem.FileName);
                if (!fileExists) {
                    downloadDao.deleteDownload(downloadingItem);
                    // Decrementing the index keeps the loop from skipping an element. With [A, B,
                    // C], removing B at i = 1 sets i to 0, the loop increments it to 1, and C, now
                    // at index 1, is checked next.
                    downloadingItems.remove(i);
                    // 删除后下一项移到当前位置
                    i--;
                    if (downloadingAdapter != null) {
                        handler.sendEmptyMessage(MSG_DOWNLOADING_CHANGED);
                    }
                }
            }
        }

        // Applies the same live-state marking as onServiceConnected. On first load the binder is
        // usually still null because binding completes asynchronously, and the connection callback
        // covers that case.
        if (downloadBinder != null) {
            for (int i = 0; i < downloadingItems.size(); i++) {
                boolean isDownloading = downloadBinder.getDownloadManager().isDownloading((DownloadEntity) downloadingItems.get(i));
                if (isDownloading) {
                    DownloadEntity downloadingItem = (DownloadEntity) downloadingItems.get(i);
                    downloadingItem.state = 1002;
                }
            }
        }
    }

    /**
     * Appends the unfinished and finished video tasks to the lists, so it must follow a
     * reloadTasks call; without the clear, the same tasks would be added twice. Only onCreate
     * passes true, so the video listener is registered once per activity.
     */
    private void loadTasks(boolean registerListener) {
        downloadingItems.addAll(downloadDao.getUnfinishedVideoTasks());
        downloadedItems.addAll(downloadDao.getCompletedVideoTasks());
        if (registerListener) {
            registerVideoListener();
        }
        handler.sendEmptyMessage(MSG_REFRESH_TITLE);
    }

    //添加到已下载
    private void addToDownloaded(Object item) {
        if (item instanceof DownloadEntity) {
            DownloadEntity entity = (DownloadEntity) item;
            entity.lastTimestamp = System.currentTimeMillis();
        } else if (item instanceof VideoTaskItem) {
            VideoTaskItem taskItem = (VideoTaskItem) item;
            taskItem.setDownloadTime(System.currentTimeMillis());
        }
        downloadedItems.add(0, item);
    }

    //移动 item 到已下载
    private void moveToDownloaded(Object item) {
        needsRefresh = true;
        String url;
        if (item instanceof DownloadEntity) {
            DownloadEntity entity = (DownloadEntity) item;
            url = entity.Url;
        } else {
            VideoTaskItem taskItem = (VideoTaskItem) item;
            url = taskItem.getUrl();
        }
        for (int i = downloadingItems.size() - 1; i >= 0; i--) {
            Object taskItem = downloadingItems.get(i);
            if (taskItem instanceof DownloadEntity && ((DownloadEntity) taskItem).Url.equals(url)) {
                downloadingItems.remove(taskItem);
                break;
            } else if (taskItem instanceof VideoTaskItem && ((VideoTaskItem) taskItem).getUrl().equals(url)) {
                downloadingItems.remove(taskItem);
                break;
            }
        }
        addToDownloaded(item);
        handler.sendEmptyMessage(MSG_REFRESH_TITLE);
    }

    /*
     * 设置底部栏状态
     * @param state ：0 下载路径，1 删除和全选按钮，2 新建文件夹
     */
    private void setBottomBarState(int state) {
        if (state == 0) {
            downloadPathHome.setVisibility(View.VISIBLE);
            exitEditButton.setVisibility(View.GONE);
            optionHomeView.setVisibility(View.GONE);
            newFolderView.setVisibility(View.GONE);
            downloadedAdapter.setSelectMode(false);
        } else if (state == 1) {
            downloadPathHome.setVisibility(View.GONE);
            exitEditButton.setVisibility(View.VISIBLE);
            optionHomeView.setVisibility(View.VISIBLE);
            newFolderView.setVisibility(View.GONE);
            renameButton.setVisibility(downloadingRadio.isChecked() ? View.GONE : View.GONE);
            shareButton.setVisibility(downloadingRadio.isChecked() ? View.GONE : View.GONE);
        } else if (state == 2) {
            downloadPathHome.setVisibility(View.GONE);
            exitEditButton.setVisibility(View.GONE);
            optionHomeView.setVisibility(View.GONE);
            newFolderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turning off change animations lets frequent progress notifications redraw a row in place
     * instead of cross-fading it. Nested scrolling is disabled on all three lists.
     */
    private void setupRecyclerViews() {
        WrapContentManager downloadingLayoutManager = new WrapContentManager(this, RecyclerView.VERTICAL, false);
        downloadingListView.setNestedScrollingEnabled(false);
        downloadingListView.setLayoutManager(downloadingLayoutManager);
        RecyclerView.ItemAnimator itemAnimator = downloadingListView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        WrapContentManager downloadedLayoutManager = new WrapContentManager(this, RecyclerView.VERTICAL, false);
        downloadedListView.setNestedScrollingEnabled(false);
        downloadedListView.setLayoutManager(downloadedLayoutManager);
        RecyclerView.ItemAnimator downloadedAnimator = downloadedListView.getItemAnimator();
        if (downloadedAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) downloadedAnimator).setSupportsChangeAnimations(false);
        }

        WrapContentManager fileLayoutManager = new WrapContentManager(this, RecyclerView.VERTICAL, false);
        fileManagerRecycler.setNestedScrollingEnabled(false);
        fileManagerRecycler.setLayoutManager(fileLayoutManager);
        RecyclerView.ItemAnimator fileAnimator = fileManagerRecycler.getItemAnimator();
        if (fileAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) fileAnimator).setSupportsChangeAnimations(false);
        }

    }

    /**
     * Must run after initViews, which looks up these buttons; the new-folder view is wired
     * separately inside initViews.
     */
    private void bindClickListeners() {
        selectAllButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        renameButton.setOnClickListener(this);
        exitEditButton.setOnClickListener(this);
        copyUrlButton.setOnClickListener(this);
    }

    /**
     * Clears select mode and the adapters' URL sets, then unchecks the items of whichever list is
     * visible and hands that list back to its adapter. The bottom bar returns to the path view, or
     * to the new-folder bar on the file tab.
     */
    private void exitSelectMode() {
        downloadingAdapter.setSelectMode(false);
        downloadedAdapter.setSelectMode(false);
        downloadingAdapter.clearRemovedUrls();
        downloadedAdapter.clearProcessedUrls();
        if (downloadingLayout.getVisibility() == View.VISIBLE) {
            for (Object downloadingItem : this.downloadingItems) {
                if (downloadingItem instanceof DownloadEntity) {
                    ((DownloadEntity) downloadingItem).setSelect(false);
                } else {
                    ((VideoTaskItem) downloadingItem).setSelect(false);
                }
            }
            downloadingAdapter.setItems(downloadingItems);
            setBottomBarState(0);
        } else if (downloadedLayout.getVisibility() == View.VISIBLE) {
            for (Object downloadedItem : this.downloadedItems) {
                if (downloadedItem instanceof DownloadEntity) {
                    ((DownloadEntity) downloadedItem).setSelect(false);
                } else {
                    ((VideoTaskItem) downloadedItem).setSelect(false);
                }
            }
            downloadedAdapter.setItems(downloadedItems);
            setBottomBarState(0);
        } else if (fileManagerView.getVisibility() == View.VISIBLE) {
            setBottomBarState(2);
        } else {
            setBottomBarState(0);
        }
    }

    /**
     * The label reads "取消全选" when every item is checked and "全选" otherwise. When the selection
     * holds an item without a file, share and rename take the disabled colour (download_tv_shape_y
     * at night, download_tv_shape_n by day) and stop responding; otherwise share follows
     * hasSelection and rename follows allowShare.
     */
    private void updateSelectAllState(boolean hasSelection, boolean allChecked, boolean allowShare, boolean selectionHasUnownedItems) {
        selectAllButton.setText(allChecked ? "取消全选" : "全选");
        selectAllButton.setTextColor(getResources().getColor(
            BrowserApplication.nightMode ? R.color.login_tv : R.color.tv_title_color));
        if (selectionHasUnownedItems) {
            int color = BrowserApplication.nightMode
                ? getResources().getColor(!selectionHasUnownedItems ? R.color.login_tv : R.color.download_tv_shape_y)
                : getResources().getColor(selectionHasUnownedItems ? R.color.download_tv_shape_n : R.color.tv_title_color);
            shareButton.setTextColor(color);
            renameButton.setTextColor(color);
            shareButton.setClickable(false);
            renameButton.setClickable(false);
        } else {
            int shareColor;
            int renameColor;
            if (BrowserApplication.nightMode) {
                shareColor = getResources().getColor(hasSelection ? R.color.login_tv : R.color.download_tv_shape_y);
                renameColor = getResources().getColor(allowShare ? R.color.login_tv : R.color.download_tv_shape_y);
            } else {
                shareColor = getResources().getColor(hasSelection ? R.color.tv_title_color : R.color.download_tv_shape_n);
                renameColor = getResources().getColor(allowShare ? R.color.tv_title_color : R.color.download_tv_shape_n);
            }
            shareButton.setTextColor(shareColor);
            renameButton.setTextColor(renameColor);
            shareButton.setClickable(true);
            renameButton.setClickable(true);
        }

        // The delete button's colour depends only on hasSelection, and the same value becomes
        // allSelected, which gates the delete and share actions.
        int sy = BrowserApplication.nightMode
            ? getResources().getColor(hasSelection ? R.color.login_tv : R.color.download_tv_shape_y)
            : getResources().getColor(hasSelection ? R.color.tv_title_color : R.color.download_tv_shape_n);
        cancelButton.setTextColor(sy);
        allSelected = hasSelection;
    }

    /**
     * Type-3 action dialog opened for a bookmark file. Its confirm button just closes it, and its
     * share button parses the file and opens the import dialog.
     */
    private void showMoreDialog() {
        ActionDialog.Builder builder = new ActionDialog.Builder(this);
        builder.setClickListener(this);
        builder.setType(3);
        menuDialog = builder.build();
        menuDialog.show();
    }

    /**
     * Type-5 dialog listing the parsed headings and links; its pattern button collects DT groups
     * into parsedLinks.
     */
    private void showLinkImportDialog(Elements headings, Elements lines) {
        ActionDialog.Builder builder = new ActionDialog.Builder(this);
        builder.setClickListener(this);
        builder.setType(5);
        builder.setElements(headings, lines);
        importDialog = builder.build();
        importDialog.show();
    }

    /**
     * Counts only finished items. Each item lands in exactly one category, checked in order: video
     * by name or URL, apk, audio by name or URL, document, archive, and finally other. Items with
     * an empty file name are not counted at all.
     */
    private void refreshFileCategories() {
        int apkCount = 0;
        int videoCount = 0;
        int audioCount = 0;
        int docCount = 0;
        int otherCount = 0;
        int compressCount = 0;

        for (int i = 0; i < this.downloadedItems.size(); i++) {
            Object item = downloadedItems.get(i);
            String fileName = null;
            String url = null;
            if (item instanceof DownloadEntity) {
                DownloadEntity entity = (DownloadEntity) item;
                fileName = entity.FileName;
                url = entity.getUrl();
            } else if (item instanceof VideoTaskItem) {
                VideoTaskItem taskItem = (VideoTaskItem) item;
                fileName = taskItem.getFileName();
                url = taskItem.getUrl();
            }
            if (TextUtils.isEmpty(fileName)) {
                continue;
            }
            if (MediaFileUtils.isVideoFile(fileName) || MediaFileUtils.isVideoUrl(url)) {
                videoCount++;
            } else if (MediaFileUtils.isApkFile(fileName)) {
                apkCount++;
            } else if (MediaFileUtils.isAudioFile(fileName) || MediaFileUtils.isAudioUrl(url)) {
                audioCount++;
            } else if (MediaFileUtils.isDocumentFile(fileName)) {
                docCount++;
            } else if (MediaFileUtils.isArchiveFile(fileName)) {
                compressCount++;
            } else {
                otherCount++;
            }
        }
        fileCategories.clear();
        // The rows are built in a fixed order: 0 install packages, 1 video, 2 audio, 3 documents,
        // 4 archives, 5 other. For example, two apks and one mp4 give counts 2, 1, 0, 0, 0, 0.
        for (int i = 0; i < 6; i++) {
            FileManagerEntity fileManagerEntity = new FileManagerEntity();
            if (i == 0) {
                fileManagerEntity.setCategryName("安装包");
                fileManagerEntity.setCategryNum(apkCount);
            } else if (i == 1) {
                fileManagerEntity.setCategryName("视频");
                fileManagerEntity.setCategryNum(videoCount);
            } else if (i == 2) {
                fileManagerEntity.setCategryName("音频");
                fileManagerEntity.setCategryNum(audioCount);
            } else if (i == 3) {
                fileManagerEntity.setCategryName("文档");
                fileManagerEntity.setCategryNum(docCount);
            } else if (i == 4) {
                fileManagerEntity.setCategryName("压缩文件");
                fileManagerEntity.setCategryNum(compressCount);
            } else {
                fileManagerEntity.setCategryName("其它");
                fileManagerEntity.setCategryNum(otherCount);
            }
            fileCategories.add(fileManagerEntity);
        }

        if (fileManagerAdapter != null) {
            handler.sendEmptyMessage(MSG_FILE_MANAGER_CHANGED);
        }
    }

    /**
     * 重命名选中的已下载条目
     *
     * @param item     选中的条目
     * @param position 对话框返回的结果，1 表示确认
     * @param newName  新名字
     */
    private void renameDownloadTask(Object item, int position, String newName) {
        if (position == 1 && !TextUtils.isEmpty(newName)) {
            if (item instanceof DownloadEntity) {
                DownloadEntity entity = (DownloadEntity) item;
                // When the app has no extra path, the default package directory under the storage
                // root is used; otherwise the app's storage path is used.
                String downloadDir = AppContextProvider.getInstance().getApp().getExtraPath() == null ?
                    AppConfig.storageRoot + AppConfig.channelName + File.separator + AppContextProvider.getInstance().getApp().getPackageName() + File.separator
                    : AppContextProvider.getInstance().getApp().getStoragePath();
                boolean isRename = FileUtils.renameFile(downloadDir + entity.getFileName(), downloadDir + newName);
                String url = entity.getUrl();
                boolean isUpdateUrlName = isRename && downloadDao.updateDownloadFileName(url, newName);
                // If the file was renamed but the database update failed, the file is renamed back
                // so the disk and the record keep the same name. The dialog then stays open
                // because the success branch below does not run.
                if (isRename && !isUpdateUrlName) {
                    FileUtils.renameFile(downloadDir + newName, downloadDir + entity.getFileName());
                }
                if (isRename && isUpdateUrlName) {
                    entity.setFileName(newName);
                    handler.sendEmptyMessage(MSG_DOWNLOADED_CHANGED);

                    renameDialog.dismiss();
                }
            } else {
                // Video tasks only get their stored name changed here; no file on disk is renamed
                // by this branch.
                VideoTaskItem taskItem = (VideoTaskItem) item;
                taskItem.setFileName(newName);
                String url = taskItem.getUrl();
                boolean updateFileName = downloadDao.updateVideoFileName(url, newName);
                if (updateFileName) {
                    handler.sendEmptyMessage(MSG_DOWNLOADED_CHANGED);

                    renameDialog.dismiss();
                }
            }

        } else {
            renameDialog.dismiss();
        }
    }

    /**
     * One handler serves the bottom edit bar, the copy and new-folder views, and the buttons of
     * both action dialogs; view ids not listed are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_confirm_confirm:
                menuDialog.dismiss();
                break;
            case R.id.dialog_confirm_share:
                try {
                    String[] urls = bookmarksUrl.split("storage");
                    String path = "storage" + urls[1];
                    File input = new File(path);
                    Document document = Jsoup.parse(input, "UTF-8", "");
                    Elements dtList = document.getElementsByTag("DL");
                    // Uses the second DL element. A file with fewer than two, or a URL without
                    // "storage", throws an IndexOutOfBoundsException that is caught, and the first
                    // dialog is closed in every case.
                    dlElement = dtList.get(1);
                    h3Elements = dlElement.getElementsByTag("H3");
                    linkElements = dlElement.getElementsByTag("A");
                    paragraphElements = dlElement.getElementsByTag("p");
                    showLinkImportDialog(h3Elements, linkElements);
                } catch (IOException | IndexOutOfBoundsException exception) {
                    exception.printStackTrace();
                }
                menuDialog.dismiss();
                break;
            case R.id.dialog_confirm_vip:
                importDialog.dismiss();
                break;
            case R.id.dialog_confirm_pattern:
                // For each heading from index 1 on, the paragraph at the same index is scanned.
                // Each child whose HTML contains "<DT><A" contributes its DT elements, and the
                // groups for one heading form one entry in parsedLinks.
                if (h3Elements.size() != 0) {
                    for (int i = 1; i < h3Elements.size(); i++) {
                        Element elelement = paragraphElements.get(i);
                        List<Elements> ultraLinks = new ArrayList<>();
                        for (int j = 0; j < elelement.childrenSize(); j++) {
                            Element element = elelement.child(j);
                            if (element.toString().contains("<DT><A")) {
                                Elements chrielements = element.getElementsByTag("DT");
                                ultraLinks.add(chrielements);
                            }
                        }
                        parsedLinks.add(ultraLinks);
                    }
                }
                importDialog.dismiss();
                break;
            //全选按钮
            case R.id.linear_download_select_all:
                // Whenever the finished layout is hidden, the downloading adapter is toggled. The
                // toggle's result is used both as "has selection" and "all checked", and only the
                // finished list can report missing files.
                boolean toSelectionComplete;
                boolean hasMissingFiles = false;
                if (downloadedLayout.getVisibility() == View.GONE) {
                    toSelectionComplete = downloadingAdapter.toggleSelectAll();
                } else {
                    toSelectionComplete = downloadedAdapter.toggleSelectAll();
                    hasMissingFiles = downloadedAdapter.hasMissingFiles();
                }
                updateSelectAllState(toSelectionComplete, toSelectionComplete, false, hasMissingFiles);
                break;
            case R.id.linear_select_download_shape:
                //分享选中
                shareSelected();
                break;
            case R.id.linear_download_cancel:
                // Deletion is requested only when something is selected; the downloading adapter
                // shows its own dialog, and the finished adapter confirms a batch delete.
                if (!allSelected) {
                    // 没有列表选中
                    // 不执行任何事情
                } else if (downloadedLayout.getVisibility() == View.GONE) {
                    downloadingAdapter.showDeleteDialog();
                } else {
                    downloadedAdapter.confirmBatchDelete();
                }
                break;
            case R.id.relative_bottomview_new_folder:
                Toast.makeText(this, "该功能尚在开发中，即将上线", Toast.LENGTH_SHORT).show();
                BrowserUtils.showGlobalToast("download_manager_click_new_folder");
                break;
            case R.id.linear_download_select_rename:
                // Rename needs exactly one selected finished item and no rename dialog already
                // showing. The lambda captures that item, so the dialog's result applies to it
                // even if the selection changes afterwards.
                List<Object> selectedItems = downloadedAdapter.getSelectedItems();
                if (selectedItems.size() != 1) {
                    return;
                }
                if (renameDialog != null && renameDialog.isShowing()) {
                    return;
                }

                Object selectedItem = selectedItems.get(0);
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setType(3);
                builder.setFilenameListener((position, newName) -> {
                    renameDownloadTask(selectedItem, position, newName);
                });
                builder.setDefaultFileName(selectedItem instanceof DownloadEntity ? ((DownloadEntity) selectedItem).getFileName() : ((VideoTaskItem) selectedItem).getFileName());
                renameDialog = builder.create();
                renameDialog.show();

                break;
            case R.id.activity_download_exit_edit:
                exitSelectMode();
                break;
            case R.id.btn_copy_download_url:
                // 显示toast提示用户已经复制到了粘贴板上
                ClipboardHelper.copyToClipboard(this, "Label", downloadDirPath);
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(2131820553);
        if (!AppConfig.isLoggedIn) {
            com.tormetra.publiccode.util.BrowserUtils.startActivitySafely(this, new Intent(this, SplashActivity.class));
            finish();
            return;
        }
        this.database = AppServiceHolder.getInstance(this).getDatabase();
        if (database == null) {
            return;
        }
        this.downloadDao = new DownloadDatabase(database, this);
        // Binding is started before the views exist. This is fine because the connection callback
        // arrives later on the main thread, after onCreate has returned and the adapters are
        // built.
        bindService(new Intent(getApplicationContext(), DownloadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        initViews();
        // Reads the bookmark extra after initViews, so the dialog it may open has a laid-out
        // activity behind it.
        handleBookmarkUrl();
        reloadTasks();
        loadTasks(true);
        bindClickListeners();
        // Listens for the app's refresh broadcast. From Android 13 (TIRAMISU) on, registration
        // must state whether other apps may send to the receiver, and here it is not exported.
        IntentFilter filter = new IntentFilter("cy.browser.core.controller.sendbroadrefreshui");
        statusReceiver = new DownloadStatusReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(statusReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            needsRefresh = false;
            unregisterReceiver(statusReceiver);
            unbindService(serviceConnection);
            VideoCacheManager.getInstance().removeListener(videoTaskListener);
        } catch (Exception e) {
            // 接收器或服务可能尚未注册
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_manage_download;
    }

    /**
     * Called only from loadTasks(true), so onCreate adds this listener once; onDestroy removes it.
     */
    private void registerVideoListener() {
        VideoCacheManager.getInstance().addListener(videoTaskListener);
    }

    /**
     * Unlike the service listener, these callbacks call the adapter directly instead of posting to
     * the handler. Most events hand the task to updateOrAddItem; speed, removed and updated events
     * are ignored.
     */
    private VideoTaskListener videoTaskListener = new VideoTaskListener() {
        @Override
        public void onTaskWaiting(VideoTaskItem task) {
            if (downloadingAdapter != null) {
                downloadingAdapter.updateOrAddItem(task);
            }
        }

        @Override
        public void onTaskStarted(VideoTaskItem task) {
            if (downloadingAdapter != null) {
                downloadingAdapter.updateOrAddItem(task);
            }
        }

        @Override
        public void onTaskPaused(VideoTaskItem task) {
            if (downloadingAdapter != null) {
                downloadingAdapter.updateOrAddItem(task);
            }
        }

        @Override
        public void onTaskProgress(VideoTaskItem task) {
            if (downloadingAdapter != null) {
                String sudu = "speed：" + task.getSpeed() + "_" + Thread.currentThread().getId();
                downloadingAdapter.updateOrAddItem(task);
            }
        }

        @Override
        public void onTaskSpeedChanged(VideoTaskItem task) {

        }

        @Override
        public void onTaskCompleted(VideoTaskItem task) {
            // A task that finishes without a cached video file stays in the downloading list; only
            // a task with a file is moved to the finished list.
            File localFile = DownloadVideoUtil.getCachedVideoFile(task);
            if (localFile == null) return;
            moveToDownloaded(task);
        }

        @Override
        public void onTaskError(VideoTaskItem task) {
            String download = "onDownloadError: " + task.getSpeed();

            if (downloadingAdapter != null) {
                downloadingAdapter.updateOrAddItem(task);
            }
        }

        @Override
        public void onTaskCanceled(VideoTaskItem task) {
            if (downloadingAdapter != null) {
                downloadingAdapter.updateOrAddItem(task);
            }
        }

        @Override
        public void onTaskResumed(VideoTaskItem task) {
            if (downloadingAdapter != null) {
                downloadingAdapter.updateOrAddItem(task);
            }
        }

        @Override
        public void onTaskRemoved(VideoTaskItem task) {

        }

        @Override
        public void onTaskUpdated(VideoTaskItem task) {

        }

        @Override
        public void onTaskDeleted(VideoTaskItem task) {
            if (downloadingAdapter != null) {
                downloadingAdapter.updateOrAddItem(task);
            }
        }
    };

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Works only while something is selected. More than one item shows a toast, and a single
     * DownloadEntity is shared from downloadDirPath through the app's ".fileprovider" authority.
     * Video tasks are not shared from multi-select.
     */
    private void shareSelected() {
        List<Object> selectedItems = downloadedAdapter.getSelectedItems();
        if (selectedItems == null) {
            return;
        }
        //有选中时，先判断是否选中了多个
        if (allSelected) {
            if (selectedItems.size() > 1) {
                Toast.makeText(this, "单次只能分享一个文件", Toast.LENGTH_SHORT).show();
            } else if (selectedItems.size() == 1) {
                //进行分享
                Object item = selectedItems.get(0);
                if (item instanceof DownloadEntity) {
                    DownloadEntity entity = (DownloadEntity) item;
                    String fileName = entity.getFileName();
                    com.tormetra.publiccode.util.BrowserUtils.
                        shareFile(this, fileName, downloadDirPath + fileName, getPackageName() + ".fileprovider");
                } else {
                    Toast.makeText(this, "暂不支持分享该文件", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Acts on the finished item last tapped in the adapter and returns false for every menu entry.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.broad_configuration_share:
                shareCurrent();
                break;
            case R.id.broad_configuration_reset:
                // Does nothing when no item was tapped or a rename dialog is already showing;
                // otherwise it opens a name dialog prefilled with the current name.
                Object selectedItem = downloadedAdapter.getLastTappedItem();
                if (selectedItem == null) {
                    return false;
                }
                if (renameDialog != null && renameDialog.isShowing()) {
                    return false;
                }

                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setType(3);
                builder.setFilenameListener((position, newName) -> {
                    renameDownloadItem(selectedItem, position, newName);
                });
                builder.setDefaultFileName(selectedItem instanceof DownloadEntity ? ((DownloadEntity) selectedItem).getFileName() : ((VideoTaskItem) selectedItem).getFileName());
                renameDialog = builder.create();
                renameDialog.show();

                break;
            case R.id.broad_configuration_document_conversion:
                // Conversion starts only for a video task that has a cached video file. When the
                // dialog reports state 3, the finished list is redrawn.
                M3u8ConvertDialog dialog = new M3u8ConvertDialog();
                if (downloadedAdapter.getLastTappedItem() instanceof VideoTaskItem) {
                    VideoTaskItem item1 = (VideoTaskItem) downloadedAdapter.getLastTappedItem();
                    File localFile = DownloadVideoUtil.getCachedVideoFile(item1);
                    if (localFile != null) {
                        dialog.startConvert(this, localFile.getAbsolutePath(), item1.getFileName(), item1.getUrl(), new M3u8ConvertDialog.ConvertListener() {
                            @Override
                            public void onStateChanged(int state) {
                                if (state == 3) {
                                    handler.sendEmptyMessage(MSG_DOWNLOADED_CHANGED);
                                }
                            }
                        });
                    }
                }

                break;
            default:
                break;
        }
        return false;
    }

    // 重命名
    private void renameDownloadItem(Object item, int position, String newName) {
        if (position == 1 && !TextUtils.isEmpty(newName)) {
            if (item instanceof DownloadEntity) {
                DownloadEntity entity = (DownloadEntity) item;
                String downloadDir = AppContextProvider.getInstance().getApp().getExtraPath() == null ?
                    AppConfig.storageRoot + AppConfig.channelName + File.separator + AppContextProvider.getInstance().getApp().getPackageName() + File.separator
                    : AppContextProvider.getInstance().getApp().getStoragePath();
                boolean isRename = FileUtils.renameFile(downloadDir + entity.getFileName(), downloadDir + newName);
                String url = entity.getUrl();
                boolean isUpdateUrlName = isRename && downloadDao.updateDownloadFileName(url, newName);
                if (isRename && !isUpdateUrlName) {
                    FileUtils.renameFile(downloadDir + newName, downloadDir + entity.getFileName());
                }
                if (isRename && isUpdateUrlName) {
                    entity.setFileName(newName);
                    handler.sendEmptyMessage(MSG_DOWNLOADED_CHANGED);
                    renameDialog.dismiss();
                }
            } else {
                VideoTaskItem taskItem = (VideoTaskItem) item;
                File localFile = DownloadVideoUtil.getCachedMp4File(taskItem);
                if (localFile != null) {
                    try {
                        String localPath = localFile.getCanonicalFile().getParent() + File.separator;
                        String lc = "onMenuItemClick : " + localPath;
                        if (!FileUtils.renameFile(localFile.getAbsolutePath(), localPath + newName + ".mp4")) {
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }

                // Reached when the mp4 was renamed or when no mp4 is cached; in the second case
                // only the stored name changes.
                taskItem.setFileName(newName);
                String url = taskItem.getUrl();
                boolean updateFileName = downloadDao.updateVideoFileName(url, newName);
                if (updateFileName) {
                    handler.sendEmptyMessage(MSG_DOWNLOADED_CHANGED);
                    renameDialog.dismiss();
                }
            }
        } else {
            renameDialog.dismiss();
        }
    }

    private void hideStoragePermissionHint(View v) {
        storagePermissionHint.setVisibility(View.GONE);
    }

    /**
     * While the edit bar is showing, the back arrow leaves select mode instead of closing the
     * screen.
     */
    private void onBackClick(View v) {
        if (optionHomeView != null && optionHomeView.getVisibility() == View.VISIBLE) {
            exitSelectMode();
            return;
        }
        finish();
    }

    /**
     * Uses the same request code 5000 that onActivityResult checks before reconfiguring storage.
     */
    private void openPermissionSettings(View v) {
        BrowserUtils.requestAllFilesAccess(this, 5000);
    }

    private void handleBookmarkUrl() {
        bookmarksUrl = getIntent().getStringExtra("bookmarksUrl");
        if (!TextUtils.isEmpty(bookmarksUrl)) {
            showMoreDialog();
        }
    }

    /**
     * Reacts to the app's refresh broadcast by its "type" extra: 1 rebinds the service for a
     * DownloadEntity, 2 marks a pause, and 3 reloads both lists. A missing type defaults to 0 and,
     * like any other value, is ignored.
     */
    class DownloadStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cy.browser.core.controller.sendbroadrefreshui")) {
                int type = intent.getIntExtra("type", 0);
                Serializable serializableExtra = intent.getSerializableExtra("entity");
                switch (type) {
                    case 1:
                        if (serializableExtra instanceof DownloadEntity) {
                            // Unbinding and rebinding makes onServiceConnected run again, which
                            // re-marks live entities and hands the binder back to both adapters.
                            unbindService(serviceConnection);
                            Intent intentBindService = new Intent(getApplicationContext(), DownloadService.class);
                            bindService(intentBindService, serviceConnection, Context.BIND_AUTO_CREATE);
                            break;
                        }
                        break;
                    case 2:
                        if (serializableExtra instanceof DownloadEntity) {
                            DownloadEntity entity = (DownloadEntity) serializableExtra;
                            downloadingAdapter.markPaused(entity);
                            unbindService(serviceConnection);
                            Intent intentBindService = new Intent(getApplicationContext(), DownloadService.class);
                            bindService(intentBindService, serviceConnection, Context.BIND_AUTO_CREATE);
                        } else {
                            // Any extra that is not a DownloadEntity is treated as a VideoTaskItem
                            // and passed to the adapter to update its state.
                            VideoTaskItem task = (VideoTaskItem) serializableExtra;
                            downloadingAdapter.updateTaskState(task);
                        }
                        break;
                    case 3:
                        // Clears needsRefresh so the title refresh queued by loadTasks does not
                        // jump to the finished tab, then reloads both lists in the required order.
                        DownloadManagerActivity.needsRefresh = false;
                        reloadTasks();
                        loadTasks(false);
                        break;
                }
            }
        }
    }

    /**
     * In select mode, Back leaves select mode and the key is consumed by returning true. Other
     * keys, and every key outside select mode, get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (optionHomeView != null && optionHomeView.getVisibility() != View.GONE) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                exitSelectMode();
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /**
     * Shares the last tapped finished item. A DownloadEntity is shared from downloadDirPath; a
     * video task is shared from its cached mp4. When only a non-mp4 cached file exists a toast is
     * shown, and with no file nothing happens.
     */
    private void shareCurrent() {
        if (downloadedAdapter.getLastTappedItem() == null) {
            return;
        }
        //进行分享
        Object item = downloadedAdapter.getLastTappedItem();
        if (item instanceof DownloadEntity) {
            DownloadEntity entity = (DownloadEntity) item;
            String fileName = entity.getFileName();
            com.tormetra.publiccode.util.BrowserUtils.
                shareFile(this, fileName, downloadDirPath + fileName, getPackageName() + ".fileprovider");
        } else {
            VideoTaskItem taskItem = (VideoTaskItem) item;
            if (DownloadVideoUtil.getCachedMp4File(taskItem) != null) {
                File file = DownloadVideoUtil.getCachedMp4File(taskItem);
                com.tormetra.publiccode.util.BrowserUtils.
                    shareFile(this, taskItem.getFileName(),
                        file.getAbsolutePath(), getPackageName() + ".fileprovider");
            } else if (DownloadVideoUtil.getCachedVideoFile(taskItem) != null) {
                Toast.makeText(this, "暂不支持分享该文件", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Titles show the list sizes; for example, three running items give "正缓存下载(3)". Checking a
     * different radio button fires onTabChanged, which redraws the layouts. When the wanted tab is
     * already checked no change event fires, which is why those branches set the visibility
     * themselves.
     */
    public void refreshTabs() {
        downloadingRadio.setText("正缓存下载" + "(" + downloadingItems.size() + ")");
        downloadedRadio.setText("已缓存下载" + "(" + downloadedItems.size() + ")");

        if (!suppressTabRestore) {
            // initialTab from the intent wins on every refresh, not just the first. Without it,
            // the downloading tab is preferred when it has items, then the finished tab, and with
            // both lists empty the downloading tab shows the no-task view.
            if (initialTab == 0) {
                downloadingRadio.setChecked(true);
            } else if (initialTab == 1) {
                downloadedRadio.setChecked(true);
            } else {
                if (downloadingItems.size() > 0) {
                    if (downloadingRadio.isChecked()) {
                        downloadingLayout.setVisibility(View.VISIBLE);
                        noTaskView.setVisibility(View.GONE);
                    } else {
                        downloadingRadio.setChecked(true);
                    }
                } else {
                    if (downloadedItems.size() > 0) {
                        downloadedRadio.setChecked(true);
                    } else {
                        if (downloadingRadio.isChecked()) {
                            downloadedLayout.setVisibility(View.GONE);
                            noTaskView.setVisibility(View.VISIBLE);
                        } else {
                            downloadingRadio.setChecked(true);
                        }
                    }
                }
            }
            // After an item moves to the finished list, that tab is selected whenever it has
            // items, overriding the choice above.
            if (needsRefresh && downloadedItems.size() > 0) {
                downloadedRadio.setChecked(true);
            }
        }
        suppressTabRestore = false;
    }

    /**
     * Updates the titles and the visible layout for the tab already checked, without changing the
     * selection. Nothing changes when the file tab is checked.
     */
    public void updateTabVisibility() {
        downloadingRadio.setText("正缓存下载" + "(" + downloadingItems.size() + ")");
        downloadedRadio.setText("已缓存下载" + "(" + downloadedItems.size() + ")");

        if (downloadingRadio.isChecked()) {
            if (downloadingItems.size() == 0) {
                downloadingLayout.setVisibility(View.GONE);
                downloadedLayout.setVisibility(View.GONE);
                noTaskView.setVisibility(View.VISIBLE);
            } else {
                downloadingLayout.setVisibility(View.VISIBLE);
                downloadedLayout.setVisibility(View.GONE);
                noTaskView.setVisibility(View.GONE);
            }
        } else if (downloadedRadio.isChecked()) {
            if (downloadedItems.size() == 0) {
                downloadingLayout.setVisibility(View.GONE);
                downloadedLayout.setVisibility(View.GONE);
                noTaskView.setVisibility(View.VISIBLE);
            } else {
                downloadingLayout.setVisibility(View.GONE);
                downloadedLayout.setVisibility(View.VISIBLE);
                noTaskView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts at -1, which refreshTabs treats as "choose by content", until initViews replaces it
     * with the intent's "result" extra.
     */
    private int initialTab = -1;

}
