/*
 * Runs a bound Android service that holds one process-wide DownloadManager2, hands it to clients
 * through DownloadBinder, and reacts to finished downloads by processing the saved file, recording
 * its name and broadcasting a completion notice. onCreate must run first: it fills the static
 * manager field that the binder, the redownload receiver and onDestroy all use, and it registers
 * the receiver that restarts tasks whose files were removed. On Android O and later onStartCommand
 * moves the service to the foreground, and onDestroy unregisters the receiver before stopping
 * every task.
 */
package com.tc.lib.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.tc.lib.entity.DownloadEntity;

import java.io.File;

import downloader.core.lib.config.AppContextProvider;
import lib.common.base.util.DownloadFileUtils;
import lib.common.base.util.DownloadRecord;
import video.download.app.util.AppLogger;
import com.my.browserplus.utils.AppConfig;

public class DownloadService extends Service {
    private final String TAG = DownloadService.class.getSimpleName();
    /**
     * Static, so every instance and binder share the singleton fetched in onCreate; it stays null
     * until onCreate has run.
     */
    private static DownloadManager2 downloadManager;
    private DownloadBinder binder = new DownloadBinder();
    private String packageName;
    private Context context;

    /**
     * Picks the package prefix for the download-list activity name: a fixed package string if that
     * class is on the classpath, otherwise the app's own package name; only onDownloadComplete
     * reads the result.
     */
    private String resolveDownloadPackage() {
        try {
            Class.forName("com.cy.browser.DownloadManagerActivity");
            return "com.cy.browser";
        } catch (ClassNotFoundException e) {
            return getApplicationContext().getPackageName();
        }
    }


    public class DownloadBinder extends Binder {

        /**
         * 注册下载监听并返回下载管理器
         */
        public DownloadManager2 getDownloadManager() {
            // Registers a handler under the key TAG on each call; only onDownloadComplete does any
            // work, and every other callback is empty.
            downloadManager.addListener(TAG, new DownloadListener() {
                @Override
                public void onDownloadPaused(DownloadEntity entity) {
                }

                @Override
                public void onDownloadWaiting(DownloadEntity entity) {
                }

                @Override
                public void onDownloadError(DownloadEntity entity) {
                }

                @Override
                public void onDownloadCanceled(DownloadEntity entity) {
                }

                @Override
                public void onDownloadProgress(DownloadEntity entity, String currentProgress) {
                }

                @Override
                public void onDownloadStarted(DownloadEntity entity) {
                }

                @Override
                public void onDownloadComplete(DownloadEntity entity) {
                    String activitys = packageName + ".DownloadManagerActivity";
                    // Two candidate folders: str is storageRoot + channelName + package name +
                    // separator, and path is the app's storage path, so the file name is appended
                    // directly to either.
                    String str = AppConfig.storageRoot + AppConfig.channelName + File.separator + AppContextProvider.getInstance().getApp().getPackageName() + File.separator;
                    String path = AppContextProvider.getInstance().getApp().getStoragePath();
                    File file = new File(str + entity.FileName);
                    File file2 = new File(path + entity.FileName);

                    // 依次在两个保存目录中查找下载好的文件
                    if (file.exists()) {
                        if (!"com.tormetra.zcgcw".equals(entity.packgeName)) {
                            // Drops the last four characters as the extension, e.g. "game.apk"
                            // gives "game", so FileName needs at least four characters; the one
                            // excluded package skips this step but is still recorded.
                            DownloadFileUtils.handleFile(getApplicationContext(), file, str, entity.FileName.substring(0, entity.FileName.length() - 4));
                        }
                        // Appends the name with a trailing comma, so saved names build a
                        // comma-separated list; nothing is recorded if the file is in neither
                        // folder.
                        DownloadRecord.save(getApplicationContext(), entity.FileName + ",");
                    } else if (file2.exists()) {
                        if (!"com.tormetra.zcgcw".equals(entity.packgeName)) {
                            DownloadFileUtils.handleFile(getApplicationContext(), file2, path, entity.FileName.substring(0, entity.FileName.length() - 4));
                        }
                        DownloadRecord.save(getApplicationContext(), entity.FileName + ",");
                    }
                    // The broadcast is sent whether or not the file was found, but only when
                    // gameName is non-empty.
                    if (entity.gameName != null && !"".equals(entity.gameName)) {
                        Intent completeIntent = new Intent("game_download_complete");
                        completeIntent.putExtra("gamename", entity.gameName);
                        getApplicationContext().sendBroadcast(completeIntent);
                    }
                }

                @Override
                public void onDownloadDeleted(DownloadEntity entity) {
                }

                @Override
                public void onAllDownloadsComplete() {
                }
            });
            return downloadManager;
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 下载列表用 startForegroundService 启动本服务（O 及以上），须在 5 秒内转入前台
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The channel id reuses TAG; creating a channel again with the same id is allowed, so
            // repeated start commands do not fail here.
            manager.createNotificationChannel(new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new Notification.Builder(this, TAG).setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle("正在下载").build());
        }
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.log(TAG, "DownloadService onBind...");
        return binder;
    }

    // 已下载列表里“文件已删除”时的重新下载
    private final BroadcastReceiver redownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Object extra = intent.getSerializableExtra("downloadEntity");
            if (extra instanceof DownloadEntity) {
                // Only a DownloadEntity extra starts a task; a missing or differently typed extra
                // is ignored.
                downloadManager.startTask((DownloadEntity) extra, getApplicationContext());
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = DownloadManager2.getInstance();
        downloadManager.attachContext(getApplicationContext());
        AppLogger.log(TAG, "DownloadService onCreate...");
        packageName = resolveDownloadPackage();
        context = this;
        // From Android 13 the receiver is registered as not exported, so only this app's
        // broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(redownloadReceiver, new IntentFilter("download_file_redownload_fast"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(redownloadReceiver, new IntentFilter("download_file_redownload_fast"));
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is removed first so no redownload can start after stopAll halts the
        // manager's tasks.
        unregisterReceiver(redownloadReceiver);
        downloadManager.stopAll();
        super.onDestroy();
    }
}
